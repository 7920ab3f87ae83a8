/*
 * Shows attendance in one of two modes, chosen from the saved module id and package name. The
 * first mode is a personal attendance history in an expandable list. The second is a class
 * register, where members are checked present and then submitted or sent a notification. onCreate
 * stores every view, preference value and intent extra in Global_Variable static fields, and
 * display_data and the click listeners read them back from there instead of taking arguments. In
 * history mode, the last saved JSON response is read from the student_attendance SQLite table and
 * shown first. display_data parses v_response_str under the key for the active mode and fills
 * parallel v_arr lists, which the handlers later walk by list position.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Attendance_Submit;
import quavadex.ayncApiFile.Async_Get_Attendance;
import quavadex.listViewAdapter.ExpandableListAdapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class K_act_Save_Attendance extends AppCompatActivity
{
    /**
     * Publishes every view to Global_Variable before anything else, because show_data,
     * display_data and the listeners reach views only through those static fields. It then chooses
     * the history or register mode with the same test that display_data and go_back repeat.
     */
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // The context and preferences are published before the theme call. The theme is set before
        // setContentView so that it is in place before the layout is inflated.
        Global_Variable.context=this;
        Global_Variable.sharedPreferences=getSharedPreferences("user_data",Context.MODE_PRIVATE);
        // When no ThemeType was ever saved, an empty string is passed.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType",""));
        setContentView(R.layout.k_act_save_attendance);

        Global_Variable.listView=(ListView)findViewById(R.id.ListView01);
        Global_Variable.btn_1=(Button)findViewById(R.id.submit_btn);
        Global_Variable.btnChkIn=(Button)findViewById(R.id.btnChkIn);
        Global_Variable.btnChkOut=(Button)findViewById(R.id.btnChkOut);
        Global_Variable.sendNotyBtn=(Button) findViewById(R.id.SendNoty_btn);
        Global_Variable.expandableListView=(ExpandableListView) findViewById(R.id.expandableListView);
        Global_Variable.linearLayout1=(LinearLayout) findViewById(R.id.linearLayout1);
        Global_Variable.scrollView=(ScrollView) findViewById(R.id.scrollView1);
        Global_Variable.view=(View)findViewById(R.id.view1);
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);

        try
        {
            // getExtras returns null when the intent carries no extras. The getString calls then
            // throw, the catch below swallows it, and the v_ fields keep whatever values they
            // already held.
            Bundle bundle=getIntent().getExtras();
            Global_Variable.v_date = bundle.getString("date");
            Global_Variable.v_topic_nm = bundle.getString("topics_nm");
            Global_Variable.v_topic_id = bundle.getString("topics_id");
            Global_Variable.v_notes = bundle.getString("notes");
            Global_Variable.v_prd_id = bundle.getString("period");
            Global_Variable.v_batch = bundle.getString("batch");
            Global_Variable.v_course = bundle.getString("course");
            Log.d("Result",Global_Variable.v_batch+"  "+Global_Variable.v_prd_id+"  "+Global_Variable.v_topic_id);
        }
        catch (Exception ex){ex.printStackTrace();}
        Global_Variable.sharedPreferences=getSharedPreferences("user_data",Context.MODE_PRIVATE);
        // Missing keys give "" or 0. With an empty mod id, neither mode test matches, so the
        // register branch is taken.
        Global_Variable.v_mod_id=Global_Variable.sharedPreferences.getString("modid","");
        Global_Variable.v_st_name=Global_Variable.sharedPreferences.getString("username","");
        Global_Variable.v_cid=Global_Variable.sharedPreferences.getInt("cid",0);
        Global_Variable.v_mid=Global_Variable.sharedPreferences.getString("mid","");
        // Only the exact value "0" starts an automatic fetch below. An absent key ("") and "1",
        // which display_data writes after a successful load, both leave the screen showing the
        // cached row only.
        Global_Variable.v_call_api=Global_Variable.sharedPreferences.getString("student_attendance_call","");
        Global_Variable.context=this;
        // This is the default request tag. Submit, notify and display_data later overwrite it with
        // "Save_Attendance", "Notification_List" or "frm_attendance", so its value reflects the
        // last action taken.
        Global_Variable.v_text_1="Get_Student_List";
        Global_Variable.actionBar=getSupportActionBar();

        //Change view by mod ID
        if(Global_Variable.v_mod_id.equalsIgnoreCase("2")||Global_Variable.v_mod_id.equalsIgnoreCase("1")||(Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement") && Global_Variable.v_mod_id.equalsIgnoreCase("3")))
        {
            //Set ads view layout
            Global_Variable.linearLayout=(LinearLayout) findViewById(R.id.education_layout);
            // The ad views are looked up only in this mode; the register mode never touches them.
            Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
            Global_Variable.ads_scroll_linearLayout=(LinearLayout) findViewById(R.id.ads_linear_layout);
            Global_Variable.google_mAdView=(AdView) findViewById(R.id.adView);
            // Two specific package names get a "Lecture/Attendance" title, and every other package
            // gets "My Attendance".
            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))
            {
                Global_Variable.constant_data_file.set_ActionBar("Lecture/Attendance: "+Global_Variable.v_st_name);
            }
            else
            {
                Global_Variable.constant_data_file.set_ActionBar("My Attendance: "+Global_Variable.v_st_name);
            }
            //Show checkIn and checkOut button
            if(Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement"))
            {
                Global_Variable.btnChkIn.setVisibility(View.VISIBLE);
                Global_Variable.btnChkOut.setVisibility(View.VISIBLE);
            }
            else
            {
                // Besides being hidden, the check-in and check-out buttons are shrunk to a width
                // of 1.
                Global_Variable.btnChkIn.setWidth(1);
                Global_Variable.btnChkOut.setWidth(1);
                Global_Variable.btnChkIn.setVisibility(View.GONE);
                Global_Variable.btnChkOut.setVisibility(View.GONE);
            }
            // The register controls are hidden here. Their click listeners are still attached
            // further down, but they cannot be reached while the buttons are gone.
            Global_Variable.btn_1.setVisibility(View.GONE);
            Global_Variable.sendNotyBtn.setVisibility(View.GONE);
            Global_Variable.view.setVisibility(View.VISIBLE);
            Global_Variable.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            // Places the group indicator between 100 and 10 pixels in from the list's right edge.
            // The list is not laid out yet, so the screen width it fills is used.
            Global_Variable.expandableListView.setIndicatorBounds(getResources().getDisplayMetrics().widthPixels-(5+95), getResources().getDisplayMetrics().widthPixels-10);

            //Create db
            try
            {
                // The table holds raw response JSON in a single text column. CREATE TABLE IF NOT
                // EXISTS keeps the query in show_data from failing on first launch.
                Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
                Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS student_attendance(responseData varchar);");
            }
            catch (Exception ex){ex.printStackTrace();}

            // Cached data is drawn before any network request, so the screen has content even
            // offline.
            show_data();
            if(Global_Variable.v_call_api.equalsIgnoreCase("0"))
            {
                get_attendance_api_call();
            }
            // This value is set immediately before the ad fetch.
            Global_Variable.v_from_screen="53";
            Ads_Class ads_class=new Ads_Class();
            ads_class.fetch_data();
        }
        else
        {
            //Class Register Module
            if(Global_Variable.btnNm.equalsIgnoreCase("IndNoty"))
            {
                // When btnNm is "IndNoty", the notify button replaces the submit button, and the
                // screen collects recipients instead of attendance.
                Global_Variable.btn_1.setVisibility(View.GONE);
                Global_Variable.sendNotyBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                Global_Variable.sendNotyBtn.setVisibility(View.GONE);
                Global_Variable.btn_1.setVisibility(View.VISIBLE);
            }
            // Multiple choice mode is what lets getCheckedItemCount and isItemChecked report the
            // checkbox rows that both button handlers read.
            Global_Variable.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            Global_Variable.constant_data_file.set_ActionBar("Class Register: "+Global_Variable.v_st_name);

            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
            {
                // v_text_1 is still "Get_Student_List" here, and the progress dialog is prepared
                // before the request object is constructed.
                Global_Variable.progressDialog=new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                Async_Attendance_Submit async_attendance_submit=new Async_Attendance_Submit();
            }
            else
            {
                // When offline, the register mode shows only the no-network message and loads no
                // list.
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        }

        // The refresh colours and listener are set in both modes, although the layout is made
        // visible only in history mode.
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        // When offline, get_attendance_api_call redraws from the current response
                        // and stops the spinner, so a pull never leaves it spinning.
                        get_attendance_api_call();
                    }
                }
        );
        //Submit Attendance Button
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // v_arr_5 held TIME values from display_data. It is cleared here so that it can
                // carry one submission row per member.
                Global_Variable.v_arr_5.clear();
                // The handler proceeds when a row is checked now, or when at least one member was
                // loaded as PRESENT. For example, if a register loaded with one PRESENT member is
                // then fully unchecked, it is still submitted.
                if (Global_Variable.listView.getCheckedItemCount() > 0 || is_selected )
                {
                    // Position i refers to the same member in v_arr_1, v_arr_4 and the list rows,
                    // because display_data fills all three in one loop in response order.
                    for(int i=0;i<Global_Variable.v_arr_1.size();i++)
                    {
                        if(Global_Variable.listView.isItemChecked(i))
                        {
                            // Each row is "MID|old|new": old is P when the loaded STATUS is
                            // PRESENT (in any case) and A otherwise, and new is P when the row is
                            // checked now. For example, member 17, loaded PRESENT but unchecked,
                            // gives "17|P|A".
                            if(Global_Variable.v_arr_4.get(i).equalsIgnoreCase("PRESENT"))
                            {
                                Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i)+"|P|P");
                            }
                            else
                            {
                                Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i)+"|A|P");
                            }
                        }
                        else
                        {
                            if(Global_Variable.v_arr_4.get(i).equalsIgnoreCase("PRESENT"))
                            {
                                Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i)+"|P|A");
                            }
                            else
                            {
                                Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i)+"|A|A");
                            }
                        }
                    }
                    if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
                    {
                        // The request tag and a fresh progress dialog are set before the request
                        // object is constructed. The dialog is bound to this activity rather than
                        // to the global context.
                        Global_Variable.v_text_1="Save_Attendance";
                        Global_Variable.progressDialog=new ProgressDialog(K_act_Save_Attendance.this);
                        Global_Variable.progressDialog.setMessage("Please Wait...");
                        Async_Attendance_Submit async_attendance_submit=new Async_Attendance_Submit();
                    }
                    else
                    {
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
                else
                {
                    // Shown when nothing is checked and no member was loaded PRESENT.
                    Toast.makeText(K_act_Save_Attendance.this, "Please select checkBox first!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Keeps at most one group open. lastExpandedPosition is -1 until the first expansion. For
        // example, with group 2 open, expanding group 5 collapses 2 and records 5.
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition)
            {
                if (Global_Variable.lastExpandedPosition != -1&& groupPosition != Global_Variable.lastExpandedPosition)
                {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });

        //Send Individual Notification
        Global_Variable.sendNotyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In notify mode, v_arr_5 receives only the MIDs of the checked rows, with no
                // status suffix.
                Global_Variable.v_arr_5.clear();
                if (Global_Variable.listView.getCheckedItemCount() > 0||is_selected)
                {
                    for(int i=0;i<Global_Variable.v_arr_1.size();i++)
                    {
                        if(Global_Variable.listView.isItemChecked(i))
                        {
                            Global_Variable.v_arr_5.add(Global_Variable.v_arr_1.get(i));
                        }
                    }
                    // The notification type is set before the dialog opens, and the dialog's
                    // submit button reads it together with the remark.
                    Global_Variable.notificationType="SELF";
                    open_submit_dialog();
                }
                else
                {
                    Toast.makeText(K_act_Save_Attendance.this, "Please select checkBox first!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // setOnGroupExpandListener keeps a single listener, so this registration takes the place
        // of the identical one above.
        Global_Variable.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition)
            {
                if (Global_Variable.lastExpandedPosition != -1&& groupPosition != Global_Variable.lastExpandedPosition)
                {
                    Global_Variable.expandableListView.collapseGroup(Global_Variable.lastExpandedPosition);
                }
                Global_Variable.lastExpandedPosition = groupPosition;
            }
        });
    }

    /**
     * Set in display_data, which runs on another instance, to whether at least one loaded student
     * is PRESENT.
     */
    static boolean is_selected;

    /**
     * Builds a titleless dialog that asks for the notification remark. It stays open until a
     * non-empty remark is entered while the network is available.
     */
    void open_submit_dialog()
    {
        try
        {
            final Dialog dialog = new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.a_act_notificaion_submit_dialog);
            final Button noty_submit_btn = (Button) dialog.findViewById(R.id.noty_submit_btn);
            final EditText noty_edittext=(EditText) dialog.findViewById(R.id.noty_edittext);
            // Tapping the field clears the "cannot be empty" error set by the submit button.
            noty_edittext.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    noty_edittext.setError(null);
                }
            });

            noty_submit_btn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The remark is stored globally even when empty. An empty remark only marks
                    // the field and leaves the dialog open.
                    Global_Variable.notificationRemark=noty_edittext.getText().toString();
                    if(Global_Variable.notificationRemark.length()>0)
                    {
                        if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
                        {
                            Global_Variable.v_text_1="Notification_List";
                            Global_Variable.progressDialog=new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please Wait...");
                            Async_Attendance_Submit async_attendance_submit=new Async_Attendance_Submit();
                            // The dialog is dismissed only after the request is prepared. When
                            // offline it stays open, so the user can retry without retyping.
                            dialog.dismiss();
                        }
                        else
                        {
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                    }
                    else
                    {
                        noty_edittext.setError("Field cannot be empty");
                    }
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            // Failures while building the dialog are reported under this class's simple name and
            // then printed.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //Get Student Attendance API
    public void get_attendance_api_call()
    {
        try
        {
            // When online, this prepares a progress dialog and constructs the fetch object. When
            // offline, it redraws from whatever v_response_str already holds and stops the swipe
            // spinner.
            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
            {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                Async_Get_Attendance async_get_attendance = new Async_Get_Attendance();
            }
            else
            {
                display_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //Show data from DB
    void show_data()
    {
        try
        {
            // Reads every row of the cache table created in onCreate. If the table is missing, the
            // exception is reported by the catch below.
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from student_attendance", null);
            if(resultSet.getCount()>0)
            {
                // Each row overwrites v_response_str, so with several rows only the last one in
                // cursor order is displayed.
                while(resultSet.moveToNext())
                {
                    Global_Variable.v_response_str=resultSet.getString(resultSet.getColumnIndex("responseData"));
                }
                // Runs only when at least one row exists. An empty table leaves v_response_str as
                // it was and draws nothing.
                display_data();
            }
            resultSet.close();
        }
        catch (Exception ex)
        {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),ex);
            ex.printStackTrace();
        }
    }

    // Show data in view
    public void display_data()
    {
        try
        {
            // A null response is treated as having no data, and the no-network message is shown
            // instead.
            if (Global_Variable.v_response_str != null)
            {
                // This is the same mode test as in onCreate, so the JSON key parsed here matches
                // the views that were made visible.
                if((Global_Variable.v_mod_id.equalsIgnoreCase("2") || Global_Variable.v_mod_id.equalsIgnoreCase("1")) || (Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement") && Global_Variable.v_mod_id.equalsIgnoreCase("3")))
                {
                    // Expects an object whose "MYATTENDANCE" array has its status in the first
                    // element. An empty array makes getJSONObject(0) throw, and the catch reports
                    // it.
                    JSONArray jsonArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("MYATTENDANCE");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // The header list and child map are rebuilt fresh on each call before the loop
                    // fills them.
                    Global_Variable.list_1 = new ArrayList<String>();
                    Global_Variable.listDataChild = new HashMap<String, List<String>>();
                    if (jsonObject.getString("MSG").equalsIgnoreCase("true"))
                    {
                        for(int i=0; i<jsonArray.length(); i++)
                        {
                            jsonObject = jsonArray.getJSONObject(i);
                            Global_Variable.v_arr_1.add(jsonObject.getString("ATTDT"));
                            Global_Variable.v_arr_2.add(jsonObject.getString("STATUS"));
                            // The header joins ATTDT and STATUS with a fixed marker string and
                            // doubles as the map key. Two entries with the same date and status
                            // share a key, so the later child list replaces the earlier one.
                            Global_Variable.list_1.add(jsonObject.getString("ATTDT")+"¡  ¡"+jsonObject.getString("STATUS"));
                            // Adding child data
                            List<String> child_item = new ArrayList<String>();
                            // FACNM, TOPICNM and NOTES each become a child only when non-empty and
                            // not the text "null", which org.json returns for JSON null. For
                            // example, "X", "" and "null" yield one child.
                            if(jsonObject.getString("FACNM").length()>0 && !jsonObject.getString("FACNM").equalsIgnoreCase("null"))
                            {
                                child_item.add("¡"+jsonObject.getString("FACNM"));
                            }
                            if(jsonObject.getString("TOPICNM").length()>0 && !jsonObject.getString("TOPICNM").equalsIgnoreCase("null"))
                            {
                                child_item.add("¡"+jsonObject.getString("TOPICNM"));
                            }
                            if(jsonObject.getString("NOTES").length()>0 && !jsonObject.getString("NOTES").equalsIgnoreCase("null"))
                            {
                                child_item.add("¡"+jsonObject.getString("NOTES"));
                            }
                            // list_1.get(i) is the header added in this same iteration, so every
                            // header has a child list, possibly an empty one.
                            Global_Variable.listDataChild.put(Global_Variable.list_1.get(i), child_item); // Header, Child data
                        }
                        // The tag is set immediately before the adapter is created.
                        Global_Variable.v_text_1="frm_attendance";
                        Global_Variable.expandableListView.setAdapter(new ExpandableListAdapter());

                        // The summary layout is revealed only when at least one entry is loaded.
                        if(Global_Variable.v_arr_1.size()>0)
                        {
                            Global_Variable.linearLayout1.setVisibility(View.VISIBLE);
                        }
                        // The background colour follows the saved theme: one colour resource for
                        // "White" and another for any other value.
                        if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White"))
                        {
                            Global_Variable.linearLayout1.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.AAA)));
                        }
                        else
                        {
                            Global_Variable.linearLayout1.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.c555)));
                        }
                        SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                        // commit writes the flag synchronously. Later visits then skip the
                        // automatic fetch and rely on the cache or on swipe-refresh.
                        sEditor.putString("student_attendance_call", "1");
                        sEditor.commit();
                    }
                    else
                    {
                        // On failure the server's MSG text is toasted. A LOGERR other than "true"
                        // is stored and reported with a null exception.
                        Toast.makeText(Global_Variable.context, jsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
                        // check log error exist or not
                        if (!jsonObject.getString("LOGERR").equalsIgnoreCase("true"))
                        {
                            Global_Variable.v_log_err = jsonObject.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                        }
                    }
                }
                else
                {
                    // The register branch resets all five lists and is_selected, so a reload
                    // replaces the member rows instead of appending to them.
                    Global_Variable.v_arr_1.clear();
                    Global_Variable.v_arr_2.clear();
                    Global_Variable.v_arr_3.clear();
                    Global_Variable.v_arr_4.clear();
                    Global_Variable.v_arr_5.clear();
                    is_selected = false;
                    // The register response uses the "ATTENDANCE DETAILS" key, with the status
                    // again taken from the first element.
                    JSONArray jsonArray = new JSONObject(Global_Variable.v_response_str).getJSONArray("ATTENDANCE DETAILS");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("MSG").equalsIgnoreCase("true"))
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            jsonObject = jsonArray.getJSONObject(i);
                            Global_Variable.v_arr_1.add(jsonObject.getString("MID"));
                            Global_Variable.v_arr_2.add(jsonObject.getString("MNAME"));
                            Global_Variable.v_arr_3.add(jsonObject.getString("FACULTY"));
                            Global_Variable.v_arr_4.add(jsonObject.getString("STATUS"));
                            // TIME goes into v_arr_5, which the submit and notify handlers clear
                            // before reusing it.
                            Global_Variable.v_arr_5.add(jsonObject.getString("TIME"));
                        }

                        // The rows show the v_arr_2 names, so row i is the member whose MID is
                        // v_arr_1[i].
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Global_Variable.context,android.R.layout.simple_list_item_multiple_choice, Global_Variable.v_arr_2);
                        Global_Variable.listView.setAdapter(arrayAdapter);
                        // Rows whose STATUS equals PRESENT, ignoring case, are pre-checked and set
                        // is_selected. For example, statuses [PRESENT, ABSENT, present] check rows
                        // 0 and 2.
                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            if(Global_Variable.v_arr_4.get(i).equalsIgnoreCase("PRESENT"))
                            {
                                is_selected=true;
                                Global_Variable.listView.setItemChecked(i,true);
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(Global_Variable.context, jsonObject.getString("MSG"), Toast.LENGTH_LONG).show();
                        // check log error exist or not
                        if (!jsonObject.getString("LOGERR").equalsIgnoreCase("true"))
                        {
                            Global_Variable.v_log_err = jsonObject.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                        }
                    }
                }
            }
            else
            {
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        }
        catch (Exception ex)
        {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),ex);
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the help icon on top of whatever the superclass contributes.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId()==android.R.id.home)
        {
            // The action bar's home button delegates straight to the shared go_back helper,
            // without the mode test that the local go_back applies.
            Global_Variable.constant_data_file.go_back();
        }
        else if (item.getItemId()==R.id.help)
        {
            // The help message and title are set globally before open_help_dialog is called; two
            // package names get a different title.
            Global_Variable.v_hlp_alt_msg=new TextMatter().getMessage("Attendance");
            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))
            {
                Global_Variable.v_hlp_alt_ttl="About Classroom";
            }
            else
            {
                Global_Variable.v_hlp_alt_ttl="About Attendance";
            }
            Global_Variable.constant_data_file.open_help_dialog();
        }
        // The superclass is called for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
       // The superclass finishes this activity first. go_back then navigates according to the
       // mode.
       super.onBackPressed();
       go_back();
    }

    void go_back()
    {
        // History mode returns through the shared helper. Register mode explicitly starts
        // K_act_Attendance.
        if(Global_Variable.v_mod_id.equalsIgnoreCase("2") || Global_Variable.v_mod_id.equalsIgnoreCase("1") || (Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement") && Global_Variable.v_mod_id.equalsIgnoreCase("3")))
        {
            Global_Variable.constant_data_file.go_back();
        }
        else
        {
            Intent intent=new Intent(K_act_Save_Attendance.this,K_act_Attendance.class);
            startActivity(intent);
        }
    }
}
