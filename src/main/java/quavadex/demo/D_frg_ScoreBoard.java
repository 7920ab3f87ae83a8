/*
 * Shows a user's exam results as an expandable list with one group per exam and its details as
 * children, keeping views and data in the static fields of Global_Variable. onCreate binds the
 * views, reads the stored user values, makes sure the scoreboard table exists and shows the cached
 * response. It starts Async_ScoreBoard when the stored "scorebooard_call" flag is "0", and
 * pull-to-refresh starts it as well. display_data parses ONLINERESULT into header strings, a child
 * list per header and nine parallel per-exam lists, then installs a new ExpandableListAdapter. An
 * expand listener keeps at most one group open.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_ScoreBoard;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class D_frg_ScoreBoard extends AppCompatActivity {

    /*****************************************
     *
     * Variable Defined
     *
     ***************************************/

    Bundle bundle;
    RelativeLayout ads_layout;
    LinearLayout ads_scroll_linearLayout;


    /************************
     *
     * Content Of Oncreate()
     *
     ***********************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every shared helper below reaches this activity through Global_Variable.context, so it
        // is set first.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.d_frag_scoreboard);
        // The list view is kept in shared state because display_data and the expand listener both
        // reach it there.
        Global_Variable.expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        /**************************
         *
         * Framework Variables
         *
         *************************/

        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);
        // This layout is made visible and colored only after a successful display.
        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);

        /*****************************************************
         *
         * Framework and SharedPref Variables Initialization
         *
         *****************************************************/

        Global_Variable.context = this;
        Global_Variable.v_text_1 = "ScoreBoard";

        /**********************
         *
         * Set Action Bar
         *
         **********************/

        Global_Variable.actionBar = getSupportActionBar();

        // Only one package name gets the "Results" title; all others get "Score Board".
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault")) {
            Global_Variable.constant_data_file.set_ActionBar("Results");
        } else {
            Global_Variable.constant_data_file.set_ActionBar("Score Board");
        }


        /*************************************
         *
         *  SharedPref Variables Initialization
         *
         ************************************/
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);

        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        // The key is spelled "scorebooard_call", and it must match the key that display_data
        // writes, or the automatic call would run on every open.
        Global_Variable.v_call_api  = Global_Variable.sharedPreferences.getString("scorebooard_call","");

        /*****************************
         *
         * Open or Create DataBase
         *
         *****************************/

        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);

        // Creating the table when it is absent lets show_data query it safely on a fresh install.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS scoreboard(response_data varchar);");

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
                // Pull-to-refresh runs the same network path as the automatic call on open.
                call_api();
            }
        });

        /*******************
         *
         * Show Data Calling
         *
         ******************/

        show_data();

        // An unsaved key gives "", which does not equal "0", so in that case no automatic call is
        // made.
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }

        /***********************
         *
         * Call Ads Class File
         *
         ************************/
        Global_Variable.v_from_screen = "46";
        // Unlike the opportunities screen, the ads fetch runs on every onCreate, after the cached
        // scores are drawn.
        new Ads_Class().fetch_data();


        /**********************
         *
         *  Expandable ListView
         *
         *********************/

        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // -1 means no group is open. Opening group 5 while group 2 is open collapses 2 and
                // stores 5, while reopening the same group collapses nothing.
                if (Global_Variable.lastExpandedPosition != -1
                        && groupPosition != Global_Variable.lastExpandedPosition) {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });

    }

    /***********************
     *
     * Call ScoreBoard Api
     *
     * ********************/

    void call_api() {

        /**********************
         *
         * Checking Internet
         *
         ***********************/

        try {
            // Online, a progress dialog is prepared in shared state and Async_ScoreBoard is
            // constructed; this method does nothing after that.
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_ScoreBoard();
            } else {
                // Offline, the cached scores are redrawn, a notice is shown and the spinner is
                // stopped.
                show_data();
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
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
            String str = "Select * from scoreboard";
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery(str, null);
            // Only the last row's response is kept, and an empty table skips display_data
            // entirely.
            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("response_data"));
                }
                display_data();
            }
            resultSet.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /************************
     *
     * Display Data In Expandable List
     *
     ************************/

    public void display_data() {
        try {
            // Fresh collections are made on every display. list_2 is replaced again for each exam,
            // so each header owns its own child list.
            Global_Variable.list_1 = new ArrayList<>();
            Global_Variable.list_2 = new ArrayList<>();
            Global_Variable.listDataChild = new HashMap<>();

            // Index m of these nine lists holds exam m's EXNO, EXTYP, SOLBTNSTS, SOLBTNTTL, MCODE,
            // REFID, SHEETURL, ANLYSURL and SOLURL. They are cleared before parsing, so a
            // malformed response leaves them empty.
            Global_Variable.v_arr_1.clear();
            Global_Variable.v_arr_2.clear();
            Global_Variable.v_arr_3.clear();
            Global_Variable.v_arr_4.clear();
            Global_Variable.v_arr_5.clear();
            Global_Variable.v_arr_6.clear();
            Global_Variable.v_arr_7.clear();
            Global_Variable.v_arr_8.clear();
            Global_Variable.v_arr_9.clear();

            JSONArray jsonArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("ONLINERESULT");

            JSONObject c = jsonArray.getJSONObject(0);

            // The first entry's MSG decides success for every entry; an empty array throws here
            // and is caught.
            if (c.getString("MSG").equalsIgnoreCase("true")) {

                for (int m = 0; m < jsonArray.length(); m++) {
                    c = jsonArray.getJSONObject(m);

                    Global_Variable.v_arr_1.add(c.getString("EXNO"));
                    Global_Variable.v_arr_2.add(c.getString("EXTYP"));
                    Global_Variable.v_arr_3.add(c.getString("SOLBTNSTS"));
                    Global_Variable.v_arr_4.add(c.getString("SOLBTNTTL"));
                    Global_Variable.v_arr_5.add(c.getString("MCODE"));
                    Global_Variable.v_arr_6.add(c.getString("REFID"));
                    Global_Variable.v_arr_7.add(c.getString("SHEETURL"));
                    Global_Variable.v_arr_8.add(c.getString("ANLYSURL"));
                    Global_Variable.v_arr_9.add(c.getString("SOLURL"));

                    String p_str = "";
                    try {
                        // MYSCORE must parse as an int. A value of 0 or less gives "(0.00%)";
                        // otherwise the percentage is MYSCORE/MAX*100 to two decimals, so 45 of 60
                        // gives "(75.00%)". A value such as "12.5" throws, is reported, and leaves
                        // p_str empty, so the header shows no percentage.
                        if (Integer.parseInt(c.getString("MYSCORE")) <= 0) {
                            p_str = "(0.00%)";
                        } else {
                            float v = (Float.parseFloat(c.getString("MYSCORE")) / Float.parseFloat(c.getString("MAX"))) * 100;
                            // String.format uses the default locale, so the decimal separator
                            // follows the device setting.
                            String percent_str = String.format("%.2f", v);
                            p_str = "(" + percent_str + "%)";
                        }
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }


                    // The header joins the exam number, the date as dd/MM/yy and "score/max
                    // percentage" with "¡" between them. EXDT is parsed by the Date(String)
                    // constructor, and a value it rejects aborts the whole display into the outer
                    // catch.
                    Global_Variable.list_1.add(c.getString("EXNO") + "¡" + new SimpleDateFormat("dd/MM/yy").format(new Date(c.getString("EXDT"))) + "¡" + c.getString("MYSCORE") + "/" + c.getString("MAX") + " " + p_str);
                    Global_Variable.list_2 = new ArrayList<>();
                    Global_Variable.list_2.add("Test Name ¡ " + c.getString("EXNM"));

                    // A percentile of "0" is shown as NA rather than 0%.
                    if (c.getString("PRTILE").equalsIgnoreCase("0")) {
                        Global_Variable.list_2.add("Percentile ¡ NA");
                    } else {
                        Global_Variable.list_2.add("Percentile ¡ " + c.getString("PRTILE") + "%");
                    }

                    if (c.getString("RANK").equalsIgnoreCase("0")) {
                        Global_Variable.list_2.add("Rank ¡ NA");
                    } else {
                        // The rank is shown out of EXSTCOUNT, so rank 4 of 120 students reads
                        // "Rank ¡ 4/120".
                        Global_Variable.list_2.add("Rank ¡ " + c.getString("RANK") + "/" + c.getString("EXSTCOUNT"));
                    }

                    // RM holds per-section marks. Each SNM/SMK pair becomes one child row, an
                    // empty array adds none, and the two lists are recreated for each exam so
                    // earlier sections never leak in.
                    JSONArray jsonArray_1 = c.getJSONArray("RM");

                    Global_Variable.v_arr_10 = new ArrayList<String>();
                    Global_Variable.v_arr_11 = new ArrayList<String>();

                    if (jsonArray_1.length() > 0) {
                        for (int i = 0; i < jsonArray_1.length(); i++) {
                            JSONObject c_1 = jsonArray_1.getJSONObject(i);
                            Global_Variable.v_arr_10.add(c_1.getString("SNM"));
                            Global_Variable.v_arr_11.add(c_1.getString("SMK"));
                        }
                    }

                    for (int j = 0; j < Global_Variable.v_arr_10.size(); j++) {
                        Global_Variable.list_2.add(Global_Variable.v_arr_10.get(j) + " ¡ " + Global_Variable.v_arr_11.get(j));
                    }

                    Global_Variable.list_2.add("Date ¡ " + new SimpleDateFormat("dd/MM/yy").format(new Date(c.getString("EXDT"))));
                    // Children are keyed by the header text, so two exams with identical headers
                    // share one key and the later child list replaces the earlier one.
                    Global_Variable.listDataChild.put(Global_Variable.list_1.get(m), Global_Variable.list_2); // Header, Child data

                }

                // The adapter is built only after every exam is parsed. It takes no arguments, and
                // the lists it needs are set in Global_Variable beforehand.
                Global_Variable.expandableListView.setAdapter(new ExpandableListAdapter());
                Global_Variable.linearLayout.setVisibility(View.VISIBLE);

                if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                    // The color resource is read as a string and parsed. The White theme gets AAA
                    // and any other theme gets c555.
                    Global_Variable.linearLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.AAA)));
                } else {
                    Global_Variable.linearLayout.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.c555)));
                }

                SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                // The flag is written only after the list is installed, so a failure earlier
                // leaves it unchanged.
                sEditor.putString("scorebooard_call", "1");
                sEditor.commit();

            } else {
                // On failure the MSG text is shown as a toast. A LOGERR other than "true" is
                // stored and reported with a null exception.
                Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                if (!c.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = c.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            // On an exception the refresh spinner is stopped here; the success path leaves it as
            // it is.
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /*********************************
     *
     * Create Options Menu In Toolbar
     *
     *********************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            // Help loads the "ScoreBoard" text and a fixed title, then opens the shared help
            // dialog.
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("ScoreBoard");
            Global_Variable.v_hlp_alt_ttl = "About Score Board";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /********************************
     *
     *  Override Back Button Function
     *
     ********************************/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // go_back runs after the superclass back handling.
        Global_Variable.constant_data_file.go_back();
    }

}
