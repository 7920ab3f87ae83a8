/*
 * Confirms the registration verification code, which is either typed by the user or filled in from
 * an incoming SMS. onCreate registers SmsReceiver at runtime for SMS_RECEIVED. The receiver copies
 * the text after "::" into the shared code field and unregisters itself. onDestroy unregisters it
 * only while smsReceiver still holds it. The button parses the entered text and
 * Global_Variable.v_vcode as integers. When they match and the network is up, it prepares a
 * progress dialog in the globals and constructs Async_VCODE. Parse errors, including a null
 * v_vcode, go to the error report.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_VCODE;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class A2_act_Verification_Code extends AppCompatActivity {

    /**
     * Codes are compared as ints, so leading zeros do not matter: "0451" and "451" both parse to
     * 451 and match.
     */
    int v_entered_vcode,v_actual_vcode;
    // Set while the SMS receiver is registered; onDestroy unregisters it if no code came.
    SmsReceiver smsReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context=A2_act_Verification_Code.this;

        Global_Variable.sharedPreferences=getSharedPreferences("user_data",MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType",""));

        setContentView(R.layout.a2_act_vcode);
        getSupportActionBar().hide();
        Global_Variable.linearLayout=(LinearLayout)findViewById(R.id.rootLayout);
        Global_Variable.editText1=(EditText)findViewById(R.id.edt_vcode);
        Global_Variable.btn_1=(Button)findViewById(R.id.btn_reg);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_bottom_layout);
        new Ads_Class().show_register_count_data();
        // Set again after Ads_Class runs, so the global context still refers to this activity.
        Global_Variable.context=A2_act_Verification_Code.this;

        //changing logo
        Global_Variable.imgvw_logo=(ImageView)findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);
        Global_Variable.sharedPreferences=Global_Variable.context.getSharedPreferences("user_data",MODE_PRIVATE);
        // cid falls back to 0 when nothing was stored under that key.
        Global_Variable.v_cid=Global_Variable.sharedPreferences.getInt("cid",0);
        Global_Variable.v_logo=Global_Variable.sharedPreferences.getString("logo","");
        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

        try
        {
            // smsReceiver is assigned only after registerReceiver returns, so onDestroy never
            // tries to unregister a receiver that failed to register.
            SmsReceiver receiver = new SmsReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(receiver, filter);
            smsReceiver = receiver;
        }
        catch (Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        // Tapping the field clears an earlier error message before the user types again.
        Global_Variable.editText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Variable.editText1.setError(null);
            }
        });

        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try
                {
                    final InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(A2_act_Verification_Code.this.getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    // An empty field gets its own message; non-numeric text or a number beyond int
                    // range makes parseInt throw, so it ends in the catch below, not in the
                    // invalid-code message.
                    if(Global_Variable.editText1.getText().length()>0 )
                    {
                        Global_Variable.v_entered_vcode=Global_Variable.editText1.getText().toString();
                        v_entered_vcode=Integer.parseInt(Global_Variable.v_entered_vcode);
                        v_actual_vcode=Integer.parseInt(Global_Variable.v_vcode);
                        if(Global_Variable.editText1.getText().length()>0 && v_actual_vcode==v_entered_vcode)
                        {
                            Global_Variable.context=A2_act_Verification_Code.this;
                            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
                            {
                                Global_Variable.progressDialog=new ProgressDialog(A2_act_Verification_Code.this);
                                Global_Variable.progressDialog.setMessage("Please wait...");
                                // Async_VCODE is constructed without arguments, so the dialog is
                                // placed in the global slot first.
                                new Async_VCODE();
                            }
                            else
                            {
                                // Without a network the matched code is not sent, and the user can
                                // press the button again later.
                                Global_Variable.constant_data_file.no_network(A2_act_Verification_Code.this.getApplicationContext());
                            }
                        }
                        else
                        {
                            Global_Variable.editText1.setError("Please enter valid VCODE");
                        }
                    }
                    else
                    {
                        Global_Variable.editText1.setError("Field cannot be left empty");
                    }
                }
                catch (Exception e)
                {
                    Global_Variable.constant_data_file.sendErrorReport(A2_act_Verification_Code.this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (smsReceiver != null)
        {
            // unregisterReceiver throws for a receiver that is not registered; the null check
            // skips the call once the receiver has removed itself.
            unregisterReceiver(smsReceiver);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back leads to the PIN screen rather than to the number-entry screen.
        super.onBackPressed();
        Intent i1=new Intent(A2_act_Verification_Code.this,A0_act_UserPin.class);
        startActivity(i1);
        finish();
    }
    /**
     * An inner class rather than a static one, so it can unregister through the enclosing activity
     * and clear its smsReceiver field.
     */
    public class SmsReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();
            // Broadcasts without a "pdus" extra are ignored and the receiver stays registered.
            if (bundle != null && bundle.containsKey("pdus"))
            {
                // only the first PDU is read; the code follows "::" in its body
                Object[] pdus = (Object[]) bundle.get("pdus");
                // A code that falls in a later part of a multi-part message is never seen.
                SmsMessage sms = SmsMessage.createFromPdu((byte[])pdus[0]);
                sms.getOriginatingAddress();
                String msg_body = sms.getMessageBody();
                try
                {
                    // For a body "Your code::4821" the split gives ["Your code", "4821"], so 4821
                    // is filled in; anything after a second "::" is dropped, and a body without
                    // "::" makes index 1 throw.
                    String[] spit_msg = msg_body.split("::");
                    // The code is only filled in; the user still has to press the button to check
                    // and send it.
                    Global_Variable.editText1.setText(spit_msg[1]);
                    // Only the message that carried the code ends the listening; any other SMS
                    // fails above and leaves the receiver registered.
                    A2_act_Verification_Code.this.unregisterReceiver(this);
                    smsReceiver = null;
                }
                catch (Exception e)
                {
                    // A non-matching SMS is reported here each time it arrives while the receiver
                    // is registered.
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        }
    }
}
