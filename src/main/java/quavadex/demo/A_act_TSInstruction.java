/*
 * Shows test instructions and, once the user confirms, either opens a fresh test or checks an
 * earlier attempt. onCreate loads the test settings from preferences into Global_Variable and
 * opens the local database. When online, it sets v_text_1 to "GetTestInst" and creates
 * Async_TSInstruction. Confirming runs get_test, which reads the save_test table. A test not yet
 * attempted fetches its data through Get_Save_Test_Data and moves to A_act_OMR or A_act_OLT; an
 * attempted one goes through log_cnt. Before each request, Global_Variable.v_text_1 gets a new
 * value, the only input that differs between the calls here.
 */
package quavadex.demo;

import quavadex.CommonFile.Get_Save_Test_Data;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_TSInstruction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

public class A_act_TSInstruction extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      Global_Variable.context = this;
      Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
      Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
      setContentView(R.layout.a_act_tsinstruction);
    Global_Variable.btn_1 = (Button) findViewById(R.id.nextBtn_Instruction);
    Global_Variable.webView = (WebView) findViewById(R.id.webView2);
    Global_Variable.v_test_name = Global_Variable.sharedPreferences.getString("test_name", "");
    Global_Variable.v_test_id = Global_Variable.sharedPreferences.getString("test_id", "");
    // cid is read as an int defaulting to 0; the other settings are strings defaulting to "".
    Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
    Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
    Global_Variable.v_test_type = Global_Variable.sharedPreferences.getString("test_type", "");
    Global_Variable.v_test_duration = Global_Variable.sharedPreferences.getString("test_duration", "");
    Global_Variable.actionBar = getSupportActionBar();
      Global_Variable.constant_data_file.set_ActionBar("Test Instructions");
    Global_Variable.btn_1.setVisibility(View.VISIBLE);
    // The database is opened in onCreate, before the Start button can be pressed, because get_test
    // queries it.
    Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
      if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
      Global_Variable.v_text_1 = "GetTestInst";
      Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
      Global_Variable.progressDialog.setMessage("Please wait...");
      new Async_TSInstruction();
    } else {
      Global_Variable.constant_data_file.no_network(Global_Variable.context);
    }
    Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try
        {
            // The test starts only through the dialog's Start button; Cancel just dismisses the
            // dialog.
            new AlertDialog.Builder(A_act_TSInstruction.this)
                    .setTitle("Start Test")
                    .setMessage("You cannot exit the test before you finally Submit. \n\nAre you sure, you want to Start?\n")
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("Start", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            get_test();

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
      }
    });
  }

    /**
     * Every branch relies on v_test_id and v_test_type, which onCreate loaded.
     */
    void get_test(){
        try {
            // Only the test_attempt of the last matching row is kept. With no matching row,
            // test_attempted is null (not attempted).
            Global_Variable.test_attempted = null;
            // test_id is bound as a query argument, so any characters in the id are matched
            // literally.
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select test_attempt from save_test where test_id = ?", new String[]{Global_Variable.v_test_id});
            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.test_attempted = resultSet.getString(resultSet.getColumnIndex("test_attempt"));
                }
            }
            resultSet.close();
            // A null value or "0" means no attempt, so the test data is fetched; any other stored
            // value, such as "1", sends the user to log_cnt instead.
            if (Global_Variable.test_attempted == null || Global_Variable.test_attempted.equalsIgnoreCase("0")) {
                if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                    if (Global_Variable.v_test_type.equalsIgnoreCase("omr_open")) {
                        Global_Variable.v_text_1 = "GetOLTVAL";
                        // call_api's return value is checked on the next line and also kept in the
                        // shared v_response_str.
                        Global_Variable.v_response_str = new Get_Save_Test_Data().call_api();
                        // OMR proceeds only when a response exists and contains no "Not"
                        // (case-sensitive). For example, a reply containing "Not Found" shows the
                        // toast instead.
                        if (Global_Variable.v_response_str != null && Global_Variable.v_response_str.indexOf("Not") == -1) {
                            call_class("OMR");
                        } else {
                            Toast.makeText(getApplication(),"Test Not Uploaded",Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Global_Variable.v_text_1 = "GetOLTQUESTIONS";
                        Global_Variable.v_response_str = new Get_Save_Test_Data().call_api();
                        // OLT checks only for null; a null reply leaves the user on this screen
                        // with no message.
                        if (Global_Variable.v_response_str != null) {
                            call_class("OLT");
                        }
                    }

                } else {

                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            } else {
                log_cnt();

            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }
    /**
     * Handles a test that was already attempted. With a network, it sets v_text_1 to
     * "CheckTestData" and starts Async_TSInstruction; without one, it shows the no-network
     * message.
     */
    public void log_cnt(){
      if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
        Global_Variable.v_text_1 = "CheckTestData";
        Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
        Global_Variable.progressDialog.setMessage("Please wait...");
        new Async_TSInstruction();


      } else {

        Global_Variable.constant_data_file.no_network(Global_Variable.context);
      }

    }

    /**
     * "OMR" opens A_act_OMR and any other value opens A_act_OLT. Both paths close this screen, so
     * back cannot return to the instructions.
     */
    public void call_class(String cls) {
        if (cls == "OMR") {

            Intent nextInst_Screen = new Intent(Global_Variable.context, A_act_OMR.class);
            Global_Variable.context.startActivity(nextInst_Screen);
            finish();

        } else {

            Intent nextInst_Screen = new Intent(Global_Variable.context, A_act_OLT.class);
            Global_Variable.context.startActivity(nextInst_Screen);
            finish();
        }
    }

  /**
   * The home arrow reopens A_act_OpInstruction and closes this screen, so leaving returns the user
   * to the guidelines.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled = true;
    switch (item.getItemId()) {
      case android.R.id.home:
          Global_Variable.context.startActivity(new Intent(Global_Variable.context, A_act_OpInstruction.class));
          finish();
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }

    /**
     * Back takes the same route as the home arrow: it opens the guidelines screen again and
     * finishes this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global_Variable.context.startActivity(new Intent(Global_Variable.context, A_act_OpInstruction.class));
        finish();
    }
}
