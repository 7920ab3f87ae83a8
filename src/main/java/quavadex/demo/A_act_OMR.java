/*
 * Runs an answer-sheet screen for a saved test: each drawn question gets a row of lettered option
 * check boxes plus a second row with review and dump boxes, and clicks are written to the
 * test_save_ans table as they happen. onCreate raises the attempt count in save_test. load_test
 * then parses the stored JSON into the Global_Variable lists, seeds one answer row per question
 * when none exist, and hands the section names to the spinner, whose selection decides which
 * questions display_options draws. A click goes through set_answer_check, which rebuilds
 * saved_ans_hsh for that row, and then save_answer_in_sqlite, which turns the entries into letters
 * and merges them into rval with a time per answer. load_answer reads the rows back into
 * arr_saved_que and arr_saved_ans for drawing and counting, while a CountDownTimer keeps time_left
 * and v_remainig_time current until expiry or submit leads to the final dialogs.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the widget fields below, the screen works on static Global_Variable fields: the parsed
 * question lists, the section and row lists, the counter TextViews, the database handle and the
 * timer's remaining time, all of which outlive this instance.
 */
public class A_act_OMR extends AppCompatActivity {

    /**
     * load_answer fills these from the test_save_ans rows in cursor order, one entry per row, and
     * display_options reads arr_saved_ans[n] as the rval of the question at position n.
     * save_answer_in_sqlite replaces the first two with one entry per saved_ans_hsh key, so they
     * describe the whole sheet again only after the next load_answer.
     */
    String[] arr_saved_ans = null;
    String[] arr_saved_que = null;
    String[] arr_test_id = null;
    /** For each row shown (each arrls_3 entry), the question's position in the full lists. */
    ArrayList<Integer> arr_shown_pos = new ArrayList<Integer>();

    /**
     * Becomes 1 when the incremented attempt count equals 4 and 0 otherwise; onCreate writes it to
     * is_submitted.
     */
    int vc_is_submit;
    LinearLayout radio_linear_layout_1, radio_linear_layout_2;
    RadioGroup group_1, group_2;
    /**
     * Hold the boxes of the row display_options is currently building; each listener gets its own
     * row's boxes as final arguments, so the next row overwriting these fields does not change
     * what an earlier row's listener acts on.
     */
    CheckBox btn_a, btn_b, btn_c, btn_d, btn_e, btn_f, btn_review, btn_dump;
    Button submit_button;

