/*
 * Builds a registration form at run time from a JSON description returned by the server, prefills
 * it from a profile reply cached in a local SQLite table, and submits it. onCreate stores context,
 * layout, button and database in Global_Variable and starts Async_Register. createLayout reads
 * Global_Variable.v_response_str and appends a label plus a spinner or text field per entry,
 * recording the views in shared lists. The submit listener reads those lists into
 * Global_Variable.map, alongside the spinner choices in map_2, before a save call whose returned
 * string is parsed at once. The back key, any action bar item and a successful save each lead to
 * H_frg_Profile through go_back.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Register;
import quavadex.ayncApiFile.Async_Register_SaveData;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class A4_Registration extends AppCompatActivity {

    View view;
    /**
     * spinnerIDString and spinnerItemString hold the last option picked in any spinner and are
     * shared by all spinners; dateString is only reassigned from openDateDialog's return value.
     */
    String dateString,spinnerIDString,spinnerItemString;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because every view, dialog and toast below is built from this shared context
        // rather than from this.
        Global_Variable.context = A4_Registration.this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data",MODE_PRIVATE);
        // The theme is applied before setContentView so the layout is inflated with it; a missing
        // ThemeType key yields "".
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType",""));

        setContentView(R.layout.a4_registration);

        Global_Variable.linearLayout = findViewById(R.id.linearLayout1);
        Global_Variable.btn_1 = findViewById(R.id.submitButton);

        Global_Variable.actionBar = getSupportActionBar();
        // The launching intent must carry extras with a title; getExtras() returns null without
        // any extras, and onCreate would then throw.
        Global_Variable.constant_data_file.set_ActionBar(getIntent().getExtras().getString("title"));

        try{
            // A failure here is only printed; getProfileData later catches any resulting query
            // error and the form is built without prefilled values.
            Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            // createLayout expects v_response_str to hold the REGISTER response by the time it
            // runs.
            Global_Variable.v_text_1 = "getData";
            new Async_Register();
        }else{
            Global_Variable.constant_data_file.no_network(getApplicationContext());
        }
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean callApi = true;
                    // Rebuilt on each tap so values from a rejected attempt do not linger. Keys
                    // are positions in editTextList; spinner values live in map_2, keyed by
                    // spinner tag.
                    Global_Variable.map = new HashMap<>();

                    for (int i = 0; i < Global_Variable.editTextList.size(); i++) {

                        // The tag holds the CONTROL code set in createLayout, and only code 51 is
                        // mandatory. Its text must be non-blank and not the word null in any case,
                        // so "  " or "NULL" sets the error and blocks the call. The loop keeps
                        // going, so every empty mandatory field is flagged at once.
                        if (Global_Variable.editTextList.get(i).getTag().toString().equalsIgnoreCase("51")) {

                            if(Global_Variable.editTextList.get(i).getText().toString().trim().length() > 0
                                    && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("null")) {
                                // Each value is "id|text", e.g. a field with id 7 holding 9876
                                // gives "7|9876"; the text is sent untrimmed.
                                Global_Variable.map.put(i, Global_Variable.editTextList.get(i).getId() + "|"
                                        + Global_Variable.editTextList.get(i).getText().toString()
                                );
                            }else{
                                callApi = false;
                                Global_Variable.editTextList.get(i).setError("Field cannot be empty");
                            }

                        }else{
                            // Optional fields that are blank or read null are simply left out of
                            // the map.
                            if(Global_Variable.editTextList.get(i).getText().toString().trim().length() > 0
                                    && !Global_Variable.editTextList.get(i).getText().toString().equalsIgnoreCase("null")) {
                                Global_Variable.map.put(i, Global_Variable.editTextList.get(i).getId() + "|"
                                        + Global_Variable.editTextList.get(i).getText().toString()
                                );
                            }
                        }

                    }

                    if(callApi) {
                        if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please Wait...");
                            // call_api returns the reply directly, so it is handled here on the
                            // click path. It must hold a PROFILE SAVE array whose first object
                            // carries MSG, LOGERR and RESULT.
                            Global_Variable.v_response_str = new Async_Register_SaveData().call_api();
                            try {
                                JSONObject mainObject = new JSONObject(Global_Variable.v_response_str);
                                mainObject = mainObject.getJSONArray("PROFILE SAVE").getJSONObject(0);
                                Global_Variable.v_msg = mainObject.getString("MSG");
                                Global_Variable.v_loger = mainObject.getString("LOGERR");

                                // Success needs both MSG and LOGERR to be true; profile_call is
                                // set to "0" and committed synchronously before leaving.
                                if (Global_Variable.v_msg.equalsIgnoreCase("true") && Global_Variable.v_loger.equalsIgnoreCase("true")) {
                                    Toast.makeText(Global_Variable.context, "" + mainObject.getString("RESULT"), Toast.LENGTH_LONG).show();
                                    SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                                    sEditor.putString("profile_call", "0");
                                    sEditor.commit();
                                    A4_Registration.this.go_back();
                                } else {
                                    Toast.makeText(Global_Variable.context, mainObject.getString("MSG"), Toast.LENGTH_LONG).show();
                                    // A LOGERR other than true is stored in v_log_err and reported
                                    // with a null exception; when only MSG is false the user sees
                                    // the toast and no report is sent.
                                    if (!mainObject.getString("LOGERR").equalsIgnoreCase("true")) {
                                        Global_Variable.v_log_err = mainObject.getString("LOGERR");
                                        Global_Variable.constant_data_file.sendErrorReport(A4_Registration.this.getClass().getSimpleName(), null);
                                    }
                                }
                            } catch (Exception e) {
                                // A malformed reply is only printed, leaving the user on the form
                                // with no message.
                                e.printStackTrace();
                            }

                        } else {
                            Global_Variable.constant_data_file.no_network(getApplicationContext());
                        }
                    }else{
                        Toast.makeText(Global_Variable.context, "Please fill mandatory form before submitting the form", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any other failure while collecting or submitting is reported under this
                    // class's simple name.
                    Global_Variable.constant_data_file.sendErrorReport(A4_Registration.this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Must run after v_response_str holds the REGISTER response and after onCreate has set
     * linearLayout. Views are appended, never removed, so a second call adds another copy of the
     * form while the lists track only the newest one.
     */
    public void createLayout(){
        try {
            JSONObject objJsonObject = new JSONObject(Global_Variable.v_response_str);
            JSONArray jsonArray = objJsonObject.getJSONArray("REGISTER");
            // Cleared so the submit listener sees only the views built by this call.
            Global_Variable.spinnerList.clear();
            Global_Variable.editTextList.clear();
            Global_Variable.v_arr_1.clear();
            Global_Variable.map_2 = new HashMap<>();

            // Returns "" when the profile table has no rows or the query fails. An empty CANDVAL
            // then stands in, so the form is built without prefilled values.
            String profileDataString = getProfileData();

            JSONObject prflJsonObject = new JSONObject(profileDataString.length() > 0 ? profileDataString : "{\"CANDIDATE INFORMATION\":[{\"CANDVAL\":[]}]}");
            JSONArray prflJsonArray = prflJsonObject.getJSONArray("CANDIDATE INFORMATION");
            JSONObject prflJsonObject2 = prflJsonArray.getJSONObject(0);
            JSONArray prflJsonArray2 = prflJsonObject2.getJSONArray("CANDVAL");

            // Counts spinners only, so the k-th spinner gets tag k, which becomes its key in
            // map_2.
            int tag = 0;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            layoutParams.setMargins(10, 10, 15, 15);

            for (int m = 0; m < jsonArray.length(); m++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(m);

                final ArrayList<String> arrID = new ArrayList<String>();
                final ArrayList<String> arrValue = new ArrayList<String>();
                // v_arr_1 gets the CONTROL code of every entry, in form order.
                Global_Variable.v_arr_1.add(jsonObject.getString("CONTROL"));

                // The profile entry is read by the same index m as the form entry. Past the end of
                // a shorter CANDVAL an empty entry stands in, so that control is not prefilled.
                JSONObject prJsObject2 = m < prflJsonArray2.length() ? prflJsonArray2.getJSONObject(m) : new JSONObject();

                final TextView textView = new TextView(Global_Variable.context);
                textView.setText(jsonObject.getString("LBLTTL"));
                textView.setLayoutParams(layoutParams);
                Global_Variable.linearLayout.addView(textView);

                // Codes 3 and 4 become spinners; any other code becomes a text field.
                if (jsonObject.getString("CONTROL").equalsIgnoreCase("3") ||
                        jsonObject.getString("CONTROL").equalsIgnoreCase("4") ) {
                    final Spinner spinner = new Spinner(Global_Variable.context);
                    spinner.setPadding(0, 1, 0, 0);
                    Global_Variable.spinnerList.add(spinner);
                    // CTRLID must parse as an int; otherwise the exception reaches the outer catch
                    // and the rest of the form is not built.
                    spinner.setId(Integer.parseInt(jsonObject.getString("CTRLID")));
                    spinner.setTag(tag);

                    // arrID and arrValue are parallel: index i in both belongs to adapter position
                    // i. An empty REGVAL leaves the spinner with no options.
                    JSONArray jsonArray_1 = jsonObject.getJSONArray("REGVAL");
                    if (jsonArray_1.length() > 0) {
                        for (int i = 0; i < jsonArray_1.length(); i++) {
                            JSONObject c = jsonArray_1.getJSONObject(i);
                            arrID.add(c.getString("ID"));
                            arrValue.add(c.getString("VAL"));
                        }
                    }

                    ArrayAdapter arrayAdapter = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, arrValue);
                    spinner.setAdapter(arrayAdapter);
                    Global_Variable.linearLayout.addView(spinner);
                    // Prefill happens only when the profile entry at the same index has the same
                    // CTRLID; an entry without CTRLID never matches.
                    if (jsonObject.getString("CTRLID").equalsIgnoreCase(prJsObject2.optString("CTRLID"))) {
                        ArrayAdapter myAdap = (ArrayAdapter) spinner.getAdapter();
                        // The saved VAL is matched against option texts, so the position is its
                        // index in arrValue.
                        int spinnerPosition = myAdap.getPosition(prJsObject2.getString("VAL"));
                        spinner.setSelection(spinnerPosition);
                    }
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                            // position indexes both parallel lists, e.g. picking the third option
                            // reads arrID.get(2) and arrValue.get(2).
                            spinnerIDString = arrID.get(position);
                            spinnerItemString = arrValue.get(position);
                            // these controls submit the visible text instead of the option id
                            if (spinner.getId() == 12 || spinner.getId() == 40 || spinner.getId() == 42) {
                                // Stored as "id|text" for ids 12, 40 and 42, and as "id|optionID"
                                // otherwise, e.g. option ID 5 in control 30 gives "30|5". Each new
                                // pick overwrites the same tag key.
                                Global_Variable.map_2.put(Integer.parseInt(spinner.getTag().toString()), spinner.getId() + "|"
                                        + spinnerItemString
                                );
                            } else {
                                Global_Variable.map_2.put(Integer.parseInt(spinner.getTag().toString()), spinner.getId() + "|"
                                        + spinnerIDString
                                );
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    tag++;

                } else {
                    final EditText editText = new EditText(Global_Variable.context);
                    editText.setPadding(0, 0, 0, 1);
                    Global_Variable.editTextList.add(editText);
                    editText.setId(Integer.parseInt(jsonObject.getString("CTRLID")));
                    // Unlike spinner tags, the tag here is the CONTROL code string, which the
                    // submit listener tests for 51.
                    editText.setTag(jsonObject.getString("CONTROL"));

                    // Text prefill follows the same same-index, same-CTRLID rule as the spinners.
                    if (jsonObject.getString("CTRLID").equalsIgnoreCase(prJsObject2.optString("CTRLID"))) {
                        editText.setText(prJsObject2.getString("VAL"));
                    }


                    // Codes pair by last digit: 10/50 date, 11/51 phone, 12/52 email, 13/53
                    // number; any other code keeps default text entry.
                    if (jsonObject.getString("CONTROL").equalsIgnoreCase("10") ||
                            jsonObject.getString("CONTROL").equalsIgnoreCase("50")) {
                        editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                        // Both listeners are needed: the first tap on an unfocused field only
                        // gives it focus, while later taps arrive as clicks.
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean focused) {
                                if (focused) {
                                    // The picked date reaches the field through the dialog's
                                    // listener, not through this return value.
                                    dateString = openDateDialog(editText);
                                }
                            }
                        });
                        editText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openDateDialog(editText);
                            }
                        });

                    } else if (jsonObject.getString("CONTROL").equalsIgnoreCase("11") ||
                            jsonObject.getString("CONTROL").equalsIgnoreCase("51")) {
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    } else if (jsonObject.getString("CONTROL").equalsIgnoreCase("12") ||
                            jsonObject.getString("CONTROL").equalsIgnoreCase("52")) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    } else if (jsonObject.getString("CONTROL").equalsIgnoreCase("13") ||
                            jsonObject.getString("CONTROL").equalsIgnoreCase("53")
                            ) {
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
     * Opens a date picker for the given field and writes the chosen date into it once the user
     * confirms. The dialog is asynchronous, so the method returns before any pick.
     */
    String openDateDialog(final EditText editText){
        try {
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // myCalendar is shared, so the next picker for any field opens at the last
                    // chosen date. monthOfYear is zero-based like Calendar.MONTH, so 0 is January
                    // and MMM prints it as "Jan".
                    Global_Variable.myCalendar.set(Calendar.YEAR, year);
                    Global_Variable.myCalendar.set(Calendar.MONTH, monthOfYear);
                    Global_Variable.myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String myFormat = "dd/MMM/yyyy";
                    // Locale.US keeps month abbreviations in English whatever the device language.
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    editText.setText("" + sdf.format(Global_Variable.myCalendar.getTime()));
                }

            };

            new DatePickerDialog(Global_Variable.context, date, Global_Variable.myCalendar.get(Calendar.YEAR), Global_Variable.myCalendar
                    .get(Calendar.MONTH), Global_Variable.myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        // Returns the dateString field as it stands when the dialog opens.
        return dateString;
    }

    /**
     * Returns the cached profile reply used for prefilling, or "" when the table is empty or the
     * query fails.
     */
    String getProfileData(){
        String str = "";
        try {
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from profile", null);
            if (resultSet.getCount() > 0) {
                // Every row overwrites str, so only the last row's responseData is kept.
                while (resultSet.moveToNext()) {
                    str = resultSet.getString(resultSet.getColumnIndex("responseData"));
                }
            }
            resultSet.close();
        }catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the up arrow included, closes this screen and returns to the profile.
        super.onBackPressed();
        go_back();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; go_back then opens H_frg_Profile in its
        // place.
        super.onBackPressed();
        go_back();
    }

    void go_back(){
        try {
            // Uses the shared context, which onCreate set to this activity.
            Intent intent = new Intent(Global_Variable.context, H_frg_Profile.class);
            startActivity(intent);
            this.finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
