/*
 * Collects a name, institute and city from a user without a PIN and passes them on to the mobile
 * registration screen. Setup in onCreate stores the screen's widgets in shared Global_Variable
 * fields, and the click handlers read them back from there. Preferences are loaded before the
 * theme, layout and hints are applied, because those steps read the stored "ThemeType" and "label"
 * values. The Next button only moves on when all three fields are non-empty. Back returns to the
 * PIN screen.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class A01_act_not_have_pin extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared context is pointed at this screen so that helpers reading
        // Global_Variable.context act on it.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // The theme is applied before setContentView inflates the layout. When no ThemeType is
        // stored, an empty string is passed.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.a01_act_not_have_pin);

        Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.rootLayout);
        Global_Variable.btn_1 = (Button) findViewById(R.id.next_btn);
        Global_Variable.editText1 = (EditText) findViewById(R.id.edit_name);
        Global_Variable.editText2 = (EditText) findViewById(R.id.edit_institute);
        Global_Variable.editText3 = (EditText) findViewById(R.id.edit_city);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        try {
            String v_label = Global_Variable.sharedPreferences.getString("label", "");
            // The stored labels are one comma-separated string. The first three entries become the
            // hints for name, institute and city, in that order. With fewer than three entries
            // (none when no label is stored), the indexing throws, the catch below logs it, and
            // the remaining hints keep their layout values.
            final String[] arr_label = v_label.length() > 0 ? v_label.split(",") : new String[0];

            TextInputLayout tx1 = (TextInputLayout) findViewById(R.id.textInputLayout1);
            tx1.setHint(arr_label[0]);

            TextInputLayout tx2 = (TextInputLayout) findViewById(R.id.textInputLayout2);
            tx2.setHint(arr_label[1]);

            TextInputLayout tx3 = (TextInputLayout) findViewById(R.id.textInputLayout3);
            tx3.setHint(arr_label[2]);


        } catch (Exception e) {
            e.printStackTrace();
        }

        Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);
        // The logo comes from Global_Variable.v_logo, which the PIN screen fills from the stored
        // "logo" preference.
        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

        Global_Variable.editText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a field clears the blank-field error that the Next handler may have set
                // on it.
                Global_Variable.editText1.setError(null);
            }
        });

        Global_Variable.editText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Variable.editText2.setError(null);
            }
        });

        Global_Variable.editText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global_Variable.editText3.setError(null);
            }
        });


        Global_Variable.btn_1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            try {
                                // Hiding the keyboard has its own try block, so a failure here,
                                // such as no focused view, still lets validation run.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String v_name = Global_Variable.editText1.getText().toString();
                            String v_institute = Global_Variable.editText2.getText().toString();
                            String v_city = Global_Variable.editText3.getText().toString();

                            // Each blank field is flagged on its own, so every empty field shows
                            // its error after a single tap.
                            if (v_name.length() == 0) {
                                Global_Variable.editText1.setError("Field cannot be left blank");
                            }
                            if (v_institute.length() == 0) {
                                Global_Variable.editText2.setError("Field cannot be left blank");
                            }
                            if (v_city.length() == 0) {
                                Global_Variable.editText3.setError("Field cannot be left blank");
                            }
                            // For example, name "A", institute empty and city "B" marks only the
                            // institute field, and the screen stays open.
                            if ((v_name.length() > 0) && (v_institute.length() > 0) && (v_city.length() > 0)) {
                                Intent nextInst_Screen = new Intent(A01_act_not_have_pin.this, A1_act_Register_Mobile.class);

                                // The institute and city travel under the keys "s1NM" and "s2NM".
                                // The receiving screen must read these exact keys.
                                Bundle bundle = new Bundle();
                                bundle.putString("name", v_name);
                                bundle.putString("s1NM", v_institute);
                                bundle.putString("s2NM", v_city);

                                nextInst_Screen.putExtras(bundle);
                                startActivity(nextInst_Screen);
                                // Finishing here means Back on the registration screen does not
                                // return to this form.
                                finish();
                            }

                        } catch (Exception e) {
                            // Unexpected failures are reported under this class's simple name.
                            Global_Variable.constant_data_file.sendErrorReport(A01_act_not_have_pin.this.getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back finishes this screen and reopens the PIN screen in its place.
        startActivity(new Intent(A01_act_not_have_pin.this, A0_act_UserPin.class));
        finish();

    }
}
