/*
 * Shows the user's profile from a JSON response cached in a local SQLite table: the response is
 * parsed into a photo and a label/value table. A pull-to-refresh starts Async_Profile, and so does
 * a stored "profile_call" value of "0". Views, the database handle, the context and session values
 * all live in static Global_Variable fields, which this activity assigns in onCreate before any
 * other method here reads them. Tapping the photo runs two steps: a camera capture, then a crop
 * whose result (request code 3) opens a preview dialog. The dialog's button stores the image as
 * Base64 and constructs Async_Upd_Prfl_Pic.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Profile;
import quavadex.ayncApiFile.Async_Upd_Prfl_Pic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class H_frg_Profile extends AppCompatActivity 
{
	/**
	 * Holds the bitmap from the latest camera or crop result, as a field so the upload listener,
	 * which runs later, encodes the same image the preview shows.
	 */
	Bitmap photo = null;
	/**
	 * Request code for the camera intent; the crop step uses 3, and show_photo tells the two
	 * results apart by that number.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The shared context and preferences are assigned before the theme call, so the theme
		// comes from this activity's stored "ThemeType"; both are assigned again below.
		Global_Variable.context = this;
		Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);

		// setting theme
		Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

		// The layout is inflated only after the theme call, because Android applies a theme only
		// to views inflated after it is set.
		setContentView(R.layout.h_frag_profile);

		// These widgets go into static fields so display_data, the listeners and other classes all
		// update the same instances.
		Global_Variable.tbl_layout = (TableLayout) findViewById(R.id.profile_data);
		Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.prof_pic);
		Global_Variable.frameLayout = (FrameLayout) findViewById(R.id.frame_layout1);
		Global_Variable.btn_1 = (Button) findViewById(R.id.updProfile);
		Global_Variable.eduPinsAllot = (Button) findViewById(R.id.eduPinAllot);

		// common ad's part
		Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
		Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
		Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
		Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

		Global_Variable.context = this;
		Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
		// Missing preferences fall back to "" for strings and 0 for cid, so without a stored login
		// the title shows no name and the pins link carries cid=0.
		Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("cname", "");
		Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
		Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
		Global_Variable.v_st_name = Global_Variable.sharedPreferences.getString("username", "");
		// With "0" the profile is fetched on opening. display_data writes "1" after a successful
		// parse, so later openings show only the cache until the user pulls to refresh. The
		// default "" also skips the automatic fetch.
		Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("profile_call", "");

		Global_Variable.actionBar = getSupportActionBar();

		Global_Variable.constant_data_file.set_ActionBar("Profile: " + Global_Variable.v_st_name);

		try
		{
			// create db
			Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);

			// Creates the one-column table that holds the raw JSON response text; show_data reads
			// it back.
			Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS profile(responseData varchar);");
		}
		catch (Exception e)
		{
			// error report file
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
			e.printStackTrace();
		}

		// setting up swipe to refresh layout
		Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);

		// refresh indicator colours
		Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);

		// the refresh listener. this would be called when the layout is pulled down
		Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh()
			{
				call_api();
			}
		});

		// The cached copy is drawn first, so the screen is filled before any fetch is started.
		show_data();

		if (Global_Variable.v_call_api.equalsIgnoreCase("0"))
			call_api();

		Global_Variable.v_from_screen = "51";

		new Ads_Class().fetch_data();

		Global_Variable.imgvw_logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{

				new AlertDialog.Builder(Global_Variable.context)

						.setTitle("Click Pix")
						.setMessage(
								"This picture will be saved as your profile picture in your institute database. Kindly upload a decent picture suitable for I-Card.")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
								// Asks for the front camera; the result returns through
								// onActivityResult with REQUEST_IMAGE_CAPTURE.
								Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
								cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
								startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		});

		Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// The shared database handle is closed because finish() ends this screen; coming
				// back runs onCreate again, which reopens it.
				Global_Variable.sqLiteDatabase.close();
				Intent intent = new Intent(Global_Variable.context, A4_Registration.class);
				intent.putExtra("title", "Update Profile");
				startActivity(intent);
				finish();
			}
		});

		Global_Variable.eduPinsAllot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				try
				{
					if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
					{
						// progress bar dailog
						Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
						Global_Variable.progressDialog.setMessage("Please Wait...");
						Global_Variable.progressDialog.dismiss();

						// The page is built from the stored cid and mid and opens in whichever app
						// handles ACTION_VIEW for it.
						Uri uri = Uri.parse("http://portal.example/webinfo/EduPins.aspx?cid=" + Global_Variable.v_cid + "&mid=" + Global_Variable.v_mid);

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						Global_Variable.context.startActivity(intent);
					}
					else
						Global_Variable.constant_data_file.no_network(Global_Variable.context);
				}
				catch (Exception ex)
				{
					// error report file
					Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), ex);
				}
			}

		});
	}

	// calling api
	public void call_api()
	{
		try
		{
			if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
			{
				// progress bar dialog
				Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
				Global_Variable.progressDialog.setMessage("Please Wait...");

				// The progress dialog is prepared but not shown in this method, and the
				// Async_Profile instance is not kept.
				new Async_Profile();
			}
			else
			{
				// Offline, the cache is redrawn and the swipe indicator that onRefresh started is
				// stopped.
				show_data();
				Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
				Global_Variable.constant_data_file.no_network(Global_Variable.context);
			}
		}
		catch (Exception e)
		{
			// error report file
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
			e.printStackTrace();
		}
	}

	void show_data()
	{
		try
		{
			Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from profile", null);

			if (resultSet.getCount() > 0)
			{
				// Each row overwrites v_response_str, so only the last row is drawn. With no rows
				// the earlier v_response_str is left as it was and nothing is drawn.
				while (resultSet.moveToNext())
					Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("responseData"));

				display_data();
			}
			resultSet.close();
		}
		catch (Exception e)
		{
			// error report file
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
			e.printStackTrace();
		}
	}

	// display api response in table
	public void display_data()
	{
		try
		{
			// The response must be an object with a "CANDIDATE INFORMATION" array whose first
			// element has MSG, CP, CANDVAL and LOGERR; a missing key throws JSONException, which
			// is caught and reported below.
			JSONObject objJsonObject = new JSONObject(Global_Variable.v_response_str);

			JSONArray jsonArray = objJsonObject.getJSONArray("CANDIDATE INFORMATION");

			JSONObject c = jsonArray.getJSONObject(0);

			if (c.getString("MSG").equalsIgnoreCase("true"))
			{
				// profile pic
				if (c.getString("CP").length() > 0 && !c.getString("CP").equalsIgnoreCase("null"))
				{
					byte[] decodedString = Base64.decode(c.getString("CP"), Base64.DEFAULT);
					Bitmap btm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					Global_Variable.imgvw_logo.setImageBitmap(btm);
				}
				else
					Global_Variable.imgvw_logo.setImageResource(R.drawable.icon_profile_pic);

				Global_Variable.map = new HashMap<>();

				// Old rows are removed first, so a refresh replaces the table instead of appending
				// to it.
				Global_Variable.tbl_layout.removeAllViews();
				JSONArray jsonArray1 = c.getJSONArray("CANDVAL");

				// Starts at index 1, so the first CANDVAL element is never shown; with five
				// elements, rows for indexes 1 to 4 are added.
				for (int i = 1; i < jsonArray1.length(); i++)
				{
					JSONObject jsonObject = jsonArray1.getJSONObject(i);

					TableRow tableRow = new TableRow(Global_Variable.context);

					TextView textView1 = new TextView(Global_Variable.context);
					textView1.setText(jsonObject.getString("LBLTTL"));
					textView1.setPadding(8, 8, 8, 8);
					tableRow.addView(textView1);

					TextView textView3 = new TextView(Global_Variable.context);
					textView3.setText(":");
					textView3.setPadding(8, 8, 8, 8);
					tableRow.addView(textView3);

					TextView textView2 = new TextView(Global_Variable.context);
					textView2.setText(jsonObject.getString("VAL"));
					textView2.setPadding(8, 8, 8, 8);
					tableRow.addView(textView2);

					tableRow.setBackgroundResource(R.drawable.row_border);

					// Column 2, the value column counting from 0, may shrink, so a long value
					// narrows to fit the row width.
					Global_Variable.tbl_layout.setColumnShrinkable(2, true);

					Global_Variable.tbl_layout.addView(tableRow);

					// The frame and the button rules below are set only inside the loop, so with
					// fewer than two CANDVAL entries they keep their layout defaults.
					Global_Variable.frameLayout.setVisibility(FrameLayout.VISIBLE);

					// showing and hiding add and pins allot button
					if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sampleinstitute"))
					{
						// For this package, module id 3 or 4 swaps the update button for the pins
						// button; any other id leaves both as they were.
						if (Global_Variable.v_mod_id.equalsIgnoreCase("3") || Global_Variable.v_mod_id.equalsIgnoreCase("4"))
						{
							Global_Variable.eduPinsAllot.setVisibility(View.VISIBLE);
							Global_Variable.btn_1.setVisibility(View.GONE);
						}
					}
					else
					{
						// For this package the update button is hidden and photo taps are
						// disabled; for every other package both are enabled and the pins button
						// is hidden.
						if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.democollege"))
						{
							Global_Variable.btn_1.setVisibility(View.GONE);
							Global_Variable.imgvw_logo.setEnabled(false);
						}
						else
						{
							Global_Variable.btn_1.setVisibility(View.VISIBLE);
							Global_Variable.imgvw_logo.setEnabled(true);
						}
						Global_Variable.eduPinsAllot.setVisibility(View.GONE);
					}
				}
				SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
				sEditor.putString("profile_call", "1");
				// commit writes synchronously, so "1" is stored before this method returns and the
				// next onCreate will not fetch automatically.
				sEditor.commit(); // Very important
			}
			else
			{
				Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();

				// A LOGERR other than "true" is kept in v_log_err and reported with no exception
				// object.
				if (!(c.getString("LOGERR").equalsIgnoreCase("true")))
				{
					Global_Variable.v_log_err = c.getString("LOGERR");
					// error report file
					Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
				}
			}
		}
		catch (Exception e)
		{
			// error report file
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data)
	{
		// Every result, cancelled ones included, goes to show_photo; a null data then throws
		// inside it and is caught and reported there.
		show_photo(data, requestCode);
	}

	void show_photo(final Intent data, final int requestCode)
	{
		try
		{
			// A fresh dialog is built for each result but shown only after the crop step.
			final Dialog dialog = new Dialog(Global_Variable.context);
			dialog.setTitle("Click Pix");
			dialog.setContentView(R.layout.camera_photo_view);

			Button upload_btn = (Button) dialog.findViewById(R.id.share_btn);
			final ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView1);

			try
			{
				String img_name = "IMG-";

				// The camera puts a bitmap in the "data" extra; because the crop request sets
				// return-data to true, the cropped bitmap comes back under the same key.
				photo = (Bitmap) data.getExtras().get("data");

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

				imageView.setImageBitmap(photo);

				long file_time = System.currentTimeMillis();

				// creating dir and sub dir
				File folder = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", ""));
				// mkdir creates one level only, so the app folder is made before its Images
				// subfolder.
				if (!folder.exists())
					folder.mkdir();

				File folder_2 = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Images");
				if (!folder_2.exists())
					folder_2.mkdir();

				// The name is "IMG-" plus the current milliseconds, e.g. a time of 123456 gives
				// IMG-123456.jpg, so each capture gets its own file.
				Global_Variable.file_nm = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Images"
						+ File.separator + img_name + file_time + ".jpg");

				try
				{
					Global_Variable.file_nm.createNewFile();
					FileOutputStream fo;
					fo = new FileOutputStream(Global_Variable.file_nm);
					fo.write(bytes.toByteArray());
					fo.close();
				}
				catch (Exception e)
				{
					// error report file
					Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
					e.printStackTrace();
				}

				// Only the camera result is sent on to cropping, at a 19:22 aspect ratio from the
				// saved file. The crop result returns with code 3, which skips this branch, so
				// cropping never repeats.
				if (requestCode != 3)
				{
					try
					{
						Intent cropIntent = new Intent("com.android.camera.action.CROP");

						cropIntent.setDataAndType(Uri.fromFile(Global_Variable.file_nm), "image/*");
						cropIntent.putExtra("crop", "true");
						cropIntent.putExtra("return-data", true); // true: return the bitmap
																	// false: save the data into MediaStore

						cropIntent.putExtra("aspectX", 19);
						cropIntent.putExtra("aspectY", 22);
						cropIntent.putExtra("scale", true);
						startActivityForResult(cropIntent, 3);
					}
					catch (Exception e)
					{
						// error report file
						Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
						e.printStackTrace();
					}
				}

				// The listener is attached for both results but acts only on the cropped one.
				upload_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						if (requestCode == 3)
						{
							dialog.dismiss();
							Global_Variable.imgvw_logo.setImageBitmap(photo);
							// Spaces are stripped from the Base64 string before it is stored for
							// the upload.
							Global_Variable.v_base64_img = Global_Variable.constant_data_file.getEncoded64ImageStringFromBitmap(photo).replace(" ", "");
							Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
							Global_Variable.progressDialog.setMessage("Please Wait...");
							new Async_Upd_Prfl_Pic();
						}
					}
				});
			}
			catch (Exception e)
			{
				// error report file
				Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
				e.printStackTrace();
			}

			// The preview opens only for a crop result that produced a bitmap; a camera result
			// only leads on to the crop step.
			if (requestCode == 3 && imageView.getDrawable() != null)
				dialog.show();
		}
		catch (Exception e1)
		{
			// error report file
			Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e1);
			e1.printStackTrace();
		}
	}

	// help menu start
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		(getMenuInflater()).inflate(R.menu.menu_help_icon, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The home arrow and the back key both end in go_back.
		if (id == android.R.id.home)
			Global_Variable.constant_data_file.go_back();
		else if (id == R.id.help)
		{
			// show help dialog
			Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("Profile");
			// The help text comes from TextMatter under the key "Profile", and open_help_dialog
			// reads both shared fields.
			Global_Variable.v_hlp_alt_ttl = "About Profile";
			Global_Variable.constant_data_file.open_help_dialog();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// The system back handling runs first, then go_back.
		super.onBackPressed();
		Global_Variable.constant_data_file.go_back();
	}
}
