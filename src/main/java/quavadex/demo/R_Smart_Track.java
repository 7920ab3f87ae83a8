/*
 * A smart track screen that reuses the s_library layout, sets the shared context and titles the
 * action bar "Smart Track".
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class R_Smart_Track extends  AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.s_library);

        Global_Variable.context = this;

        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Smart Track");
    }
}
