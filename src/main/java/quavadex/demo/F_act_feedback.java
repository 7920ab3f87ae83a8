/*
 * Lists the questions of one feedback form in a sticky-header list, keeping all of its state in
 * static Global_Variable fields instead of instance fields. onCreate loads preferences, binds the
 * views, reads the saved feedback id along with the cid and mid values, and starts
 * Async_Feedback_List when a network is available. display_data parses the JSON held in
 * Global_Variable.v_response_str. The MSG of the first array entry then decides whether the screen
 * closes, a toast appears, or index-aligned question lists and per-question option maps are filled
 * before Feedback_StickyListView is attached. onCreate has to run before display_data, because
 * display_data relies on the context, list view and preferences that onCreate stores.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Feedback_List;
import quavadex.listViewAdapter.Feedback_StickyListView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class F_act_feedback extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // The network check, progress dialog and alert dialog below all receive
        // Global_Variable.context, so it must point at this activity before any of them run.
        Global_Variable.context = this;

        Global_Variable.sharedPreferences=getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // An empty string is passed when no ThemeType preference has been saved.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.f_feedback_layout);

        Global_Variable.stickyListView = (StickyListHeadersListView) findViewById(R.id.sticky_listView);
        Global_Variable.btn_1 = (Button) findViewById(R.id.submit_btn);

        // The list screen's button handler writes feedback_id to preferences just before it
        // launches this activity, so the value belongs to the form that was tapped.
        Global_Variable.v_feedback_id=Global_Variable.sharedPreferences.getString("feedback_id","");




        Global_Variable.v_cid=Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid=Global_Variable.sharedPreferences.getString("mid", "");

        Global_Variable.v_text_1="FeedBack_Data";

        Global_Variable.actionBar=getSupportActionBar();

        // The list screen puts the tapped button's label under button_text, and that label becomes
        // this screen's action bar title.
        String v_button_text=getIntent().getExtras().getString("button_text");
        Global_Variable.constant_data_file.set_ActionBar(v_button_text);

        if(Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context))
        {
            // The dialog is created and given its message but is not shown here; it is only stored
            // in Global_Variable for the request started next.
            Global_Variable.progressDialog=new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please Wait...");

            new Async_Feedback_List();
        }
        else
        {
            Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
        }
    }

    public void display_data()
    {
        try
        {

            // The JSON must be an object whose FEEDBACK QUESTION array has at least one entry; bad
            // JSON, a missing key or an empty array throws a JSONException, which the catch block
            // handles.
            JSONObject jsonObject=new JSONObject(Global_Variable.v_response_str);

            JSONArray jsonArray=jsonObject.getJSONArray("FEEDBACK QUESTION");

            JSONObject c=jsonArray.getJSONObject(0);

            // Only the first entry's MSG picks the branch, compared without regard to case:
            // already submitted closes the screen after OK, not found shows the no-record toast,
            // true builds the list, and any other text is shown as a toast.
            if(c.getString("MSG").equalsIgnoreCase("Feedback Already submitted!"))
            {
                AlertDialog alertDialog=new AlertDialog.Builder(Global_Variable.context)
                        .setTitle("Submitted")
                        .setMessage(c.getString("MSG"))
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            // Global_Variable.context was set to this activity in onCreate, so the
                            // cast finishes this screen once the user presses OK.
                            public void onClick(DialogInterface dialog, int which) {

                                ((AppCompatActivity)Global_Variable.context).finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }

            // check for message
            else  if(c.getString("MSG").equalsIgnoreCase("Feedback Questions Not Found!"))
            {
                Global_Variable.constant_data_file.no_record_toast(F_act_feedback.this);
            }

            else if(c.getString("MSG").equalsIgnoreCase("true"))
            {
                // The lists are recreated on every successful parse, so a reload replaces the old
                // data instead of appending to it. Entry m of v_arr_1 to v_arr_4 holds the QNO,
                // QID, QUESTION and GRPNM of question m.
                Global_Variable.v_arr_1=new ArrayList<String>();

                Global_Variable.v_arr_2=new ArrayList<String>();

                Global_Variable.v_arr_3=new ArrayList<String>();

                Global_Variable.v_arr_4=new ArrayList<String>();

                Global_Variable.option_name_list=new HashMap<>();
                Global_Variable.option_id_list=new HashMap<>();

                for(int m = 0; m < jsonArray.length(); m++)
                {

                    c=jsonArray.getJSONObject(m);

                    Global_Variable.v_arr_1.add(c.getString("QNO"));

                    Global_Variable.v_arr_2.add(c.getString("QID"));

                    Global_Variable.v_arr_3.add(c.getString("QUESTION"));

                    Global_Variable.v_arr_4.add(c.getString("GRPNM"));




                    // Each question gets new option lists because the maps store the list objects
                    // themselves; for example, question 0 with two options ends up with a
                    // two-element name list and id list under key 0.
                    Global_Variable.v_arr_5=new ArrayList<String>();
                    Global_Variable.v_arr_6=new ArrayList<String>();

                    JSONArray jsonArray_1=c.getJSONArray("OPT");
                    JSONObject c_1;

                    // An empty OPT array still stores empty lists, so both maps hold a key for
                    // every question index from 0 to the array length minus one.
                    if(jsonArray_1.length()>0)
                    {
                        for(int i=0;i<jsonArray_1.length();i++)
                        {
                            c_1=jsonArray_1.getJSONObject(i);

                            Global_Variable.v_arr_5.add(c_1.getString("OPNM"));

                            Global_Variable.v_arr_6.add(c_1.getString("OPID"));

                        }
                    }

                    Global_Variable.option_name_list.put(m,Global_Variable.v_arr_5);
                    Global_Variable.option_id_list.put(m,Global_Variable.v_arr_6);


                }



                // The adapter is created only after every question and its options have been
                // stored in the shared fields.
                Global_Variable.listViewAdapter = new Feedback_StickyListView();
                Global_Variable.stickyListView.setAdapter(Global_Variable.listViewAdapter);




            }
            else
            {
                Toast.makeText(Global_Variable.context,c.getString("MSG"), Toast.LENGTH_LONG).show();

                // Any LOGERR value other than true is copied to v_log_err, and an error report is
                // sent with a null exception.
                if(!c.getString("LOGERR").equalsIgnoreCase("true"))
                {
                    Global_Variable.v_log_err=c.getString("LOGERR");

                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),null);

                }

            }
        }
        catch (Exception e)
        {
            // A parse failure both sends an error report with the exception and shows the
            // no-network message.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            Global_Variable.constant_data_file.no_network(Global_Variable.context);

            e.printStackTrace();
        }

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home (up) button finishes this screen; any other item returns the superclass result.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the feedback list screen through Global_Variable.context and then finishes this one,
     * so the shared context must still be a live activity when this runs.
     */
    void go_back()
    {
        try
        {
            Intent intent=new Intent(F_act_feedback.this,F_frg_Feedback.class);
            Global_Variable.context.startActivity(intent);
            finish();
        }
        catch (Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);

            e.printStackTrace();
        }
    }
}