    /**
     * A LinkedHashMap keeps the order in which the boxes were scanned. save_answer_in_sqlite
     * applies the entries in that order, clearing ones first, and under the append/replace rule the
     * order decides the final rval.
     */
    HashMap<String, Integer> saved_ans_hsh = new LinkedHashMap<String, Integer>();
    /**
     * These are static, so all instances in the process share them. Nothing in this class resets
     * call_spinner or time_taken; tymWhnClkd is reset in onCreate. dump_item_chk and
     * review_item_chk are resynced in display_options.
     */
    static int dump_item_chk = 0, review_item_chk = 0, time_taken = 0, tymWhnClkd=0, call_spinner=0;
    /**
     * Created by the first start_timer call and not replaced afterwards, so later calls with
     * another duration leave the running countdown as it is; onDestroy cancels it.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;

        Global_Variable.sharedPreferences = getSharedPreferences(
                "user_data", Context.MODE_PRIVATE);
        // The stored theme name is handed over before setContentView, so the layout is inflated
        // only after the theme has been applied.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.a_act_omr);
        radio_linear_layout_1 = (LinearLayout) findViewById(R.id.radio_linear_layout_1);
        radio_linear_layout_2 = (LinearLayout) findViewById(R.id.radio_linear_layout_2);
        submit_button = (Button) findViewById(R.id.submit_button);

        // The spinner and the four counter TextViews are kept in Global_Variable, and the
        // listeners, set_answer_check and display_options update them through it.
        Global_Variable.spinner_1 = (Spinner) findViewById(R.id.section_spinner);
        Global_Variable.txtvw_unattempted = (TextView) findViewById(R.id.unattempted_textview);
        Global_Variable.txtvw_attempted = (TextView) findViewById(R.id.attempted_textview);
        Global_Variable.txtvw_dump = (TextView) findViewById(R.id.dump_textview);
        Global_Variable.txtvw_review = (TextView) findViewById(R.id.review_textview);

        Global_Variable.context = this;

        // Both tables used here, save_test and test_save_ans, are read and written through this
        // handle; openOrCreateDatabase opens the same database file on each onCreate.
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase(
                "eduapp_database", Context.MODE_PRIVATE, null);
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences(
                "user_data", Context.MODE_PRIVATE);

        // test_duration from preferences is only a starting value: when save_test has a row for
        // this test, its time_left overwrites it below.
        Global_Variable.v_test_ques_no = Global_Variable.sharedPreferences.getString("test_ques_no", "");
        Global_Variable.v_test_duration = Global_Variable.sharedPreferences.getString("test_duration", "");
        // No answer of this opening has been timed yet.
        tymWhnClkd = 0;
        Global_Variable.actionBar = getSupportActionBar();
        Global_Variable.constant_data_file.set_ActionBar("Que: " + Global_Variable.v_test_ques_no +
                " (" + Global_Variable.v_test_duration + " min)");
        try {
            // v_test_id is joined into the SQL as it stands; if several rows match, the loop
            // leaves the values of the last one.
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from save_test where test_id" +
                    " = " + Global_Variable.v_test_id, null);

            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    Global_Variable.v_test_duration = resultSet.getString(resultSet.getColumnIndex("time_left"));
                    Global_Variable.test_attempted = resultSet.getString(resultSet.getColumnIndex("test_attempt"));
                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("response_data"));
                }
                // The stored count is raised and written back before anything is drawn, e.g.
                // test_attempt '0' becomes 1 with is_submitted '0', and '3' becomes 4 with
                // is_submitted '1'. A test_attempt that is not a number throws here, and the catch
                // below skips the update.
                Global_Variable.v_test_attempted = Integer.parseInt(Global_Variable.test_attempted);
                ++Global_Variable.v_test_attempted;

                if (Global_Variable.v_test_attempted == 4) {
                    vc_is_submit = 1;
                } else {
                    vc_is_submit = 0;
                }
                Global_Variable.sqLiteDatabase.execSQL("Update save_test set test_attempt = '" +
                        Global_Variable.v_test_attempted + "', is_submitted = '" + vc_is_submit + "' where test_id = " +
                        "'" + Global_Variable.v_test_id + "'");

            } else {
                Toast.makeText(Global_Variable.context, "Test Not Found", Toast.LENGTH_LONG).show();
            }
            resultSet.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }

        // If no row was found, v_test_attempted keeps whatever value Global_Variable already held,
        // and the load runs only when that value is zero or more.
        if (Global_Variable.v_test_attempted >= 0) {
            // The dialog is dismissed inside load_test right after the spinner gets its adapter.
            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            Global_Variable.progressDialog.show();
            load_test();
        }

        // Setting the adapter in load_test makes the spinner report a selection once it is laid
        // out, after onCreate returns, so this listener is already attached for that first report
        // of 'All Sections'.
        Global_Variable.spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ((TextView) view).setTextColor(Color.WHITE);
                // arrls_3 and arr_shown_pos are rebuilt in step, so entry i of each describes the
                // same drawn row: its displayed number and its position in the full lists.
                Global_Variable.arrls_3.clear();
                arr_shown_pos.clear();
                // Position 0 is the 'All Sections' entry that load_test puts first in arrls_2;
                // later positions are section names matched case-insensitively against each
                // question's TNM1.
                String v_sub_name = Global_Variable.arrls_2.get(position);
                for (int i = 0; i < Global_Variable.v_arr_12.size(); i++) {
                    if (v_sub_name.equalsIgnoreCase(Global_Variable.v_arr_12.get(i))) {
                        // parseInt normalises the number text, e.g. '07' is shown as '7'; a QNO
                        // that is not a number throws NumberFormatException, which this listener
                        // does not catch.
                        Global_Variable.arrls_3.add("" + Integer.parseInt(Global_Variable.arrls_1.get(i)));
                        arr_shown_pos.add(i);
                    } else if(v_sub_name.equalsIgnoreCase("All Sections")){
                        Global_Variable.arrls_3.add("" + Integer.parseInt(Global_Variable.arrls_1.get(i)));
                        arr_shown_pos.add(i);
                    }
                }
                // The first report skips load_answer because load_test has just called it; later
                // reports reload from the table, since clicks since then went to test_save_ans and
                // arr_saved_ans may hold only the last click's entries.
                if(call_spinner>0) {
                    load_answer("frm_spinner");
                }
                // display_options runs before call_spinner is raised, so on the first draw it is
                // still 0 and, when v_test_attempted is also 0 or less, every box starts unchecked
                // without arr_saved_ans being read.
                display_options();
                call_spinner++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current row's entries are written, then load_answer rereads every answer row
                // so arrls_7 and the arrays cover the whole sheet before the alert counts
                // unanswered questions from the table.
                save_answer_in_sqlite();
                load_answer("frm_spinner");
                ShowSaveConfirmationAlert();
            }
        });
    }


    /**
     * Turns the stored JSON into the Global_Variable lists, seeds test_save_ans with one
     * unanswered row per question when the test has none yet, loads the saved answers and gives
     * the section names to the spinner, whose selection then draws the rows. An exception anywhere
     * is reported by the outer catch and leaves the rest of the load undone, dismissing the
     * progress dialog included.
     */
    void load_test() {
        try {
            // The questions are the 'ONLINE TEST VALUES' array of the saved response; bad JSON, or
            // a missing key in any item, throws into the outer catch.
            JSONArray Jarray = new JSONObject(Global_Variable.v_response_str).getJSONArray("ONLINE TEST VALUES");

            // The twelve v_arr lists are parallel: index m in each holds one field of the question
            // at position m in the JSON array.
            Global_Variable.v_arr_1.clear();
            Global_Variable.v_arr_2.clear();
            Global_Variable.v_arr_3.clear();
            Global_Variable.v_arr_4.clear();
            Global_Variable.v_arr_5.clear();
            Global_Variable.v_arr_6.clear();
            Global_Variable.v_arr_7.clear();
            Global_Variable.v_arr_8.clear();
            Global_Variable.v_arr_9.clear();
            Global_Variable.v_arr_10.clear();
            Global_Variable.v_arr_11.clear();
            Global_Variable.v_arr_12.clear();

            Global_Variable.arrls_1.clear();
            Global_Variable.arrls_2.clear();
            Global_Variable.arrls_2.add("All Sections");
            // The row count is read once before the loop, so the seeding below happens either for
            // every question or for none.
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from test_save_ans " +
                    "where test_id =" + Global_Variable.v_test_id, null);

            for (int m = 0; m < Jarray.length(); m++) {
                JSONObject c = Jarray.getJSONObject(m);
                // Storing each json item in variable
                Global_Variable.v_arr_1.add(c.getString("VLID"));
                Global_Variable.v_arr_2.add(c.getString("BLOCKID"));
                Global_Variable.v_arr_3.add(c.getString("QORDER"));
                Global_Variable.v_arr_4.add(c.getString("QTIME"));
                Global_Variable.v_arr_5.add(c.getString("QSTATUS"));
                Global_Variable.v_arr_6.add(c.getString("QTID"));
                Global_Variable.v_arr_7.add(c.getString("QTYPE"));
                Global_Variable.v_arr_8.add(c.getString("TID1"));
                Global_Variable.v_arr_9.add(c.getString("BLOCKTYPE"));
                Global_Variable.v_arr_10.add(c.getString("HOR"));
                Global_Variable.v_arr_11.add(c.getString("VER"));
                Global_Variable.v_arr_12.add(c.getString("TNM1"));

                // Section names are kept unique in first-seen order, e.g. TNM1 values Physics,
                // Chemistry, Physics give [All Sections, Physics, Chemistry].
                if (Global_Variable.arrls_2.indexOf(c.getString("TNM1")) == -1) {
                    Global_Variable.arrls_2.add(c.getString("TNM1"));
                }
                // QNO is only the number shown beside the row; the stored qid is the JSON position
                // plus one and does not depend on it.
                Global_Variable.arrls_1.add(c.getString("QNO"));
                if (resultSet.getCount() == 0) {
                    // Seeded rows get qid m + 1 and rval '0', the value ShowSaveConfirmationAlert
                    // treats as unanswered; display_options gives group_1 the id n + 1, so the two
                    // agree on which question a row is.
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO "
                            + "test_save_ans"
                            + "(qid, rval, qtime, qstatus, test_id)" + " VALUES" +
                            "('" + (m + 1) + "', '" + "0" + "', '" + "0" + "', '" + "0" + "', '" + Global_Variable.v_test_id + "');");
                }
            }
            resultSet.close();
            // Reads the rows into arr_saved_que and arr_saved_ans before the spinner draws
            // anything; since the caller is not 'frm_spinner', it also clears both layouts and
            // reloads response_data, test_id and time_left from save_test.
            load_answer("load_test");

