/*
 * Shows the account's transaction list and an optional pay button, driven by a JSON response
 * cached in the account table of a local SQLite database. onCreate binds the views to static
 * Global_Variable fields and loads identifiers and pay settings from the user_data preferences. It
 * then shows cached data through show_data and display_data, and calls call_api when account_call
 * equals "0". display_data fills four parallel lists (date, amount, action and details), which the
 * inner ListViewAdapter reads by position. It also sets the pay button's visibility from PAYSTS
 * and PAYURL.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Account_Trx_Dtls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class T_Accounts extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.t_accounts);

        Global_Variable.listView = (ListView) findViewById(R.id.listView1);
        Global_Variable.btnPay = (Button) findViewById(R.id.btnPay);

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.education_layout);

        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);

        Global_Variable.google_mAdView = (AdView) this.findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.context = this;

        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("My Account");

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // cid defaults to 0 and mid to an empty string when they are not stored.
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");

        // The pay status and URL start from the stored preferences, so a button tap works before
        // any response is parsed; display_data later replaces both.
        Global_Variable.paysts = Global_Variable.sharedPreferences.getString("paysts", "");
        Global_Variable.payurl = Global_Variable.sharedPreferences.getString("payurl", "");

        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("account_call", "");

        // A failure opening or creating the table is reported and onCreate continues; the failing
        // query in show_data is then caught there.
        try {
            Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);

            Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS account(responseData varchar);");
        }
        catch(Exception ex){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
            ex.printStackTrace();
        }

        // Initialize SwipeRefreshLayout
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        // Pulling down always re-requests; the spinner is stopped in call_api when offline.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                call_api();
            }
        });

        // Cached data is shown first. Only an account_call of exactly "0" (ignoring case) requests
        // automatically; a missing preference yields an empty string, which does not.
        show_data();
        if(Global_Variable.v_call_api.equalsIgnoreCase("0")){
            call_api();
        }
        //  PAY NOW BUTTON CLICK

        Global_Variable.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty payurl makes the tap do nothing. Otherwise the URL is parsed and sent
                // with ACTION_VIEW to whichever activity handles it.
                if(!Global_Variable.payurl.isEmpty()){
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Global_Variable.payurl));
                    Global_Variable.context.startActivity(intent);
                }
            }
        });

// ========= CALL ADS =======
        Global_Variable.v_from_screen = "58";
        // The screen code is placed in v_from_screen just before fetch_data is called.
        new Ads_Class().fetch_data();
    }


    //------------- CALL API ---------------
    public void call_api(){
        // When online, a progress dialog is prepared but not shown here, and an
        // Async_Account_Trx_Dtls is constructed without keeping the instance. When offline, the
        // cached list is redrawn, the spinner stopped and the no_network helper called. Exceptions
        // are reported, not rethrown.
        try{
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {

                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                new Async_Account_Trx_Dtls();

            }else {
                show_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            } }  catch(Exception ex){
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
                ex.printStackTrace();
            }
    }

    void show_data(){
        try {
            String selectQuery = "Select * from account";
            // Each row overwrites v_response_str, so only the last row reaches display_data. An
            // empty table skips display_data entirely. Query errors are sent to sendErrorReport as
            // well as printed.
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery(selectQuery, null);
            if(resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("responseData"));
                }
                display_data();
            }
            resultSet.close();
        }
        catch (Exception ex){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
            ex.printStackTrace();
        }

    }
    public void display_data(){
        try{
            // A null response string skips all parsing and leaves the list and the pay button
            // unchanged.
            if(Global_Variable.v_response_str != null){
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject.getJSONArray("ACCOUNTS");
                JSONObject c  = jsonArray.getJSONObject(0);
                // Element 0's MSG decides whether every element is parsed as a transaction.
                if(c.getString("MSG").equalsIgnoreCase("true")) {

                    // The pay fields and all four lists are reset first, so entries from an
                    // earlier parse don't remain alongside new ones.
                    Global_Variable.paysts = "";
                    Global_Variable.payurl = "";
                    Global_Variable.v_arr_1.clear();
                    Global_Variable.v_arr_2.clear();
                    Global_Variable.v_arr_3.clear();
                    Global_Variable.v_arr_4.clear();

                    for (int m = 0; m < jsonArray.length(); m++) {
                        c = jsonArray.getJSONObject(m);
                        String str_date = "";
                        try{
                            // An empty TRNDT, or one that the Date string constructor can't parse,
                            // leaves an empty date for that row instead of dropping the row. A
                            // parsed date is formatted as a zero-padded day/month/four-digit year.
                            if(!c.getString("TRNDT").isEmpty()){
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                str_date = sdf.format(new Date(c.getString("TRNDT")));
                            }
                        }
                        catch(Exception ex) { ex.printStackTrace(); }
                        // All four lists get one entry per element in the same order, so index m
                        // refers to the same transaction in each. AMT, ACT and DETAILS are
                        // trimmed. A missing key throws to the outer catch and leaves the lists
                        // partly filled.
                        Global_Variable.v_arr_1.add(str_date);
                        Global_Variable.v_arr_2.add(c.getString("AMT").trim());
                        Global_Variable.v_arr_3.add(c.getString("ACT").trim());
                        Global_Variable.v_arr_4.add(c.getString("DETAILS").trim());
                    }

                    // A new adapter is set after each successful parse so the ListView re-reads
                    // the refilled lists.
                    Global_Variable.listView.setAdapter(new ListViewAdapter());

                    SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                    // Storing "1" stops onCreate from requesting automatically on later launches;
                    // commit writes the change synchronously.
                    sEditor.putString("account_call", "1");
                    sEditor.commit();
                }
                else{
                    // For any MSG other than "true", the MSG text is toasted. A LOGERR other than
                    // "true" is saved to v_log_err and reported with a null exception.
                    Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                    if(!c.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err = c.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                    }
                }

                // This runs after both branches. On success, c is the last array element;
                // otherwise it is element 0, so the pay fields come from that element. A missing
                // PAYSTS throws before the button is updated, and after a successful parse payurl
                // is left as the empty string it was reset to.
                Global_Variable.paysts = c.getString("PAYSTS");
                Global_Variable.payurl = c.getString("PAYURL");

                // The button is visible only when PAYSTS is "1" (ignoring case) and PAYURL is
                // non-empty. For example, PAYSTS "1" with an empty PAYURL hides it, and so does
                // PAYSTS "0" with any URL.
                if(Global_Variable.paysts.equalsIgnoreCase("1") && (!Global_Variable.payurl.isEmpty() )){
                    Global_Variable.btnPay.setVisibility(View.VISIBLE) ;
                }
                else{
                    Global_Variable.btnPay.setVisibility(View.GONE) ;

                }
            }
        } catch(Exception ex){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
            ex.printStackTrace();
        }
    }

    /**
     * Reads the four parallel Global_Variable lists by position. getCount uses v_arr_1 alone,
     * which matches the others because display_data adds to all four together.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        TextView tv_date;
        TextView tv_amount;
        TextView tv_remarks;

        @Override
        public int getCount() {

            return Global_Variable.v_arr_1.size();
        }

        @Override
        public Object getItem(int position) {
            // Both the item and the id are just the position; no transaction object is returned.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            // A new Holder and a freshly inflated row are made on every call; convertView is not
            // reused.
            final Holder holder = new Holder();

            inflater = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.t_accounts_listview_design, null);

            // Any failure while filling the row is printed, and the partly filled row is still
            // returned.
            try {
                holder.tvDate = (TextView) rowView.findViewById(R.id.tv_date);
                holder.tvAmt = (TextView) rowView.findViewById(R.id.tv_amount);
                holder.tvRemark = (TextView) rowView.findViewById(R.id.tv_remarks);

                // The heading background follows ThemeType: "White" (ignoring case) uses the EEE
                // color resource, and any other value, including an empty one, uses c555. The
                // resource string is parsed with Color.parseColor.
                if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                    rowView.findViewById(R.id.headingLayout).setBackgroundColor(
                            Color.parseColor(Global_Variable.context.getResources().getString(R.color.EEE)));
                }
                else{
                    rowView.findViewById(R.id.headingLayout).setBackgroundColor(
                            Color.parseColor(Global_Variable.context.getResources().getString(R.color.c555)));
                }

                // SET DATA ================
                holder.tvDate.setText(Global_Variable.v_arr_1.get(position));

                String str_amount = Global_Variable.v_arr_2.get(position);

                // An action of "DR" colors the amount red and any other action colors it green;
                // the action follows in parentheses. For example, AMT "500" with ACT "DR" shows a
                // red 500 followed by "  (DR)".
                if(Global_Variable.v_arr_3.get(position).equalsIgnoreCase("DR")){
                    Spanned txt = Html.fromHtml("<font color='#FF0000'>" + str_amount + "</font>  (" + Global_Variable.v_arr_3.get(position)+")");
                    holder.tvAmt.setText(txt, TextView.BufferType.SPANNABLE);
                }
                else{
                    Spanned txt = Html.fromHtml("<font color='#99ff00'>" + str_amount + "</font>  (" + Global_Variable.v_arr_3.get(position)+")");
                    holder.tvAmt.setText(txt, TextView.BufferType.SPANNABLE);
                }

                holder.tvRemark.setText(Global_Variable.v_arr_4.get(position));
                holder.tvRemark.setClickable(false);

                // The row's view id is set to its list position.
                rowView.setId(position);

            } catch (Exception ex) { ex.printStackTrace();
            }
            return rowView;
        }
        /**
         * Groups the three text views of one row; a new instance is made per getView call.
         */
        public class Holder {
            TextView tvDate, tvAmt, tvRemark;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value_return;
        // Home consumes the event by returning true after go_back; every other item gets the
        // default handling and its result.
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                value_return = true;
                Global_Variable.constant_data_file.go_back();
                break;

            default:
                value_return = super.onOptionsItemSelected(item);
                break;
        }
        return value_return;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then go_back.
        super.onBackPressed();

        Global_Variable.constant_data_file.go_back();
    }

}
