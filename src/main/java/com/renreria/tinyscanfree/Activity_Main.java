package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.obrevio.tools.Utils;
import com.renreria.TagLayout.TagsDao;
import com.renreria.TagLayout.TagsListAdapter;
import com.renreria.adpter.GridAdapter;
import com.studio.topscanner.R;
import com.talnevan.entity.Photo_info;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The home: the documents and folders under the storage root, and the tag list that filters them.
 */
public class Activity_Main extends BaseActivity {

	private MyApplication mapp;
	private SharedPreferences preferences;
	private GridView main_gridview;
	private ListView main_tags_listview;
	private GridAdapter gridAdapter;
	private ArrayList<Photo_info> allList = new ArrayList<>();
	private ArrayList<Photo_info> showList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.activityList.add(this);
		mapp = MyApplication.getApplication(this);
		preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		main_gridview = (GridView) findViewById(R.id.main_gridview);
		main_tags_listview = (ListView) findViewById(R.id.main_tags_listview);
		gridAdapter = new GridAdapter(this, showList, mapp.getDateBaseUtil().getAll_Synchronize_table());
		gridAdapter.count = Integer.MAX_VALUE;
		main_gridview.setAdapter(gridAdapter);
		main_tags_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				preferences.edit().putInt("main_tag_select_index", position)
						.putString("main_tag_select_index_name", mapp.getMain_tagslist().get(position).getTagsName()).commit();
				showTags();
			}
		});
		findViewById(R.id.main_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Main.this, Activity_Setting.class));
			}
		});
		findViewById(R.id.main_import).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Main.this, LocalAlbumActivity.class));
			}
		});
		findViewById(R.id.main_premium).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Main.this, SupportUs_Activity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadDocuments();
		showTags();
	}

	/** The storage root, on the volume that "SDCARD_PATH" picks. */
	private String getRootPath() {
		if (preferences.getInt("SDCARD_PATH", 0) > 0 && mapp.getSdcard_list().size() > 1) {
			return mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + Utils.dirPath + "/TopScanner/";
		}
		return Environment.getExternalStorageDirectory() + "/TopScanner/";
	}

	/** Reads the documents of Documents/ and the folders of Folders/, newest first. */
	private void loadDocuments() {
		allList.clear();
		File[] docs = new File(getRootPath() + "Documents").listFiles();
		if (docs != null) {
			for (File doc : docs) {
				Photo_info info = readDocument(doc);
				if (info != null) {
					allList.add(info);
				}
			}
		}
		File[] folders = new File(getRootPath() + "Folders").listFiles();
		if (folders != null) {
			for (File folder : folders) {
				if (folder.isDirectory()) {
					File[] inside = folder.listFiles();
					Photo_info info = new Photo_info(folder.getPath(), folder.getName(), Utils.getDate(new java.util.Date(folder.lastModified())),
							folder.lastModified(), inside == null ? 0 : inside.length, new ArrayList<String>(), false, true);
					info.setRotepath(folder.getParent() + "/");
					allList.add(info);
				}
			}
		}
		Collections.sort(allList, new Comparator<Photo_info>() {
			@Override
			public int compare(Photo_info a, Photo_info b) {
				return Long.compare(b.getRealtime(), a.getRealtime());
			}
		});
	}

	private Photo_info readDocument(File doc) {
		File[] pages = doc.listFiles();
		if (!doc.isDirectory() || pages == null) {
			return null;
		}
		ArrayList<String> names = new ArrayList<>();
		for (File page : pages) {
			if (page.getName().matches("[0-9]{18}\\.jpg")) {
				names.add(page.getPath());
			}
		}
		if (names.isEmpty()) {
			return null;
		}
		Collections.sort(names);
		Photo_info info = new Photo_info(doc.getPath(), doc.getName(), Utils.getDate(new java.util.Date(doc.lastModified())),
				doc.lastModified(), names.size(), names, false, false);
		info.setRotepath(doc.getParent() + "/");
		info.setTagList(Utils.read_tag_text(doc.getPath() + "/.Tags/"));
		return info;
	}

	/** Lists the tag rows with their counts and shows the documents of the chosen row. */
	private void showTags() {
		ArrayList<TagsDao> tagslist = new ArrayList<>();
		tagslist.add(newTag(getString(R.string.allscans)));
		tagslist.add(newTag(getString(R.string.ungrouped)));
		File[] tags = new File(getRootPath() + ".Tags").listFiles();
		if (tags != null) {
			Arrays.sort(tags);
			for (File tag : tags) {
				if (tag.isDirectory() && tag.getName().startsWith(".")) {
					tagslist.add(newTag(tag.getName().substring(1)));
				}
			}
		}
		for (Photo_info info : allList) {
			if (!info.isFolder()) {
				tagslist.get(0).getTagPathList().add(info.getName());
				if (info.getTagList().isEmpty()) {
					tagslist.get(1).getTagPathList().add(info.getName());
				}
				for (int i = 2; i < tagslist.size(); i++) {
					if (info.getTagList().contains(tagslist.get(i).getTagsName())) {
						tagslist.get(i).getTagPathList().add(info.getName());
					}
				}
			}
		}
		for (TagsDao tag : tagslist) {
			tag.setTagsCount(tag.getTagPathList().size());
		}
		mapp.setMain_tagslist(tagslist);
		int index = preferences.getInt("main_tag_select_index", 0);
		if (index >= tagslist.size()) {
			index = 0;
			preferences.edit().putInt("main_tag_select_index", 0).commit();
		}
		main_tags_listview.setAdapter(new TagsListAdapter(this, tagslist, getRootPath() + ".Tags/", true));
		showList.clear();
		for (Photo_info info : allList) {
			if (index == 0 ? true : !info.isFolder() && tagslist.get(index).getTagPathList().contains(info.getName())) {
				showList.add(info);
			}
		}
		gridAdapter.notifyDataSetChanged();
	}

	private TagsDao newTag(String name) {
		TagsDao tag = new TagsDao();
		tag.setTagsName(name);
		tag.setTagPathList(new ArrayList<String>());
		return tag;
	}
}
