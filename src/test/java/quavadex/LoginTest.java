package quavadex;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quavadex.demo.R;
import quavadex.demo.Z1_Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {
    @Test
    public void studentSignsInAndReachesHomeWithHisServices() throws Exception {
        Activity home = signIn("1001", "stud@123", "9876543210");
        assertTrue(home instanceof Z1_Home);
        GridView grid = home.findViewById(R.id.gridView1);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 17, 10000);
        assertEquals(17, grid.getAdapter().getCount());
    }
}
