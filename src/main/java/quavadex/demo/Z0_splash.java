/*
 * A splash screen that picks a theme from the app's package name, shows its layout with the action
 * bar hidden, and after a fixed delay moves on to the user PIN activity.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class Z0_splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;

        Global_Variable.v_package_name = getApplicationContext().getPackageName();
        // Two listed package names get the White theme and every other package gets Black; the
        // theme is set before setContentView.
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault")
                || (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edunova"))){
            Global_Variable.constant_data_file.setTheme("White");
        }
        else{
            Global_Variable.constant_data_file.setTheme("Black");
        }
        setContentView(R.layout.z0_splash_screen);

        getSupportActionBar().hide();

        // After 3000 milliseconds the PIN activity is started and this one finished, so pressing
        // back does not return to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(Z0_splash.this, A0_act_UserPin.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }
}
