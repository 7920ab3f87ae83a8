/*
 * Shows the app's home grid of services and sends a tapped cell to the matching screen. onCreate
 * applies the stored theme and copies saved user data from the "user_data" preferences into shared
 * Global_Variable fields. It then reopens the database and, when the stored home_call flag is "0"
 * and the device is online, schedules reset_val_mdl to clear the per-screen flags. On each grid
 * tap, get_chk_service rebuilds arr_serviceArray from the comma-separated "services" preference,
 * and callActivity maps the code at the tapped position to an activity, usually finishing this
 * one. version_check and onBackPressed handle the forced-update dialog and the two-press exit,
 * both writing back to the same preferences.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Z1_Home;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Z1_Home extends AppCompatActivity {

    String v_response_str = "";
    /**
     * Service codes in grid order, rebuilt from preferences on every tap by get_chk_service, so
     * callActivity reads the codes as they are stored at tap time rather than as they were at
     * launch.
     */
    ArrayList<String> arr_serviceArray = new ArrayList<String>();
    /**
     * True only during the 3000 ms window after a first back press; onBackPressed uses it to
     * require a second press before leaving.
     */
    boolean doubleBackToExitPressedOnce = false;
    RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The global context is set first because nearly every later call in this class, including
        // network checks, dialogs and the intents in callActivity, goes through
        // Global_Variable.context rather than this.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);

        // Runs before setContentView; when no ThemeType has been saved, the empty default string
        // is what gets passed.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.z1_frg_home);

        Global_Variable.gridView = (GridView) findViewById(R.id.gridView1);
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);

        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // Only a ThemeType equal to "White" (any case) gives the light background; any other
        // value, including an empty or missing one, falls through to black.
        if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
            rootLayout.setBackgroundColor(Color.parseColor(getResources().getString(R.color.AAA)));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor(getResources().getString(R.color.black)));
        }

        //call stored value from memory
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("home_call", "");
        // Missing keys come back as empty strings, and a missing cid comes back as 0, so the
        // globals are never left holding stale values from an earlier load.
        Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("cname", "");
        Global_Variable.v_st_name = Global_Variable.sharedPreferences.getString("username", "");
        Global_Variable.v_appVersion = Global_Variable.constant_data_file.get_AppVersion(Global_Variable.context);
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_pin = Global_Variable.sharedPreferences.getString("pin", "");
        // The stored password is kept in encrypted form and only the decrypted value is held in
        // memory as v_pass.
        Global_Variable.v_pass = Global_Variable.constant_data_file.decrypt_password(Global_Variable.sharedPreferences.getString("password", ""));
        Global_Variable.applogo = Global_Variable.sharedPreferences.getString("applogo", "");
        Global_Variable.v_service_str = Global_Variable.sharedPreferences.getString("services", "");

        // v_sname simply mirrors the stored username.
        Global_Variable.v_sname = Global_Variable.v_st_name;
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("");
        Global_Variable.v_devID = Global_Variable.constant_data_file.get_WIFIMacAddress(Global_Variable.context);

        // This opens or creates the app database, closing the handle an earlier screen left open.
        // version_check drops its cached tables.
        if (Global_Variable.sqLiteDatabase != null) {
            Global_Variable.sqLiteDatabase.close();
        }
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);

        // "0" means the cached screens must be refreshed; reset_val_mdl later writes "1", so the
        // next onCreate skips this block. A never-stored home_call is "" and also skips it.
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            try {
                if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                    reset_val_mdl(Global_Variable.context);
                    Global_Variable.progressDialog = new ProgressDialog(this);
                    Global_Variable.progressDialog.setMessage("Please wait...");
                    // Clearing the in-memory service string is harmless for navigation, because
                    // get_chk_service reloads it from preferences on every tap.
                    Global_Variable.v_service_str = null;
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }

        if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
            // This marker is set only when the device is online; the offline branch leaves
            // v_text_1 as it was.
            Global_Variable.v_text_1 = "fromHomeScreen";
            Async_Z1_Home call_home_service = new Async_Z1_Home();
        } else {
            Async_Z1_Home call_home_service = new Async_Z1_Home();
        }

        // v_from_screen has to hold its value before Ads_Class.fetch_data runs.
        Global_Variable.v_from_screen = "40";
        Ads_Class ads_class = new Ads_Class();
        ads_class.fetch_data();

        //on grid clicked
        Global_Variable.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    get_chk_service();
                    callActivity(arr_serviceArray.get(position));
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(Z1_Home.this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads "services" and "modid" from preferences into the globals so that callActivity's
     * attendance branch sees the current module id.
     */
    void get_chk_service() {
        try {

            Global_Variable.v_service_str = Global_Variable.sharedPreferences.getString("services", "");
            Global_Variable.v_mod_id = Global_Variable.sharedPreferences.getString("modid", "");

            // For example, "A,C,F" yields ["A","C","F"], and tapping position 1 selects "C". An
            // empty preference yields one empty code, which matches no case in callActivity.
            String[] split_serv = Global_Variable.v_service_str.split(",");
            // Cleared before refilling; otherwise each tap would append another copy of the list
            // and the positions would no longer line up.
            arr_serviceArray.clear();

            for (int i = 0; i < split_serv.length; i++) {

                arr_serviceArray.add(split_serv[i]);

            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //Call activity from Here
    void callActivity(String position_of_item) {
        // Maps a one-letter service code to its screen. Most branches start the target and finish
        // this activity, so the home screen is not left on the back stack. Unknown codes fall
        // through the switch and do nothing.
        try {
            // Trimming lets stored lists with spaces after commas, such as "A, C", still match the
            // single-letter cases.
            switch (position_of_item.trim()) { // switch case for service code
                case "A":   //notifications
                    startActivity(new Intent(Global_Variable.context, A_frg_Notif.class));
                    finish();
                    break;
                case "B":   //opportunity
                    startActivity(new Intent(Global_Variable.context, B_frg_Opportunity.class));
                    finish();
                    break;
                case "C":   //e learning
                    startActivity(new Intent(Global_Variable.context, N_E_Learning.class));
                    finish();
                    break;
                case "D":   //discussion
                    // Only user type 0 may open this screen; any other type gets the v_type_msg
                    // toast and stays on home.
                    if (Global_Variable.v_user_typ == 0) {
                        startActivity(new Intent(Global_Variable.context, E_frg_Discussion.class));
                        finish();
                    } else {
                        Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "E":   //quizpad
                    startActivity(new Intent(Global_Variable.context, C_frg_Quizpad.class));
                    finish();
                    break;
                case "F":   //scoreboard
                    // A single package name compared case-insensitively swaps in a separate
                    // scoreboard activity; every other package uses D_frg_ScoreBoard.
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))   //this package uses a different scoreboard activity
                    {
                        startActivity(new Intent(Global_Variable.context, JiwajiScoreBoard.class));
                        finish();
                    } else {
                        startActivity(new Intent(Global_Variable.context, D_frg_ScoreBoard.class));
                        finish();
                    }
                    break;
                case "G":   //downloads
                    startActivity(new Intent(Global_Variable.context, G1_frg_Downloads.class));
                    finish();
                    break;
                case "H":   //feedback
                    startActivity(new Intent(Global_Variable.context, F_frg_Feedback.class));
                    finish();
                    break;
                case "I":   //profile
                    if (Global_Variable.v_user_typ == 0) {
                        startActivity(new Intent(Global_Variable.context, H_frg_Profile.class));
                        finish();
                    } else {
                        Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "J":   //myissues
                    startActivity(new Intent(Global_Variable.context, I_act_MyIssues.class));
                    finish();
                    break;
                case "K":   //attendance
                    if (Global_Variable.v_user_typ == 0) {
                        // The save-attendance screen is used when mod id is "1" or "2", or "3"
                        // under the "quavadex.facilitymanagement" package. Every other mod id,
                        // including an empty one, opens K_act_Attendance. All comparisons ignore
                        // case.
                        if (!Global_Variable.v_mod_id.equalsIgnoreCase("2") && !Global_Variable.v_mod_id.equalsIgnoreCase("1") && !(Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement") && Global_Variable.v_mod_id.equalsIgnoreCase("3"))) //mod ids 1 and 2 (and 3 for facility management) use the save attendance activity
                        {
                            startActivity(new Intent(Global_Variable.context, K_act_Attendance.class));
                            finish();
                        } else {
                            startActivity(new Intent(Global_Variable.context, K_act_Save_Attendance.class));
                            finish();
                        }
                    } else {
                        Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "L":   //timetable
                    startActivity(new Intent(Global_Variable.context, P_TimeTable.class));
                    finish();
                    break;
                case "M":   //coursemonitor
                    startActivity(new Intent(Global_Variable.context, Q_Course_Monitor.class));
                    finish();
                    break;
                case "N":   //smarttrack
                    startActivity(new Intent(Global_Variable.context, R_Smart_Track.class));
                    finish();
                    break;
                case "O":   //library
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius"))     // this package opens the library page in the default browser
                    {
                        // Only this package opens an external page, built by appending v_mid.
                        // Unlike the other branches, it does not call finish(), so home remains
                        // underneath the viewer.
                        String url = "http://library.example/webinfo/ShowLibrary.aspx?cid=116&mid=" + Global_Variable.v_mid;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        Global_Variable.context.startActivity(intent);
                    } else {
                        startActivity(new Intent(Global_Variable.context, S_Library.class));
                        finish();
                    }
                    break;

                case "P":   //accounts
                    // Accounts follows the same user-type 0 gate as discussion, profile and
                    // attendance.
                    if (Global_Variable.v_user_typ == 0) {
                        startActivity(new Intent(Global_Variable.context, T_Accounts.class));
                        finish();
                    } else {
                        Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "Q":   //usefulllinks
                    startActivity(new Intent(Global_Variable.context, L_frg_UsefulLinks.class));
                    finish();
                    break;
            }   //switch case close
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }   //close callActivity()

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // home button opens the About screen
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home/up button is repurposed to open About and close home; the call
        // still returns the superclass result.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, J_frg_About.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a blocking update prompt whose message is the given string. The only way out of the
     * dialog is its Update button, which wipes the cached tables, opens the store listing for the
     * stored packageName and then ends the process.
     */
    public void version_check(String string) {
        try {
            new AlertDialog.Builder(Global_Variable.context)
                    .setTitle("Update")
                    .setMessage(string)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // All drops share one try, so the first failing statement skips the
                            // remaining drops; DROP TABLE IF EXISTS itself does not fail for a
                            // table that is absent.
                            try {
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS elearning");
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ads_table");
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS downloads");
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS feedback");
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS MyIssue");
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS notification");
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS profile");
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS quizpad");
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS scoreboard");
                                Global_Variable.sqLiteDatabase.execSQL("DROP TABLE IF EXISTS test_save_ans");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Tries the store app's market: URI first. If no installed app
                                // handles it, ActivityNotFoundException triggers the web store
                                // page with the same package id.
                                Global_Variable.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Global_Variable.sharedPreferences.getString("packageName", ""))));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                Global_Variable.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Global_Variable.sharedPreferences.getString("packageName", ""))));
                            }

                            Z1_Home.this.finish();
                            // finish() alone would only close this screen; System.exit(0) ends the
                            // whole process, so the user must relaunch after updating.
                            System.exit(0);
                        }
                    })
                    .show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a "Refreshing..." dialog and, 2000 ms later, dismisses it and resets the per-screen
     * flags, marking home as fetched. Because the writes are delayed, anything reading these
     * preferences within those two seconds still sees the old values.
     */
    public void reset_val_mdl(final Context context) {
        try {

            final ProgressDialog progressDialog = new ProgressDialog(Global_Variable.context);
            progressDialog.setMessage("Refreshing...");
            progressDialog.show();

            // The Handler is bound to the calling thread's looper; called from onCreate, that is
            // the main thread, so dismissing the dialog in run() is done on the UI thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    progressDialog.dismiss();
                    // Preferences are reopened from the passed context rather than reused, and the
                    // global reference is replaced with the result.
                    Global_Variable.sharedPreferences = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();

                    sEditor.putString("opportunity_call", "0");
                    sEditor.putString("notification_call", "0");
                    sEditor.putString("profile_call", "0");
                    sEditor.putString("feedback_call", "0");
                    sEditor.putString("quizpad_call", "0");
                    sEditor.putString("scorebooard_call", "0");
                    sEditor.putString("feedback_call", "0");
                    sEditor.putString("quizpad_call", "0");
                    sEditor.putString("ticket_call", "0");
                    sEditor.putString("attendance_call", "0");
                    sEditor.putString("download_call", "0");
                    sEditor.putString("usefull_link_call", "0");
                    // home_call is the only flag set to "1". This is what stops onCreate from
                    // scheduling another reset on the next launch.
                    sEditor.putString("home_call", "1");
                    sEditor.putString("ads_call", "0");
                    sEditor.putString("discussion_call", "0");
                    sEditor.putString("elearning_call", "0");
                    sEditor.putString("account_call", "0");
                    sEditor.putString("student_attendance_call", "0");

                    // Marks services as not yet fetched, the same flag onBackPressed clears when
                    // the app is exited.
                    sEditor.putString("services_fetched", "false");

                    // commit() writes synchronously on the calling thread and returns whether it
                    // succeeded, unlike apply().
                    sEditor.commit();

                }
            }, 2000);

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //to get launching cnmae
    public static String getLauncherClassName(Context context) {
        //create the intent with search for the launcher in the package
        PackageManager pm = context.getPackageManager();
        // Finds this app's launcher activity class name by asking the PackageManager for every
        // activity matching MAIN plus LAUNCHER.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

        //iterate all apps: if this is our package, we are done.
        for (ResolveInfo resolveInfo : resolveInfos) {
            // The first launcher entry whose package equals this app's package, ignoring case,
            // wins. If none matches, the method returns null, so callers must handle that case.
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    /**
     * Implements press-back-twice-to-exit. The first press arms the flag and shows a toast, and a
     * second press within 3000 ms performs the normal back action.
     */
    @Override
    public void onBackPressed() {
        try {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();

                // On the real exit, services_fetched is reset to "false" after the superclass
                // handles back, so the next session treats the services as unfetched.
                SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                sEditor.putString("services_fetched", "false");
                sEditor.commit();

            } else {
                this.doubleBackToExitPressedOnce = true;
                // The toast names the app from the stored "appNM" value; when that key is missing,
                // the text ends after "close ".
                Toast.makeText(Global_Variable.context, "Press again to close " + Global_Variable.sharedPreferences.getString("appNM", ""), Toast.LENGTH_SHORT).show();
                // Disarms the flag after 3000 ms, so a second press arriving later counts as a new
                // first press and shows the toast again.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Z1_Home.this.doubleBackToExitPressedOnce = false;
                    }
                }, 3000);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }
}
