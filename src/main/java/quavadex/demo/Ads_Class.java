/*
 * Lays out ads inside views that the calling screen stored in Global_Variable, using a JSON
 * response cached in ads_table of the same SQLite database. fetch_data reads the cached string
 * into Global_Variable.v_response_str_ads and calls display_data. Then, if the stored ads_call
 * flag is "0" and the device is online, it constructs Async_AdsFetch. display_data refills the
 * shared ad lists and shows the entries whose category equals Global_Variable.v_from_screen. It
 * then sizes and shows either the text ad panel or the Google AdView. The caller must set context,
 * sharedPreferences, the ad views and v_from_screen first.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_AdsClick;
import quavadex.ayncApiFile.Async_AdsFetch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ads_Class {
    /**
     * True chooses the text panel and false the Google AdView. It is set only inside the
     * matching-ad loop, so when no ad matches it keeps its value, which is false on a new
     * instance.
     */
    boolean v_is_linear_show = false;
    //This is the main class for showing ads like normal or Google ads in the App

    public void fetch_data() {

        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // An ads_call of "0" asks for a fresh fetch. display_data stores "1" after a layout pass
        // that started with "0".
        Global_Variable.v_call_ads_api = Global_Variable.sharedPreferences.getString("ads_call", "");

        //SQL LITE Ads Database part
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);

        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ads_table(response_data VARCHAR);");

        Log.d("v_call_ads",""+Global_Variable.v_call_ads_api);
        try {
            // Each row overwrites the shared string, so only the last row returned is displayed.
            // An empty table skips display_data.
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from ads_table",null);
            if(resultSet.getCount()>0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.v_response_str_ads = resultSet.getString(resultSet.getColumnIndex("response_data"));
                }
                display_data();
            }
            resultSet.close();
        }
        catch(Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

        // This check uses the flag value read at the top of this method, even though display_data
        // may have stored "1" in preferences meanwhile.
        if(Global_Variable.v_call_ads_api.equalsIgnoreCase("0"))
        {
            if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {

                //Call the Async Class to Fetch Data
                Global_Variable.v_ads_frm_scn="Ads_Class";
                // v_ads_frm_scn is set before Async_AdsFetch is constructed and names this class
                // as the source.
                Async_AdsFetch obj_async_ads_fetch = new Async_AdsFetch();
            }
        }



    }


    //Function show the register data
    void show_register_count_data()
    {
        try
        {
            TextView textView;
            // Shows a centred line with the stored user and institute counts if either one is
            // non-empty. For example, RCDCNT "120" with an empty CIDCNT gives "Registered  120
            // Users  &   Institutes". When both are empty, the whole ad area is hidden.
            String RCDCNT = Global_Variable.sharedPreferences.getString("RCDCNT", "");
            String CIDCNT = Global_Variable.sharedPreferences.getString("CIDCNT", "");
            if(RCDCNT.length()>0 || CIDCNT.length()>0) {
                textView = new TextView(Global_Variable.context);
                textView.setText("Registered  " + RCDCNT + " Users  &  " + CIDCNT + " Institutes");
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                Global_Variable.main_ads_layout.addView(textView);
            }
            else
            {
                Global_Variable.main_ads_layout.setVisibility(View.GONE);
            }
        }
        catch(Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }


    }

    //Displays data
    public void display_data() {

        try {
            // Nothing is drawn until an ad response has been loaded into the shared string.
            if (Global_Variable.v_response_str_ads != null) {
                TextView ad_title, add_tv;

                try {
                    JSONObject objJsonObject = new JSONObject(Global_Variable.v_response_str_ads);
                    JSONArray jsonArray = objJsonObject.getJSONArray("ADVERTISEMENT");

                    // The five lists are parallel: index i in each refers to the same ad, so they
                    // are cleared and filled together. A parse failure is reported by the inner
                    // catch, and layout goes on with whatever the lists hold.
                    Global_Variable.arr_ADID.clear();
                    Global_Variable.arr_ADNAME.clear();
                    Global_Variable.arr_ADCAT.clear();
                    Global_Variable.arr_ADD_URL.clear();
                    Global_Variable.arr_DESCR.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        Global_Variable.arr_ADID.add(c.getString("ADID"));
                        Global_Variable.arr_ADNAME.add(c.getString("ADNAME"));
                        Global_Variable.arr_ADCAT.add(c.getString("ADCAT"));
                        Global_Variable.arr_ADD_URL.add(c.getString("URL"));
                        Global_Variable.arr_DESCR.add(c.getString("DESCR"));
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

                // When no ad has the screen's category, a random category from the list is used,
                // and v_from_screen itself is overwritten with it. For example, categories "12"
                // and "41" with screen "7" switch the screen to one of the two. An empty list
                // makes nextInt(0) throw, which the outer catch reports, so nothing is laid out.
                if(Global_Variable.arr_ADCAT.indexOf(Global_Variable.v_from_screen)==-1)
                {
                    Random random = new Random();
                    Global_Variable.v_from_screen = Global_Variable.arr_ADCAT.get(random.nextInt(Global_Variable.arr_ADCAT.size()));
                }

                // Ads from an earlier pass are removed before the matching ones are added.
                Global_Variable.ads_scroll_linearLayout.removeAllViews();


                for (int i = 0; i < Global_Variable.arr_ADID.size(); i++) {
                    if (Global_Variable.arr_ADCAT.get(i).equalsIgnoreCase(Global_Variable.v_from_screen)) {
                        //add ADNAME

                        ad_title = new TextView(Global_Variable.context);
                        String title = Global_Variable.arr_ADNAME.get(i);
                        // A title that reads "null" shows "No Ads Available", and its description
                        // below is left empty.
                        if (title != null && !title.trim().equalsIgnoreCase("null")) {
                            ad_title.setText(title);
                        } else {
                            ad_title.setText("No Ads Available");
                        }
                        ad_title.setTextSize(16);
                        ad_title.setTypeface(Typeface.DEFAULT_BOLD);
                        if(Global_Variable.sharedPreferences.getString("ThemeType","").equalsIgnoreCase("White"))
                        {
                            ad_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));
                        }
                        else {
                            ad_title.setTextColor(Global_Variable.context.getResources().getColor(R.color.blue_color));
                        }
                        ad_title.setPadding(5, 10, 5, 0);

                        Global_Variable.ads_scroll_linearLayout.addView(ad_title);

                        // DESCR is decoded twice. The first pass turns escaped markup into markup
                        // text, and the second renders it. For example, "&lt;b&gt;Hi&lt;/b&gt;"
                        // becomes "<b>Hi</b>", then bold "Hi".
                        Spanned result = Html.fromHtml(Html.fromHtml(Global_Variable.arr_DESCR.get(i)).toString());
                        //add DESCR

                        add_tv = new TextView(Global_Variable.context);
                        if (!title.trim().equalsIgnoreCase("null")) {
                            add_tv.setText(result);
                        }
                        add_tv.setTag(i);
                        add_tv.setTextSize(14);
                        add_tv.setPadding(5, 3, 5, 15);

                        Global_Variable.ads_scroll_linearLayout.addView(add_tv);

                        View v = new View(Global_Variable.context);
                        // A 2-pixel gray line separates each ad from the next.
                        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                        v.setBackgroundColor(Color.parseColor("#888888"));
                        Global_Variable.ads_scroll_linearLayout.addView(v);


                        // The package check is repeated for each matching ad but gives the same
                        // answer every time. So the branch after the loop depends only on the
                        // package name and on whether any ad matched.
                        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ghatnachakraolt"))
                        {
                            //Google ads are shown for this package
                            v_is_linear_show = false;
                        }
                        else
                        {
                            v_is_linear_show = true;
                        }

                        // Each matching ad overwrites the container's tag, so it ends up holding
                        // the last matching index. For example, if ads 1 and 3 match, any tap on
                        // the panel registers ad 3. The listener is replaced each time and reads
                        // the tag at click time.
                        Global_Variable.ads_scroll_linearLayout.setTag(i);

                        Global_Variable.ads_scroll_linearLayout.setOnClickListener(on_clicked(Global_Variable.ads_scroll_linearLayout));
                    }
                }

                if(v_is_linear_show)
                {
                    DisplayMetrics dm = Global_Variable.context.getResources().getDisplayMetrics();
                    // density times 160 gives dots per inch, so pixels divided by it give inches.
                    // For example, 1080x1920 at density 3 is 480 dpi, or 2.25 by 4 inches. That is
                    // a diagonal of about 4.59, so the 55dp height (165 px) is used.
                    double density = dm.density * 160;
                    double sum_value = Math.pow(dm.widthPixels / density, 2) + Math.pow(dm.heightPixels / density, 2);
                    double diagonalInches = Math.sqrt(sum_value);
                    float scale = dm.density;

                    if ( diagonalInches > 8)
                    {
                        // lets use 110dp for the height of the view for largest screens
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (110*scale));
                        Global_Variable.ads_layout.setLayoutParams(layoutParams);
                    }
                    else if (diagonalInches > 6)
                    {
                        // lets use 82dp for the height of the view for larger screens
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (82*scale));
                        Global_Variable.ads_layout.setLayoutParams(layoutParams);
                    }
                    else
                    {
                        // use 55dp for the rest of the screens
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (55*scale));
                        Global_Variable.ads_layout.setLayoutParams(layoutParams);
                    }

                    Global_Variable.ads_scroll_linearLayout.setVisibility(View.VISIBLE);
                    Global_Variable.main_ads_layout.setVisibility(View.VISIBLE);
                    if(Global_Variable.sharedPreferences.getString("ThemeType","").equalsIgnoreCase("White"))
                    {
                        Global_Variable.ads_layout.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.ccc));
                    }
                    else
                    {
                        Global_Variable.ads_layout.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.ads_back_color));
                    }
                    Global_Variable.ads_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    DisplayMetrics dm = Global_Variable.context.getResources().getDisplayMetrics();
                    // This is the same diagonal calculation as above. Here the middle band uses
                    // 90dp instead of 82dp, and the height is set on the AdView.
                    double density = dm.density * 160;
                    double sum_value = Math.pow(dm.widthPixels / density, 2) + Math.pow(dm.heightPixels / density, 2);
                    double diagonalInches = Math.sqrt(sum_value);
                    float scale = dm.density;

                    if ( diagonalInches > 8)
                    {
                        // lets use 110dp for the height of the view for largest screens
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (110*scale));
                        Global_Variable.google_mAdView.setLayoutParams(layoutParams);
                    }
                    else if (diagonalInches > 6)
                    {
                        // lets use 90dp for the height of the view for larger screens
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (90*scale));
                        Global_Variable.google_mAdView.setLayoutParams(layoutParams);
                    }
                    else
                    {
                        // use 55dp for the rest of the screens
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (55*scale));
                        Global_Variable.google_mAdView.setLayoutParams(layoutParams);
                    }
                    // The ad request is started before the AdView and the outer layout are made
                    // visible.
                    show_Google_Ads();
                    Global_Variable.google_mAdView.setVisibility(View.VISIBLE);
                    Global_Variable.main_ads_layout.setVisibility(View.VISIBLE);

                }

                //For only showing the ADS once
                if(Global_Variable.v_call_ads_api.equalsIgnoreCase("0")) {
                    //Shared preference Object to store the values
                    SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                    // This is written only when the pass started with "0", so later fetch_data
                    // calls skip the network fetch until something stores "0" again.
                    sEditor.putString("ads_call", "1");
                    sEditor.commit();
                }
            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //Listener Functions For Ads Web Call
    View.OnClickListener on_clicked(final LinearLayout linearLayout) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The index comes from the container's tag at click time and selects the URL
                    // and ad id from the parallel lists. An ADID that is not an integer throws
                    // NumberFormatException, which is reported. When offline, the click does
                    // nothing more.
                    int tag = Integer.parseInt(linearLayout.getTag().toString());

                    Global_Variable.v_url_address = Global_Variable.arr_ADD_URL.get(tag);
                    Global_Variable.v_ad_id = Integer.parseInt(Global_Variable.arr_ADID.get(tag));
                    Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
                    if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                        //Call the Async Class to register the ad click
                        Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                        Global_Variable.progressDialog.setMessage("Please Wait...");
                        Async_AdsClick obj_async_ad_click = new Async_AdsClick();
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        };
    }

    public void  show_Google_Ads () {
        try {
            //Show Google Ads
            AdRequest adRequest = new AdRequest.Builder().build();
            // A default AdRequest with no extra options is loaded into the shared AdView.
            // Exceptions thrown here are reported and not rethrown.
            Global_Variable.google_mAdView.loadAd(adRequest);
        }
        catch(Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }
}
