package quavadex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import quavadex.demo.R;
import quavadex.demo.Z0_splash;

/** Runs the app as Android would, against the backend replacement started in-process for each test. */
public abstract class AppRun {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        KeystoreStandIn.install();
        server = BackendServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the launcher activity from the launcher intent and lets the splash run. */
    protected Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Z0_splash.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(splash);
    }

    /** Signs in from the launcher as a new user would: PIN, mobile number, its code, welcome; returns Home. */
    protected Activity signIn(String pin, String password, String mobile) throws Exception {
        Activity screen = launch();
        waitFor(() -> screen.getSharedPreferences("user_data", 0).getInt("cid", 0) != 0, 10000);
        type(screen, R.id.edt_pin, pin);
        type(screen, R.id.edt_password, password);
        screen.findViewById(R.id.btn_chk_pin).performClick();
        Activity mobileScreen = await(screen);
        type(mobileScreen, R.id.editPhone, mobile);
        mobileScreen.findViewById(R.id.btn_get_vcode).performClick();
        Activity codeScreen = await(mobileScreen);
        String code = BackendServer.find(server.seed("core").getJSONArray("users"), "MOB", mobile).getString("VCODE");
        type(codeScreen, R.id.edt_vcode, code);
        codeScreen.findViewById(R.id.btn_reg).performClick();
        Activity welcome = await(codeScreen);
        waitFor(() -> welcome.getSharedPreferences("user_data", 0).getString("services_fetched", "").equals("true"), 10000);
        welcome.findViewById(R.id.btn_login).performClick();
        return await(welcome);
    }

    /** Signs in, then lets the 2 s pass after which Home marks every screen for a fetch; returns Home. */
    protected Activity home(String pin, String password, String mobile) throws Exception {
        Activity home = signIn(pin, password, mobile);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return home;
    }

    /** Taps the Home grid cell of that service letter and returns the screen it opens. */
    protected Activity open(Activity home, String letter) throws Exception {
        GridView grid = home.findViewById(R.id.gridView1);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
        int position = Arrays.asList(home.getSharedPreferences("user_data", 0).getString("services", "").split(",")).indexOf(letter);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return await(home);
    }

    /** Pulls the screen's list down, as the user does to refresh it: its refresh listener runs. */
    protected void pull(Activity screen) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.activity_main_swipe_refresh_layout))).onRefresh();
        settle();
    }

    /** Waits until an activity was asked for, then starts it as Android would. */
    protected Activity await(Activity from) throws Exception {
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return next(from);
    }

    /** Starts the activity that the given one asked for last, as Android would; null if none. */
    protected Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper until the background work it waits for has come back (at most 10 s). */
    protected void settle() throws Exception {
        waitFor(() -> false, 600);
    }

    /** Runs the main looper until the condition holds; false if it did not within the time. */
    protected boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts of the activity's window, one line each. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG under target/. */
    public static File picture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Types into a field as a user would: the tap gives it the focus first (Robolectric's getCurrentFocus needs telling). */
    protected static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        Shadows.shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }
}
