/*
 * Runs a timed multiple-choice test screen whose questions, options, sets and subjects come from
 * JSON stored in the save_test table, with each answer's progress kept in test_save_ans. onCreate
 * reads the test settings from the "user_data" preferences, loads the saved row and raises the
 * attempt count, then load_test parses the JSON into parallel lists in Global_Variable and seeds
 * one test_save_ans row per question. The spinners fill v_arr_12 with the question ids to show,
 * create_ques_no_radio turns them into a horizontal strip of number buttons, and display_question
 * draws one question, colours the strip from the statuses read by load_saved_ans and starts the
 * countdown. Option taps, menu actions and the timer write status, answer, time spent and time
 * left back to the database. Many lookups index one list by a position taken from another, so the
 * per-question lists must stay in the same order as v_arr_12.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class A_act_OLT extends AppCompatActivity {

	/**
	 * scrollView scrolls the current question's body; horScrollView holds the question-number
	 * strip, which is rebuilt from scratch each time the shown question list changes.
	 */
	ScrollView scrollView;
	HorizontalScrollView horScrollView;
	/**
	 * ques_no_rgrp is replaced by a new RadioGroup in create_ques_no_radio; its buttons use
	 * question ids as view ids, so its checked id is a question id, while getChildAt expects a
	 * position in v_arr_12. group_1 holds the current question's four options, and
	 * display_question sets its id and tag to the shown question id.
	 */
	RadioGroup group_1, ques_no_rgrp;

	TextView tv_q_no;

	/**
	 * These buttons are recreated on every display_question call and get view ids 1 to 4.
	 * save_answer_in_sqlite stores that id as ans_id and maps it to the letter A to D.
	 */
	RadioButton radioButton_1, radioButton_2, radioButton_3, radioButton_4;
	Button submit_btn;

	LinearLayout radio_linear_layout_1;

	/**
	 * int_ques_no is set by the next and previous handlers; save_answer_in_sqlite reads the
	 * strip's checked id only while it is not -1.
	 */
	int id = 1, int_ques_no = 1;

	/**
	 * Created by show_all_que_dialog. Until that has run it is null, and the try around isShowing
	 * in onRadioClick absorbs the resulting exception.
	 */
	Dialog all_ques_dialog;
	TableLayout tbl_layout_allques;

	ImageButton imgbtn_nxt, imgbtn_prev;
	Spinner subject_spinner, set_spinner, all_ques_spinner;
	/**
	 * Both are seconds. tymWhnClkd holds the remaining time when the last answer was saved, and
	 * time_taken is the time spent on the answer being saved. Being static, they outlive one
	 * activity instance, which is why onCreate zeroes tymWhnClkd.
	 */
	static int time_taken = 0, tymWhnClkd = 0;

	/**
	 * start_timer creates this only while it is null, so the many later display_question calls do
	 * not restart the countdown.
	 */
	CountDownTimer mCountDownTimer;
	/**
	 * Written to save_test.is_submitted in onCreate; it becomes 1 when the raised attempt count
	 * reaches 4.
	 */
	int vc_is_submit = 0;
	/**
	 * Labels for the filter spinner, drawn by MyAdapter with the icon at the same index; the
	 * filter listener maps each position to a stored qstatus code.
	 */
	String question_type[] = { "All Questions", "Unattempted", "Answered",
			"Review Marked", "Review Blank", "Dump" };

	ArrayList<String> arrSubject = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because the database, toasts, adapters and dialogs below all use
		// Global_Variable.context.
		Global_Variable.context = this;

		Global_Variable.sharedPreferences = getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		
		// The stored ThemeType is applied before setContentView inflates the layout; an absent key
		// gives "".
		Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences
				.getString("ThemeType", ""));
		
		setContentView(R.layout.a_act_olt);

		radio_linear_layout_1 = (LinearLayout) findViewById(R.id.radio_linear_layout_1);

		scrollView = (ScrollView) findViewById(R.id.radio_scrollView);
		subject_spinner = (Spinner) findViewById(R.id.subject_spinner);
		set_spinner = (Spinner) findViewById(R.id.set_spinner);
		all_ques_spinner = (Spinner) findViewById(R.id.all_ques_spinner);
		tv_q_no = (TextView) findViewById(R.id.q_no_txtview);
		horScrollView = (HorizontalScrollView) findViewById(R.id.horScrollView);

		submit_btn = (Button) findViewById(R.id.submit_btn);
		imgbtn_nxt = (ImageButton) findViewById(R.id.nxt_btn);
		imgbtn_prev = (ImageButton) findViewById(R.id.prev_btn);

		// Opened or created on each onCreate and shared through Global_Variable with every query
		// in this class.
		Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase(
				"eduapp_database", Context.MODE_PRIVATE, null);
		// Each setting defaults to "" when the key is absent; an empty test_id later produces SQL
		// ending in "test_id = " and fails inside the try.
		Global_Variable.v_test_duration = Global_Variable.sharedPreferences.getString(
				"test_duration", "");
		Global_Variable.v_test_name = Global_Variable.sharedPreferences.getString("test_name",
				"");
		Global_Variable.v_test_id = Global_Variable.sharedPreferences.getString("test_id", "");
		Global_Variable.v_test_ques_no = Global_Variable.sharedPreferences.getString(
				"test_ques_no", "");
		// No answer of this opening has been timed yet.
		tymWhnClkd = 0;
		// Spaces are stripped so that a stored value such as " 30" reaches Integer.parseInt as
		// "30".
		Global_Variable.v_test_duration = Global_Variable.v_test_duration.replace(" ", "");

		Global_Variable.actionBar = getSupportActionBar();
		// The title shows the duration in minutes as read from preferences, before the save_test
		// row below replaces v_test_duration.
		Global_Variable.constant_data_file.set_ActionBar("Que: "
				+ Global_Variable.v_test_ques_no + " ("
				+ Global_Variable.v_test_duration + " min)");
		try {
			// test_id is concatenated into the SQL rather than bound, so it must be a plain
			// numeric id.
			Cursor resultSet = Global_Variable.sqLiteDatabase
					.rawQuery("Select * from save_test where test_id = "
							+ Global_Variable.v_test_id, null);
			// If several rows match, the while loop keeps the last one. Afterward v_test_duration
			// holds time_left, which start_timer writes in milliseconds, so display_question and
			// save_answer_in_sqlite read the duration as milliseconds whenever v_test_attempted is
			// above 1 and as minutes otherwise.
			if (resultSet.getCount() > 0) {
				while (resultSet.moveToNext()) {
					Global_Variable.v_test_duration = resultSet.getString(resultSet
							.getColumnIndex("time_left"));
					Global_Variable.test_attempted = resultSet
							.getString(resultSet.getColumnIndex("test_attempt"));
					Global_Variable.v_response_str = resultSet
							.getString(resultSet.getColumnIndex("response_data"));
				}
				// The stored count is raised by one on every opening; for example a stored "3"
				// becomes 4, which marks the test as submitted. A non-numeric test_attempt throws
				// here and skips the update.
				Global_Variable.v_test_attempted = Integer
						.parseInt(Global_Variable.test_attempted);
				Global_Variable.v_test_attempted = Global_Variable.v_test_attempted + 1;
				if (Global_Variable.v_test_attempted == 4) {
					vc_is_submit = 1;

				} else {
					vc_is_submit = 0;
				}
				// Writes the raised attempt count and submit flag back at once, so even an opening
				// that answers nothing counts as an attempt.
				Global_Variable.sqLiteDatabase
						.execSQL("Update save_test set test_attempt = '"
								+ Global_Variable.v_test_attempted + "', is_submitted = '"
								+ vc_is_submit + "' where test_id = '"
								+ Global_Variable.v_test_id + "'");
			} else {
				// With no row, v_test_attempted and v_response_str keep whatever values
				// Global_Variable already held.
				Toast.makeText(Global_Variable.context, "Test Not Found", Toast.LENGTH_LONG)
						.show();
			}

			resultSet.close();

		} catch (Exception ex) {
			// The same pattern repeats throughout: an exception is sent to sendErrorReport with
			// this class's simple name and printed, and the screen carries on.
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}

		// Goes to the entry after the checked one in v_arr_12. With v_arr_12 = ["5","6","7"] and 6
		// checked, indexOf gives 1, plus one gives 2, and question 7 is shown. On the last entry,
		// get reads past the end and throws, and the catch leaves the current question in place.
		imgbtn_nxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					int_ques_no = ques_no_rgrp.getCheckedRadioButtonId();
					int_ques_no = Global_Variable.v_arr_12.indexOf("" + int_ques_no);
					int_ques_no = int_ques_no + 1;
					if (int_ques_no != -1) {
						int_ques_no = Integer.parseInt(Global_Variable.v_arr_12
								.get(int_ques_no));
						display_question(int_ques_no);
					}
				} catch (Exception ex) {
					Global_Variable.constant_data_file.sendErrorReport(getClass()
							.getSimpleName(), ex);
					ex.printStackTrace();
				}

				// Runs 100 ms later, after display_question has updated the strip, and scrolls the
				// strip to half the x offset of the child at int_ques_no.
				horScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							float x2 = ((RadioButton) ques_no_rgrp
									.getChildAt(int_ques_no)).getX();
							float value_to_move = x2 / 2;
							horScrollView.smoothScrollTo(Math.round(value_to_move), 0);

						} catch (Exception ex) {
							Global_Variable.constant_data_file.sendErrorReport(getClass()
									.getSimpleName(), ex);
							ex.printStackTrace();
						}
					}
				}, 100L);
			}
		});
		// Goes to the entry before the checked one. With ["5","6","7"] and 6 checked, the index
		// drops from 1 to 0 and question 5 is shown; on the first entry the index becomes -1 and
		// nothing changes.
		imgbtn_prev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					int_ques_no = ques_no_rgrp.getCheckedRadioButtonId();
					int_ques_no = Global_Variable.v_arr_12.indexOf("" + int_ques_no);
					int_ques_no = int_ques_no - 1;
					if (int_ques_no != -1) {
						int_ques_no = Integer.parseInt(Global_Variable.v_arr_12
								.get(int_ques_no));
						display_question(int_ques_no);
					}
				} catch (Exception ex) {
					Global_Variable.constant_data_file.sendErrorReport(getClass()
							.getSimpleName(), ex);
					ex.printStackTrace();
				}

				horScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Skipped when the previous step found no earlier entry; otherwise the
						// strip scrolls to 70 pixels left of the child at int_ques_no.
						if (int_ques_no != -1) {
							try {
								float x2 = ((RadioButton) ques_no_rgrp
										.getChildAt(int_ques_no)).getX();
								float value_to_move = x2 - 70;
								horScrollView.smoothScrollTo(Math.round(value_to_move), 0);

							} catch (Exception ex) {
								Global_Variable.constant_data_file.sendErrorReport(getClass()
										.getSimpleName(), ex);
								ex.printStackTrace();
							}
						}
					}
				}, 100L);

			}
		});

		// Tapping the question number opens the grid of all shown questions.
		tv_q_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show_all_que_dialog();
			}
		});
		all_ques_spinner.setAdapter(new MyAdapter(this, R.layout.spinner_design,
				question_type));
		all_ques_spinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					// Rebuilds v_arr_12 from test_save_ans by status. For example, "Review Marked"
					// at position 3 selects rows with qstatus '4'. Positions 0 and 1 both give 0,
					// but position 0 takes the second query branch, which ignores status.
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// map the spinner position to the stored qstatus code
						int spinner_id = 0;
						if (position == 0) {
							spinner_id = 0;
						} else if (position == 1) {
							spinner_id = 0;
						} else if (position == 2) {
							spinner_id = 1;
						} else if (position == 3) {
							spinner_id = 4;
						} else if (position == 4) {
							spinner_id = 5;
						} else if (position == 5) {
							spinner_id = 6;
						}
						Cursor resultSet;
						// Position 0 lists every question of the test in table order; every other
						// position lists only rows whose qstatus equals spinner_id.
						if (position == 0) {
							resultSet = Global_Variable.sqLiteDatabase
									.rawQuery(
											"Select qstatus, ans_txt, qid  from test_save_ans where test_id = "
													+ Global_Variable.v_test_id, null);
						} else {
							resultSet = Global_Variable.sqLiteDatabase
									.rawQuery(
											"Select qstatus, ans_txt, qid  from test_save_ans where qstatus = '"
													+ spinner_id
													+ "' and test_id = "
													+ Global_Variable.v_test_id, null);
						}

						int count_qid_data = 0;
						// Cleared before reading rows, so a filter with no matches leaves an empty
						// strip, and create_ques_no_radio then calls display_question(0).
						Global_Variable.v_arr_12.clear();
						if (position != 0) {
							Global_Variable.v_arr_12.clear();
						}
						if (resultSet.getCount() > 0) {
							Global_Variable.v_arr_12.clear();
							while (resultSet.moveToNext()) {
								Global_Variable.v_arr_12.add(""
										+ resultSet.getString(resultSet
												.getColumnIndex("qid")));
								// These lists are only appended to here; load_saved_ans, which
								// display_question calls first, clears them and rebuilds them in
								// v_arr_12 order.
								Global_Variable.arrls_4.add(""
										+ resultSet
												.getString(resultSet
														.getColumnIndex("qid")));
								Global_Variable.arrls_6.add(""
										+ resultSet
												.getString(resultSet
														.getColumnIndex("ans_txt")));
								Global_Variable.arrls_7
										.add(""
												+ resultSet
														.getString(resultSet
																.getColumnIndex("qstatus")));
								count_qid_data++;
							}
						}
						resultSet.close();
						create_ques_no_radio();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// A "Select" placeholder until load_test replaces the adapter with the real subject list.
		String spinner_data[] = { "Select" };
		ArrayAdapter<String> spinnerArrayAdapter_subrwise = new ArrayAdapter<String>(
				Global_Variable.context, android.R.layout.simple_spinner_dropdown_item,
				spinner_data);
		subject_spinner.setAdapter(spinnerArrayAdapter_subrwise);
		subject_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Each selection resets the filter spinner to "All Questions", then rebuilds v_arr_12
			// for the chosen subject after a 1000 ms delay.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
				((TextView) view).setTextColor(Color.WHITE);

				try {

					all_ques_spinner.setSelection(0);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// arrls_2 starts with "All Sections" (added in load_test), so position
							// 0 sets v_type to 0 and shows every question. Other positions keep
							// the questions whose QSUB (v_arr_14) equals the chosen subject,
							// ignoring case; for example, choosing "Physics" keeps each index i
							// where v_arr_14[i] is "physics" or "Physics".
							final String str_sub = Global_Variable.arrls_2.get(position);
							Global_Variable.v_type = position;
							Global_Variable.v_arr_12.clear();
							Log.d("aaaaa", Global_Variable.arrls_2.size() + "   "
									+ Global_Variable.arrls_3.size());
							if (Global_Variable.v_type != 0) {

								ArrayList<String> sub_arraylist = new ArrayList<String>();

								for (int i = 0; i < Global_Variable.arrls_3.size(); i++) {
									// v_arr_14 and arrls_3 are filled together in load_test, so
									// index i names the same question in both.
									if (Global_Variable.v_arr_14.get(i)
											.equalsIgnoreCase(str_sub)) {
										sub_arraylist.add(Global_Variable.arrls_3.get(i));
									}
								}
								for (int i = 0; i < sub_arraylist.size(); i++) {
									Global_Variable.v_arr_12.add(sub_arraylist.get(i));
								}
							} else {
								for (int i = 0; i < Global_Variable.arrls_3.size(); i++) {
									Global_Variable.v_arr_12.add(Global_Variable.arrls_3
											.get(i));
								}
							}

							Log.d("size", Global_Variable.arrls_3.size() + "  "
									+ Global_Variable.v_arr_12.size());
							// Answers are reloaded before the strip is built, so that its colours
							// and the restored option match the new list.
							load_saved_ans();

							create_ques_no_radio();

						}
					}, 1000);

				} catch (Exception ex) {
					Global_Variable.constant_data_file.sendErrorReport(getClass()
							.getSimpleName(), ex);
					ex.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		String spinner_data_set[] = { "Select" };
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				Global_Variable.context, android.R.layout.simple_spinner_dropdown_item,
				spinner_data_set);
		set_spinner.setAdapter(spinnerArrayAdapter);
		set_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Keeps the questions whose QSET (v_arr_13) equals the chosen entry of arrls_1.
			// arrls_1 has no "all" entry, so every position filters.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
				((TextView) view).setTextColor(Color.WHITE);

				try {
					final String str = Global_Variable.arrls_1.get(position);

					ArrayList<String> sec_arraylist = new ArrayList<String>();

					for (int i = 0; i < Global_Variable.arrls_3.size(); i++) {
						if (Global_Variable.v_arr_13.get(i).equalsIgnoreCase(str)) {
							sec_arraylist.add(Global_Variable.arrls_3.get(i));
						}
					}

					Global_Variable.v_arr_12.clear();
					for (int i = 0; i < sec_arraylist.size(); i++) {
						Global_Variable.v_arr_12.add(sec_arraylist.get(i));
					}
					load_saved_ans();
					create_ques_no_radio();
				} catch (Exception ex) {
					Global_Variable.constant_data_file.sendErrorReport(getClass()
							.getSimpleName(), ex);
					ex.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The progress dialog shown here is dismissed at the end of load_test only if parsing and
		// seeding finish without an exception.
		if (Global_Variable.v_test_attempted >= 0) {
			Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
			Global_Variable.progressDialog.setMessage("Please wait...");
			Global_Variable.progressDialog.show();
			load_test();
		}

	}

	/**
	 * Sets a question's status in test_save_ans. Codes used by the shown code: 0 unattempted, 1
	 * answered, 4 answered and marked for review, 5 marked for review without an answer, 6 dumped.
	 */
	void upd_qsts(String ans_chk, String ques_no) {
		try {
			// display_question passes "3" for every question it shows. In that case the row is
			// rewritten only when its status is already "0", so statuses 1, 4, 5 and 6 stay as
			// stored.
			if (ans_chk.equalsIgnoreCase("3")) {
				Cursor resultSet = Global_Variable.sqLiteDatabase
						.rawQuery(
								"Select qstatus from test_save_ans where qid = "
										+ ques_no + " and test_id = "
										+ Global_Variable.v_test_id, null);
				if (resultSet.getCount() > 0 && resultSet.moveToNext()
						&& resultSet.getString(
								resultSet.getColumnIndex("qstatus"))
								.equalsIgnoreCase("0")) {
					Global_Variable.sqLiteDatabase
							.execSQL("Update test_save_ans set qstatus = '0' where qid = '"
									+ ques_no
									+ "' and test_id = "
									+ Global_Variable.v_test_id);
				}
				resultSet.close();
			} else {
				// Any other code, such as 4, 5 or 6 from the menu, is written directly. ques_no
				// must be the question id.
				Global_Variable.sqLiteDatabase
						.execSQL("Update test_save_ans set qstatus = '"
								+ ans_chk + "' where qid = '" + ques_no
								+ "' and test_id = "
								+ Global_Variable.v_test_id);
			}

		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Fills parallel lists from the JSON array under "ONLINE TEST QUESTIONS": at each index m, the
	 * question image, option images OP1 to OP5, labels OPLBL1 to OPLBL5, QID, QSET and QSUB.
	 * display_question reads these content lists at index id - 1, so question id n is expected at
	 * position n - 1. Any missing key throws and aborts the whole load.
	 */
	void load_test() {
		try {
			JSONObject obj = new JSONObject(Global_Variable.v_response_str);
			JSONArray m_jArry = obj.getJSONArray("ONLINE TEST QUESTIONS");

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
			Global_Variable.v_arr_13.clear();
			Global_Variable.v_arr_14.clear();
			Global_Variable.arrls_3.clear();

			Global_Variable.arrls_1.clear();

			Global_Variable.arrls_2.clear();
			// "All Sections" is always entry 0, so subject position 0 means no subject filter.
			Global_Variable.arrls_2.add("All Sections");

			Cursor resultSet = Global_Variable.sqLiteDatabase
					.rawQuery("Select * from test_save_ans where test_id = "
							+ Global_Variable.v_test_id, null);
			// Counted once before the loop; seeding only happens when the test has no saved
			// answers yet, so reopening a test keeps its earlier answers and statuses.
			int rows = resultSet.getCount();
			for (int m = 0; m < m_jArry.length(); m++) {
				JSONObject jo_inside = m_jArry.getJSONObject(m);

				Global_Variable.v_arr_1.add(jo_inside.getString("QUESTION"));
				Global_Variable.v_arr_2.add(jo_inside.getString("OP1"));
				Global_Variable.v_arr_3.add(jo_inside.getString("OP2"));
				Global_Variable.v_arr_4.add(jo_inside.getString("OP3"));
				Global_Variable.v_arr_5.add(jo_inside.getString("OP4"));
				Global_Variable.v_arr_6.add(jo_inside.getString("OP5"));
				Global_Variable.v_arr_7.add(jo_inside.getString("OPLBL1"));
				Global_Variable.v_arr_8.add(jo_inside.getString("OPLBL2"));
				Global_Variable.v_arr_9.add(jo_inside.getString("OPLBL3"));
				Global_Variable.v_arr_10.add(jo_inside.getString("OPLBL4"));
				Global_Variable.v_arr_11.add(jo_inside.getString("OPLBL5"));
				Global_Variable.v_arr_12.add(jo_inside.getString("QID"));

				Global_Variable.arrls_3.add(jo_inside.getString("QID"));

				Global_Variable.v_arr_13.add(jo_inside.getString("QSET"));
				Global_Variable.v_arr_14.add(jo_inside.getString("QSUB"));
				// Adds QSET and QSUB only when they are not already listed, giving a list of
				// distinct names in first-seen order. For example, sets A, A, B produce ["A","B"].
				// The first question takes the else branch because arrls_1 is still empty; the
				// inner loops repeat the same check, but once a value is added the check fails, so
				// each value is added at most once.
				if (Global_Variable.arrls_1.size() > 0) {
					for (int i = 0; i < Global_Variable.arrls_1.size(); i++) {
						if (Global_Variable.arrls_1.indexOf(jo_inside
								.getString("QSET")) == -1) {
							Global_Variable.arrls_1.add(jo_inside.getString("QSET"));
						}
					}

					for (int i = 0; i < Global_Variable.arrls_2.size(); i++) {
						if (Global_Variable.arrls_2.indexOf(jo_inside
								.getString("QSUB")) == -1) {
							Global_Variable.arrls_2
									.add(jo_inside.getString("QSUB"));
						}
					}
				} else {
					Global_Variable.arrls_1.add(jo_inside.getString("QSET"));
					Global_Variable.arrls_2.add(jo_inside.getString("QSUB"));
				}

				if (rows == 0) {
					// Each question starts with an empty answer text, ans_id 0, qtime 0 and status
					// 0; QID and test id are bound as parameters.
					Global_Variable.sqLiteDatabase
							.execSQL("Insert into test_save_ans(qid, ans_txt, ans_id, qtime, qstatus, test_id) values(?, '', '0','0', '0', ?)",
									new Object[] { jo_inside.getString("QID"),
											Global_Variable.v_test_id });
				}
			}

			// load_test builds no strip itself; create_ques_no_radio runs from the set and subject
			// spinner listeners once these adapters supply real entries.
			ArrayAdapter<String> setAdapter = new ArrayAdapter<String>(
					Global_Variable.context, android.R.layout.simple_spinner_dropdown_item,
					Global_Variable.arrls_1);
			set_spinner.setAdapter(setAdapter);

			ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(
					Global_Variable.context, android.R.layout.simple_spinner_dropdown_item,
					Global_Variable.arrls_2);
			subject_spinner.setAdapter(subjectAdapter);

			resultSet.close();

			Global_Variable.progressDialog.dismiss();

		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the question-number strip from v_arr_12, one borderless button per question whose
	 * view id is the parsed question id, then shows the first question. A non-numeric id throws at
	 * parseInt and the catch leaves a partial strip.
	 */
	void create_ques_no_radio() {
		try {
			RadioGroup.LayoutParams trprms = new RadioGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			trprms.gravity = Gravity.CENTER;
			trprms.setMargins(10, 0, 5, 0);

			horScrollView.removeAllViews();
			// A new group each time, so stale buttons and checks from an earlier filter never
			// remain.
			ques_no_rgrp = new RadioGroup(this);
			ques_no_rgrp.setOrientation(LinearLayout.HORIZONTAL);
			Log.d("size", "" + Global_Variable.v_arr_12.size());
			for (int i = 0; i < Global_Variable.v_arr_12.size(); i++) {
				final RadioButton ques_no_radio = new RadioButton(this);

				ques_no_radio.setText("" + Global_Variable.v_arr_12.get(i));

				ques_no_radio.setId(Integer.parseInt(Global_Variable.v_arr_12.get(i)));
				ques_no_radio.setTag(Global_Variable.v_arr_12.get(i));
				ques_no_radio.setGravity(Gravity.CENTER);
				ques_no_radio.setMinEms(2);
				// A transparent button drawable leaves only the number on its background colour,
				// which display_question later sets by status.
				ques_no_radio.setButtonDrawable(android.R.color.transparent);
				ques_no_radio.setTextColor(Color.BLACK);
				if (i == 0) {
					ques_no_radio.setBackgroundColor(Color.WHITE);
					ques_no_radio.setChecked(true);
				} else {
					ques_no_radio.setBackgroundColor(Color.WHITE);
				}
				ques_no_radio.setPadding(10, 5, 10, 5);

				ques_no_radio.setOnClickListener(onRadioClick(ques_no_radio));

				ques_no_radio.setLayoutParams(trprms);
				ques_no_rgrp.addView(ques_no_radio);
			}
			// An empty list adds no group and calls display_question(0), which sets the label to
			// 0; loading content for it at index -1 then throws and is caught.
			if (Global_Variable.v_arr_12.size() > 0) {
				horScrollView.addView(ques_no_rgrp);
				display_question(Integer.parseInt(Global_Variable.v_arr_12.get(0)));
			} else {
				display_question(0);
			}
			// The strip is scrolled back to its start after 100 ms.
			horScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					horScrollView.fullScroll(ScrollView.FOCUS_LEFT);
				}
			}, 100L);

		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Returns a listener bound to one strip button. Tapping closes the grid dialog if it is open
	 * and shows the question whose id the button carries; the looked-up position is only logged.
	 */
	View.OnClickListener onRadioClick(final RadioButton radioButton) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int chk_id = radioButton.getId();
				try {
					if (all_ques_dialog.isShowing()) {
						all_ques_dialog.dismiss();
					}
				} catch (Exception ex) {
					Global_Variable.constant_data_file.sendErrorReport(getClass()
							.getSimpleName(), ex);
					ex.printStackTrace();
				}
				int qid = Global_Variable.v_arr_12.indexOf("" + chk_id);
				Log.d("aaaaa", qid + "  " + chk_id);
				display_question(chk_id);

			}
		};
	}

	/**
	 * Shows question id no: refreshes the answer lists, colours the strip, checks the strip
	 * button, redraws the question and its four options, restores any saved answer and makes sure
	 * the countdown is running. Each stage has its own try, so a failure in colouring does not
	 * stop the question from being drawn.
	 */
	void display_question(int no) {
		try {
			// The body scrolls back to the top so each new question starts at its beginning.
			scrollView.scrollTo(0, 0);
			if (no >= 0) {
				tv_q_no.setText("" + no);
			} else {
				tv_q_no.setText("0");
			}

			LinearLayout.LayoutParams trprms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			trprms.gravity = Gravity.CENTER;
			trprms.setMargins(0, 10, 0, 20);
			try {
				// load_saved_ans rebuilds arrls_4 to arrls_7 so that index i describes v_arr_12[i]
				// when every shown question has a row.
				load_saved_ans();
			} catch (Exception ex) {
				Global_Variable.constant_data_file.sendErrorReport(getClass()
						.getSimpleName(), ex);
				ex.printStackTrace();
			}

			try {
				Log.d("attempt_qid.length", Global_Variable.v_arr_12.size() + "  "
						+ Global_Variable.arrls_4.size());
				// Colour rules shared with the grid dialog: status 4 purple, 5 yellow, 6 gray, 1
				// green, anything else white. A strip button is coloured only when the saved qid
				// at the same index matches, which guards against lists that fell out of step.
				for (int i = 0; i < Global_Variable.v_arr_12.size(); i++) {

					if (Global_Variable.arrls_4.get(i).equalsIgnoreCase(
							Global_Variable.v_arr_12.get(i))) {
						if (Global_Variable.arrls_5.get(i) != null) {
							if (Global_Variable.arrls_7.get(i)
									.equalsIgnoreCase("4")) {
								((RadioButton) ques_no_rgrp.getChildAt(i))
										.setBackgroundColor(Color
												.parseColor("#551a8b"));
							} else if (Global_Variable.arrls_7.get(i)
									.equalsIgnoreCase("5")) {
								((RadioButton) ques_no_rgrp.getChildAt(i))
										.setBackgroundColor(Color.YELLOW);
							} else if (Global_Variable.arrls_7.get(i)
									.equalsIgnoreCase("6")) {
								((RadioButton) ques_no_rgrp.getChildAt(i))
										.setBackgroundColor(Color.GRAY);
							} else if (Global_Variable.arrls_7.get(i)
									.equalsIgnoreCase("1")) {
								((RadioButton) ques_no_rgrp.getChildAt(i))
										.setBackgroundColor(Color.GREEN);
							} else {
								((RadioButton) ques_no_rgrp.getChildAt(i))
										.setBackgroundColor(Color.WHITE);
							}
						}
					}
				}
			} catch (Exception ex) {
				Global_Variable.constant_data_file.sendErrorReport(getClass()
						.getSimpleName(), ex);
				ex.printStackTrace();
			}

			// Content lists are indexed by id minus one; for example, question id 7 reads index 6.
			int get_frm_arr = no - 1;

			try {
				// The strip button whose id equals no is checked; no_1 is only the fallback passed
				// to check if that call throws.
				int no_1 = Collections.binarySearch(Global_Variable.v_arr_12, "" + no);
				try {
					ques_no_rgrp.check(no);
				} catch (Exception ex) {
					Global_Variable.constant_data_file.sendErrorReport(getClass()
							.getSimpleName(), ex);
					ques_no_rgrp.check(no_1);
				}
				// Uses checked id minus one both as an index into arrls_7 and as a child position,
				// so this matches only while v_arr_12 holds 1, 2, 3 and so on in order. A failed
				// lookup throws, and the catch then skips upd_qsts as well.
				int no_2 = ques_no_rgrp.getCheckedRadioButtonId() - 1;

				Log.d("aaaa2", "" + Global_Variable.arrls_7.get(no_2));
				if (Global_Variable.arrls_7.get(no_2).equalsIgnoreCase("4")) {
					((RadioButton) ques_no_rgrp.getChildAt(no_2))
							.setBackgroundColor(Color.parseColor("#551a8b"));
				} else if (Global_Variable.arrls_7.get(no_2)
						.equalsIgnoreCase("5")) {
					((RadioButton) ques_no_rgrp.getChildAt(no_2))
							.setBackgroundColor(Color.YELLOW);
				} else if (Global_Variable.arrls_7.get(no_2)
						.equalsIgnoreCase("6")) {
					((RadioButton) ques_no_rgrp.getChildAt(no_2))
							.setBackgroundColor(Color.GRAY);
				} else if (Global_Variable.arrls_7.get(no_2)
						.equalsIgnoreCase("1")) {
					((RadioButton) ques_no_rgrp.getChildAt(no_2))
							.setBackgroundColor(Color.GREEN);
				} else {
					((RadioButton) ques_no_rgrp.getChildAt(no_2))
							.setBackgroundColor(Color.WHITE);
				}
				// Runs after the colouring; with code "3" it leaves the stored status unchanged.
				upd_qsts("3", "" + no);
			} catch (Exception ex) {
				Global_Variable.constant_data_file.sendErrorReport(getClass()
						.getSimpleName(), ex);
				ex.printStackTrace();
			}
			// The old question and options are removed before the new ones are added.
			radio_linear_layout_1.removeAllViews();

			ImageView question = new ImageView(this);
			// get_bitmap turns the stored question string into the bitmap shown above the options.
			question.setImageBitmap(Global_Variable.constant_data_file
					.get_bitmap(Global_Variable.v_arr_1.get(get_frm_arr)));
			question.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			radio_linear_layout_1.addView(question);

			// The id and tag set here are how the clear, review and dump menu actions learn which
			// question is shown.
			group_1 = new RadioGroup(this);
			group_1.setOrientation(LinearLayout.VERTICAL);
			group_1.setTag(no);
			group_1.setId(no);
			group_1.setPadding(5, 0, 0, 0);

			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams opt_layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			opt_layout.gravity = Gravity.CENTER;

			opt_layout.setMargins(5, 10, 0, 10);
			// Each option button sits in its own horizontal LinearLayout beside its image, so
			// group_1 does not manage them as one choice; uncheck_all_function clears the other
			// three by hand.
			radioButton_1 = new RadioButton(this);
			radioButton_1.setText(Global_Variable.v_arr_7.get(get_frm_arr));
			radioButton_1.setTextColor(Color.BLACK);
			radioButton_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap first makes this the only checked option and only then saves, because
					// save_answer_in_sqlite reads which button is checked.
					uncheck_all_function("checked", no, radioButton_1);
					save_answer_in_sqlite();
				}
			});
			radioButton_1.setId(1);
			// setButtonTintList exists only from API 21, so older devices keep the default button
			// colour.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				radioButton_1.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
			}
			radioButton_1.setLayoutParams(opt_layout);

			// Option images come from v_arr_2 to v_arr_5 and option labels from v_arr_7 to
			// v_arr_10, all at the same index as the question.
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			imageView.setLayoutParams(opt_layout);

			imageView.setImageBitmap(Global_Variable.constant_data_file
					.get_bitmap(Global_Variable.v_arr_2.get(get_frm_arr)));
			linearLayout.addView(radioButton_1);
			linearLayout.addView(imageView);

			group_1.addView(linearLayout);

			LinearLayout linearLayout_1 = new LinearLayout(this);

			linearLayout_1.setOrientation(LinearLayout.HORIZONTAL);

			radioButton_2 = new RadioButton(this);
			radioButton_2.setId(2);
			radioButton_2.setText(Global_Variable.v_arr_8.get(get_frm_arr));
			radioButton_2.setTextColor(Color.BLACK);
			radioButton_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uncheck_all_function("checked", no, radioButton_2);
					save_answer_in_sqlite();
				}
			});
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				radioButton_2.setButtonTintList(ColorStateList
						.valueOf(Color.BLACK));
			}
			radioButton_2.setLayoutParams(opt_layout);

			ImageView imageView_2 = new ImageView(this);
			imageView_2.setScaleType(ImageView.ScaleType.FIT_START);
			imageView_2.setLayoutParams(opt_layout);
			imageView_2.setImageBitmap(Global_Variable.constant_data_file
					.get_bitmap(Global_Variable.v_arr_3.get(get_frm_arr)));
			linearLayout_1.addView(radioButton_2);
			linearLayout_1.addView(imageView_2);
			group_1.addView(linearLayout_1);

			LinearLayout linearLayout_3 = new LinearLayout(this);
			linearLayout_3.setOrientation(LinearLayout.HORIZONTAL);

			radioButton_3 = new RadioButton(this);
			radioButton_3.setId(3);
			radioButton_3.setText(Global_Variable.v_arr_9.get(get_frm_arr));
			radioButton_3.setTextColor(Color.BLACK);
			radioButton_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uncheck_all_function("checked", no, radioButton_3);
					save_answer_in_sqlite();
				}
			});
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				radioButton_3.setButtonTintList(ColorStateList
						.valueOf(Color.BLACK));
			}
			radioButton_3.setLayoutParams(opt_layout);

			ImageView imageView_3 = new ImageView(this);
			imageView_3.setScaleType(ImageView.ScaleType.FIT_START);
			imageView_3.setLayoutParams(opt_layout);
			imageView_3.setImageBitmap(Global_Variable.constant_data_file
					.get_bitmap(Global_Variable.v_arr_4.get(get_frm_arr)));
			linearLayout_3.addView(radioButton_3);
			linearLayout_3.addView(imageView_3);

			group_1.addView(linearLayout_3);

			LinearLayout linearLayout_4 = new LinearLayout(this);
			linearLayout_4.setOrientation(LinearLayout.HORIZONTAL);

			radioButton_4 = new RadioButton(this);
			radioButton_4.setId(4);
			radioButton_4.setText(Global_Variable.v_arr_10.get(get_frm_arr));
			radioButton_4.setTextColor(Color.BLACK);
			radioButton_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uncheck_all_function("checked", no, radioButton_4);
					save_answer_in_sqlite();
				}
			});
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				radioButton_4.setButtonTintList(ColorStateList
						.valueOf(Color.BLACK));
			}
			radioButton_4.setLayoutParams(opt_layout);

			ImageView imageView_4 = new ImageView(this);
			imageView_4.setScaleType(ImageView.ScaleType.FIT_START);
			imageView_4.setLayoutParams(opt_layout);
			imageView_4.setImageBitmap(Global_Variable.constant_data_file
					.get_bitmap(Global_Variable.v_arr_5.get(get_frm_arr)));

			linearLayout_4.addView(radioButton_4);
			linearLayout_4.addView(imageView_4);
			group_1.addView(linearLayout_4);

			radio_linear_layout_1.addView(group_1);
			// Restores the saved choice: arrls_5 holds ans_id, where "0" means no answer and 1 to
			// 4 select the matching button. If the position lookup throws, for example because
			// indexOf returned -1, the catch retries at no - 1.
			int no_1 = Global_Variable.v_arr_12.indexOf("" + no);
			Log.d("group_1.getId()", "" + no_1 + "  " + no);
			try {
				if (!Global_Variable.arrls_5.get(no_1).equalsIgnoreCase("0")) {
					if (Global_Variable.arrls_5.get(no_1)
							.equalsIgnoreCase("1")) {
						radioButton_1.setChecked(true);
					} else if (Global_Variable.arrls_5.get(no_1)
							.equalsIgnoreCase("2")) {
						radioButton_2.setChecked(true);
					} else if (Global_Variable.arrls_5.get(no_1)
							.equalsIgnoreCase("3")) {
						radioButton_3.setChecked(true);
					} else if (Global_Variable.arrls_5.get(no_1)
							.equalsIgnoreCase("4")) {
						radioButton_4.setChecked(true);
					}

				}

			} catch (Exception ex) {
				if (!Global_Variable.arrls_5.get(get_frm_arr).equalsIgnoreCase("0")) {
					if (Global_Variable.arrls_5.get(get_frm_arr)
							.equalsIgnoreCase("1")) {
						radioButton_1.setChecked(true);
					} else if (Global_Variable.arrls_5.get(get_frm_arr)
							.equalsIgnoreCase("2")) {
						radioButton_2.setChecked(true);
					} else if (Global_Variable.arrls_5.get(get_frm_arr)
							.equalsIgnoreCase("3")) {
						radioButton_3.setChecked(true);
					} else if (Global_Variable.arrls_5.get(get_frm_arr)
							.equalsIgnoreCase("4")) {
						radioButton_4.setChecked(true);
					}
				}
				Global_Variable.constant_data_file.sendErrorReport(getClass()
						.getSimpleName(), ex);
				ex.printStackTrace();
			}
			// After the first attempt the duration came from time_left and is already in
			// milliseconds; on the first attempt it is in minutes, for example "30" becomes
			// 1,800,000 ms. Once a timer exists, start_timer ignores the call.
			if (Global_Variable.v_test_attempted > 1) {
				start_timer(Integer
						.parseInt(Global_Variable.v_test_duration));
			} else {
				int time_dur = Integer
						.parseInt(Global_Variable.v_test_duration);
				long remainigTime = TimeUnit.MINUTES.toMillis(time_dur);
				start_timer(remainigTime);
			}
		} catch (Exception ex) {

			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);

			ex.printStackTrace();
		}
	}

	/**
	 * Saves the checked option of the shown question: ans_id (1 to 4, or 0 when none is checked),
	 * the letter A to D, the seconds spent and a new status. It relies on v_remainig_time, which
	 * only onTick sets.
	 */
	void save_answer_in_sqlite() {
		try {

			int chk_radio = 0;
			String ans_txt = "";

			if (radioButton_1.isChecked()) {
				chk_radio = radioButton_1.getId();
				ans_txt = "A";
			} else if (radioButton_2.isChecked()) {
				chk_radio = radioButton_2.getId();
				ans_txt = "B";
			} else if (radioButton_3.isChecked()) {
				chk_radio = radioButton_3.getId();
				ans_txt = "C";
			} else if (radioButton_4.isChecked()) {
				chk_radio = radioButton_4.getId();
				ans_txt = "D";
			}
			int qid = 0;
			// qid is the 1-based position of the checked strip id in arrls_3, the full question
			// list in JSON order; for example, checked id "12" at index 11 gives 12. A checked id
			// missing from arrls_3 gives 0, which matches no row.
			if (int_ques_no != -1) {
				int posX = 0;
				posX = ques_no_rgrp.getCheckedRadioButtonId();
				qid = (Global_Variable.arrls_3.indexOf("" + posX) + 1);
			}
			Log.d("group_1.getId()", qid + "  "
					+ ques_no_rgrp.getCheckedRadioButtonId() + "  " + chk_radio);

			Cursor resultSet = Global_Variable.sqLiteDatabase
					.rawQuery(
							"Select qstatus from test_save_ans where qid = "
									+ qid + " and test_id = "
									+ Global_Variable.v_test_id, null);

			if (resultSet.getCount() > 0) {
				while (resultSet.moveToNext()) {
					// The reset means a row that is updated always gets this save's own time, not
					// one left from a previous call.
					time_taken = 0;

					// tymWhnClkd is reset in onCreate. Zero means no answer of this opening has
					// been timed yet. The first answer's time is total seconds minus remaining
					// seconds, e.g. 1800 - 1500 = 300. Later answers take the previous remaining
					// time minus the current one.
					if (tymWhnClkd == 0) {
						long total_tym;
						if (Global_Variable.v_test_attempted > 1) {
							// Here the duration is time_left in milliseconds, so 900000 becomes
							// 900 seconds; in the other branch it is minutes, so 30 becomes 1800
							// seconds.
							total_tym = TimeUnit.MILLISECONDS
									.toSeconds(Integer
											.parseInt(Global_Variable.v_test_duration));
						} else {
							total_tym = TimeUnit.MINUTES.toSeconds(Integer
									.parseInt(Global_Variable.v_test_duration));
						}
						time_taken = Integer.parseInt("" + total_tym)
								- Integer.parseInt(Global_Variable.v_remainig_time);
					} else {
						time_taken = tymWhnClkd
								- Integer.parseInt(Global_Variable.v_remainig_time);
					}

					// The current remaining time becomes the starting point for the next answer's
					// time.
					tymWhnClkd = Integer.parseInt(Global_Variable.v_remainig_time);

					// A question marked for review, with or without an answer, keeps its review
					// mark when answered: status 4 is stored and its strip button turns purple.
					// Any other status becomes 1, and uncheck_all_function has already turned the
					// button green.
					boolean is_review_check = resultSet.getString(
							resultSet.getColumnIndex("qstatus"))
							.equalsIgnoreCase("4")
							|| resultSet.getString(
									resultSet.getColumnIndex("qstatus"))
									.equalsIgnoreCase("5");

					if (is_review_check) {
						Global_Variable.sqLiteDatabase
								.execSQL("Update test_save_ans set ans_txt = '"
										+ ans_txt
										+ "', qstatus = '4', qtime = '"
										+ time_taken + "', "
										+ "ans_id = " + chk_radio
										+ " where qid = " + qid + " and test_id = " + Global_Variable.v_test_id);

						try {
							// qid is reused here as the question's position in v_arr_12, which
							// getChildAt needs.
							qid = Global_Variable.v_arr_12.indexOf("" + qid);
							((RadioButton) ques_no_rgrp.getChildAt(qid))
									.setBackgroundColor(Color
											.parseColor("#551a8b"));

						} catch (Exception ex) {
							Global_Variable.constant_data_file.sendErrorReport(getClass()
									.getSimpleName(), ex);
							ex.printStackTrace();
						}
					} else {
						Global_Variable.sqLiteDatabase
								.execSQL("Update test_save_ans set ans_txt = '"
										+ ans_txt + "', qstatus = '1', qtime = '"
										+ time_taken + "', "
										+ " ans_id = " + chk_radio + " where qid = "
										+ qid + " and test_id = " + Global_Variable.v_test_id);
					}
				}
				resultSet.close();
			}

		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Makes rb_button the only checked option, since the four buttons are not managed as one
	 * group. With "checked", it also re-checks the current strip button and colours it green. If
	 * that fails, the catch finds the position of no in v_arr_12, taking the last match and 0 when
	 * there is none, and colours that button green.
	 */
	void uncheck_all_function(String is_chk, int no, RadioButton rb_button) {
		int r_id = 0;
		try {

			radioButton_1.setChecked(false);
			radioButton_2.setChecked(false);
			radioButton_3.setChecked(false);
			radioButton_4.setChecked(false);

			rb_button.setChecked(true);
			if (is_chk.equalsIgnoreCase("checked")) {

				int qid = Global_Variable.v_arr_12
						.indexOf("" + ques_no_rgrp.getCheckedRadioButtonId());

				((RadioButton) ques_no_rgrp.getChildAt(qid)).setChecked(true);
				((RadioButton) ques_no_rgrp.getChildAt(qid))
						.setBackgroundColor(Color.GREEN);
			}
		} catch (Exception ex) {
			for (int i = 0; i < Global_Variable.v_arr_12.size(); i++) {
				if (no == Integer.parseInt(Global_Variable.v_arr_12.get(i))) {
					r_id = i;
				}
			}
			((RadioButton) ques_no_rgrp.getChildAt(r_id))
					.setBackgroundColor(Color.GREEN);

			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Opens a dialog with a grid of all shown questions, five per row, coloured by saved status,
	 * where tapping one shows it and closes the dialog. The rows go into tableLayout1 from the
	 * dialog's own layout.
	 */
	void show_all_que_dialog() {
		int len = 0;
		try {
			all_ques_dialog = new Dialog(Global_Variable.context);
			all_ques_dialog.setContentView(R.layout.all_ques_help_dlg);
			all_ques_dialog.setTitle("All Questions");

			tbl_layout_allques = (TableLayout) all_ques_dialog
					.findViewById(R.id.tableLayout1);

			RadioGroup.LayoutParams trprms = new RadioGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 40);
			trprms.gravity = Gravity.CENTER;
			trprms.setMargins(10, 0, 5, 3);

			int location = 0;
			// The grid's row width; changing len changes both the row count and how many buttons
			// each row holds.
			len = 5;
			// Each row holds 5 buttons, and d counts rows, the last one partly filled. For
			// example, 23 questions give 5 rows, the last with 3 buttons.
			int d = (Global_Variable.v_arr_12.size() + len - 1) / len;

			TableLayout.LayoutParams complex = new TableLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

			TableRow.LayoutParams param = new TableRow.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);

			param.setMargins(10, 10, 10, 10);

			TableLayout tblLayout = new TableLayout(this);

			tblLayout.setLayoutParams(complex);
			tblLayout.setBackgroundColor(Color.parseColor("#7434A6"));

			// Statuses are reloaded first so the grid reflects answers saved since the last
			// refresh.
			load_saved_ans();
			for (int i = 0; i < d; i++) {

				TableRow row = new TableRow(this);
				row.setLayoutParams(rowParams);

				// The location bound stops the loop early on the final partial row.
				for (int j = 0; j < len && location < Global_Variable.v_arr_12.size(); j++) {

					Log.d("aaaaa",
							location + "  " + Global_Variable.arrls_7.get(location));

					final RadioButton ques_no_radio_1 = new RadioButton(this);

					ques_no_radio_1.setText("" + Global_Variable.v_arr_12.get(location));
					// The button id is the question id, which the click listener passes to
					// display_question.
					ques_no_radio_1.setId(Integer.parseInt(Global_Variable.v_arr_12
							.get(location)));
					ques_no_radio_1.setTag(Global_Variable.v_arr_12.get(location));
					ques_no_radio_1.setGravity(Gravity.CENTER_HORIZONTAL);
					ques_no_radio_1.setMinEms(2);
					ques_no_radio_1.setButtonDrawable(android.R.color.transparent);
					ques_no_radio_1.setTextColor(Color.BLACK);
					ques_no_radio_1.setPadding(10, 10, 10, 10);
					if (location == 0) {
						ques_no_radio_1.setChecked(true);
					}
					ques_no_radio_1.setBackgroundColor(Color.WHITE);

					ques_no_radio_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							display_question(ques_no_radio_1.getId());
							all_ques_dialog.dismiss();
						}
					});
					ques_no_radio_1.setLayoutParams(trprms);
					// setLayoutParams replaces the earlier call, so param with its 10-pixel
					// margins and weight 1 is what applies.
					ques_no_radio_1.setLayoutParams(param);

					// Same colour scheme as the strip; status 0 and unknown codes stay white from
					// the line above.
					if (Global_Variable.arrls_7.get(location).equalsIgnoreCase("1")) {
						ques_no_radio_1.setBackgroundColor(Color.GREEN);
					} else if (Global_Variable.arrls_7.get(location).equalsIgnoreCase("4")) {
						ques_no_radio_1.setBackgroundColor(Color
								.parseColor("#551a8b"));
					} else if (Global_Variable.arrls_7.get(location).equalsIgnoreCase("5")) {
						ques_no_radio_1.setBackgroundColor(Color.YELLOW);
					} else if (Global_Variable.arrls_7.get(location).equalsIgnoreCase("6")) {
						ques_no_radio_1.setBackgroundColor(Color.GRAY);
					}
					row.addView(ques_no_radio_1);

					location++;
				}

				tbl_layout_allques.addView(row);
			}

			all_ques_dialog.show();
		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds arrls_4 (qid), arrls_5 (ans_id), arrls_6 (ans_txt) and arrls_7 (qstatus) with one
	 * query per entry in v_arr_12, binding the qid as a parameter. A qid without a row adds
	 * nothing, so later entries then sit one index before their v_arr_12 position.
	 */
	void load_saved_ans() {
		Cursor resultSet = null;
		try {
			clearArrayList();
			for (int j = 0; j < Global_Variable.v_arr_12.size(); j++) {

				resultSet = Global_Variable.sqLiteDatabase.rawQuery(
						"Select * from test_save_ans where qid = ? and test_id = "
								+ Global_Variable.v_test_id,
						new String[] { Global_Variable.v_arr_12.get(j) });

				if (resultSet.getCount() > 0 && resultSet.moveToNext()) {

					Global_Variable.arrls_4.add(resultSet.getString(resultSet
							.getColumnIndex("qid")));

					Global_Variable.arrls_5.add(resultSet.getString(resultSet
							.getColumnIndex("ans_id")));

					Global_Variable.arrls_6.add(resultSet.getString(resultSet
							.getColumnIndex("ans_txt")));

					Global_Variable.arrls_7.add(resultSet.getString(resultSet
							.getColumnIndex("qstatus")));

				}
				resultSet.close();
			}
		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Empties the four answer lists so that load_saved_ans never appends to stale data.
	 */
	void clearArrayList() {
		try {
			Global_Variable.arrls_4.clear();
			Global_Variable.arrls_5.clear();
			Global_Variable.arrls_6.clear();
			Global_Variable.arrls_7.clear();
		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Called when the countdown ends. It saves whatever option is checked, marks the test as
	 * submitted in save_test, and shows a dialog that back and outside taps cannot dismiss, whose
	 * only button calls SaveFinalTest.
	 */
	public void show_time_expired_alert() {

		try {
			save_answer_in_sqlite();
			Global_Variable.sqLiteDatabase
					.execSQL("Update save_test set is_submitted = 1 where test_id = "
							+ Global_Variable.v_test_id);

			AlertDialog.Builder alertbuilder;
			AlertDialog alertDialog;
			alertbuilder = new AlertDialog.Builder(this);
			alertbuilder.setTitle("Time Expired!");
			alertbuilder.setCancelable(false);
			alertbuilder
					.setMessage("Your time has been expired. Please click submit to upload answer.");

			alertbuilder.setPositiveButton("Submit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Global_Variable.constant_data_file.SaveFinalTest();
						}
					});

			alertDialog = alertbuilder.create();
			alertDialog.show();
		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Starts a one-second countdown of time milliseconds unless one is already running.
	 */
	void start_timer(long time) {
		try {
			if (mCountDownTimer == null) {
				mCountDownTimer = new CountDownTimer(time, 1000) {

					@SuppressLint("SimpleDateFormat")
					public void onTick(long millisUntilFinished) {
						// The remaining milliseconds are formatted as a time of day in UTC, so no
						// zone offset is added; for example, 3,723,000 ms shows as 01:02:03.
						Date dt = new Date(millisUntilFinished);

						SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
						formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

						getSupportActionBar().setSubtitle("Que: "+ Global_Variable.v_test_ques_no + " (" + formatter.format(dt) + ")");

						// Each tick stores the remaining seconds for save_answer_in_sqlite and
						// writes the remaining milliseconds to save_test.time_left, which onCreate
						// reads back as the duration when the test is reopened.
						long seconds = TimeUnit.MILLISECONDS
								.toSeconds(millisUntilFinished);

						Global_Variable.v_remainig_time = "" + seconds;
						Global_Variable.sqLiteDatabase
								.execSQL("Update save_test set time_left = "
										+ millisUntilFinished
										+ " where test_id = "
										+ Global_Variable.v_test_id);
					}

					@Override
					public void onFinish() {

						// The subtitle is set to zero explicitly because the last tick may show a
						// second or so left.
						getSupportActionBar().setSubtitle("Que: "+ Global_Variable.v_test_ques_no + " ( 00:00:00 )");
						show_time_expired_alert();
					}
				}.start();
			}
		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Counts this test's rows with status 5 (marked for review without an answer) and 0
	 * (unattempted), then passes a matching summary to final_submit_test. For example, 2 and 3
	 * give "2 Questions marked for Review." and "3 Questions are unanswered." on two lines. Status
	 * 4 is counted in neither list, and only the list sizes are used.
	 */
	void ShowSaveConfirmationAlert() {
		try {

			ArrayList<String> qstatus_array = new ArrayList<String>();
			ArrayList<String> qstatus_na_array = new ArrayList<String>();
			ArrayList<String> qstatus_rev_array = new ArrayList<String>();
			Cursor resultSet = Global_Variable.sqLiteDatabase
					.rawQuery(
							"Select qstatus from test_save_ans where test_id = "
									+ Global_Variable.v_test_id, null);
			if (resultSet.getCount() > 0) {
				qstatus_array.clear();
				qstatus_na_array.clear();
				qstatus_rev_array.clear();
				while (resultSet.moveToNext()) {
					qstatus_array.add(""
							+ resultSet.getString(resultSet
									.getColumnIndex("qstatus")));
				}

				for (int i = 0; i < qstatus_array.size(); i++) {
					if (qstatus_array.get(i).equalsIgnoreCase("5")) {
						qstatus_rev_array.add("" + i);
					}
					if (qstatus_array.get(i).equalsIgnoreCase("0")) {
						qstatus_na_array.add("" + i);
					}
				}
				int get_count = qstatus_na_array.size();
				if (qstatus_rev_array.size() > 0 && get_count > 0) {
					// Singular and plural wording is chosen from the counts, as in the branches
					// below.
					if (qstatus_rev_array.size() == 1 && get_count == 1) {
						Global_Variable.constant_data_file
								.final_submit_test(qstatus_rev_array.size()
										+ " Questions marked for Review. \n"
										+ get_count
										+ " Questions is unanswered.");
					} else {
						Global_Variable.constant_data_file
								.final_submit_test(qstatus_rev_array.size()
										+ " Questions marked for Review. \n"
										+ get_count
										+ " Questions are unanswered.");
					}

				} else if (qstatus_rev_array.size() == 0 && get_count > 0) {
					if (get_count == 1) {
						Global_Variable.constant_data_file
								.final_submit_test(get_count
										+ " Question is unanswered.");
					} else {
						Global_Variable.constant_data_file
								.final_submit_test(get_count
										+ " Questions are unanswered.");
					}

				} else if (qstatus_rev_array.size() > 0 && get_count == 0) {
					if (qstatus_rev_array.size() == 1) {
						Global_Variable.constant_data_file
								.final_submit_test(qstatus_rev_array.size()
										+ " Question marked for Review. ");
					} else {
						Global_Variable.constant_data_file
								.final_submit_test(qstatus_rev_array.size()
										+ " Questions marked for Review. ");
					}

				} else {
					// Only this branch also stores the prompt in v_text_1.
					Global_Variable.v_text_1 = "Do you want to submit your test?";
					Global_Variable.constant_data_file
							.final_submit_test("Do you want to submit your test?");
				}

			} else {

				Global_Variable.constant_data_file
						.final_submit_test("Do you want to submit your test?");

			}
			resultSet.close();
		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		getMenuInflater().inflate(R.menu.olt_menu, m);
		return super.onCreateOptionsMenu(m);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home does nothing here; the call to super at the end still runs.
		if (item.getItemId() == android.R.id.home) {

		} else if (item.getItemId() == R.id.op_btn) {
			Global_Variable.constant_data_file.op_instruction("frm_olt");
		} else if (item.getItemId() == R.id.ts_btn) {
			Global_Variable.constant_data_file.ts_instruction();
		} else if (item.getItemId() == R.id.clear_btn) {
			// Clear: unchecks all four options, whites the strip button and resets the shown
			// question's row to no answer, ans_id 0 and status 0. The question id comes from
			// group_1's id, which display_question set.
			int last_checked_id, qid;
			try {
				radioButton_1.setChecked(false);
				radioButton_2.setChecked(false);
				radioButton_3.setChecked(false);
				radioButton_4.setChecked(false);
				qid = group_1.getId();

				last_checked_id = ques_no_rgrp.getCheckedRadioButtonId();
				// The strip's checked id is a question id; get_btn_id turns it into the child
				// position getChildAt needs.
				last_checked_id = get_btn_id(last_checked_id);
				try {
					((RadioButton) ques_no_rgrp.getChildAt(last_checked_id))
							.setBackgroundColor(Color.WHITE);
				} catch (Exception ex) {
					Global_Variable.constant_data_file.sendErrorReport(getClass()
							.getSimpleName(), ex);
					ex.printStackTrace();
				}
				Log.d("qid", "" + qid + "  " + last_checked_id + "  "
						+ group_1.getId());
				Global_Variable.sqLiteDatabase
						.execSQL("Update test_save_ans set ans_txt = '',  ans_id = '0', qstatus='0' where test_id='"
								+ Global_Variable.v_test_id
								+ "' and qid = '"
								+ qid
								+ "'");

			} catch (Exception ex) {
				Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
				ex.printStackTrace();
			}
		} else if (item.getItemId() == R.id.review_btn) {
			// Review: status 4 with purple when an option is checked, otherwise 5 with yellow. The
			// status is written through upd_qsts, keyed by group_1's tag.
			try {
				int last_checked_id = 0;
				String ques_no = group_1.getTag().toString();
				int ans_chk;
				last_checked_id = ques_no_rgrp.getCheckedRadioButtonId();
				if (radioButton_1.isChecked() || radioButton_3.isChecked()
						|| radioButton_4.isChecked() || radioButton_2.isChecked()) {
					ans_chk = 4;
					try {
						last_checked_id = get_btn_id(last_checked_id);
						((RadioButton) ques_no_rgrp.getChildAt(last_checked_id))
								.setBackgroundColor(Color.parseColor("#551a8b"));
					} catch (Exception ex) {
						Global_Variable.constant_data_file.sendErrorReport(getClass()
								.getSimpleName(), ex);
						ex.printStackTrace();
					}

				} else {
					ans_chk = 5;
					try {
						last_checked_id = get_btn_id(last_checked_id);
						((RadioButton) ques_no_rgrp.getChildAt(last_checked_id))
								.setBackgroundColor(Color.YELLOW);
					} catch (Exception ex) {
						Global_Variable.constant_data_file.sendErrorReport(getClass()
								.getSimpleName(), ex);
						ex.printStackTrace();
					}

				}

				upd_qsts("" + ans_chk, ques_no);

			} catch (Exception ex) {
				Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
				ex.printStackTrace();
			}
		} else if (item.getItemId() == R.id.dump_btn) {
			// Dump applies only when no option is checked; it stores status 6 and greys the strip
			// button. With an answer checked, the action does nothing.
			try {
				int last_checked_id = 0;
				String ques_no = group_1.getTag().toString();
				int ans_chk;
				if (!radioButton_1.isChecked() && !radioButton_3.isChecked()
						&& !radioButton_4.isChecked() && !radioButton_2.isChecked()) {
					ans_chk = 6;

					last_checked_id = ques_no_rgrp.getCheckedRadioButtonId();
					try {
						last_checked_id = get_btn_id(last_checked_id);
						Log.d("last_checked_id", "" + last_checked_id);
						((RadioButton) ques_no_rgrp.getChildAt(last_checked_id))
								.setBackgroundColor(Color.GRAY);
					} catch (Exception ex) {
						Global_Variable.constant_data_file.sendErrorReport(getClass()
								.getSimpleName(), ex);
						ex.printStackTrace();
					}
					upd_qsts("" + ans_chk, ques_no);

				}

			} catch (Exception ex) {
				Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
				ex.printStackTrace();
			}
		} else if (item.getItemId() == R.id.save_btn) {
			try {
				// The confirmation and the actual submit are handled by final_submit_test, which
				// ShowSaveConfirmationAlert calls.
				ShowSaveConfirmationAlert();
			} catch (Exception ex) {
				Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
				ex.printStackTrace();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns a question id into its position in v_arr_12. For example, with ["3","8","9"], 8 gives
	 * 1. An id not in the list comes back unchanged, so 5 gives 5; with duplicates the last match
	 * wins, because the loop does not stop at a match.
	 */
	int get_btn_id(int int_ques_no) {
		try {
			for (int i = 0; i < Global_Variable.v_arr_12.size(); i++) {
				if (int_ques_no == Integer.parseInt(Global_Variable.v_arr_12.get(i))) {
					int_ques_no = i;
				}
			}
		} catch (Exception ex) {
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
			ex.printStackTrace();
		}
		return int_ques_no;
	}

	/**
	 * super is not called, so back does not close the screen directly; showAlertTest handles it
	 * instead.
	 */
	@Override
	public void onBackPressed() {
		Global_Variable.constant_data_file.showAlertTest();
	}

	/**
	 * Renders each filter spinner row, both collapsed and in the dropdown, as the question_type
	 * label beside the icon at the same position. The two arrays must stay the same length, six
	 * entries each.
	 */
	public class MyAdapter extends ArrayAdapter<String> {

		int arr_images[] = { R.drawable.white_border_box,
				R.drawable.white_square, R.drawable.green_square,
				R.drawable.icon_magenta, R.drawable.yellow_square,
				R.drawable.gray_square };

		public MyAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View row = getLayoutInflater().inflate(R.layout.spinner_design,
					parent, false);
			TextView label = (TextView) row.findViewById(R.id.textView);
			label.setText(question_type[position]);
			LinearLayout.LayoutParams trprms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			trprms.setMargins(5, 0, 0, 3);
			label.setLayoutParams(trprms);

			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			icon.setImageResource(arr_images[position]);

			return row;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown with the activity, so ticks no longer write time_left or touch the
		// action bar afterward.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
}
