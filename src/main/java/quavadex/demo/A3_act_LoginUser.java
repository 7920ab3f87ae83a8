/*
 * Shows the welcome screen after verification and completes the login. onCreate applies the theme,
 * stores the views in the globals and shows the logo. When online, it also starts Async_Z1_Home
 * with v_text_1 set to "fromLoginScreen" and v_service_str cleared. The login button writes
 * loggedin "true" and the cname from v_CNAME into the user_data preferences. It then opens Z1_Home
 * as the root of a new task and finishes.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Z1_Home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class A3_act_LoginUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context=A3_act_LoginUser.this;

        Global_Variable.sharedPreferences=getSharedPreferences("user_data",MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType",""));

        setContentView(R.layout.a3_act_loginuser);
        getSupportActionBar().hide();
        Global_Variable.btn_1=(Button)findViewById(R.id.btn_login);
        Global_Variable.linearLayout=(LinearLayout)findViewById(R.id.rootLayout);
        // The three text views go into global slots rather than being filled here.
        Global_Variable.textView1=(TextView)findViewById(R.id.welcome_textview);
        Global_Variable.textView2=(TextView)findViewById(R.id.institute_textview);
        Global_Variable.textView3=(TextView)findViewById(R.id.institute_nm_textview);

        //changing logo
        Global_Variable.imgvw_logo=(ImageView)findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);
        Global_Variable.sharedPreferences=Global_Variable.context.getSharedPreferences("user_data",MODE_PRIVATE);
        Global_Variable.v_logo=Global_Variable.sharedPreferences.getString("logo","");
        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_bottom_layout);

        try
        {
            new Ads_Class().show_register_count_data();
            Global_Variable.context=A3_act_LoginUser.this;
            // The app version is stored before the request is started below.
            Global_Variable.v_appVersion=Global_Variable.constant_data_file.get_AppVersion(Global_Variable.context);
            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
            {
                // These two globals are set before Async_Z1_Home is constructed, since it takes no
                // arguments.
                Global_Variable.v_text_1="fromLoginScreen";
                Global_Variable.v_service_str=null;
                Global_Variable.progressDialog=new ProgressDialog(A3_act_LoginUser.this);
                Global_Variable.progressDialog.setMessage("Please wait...");
                new Async_Z1_Home();
            }
            else
            {
                // Without a network no request is made, but the button below still works and saves
                // whatever v_CNAME holds.
                Global_Variable.constant_data_file.no_network(getApplicationContext());

            }
        }
        catch (Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }



        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {

                    SharedPreferences.Editor sEditor=Global_Variable.sharedPreferences.edit();
                    sEditor.putString("loggedin","true");
                    sEditor.putString("cname",Global_Variable.v_CNAME);
                    // commit writes synchronously, so the flag and name are on disk before Z1_Home
                    // starts.
                    sEditor.commit();
                    Intent i1=new Intent(A3_act_LoginUser.this, Z1_Home.class);
                    // CLEAR_TASK with NEW_TASK removes the earlier activities, so back from
                    // Z1_Home cannot return to the registration screens.
                    i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i1);
                    A3_act_LoginUser.this.finish();
                }
                catch (Exception e)
                {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }});

    }
    @Override
    public void onBackPressed()
    {
        // As on the other registration screens, back opens the PIN screen and finishes this one.
        super.onBackPressed();
        Intent i1=new Intent(A3_act_LoginUser.this,A0_act_UserPin.class);
        startActivity(i1);
        finish();
        
    }
}
