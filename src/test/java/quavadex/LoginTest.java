/*
 * Walks the sign-in chain against the test `server`: PIN and password, then mobile number,
 * verification code, the welcome screen and finally Home. It checks what each step writes to the
 * "user_data" preferences and to the server's seeded user records. Other tests cover the Home grid
 * for each user type, the forced update dialog, Back-to-exit, the error reports the app posts to
 * the server, and the registration and update forms built from server field definitions. Private
 * helpers chain the steps (`mobileScreen`, then `codeScreen`; `updateForm` from Home), while
 * `assertGrid`, `open`, `report` and `updateDialog` read the results back. Faults are produced by
 * editing the seed or stopping the server before the step under test.
 */
package quavadex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A1_act_Register_Mobile;
import quavadex.demo.A2_act_Verification_Code;
import quavadex.demo.A3_act_LoginUser;
import quavadex.demo.A4_Registration;
import quavadex.demo.A4_RegistrationMain;
import quavadex.demo.A_frg_Notif;
import quavadex.demo.B_frg_Opportunity;
import quavadex.demo.C_frg_Quizpad;
import quavadex.demo.E_frg_Discussion;
import quavadex.demo.F_frg_Feedback;
import quavadex.demo.G1_frg_Downloads;
import quavadex.demo.H_frg_Profile;
import quavadex.demo.I_act_MyIssues;
import quavadex.demo.J_frg_About;
import quavadex.demo.JiwajiScoreBoard;
import quavadex.demo.K_act_Attendance;
import quavadex.demo.K_act_Save_Attendance;
import quavadex.demo.L_frg_UsefulLinks;
import quavadex.demo.N_E_Learning;
import quavadex.demo.P_TimeTable;
import quavadex.demo.Q_Course_Monitor;
import quavadex.demo.R;
import quavadex.demo.R_Smart_Track;
import quavadex.demo.S_Library;
import quavadex.demo.T_Accounts;
import quavadex.demo.Z1_Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in from the PIN screen to Home, the Home grid and its actions, and the error reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AppRun {
    /**
     * Service letters in grid order; each letter minus 'A' indexes the home_menu_data titles and
     * home_drawer_icons.
     */
    private static final String STUDENT_SERVICES = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q";

    @Test
    public void pinLoginChecksItsFieldsAndThePairThenStoresTheUser() throws Exception {
        Activity screen = launch();
        SharedPreferences prefs = screen.getSharedPreferences("user_data", 0);
        // Waits until a non-zero cid is stored, so clicks do not race the screen's first fetch.
        waitFor(() -> prefs.getInt("cid", 0) != 0, 10000);

        // An empty submit flags both fields, shows no toast and starts no screen.
        screen.findViewById(R.id.btn_chk_pin).performClick();
        settle();
        assertEquals("Please enter your pin", ((EditText) screen.findViewById(R.id.edt_pin)).getError().toString());
        assertEquals("Please enter your password", ((EditText) screen.findViewById(R.id.edt_password)).getError().toString());
        assertNull(lastToast());
        assertNull(next(screen));

        type(screen, R.id.edt_pin, "1001");
        // A password one character short passes the local checks but is rejected with a toast.
        type(screen, R.id.edt_password, "stud@12");
        screen.findViewById(R.id.btn_chk_pin).performClick();
        waitFor(() -> lastToast() != null, 10000);
        assertEquals("Invalid PIN or Password", lastToast());
        assertNull(next(screen));

        // With the correct pair the app moves on to mobile registration and stores the user's
        // details.
        type(screen, R.id.edt_password, "stud@123");
        screen.findViewById(R.id.btn_chk_pin).performClick();
        assertTrue(await(screen) instanceof A1_act_Register_Mobile);
        assertEquals("1001", prefs.getString("pin", ""));
        // The password is kept encrypted; Home sends it again at the next launch (welcomeNames...).
        assertFalse(prefs.getString("password", "").isEmpty() || prefs.getString("password", "").contains("stud@123"));
        assertEquals("Jiwaji University, Gwalior", prefs.getString("cname", ""));
        assertEquals("1250", prefs.getString("RCDCNT", ""));
        assertEquals("14", prefs.getString("CIDCNT", ""));
        // cid is kept as an int, while the user and institute counts are kept as strings.
        assertEquals(101, prefs.getInt("cid", 0));
    }

    @Test
    public void mobileNumberGetsTheCodeTheServerKeeps() throws Exception {
        Activity screen = mobileScreen("1001", "stud@123");
        assertTrue(texts(screen).contains("Registered  1250 Users  &  14 Institutes"));

        // A 5-digit number is refused locally, and the server's MOB stays empty.
        type(screen, R.id.editPhone, "98765");
        screen.findViewById(R.id.btn_get_vcode).performClick();
        settle();
        assertEquals("Please enter valid mobile no.", ((EditText) screen.findViewById(R.id.editPhone)).getError().toString());
        assertNull(next(screen));
        assertEquals("", server.user("5001").getString("MOB"));

        type(screen, R.id.editPhone, "9876543210");
        screen.findViewById(R.id.btn_get_vcode).performClick();
        Activity codeScreen = await(screen);
        assertTrue(codeScreen instanceof A2_act_Verification_Code);
        JSONObject user = server.user("5001");
        assertEquals("9876543210", user.getString("MOB"));
        SharedPreferences prefs = codeScreen.getSharedPreferences("user_data", 0);
        // The code kept on the device must equal the VCODE the server issued for this user.
        assertEquals(user.getString("VCODE"), prefs.getString("vcode", ""));
        assertEquals("9876543210", prefs.getString("mob", ""));
        assertTrue(texts(codeScreen).contains("Registered  1250 Users  &  14 Institutes"));
    }

    @Test
    public void onlyTheIssuedCodeOpensTheWelcome() throws Exception {
        Activity screen = codeScreen("1001", "stud@123", "9876543210");
        EditText field = screen.findViewById(R.id.edt_vcode);
        String code = server.user("5001").getString("VCODE");

        screen.findViewById(R.id.btn_reg).performClick();
        assertEquals("Field cannot be left empty", field.getError().toString());

        // The issued code plus one is numeric and certainly wrong, so the rejection comes from the
        // code check and not from parsing.
        type(screen, R.id.edt_vcode, String.valueOf(Integer.parseInt(code) + 1));
        screen.findViewById(R.id.btn_reg).performClick();
        settle();
        assertEquals("Please enter valid VCODE", field.getError().toString());
        assertNull(next(screen));

        type(screen, R.id.edt_vcode, code);
        screen.findViewById(R.id.btn_reg).performClick();
        assertTrue(await(screen) instanceof A3_act_LoginUser);
        // The server records the verification as the string "true".
        assertEquals("true", server.user("5001").getString("VERIFIED"));
    }

    @Test
    public void welcomeNamesTheUserAndHomeShowsHisServicesAgainAtTheNextLaunch() throws Exception {
        // A second user, whose server record is 6001, goes through the same chain.
        Activity screen = codeScreen("2001", "teach@123", "9812345678");
        type(screen, R.id.edt_vcode, server.user("6001").getString("VCODE"));
        screen.findViewById(R.id.btn_reg).performClick();
        Activity welcome = await(screen);
        waitFor(() -> texts(welcome).contains("Welcome Dr. Meena Sharma!"), 10000);
        assertTrue(texts(welcome).contains("Welcome Dr. Meena Sharma!\nYou are registered as member of\nJiwaji University, Gwalior\n"));

        welcome.findViewById(R.id.btn_login).performClick();
        Activity home = await(welcome);
        assertTrue(home instanceof Z1_Home);
        // This user's grid lacks E and P, so it has 15 cells.
        assertGrid(home, "A,B,C,D,F,G,H,I,J,K,L,M,N,O,Q");
        assertEquals("Welcome Dr. Meena Sharma!", ((Z1_Home) home).getSupportActionBar().getSubtitle().toString());

        // On a relaunch Home asks the server again with the stored PIN and password.
        Activity again = await(launch());
        assertTrue(again instanceof Z1_Home);
        assertGrid(again, "A,B,C,D,F,G,H,I,J,K,L,M,N,O,Q");
        // Position 9 of this grid is K. For this user K opens K_act_Attendance, while the
        // student's K cell opens K_act_Save_Attendance.
        assertEquals(K_act_Attendance.class.getName(), open(again, 9).getComponent().getClassName());
    }

    @Test
    public void studentSignsInAndEachCellOfHisGridOpensItsScreen() throws Exception {
        Activity home = signIn("1001", "stud@123", "9876543210");
        assertTrue(home instanceof Z1_Home);
        assertGrid(home, STUDENT_SERVICES);
        assertNull(updateDialog());

        // Classes are listed by cell position, not by their prefixes: position 2, letter C, opens
        // N_E_Learning, and position 4, letter E, opens C_frg_Quizpad.
        Class<?>[] screens = {A_frg_Notif.class, B_frg_Opportunity.class, N_E_Learning.class, E_frg_Discussion.class,
                C_frg_Quizpad.class, JiwajiScoreBoard.class, G1_frg_Downloads.class, F_frg_Feedback.class, H_frg_Profile.class,
                I_act_MyIssues.class, K_act_Save_Attendance.class, P_TimeTable.class, Q_Course_Monitor.class,
                R_Smart_Track.class, S_Library.class, T_Accounts.class, L_frg_UsefulLinks.class};
        // With checkActivities on, starting an activity that is not declared in the manifest
        // throws, so every target must be registered.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int i = 0; i < screens.length; i++) {
            Intent started = open(home, i);
            assertNotNull("cell " + i, started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void userOfAnotherTypeGetsTheTypeMessageForRestrictedCells() throws Exception {
        Activity home = signIn("1002", "guest@123", "9898989898");
        // This user's 12 cells include D, I, K and P, which open nothing for this user type.
        String services = "A,B,C,D,E,F,G,I,J,K,P,Q";
        assertGrid(home, services);
        for (String letter : new String[]{"D", "I", "K", "P"}) {
            int toasts = ShadowToast.shownToastCount();
            // The letter's grid position is its index divided by 2, because the string alternates
            // letter and comma: "D" is at index 6, which gives position 3.
            assertNull(letter, open(home, services.indexOf(letter) / 2));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("This service is available to enrolled students only.", lastToast());
        }
        // An unrestricted cell still opens its screen.
        assertEquals(A_frg_Notif.class.getName(), open(home, 0).getComponent().getClassName());
    }

    @Test
    public void olderAppVersionGetsTheUpdateDialogThatCannotBeCancelled() throws Exception {
        // The seeded institute now asks for version 1.7.0, which is above the 1.6.9 the app
        // reports in its error reports.
        server.seed("core").getJSONArray("institutes").getJSONObject(0).put("APPVERSION", "1.7.0");
        Activity home = signIn("1001", "stud@123", "9876543210");
        waitFor(() -> updateDialog() != null, 10000);
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("A new version 1.7.0 of the app is available. Please update to continue.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog cannot be cancelled, and the grid is still built behind it.
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        assertGrid(home, STUDENT_SERVICES);
    }

    @Test
    public void homeButtonOpensAboutAndBackTwiceExits() throws Exception {
        Activity home = signIn("1001", "stud@123", "9876543210");
        home.onBackPressed();
        assertEquals("Press again to close Jiwaji University", lastToast());
        assertFalse(home.isFinishing());
        // After 3 seconds idle, the next Back only warns again; the third press, right after it,
        // closes Home.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        Activity other = await(launch());
        // The action bar's home item opens About and finishes Home.
        Shadows.shadowOf(other).clickMenuItem(android.R.id.home);
        Activity about = next(other);
        assertTrue(about instanceof J_frg_About);
        assertEquals("About", ((J_frg_About) about).getSupportActionBar().getSubtitle().toString());
        assertTrue(other.isFinishing());
    }

    @Test
    public void anErrorOnTheCodeScreenReachesTheServer() throws Exception {
        Activity screen = codeScreen("1001", "stud@123", "9876543210");
        // 12345678901 exceeds Integer.MAX_VALUE (2147483647), so parsing the code throws
        // NumberFormatException, which the app reports to the server instead of moving on.
        type(screen, R.id.edt_vcode, "12345678901");
        screen.findViewById(R.id.btn_reg).performClick();
        waitFor(() -> report("NumberFormatException") != null, 10000);
        JSONObject report = report("NumberFormatException");
        assertNotNull(report);
        // The report carries the user's pin, cid and mobile number, with the app name and version
        // at the start of moduleNM.
        assertEquals("1001", report.getString("pin"));
        assertEquals("101", report.getString("cid"));
        assertEquals("9876543210", report.getString("mob"));
        assertTrue(report.getString("moduleNM").startsWith("Jiwaji University  1.6.9  "));
        assertTrue(report.getString("error").contains("java.lang.NumberFormatException"));
        assertTrue(report.getString("error").contains("A2_act_Verification_Code"));
        assertNull(next(screen));
    }

    @Test
    public void aServerFaultOnTheMobileNumberIsReportedAndTheScreenStays() throws Exception {
        Activity screen = mobileScreen("1001", "stud@123");
        // Removing the user's PSW on the server is what leads to the SOAP fault this test waits
        // for.
        server.user("5001").remove("PSW");
        type(screen, R.id.editPhone, "9876543210");
        screen.findViewById(R.id.btn_get_vcode).performClick();
        waitFor(() -> report("SOAP fault") != null, 10000);
        assertTrue(report("SOAP fault").getString("moduleNM").endsWith("AsyncCallWS"));
        assertNull(next(screen));
    }

    @Test
    public void codeCheckThatCannotReachTheServerSaysSo() throws Exception {
        Activity screen = codeScreen("1001", "stud@123", "9876543210");
        type(screen, R.id.edt_vcode, server.user("5001").getString("VCODE"));
        // The server is stopped after the code is typed and before the check is sent.
        server.stop();
        screen.findViewById(R.id.btn_reg).performClick();
        waitFor(() -> "No Internet Connection".equals(lastToast()), 10000);
        assertEquals("No Internet Connection", lastToast());
        assertNull(next(screen));
    }

    @Test
    public void anUnreadableUserTypeIsReportedAndTheWelcomeIsNotLeftWaiting() throws Exception {
        Activity screen = codeScreen("1001", "stud@123", "9876543210");
        // An empty TYP cannot be parsed as a number; the welcome screen must still open, and the
        // progress dialog must be dismissed.
        server.user("5001").put("TYP", "");
        type(screen, R.id.edt_vcode, server.user("5001").getString("VCODE"));
        screen.findViewById(R.id.btn_reg).performClick();
        assertTrue(await(screen) instanceof A3_act_LoginUser);
        waitFor(() -> report("NumberFormatException") != null, 10000);
        assertNotNull(report("NumberFormatException"));
        assertFalse(Global_Variable.progressDialog.isShowing());
    }

    @Test
    public void updateFormSavesAPlusAndAnAmpersandAsTyped() throws Exception {
        Activity form = updateForm().get();
        ((EditText) form.findViewById(14)).setText("ravi.kumar+ju@example.com");
        ((EditText) form.findViewById(16)).setText("Lashkar & Morar");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Your profile has been updated", lastToast());
        JSONObject values = server.seed("profile").getJSONObject("members").getJSONObject("5001").getJSONObject("values");
        assertEquals("ravi.kumar+ju@example.com", values.getString("14"));
        assertEquals("Lashkar & Morar", values.getString("16"));
    }

    @Test
    public void updateFormIsBuiltEmptyWhenNoProfileIsKept() throws Exception {
        Activity home = home("1001", "stud@123", "9876543210");
        // The form is built directly with only the title extra; field 16 must exist and be empty.
        Activity form = Robolectric.buildActivity(A4_Registration.class,
                new Intent(home, A4_Registration.class).putExtra("title", "Update Profile")).setup().get();
        waitFor(() -> form.findViewById(16) != null, 10000);
        assertNotNull(form.findViewById(16));
        assertEquals("", ((EditText) form.findViewById(16)).getText().toString());
    }

    @Test
    public void aListWithNoOptionsLeavesTheOtherChoicesInPlace() throws Exception {
        // Empties the option list (REGVAL) of the fourth field definition in institute 101's form.
        server.seed("profile").getJSONObject("forms").getJSONArray("101").getJSONObject(3).put("REGVAL", new JSONArray());
        Activity pin = launch();
        Activity form = Robolectric.buildActivity(A4_RegistrationMain.class,
                new Intent(pin, A4_RegistrationMain.class).putExtra("title", "Registration Form")).setup().get();
        waitFor(() -> form.findViewById(16) != null, 10000);
        String[][] values = {{"9", "Neha Gupta"}, {"10", "Alok Gupta"}, {"11", "05/Jan/2006"}, {"13", "9811122233"},
                {"14", "neha@example.com"}, {"16", "Gwalior"}};
        for (String[] value : values) {
            ((EditText) form.findViewById(Integer.parseInt(value[0]))).setText(value[1]);
        }
        form.findViewById(R.id.submitButton).performClick();
        // s2NM carries field|value pairs separated by '¡'. Its ending shows that field 15 still
        // sends a value although another list lost its options.
        String sent = Shadows.shadowOf(form).getNextStartedActivity().getStringExtra("s2NM");
        assertTrue(sent, sent.endsWith("16|Gwalior¡15|201"));

        // The update form, built from the same edited seed, still saves.
        Activity update = updateForm().get();
        ((EditText) update.findViewById(16)).setText("Indore");
        update.findViewById(R.id.submitButton).performClick();
        assertEquals("Your profile has been updated", lastToast());
        assertEquals("Indore", server.seed("profile").getJSONObject("members").getJSONObject("5001").getJSONObject("values").getString("16"));
    }

    @Test
    public void guestFormIsNotBuiltFromAnEarlierReplyWhenRecreatedOffline() throws Exception {
        Activity pin = launch();
        ActivityController<A4_RegistrationMain> guest = Robolectric.buildActivity(A4_RegistrationMain.class,
                new Intent(pin, A4_RegistrationMain.class).putExtra("title", "Registration Form")).setup();
        waitFor(() -> guest.get().findViewById(16) != null, 10000);
        // The server is stopped before the recreate, so a form that appears could only come from
        // the earlier reply; field 16 must be absent.
        server.stop();
        guest.recreate();
        settle();
        assertNull(guest.get().findViewById(16));
    }

    @Test
    public void updateFormIsNotBuiltFromAnEarlierReplyWhenRecreatedOffline() throws Exception {
        ActivityController<A4_Registration> update = updateForm();
        server.stop();
        update.recreate();
        settle();
        assertNull(update.get().findViewById(16));
    }

    /** Opens the Update Profile form from the student's profile, as Android would, once its fields are built. */
    private ActivityController<A4_Registration> updateForm() throws Exception {
        Activity profile = open(home("1001", "stud@123", "9876543210"), "I");
        waitFor(() -> profile.findViewById(R.id.updProfile).isShown(), 10000);
        profile.findViewById(R.id.updProfile).performClick();
        // The start may be recorded on the application or on the profile activity, so both are
        // checked.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<A4_Registration> form = Robolectric.buildActivity(A4_Registration.class,
                intent != null ? intent : Shadows.shadowOf(profile).getNextStartedActivity()).setup();
        // Field 16 is one of the fields the tests fill; its presence means the form has been
        // built.
        waitFor(() -> form.get().findViewById(16) != null, 10000);
        return form;
    }

    private Activity mobileScreen(String pin, String password) throws Exception {
        Activity screen = launch();
        // Same readiness wait as in the PIN test, before typing.
        waitFor(() -> screen.getSharedPreferences("user_data", 0).getInt("cid", 0) != 0, 10000);
        type(screen, R.id.edt_pin, pin);
        type(screen, R.id.edt_password, password);
        screen.findViewById(R.id.btn_chk_pin).performClick();
        return await(screen);
    }

    private Activity codeScreen(String pin, String password, String mobile) throws Exception {
        Activity screen = mobileScreen(pin, password);
        type(screen, R.id.editPhone, mobile);
        screen.findViewById(R.id.btn_get_vcode).performClick();
        return await(screen);
    }

    /** Checks that the grid shows one cell per service letter, with that letter's title and icon. */
    private void assertGrid(Activity home, String services) throws Exception {
        GridView grid = home.findViewById(R.id.gridView1);
        String[] letters = services.split(",");
        // Waits until the adapter holds exactly one cell per letter.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == letters.length, 10000);
        assertEquals(letters.length, grid.getAdapter().getCount());
        String[] titles = home.getResources().getStringArray(R.array.home_menu_data);
        TypedArray icons = home.getResources().obtainTypedArray(R.array.home_drawer_icons);
        for (int i = 0; i < letters.length; i++) {
            // For example, 'D' - 'A' = 3 indexes the fourth title and icon.
            int index = letters[i].charAt(0) - 'A';
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[index], ((TextView) cell.findViewById(R.id.item_text)).getText().toString());
            BitmapDrawable icon = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.item_image)).getDrawable();
            // sameAs compares pixels, which carry real content because the class runs in NATIVE
            // graphics mode.
            assertTrue(letters[i], icon.getBitmap().sameAs(BitmapFactory.decodeResource(home.getResources(), icons.getResourceId(index, -1))));
        }
        // The TypedArray is recycled once all icons have been read.
        icons.recycle();
    }

    /** Taps the grid cell at that position; returns the screen it asked for, or null. */
    private Intent open(Activity home, int position) throws Exception {
        GridView grid = home.findViewById(R.id.gridView1);
        // Clicks with the cell's view, its position, and the position again as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle();
        // Each call consumes the next started activity recorded on the application, and gives null
        // when nothing was started.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The error report the server stored whose stack trace mentions that text, or null. */
    private JSONObject report(String text) throws Exception {
        JSONArray errors = server.seed("core").getJSONArray("errors");
        for (int i = 0; i < errors.length(); i++) {
            // The first stored report whose "error" text contains the search text is returned.
            if (errors.getJSONObject(i).getString("error").contains(text)) {
                return errors.getJSONObject(i);
            }
        }
        return null;
    }

    /** The shown "Update" dialog (the app's own AlertDialog, not a progress dialog), or null. */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a showing support AlertDialog counts, so progress dialogs and dismissed dialogs
            // are skipped.
            if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