            ArrayAdapter section_arrayAdapter = new ArrayAdapter(Global_Variable.context,
                    android.R.layout.simple_spinner_dropdown_item, Global_Variable.arrls_2);
            // The adapter's list is arrls_2 itself, so spinner position p is arrls_2.get(p) in the
            // selection listener.
            Global_Variable.spinner_1.setAdapter(section_arrayAdapter);
            // Dismissal has its own try, so a failure there is reported apart from the load, which
            // has already finished.
            try {
                Global_Variable.progressDialog.dismiss();
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Redraws one pair of rows per entry of arrls_3, sets each box's checked state from
     * arr_saved_ans and binds the click listeners. Unless this is the first draw of a
     * never-attempted test, it then recomputes the counters and starts the timer. An exception is
     * reported by the catch at the end, which leaves whatever rows were already added.
     */
    void display_options() {
        try {
            // An empty response draws no rows and shows the no-record toast, but the counter block
            // below still runs.
            if (Global_Variable.v_response_str.length() > 0) {
                int no_of_options, option_added;

                // Clearing both layouts first makes each call replace the rows instead of adding
                // to them.
                radio_linear_layout_1.removeAllViews();
                radio_linear_layout_2.removeAllViews();

                for (int i = 0; i < Global_Variable.arrls_3.size(); i++) {
                    // n is the question's position in the full lists, i its row among those shown.
                    int n = arr_shown_pos.get(i);
                    option_added = 0;
                    // HOR gives the number of option boxes, filled in order from A; e.g. '4' draws
                    // A–D with ids 1–4. As there are six blocks, values above 6 still draw six
                    // boxes, 0 or less draws none, and a non-numeric value throws into the outer
                    // catch.
                    no_of_options = Integer.parseInt(Global_Variable.v_arr_10.get(n));
                    // Boxes this row does not get stay null, so no earlier row's box is bound below.
                    btn_a = btn_b = btn_c = btn_d = btn_e = btn_f = null;

                    // group_1's id and tag are n + 1, and that id becomes the qid when answers are
                    // saved. group_2 shares the id, so both groups of a row write to the same
                    // question. Child 0 of group_1 is the question-number TextView. The option
                    // boxes get ids 1–6 (A–F), review gets 7 and dump gets 8. These are the ids
                    // save_answer_in_sqlite turns into letters, so they must stay in step with
                    // that mapping.
                    group_1 = new RadioGroup(this);
                    group_1.setOrientation(LinearLayout.HORIZONTAL);
                    group_1.setId(n + 1);
                    group_1.setTag(n + 1);

                    group_2 = new RadioGroup(this);
                    group_2.setId(n + 1);
                    group_2.setTag("rev_grp");
                    group_2.setOrientation(LinearLayout.HORIZONTAL);

                    TextView ques_no = new TextView(this);
                    ques_no.setMinEms(2);
                    group_1.addView(ques_no);
                    ques_no.setGravity(Gravity.CENTER);
                    ques_no.setText("" + Global_Variable.arrls_3.get(i));

                    // density converts dp values to pixels for the padding below.
                    float scale = getApplicationContext().getResources().getDisplayMetrics().density;

                    RadioGroup.LayoutParams radio_group_lp = new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    radio_group_lp.setMargins((int) (1.8f * scale), (int) (1.8f * scale), (int) (1.8f * scale), (int) (1.8f * scale));

                    int id_of_btn = 1;

                    if (no_of_options > 4) {
                        radio_group_lp.weight = 1.0f;
                    }

                    // Any failure reading arr_saved_ans[n] for this log is reported, and drawing
                    // continues.
                    try {
                        Log.d("arr_saved_ans[i]", "" + arr_saved_ans[n]);
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }

                    // Each of the six option blocks runs only while fewer than no_of_options boxes
                    // exist, and id_of_btn rises by one per box, so A to F get ids 1 to 6.
                    if (option_added < no_of_options) {
                        LayoutInflater inflater = (LayoutInflater)
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        btn_a = (CheckBox) inflater.inflate(R.layout.checkbox_layout, null);
                        group_1.addView(btn_a);
                        btn_a.setId(id_of_btn);
                        // On the first draw of a test with no earlier attempt, all boxes start
                        // unchecked; otherwise arr_saved_ans[n] must hold question n's rval, since
                        // it is read here without a bounds check.
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner<=0) {
                            btn_a.setButtonDrawable(R.drawable.unchecked_a);
                        } else {
                            // The box is checked when its letter appears anywhere in the rval,
                            // e.g. 'AC' checks A and C, while 'X' checks none of the options.
                            if (arr_saved_ans[n].indexOf("A") >= 0) {
                                btn_a.setChecked(true);
                                btn_a.setButtonDrawable(getResources().getDrawable(R.drawable.checked_a));
                            } else {
                                btn_a.setButtonDrawable(R.drawable.unchecked_a);
                            }
                        }
                        btn_a.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        // The tag is the drawn row index i, not the qid; set_answer_check takes
                        // the qid from the group instead.
                        btn_a.setTag(i);
                        // Adds 10 dp, rounded, to the left, top and bottom padding; at density 2.0
                        // that is (int)(20.5) = 20 px on each side.
                        btn_a.setPadding(btn_a.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                                btn_a.getPaddingTop() + (int) (10.0f * scale + 0.5f),
                                btn_a.getPaddingRight(),
                                btn_a.getPaddingBottom() + (int) (10.0f * scale + 0.5f));
                        option_added++;
                        id_of_btn++;
                    }

                    // The B to F blocks repeat the A block with their own letter and drawables.
                    if (option_added < no_of_options) {
                        LayoutInflater inflater = (LayoutInflater)
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        btn_b = (CheckBox) inflater.inflate(R.layout.checkbox_layout, null);
                        group_1.addView(btn_b);
                        btn_b.setTag(i);
                        btn_b.setId(id_of_btn);
                        btn_b.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner<=0) {
                            btn_b.setButtonDrawable(R.drawable.unchecked_b);
                        } else {
                            if (arr_saved_ans[n].indexOf("B") >= 0) {
                                btn_b.setChecked(true);
                                btn_b.setButtonDrawable(getResources().getDrawable(R.drawable.checked_b));
                            } else {
                                btn_b.setButtonDrawable(R.drawable.unchecked_b);
                            }
                        }
                        btn_b.setPadding(btn_b.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                                btn_b.getPaddingTop() + (int) (10.0f * scale + 0.5f),
                                btn_b.getPaddingRight(),
                                btn_b.getPaddingBottom() + (int) (10.0f * scale + 0.5f));
                        option_added++;
                        id_of_btn++;
                    }

                    if (option_added < no_of_options) {
                        LayoutInflater inflater = (LayoutInflater)
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        btn_c = (CheckBox) inflater.inflate(R.layout.checkbox_layout, null);
                        group_1.addView(btn_c);
                        btn_c.setTag(i);
                        btn_c.setId(id_of_btn);
                        btn_c.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner<=0) {
                            btn_c.setButtonDrawable(R.drawable.unchecked_c);
                        } else {
                            if (arr_saved_ans[n].indexOf("C") >= 0) {
                                btn_c.setChecked(true);
                                btn_c.setButtonDrawable(getResources().getDrawable(R.drawable.checked_c));
                            } else {
                                btn_c.setButtonDrawable(R.drawable.unchecked_c);
                            }
                        }
                        btn_c.setPadding(btn_c.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                                btn_c.getPaddingTop() + (int) (10.0f * scale + 0.5f),
                                btn_c.getPaddingRight(),
                                btn_c.getPaddingBottom() + (int) (10.0f * scale + 0.5f));
                        option_added++;
                        id_of_btn++;
                    }

                    if (option_added < no_of_options) {
                        LayoutInflater inflater = (LayoutInflater)
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        btn_d = (CheckBox) inflater.inflate(R.layout.checkbox_layout, null);
                        group_1.addView(btn_d);
                        btn_d.setTag(i);
                        btn_d.setId(id_of_btn);
                        btn_d.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner<=0) {
                            btn_d.setButtonDrawable(R.drawable.unchecked_d);
                        } else {
                            if (arr_saved_ans[n].indexOf("D") >= 0) {
                                btn_d.setChecked(true);
                                btn_d.setButtonDrawable(getResources().getDrawable(R.drawable.checked_d));
                            } else {
                                btn_d.setButtonDrawable(R.drawable.unchecked_d);
                            }
                        }
                        btn_d.setPadding(btn_d.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                                btn_d.getPaddingTop() + (int) (10.0f * scale + 0.5f),
                                btn_d.getPaddingRight(),
                                btn_d.getPaddingBottom() + (int) (10.0f * scale + 0.5f));
                        option_added++;
                        id_of_btn++;
                    }

                    if (option_added < no_of_options) {
                        LayoutInflater inflater = (LayoutInflater)
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        btn_e = (CheckBox) inflater.inflate(R.layout.checkbox_layout, null);
                        group_1.addView(btn_e);
                        btn_e.setTag(i);
                        btn_e.setId(id_of_btn);
                        btn_e.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner<=0) {
                            btn_e.setButtonDrawable(R.drawable.unchecked_e);
                        } else {
                            if (arr_saved_ans[n].indexOf("E") >= 0) {
                                btn_e.setChecked(true);
                                btn_e.setButtonDrawable(getResources().getDrawable(R.drawable.checked_e));
                            } else {
                                btn_e.setButtonDrawable(R.drawable.unchecked_e);
                            }
                        }
                        btn_e.setPadding(btn_e.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                                btn_e.getPaddingTop() + (int) (10.0f * scale + 0.5f),
                                btn_e.getPaddingRight(),
                                btn_e.getPaddingBottom() + (int) (10.0f * scale + 0.5f));
                        option_added++;
                        id_of_btn++;
                    }
                    if (option_added < no_of_options) {
                        LayoutInflater inflater = (LayoutInflater)
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        btn_f = (CheckBox) inflater.inflate(R.layout.checkbox_layout, null);
                        group_1.addView(btn_f);
                        btn_f.setTag(i);
                        btn_f.setId(id_of_btn);
                        btn_f.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        if (Global_Variable.v_test_attempted <= 0 && call_spinner<=0) {
                            btn_f.setButtonDrawable(R.drawable.unchecked_f);
                        } else {
                            if (arr_saved_ans[n].indexOf("F") >= 0) {
                                btn_f.setChecked(true);
                                btn_f.setButtonDrawable(getResources().getDrawable(R.drawable.checked_f));
                            } else {
                                btn_f.setButtonDrawable(R.drawable.unchecked_f);
                            }
                        }
                        btn_f.setPadding(btn_f.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                                btn_f.getPaddingTop() + (int) (10.0f * scale + 0.5f),
                                btn_f.getPaddingRight(),
                                btn_f.getPaddingBottom() + (int) (10.0f * scale + 0.5f));
                        option_added++;
                        id_of_btn++;
                    }

