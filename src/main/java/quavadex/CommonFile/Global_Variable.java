/*
 * Holds process-wide mutable state as public static fields that screens and helpers read and write
 * directly: the context, database, preferences, widget references, request parameters, reply
 * strings and lists filled from service replies. Nothing synchronizes access, so a field may be
 * written on a worker thread and read on the main thread; Get_Save_Test_Data, for example, reads
 * v_text_1, v_cid, v_mid and v_test_id and writes v_response_str from doInBackground. A value set
 * by one screen stays visible to every later reader until something overwrites it, so callers must
 * assign the inputs a helper uses before calling it.
 */
package quavadex.CommonFile;

import quavadex.gridViewHelperClass.Home_Item;
import quavadex.listViewAdapter.ExpandableListAdapter;
import quavadex.listViewAdapter.Feedback_StickyListView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Global_Variable {

    /**
     * Used by Get_Save_Test_Data for the connectivity check and for toasts, so it must be set
     * before any API call.
     */
    public static Context context;
    public static ActionBar actionBar;
    public static SharedPreferences sharedPreferences;
    /**
     * The save_test table is written through this handle after a successful test fetch; it must be
     * open before onPostExecute runs.
     */
    public static SQLiteDatabase sqLiteDatabase;
    /**
     * Lists are created at class load, so they start empty rather than null until a caller
     * replaces them.
     */
    public static ArrayList<Home_Item> arr_gridArray = new ArrayList<>();
    /**
     * Starts null, unlike the lists, so readers must check it or assign it first.
     */
    public static Map<Integer, String> map = null;
    public static Map<Integer, String> map_2 = null;
    /**
     * These widget fields start null and keep whatever view a screen last assigned, even after
     * that screen is closed, until they are overwritten.
     */
    public static Spinner spinner_1 = null;
    public static Spinner spinner_2 = null;
    public static Spinner spinner_3 = null;
    public static Spinner spinner_4 = null;
    public static TableLayout tbl_layout = null;
    public static EditText editText1 = null;
    public static EditText editText2 = null;
    public static EditText editText3 = null;
    public static TextView textView1 = null;
    public static TextView textView2 = null;
    public static TextView textView3 = null;
    public static Button btn_1 = null;
    public static Button btn_2 = null;
    public static View view = null;
    public static View view1 = null;
    public static View view2 = null;
    public static Spinner category_spinner = null;
    public static Spinner spinner_paper;
    public static Spinner spinner_5;
    public static Spinner spinner_6;
    public static TextView txtvw_part_qno;
    public static  Button eduPinsAllot;
    public static Button indStudentBtn;
    public static Button grpRepBtn;
    public static Button btnChkIn;
    public static Button btnChkOut;
    public static Button sendNotyBtn;
    public static ExpandableListView expandableListView = null;
    public static ExpandableListAdapter listAdapter;
    public static HashMap<String, List<String>> listDataChild;
    public static WebView webView;
    public static Button btnAdmCrd;
    public static GridView gridView = null;
    public static File file_nm = null;
    public static ListView listView = null;
    public static String[] arr_navMenuTitle;
    public static TypedArray arr_navMenuIcons;
    public static TextView txtHeadSubIss;
    public static Feedback_StickyListView listViewAdapter = null;
    public static StickyListHeadersListView stickyListView = null;
    public static EditText editCid;
    public static TableLayout tbl_layout1;
    public static ScrollView scrollView;

    /**
     * Defaults to 0, which is what gets sent as cid if no screen has set it.
     */
    public static int v_cid = 0;
    /**
     * Starts at 1 rather than 0.
     */
    public static int v_radio_id = 1;
    public static int v_i = 0;
    public static int v_user_typ = 0;
    public static int v_ad_id;
    public static ViewFlipper viewFlipper;
    public static RadioGroup radioGroup;
    public static ImageView expandImageView = null;
    public static ImageView imgvw_logo;
    public static int v_paper_id;
    public static TextView txtvw_dump;
    public static TextView txtvw_review;
    public static TextView txtvw_attempted;
    public static TextView txtvw_unattempted;
    public static TextView txtDntPinMsg;
    public static TextView txtCompny;
    public static TextView txtPrivacy;
    public static String v_media_path;
    /**
     * Latest service reply. It is written on the worker thread, returned by call_api and parsed by
     * onPostExecute, and it becomes null after a failed call or a 20 second timeout.
     */
    public static String v_response_str;
    public static String v_response_str_ads;
    /**
     * v_log_err receives the LOGERR text from a failed reply just before an error report is sent.
     */
    public static String v_log_err, v_error;
    /**
     * v_text_1 selects the SOAP method and action through api_file; "GetOLTVAL" and
     * "GetOLTQUESTIONS" also select which JSON array is read from the reply.
     */
    public static String v_text_1, v_text_2, v_text_3;
    public static String v_mob_no, v_pin, v_moduleNM, v_s1NM, v_s2NM, v_mod_id, v_devID, v_sname;
    public static String v_pass;
    public static int v_test_attempted;
    public static String v_course, v_batch, v_date;
    public static String v_appName, v_appVersion, v_othertopic;
    public static String issueID, topicNM;
    public static String v_chapter_nm, v_msg, v_prd_id;
    public static ArrayList<String> v_arr_1 = new ArrayList<>();
    public static ArrayList<String> v_arr_2 = new ArrayList<>();
    public static ArrayList<String> v_arr_3 = new ArrayList<>();
    public static ArrayList<String> v_arr_4 = new ArrayList<>();
    public static ArrayList<String> v_arr_5 = new ArrayList<>();
    public static ArrayList<String> v_arr_6 = new ArrayList<>();
    public static ArrayList<String> v_arr_7 = new ArrayList<>();
    public static ArrayList<String> v_arr_8 = new ArrayList<>();
    public static ArrayList<String> v_arr_9 = new ArrayList<>();
    public static ArrayList<String> v_arr_10 = new ArrayList<>();
    public static ArrayList<String> v_arr_11 = new ArrayList<>();
    public static ArrayList<String> v_arr_12 = new ArrayList<>();
    public static ArrayList<String> v_arr_13 = new ArrayList<>();
    public static ArrayList<String> v_arr_14 = new ArrayList<>();
    public static ArrayList<String> v_arr_PaperId = new ArrayList<>();
    public static ArrayList<String> v_arr_PaperNm = new ArrayList<>();
    public static ArrayList<String> v_arr_exNo = new ArrayList<>();
    public static ArrayList<String> arr_saved_qid = new ArrayList<>();
    public static ArrayList<String> arr_saved_ans = new ArrayList<>();
    public static ArrayList<String> arr_test_id = new ArrayList<>();
    public static ArrayList<String> ans_txt = new ArrayList<>();
    public static ArrayList<String> qtime = new ArrayList<>();
    public static ArrayList<String> qstatus = new ArrayList<>();
    public static ArrayList<String> arr_ADID = new ArrayList<>();
    public static ArrayList<String> arr_ADNAME = new ArrayList<>();
    public static ArrayList<String> arr_ADCAT = new ArrayList<>();
    public static ArrayList<String> arr_ADD_URL = new ArrayList<>();
    public static ArrayList<String> arr_DESCR = new ArrayList<>();
    public static ArrayList<String> mediaArray = new ArrayList<>();
    public static ArrayList<String> v_arr_feedback_id = new ArrayList<>();
    public static ArrayList<String> v_arr_scorBoard_id = new ArrayList<>();
    public static String v_Paper;
    /**
     * v_test_id is sent as exId and stored as test_id in save_test, and v_test_duration is stored
     * as time_left in the same row.
     */
    public static String v_test_id, v_test_type, v_test_ques_no, v_test_duration, v_remainig_time, v_type_msg, v_ver_msg;
    public static boolean aBoolean_1 = false;
    public static String v_topic_id, v_topic_nm, v_push_id, v_test_name, v_end_data, v_start_data, v_url_address;
    public static int v_period_id, v_type, v_course_id, v_class_id;
    public static long v_file_len;
    public static Button btnPay;
    /**
     * Both maps are created empty and keyed by Integer, so a missing key gives null rather than an
     * empty list.
     */
    public static Map<Integer, List<String>> option_name_list = new HashMap<>();
    public static Map<Integer, List<String>> option_id_list = new HashMap<>();
    public static String v_label_cap;
    public static List<String> list_1, list_2;
    public static Map<String, List<String>> sub_name = new HashMap<>();
    public static Map<String, List<String>> sub_mark = new HashMap<>();
    public static ArrayList<String> arrls_1 = new ArrayList<>();
    public static ArrayList<String> arrls_2 = new ArrayList<>();
    public static ArrayList<String> arrls_3 = new ArrayList<>();
    public static ArrayList<String> arrls_4 = new ArrayList<>();
    public static ArrayList<String> arrls_5 = new ArrayList<>();
    public static ArrayList<String> arrls_6 = new ArrayList<>();
    public static ArrayList<String> arrls_7 = new ArrayList<>();
    public static String v_push_noti_str;
    public static Camera mCamera;
    public static String v_from_screen, v_hlp_alt_msg, v_hlp_alt_ttl;
    /**
     * The timeout path in Get_Save_Test_Data dismisses this dialog; if it is null there, the
     * exception is caught and printed, and the task is left uncancelled.
     */
    public static ProgressDialog progressDialog;
    /**
     * v_mid is sent as the mid parameter of the test data request.
     */
    public static String v_mid, v_service_str, v_lgnCnt, v_st_name;
    public static RelativeLayout ads_layout;
    public static LinearLayout ads_scroll_linearLayout;
    /**
     * A single Calendar is created at class load and shared, so a change made by one screen is
     * seen by all others.
     */
    public static Calendar myCalendar = Calendar.getInstance();
    public static String v_notes;
    public static FrameLayout frameLayout;
    public static LinearLayout main_ads_layout;
    public static AdView google_mAdView;
    public static LinearLayout linearLayout;
    public static LinearLayout linearLayout1;
    public static LinearLayout mediaLinear;
    public static LinearLayout layoutChkInOut;
    public static FrameLayout frameMedia;
    /**
     * Starts at -1, a value that no list position can have.
     */
    public static int lastExpandedPosition = -1;
    /**
     * These three helpers are created once at class initialization and shared by all callers:
     * constant_data_file sends error reports and shows the network toasts,
     * check_internet_connectivity answers isNetworkAvailable, and api_file supplies the namespace,
     * URL and per-method names.
     */
    public static Constant_Data_File constant_data_file = new Constant_Data_File();
    public static Check_Internet_Connectivity check_internet_connectivity = new Check_Internet_Connectivity();
    public static Api_File api_file = new Api_File();
    public static SurfaceView surfaceView;
    public static String GreenColor;
    public static String BlueColor;
    public static String v_call_api;
    public static String v_package_name;
    public static String v_vcode;
    public static String v_entered_vcode;
    public static String v_theme;
    public static String v_CNAME;
    public static String v_RCDCNT;
    public static String v_CIDCNT;
    public static String v_API_KEY;
    public static String v_notifyID;
    public static String  grpRepMid;
    public static String v_ads_frm_scn;
    public static String v_call_ads_api;
    public static String v_loger;
    public static String v_base64_img;
    public static String actTxt;
    public static String c3;
    public static String btnNm;
    public static String admcrdSts;
    public static String admcrdUrl;
    public static String applogo;
    public static String resolution;
    public static String paysts;
    public static String payurl;
    public static String resultUrl;
    /**
     * Start as empty lists, so they can be filled without a null check.
     */
    public static List<EditText> editTextList = new ArrayList<>();
    public static List<Spinner> spinnerList = new ArrayList<>();
    public static String v_logo;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public static String test_attempted;
    public static String notificationRemark;
    public static String notificationType;
    public static String v_feedback_id;
}
