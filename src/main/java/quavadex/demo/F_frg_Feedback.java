/*
 * Lists feedback forms as buttons built at run time, caching the server response in a local SQLite
 * table and sharing state through static Global_Variable fields. onCreate loads preferences, binds
 * the views and the swipe-to-refresh layout, and opens the database. It then draws whatever is
 * cached through show_data and calls the API when the feedback_call preference is 0; pulling down
 * to refresh also calls it. show_data copies the last stored responseData row into v_response_str
 * and passes it to display_data, which parses the FEEDBACK LIST array, rebuilds the buttons and
 * sets feedback_call to 1. Tapping a button saves its feedback id and, for user type 0 with a
 * network, opens F_act_feedback with the button's label.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Feedback_List;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class F_frg_Feedback extends AppCompatActivity
{
    LinearLayout ads_scroll_linearLayout;
    RelativeLayout ads_layout;
    Ads_Class ads_fetch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // The shared context must be this activity before the dialogs, toasts, database and
        // buttons below are created from it.
        Global_Variable.context = this;

        Global_Variable.sharedPreferences=getSharedPreferences("user_data",Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.f_frag_feedback);


        Global_Variable.linearLayout=(LinearLayout)findViewById(R.id.feedback_layout);

        Global_Variable.ads_layout=(RelativeLayout) findViewById(R.id.ads_relative_layout);

        Global_Variable.ads_scroll_linearLayout=(LinearLayout)findViewById(R.id.ads_linear_layout);

        Global_Variable.google_mAdView=(AdView)findViewById(R.id.adView);
        Global_Variable.main_ads_layout=(LinearLayout)findViewById(R.id.ads_layout);


        Global_Variable.v_text_1="FeedBack_List";

        Global_Variable.actionBar=getSupportActionBar();

        // Two specific package names get a different action bar title, and every other package
        // gets the default title.
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))

        {
            Global_Variable.constant_data_file.set_ActionBar("Review & Ideas");
        }
        else {
            Global_Variable.constant_data_file.set_ActionBar("Feedback & Survey");
        }

        Global_Variable.sharedPreferences=getSharedPreferences("user_data",Context.MODE_PRIVATE);

        Global_Variable.v_mob_no=Global_Variable.sharedPreferences.getString("mob","");

        Global_Variable.v_cid=Global_Variable.sharedPreferences.getInt("cid", 0);

        // Only a stored value of 0 triggers the automatic API call further down; display_data
        // writes 1 after a successful parse.
        Global_Variable.v_call_api=Global_Variable.sharedPreferences.getString("feedback_call","");

        // The feedback table has one text column, responseData, which show_data reads; IF NOT
        // EXISTS lets this statement run on every start without error.
        Global_Variable.sqLiteDatabase= Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS feedback(responseData varchar);");
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);

        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);



        // Every pull-to-refresh goes through call_api, so the refresh takes the same online and
        // offline paths as the automatic call.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()

            {

                call_api();



            }
        });

        // Cached data is drawn before any network call, so the screen shows the last stored
        // response at once, or stays empty if the table has no rows.
        show_data();

        if(Global_Variable.v_call_api.equalsIgnoreCase("0"))
        {
            call_api();
        }

        Global_Variable.v_from_screen="48";

        new Ads_Class().fetch_data();
    }



    /**
     * When online, this creates the progress dialog and starts the list request. When offline, it
     * redraws from the cache, stops the refresh spinner and shows the no-refresh toast. Exceptions
     * are reported and not rethrown.
     */
    void call_api()
    {
        try
        {


            if(Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context))
            {
                Global_Variable.progressDialog=new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");

                new Async_Feedback_List();
            }
            else
            {
                show_data();


                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        }
        catch (Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            e.printStackTrace();
        }
    }

    // --------------->xxxxxxxxxxxxxxxxx| Display Data from local database and call Display_data method to display data after parsing |xxxxxxxxxxxxxxxxx<---------------

    public void show_data()
    {
        try
        {
            // If several rows exist, the loop leaves v_response_str holding the last row read, and
            // display_data runs once after the loop. An empty table leaves v_response_str
            // unchanged and draws nothing.
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from feedback", null);
            if(resultSet.getCount()>0)
            {
                while (resultSet.moveToNext())
                {

                    int columnIndex = resultSet.getColumnIndex("responseData");
                    Global_Variable.v_response_str = resultSet.getString(columnIndex);

                }
                display_data();
            }
            // display_data catches its own exceptions, so the cursor is closed after it returns on
            // both the empty and the non-empty path.
            resultSet.close();
        }
        catch (Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            e.printStackTrace();
        }

    }

    // --------------->xxxxxxxxxxxxxxxxx|Parse data and Display it |xxxxxxxxxxxxxxxxx<---------------


    public void display_data()
    {
        try
        {


            // A missing FEEDBACK LIST key, an empty array or bad JSON throws a JSONException,
            // which is handled in the catch block below.
            JSONObject jsonObject=new JSONObject(Global_Variable.v_response_str);
            JSONArray jsonArray=jsonObject.getJSONArray("FEEDBACK LIST");

            // Old buttons are removed before the MSG check, so a refresh never duplicates them,
            // and a response that is not true leaves the layout empty.
            Global_Variable.linearLayout.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same params object is given to every button created in the loop.
            params.setMargins(25, 10, 25, 10);



            // Clearing the list keeps index m of v_arr_feedback_id matched to the button built in
            // the same pass, whose tag is m.
            Global_Variable.v_arr_feedback_id.clear();

            JSONObject c=jsonArray.getJSONObject(0);


            if(c.getString("MSG").equalsIgnoreCase("true"))
            {

                for(int m = 0; m < jsonArray.length(); m++)
                {

                    c=jsonArray.getJSONObject(m);


                    Global_Variable.v_arr_feedback_id.add(c.getString("FDBCKID"));





                        Button button = new Button(Global_Variable.context);
                        button.setText(c.getString("GRPNM"));
                        // The tag holds the loop index, and button_clicked parses it back to look
                        // up the feedback id; for example, the third button has tag 2 and reads
                        // v_arr_feedback_id.get(2).
                        button.setTag(m);
                        button.setTextColor(Color.WHITE);
                        button.setPadding(10,30,10,30);
                        button.setBackgroundResource(R.drawable.button_selector);
                        if (m == 1)
                        {
                            params.setMargins(25, 20, 25, 10);
                        }


                        button.setLayoutParams(params);
                    button.setOnClickListener(button_clicked(button));
                        Global_Variable.linearLayout.addView(button);



                }

                // This write happens only after the whole list has been built, so later runs of
                // onCreate skip the automatic API call.
                SharedPreferences.Editor sEditor= Global_Variable.sharedPreferences.edit();
                sEditor.putString("feedback_call", "1");
                sEditor.commit();
            }

            else
            {
                Toast.makeText(Global_Variable.context,c.getString("MSG"), Toast.LENGTH_LONG).show();

                // Any LOGERR value other than true is copied to v_log_err, and an error report is
                // sent with a null exception.
                if(!c.getString("LOGERR").equalsIgnoreCase("true"))
                {
                    Global_Variable.v_log_err=c.getString("LOGERR");

                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);

                }

            }


        }
        catch (Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            // The refresh spinner is stopped so that a failed parse does not leave it running.
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);


            e.printStackTrace();
        }

    }

    // Handle on button click event
    View.OnClickListener button_clicked(final Button button)
    {

        return new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                // Only user type 0 can open a form; every other type sees v_type_msg as a toast.
                if(Global_Variable.v_user_typ==0)
                {


                    String tag=button.getTag().toString();

                    int tag_id=Integer.parseInt(tag);

                    SharedPreferences.Editor sEditor= Global_Variable.sharedPreferences.edit();
                    // The id is saved before the network check, so it is stored even when no
                    // network is available and nothing opens; F_act_feedback reads it from the
                    // same preference key.
                    sEditor.putString("feedback_id", Global_Variable.v_arr_feedback_id.get(tag_id));
                    sEditor.commit();

                    if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {


                        try
                        {
                            Intent intent = new Intent(Global_Variable.context, F_act_feedback.class);

                            Bundle bundle = new Bundle();
                            // Concatenating the label with an empty string turns it into a String,
                            // and F_act_feedback uses that String as its title.
                            bundle.putString("button_text", "" + button.getText());
                            intent.putExtras(bundle);
                            Global_Variable.context.startActivity(intent);

                        }
                        catch (Exception e)
                        {
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);

                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
                else
                {
                    Toast.makeText(Global_Variable.context,Global_Variable.v_type_msg,Toast.LENGTH_LONG).show();
                }

            }

        };
    }




    // --------------->xxxxxxxxxxxxxxxxxxxxxxxxxxx|Create Options menu in action Bar |xxxxxxxxxxxxxxxxxxxxxxxxxxx<---------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);


    }
    // --------------->xxxxxxxxxxxxxxxxxxxxxxxxxxx|Handle on options menu click event |xxxxxxxxxxxxxxxxxxxxxxxxxxx<---------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both branches below still fall through to the superclass call at the end of the method.
        if (item.getItemId() == android.R.id.home)
        {
            Global_Variable.constant_data_file.go_back();

        }

        else if (item.getItemId() == R.id.help)
        {
            // F_act_feedback overwrites the shared context in its onCreate, and returning to this
            // screen does not run this onCreate again, so the context is reset here before the
            // help dialog opens.
            Global_Variable.context = this;

            Global_Variable.v_hlp_alt_msg=new TextMatter().getMessage("Feedback");

            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))

            {
                Global_Variable.v_hlp_alt_ttl = "About Review";
            }
            else {
                Global_Variable.v_hlp_alt_ttl = "About Feedback";
            }

            Global_Variable.constant_data_file.open_help_dialog();

        }

        return super.onOptionsItemSelected(item);

    }

    //   method call if phone back btn press
    @Override
    public void onBackPressed() {
        // The superclass back handling runs first, and the shared go_back helper runs after it.
        super.onBackPressed();

        Global_Variable.constant_data_file.go_back();

    }
}
