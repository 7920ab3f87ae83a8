/*
 * Drives the notification list, its background polling and the help-center issue screen through
 * Robolectric, checking what a student, a teacher and an unknown PIN each see against the seeded
 * "notif" backend data. Helpers read the notification table as "date remark" strings plus each
 * row's flag colour. Tests edit that seed (adding notifications, resolving an issue) to stand for
 * changes on the server between steps. Tests that switch user call otherPhone first, so the second
 * sign-in starts without the first user's stored data. Polling tests drain the started-service
 * queue for the PushNotification intent, run that service themselves and advance the main looper.
 */
package quavadex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Notification_Submit;
import quavadex.demo.A_frg_Notif;
import quavadex.demo.I_act_MyIssues;
import quavadex.demo.R;
import quavadex.pushNotification.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Notifications (A), push polling, and the Help Center (J), from the launcher and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class NotifTest extends AppRun {
    /**
     * The two PINs whose passwords home(pin) knows; any other PIN, such as the "1002" used below,
     * gets the guest password.
     */
    private static final String STUDENT = "1001", TEACHER = "2001";

    /** Home of that user, signed in with his password and mobile number. */
    private Activity home(String pin) throws Exception {
        // The mobile number is "98765" + pin + "0", so STUDENT signs in with "9876510010": five,
        // four and one digits make ten.
        return home(pin, pin.equals(STUDENT) ? "stud@123" : pin.equals(TEACHER) ? "teach@123" : "guest@123", "98765" + pin + "0");
    }

    /** The same app on another phone: nothing stored from the first user. */
    private void otherPhone() {
        // Both the preferences and the database are cleared, so the next sign-in starts as it
        // would after a fresh install.
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the clear is done before the next sign-in starts.
        app.getSharedPreferences("user_data", 0).edit().clear().commit();
        app.deleteDatabase("eduapp_database");
    }

    /** The notification rows: "date remark" each. */
    private static List<String> rows(Activity notif) {
        // The table rows are read in on-screen order, so index 0 is the topmost, newest row.
        TableLayout table = notif.findViewById(R.id.individual_table);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each row must be a ViewGroup with the flag at child 0 and the date and remark
            // TextViews at children 1 and 2; any other row shape throws ClassCastException.
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            rows.add(((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText());
        }
        return rows;
    }

    /**
     * Returns the ARGB colour of the flag cell in the given row; it needs a plain ColorDrawable
     * background and a row index within the table.
     */
    private static int flag(Activity notif, int row) {
        TableLayout table = notif.findViewById(R.id.individual_table);
        // Comparing this colour with a resolved colour resource or Color.GRAY is how tests tell
        // the kinds of rows apart.
        return ((ColorDrawable) ((ViewGroup) table.getChildAt(row)).getChildAt(0).getBackground()).getColor();
    }

    private boolean rowsShown(Activity notif, int count) throws Exception {
        // Polls until exactly count rows are present, up to the 10000 limit, and returns false
        // instead of throwing; that is why callers wrap it in assertTrue.
        return waitFor(() -> rows(notif).size() == count, 10000);
    }

    private JSONObject issue(String id) throws Exception {
        // Finds the issue whose ISSUID equals id in the seed's "issues" array. Tests both read it
        // after the app acts and put() into it to change what the server holds.
        return BackendServer.find(server.seed("notif").getJSONArray("issues"), "ISSUID", id);
    }

    /** A notification the institute sent the student after he last looked. */
    private void sent(String id, String remark) throws Exception {
        // FOLDT is later than every seeded row, so the row is expected on top, shown as
        // "25/07/24"; CID 101 and MID 5001 are the ids under which this student's notifications
        // are kept.
        server.seed("notif").getJSONArray("notifications").put(new JSONObject().put("ID", id).put("CID", "101").put("MID", "5001")
                .put("KIND", "SELF").put("GRPNM", "").put("FOLDT", "7/25/2024 9:00:00 AM").put("REMARK", remark));
    }

    /** Runs the polling service that the app asked Android to start, as Android would. */
    private void runStartedService() throws Exception {
        // Each queued start is pulled off and only the last one is kept, because earlier screens
        // may have queued several starts.
        Intent started = null;
        // If nothing was queued, started stays null and the assertion below throws
        // NullPointerException.
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started = i;
        }
        assertEquals(PushNotification.class.getName(), started.getComponent().getClassName());
        // Builds the real service with that intent and delivers one start command with flags 0 and
        // startId 1.
        Robolectric.buildService(PushNotification.class, started).create().startCommand(0, 1);
        // Idling the main looper for 5 seconds lets work the service posted with a delay of up to
        // that long run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    private static NotificationManager notifications() {
        // The system NotificationManager; tests read the notifications it holds through its
        // shadow.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A server that takes the app's calls and never answers: a network slower than any timeout; closing it drops them. */
    private static ServerSocket silent() throws Exception {
        // Port 0 picks a free port, and the backlog of 50 queues connections that are never
        // accepted, so the app's requests connect and then wait; the socket is bound to loopback
        // only.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Points the "eduapplet.api" system property at this socket, so the app's next calls go to
        // the silent server.
        System.setProperty("eduapplet.api", "http://127.0.0.1:" + silent.getLocalPort());
        return silent;
    }

    private TextView issueGroupText(ExpandableListView list, int group, int id) {
        // Inflates a fresh group view from the adapter, passing null as convertView, so it reads
        // the group's text whether or not that group is laid out on screen.
        return list.getExpandableListAdapter().getGroupView(group, false, null, list).findViewById(id);
    }

    /**
     * The student sees three rows, newest first, flagged green, dark blue and gray. A pull then
     * adds a newly sent notification on top, and the help menu explains the flag colours.
     */
    @Test
    public void studentSeesHisNotificationsFlaggedByKindAndRefreshes() throws Exception {
        Activity notif = open(home(STUDENT), "A");
        assertTrue(notif instanceof A_frg_Notif);
        assertTrue(rowsShown(notif, 3));
        assertEquals("20/07/24 Your semester fee of Rs. 12,500 is due by 31 July.", rows(notif).get(0));
        assertEquals("15/07/24 Classes of B.Sc. Sem II begin on 22 July at 9:30 AM.", rows(notif).get(1));
        assertEquals("01/07/24 Welcome to the Jiwaji University app.", rows(notif).get(2));
        assertEquals(notif.getColor(R.color.green_color), flag(notif, 0));
        assertEquals(notif.getColor(R.color.Darkblue_color), flag(notif, 1));
        assertEquals(Color.GRAY, flag(notif, 2));
        assertEquals("Notifications: B.Sc. Sem II", ((A_frg_Notif) notif).getSupportActionBar().getSubtitle());

        sent("6", "Your admit card is ready.");
        // The new row appears only after this pull; the rows already shown are not updated without
        // it.
        pull(notif);
        assertTrue(rowsShown(notif, 4));
        assertEquals("25/07/24 Your admit card is ready.", rows(notif).get(0));

        // clickMenuItem delivers the options-item selection directly, without opening the overflow
        // menu.
        Shadows.shadowOf(notif).clickMenuItem(R.id.help);
        TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.matter_txtvw);
        assertTrue(help.getText().toString().contains("Green Flag: Specific messages for Individual"));
    }

    /**
     * Issues raised to the teacher show as orange rows, and tapping one opens a response dialog.
     * The dialog refuses an empty response without any request. A filled one is submitted, which
     * removes the row, and after a switch of phone the student's help center shows issue 2 in
     * green with the response as its child.
     */
    @Test
    public void teacherAnswersAnIssueAndTheStudentSeesTheResponse() throws Exception {
        Activity notif = open(home(TEACHER), "A");
        assertTrue(rowsShown(notif, 2));
        assertEquals("21/07/24 Ravi Kumar: Timetable - The Sem II timetable does not list the Physics practicals.", rows(notif).get(0));
        assertEquals(notif.getColor(R.color.orange_color), flag(notif, 0));

        ((TableLayout) notif.findViewById(R.id.individual_table)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("Field cannot be empty", ((EditText) dialog.findViewById(R.id.resol_edittext)).getError());
        // Settling lets any request that did start complete, so the "Pending" check below would
        // catch a submission that slipped past validation.
        settle();
        assertEquals("Pending", issue("2").getString("STSNM"));

        ((EditText) dialog.findViewById(R.id.resol_edittext)).setText("Practicals are on Thursdays at 2 PM in Lab 3.");
        dialog.findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "Response submitted.".equals(lastToast()), 10000));
        // Only one row is left after the answer, which shows the answered issue is dropped from
        // the teacher's list.
        assertTrue(rowsShown(notif, 1));
        assertEquals("Notifications: Faculty", ((A_frg_Notif) notif).getSupportActionBar().getSubtitle());

        otherPhone();
        Activity issues = open(home(STUDENT), "J");
        ExpandableListView list = issues.findViewById(R.id.expandableListView);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, 10000));
        assertEquals("(ID: 2)", issueGroupText(list, 0, R.id.textView2).getText().toString());
        // "#008800" parses to 0xFF008800, the green used for a resolved issue's id.
        assertEquals(Color.parseColor("#008800"), issueGroupText(list, 0, R.id.textView2).getCurrentTextColor());
        // Clicking the group header toggles it; a resolved issue has a child, so it expands.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(list.isGroupExpanded(0));
        // The child text carries a leading space before the response, so the match includes it.
        assertEquals(" Practicals are on Thursdays at 2 PM in Lab 3.",
                ((TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.textView1)).getText().toString());
    }

    /**
     * While the student is away from the list, a notification newer than his last visit is polled,
     * shown with the university title and the remark, and tapping it opens the list, where the new
     * row sits on top.
     */
    @Test
    public void newerNotificationOnTheServerIsPushedAndOpensTheList() throws Exception {
        Activity notif = open(home(STUDENT), "A");
        assertTrue(rowsShown(notif, 3));
        sent("6", "Your admit card is ready.");

        runStartedService();
        // Notifications are looked up by id 0; the test waits because the service's request
        // completes asynchronously.
        assertTrue(waitFor(() -> Shadows.shadowOf(notifications()).getNotification(0) != null, 10000));
        Notification shown = Shadows.shadowOf(notifications()).getNotification(0);
        assertEquals("Notification from Jiwaji University", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your admit card is ready.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content PendingIntent does what a tap on the notification would; await then
        // returns the activity it started.
        shown.contentIntent.send();
        Activity opened = await(notif);
        assertTrue(opened instanceof A_frg_Notif);
        assertTrue(rowsShown(opened, 4));
        assertEquals("25/07/24 Your admit card is ready.", rows(opened).get(0));
    }

    /**
     * After a boot broadcast the polling service starts and posts nothing for notifications
     * already seen. Once two more are sent, an hour of looper time brings one notification that
     * counts them.
     */
    @Test
    public void pollingStartsAtBootShowsNothingOldAndCountsSeveralNew() throws Exception {
        Activity notif = open(home(STUDENT), "A");
        assertTrue(rowsShown(notif, 3));
        // The empty loop drains every start queued by sign-in and the list, so runStartedService
        // afterwards finds the start caused by the boot broadcast.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        runStartedService();
        settle();
        // The three rows already on screen are older than the last visit, so nothing is posted.
        assertNull(Shadows.shadowOf(notifications()).getNotification(0));

        sent("6", "Your admit card is ready.");
        sent("7", "Exam fee is due.");
        // Advancing the main looper one hour runs the service's delayed poll, which finds the two
        // new rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        assertTrue(waitFor(() -> Shadows.shadowOf(notifications()).getNotification(0) != null, 10000));
        // With more than one new row the text is a count, "2 new Notifications.", not a remark.
        assertEquals("2 new Notifications.",
                Shadows.shadowOf(notifications()).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * The help center lists two issues, newest first with date, id and text. Clicking pending
     * issue 2 does nothing, while resolved issue 1 expands to show its response.
     */
    @Test
    public void helpCenterListsIssuesAndOnlyAResolvedOneOpensItsResponse() throws Exception {
        Activity issues = open(home(STUDENT), "J");
        assertTrue(issues instanceof I_act_MyIssues);
        ExpandableListView list = issues.findViewById(R.id.expandableListView);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, 10000));
        assertEquals("Create New Request", ((TextView) issues.findViewById(R.id.submit_btn)).getText().toString());
        assertEquals("21/07/24", issueGroupText(list, 0, R.id.textView1).getText().toString());
        assertEquals("(ID: 2)", issueGroupText(list, 0, R.id.textView2).getText().toString());
        assertEquals("The Sem II timetable does not list the Physics practicals.", issueGroupText(list, 0, R.id.textView3).getText().toString());
        assertEquals("(ID: 1)", issueGroupText(list, 1, R.id.textView2).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // Issue 2 is pending and has no response child, so the click leaves it collapsed.
        assertFalse(list.isGroupExpanded(0));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(list.isGroupExpanded(1));
        assertEquals(" Your card is ready at the library desk.",
                ((TextView) list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.textView1)).getText().toString());
    }

    /**
     * The request dialog refuses an empty subject and then an empty text without reaching the
     * server. A valid request is given id 3, heads the list, and shows up as the top orange row of
     * the teacher's notifications.
     */
    @Test
    public void studentRaisesAnIssueAndTheTeacherGetsItAsIssueRow() throws Exception {
        Activity issues = open(home(STUDENT), "J");
        ExpandableListView list = issues.findViewById(R.id.expandableListView);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, 10000));

        issues.findViewById(R.id.submit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText subject = dialog.findViewById(R.id.subject_edittext), text = dialog.findViewById(R.id.issue_edittext);
        text.setText("The hostel Wi-Fi is down.");
        dialog.findViewById(R.id.submit_btn).performClick();
        // The subject is checked first: with only the text filled, the error lands on the subject.
        assertEquals("Field cannot be empty", subject.getError());
        subject.setText("Hostel");
        text.setText("");
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("Field cannot be empty", text.getError());
        settle();
        // Still two issues on the server after settling, so neither refused submit sent anything.
        assertEquals(2, server.seed("notif").getJSONArray("issues").length());

        text.setText("The hostel Wi-Fi is down.");
        dialog.findViewById(R.id.submit_btn).performClick();
        // The toast carries the new issue's id, 3, one past the two seeded issues.
        assertTrue(waitFor(() -> "Request 3 submitted.".equals(lastToast()), 10000));
        assertTrue(waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3, 10000));
        assertEquals("(ID: 3)", issueGroupText(list, 0, R.id.textView2).getText().toString());
        assertEquals("The hostel Wi-Fi is down.", issueGroupText(list, 0, R.id.textView3).getText().toString());

        otherPhone();
        Activity notif = open(home(TEACHER), "A");
        assertTrue(rowsShown(notif, 3));
        // Only the end of the row is checked, because its date is the server's time of submission.
        assertTrue(rows(notif).get(0).endsWith(" Ravi Kumar: Hostel - The hostel Wi-Fi is down."));
        assertEquals(notif.getColor(R.color.orange_color), flag(notif, 0));
    }

    /**
     * PIN "1002" signs in with the guest password; its empty notification and request replies give
     * toasts, an empty table and no adapter on the issue list.
     */
    @Test
    public void failureRepliesAreShown() throws Exception {
        Activity notif = open(home("1002"), "A");
        assertTrue(waitFor(() -> "No Notifications Found".equals(lastToast()), 10000));
        assertEquals(0, rows(notif).size());

        notif.onBackPressed();
        // Back from the list returns to a screen, which await yields, and the help center is
        // opened from there.
        Activity issues = open(await(notif), "J");
        assertTrue(waitFor(() -> "No Requests Found".equals(lastToast()), 10000));
        // No adapter is ever set when the reply has no requests; the list is left empty instead.
        assertNull(((ExpandableListView) issues.findViewById(R.id.expandableListView)).getExpandableListAdapter());
    }

    /**
     * The issue is marked resolved on the server after the teacher's list loaded. The submit is
     * then refused with a toast, and the earlier comment on the server is kept.
     */
    @Test
    public void answerToAnIssueResolvedMeanwhileIsRefused() throws Exception {
        Activity notif = open(home(TEACHER), "A");
        assertTrue(rowsShown(notif, 2));
        // The change goes into the seed through the object issue() returns, standing for another
        // answer given elsewhere.
        issue("2").put("STSNM", "Resolved").put("COMMENT", "Answered at the office.");

        ((TableLayout) notif.findViewById(R.id.individual_table)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.resol_edittext)).setText("Lab 3, Thursdays.");
        dialog.findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "This issue is already resolved".equals(lastToast()), 10000));
        assertEquals("Answered at the office.", issue("2").getString("COMMENT"));
    }

    /**
     * Runs Async_Notification_Submit directly with the globals a row tap would set. The response
     * reaches issue 2 on the server, with the same toast as the dialog gives.
     */
    @Test
    public void notificationSubmitAnswersTheIssueAsItsReplySays() throws Exception {
        Activity notif = open(home(TEACHER), "A");
        assertTrue(rowsShown(notif, 2));
        ((TableLayout) notif.findViewById(R.id.individual_table)).getChildAt(0).performClick();
        // No screen constructs it: it is run as the tapped row's dialog runs its twin.
        Global_Variable.resolution = "Practicals are on Thursdays at 2 PM in Lab 3.";
        // The task uses the shared resolution text and progress dialog in Global_Variable, so both
        // are set before it is built.
        Global_Variable.progressDialog = new ProgressDialog(notif);
        // Nothing else is called on it, so building it is what starts the submission.
        new Async_Notification_Submit();
        assertTrue(waitFor(() -> "Response submitted.".equals(lastToast()), 10000));
        assertEquals("Practicals are on Thursdays at 2 PM in Lab 3.", issue("2").getString("COMMENT"));
    }

    /**
     * With the API pointed at a socket that never answers, a pull on the help center ends in a "No
     * Internet Connection" toast and the spinner stopping.
     */
    @Test
    public void helpCenterPullOnASilentNetworkStopsSpinningAtTheTimeout() throws Exception {
        Activity issues = open(home(STUDENT), "J");
        ExpandableListView list = issues.findViewById(R.id.expandableListView);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, 10000));
        SwipeRefreshLayout swipe = issues.findViewById(R.id.activity_main_swipe_refresh_layout);
        // try-with-resources closes the socket at the end, which drops the connections still
        // waiting.
        try (ServerSocket silent = silent()) {
            swipe.setRefreshing(true); // as the pull gesture does before the listener runs
            pull(issues);
            // Twenty seconds of looper time is meant to outrun the request's timeout, so the
            // failure path has run before the checks.
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            assertEquals("No Internet Connection", lastToast());
            assertFalse(swipe.isRefreshing());
        }
    }
}
