/*
 * Runs a class-register screen where the user picks a course, class, period, paper, chapter and
 * topic through chained spinners, then opens the attendance-saving screen or sends a group
 * notification. Every widget, list and chosen id lives in static fields of Global_Variable, so the
 * listeners, display_data and the async helpers share state through those fields instead of
 * through parameters. Each spinner choice stores an id, sets v_text_1 (or v_Paper for papers) to
 * name the next list, and calls call_api. display_data later parses v_response_str by those same
 * flags, fills parallel id and name lists and rebinds the next spinner. spinnerDesign restyles
 * spinners as active or disabled and empties the lists of levels being reset, and the three
 * buttons check the chosen labels against placeholder text before acting.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Attendance;
import quavadex.ayncApiFile.Async_Attendance_Submit;
import quavadex.ayncApiFile.Async_Get_Attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in Global_Variable statics, so opening this activity points the shared widget
 * references and context at this instance, and any code that reads those globals afterwards acts
 * on this screen.
 */
public class K_act_Attendance extends AppCompatActivity {

    RelativeLayout ads_layout;
    LinearLayout ads_scroll_linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This is set first because the dialogs, adapters and toasts built in display_data,
        // call_api and open_submit_dialog all use Global_Variable.context rather than this
        // activity directly.
        Global_Variable.context = this;
        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The stored ThemeType is applied before setContentView inflates the layout, and
        // spinnerDesign reads the same preference key later to choose between the White and
        // default spinner drawables.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType",""));
        setContentView(R.layout.k_frag_attendance);

