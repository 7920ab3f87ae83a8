/*
 * Robolectric tests drive the QuizPad list, the online (OLT) and OMR test screens, test upload and
 * both score boards through their views, then check the app's SQLite database and the test
 * server's seed data. Most tests log in with home(...), open QuizPad with quizPad, expand a test's
 * row with row and reach the test screen with start, which passes both instruction screens and
 * confirms the start dialog. Answers are given by clicking the view with an option's exact text
 * (find) or an OMR check box by its position (box). Several tests point the app's backend
 * elsewhere by setting the system property "eduapplet.api": to a closed port, a slow proxy, or
 * back to the server. Database checks compare the output of rows: one line per row, with columns
 * joined by "|".
 */
package quavadex;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;
import quavadex.demo.A_act_OLT;
import quavadex.demo.A_act_OMR;
import quavadex.demo.A_act_OpInstruction;
import quavadex.demo.A_act_TSInstruction;
import quavadex.demo.C_frg_Quizpad;
import quavadex.demo.D_frg_ScoreBoard;
import quavadex.demo.JiwajiScoreBoard;
import quavadex.demo.R;
import quavadex.demo.Z1_Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** QuizPad, online (OLT) and OMR tests, their upload, and both score boards. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest extends AppRun {
    @Test
    public void quizPadListsTheTestsWithTheButtonOfEachStatus() throws Exception {
        // User 1001 sees each test's status in its button: active 701 gives an enabled "Take
        // Test", 703 "View Result", 704 a disabled "Coming" and 706 "Missed".
        Activity quiz = quizPad(home("1001", "stud@123", "9876543210"));
        Button take = row(quiz, "701");
        assertTrue(texts(quiz).contains("701\nACTIVE\n01/01/24 - 31/12/99\nTest Name \nPhysics Unit Test\nQuestions \n4\nDuration \n30 min"));
        assertEquals("Take Test", take.getText().toString());
        assertTrue(take.isEnabled());
        assertEquals("View Result", row(quiz, "703").getText().toString());
        assertFalse(row(quiz, "704").isEnabled());
        assertEquals("Coming", row(quiz, "704").getText().toString());
        assertEquals("Missed", row(quiz, "706").getText().toString());
    }

    @Test
    public void userOfTypeOneTakesOnlyAccessCode10TestsAndHasNoResults() throws Exception {
        // User 1002 may take 701 but not 702: expanding 702 disables its button and shows the
        // enrolment toast.
        Activity home = home("1002", "guest@123", "9876500002");
        Activity quiz = quizPad(home);
        assertFalse(row(quiz, "702").isEnabled());
        assertEquals("This service is available to enrolled students only.", lastToast());
        assertTrue(row(quiz, "701").isEnabled());

        // The action bar's home item leads back to Home, whose grid F opens the score board; after
        // a pull this user has nothing to show.
        Shadows.shadowOf(quiz).clickMenuItem(android.R.id.home);
        Activity board = open(await(quiz), "F");
        pull(board);
        assertEquals("No results found", lastToast());
    }

    @Test
    public void oltTestIsTakenSubmittedUploadedAndItsResultShown() throws Exception {
        // Q1 is answered B, Q2 A and Q3 C; review is pressed while Q3 is shown, so Q3 is stored
        // with qstatus 4, answered questions with 1 and the untouched Q4 with 0.
        Activity olt = start(quizPad(home("1001", "stud@123", "9876543210")), "701");
        assertTrue(olt instanceof A_act_OLT);
        assertTrue(texts(olt).contains("(A)\n(B)\n(C)\n(D)"));
        answer(olt, "(B)");
        olt.findViewById(R.id.nxt_btn).performClick();
        answer(olt, "(A)");
        olt.findViewById(R.id.nxt_btn).performClick();
        answer(olt, "(C)");
        Shadows.shadowOf(olt).clickMenuItem(R.id.review_btn);
        assertEquals("1|B|1\n2|A|1\n3|C|4\n4||0\n", rows("select qid, ans_txt, qstatus from test_save_ans where test_id = 701"));
        // The strip's first child holds one number button for each question that the current
        // filters let through.
        ViewGroup strip = olt.findViewById(R.id.horScrollView);
        ((Spinner) olt.findViewById(R.id.subject_spinner)).setSelection(2, false);
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Optics", ((Spinner) olt.findViewById(R.id.subject_spinner)).getSelectedItem());
        assertEquals(2, ((ViewGroup) strip.getChildAt(0)).getChildCount());
        ((Spinner) olt.findViewById(R.id.all_ques_spinner)).setSelection(3, false);
        settle();
        assertEquals("3", ((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(1, ((ViewGroup) strip.getChildAt(0)).getChildCount());
        // Only Q4 is unanswered, so the save prompt counts one question. Confirming it submits the
        // test (is_submitted 1) and returns to Home.
        Shadows.shadowOf(olt).clickMenuItem(R.id.save_btn);
        assertEquals("1 Question is unanswered.", prompt());
        dialog(DialogInterface.BUTTON_POSITIVE);
        Activity home = await(olt);
        assertTrue(home instanceof Z1_Home);
        assertEquals("1\n", rows("select is_submitted from save_test where test_id = 701"));

        // The submitted test's row now offers upload. A successful upload deletes the test's
        // answer rows, and the redrawn list offers its result.
        Activity quiz = open(home, "E");
        Button upload = row(quiz, "701");
        assertEquals("Upload Test", upload.getText().toString());
        upload.performClick();
        assertEquals("Your test has been uploaded.", lastToast());
        assertEquals("", rows("select qid from test_save_ans where test_id = 701"));
        quiz = await(quiz);
        Button view = row(quiz, "701");
        assertEquals("View Result", view.getText().toString());

        // The score board loads its list asynchronously, so the test waits up to 10 s for its
        // three groups before expanding the third (index 2).
        view.performClick();
        Activity board = await(quiz);
        assertTrue(board instanceof D_frg_ScoreBoard);
        ExpandableListView list = board.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3, 10000);
        list.expandGroup(2);
        // The ad strip leaves the list less room: the result is scrolled into view, as the user would.
        list.setSelectedGroup(2);
        settle();
        // Q1 and Q2 right (Mechanics), Q3 wrong, Q4 blank; one other student scored 12 of 16.
        assertTrue(texts(board), texts(board).contains("701\n" + today() + "\n8/16 (50.00%)\nTest Name \n Physics Unit Test\nPercentile \n 50.00%\n"
                + "Rank \n 2/2\nMechanics \n 8/8\nOptics \n 0/8"));
    }

    @Test
    public void omrTestIsTakenSubmittedUploadedAndEachResultOpensItsOwnPage() throws Exception {
        // box(q, n) picks option n (1..4 = A..D), review (5) or dump (6). Q1 gets C and then
        // review, so it is stored as "CR". Q3 gets dump and then D, so it is stored as plain "D".
        Activity omr = start(quizPad(home("1001", "stud@123", "9876543210")), "702");
        assertTrue(omr instanceof A_act_OMR);
        box(omr, 1, 3).performClick();
        box(omr, 1, 5).performClick();
        box(omr, 2, 1).performClick();
        box(omr, 3, 6).performClick();
        box(omr, 3, 4).performClick();
        box(omr, 4, 1).performClick();
        // Review keeps Q1's answer; answering Q3 undoes its dump mark.
        assertEquals("1|CR\n2|A\n3|D\n4|A\n", rows("select qid, rval from test_save_ans where test_id = 702"));
        assertTrue(texts(omr).contains("Unattempted: \n0\nAttempted: \n4\nReview: \n1\nDump: \n0"));
        // The submit prompt counts review marks; its trailing space belongs to the expected
        // message.
        omr.findViewById(R.id.submit_button).performClick();
        settle();
        assertEquals("1 Question marked for Review. ", prompt());
        dialog(DialogInterface.BUTTON_POSITIVE);

        // The upload lands as the seventh entry of the server's uploads list. Its ANS map carries
        // Q1 as "C", without the review mark kept locally.
        Activity quiz = open(await(omr), "E");
        row(quiz, "702").performClick();
        assertEquals("Your test has been uploaded.", lastToast());
        quiz = await(quiz);
        assertEquals("View Result", row(quiz, "702").getText().toString());
        JSONObject upload = server.seed("tests").getJSONArray("uploads").getJSONObject(6);
        assertEquals("{\"1\":\"C\",\"2\":\"A\",\"3\":\"D\",\"4\":\"A\"}", upload.getJSONObject("ANS").toString());

        // For this user grid F opens JiwajiScoreBoard. Clicking a test's name there opens a dialog
        // whose WebView loads that result's analysis page.
        Shadows.shadowOf(quiz).clickMenuItem(android.R.id.home);
        Activity board = open(await(quiz), "F");
        assertTrue(board instanceof JiwajiScoreBoard);
        assertTrue(texts(board).contains("Mathematics Mock Test\nEnglish OMR Quiz\nChemistry OMR Test\n"));
        find(board.getWindow().getDecorView(), "English OMR Quiz").performClick();
        settle();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertEquals("http://results.example/analysis/705/5001", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void reopenedTestGoesThroughCheckTestDataAndKeepsItsOwnAnswers() throws Exception {
        // Q1 of 701 is answered before the app is launched afresh. Starting 701 again shows the
        // saved answer still checked and raises test_attempt to 2.
        Activity olt = start(quizPad(home("1001", "stud@123", "9876543210")), "701");
        answer(olt, "(B)");
        // The app is left and opened again from the launcher.
        Activity again = start(open(await(launch()), "E"), "701");
        assertTrue(again instanceof A_act_OLT);
        assertTrue(((RadioButton) find(again.findViewById(R.id.radio_linear_layout_1), "(B)")).isChecked());
        assertEquals("2\n", rows("select test_attempt from save_test where test_id = 701"));

        // Then a new test is taken: its own questions, subjects and answers.
        Activity other = start(open(await(launch()), "E"), "707");
        // Test 707 brings its own subject list of three entries, the second being "Hardware".
        Spinner subjects = other.findViewById(R.id.subject_spinner);
        assertEquals(3, subjects.getAdapter().getCount());
        assertEquals("Hardware", subjects.getAdapter().getItem(1));
        answer(other, "(A)");
        // Each test keeps its own answer rows: four for 701 with only Q1 filled, and two for 707
        // with only Q1 filled.
        assertEquals("701|1|B\n701|2|\n701|3|\n701|4|\n707|1|A\n707|2|\n",
                rows("select test_id, qid, ans_txt from test_save_ans order by test_id, qid"));
    }

    @Test
    public void testClosedMeanwhileIsNeitherUploadedNorStarted() throws Exception {
        // Test 707 is answered and submitted, then its end time on the server is moved to the past
        // while QuizPad still lists it as active.
        Activity olt = start(quizPad(home("1001", "stud@123", "9876543210")), "707");
        answer(olt, "(A)");
        Shadows.shadowOf(olt).clickMenuItem(R.id.save_btn);
        dialog(DialogInterface.BUTTON_POSITIVE);
        Activity quiz = open(await(olt), "E");
        close("707");
        // The upload is refused with "Test Not Active". The button still offers upload and the
        // local answers stay, so the upload can be tried again.
        Button upload = row(quiz, "707");
        upload.performClick();
        assertEquals("Test Not Active", lastToast());
        assertEquals("Upload Test", upload.getText().toString());
        assertEquals("1|A\n2|\n", rows("select qid, ans_txt from test_save_ans where test_id = 707"));

        // Test 702 is closed before it is begun. The start shows "Test Not Uploaded" and then
        // "Test Not Active", opens no screen and stores no save_test row.
        close("702");
        row(quiz, "702").performClick();
        Activity guide = await(quiz);
        guide.findViewById(R.id.startTest).performClick();
        Activity instructions = await(guide);
        instructions.findViewById(R.id.nextBtn_Instruction).performClick();
        dialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Test Not Uploaded"));
        assertEquals("Test Not Active", lastToast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("", rows("select test_id from save_test where test_id = 702"));
    }

    @Test
    public void oltOverviewListsEveryQuestionAndASecondTestTimesAnswersFromItsOwnStart() throws Exception {
        // Clicking the question number opens an overview dialog with one button per question.
        // Pressing "4" there moves the test to question 4.
        Activity olt = start(quizPad(home("1001", "stud@123", "9876543210")), "701");
        answer(olt, "(B)");
        // Four questions: the overview shows them all, and its last button opens question 4.
        olt.findViewById(R.id.q_no_txtview).performClick();
        find(ShadowDialog.getLatestDialog().findViewById(R.id.tableLayout1), "4").performClick();
        assertEquals("4", ((TextView) olt.findViewById(R.id.q_no_txtview)).getText().toString());
        Shadows.shadowOf(olt).clickMenuItem(R.id.save_btn);
        dialog(DialogInterface.BUTTON_POSITIVE);

        // No time has passed in either test when its first answer is given.
        Activity other = start(quizPad(await(olt)), "707");
        answer(other, "(A)");
        assertEquals("701|1|0\n707|1|0\n", rows("select test_id, qid, qtime from test_save_ans where ans_txt != '' order by test_id"));
    }

    @Test
    public void omrAnswerKeepsTheRemainingTimeWhenTheScreenIsGoneBeforeTheNextTick() throws Exception {
        // Five idle seconds pass on the OMR timer before Q1 is answered.
        Activity omr = start(quizPad(home("1001", "stud@123", "9876543210")), "702");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        box(omr, 1, 1).performClick();
        // The app is left before the timer ticks again and Android ends it; the test is opened once more.
        reclaim(omr);
        // The subtitle shows 4 questions and 00:19:55 left: the five seconds taken off a 20-minute
        // clock survive the screen's destruction.
        Activity again = start(open(await(launch()), "E"), "702");
        assertEquals("Que: 4 ( 00:19:55 )", ((AppCompatActivity) again).getSupportActionBar().getSubtitle());
    }

    @Test
    public void omrSectionShowsAndSavesItsOwnQuestions() throws Exception {
        // Section index 2 is "Part B", holding Q3 and Q4. Row child counts are the number label
        // plus one box per option: 1 + 4 = 5 for Q3 and 1 + 3 = 4 for Q4.
        Activity omr = start(quizPad(home("1001", "stud@123", "9876543210")), "702");
        Spinner sections = omr.findViewById(R.id.section_spinner);
        sections.setSelection(2, false);
        settle();
        assertEquals("Part B", sections.getSelectedItem());
        // Each row: its number, then a box per option; Q3 has four options, Q4 three.
        ViewGroup sheet = omr.findViewById(R.id.radio_linear_layout_1);
        assertEquals("3", ((TextView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(5, ((ViewGroup) sheet.getChildAt(0)).getChildCount());
        assertEquals(4, ((ViewGroup) sheet.getChildAt(1)).getChildCount());
        // Within Part B, box(omr, 1, 4) is Q3's D and box(omr, 2, 2) is Q4's B. Q1 and Q2, never
        // answered, keep rval 0.
        box(omr, 1, 4).performClick();
        box(omr, 2, 2).performClick();
        assertEquals("1|0\n2|0\n3|D\n4|B\n", rows("select qid, rval from test_save_ans where test_id = 702"));
    }

    /** Opens QuizPad from Home (grid E) and pulls its list down. */
    Activity quizPad(Activity home) throws Exception {
        // Pulling the list down makes QuizPad load its tests before any row is looked up.
        Activity quiz = open(home, "E");
        assertTrue(quiz instanceof C_frg_Quizpad);
        pull(quiz);
        return quiz;
    }

    /** Expands the test's row on QuizPad and returns its button. */
    Button row(Activity quiz, String exno) throws Exception {
        // The list fills asynchronously, so the test waits up to 10 s for the test's group.
        // Expanding and selecting the group lays out and scrolls to its child row, so take_test
        // can be found in the list.
        ExpandableListView list = quiz.findViewById(R.id.expandableListView);
        waitFor(() -> group(list, exno) >= 0, 10000);
        list.expandGroup(group(list, exno));
        list.setSelectedGroup(group(list, exno));
        settle();
        return list.findViewById(R.id.take_test);
    }

    /**
     * Scans the groups in order and returns the first whose string starts with the test number
     * followed by "¡". The separator keeps "70" from matching "701¡…". The result is -1 when there
     * is no adapter yet or no group matches.
     */
    static int group(ExpandableListView list, String exno) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            if (adapter.getGroup(g).toString().startsWith(exno + "¡")) {
                return g;
            }
        }
        return -1;
    }

    /** From the test's QuizPad row through both instruction screens into the test. */
    Activity start(Activity quiz, String exno) throws Exception {
        // Each screen type is asserted on the way. The test-start instructions are read from the
        // "user_data" preferences and must mention 4 marks per question, which the score board
        // arithmetic relies on.
        row(quiz, exno).performClick();
        Activity guide = await(quiz);
        assertTrue(guide instanceof A_act_OpInstruction);
        guide.findViewById(R.id.startTest).performClick();
        Activity instructions = await(guide);
        assertTrue(instructions instanceof A_act_TSInstruction);
        assertTrue(instructions.getSharedPreferences("user_data", 0).getString("TSINSTRUCTION", "").contains("questions, 4 marks each"));
        instructions.findViewById(R.id.nextBtn_Instruction).performClick();
        dialog(DialogInterface.BUTTON_POSITIVE);
        return await(instructions);
    }

    /** Ends the test's schedule on the server (it closed while the app shows it as active). */
    void close(String exno) throws Exception {
        // Only the server's seed entry for this test number changes; the app learns of it on its
        // next call.
        BackendServer.find(server.seed("tests").getJSONArray("tests"), "EXNO", exno).put("ENDT", "01/01/2025 00:00:00");
    }

    /** Android ends the screen, as it does with a left app whose process it reclaims. */
    static void reclaim(Activity screen) throws Exception {
        // ShadowActivity keeps its ActivityController in a private field, read here by reflection.
        // Driving pause, stop and destroy ends the screen without it finishing itself.
        Field controller = ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        ((ActivityController<?>) controller.get(Shadows.shadowOf(screen))).pause().stop().destroy();
    }

    /**
     * Settles first so the question is drawn, then clicks the first view in the option layout
     * whose text is exactly the option. If no view matches, find returns null and the click
     * throws.
     */
    void answer(Activity olt, String option) throws Exception {
        settle();
        find(olt.findViewById(R.id.radio_linear_layout_1), option).performClick();
    }

    /** Box 1..4 (options A..D), 5 (review) or 6 (dump) of question q on the OMR sheet. */
    static CheckBox box(Activity omr, int q, int box) {
        ViewGroup row = (ViewGroup) ((ViewGroup) omr.findViewById(box <= 4 ? R.id.radio_linear_layout_1 : R.id.radio_linear_layout_2)).getChildAt(q - 1);
        return (CheckBox) row.getChildAt(box <= 4 ? box : box - 5);
    }

    /**
     * Reads the message text of the dialog shown last.
     */
    static String prompt() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the dialog shown last. */
    void dialog(int which) throws Exception {
        // Settling first lets the dialog appear; settling afterwards lets the button's handler and
        // whatever it starts run.
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    static String today() {
        // Uses the default locale and time zone in the dd/MM/yy form that the score board row is
        // expected to show.
        return new java.text.SimpleDateFormat("dd/MM/yy").format(new java.util.Date());
    }

    /**
     * Depth-first, checking a view before its children, with exact text equality. The first match
     * wins, and null means none.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Rows of the app's database, one "a|b" line each. */
    static String rows(String sql) {
        // An empty result gives "". A NULL column comes back from getString as null, which
        // StringBuilder appends as "null".
        StringBuilder out = new StringBuilder();
        try (Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase("eduapp_database", 0, null).rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    out.append(i > 0 ? "|" : "").append(c.getString(i));
                }
                out.append('\n');
            }
        }
        return out.toString();
    }

    // A test whose calls fail or take too long, and the take-test row's database read.

    @Test
    public void aTestWhoseCallsFailIsNotStartedOnAnEarlierReply() throws Exception {
        // The screen stops at the test-start instructions, so each try of begin below presses
        // start afresh.
        Activity instructions = instructions(quizPad(home("1001", "stud@123", "9876543210")), "701");
        // The questions cannot be fetched: the instructions' reply is not taken for them.
        unreachable();
        // With the question call failing, begin opens no test and stores no save_test row; an
        // earlier reply is not used in place of the questions.
        begin(instructions);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("", rows("select test_id from save_test"));

        // Pointing back at the server makes the same screen's start succeed.
        System.setProperty("eduapplet.api", server.base());
        begin(instructions);
        assertTrue(await(instructions) instanceof A_act_OLT);
        // Begun once, the test is opened again only after CheckTestData answers.
        Activity again = instructions(open(await(launch()), "E"), "701");
        unreachable();
        begin(again);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("No Fresh Data Recieved. Please check your connectivity", lastToast());
    }

    @Test
    public void questionsThatTakeOver20SecondsAreNotWaitedFor() throws Exception {
        Activity instructions = instructions(quizPad(home("1001", "stud@123", "9876543210")), "701");
        // The latch is counted down only after the proxy has sent the whole reply.
        CountDownLatch sent = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            // The proxy forwards the app's request to the real server and reads its full reply
            // before answering.
            HttpURLConnection real = (HttpURLConnection) new URL(server.base() + exchange.getRequestURI()).openConnection();
            real.setDoOutput(true);
            real.getOutputStream().write(exchange.getRequestBody().readAllBytes());
            byte[] reply = real.getInputStream().readAllBytes();
            // A length of 0 makes HttpServer send the body in chunks, so the connection stays open
            // while the parts trickle out.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // A third of the reply every 8 seconds: the server is slow, the line stays open.
                for (int part = 0; part < 3; part++) {
                    Thread.sleep(8000);
                    // Parts are cut at part*len/3, so the last part takes any remainder: for 10
                    // bytes, 0..3, 3..6 and 6..10. Three 8-second waits make 24 s in all.
                    out.write(reply, part * reply.length / 3, (part + 1) * reply.length / 3 - part * reply.length / 3);
                    out.flush();
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            sent.countDown();
        });
        slow.start();
        System.setProperty("eduapplet.api", "http://127.0.0.1:" + slow.getAddress().getPort());
        begin(instructions);
        // The app gives up before the reply is complete, opens no test and shows the connectivity
        // toast.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("No Fresh Data Recieved. Please check your connectivity", lastToast());
        // The call was cancelled: its late reply stores no test.
        assertTrue(sent.await(30, TimeUnit.SECONDS));
        settle();
        assertEquals("", rows("select test_id from save_test"));
        slow.stop(0);
    }

    @Test
    public void drawingATakeTestRowLeavesNoCursorOpen() throws Exception {
        // The penalty listener runs on the reporting thread and collects each leak message into a
        // list that is safe for concurrent writes.
        List<String> leaks = new CopyOnWriteArrayList<>();
        StrictMode.VmPolicy before = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, v -> leaks.add(String.valueOf(v.getMessage()))).build());
        try {
            assertEquals("Take Test", row(quizPad(home("1001", "stud@123", "9876543210")), "701").getText().toString());
            // Repeated GC and finalization give leaked SQLite objects the chance to be finalized
            // and reported.
            for (int i = 0; i < 20; i++) {
                System.gc();
                System.runFinalization();
            }
            // Only a cursor for this query of the row's attempt, submission and remaining time
            // counts as a failure.
            assertFalse(leaks.toString(), leaks.toString().contains("Select test_attempt, is_submitted, time_left from save_test"));
        } finally {
            // Restores the previous VM policy even if the test fails, so other tests are not
            // affected.
            StrictMode.setVmPolicy(before);
        }
    }

    /** From the test's QuizPad row to its instructions screen. */
    Activity instructions(Activity quiz, String exno) throws Exception {
        // Like start, but it stops at the test-start instructions without pressing start.
        row(quiz, exno).performClick();
        Activity guide = await(quiz);
        guide.findViewById(R.id.startTest).performClick();
        return await(guide);
    }

    /** Start, confirmed. */
    void begin(Activity instructions) throws Exception {
        // Presses start and confirms the dialog; whether a test screen opens is left to the caller
        // to check.
        instructions.findViewById(R.id.nextBtn_Instruction).performClick();
        dialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Points the app at a port where nothing answers. */
    static void unreachable() throws Exception {
        // Binds a free port and closes it right away, so the property names a port with nothing
        // listening and calls fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("eduapplet.api", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }
}
