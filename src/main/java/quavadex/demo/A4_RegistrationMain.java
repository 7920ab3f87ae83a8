/*
 * Builds a registration form at runtime from a JSON description and, on submit, packs the entered
 * values into strings for the mobile registration screen. onCreate publishes this activity, its
 * layout container and its submit button through Global_Variable and opens the local database.
 * When online, it sets Global_Variable.v_text_1 to "getData" and creates Async_RegisterMain.
 * createLayout parses the REGISTER array in Global_Variable.v_response_str and fills editTextList,
 * spinnerList and map_2. The submit handler reads those, so there are fields to submit only after
 * createLayout has run. The back and menu actions return to the user PIN screen.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_RegisterMain;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class A4_RegistrationMain extends AppCompatActivity {

  /**
   * Receives openDateDialog's return value when a date field gains focus; the picked date itself
   * is written into the EditText.
   */
  String dateString;
  View view;
  /**
   * Holds the option ID and option text of the last selection made in any spinner. All spinner
   * listeners share these, so they mean something only inside the listener that has just set them.
   */
  String spinnerIDString, spinnerItemString;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Code in this class passes Global_Variable.context to views, dialogs and Toasts, so it must
    // be set before createLayout or the submit handler runs.
    Global_Variable.context = this;
    Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
    Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
    setContentView(R.layout.a4_registrationmain);
    Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
    Global_Variable.btn_1 = (Button) findViewById(R.id.submitButton);
    Global_Variable.actionBar = getSupportActionBar();
    // The launching intent must carry extras with a "title" string; for an intent with no extras,
    // getExtras() returns null and this line throws.
    Global_Variable.constant_data_file.set_ActionBar(getIntent().getExtras().getString("title"));
    // A failure to open is only printed, and sqLiteDatabase keeps whatever it held before.
    try {
      Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
      Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
      Global_Variable.progressDialog.setMessage("Please wait...");
      // This shared field is assigned right before the request object is created, as
      // A_act_TSInstruction does before each of its own requests.
      Global_Variable.v_text_1 = "getData";
      new Async_RegisterMain();
    } else {
      Global_Variable.constant_data_file.no_network(getApplicationContext());
    }
    Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // v_name and v_s1NM both take the text of the field with id 9. v_s2NM collects every other
        // field as "id|text" joined by "¡", with spinner entries appended after them. Example:
        // field 9 = "abc", field 14 = "55" and map_2 {0: "12|Yes"} give v_name "abc", v_s1NM "abc"
        // and v_s2NM "14|55¡12|Yes".
        String v_name = "", v_s1NM = "", v_s2NM = "";
          try {
              // Any empty field clears this flag. The loop still runs to the end, so every empty
              // field gets its own error marker before the toast appears.
              boolean callApi = true;
              // A fresh empty HashMap replaces map on every submit.
              Global_Variable.map = new HashMap<>();
              for(int i=0;i<Global_Variable.editTextList.size();i++)
              {
                  // createLayout stored each field's CONTROL code as its tag. Tag "51" and every
                  // other tag go through the same checks and packing below.
                  if(Global_Variable.editTextList.get(i).getTag().toString().equalsIgnoreCase("51"))
                  {
                      // A field counts as filled when its trimmed text is non-empty and is not the
                      // word "null" in any letter case; "   " and "NULL" are both rejected.
                      if(Global_Variable.editTextList.get(i).getText().toString().trim().length()>0 && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("null") && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("")) {
                          if(Global_Variable.editTextList.get(i).getId() == 9)
                          {
                              v_name = Global_Variable.editTextList.get(i).getText().toString();
                              v_s1NM = Global_Variable.editTextList.get(i).getText().toString();
                          } else {
                              // This test decides whether an item is the first; the "¡" separator
                              // goes only between items, never in front of the first one.
                              if(v_s2NM.length()>0 && !v_s2NM.equalsIgnoreCase("null"))
                              {
                                  v_s2NM = v_s2NM + "¡" +Global_Variable.editTextList.get(i).getId()+"|"+Global_Variable.editTextList.get(i).getText().toString();
                              }
                              else {
                                  v_s2NM = Global_Variable.editTextList.get(i).getId()+"|"+Global_Variable.editTextList.get(i).getText().toString();
                              }
                          }
                  }
                  else {
                          callApi = false;
                          Global_Variable.editTextList.get(i).setError("Field cannot be empty");
                      }
                  }else
                  {
                      if(Global_Variable.editTextList.get(i).getText().toString().trim().length()>0 && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("null") && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("")) {
                          if(Global_Variable.editTextList.get(i).getId() == 9)
                          {
                              v_name = Global_Variable.editTextList.get(i).getText().toString();
                              v_s1NM = Global_Variable.editTextList.get(i).getText().toString();
                          } else {
                              if(v_s2NM.length()>0 && !v_s2NM.equalsIgnoreCase("null"))
                              {
                                  v_s2NM = v_s2NM + "¡" +Global_Variable.editTextList.get(i).getId()+"|"+Global_Variable.editTextList.get(i).getText().toString();
                              }
                              else {
                                  v_s2NM = Global_Variable.editTextList.get(i).getId()+"|"+Global_Variable.editTextList.get(i).getText().toString();
                              }
                          }
                      }
                      else {
                          callApi = false;
                          Global_Variable.editTextList.get(i).setError("Field cannot be empty");
                      }
                  }

              }
              // Spinner values are appended after the text fields. map_2 is keyed by the spinner
              // tag 0, 1, 2..., and walked in key order; a spinner with no options never selects,
              // so its tag has no entry and is passed over.
              for(String spinnerValue : new TreeMap<>(Global_Variable.map_2).values())
              {
                  if(v_s2NM.length()>0 && !v_s2NM.equalsIgnoreCase("null"))
                  {
                      v_s2NM = v_s2NM + "¡" +spinnerValue;
                  }
                  else {
                      v_s2NM = spinnerValue;
                  }
              }
              // A validation failure blocks everything below; the network and the three values are
              // checked only once every field is filled.
              if(callApi)
              {
                  if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                      Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                      Global_Variable.progressDialog.setMessage("Please Wait...");
                      // v_name is set only from a field with id 9, so a form without one never
                      // leaves this screen, even when valid. When both lists are empty, v_s2NM is
                      // empty and nothing happens either.
                      if (v_name.length() > 0 && v_s1NM.length() > 0 && v_s2NM.length() > 0) {
                          // The values travel to A1_act_Register_Mobile as the "name", "s1NM" and
                          // "s2NM" extras. This screen is finished, so back does not return to the
                          // filled form.
                          Intent nextInst_Screen = new Intent(A4_RegistrationMain.this, A1_act_Register_Mobile.class);
                          Bundle bundle = new Bundle();
                          bundle.putString("name", v_name);
                          bundle.putString("s1NM", v_s1NM);
                          bundle.putString("s2NM", v_s2NM);
                          nextInst_Screen.putExtras(bundle);
                          startActivity(nextInst_Screen);
                          finish();
                      }
                  } else {
                      Global_Variable.constant_data_file.no_network(getApplicationContext());
                  }
                  }
              else
              {
                  Toast.makeText(Global_Variable.context, "Please fill mandatory form before submitting the form",Toast.LENGTH_LONG).show();
              }
          } catch (Exception e) {
              // A runtime error while packing is reported under this class's simple name, and the
              // user stays on the form.
              Global_Variable.constant_data_file.sendErrorReport(A4_RegistrationMain.this.getClass().getSimpleName(), e);
              e.printStackTrace();
          }
      }
    });
  }

    /* Builds the registration form controls from the REGISTER response */
    public void createLayout() {
        // Expects v_response_str to be a JSON object whose REGISTER array holds entries with
        // CONTROL, LBLTTL and CTRLID, plus a REGVAL array for spinners. A missing key or a
        // non-numeric CTRLID throws and is reported, and the form stays built only up to that
        // entry.
        try {
            JSONObject objJsonObject = new JSONObject(Global_Variable.v_response_str);
            JSONArray jsonArray = objJsonObject.getJSONArray("REGISTER");
            // The three shared lists are emptied so they describe only this response's controls;
            // the views already in linearLayout are not touched here.
            Global_Variable.spinnerList.clear();
            Global_Variable.editTextList.clear();
            Global_Variable.v_arr_1.clear();
            // Counts spinners only, giving each one the tag 0, 1, 2... in response order; that tag
            // is the map_2 key that orders spinner values on submit.
            int cmbx_count = 0;
            // A new map_2 drops any selections left from an earlier build.
            Global_Variable.map_2 = new HashMap<>();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 15, 15);
            for (int m = 0; m < jsonArray.length(); m++) {
                JSONObject jsonObject = jsonArray.getJSONObject(m);
                final ArrayList<String> arrID = new ArrayList<>();
                final ArrayList<String> arrValue = new ArrayList<>();
                // Records every entry's CONTROL code in response order, for spinners and text
                // fields alike.
                Global_Variable.v_arr_1.add(jsonObject.getString("CONTROL"));
                final TextView textView = new TextView(Global_Variable.context);
                textView.setText(jsonObject.getString("LBLTTL"));
                textView.setLayoutParams(layoutParams);
                Global_Variable.linearLayout.addView(textView);
                // CONTROL "3" or "4" becomes a spinner; every other code becomes an EditText whose
                // input type depends on the code.
                if (jsonObject.getString("CONTROL").equalsIgnoreCase("3") || jsonObject.getString("CONTROL").equalsIgnoreCase("4")) {
                    final Spinner spinner = new Spinner(Global_Variable.context);
                    spinner.setPadding(0,1,0,0);
                    Global_Variable.spinnerList.add(spinner);
                    // The view id is the CTRLID from the response, and it is the id carried in the
                    // "id|value" pairs on submit.
                    spinner.setId(Integer.parseInt(jsonObject.getString("CTRLID")));
                    spinner.setTag(cmbx_count);
                    JSONArray jsonArray_1 = jsonObject.getJSONArray("REGVAL");
                    if (jsonArray_1.length() > 0) {
                        // arrID and arrValue are filled in step, so one spinner position indexes
                        // the same option in both lists.
                        for (int i = 0; i < jsonArray_1.length(); i++) {
                            JSONObject c_1 = jsonArray_1.getJSONObject(i);
                            arrID.add(c_1.getString("ID"));
                            arrValue.add(c_1.getString("VAL"));
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, arrValue);
                    spinner.setAdapter(adapter);
                    Global_Variable.linearLayout.addView(spinner);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                spinnerIDString = arrID.get(position);
                                spinnerItemString = arrValue.get(position);
                                // Spinners with ids 12, 40 and 42 submit the displayed text; all
                                // others submit the option ID. Example: option ID "7" with text
                                // "Yes" is stored as "12|Yes" for spinner 12 but as "15|7" for
                                // spinner 15.
                                if(spinner.getId() == 12 || spinner.getId() == 40 || spinner.getId() == 42)
                                {
                                    // put replaces any earlier entry under the same tag, so each
                                    // spinner contributes only its latest choice.
                                    Global_Variable.map_2.put(Integer.parseInt(spinner.getTag().toString()), spinner.getId() + "|" + spinnerItemString);
                                }
                                else {
                                    Global_Variable.map_2.put(Integer.parseInt(spinner.getTag().toString()), spinner.getId() + "|" + spinnerIDString);
                                }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    cmbx_count++;
                } else {
                    final EditText editText = new EditText(Global_Variable.context);
                    editText.setPadding(0, 0, 0, 1);
                    Global_Variable.editTextList.add(editText);
                    editText.setId(Integer.parseInt(jsonObject.getString("CTRLID")));
                    // The CONTROL string is kept as the tag so the submit handler can tell the
                    // kinds of field apart.
                    editText.setTag(jsonObject.getString("CONTROL"));
                    // CONTROL "10" or "50" gives a date field, "11"/"51" a phone field, "12"/"52"
                    // an email field and "13"/"53" a number field. Any other code keeps the
                    // default text input.
                    if (jsonObject.getString("CONTROL").equalsIgnoreCase("10") || jsonObject.getString("CONTROL").equalsIgnoreCase("50")) {
                        editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                        // Tapping a field that lacks focus first gives it focus, and this listener
                        // handles that tap. Taps on a field that already has focus arrive as
                        // clicks, which the listener below handles.
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    dateString = openDateDialog(editText);
                                }
                            }
                        });

                        editText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              openDateDialog(editText);
                            }
                        });
                    } else if (jsonObject.getString("CONTROL").equalsIgnoreCase("11") || jsonObject.getString("CONTROL").equalsIgnoreCase("51")) {
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (jsonObject.getString("CONTROL").equalsIgnoreCase("12") || jsonObject.getString("CONTROL").equalsIgnoreCase("52")) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    } else if (jsonObject.getString("CONTROL").equalsIgnoreCase("13") || jsonObject.getString("CONTROL").equalsIgnoreCase("53")) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    Global_Variable.linearLayout.addView(editText);
                }
                textView.setTextColor(Color.BLUE);
                textView.setTextSize(16);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a date picker seeded from Global_Variable.myCalendar, which keeps the last picked
     * date, so each dialog reopens on the previous choice. The chosen date is written into the
     * given field when the user confirms; the method itself returns the current dateString.
     */
    String openDateDialog(final EditText editText) {
        try {
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Global_Variable.myCalendar.set(Calendar.YEAR, year);
                    // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
                    Global_Variable.myCalendar.set(Calendar.MONTH, monthOfYear);
                    Global_Variable.myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Produces a two-digit day, an English short month name (Locale.US, whatever
                    // the device language) and a four-digit year, separated by slashes.
                    String myFormat = "dd/MMM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    editText.setText("" + sdf.format(Global_Variable.myCalendar.getTime()));
                }
            };
            new DatePickerDialog(Global_Variable.context, date, Global_Variable.myCalendar
                    .get(Calendar.YEAR), Global_Variable.myCalendar.get(Calendar.MONTH),
                    Global_Variable.myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Returns the responseData column of the last row in the profile table; an empty table or any
     * error gives "".
     */
    String getProfileData() {
        String profileDataString = "";
        try {
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from profile", null);
            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    profileDataString = resultSet.getString(resultSet.getColumnIndex("responseData"));
                }
            }
            resultSet.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return profileDataString;
    }
  /**
   * Every menu item, including the home arrow, closes this screen and opens the user PIN screen,
   * and the item is always reported as handled.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onBackPressed();
    go_back();
    return true;
  }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        go_back();
    }

    /**
     * Both the back path and the menu path end here, after super.onBackPressed; this method opens
     * A0_act_UserPin and finishes.
     */
    void go_back() {
        try {
            Intent i = new Intent(Global_Variable.context, A0_act_UserPin.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
  }
}
