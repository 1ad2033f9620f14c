/*
 * Lets the user edit the tags of one or more documents whose paths come from the application
 * object. On creation it reads each document's tags and keeps as the editable set (list1) only the
 * tags that every document shares; it also loads the catalogue of all known tags (list2) from a
 * shared folder and sorts it. The upper flow layout shows list1. The lower one shows list2 with
 * list1's entries marked through selectedPositions, which is rebuilt whenever list1 changes or
 * list2 is re-sorted. Typing in the text box replaces the lower layout with a filtered,
 * highlighted list. Done saves at once, while back or the back key asks first if anything changed;
 * saving adds new tags to the catalogue and replaces every document's tags with list1.
 */
package com.renreria.TagLayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obrevio.tools.Utils;
import com.studio.topscanner.R;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Activity_setTag extends BaseActivity {
    private EditText settag_activity_addtag_edittext;
    private Button settag_activity_addtag_button;
    private TagFlowLayout tag_layout_1, tag_layout_2;
    private LinearLayout settag_activity_tag2layout_linearlayout;
    private ListView search_listview;
    private ImageView settag_activity_back;
    private TextView settag_activity_done;

    /**
     * Set by every tag layout or search-list click that can change list1; together with a
     * non-empty list_new it decides whether leaving asks to save.
     */
    private boolean is_list1_data_change = false;

    private TagAdapter<String> mAdapter2;

    private TagAdapter<String> mAdapter1;
    /**
     * Index in the sorted list2 of each tag in list1, handed to the lower layout as its selection;
     * a tag in list1 that list2 lacks adds -1.
     */
    private Set<Integer> selectedPositions = new HashSet<Integer>();
    /**
     * list1 is the set being edited for the documents, list2 the sorted catalogue, list2_search
     * the subset shown while typing, list_new the tags created on this screen, and pathlist the
     * document paths.
     */
    private ArrayList<String> pathlist, list1, list1_alltags, list2, list2_search, list_new;
    /**
     * Parallel to list1_alltags: for each entry, how often its tag occurs from that position to
     * the end.
     */
    private ArrayList<Integer> list1_alltags_times;
    /**
     * Catalogue folder of all known tags; onCreate recomputes it from the saved storage choice.
     */
    private String root_Path_tag = Environment.getExternalStorageDirectory()
            + "/TopScanner/.Tags/";
    private MyApplication mapp;
    /**
     * One tag list per document, in the same order as pathlist.
     */
    private List<ArrayList<String>> tagslist = new ArrayList<ArrayList<String>>();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Activity_setTag mActivity;
    private Context context;
    private SearchTagListAdapter searchTagListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.activityList.add(this);
        context = this;
        mActivity = this;
        mapp = MyApplication.getApplication(context);
        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        editor = preferences.edit();
        if (!mapp.isPad()) {// 如果不是平板 设置竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
        }
        setContentView(R.layout.activity_settag);
        // A saved index above 0 picks that storage entry, but only while it is still listed.
        // Otherwise the primary external storage is used.
        if (preferences.getInt("SDCARD_PATH", 0) > 0
                && mapp.getSdcard_list().size() > preferences.getInt("SDCARD_PATH", 0)) {
            root_Path_tag = mapp.getSdcard_list().get(
                    preferences.getInt("SDCARD_PATH", 0))
                    + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/.Tags/";
        } else {
            root_Path_tag = Environment.getExternalStorageDirectory()
                    + "/TopScanner/.Tags/";
        }
        // Only a non-empty list from the application is taken; an empty or absent one leaves
        // pathlist null.
        if (mapp.getPathlist() != null && mapp.getPathlist().size() > 0) {
            pathlist = mapp.getPathlist();
        } else {
            finish();
        }

        // finish() does not end onCreate, so this return is what keeps initData and initView from
        // running without documents.
        if (pathlist == null) {
            finish();
            return;
        }
        initData();
        initView();
    }

    /**
     * With one document, list1 is just its tags; with several, list1 keeps only the tags found in
     * all of them; finally selectedPositions is filled by matching list1 against the sorted list2.
     */
    private void initData() {
        tagslist.clear();
        for (int i = 0; i < pathlist.size(); i++) {
            tagslist.add(Utils.read_tag_text(pathlist.get(i) + ".Tags/"));
        }
        selectedPositions.clear();
        list1 = new ArrayList<String>();
        list_new = new ArrayList<String>();
        list2 = new ArrayList<String>();
        list2_search = new ArrayList<String>();
        // The catalogue is read from the shared folder, not from the documents.
        list2.addAll(Utils.read_tag_text(root_Path_tag));
        if (tagslist.size() != 0) {
            if (tagslist.size() == 1) {
                for (int i = 0; i < tagslist.get(0).size(); i++) {
                    list1.add(tagslist.get(0).get(i));
                }
            } else {

                // Every document's tags concatenated, duplicates kept.
                list1_alltags = new ArrayList<String>();
                for (int i = 0; i < tagslist.size(); i++) {
                    for (int j = 0; j < tagslist.get(i).size(); j++) {
                        list1_alltags.add(tagslist.get(i).get(j));
                    }
                }
                // a tag shared by every document occurs once per document
                list1_alltags_times = new ArrayList<Integer>();
                // Example: three documents tagged [a,b], [a] and [a,c] give list1_alltags
                // [a,b,a,a,c] and counts [3,1,2,1,1]. Only the first a reaches 3, so list1 becomes
                // [a], and each common tag is added once. With fewer than two tags in total the
                // counts stay empty, so list1 stays empty.
                if (list1_alltags.size() >= 2) {
                    for (int i = 0; i < list1_alltags.size(); i++) {
                        int count = 1;
                        for (int j = i + 1; j < list1_alltags.size(); j++) {
                            if (list1_alltags.get(i).equals(
                                    list1_alltags.get(j))) {
                                count++;
                            }
                        }
                        list1_alltags_times.add(count);
                    }
                }
                for (int i = 0; i < list1_alltags_times.size(); i++) {
                    if (list1_alltags_times.get(i) == tagslist.size()) {
                        list1.add(list1_alltags.get(i));
                    }
                }
            }

        }
        // Sorting must come before the index mapping below, because selectedPositions stores positions in the
        // sorted list2.
        try {
            Collections.sort(list2,
                    comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scan covers all of list2, so the last equal entry wins; the index stays -1 when the
        // catalogue lacks the tag.
        for (int i = 0; i < list1.size(); i++) {
            int index = -1;
            for (int j = 0; j < list2.size(); j++) {
                if (list1.get(i).equals(list2.get(j))) {
                    index = j;
                }
            }
            selectedPositions.add(index);
        }

    }

    /**
     * Binds the views and wires the listeners. Every handler that changes list1 refreshes
     * mAdapter1, and the ones that can move list2 positions rebuild selectedPositions before
     * passing them to mAdapter2.
     */
    private void initView() {
        settag_activity_back = findViewById(R.id.settag_activity_back);
        settag_activity_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Asks before leaving only if a tag was created or list1 was edited; otherwise it
                // closes without saving.
                if (list_new.size() > 0 || is_list1_data_change) {
                    showWaringNote();
                } else {
                    finish();
                }
            }
        });
        settag_activity_done = findViewById(R.id.settag_activity_done);
        settag_activity_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Done always saves, even when nothing changed, then closes.
                saveTagsMenth();
                finish();

            }
        });
        settag_activity_addtag_edittext = findViewById(R.id.settag_activity_addtag_edittext);
        settag_activity_addtag_edittext
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                        // The search adapter marks a match by replacing it with "@", so every "@"
                        // is stripped from the query first; otherwise the untrimmed text goes
                        // through.
                        if (s.toString().trim().contains("@")) {
                            getresultTextTag(s.toString().trim()
                                    .replace("@", ""));
                        } else {
                            getresultTextTag(s);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        settag_activity_addtag_button = findViewById(R.id.settag_activity_addtag_button);
        settag_activity_addtag_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty or whitespace-only input is refused with a toast.
                if (settag_activity_addtag_edittext.getText().toString().trim()
                        .equals("")) {
                    Toast.makeText(
                            mActivity,
                            mActivity.getResources().getString(
                                    R.string.tagcannotbeempty),
                            Toast.LENGTH_SHORT).show();
                } else {
                    boolean flag = false;
                    // The duplicate check runs against the whole catalogue list2, matching exactly
                    // and case-sensitively after trimming. A tag already in the catalogue is
                    // refused even when the documents lack it; it can still be picked from the
                    // lower layout.
                    for (int i = 0; i < list2.size(); i++) {
                        if (settag_activity_addtag_edittext.getText().toString()
                                .trim().equals(list2.get(i))) {
                            flag = true;
                        }
                    }

                    if (flag == true) {
                        Toast.makeText(
                                mActivity,
                                mActivity.getResources().getString(
                                        R.string.tagalreadyexists),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // A new tag goes into list1, the catalogue and list_new, so saving writes
                        // it both to the catalogue folder and to every document.
                        list1.add(settag_activity_addtag_edittext.getText()
                                .toString().trim());
                        list2.add(settag_activity_addtag_edittext.getText()
                                .toString().trim());
                        list_new.add(settag_activity_addtag_edittext.getText()
                                .toString().trim());
                        if (mAdapter1 != null) {
                            mAdapter1.notifyDataChanged();
                        }
                        if (mAdapter2 != null) {
                            try {
                                // Re-sorting moves positions in list2, so selectedPositions is rebuilt right
                                // after.
                                Collections.sort(list2,
                                        comparator);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            selectedPositions.clear();
                            for (int i = 0; i < list1.size(); i++) {
                                int index = -1;
                                for (int j = 0; j < list2.size(); j++) {
                                    if (list1.get(i).equals(list2.get(j))) {
                                        index = j;
                                    }
                                }
                                selectedPositions.add(index);
                            }
                            mAdapter2.setSelectedList(selectedPositions);
                            // Clearing the field fires the watcher with empty text, which hides
                            // the search list and shows the tag layout again.
                            settag_activity_addtag_edittext.setText("");
                        }
                    }
                }
            }
        });
        tag_layout_1 = findViewById(R.id.tag_layout_1);
        tag_layout_2 = findViewById(R.id.tag_layout_2);
        settag_activity_tag2layout_linearlayout = findViewById(R.id.settag_activity_tag2layout_linearlayout);
        search_listview = findViewById(R.id.search_listview);

        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A search result is only ever added to list1, never removed, and is skipped when
                // already present.
                is_list1_data_change = true;
                if (list1.size() <= 0) {
                    // position indexes the filtered list2_search, not list2; the selection below
                    // is recomputed against list2.
                    list1.add(list2_search.get(position));
                } else {
                    boolean hasTag = false;
                    for (String tag : list1) {
                        if (list2_search.get(position).equals(tag)) {
                            hasTag = true;
                        }
                    }
                    if (!hasTag) {
                        list1.add(list2_search.get(position));
                    }
                }
                if (mAdapter1 != null) {
                    mAdapter1.notifyDataChanged();
                }
                selectedPositions.clear();
                for (int i = 0; i < list1.size(); i++) {
                    int index = -1;
                    for (int j = 0; j < list2.size(); j++) {
                        if (list1.get(i).equals(list2.get(j))) {
                            index = j;
                        }
                    }
                    selectedPositions.add(index);
                }
                if (mAdapter2 != null) {
                    mAdapter2.setSelectedList(selectedPositions);
                }
                settag_activity_addtag_edittext.setText("");
            }
        });
        searchTagListAdapter = new SearchTagListAdapter();
        search_listview.setAdapter(searchTagListAdapter);
        // Upper layout: one text view per tag in list1, inflated without attaching it to the
        // parent.
        mAdapter1 = new TagAdapter<String>(list1) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mActivity.getLayoutInflater().inflate(
                        R.layout.settag_textview_item11, tag_layout_1, false);
                tv.setText(s);
                return tv;
            }
        };
        tag_layout_1.setAdapter(mAdapter1);
        tag_layout_1
                .setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position,
                            FlowLayout parent) {
                        is_list1_data_change = true;
                        // Removes the first entry equal to the clicked tag's text; the rebuild
                        // below then drops its index from the lower layout's selection.
                        list1.remove(list1.get(position).toString());
                        if (mAdapter1 != null) {
                            mAdapter1.notifyDataChanged();
                        }
                        selectedPositions.clear();
                        for (int i = 0; i < list1.size(); i++) {
                            int index = -1;
                            for (int j = 0; j < list2.size(); j++) {
                                if (list1.get(i).equals(list2.get(j))) {
                                    index = j;
                                }
                            }
                            selectedPositions.add(index);
                        }
                        if (mAdapter2 != null) {
                            mAdapter2.setSelectedList(selectedPositions);
                        }

                        return true;
                    }
                });
        tag_layout_1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
        // Lower layout: the catalogue list2, whose selection marks which catalogue tags are in
        // list1.
        mAdapter2 = new TagAdapter<String>(list2) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mActivity.getLayoutInflater().inflate(
                        R.layout.settag_textview_item, tag_layout_2, false);
                tv.setText(s);
                return tv;
            }
        };
        tag_layout_2.setAdapter(mAdapter2);
        // Applied only when at least one index exists.
        if (selectedPositions.size() > 0) {
            mAdapter2.setSelectedList(selectedPositions);
        }
        tag_layout_2
                .setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position,
                            FlowLayout parent) {
                        // Toggles the clicked catalogue tag in list1: it is added when absent and
                        // removed (first equal entry) when present. selectedPositions is not
                        // rebuilt here.
                        is_list1_data_change = true;
                        if (list1.size() <= 0) {
                            list1.add(list2.get(position));
                        } else {
                            boolean hasTag = false;
                            for (String tag : list1) {
                                if (list2.get(position).equals(tag)) {
                                    hasTag = true;
                                }
                            }
                            if (!hasTag) {
                                list1.add(list2.get(position));
                            } else {
                                list1.remove(list2.get(position));
                            }
                        }
                        if (mAdapter1 != null) {
                            mAdapter1.notifyDataChanged();
                        }
                        return true;
                    }
                });
    }

    /**
     * Blank text shows the catalogue layout and hides the search list. Otherwise list2_search is
     * refilled with catalogue tags that contain the trimmed query, ignoring case. The raw text
     * goes to the adapter, which highlights case-sensitively, so "Inv" lists "invoice" without
     * colouring it; the same happens with a trailing space.
     */
    private void getresultTextTag(CharSequence s) {
        if (s.toString().trim().equals("")) {
            search_listview.setVisibility(View.GONE);
            settag_activity_tag2layout_linearlayout.setVisibility(View.VISIBLE);
        } else {
            search_listview.setVisibility(View.VISIBLE);
            settag_activity_tag2layout_linearlayout.setVisibility(View.GONE);
            list2_search.clear();
            for (int i = 0; i < list2.size(); i++) {
                if (list2.get(i).toString().toLowerCase()
                        .contains(s.toString().trim().toLowerCase())) {
                    list2_search.add(list2.get(i).toString());
                }
            }
            if (searchTagListAdapter != null) {
                searchTagListAdapter.search_tagstr = s.toString();
                searchTagListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Natural String order, which is case-sensitive: uppercase sorts before lowercase, so "Zip"
     * precedes "apple". As a field initializer it is set at construction, before onCreate sorts
     * with it.
     */
    Comparator<String> comparator = new Comparator<String>() {
        public int compare(String s1, String s2) {
            return s1.compareTo(s2);
        }
    };

    /**
     * Adapter for the search list. It reads list2_search directly, so callers refill that list and
     * then call notifyDataSetChanged.
     */
    class SearchTagListAdapter extends BaseAdapter {
        /**
         * The query to highlight; empty means plain text.
         */
        public String search_tagstr = "";

        public final class ViewHolder {
            public TextView search_listview_item_textview;

        }

        @Override
        public int getCount() {
            return list2_search.size();
        }

        @Override
        public Object getItem(int position) {
            return list2_search.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder kept in the view tag, so findViewById runs
            // only when a row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mActivity.getLayoutInflater().inflate(
                        R.layout.settag_search_listview_textview_item, null);
                holder.search_listview_item_textview = convertView
                        .findViewById(R.id.search_listview_item_textview);
                convertView.setTag(holder);// 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.search_listview_item_textview.setText(list2_search
                    .get(position));
            // Every bind first sets plain text and the normal colour, so a recycled row keeps no
            // earlier highlight.
            holder.search_listview_item_textview
                    .setTextColor(ContextCompat.getColor(context, R.color.text));
            if (!search_tagstr.equals("")
                    && list2_search.get(position).contains(search_tagstr)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        list2_search.get(position));

                // Locates the match by replacing every occurrence with "@" and taking the first
                // "@". For tag "invoice", query "inv" gives "@oice" (index 0), "ice" gives "invo@"
                // (index 4, length - 1), and "voi" gives "in@ce" (index 2).
                String SumFontText = list2_search.get(position).replace(
                        search_tagstr, "@");
                int index = SumFontText.indexOf("@");
                Log.i("TAG", "========index==" + index);
                // Start case: "inv" on "invoice" colours 0..3 as accent and 3..7 as normal. A
                // query equal to the whole tag gives "@", so it lands here with an empty normal
                // span.
                if (index == 0) {
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.accent));
                    builder.setSpan(redSpan, 0, search_tagstr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan bSpan = new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.text));
                    builder.setSpan(bSpan, search_tagstr.length(),
                            list2_search.get(position).length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (SumFontText.length() - 1 == index) {
                    // End case: the match is the last query-length characters, so "ice" on
                    // "invoice" gives normal 0..4 and accent 4..7.
                    ForegroundColorSpan bSpan = new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.text));
                    builder.setSpan(
                            bSpan,
                            0,
                            list2_search.get(position).length()
                                    - search_tagstr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.accent));
                    builder.setSpan(
                            redSpan,
                            list2_search.get(position).length()
                                    - search_tagstr.length(),
                            list2_search.get(position).length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // Middle case: "voi" on "invoice" gives normal 0..2, accent 2..5 and normal
                    // 5..7. Only the first occurrence is coloured.
                    ForegroundColorSpan bSpan = new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.text));
                    builder.setSpan(bSpan, 0, index,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.accent));
                    builder.setSpan(redSpan, index, index
                            + search_tagstr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan bSpan1 = new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.text));
                    builder.setSpan(bSpan1,
                            index + search_tagstr.length(),
                            list2_search.get(position).length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.search_listview_item_textview.setText(builder);
            }
            return convertView;
        }
    }

    /**
     * New tags are added to the catalogue folder first. Then each document's tag folder is emptied
     * before list1 is written to it, so removed tags disappear and all documents end with the same
     * set. Swapping the delete and write loops would erase the freshly written tags.
     */
    private void saveTagsMenth() {
        if (list_new.size() > 0) {
            for (int i = 0; i < list_new.size(); i++) {
                Utils.write_tag_text(root_Path_tag, list_new.get(i));
            }
        }
        for (int i = 0; i < pathlist.size(); i++) {
            Utils.delete_alltag_text(pathlist.get(i) + ".Tags/");
        }
        for (int i = 0; i < list1.size(); i++) {
            for (int j = 0; j < pathlist.size(); j++) {
                Utils.write_tag_text(pathlist.get(j) + ".Tags/",
                        list1.get(i));
            }
        }
    }

    /**
     * Cancel discards the edits and closes; save writes them and closes. Either choice finishes
     * the screen.
     */
    private void showWaringNote() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.note)
                .setMessage(
                        getResources().getString(
                                R.string.doyouwantsaveedits))
                .setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.cancel();
                                finish();
                            }
                        })
                .setNeutralButton(
                        R.string.sav,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                saveTagsMenth();
                                finish();
                            }
                        }).create().show();
    }

    /**
     * The back key is consumed here and behaves like the back icon: it prompts when changes are
     * pending and closes otherwise.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (list_new.size() > 0 || is_list1_data_change) {
                showWaringNote();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Only defers to the base class; nothing is rebuilt here.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
