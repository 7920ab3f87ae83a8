/*
 * A library screen that applies the stored ThemeType before inflating s_library, titles the action
 * bar "Library", and adds go_back to the normal back behaviour.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class S_Library extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.s_library);

        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Library");
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the shared go_back helper.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
