/*
 * Runs a camera screen: onResume opens a camera into the static Camera field of Global_Variable
 * and previews it on a SurfaceView, and the capture button takes one JPEG into mCameraData. The
 * preview is then swapped for the decoded picture, and the same button turns into "Re-take" until
 * Done writes the bytes to the cache folder and finishes. The views, the context and the camera
 * all live in Global_Variable's static fields, so other code can reach them. Green marker squares
 * are drawn on transparent full-screen bitmaps stacked over the preview, and two buttons move the
 * bottom pair up or down. onPause releases the camera and onResume opens it again.
 */
package quavadex.customCamera;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity that shows a live camera preview, takes one JPEG, writes it to a file in the cache folder
 * and returns that file's Uri as the result's data with RESULT_OK, or RESULT_CANCELED when no
 * picture was taken.
 */
public class CustomCamera extends Activity implements
		Camera.PictureCallback, SurfaceHolder.Callback {

	private Button mCaptureImageButton;
	/**
	 * JPEG bytes from onPictureTaken, or null until a picture is taken. Whether it is null decides
	 * if the screen shows the picture or the live preview, and if Done returns RESULT_OK.
	 */
	private byte[] mCameraData;
	/**
	 * Gates whether onResume and surfaceChanged start the preview, and is saved in the instance
	 * state bundle.
	 */
	boolean mIsCapturing;

	private static final String KEY_IS_CAPTURING = "is_capturing";

	ImageView imageView1, imageView2, imageView3, imageView4;
	LinearLayout linearLayout1;
	/**
	 * Vertical pixel range of the two bottom marker squares, read by slideBottomSquare each time
	 * it redraws them.
	 */
	int top, bottom;
	DisplayMetrics metrics;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes ahead of the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_camera);
		// set fullscreen
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.camera_image_view);
		Global_Variable.imgvw_logo.setVisibility(View.INVISIBLE);

		Global_Variable.surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		final SurfaceHolder surfaceHolder = Global_Variable.surfaceView
				.getHolder();
		// Lets surfaceChanged hand the surface to the camera once it exists, since onResume may
		// run before the surface is ready.
		surfaceHolder.addCallback(this);
		// Push buffers are required for camera preview on older Android versions and ignored on
		// newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mCaptureImageButton = (Button) findViewById(R.id.capture_image_button);
		mCaptureImageButton
				.setOnClickListener(mCaptureImageButtonClickListener);

		Global_Variable.linearLayout = (LinearLayout) findViewById(R.id.rootView);
		view = Global_Variable.linearLayout.getRootView();

		Global_Variable.frameLayout = (FrameLayout) findViewById(R.id.camera_frame);
		Global_Variable.context = this;

		imageView1 = new ImageView(Global_Variable.context);
		imageView2 = new ImageView(Global_Variable.context);
		imageView3 = new ImageView(Global_Variable.context);
		imageView4 = new ImageView(Global_Variable.context);

		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		Global_Variable.btn_1 = (Button) findViewById(R.id.button1);
		Global_Variable.btn_2 = (Button) findViewById(R.id.button2);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		LinearLayout linearLayout = new LinearLayout(Global_Variable.context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// A new ARGB_8888 bitmap starts fully transparent, so only the stroked square shows over
		// the preview. The stroke of 10 straddles the edge, so drawing from 5 keeps it inside the
		// bitmap.
		Bitmap bitmap1 = Bitmap.createBitmap(getWindowManager()
				.getDefaultDisplay().getWidth(), getWindowManager()
				.getDefaultDisplay().getHeight(), Config.ARGB_8888);
		Canvas canvas1 = new Canvas(bitmap1);
		imageView1.setImageBitmap(bitmap1);
		imageView1.setLayoutParams(linearParams);
		Paint paint1 = new Paint();
		paint1.setColor(Color.GREEN);
		paint1.setStyle(Style.STROKE);
		paint1.setStrokeWidth(10);

		canvas1.drawRect(5, 5, 100, 100, paint1);

		Bitmap bitmap2 = Bitmap.createBitmap(getWindowManager()
				.getDefaultDisplay().getWidth(), getWindowManager()
				.getDefaultDisplay().getHeight(), Config.ARGB_8888);
		Canvas canvas2 = new Canvas(bitmap2);
		imageView2.setImageBitmap(bitmap2);
		imageView2.setLayoutParams(linearParams);
		Paint paint2 = new Paint();
		paint2.setColor(Color.GREEN);
		paint2.setStyle(Style.STROKE);
		paint2.setStrokeWidth(10);

		// On a 1080-pixel-wide screen this square spans x 930 to 1030 and y 5 to 100.
		canvas2.drawRect(metrics.widthPixels - 150, 5, metrics.widthPixels - 50,
				100, paint2);

		// Starts the bottom squares near the screen's lower edge: with a height of 1920 they run
		// from y 1820 to 1915.
		top = metrics.heightPixels - 100;
		bottom = metrics.heightPixels - 5;
		slideBottomSquare();
		// The four marker squares lie over the preview.
		Global_Variable.frameLayout.addView(imageView1);
		Global_Variable.frameLayout.addView(imageView2);
		Global_Variable.frameLayout.addView(imageView3);
		Global_Variable.frameLayout.addView(imageView4);
		// Adds five views with the green_rectangle background, one after another, to
		// linearLayout1.
		for (int i = 0; i < 5; i++) {
			final ImageView ii = new ImageView(this);
			ii.setBackgroundResource(R.drawable.green_rectangle);
			linearLayout1.addView(ii);
		}
		Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The offset is 25 percent of the surface width, added to the full width to give a
				// y value. For a width of 1080, per is 270, top is 1350 and bottom is 1450.
				int per = (Global_Variable.surfaceView.getWidth() * 25) / 100;
				top = Global_Variable.surfaceView.getWidth() + per;
				bottom = top + 100;

				Log.d("aaaa111", bottom + "  " + top + "  "
						+ (Global_Variable.surfaceView.getWidth() - per) + "  "
						+ Global_Variable.surfaceView.getWidth());
				slideBottomSquare();
			}
		});

		Global_Variable.btn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the other button but with 50 percent: for a width of 1080, per is 540,
				// top is 1620 and bottom is 1720.
				int per = (Global_Variable.surfaceView.getWidth() * 50) / 100;
				top = Global_Variable.surfaceView.getWidth() + per;
				bottom = top + 100;

				Log.d("aaaa222", bottom + "  " + top + "  "
						+ (Global_Variable.surfaceView.getWidth() - per) + "  "
						+ Global_Variable.surfaceView.getWidth());
				slideBottomSquare();
			}
		});

		Button doneButton = (Button) findViewById(R.id.done_button);
		doneButton.setOnClickListener(mDoneButtonClickListener);

		mIsCapturing = true;
	}

	/**
	 * Draws the two bottom marker squares at the current top/bottom position.
	 */
	void slideBottomSquare() {
		try {

			// Fresh bitmaps replace the old ones on each call, so a square at an earlier position
			// vanishes instead of being painted over. Each call allocates two full-screen bitmaps.
			Bitmap bitmap3 = Bitmap.createBitmap(getWindowManager()
					.getDefaultDisplay().getWidth(), getWindowManager()
					.getDefaultDisplay().getHeight(), Config.ARGB_8888);
			Canvas canvas3 = new Canvas(bitmap3);
			imageView3.setImageBitmap(bitmap3);

			Paint paint3 = new Paint();
			paint3.setColor(Color.GREEN);
			paint3.setStyle(Style.STROKE);
			paint3.setStrokeWidth(10);

			// The left square is 100 pixels wide at x 0. The right one below ends at the screen
			// width, for example x 980 to 1080 on a 1080-pixel screen.
			canvas3.drawRect(0, top, 100, bottom, paint3);

			
			Bitmap bitmap4 = Bitmap.createBitmap(getWindowManager()
					.getDefaultDisplay().getWidth(), getWindowManager()
					.getDefaultDisplay().getHeight(), Config.ARGB_8888);
			Canvas canvas4 = new Canvas(bitmap4);
			imageView4.setImageBitmap(bitmap4);

			Paint paint4 = new Paint();
			paint4.setColor(Color.GREEN);
			paint4.setStyle(Style.STROKE);
			paint4.setStrokeWidth(10);

			canvas4.drawRect(metrics.widthPixels - 100, top,
					metrics.widthPixels, bottom, paint4);

			BitmapDrawable draw = (BitmapDrawable) imageView4.getDrawable();
			Bitmap mBitmap = draw.getBitmap();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static int getDominantColor(Bitmap bitmap) {
		int dominantColor = 0;
		if (bitmap != null) {
			int redBucket = 0;
			int greenBucket = 0;
			int blueBucket = 0;

			// getPixels fills the array row by row with a stride of one bitmap width, so the pixel
			// at (x, y) sits at width * y + x, as the loop computes.
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
					bitmap.getHeight());

			for (int y = 0; y < bitmap.getHeight(); y++) {
				for (int x = 0; x < bitmap.getWidth(); x++) {
					int index = bitmap.getWidth() * y + x;
					redBucket = (pixels[index] & 0xff0000) >> 16; // Color.red
					greenBucket = (pixels[index] & 0xff00) >> 8; // Color.green
					blueBucket = pixels[index] & 0xff; // Color.blue
					pixels[index] = 0xff000000 | (redBucket << 16)
							| (greenBucket << 8) | blueBucket;
				}
			}

			dominantColor = Color.rgb(redBucket / pixels[0],
					greenBucket / pixels[0], blueBucket / pixels[0]);
		}
		return dominantColor;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_IS_CAPTURING, mIsCapturing);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The default applies only when the bundle lacks the key. mCameraData is not saved, so in
		// a recreated activity it is null and the capture branch runs.
		mIsCapturing = savedInstanceState.getBoolean(KEY_IS_CAPTURING,
				mCameraData == null);

		if (mCameraData != null) {
			setupImageDisplay();
		} else {
			setupImageCapture();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPause nulls the field after releasing, so every resume after a pause opens the camera
		// again.
		if (Global_Variable.mCamera == null) {
			try {
				// prefer the second (front) camera when there is one
				int mNumberOfCameras = Camera.getNumberOfCameras();
				if (mNumberOfCameras >= 2) {
					Global_Variable.mCamera = Camera.open(1);
				} else {
					Global_Variable.mCamera = Camera.open(0);
				}

				Log.d("aaaa111",
						Global_Variable.surfaceView.getHolder().getSurface()
								+ "");

				// The holder's surface may not exist yet. surfaceChanged sets the preview display
				// again once it does.
				Global_Variable.mCamera
						.setPreviewDisplay(Global_Variable.surfaceView
								.getHolder());
				if (mIsCapturing) {
					// Rotates the preview by 90 degrees, matching a portrait screen on a landscape
					// sensor; this is set only when the preview starts here.
					Global_Variable.mCamera.setDisplayOrientation(90);
					Global_Variable.mCamera.startPreview();
				}
			} catch (Exception e) {
				// Any failure while opening or attaching the camera only shows a toast. The field
				// may then still hold an opened camera or stay null.
				Toast.makeText(this, "Unable to open camera.", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Releasing in onPause frees the device for other apps, and clearing the field is what
		// makes onResume reopen it.
		if (Global_Variable.mCamera != null) {
			Global_Variable.mCamera.release();
			Global_Variable.mCamera = null;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Only the JPEG callback is registered, so data is the compressed picture, which then
		// replaces the preview on screen.
		mCameraData = data;
		setupImageDisplay();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Reattaches the preview whenever the surface size or format changes, and restarts it only
		// while capturing.
		if (Global_Variable.mCamera != null) {
			try {
				Global_Variable.mCamera.setPreviewDisplay(holder);
				if (mIsCapturing) {

					Global_Variable.mCamera.startPreview();
				}
			} catch (IOException e) {
				Toast.makeText(this, "Unable to start camera preview.",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Nothing is needed here, because the preview is attached in onResume and surfaceChanged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	/**
	 * The camera is released in onPause rather than here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	// -------------------------------------------------------------------------------------------------------------------------------------------------------------//
	//
	// CUSTOM EVENT/LISTENER METHODS
	//
	// -------------------------------------------------------------------------------------------------------------------------------------------------------------//

	private View.OnClickListener mCaptureImageButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			captureImage();
		}
	};

	/**
	 * Installed by setupImageDisplay, so the same button goes back to live capture after a picture
	 * is shown.
	 */
	private View.OnClickListener mRecaptureImageButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setupImageCapture();
		}
	};

	private View.OnClickListener mDoneButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCameraData != null) {
				Intent intent = new Intent();
				// The result carries the file's address, not the bytes: a full-resolution JPEG is
				// megabytes, more than the 1 MB binder buffer that carries the result.
				File file = new File(getCacheDir(), "camera_picture.jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(mCameraData);
					out.close();
					intent.setData(Uri.fromFile(file));
					setResult(RESULT_OK, intent);
				} catch (IOException e) {
					Toast.makeText(CustomCamera.this, "Unable to save picture.", Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);
				}
			} else {
				// Done with no picture taken still finishes, reporting a cancel.
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	};

	// -------------------------------------------------------------------------------------------------------------------------------------------------------------//
	//
	// CUSTOM METHODS
	//
	// -------------------------------------------------------------------------------------------------------------------------------------------------------------//

	/**
	 * Capture image from live surface preview.
	 */
	private void captureImage() {
		// Shutter and raw callbacks are null and this activity is the JPEG callback. The bytes
		// arrive later in onPictureTaken. When onResume could not open the camera there is
		// nothing to take.
		if (Global_Variable.mCamera != null) {
			Global_Variable.mCamera.takePicture(null, null, this);
		}
	}

	/**
	 * Setup the surface for capturing the image from the live surface preview.
	 */
	private void setupImageCapture() {
		Global_Variable.imgvw_logo.setVisibility(View.INVISIBLE);
		Global_Variable.surfaceView.setVisibility(View.VISIBLE);
		// After recreation this runs from onRestoreInstanceState, before onResume reopens the
		// camera and starts the preview itself.
		if (Global_Variable.mCamera != null) {
			// Restarts the preview stopped by setupImageDisplay when returning from the picture to
			// live capture.
			Global_Variable.mCamera.startPreview();
		}
		// Swaps the button back to capturing, undoing what setupImageDisplay set.
		mCaptureImageButton.setText("Capture");
		mCaptureImageButton
				.setOnClickListener(mCaptureImageButtonClickListener);
	}

	/**
	 * Setup the surface for displaying the captured image.
	 */
	private void setupImageDisplay() {
		// Decodes the full JPEG into a bitmap for the image view; mCameraData must be non-null
		// here.
		Bitmap bitmap = BitmapFactory.decodeByteArray(mCameraData, 0,
				mCameraData.length);

		Global_Variable.imgvw_logo.setImageBitmap(bitmap);

		// Stopping the preview and hiding the surface leave only the captured picture visible,
		// until setupImageCapture reverses both steps.
		Global_Variable.mCamera.stopPreview();
		Global_Variable.surfaceView.setVisibility(View.INVISIBLE);
		Global_Variable.imgvw_logo.setVisibility(View.VISIBLE);
		mCaptureImageButton.setText("Re-take");
		mCaptureImageButton
				.setOnClickListener(mRecaptureImageButtonClickListener);
	}

}
