package quavadex;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import quavadex.demo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppRun {
    /** The view intent the app asked Android to start (opening a URL), or null. */
    private Intent viewed() throws Exception {
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent == null || Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void kioskShowsTheInstitutesAdsByCategoryAndTheStrip() throws Exception {
        Activity kiosk = open(home("1001", "stud@123", "9876543210"), "B");
        ViewGroup list = kiosk.findViewById(R.id.education_layout);
        waitFor(() -> list.getChildCount() == 9, 10000);
        String shown = texts(kiosk);
        assertTrue(shown, shown.contains("M.Sc. Admissions Open\nApply online for M.Sc. admissions, session 2024-25.\n"));
        assertTrue(shown, shown.contains("Campus Placement Drive") && shown.contains("Youth Festival"));
        assertFalse(shown, shown.contains("Library Timings") || shown.contains("Other Institute"));
        // the strip shows this screen's own category (42)
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.ads_relative_layout).getVisibility());
        assertTrue(shown, shown.contains("Scholarship Portal\nState scholarship forms are now online.\n"));
    }

    @Test
    public void tappingAKioskAdStoresTheClickAndOpensItsAddress() throws Exception {
        Activity kiosk = open(home("1001", "stud@123", "9876543210"), "B");
        waitFor(() -> find(kiosk.getWindow().getDecorView(), "Final-year students may register for the placement drive.") != null, 10000);
        find(kiosk.getWindow().getDecorView(), "Final-year students may register for the placement drive.").performClick();
        assertEquals("http://portal.example/placements", viewed().getDataString());
        JSONObject click = server.seed("ads").getJSONArray("clicks").getJSONObject(0);
        assertEquals("302 5001 9876543210", click.getString("ADID") + " " + click.getString("MID") + " " + click.getString("MOB"));
        assertTrue(click.getString("DTTIME"), click.getString("DTTIME").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theAdStripShowsEachScreensAdsAndATapOpensIt() throws Exception {
        Activity links = open(home("1001", "stud@123", "9876543210"), "Q");
        ViewGroup strip = links.findViewById(R.id.ads_linear_layout);
        waitFor(() -> strip.getChildCount() > 0, 10000);
        String shown = texts(links);
        assertTrue(shown, shown.contains("Exam Forms\nLast date for exam forms is 30 November.\n"));
        assertFalse(shown, shown.contains("Video Lectures"));
        strip.performClick();
        assertEquals("http://portal.example/examforms", viewed().getDataString());
        assertEquals("307", server.seed("ads").getJSONArray("clicks").getJSONObject(0).getString("ADID"));
    }

    @Test
    public void pullToRefreshShowsNewKioskAdsAndKeepsTheOldOnesWhenTheServerIsDown() throws Exception {
        Activity kiosk = open(home("1001", "stud@123", "9876543210"), "B");
        ViewGroup list = kiosk.findViewById(R.id.education_layout);
        waitFor(() -> list.getChildCount() == 9, 10000);
        server.seed("ads").getJSONArray("ads").put(new JSONObject().put("ADID", "309").put("CID", "101").put("ADCAT", "2")
                .put("ADNAME", "Guest Lecturer Wanted").put("DESCR", "Apply by mail.").put("URL", "http://portal.example/jobs"));
        pull(kiosk);
        waitFor(() -> list.getChildCount() == 12, 10000);
        assertTrue(texts(kiosk).contains("Guest Lecturer Wanted"));
        server.stop();
        pull(kiosk);
        waitFor(() -> "No Fresh Data Recieved. Please check your connectivity".equals(lastToast()), 10000);
        assertEquals("No Fresh Data Recieved. Please check your connectivity", lastToast());
        assertEquals(12, list.getChildCount());
    }

    @Test
    public void videosListByCategoryAndATapPlaysTheVideo() throws Exception {
        Activity videos = open(home("1001", "stud@123", "9876543210"), "C");
        ListView list = videos.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        Spinner categories = videos.findViewById(R.id.category_spinner);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Chemistry", categories.getAdapter().getItem(2));
        assertEquals(3, ((ViewGroup) videos.findViewById(R.id.flipper)).getChildCount());
        categories.setSelection(2);
        waitFor(() -> list.getAdapter().getCount() == 1 && find(list, "Chemical Bonding") != null, 5000);
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).performClick();
        assertEquals("https://www.youtube.com/watch?v=chemBond01", viewed().getDataString());
        ((ViewGroup) videos.findViewById(R.id.flipper)).getChildAt(0).performClick();
        assertEquals("https://www.youtube.com/watch?v=phyMotion01", viewed().getDataString());
    }

    @Test
    public void aUserOfType1PlaysOnlyTheVideosAllowedAndDownloadsNothing() throws Exception {
        Activity videos = open(home("1002", "guest@123", "9876501234"), "C");
        ListView list = videos.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        ViewGroup slides = videos.findViewById(R.id.flipper);
        slides.getChildAt(1).performClick();
        assertNull(viewed());
        assertEquals("This service is available to enrolled students only.", lastToast());
        slides.getChildAt(0).performClick();
        assertEquals("https://www.youtube.com/watch?v=phyMotion01", viewed().getDataString());

        videos.onBackPressed();
        Activity downloads = open(await(videos), "G");
        ExpandableListView files = downloads.findViewById(R.id.expandableListView);
        waitFor(() -> files.getExpandableListAdapter() != null, 10000);
        files.expandGroup(0);
        waitFor(() -> find(files, "B.Sc. Syllabus\n(01-07-2024)") != null, 5000);
        find(files, "B.Sc. Syllabus\n(01-07-2024)").performClick();
        assertEquals("This service is available to enrolled students only.", lastToast());
        assertEquals(0, ((DownloadManager) downloads.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query()).getCount());
        assertEquals(View.GONE, downloads.findViewById(R.id.btnAdmCrd).getVisibility());
    }

    @Test
    public void downloadsAreGroupedByTitleATapQueuesTheFileAndTheAdmitCardOpens() throws Exception {
        Activity downloads = open(home("1001", "stud@123", "9876543210"), "G");
        ExpandableListView list = downloads.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, 10000);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        list.expandGroup(0);
        waitFor(() -> find(list, "B.Sc. Syllabus\n(01-07-2024)") != null, 5000);
        find(list, "B.Sc. Syllabus\n(01-07-2024)").performClick();
        Cursor queued = ((DownloadManager) downloads.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals("http://portal.example/files/bscsyllabus.pdf", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertEquals("B.Sc. Syllabus", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_TITLE)));
        assertTrue(Uri.parse(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath()
                .endsWith("/Jiwaji University/Downloads/B.Sc. Syllabus"));
        View admitCard = downloads.findViewById(R.id.btnAdmCrd);
        assertEquals(View.VISIBLE, admitCard.getVisibility());
        admitCard.performClick();
        assertEquals("http://portal.example/admitcard/5001", viewed().getDataString());
    }

    @Test
    public void usefulLinksAreGroupedAndATapOpensTheLink() throws Exception {
        Activity links = open(home("1001", "stud@123", "9876543210"), "Q");
        ExpandableListView list = links.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, 10000);
        assertEquals("Government", list.getExpandableListAdapter().getGroup(1));
        list.expandGroup(0);
        waitFor(() -> find(list, "Results") != null, 5000);
        find(list, "Results").performClick();
        assertEquals("http://portal.example/results", viewed().getDataString());
    }

    @Test
    public void anInstituteWithoutLinksGetsTheServersMessage() throws Exception {
        server.seed("ads").put("links", new JSONArray());
        Activity links = open(home("1001", "stud@123", "9876543210"), "Q");
        waitFor(() -> "No Record Found".equals(lastToast()), 10000);
        assertEquals("No Record Found", lastToast());
        ExpandableListView list = links.findViewById(R.id.expandableListView);
        assertNull(list.getExpandableListAdapter());
    }

    @Test
    public void aFileTappedAfterScrollingTheListBackUpIsTheOneQueued() throws Exception {
        JSONArray files = server.seed("ads").getJSONArray("downloads");
        for (int i = 1; i <= 12; i++) {
            files.put(new JSONObject().put("CID", "101").put("TITLE", "Syllabus").put("NAME", "Unit " + i)
                    .put("DATE", "01-08-2024").put("FLPATH", "http://portal.example/files/unit" + i + ".pdf"));
        }
        Activity downloads = open(home("1001", "stud@123", "9876543210"), "G");
        ExpandableListView list = downloads.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, 10000);
        list.expandGroup(0);
        waitFor(() -> find(list, "Unit 1\n(01-08-2024)") != null, 5000);
        // The user scrolls down the files and back up, then taps one.
        for (int i = 0; i < 50 && list.canScrollList(1); i++) {
            list.scrollListBy(100);
        }
        for (int i = 0; i < 50 && list.canScrollList(-1); i++) {
            list.scrollListBy(-100);
        }
        find(list, "Unit 1\n(01-08-2024)").performClick();
        Cursor queued = ((DownloadManager) downloads.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals("http://portal.example/files/unit1.pdf", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    /** Counts the thumbnail loaders the YouTube API hands out, and which of them were released. */
    @Implements(YouTubeThumbnailLoader.class)
    public static class CountedLoader {
        static final List<CountedLoader> made = new ArrayList<>();
        @RealObject YouTubeThumbnailLoader real;
        boolean released;

        @Implementation
        protected void __constructor__(YouTubeThumbnailView view) {
            Shadow.invokeConstructor(YouTubeThumbnailLoader.class, real, ClassParameter.from(YouTubeThumbnailView.class, view));
            made.add(this);
        }

        @Implementation
        protected void release() {
            released = true;
        }
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.youtube.player", shadows = CountedLoader.class)
    public void videosReleaseTheirThumbnailLoadersWhenTheScreenGoes() throws Exception {
        Activity videos = open(home("1001", "stud@123", "9876543210"), "C");
        ListView list = videos.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        List<CountedLoader> loaders = new ArrayList<>(CountedLoader.made);
        assertTrue(loaders.size() > 3);
        // Turning the phone ends this screen and starts a new one.
        videos.recreate();
        settle();
        for (CountedLoader loader : loaders) {
            assertTrue(loader.released);
        }
    }
}