        // These references are stored globally so display_data, which runs when a reply is
        // handled, can rebind adapters on them; they must all be assigned before any listener
        // below or call_api runs.
        Global_Variable.btn_1 = (Button) findViewById(R.id.list_student);
        Global_Variable.indStudentBtn = (Button) findViewById(R.id.ind_list_student);
        Global_Variable.grpRepBtn = (Button) findViewById(R.id.groupRepBtn);
        Global_Variable.editText2 = (EditText) findViewById(R.id.notes_field);
        Global_Variable.editText1 = (EditText) findViewById(R.id.date_field);
        Global_Variable.editText3 =(EditText) findViewById(R.id.other_topics_field);
        Global_Variable.spinner_1 = (Spinner) findViewById(R.id.class_spinner);
        Global_Variable.spinner_2 = (Spinner) findViewById(R.id.course_spinner);
        Global_Variable.spinner_paper = (Spinner) findViewById(R.id.paper_spinner);
        Global_Variable.spinner_3 = (Spinner) findViewById(R.id.period_spinner);
        Global_Variable.spinner_4 = (Spinner) findViewById(R.id.topics_spinner);
        Global_Variable.spinner_5 = (Spinner) findViewById(R.id.chapter_spinner);
        // For this package the chapter and topic spinners are hidden and the paper spinner is
        // shown; their listeners are still attached below, but their spinners are out of view.
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")){
            Global_Variable.spinner_4.setVisibility(View.GONE);
            Global_Variable.spinner_5.setVisibility(View.GONE);
            Global_Variable.spinner_paper.setVisibility(View.VISIBLE);
        }
        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // When nothing has been saved yet, these preferences fall back to empty strings, and cid
        // falls back to 0.
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob","");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid",0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_mod_id = Global_Variable.sharedPreferences.getString("modid", "");
        Global_Variable.actionBar = getSupportActionBar();
        // The title appends v_st_name as it stands in Global_Variable, since this activity never
        // assigns it.
        Global_Variable.constant_data_file.set_ActionBar("Class Register: " +Global_Variable.v_st_name);
        Global_Variable.v_from_screen = "53";
        Ads_Class All_Ads = new Ads_Class();
        // The ads fetch runs on every open, before the network check below and whatever its
        // outcome.
        All_Ads.fetch_data();
        // With no network the course list is never requested, so the course spinner keeps only its
        // Select Course placeholder and every level below it stays empty.
        if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)){
            // v_Paper is reset because display_data tests it ahead of the Period, Topic and
            // Chapter branches; a Paper flag left from an earlier visit would make the next
            // period, topic or chapter reply be parsed as a paper list.
            Global_Variable.v_Paper = "";
            Global_Variable.v_text_1 = "Course";
            call_api();
        }
        else{
            Global_Variable.constant_data_file.no_network(Global_Variable.context);
        }

        // This logs the class and period list sizes as they stand just before spinnerDesign below
        // clears them.
        Log.d("aaaa",Global_Variable.v_arr_3.size() +"  "+Global_Variable.v_arr_5.size());

        // Only the course spinner starts out styled as active. The zero flags clear the class and
        // period lists, and in the White theme the paper lists too, so entries from an earlier
        // visit cannot be picked.
        spinnerDesign(0,1,0,0,0,0);

        // This single-row adapter is a placeholder until the course reply arrives; display_data
        // then replaces it with an adapter over v_arr_2.
        String[] array_spinner=new String[] { "Select Course" };
        ArrayAdapter ad3=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner);
        Global_Variable.spinner_2.setAdapter(ad3);
        // Position n maps straight to entry n of v_arr_1, the course ids kept parallel to the
        // names in v_arr_2, so the two lists must stay the same length and in reply order.
        // Position 0 counts as no choice.
        Global_Variable.spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    // The stored ID must parse as an int; a non-numeric ID makes parseInt throw
                    // NumberFormatException.
                    Global_Variable.v_course_id = Integer.parseInt(Global_Variable.v_arr_1.get(position));

                    if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)){
                        Global_Variable.v_text_1="Batch";
                        call_api();
                    }
                    else{
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                    // Course and class are styled active, and the zero flags clear the period
                    // lists (plus the paper lists in the White theme) left over from a previous
                    // course.
                    spinnerDesign(1,1,0,0,0,0);
                }

                else if(position == 0){
                    // Every level below course falls back to a disabled one-row placeholder, so
                    // nothing from a previous course stays selectable. An Android spinner also
                    // reports position 0 once after it is laid out with an adapter, so this branch
                    // runs on each course-list load as well.
                    String[] array_spinner=new String[] { "Select Class" };
                    ArrayAdapter ad5=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner);
                    Global_Variable.spinner_1.setAdapter(ad5);
                    Global_Variable.spinner_1.setEnabled(false);

                    array_spinner=new String[] { "Select Paper" };
                    ArrayAdapter ad6=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner);
                    Global_Variable.spinner_paper.setAdapter(ad6);
                    Global_Variable.spinner_paper.setEnabled(false);

                    array_spinner=new String[] { "Select Periods" };
                    ArrayAdapter ad7=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner);
                    Global_Variable.spinner_3.setAdapter(ad7);
                    Global_Variable.spinner_3.setEnabled(false);

                    array_spinner=new String[] { "Select Chapter" };
                    ArrayAdapter ad11=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner);
                    Global_Variable.spinner_5.setAdapter(ad11);
                    Global_Variable.spinner_5.setEnabled(false);

                    array_spinner=new String[] { "Select Topics" };
                    ArrayAdapter ad9=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner);
                    Global_Variable.spinner_4.setAdapter(ad9);
                    Global_Variable.spinner_4.setEnabled(false);
                    // This clears the class and period lists, and in the White theme the paper
                    // lists, to match the placeholders just installed.
                    spinnerDesign(0,1,0,0,0,0);

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String array_spinner25[]=new String[] { "Select Class" };
        ArrayAdapter ad5=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner25);
        Global_Variable.spinner_1.setAdapter(ad5);
        // This uses the same positional mapping as the course spinner, here against the v_arr_3
        // ids that run parallel to the v_arr_4 names.
        Global_Variable.spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if(position != 0 ){
                            Global_Variable.v_class_id = Integer.parseInt(Global_Variable.v_arr_3.get(position));

                        if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)){
                            // Both package branches request the period list in the same way, so
                            // the package check changes nothing about the request.
                            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")){
                                Global_Variable.v_text_1 = "Period";
                                call_api();
                            }else{
                                Global_Variable.v_text_1 = "Period";
                                call_api();
                            }
                        }
                        else{
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                        // Class, course, period and paper are styled active, while topic and
                        // chapter stay styled disabled until a period is chosen.
                        spinnerDesign(1,1,1,0,0,1);
                    }

                    else if(position == 0){
                        // v_class_id goes back to 0, so the batch value the buttons pass on no
                        // longer names the old class; v_period_id is left unchanged.
                        Global_Variable.v_class_id = 0;

                            String[] array_spinner2=new String[] { "Select Paper" };
                            ArrayAdapter ad3=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner2);
                            Global_Variable.spinner_paper.setAdapter(ad3);
                            Global_Variable.spinner_paper.setEnabled(false);

                            String[] array_2spinner2=new String[] { "Select Periods" };
                            ArrayAdapter ad4=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_2spinner2);
                            Global_Variable.spinner_3.setAdapter(ad4);
                            Global_Variable.spinner_3.setEnabled(false);

                            String[] array_spinner8 =new String[] { "Select Chapter" };
                            ArrayAdapter ad10=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner8);
                            Global_Variable.spinner_5.setAdapter(ad10);
                            Global_Variable.spinner_5.setEnabled(false);

                            String[] array_spinner1=new String[] { "Select Topics" };
                            ArrayAdapter ad2=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner1);
                            Global_Variable.spinner_4.setAdapter(ad2);
                            Global_Variable.spinner_4.setEnabled(false);

                            // The restyle happens only when a class list exists. With these flags
                            // it leaves the class lists intact but clears the period lists, and in
                            // the White theme the paper lists.
                            if(Global_Variable.v_arr_3.size() > 0)
                            spinnerDesign(1,1,0,0,0,0);
                    }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String array_spinner2[]=new String[] { "Select Periods" };
        ArrayAdapter ad4=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner2);
        Global_Variable.spinner_3.setAdapter(ad4);
        Global_Variable.spinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){

                    // Positions map into the v_arr_5 ids, which run parallel to the v_arr_6 names
                    // filled by the Period reply.
                    Global_Variable.v_period_id = Integer.parseInt(Global_Variable.v_arr_5.get(position));

                    if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)){
                        // The chapter list is requested next; the topic list is requested only
                        // after a chapter is chosen.
                        Global_Variable.v_text_1="Chapter";
                        call_api();
                    }
                    else{
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                    // Only backgrounds change here. Whether chapter and topic accept touches is
                    // governed separately by setEnabled, which the Chapter and Topic replies
                    // switch on.
                    spinnerDesign(1,1,1,1,1,1);
                }
                else if(position == 0){
                    // Resetting the period puts chapter and topic back to disabled placeholders,
                    // but v_arr_9, v_arr_7 and v_arr_8 still hold the earlier replies. The
                    // buttons' topic lookup checks only the size of v_arr_8, so it can still find
                    // an earlier topic.
                    Global_Variable.v_period_id = 0;

                    String[] array_spinner1=new String[] { "Select Chapter" };
                    ArrayAdapter ad2=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner1);
                    Global_Variable.spinner_5.setAdapter(ad2);
                    Global_Variable.spinner_5.setEnabled(false);

                    String[] array_spinner11=new String[] { "Select Topics" };
                    ArrayAdapter ad28=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner11);
                    Global_Variable.spinner_4.setAdapter(ad28);
                    Global_Variable.spinner_4.setEnabled(false);

                    // With these flags the class, period and paper lists all survive; only the
                    // topic and chapter backgrounds switch to disabled.
                    if(Global_Variable.v_arr_5.size() > 0)
                    spinnerDesign(1,1,1,0,0,1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // At this point, unlike the other spinners, the paper spinner gets no placeholder adapter;
        // it keeps whatever adapter it has until a paper reply binds v_arr_PaperNm. Positions map
        // into v_arr_PaperId.
        Global_Variable.spinner_paper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    // Choosing a paper requests nothing further; it only records the id and styles
                    // every spinner as active.
                    Global_Variable.v_paper_id = Integer.parseInt(Global_Variable.v_arr_PaperId.get(position));
                    spinnerDesign(1,1,1,1,1,1);
                }
                else if(position == 0){
                    // v_paper_id is not placed in either bundle built below; it is only kept in
                    // Global_Variable.
                    Global_Variable.v_paper_id = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String array_spinner10[]=new String[] { "Select Chapter" };
        ArrayAdapter ad10=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner10);
        Global_Variable.spinner_5.setAdapter(ad10);
        Global_Variable.spinner_5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Chapter replies carry names only, so the chapter is kept by name in
                // v_chapter_nm; picking position 0 leaves the previous name in place.
                if(position != 0){
                    Global_Variable.v_chapter_nm= Global_Variable.v_arr_9.get(position).toString();
                    if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)){
                        // This asks for the topics of the chosen chapter, and display_data fills
                        // the v_arr_7 ids and v_arr_8 names from the reply.
                        Global_Variable.v_text_1="Topic";
                        call_api();
                    }
                    else{
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String array_spinner15[]=new String[] { "Select Topics" };
        ArrayAdapter ad11=new ArrayAdapter(K_act_Attendance.this,android.R.layout.simple_spinner_dropdown_item,array_spinner15);
        Global_Variable.spinner_4.setAdapter(ad11);
        Global_Variable.spinner_4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    // Topic ids stay as strings, unlike the int course, class and period ids,
                    // because the buttons compare them with "0" and look them up again in v_arr_7.
                    Global_Variable.v_topic_id= Global_Variable.v_arr_7.get(position).toString();
                    // Topic id "0" means "other": show the free-text topic field
                    if(Global_Variable.v_topic_id.equalsIgnoreCase("0")){
                        Global_Variable.editText3.setVisibility(View.VISIBLE);
                    }else{
                        Global_Variable.editText3.setVisibility(View.GONE);
                    }
                }
                else if(position == 0){
                    // The free-text field is hidden on the placeholder row, but v_topic_id keeps
                    // its previous value.
                    Global_Variable.editText3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // The picked day is written into the shared myCalendar, which also seeds the next picker,
        // so reopening the picker starts at the last chosen day. monthOfYear is zero-based, as
        // Calendar.MONTH expects, so it is stored unchanged.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Global_Variable.myCalendar.set(Calendar.YEAR, year);
                Global_Variable.myCalendar.set(Calendar.MONTH, monthOfYear);
                Global_Variable.myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // Both a click and gaining focus open the picker, because the first tap on an unfocused
        // EditText is used to focus it and raises no click; the focus listener handles that first
        // tap.
        Global_Variable.editText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(K_act_Attendance.this, date, Global_Variable.myCalendar
                        .get(Calendar.YEAR), Global_Variable.myCalendar.get(Calendar.MONTH),
                        Global_Variable.myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Global_Variable.editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    new DatePickerDialog(K_act_Attendance.this, date, Global_Variable.myCalendar
                            .get(Calendar.YEAR), Global_Variable.myCalendar.get(Calendar.MONTH),
                            Global_Variable.myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // The checks run in a fixed order (course, class, period, then date), so only the first
        // missing item gets an alert. Once all pass, K_act_Save_Attendance starts with the chosen
        // ids.
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {

                    String course_selected = "";
                    String batch_selected = "";
                    String period_selected = "";
                    String course_id, batch_id, period_id, date;

                    // For ArrayAdapter the item id equals the position, so this gives the selected
                    // index as text, which is parsed back to index into v_arr_2. With nothing
                    // selected the id is INVALID_ROW_ID, which does not fit an int, so parseInt
                    // throws and the outer catch reports it.
                    course_id = ""
                            + Global_Variable.spinner_2.getSelectedItemId();

                    // Validation compares labels rather than positions, so it relies on the first
                    // entry of each reply reading Select course, Select Class or Select periods,
                    // ignoring case.
                    course_selected = ""
                            +Global_Variable.v_arr_2.get(Integer
                            .parseInt(course_id));

                    // The class label stays "" when the class list is empty, and the period label
                    // stays "" when v_arr_6 is empty. "" matches none of the placeholder checks
                    // below, so validation passes for them in those cases.
                    if (Global_Variable.v_arr_4.size() > 0) {
                        batch_id = ""
                                + Global_Variable.spinner_1.getSelectedItemId();

                        batch_selected = ""
                                +Global_Variable.v_arr_4.get(Integer
                                .parseInt(batch_id));
                    }

                    if (Global_Variable.v_arr_6.size() > 0) {
                        period_id = ""
                                + Global_Variable.spinner_3.getSelectedItemId();

                        period_selected = ""
                                +Global_Variable.v_arr_6.get(Integer
                                .parseInt(period_id));

                    }
                    // Only an empty field leads to the date alert. updateLabel writes the field in
                    // MM/dd/yy form, and that text is sent on as is.
                    date = Global_Variable.editText1.getText().toString();

                    if (course_selected.equalsIgnoreCase("Select course")) {
                        alert_show("course");
                    }
                    else if (batch_selected.equalsIgnoreCase("Select Class")) {
                        alert_show("batch");
                    }
                    else if (period_selected.equalsIgnoreCase("Select periods")) {
                        alert_show("periods");
                    }
                    else if (date.length() > 0) {
                        String notes = "";
                        try{
                            // A topic name is resolved only when a topic list exists: id "0" takes
                            // the typed text, otherwise the name at the same index as the id in
                            // v_arr_7. If the id is absent, indexOf returns -1 and get(-1) throws;
                            // the catch blanks v_topic_id, and the intent still goes out with
                            // whatever v_topic_nm held before.
                            if (Global_Variable.v_arr_8.size() > 0) {
                                if(Global_Variable.v_topic_id.equalsIgnoreCase("0")){
                                    Global_Variable.v_topic_nm = Global_Variable.editText3.getText().toString();
                                }else{
                                    Global_Variable.v_topic_nm = Global_Variable.v_arr_8.get(Global_Variable.v_arr_7.indexOf(Global_Variable.v_topic_id));
                                }
                            }
                        }catch (Exception e){
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                            Global_Variable.v_topic_id ="";
                            e.printStackTrace();
                        }

                        notes = Global_Variable.editText2.getText().toString();
                        // This launch is marked Att; indStudentBtn marks its launch of the same
                        // activity IndNoty instead.
                        Global_Variable.btnNm = "Att";

                        Intent intent = new Intent(K_act_Attendance.this,
                                K_act_Save_Attendance.class);
                        // Every value goes in as a string. Concatenating with "" turns a null
                        // topic name into the text null, and an id never chosen travels as 0.
                        android.os.Bundle bundle = new android.os.Bundle();
                        bundle.putString("course", ""+Global_Variable.v_course_id);
                        bundle.putString("period", ""+Global_Variable.v_period_id);
                        bundle.putString("batch", ""+Global_Variable.v_class_id);
                        bundle.putString("date", ""+date);
                        bundle.putString("topics_nm", ""+Global_Variable.v_topic_nm);
                        bundle.putString("topics_id", ""+Global_Variable.v_topic_id);
                        bundle.putString("notes", ""+notes);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else {
                        alert_show("date");
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                    e.printStackTrace();
                }

            }
        });

        // This button makes the same course and class checks as the list button but has no period
        // check. Its date is always today's, so once course and class pass the save screen always
        // opens and no date alert can appear.
        Global_Variable.indStudentBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {

                    String course_selected = "";
                    String batch_selected = "";
                    String course_id, batch_id;
                    String date = "";

                    course_id = ""
                            + Global_Variable.spinner_2.getSelectedItemId();

                    course_selected = ""
                            +Global_Variable.v_arr_2.get(Integer
                            .parseInt(course_id));

                    if (Global_Variable.v_arr_4.size() > 0) {
                        batch_id = ""
                                + Global_Variable.spinner_1.getSelectedItemId();

                        batch_selected = ""
                                +Global_Variable.v_arr_4.get(Integer
                                .parseInt(batch_id));
                    }

                    // This formatter uses the default locale, while updateLabel pins Locale.US;
                    // both produce the MM/dd/yy pattern.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
                    date = sdf.format(new Date());

                    if (course_selected.equalsIgnoreCase("Select course")) {
                        alert_show("course");
                    }  else if (batch_selected.equalsIgnoreCase("Select Class")) {
                        alert_show("batch");
                    } else if (date.length() > 0) {
                        String notes = "";
                        try{
                            // Topic names are resolved the same way as for the list button, with
                            // the same fallback when the id is not found in v_arr_7.
                            if (Global_Variable.v_arr_8.size() > 0) {
                                if(Global_Variable.v_topic_id.equalsIgnoreCase("0")){
                                    Global_Variable.v_topic_nm = Global_Variable.editText3.getText().toString();
                                }else{
                                    Global_Variable.v_topic_nm = Global_Variable.v_arr_8.get(Global_Variable.v_arr_7.indexOf(Global_Variable.v_topic_id));
                                }
                            }
                        }catch (Exception e){
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                            Global_Variable.v_topic_id="";
                            e.printStackTrace();
                        }

                        notes = Global_Variable.editText2.getText().toString();
                        Global_Variable.btnNm = "IndNoty";
                        // Zeroing the global period id makes the bundle carry period 0. It stays 0
                        // in Global_Variable until another period is chosen, even if spinner_3
                        // still shows one.
                        Global_Variable.v_period_id = 0;
                        Intent intent = new Intent(K_act_Attendance.this,
                                K_act_Save_Attendance.class);
                        android.os.Bundle bundle = new android.os.Bundle();
                        bundle.putString("course", ""+Global_Variable.v_course_id);
                        bundle.putString("period", ""+Global_Variable.v_period_id);
                        bundle.putString("batch", ""+Global_Variable.v_class_id);
                        bundle.putString("date", ""+date);
                        bundle.putString("topics_nm", ""+Global_Variable.v_topic_nm);
                        bundle.putString("topics_id", ""+Global_Variable.v_topic_id);
                        bundle.putString("notes", ""+notes);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                    e.printStackTrace();
                }

            }
        });

        Global_Variable.grpRepBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {

                    String course_selected = "";
                    String batch_selected = "";
                    String course_id, batch_id;


                    course_id = ""
                            + Global_Variable.spinner_2.getSelectedItemId();

                    course_selected = ""
                            +Global_Variable.v_arr_2.get(Integer
                            .parseInt(course_id));

                    if (Global_Variable.v_arr_4.size() > 0) {
                        batch_id = ""
                                + Global_Variable.spinner_1.getSelectedItemId();

                        batch_selected = ""
                                +Global_Variable.v_arr_4.get(Integer
                                .parseInt(batch_id));
                    }


                    // Only the course label is checked before the remark dialog opens.
                    if (course_selected.equalsIgnoreCase("Select course")) {
                        alert_show("course");
                    } else {
                        // getGrpRepData parses only when actTxt is "GetGrpRep", so this must be
                        // set before the request runs.
                        Global_Variable.actTxt = "GetGrpRep";

                        Global_Variable.notificationType="GROUP";
                        open_submit_dialog();
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * This shows a dialog with no title bar in which the user enters a remark. Submit stores the
     * text in notificationRemark; with text and a network it sets v_text_1 to Notification_List,
     * prepares the shared progress dialog, constructs Async_Attendance_Submit and closes. Empty
     * text sets an error on the field and keeps the dialog open, and so does a missing network,
     * which only shows the no-network notice.
     */
    void open_submit_dialog(){
        try {
            final Dialog dialog = new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.a_act_notificaion_submit_dialog);
            Button noty_submit_btn = (Button) dialog.findViewById(R.id.noty_submit_btn);
            final EditText noty_edittext = (EditText) dialog.findViewById(R.id.noty_edittext);

            noty_edittext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the field clears the empty-field error that the submit handler sets.
                    noty_edittext.setError(null);
                }
            });

            noty_submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global_Variable.notificationRemark=noty_edittext.getText().toString();
                    if(Global_Variable.notificationRemark.length() > 0){
                        if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)){
                            // Notification_List matches none of the v_text_1 branches in
                            // display_data, so if display_data handles the next reply it parses
                            // nothing unless v_Paper still reads Paper.
                            Global_Variable.v_text_1="Notification_List";
                            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please Wait...");
                            Async_Attendance_Submit AsyncCallApi = new Async_Attendance_Submit();
                            // The dialog is dismissed only after the request object exists; on the
                            // no-network path it stays up with the remark still typed.
                            dialog.dismiss();
                        }else{
                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                        }
                    }else{
                        noty_edittext.setError("Field cannot be empty");
                    }

                }
            });
            dialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
            e.printStackTrace();
        }
    }
    /**
     * With a network this prepares the shared progress dialog and constructs Async_Get_Attendance.
     * Without one, it reruns getGrpRepData on whatever v_response_str still holds, stops the
     * shared swipe-refresh indicator and shows the no-network notice. Its catch only prints the
     * trace and sends no error report, unlike the other methods here.
     */
    public void get_attendance_api_call() {
        try{
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please Wait...");
                Async_Get_Attendance AsyncCallApi = new Async_Get_Attendance();
            } else {
                getGrpRepData();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flags map to spinners as sp1 class, sp2 course, sp3 period, sp4 topic, sp5 chapter and
     * spPaper paper; 0 selects the disabled drawable and any other value the normal one. A zero
     * for sp1 or sp3, and in the White theme for spPaper, also clears the matching id and name
     * lists. For example, (1,1,1,1,0,1) styles everything active except chapter and clears
     * nothing.
     */
    void spinnerDesign(int sp1,int sp2,int sp3,int sp4,int sp5,int spPaper){

        try {
            // ThemeType is read from preferences on every call, so a change to it shows the next
            // time any spinner is restyled.
            if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                if (sp1 == 0) {
                    Global_Variable.v_arr_3.clear();
                    Global_Variable.v_arr_4.clear();
                    Global_Variable.spinner_1.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_1.setBackgroundResource(R.drawable.spinner_design_white);
                }
                if (sp2 == 0) {
                    Global_Variable.spinner_2.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_2.setBackgroundResource(R.drawable.spinner_design_white);
                }

                if (sp3 == 0) {
                    Global_Variable.v_arr_5.clear();
                    Global_Variable.v_arr_6.clear();
                    Global_Variable.spinner_3.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_3.setBackgroundResource(R.drawable.spinner_design_white);
                }

                if (spPaper == 0) {
                    Global_Variable.v_arr_PaperId.clear();
                    Global_Variable.v_arr_PaperNm.clear();
                    Global_Variable.spinner_paper.setBackgroundResource(R.drawable.disabled_spinner_design_white);
                } else {
                    Global_Variable.spinner_paper.setBackgroundResource(R.drawable.spinner_design_white);
                }

                if (sp4 == 0) {
                    Global_Variable.spinner_4.setBackgroundResource(R.drawable.disabled_spinner_design_white);

                } else {
                    Global_Variable.spinner_4.setBackgroundResource(R.drawable.spinner_design_white);
                }

                if (sp5 == 0) {
                    Global_Variable.spinner_5.setBackgroundResource(R.drawable.disabled_spinner_design_white);

                } else {
                    Global_Variable.spinner_5.setBackgroundResource(R.drawable.spinner_design_white);
                }
            }else{
                // Outside the White theme, spPaper is not consulted: the paper spinner keeps its
                // background, and v_arr_PaperId and v_arr_PaperNm are not cleared by this method.
                if (sp1 == 0) {
                    Global_Variable.v_arr_3.clear();
                    Global_Variable.v_arr_4.clear();
                    Global_Variable.spinner_1.setBackgroundResource(R.drawable.disabled_spinner_design);
                } else {
                    Global_Variable.spinner_1.setBackgroundResource(R.drawable.spinner_design);
                }
                if (sp2 == 0) {
                    Global_Variable.spinner_2.setBackgroundResource(R.drawable.disabled_spinner_design);
                } else {
                    Global_Variable.spinner_2.setBackgroundResource(R.drawable.spinner_design);
                }

                if (sp3 == 0) {
                    Global_Variable.v_arr_5.clear();
                    Global_Variable.v_arr_6.clear();
                    Global_Variable.spinner_3.setBackgroundResource(R.drawable.disabled_spinner_design);
                } else {
                    Global_Variable.spinner_3.setBackgroundResource(R.drawable.spinner_design);
                }

                if (sp4 == 0) {
                    Global_Variable.spinner_4.setBackgroundResource(R.drawable.disabled_spinner_design);

                } else {
                    Global_Variable.spinner_4.setBackgroundResource(R.drawable.spinner_design);
                }

                if (sp5 == 0) {
                    Global_Variable.spinner_5.setBackgroundResource(R.drawable.disabled_spinner_design);
                } else {
                    Global_Variable.spinner_5.setBackgroundResource(R.drawable.spinner_design);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }

    /**
     * Each call builds a new shared progress dialog and an Async_Attendance. Callers set v_text_1
     * (or v_Paper) first, and display_data reads those same flags when it runs, so changing them
     * before a reply is handled changes how that reply is parsed.
     */
    public void call_api() {
        try{
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please Wait...");
            Async_Attendance AsyncCallApi = new Async_Attendance();
        }catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
            e.printStackTrace();
        }

    }

    /**
     * The message is "Please select the " plus the given word, so alert_show("batch") asks the
     * user to select the batch. Its only button, labelled Cancel, just closes the alert.
     */
    void alert_show(String mthd) {
        try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Oops!")
                        .setMessage("Please select the " + mthd)
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
            e.printStackTrace();
        }
    }

    /**
     * This formats myCalendar as a two-digit month, day and year with Locale.US, so the digits are
     * always ASCII; the resulting text is what the list button sends as the date.
     */
    private void updateLabel() {

        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        Global_Variable.editText1.setText(sdf.format(Global_Variable.myCalendar.getTime()));
    }

    /**
     * Replies are dispatched on Course, Batch, Period, Topic or Chapter in v_text_1, or Paper in
     * v_Paper. Each reply is an object holding one array, such as COURSE DETAILS, and the MSG of
     * the first element decides success. On true, every element's ID and NAME (NAME only for
     * chapters) go into the parallel lists and the matching spinner is rebound. Otherwise MSG is
     * toasted, and a LOGERR other than true is saved in v_log_err and reported with no exception.
     */
    public void display_data() {
    try{
        if (Global_Variable.v_response_str != null) {
            // Course and Batch are tested before the paper flag, so their replies are parsed
            // normally even while v_Paper is set.
            if(Global_Variable.v_text_1.equalsIgnoreCase("Course")){
                Global_Variable.v_arr_1.clear();
                Global_Variable.v_arr_2.clear();
                // An empty array makes getJSONObject(0) throw; control then ends in the catch
                // below, with the lists already cleared.
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject
                        .getJSONArray("COURSE DETAILS");
                jsonObject = jsonArray.getJSONObject(0);
                if(jsonObject.getString("MSG").equalsIgnoreCase("true")){
                    for (int m = 0; m < jsonArray.length(); m++) {
                        jsonObject = jsonArray.getJSONObject(m);
                        Global_Variable.v_arr_1.add(jsonObject.getString("ID"));
                        Global_Variable.v_arr_2.add(jsonObject.getString("NAME"));
                    }

                    // The adapter is built over v_arr_2 itself, so spinner positions line up with
                    // v_arr_1 for the id lookup in the course listener.
                    ArrayAdapter ad1 = new ArrayAdapter(Global_Variable.context,
                            android.R.layout.simple_spinner_dropdown_item,
                            Global_Variable.v_arr_2);
                    Global_Variable.spinner_2.setAdapter(ad1);
                    spinnerDesign(1,1,0,0,0,0);
                }else{
                    Toast.makeText(Global_Variable.context,jsonObject.getString("MSG"),Toast.LENGTH_LONG).show();
                    if(!jsonObject.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err= jsonObject.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
                    }
                }
            }
            else if(Global_Variable.v_text_1.equalsIgnoreCase("Batch")){
                Global_Variable.v_arr_3.clear();
                Global_Variable.v_arr_4.clear();
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject
                        .getJSONArray("BATCH DETAILS");
                jsonObject = jsonArray.getJSONObject(0);
                if(jsonObject.getString("MSG").equalsIgnoreCase("true")){
                    for (int m = 0; m < jsonArray.length(); m++) {
                        jsonObject = jsonArray.getJSONObject(m);
                        Global_Variable.v_arr_3.add(jsonObject.getString("ID"));
                        Global_Variable.v_arr_4.add(jsonObject.getString("NAME"));
                    }
                    // spinner_1 is enabled again here after the course-reset branch disabled it.
                    Global_Variable.spinner_1.setEnabled(true);
                    // Period and paper are styled active before their lists arrive, while topic
                    // and chapter stay styled disabled.
                    spinnerDesign(1,1,1,0,0,1);
                    ArrayAdapter ad2 = new ArrayAdapter(Global_Variable.context,
                            android.R.layout.simple_spinner_dropdown_item,
                            Global_Variable.v_arr_4);
                    Global_Variable.spinner_1.setAdapter(ad2);
                }else{
                    Toast.makeText(Global_Variable.context,jsonObject.getString("MSG"),Toast.LENGTH_LONG).show();
                    if(!jsonObject.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err= jsonObject.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
                    }
                }
            }else if(Global_Variable.v_Paper.equalsIgnoreCase("Paper")){
                // Cleared first, so after any paper reply, even one that fails to parse, the next
                // reply falls through to the v_text_1 branches again.
                Global_Variable.v_Paper = "";
                // This branch has to come before the Period branch, because the paper request goes
                // out while v_text_1 still reads Period. If it came after, a paper reply would be
                // parsed as a period list and fail on the missing PERIODS DETAILS array.
                Global_Variable.v_arr_PaperId.clear();
                Global_Variable.v_arr_PaperNm.clear();
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject
                        .getJSONArray("PAPER DETAILS");
                jsonObject = jsonArray.getJSONObject(0);
                if(jsonObject.getString("MSG").equalsIgnoreCase("true")){
                    for (int m = 0; m < jsonArray.length(); m++) {
                        jsonObject = jsonArray.getJSONObject(m);
                        Global_Variable.v_arr_PaperId.add(jsonObject.getString("ID"));
                        Global_Variable.v_arr_PaperNm.add(jsonObject.getString("NAME"));
                    }

                    // The paper spinner is enabled with the same flags the Period branch uses,
                    // which leave chapter styled disabled.
                    Global_Variable.spinner_paper.setEnabled(true);
                    spinnerDesign(1,1,1,1,0,1);
                    ArrayAdapter ad99 = new ArrayAdapter(Global_Variable.context,
                            android.R.layout.simple_spinner_dropdown_item,
                            Global_Variable.v_arr_PaperNm);
                    Global_Variable.spinner_paper.setAdapter(ad99);
                }else{
                    Toast.makeText(Global_Variable.context,jsonObject.getString("MSG"),Toast.LENGTH_LONG).show();
                    if(!jsonObject.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err= jsonObject.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
                    }
                }
            }
            else if(Global_Variable.v_text_1.equalsIgnoreCase("Period")){
                // The period lists are cleared before the paper request goes out, so they hold
                // only this reply's rows.
                Global_Variable.v_arr_5.clear();
                Global_Variable.v_arr_6.clear();
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject
                        .getJSONArray("PERIODS DETAILS");
                jsonObject = jsonArray.getJSONObject(0);
                if(jsonObject.getString("MSG").equalsIgnoreCase("true")) {
                    for (int m = 0; m < jsonArray.length(); m++) {
                        jsonObject = jsonArray.getJSONObject(m);
                        Global_Variable.v_arr_5.add(jsonObject.getString("ID"));
                        Global_Variable.v_arr_6.add(jsonObject.getString("NAME"));
                    }
                        // Periods loaded: request the paper list next
                        Global_Variable.v_Paper = "Paper";
                        // The flag has to be set before this call. When the paper reply arrives
                        // v_text_1 still reads Period, and only the earlier v_Paper test keeps it
                        // from being parsed in this branch.
                        call_api();
                        Global_Variable.spinner_3.setEnabled(true);
                        spinnerDesign(1,1,1,1,0,1);
                        ArrayAdapter ad3 = new ArrayAdapter(Global_Variable.context,
                                android.R.layout.simple_spinner_dropdown_item,
                                Global_Variable.v_arr_6);
                        Global_Variable.spinner_3.setAdapter(ad3);
                }else{
                    Toast.makeText(Global_Variable.context,jsonObject.getString("MSG"),Toast.LENGTH_LONG).show();
                    if(!jsonObject.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err= jsonObject.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
                    }
                }

            }
            else if(Global_Variable.v_text_1.equalsIgnoreCase("Topic")){
                // A topic row whose id is "0" makes the topic listener show the free-text field
                // when that row is picked.
                Global_Variable.v_arr_7.clear();
                Global_Variable.v_arr_8.clear();
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject
                        .getJSONArray("TOPIC DETAILS");
                jsonObject = jsonArray.getJSONObject(0);
                if(jsonObject.getString("MSG").equalsIgnoreCase("true")){

                    for (int m = 0; m < jsonArray.length(); m++) {
                        jsonObject = jsonArray.getJSONObject(m);
                        Global_Variable.v_arr_7.add(jsonObject.getString("ID"));
                        Global_Variable.v_arr_8.add(jsonObject.getString("NAME"));
                    }
                    Global_Variable.spinner_4.setEnabled(true);
                    // Every spinner is styled active once the topics arrive.
                    spinnerDesign(1,1,1,1,1,1);
                    ArrayAdapter ad4 = new ArrayAdapter(Global_Variable.context,
                            android.R.layout.simple_spinner_dropdown_item,
                            Global_Variable.v_arr_8);
                    Global_Variable.spinner_4.setAdapter(ad4);
                }else{
                    Toast.makeText(Global_Variable.context,jsonObject.getString("MSG"),Toast.LENGTH_LONG).show();
                    if(!jsonObject.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err= jsonObject.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
                    }
                }

            }

            else if(Global_Variable.v_text_1.equalsIgnoreCase("Chapter")){
                // Only NAME is kept, with no chapter id list and no spinnerDesign call, so the
                // chapter spinner keeps the background that the period choice gave it.
                Global_Variable.v_arr_9.clear();
                JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray jsonArray = jsonObject
                        .getJSONArray("CHAPTER DETAILS");
                jsonObject = jsonArray.getJSONObject(0);
                if(jsonObject.getString("MSG").equalsIgnoreCase("true")){

                    for (int m = 0; m < jsonArray.length(); m++) {
                        jsonObject = jsonArray.getJSONObject(m);
                        Global_Variable.v_arr_9.add(jsonObject.getString("NAME"));
                    }

                    Global_Variable.spinner_5.setEnabled(true);
                    ArrayAdapter ad11= new ArrayAdapter(Global_Variable.context,
                            android.R.layout.simple_spinner_dropdown_item,
                            Global_Variable.v_arr_9);
                    Global_Variable.spinner_5.setAdapter(ad11);

                }else{
                    Toast.makeText(Global_Variable.context,jsonObject.getString("MSG"),Toast.LENGTH_LONG).show();
                    if(!jsonObject.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err= jsonObject.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
                    }
                }

            }


        } else {
            // A null response leaves every list and spinner as it was.
            Global_Variable.constant_data_file.no_record_toast(Global_Variable.context);
        }
    }catch (Exception e){
        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
        e.printStackTrace();
    }
    }
    /**
     * The group-rep reply is read only when actTxt is GetGrpRep; on success the MID of the first
     * element is stored in grpRepMid and other elements are ignored. Failures are handled as in
     * display_data, and a null response shows the no-record toast. get_attendance_api_call also
     * calls this when the network is down, and it then reparses the last stored reply.
     */
    public void getGrpRepData() {
        try {
            if (Global_Variable.v_response_str != null) {
                if (Global_Variable.actTxt.equalsIgnoreCase("GetGrpRep")) {
                    JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                    JSONArray jsonArray = jsonObject
                            .getJSONArray("GROUPREP DETAILS");

                    jsonObject = jsonArray.getJSONObject(0);
                    if(jsonObject.getString("MSG").equalsIgnoreCase("true")){
                        Global_Variable.grpRepMid = jsonObject.getString("MID");
                    }else{
                        Toast.makeText(Global_Variable.context,jsonObject.getString("MSG"),Toast.LENGTH_LONG).show();
                        if(!jsonObject.getString("LOGERR").equalsIgnoreCase("true")){
                            Global_Variable.v_log_err= jsonObject.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),null);
                        }
                    }
                }
            } else {
                Global_Variable.constant_data_file.no_record_toast(Global_Variable.context);
            }
        }catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through go_back. super is still called afterwards for every item, and its
        // result is returned.
        if (item.getItemId() == android.R.id.home)
            Global_Variable.constant_data_file.go_back();

        else if(item.getItemId() == R.id.help){
            TextMatter text_matter = new TextMatter();
            // The help text is always looked up under Attendance; only the title changes, to About
            // Classroom for the two listed package names.
            Global_Variable.v_hlp_alt_msg = text_matter.getMessage("Attendance");
            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")){
                Global_Variable.v_hlp_alt_ttl ="About Classroom";
            }else{
                Global_Variable.v_hlp_alt_ttl="About Attendance";
            }
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and by default finishes this activity; go_back runs after
        // it.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
