/*
 * Drives the discussion screen under Robolectric against the test `server`: from the Home grid to
 * the topics list, into a topic's replies, and through the reply and new-topic dialogs.
 * `discussion` and `thread` open the list and a topic and wait until each is drawn. `refetched`
 * waits for the list's adapter to be replaced after a submit, and `silent` points the app at a
 * socket that never answers. Tests check both the drawn text and the server's seeded "discussion"
 * JSON, whose "replies" and "topics" arrays grow as the app saves. The system property
 * "eduapplet.api" is global, so a test that moves it must set it back to `server.base()` or leave
 * it pointing at a dead port.
 */
package quavadex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.E_frg_Discussion;
import quavadex.demo.R;
import quavadex.demo.Z1_Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest extends AppRun {
    /**
     * Base64 text of a PNG image, decoded with Base64.DEFAULT and written to notice.png so that
     * the file picker in the reply test has a real image to return.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";

    /** Opens grid letter D from Home; returns the topics screen once its list is drawn. */
    Activity discussion(Activity home) throws Exception {
        // The instanceof check makes sure the D cell led to the discussion screen and not to some
        // other activity.
        Activity screen = open(home, "D");
        assertTrue(screen instanceof E_frg_Discussion);
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // The topics load off the main thread, so waiting for a non-null adapter lets that load
        // finish before callers read the list.
        waitFor(() -> list.getExpandableListAdapter() != null, 10000);
        return screen;
    }

    /** Opens a topic as the user taps it; returns its thread once drawn with its Respond button. */
    ViewGroup thread(Activity screen, int group) throws Exception {
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // Expanding the group is how the test opens a topic; the app then fetches that topic's
        // replies.
        list.expandGroup(group);
        waitFor(() -> {
            ViewGroup thread = screen.findViewById(R.id.linearLayout2);
            // The thread counts as drawn only when its last child is a Button, the Respond button
            // placed after the replies. A null layout means the topic is not open yet. An empty
            // layout gives getChildAt(-1), which is null and not a Button, so the wait goes on.
            return thread != null && thread.getChildAt(thread.getChildCount() - 1) instanceof Button;
        }, 10000);
        // The layout is looked up again because the one found inside the lambda is local to it.
        return screen.findViewById(R.id.linearLayout2);
    }

    /** A server that takes the app's calls and never answers: a network slower than any timeout; closing it drops them. */
    static ServerSocket silent() throws Exception {
        // Port 0 lets the OS pick a free port, bound to loopback with a backlog of 50. Connections
        // queue there but accept is never called, so every request hangs until the socket is
        // closed.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Every later request goes to this socket until the property is changed, so callers must
        // restore it themselves.
        System.setProperty("eduapplet.api", "http://127.0.0.1:" + silent.getLocalPort());
        return silent;
    }

    /** Waits until the topics list was drawn again after a submit. */
    void refetched(Activity screen, ExpandableListAdapter before) throws Exception {
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // The adapters are compared by reference: a new adapter object is taken as proof that the
        // list was rebuilt from a fresh fetch.
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != before, 10000));
    }

    /**
     * Counts ImageButtons anywhere in the tree by recursing into nested ViewGroups; other views
     * add 0. For example, a thread whose only reply row holds one ImageButton gives 1.
     */
    static int imageButtons(ViewGroup thread) {
        int n = 0;
        for (int i = 0; i < thread.getChildCount(); i++) {
            View child = thread.getChildAt(i);
            n += child instanceof ImageButton ? 1 : child instanceof ViewGroup ? imageButtons((ViewGroup) child) : 0;
        }
        return n;
    }

    static Button respond(ViewGroup thread) {
        // Relies on Respond being the last child: a non-Button there throws ClassCastException,
        // and a wrong label fails the assertion.
        Button button = (Button) thread.getChildAt(thread.getChildCount() - 1);
        assertEquals("Respond", button.getText().toString());
        return button;
    }

    @Test
    public void topicsListShowsTheInstitutesTopics() throws Exception {
        // Signs in as the student and reads every text on the topics screen.
        String shown = texts(discussion(home("1001", "stud@123", "9876543210")));
        // Each topic is expected as its date, title and author on consecutive lines, in that
        // order.
        assertTrue(shown, shown.contains("10/03/25\nSemester exam timetable\nDr. Meena Sharma\n"));
        assertTrue(shown, shown.contains("12/03/25\nLibrary hours during exams\nRavi Kumar\n"));
    }

    @Test
    public void topicShowsItsRepliesWithTheirMediaAndRespond() throws Exception {
        Activity screen = discussion(home("1001", "stud@123", "9876543210"));
        ViewGroup thread = thread(screen, 0);
        String shown = texts(screen);
        // Replies are expected as "[author]: text" lines, in posting order.
        assertTrue(shown, shown.contains("[Dr. Meena Sharma]: The timetable is on the notice board from Monday.\n[Ravi Kumar]: Thank you, madam.\n"));
        // The count covers the whole opened thread, so exactly one of its replies carries media.
        assertEquals(1, imageButtons(thread));
        respond(thread);
    }

    @Test
    public void replyWithAnImageShowsInTheThread() throws Exception {
        Activity screen = discussion(home("1001", "stud@123", "9876543210"));
        // Index 1 is the second topic; its Respond button opens the reply dialog.
        respond(thread(screen, 1)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reply dialog is titled with the topic it answers.
        assertEquals("Library hours during exams", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.resol_edittext)).setText("Open till 10 pm, see the photo.");

        // The attach button starts an ACTION_GET_CONTENT picker for a result, which the test then
        // answers itself.
        dialog.findViewById(R.id.attach_btn).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The file is written to the app's files directory; its name is what the server must
        // record as IMGNM.
        File png = new File(screen.getFilesDir(), "notice.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        // Delivers RESULT_OK with the file's URI, as a picker would.
        Shadows.shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // The adapter is captured before the submit so that `refetched` can tell when it has been
        // replaced.
        ExpandableListAdapter before = ((ExpandableListView) screen.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        dialog.findViewById(R.id.submit_btn).performClick();
        // This toast confirms that the server stored the reply.
        assertTrue(waitFor(() -> "Response saved".equals(lastToast()), 10000));
        refetched(screen, before);

        // The topic is reopened because the rebuilt list starts collapsed with new views.
        ViewGroup thread = thread(screen, 1);
        String shown = texts(screen);
        assertTrue(shown, shown.contains("[Ravi Kumar]: Open till 10 pm, see the photo.\n"));
        assertEquals(1, imageButtons(thread));
        // The newest entry in the server's replies carries the attachment's file name.
        JSONArray replies = server.seed("discussion").getJSONArray("replies");
        JSONObject saved = replies.getJSONObject(replies.length() - 1);
        assertEquals("notice.png", saved.getString("IMGNM"));
    }

    @Test
    public void newTopicShowsInTheTopicsList() throws Exception {
        Activity screen = discussion(home("1001", "stud@123", "9876543210"));
        ExpandableListAdapter before = ((ExpandableListView) screen.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // The screen's own submit_btn opens the new-topic dialog, whose confirm button reuses the
        // same id.
        screen.findViewById(R.id.submit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.resol_edittext)).setText("Hostel fee dates");
        dialog.findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "Topic created".equals(lastToast()), 10000));
        refetched(screen, before);
        String shown = texts(screen);
        // The new topic is listed with the signed-in user as its author.
        assertTrue(shown, shown.contains("Hostel fee dates\nRavi Kumar\n"));

        // A topic without replies: the server's message, and Respond all the same.
        respond(thread(screen, 2));
        // The toast is the server's message for a topic with no replies.
        assertEquals("No responses yet", lastToast());
    }

    @Test
    public void emptyReplyOrTopicIsRefused() throws Exception {
        Activity screen = discussion(home("1001", "stud@123", "9876543210"));
        // The reply count is taken before any submit so the test can prove nothing was stored.
        int replies = server.seed("discussion").getJSONArray("replies").length();
        respond(thread(screen, 0)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText reply = dialog.findViewById(R.id.resol_edittext);
        // An empty field is refused in the app itself: the field shows an error and the dialog
        // stays open.
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("Field cannot be empty", String.valueOf(reply.getError()));
        assertTrue(dialog.isShowing());

        // Blank to the server: it refuses, the app shows why.
        reply.setText("   ");
        dialog.findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "Response cannot be empty".equals(lastToast()), 10000));
        // The count is unchanged: the blank reply reached the server but was not stored.
        assertEquals(replies, server.seed("discussion").getJSONArray("replies").length());

        // The same local check applies to the new-topic dialog, submitted here with no text at
        // all.
        screen.findViewById(R.id.submit_btn).performClick();
        Dialog topic = ShadowDialog.getLatestDialog();
        topic.findViewById(R.id.submit_btn).performClick();
        assertEquals("Field cannot be empty", String.valueOf(((EditText) topic.findViewById(R.id.resol_edittext)).getError()));
        // `settle` lets any stray request finish first; the topic count must still be the two
        // seeded topics.
        settle();
        assertEquals(2, server.seed("discussion").getJSONArray("topics").length());
    }

    @Test
    public void reopenedFromHomeShowsTheKeptTopicsWithoutTheServer() throws Exception {
        Activity screen = discussion(home("1001", "stud@123", "9876543210"));
        // Pressing Back is expected to return to Home, checked next.
        screen.onBackPressed();
        Activity home = await(screen);
        assertTrue(home instanceof Z1_Home);
        // With the server stopped, the reopened list can only come from topics the app kept on the
        // device.
        server.stop();
        String shown = texts(discussion(home));
        assertTrue(shown, shown.contains("Semester exam timetable"));
    }

    @Test
    public void threadOnASlowNetworkShowsTheWaitWithTheScreenFree() throws Exception {
        Activity screen = discussion(home("1001", "stud@123", "9876543210"));
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // try-with-resources closes the socket at the end of the block, which drops the hanging
        // requests.
        try (ServerSocket silent = silent()) {
            long start = System.currentTimeMillis();
            list.expandGroup(0);
            settle();
            // The expansion must return within 5000 ms although the server never answers, so the
            // fetch cannot be blocking the main thread.
            assertTrue(System.currentTimeMillis() - start < 5000);
            // The wait is shown through the static progress dialog in Global_Variable.
            assertTrue(Global_Variable.progressDialog.isShowing());
        }
        // Points the app back at the working server before the retry.
        System.setProperty("eduapplet.api", server.base());
        // Collapsing and then expanding again through `thread` triggers a fresh fetch of the
        // replies.
        list.collapseGroup(0);
        respond(thread(screen, 0));
        assertTrue(texts(screen).contains("[Ravi Kumar]: Thank you, madam.\n"));
    }

    @Test
    public void replyLostOnTheNetworkIsNotShownAsSaved() throws Exception {
        Activity screen = discussion(home("1001", "stud@123", "9876543210"));
        // The Respond button is kept and clicked twice below.
        Button respond = respond(thread(screen, 1));
        int replies = server.seed("discussion").getJSONArray("replies").length();
        respond.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.resol_edittext)).setText("Open till 10 pm.");
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        // The network drops once the reply is saved: the topics cannot be refetched.
        for (long end = System.currentTimeMillis() + 10000; server.seed("discussion").getJSONArray("replies").length() == replies
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Nothing listens on loopback port 1, so the connection is refused and the refetch after
        // the save fails.
        System.setProperty("eduapplet.api", "http://127.0.0.1:1");
        assertTrue(waitFor(() -> "No Fresh Data Recieved. Please check your connectivity".equals(lastToast()), 10000));
        // showedToast searches the whole toast history, because the last toast is now the
        // connectivity message.
        assertTrue(ShadowToast.showedToast("Response saved"));

        // Clearing the toast history means the check below sees only what the second submit
        // produced.
        ShadowToast.reset();
        respond.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.resol_edittext)).setText("And on Sundays?");
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        settle();
        // With the network still cut, the second reply must not be reported as saved, and the
        // server keeps only the first one, replies + 1.
        assertFalse(ShadowToast.showedToast("Response saved"));
        assertEquals(replies + 1, server.seed("discussion").getJSONArray("replies").length());
    }
}
