/*
 * Drives the PIN and password login screen, whose theme, visible controls and labels depend on the
 * app's package name. When the stored "loggedin" flag is "true", the screen goes straight to home.
 * Otherwise it wipes the "user_data" preferences and starts a package-details request.
 * Global_Variable.v_text_1 holds a marker naming which action started each request: "" at startup,
 * "BTN2_PRSD" from the guest button and "CLD_PCKG" from login. Login either fetches package
 * details first or calls the PIN request directly, depending on whether a nonzero Cid is known.
 * Shared state, including widgets, preferences, the progress dialog and the Cid, lives in static
 * Global_Variable fields.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Get_PCKGDTL;
import quavadex.ayncApiFile.Async_PIN;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class A0_act_UserPin extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;
        // The package name read here selects the theme, the visible controls and the label texts
        // below.
        Global_Variable.v_package_name = getApplicationContext().getPackageName();

        // Listed packages get the "White" theme and all others get "Black". The theme is set
        // before the layout is inflated.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edunova") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.meccademia") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rjvision.org") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dmentor") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sanshiksha") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.mjtestprep") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.careeracademy") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ghatnachakraolt") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.faitheducationalsolutions")) {
            Global_Variable.constant_data_file.setTheme("White");
        } else {
            Global_Variable.constant_data_file.setTheme("Black");
        }
        setContentView(R.layout.a0_act_pin_pass);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // The widgets go into shared Global_Variable fields, and the click handlers below read
        // them back from there.
        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.rootLayout);
        Global_Variable.textView1 = (TextView) findViewById(R.id.textView1);
        Global_Variable.textView2 = (TextView) findViewById(R.id.textView2);
        Global_Variable.btn_1 = (Button) findViewById(R.id.btn_chk_pin);
        Global_Variable.btn_2 = (Button) findViewById(R.id.btn_wthot_pin);
        Global_Variable.editCid = (EditText) findViewById(R.id.edt_Cid);
        Global_Variable.editText1 = (EditText) findViewById(R.id.edt_pin);
        Global_Variable.editText2 = (EditText) findViewById(R.id.edt_password);
        Global_Variable.txtDntPinMsg = (TextView) findViewById(R.id.txtDntPinMsg);

        // The password field keeps the default typeface while its characters are masked.
        Global_Variable.editText2.setTypeface(Typeface.DEFAULT);
        Global_Variable.editText2.setTransformationMethod(new PasswordTransformationMethod());


        // These packages show the guest path and hide the Cid field. For them, the Cid check in
        // the login handler is skipped, and the Cid stays at whatever value the startup reset
        // left.
        if ((Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.meccademia")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edunova")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rjvision.org")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dmentor")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.gtest")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.vidyapeeth")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.srivenkateswaraclasses")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sanshiksha")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.mjtestprep")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.missioninstituteallahabad")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dastakcareercoachingallahabad")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.careeracademy")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ghatnachakraolt")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.faitheducationalsolutions"))) {
            Global_Variable.btn_2.setVisibility(View.VISIBLE);
            Global_Variable.txtDntPinMsg.setVisibility(View.VISIBLE);

            Global_Variable.editCid.setVisibility(View.GONE);
        }

        // These packages hide both the guest path and the Cid field, leaving only PIN and password
        // login.
        if ((Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omrocricrtool")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omranswersheetchecker")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omrformreader")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omrtestchecker"))) {
            Global_Variable.btn_2.setVisibility(View.GONE);
            Global_Variable.txtDntPinMsg.setVisibility(View.GONE);

            Global_Variable.editCid.setVisibility(View.GONE);
        }

        // This runs after the guest-path block above, so for these two packages btn_2 ends up
        // hidden even though that block made it visible.
        if ((Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu")) ||
                (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))) {
            Global_Variable.btn_1.setText("SOS User Login");
            Global_Variable.btn_2.setVisibility(View.GONE);
            Global_Variable.textView1.setText("If you are a SOS Teacher/Student:");
            Global_Variable.textView2.setVisibility(View.GONE);
            Global_Variable.txtDntPinMsg.setVisibility(View.GONE);
        } else {
            // For every other package, the prompt texts differ only by whether the credential is
            // called a PIN or a Username.
            Global_Variable.btn_1.setText("Login");
            Global_Variable.btn_2.setText("Guest User");
            if ((Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius"))) {
                Global_Variable.textView1.setText("If you have a Username & Password:");
                Global_Variable.txtDntPinMsg.setText("If you do not have a Username & Password :");
            } else if ((Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement"))) {
                Global_Variable.textView1.setText("If you have a Username & Password:");
                Global_Variable.textView2.setText("provided by your Organization:");
                Global_Variable.txtDntPinMsg.setText("If you do not have a Username & Password :");
            } else {
                Global_Variable.textView1.setText("If you have a PIN & Password:");
                Global_Variable.txtDntPinMsg.setText("If you do not have a PIN & Password :");
            }
        }

        // The preference file is fetched through the shared context just set to this screen. The
        // "loggedin" flag decides the route.
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.v_text_1 = Global_Variable.sharedPreferences.getString("loggedin", "");

        if (Global_Variable.v_text_1.equalsIgnoreCase("true")) {
            // Before going home, "home_call" is stored as "0". Finishing keeps this login screen
            // out of the back stack.
            SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
            sEditor.putString("home_call", "0");
            sEditor.commit();

            Intent i = new Intent(A0_act_UserPin.this, Z1_Home.class);
            startActivity(i);
            finish();
        } else {
            //User not logged in
            //So we clear all stored preferences
            Global_Variable.v_cid = 0;

            // clear() removes every key in "user_data", including "logo" and "cid". Later reads of
            // those keys return their defaults unless something writes them again.
            SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
            sEditor.clear().commit();
            try {
                // The empty marker tags this request as the startup fetch, as opposed to the guest
                // or login triggers.
                Global_Variable.v_text_1 = "";
                getPCKGDTL();
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            }
        }

        Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // v_logo is reloaded here, and the guest handler uses it as its test: an empty logo means
        // package details are not yet available.
        Global_Variable.v_logo = Global_Variable.sharedPreferences.getString("logo", "");
        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

        Global_Variable.editText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Variable.editText2.setError(null);
            }
        });

        Global_Variable.editText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Variable.editText1.setError(null);
            }
        });

        // The device id is taken from the Wi-Fi MAC helper and kept in a shared field.
        Global_Variable.v_devID = Global_Variable.constant_data_file.get_WIFIMacAddress(Global_Variable.context);

        Global_Variable.btn_2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no logo yet, the guest button re-runs the package-details request
                        // tagged "BTN2_PRSD", and the screen stays open. Otherwise it navigates: a
                        // few packages go to the registration form, and the rest go to the no-PIN
                        // details screen. Both routes finish this screen.
                        if(Global_Variable.v_logo.length() == 0){
                            Global_Variable.v_text_1 = "BTN2_PRSD";
                            getPCKGDTL();
                        } else {
                            if ((Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu")) ||
                                    (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) ||
                                    (Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")) ||
                                    (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com")) ||
                                    (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.missioninstituteallahabad")) ||
                                    (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dastakcareercoachingallahabad"))) {
                                Intent i = new Intent(A0_act_UserPin.this, A4_RegistrationMain.class);
                                i.putExtra("title", "Registration Form");
                                startActivity(i);
                            } else {
                                Intent i = new Intent(A0_act_UserPin.this, A01_act_not_have_pin.class);
                                startActivity(i);
                            }
                            finish();
                        }
                    }
                }
        );

        Global_Variable.btn_1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Cid is checked only when its field is visible. A blank Cid is
                            // flagged; the pin and password checks still run, but no login starts.
                            // Non-numeric input makes parseInt throw; the outer catch reports it.
                            if (Global_Variable.editCid.getVisibility() == View.VISIBLE) {
                                if (Global_Variable.editCid.length() == 0) {
                                    Global_Variable.editCid.setError("Please enter Cid");
                                } else {
                                    // The parsed Cid is also committed to preferences, because
                                    // callPINAPI reads it back from there rather than from the
                                    // field.
                                    Global_Variable.v_cid = Integer.parseInt(Global_Variable.editCid.getText().toString());

                                    SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                                    sEditor.putInt("cid", Global_Variable.v_cid);
                                    sEditor.commit();
                                }
                            }

                            Global_Variable.v_pin = Global_Variable.editText1.getText().toString();
                            Global_Variable.v_pass = Global_Variable.editText2.getText().toString();

                            // Blank PIN and blank password are flagged independently, so both
                            // errors can appear at once.
                            if (Global_Variable.v_pin.length() == 0) {
                                Global_Variable.editText1.setError("Please enter your pin");
                            }

                            if (Global_Variable.v_pass.length() == 0) {
                                Global_Variable.editText2.setError("Please enter your password");
                            }

                            // The Cid is required only while its field is visible. For example,
                            // with the field hidden, PIN "1234" and password "x" pass this test.
                            if ((Global_Variable.v_pin.length() > 0) && (Global_Variable.v_pass.length() > 0)
                                    && (Global_Variable.editCid.getVisibility() != View.VISIBLE || Global_Variable.editCid.length() > 0)) {
                                if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                                    // A Cid of 0 means none is known, as after the startup reset
                                    // on packages that hide the field, so package details are
                                    // fetched first under "CLD_PCKG". An entered Cid of "0" takes
                                    // the same route.
                                    if (Global_Variable.v_cid == 0) {
                                        Global_Variable.v_text_1 = "CLD_PCKG";
                                        getPCKGDTL();
                                    } else {
                                        callPINAPI();
                                    }
                                } else {
                                    // Without a network, only the no-network notice is shown, and
                                    // the entered values stay in the fields.
                                    Global_Variable.constant_data_file.no_network(getApplicationContext());
                                }
                            }

                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(A0_act_UserPin.this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Reads the Cid back from preferences, defaulting to 0 when absent. It clears the marker and
     * places a new progress dialog in the shared field. The request object is then created with
     * new Async_PIN() and no reference is kept.
     */
    public void callPINAPI() {
        try {
            Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
            Global_Variable.v_text_1 = "";

            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            new Async_PIN();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Re-checks connectivity itself because it is also called from startup and from the guest
     * button, which do no check of their own. The request is created with new Async_Get_PCKGDTL(),
     * and the shared progress dialog is replaced first.
     */
    void getPCKGDTL() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please wait...");
                new Async_Get_PCKGDTL();
            } else {
                Global_Variable.constant_data_file.no_network(getApplicationContext());
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Navigates through Global_Variable.context rather than this instance, so it acts on whichever
     * screen last set that field. A ClassCastException is thrown if that context is not an
     * AppCompatActivity.
     */
    public void callNextClass() {
        Intent nextRegister_Mobile = new Intent(Global_Variable.context, A1_act_Register_Mobile.class);
        ((AppCompatActivity) Global_Variable.context).startActivity(nextRegister_Mobile);
        ((AppCompatActivity) Global_Variable.context).finish();
    }

    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
