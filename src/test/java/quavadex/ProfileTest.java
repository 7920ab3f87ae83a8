/*
 * Tests the profile screen and its update form, the photo upload through camera and crop, the fee
 * ledger and pay link, the about page, the simpler titled screens, the custom camera activity and
 * the guest registration screens. Member "5001" in the "profile" seed stands for the server's
 * record, and tests edit it and then pull or reopen. Camera tests register fake camera infos with
 * ShadowCamera and clear them at the end. The BusyCamera shadow makes every Camera.open throw.
 */
package quavadex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import quavadex.CommonFile.Global_Variable;
import quavadex.customCamera.CustomCamera;
import quavadex.demo.A01_act_not_have_pin;
import quavadex.demo.A1_act_Register_Mobile;
import quavadex.demo.A4_Registration;
import quavadex.demo.A4_RegistrationMain;
import quavadex.demo.H_frg_Profile;
import quavadex.demo.J_frg_About;
import quavadex.demo.M_frg_Setting;
import quavadex.demo.R;
import quavadex.demo.T_Accounts;
import quavadex.demo.Z1_Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap pixels, JPEG compression and View.draw produce real data,
 * which the photo and camera checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppRun {
    /**
     * The student's record on the server: "values" keyed by form field id, "CP" for the uploaded
     * photo and "ledger" for account entries.
     */
    private JSONObject student() throws Exception {
        return server.seed("profile").getJSONObject("members").getJSONObject("5001");
    }

    @Test
    public void profileShowsTheStudentsValuesAndKeepsThemForTheNextVisit() throws Exception {
        Activity profile = open(home("1001", "stud@123", "9876543210"), "I");
        assertTrue(profile instanceof H_frg_Profile);
        TableLayout table = profile.findViewById(R.id.profile_data);
        // The result of waitFor is ignored here; if rows never come, the contains checks below
        // fail instead.
        waitFor(() -> table.getChildCount() > 0, 10000);
        String shown = texts(profile);
        // The shown text is passed as the assertion message, so a failure prints what the screen
        // actually had.
        assertTrue(shown, shown.contains("Father's Name\n:\nSuresh Kumar"));
        assertTrue(shown, shown.contains("Enrollment No.\n:\nJU21PHY0142"));
        assertEquals("Profile: Ravi Kumar", ((AppCompatActivity) profile).getSupportActionBar().getSubtitle());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.updProfile).getVisibility());

        // A later visit shows the kept copy; pulling down fetches the server's values again.
        student().getJSONObject("values").put("16", "Bhopal");
        profile.onBackPressed();
        Activity again = open(await(profile), "I");
        // Reopening shows the kept "Gwalior" although the server now holds "Bhopal"; only the pull
        // below fetches the new value.
        assertTrue(texts(again).contains("City\n:\nGwalior"));
        pull(again);
        waitFor(() -> texts(again).contains("Bhopal"), 10000);
        assertTrue(texts(again).contains("City\n:\nBhopal"));
    }

    @Test
    public void newPhotoFromCameraAndCropIsUploadedAndShown() throws Exception {
        Activity profile = open(home("1001", "stud@123", "9876543210"), "I");
        ImageView photo = profile.findViewById(R.id.prof_pic);
        waitFor(() -> photo.getVisibility() == View.VISIBLE && photo.isShown(), 10000);
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's handler run before started activities are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The device's camera app, then its crop app, hand back their pictures.
        ShadowActivity shadow = shadowOf(profile);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        // Started-for-result intents without an action are skipped until the camera one; if none
        // has an action, this throws NullPointerException.
        while (camera.getAction() == null) {
            camera = shadow.getNextStartedActivityForResult().intent;
        }
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera app returns a 320 x 240 blue bitmap in the "data" extra, which should lead
        // the app to ask for a crop.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.BLUE, 320, 240)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns a 190 x 220 red bitmap; the 95 x 110 checked below is exactly half of
        // each side.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED, 190, 220)));

        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.share_btn).performClick();
        waitFor(() -> "Your photo has been saved".equals(lastToast()), 10000);
        // A non-empty "CP" shows the upload reached the server.
        assertFalse(student().getString("CP").isEmpty());
        // After the refetch the photo is the server's copy: the 95 x 110 picture the app sent.
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 95, 10000);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(110, shown.getHeight());
        // (47, 55) is the centre of the 95 x 110 picture; mostly red with little blue means the
        // cropped red image came back.
        assertTrue(Color.red(shown.getPixel(47, 55)) > 200 && Color.blue(shown.getPixel(47, 55)) < 60);
    }

    private static Bitmap picture(int color, int width, int height) {
        // ARGB_8888 so eraseColor stores the exact colour and getPixel reads it back.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void updatedValueIsSavedAndShownInTheProfile() throws Exception {
        Activity profile = open(home("1001", "stud@123", "9876543210"), "I");
        waitFor(() -> profile.findViewById(R.id.updProfile).isShown(), 10000);
        profile.findViewById(R.id.updProfile).performClick();
        Activity form = await(profile);
        assertTrue(form instanceof A4_Registration);
        // Form fields are found by numeric view ids that match the server's field ids: 16 city, 14
        // e-mail, 13 mobile.
        waitFor(() -> form.findViewById(16) != null, 10000);
        EditText city = form.findViewById(16);
        assertEquals("Gwalior", city.getText().toString());
        assertEquals("ravi.kumar@example.com", ((EditText) form.findViewById(14)).getText().toString());
        city.setText("Indore");
        form.findViewById(R.id.submitButton).performClick();
        // The toast is checked straight after the click, before await moves on to the profile that
        // follows.
        assertEquals("Your profile has been updated", lastToast());
        Activity shown = await(form);
        assertTrue(shown instanceof H_frg_Profile);
        waitFor(() -> texts(shown).contains("City\n:\nIndore"), 10000);
        assertTrue(texts(shown).contains("City\n:\nIndore"));
    }

    /**
     * An empty mandatory mobile field gets an error and a toast without a submit. A malformed
     * e-mail gets past the form but is refused by the server, so the form stays open and the
     * server keeps "Gwalior".
     */
    @Test
    public void updateFormRefusesAnEmptyMandatoryFieldAndABadValue() throws Exception {
        Activity profile = open(home("1001", "stud@123", "9876543210"), "I");
        waitFor(() -> profile.findViewById(R.id.updProfile).isShown(), 10000);
        profile.findViewById(R.id.updProfile).performClick();
        Activity form = await(profile);
        waitFor(() -> form.findViewById(13) != null, 10000);
        EditText mobile = form.findViewById(13);
        mobile.setText("");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Field cannot be empty", mobile.getError().toString());
        assertEquals("Please fill mandatory form before submitting the form", lastToast());

        // The server refuses what the form lets through; nothing is saved and the form stays.
        mobile.setText("9876543210");
        ((EditText) form.findViewById(14)).setText("ravi.kumar@");
        ((EditText) form.findViewById(16)).setText("Indore");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Invalid E-mail", lastToast());
        assertFalse(form.isFinishing());
        // The city was changed to "Indore" in the same submit, and the server still holding
        // "Gwalior" shows the refused update saved nothing.
        assertEquals("Gwalior", student().getJSONObject("values").getString("16"));
    }

    /**
     * The ledger shows five rows, with amounts as value plus "(DR)" or "(CR)", and Pay opens the
     * server's URL for the amount due. Once a credit of that amount is added and pulled, the
     * button is gone and six entries are listed.
     */
    @Test
    public void accountShowsTheLedgerAndPayOpensTheServersUrl() throws Exception {
        Activity accounts = open(home("1001", "stud@123", "9876543210"), "P");
        assertTrue(accounts instanceof T_Accounts);
        ListView list = accounts.findViewById(R.id.listView1);
        // getChildCount counts laid-out rows, so five means all seeded entries are on screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 5, 10000);
        View first = list.getChildAt(0);
        assertEquals("15/07/2024", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("18500 (DR)", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("Semester I tuition fee", ((TextView) first.findViewById(R.id.tv_remarks)).getText().toString());
        Button pay = accounts.findViewById(R.id.btnPay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        Intent browser = shadowOf(accounts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL's cid, mid and amt are the values the server supplied: 101, 5001 and the 9700
        // due.
        assertEquals("http://portal.example/webinfo/FeePayment.aspx?cid=101&mid=5001&amt=9700", browser.getDataString());

        // Once nothing is due the server says so, and the button goes.
        student().getJSONArray("ledger").put(new JSONObject().put("TRNDT", "02/01/2025").put("AMT", "9700")
                .put("ACT", "CR").put("DETAILS", "Paid online, receipt 48102"));
        pull(accounts);
        waitFor(() -> pay.getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, pay.getVisibility());
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void aboutShowsThisPackagesTextAndPrivacyLink() throws Exception {
        Activity home = home("1001", "stud@123", "9876543210");
        // The action bar's home item is what opens the about page from home.
        shadowOf(home).clickMenuItem(android.R.id.home);
        Activity about = await(home);
        assertTrue(about instanceof J_frg_About);
        assertTrue(((TextView) about.findViewById(R.id.textView1)).getText().toString().startsWith("The Jiwaji University App"));
        // The privacy text is read as a Spanned, and its first URLSpan holds the link target.
        URLSpan[] links = ((Spanned) ((TextView) about.findViewById(R.id.txtPrivacy)).getText()).getSpans(0, 100, URLSpan.class);
        assertEquals("http://policies.example/app-24.html", links[0].getURL());
    }

    @Test
    public void simpleScreensEachTitleTheirOwnBar() throws Exception {
        Activity home = home("1001", "stud@123", "9876543210");
        // Each pair is a home menu letter and the subtitle its screen must show.
        String[][] screens = {{"L", "Time-Table"}, {"M", "Course Monitor"}, {"N", "Smart Track"}, {"O", "Library"}};
        for (String[] screen : screens) {
            AppCompatActivity opened = (AppCompatActivity) open(home, screen[0]);
            assertEquals(screen[1], opened.getSupportActionBar().getSubtitle());
            assertEquals("Jiwaji University, Gwalior", opened.getSupportActionBar().getTitle());
            // A fresh home is built each round, so every letter is opened from a home that has not
            // already navigated away.
            home = Robolectric.buildActivity(Z1_Home.class).setup().get();
        }
        // The settings screen is built directly, not opened from home.
        AppCompatActivity setting = Robolectric.buildActivity(M_frg_Setting.class).setup().get();
        assertEquals("Setting", setting.getSupportActionBar().getSubtitle());
    }

    /**
     * With two cameras the screen opens id 1 and previews. Capture stops the preview and relabels
     * the button "Re-take", and a second press restarts it. After a picture, Done returns its JPEG
     * through a file and the camera is released on destroy.
     */
    @Test
    public void customCameraPreviewsCapturesAndReturnsThePicture() throws Exception {
        launch();
        // Camera infos are static shadow state, so they are cleared at the end to keep them out of
        // later tests.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        ActivityController<CustomCamera> controller = Robolectric.buildActivity(CustomCamera.class).setup();
        CustomCamera screen = controller.get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(Global_Variable.mCamera).isPreviewing());
        Button capture = screen.findViewById(R.id.capture_image_button);
        capture.performClick();
        assertFalse(shadowOf(Global_Variable.mCamera).isPreviewing());
        assertEquals("Re-take", capture.getText().toString());
        capture.performClick();
        assertTrue(shadowOf(Global_Variable.mCamera).isPreviewing());
        assertEquals("Capture", capture.getText().toString());

        // The camera hands over its JPEG; Done returns it.
        Bitmap taken = picture(Color.GREEN, 64, 48);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        taken.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Calling the picture callback directly stands in for the hardware delivering its JPEG.
        screen.onPictureTaken(jpeg.toByteArray(), Global_Variable.mCamera);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_image_view).getVisibility());
        screen.findViewById(R.id.done_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result Uri names a file holding exactly the JPEG bytes given to onPictureTaken.
        assertTrue(Arrays.equals(jpeg.toByteArray(), Files.readAllBytes(new File(shadowOf(screen).getResultIntent().getData().getPath()).toPath())));
        // The camera reference is taken before destroy so the release check looks at this camera.
        Camera camera = Global_Variable.mCamera;
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        ShadowCamera.clearCameraInfo();
    }

    /**
     * The camera frame draws green markers. After recreation the preview runs again with the
     * button reset to "Capture", and a photo whose JPEG exceeds 1 MB still comes back through a
     * result small enough to parcel.
     */
    @Test
    public void customCameraShowsItsMarkersPreviewsAgainWhenTurnedAndReturnsAFullSizePhoto() throws Exception {
        launch();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<CustomCamera> controller = Robolectric.buildActivity(CustomCamera.class).setup();
        assertTrue(greenPixels(controller.get().findViewById(R.id.camera_frame)) > 0);

        // Turning the phone recreates the screen, and the preview runs again on the reopened camera.
        controller.recreate();
        CustomCamera screen = controller.get();
        assertTrue(shadowOf(Global_Variable.mCamera).isPreviewing());
        assertEquals("Capture", ((Button) screen.findViewById(R.id.capture_image_button)).getText().toString());

        // A full-resolution photo's JPEG runs to megabytes; the result must still cross Android's 1 MB binder buffer.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // Random noise from seed 7 keeps the JPEG from compressing well, so it exceeds 1 MB the
        // same way on every run.
        int[] detail = new int[1600 * 1200];
        Random random = new Random(7);
        for (int i = 0; i < detail.length; i++) {
            detail[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        photo.setPixels(detail, 0, 1600, 0, 0, 1600, 1200);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        assertTrue(jpeg.size() > 1024 * 1024);
        screen.onPictureTaken(jpeg.toByteArray(), Global_Variable.mCamera);
        screen.findViewById(R.id.done_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Under 1 MB once parcelled means the picture travels as a file Uri, not as bytes in the
        // Intent.
        assertTrue(parcel.dataSize() < 1024 * 1024);
        parcel.recycle();
        assertTrue(Arrays.equals(jpeg.toByteArray(), Files.readAllBytes(new File(result.getData().getPath()).toPath())));
        controller.pause().stop().destroy();
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Counts strongly green pixels (green above 200, red and blue below 80) in a drawing of the
     * view; the view must be laid out, since a zero width or height makes createBitmap throw.
     */
    private static int greenPixels(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int green = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int pixel = shot.getPixel(x, y);
                green += Color.green(pixel) > 200 && Color.red(pixel) < 80 && Color.blue(pixel) < 80 ? 1 : 0;
            }
        }
        return green;
    }

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void customCameraThatCannotOpenTheCameraTakesNoPicture() throws Exception {
        // The camera cannot open: a toast says so, Capture stays "Capture", and Done ends with
        // RESULT_CANCELED because there is no picture.
        launch();
        CustomCamera screen = Robolectric.buildActivity(CustomCamera.class).setup().get();
        assertEquals("Unable to open camera.", lastToast());
        Button capture = screen.findViewById(R.id.capture_image_button);
        capture.performClick();
        assertEquals("Capture", capture.getText().toString());
        screen.findViewById(R.id.done_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /**
     * The button for entry without a PIN is hidden on the PIN screen, yet both guest screens
     * validate and hand over to mobile registration when started directly.
     */
    @Test
    public void guestScreensAreHiddenHereButWorkWhenStarted() throws Exception {
        Activity pin = launch();
        assertEquals(View.GONE, pin.findViewById(R.id.btn_wthot_pin).getVisibility());

        // The form is started directly with the "title" extra the launcher would have sent.
        Activity form = Robolectric.buildActivity(A4_RegistrationMain.class,
                new Intent(pin, A4_RegistrationMain.class).putExtra("title", "Registration Form")).setup().get();
        waitFor(() -> form.findViewById(16) != null, 10000);
        EditText name = form.findViewById(9);
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Field cannot be empty", name.getError().toString());
        assertEquals("Please fill mandatory form before submitting the form", lastToast());
        String[][] values = {{"9", "Neha Gupta"}, {"10", "Alok Gupta"}, {"11", "05/Jan/2006"}, {"13", "9811122233"},
                {"14", "neha@example.com"}, {"16", "Gwalior"}};
        for (String[] value : values) {
            ((EditText) form.findViewById(Integer.parseInt(value[0]))).setText(value[1]);
        }
        form.findViewById(R.id.submitButton).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(A1_act_Register_Mobile.class.getName(), next.getComponent().getClassName());
        assertEquals("Neha Gupta", next.getStringExtra("name"));
        // Fields after the name travel in "s2NM" as id|value pairs separated by "¡", in field-id
        // order.
        assertTrue(next.getStringExtra("s2NM"), next.getStringExtra("s2NM").startsWith("10|Alok Gupta¡11|05/Jan/2006¡13|9811122233"));

        Activity noPin = Robolectric.buildActivity(A01_act_not_have_pin.class).setup().get();
        noPin.findViewById(R.id.next_btn).performClick();
        // With all fields empty, only the city's error is checked here.
        assertEquals("Field cannot be left blank", ((EditText) noPin.findViewById(R.id.edit_city)).getError().toString());
        ((EditText) noPin.findViewById(R.id.edit_name)).setText("Neha Gupta");
        ((EditText) noPin.findViewById(R.id.edit_institute)).setText("Jiwaji University");
        ((EditText) noPin.findViewById(R.id.edit_city)).setText("Gwalior");
        noPin.findViewById(R.id.next_btn).performClick();
        next = shadowOf(noPin).getNextStartedActivity();
        assertEquals(A1_act_Register_Mobile.class.getName(), next.getComponent().getClassName());
        // The institute entered on the screen travels as "s1NM".
        assertEquals("Jiwaji University", next.getStringExtra("s1NM"));
    }
}
