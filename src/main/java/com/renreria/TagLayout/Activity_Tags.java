/*
 * Shows a list of tags, each with how many scanned documents carry it, after a leading ungrouped
 * row that counts documents with no tag, and lets the user pick, add or rename tags. onCreate
 * chooses the storage roots. initData scans the document and folder trees and joins what it finds
 * with the saved tag names into tagslist, and initView hands that same list to TagsListAdapter.
 * The add and rename dialogs write through Utils, edit tagslist in place, re-sort it and then
 * repair the selected-tag index and name kept in shared preferences. Edit mode turns row taps into
 * rename requests.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obrevio.tools.Utils;
import com.studio.topscanner.R;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Activity_Tags extends BaseActivity {
    private ImageView tags_activity_back;
    private TextView tags_activity_title;
    private ImageView tags_activity_edittag;
    private ListView tags_activity_listivew;
    private ImageView tags_actiivty_addtag;
    
    /**
     * Tag names returned by Utils.read_tag_text for the tag root; both dialogs reload it before
     * their duplicate check.
     */
    private ArrayList<String> tagNames;
    private TagsListAdapter tagsAdapter;
    
    /**
     * Defaults on primary external storage; onCreate reassigns all three roots before initData
     * reads them.
     */
    private String root_Path_tag=Environment.getExternalStorageDirectory()+"/TopScanner/"+".Tags/";
    private String root_Path3= Environment.getExternalStorageDirectory()+"/TopScanner/"+"Documents/";
    private String root_Path4= Environment.getExternalStorageDirectory()+"/TopScanner/"+"Folders/";
    /**
     * Documents that hold at least one page image but no tag directory under their .Tags folder;
     * shown as the count of row 0 and reused each time that row is rebuilt.
     */
    private int ungrouped_count=0;
    
    /**
     * One entry per tag directory found in a document, holding that document's .Tags path and the
     * tag name with its dots removed; a document with two tags adds two entries.
     */
    private ArrayList<TagsDao11> allTagslist;
    /**
     * Rows shown by the adapter, which keeps this same list object; row 0 is the ungrouped entry
     * and the rest are sorted by name, so code that re-sorts removes row 0 first and inserts it
     * again afterwards.
     */
    private ArrayList<TagsDao> tagslist;
    
    private MyApplication mapp;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;
    private Activity_Tags mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.activityList.add(this);
        context=Activity_Tags.this;
        mActivity=Activity_Tags.this;
        mapp=MyApplication.getApplication(context);
        // These preferences also hold the storage choice read below and the tag selection written
        // when a row is picked or a tag is added or renamed.
        preferences=getSharedPreferences("TopScanner",Context.MODE_PRIVATE);
        editor=preferences.edit();
        // Phones are locked to portrait; tablets keep free rotation.
        if(!mapp.isPad()){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_tags);

        // A stored volume index above 0 selects the app-specific directory on that extra volume.
        // This needs the index to be in the list. Index 0, or a volume no longer listed (a card
        // removed), falls back to primary external storage.
        if(preferences.getInt("SDCARD_PATH",0)>0&&mapp.getSdcard_list().size()>preferences.getInt("SDCARD_PATH",0)){
            // The extra-volume path is the volume root plus an app-specific files directory; all
            // three roots switch together so tags and documents are read from the same volume.
            root_Path3=mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH",0))+"/Android/data/com.fastscanner.img2pdf/files/"+"TopScanner/"+"Documents/";
            root_Path4=mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH",0))+"/Android/data/com.fastscanner.img2pdf/files/"+"TopScanner/"+"Folders/";
            root_Path_tag=mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH",0))+"/Android/data/com.fastscanner.img2pdf/files/"+"TopScanner/"+".Tags/";
        }else{
            root_Path3= Environment.getExternalStorageDirectory()+"/TopScanner/"+"Documents/";
            root_Path4= Environment.getExternalStorageDirectory()+"/TopScanner/"+"Folders/";
            root_Path_tag=Environment.getExternalStorageDirectory()+"/TopScanner/"+".Tags/";
        }

        // initData must run first, because initView builds the adapter from the tagslist that
        // initData fills.
        initData();
        initView();
    }

    private void initData() {
        // Reset so that a repeated call does not add to an old count.
        ungrouped_count=0;
        tagNames=Utils.read_tag_text(root_Path_tag);
        allTagslist=new ArrayList<>();
        tagslist=new ArrayList<>();

        // Both roots must be directories; if either is missing no document is scanned, so every
        // tag shows 0 and the ungrouped count stays 0.
        if(new File(root_Path3).isDirectory()&&new File(root_Path4).isDirectory()){

            // Each direct subdirectory of the documents root is treated as one document.
            File[] listfiles=new File(root_Path3).listFiles();
            if(listfiles!=null){
                int len=listfiles.length;
                for (int j=0;j<len;j++){
                    if(listfiles[j].isDirectory()){
                        String[] fileNames=listfiles[j].list();
                        List<String> matches=new ArrayList<>();
                        if(fileNames!=null&&fileNames.length>0){
                            for(int i=0;i<fileNames.length;i++){
                                // String.matches requires the whole name to fit the eighteen-digit
                                // jpg pattern; a directory with no such page is skipped entirely
                                // and counts neither as tagged nor as ungrouped.
                                if(fileNames[i].matches("[0-9]{18}.jpg")){
                                    matches.add(fileNames[i]);
                                }
                            }
                            if(matches.size()>0){
                                // A document's tags are subdirectories of its own .Tags folder; a
                                // missing folder gives null and, like an empty folder or one with
                                // no tag directory, counts the document once as ungrouped.
                                File[] listTagsfiles=new File(listfiles[j].getPath()+"/.Tags/").listFiles();
                                if(listTagsfiles!=null){
                                    int lenTags=listTagsfiles.length;
                                    if(lenTags!=0){

                                        boolean hasTag=false;
                                        for (int k=0;k<lenTags;k++){
                                            // Only directories whose name contains a dot count as
                                            // tags; every dot is stripped to get the tag name, so
                                            // a directory named .Work gives Work.
                                            if(listTagsfiles[k].isDirectory()&&listTagsfiles[k].getName().contains(".")){
                                                hasTag=true;
                                                TagsDao11 tagsDao11=new TagsDao11();
                                                tagsDao11.setTagPath(listfiles[j].getPath()+"/.Tags/");
                                                tagsDao11.setTagsName(listTagsfiles[k].getName().replace(".",""));
                                                allTagslist.add(tagsDao11);
                                            }
                                        }
                                        if(!hasTag){
                                            ungrouped_count++;
                                        }
                                    }else{
                                        ungrouped_count++;
                                    }
                                }else{
                                    ungrouped_count++;
                                }
                            }
                        }
                    }
                }
            }
            // Folders root: each subdirectory is a folder, and each subdirectory of a folder is a
            // document checked with the same rules as the documents root.
            File[] listfolderfiles=new File(root_Path4).listFiles();

            if(listfolderfiles!=null){
                int folder_len=listfolderfiles.length;
                for (int f=0;f<folder_len;f++){
                    if(listfolderfiles[f].isDirectory()){
                        File[] fileNames2=listfolderfiles[f].listFiles();
                        // A null listing leaves this list empty, so such a folder contributes no
                        // documents.
                        ArrayList<File> files=new ArrayList<File>();
                        if(fileNames2!=null){
                            for (File ff:fileNames2){
                                files.add(ff);
                            }
                        }

                        for(File ff:files){
                            if(ff.isDirectory()){
                                String[] fileNames=ff.list();
                                List<String> matches=new ArrayList<>();
                                if(fileNames!=null&&fileNames.length>0){
                                    for(int i=0;i<fileNames.length;i++){
                                        if(fileNames[i].matches("[0-9]{18}.jpg")){
                                            matches.add(fileNames[i]);
                                        }
                                    }

                                    if(matches.size()>0){
                                        File[] listTagsfiles=new File(ff.getPath()+"/.Tags/").listFiles();
                                        if(listTagsfiles!=null){
                                            int lenTags=listTagsfiles.length;
                                            if(lenTags!=0){

                                                boolean hasTag=false;
                                                for (int k=0;k<lenTags;k++){
                                                    if(listTagsfiles[k].isDirectory()&&listTagsfiles[k].getName().contains(".")){
                                                        hasTag=true;
                                                        TagsDao11 tagsDao11=new TagsDao11();
                                                        tagsDao11.setTagPath(ff.getPath()+"/.Tags/");
                                                        tagsDao11.setTagsName(listTagsfiles[k].getName().replace(".",""));

                                                        allTagslist.add(tagsDao11);
                                                    }
                                                }
                                                if(!hasTag){
                                                    ungrouped_count++;
                                                }
                                            }else{
                                                ungrouped_count++;
                                            }
                                        }else{
                                            ungrouped_count++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Joins saved tag names with the scan: a tag's count is how many scanned tag directories
        // carry exactly that name, case-sensitive, and its path list holds those documents' .Tags
        // paths for later renames. Scanned tag names that are not saved get no row.
        for (int i=0;i<tagNames.size();i++){
            TagsDao tagsDao=new TagsDao();
            tagsDao.setTagsName(tagNames.get(i));
            int counts=0;
            ArrayList<String> tagPaths=new ArrayList<>();
            for (int j=0;j<allTagslist.size();j++){
                if(tagNames.get(i).equals(allTagslist.get(j).getTagsName())){
                    counts++;
                    tagPaths.add(allTagslist.get(j).getTagPath());
                }
            }
            tagsDao.setTagsCount(counts);
            tagsDao.setTagPathList(tagPaths);
            tagslist.add(tagsDao);
        }
        // An exception thrown while sorting is only printed, so the screen still opens.
        try {
            Collections.sort(tagslist,comparator);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The ungrouped row is inserted after sorting so it sits at index 0 whatever the tag names
        // are; its empty path list gives a rename nothing to touch.
        TagsDao tagsDao=new TagsDao();
        tagsDao.setTagsName(getResources().getString(R.string.ungrouped));
        tagsDao.setTagsCount(ungrouped_count);
        tagsDao.setTagPathList(new ArrayList<String>());
        tagslist.add(0,tagsDao);
    }

    private void initView() {
        tags_activity_back=findViewById(R.id.tags_activity_back);
        tags_activity_title=findViewById(R.id.tags_activity_title);
        tags_activity_edittag=findViewById(R.id.tags_activity_edittag);
        tags_activity_listivew=findViewById(R.id.tags_activity_listivew);
        tags_actiivty_addtag=findViewById(R.id.tags_actiivty_addtag);
        
        // The back arrow leaves edit mode if it is active, restoring the title and both buttons;
        // otherwise it closes the screen. onKeyDown does the same for the back key.
        tags_activity_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tagsAdapter.isEdit_state){
                    tagsAdapter.isEdit_state=false;
                    tagsAdapter.notifyDataSetChanged();
                    tags_activity_title.setText(context.getResources().getString(R.string.tags));
                    tags_activity_edittag.setVisibility(View.VISIBLE);
                    tags_actiivty_addtag.setVisibility(View.VISIBLE);
                }else{
                    finish();
                }
            }
        });

        // Edit mode hides the add and edit buttons, so back is the only way out; the adapter reads
        // isEdit_state when it redraws its rows.
        tags_activity_edittag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagsAdapter.isEdit_state=true;
                tagsAdapter.notifyDataSetChanged();
                tags_activity_edittag.setVisibility(View.GONE);
                tags_actiivty_addtag.setVisibility(View.GONE);
                tags_activity_title.setText(context.getResources().getString(R.string.edit));
            }
        });
        tags_actiivty_addtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTagMenth();
            }
        });

        // The adapter receives tagslist itself, so later in-place changes appear after
        // notifyDataSetChanged.
        tagsAdapter=new TagsListAdapter(mActivity,tagslist,root_Path_tag,false);
        tagsAdapter.isEdit_state=false;
        tags_activity_listivew.setAdapter(tagsAdapter);

        // A long press on any row enters edit mode like the edit button, and returning true
        // consumes the event so no item click follows.
        tags_activity_listivew.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                tagsAdapter.isEdit_state=true;
                tagsAdapter.notifyDataSetChanged();
                tags_activity_edittag.setVisibility(View.GONE);
                tags_actiivty_addtag.setVisibility(View.GONE);
                tags_activity_title.setText(context.getResources().getString(R.string.edit));
                return true;
            }
        });

        tags_activity_listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In edit mode a tap renames, except on row 0, the ungrouped row, which cannot be
                // renamed.
                if(tagsAdapter.isEdit_state){
                    if(position!=0){
                        renameTagMenth(position);
                    }
                }else{
                    // The stored index is the row plus one: row 0, ungrouped, is saved as 1 and
                    // row 2 as 3, so stored values above 1 mean a real tag, which both dialogs
                    // rely on. commit writes synchronously before the screen closes.
                    editor.putInt("main_tag_select_index",position+1);
                    editor.putString("main_tag_select_index_name",tagslist.get(position).getTagsName());
                    editor.commit();
                    finish();
                }
            }
        });
    }

    /**
     * Asks for a new tag name; on OK rejects empty or existing names, otherwise saves the name
     * with a count of 0, re-sorts the rows and repairs the stored selection.
     */
    private void addTagMenth() {
        View textEntryView= mActivity.getLayoutInflater().inflate(R.layout.rename_dialog, null);
        final EditText et=textEntryView.findViewById(R.id.rename_edittext);
        et.setSelectAllOnFocus(true);
        et.setHint(context.getResources().getString(R.string.pleaseentertagname));
        et.setHintTextColor(ContextCompat.getColor(context,R.color.hint));
        et.requestFocus();
        Utils.showKeyboard(et);
        AlertDialog.Builder ad1=new AlertDialog.Builder(context);
        ad1.setTitle(getString(R.string.addnewtag));

        ad1.setView(textEntryView).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Utils.closeKeyBoard(mActivity,et);
                // Trimmed input is used in every step below, so spaces around the name are dropped
                // before it is checked and saved.
                if(et.getText().toString().trim().equals("")){
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tagcannotbeempty), Toast.LENGTH_SHORT).show();
                }else{
                    // Tags added, renamed or deleted since the screen opened count too.
                    tagNames=Utils.read_tag_text(root_Path_tag);
                    boolean isquchong=false;
                    for (int i2=0;i2<tagNames.size();i2++){
                        // Exact, case-sensitive comparison: Work and work are different tags.
                        if(et.getText().toString().trim().equals(tagNames.get(i2))){
                            isquchong=true;
                        }
                    }
                    if(isquchong){
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tagalreadyexists), Toast.LENGTH_SHORT).show();
                    }else{
                        TagsDao tagsDao=new TagsDao();
                        tagsDao.setTagsName(et.getText().toString().trim());
                        ArrayList<String> tagPaths=new ArrayList<>();
                        tagsDao.setTagsCount(0);
                        tagsDao.setTagPathList(tagPaths);

                        // Appended at the end, so removing row 0 next still drops the ungrouped
                        // row and not the new tag.
                        tagslist.add(tagsDao);
                        Utils.write_tag_text(root_Path_tag,et.getText().toString().trim());

                        // drop the "ungrouped" entry, sort, then put it back on top
                        tagslist.remove(0);
                        try {
                            Collections.sort(tagslist,comparator);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        TagsDao tagsDao2=new TagsDao();
                        tagsDao2.setTagsName(getResources().getString(R.string.ungrouped));
                        // The ungrouped count is not rescanned; a new tag has no documents, so the
                        // count is unchanged.
                        tagsDao2.setTagsCount(ungrouped_count);
                        tagsDao2.setTagPathList(new ArrayList<String>());
                        tagslist.add(0,tagsDao2);

                        if(tagsAdapter!=null){
                            tagsAdapter.notifyDataSetChanged();
                        }

                        // Only a real tag selection, stored above 1, can be shifted by the insert.
                        // Example: rows Ungrouped, alpha, beta with beta stored as 3; adding
                        // aardvark makes row 2 alpha, the name check fails, beta is found at row 3
                        // and 4 is stored. A name no longer present, or an index past the end,
                        // resets the selection to all scans, 0.
                        if(preferences.getInt("main_tag_select_index",0)>1){
                            if(tagslist.size()>(preferences.getInt("main_tag_select_index",0)-1)){
                                if(!tagslist.get(preferences.getInt("main_tag_select_index",0)-1).getTagsName().equals(preferences.getString("main_tag_select_index_name",getResources().getString(R.string.allscans)))){
                                    boolean hasSameTag=false;
                                    for (int i3=0;i3<tagslist.size();i3++){
                                        if(tagslist.get(i3).getTagsName().equals(preferences.getString("main_tag_select_index_name",getResources().getString(R.string.allscans)))){
                                            editor.putInt("main_tag_select_index",i3+1);
                                            editor.commit();
                                            hasSameTag=true;
                                        }
                                    }
                                    if(!hasSameTag){
                                        editor.putInt("main_tag_select_index",0);
                                        editor.putString("main_tag_select_index_name",getResources().getString(R.string.allscans));
                                        editor.commit();
                                    }
                                }
                            }else{
                                editor.putInt("main_tag_select_index",0);
                                editor.putString("main_tag_select_index_name",context.getResources().getString(R.string.allscans));
                                editor.commit();
                            }
                        }
                    }
                }
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }



    /**
     * Asks for a new name for the tag at position, prefilled with the current one.
     */
    private void renameTagMenth(final int position) {
        View textEntryView= mActivity.getLayoutInflater().inflate(R.layout.rename_dialog, null);
        final EditText et=textEntryView.findViewById(R.id.rename_edittext);
        et.setSelectAllOnFocus(true);
        et.setText(tagslist.get(position).getTagsName());
        AlertDialog.Builder ad1=new AlertDialog.Builder(context);
        ad1.setTitle(getString(R.string.rename));

        ad1.setView(textEntryView).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Utils.closeKeyBoard(mActivity,et);
                if(et.getText().toString().trim().equals("")){
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tagcannotbeempty), Toast.LENGTH_SHORT).show();
                }else if(tagslist.get(position).getTagsName().equals(et.getText().toString().trim())){
                    dialog.dismiss();
                }else{
                    // Tags added, renamed or deleted since the screen opened count too.
                    tagNames=Utils.read_tag_text(root_Path_tag);
                    boolean isquchong=false;
                    for (int i2=0;i2<tagNames.size();i2++){
                        if(et.getText().toString().trim().equals(tagNames.get(i2))){
                            isquchong=true;
                        }
                    }
                    if(isquchong){
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tagalreadyexists), Toast.LENGTH_SHORT).show();
                    }else{

                        // Renames in the saved tag list and then in each document .Tags path
                        // gathered by initData; both calls pass the old name read from the row, so
                        // setTagsName must come after them.
                        Utils.rename_tag_text(root_Path_tag,tagslist.get(position).getTagsName(),et.getText().toString().trim());
                        for (int j=0;j<tagslist.get(position).getTagPathList().size();j++){
                            Utils.rename_tag_text(tagslist.get(position).getTagPathList().get(j),tagslist.get(position).getTagsName(),et.getText().toString().trim());
                        }


                        // The row object itself is updated, because its index can change in the
                        // sort below.
                        tagslist.get(position).setTagsName(et.getText().toString().trim());

                        tagslist.remove(0);
                        try {
                            Collections.sort(tagslist,comparator);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        TagsDao tagsDao2=new TagsDao();
                        tagsDao2.setTagsName(getResources().getString(R.string.ungrouped));
                        tagsDao2.setTagsCount(ungrouped_count);
                        tagsDao2.setTagPathList(new ArrayList<String>());
                        tagslist.add(0,tagsDao2);

                        if(tagsAdapter!=null){
                            tagsAdapter.notifyDataSetChanged();
                        }
                        if(preferences.getInt("main_tag_select_index",0)>1){
                            if(tagslist.size()>(preferences.getInt("main_tag_select_index",0)-1)){
                                // position and the stored index were both counted before the sort,
                                // so a match means the renamed tag was the selected one and its
                                // stored name is switched first. Example: rows Ungrouped, alpha,
                                // beta, with beta stored as 3 and renamed to aaa: the name becomes
                                // aaa, after sorting row 2 is alpha, aaa is found at row 1 and 2
                                // is stored.
                                if(position==(preferences.getInt("main_tag_select_index",0)-1)){
                                    editor.putString("main_tag_select_index_name",et.getText().toString().trim());
                                    editor.commit();
                                }
                                // The selected tag's row can also shift when another tag is
                                // renamed past it; then it is found again by its stored name.
                                if(!tagslist.get(preferences.getInt("main_tag_select_index",0)-1).getTagsName().equals(preferences.getString("main_tag_select_index_name",context.getResources().getString(R.string.allscans)))){
                                    boolean hasSameTag=false;
                                    for (int i3=0;i3<tagslist.size();i3++){
                                        if(tagslist.get(i3).getTagsName().equals(preferences.getString("main_tag_select_index_name",context.getResources().getString(R.string.allscans)))){
                                            editor.putInt("main_tag_select_index",i3+1);
                                            editor.commit();
                                            hasSameTag=true;
                                        }
                                    }
                                    if(!hasSameTag){
                                        editor.putInt("main_tag_select_index",0);
                                        editor.putString("main_tag_select_index_name",context.getResources().getString(R.string.allscans));
                                        editor.commit();
                                    }
                                }
                            }else{
                                editor.putInt("main_tag_select_index",0);
                                editor.putString("main_tag_select_index_name",context.getResources().getString(R.string.allscans));
                                editor.commit();
                            }
                        }
                        dialog.dismiss();
                    }
                }
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * Orders rows by String.compareTo, which compares UTF-16 code units, so upper-case names sort
     * before lower-case ones: Zeta comes before alpha.
     */
    Comparator<TagsDao> comparator = new Comparator<TagsDao>() {
        @Override
        public int compare(TagsDao textTags, TagsDao t1) {
            return textTags.getTagsName().compareTo(t1.getTagsName());
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back arrow; returning true keeps the base class from also
        // closing the screen while in edit mode.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(tagsAdapter.isEdit_state){
                tagsAdapter.isEdit_state=false;
                tagsAdapter.notifyDataSetChanged();
                tags_activity_title.setText(context.getResources().getString(R.string.tags));
                tags_activity_edittag.setVisibility(View.VISIBLE);
                tags_actiivty_addtag.setVisibility(View.VISIBLE);
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
