/*
 * Shows the user's support issues in an expandable list and lets them file a new one. The issues
 * come from a JSON response cached in the single-column SQLite table MyIssue. Almost all state
 * lives in static Global_Variable fields: the context, the database, the swipe layout, the list
 * view, and the parallel lists the click listeners read. show_data loads the cached string into
 * v_response_str and calls display_data, which parses it and binds ExpandableListAdapter. call_api
 * prepares a progress dialog and constructs Async_MyIssue when online; pull-to-refresh triggers
 * it, and so does onCreate when the "ticket_call" preference is "0".
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_MyIssue;
import quavadex.ayncApiFile.Async_MyIssue_Submit;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class I_act_MyIssues extends AppCompatActivity {

    LinearLayout ads_scroll_linearLayout;
    RelativeLayout ads_layout;
    /**
     * Replaced for every issue in display_data; each list holds exactly one entry, the "Response ¡
     * comment" text shown when that issue's group expands.
     */
    List<String> child_item;
    /**
     * Opens the submit dialog; its label depends on the package name.
     */
    Button create_nw_btn;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The saved theme name (empty when none is stored) is passed on before setContentView
        // inflates the layout.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String ThemName = Global_Variable.sharedPreferences.getString("ThemeType", "");
        Global_Variable.constant_data_file.setTheme(ThemName);

        setContentView(R.layout.i_act_myissue);

        Global_Variable.expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        create_nw_btn = (Button) findViewById(R.id.submit_btn);

        // The two listed package ids get the "Request" wording; every other package, compared
        // case-insensitively, gets "Ticket".
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
            create_nw_btn.setText("Create New Request");
        } else {
            create_nw_btn.setText("Create New Ticket");
        }
        // The ad views go into shared fields rather than this class's own fields, so the Ads_Class
        // run at the end of onCreate can work with them.
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // Identity values default to an empty string, or 0 for cid, when nothing was saved;
        // "ticket_call" decides below whether to fetch on open.
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_st_name = Global_Variable.sharedPreferences.getString("username", "");
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("ticket_call", "");

        Global_Variable.context = this;

        Global_Variable.actionBar = getSupportActionBar();

        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault"))
            Global_Variable.constant_data_file.set_ActionBar("Report Issue");
        else
            Global_Variable.constant_data_file.set_ActionBar("Help Center");


        // Opens the database, or creates it on first use; the MyIssue table stores the raw
        // response text in one varchar column named responseData.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MyIssue(responseData varchar);");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        // Set the color scheme of the SwipeRefreshLayout by providing two color resource ids
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        // Pull-to-refresh only starts call_api; the spinner is stopped later, either in
        // display_data or in call_api's offline branch.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();
            }
        });

        // Cached data is drawn before any network fetch, so a stored response shows at once; with
        // no stored row the list stays empty until a fetch succeeds.
        show_data();

        // Fetch only when the flag is exactly "0" (ignoring case); display_data sets it to "1"
        // after a good parse. An unset flag reads as "" and also skips the fetch.
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }

        create_nw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                open_submit_dialog();

            }
        });

        // v_arr_2 holds each issue's status in the same order as the adapter's groups, so
        // groupPosition indexes it directly.
        Global_Variable.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Only resolved issues can be expanded to show the response
                if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("Resolved")) {

                    // Returning false lets ExpandableListView perform its default expand/collapse;
                    // returning true marks the click as handled, so non-resolved issues never
                    // open.
                    return false;
                }

                return true;
            }
        });

        // Keeps at most one group open: expanding a new group collapses the previously expanded
        // one; -1 means none is recorded.
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                if (Global_Variable.lastExpandedPosition != -1
                        && groupPosition != Global_Variable.lastExpandedPosition) {

                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }

                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });
        // The screen marker is set before fetch_data runs.
        Global_Variable.v_from_screen="52";
        Ads_Class ads_class= new  Ads_Class();
        ads_class.fetch_data();
    }

    /**
     * Online: a progress dialog is created in the shared field and Async_MyIssue is constructed.
     * Offline: the spinner is stopped, the cached data is redrawn and a no-network notice is
     * shown.
     */
    void call_api() {

        try {

            if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {

                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_MyIssue();

            } else {

                // Kept in its own try so that a failure while stopping the spinner still lets the
                // cache redraw and the notice run.
                try {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
                show_data();
                Global_Variable.constant_data_file.no_network(Global_Variable.context);

            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Reads every row but keeps only the last row's responseData, so with several rows the final
     * one wins; with zero rows display_data is not called and the current list stays as it is.
     */
    void show_data() {

        try {

            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from MyIssue", null);
            Log.d("aaaaa", "aaaa  " + resultSet.getCount());

            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {

                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("responseData"));
                }
                display_data();

            }

            // Closed on both the empty and non-empty paths; an exception thrown earlier skips the
            // close and goes to the catch.
            resultSet.close();

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Parses v_response_str and rebuilds the group list (list_1) and the child map
     * (listDataChild). All nine shared arrays are cleared, but only v_arr_1 (ids) and v_arr_2
     * (statuses) are refilled here. An empty "CANDIDATE COMPLAINTS" array makes getJSONObject(0)
     * throw, which lands in the catch and shows the no-record toast.
     */
    public void display_data() {

        try {

            Global_Variable.v_arr_1.clear();
            Global_Variable.v_arr_2.clear();
            Global_Variable.v_arr_3.clear();
            Global_Variable.v_arr_4.clear();
            Global_Variable.v_arr_5.clear();
            Global_Variable.v_arr_6.clear();
            Global_Variable.v_arr_7.clear();
            Global_Variable.v_arr_8.clear();
            Global_Variable.v_arr_9.clear();
            Global_Variable.list_1 = new ArrayList<String>();
            Global_Variable.listDataChild = new HashMap<String, List<String>>();
            JSONObject rootJsonObject = new JSONObject(Global_Variable.v_response_str);

            JSONArray candidate_details_array = rootJsonObject.getJSONArray("CANDIDATE COMPLAINTS");
            JSONObject c = candidate_details_array.getJSONObject(0);

            // Only the first element's MSG decides between success and error; later elements are
            // not checked.
            if (c.getString("MSG").equalsIgnoreCase("true")) {

                for (int m = 0; m < candidate_details_array.length(); m++) {

                    c = candidate_details_array.getJSONObject(m);
                    Global_Variable.v_arr_1.add(c.getString("ISSUID"));
                    Global_Variable.v_arr_2.add(c.getString("STSNM"));

                    SimpleDateFormat f  = new SimpleDateFormat("dd/MM/yy");
                    // DT is parsed by the Date(String) constructor and reformatted as two-digit
                    // day/month/year; a value it cannot parse throws, and the whole list falls to
                    // the catch.
                    String t_DATE = f.format(new Date(c.getString("DT")));

                    // The group key is date, id and issue text joined by "¡", e.g. id 17 with
                    // issue "Login fails" becomes "<date>¡17¡Login fails"; two issues with an
                    // identical key share one map entry, and the later comment replaces the
                    // earlier one.
                    Global_Variable.list_1.add( t_DATE+ "¡" + Global_Variable.v_arr_1.get(m) + "¡" + c.getString("ISSUE"));

                    child_item = new ArrayList<String>();
                    child_item.add("Response ¡ " + c.getString("COMMENT"));

                    Global_Variable.listDataChild.put(Global_Variable.list_1.get(m), child_item);
                }

                Global_Variable.v_text_1 = "frm_issue_activity";
                ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter();
                Global_Variable.expandableListView.setAdapter(expandableListAdapter);
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);

                // Storing "1" means later openings of the screen show the cache without fetching,
                // until something calls reset_sh_value("0").
                reset_sh_value("1");


            } else {

                // On failure MSG carries the message text and is shown as is; a LOGERR other than
                // "true" is stored in the shared field and reported with no exception attached.
                Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();

                if (!c.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = c.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);

                }

            }

        } catch (Exception e) {
            // Any parse or lookup failure also stops the refresh spinner, so a pull-to-refresh
            // never stays spinning.
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            Global_Variable.constant_data_file.no_record_toast(this);
            e.printStackTrace();
        }
    }

    /**
     * Builds a title-less dialog. Subject is validated first, then issue, and both must be
     * non-empty. Only when both are filled and the device is online does it start
     * Async_MyIssue_Submit and close; offline, the dialog stays open with the typed text kept.
     */
    void open_submit_dialog() {

        try {

            final Dialog dialog = new Dialog(I_act_MyIssues.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.a_act_issue_submit_dialog);

            final Button submit_btn = (Button) dialog.findViewById(R.id.submit_btn);
            final EditText issue_edittext = (EditText) dialog.findViewById(R.id.issue_edittext);
            final EditText subject_edittext = (EditText) dialog.findViewById(R.id.subject_edittext);

            // Tapping a field clears the error set on it by a failed submit.
            subject_edittext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    subject_edittext.setError(null);
                }
            });

            issue_edittext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    issue_edittext.setError(null);
                }
            });

            submit_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The texts go into shared fields before Async_MyIssue_Submit is constructed,
                    // with v_text_2 holding the subject and v_text_3 the issue.
                    Global_Variable.v_text_3 = issue_edittext.getText().toString();
                    Global_Variable.v_text_2 = subject_edittext.getText().toString();

                    if (Global_Variable.v_text_2.length() > 0 ) {
                        if ( Global_Variable.v_text_3 .length() > 0) {

                            if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {

                                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                                Global_Variable.progressDialog.setMessage("Please Wait...");

                                new Async_MyIssue_Submit();

                                dialog.dismiss();

                            } else {

                                Global_Variable.constant_data_file.no_network(Global_Variable.context);
                            }
                        } else {

                            issue_edittext.setError("Field cannot be empty");
                        }
                    } else {

                        subject_edittext.setError("Field cannot be empty");
                    }

                }
            });
            dialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }

    /**
     * commit writes synchronously, so the new flag is stored before any fetch starts; the value
     * "0" also triggers an immediate call_api.
     */
    public void reset_sh_value(String vl) {

        try {

            SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
            sEditor.putString("ticket_call", vl);
            sEditor.commit();

            if (vl.equalsIgnoreCase("0"))
                call_api();

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the help icon whose selection is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes back through the shared helper; the help item loads the "HelpCentre" text and
        // title into shared fields before open_help_dialog reads them.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {

            TextMatter textMatter = new TextMatter();
            Global_Variable.v_hlp_alt_msg = textMatter.getMessage("HelpCentre");
            Global_Variable.v_hlp_alt_ttl = "About Help Centre";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the shared go_back helper.
        super.onBackPressed();

        Global_Variable.constant_data_file.go_back();
    }

}
