/*
 * Launches the app through the inherited launch(), waits until the "user_data" preferences hold
 * cid 101, and prints the screen's texts and the path of a picture taken of it. It then checks
 * that the screen is the PIN activity, that the login button has the expected text, and that the
 * stored institute label and logo are present.
 */
package quavadex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import quavadex.demo.A0_act_UserPin;
import quavadex.demo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher's splash, then the PIN screen with the institute data getPkgDetails sent. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppRun {
    @Test
    public void launcherReachesPinScreenWithInstituteData() throws Exception {
        Activity screen = launch();
        SharedPreferences prefs = screen.getSharedPreferences("user_data", 0);
        // The checks on label and logo below read these same preferences, so they run only after
        // this wait.
        waitFor(() -> prefs.getInt("cid", 0) == 101, 10000);

        System.out.println("Screen: " + screen.getClass().getName() + "\n" + texts(screen));
        System.out.println("Picture: " + picture(screen, "start").getAbsolutePath());

        assertTrue(screen instanceof A0_act_UserPin);
        assertEquals("SOS User Login", ((Button) screen.findViewById(R.id.btn_chk_pin)).getText().toString());
        assertEquals("Jiwaji University, Gwalior", prefs.getString("label", ""));
        // Only a non-empty logo value is required here; its content is not checked.
        assertTrue(prefs.getString("logo", "").length() > 0);
    }
}
