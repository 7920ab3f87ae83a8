/*
 * Shows an About screen whose body text and privacy-policy link depend on which app package is
 * running. It applies the saved theme, colours a bottom band by theme, then picks a TextMatter
 * message key and an HTML anchor in a single if/else chain over the package name. The views are
 * held in static Global_Variable fields, and onDestroy clears them.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * An activity despite its name; all of its setup happens in onCreate.
 */
public class J_frg_About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context = this;

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        String ThemName = Global_Variable.sharedPreferences.getString("ThemeType", "");
        // The theme is applied before setContentView, so the layout is inflated under it.
        Global_Variable.constant_data_file.setTheme(ThemName);

        setContentView(R.layout.j_frag_about);

        // Reads the same preference again: "White" (ignoring case) gets the ccc colour, and any
        // other value, including an unset empty string, gets ads_back_color.
        if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {

            findViewById(R.id.bottom_layout_1).setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.ccc));

        } else {

            findViewById(R.id.bottom_layout_1).setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.ads_back_color));
        }

        Global_Variable.textView1 = (TextView) findViewById(R.id.textView1);
        Global_Variable.txtCompny = (TextView) findViewById(R.id.txtCompny);
        Global_Variable.txtPrivacy = (TextView) findViewById(R.id.txtPrivacy);
        // Without LinkMovementMethod the anchor set below would render as styled text but would
        // not respond to taps.
        Global_Variable.txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        // Stays empty for branches that assign no link (dmentor and faitheducationalsolutions), so
        // for them the privacy line shows nothing.
        String text="";

        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("About");

        // Overwrites the shared package name with this app's own id before the chain compares
        // against it.
        Global_Variable.v_package_name = getApplicationContext().getPackageName();

        // Comparisons ignore case and the first match wins; a package id not listed falls through
        // to the final else with the generic AboutEduApplet text.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault")) {
            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutStudyVault");
            Global_Variable.textView1.setText(v_Msg1);
            text = "<a href='http://policies.example/app-01.html'>Privacy Policy</a>";
        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.meccademia")) {
            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutMeccademia");
            Global_Variable.textView1.setText(v_Msg1);
            text = "<a href='http://policies.example/app-02.html'>Privacy Policy</a>";
        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edunova")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutEduNova");
            Global_Variable.textView1.setText(v_Msg1);
            text = "<a href='http://policies.example/app-03.html'>Privacy Policy</a>";
        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutJiwaji");
            Global_Variable.textView1.setText(v_Msg1);
            text = "<a href='http://policies.example/app-24.html'>Privacy Policy</a>";
        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rjvision.org")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutRJVision");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-04.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.preuni")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutPreUni");
            Global_Variable.textView1.setText(v_Msg1);

            // This branch reuses the same policy link as the edunova branch.
            text = "<a href='http://policies.example/app-03.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dmentor")) {
            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutDmentor");
            Global_Variable.textView1.setText(v_Msg1);

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.gtest")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutGTEST");
            Global_Variable.textView1.setText(v_Msg1);
            text = "<a href='http://policies.example/app-05.html'>Privacy Policy</a>";
        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.vidyapeeth")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutVidyapeeth");
            Global_Variable.textView1.setText(v_Msg1);
            text = "<a href='http://policies.example/app-06.html'>Privacy Policy</a>";
        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.srivenkateswaraclasses")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutSrivenkateswaraclasses");
            Global_Variable.textView1.setText(v_Msg1);
            text = "<a href='http://policies.example/app-07.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutEdumass");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-08.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutTathwa");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-09.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sanshiksha")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutSanshiksha");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-10.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutAloysius");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-11.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutFacilityManagement");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-12.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.mjtestprep")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutMjtestprep");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-13.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.missioninstituteallahabad")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutMission");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-14.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dastakcareercoachingallahabad")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutDastak");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-15.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.careeracademy")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutCareerAcademy");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-16.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ghatnachakraolt")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutSamsamayik");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-17.html'>Privacy Policy</a>";
            // GONE also removes the company line from the layout, so the views around it close up
            // rather than leaving a blank gap.
            Global_Variable.txtCompny.setVisibility(View.GONE);

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.faitheducationalsolutions")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutFaithEducation");
            Global_Variable.textView1.setText(v_Msg1);

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omranswersheetchecker")) {

            // The OMR packages and the demo package share the AboutEduApplet text, but each has
            // its own policy link.
            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutEduApplet");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-18.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omrformreader")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutEduApplet");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-19.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omrtestchecker")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutEduApplet");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-20.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omrocricrtool")) {

            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutEduApplet");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-21.html'>Privacy Policy</a>";

        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")) {
            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutEduApplet");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-22.html'>Privacy Policy</a>";

        }else {
            // Any other package gets the generic AboutEduApplet text with its own link.
            TextMatter t = new TextMatter();
            String v_Msg1 = t.getMessage("AboutEduApplet");
            Global_Variable.textView1.setText(v_Msg1);

            text = "<a href='http://policies.example/app-23.html'>Privacy Policy</a>";

        }
        // Html.fromHtml turns the anchor into a clickable span; with an empty text the view simply
        // shows nothing.
        Global_Variable.txtPrivacy.setText(Html.fromHtml(text));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated here, so only the default handling runs.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes back through the shared helper and then still passes the item on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared go_back runs after the default back handling has finished.
        Global_Variable.constant_data_file.go_back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared fields would otherwise keep this screen's views alive after it is gone.
        Global_Variable.textView1 = null;
        Global_Variable.txtCompny = null;
        Global_Variable.txtPrivacy = null;
    }

}
