/*
 * Shows a screen of YouTube videos grouped by category, with a slideshow of the first five
 * thumbnails, a five-dot page indicator and a filterable list below it. onCreate binds the views
 * and reads the stored preferences into Global_Variable static fields, then calls show_data.
 * show_data loads a JSON response from the SQLite table elearning, and display_data parses it into
 * parallel lists and rebuilds the spinner, flipper, indicator and list. populate_listview filters
 * those lists by the chosen category. Taps go through call_player, which can block a video for
 * user type 1 based on its status before opening the standalone YouTube player. Most state is
 * shared through Global_Variable, so those fields must be assigned before any of these methods
 * run.
 */
package quavadex.demo;

import quavadex.CommonFile.Check_Internet_Connectivity;
import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_E_Learning;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that is also the initialization listener for every YouTubeThumbnailView it creates,
 * both in the slideshow and in list rows, so the thumbnail callbacks below serve both.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public final class N_E_Learning extends AppCompatActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, YouTubeThumbnailView.OnInitializedListener {

    /**
     * Written by onFullscreen; nothing in this class reads it.
     */
    boolean isFullscreen;
    /**
     * Starts true and is set to false after the first slideshow animation step in
     * AnimateandSlideShow.
     */
    boolean v_call_frst_tme = true;
    /**
     * Counts how many times the missing-plugin dialog was shown, so it appears at most once per
     * activity instance even when many thumbnails fail.
     */
    int v_alert_displayed = 0;
    ViewFlipper viewFlipper;
    View v1;
    /**
     * Indicator index made current by the latest slideshow step.
     */
    int id;
    /**
     * Indicator index of the dot that was current before the latest step; it is turned back to the
     * unselected drawable.
     */
    int r_id;
    /**
     * Holds every thumbnail loader handed to onInitializationSuccess so that onDestroy can release
     * each of them.
     */
    private final ArrayList<YouTubeThumbnailLoader> youTubeThumbnailLoaders = new ArrayList<>();

    /**
     * The order matters: Global_Variable views and preferences are set first, then the database is
     * opened, and only then does show_data run, because display_data and populate_listview read
     * all of them.
     */
    @Override//this method is called when this activity is started
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = N_E_Learning.this;

        /* Reading the preference stored*/
        Global_Variable.sharedPreferences = getSharedPreferences("user_data",Context.MODE_PRIVATE);
        // The stored theme is applied before setContentView inflates the layout.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

        setContentView(R.layout.n_e_learning_2);

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        // The enter animation set here later gets a listener in display_data, and the end of each
        // enter animation is what advances the page indicator.
        viewFlipper.setInAnimation(getApplicationContext(),  R.anim.enter);
        viewFlipper.setOutAnimation(getApplicationContext(), R.anim.exit);

        Global_Variable.viewFlipper = viewFlipper;
        Global_Variable.radioGroup = (RadioGroup) findViewById(R.id.page_indicator);
        Global_Variable.listView = (ListView) findViewById(R.id.listView);
        Global_Variable.view1 = findViewById(R.id.v1);
        Global_Variable.view2 = findViewById(R.id.v2);
        Global_Variable.category_spinner = (Spinner) findViewById(R.id.category_spinner);

        /* Getting the view from n_e_learning_2.xml based on their id */
        Global_Variable.ads_layout = ((RelativeLayout) findViewById(R.id.ads_relative_layout));
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        /* Reading the preference stored*/
        Global_Variable.sharedPreferences = getSharedPreferences("user_data",Context.MODE_PRIVATE);
        // The stored login and session values are copied into Global_Variable for the rest of the
        // screen to use.
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_pin = Global_Variable.sharedPreferences.getString("pin", "");
        // Holds "1" once display_data has parsed a successful response; see the check before
        // call_api below.
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("elearning_call", "");
        // The stored "type" must be a decimal integer string. User type 1 later restricts playback
        // and highlights rows by video status.
        Global_Variable.v_user_typ = Integer.parseInt(Global_Variable.sharedPreferences.getString("type", ""));
        Global_Variable.v_type_msg = Global_Variable.sharedPreferences.getString("type_msg", "");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);

        Global_Variable.context = N_E_Learning.this;

        // Keep a reference to the action bar
        Global_Variable. actionBar=getSupportActionBar();

        /* Set particular heading on Action bar*/
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu")||Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
            Global_Variable.constant_data_file.set_ActionBar("Videos");
        } else {
            Global_Variable.constant_data_file.set_ActionBar("E-Learning");
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        Log.d("width", width + " " + height);

        /*Sizing the viewflipper relative to the device's width*/
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the flipper and the refresh layout are both two thirds of the screen
            // width tall, for example 1080 px wide gives 720 px.
            viewFlipper.getLayoutParams().height = (width * 2) / 3;
            Global_Variable.mSwipeRefreshLayout.getLayoutParams().height = (width * 2) / 3;
        }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the flipper takes half the width and a third of it as height, for
            // example 1920 px wide gives 960 by 640 px.
            viewFlipper.getLayoutParams().width  = width / 2;
            viewFlipper.getLayoutParams().height = width / 3;
        }

        // Both thumbnail initialization and the standalone player use this key.
        Global_Variable.v_API_KEY = getResources().getString(R.string.youtube_api_key);

        /* started storing the e-learning content in database
        * for allowing offline access of application*/
        try {
            // The table created next keeps one text column, response_data, which holds a whole
            // JSON response; show_data reads it back.
            Global_Variable.sqLiteDatabase= Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Create a table named elearning in the database*/
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS elearning(response_data VARCHAR);");

        // Set a color scheme for the SwipeRefreshLayout
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);

        // Set an OnRefreshListener for the SwipeRefreshLayout
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull to refresh goes through call_api. Online, it only constructs
                // Async_E_Learning; offline, it redisplays the stored data and stops the spinner.
                call_api();
            }
        });

       /* Adding "All Videos" in the category spinner as first value*/
        Global_Variable.category_spinner.setAdapter(new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, new String[]{"All Videos"}));

        // The spinner position is used as the index into v_arr_1, where position 0 is the default
        // entry that means all videos.
        Global_Variable.category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The cast is wrapped so that a selected view that is null or not a TextView does
                // not stop v_type and the list from being updated.
                try {
                    ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // populate_listview reads this shared value to filter rows.
                Global_Variable.v_type = position;
                /*call function for e-learning data*/
                populate_listview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Show data
        show_data();

        // Only the exact value "0", ignoring case, triggers an automatic call here. A missing key
        // reads as "" and relies on the stored data alone.
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {

            call_api();
        }

        // The flip interval is set later in display_data (3000 ms); until then the flipper uses
        // its default interval.
        viewFlipper.setAutoStart(true);
        viewFlipper.startFlipping();

        /** Calling the class to load ads in this activity*/
        try {
            // A screen code is stored globally before Ads_Class is created and fetch_data runs.
            // Failures are reported and do not stop the activity.
            Global_Variable.v_from_screen = "43";
            Ads_Class ads_class = new Ads_Class();
            ads_class.fetch_data();
        }catch (Exception e){

            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);

            e.printStackTrace();
        }
    }

    /**
     * Chooses between a network fetch and the data already stored in the database, based on
     * connectivity.
     */
    void call_api() {

        try {

            /* Checking for the internet connectivity in device*/
            if  (Check_Internet_Connectivity.isNetworkAvailable(Global_Variable.context)) {

                Async_E_Learning async_e_learning = new Async_E_Learning();

            } else {

                /*Show the data stored in the database */
                show_data();
                // The refresh indicator is stopped here only on the offline branch; on success,
                // display_data stops it after parsing.
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);

                /*If internet is not available then display message to the user*/
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        }catch (Exception e){

            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);

            e.printStackTrace();
        }
    }

    /**
     * Adds one slideshow page: a thumbnail view for the video key res, showing a placeholder until
     * its thumbnail loads, which opens the player for that key when tapped.
     */
    public void setFlipperImage(final String res){

        try {

            YouTubeThumbnailView youTubeThumbnailView = new YouTubeThumbnailView(Global_Variable.context);
            // Initialization reports back to this activity. onInitializationSuccess reads the tag
            // set next as the video key and loads that thumbnail.
            youTubeThumbnailView.initialize(Global_Variable.v_API_KEY, this);

            youTubeThumbnailView.setTag(res);
            youTubeThumbnailView.setImageResource(R.drawable.icon_video_thumb);

            youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click goes through call_player, so the status check for user type 1 also
                    // applies to slideshow pages.
                    call_player(res);
                }
            });

            youTubeThumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

            /* adding the view to viewflipper object*/
            viewFlipper.addView(youTubeThumbnailView);

        }catch (Exception e){

            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);

            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Any result with request code 1 rebuilds the whole activity so that onCreate reloads
        // everything. Other request codes are ignored.
        if (requestCode == 1) {

            recreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Called by the YouTube player API when fullscreen changes; the flag is only stored.
        this.isFullscreen = isFullscreen;
    }

    /**
     * Loads the stored response into Global_Variable.v_response_str and displays it. An empty
     * table leaves the screen unchanged.
     */
    void show_data() {
        try {
            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery("Select * from elearning", null);

            if (resultSet.getCount() > 0) {
                while (resultSet.moveToNext()) {
                    // Each row overwrites the previous value, so with several rows only the last
                    // row read is displayed.
                    Global_Variable.v_response_str = resultSet.getString(resultSet.getColumnIndex("response_data"));
                }
                //Show data
                display_data();
            }

            resultSet.close();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole screen from v_response_str. The expected shape is an object whose
     * "VIDEOS" array holds entries with MSG, CAT, VID, VNAME, VKEY, STS and LOGERR. Any parse
     * error is caught and printed, leaving the screen partly updated.
     */
    public void display_data() {
        try {
            /* clear the array list*/
            Global_Variable.v_arr_1.clear();
            // v_arr_2 to v_arr_6 are parallel lists: index i in each holds the id, name, key,
            // category and status of the i-th video. v_arr_1 holds the categories for the spinner.
            Global_Variable.v_arr_2.clear();
            Global_Variable.v_arr_3.clear();
            Global_Variable.v_arr_4.clear();
            Global_Variable.v_arr_5.clear();
            Global_Variable.v_arr_6.clear();

            /* setting "ALL videos" as a default value for Elearning */
            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu")||Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                // The default entry sits at index 0 of v_arr_1, and populate_listview treats
                // v_type 0 as "no filter".
                Global_Variable.v_arr_1.add("All Videos");
            } else {

                Global_Variable.v_arr_1.add("All Tutorials");
            }

            /* get the response string and store it in a json object */
            JSONObject json_object = new JSONObject(Global_Variable.v_response_str);
            JSONObject json_object_child = null;

            /* get the object for a particular tag */
            JSONArray json_array = json_object.getJSONArray("VIDEOS");

            // Only the first entry's MSG decides whether the response is a success ("true", any
            // case) or an error message to show.
            json_object_child = json_array.getJSONObject(0);

            /* check the value of main error msg i.e "MSG" */
            if (json_object_child.getString("MSG").equalsIgnoreCase("true")) {
                /* get all the child of the object based on a particular tag*/

                for (int m = 0; m < json_array.length(); m++) {

                    // Every entry, including the first, is added as a video.
                    json_object_child = json_array.getJSONObject(m);

                    /* storing the details of the video like category, id, name, key and status*/
                    Global_Variable.v_arr_5.add(json_object_child.getString("CAT"));
                    // All five lists grow together, so one index i refers to the same video in
                    // each.
                    Global_Variable.v_arr_2.add(json_object_child.getString("VID"));
                    Global_Variable.v_arr_3.add(json_object_child.getString("VNAME"));
                    Global_Variable.v_arr_4.add(json_object_child.getString("VKEY"));
                    Global_Variable.v_arr_6.add(json_object_child.getString("STS"));

                    /* Adding categories of each json object in V_arr_1*/
                    for (int i = 0; i < Global_Variable.v_arr_1.size(); i++) {

                        // v_arr_1 holds at least the default entry, so this inner loop runs at
                        // least once. The first pass adds a new category, and later passes find it
                        // and add nothing. For example, CAT values Math, Math, Physics give All
                        // Videos/All Tutorials, Math, Physics.
                        if (Global_Variable.v_arr_1.indexOf(json_object_child.getString("CAT")) == -1) {

                            /* Adding unique categories in the V_arr_1*/
                            Global_Variable.v_arr_1.add(json_object_child.getString("CAT"));
                        }
                    }
                }

                Log.d("aaaa", Global_Variable.v_arr_1 + "  " + Global_Variable.category_spinner);
                // The spinner is given the freshly built category list. Its positions line up with
                // v_arr_1 indexes, which populate_listview relies on.
                Global_Variable.category_spinner.setAdapter(new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_1));

                /*Resetting the viewflipper to default to avoid repetation of image in the viewflipper*/
                try {
                    // All pages are removed before new ones are added, so a refresh does not
                    // duplicate thumbnails in the flipper.
                    viewFlipper = Global_Variable.viewFlipper;
                    viewFlipper.removeAllViews();
                }catch (Exception e1){
                    e1.printStackTrace();
                }

                // Up to five slideshow pages are built from the first five video keys. With three
                // videos, get(3) and get(4) throw and are caught one by one, leaving three pages.
                for (int i = 0; i < 5; i++) {
                    try {

                        setFlipperImage(Global_Variable.v_arr_4.get(i));

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                /*Removing the radio button to default to avoid repetation  in the page indicator */
                Global_Variable.radioGroup.removeAllViews();

                /* creating the 5 radio button*/
                for (int i = 0; i < 5; i++) {

                    // Five indicator dots are built whatever the number of pages; dot 0 starts
                    // checked and blue, and the rest green.
                    RadioButton rdbtn  = new RadioButton(Global_Variable.context);

                    /* Setting the first radio button selected and other unselected*/
                    if(i==0) {

                        rdbtn.setChecked(true);
                        rdbtn.setButtonDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.blue_circle));
                    }

                    // Each dot is fixed at 35 by 35 pixels.
                    rdbtn.setLayoutParams(new LinearLayout.LayoutParams(35,35));
                    if (i != 0) {
                        rdbtn.setButtonDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.green_circle));
                    }
                    // Dot ids equal their index 0 to 4, so radioGroup.check(v_radio_id) and
                    // getChildAt(id) in AnimateandSlideShow refer to the same dot.
                    rdbtn.setId(i);

                    /* Adding the radio button to the radiogroup*/
                    Global_Variable.radioGroup.addView(rdbtn);
                }

                /* populating the listview in video activity*/
                populate_listview();

                // The spinner is shown only after a successful parse, and the refresh indicator is
                // stopped here for the online path.
                Global_Variable.category_spinner.setVisibility(View.VISIBLE);
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);

                // Dot 0 is already current, so the next flip should light dot 1.
                Global_Variable.v_radio_id = 1;

                /* setting image scroll time as 3 seconds */
                viewFlipper.setFlipInterval(3000);

                // The indicator advances at the end of each enter animation, keeping dots in step
                // with the flipper's pages.
                viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        AnimateandSlideShow();

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Storing "1" stops onCreate from calling the API automatically next time, because
                // it only calls when the value is "0".
                SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();

                /* Storing the value for E-Learning i.e called api first time*/
                sEditor.putString("elearning_call", "1");
                // commit writes the preference synchronously before display_data returns.
                sEditor.commit();
            } else {
                /* For any error/warning shows particular Error msg*/
               Toast.makeText(Global_Variable.context, json_object_child.getString("MSG"), Toast.LENGTH_LONG).show();

                /*Report the error if any new error occurs*/
                if(!json_object_child.getString("LOGERR").equalsIgnoreCase("true")){

                    // When LOGERR is not "true", its text is stored globally before the report is
                    // sent with no exception attached.
                    Global_Variable.v_log_err = json_object_child.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the rows for the selected category from the parallel lists. With v_type 0 every video
     * is kept; otherwise only videos whose category equals v_arr_1[v_type], ignoring case. For
     * example, v_type 2 with v_arr_1 = [All Videos, Math, Physics] keeps only Physics videos.
     */
    void populate_listview(){
        try {
            ArrayList<String> arr_type_vname   = new ArrayList<>();
            ArrayList<String> arr_type_vkey   = new ArrayList<>();

            /*populating the arraylist based on the particular category selected by the user*/
            for(int i=0;i<Global_Variable.v_arr_3.size();i++){

                if(Global_Variable.v_type==0) {

                    arr_type_vname.add(Global_Variable.v_arr_3.get(i));
                    arr_type_vkey.add(Global_Variable.v_arr_4.get(i));

                } else {
                    // Names and keys are added together, so the adapter's two lists stay parallel.
                    if(Global_Variable.v_arr_1.get(Global_Variable.v_type).equalsIgnoreCase(Global_Variable.v_arr_5.get(i))) {

                        arr_type_vname.add(Global_Variable.v_arr_3.get(i));
                        arr_type_vkey.add(Global_Variable.v_arr_4.get(i));
                    }
                }
            }

            // Create the adapter to convert the array to views
            if (arr_type_vname.size() > 0) {

                // The background colour follows the stored theme: DDD for "White" and footer_color
                // otherwise.
                if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                    Global_Variable.listView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.DDD)));
                    Global_Variable.view2.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.DDD)));
                } else {
                    Global_Variable.listView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.footer_color)));
                    Global_Variable.view2.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.footer_color)));
                }

                /*Setting the adapter in the listview*/
                Global_Variable.listView.setAdapter(new CustomAdapter(arr_type_vname, arr_type_vkey));
                // An empty filter result leaves the previous adapter and visibility as they were.
                Global_Variable.view1.setVisibility(View.VISIBLE);
                Global_Variable.view2.setVisibility(View.VISIBLE);

            }
        }catch (Exception e){

            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);

            e.printStackTrace();
        }
    }

    /**
     * Runs after each enter animation. It checks and colours dot v_radio_id blue, advances the
     * index through 1, 2, 3, 4, 0, and turns the previous dot green. For example, with id 0 the
     * previous dot is 4.
     */
    private void AnimateandSlideShow() {

        // v_radio_id is only ever set here and in display_data to a value from 0 to 4, so with the
        // indicator built this branch runs on each call.
        if (Global_Variable.v_radio_id < 5) {
            Global_Variable.radioGroup.check(Global_Variable.v_radio_id);

            /** getting the id of particular radio button checked */
            id = Global_Variable.v_radio_id;

            try {
                /** Changing the colour of radio button of the current page i.e selected */
                ((RadioButton) Global_Variable.radioGroup.getChildAt(id)).setButtonDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.blue_circle));
            } catch (Exception e) {

                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);

                e.printStackTrace();
            }

            /** Updating the value of  radio button id*/
            if (Global_Variable.v_radio_id < 4) {
                // After dot 4 the index wraps to 0, matching the flipper returning to its first
                // page.
                Global_Variable.v_radio_id++;
            } else {
                Global_Variable.v_radio_id = 0;
            }

             /** getting the id of previous particular radio button */
            if (id != 0) {
                r_id = id;
                --r_id;
            } else {
                // With id 0 the previous dot is the last one, 5 - 1 = 4.
                r_id = 5;
                --r_id;
            }

            try {

                /** Changing the colour of radio button of the previous page i.e before flipping */
                ((RadioButton) Global_Variable.radioGroup.getChildAt(r_id)).setButtonDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.green_circle));
            } catch (Exception e) {

                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);

                e.printStackTrace();
            }
        }
        // The flag is cleared on the first step whether or not the indicator was updated.
        v_call_frst_tme = false;
    }

    /**
     * Opens a video by its key. For user type 1 the key is found in v_arr_4 and its status at the
     * same index in v_arr_6 must be "10", otherwise the stored type message is shown. Other user
     * types always play.
     */
    public void call_player( String videoId){
        try{

            if (Global_Variable.v_user_typ ==1) {

                // A key that is not in v_arr_4 gives index -1, so get throws; the exception is
                // caught and reported, and nothing plays.
                if(Global_Variable.v_arr_6.get(Global_Variable.v_arr_4.indexOf(""+videoId)).equalsIgnoreCase("10")){

                    openPlayer(videoId);
                } else {
                    Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                }
            }else{

                openPlayer(videoId);
            }
        }catch (Exception e){

            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);

            e.printStackTrace();
        }
    }
    /*Opening youtube player*/
    void openPlayer(String videoId){
        try{
            // Opens the video in the standalone YouTube player from the start (time 0) with
            // autoplay and lightbox mode on.
            startActivity(YouTubeStandalonePlayer.createVideoIntent(this, Global_Variable.v_API_KEY, videoId, 0, true, true));

        }catch (Exception e){

            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);

            e.printStackTrace();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult error) {
       // Any thumbnail view that fails to initialize calls this; the counter limits the dialog to
       // the first failure.
       if(v_alert_displayed==0){
            new AlertDialog.Builder(Global_Variable.context)
                    .setTitle("Oops!")
                    .setMessage("Youtube plugin missing on your phone!!")
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel leaves the screen through the shared go_back helper.
                            Global_Variable.constant_data_file.go_back();
                        }
                    })
                    .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                 // The store app link is tried first; without an app to handle it,
                                 // the web store page opens instead.
                                 startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.google.android.youtube")));
                            } catch (ActivityNotFoundException ex){
                                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube")));
                            }
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            v_alert_displayed = v_alert_displayed + 1;
       }
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader)
    {
        // Every loader is kept so that onDestroy can release it. Each loader is handed the video
        // key that was stored in its view's tag.
        youTubeThumbnailLoaders.add(thumbnailLoader);
        thumbnailLoader.setOnThumbnailLoadedListener(new ThumbnailLoadedListener());
        // The tag must hold the video key by the time this callback runs; both setFlipperImage and
        // getView store the key as the tag.
        String videoId = (String) thumbnailView.getTag();
        thumbnailLoader.setVideo(videoId);
    }

    /**
     * Thumbnail load results are received but no action is taken on either outcome.
     */
    private final class ThumbnailLoadedListener implements YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        @Override
        public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason)
        {
        }
        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId)
        {
        }
    }

    /**
     * List adapter over two parallel lists: result holds titles (optionally "title:subtitle") and
     * imageId holds the matching video keys.
     */
    public class CustomAdapter extends BaseAdapter {

     ArrayList<String> result;
     ArrayList<String> imageId;

     private LayoutInflater inflater = null;

        public CustomAdapter(ArrayList<String> prgmNameList, ArrayList<String> prgmImages) {

            result = prgmNameList;
            imageId = prgmImages;
            // Creating the adapter also dismisses the shared progress dialog; if that fails, the
            // error is reported and construction continues.
            inflater = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try {
                Global_Variable.progressDialog.dismiss();
           }catch (Exception e){
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
               e.printStackTrace();
           }
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId return the row position; callers get no video data from
            // them.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }




        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // A new holder and a new row are made on every call, and convertView is not reused, so
            // each call also starts a fresh thumbnail initialization.
            final Holder holder = new Holder();

            final View rowView = inflater.inflate(R.layout.video_list_item, null);

            try {

              /* Getting the view from video_list_item.xml based on their id*/
                holder.title = (TextView) rowView.findViewById(R.id.title);
                holder.subtitle = (TextView) rowView.findViewById(R.id.subtitle);


                holder.img = (YouTubeThumbnailView) rowView.findViewById(R.id.thumbnail);

                String title_text = result.get(position);
                // The text before the first colon becomes the title and the part after it the
                // subtitle. For example, "Algebra: Lesson 1" gives "Algebra" and "Lesson 1". With
                // "a:b:c" the subtitle is only "b".
                final String[] arr_title = title_text.split(":");
                holder.title.setText(arr_title[0]);

                if (Global_Variable.v_user_typ ==1) {

                    // For user type 1 the row's status is found by its full title in v_arr_3.
                    // indexOf returns the first match, so repeated titles share the first video's
                    // status. Rows with status "10" get the footer colour.
                    if(Global_Variable.v_arr_6.get(Global_Variable.v_arr_3.indexOf(""+title_text)).equalsIgnoreCase("10")){

                        rowView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.footer_color)));
                    }

                }

                try {
                     // Text with no colon has no second part, so the exception is caught and the
                     // subtitle keeps its layout default.
                     holder.subtitle.setText(arr_title[1].trim());
                }catch (Exception e1){
                    e1.printStackTrace();
                }

               try {
                    // The row thumbnail reports to this activity, which loads the key set as its
                    // tag below and keeps the loader for release in onDestroy.
                    holder.img.initialize(Global_Variable.v_API_KEY, N_E_Learning.this);
                    holder.img.setImageResource(R.drawable.icon_video_loading);
                    holder.img.setTag(imageId.get(position));

                    // The row's id holds its position, so the click handler can look up the key
                    // without capturing position.
                    rowView.setId(position);

                    rowView.setOnClickListener(new View.OnClickListener() {


                     @Override
                     public void onClick(View v)
                     {
                        // The id read back is the position set above, which indexes imageId, the
                        // adapter's own key list, rather than the global lists.
                        int id = v.getId();
                        String videoId = imageId.get(id);
                        call_player(videoId);
                     }
                   });


               } catch (Exception e){
                    e.printStackTrace();
               }

            }catch (Exception e){
                e.printStackTrace();
            }
            return rowView;
        }

        public class Holder {
            TextView title;
            TextView subtitle;
            YouTubeThumbnailView img;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the help icon to the action bar.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

            // Both branches fall through to the superclass call, whose result is returned.
            if (item.getItemId() == android.R.id.home) {
                // Go back on click of action bar home button(back Button)
                Global_Variable.constant_data_file.go_back();

            }else if (item.getItemId() == R.id.help) {
                /* Displays the alert Dialog box for description of the opening screen */
                /* Get the application help message */
                Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("ELearning");

                // For the two listed package names the help title says Videos, matching the
                // heading chosen in onCreate.
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu")||Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                    Global_Variable.v_hlp_alt_ttl ="About Videos";
                } else {
                    Global_Variable.v_hlp_alt_ttl ="About E-Learning";
                }

                // Title and message are stored in Global_Variable before open_help_dialog runs.
                Global_Variable.constant_data_file.open_help_dialog();
            }
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
       // The default back handling runs first, followed by the shared go_back helper.
       super.onBackPressed();
       Global_Variable.constant_data_file.go_back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each thumbnail loader collected in onInitializationSuccess is released when the activity
        // is destroyed.
        for (YouTubeThumbnailLoader loader : youTubeThumbnailLoaders) {
            loader.release();
        }
    }
}