                    LayoutInflater inflater = (LayoutInflater)
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Every drawn row gets a review box and a dump box in group_2, in that order,
                    // whatever its option count; chk_dump_btn_click relies on the dump box being
                    // the last child.
                    btn_review = (CheckBox) inflater.inflate(R.layout.checkbox_layout, null);
                    group_2.addView(btn_review);
                    btn_review.setTag(9);
                    btn_review.setId(7);
                    btn_review.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    if (Global_Variable.v_test_attempted <= 0 && call_spinner<=0) {
                        btn_review.setButtonDrawable(R.drawable.unchecked_review);
                    } else {
                        // An 'R' in the rval marks the question for review.
                        if (arr_saved_ans[n].indexOf("R") >= 0) {
                            btn_review.setChecked(true);
                            btn_review.setButtonDrawable(getResources().getDrawable(R.drawable.checked_review));
                        } else {
                            btn_review.setButtonDrawable(R.drawable.unchecked_review);
                        }
                    }
                    btn_review.setPadding(btn_review.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                            btn_review.getPaddingTop() + (int) (10.0f * scale + 0.5f),
                            btn_review.getPaddingRight(),
                            btn_review.getPaddingBottom() + (int) (10.0f * scale + 0.5f));
                    id_of_btn++;

                    LayoutInflater inflater_dump = (LayoutInflater)
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    btn_dump = (CheckBox) inflater_dump.inflate(R.layout.checkbox_layout, null);
                    group_2.addView(btn_dump);
                    btn_dump.setTag(8);
                    btn_dump.setId(8);
                    btn_dump.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    if (Global_Variable.v_test_attempted <= 0 && call_spinner<=0) {
                        btn_dump.setButtonDrawable(R.drawable.unchecked_dump);
                    } else {
                        // An 'X' in the rval marks the question as dumped.
                        if (arr_saved_ans[n].indexOf("X") >= 0) {
                            btn_dump.setChecked(true);
                            btn_dump.setButtonDrawable(getResources().getDrawable(R.drawable.checked_dump));
                        } else {
                            btn_dump.setButtonDrawable(R.drawable.unchecked_dump);
                        }
                    }
                    btn_dump.setPadding(btn_dump.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                            btn_dump.getPaddingTop() + (int) (10.0f * scale + 0.5f),
                            btn_dump.getPaddingRight(),
                            btn_dump.getPaddingBottom() + (int) (10.0f * scale + 0.5f));
                    id_of_btn++;

                    if (btn_a != null) {
                        btn_a.setOnClickListener(chk_btn_a_click(btn_a, group_1, group_2, btn_dump));
                    }
                    if (btn_b != null) {
                        btn_b.setOnClickListener(chk_btn_b_click(btn_b, group_1, group_2, btn_dump));
                    }
                    if (btn_c != null) {
                        btn_c.setOnClickListener(chk_btn_c_click(btn_c, group_1, group_2, btn_dump));
                    }
                    if (btn_d != null) {
                        btn_d.setOnClickListener(chk_btn_d_click(btn_d, group_1, group_2, btn_dump));
                    }
                    if (btn_e != null) {
                        btn_e.setOnClickListener(chk_btn_e_click(btn_e, group_1, group_2, btn_dump));
                    }
                    if (btn_f != null) {
                        btn_f.setOnClickListener(chk_btn_f_click(btn_f, group_1, group_2, btn_dump));
                    }
                    // Review and dump listeners are bound on every row; the dump listener takes no
                    // dump box argument because it is that box.
                    btn_review.setOnClickListener(chk_btn_review_click(btn_review, group_1, group_2, btn_dump));
                    btn_dump.setOnClickListener(chk_dump_btn_click(btn_dump, group_1, group_2));

