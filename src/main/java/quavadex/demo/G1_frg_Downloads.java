/*
 * Shows a list of downloadable items grouped under titles, filled from a JSON response that is
 * cached in a local SQLite table. onCreate loads saved user values into the static fields of
 * Global_Variable, shows any cached response through show_data and display_data, and calls
 * call_api only when the saved "download_call" value is "0". call_api starts
 * Async_Download_UsefulLinks when the network is up and falls back to the cache when it is not.
 * Every step shares state through Global_Variable's static fields rather than through parameters,
 * so the other classes it creates read those fields.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Download_UsefulLinks;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class G1_frg_Downloads extends AppCompatActivity {

    RelativeLayout ads_layout;
    LinearLayout ads_scroll_linearLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global_Variable.context must be set before the next line, which opens preferences
        // through it.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.frag_useful_links);

        Global_Variable.btnAdmCrd =  findViewById(R.id.btnAdmCrd);
        Global_Variable.expandableListView = findViewById(R.id.expandableListView);

        // Google Ads
        Global_Variable.ads_layout = findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = findViewById(R.id.adView);
        Global_Variable.main_ads_layout = findViewById(R.id.ads_layout);
        // Google Ads Ends

        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", MODE_PRIVATE);
        // A missing "download_call" key gives "", so only a stored "0" starts a fetch when the
        // screen opens. display_data writes "1" after a successful parse, which stops later
        // automatic fetches.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("download_call", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_pin = Global_Variable.sharedPreferences.getString("pin", "");
        Global_Variable.v_user_typ = Integer.parseInt(Global_Variable.sharedPreferences.getString("type", ""));
        Global_Variable.v_type_msg = Global_Variable.sharedPreferences.getString("type_msg", "");

        Global_Variable.context = this;
        Global_Variable.v_text_1 = "frm_download";

        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Downloads");

        // The table has one column, and show_data reads its rows back as raw response text.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS downloads(response_data VARCHAR);");

        Global_Variable.mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        // Pulling down always goes through call_api. The spinner is stopped here only by the
        // offline branch of call_api and by the catch block in display_data.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();
            } // End of onRefresh
        });

        // The cache is shown before any network call, so the list fills without a connection. If
        // the table is empty, the list gets no adapter from this call.
        show_data();
        //call local db data fetch

        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) call_api();

        // admcrdUrl is filled by display_data. While it is empty, a tap does nothing; otherwise
        // the URL goes to whatever app handles ACTION_VIEW.
        Global_Variable.btnAdmCrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Global_Variable.admcrdUrl.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Global_Variable.admcrdUrl));
                    Global_Variable.context.startActivity(intent);
                }

            }
        });

        // This method is called when group items is expanded
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Keeps at most one group open, with -1 meaning none is recorded yet. For example, if
            // group 2 is open and group 4 is expanded, group 2 collapses and 4 is stored.
            // Expanding the stored group again collapses nothing.
            public void onGroupExpand(int groupPosition) {
                if (Global_Variable.lastExpandedPosition != -1
                        && groupPosition != Global_Variable.lastExpandedPosition) {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });


        Global_Variable.v_from_screen = "47";
        Ads_Class ads_class_var = new Ads_Class();
        ads_class_var.fetch_data();


    }

    /**
     * Pulls fresh data when online and otherwise redraws from the cache, so the user still sees
     * the last saved list.
     */
    void call_api() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                // The dialog is only built and given its message here, then stored in
                // Global_Variable. Async_Download_UsefulLinks is only constructed, so any work it
                // does starts from its constructor.
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_Download_UsefulLinks();
            } else {
                // In the offline path, the cache is redrawn, the refresh spinner is stopped and a
                // toast is shown.
                show_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    } // End call_api

    void show_data() {
        try {
            // The loop overwrites v_response_str on each row, so if the table holds several rows,
            // the last one read is the one displayed.
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from downloads", null);
            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("response_data"));
                }
                display_data();
            }    // Have Data
            resultSet.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    } // end of method


    /**
     * Rebuilds the group titles and child rows from v_response_str, which must hold a JSON object
     * with a "DOWNLOAD DETAILS" array, and then resets the list adapter.
     */
    public void display_data() {
        try {
            // preparing list data
            Global_Variable.list_1 = new ArrayList<>();
            Global_Variable.listDataChild = new HashMap<>();
            // adding child data
            JSONObject Jobj_1 = new JSONObject(Global_Variable.v_response_str);
            JSONArray v_msg_arr = Jobj_1.getJSONArray("DOWNLOAD DETAILS");

            // These lists are static, so they are cleared first. Otherwise rows from an earlier
            // call would be added again on refresh.
            Global_Variable.v_arr_1.clear();
            Global_Variable.v_arr_2.clear();
            Global_Variable.v_arr_3.clear();
            Global_Variable.v_arr_4.clear();

            // Only the first element's "MSG" decides between the success path and the error path.
            // An empty array throws here and lands in the catch block.
            Jobj_1 = v_msg_arr.getJSONObject(0);   //give first array object

            if ((Jobj_1.getString("MSG")).equalsIgnoreCase("true")) {
                for (int m = 0; m < v_msg_arr.length(); m++) {
                    Jobj_1 = v_msg_arr.getJSONObject(m);
                    Global_Variable.v_arr_1.add(Jobj_1.getString("TITLE"));
                    Global_Variable.v_arr_2.add(Jobj_1.getString("NAME"));
                    Global_Variable.v_arr_3.add(Jobj_1.getString("DATE"));
                    Global_Variable.v_arr_4.add(Jobj_1.getString("FLPATH"));
                    // These two values are overwritten on each pass, so the last element's values
                    // are the ones kept.
                    Global_Variable.admcrdSts = Jobj_1.getString("ADMCRDSTS");
                    Global_Variable.admcrdUrl = Jobj_1.getString("ADMCRDURL");
                }
                // Groups rows by title in first-seen order. For titles [A, B, A], list_1 becomes
                // [A, B], A maps to the children of rows 0 and 2, and B maps to row 1.
                int title_idx = 0;
                for (int n = 0; n < Global_Variable.v_arr_1.size(); n++) {
                    if ((Global_Variable.list_1.size() == 0) || Global_Variable.list_1.indexOf(Global_Variable.v_arr_1.get(n)) == -1) {
                        Global_Variable.list_1.add(Global_Variable.v_arr_1.get(n));
                        List<String> v_temp_1 = new ArrayList<>();
                        for (int i = 0; i < Global_Variable.v_arr_1.size(); i++) {
                            if ((Global_Variable.v_arr_1.get(n)).equals(Global_Variable.v_arr_1.get(i))) {
                                // Each child is one string joining NAME, DATE and FLPATH, with
                                // "%&" between the first two values and "¡" between the last two.
                                v_temp_1.add(Global_Variable.v_arr_2.get(i) + "%&" + Global_Variable.v_arr_3.get(i) + "¡" + Global_Variable.v_arr_4.get(i));
                            }
                        }
                        // title_idx counts the titles added so far, so list_1.get(title_idx) is
                        // the title just appended.
                        Global_Variable.listDataChild.put(Global_Variable.list_1.get(title_idx), v_temp_1);
                        title_idx++;
                    }
                }
                Global_Variable.v_text_1 = "frm_download";
                Global_Variable.expandableListView.setAdapter(new ExpandableListAdapter());
                // Setting the flag to "1" means onCreate will not call the API on its own next
                // time.
                SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                sEditor.putString("download_call", "1");
                sEditor.commit();
            } else {
                // The error path shows MSG as a toast. A LOGERR value other than "true" is stored
                // in v_log_err and then reported.
                Toast.makeText(Global_Variable.context, Jobj_1.getString("MSG"), Toast.LENGTH_LONG).show();
                if (!(Jobj_1.getString("LOGERR")).equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = Jobj_1.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                }
            }

            // This check runs on both paths. If this response set no values, the button follows
            // the values left from an earlier parse.
            if (Global_Variable.admcrdSts.equalsIgnoreCase("1") && !Global_Variable.admcrdUrl.isEmpty()) {
                Global_Variable.btnAdmCrd.setVisibility(View.VISIBLE);
            } else {
                Global_Variable.btnAdmCrd.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            Global_Variable.constant_data_file.no_record_toast(Global_Variable.context);
            e.printStackTrace();
        }
    } // End of display_data()


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Adds the help icon to the action bar. onOptionsItemSelected handles it.
        menuInflater.inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Home navigates back through go_back. Help stores a title and message in Global_Variable
     * before open_help_dialog runs.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("Download");
            Global_Variable.v_hlp_alt_ttl = "About Downloads";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // go_back runs after the default back handling has already started closing the activity.
        Global_Variable.constant_data_file.go_back();
    }
}
