package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_QuizPad;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.app.ProgressDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * QuizPad (grid letter E): the user's online tests, cached in the quizpad table and refreshed
 * through Async_QuizPad. Async_QuizPad calls display_data() on a fresh instance, so everything
 * outside onCreate works through Global_Variable only. The row buttons are run by
 * ExpandableListAdapter (v_text_1 "QuizPad").
 */
public class C_frg_Quizpad extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.c_frag_quizpad);
        Global_Variable.expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.v_text_1 = "QuizPad";
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Quiz Pad");

        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_pin = Global_Variable.sharedPreferences.getString("pin", "");
        // "0" (set by the Home refresh and after an upload) fetches on open; display_data stores "1".
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("quizpad_call", "");

        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        // Column responseData, as Async_QuizPad writes it.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS quizpad(responseData varchar);");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();
            }
        });

        show_data();

        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }

        Global_Variable.v_from_screen = "45";
        new Ads_Class().fetch_data();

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
    }

    void call_api() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_QuizPad();
            } else {
                show_data();
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    void show_data() {
        try {
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from quizpad", null);
            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("responseData"));
                }
                display_data();
            }
            resultSet.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Reply of GetOnlTestDetails: {"ONLINE TEST DETAILS":[{"MSG":"true","LOGERR":"true","EXNO",
     * "EXNM","EXTYP","NOQ","DUR","STATUS","ACCESS","REG","STDT","ENDT","ACCODE"}, ...]}, dates as
     * MM/dd/yyyy HH:mm:ss; the first element's MSG decides.
     */
    public void display_data() {
        try {
            Global_Variable.list_1 = new ArrayList<>();
            Global_Variable.listDataChild = new HashMap<>();
            Global_Variable.v_arr_1.clear();
            Global_Variable.v_arr_2.clear();
            Global_Variable.v_arr_3.clear();
            Global_Variable.v_arr_4.clear();
            Global_Variable.v_arr_5.clear();
            Global_Variable.v_arr_6.clear();
            Global_Variable.v_arr_7.clear();
            Global_Variable.v_arr_8.clear();
            Global_Variable.v_arr_9.clear();

            JSONArray jsonArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("ONLINE TEST DETAILS");
            JSONObject c = jsonArray.getJSONObject(0);
            boolean ok = c.getString("MSG").equalsIgnoreCase("true");

            if (ok) {
                SimpleDateFormat day = new SimpleDateFormat("dd/MM/yy");
                SimpleDateFormat time = new SimpleDateFormat("dd/MM/yy hh:mm a");
                for (int m = 0; m < jsonArray.length(); m++) {
                    c = jsonArray.getJSONObject(m);
                    Date start = new Date(c.getString("STDT"));
                    Date end = new Date(c.getString("ENDT"));

                    // Parallel per-group lists, indexed by group position in the adapter.
                    Global_Variable.v_arr_1.add(c.getString("EXTYP"));
                    Global_Variable.v_arr_2.add(c.getString("DUR"));
                    Global_Variable.v_arr_3.add(c.getString("EXNO"));
                    Global_Variable.v_arr_4.add(c.getString("STATUS"));
                    Global_Variable.v_arr_5.add(c.getString("ACCESS"));
                    Global_Variable.v_arr_6.add(c.getString("REG"));
                    Global_Variable.v_arr_7.add(c.getString("STDT"));
                    Global_Variable.v_arr_8.add(c.getString("ENDT"));
                    Global_Variable.v_arr_9.add(c.getString("ACCODE"));

                    // Header: test id (looked up in v_arr_3 by the adapter), status, schedule.
                    String group = c.getString("EXNO") + "¡" + c.getString("STATUS") + "¡" + day.format(start) + " - " + day.format(end);
                    // Child 0 is stored as test_name and child 1 as test_ques_no; child 4 becomes
                    // the take-test button.
                    List<String> child = new ArrayList<>();
                    child.add("Test Name ¡" + c.getString("EXNM"));
                    child.add("Questions ¡" + c.getString("NOQ"));
                    child.add("Duration ¡" + c.getString("DUR") + " min");
                    child.add("Schedule ¡" + time.format(start) + " to " + time.format(end));
                    child.add("Action ¡" + c.getString("STATUS"));

                    Global_Variable.list_1.add(group);
                    Global_Variable.listDataChild.put(group, child);
                }
            } else {
                Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                if (!c.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = c.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                }
            }

            // Set in both cases, so an empty reply also clears tests shown before.
            Global_Variable.v_text_1 = "QuizPad";
            Global_Variable.expandableListView.setAdapter(new ExpandableListAdapter());

            if (ok) {
                SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                sEditor.putString("quizpad_call", "1");
                sEditor.commit();
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("QuizPad");
            Global_Variable.v_hlp_alt_ttl = "About Quiz Pad";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
