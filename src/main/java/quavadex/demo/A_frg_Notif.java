/*
 * Shows notifications as rows of a table, built from a JSON response cached in the notification
 * table of a local SQLite database. onCreate puts the context, preferences, views and database
 * into static fields of Global_Variable, and every other method here reads them from there, so
 * onCreate must run first. show_data loads the cached string into Global_Variable.v_response_str,
 * and display_data rebuilds the rows from it. call_api is started by pull-to-refresh or by a
 * stored flag; it hands off to Async_Notification when online and redraws the cache when offline.
 * Rows whose type is ISSUE open a dialog that submits a resolution text, and ads are set up
 * through Ads_Class at the end of onCreate.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_IssueResolution_Submit;
import quavadex.ayncApiFile.Async_Notification;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/*
Purpose
1. Shows the Notifications which are Group based or Individual based
2. Pull down to Refresh
*/

public class A_frg_Notif extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //To set the Context
        Global_Variable.context = this;

        // The stored ThemeType, which is empty if never saved, goes to the shared theme helper
        // before setContentView, so it runs ahead of layout inflation.
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.a_frag_notification);
        //Initializing all the elements
        Global_Variable.tbl_layout = (TableLayout) findViewById(R.id.individual_table);
        // These views go into shared fields because Ads_Class reads them through Global_Variable
        // instead of taking them as arguments.
        Global_Variable.ads_layout = (RelativeLayout) this.findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) this.findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) this.findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) this.findViewById(R.id.ads_layout);
        // appNM is compared with each row's C3 value in display_data to pick the gray colour.
        Global_Variable.v_appName = Global_Variable.sharedPreferences.getString("appNM", "");

        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);

        //Get Data from Shared preferences
        Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("cname", "");
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        // A notification_call of "0" asks for a fresh request. display_data writes "1" after a
        // successful render, and reset_sh_value can write either value. The empty default (never
        // saved) starts no request.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("notification_call", "");

        //SQL Lite Part
        //Creates the database if its not created or opens the database
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        // The table holds the raw response text in a single responseData column.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS notification(responseData varchar);");

        Global_Variable.context = this;
        //To display Action Bar
        Global_Variable.actionBar = getSupportActionBar();

        //Pull down to refresh Layout
        Global_Variable.constant_data_file.set_ActionBar("Notification: ");
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        // Every pull goes through call_api. When offline, call_api stops the spinner itself, and
        // display_data's catch also stops it, so the indicator is not left running after a failed
        // parse.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Call API
                call_api();
            }
        });

        //Function to call data from SQL LITE Database
        show_data();

        //Call api if variable is '0'
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            // Call API
            call_api();
        }
        //v_from_screen is the ID which is used in Ads Class to get the json
        Global_Variable.v_from_screen = "41";
        //Function to get data form database
        Ads_Class Adds = new Ads_Class();
        // v_from_screen must be set before fetch_data because Ads_Class.display_data keeps only
        // ads whose ADCAT equals it, and picks a random category when none match.
        Adds.fetch_data();

    }

    //Function to check Internet Connectivity and if Internet is avlbl then call Async_Notification
    void call_api() {
        // Online, a progress dialog with a wait message is prepared in the shared field and
        // Async_Notification is constructed. Offline, the cached response is redrawn instead and a
        // no-fresh-data toast is shown.
        try {
            if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                //Get Notifications
                Async_Notification obj_async_notification = new Async_Notification();
            } else {
                //Show data from SQL LITE database
                show_data();
                //To disable the Refresh Animation
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                //Toast for no Internet
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            // Failures are reported with this class's simple name and not rethrown, so a failed
            // refresh leaves the current rows in place.
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //Show data from Database
    void show_data() {
        try {
            // Every row is walked and each one overwrites v_response_str, so with several rows
            // only the last one returned is displayed. With no rows, display_data is skipped and
            // the global string keeps its earlier value.
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from notification",null);
            if(resultSet.getCount()>0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("responseData"));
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
    }
    //Data called from API
    public void display_data() {

        // Expects an object whose CANDIDATE COMMUNICATIONS array has a MSG field in its first
        // element. Only MSG "true" fills the table; any other MSG is shown as a toast. A missing
        // key or an empty array throws and lands in the catch below.
        try {
            TextView image_show;
            JSONArray json_array;
            // Holds the last non-empty GRPNM seen across the rows. It becomes the subtitle and the
            // stored heading, and stays empty when no row has one.
            String v_grp_nm = "";
            //Remove all previous records
            Global_Variable.tbl_layout.removeAllViews();
            //Array for holding each records
            json_array = new JSONObject(Global_Variable.v_response_str).getJSONArray("CANDIDATE COMMUNICATIONS");
            JSONObject c = json_array.getJSONObject(0);
            //If MSG is not 'true' then display the msg
            if (c.getString("MSG").equalsIgnoreCase("true")) {
                // The loop starts at 0, so the first element is drawn as a row too, not only read
                // for its MSG.
                for (int m = 0; m < json_array.length(); m++) {
                    c = json_array.getJSONObject(m);
                    if (c.getString("GRPNM").length() > 0) {
                        v_grp_nm = c.getString("GRPNM");
                    }
                    //Display data in a dynamic Table row
                    TableRow tr = new TableRow(Global_Variable.context);
                    TableLayout.LayoutParams ll_params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    tr.setLayoutParams(ll_params);
                    image_show = new TextView(Global_Variable.context);
                    int p = 2;
                    image_show.setPadding(p, p, p, p);

                    // C3 picks the colour of the leading cell. GROUP is dark blue on the White
                    // theme and blue otherwise, a value equal to the stored app name is gray,
                    // ISSUE is orange and clickable, and anything else is green. The checks run in
                    // this order, so GROUP wins even if the app name is also GROUP.
                    if (c.getString("C3").equalsIgnoreCase("GROUP"))
                    {
                        //Assign different COlor
                        if(Global_Variable.sharedPreferences.getString("ThemeType","").equalsIgnoreCase("White"))
                        {
                            image_show.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));
                        }
                        else {
                            image_show.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.blue_color));
                        }
                    } else if (c.getString("C3").equalsIgnoreCase(Global_Variable.v_appName)) {
                        image_show.setBackgroundColor(Color.GRAY);
                    } else if(c.getString("C3").equalsIgnoreCase("ISSUE") ) {

                        // Only ISSUE rows write the shared c3, so after the loop it holds ISSUE if
                        // any issue row was seen, or its earlier value otherwise.
                        Global_Variable.c3=c.getString("C3");
                        image_show.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.orange_color));
                        // The id is the row index plus 1000; for example, the fifth row (m = 4)
                        // gets 1004. The row's own ID field is kept as its tag, and the tag is
                        // what the click handler uses.
                        tr.setId(m + 1000);
                        tr.setTag(c.getString("ID"));
                        tr.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                //Function called when a table row is clicked

                                final int id = v.getId() - 1000;

                                // The tag, not the computed index, identifies the issue for the
                                // submit dialog. The shared issueID is overwritten on every click.
                                Global_Variable.issueID=v.getTag().toString();

                                // Call Open Dialog Function
                                open_submit_dialog();
                            }
                        });

                    }
                    else
                    {
                        image_show.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color));
                    }
                    // The cell carries no text of its own and exists only for its background
                    // colour.
                    image_show.setText(" ");
                    tr.addView(image_show);

                    TextView label_date = new TextView(Global_Variable.context);

                    String format_date = "";
                    try {
                        SimpleDateFormat dateFromServer = new SimpleDateFormat("dd/MM/yy");
                        // FOLDT is parsed with the Date(String) constructor and printed again as
                        // day/month/two-digit year. If parsing throws, the date cell stays blank
                        // and the row is still added.
                        format_date = dateFromServer.format(new Date(c.getString("FOLDT")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    label_date.setText(format_date);
                    label_date.setPadding(8, 8, 8, 8);
                    label_date.setTextSize(14);
                    tr.addView(label_date);

                    TextView msg_text = new TextView(Global_Variable.context);
                    msg_text.setText(c.getString("REMARK"));
                    msg_text.setPadding(8, 8, 8, 8);
                    msg_text.setSingleLine(false);
                    msg_text.setHorizontallyScrolling(false);
                    msg_text.setMinLines(1);
                    msg_text.setTextSize(14);
                    tr.addView(msg_text);
                    tr.setBackgroundDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.row_border));
                    // Column 2 is the REMARK text (the cells are colour, date, message), so making
                    // it shrinkable lets long messages wrap instead of pushing the row past the
                    // screen edge.
                    int columnIndex = 2;
                    Global_Variable.tbl_layout.setColumnShrinkable(columnIndex, true);
                    Global_Variable.tbl_layout.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }
                // These writes happen only after every row was added. Storing "1" stops onCreate
                // from requesting again on the next visit until something stores "0".
                SharedPreferences.Editor sEditor= Global_Variable.sharedPreferences.edit();
                sEditor.putString("notification_call","1");
                sEditor.putString("notification_heading",v_grp_nm);
                sEditor.commit();
                // The trimmed group name is shown, and the subtitle reads just "Notifications: "
                // when no row had one.
                Global_Variable.actionBar.setSubtitle("Notifications: " + v_grp_nm.trim());
                // This writes the same flag again and, because the value is not "0", starts no
                // further request.
                reset_sh_value("1");
            }
            else
            {
                Toast.makeText(Global_Variable.context,c.getString("MSG"),Toast.LENGTH_LONG).show();
                // A LOGERR other than "true" is kept in the shared v_log_err and reported with a
                // null exception. A LOGERR of "true" only shows the toast.
                if(!c.getString("LOGERR").equalsIgnoreCase("true"))
                {
                    Global_Variable.v_log_err=c.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            // The refresh spinner is stopped here as well, so a pull that ends in bad data does
            // not keep spinning.
            Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            Global_Variable.constant_data_file.no_record_toast(this);
            e.printStackTrace();
        }
    }

    /**
     * Builds a titleless dialog with a text field and a submit button. The issue it refers to is
     * the one the row click stored in Global_Variable.issueID.
     */
    void open_submit_dialog()
    {
        try {
            final Dialog dialog = new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.a_act_resolution_submit_dialog);
            Button submit_btn=(Button)dialog.findViewById(R.id.submit_btn);
            final EditText issue_edittext=(EditText)dialog.findViewById(R.id.resol_edittext);
            issue_edittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the field clears the empty-field error left by an earlier submit
                    // attempt.
                    issue_edittext.setError(null);
                }
            });

            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global_Variable.resolution=issue_edittext.getText().toString();

                    // Any non-empty text is accepted, even one made only of spaces. An empty field
                    // shows an error and keeps the dialog open.
                    if(Global_Variable.resolution.length()>0) {
                        if (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {
                            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please Wait...");
                            //Submit the resolution
                            Async_IssueResolution_Submit obj_async_issue_resolution_submit = new Async_IssueResolution_Submit();
                            // The dialog closes only on the online path. When offline it stays
                            // open with the text kept, so the user can retry.
                            dialog.dismiss();
                        } else {

                            //Toast for no Internet
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                    }
                    else
                    {
                        issue_edittext.setError("Field cannot be empty");
                    }

                }
            });

            dialog.show();

        }
        catch (Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }

    /**
     * Stores vl as notification_call with a synchronous commit, and starts call_api at once when
     * vl is "0". Other values only change what onCreate does on the next visit.
     */
    public void reset_sh_value(String vl) {
        try {
            SharedPreferences.Editor sEditor= Global_Variable.sharedPreferences.edit();
            sEditor.putString("notification_call", vl);
            sEditor.commit();
            if(vl.equalsIgnoreCase("0"))
            {
                call_api();
            }
        }
        catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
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
        // Both home and help fall through to the superclass call, so its default handling still
        // runs after go_back or the help dialog.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            TextMatter obj_text_matter = new TextMatter();
            // The help text is looked up by the key "Notification" and placed in shared fields for
            // the help dialog to show.
            Global_Variable.v_hlp_alt_msg = obj_text_matter.getMessage("Notification");
            Global_Variable.v_hlp_alt_ttl = "About Notification";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and the shared go_back helper after it.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }


}
