/*
 * Drives a sticky-header feedback form whose rows are read by position from parallel lists in
 * Global_Variable: v_arr_4 names each row's group, v_arr_1 and v_arr_3 form its title, v_arr_2
 * gives the question id, and option_id_list and option_name_list give its choices. A row with
 * choices becomes a radio group and a row without becomes a text box; both store answers in map
 * keyed by question id. The constructor hooks Global_Variable.btn_1 to submit those answers and
 * builds the section index once, so v_arr_4 must be filled before construction and later changes
 * to it are not re-indexed.
 */
package quavadex.listViewAdapter;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.Save_OLT_OMR_FDBK;
import quavadex.demo.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class Feedback_StickyListView extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    protected LayoutInflater inflater;
    // create a map for each of the sections in the listview
    private HashMap<String, Integer> indexer;

    // create a ArrayList to store the names for the headers
    ArrayList<String> arr_grpheader_array;

    /**
     * The listener captures this adapter, so submit reads this instance's map and allEds.
     */
    public Feedback_StickyListView() {
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text fields get an error and their answer is taken out of map, so the
                // count check below fails.
                for(int i = 0 ; i < allEds.size(); i++){
                    // A box's id equals its question id, so text answers use the same keys as
                    // radio answers. allEds gains a box on every bind of a text row, so several
                    // boxes may share an id; they are visited in creation order and the last one
                    // decides the entry.
                    if(allEds.get(i).getText().toString().length() > 0){
                        map.put(allEds.get(i).getId(), "" + allEds.get(i).getText().toString());
                    }else{
                        map.remove(allEds.get(i).getId());
                        allEds.get(i).setError("Field cannot be empty");
                    }
                }
                // The shared lists are emptied before refilling; arr_test_id and ans_txt are only
                // cleared here.
                Global_Variable.arr_saved_qid.clear();
                Global_Variable.arr_saved_ans.clear();
                Global_Variable.arr_test_id.clear();
                Global_Variable.ans_txt.clear();
                int j = 0;
                Set<Integer> keys = map.keySet();
                // Question ids and answers are appended in the same step, so index k in each list
                // refers to one question; the order itself follows HashMap iteration and is
                // unspecified.
                for (Integer key : keys) {
                    try {
                        Global_Variable.arr_saved_qid.add("" + key);
                        Global_Variable.arr_saved_ans.add("" + map.get(key));
                        j++;
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                        e.printStackTrace();
                    }
                }
                // Submission needs one answer per question: with 5 entries in v_arr_3 and 4
                // answered, the sizes differ and the alert is shown instead.
                if (Global_Variable.v_arr_3.size() == Global_Variable.arr_saved_qid.size()) {
                    if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                        // Test type and id are placed in shared state before call_api runs; its
                        // returned string is kept in v_response_str and parsed below.
                        Global_Variable.v_test_type = "FEEDBACK";
                        Global_Variable.v_test_id = Global_Variable.v_feedback_id;
                        Save_OLT_OMR_FDBK save_olt_omr_fdbk = new Save_OLT_OMR_FDBK();
                        Global_Variable.v_response_str = save_olt_omr_fdbk.call_api();
                        try {
                            // The reply must be an object with an "UPLOAD ANS" array whose first
                            // element has MSG, RESULT and LOGERR; a missing key or malformed JSON
                            // falls into the catch and is reported.
                            JSONObject json_obj = new JSONObject(Global_Variable.v_response_str);
                            JSONArray json_arr = json_obj.getJSONArray("UPLOAD ANS");
                            JSONObject c = json_arr.getJSONObject(0);
                            if (c.getString("MSG").equalsIgnoreCase("true")) {
                                Toast.makeText(Global_Variable.context, "" + c.getString("RESULT"), Toast.LENGTH_LONG).show();
                                go_back();
                            } else {
                                Toast.makeText(Global_Variable.context, "" + c.getString("RESULT"), Toast.LENGTH_LONG).show();
                                //Save Error Log
                                if (c.getString("LOGERR").equalsIgnoreCase("true")) {
                                } else {
                                    // A LOGERR value other than "true" is stored in v_log_err
                                    // before a report is sent with no exception attached.
                                    Global_Variable.v_log_err = c.getString("LOGERR");
                                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                                }
                            }
                        } catch (Exception e) {
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                            e.printStackTrace();
                        }
                    } else {
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }

                } else {

                    new AlertDialog.Builder(Global_Variable.context)
                            .setTitle("Submit")
                            .setMessage("Feedback cannot be submit. Please select all question before submit feedback.")
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }
            }
        });

        inflater = (LayoutInflater) Global_Variable.context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        initIndexer();
    }

    /**
     * Maps each group name to the first position where it appears. Grouping is correct only when
     * each group's rows are contiguous in v_arr_4. The sections keep list order.
     */
    private void initIndexer() {
        indexer = new LinkedHashMap<String, Integer>();
        // Example: v_arr_4 = [A, A, B, B, B] gives indexer {A=0, B=2} and sections [A, B].
        for (int i = 0; i < Global_Variable.v_arr_4.size(); i++) {
            if (indexer.get("" + Global_Variable.v_arr_4.get(i)) == null) {

                // initialize the indexer
                indexer.put("" + Global_Variable.v_arr_4.get(i), i);
            }
        }

        Set<String> keys = indexer.keySet();

        arr_grpheader_array = new ArrayList<String>(keys);
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        DividerViewHolder holder;
        if (view == null) {
            holder = new DividerViewHolder();
            view = inflater.inflate(R.layout.stickylistview_header, viewGroup, false);
            holder.groupName = (TextView) view.findViewById(R.id.list_view_header);
            view.setTag(holder);
        } else {
            holder = (DividerViewHolder) view.getTag();
        }
        holder.groupName.setText(Global_Variable.v_arr_4.get(i));
        return view;
    }

    /**
     * Each group's header id is the first position of its name, so every group gets its own header.
     */
    @Override
    public long getHeaderId(int i) {
        // Example: with groups [A, A, B], rows 0 and 1 get id 0 and row 2 gets id 2.
        return indexer.get("" + Global_Variable.v_arr_4.get(i));
    }

    @Override
    public int getPositionForSection(int section) {
        int position = 0;
        try {
            // A section outside the list throws, is reported, and leaves position at 0.
            position = indexer.get(arr_grpheader_array.get(section));
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int i) {
        for (int j = 0; j < arr_grpheader_array.size(); j++) {
            // Returns the section before the first one that starts after i. Example: starts [0, 2,
            // 5] and i = 3: 3 is not below 0 or 2 but is below 5, so section 1 is returned; i = 6
            // matches none and gets the last section, 2.
            if (i < indexer.get(arr_grpheader_array.get(j))) {
                return j - 1;
            }
        }
        return arr_grpheader_array.size() - 1;
    }

    @Override
    public Object[] getSections() {
        return arr_grpheader_array.toArray();
    }

    @Override
    public int getCount() {
        // Row count comes from v_arr_4, so every other per-row list read in getView needs at least
        // this many entries.
        return Global_Variable.v_arr_4.size();
    }

    @Override
    public Object getItem(int i) {
        return Global_Variable.v_arr_4.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Answers keyed by question id: the full tag of the chosen option for a choice question, the
     * typed text for a text question. Written by the radio listener, the text watcher and the
     * submit loop, and read back when rows are rebound.
     */
    Map<Integer, String> map = new HashMap<>();


    /**
     * Every text box getView has created, in creation order; the submit loop reads their current
     * text.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    /**
     * One watcher serves every text box and cannot tell which box fired, so it writes under
     * editingPosition, the id of the box that last gained focus, and only while is_editable is
     * true.
     */
    boolean is_editable = false;
    int editingPosition = 0;
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if(is_editable)
                map.put(editingPosition, s.toString()+"");
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.f_feedback_stickylistview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.feed_layout);
            viewHolder.editTxt = new EditText(Global_Variable.context);

            viewHolder.titleTextView = new TextView(Global_Variable.context);
            // Reads Global_Variable.sharedPreferences, which must already be assigned; "White"
            // gives dark blue titles, anything else plain blue.
            if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
                viewHolder.titleTextView.setTextColor(Global_Variable.context.getResources().getColor(R.color.Darkblue_color));
            } else {
                viewHolder.titleTextView.setTextColor(Global_Variable.context.getResources().getColor(R.color.blue_color));
            }
            viewHolder.titleTextView.setTypeface(null, Typeface.BOLD);
            viewHolder.titleTextView.setPadding(10, 10, 5, 15);
            convertView.setTag(viewHolder);
        } else {
            viewHolder =  (ViewHolder) convertView.getTag();
        }
        // The answer widgets are rebuilt on every bind, so the old ones are removed and the reused
        // title is added back first.
        viewHolder.linearLayout.removeAllViews();

        viewHolder.titleTextView.setText(Global_Variable.v_arr_1.get(position) + ". " + Global_Variable.v_arr_3.get(position));
        viewHolder.linearLayout.addView(viewHolder.titleTextView);

        final RadioGroup group_1 = new RadioGroup(Global_Variable.context);
        group_1.setOrientation(RadioGroup.VERTICAL);
        group_1.setTag(Global_Variable.v_arr_2.get(position));
        // The group id is the v_arr_1 value plus 1900, so that value must parse as an integer; "3"
        // gives 1903.
        group_1.setId(Integer.parseInt(Global_Variable.v_arr_1.get(position)) + 1900);

        float density = Global_Variable.context.getResources().getDisplayMetrics().density;
        RadioGroup.LayoutParams radio_group_lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // Applied from the second option on, this negative top margin pulls later options closer.
        radio_group_lp.setMargins(0, -5, 0, 0);
        List<String> option_id_ls = Global_Variable.option_id_list.get(position);
        final List<String> option_nm_ls = Global_Variable.option_name_list.get(position);
        if (option_id_ls.size() > 0) {
            for (int i = 0; i < option_id_ls.size(); i++) {
                final RadioButton option_r_btn = new RadioButton(Global_Variable.context);
                option_r_btn.setText(option_nm_ls.get(i));
                option_r_btn.setTextColor(Color.parseColor("#000000"));
                // The button id is the integer before the first ';' in the option tag, while the
                // whole tag is kept on the button and becomes the saved answer. Example: "12;A"
                // gives id 12.
                option_r_btn.setId(Integer.parseInt(option_id_ls.get(i).split(";")[0]));
                option_r_btn.setTag(option_id_ls.get(i));
                option_r_btn.setOnClickListener(radio_click(option_r_btn, group_1));
                if(i > 0) {
                    option_r_btn.setLayoutParams(radio_group_lp);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    option_r_btn.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
                }
                // Restores the selection by checking the option whose full tag matches the saved
                // answer. When map holds answers but none for this question, map.get returns null,
                // the comparison throws and the catch reports it.
                try{
                    if(map.size()> 0) {
                        if (map.get(Integer.parseInt(group_1.getTag().toString())).equalsIgnoreCase("" + option_id_ls.get(i)))
                            option_r_btn.setChecked(true);
                    }
                }catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

                group_1.addView(option_r_btn);
            }
        } else {
            LinearLayout.LayoutParams edit_layoutPraram = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            edit_layoutPraram.setMargins(10, 0, 10, 5);
            final EditText comment_edit = new EditText(Global_Variable.context);
            allEds.add(comment_edit);
            comment_edit.setHint("Please write here...");
            comment_edit.setHintTextColor(Color.GRAY);
            // Id and tag are both the question id, which must parse as an integer, so the focus
            // listener and submit loop use it as the map key.
            comment_edit.setId(Integer.parseInt(group_1.getTag().toString()));
            comment_edit.setTag(Integer.parseInt(group_1.getTag().toString()));
            comment_edit.setTextColor(Color.parseColor("#000000"));
            comment_edit.setLayoutParams(edit_layoutPraram);
            comment_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the box clears the "Field cannot be empty" error left by a failed
                    // submit.
                    comment_edit.setError(null);
                }
            });
            comment_edit.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);

            // is_editable is reset and the watcher reattached before text is restored, so the
            // setText below fires the watcher without writing back into map.
            comment_edit.removeTextChangedListener(watcher);
            is_editable = false;
            comment_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                        // Focus makes this box's question the one the shared watcher updates.
                        if (hasFocus) {
                            is_editable = true;
                            editingPosition = comment_edit.getId();
                        }
                }
            });
            comment_edit.addTextChangedListener(watcher);
            try{
                if(map.size() > 0) {
                    Log.d("aaaa",map.get(Integer.parseInt(group_1.getTag().toString()))+ "   " + map.get(Integer.parseInt(group_1.getTag().toString()))+"");
                   // Puts back text saved for this question when the row is rebound.
                   if(Integer.parseInt(group_1.getTag().toString()) == Integer.parseInt(Global_Variable.v_arr_2.get(position)))
                    comment_edit.setText(map.get(Integer.parseInt(group_1.getTag().toString())));
                }
            }catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            group_1.addView(comment_edit);
        }
        viewHolder.linearLayout.addView(group_1);
        String v_optid = "";

        if (v_optid.length() > 0) {
            group_1.check(Integer.parseInt(v_optid));
        }
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Builds the click handler for one option: when the clicked button is checked, its full tag is
     * stored under the group's question id, replacing any earlier choice for that question.
     */
    View.OnClickListener radio_click(final RadioButton chkbtn, final RadioGroup radioGroup) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkbtn.isChecked())
                    map.put(Integer.parseInt(radioGroup.getTag().toString()), "" + chkbtn.getTag().toString());
            }
        };
    }

    /**
     * Closes the screen held in Global_Variable.context after a successful submit; a context that
     * is not an AppCompatActivity fails the cast, which is reported.
     */
    void go_back() {
        try {
            ((AppCompatActivity) Global_Variable.context).finish();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    public static class DividerViewHolder {
        TextView groupName;
    }

    private class ViewHolder {

        LinearLayout linearLayout;

        TextView titleTextView;

        EditText editTxt;
    }


}
