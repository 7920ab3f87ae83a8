/*
 * Drives the app end to end under Robolectric as a student and as a teacher: feedback forms, the
 * class register, notifications and the student's attendance history. Each test signs in through
 * AppRun's home, opens a service letter from the Home grid, and walks the screens with clicks,
 * spinner choices and dialogs. Results are checked in the live seed arrays of the in-process
 * backend. Tests that switch from teacher to student clear the "user_data" preferences first. The
 * seeded field marks where a test's own notifications begin.
 */
package quavadex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import quavadex.demo.K_act_Save_Attendance;
import quavadex.demo.R;
import quavadex.demo.Z1_Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every test runs with a 360 by 900 dp screen configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AttendanceTest extends AppRun {
    // ---------------------------------------------------------------- feedback

    @Test
    public void studentSeesOneButtonPerFeedbackForm() throws Exception {
        // One button per form, in the order the backend lists them.
        Activity forms = feedbackForms();
        assertEquals(Arrays.asList("Course Review 2025", "Campus Facilities"), buttons(forms.findViewById(R.id.feedback_layout)));
        // The forms are also cached in the local "eduapp_database" table feedback; only the first
        // row's first column is checked, and it must mention the second form's title.
        android.database.Cursor cached = forms.openOrCreateDatabase("eduapp_database", 0, null).rawQuery("Select * from feedback", null);
        assertTrue(cached.moveToNext() && cached.getString(0).contains("Campus Facilities"));
    }

    @Test
    public void studentFillsAndSubmitsAFeedbackForm() throws Exception {
        Activity form = feedbackForm(feedbackForms(), "Course Review 2025");
        // Group headers and numbered questions each appear as a text line of their own; the
        // trailing newline makes each check match a whole line, since texts() writes one view per
        // line.
        for (String shown : new String[] {"Teaching", "1. How clear were the lectures?", "Infrastructure", "Suggestions", "3. Your ideas to improve the course"}) {
            assertTrue(shown, texts(form).contains(shown + "\n"));
        }
        // Views 112 and 121 are option buttons and 13 is the text answer. The stored JSON below
        // shows how they map, e.g. clicking 112 saves "11":"112;11" (question id to option value),
        // while 13 saves the typed text.
        form.findViewById(112).performClick();
        form.findViewById(121).performClick();
        ((EditText) form.findViewById(13)).setText("More lab hours");
        form.findViewById(R.id.submit_btn).performClick();
        // Lets the submit request return before the toast and the finishing are checked.
        settle();
        assertEquals("Thank you! Your feedback has been submitted.", lastToast());
        assertTrue(form.isFinishing());
        // store reads the backend's live "answers" array, so this submission shows up at index 0,
        // for student 5001.
        JSONObject saved = store("answers").getJSONObject(0);
        assertEquals("5001", saved.getString("MID"));
        assertEquals("{\"11\":\"112;11\",\"12\":\"121;12\",\"13\":\"More lab hours\"}", saved.getJSONObject("ANSWERS").toString());
    }

    @Test
    public void emptyTextAnswerIsRefusedAndAFormIsAnsweredOnce() throws Exception {
        Activity forms = feedbackForms();
        Activity form = feedbackForm(forms, "Course Review 2025");
        // Both choices are picked but field 13 stays empty: submit puts an error on the field,
        // shows a dialog, and sends nothing to the backend.
        form.findViewById(111).performClick();
        form.findViewById(122).performClick();
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("Field cannot be empty", ((EditText) form.findViewById(13)).getError().toString());
        assertEquals("Feedback cannot be submit. Please select all question before submit feedback.", dialogMessage());
        assertEquals(0, store("answers").length());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) form.findViewById(13)).setText("None");
        form.findViewById(R.id.submit_btn).performClick();
        settle();
        assertEquals(1, store("answers").length());

        // Opening the same form after one answer shows a refusal dialog instead; feedbackForm
        // returns as soon as a dialog is showing.
        feedbackForm(forms, "Course Review 2025");
        assertEquals("Feedback Already submitted!", dialogMessage());
    }

    @Test
    public void aTextAnswerTypedThenClearedIsRefused() throws Exception {
        Activity form = feedbackForm(feedbackForms(), "Course Review 2025");
        form.findViewById(112).performClick();
        form.findViewById(121).performClick();
        // type gives the field focus before each setText, as a user's edit would; a field that
        // held text and was then cleared must still count as empty.
        type(form, 13, "More lab hours");
        type(form, 13, "");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("Feedback cannot be submit. Please select all question before submit feedback.", dialogMessage());
        assertEquals(0, store("answers").length());
    }

    @Test
    public void groupsWithTheSameFirstLetterEachShowTheirHeader() throws Exception {
        // The extra form is seeded before feedbackForms fetches the list with its pull. Its two
        // groups, "Tests" and "Timetable", share a first letter, and both headers must be drawn.
        server.seed("attendance").getJSONArray("forms").put(new JSONObject("{FDBCKID: '3', CID: '101', GRPNM: 'Term End Survey', QUESTIONS: ["
                + "{QNO: '1', QID: '31', QUESTION: 'Were the tests fair?', GRPNM: 'Tests', OPT: [{OPNM: 'Yes', OPID: '311;31'}]},"
                + "{QNO: '2', QID: '32', QUESTION: 'Was the timetable clear?', GRPNM: 'Timetable', OPT: [{OPNM: 'Yes', OPID: '321;32'}]}]}"));
        Activity form = feedbackForm(feedbackForms(), "Term End Survey");
        assertTrue(texts(form), texts(form).contains("Tests\n") && texts(form).contains("Timetable\n"));
    }

    Activity feedbackForms() throws Exception {
        // Student 1001 opens service "H"; the pull makes the screen fetch the forms, and the wait
        // ends once at least one button is placed.
        Activity forms = open(home("1001", "stud@123", "9876543210"), "H");
        pull(forms);
        waitFor(() -> ((ViewGroup) forms.findViewById(R.id.feedback_layout)).getChildCount() > 0, 10000);
        return forms;
    }

    Activity feedbackForm(Activity forms, String name) throws Exception {
        ViewGroup list = forms.findViewById(R.id.feedback_layout);
        // The name must be among the buttons. Otherwise indexOf gives -1, getChildAt(-1) returns
        // null and the click throws.
        list.getChildAt(buttons(list).indexOf(name)).performClick();
        Activity form = await(forms);
        // Each round moves the main looper clock on by 20 ms so delayed posts run; the wait ends
        // when view 1901 exists or when a dialog is showing, as for a form already answered.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return form.findViewById(1901) != null || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 10000);
        return form;
    }

    // ---------------------------------------------------------------- class register

    @Test
    public void teacherTakesTheRegister() throws Exception {
        // Dates are month/day/two-digit year, as choices() parses them.
        Activity register = register(home("2001", "teach@123", "9876500001"), "03/05/25");
        ListView list = register.findViewById(R.id.ListView01);
        assertEquals(Arrays.asList("Ravi Kumar", "Pooja Singh", "Amit Jain"), items(list));
        // Items 0 and 2 are ticked. Item 1 stays unticked and is saved ABSENT, so the statuses for
        // 5001, 5101 and 5102 read PRESENT ABSENT PRESENT.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        register.findViewById(R.id.submit_btn).performClick();
        assertTrue(await(register) instanceof Z1_Home);
        assertEquals("Attendance saved for 3 students.", lastToast());
        assertEquals("PRESENT ABSENT PRESENT", status("03/05/25", "5001", "5101", "5102"));
        // The notes typed on the choices screen are stored with each record; here that is the
        // default from register(home, date).
        assertEquals("Bring lab records", record("5001", "03/05/25").getString("NOTES"));
    }

    @Test
    public void registerAsksForEachMissingChoice() throws Exception {
        Activity choices = open(home("2001", "teach@123", "9876500001"), "K");
        View list = choices.findViewById(R.id.list_student);
        // Before each click the test waits for more than one spinner item, so the click meets the
        // missing choice rather than a list still loading.
        waitFor(() -> ((Spinner) choices.findViewById(R.id.course_spinner)).getCount() > 1, 10000);
        // Each click on the class-list button before the next choice shows one prompt, in the
        // order course, batch, periods, date. The paper spinner is never set here, and no prompt
        // names it.
        list.performClick();
        assertEquals("Please select the course", dialogMessage());
        choose(choices, R.id.course_spinner, "B.Sc. Computer Science");
        waitFor(() -> ((Spinner) choices.findViewById(R.id.class_spinner)).getCount() > 1, 10000);
        list.performClick();
        assertEquals("Please select the batch", dialogMessage());
        choose(choices, R.id.class_spinner, "B.Sc. I Year");
        waitFor(() -> ((Spinner) choices.findViewById(R.id.period_spinner)).getCount() > 1, 10000);
        list.performClick();
        assertEquals("Please select the periods", dialogMessage());
        choose(choices, R.id.period_spinner, "Period 1 (10:00-11:00)");
        list.performClick();
        assertEquals("Please select the date", dialogMessage());
        // null means none of the refused clicks started an activity.
        assertEquals(null, next(choices));
    }

    @Test
    public void savedRegisterCanBeCorrectedToAllAbsent() throws Exception {
        Activity register = register(home("2001", "teach@123", "9876500001"), "03/06/25");
        register.findViewById(R.id.submit_btn).performClick();
        // With no box ticked, the first save is refused with a toast and the screen stays.
        assertEquals("Please select checkBox first!", lastToast());
        ((ListView) register.findViewById(R.id.ListView01)).performItemClick(null, 0, 0);
        register.findViewById(R.id.submit_btn).performClick();
        Activity home = await(register);
        assertEquals("PRESENT", status("03/06/25", "5001"));

        // Reopening the same date loads the saved register with student 0 ticked. Unticking it
        // leaves none ticked, yet this save is accepted and all three become ABSENT.
        register = register(home, "03/06/25");
        ListView list = register.findViewById(R.id.ListView01);
        assertTrue(list.isItemChecked(0));
        list.performItemClick(null, 0, 0);
        register.findViewById(R.id.submit_btn).performClick();
        assertTrue(await(register) instanceof Z1_Home);
        assertEquals("ABSENT ABSENT ABSENT", status("03/06/25", "5001", "5101", "5102"));
    }

    @Test
    public void notesAndRemarksArriveAsTyped() throws Exception {
        // The notes hold &, + and =, and the backend must receive them unchanged, as it must the
        // group remark below.
        Activity register = register(home("2001", "teach@123", "9876500001"), "03/08/25", "Lab 2 & 3: A+B = C");
        ((ListView) register.findViewById(R.id.ListView01)).performItemClick(null, 0, 0);
        register.findViewById(R.id.submit_btn).performClick();
        Activity home = await(register);
        assertEquals("Lab 2 & 3: A+B = C", record("5001", "03/08/25").getString("NOTES"));

        // Counts the notifications that exist before this send, so notifications() lists only the
        // new ones.
        seeded = server.seed("notif").getJSONArray("notifications").length();
        Activity choices = open(home, "K");
        choose(choices, R.id.course_spinner, "B.Sc. Computer Science");
        choose(choices, R.id.class_spinner, "B.Sc. I Year");
        // No period is chosen; course and class suffice for this group notification.
        choices.findViewById(R.id.groupRepBtn).performClick();
        send("Fees: 500+50 & form = due");
        await(choices);
        assertEquals("5001 GROUP Fees: 500+50 & form = due", notifications().get(0));
    }

    @Test
    public void classListThatCannotBeFetchedSaysSo() throws Exception {
        Activity choices = choices(home("2001", "teach@123", "9876500001"), "03/05/25", "Bring lab records");
        // The server stops after every choice is made, so the class-list request fails. The
        // register screen still opens, shows the toast and lists no one.
        server.stop();
        choices.findViewById(R.id.list_student).performClick();
        Activity register = await(choices);
        waitFor(() -> "No Internet Connection".equals(lastToast()), 10000);
        assertEquals("No Internet Connection", lastToast());
        assertEquals(0, ((ListView) register.findViewById(R.id.ListView01)).getCount());
    }

    @Test
    public void aFailedSendShowsNoEarlierReply() throws Exception {
        Activity choices = open(home("2001", "teach@123", "9876500001"), "K");
        // Only a course is chosen, and the backend replies that there is no one to notify. The
        // toast count is recorded, then the send is repeated with the server down. An unchanged
        // count means no toast at all, not even the earlier reply again.
        choose(choices, R.id.course_spinner, "M.Sc. Physics");
        choices.findViewById(R.id.groupRepBtn).performClick();
        send("No class tomorrow");
        waitFor(() -> "No students to notify.".equals(lastToast()), 10000);
        int toasts = ShadowToast.shownToastCount();
        server.stop();
        choices.findViewById(R.id.groupRepBtn).performClick();
        send("No class tomorrow");
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    Activity register(Activity home, String date) throws Exception {
        // Uses the default notes text that the register tests check against.
        return register(home, date, "Bring lab records");
    }

    /** From home: the choices below, then the class list. */
    Activity register(Activity home, String date, String notes) throws Exception {
        Activity choices = choices(home, date, notes);
        // list_student opens the register; the wait ends once at least one student is listed.
        choices.findViewById(R.id.list_student).performClick();
        Activity register = await(choices);
        assertTrue(register instanceof K_act_Save_Attendance);
        waitFor(() -> ((ListView) register.findViewById(R.id.ListView01)).getCount() > 0, 10000);
        return register;
    }

    /** From home: course, class, paper (its list comes with the periods), period, date and notes. */
    Activity choices(Activity home, String date, String notes) throws Exception {
        Activity choices = open(home, "K");
        // choose waits for each item to appear, so each spinner is set only after the request
        // fired by the previous choice has filled it.
        choose(choices, R.id.course_spinner, "B.Sc. Computer Science");
        choose(choices, R.id.class_spinner, "B.Sc. I Year");
        choose(choices, R.id.paper_spinner, "Data Structures");
        choose(choices, R.id.period_spinner, "Period 1 (10:00-11:00)");
        choices.findViewById(R.id.date_field).performClick();
        String[] mdy = date.split("/");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Example: "03/05/25" splits into month 03, day 05, year 25. The picker gets 2025, month
        // index 2 (DatePicker months count from 0) and day 5.
        picker.updateDate(2000 + Integer.parseInt(mdy[2]), Integer.parseInt(mdy[0]) - 1, Integer.parseInt(mdy[1]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The field must show the date back in the same month/day/year form.
        assertEquals(date, ((EditText) choices.findViewById(R.id.date_field)).getText().toString());
        ((EditText) choices.findViewById(R.id.notes_field)).setText(notes);
        return choices;
    }

    // ---------------------------------------------------------------- notifications

    @Test
    public void teacherNotifiesChosenStudentsAndAWholeClass() throws Exception {
        seeded = server.seed("notif").getJSONArray("notifications").length();
        Activity choices = open(home("2001", "teach@123", "9876500001"), "K");
        choose(choices, R.id.course_spinner, "B.Sc. Computer Science");
        choose(choices, R.id.class_spinner, "B.Sc. I Year");
        // ind_list_student opens the class's three students. Ticking item 1 sends to 5101 only,
        // with kind SELF.
        choices.findViewById(R.id.ind_list_student).performClick();
        Activity students = await(choices);
        ListView list = students.findViewById(R.id.ListView01);
        waitFor(() -> list.getCount() == 3, 10000);
        list.performItemClick(null, 1, 1);
        students.findViewById(R.id.SendNoty_btn).performClick();
        send("Submit assignment 2");
        Activity home = await(students);
        assertEquals("Notification sent to 1 students.", lastToast());
        assertEquals("[5101 SELF Submit assignment 2]", notifications().toString());

        choices = open(home, "K");
        choose(choices, R.id.course_spinner, "B.Sc. Computer Science");
        choose(choices, R.id.class_spinner, "B.Sc. I Year");
        choices.findViewById(R.id.groupRepBtn).performClick();
        // Submitting an empty remark sets an error on the field and keeps the dialog open, so it
        // is cancelled before the retry.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.noty_submit_btn).performClick();
        assertEquals("Field cannot be empty", ((EditText) dialog.findViewById(R.id.noty_edittext)).getError().toString());
        dialog.cancel();
        // With a period chosen, the group remark reaches each of the three students with kind
        // GROUP, after the earlier SELF entry.
        choose(choices, R.id.period_spinner, "Period 2 (11:00-12:00)");
        choices.findViewById(R.id.groupRepBtn).performClick();
        send("No class tomorrow");
        assertTrue(await(choices) instanceof Z1_Home);
        assertEquals("[5101 SELF Submit assignment 2, 5001 GROUP No class tomorrow, 5101 GROUP No class tomorrow, 5102 GROUP No class tomorrow]",
                notifications().toString());

        // Clearing "user_data" lets the student sign in from an empty store, as signIn expects.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).edit().clear().commit();
        // The student's service "A" screen must show the group remark.
        Activity notifications = open(home("1001", "stud@123", "9876543210"), "A");
        assertTrue(texts(notifications), waitFor(() -> texts(notifications).contains("No class tomorrow"), 10000));
    }

    /**
     * Fills in and submits whichever dialog was created last, so it must follow the click that
     * opens the notification dialog.
     */
    void send(String remark) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.noty_edittext)).setText(remark);
        dialog.findViewById(R.id.noty_submit_btn).performClick();
    }

    /**
     * Index in the backend's notification array where this test's own entries begin. JUnit makes a
     * new instance for each test, so it is 0 unless the test sets it.
     */
    int seeded;

    /** The notifications stored since the test began. */
    List<String> notifications() throws Exception {
        JSONArray all = server.seed("notif").getJSONArray("notifications");
        List<String> out = new ArrayList<>();
        for (int i = seeded; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            // Each entry reads "MID KIND REMARK", e.g. "5101 SELF Submit assignment 2".
            out.add(n.getString("MID") + " " + n.getString("KIND") + " " + n.getString("REMARK"));
        }
        return out;
    }

    // ---------------------------------------------------------------- attendance history

    @Test
    public void studentSeesHisAttendanceWithTheTeachersRegister() throws Exception {
        // The teacher saves 03/07/25 with only the first student present.
        Activity register = register(home("2001", "teach@123", "9876500001"), "03/07/25");
        ((ListView) register.findViewById(R.id.ListView01)).performItemClick(null, 0, 0);
        register.findViewById(R.id.submit_btn).performClick();
        await(register);

        RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).edit().clear().commit();
        // For the student, the same service "K" opens K_act_Save_Attendance as a history screen.
        Activity history = open(home("1001", "stud@123", "9876543210"), "K");
        assertTrue(history instanceof K_act_Save_Attendance);
        pull(history);
        // Waits for 03/02/25, a record this test does not create, then expands the first group to
        // show its details.
        waitFor(() -> texts(history).contains("03/02/25"), 10000);
        ((ExpandableListView) history.findViewById(R.id.expandableListView)).expandGroup(0);
        waitFor(() -> texts(history).contains("Bring lab records"), 1000);
        // The new record must come first, with status, teacher and notes, and the older date after
        // it.
        assertTrue(texts(history), texts(history).contains("03/07/25\nPRESENT\nDr. Meena Sharma\nBring lab records\n03/02/25\nPRESENT"));
    }

    // ---------------------------------------------------------------- helpers

    /** Chooses the spinner item with that text once it is listed (the screen settling meanwhile), then lets the app's request run. */
    void choose(Activity screen, int id, String text) throws Exception {
        Spinner spinner = screen.findViewById(id);
        // Each round moves the looper clock on by 20 ms so the posts that fill the spinner run; a
        // missing item fails with its text as the message.
        assertTrue(text, waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return items(spinner).contains(text);
        }, 10000));
        // Selects without animation; settle then lets the request fired by the selection return
        // before the next choice.
        spinner.setSelection(items(spinner).indexOf(text), false);
        settle();
    }

    static List<String> items(android.widget.AdapterView<?> view) {
        List<String> out = new ArrayList<>();
        // Empty when no adapter is set yet; each item becomes text through String.valueOf.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            out.add(String.valueOf(view.getAdapter().getItem(i)));
        }
        return out;
    }

    static List<String> buttons(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a Button, or the cast throws.
            out.add(((Button) group.getChildAt(i)).getText().toString());
        }
        return out;
    }

    static String dialogMessage() {
        // Reads the message view of the dialog created last; whether it is still showing is not
        // checked.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    JSONArray store(String name) throws Exception {
        // A live array from the backend's "attendance" seed, so the app's writes during the test
        // show up.
        return server.seed("attendance").getJSONArray(name);
    }

    JSONObject record(String mid, String date) throws Exception {
        // Returns the first record matching both student and date. If none matches, it returns an
        // object holding only STATUS "-", so status prints "-", but getString("NOTES") on it
        // throws.
        for (int i = 0; i < store("attendance").length(); i++) {
            JSONObject r = store("attendance").getJSONObject(i);
            if (r.getString("MID").equals(mid) && r.getString("ATDATE").equals(date)) {
                return r;
            }
        }
        return new JSONObject().put("STATUS", "-");
    }

    String status(String date, String... mids) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String mid : mids) {
            // Statuses are joined with single spaces in the order of the given ids.
            out.append(out.length() > 0 ? " " : "").append(record(mid, date).getString("STATUS"));
        }
        return out.toString();
    }
}