                    // Each layout gets one child per drawn question in the same order, so child i
                    // of each belongs to the same question.
                    radio_linear_layout_1.addView(group_1);
                    radio_linear_layout_2.addView(group_2);
                }
                // This first figure is the drawn count; the block below replaces it when the
                // counts are recomputed.
                Global_Variable.txtvw_unattempted.setText("" + Global_Variable.arrls_3.size());
            } else {
                Global_Variable.constant_data_file.no_record_toast(getApplicationContext());
            }
            // Counts are rebuilt from arr_saved_ans only after an earlier attempt or after the
            // first spinner report; on the first draw of a fresh test the static counters and the
            // timer are left as they are.
            if (Global_Variable.v_test_attempted > 0 || call_spinner>0) {
                Global_Variable.arrls_4.clear();
                Global_Variable.arrls_5.clear();
                Global_Variable.arrls_6.clear();
                // The loop walks every saved row, not only the drawn ones, so arrls_4 counts
                // answered questions in the whole test while arrls_3 holds only the drawn rows;
                // under a section filter the remaining figure is the drawn count minus the
                // test-wide answered count.
                for (int i = 0; i < arr_saved_ans.length; i++) {
                    // A question counts as answered when its rval holds any of A to F, e.g. 'AR'
                    // counts and 'R' alone does not.
                    if (arr_saved_ans[i].indexOf("A") != -1 || arr_saved_ans[i].indexOf("B") != -1 ||
                            arr_saved_ans[i].indexOf("C") != -1 || arr_saved_ans[i].indexOf("D") != -1 ||
                            arr_saved_ans[i].indexOf("E") != -1 || arr_saved_ans[i].indexOf("F") != -1) {
                        Global_Variable.arrls_4.add(arr_saved_que[i]);
                    }
                    if (arr_saved_ans[i].indexOf("R") != -1) {
                        Global_Variable.arrls_5.add(arr_saved_que[i]);
                    }
                    if (arr_saved_ans[i].indexOf("X") != -1) {
                        Global_Variable.arrls_6.add(arr_saved_que[i]);
                    }
                }
                Global_Variable.txtvw_attempted.setText("" + Global_Variable.arrls_4.size());
                int remaining_question = Global_Variable.arrls_3.size() - Global_Variable.arrls_4.size();
                Global_Variable.txtvw_unattempted.setText("" + remaining_question);

                // The static click counters restart from the saved rows here, so the review and
                // dump labels match the table after each redraw.
                review_item_chk = Global_Variable.arrls_5.size();
                dump_item_chk = Global_Variable.arrls_6.size();
                Global_Variable.txtvw_review.setText("" + Global_Variable.arrls_5.size());
                Global_Variable.txtvw_dump.setText("" + Global_Variable.arrls_6.size());


                // After a resumed attempt, v_test_duration holds time_left, which the timer stores
                // in milliseconds; on a first attempt it is read as minutes, e.g. 30 becomes
                // 1,800,000 ms. start_timer ignores the value once a timer exists.
                if (Global_Variable.v_test_attempted > 1) {
                    int duration = Integer.parseInt(Global_Variable.v_test_duration);
                    start_timer(duration);
                } else {
                    int duration = Integer.parseInt(Global_Variable.v_test_duration);
                    long millis = TimeUnit.MINUTES.toMillis(duration);
                    start_timer(millis);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the click listener for a row's A box. A CheckBox toggles its checked state before the
     * listener runs, so isChecked() gives the state after the click.
     */
    View.OnClickListener chk_btn_a_click(final CheckBox chkbtn, final RadioGroup radioGroup, final
    RadioGroup radioGroup_1, final CheckBox dump_chkbtn) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_a);
                    // 'add' records the qid in arrls_4 and saves the row's checked boxes.
                    set_answer_check(radioGroup, "add", radioGroup_1);
                    if (dump_chkbtn.isChecked()) {
                        // Lowers the dump label, then unchecks the box, so its next click starts
                        // from the unchecked state.
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_a);
                    // 'remove' saves a clearing entry for each unchecked option of the row, after
                    // which the still-checked letters are merged back.
                    set_answer_check(radioGroup, "remove", radioGroup_1);
                }
            }
        };
    }


    /**
     * Same as chk_btn_a_click with B's drawables; the C to F builders below differ from it in the
     * same way.
     */
    View.OnClickListener chk_btn_b_click(final CheckBox chkbtn, final RadioGroup radioGroup, final
    RadioGroup radioGroup_1, final CheckBox dump_chkbtn) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_b);
                    set_answer_check(radioGroup, "add", radioGroup_1);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_b);
                    set_answer_check(radioGroup, "remove", radioGroup_1);
                }
            }
        };
    }

    View.OnClickListener chk_btn_c_click(final CheckBox chkbtn, final RadioGroup radioGroup,final
    RadioGroup radioGroup_1, final CheckBox dump_chkbtn) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_c);
                    set_answer_check(radioGroup, "add", radioGroup_1);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_c);
                    set_answer_check(radioGroup, "remove", radioGroup_1);
                }
            }
        };
    }


    View.OnClickListener chk_btn_d_click(final CheckBox chkbtn, final RadioGroup radioGroup,final
    RadioGroup radioGroup_1, final CheckBox dump_chkbtn) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_d);
                    set_answer_check(radioGroup, "add", radioGroup_1);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_d);
                    set_answer_check(radioGroup, "remove", radioGroup_1);
                }
            }
        };
    }


    View.OnClickListener chk_btn_e_click(final CheckBox chkbtn, final RadioGroup radioGroup,final
    RadioGroup radioGroup_1, final CheckBox dump_chkbtn) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_e);
                    set_answer_check(radioGroup, "add", radioGroup_1);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_e);
                    set_answer_check(radioGroup, "remove", radioGroup_1);
                }
            }
        };
    }

    View.OnClickListener chk_btn_f_click(final CheckBox chkbtn, final RadioGroup radioGroup,final
    RadioGroup radioGroup_1, final CheckBox dump_chkbtn) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_f);
                    set_answer_check(radioGroup, "add", radioGroup_1);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_f);
                    set_answer_check(radioGroup, "remove", radioGroup_1);

                }
            }
        };
    }

    /**
     * Builds the review box listener, which keeps the static review count and its label in step
     * with the box and saves the row.
     */
    View.OnClickListener chk_btn_review_click(final CheckBox chkbtn, final RadioGroup radioGroup,final
    RadioGroup radioGroup_1, final CheckBox dump_chkbtn) {
        return new View.OnClickListener() {
            public void onClick(View v) {

                if (chkbtn.isChecked()) {
                    chkbtn.setButtonDrawable(R.drawable.checked_review);
                    // The count rises before the save. For a checked review the saved entries are
                    // '<qid>q87' = 0, which sorts first, then the checked options and '<qid>q7' =
                    // 7; with A checked on qid 2 and rval 'A', the writes give '', then 'A', then
                    // 'AR'.
                    ++review_item_chk;
                    set_answer_check(radioGroup, "add_rev", radioGroup_1);
                    if (dump_chkbtn.isChecked()) {
                        remove_dumptextview();
                        dump_chkbtn.setChecked(false);
                        dump_chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                    }
                } else {
                    chkbtn.setButtonDrawable(R.drawable.unchecked_review);
                    // The label text guards the decrement, so the count is not lowered while the
                    // label shows 0.
                    if (!Global_Variable.txtvw_review.getText().toString().equalsIgnoreCase("0")) {
                        --review_item_chk;
                    }
                    // Unchecking uses 'remove_dump', which writes clearing entries for both
                    // group_2 boxes and re-merges the checked options; with A still checked, rval
                    // 'AR' becomes '' and then 'A'.
                    set_answer_check(radioGroup, "remove_dump", radioGroup_1);
                }
                Global_Variable.txtvw_review.setText("" + review_item_chk);
            }
        };
    }

    /**
     * Builds the dump box listener; dump only takes effect on a row with no option and no review
     * checked.
     */
    View.OnClickListener chk_dump_btn_click(final CheckBox chkbtn, final RadioGroup radioGroup,
                                             final RadioGroup radioGroup_1) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox btn;
                boolean rg1_checked = false;

                // Starts at child 1 to skip the question-number TextView.
                for (int i = 1; i < radioGroup.getChildCount(); i++) {
                    btn = (CheckBox) radioGroup.getChildAt(i);
                    if (btn.isChecked()) {
                        rg1_checked = true;
                    }
                }
                Log.d("aaa", "" + radioGroup_1.getChildCount());
                // Stops before the last child, the dump box itself, so only the review box is
                // looked at here.
                for (int i = 0; i < radioGroup_1.getChildCount() - 1; i++) {
                    btn = (CheckBox) radioGroup_1.getChildAt(i);
                    if (btn.isChecked()) {
                        rg1_checked = true;
                    }
                }
                // When another box is checked, the click changes no drawable, count or saved
                // answer, although the CheckBox's own checked state has still toggled.
                if (!rg1_checked) {
                    if (chkbtn.isChecked()) {
                        chkbtn.setButtonDrawable(R.drawable.checked_dump);
                        ++dump_item_chk;
                        // 'add_dump' saves '<qid>q8' = 8, so rval becomes 'X': a '0' is replaced
                        // by it, and '' has it appended.
                        set_answer_check(radioGroup, "add_dump", radioGroup_1);
                    } else {
                        chkbtn.setButtonDrawable(R.drawable.unchecked_dump);
                        if (!Global_Variable.txtvw_dump.getText().toString().equalsIgnoreCase("0")) {
                            --dump_item_chk;
                        }
                        // 'remove_dump' saves '<qid>q87' and '<qid>q88' as 0, which leaves rval as
                        // ''.
                        set_answer_check(radioGroup, "remove_dump", radioGroup_1);

                    }
                    // The label is updated only while the count is not negative.
                    if (dump_item_chk >= 0) {
                        Global_Variable.txtvw_dump.setText("" + dump_item_chk);
                    }
                }
            }
        };
    }

    /**
     * Lowers the dump count and label by one, stopping at 0; the option and review listeners call
     * it when they uncheck a dump box.
     */
    void remove_dumptextview() {
        try {
            if (dump_item_chk > 0) {
                --dump_item_chk;
                Global_Variable.txtvw_dump.setText("" + dump_item_chk);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Updates arrls_4 and the attempted labels for one row, rebuilds saved_ans_hsh from that row's
     * boxes according to method ('add', 'remove', 'add_rev', 'add_dump' or 'remove_dump') and
     * saves it. Keys are '<group id>q<box id>', with the box id as the value for a mark, or 0 for
     * a clearing entry.
     */
    void set_answer_check(RadioGroup radioGroup, String method,
                          RadioGroup radioGroup_1) {
        CheckBox btn;
        // The group_1 tag is n + 1, the qid, so arrls_4 holds qid strings, the same strings
        // display_options takes from arr_saved_que.
        String tag = radioGroup.getTag().toString();
        boolean is_btn_check=false;

        // arrls_4 gains the qid only on 'add' and loses it only on 'remove'; the other methods
        // leave it unchanged.
        if (Global_Variable.arrls_4.indexOf(tag) == -1) {
            if(method.equalsIgnoreCase("add")){
                Global_Variable.arrls_4.add(tag);
            }
        } else {
            if(method.equalsIgnoreCase("remove")) {
                Global_Variable.arrls_4.remove(tag);
            }
        }

        // The map then holds only this row's entries, so each save writes this one question.
        saved_ans_hsh.clear();
        // Child 0 is the question-number TextView, so the loop starts at 1.
        for (int i = 1; i < radioGroup.getChildCount(); i++){
            btn = (CheckBox) radioGroup.getChildAt(i);
            if (btn.isChecked()) {
                is_btn_check = true;
                if(saved_ans_hsh.containsKey(radioGroup.getId() + "q"+btn.getId()) == false) {
                    Log.d("aaa", radioGroup.getId() + "q" + btn.getId() + "  " + btn.getId());
                    saved_ans_hsh.put(radioGroup.getId() + "q" + btn.getId(), btn.getId());
                    if (saved_ans_hsh.containsKey(radioGroup.getId() + "q" + 8) == true) {
                        saved_ans_hsh.put(radioGroup.getId() + "q" + 8 + btn.getId(), 0);
                    }
                }
            }else{
                // Only 'remove' writes clearing entries for unchecked options, e.g. unchecking B
                // on qid 1 adds '1q2' = 0.
                if(method.equalsIgnoreCase("remove")) {
                    saved_ans_hsh.put(radioGroup.getId() + "q" + btn.getId(), 0);
                }
            }
        }
        // Child 0 of group_2 is the review box (id 7) and child 1 the dump box (id 8).
        for (int i = 0; i < radioGroup_1.getChildCount(); i++) {
            btn = (CheckBox) radioGroup_1.getChildAt(i);
            // A dump mark still checked on an option or review click is undone by that click.
            if (btn.isChecked() && (btn.getId() != 8 || method.equalsIgnoreCase("add_dump"))) {
                is_btn_check = true;
                if(saved_ans_hsh.containsKey(radioGroup_1.getId() + "q" + btn.getId()) == false) {
                    Log.d("dump_btn", radioGroup_1.getId() + "q" + btn.getId() + "  " + btn.getId());
                    saved_ans_hsh.put(radioGroup_1.getId() + "q" + btn.getId(), btn.getId());
                    // A checked review also adds '<qid>q87' = 0, so the row's rval is cleared
                    // before its marks are merged again.
                    if (btn.getId() == 7) {
                        saved_ans_hsh.put(radioGroup_1.getId() + "q" + 8 + btn.getId(), 0);
                    }
                }
            }else{
                // On "remove_dump", every unchecked box in the review/dump group (and a dump mark
                // being undone) adds a "<id>q8<box id>" key with value 0. That key still splits to
                // the same qid, so it clears the question's rval in the write pass.
                if(method.equalsIgnoreCase("remove_dump") || btn.isChecked()) {
                    Log.d("aaa", radioGroup_1.getId() + "q" + btn.getId());
                    saved_ans_hsh.put(radioGroup_1.getId() + "q" + 8 + btn.getId(), 0);
                }
            }
        }
        // The attempted and unattempted labels change only for an 'add' that leaves a box checked
        // or a 'remove' that leaves none; the review and dump methods leave them.
        int attempt, remaining_question;
        if(is_btn_check == true && method.equalsIgnoreCase("add")) {
            attempt = Global_Variable.arrls_4.size();
            Global_Variable.txtvw_attempted.setText(""+attempt);
            remaining_question = Global_Variable.arrls_3.size() - Global_Variable.arrls_4.size();
            Global_Variable.txtvw_unattempted.setText(""+remaining_question);
        }else if(is_btn_check == false && method.equalsIgnoreCase("remove")){
            attempt = Global_Variable.arrls_4.size();
            Global_Variable.txtvw_attempted.setText(""+attempt);
            remaining_question = Global_Variable.arrls_3.size() - Global_Variable.arrls_4.size();
            Global_Variable.txtvw_unattempted.setText(""+remaining_question);
        }
        // Each call ends with a save, so a click that reaches this method is in the table at once,
        // without waiting for submit.
        save_answer_in_sqlite();
    }

    /**
     * Writes saved_ans_hsh to test_save_ans: each key becomes a qid and a letter, each letter is
     * merged into that qid's rval along with the time since the previous save, and the remaining
     * time is stored in save_test. An exception, such as a v_remainig_time that does not parse, is
     * reported and the rest of the save is skipped.
     */
    void save_answer_in_sqlite() {
        String []que;
        try {
            int k=0, q_no;
            List<String> keys = new ArrayList<String>(saved_ans_hsh.keySet());
            // Clearing entries (value 0) are written first, so they cannot wipe a mark of the same click.
            Collections.sort(keys, (x, y) -> Boolean.compare(saved_ans_hsh.get(x) != 0, saved_ans_hsh.get(y) != 0));

            // These replace the arrays load_answer filled, with one entry per map key.
            arr_saved_que = new String [saved_ans_hsh.size()];
            arr_saved_ans = new String [saved_ans_hsh.size()];

            // arrls_7 then holds only this save's review qids until the next load_answer rebuilds
            // it.
            Global_Variable.arrls_7.clear();

            for (String key : keys ) {
                // The part before the first 'q' is the qid: '12q3' gives '12', and '12q87' also
                // gives '12'.
                que = key.split("q");
                arr_saved_que[k] = que[0];

                // Values 1–6 map to A–F, 7 to R and 8 to X; clearing entries (0) map to ''.
                if(saved_ans_hsh.get(key)==1){
                    arr_saved_ans[k] = "A";
                }else if(saved_ans_hsh.get(key)==2){
                    arr_saved_ans[k] = "B";
                }else if(saved_ans_hsh.get(key)==3){
                    arr_saved_ans[k] = "C";
                }else if(saved_ans_hsh.get(key)==4){
                    arr_saved_ans[k] = "D";
                }else if(saved_ans_hsh.get(key)==5){
                    arr_saved_ans[k] = "E";
                }else if(saved_ans_hsh.get(key)==6){
                    arr_saved_ans[k] = "F";
                }else if(saved_ans_hsh.get(key)==7){
                    arr_saved_ans[k] = "R";
                }else if(saved_ans_hsh.get(key)==8){
                    arr_saved_ans[k] = "X";
                }else{
                    arr_saved_ans[k] = "";
                }
                k++;
            }

            for(int i=0; i<arr_saved_que.length; i++){
                q_no = Integer.parseInt(arr_saved_que[i]);
                // Records the qid of each entry saved as 'R'.
                if(Global_Variable.arrls_7.indexOf(""+q_no) == -1 && arr_saved_ans[i] == "R"){
                    Global_Variable.arrls_7.add(""+q_no);
                }
                // rval is read fresh for each entry, so entries for the same qid see each other's
                // writes.
                Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select rval from test_save_ans" +
                        " where qid = '" + q_no + "' and test_id =" + Global_Variable.v_test_id, null);

                if (resultSet.getCount() > 0) {
                    while (resultSet.moveToNext()) {
                        // time_taken is in seconds.
                        time_taken = 0;
                        // The first save after onCreate measures from the full duration: on a
                        // first attempt of 30 minutes with 1700 s remaining, that is 1800 − 1700 =
                        // 100 s. After a resume, time_left is converted from milliseconds instead.
                        if(tymWhnClkd==0) {
                            long duration_1;
                            if(Global_Variable.v_test_attempted > 1) {
                                duration_1 = TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(Global_Variable.v_test_duration));
                            }else{
                                duration_1 = TimeUnit.MINUTES.toSeconds(Integer.parseInt(Global_Variable.v_test_duration));
                            }
                            time_taken = Integer.parseInt(""+duration_1) - Integer.parseInt(Global_Variable.v_remainig_time);
                        }else{
                            // Later saves measure from the previous save, e.g. 1700 then 1650
                            // remaining gives 50 s. Because tymWhnClkd is updated per entry, the
                            // second entry of the same save gets 0.
                            time_taken = tymWhnClkd-Integer.parseInt(Global_Variable.v_remainig_time);

                        }
                        tymWhnClkd = Integer.parseInt(Global_Variable.v_remainig_time);

                        // A letter not yet in rval is appended unless rval is still '0'; otherwise
                        // rval is replaced by the letter. E.g. 'A' plus C gives 'AC', 'AC' plus C
                        // gives 'C', '0' plus A gives 'A', and a clearing entry '' always
                        // replaces, since indexOf('') is 0.
                        if (resultSet.getString(resultSet.getColumnIndex("rval")).indexOf(arr_saved_ans[i]) == -1 &&
                                !resultSet.getString(resultSet.getColumnIndex("rval")).equalsIgnoreCase("0")) {

                            Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set rval = " +
                                    "rval||'" + arr_saved_ans[i] + "', qtime = '" + time_taken + "' where qid = " +
                                    "'" + q_no + "' and test_id = '" + Global_Variable.v_test_id + "';");

                        } else {
                            Log.d("aaaaa", arr_saved_ans[i]+"  "+arr_saved_que[i]+"  "+time_taken);
                            Global_Variable.sqLiteDatabase.execSQL("Update test_save_ans set rval = " +
                                    "'" + arr_saved_ans[i] + "', qtime = '" + time_taken + "' where qid = " +
                                    "'" + q_no + "' and test_id = '" + Global_Variable.v_test_id + "';");
                        }
                    }
                }
                resultSet.close();
            }
            // v_remainig_time is in seconds and time_left is kept in milliseconds, e.g. 1650
            // becomes 1650000.
            Global_Variable.sqLiteDatabase.execSQL("Update save_test set time_left = '" + TimeUnit.SECONDS.toMillis(Long.parseLong(Global_Variable.v_remainig_time)) + "'" +
                    " where test_id = '" + Global_Variable.v_test_id + "';");
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Reloads every test_save_ans row of the test into arr_saved_que, arr_saved_ans and
     * arr_test_id and rebuilds arrls_7 from the rvals holding 'R'. Unless called with
     * 'frm_spinner', it also clears both layouts and rereads response_data, test_id and time_left
     * from save_test.
     */
    void load_answer(String frm_mthd) {
        try {
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from test_save_ans" +
                    " where test_id = " + Global_Variable.v_test_id, null);

            // Sized to the row count; with no rows the arrays are empty and arrls_7 is left as it
            // was.
            arr_saved_que = new String[resultSet.getCount()];
            arr_saved_ans = new String[resultSet.getCount()];
            arr_test_id = new String[resultSet.getCount()];

            int q_no,m=0;

            if (resultSet.getCount() > 0) {

                Global_Variable.arrls_7.clear();

                while (resultSet.moveToNext()) {
                    arr_saved_que[m] = resultSet.getString(resultSet.getColumnIndex("qid"));
                    arr_saved_ans[m] = resultSet.getString(resultSet.getColumnIndex("rval"));
                    arr_test_id[m] = resultSet.getString(resultSet.getColumnIndex("test_id"));
                    q_no = Integer.parseInt(arr_saved_que[m]);
                    // arrls_7 holds the qid plus one, e.g. qid '4' is stored as '5';
                    // ShowSaveConfirmationAlert uses only its size.
                    q_no += 1;

                    if (Global_Variable.arrls_7.indexOf("" + q_no) == -1 &&
                            arr_saved_ans[m].indexOf("R") != -1) {
                        Global_Variable.arrls_7.add("" + q_no);
                    }
                    m++;
                }
            }
            resultSet.close();

            // Spinner and submit calls need only the answers; the load_test call also refreshes
            // the test data.
            if(!frm_mthd.equalsIgnoreCase("frm_spinner")) {
                radio_linear_layout_1.removeAllViews();
                radio_linear_layout_2.removeAllViews();

                Cursor resultSet_1 = Global_Variable.sqLiteDatabase.rawQuery("Select * from save_test where test_id = " +
                        Global_Variable.v_test_id, null);

                if (resultSet_1.getCount() > 0) {
                    if (resultSet_1.moveToNext()) {
                        Global_Variable.v_response_str = resultSet_1.getString(resultSet_1.getColumnIndex("response_data"));
                        // v_test_duration now holds time_left, which display_options reads as
                        // milliseconds once v_test_attempted is above 1.
                        Global_Variable.v_test_id = resultSet_1.getString(resultSet_1.getColumnIndex("test_id"));
                        Global_Variable.v_test_duration = resultSet_1.getString(resultSet_1.getColumnIndex("time_left"));
                    }
                }
                resultSet_1.close();
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }

    /**
     * Starts a countdown of duration milliseconds with one-second ticks, unless a timer already
     * exists.
     */
    public void start_timer(long duration){
        try {
            if (mCountDownTimer == null) {
                mCountDownTimer = new CountDownTimer(duration, 1000) {
                    public void onTick(long milisec) {
                        // Formatting the remaining milliseconds as a UTC date shows them as a
                        // duration, e.g. 3,725,000 ms shows 01:02:05; 24 hours or more wraps past
                        // 23.
                        Date date = new Date(milisec);
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Global_Variable.constant_data_file.set_ActionBar("Que: " + Global_Variable.v_test_ques_no +
                                " ( " + formatter.format(date) + " )");

                        // v_remainig_time holds the whole seconds left; save_answer_in_sqlite
                        // reads it to time answers.
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(milisec);
                        Global_Variable.v_remainig_time = seconds + "";
                        // time_left is written on each tick in milliseconds, so a reopened test
                        // resumes from about the last second shown.
                        Global_Variable.sqLiteDatabase.execSQL("Update save_test set time_left = '" + (milisec) + "'" +
                                " where test_id = " + Global_Variable.v_test_id);
                    }

                    public void onFinish() {
                        Global_Variable.constant_data_file.set_ActionBar("Que: " + Global_Variable.v_test_ques_no +
                                " ( 00:00:00 )");
                        // The alert saves the answers and marks the test as submitted.
                        show_time_expired_alert();
                    }
                }.start();
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Saves the current row's entries, marks the test submitted in save_test and shows a dialog
     * that back presses and outside taps do not close.
     */
    public void show_time_expired_alert() {
        try {
            save_answer_in_sqlite();
            Global_Variable.sqLiteDatabase.execSQL("Update save_test set is_submitted = 1" +
                    " where test_id = " + Global_Variable.v_test_id);
            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(Global_Variable.context);
            alertbuilder.setTitle("Time Expired!");
            alertbuilder.setCancelable(false);
            alertbuilder.setMessage("Your time has been expired. Please click submit to upload answer.");

            alertbuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The final upload is handed to SaveFinalTest.
                    Global_Variable.constant_data_file.SaveFinalTest();
                }
            });
            AlertDialog alertDialog = alertbuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    /**
     * Counts unanswered questions from the table and review marks from arrls_7, and passes a
     * matching message to final_submit_test.
     */
    void ShowSaveConfirmationAlert() {
        try {
            int na_que;
            ArrayList<String > na_array = new ArrayList<String>();
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from test_save_ans" +
                    " where test_id =" + Global_Variable.v_test_id, null);
            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    // Distinct qids are collected in na_array, so duplicate rows for one qid count
                    // once as answered.
                    na_que = Integer.parseInt(resultSet.getString(resultSet.getColumnIndex("qid")));
                    // Only rows still holding the seeded '0' count as unanswered; a row cleared to
                    // '' counts as answered.
                    if (na_array.indexOf("" + na_que) == -1 &&
                            !resultSet.getString(resultSet.getColumnIndex("rval")).equalsIgnoreCase("0")) {
                        na_array.add("" + na_que);
                    }
                }
            }
            // Unanswered = rows minus distinct answered qids, e.g. 20 rows with 15 answered give
            // 5.
            int get_count = (resultSet.getCount() - (na_array.size()));

            // The branches only pick singular or plural wording: one review and one unanswered use
            // singular for both, while two reviews and one unanswered give '2 Questions marked for
            // Review.' and '1 Question is unanswered.' on two lines.
            if (Global_Variable.arrls_7.size() > 0 && get_count > 0) {
                if (Global_Variable.arrls_7.size() == 1 && get_count == 1) {
                    Global_Variable.constant_data_file.final_submit_test(
                            Global_Variable.arrls_7.size() + " Question marked for Review. " +
                                    "\n" + get_count + " Question is unanswered.");
                } else if (Global_Variable.arrls_7.size() >= 1 && get_count == 1) {
                    Global_Variable.constant_data_file.final_submit_test(
                            Global_Variable.arrls_7.size() + " Questions marked for Review. " +
                                    "\n" + get_count + " Question is unanswered.");
                } else if (Global_Variable.arrls_7.size() == 1 && get_count >= 1) {
                    Global_Variable.constant_data_file.final_submit_test(
                            Global_Variable.arrls_7.size() + " Question marked for Review. " +
                                    "\n" + get_count + " Questions are unanswered.");
                } else {
                    Global_Variable.constant_data_file.final_submit_test(
                            Global_Variable.arrls_7.size() + " Questions marked for Review. " +
                                    "\n" + get_count + " Questions are unanswered.");
                }
            } else if (Global_Variable.arrls_7.size() == 0 && get_count > 0) {
                if (get_count == 1) {
                    Global_Variable.constant_data_file.final_submit_test(get_count + " Question is unanswered.");
                } else {
                    Global_Variable.constant_data_file.final_submit_test(get_count + " Questions are unanswered.");
                }
            } else if (Global_Variable.arrls_7.size() > 0 && get_count == 0) {
                if (Global_Variable.arrls_7.size() == 1) {
                    Global_Variable.constant_data_file.final_submit_test(Global_Variable.arrls_7.size() + " Question marked for Review. ");
                } else {
                    Global_Variable.constant_data_file.final_submit_test(Global_Variable.arrls_7.size() + " Questions marked for Review. ");
                }
            } else {
                // With no review marks and no unanswered questions, only the plain submit question
                // is asked.
                Global_Variable.constant_data_file.final_submit_test("Do you want to submit your test?");
            }
            resultSet.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.omr_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed and does nothing, so it does not leave the test.
        if (item.getItemId() == android.R.id.home) {
            return true;
        } else {
            // Both menu items are passed to the constant_data_file helpers; op_instruction is told
            // the call comes from 'frm_omr'.
            if (item.getItemId() == R.id.op_btn) {
                Global_Variable.constant_data_file.op_instruction("frm_omr");
            } else if (item.getItemId() == R.id.ts_btn) {
                Global_Variable.constant_data_file.ts_instruction();
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the screen by itself; showAlertTest decides
        // what happens.
        Global_Variable.constant_data_file.showAlertTest();
    }

    @Override
    public void onDestroy(){
        // Cancelling stops the ticks from writing time_left after the screen is gone.
        super.onDestroy();
        // the timer only exists once a previously attempted test was loaded
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
