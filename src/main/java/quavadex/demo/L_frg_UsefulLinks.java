/*
 * Shows a grouped list of useful links in an expandable list. The data comes from the last server
 * response cached in the useful_links table of a local SQLite database, which is parsed into group
 * names and per-group link entries. onCreate binds the views to shared static Global_Variable
 * fields, shows the cached data first, and calls call_api only when the usefull_link_call
 * preference equals "0". A successful parse in display_data sets that preference to "1".
 * Pull-to-refresh also goes through call_api, which falls back to show_data when there is no
 * network. The group expand listener collapses the previously open group.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Download_UsefulLinks;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class L_frg_UsefulLinks extends AppCompatActivity {
    RelativeLayout ads_layout;
    LinearLayout ads_scroll_linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The stored ThemeType is passed to setTheme before setContentView; a missing preference
        // passes an empty string.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.frag_useful_links);

        // The views are kept in static Global_Variable fields, so display_data and the refresh
        // callbacks reach them through those fields rather than through this instance; the next
        // screen that assigns them overwrites them.
        Global_Variable.expandableListView = (ExpandableListView)findViewById(R.id.expandableListView);

        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);

        Global_Variable.google_mAdView = (AdView) this.findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) this.findViewById(R.id.ads_layout);

        Global_Variable.context = this;
        Global_Variable.v_text_1 = "frm_usefulLinks";

        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Useful Links");

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // Only the exact value "0" (ignoring case) triggers the automatic request below; a missing
        // preference yields an empty string, which does not.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("usefull_link_call", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);

        // Creating the table when absent keeps the select in show_data from failing on first
        // launch; each row holds one raw JSON response string.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS useful_links(response_data VARCHAR);");

        // Initialize SwipeRefreshLayout
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        // Pulling down always re-requests; the spinner is stopped by display_data after a
        // successful parse or an exception, or by call_api when offline.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();
            }
        });

        // Cached data is shown before any request, so the list fills at once when an earlier
        // response was stored.
        show_data();
        if(Global_Variable.v_call_api.equalsIgnoreCase("0")){
            call_api();
        }

        // Keep only one group expanded at a time
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // A lastExpandedPosition of -1 means no group has been opened yet. For example,
                // with group 2 open, expanding group 5 collapses 2 and records 5; re-expanding
                // group 5 collapses nothing.
                if (Global_Variable.lastExpandedPosition != -1 && groupPosition != Global_Variable.lastExpandedPosition)

                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });

// ========= CALL ADS =======
        Global_Variable.v_from_screen = "47";
        // The screen code is placed in v_from_screen just before fetch_data is called.
        new Ads_Class().fetch_data();

    }
    //------------- CALL API ---------------
    void call_api(){
        // When online, a progress dialog is prepared with its message but not shown here, and an
        // Async_Download_UsefulLinks is constructed without keeping the instance. When offline,
        // the cached list is redrawn, the spinner stopped and a toast helper called. Any exception
        // goes to sendErrorReport and is not rethrown.
        try{
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {

                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");

                new Async_Download_UsefulLinks();
            }  else {
                show_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch(Exception ex){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
            ex.printStackTrace();
        }

    }
    /**
     * Every row is read, but each overwrites v_response_str, so only the last row's response_data
     * reaches display_data. An empty table skips display_data and leaves the list as it was.
     * Exceptions here are printed only, not reported.
     */
    void show_data(){
        try {
            String selectQuery = "Select * from useful_links";
            android.database.Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery(selectQuery, null);
            if(resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("response_data"));
                }
                display_data();
            }
            resultSet.close();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void display_data(){
        try{
            // New collections are created on every call, so a refresh replaces the previous groups
            // instead of appending to them.
            Global_Variable.list_1 = new ArrayList<String>();
            Global_Variable.listDataChild = new HashMap<String, List<String>>();

            JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
            JSONArray jsonArray = jsonObject.getJSONArray("USEFULL LINKS");
            // Element 0's MSG decides the status for the whole array; when it is "true", every
            // element is parsed as a group.
            JSONObject c  = jsonArray.getJSONObject(0);

            if(c.getString("MSG").equalsIgnoreCase("true")){
                for (int m = 0; m < jsonArray.length(); m++) {
                    c = jsonArray.getJSONObject(m);
                    Global_Variable.list_1.add(c.getString("GRPNM"));

                    JSONArray jsonArray_1 = c.getJSONArray("OPT");
                    List<String> list_1 = new ArrayList<String>();
                    for (int i = 0; i < jsonArray_1.length(); i++) {
                        JSONObject c_1 = jsonArray_1.getJSONObject(i);
                        // Link name and URL joined by a separator character
                        list_1.add(c_1.getString("LINKNM")+"¡"+c_1.getString("URL"));
                    }
                    // Group names and child lists stay aligned through index m. A repeated GRPNM
                    // puts the name twice in list_1, while the later child list replaces the
                    // earlier one in the map.
                    Global_Variable.listDataChild.put(Global_Variable.list_1.get(m), list_1);
                }
                // Both collections are filled before the adapter is created and set; the adapter
                // receives no arguments.
                Global_Variable.listAdapter = new ExpandableListAdapter();
                Global_Variable.expandableListView.setAdapter(Global_Variable.listAdapter);

                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);

                // Storing "1" stops onCreate from requesting automatically on later launches;
                // commit writes the change synchronously.
                SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                sEditor.putString("usefull_link_call", "1");
                sEditor.commit();
            }
            else{
                // For any MSG other than "true", the MSG text itself is toasted. A LOGERR other
                // than "true" is saved to v_log_err and reported with a null exception.
                Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                if(!c.getString("LOGERR").equalsIgnoreCase("true")){
                    Global_Variable.v_log_err = c.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }
            }
        } catch(Exception ex){
            // A JSON error, such as a missing key or an unparsable response, is reported and the
            // refresh spinner is stopped.
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);

            ex.printStackTrace();
        }
    }

    // ===================== ACTIONS ====================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Home goes back and help opens a dialog whose message and title are set first; for every
        // item, including these two, the result of the default handling is returned.
        if (item.getItemId() == android.R.id.home){
            Global_Variable.constant_data_file.go_back();
        }else if (item.getItemId() == R.id.help){
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("UsefulLinks");
            Global_Variable.v_hlp_alt_ttl = "About Useful Links";

            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then go_back.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
