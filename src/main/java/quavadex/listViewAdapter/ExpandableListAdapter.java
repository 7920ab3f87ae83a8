/*
 * Binds a two-level expandable list whose data, behaviour and layouts all come from static fields
 * of Global_Variable, with the mode string v_text_1 choosing among download and link lists, issue
 * and attendance lists, discussion threads, the QuizPad test list and the ScoreBoard. Group and
 * child entries are strings whose fields are separated by "¡"; getGroup and getChild find them
 * through list_1 and listDataChild, while the parallel lists v_arr_1 to v_arr_9, indexed by group
 * position, hold per-group values whose meaning changes with the mode. Child rows attach click
 * handlers that queue downloads with DownloadManager, open a WebView dialog, show a discussion
 * image, start the test instructions or upload locally saved answers from SQLite. The constructor
 * must run after Global_Variable.context is set, since it opens the database and preferences that
 * later calls read.
 */
package quavadex.listViewAdapter;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.Save_OLT_OMR_FDBK;
import quavadex.ayncApiFile.Async_Discussion_Resp;
import quavadex.demo.A_act_OpInstruction;
import quavadex.demo.C_frg_Quizpad;
import quavadex.demo.D_frg_ScoreBoard;
import quavadex.demo.E_frg_Discussion;
import quavadex.demo.R;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Child views are inflated fresh on every call, while group rows reuse convertView when one is
 * passed. Several fields below are overwritten on each bind and read later by click handlers, so
 * their values reflect the most recently drawn row rather than the row that was tapped.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * v_test_name is set from child 0 of a ScoreBoard group; v_response_frm_server holds the
     * latest upload reply and is replaced only when the group's test type matches one of the
     * upload branches.
     */
    String v_test_name, v_response_frm_server;
    /**
     * Reassigned each time a ScoreBoard or QuizPad button row is drawn, so they point at the last
     * drawn row; the click handlers read the group index from the view tag, not from these fields.
     */
    Button btn_take_test, close_btn, sheet_btn , analysis_btn , solution_btn;
    /**
     * One fade from full to 80% opacity, started on the tapped view before network actions as
     * touch feedback and shared by all buttons.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    String v_remainig_time;
    /**
     * Filled from the save_test row of the test being bound, or reset to 0, 0 and "0" when it has
     * none; is_submit, together with v_lgnCnt, picks which click handler the take-test button
     * gets.
     */
    int test_attempt = 0, is_submit = 0;
    /**
     * Set by open_webview and read by myWebClient, so the client shows and hides the bar of the
     * most recently opened dialog.
     */
    ProgressBar wbVw_progressBar;
    /**
     * Filled by getChildView, one entry per download or link row drawn.
     */
    ArrayList<String> link_array = new ArrayList<String>();
    /**
     * Parallel to link_array: entry i is the file name of the row whose link is entry i there;
     * both are cleared together when child 0 is drawn.
     */
    ArrayList<String> file_nm_array = new ArrayList<String>();


    /**
     * Must be called after Global_Variable.context is assigned. Opens the private database,
     * creates both tables only when absent and loads the user_data preferences into the shared
     * globals that getChildView and getGroupView read later.
     */
    public ExpandableListAdapter() {
        // create sqlLiteObject and object file for sqlLite data
        Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        // One row per saved answer, keyed by qid and test_id; read back by the Upload Test handler
        // and deleted for that test once the server confirms the upload.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS test_save_ans(qid varchar, rval varchar, qstatus varchar, qtime varchar, test_id varchar, ans_txt varchar, ans_id varchar);");
        // One row per started test with attempt count, submit flag and time left stored as text;
        // SQLite accepts the is_submitted column without a declared type. getChildView parses
        // test_attempt and is_submitted with Integer.parseInt, so both must hold integer text.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS save_test(response_data varchar, time_left varchar, test_id varchar, test_attempt varchar, is_submitted);");
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

            // Two lookups: the group key from list_1, then that key's child list in listDataChild;
            // a key with no entry in the map makes get return null and this call throw
            // NullPointerException.
            return Global_Variable.listDataChild.get(Global_Variable.list_1.get(groupPosition)).get(childPosititon);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions, unique only within one group, which fits hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

            // Children are strings of the form first¡second; both parts are used below, so an
            // entry without "¡" makes child_split[1] throw ArrayIndexOutOfBoundsException.
            String get_child = (String) getChild(groupPosition, childPosition);

            final String[] child_split = get_child.split("¡");

            String childText_1 = child_split[0];
            final String childText_2 = child_split[1];

            // For ScoreBoard the second field of child 0 is kept in v_test_name; e.g. a child
            // "Name¡Unit Test 3" stores "Unit Test 3".
            if(childPosition == 0) {
                if(Global_Variable.v_text_1.equalsIgnoreCase("ScoreBoard")) {
                    v_test_name = childText_2;
                }
            }
            // Issue, Discussion and attendance modes share the single-text item layout and show
            // only the second field; Discussion also replaces its last child with the thread view.
            if (Global_Variable.v_text_1.equalsIgnoreCase("frm_issue_activity") || Global_Variable.v_text_1.equalsIgnoreCase("Discussion")
                    || Global_Variable.v_text_1.equalsIgnoreCase("frm_attendance")) {
                LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(
                        R.layout.exp_list_issue_item, null);
                TextView txtListChild_1 = (TextView) convertView
                        .findViewById(R.id.textView1);
                txtListChild_1.setText(childText_2);

                if(Global_Variable.v_text_1.equalsIgnoreCase("Discussion")) {

                    // v_topic_id must be set before call_api so the request uses this group's
                    // topic; the reply is fetched for every child drawn in a Discussion group but
                    // parsed only when the child is the last one.
                    Global_Variable.v_topic_id = Global_Variable.v_arr_2.get(groupPosition);
                    String resp = new Async_Discussion_Resp().call_api();

                    if(isLastChild) {

                        // Replaces the view inflated above, so in a Discussion group the last
                        // child row shows the thread and Respond button instead of its own text.
                        convertView = infalInflater.inflate(
                                R.layout.exp_list_item_discussion, null);
                        LinearLayout linearLayout3 = (LinearLayout) convertView.findViewById(R.id.linearLayout2);
                        // Message texts span the full width with a 5 px left indent.
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams1.setMargins(5, 0, 0, 0);

                        TextView textView = new TextView(Global_Variable.context);
                        // The thread header is this group's v_arr_6 value, the same text later
                        // bound into sendResponse.
                        textView.setText(Global_Variable.v_arr_6.get(groupPosition));
                        textView.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.grey_color));
                        textView.setPadding(5, 5, 5, 5);
                        linearLayout3.addView(textView);

                        try {
                            JSONObject objJsonObject = new JSONObject(resp);
                            // Expects a DISCUSSION array whose first element carries MSG; a
                            // missing key or an empty array throws into the catch below, and then
                            // no messages and no Respond button are added.
                            JSONArray jsonArray = objJsonObject.getJSONArray("DISCUSSION");
                            JSONObject json = jsonArray.getJSONObject(0);

                                // Only element 0 is checked for MSG "true"; then every element,
                                // element 0 included, is drawn as a message.
                                if (json.getString("MSG").equalsIgnoreCase("true")) {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Final so the image, audio and video listeners can read
                                        // this message's fields when tapped, long after the loop
                                        // has moved on.
                                        final JSONObject c = jsonArray.getJSONObject(i);

                                        LinearLayout linearLayout1 = new LinearLayout(Global_Variable.context);
                                        TextView textView1 = new TextView(Global_Variable.context);
                                        // Each message reads as [MEM]: TOPIC; e.g. MEM "A1" and
                                        // TOPIC "Hi" give "[A1]: Hi".
                                        textView1.setText("[" + c.getString("MEM") + "]: " + c.getString("TOPIC"));
                                        textView1.setLayoutParams(layoutParams1);
                                        linearLayout1.addView(textView1);

                                        LinearLayout linearLayout2 = new LinearLayout(Global_Variable.context);
                                        // Shared by the image, audio and video buttons of one
                                        // message, each sized to its content with a 5 px left
                                        // margin.
                                        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(5, 0, 0, 0);

                                        // An image button is added only when IMGNM is non-empty;
                                        // get_bitmap turns the IMGFL data into a bitmap, scaled to
                                        // 128 by 128 px as a thumbnail. Any failure here drops
                                        // just this button and the message is still drawn.
                                        if (c.getString("IMGNM").length() > 0) {
                                            try {
                                                ImageButton imageButton = new ImageButton(Global_Variable.context);
                                                Bitmap  ic_img = Global_Variable.constant_data_file.get_bitmap(c.getString("IMGFL"));
                                                Bitmap scaled = Bitmap.createScaledBitmap(ic_img, 128, 128, true);
                                                imageButton.setImageBitmap(scaled);

                                                imageButton.setAdjustViewBounds(true);

                                                imageButton.setLayoutParams(layoutParams);

                                                imageButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            // The tap passes the same IMGFL data and IMGNM name
                                                            // to zoomImageFromThumb, which shows the image full
                                                            // screen and saves it under that name.
                                                            zoomImageFromThumb(c.getString("IMGFL"), c.getString("IMGNM"));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                linearLayout2.addView(imageButton);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // Audio and video buttons use fixed drawable icons scaled
                                        // to 128 by 128 px and hand a name and link to
                                        // DownloadFile, whose target folder depends on that name.
                                        if (c.getString("AUDIONM").length() > 0) {
                                            try {

                                                ImageButton audioImgBtn = new ImageButton(Global_Variable.context);
                                                audioImgBtn.setAdjustViewBounds(true);
                                                Bitmap ic_img = BitmapFactory.decodeResource(Global_Variable.context.getResources(), R.drawable.icon_audio);
                                                Bitmap scaled = Bitmap.createScaledBitmap(ic_img, 128, 128, true);
                                                audioImgBtn.setImageBitmap(scaled);
                                                audioImgBtn.setLayoutParams(layoutParams);

                                                audioImgBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {

                                                           // AUDIONM becomes the saved file name and
                                                           // notification title; AUDIOFL is the link queued for
                                                           // download.
                                                           DownloadFile(c.getString("AUDIONM"),c.getString("AUDIOFL"));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                linearLayout2.addView(audioImgBtn);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Same pattern as the audio button, using VIDEONM as the
                                        // file name and VIDEOFL as the link.
                                        if (c.getString("VIDEONM").length() > 0) {
                                            try {

                                                ImageButton videoImgBtn = new ImageButton(Global_Variable.context);
                                                videoImgBtn.setAdjustViewBounds(true);
                                                Bitmap ic_img = BitmapFactory.decodeResource(Global_Variable.context.getResources(), R.drawable.icon_vid_down);
                                                Bitmap scaled = Bitmap.createScaledBitmap(ic_img, 128, 128, true);
                                                videoImgBtn.setImageBitmap(scaled);
                                                videoImgBtn.setLayoutParams(layoutParams);

                                                videoImgBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            String fileNm = c.getString("VIDEONM");
                                                            String fileLink = c.getString("VIDEOFL");

                                                            DownloadFile(fileNm,fileLink);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                linearLayout2.addView(videoImgBtn);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        // separator line
                                        LinearLayout.LayoutParams viewparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                1);
                                        View view = new View(Global_Variable.context);
                                        view.setBackgroundColor(Global_Variable.context.getResources()
                                                .getColor(R.color.data_background_color));
                                        view.setLayoutParams(viewparam);

                                        // Order inside the thread for each message: its text line,
                                        // then its attachment buttons, then the separator.
                                        linearLayout3.addView(linearLayout1);
                                        linearLayout3.addView(linearLayout2);
                                        linearLayout3.addView(view);
                                    }
                                } else {

                                    // When MSG is not "true", its text is shown as a toast; an
                                    // error report is sent only when LOGERR is something other
                                    // than "true", after that value is stored in v_log_err.
                                    Toast.makeText(Global_Variable.context, "" + json.getString("MSG"), Toast.LENGTH_LONG).show();
                                    if(!json.getString("LOGERR").equalsIgnoreCase("true")) {

                                        Global_Variable.v_log_err = "" + json.getString("LOGERR");
                                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                                    }

                                }

                            // Added after the message loop or the error toast, so it sits at the
                            // bottom of the thread; it is skipped only when something earlier in
                            // this try threw.
                            Button responseBtn = new Button(Global_Variable.context);
                            responseBtn.setTextColor(Color.parseColor("#ffffff"));
                            responseBtn.setText("Respond");
                            linearLayout3.addView(responseBtn);

                            // sendResponse fixes this group's v_arr_6 text and v_arr_2 value now,
                            // so the dialog opens for this group no matter which rows are drawn
                            // afterwards.
                            responseBtn.setOnClickListener(sendResponse(Global_Variable.v_arr_6.get(groupPosition), Global_Variable.v_arr_2.get(groupPosition)));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    }
                }


            }
            else {

                // Both lists are cleared at child 0 and appended once per child in drawing order;
                // each row's click_textView keeps the name and link just appended for it.
                if(Global_Variable.v_text_1.equalsIgnoreCase("frm_download") || Global_Variable.v_text_1.equalsIgnoreCase("frm_usefulLinks")) {
                    // Clearing only at child 0 means the lists hold entries in drawing order, not
                    // by child position; clicks do not index into them, because each listener
                    // captures its own name and link at bind time.
                    if (childPosition == 0) {
                        file_nm_array.clear();
                        link_array.clear();
                    }

                    if (Global_Variable.v_text_1.equalsIgnoreCase("frm_usefulLinks")) {

                        // Useful links use the whole first field as the name.
                        file_nm_array.add(childText_1);

                    }
                    else {
                        // Download entries pack the name and a second value as name%&other; the
                        // name is stored and the label becomes the name, a newline and the other
                        // value in brackets, e.g. "Notes%&2 MB" shows "Notes" above "(2 MB)". A
                        // first field without "%&" makes child_split_1[1] throw.
                        String[] child_split_1 = childText_1.split("%&");
                        file_nm_array.add(child_split_1[0]);
                        childText_1 = child_split_1[0] + "\n(" + child_split_1[1] + ")";

                    }
                    // In both download and link modes the second field is the link.
                    link_array.add(childText_2);

                    LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(
                            R.layout.dwnld_exp_list_item, null);
                    TextView txtListChild = (TextView) convertView
                            .findViewById(R.id.textView1);

                    txtListChild.setTag(childPosition);

                    // The last element of file_nm_array is the name appended for this row just
                    // above; it is captured now with childText_2, so the click uses this row's
                    // values even after other rows are drawn.
                    txtListChild.setOnClickListener(click_textView(txtListChild, file_nm_array.get(file_nm_array.size() - 1), childText_2));

                    txtListChild.setText(childText_1);

                }
                else {

                    // Two-column row for the remaining modes, first field left and second field
                    // right; ScoreBoard and QuizPad replace some of these rows below.
                    LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(
                            R.layout.exp_list_item, null);
                    TextView txtListChild_1 = (TextView) convertView
                            .findViewById(R.id.textView1);
                    TextView txtListChild_2 = (TextView) convertView
                            .findViewById(R.id.textView2);

                    txtListChild_1.setText(childText_1);
                    txtListChild_2.setText(childText_2);

                // ScoreBoard's last child becomes the sheet, analysis and solution buttons. In
                // this mode v_arr_8 holds the analysis URL, v_arr_3 the solution flag, v_arr_4 the
                // solution name, v_arr_2 the test type, v_arr_7 the sheet URL, v_arr_1 the id
                // shown in the sheet dialog and v_arr_9 the solution link.
                if(isLastChild && Global_Variable.v_text_1.equalsIgnoreCase("ScoreBoard")) {
                    convertView = infalInflater.inflate(
                            R.layout.exp_list_scorebd_btn, null);
                    sheet_btn = (Button) convertView.findViewById(R.id.sheet);
                    analysis_btn = (Button) convertView.findViewById(R.id.analysis);
                    solution_btn = (Button) convertView.findViewById(R.id.solution);
                    View view3 = (View) convertView.findViewById(R.id.view3);
                    // Each button carries the group index as its tag, and the listeners parse it
                    // back with Integer.parseInt to look up this group's values.
                    sheet_btn.setTag(groupPosition);
                    analysis_btn.setTag(groupPosition);
                    solution_btn.setTag(groupPosition);


                    // check whether analysis available or not
                     String anlys_sts = Global_Variable.v_arr_8.get(groupPosition);
                    // The analysis value equals a fixed placeholder URL when no analysis exists;
                    // the button is then disabled and greyed, while its click listener is still
                    // set below.
                    if(anlys_sts.equalsIgnoreCase("http://NA/")) {
                        analysis_btn.setEnabled(false);
                        analysis_btn.setBackgroundColor(Color.GRAY);

                    }

                    // check whether solution available or not
                    String sol_sts = Global_Variable.v_arr_3.get(groupPosition);
                    // if solution not available make margin of buttons 1.5
                    if(sol_sts.equalsIgnoreCase("0")) {

                        // With the solution button and its divider gone, sheet and analysis share
                        // the row at weight 1.5 each, zero base width, 35 px high and 5 px side
                        // margins; the solution button gets weight 0 so it takes no space.
                        solution_btn.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 35, 1.5f);
                        params.setMargins(5, 0, 5, 0);
                        sheet_btn.setLayoutParams(params);
                        analysis_btn.setLayoutParams(params);
                        solution_btn.setLayoutParams(new LinearLayout.LayoutParams(0,35,0.0f));

                    }
                    else {
                        // if available set solution name as text
                        String sol_nm = Global_Variable.v_arr_4.get(groupPosition);
                        solution_btn.setText(sol_nm);
                    }

                    // check test_type and make sheet btn invisible or visible
                    if(Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("OMR")) {

                        // OMR shows the sheet button next to the others; GEN and CCE hide all
                        // three buttons, and any other type hides only the sheet.
                        sheet_btn.setVisibility(View.VISIBLE);
                    }
                    else if(Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("GEN") || Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("CCE")) {
                        // for GEN and CCE tests none of the buttons appear
                        sheet_btn.setVisibility(View.GONE);
                        analysis_btn.setVisibility(View.GONE);
                        solution_btn.setVisibility(View.GONE);
                    }
                    else {

                        // Converts 35 dp to pixels by screen density, e.g. a density of 2.0 gives
                        // 70 px, with the cast dropping any fraction. This runs after the solution
                        // check, so for these types its params replace the ones set there for
                        // analysis and solution.
                        int btn_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35, Global_Variable.context.getResources().getDisplayMetrics());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,btn_height,1.5f);
                        params.setMargins(5, 0, 5, 0);
                        solution_btn.setLayoutParams(params);
                        analysis_btn.setLayoutParams(params);

                        sheet_btn.setVisibility(View.GONE);
                    }


                    sheet_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //  check whether there is connectivity or not
                            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                                v.startAnimation(buttonClick);
                                // Opens the sheet in the WebView dialog with the sheet URL from
                                // v_arr_7, the id from v_arr_1 and the test name taken from child
                                // 0 of the same group.
                                open_webview(Global_Variable.v_arr_7.get(Integer.parseInt(v.getTag().toString())), Global_Variable.v_arr_1.get(Integer.parseInt(v.getTag().toString())),
                                        get_child_values(Integer.parseInt(v.getTag().toString()), 0),"sheet");
                            }
                            else {
                                Global_Variable.constant_data_file.no_network(Global_Variable.context);
                            }

                        }
                    });

                    analysis_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //  check  connectivity
                            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                                v.startAnimation(buttonClick);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The analysis URL is opened by whichever outside app handles
                                // ACTION_VIEW for it, not inside this app.
                                intent.setData(Uri.parse(Global_Variable.v_arr_8.get(Integer.parseInt(v.getTag().toString()))));
                                Global_Variable.context.startActivity(intent);

                            }
                            else {
                                Global_Variable.constant_data_file.no_network(Global_Variable.context);
                            }

                        }
                    });

                    solution_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //  check connectivity or not
                            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                                v.startAnimation(buttonClick);
                                // The file is saved as the group's test name plus ".pdf". That name
                                // also picks the DownloadFile folder, so a test name with "-V" or
                                // "-A" after its first character lands in Video or Audio.
                                download_file(get_child_values(Integer.parseInt(v.getTag().toString()), 0)+".pdf", Global_Variable.v_arr_9.get(Integer.parseInt(v.getTag().toString())));
                            }
                            else {
                                Global_Variable.constant_data_file.no_network(Global_Variable.context);
                            }
                        }
                    });

                }
                else {
                    // In QuizPad the fifth child, index 4, becomes the take-test button. Here
                    // v_arr_1 is the test type, v_arr_2 the duration, v_arr_3 the test id and
                    // v_arr_4 the status, while v_arr_7 and v_arr_8 are the start and end data
                    // sent with an upload.
                    if (childPosition == 4 && Global_Variable.v_text_1.equalsIgnoreCase("QuizPad")) {

                        convertView = infalInflater.inflate(
                                R.layout.exp_list_qzpad_btn, null);

                        btn_take_test = (Button) convertView.findViewById(R.id.take_test);

                        String status = Global_Variable.v_arr_4.get(groupPosition);

                        // Enabled when v_arr_5 reads ACCESS and v_arr_6 reads REG, or when the
                        // status is SOLVED; otherwise greyed. E.g. ACCESS with status ACTIVE but
                        // v_arr_6 not REG stays disabled. Later checks can still disable it, and
                        // MAXATT enables it again.
                        if ((Global_Variable.v_arr_5.get(groupPosition).equalsIgnoreCase("ACCESS") && Global_Variable.v_arr_6.get(groupPosition).equalsIgnoreCase("REG")) || status.equalsIgnoreCase("SOLVED")) {
                            btn_take_test.setEnabled(true);
                        }else {
                            btn_take_test.setEnabled(false);
                            btn_take_test.setClickable(false);
                            btn_take_test.setBackgroundColor(Color.GRAY);
                        }

                        // A test typed OMR stays disabled unless SOLVED, whatever the access check
                        // above decided.
                        if(Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("OMR") && !status.equalsIgnoreCase("SOLVED")) {
                            btn_take_test.setEnabled(false);
                            btn_take_test.setBackgroundColor(Color.GRAY);
                        }
                        btn_take_test.setTag(groupPosition);

                        // Final so the click handlers use this group's id even though they run
                        // after later rows have changed shared state.
                        final String test_id = Global_Variable.v_arr_3.get(groupPosition);


                        // Coming, MISSED and STARTED only relabel and disable; SOLVED opens the
                        // result; every other status, ACTIVE and MAXATT included, reaches the take
                        // or upload logic.
                        if (status.equalsIgnoreCase("Coming")) {

                            btn_take_test.setEnabled(false);
                            btn_take_test.setBackgroundColor(Color.GRAY);
                            btn_take_test.setText("Coming");

                        } else if (status.equalsIgnoreCase("MISSED")) {

                            btn_take_test.setEnabled(false);
                            btn_take_test.setBackgroundColor(Color.GRAY);
                            btn_take_test.setText("Missed");

                        } else if (status.equalsIgnoreCase("STARTED")) {

                            btn_take_test.setEnabled(false);
                            btn_take_test.setBackgroundColor(Color.GRAY);
                            btn_take_test.setText("Started");

                        } else if (status.equalsIgnoreCase("SOLVED")) {

                            // SOLVED was enabled by the first check and skipped by the OMR check,
                            // so this button stays clickable and opens the result.
                            btn_take_test.setText("View Result");
                            // call view_result page
                            btn_take_test.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // calling view result fragment on clicking view result
                                    try {
                                        // Starts D_frg_ScoreBoard as an activity from the shared
                                        // context; a failure is reported and printed, with nothing
                                        // shown to the user.
                                        Global_Variable.context.startActivity(new Intent(Global_Variable.context, D_frg_ScoreBoard.class));

                                    } catch (Exception e) {
                                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }  else {

                            // Reset on each bind so a MAXATT mark from an earlier row does not
                            // carry over; it is read below to force the upload branch.
                            Global_Variable.v_lgnCnt = "";
                            if (status.equalsIgnoreCase("MAXATT")) {

                                btn_take_test.setEnabled(true);
                                Global_Variable.v_lgnCnt = "MAXATT";
                                // This label is replaced by "Upload Test" in the upload branch,
                                // which MAXATT always reaches.
                                btn_take_test.setText("Upoad Test");

                            }

                            // For user type 1, tests whose v_arr_9 value is not "10" are greyed
                            // and a toast shows v_type_msg on every bind. The row is found by
                            // test_id's first position in v_arr_3, so test_id must occur there or
                            // get(-1) throws.
                            if (Global_Variable.v_user_typ == 1 && !Global_Variable.v_arr_9.get(Global_Variable.v_arr_3.indexOf(test_id)).equalsIgnoreCase("10")) {
                                btn_take_test.setEnabled(false);
                                btn_take_test.setBackgroundColor(Color.GRAY);
                                Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                            }

                            // Looks up the locally saved progress for this test; binding test_id
                            // as a parameter keeps it a literal value in the query.
                            String query = "Select test_attempt, is_submitted, time_left from save_test where test_id = ?";
                            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(test_id)});

                            // If several rows share this test_id, only the first one is read.
                            if (resultSet.getCount() > 0) {

                                if (resultSet.moveToNext()) {

                                    // Stored values must be integer text, since Integer.parseInt
                                    // throws NumberFormatException otherwise and nothing in
                                    // getChildView catches it.
                                    test_attempt = Integer.parseInt(resultSet.getString(resultSet.getColumnIndex("test_attempt")));
                                    is_submit = Integer.parseInt(resultSet.getString(resultSet.getColumnIndex("is_submitted")));
                                    v_remainig_time = resultSet.getString(resultSet.getColumnIndex("time_left"));
                                }
                            } else {
                                test_attempt = 0;
                                is_submit = 0;
                                v_remainig_time = "0";
                            }
                            resultSet.close();

                            Log.d("saaa", is_submit + "  " + test_attempt);
                            // An unsubmitted test without MAXATT gets the take-test handler; a
                            // submitted one, or any MAXATT status, gets Upload Test. E.g. no saved
                            // row gives is_submit 0 and the take-test handler, while a row with
                            // is_submitted 1 gives Upload Test.
                            if (is_submit == 0 && !Global_Variable.v_lgnCnt.equalsIgnoreCase("MAXATT")) {

                                btn_take_test.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //  check internet.
                                        if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                                            v.startAnimation(buttonClick);
                                            // Writes the test name and question count from
                                            // children 0 and 1, the duration from v_arr_2 and the
                                            // test id into the user_data preferences before
                                            // A_act_OpInstruction is started.
                                            SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();

                                            // put some data in shared prefrences
                                            sEditor.putString("test_name", get_child_values(groupPosition, 0));
                                            sEditor.putString("test_ques_no", get_child_values(groupPosition, 1));
                                            sEditor.putString("test_duration", Global_Variable.v_arr_2.get(groupPosition));
                                            sEditor.putString("test_id", test_id);
                                            Intent intent = new Intent(Global_Variable.context, A_act_OpInstruction.class);
                                            // ONLINE OMR stores omr_open and COMBINE or ONLINE
                                            // store image_open; any other type writes no
                                            // test_type, so the value left by an earlier test
                                            // remains.
                                            if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("ONLINE OMR")) {

                                                // test_type is omr on check
                                                sEditor.putString("test_type", "omr_open");

                                            } else if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("COMBINE")||Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("ONLINE")) {

                                                // test_type is either combine or ONLINE type open
                                                sEditor.putString("test_type", "image_open");
                                            }
                                            // commit writes synchronously, so these values are
                                            // saved before the next activity starts.
                                            sEditor.commit();
                                            // goto instruction page
                                            Global_Variable.context.startActivity(intent);

                                        }

                                        else {
                                            Global_Variable.constant_data_file.no_network(Global_Variable.context);
                                        }

                                    }
                                });
                            } else {

                                btn_take_test.setText("Upload Test");
                                btn_take_test.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {

                                            // for upload test to server
                                            Global_Variable.v_test_id = test_id;
                                            String quer = "Select * from test_save_ans where test_id = ?";
                                            Cursor resultSet = Global_Variable.sqLiteDatabase.rawQuery(quer, new String[]{String.valueOf(Global_Variable.v_test_id)});
                                            // The six global lists are cleared only when saved
                                            // rows exist; with no rows they keep whatever an
                                            // earlier upload left in them when call_api runs.
                                            if (resultSet.getCount() > 0) {

                                                Global_Variable.arr_saved_qid.clear();
                                                Global_Variable.arr_saved_ans.clear();
                                                Global_Variable.arr_test_id.clear();
                                                Global_Variable.ans_txt.clear();
                                                Global_Variable.qstatus.clear();
                                                Global_Variable.qtime.clear();

                                                // Each row adds one entry to every list except
                                                // arr_saved_ans, which gets rval for ONLINE OMR or
                                                // ans_txt for ONLINE and COMBINE, so the lists line
                                                // up by index only for those types.
                                                while (resultSet.moveToNext()) {
                                                    Global_Variable.arr_saved_qid.add(resultSet.getString(resultSet.getColumnIndex("qid")));
                                                    Global_Variable.arr_test_id.add(resultSet.getString(resultSet.getColumnIndex("test_id")));

                                                    if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("ONLINE OMR")) {
                                                        Global_Variable.arr_saved_ans.add(resultSet.getString(resultSet.getColumnIndex("rval")));
                                                    } else if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("ONLINE")||
                                                            Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("COMBINE")) {
                                                        Global_Variable.arr_saved_ans.add(resultSet.getString(resultSet.getColumnIndex("ans_txt")));
                                                    }


                                                    // A null or empty answer text is stored as two
                                                    // spaces, so ans_txt never holds an empty entry.
                                                    if (resultSet.getString(resultSet.getColumnIndex("ans_txt")) != null) {
                                                        if (resultSet.getString(resultSet.getColumnIndex("ans_txt")).length() > 0) {
                                                            Global_Variable.ans_txt.add(resultSet.getString(resultSet.getColumnIndex("ans_txt")));
                                                        } else {
                                                            Global_Variable.ans_txt.add("  ");
                                                        }
                                                    } else {
                                                        Global_Variable.ans_txt.add("  ");
                                                    }

                                                    // A null or empty qtime becomes "0".
                                                    if (resultSet.getString(resultSet.getColumnIndex("qtime")) == null || resultSet.getString(resultSet.getColumnIndex("qtime")).length() <= 0) {
                                                        Global_Variable.qtime.add("0");
                                                    } else {
                                                        Global_Variable.qtime.add(resultSet.getString(resultSet.getColumnIndex("qtime")));
                                                    }

                                                    // Same defaulting as qtime: a null or empty status
                                                    // becomes "0".
                                                    if (resultSet.getString(resultSet.getColumnIndex("qstatus")) == null || resultSet.getString(resultSet.getColumnIndex("qstatus")).length() <= 0) {
                                                        Global_Variable.qstatus.add("0");
                                                    } else {
                                                        Global_Variable.qstatus.add(resultSet.getString(resultSet.getColumnIndex("qstatus")));
                                                    }
                                                }
                                            }
                                            resultSet.close();

                                            Log.d("aaaaa11", Global_Variable.qtime + "  " + Global_Variable.qstatus + "  " + Global_Variable.arr_saved_ans + "  " + Global_Variable.arr_saved_qid);

                                            // Start and end data for this group go into globals
                                            // before call_api; v_test_type becomes OMR for ONLINE
                                            // OMR and OLT for ONLINE or COMBINE. For any other
                                            // type no call is made and v_response_frm_server keeps
                                            // its previous value.
                                            Save_OLT_OMR_FDBK save_olt_omr_fdbk = new Save_OLT_OMR_FDBK();
                                            Global_Variable.v_start_data = Global_Variable.v_arr_7.get(groupPosition);
                                            Global_Variable.v_end_data = Global_Variable.v_arr_8.get(groupPosition);
                                            if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("ONLINE OMR")) {
                                                Global_Variable.v_test_type = "OMR";
                                                v_response_frm_server = save_olt_omr_fdbk.call_api();

                                            } else if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("ONLINE")||
                                                    Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("COMBINE") ) {
                                                Global_Variable.v_test_type = "OLT";
                                                v_response_frm_server = save_olt_omr_fdbk.call_api();

                                            }
                                            Log.d("aaaa", "" + v_response_frm_server);
                                            try {
                                                JSONObject objJsonObject = new JSONObject(v_response_frm_server);
                                                // Success needs an UPLOAD ANS array whose first
                                                // element has MSG "true"; its RESULT text is then
                                                // shown.
                                                JSONArray jsonArray = objJsonObject.getJSONArray("UPLOAD ANS");
                                                JSONObject c = jsonArray.getJSONObject(0);
                                                if (c.getString("MSG").equalsIgnoreCase("true")) {

                                                    // show message to student that test has been submitted on server and delete data from sqlite
                                                    Toast.makeText(Global_Variable.context, "" + c.getString("RESULT"), Toast.LENGTH_LONG).show();
                                                    // Local answers and the saved test row are removed
                                                    // only after the server confirms, so a failed upload
                                                    // keeps them for another attempt.
                                                    Global_Variable.sqLiteDatabase.execSQL("delete from test_save_ans where test_id = ?", new Object[]{Global_Variable.v_test_id});
                                                    Global_Variable.sqLiteDatabase.execSQL("delete from save_test where test_id = ?", new Object[]{Global_Variable.v_test_id});

                                                    // reset flags so quizpad and scoreboard reload their data
                                                    SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                                                    sEditor.putString("quizpad_call","0");
                                                    sEditor.putString("scorebooard_call","0");
                                                    sEditor.commit();
                                                    // calling quizpad fragment after test uploaded successfully
                                                    try {
                                                        Global_Variable.context.startActivity(new Intent(Global_Variable.context, C_frg_Quizpad.class));

                                                    } catch (Exception e) {
                                                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                                                        e.printStackTrace();
                                                    }

                                                } else {

                                                    // On failure the MSG text is shown and, as in the
                                                    // discussion branch, a report is sent only when
                                                    // LOGERR is not "true".
                                                    Toast.makeText(Global_Variable.context, "" + c.getString("MSG"), Toast.LENGTH_LONG).show();
                                                    if(!c.getString("LOGERR").equalsIgnoreCase("true")) {

                                                        Global_Variable.v_log_err = "" + c.getString("LOGERR");
                                                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                                                    }
                                                }

                                            } catch (Exception e) {
                                                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }

                        }
                    }
                }
                }
            }

        // Every branch above inflates a new view, so the recycled convertView passed in is never
        // reused for a child row.
        return convertView;
    }

    // zoom image from thumbnail
    void zoomImageFromThumb(final String base64ImageData, final String FileNM) {

        // open load image dialog box
        final Dialog dialog = new Dialog(Global_Variable.context);
        // Shows the decoded image full screen in a dialog, then writes the same data to
        // appNM/Images/FileNM under external storage unless that file already exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_zoom);
        // set layoutParams of dialog
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // Copying the current attributes before overriding width and height keeps the dialog's
        // other window settings while making it fill the screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.expandedImage);
        Bitmap  ic_img = Global_Variable.constant_data_file.get_bitmap(base64ImageData);
        // The scaled bitmap takes the source width and height, so it is a same-size copy of the
        // decoded image.
        Bitmap scaled = Bitmap.createScaledBitmap(ic_img, Global_Variable.constant_data_file.get_bitmap(base64ImageData).getWidth(), Global_Variable.constant_data_file.get_bitmap(base64ImageData).getHeight(), true);

        imageView.setImageBitmap(scaled);
        // The dialog is shown before any file work, so a failure while saving does not stop the
        // image from being viewed.
        dialog.show();


        try {
            // mkdir creates one level only, so the app folder is made before its Images subfolder.
            File folder = new File(Environment.getExternalStorageDirectory() + "/"+ Global_Variable.sharedPreferences.getString("appNM", ""));


            //if the folder is not created
            if (!folder.exists()) {
                //then create folder
                folder.mkdir();
            }

            File folder_2 = new File(Environment.getExternalStorageDirectory() + "/"
                    + Global_Variable.sharedPreferences.getString("appNM", "") + "/Images");
            if (!folder_2.exists()) {
                //then create folder
                folder_2.mkdir();
            }

            // check whether file already downnloaded  in this path or not.
            File file = new File(folder_2, FileNM);

            // Writes only when FileNM resolves inside Images and no file of that name exists; e.g.
            // a name of "../x.png" resolves to the parent folder, fails the check and nothing is
            // written.
            if(isInsideFolder(folder_2, file) && !file.exists()) {

                // The path is also left in Global_Variable.file_nm.
                Global_Variable.file_nm = new File(Environment.getExternalStorageDirectory() + "/"
                        + Global_Variable.sharedPreferences.getString("appNM", "") + "/Images" + File.separator+ FileNM);


                    //try-catch block to handle exceptions
                    try {

                        //create the new file
                        Global_Variable.file_nm.createNewFile();
                        //open the stream to write into the file
                        FileOutputStream fo = new FileOutputStream(Global_Variable.file_nm);
                        // The base64 text is decoded with Base64.DEFAULT and written byte for
                        // byte, so the file holds the original image bytes rather than a
                        // re-encoded bitmap.
                        byte[] decodedString = Base64.decode(base64ImageData, Base64.DEFAULT);
                        //write the decoded String into the file
                        fo.write(decodedString);
                        fo.flush();
                        //close the stream
                        fo.close();

                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    // whether file resolves to a location within folder
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // The trailing separator stops prefix matches on sibling folders; e.g. with base
        // /s/Images/, a file at /s/Images2/a returns false. getCanonicalPath resolves ".." parts
        // and can throw IOException, which both callers catch in their own try blocks.
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    // call download function to download url
    public void download_file(String v_test_name, String url) {
        try {
            // Without a network the shared no_network message is shown and nothing is queued.
            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                String file_name = v_test_name;
                // Removes every space from the URL rather than encoding it, e.g. "files/a b.pdf"
                // becomes "files/ab.pdf"; the file name keeps its spaces.
                url = url.replace(" ", "");
                // call download function
                DownloadFile(file_name, url);
            }
            else {
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
            }


        } catch (Exception e) {

            // Any exception, such as a null url failing in replace, is reported and printed and
            // the download is skipped.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();

        }
    }

    /**
     * Returns a listener bound to one discussion group's text and id; both are fixed when the
     * listener is made, not when it is tapped.
     */
    View.OnClickListener sendResponse(final String text, final String id) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Log.d("aaaa", "aaa");
                    // A new E_frg_Discussion object is made on every tap and its openDialog is
                    // called directly with the bound text and id.
                    E_frg_Discussion e_frg_discussion = new E_frg_Discussion();
                    e_frg_discussion.openDialog(text, id);

                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns a listener bound to one row's file name and link; the mode is read from v_text_1
     * when tapped, not when bound.
     */
    View.OnClickListener click_textView(TextView textView, final String file_name, final String link) {

            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        String url = link;

                        if(Global_Variable.v_text_1.equalsIgnoreCase("frm_download")) {
                            // only user type 0 may download files
                            Log.d("aaaa", "" + Global_Variable.v_user_typ);
                            if (Global_Variable.v_user_typ == 0) {

                                if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                                    // Spaces are stripped from the link the same way as in
                                    // download_file before queueing.
                                    url = url.replace(" ", "");
                                    // download file of link
                                    DownloadFile(file_name, url);

                                } else {
                                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                                }
                            } else {
                                // show message that this user type can't download files
                                Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                            }

                        }
                        else {
                            // Link mode opens the URL in an outside app; FLAG_ACTIVITY_NEW_TASK is
                            // needed because the activity is started from the application context,
                            // which is not an Activity.
                            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {

                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Global_Variable.context.getApplicationContext().startActivity(intent);
                            } else {
                                Global_Variable.constant_data_file.no_network(Global_Variable.context);
                            }
                        }

                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }
                }
            };
        }

    // v_file_nm name of download file
    void DownloadFile(String v_file_nm, String v_Path) {

        // Queues v_Path with the system DownloadManager under Download/appNM in Video, Audio or
        // Downloads. The file is named v_file_nm, and the same name is used for the notification
        // title. Any exception is reported and the download is dropped.
        try {

            // The centred toast appears before any check, so it also shows when a name check below
            // returns without queueing anything.
            Toast toast = Toast.makeText(Global_Variable.context, "File Downloading...", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // create requestdata for downloading file
            Uri Download_Uri = Uri.parse(v_Path);
            //  get conetnt from url
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            // allowScanningByMediaScanner and the completion notification need API 11 or later,
            // hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // for saving file to folder
            // make folder name and path
            File folder = new File(Environment.getExternalStorageDirectory() + "/"
                    + Global_Variable.sharedPreferences.getString("appNM", ""));


            //if the folder is not created
            if (!folder.exists()) {
                //then create folder
                folder.mkdir();
            }

            // set destination in external dir of folder and file name
            if (v_file_nm.indexOf("-V") > 0) {
                // "-V" must appear after the first character, since indexOf returning 0 fails the
                // test; e.g. "Lecture-V2.mp4" goes to Video and "-Vintro.mp4" to Downloads. "-V"
                // is checked before "-A", so a name holding both goes to Video.
                File folder_2 = new File(Environment.getExternalStorageDirectory() + "/"
                        + Global_Variable.sharedPreferences.getString("appNM", "") + "/Video");
                if (!folder_2.exists()) {
                    //then create folder
                    folder_2.mkdir();
                }
                // A name that resolves outside the folder, such as one containing "..", returns
                // before enqueue; the check uses the folder under the storage root, while the
                // destination below is the same relative path inside the public Downloads
                // directory.
                if (!isInsideFolder(folder_2, new File(folder_2, v_file_nm))) {
                    return;
                }
                // The file lands at Downloads/appNM/Video/name inside the public external storage
                // directory.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Video/" + v_file_nm);

            } else if (v_file_nm.indexOf("-A") > 0) {
                // Mirrors the Video branch with an Audio subfolder, taken when "-A" appears after
                // the first character and "-V" does not.
                File folder_2 = new File(Environment.getExternalStorageDirectory() + "/"
                        + Global_Variable.sharedPreferences.getString("appNM", "") + "/Audio");
                if (!folder_2.exists()) {
                    //then create folder
                    folder_2.mkdir();
                }
                if (!isInsideFolder(folder_2, new File(folder_2, v_file_nm))) {
                    return;
                }
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Audio/" + v_file_nm);

            } else {
                // Every other name, including ones starting with "-V" or "-A", goes to
                // Downloads/appNM/Downloads.
                File folder_2 = new File(Environment.getExternalStorageDirectory() + "/"
                        + Global_Variable.sharedPreferences.getString("appNM", "") + "/Downloads");
                if (!folder_2.exists()) {
                    //then create folder
                    folder_2.mkdir();
                }
                if (!isInsideFolder(folder_2, new File(folder_2, v_file_nm))) {
                    return;
                }
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Downloads/" + v_file_nm);
            }

            // title of notification
            request.setTitle(v_file_nm);
            // description
            request.setDescription(v_file_nm);

            // enqueue hands the request to the system service and returns an id that is not kept,
            // so this class does not track progress or completion.
            DownloadManager manager = (DownloadManager) Global_Variable.context.getSystemService(Context.DOWNLOAD_SERVICE);

            // start download
            manager.enqueue(request);

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }

    }

    //------------ function to return testName or queAll etc. by passing childPosition and groupPosition (i.e. name and id) -----------
    String get_child_values(int groupPosition, int childPostion) {

        // Returns the second ¡-separated field of the given child; e.g. child 0 "Test¡Algebra"
        // yields "Algebra". Callers use child 0 for test names and child 1 for question counts.
        String get_child = (String) getChild(groupPosition, childPostion);
        String[] child_split = get_child.split("¡");
        return child_split[1];
    }

    public void open_webview(String url_address, final String test_id_str, String v_test_name, String method) {

        try {
            // Each call builds a new dialog and repoints close_btn and wbVw_progressBar at its
            // views.
            final Dialog dialog = new Dialog(Global_Variable.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.webview);

            close_btn = (Button) dialog.findViewById(R.id.close_btn);
            wbVw_progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
            TextView title = (TextView) dialog.findViewById(R.id.title); //title
            TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
            // The title and "Test ID:" subtitle are filled only when v_cid is non-zero; otherwise
            // the layout's own texts remain.
            if(Global_Variable.v_cid != 0) {
                title.setText(v_test_name.trim());
                subtitle.setText("Test ID: "+test_id_str);

            }

            // MULTIPLY with black darkens the spinner, which stays visible until myWebClient's
            // onPageFinished hides it.
            wbVw_progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.MULTIPLY);
            wbVw_progressBar.setVisibility(View.VISIBLE);
            WebView wv = (WebView) dialog.findViewById(R.id.webView);

            wv.setWebViewClient(new myWebClient());
            // JavaScript, overview mode, wide viewport and built-in zoom let the page lay out at
            // its own width, fit the screen and be pinch-zoomed.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.loadUrl(url_address);

            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {

            // Size of this group's child list; like getChild, it throws when the group key has no
            // list in the map.
            return Global_Variable.listDataChild.get(Global_Variable.list_1.get(groupPosition)).size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group entries are the keys in list_1; in most modes they are ¡-separated strings that
        // getGroupView splits.
        return Global_Variable.list_1.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count follows list_1, so listDataChild needs a list for each of its keys.
        return Global_Variable.list_1.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, matching getChildId.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        try {
            String get_group = (String) getGroup(groupPosition);

            String green_color ;
            // Colours are read from resources as strings and parsed later with Color.parseColor,
            // so the resources must resolve to colour text it accepts; the White theme picks the
            // darker green.
            if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                green_color = Global_Variable.context.getResources().getString(R.color.darkgreen_color);
            }
            else {
                green_color = Global_Variable.context.getResources().getString(R.color.green_color);
            }


            if(Global_Variable.v_text_1.equalsIgnoreCase("frm_download") ||Global_Variable.v_text_1.equalsIgnoreCase("frm_usefulLinks")  ) {
                String headerTitle = (String) getGroup(groupPosition);
                // Group rows reuse convertView when given; download and link modes show the whole
                // group string in bold.
                if (convertView == null) {
                    LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(
                            R.layout.dwnld_exp_list_group, null);
                }
                TextView lblListHeader = (TextView) convertView
                        .findViewById(R.id.textView1);
                lblListHeader.setTypeface(null, Typeface.BOLD);
                lblListHeader.setText(headerTitle);
            } else {
                if (Global_Variable.v_text_1.equalsIgnoreCase(
                        "frm_issue_activity") ||
                        Global_Variable.v_text_1.equalsIgnoreCase(
                                "frm_attendance")) {
                    // Issue groups use fields 0, 1 and 2, attendance groups fields 0 and 2; a
                    // group with fewer than three fields throws, and the exception is reported by
                    // the catch below.
                    String[] group_split = get_group.split("¡");
                    String headerTitle_1 = "";
                    String headerTitle_2 = "";
                    String headerTitle_3 = "";
                    // The layout is chosen only when inflating, so a recycled view keeps the
                    // layout it was first inflated with.
                    if (convertView == null) {
                        LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (Global_Variable.v_text_1.equalsIgnoreCase("frm_issue_activity")) {
                            convertView = infalInflater.inflate(
                                    R.layout.exp_list_issue_grp, null);
                        } else {
                            convertView = infalInflater.inflate(
                                    R.layout.exp_list_atttendance, null);
                        }
                    }
                    TextView textView1 = (TextView) convertView
                            .findViewById(R.id.textView1);
                    TextView textView2 = (TextView) convertView
                            .findViewById(R.id.textView2);
                    if (Global_Variable.v_text_1.equalsIgnoreCase(
                            "frm_issue_activity")) {
                        headerTitle_1 = group_split[0];
                        // Shows the id in brackets; e.g. a group "Leak¡42¡Open" shows "Leak",
                        // "(ID: 42)" and "Open".
                        headerTitle_2 = "(ID: " + group_split[1] + ")";
                        headerTitle_3 = group_split[2];
                        // In this mode v_arr_2 holds the issue status: Resolved turns both texts
                        // green, other statuses make them blue, darker on the White theme.
                        if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("Resolved")) {
                            textView1.setTextColor(Color.parseColor(green_color));
                            textView2.setTextColor(Color.parseColor(green_color));
                        } else {
                            if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {

                                textView1.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));
                                textView2.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));

                            }
                            else {
                                textView1.setTextColor(Global_Variable.context.getResources()
                                        .getColor(R.color.blue_color));
                                textView2.setTextColor(Global_Variable.context.getResources()
                                        .getColor(R.color.blue_color));

                            }
                        }
                    } else {
                        headerTitle_1 = group_split[0];
                        headerTitle_2 = group_split[2];
                    }


                    textView1.setText(headerTitle_1);

                    if (Global_Variable.v_text_1.equalsIgnoreCase("frm_attendance")) {
                        // Only PRESENT and ABSENT set text and colour; any other value leaves
                        // textView2 as the layout or a recycled row left it.
                        if (headerTitle_2.equalsIgnoreCase("PRESENT")) {
                            textView2.setText(headerTitle_2);
                            if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                textView2.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color) );
                            }
                            else {
                                textView2.setTextColor(Global_Variable.context.getResources().getColor(R.color.green_color) );
                            }
                        } else if (headerTitle_2.equalsIgnoreCase("ABSENT")) {
                            textView2.setText(headerTitle_2);
                            textView2.setTextColor(Color.RED);
                        }

                        ImageView imageView = (ImageView) convertView
                                .findViewById(R.id.imageView1);

                        // The arrow shows state: none for an empty group, up when expanded, down
                        // when collapsed.
                        int childCount = getChildrenCount( groupPosition );

                        if( childCount == 0 )
                            imageView.setImageDrawable( null );

                        else if( isExpanded )
                            imageView.setImageDrawable( Global_Variable.context.getResources().getDrawable(R.drawable.icon_up_arrow) );

                        else
                            imageView.setImageDrawable( Global_Variable.context.getResources().getDrawable(R.drawable.icon_down_arrow) );
                    }
                    if (Global_Variable.v_text_1.equalsIgnoreCase("frm_issue_activity")) {
                        textView2.setText(headerTitle_2);
                        TextView textView3 = (TextView) convertView
                                .findViewById(R.id.textView3);
                        textView3.setText(headerTitle_3);
                    }
                } else {

                    // Default for every mode not handled above, such as QuizPad, ScoreBoard and
                    // Discussion: three ¡-separated fields shown in three columns, so each group
                    // string needs at least three fields.
                    String[] group_split = get_group.split("¡");

                    String headerTitle_1 = group_split[0];
                    String headerTitle_2 = group_split[1];
                    String headerTitle_3 = group_split[2];
                    if (convertView == null) {
                        LayoutInflater infalInflater = (LayoutInflater) Global_Variable.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            convertView = infalInflater.inflate(
                                    R.layout.exp_list_group, null);

                    }
                    TextView textView1 = (TextView) convertView
                            .findViewById(R.id.textView1);
                    TextView textView2 = (TextView) convertView
                            .findViewById(R.id.textView2);
                    TextView textView3 = (TextView) convertView
                            .findViewById(R.id.textView3);

                    textView1.setText(headerTitle_1);
                    textView2.setText(headerTitle_2);
                    textView3.setText(headerTitle_3);

                    if (Global_Variable.v_text_1.equalsIgnoreCase("Discussion")) {

                        // Weights give Discussion a wide middle column: 0.7, 1.7 and 0.6 out of
                        // 3.0, about 23%, 57% and 20% of the row.
                        textView1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f));
                        textView2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.7f));
                        textView3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f));

                    }
                    else {
                        // for group name
                        textView1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f));

                        // for status of group
                        textView2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                        // for group startdate enddate and offl/online
                        textView3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.4f));


                    }

                    // The background of color_text marks the test type in QuizPad and ScoreBoard.
                    TextView color_text = (TextView) convertView
                            .findViewById(R.id.color_text);

                    if (Global_Variable.v_text_1.equalsIgnoreCase("QuizPad")) {

                        String status = Global_Variable.v_arr_4.get(groupPosition);

                        // In QuizPad v_arr_1 is the type: ONLINE OMR is blue, OMR grey, ONLINE and
                        // COMBINE green, with darker shades on the White theme; other types leave
                        // the colour as it was.
                        if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("ONLINE OMR")) {
                            if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                color_text.setBackgroundColor(Global_Variable.context
                                        .getResources().getColor(R.color.Darkblue_color));
                            }
                            else {
                                color_text.setBackgroundColor(Global_Variable.context
                                        .getResources().getColor(R.color.blue_color));
                            }

                        } else if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("OMR")) {
                            color_text.setBackgroundColor(Global_Variable.context
                                    .getResources().getColor(R.color.grey_color));

                        } else if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("ONLINE")) {
                            if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                color_text.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color));
                            }
                            else {
                                color_text.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color));
                            }
                        } else if (Global_Variable.v_arr_1.get(groupPosition).equalsIgnoreCase("COMBINE")) {
                            if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                color_text.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color));
                            }
                            else {
                                color_text.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color));
                            }
                        }

                        // Status colours for the middle column: COMING white, MISSED grey, SOLVED
                        // green, ACTIVE blue; any other status keeps the previous colour, which on
                        // a recycled view may come from another group.
                        if(status.equalsIgnoreCase("COMING")) {

                            textView2.setTextColor(Color.WHITE);

                        }
                        else if(status.equalsIgnoreCase("MISSED")) {

                            textView2.setTextColor(Color.GRAY);
                        }
                        else if(status.equalsIgnoreCase("SOLVED")) {

                            textView2.setTextColor(Color.parseColor(green_color));

                        }
                        else if(status.equalsIgnoreCase("ACTIVE")) {

                           if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                textView2.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));

                            }
                            else {
                                textView2.setTextColor(Global_Variable.context.getResources()
                                        .getColor(R.color.blue_color));

                            }
                        }

                        // For user type 1, groups whose v_arr_9 value is "10" get the footer
                        // colour; the index comes from finding the group's first field in v_arr_3.
                        if(Global_Variable.v_user_typ == 1 && Global_Variable.v_arr_9.get(Global_Variable.v_arr_3.indexOf(headerTitle_1)).equalsIgnoreCase("10")) {
                            convertView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.footer_color)));

                        }

                    } else if (Global_Variable.v_text_1.equalsIgnoreCase("ScoreBoard")) {

                        // for group name
                        textView1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f));

                        // for status of group
                        textView2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                        // for group startdate enddate and offl/online
                        textView3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.6f));


                        // ScoreBoard widens the third column to 1.6 and reads the type from
                        // v_arr_2 instead of v_arr_1; OMR, GEN and CCE share grey.
                        TextView color_text1 = (TextView) convertView
                                .findViewById(R.id.color_text);

                        if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("ONLINE OMR")) {

                            if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                color_text1.setBackgroundColor(Global_Variable.context
                                        .getResources().getColor(R.color.Darkblue_color));
                            }
                            else {
                                color_text1.setBackgroundColor(Global_Variable.context
                                        .getResources().getColor(R.color.blue_color));
                            }

                        } else if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("OMR") ||
                                Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("GEN") ||
                                Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("CCE")) {
                            color_text1.setBackgroundColor(Global_Variable.context
                                    .getResources().getColor(R.color.grey_color));

                        } else if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("ONLINE")) {
                            if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                color_text1.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color));
                            }
                            else {
                                color_text1.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color));
                            }

                        } else if (Global_Variable.v_arr_2.get(groupPosition).equalsIgnoreCase("COMBINE")) {
                            if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                                color_text1.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.Darkgreen_color));
                            }
                            else {
                                color_text1.setBackgroundColor(Global_Variable.context.getResources().getColor(R.color.green_color));
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any exception above is reported and printed, and the method still goes on to return
            // the row.
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }

        // Set outside the try, so the theme background applies even when the mode-specific code
        // threw: EEE on the White theme, the data background colour otherwise.
        if(Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {

            convertView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.EEE)));
        }
        else {
            convertView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.data_background_color)));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are plain positions that change whenever the data lists change.
        return false;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable.
        return true;
    }

    /**
     * WebViewClient that keeps navigation inside the WebView and toggles the progress bar.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only defers to the superclass; open_webview and shouldOverrideUrlLoading are what
            // show the bar.
            super.onPageStarted(view, url, favicon);
        }

        // load every link in the same WebView
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // Returning true after loadUrl keeps each link in this WebView rather than an outside
            // app, and the bar stays visible until onPageFinished.
            wbVw_progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the shared bar field, which belongs to the most recently opened dialog.
            wbVw_progressBar.setVisibility(View.GONE);

        }
    }
}
