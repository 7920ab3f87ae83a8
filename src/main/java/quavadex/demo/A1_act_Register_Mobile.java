/*
 * Collects the user's mobile number for registration and hands it to Async_Reg_Mbl through shared
 * Global_Variable fields. onCreate applies the stored theme, publishes this screen's views into
 * the global slots, caps the number at 9 or 10 digits depending on v_package_name, copies the name
 * extras from the launching intent and shows the stored logo. The button checks the length and
 * connectivity. It then stores the number in v_mob_no and prepares a progress dialog before
 * constructing Async_Reg_Mbl with no arguments.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Reg_Mbl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class A1_act_Register_Mobile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The global context is set first so any code reading Global_Variable.context during this
        // onCreate gets this activity.
        Global_Variable.context=A1_act_Register_Mobile.this;

        Global_Variable.sharedPreferences=getSharedPreferences("user_data",MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType",""));

        setContentView(R.layout.a1_act_register_mbl);
        getSupportActionBar().hide();
        // These views live in static fields, so they point at this screen's widgets until another
        // activity overwrites them.
        Global_Variable.linearLayout=(LinearLayout)findViewById(R.id.rootLayout);
        Global_Variable.editText1=(EditText)findViewById(R.id.editPhone);
        final TextInputLayout editTextL=(TextInputLayout)findViewById(R.id.editPhoneL);
        Global_Variable.btn_1=(Button)findViewById(R.id.btn_get_vcode);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_bottom_layout);

        // This cap and the click handler's check must agree: meccademia builds accept exactly 9
        // digits, every other package exactly 10.
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.meccademia"))
        {
            Global_Variable.editText1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
            editTextL.setHint("Enter 9 Digit Mobile no.");
        }
        else
        {
            Global_Variable.editText1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        }
        // getting string values from intent
        try
        {
            // getExtras returns null when the intent has no extras; the resulting exception is
            // caught, the screen still opens and the name globals keep their earlier values.
            Bundle bundle=getIntent().getExtras();
            Global_Variable.v_st_name=bundle.getString("name");
            Global_Variable.v_s1NM=bundle.getString("s1NM");
            Global_Variable.v_s2NM=bundle.getString("s2NM");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        new Ads_Class().show_register_count_data();
        //changing logo
        Global_Variable.imgvw_logo=(ImageView)findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);
        Global_Variable.sharedPreferences=Global_Variable.context.getSharedPreferences("user_data",MODE_PRIVATE);
        // An empty string is used when no logo was stored.
        Global_Variable.v_logo=Global_Variable.sharedPreferences.getString("logo","");
        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));


        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // 10 digits required, except 9 digits for the meccademia package
                    if(Global_Variable.editText1.getText().length()<10 && (!Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.meccademia") || Global_Variable.editText1.getText().length()!=9))
                    {
                        // Reached for, e.g., 9 digits in a non-meccademia build or 8 in
                        // meccademia; with the length caps, 10 digits and 9 for meccademia are the
                        // only lengths that pass.
                        Global_Variable.editText1.setError("Please enter valid mobile no.");
                    }
                    else
                    {
                        try
                        {
                            final InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            // getCurrentFocus returns null when no view has focus; that exception
                            // is caught here so the request still goes ahead.
                            imm.hideSoftInputFromWindow(A1_act_Register_Mobile.this.getCurrentFocus().getWindowToken(), 0);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        Global_Variable.context=A1_act_Register_Mobile.this;
                        if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
                        {
                            // The number is captured only after both checks pass, so v_mob_no
                            // keeps its old value on any failed attempt.
                            Global_Variable.v_mob_no=Global_Variable.editText1.getText().toString();
                            Global_Variable.progressDialog=new ProgressDialog(A1_act_Register_Mobile.this);
                            Global_Variable.progressDialog.setMessage("Please wait...");
                            // Async_Reg_Mbl gets no arguments, so the number and dialog must
                            // already be in the globals, which is why they are assigned just
                            // above.
                            new Async_Reg_Mbl();
                        }
                        else
                        {
                            // Without a network nothing is sent and the typed number is left in
                            // the field.
                            Global_Variable.constant_data_file.no_network(A1_act_Register_Mobile.this);
                        }
                    }
                }
                catch (Exception e)
                {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onBackPressed()
    {
        // Besides the default back handling, the PIN screen is opened and this one finished
        // explicitly.
        super.onBackPressed();
        Intent i1=new Intent(A1_act_Register_Mobile.this,A0_act_UserPin.class);
        startActivity(i1);
        finish();
    }
}
