/*
 * Shows a score board screen: a list of tests, one button each, built from a cached JSON response.
 * Tapping a button opens that test's result page in a WebView dialog. The code shares state
 * through the static fields of Global_Variable, not through instance fields. onCreate sets the
 * context, preferences, database and swipe refresh listener first. It then draws from the SQLite
 * cache through show_data and display_data, and call_api runs on pull-to-refresh or when the
 * stored flag asks for a fetch. Each button's tag is its index in v_arr_scorBoard_id, and the
 * click handler uses that index to find the test ID.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_ScoreBoard;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiwajiScoreBoard extends AppCompatActivity{
    LinearLayout ads_scroll_linearLayout;
    RelativeLayout ads_layout;
    Ads_Class ads_fetch;
    /**
     * Fades a tapped button from full opacity to 0.8 as visual feedback before its result page
     * opens.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    /**
     * Holds the name of the last test in the response once display_data finishes, because every
     * loop pass overwrites it.
     */
    String v_test_name;
    /**
     * Points to the progress bar of the most recently opened result dialog; myWebClient shows and
     * hides this field, so a newer dialog replaces the reference.
     */
    ProgressBar wbVw_progressBar;
    Button close_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context must be stored first, because the database open and every dialog, toast and
        // button below read Global_Variable.context.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        // The stored "ThemeType" value is passed before the layout is inflated; a missing key
        // reads as the empty string.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.r_frag_jiwajiscoreboard);

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.jiwajiscoreboard_layout);
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.v_text_1 = "ScoreBoard";
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Score Board");

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        // A missing "scorebooard_call" key reads as the empty string, which does not match "0", so
        // only a stored "0" triggers the automatic fetch further down.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("scorebooard_call", "");

        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        // The cache table has one text column holding the raw response body, which show_data reads
        // back.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS scoreboard(response_data varchar);");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        // Pull-to-refresh goes through the same call_api path as the automatic fetch.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();

            }
        });

        // The cached data is drawn before any network call, so the list appears even when offline.
        show_data();
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }

        Global_Variable.v_from_screen = "46";
        new Ads_Class().fetch_data();
    }

    /**
     * Needs a network connection; offline, it stops the refresh spinner and shows the no-refresh
     * toast instead of starting a request.
     */
    void call_api() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                // Constructing Async_ScoreBoard starts the request, after the progress dialog is
                // prepared above.
                new Async_ScoreBoard();
            } else {
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Loads the cached response into Global_Variable.v_response_str and renders it; with an empty
     * table nothing is rendered and the layout keeps whatever it held.
     */
    void show_data() {
        try {
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from scoreboard", null);
            if (resultSet.getCount() > 0) {
                // Every row overwrites the same global, so with several rows only the last one is
                // rendered.
                while (resultSet.moveToNext()) {
                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("response_data"));
                }
                display_data();
            }
            resultSet.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }


    /**
     * Parses the "ONLINERESULT" array and rebuilds the button list from scratch. A parse failure
     * or an empty array throws, because element 0 is read; the error is reported and the refresh
     * spinner is stopped.
     */
    public void display_data() {
        try {
            JSONObject c = null;
            JSONArray jsonArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("ONLINERESULT");
            Global_Variable.linearLayout.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(25, 10, 25, 10);
            // The ID list is cleared together with the views, so index m in the list always
            // matches the tag m on the button built in the same pass.
            Global_Variable.v_arr_scorBoard_id.clear();

            // The status fields "MSG" and "LOGERR" are read only from the first element.
            c = jsonArray.getJSONObject(0);
            // This dialog does not stop the method: the buttons are still built behind it, and
            // go_back runs only when OK is pressed.
            if ((Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) && Global_Variable.v_mod_id.equalsIgnoreCase("3") ) {
                new AlertDialog.Builder(Global_Variable.context).setTitle("").setMessage("This feature is not available for Teachers").setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Global_Variable.constant_data_file.go_back();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
            if (c.getString("MSG").equalsIgnoreCase("true")) {
                for (int m = 0; m < jsonArray.length(); m++) {
                    c = jsonArray.getJSONObject(m);
                    Global_Variable.v_arr_scorBoard_id.add(c.getString("EXNO"));
                    // The global URL ends up holding only the last entry's URL; each button gets
                    // its own URL through button_clicked instead.
                    Global_Variable.resultUrl = c.getString("ANLYSURL");
                    v_test_name = c.getString("EXNM");
                    final Button button = new Button(Global_Variable.context);
                    button.setText(c.getString("EXNM"));
                    button.setTag(m);
                    button.setTextColor(Color.WHITE);
                    button.setPadding(10, 30, 10, 30);
                    button.setBackgroundResource(R.drawable.button_selector);
                    if (m == 1) {
                        layoutParams.setMargins(25, 20, 25, 10);
                    }
                    button.setLayoutParams(layoutParams);
                    // The URL is captured per button, so for three entries each of the three
                    // buttons opens its own "ANLYSURL".
                    button.setOnClickListener(button_clicked(button, c.getString("ANLYSURL")));
                    Global_Variable.linearLayout.addView(button);
                }
                SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                // After a successful render the flag becomes "1", so a later onCreate that reads
                // it skips the automatic fetch.
                sEditor.putString("scorebooard_call", "1");
                sEditor.commit();
            } else {
                Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                // A "LOGERR" value other than "true" is kept in v_log_err and sent as an error
                // report with no exception attached.
                if(!c.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = c.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Builds a click handler tied to one button and its URL. When v_user_typ is not 0 it only
     * shows the v_type_msg toast.
     */
    View.OnClickListener button_clicked(final Button button, final String resultUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global_Variable.v_user_typ == 0) {
                    String tag = button.getTag().toString();
                    // The tag is the loop index from display_data, for example 2 for the third
                    // button, which selects the third entry of v_arr_scorBoard_id.
                    int tag_id = Integer.parseInt(tag);
                    SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                    // The chosen test ID is committed to preferences before the network check, so
                    // it is saved even when the page cannot open.
                    sEditor.putString("jiwajiscoreboard_id", Global_Variable.v_arr_scorBoard_id.get(tag_id));
                    sEditor.commit();

                    if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                        v.startAnimation(buttonClick);
                        // The button's own text is the name of the clicked test
                        open_webview(resultUrl, Global_Variable.v_arr_scorBoard_id.get(Integer.parseInt(v.getTag().toString())),button.getText().toString(),"");
                    } else {
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }else{
                    Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Builds a new dialog on every call and points the close_btn and wbVw_progressBar fields at
     * that dialog's views.
     */
    public void open_webview(String url_address,String test_id_str,String v_test_name, String method) {
        try {
            final Dialog dialog = new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.webview);
            close_btn = (Button)dialog.findViewById(R.id.close_btn);
            wbVw_progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
            TextView title = (TextView)dialog.findViewById(R.id.title);
            TextView subtitle = (TextView)dialog.findViewById(R.id.subtitle);
            // Title and subtitle are filled only when a non-zero cid is stored; for ID "12" the
            // subtitle reads "Test ID: 12".
            if(Global_Variable.v_cid != 0) {
                title.setText(v_test_name.trim());
                title.setTextColor(Color.BLACK);
                subtitle.setText("Test ID: "+test_id_str);
                subtitle.setTextColor(Color.BLACK);
            }
            // The bar stays visible until myWebClient.onPageFinished hides it.
            wbVw_progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            wbVw_progressBar.setVisibility(View.VISIBLE);
            WebView wv = (WebView) dialog.findViewById(R.id.webView);
            // The custom client keeps link navigation inside this WebView instead of handing it to
            // another app.
            wv.setWebViewClient(new myWebClient());
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.loadUrl(url_address);

            // Close button click event
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }
    /**
     * Toggles the activity's current progress bar field while pages load inside the result dialog.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every followed link is loaded in the same view, and returning true marks it as
            // handled; the bar is shown again until onPageFinished.
            wbVw_progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar once any page, including one reached through a link, finishes loading.
            wbVw_progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow uses the same go_back path as the back button.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        }
        else if (item.getItemId() == R.id.help) {
            // The help message and title globals are filled first, then the help dialog is opened.
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("ScoreBoard");
            Global_Variable.v_hlp_alt_ttl = "About Score Board";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then go_back does the app's own navigation.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
