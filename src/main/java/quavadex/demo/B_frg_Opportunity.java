/*
 * Shows a list of advertisement entries, keeping its views and data in the static fields of
 * Global_Variable rather than in the activity itself. onCreate binds the layout views, reads the
 * stored user values, opens the local database and shows whatever response is cached in ads_table.
 * It also starts a network fetch when the stored "opportunity_call" flag is "0", and
 * pull-to-refresh starts the same fetch. show_data loads the cached JSON string, and display_data
 * turns its ADVERTISEMENT array into title, description and divider views. display_data also fills
 * parallel id and URL lists that the click listeners index by view tag.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_AdsClick;
import quavadex.ayncApiFile.Async_AdsFetch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class B_frg_Opportunity extends AppCompatActivity {

    /****************
     *
     * Create Method
     *
     ****************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later steps reach the context only through Global_Variable.context (database, toasts,
        // new views), so it must point at this activity before any of them run; each screen's
        // onCreate overwrites it.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        // Runs before setContentView with the saved ThemeType, or "" when none has been stored.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.b_frag_opportunity);

        /**********************
         *
         * Framework Variables
         *
         **********************/

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.education_layout);
        // These views go into shared static fields, because display_data and the ads code read
        // them from there, not from this activity.
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);


        /**************************
         *
         * Set Action Bar Heading
         *
         **************************/

        Global_Variable.actionBar = getSupportActionBar();

        // Package names are compared ignoring case: two specific names get "Kiosk", one gets
        // "FAQ", and every other name gets "Opportunities".
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
            Global_Variable.constant_data_file.set_ActionBar("Kiosk");
        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault")) {
            Global_Variable.constant_data_file.set_ActionBar("FAQ");
        } else {
            Global_Variable.constant_data_file.set_ActionBar("Opportunities");
        }

        /***************************
         *
         * Values from Sharedpref
         *
         ***************************/

        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        // The cid is read as an int with default 0; display_data compares it as text, so a cid of
        // 7 matches a CID of "7".
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        // The default is "" when the key was never saved, and "" is not "0", so in that case
        // onCreate shows only the cache and makes no call.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("opportunity_call", "");

        /*******************
         *
         * Open Database
         *
         ******************/

        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        // Creating the one-column table when it is absent lets show_data query it on a fresh
        // install without failing.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ads_table(response_data VARCHAR);");


        /***************************
         *
         * Pull to Refresh Function
         *
         ***************************/

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses the same path as the automatic call; call_api stops the
                // spinner itself only on the offline branch.
                call_api();
            }
        });


        /****************************
         *
         * Show Data from DB or Api
         *
         ****************************/

        Global_Variable.v_i = 0;
        // v_i is reset to 0 just before, so the first display_data in this onCreate starts the ads
        // fetch once.
        show_data();

        // display_data stores "1" after a successful list, so a later onCreate that reads "1"
        // shows the cache and skips the call.
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }
    }

    /**********************
     *
     * Opportunity Api
     *
     **********************/

    void call_api() {
        /**********************
         *
         * Checking Internet
         *
         ***********************/

        try {
            // Online, a progress dialog is prepared in shared state and Async_AdsFetch is
            // constructed; nothing is returned here, so this method starts the fetch and does
            // nothing more.
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                // Records "Opp_Class" in shared state as the screen that requested this fetch.
                Global_Variable.v_ads_frm_scn = "Opp_Class";
                new Async_AdsFetch();
            } else {
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                // Offline, the cached response is redrawn instead; with an empty table nothing
                // changes on screen.
                show_data();
            }
        } catch (Exception e) {
            // Any exception is reported with this class's simple name and then swallowed, so the
            // screen stays as it was.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /************************
     *
     *  Show Data From DB
     *
     ************************/

    void show_data() {
        try {
            String str = "Select * from ads_table";
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery(str, null);
            // Only the last row's response survives the loop. An empty table leaves
            // v_response_str_ads and the screen as they were.
            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.v_response_str_ads = resultSet.getString(resultSet.getColumnIndex("response_data"));
                }
                // Reached only when at least one row exists, with v_response_str_ads holding the
                // last row.
                display_data();
            }
            resultSet.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /*************************
     *
     *  Display Data
     *
     *************************/

    public void display_data() {
        try {

            // The response must be an object with an ADVERTISEMENT array. A parse failure here
            // jumps to the catch before the lists and views are cleared, so the old list stays
            // visible.
            JSONArray jsonArray = new JSONObject(Global_Variable.v_response_str_ads).getJSONArray("ADVERTISEMENT");

            // Index i of v_arr_1 and v_arr_2 always holds the ADID and URL of JSON entry i, and
            // clearing both together keeps them aligned for the click handler.
            Global_Variable.v_arr_1.clear();
            Global_Variable.v_arr_2.clear();

            Global_Variable.linearLayout.removeAllViews();
            // The first entry's MSG decides success for the whole array. An empty array throws
            // here after the views were removed, leaving a blank list and a report.
            JSONObject c = jsonArray.getJSONObject(0);
            if (c.getString("MSG").equalsIgnoreCase("true")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    c = jsonArray.getJSONObject(i);
                    // Every entry is recorded, whether it is shown or not, so list indexes equal
                    // JSON positions. For example, if entry 0 has ADCAT 4 and entry 1 has ADCAT 1,
                    // only entry 1 is drawn, and its tag 1 finds its own ADID and URL.
                    Global_Variable.v_arr_1.add(c.getString("ADID"));
                    Global_Variable.v_arr_2.add(c.getString("URL"));

                    // Only ADCAT values 1, 2 and 3 produce views; other entries are recorded but
                    // not displayed.
                    if (c.getString("ADCAT").equalsIgnoreCase("1") || c.getString("ADCAT").equalsIgnoreCase("2") || c.getString("ADCAT").equalsIgnoreCase("3")) {
                        TextView ad_title = new TextView(Global_Variable.context);
                        ad_title.setText(c.getString("ADNAME"));
                        ad_title.setTextSize(16);
                        ad_title.setTypeface(Typeface.DEFAULT_BOLD);

                        // CID "111" is shown in blue and a CID equal to the user's cid in green,
                        // with darker shades on the White theme; any other CID keeps the default
                        // text color.
                        if (c.getString("CID").equalsIgnoreCase("111")) {
                            if( Global_Variable.sharedPreferences.getString("ThemeType","").equalsIgnoreCase("White")){
                                ad_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));
                            }
                            else{
                                ad_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.blue_color));
                            }
                        } else if (c.getString("CID").equalsIgnoreCase(Global_Variable.v_cid + "")) {
                            if( Global_Variable.sharedPreferences.getString("ThemeType","").equalsIgnoreCase("White")){
                                ad_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color));
                            }else{
                                ad_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.green_color));
                            }
                        }
                        ad_title.setPadding(10, 10, 10, 0);

                        Global_Variable.linearLayout.addView(ad_title);

                        // The description is decoded twice. The first pass turns escaped entities
                        // into markup text and the second renders that markup, so
                        // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and then a bold "Hi". Plain
                        // markup loses its tags in the first pass, so only the escaped form keeps
                        // its formatting.
                        Spanned html1 = Html.fromHtml(c.getString("DESCR"));
                        Spanned html2 = Html.fromHtml(html1.toString());
                        TextView add_tv = new TextView(Global_Variable.context);
                        add_tv.setText(html2);
                        // The tag is the JSON index i, not the count of views drawn, which matches
                        // how the parallel lists are filled.
                        add_tv.setTag(i);
                        add_tv.setTextSize(14);
                        // The listener keeps a reference to this TextView and reads its tag when
                        // clicked.
                        add_tv.setOnClickListener(textView_clicked(add_tv));
                        add_tv.setPadding(10, 3, 10, 15);
                        Global_Variable.linearLayout.addView(add_tv);

                        View v = new View(Global_Variable.context);
                        // The divider spans the full width and is 2 pixels tall.
                        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                        v.setBackgroundColor(Color.parseColor("#888888"));

                        Global_Variable.linearLayout.addView(v);

                    }
                }
                // The flag is written only after the loop finishes; an exception partway through
                // skips it, so the next onCreate calls the fetch again.
                SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                sEditor.putString("opportunity_call", "1");
                // commit writes the flag synchronously before continuing.
                sEditor.commit();
            } else {
                // On failure the MSG text is shown as a toast. A LOGERR other than "true" is
                // stored in v_log_err and reported with a null exception.
                Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                if (!c.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = c.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                }
            }
            // This runs on both the success and failure branches. v_i makes the ads fetch happen
            // only on the first display after onCreate, so a later refresh that redraws the list
            // does not start it again.
            Global_Variable.v_from_screen = "42";
            if (Global_Variable.v_i == 0) {
                new Ads_Class().fetch_data();
                Global_Variable.v_i++;
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /***************************************
     *
     *  Textview Click Event and onClick
     *
     ***************************************/

    View.OnClickListener textView_clicked(final TextView textView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag is turned back into the JSON index, which picks the URL and the ad
                    // id from the lists filled by the latest display_data. A non-numeric ADID
                    // throws here and is reported.
                    int tag = Integer.parseInt(textView.getTag().toString());
                    Global_Variable.v_url_address = Global_Variable.v_arr_2.get(tag);
                    Global_Variable.v_ad_id = Integer.parseInt(Global_Variable.v_arr_1.get(tag));

                    /**********************
                     *
                     * Checking Internet
                     *
                     ***********************/
                    if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                        Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                        Global_Variable.progressDialog.setMessage("Please Wait...");
                        // The URL and ad id are placed in shared state before Async_AdsClick is
                        // constructed.
                        new Async_AdsClick();
                    } else {
                        // When offline no click is sent, and only the no-network notice is shown.
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(B_frg_Opportunity.this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        };
    }

    /*********************************
     *
     * Create Options Menu In Toolbar
     *
     *********************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflates the menu that holds the help icon.
        menuInflater.inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes back. Help loads the "Opportunity" text and picks a title by the same
        // package-name check used for the action bar. Both cases still fall through to the
        // superclass handler.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("Opportunity");
            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                Global_Variable.v_hlp_alt_ttl = "About Kiosk";
            } else {
                Global_Variable.v_hlp_alt_ttl = "About Opportunities";
            }
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /********************************
     *
     * Override Back Button Function
     *
     *******************************/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // go_back runs after the superclass back handling.
        Global_Variable.constant_data_file.go_back();
    }
}
