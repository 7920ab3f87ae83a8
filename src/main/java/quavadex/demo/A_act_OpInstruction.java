/*
 * Shows the operational guidelines before a test. It uses the OMR layout when the saved test_type
 * is "omr_open" (any letter case) and the OLT layout otherwise. onCreate copies the test name, id
 * and type from the "user_data" preferences into Global_Variable. The Start button opens
 * A_act_TSInstruction and closes this screen.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class A_act_OpInstruction extends AppCompatActivity {
    LinearLayout linearLayout_11;
    TextView text12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        // Missing preference keys become empty strings, so an unset test_type picks the OLT
        // layout.
        Global_Variable.v_test_name = Global_Variable.sharedPreferences.getString("test_name", "");
        Global_Variable.v_test_id = Global_Variable.sharedPreferences.getString("test_id", "");
        Global_Variable.v_test_type = Global_Variable.sharedPreferences.getString("test_type", "");
        // Both layouts must provide startTest, ll_11 and text12, since the lookups below run for
        // either choice.
        if (Global_Variable.v_test_type.equalsIgnoreCase("omr_open"))
        {
            setContentView(R.layout.a_act_opinstruction_omr);
        } else {
            setContentView(R.layout.a_act_opinstruction_olt);
        }
        Global_Variable.btn_1 = (Button) findViewById(R.id.startTest);
        linearLayout_11 = (LinearLayout) findViewById(R.id.ll_11);
        text12 = (TextView) findViewById(R.id.text12);
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Operational Guidelines");
        Global_Variable.btn_1.setVisibility(View.VISIBLE);
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent startTest = new Intent(A_act_OpInstruction.this, A_act_TSInstruction.class);
                    A_act_OpInstruction.this.startActivity(startTest);
                    finish();
            }
        });

    }

    /**
     * Only the home arrow is handled here; any other item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                go_back();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        go_back();
    }

    /**
     * Leaves Global_Variable.v_text_1 as "QuizPad" for whatever reads it after this screen closes.
     */
    void go_back() {
        Global_Variable.v_text_1 = "QuizPad";
        finish();
    }

}
