/*
 * Shows the scanned documents and folders of the storage root in a grid, filtered by a tag list
 * beside it. onResume and reload both run endSelect, loadDocuments and showTags in that order.
 * loadDocuments fills allList from Documents/ (or the open folder) and from Folders/. showTags
 * then counts the tags over allList and copies the chosen row's items into showList, the list the
 * grid adapter was given. A long press turns on selection, and each action in the selection bar
 * reads the checked items of showList through checkedItems, changes the files, then calls reload;
 * openFolder, kept across these calls, decides which directory loadDocuments reads and what back
 * does.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obrevio.tools.FileOperator;
import com.obrevio.tools.IAPBuy;
import com.obrevio.tools.Utils;
import com.renreria.TagLayout.TagsDao;
import com.renreria.TagLayout.TagsListAdapter;
import com.renreria.adpter.CopyAdapter;
import com.renreria.adpter.GridAdapter;
import com.studio.topscanner.R;
import com.talnevan.entity.Photo_info;

import java.io.File;
import java.io.IOException;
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
	/**
	 * allList holds every item that loadDocuments read, and showList holds the part of it that
	 * showTags picks for the chosen tag row. showList is the object handed to GridAdapter, so
	 * showTags clears and refills it in place before calling notifyDataSetChanged.
	 */
	private ArrayList<Photo_info> allList = new ArrayList<>();
	private ArrayList<Photo_info> showList = new ArrayList<>();
	/** The folder whose documents are shown; null for the root. */
	private String openFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.activityList.add(this);
		mapp = MyApplication.getApplication(this);
		preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		main_gridview = findViewById(R.id.main_gridview);
		main_tags_listview = findViewById(R.id.main_tags_listview);
		// Activity_Tags reads the documents only when both folders exist.
		new File(getRootPath() + "Documents").mkdirs();
		new File(getRootPath() + "Folders").mkdirs();
		gridAdapter = new GridAdapter(this, showList, mapp.getDateBaseUtil().getAll_Synchronize_table());
		gridAdapter.count = Integer.MAX_VALUE;
		main_gridview.setAdapter(gridAdapter);
		initDocumentActions();
		// The marks of a user who started on this version: set at the first launch, and they gate premium features.
		for (String mark : new String[]{"newUser_2.1", "newUser_3.0.1"}) {
			if (!preferences.contains(mark)) {
				// A mark is written only while it is absent, so later launches keep its first
				// value: 1 when the "login" preference is 1 at that moment, otherwise 0.
				preferences.edit().putInt(mark, preferences.getInt("login", 0) == 1 ? 1 : 0).commit();
			}
		}
		// Asks the store what is owned: a lapsed purchase ends, and the premium button shows only when unpaid.
		new IAPBuy(this, (ImageView) findViewById(R.id.main_premium), false, gridAdapter.isSelectMode).buyGoogleAdvPro();
		main_tags_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's position and tag name are stored. showTags reads the position
				// back and falls back to row 0 when that row no longer exists.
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
		findViewById(R.id.main_tags).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Main.this, com.renreria.TagLayout.Activity_Tags.class));
			}
		});
		findViewById(R.id.main_fax).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Main.this, com.welrodor.simpleapp.Activity_FaxMain.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Activity_SelectFile's add button sets is_add_page before it opens the album. The home
		// resets the flag each time it resumes, so the flag is true only for an add started from
		// the page screen.
		preferences.edit().putBoolean("is_add_page", false).commit();
		// The selection is dropped and both lists are rebuilt on every resume, since the screens
		// opened from here can rename, tag or add documents.
		endSelect();
		loadDocuments();
		showTags();
	}

	/**
	 * The home's document actions: a tap opens a document or folder, a long press starts the
	 * selection, whose bar renames, deletes, and copies or moves documents into a folder.
	 */
	private void initDocumentActions() {
		main_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes showList, the filtered list the grid displays, not allList.
				Photo_info info = showList.get(position);
				if (gridAdapter.isSelectMode) {
					info.setCheck(!info.isCheck());
					gridAdapter.notifyDataSetChanged();
				} else if (info.isFolder()) {
					openFolder = info.getName();
					loadDocuments();
					showTags();
				} else {
					// Activity_SelectFile's loadPages reads folder_path and folder_name, so both
					// must be stored before that screen starts.
					preferences.edit().putString("folder_path", info.getName()).putString("folder_name", info.getShowname()).commit();
					startActivity(new Intent(Activity_Main.this, Activity_SelectFile.class));
				}
			}
		});
		main_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press both turns on selection and toggles the pressed item, so a long
				// press on a checked item unchecks it while selection stays on.
				gridAdapter.isSelectMode = true;
				showList.get(position).setCheck(!showList.get(position).isCheck());
				findViewById(R.id.main_select_bar).setVisibility(View.VISIBLE);
				gridAdapter.notifyDataSetChanged();
				return true;
			}
		});
		findViewById(R.id.main_rename).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rename accepts a folder as well as a document, but exactly one item; askName
				// checks that the new name is free in the item's own parent directory.
				final ArrayList<Photo_info> list = checkedItems(false);
				if (list.size() != 1) {
					Toast.makeText(Activity_Main.this, R.string.selectadocument, Toast.LENGTH_SHORT).show();
					return;
				}
				final File file = new File(list.get(0).getName());
				askName(R.string.rename, list.get(0).getShowname(), file.getParentFile(), new NameListener() {
					@Override
					public void onName(String name) {
						file.renameTo(new File(file.getParentFile(), name));
						reload();
					}
				});
			}
		});
		findViewById(R.id.main_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete also accepts folders. The list is taken now, so the confirm button acts
				// on what was checked when the dialog opened.
				final ArrayList<Photo_info> list = checkedItems(false);
				if (list.isEmpty()) {
					Toast.makeText(Activity_Main.this, R.string.selectadocument, Toast.LENGTH_SHORT).show();
					return;
				}
				new AlertDialog.Builder(Activity_Main.this).setTitle(R.string.delete).setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								for (Photo_info info : list) {
									FileOperator.deleteFile(new File(info.getName()));
								}
								reload();
							}
						}).show();
			}
		});
		findViewById(R.id.main_settag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> pathlist = new ArrayList<>();
				// Tags apply to documents only. Each path gets a trailing slash, the same form
				// Activity_SelectFile's tag button passes.
				for (Photo_info info : checkedItems(true)) {
					pathlist.add(info.getName() + "/");
				}
				if (pathlist.isEmpty()) {
					Toast.makeText(Activity_Main.this, R.string.selectadocument, Toast.LENGTH_SHORT).show();
					return;
				}
				mapp.setPathlist(pathlist);
				startActivity(new Intent(Activity_Main.this, com.renreria.TagLayout.Activity_setTag.class));
			}
		});
		findViewById(R.id.main_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFolderDialog(true);
			}
		});
		findViewById(R.id.main_move).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFolderDialog(false);
			}
		});
		findViewById(R.id.main_export).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkedItems(true).isEmpty()) {
					Toast.makeText(Activity_Main.this, R.string.selectadocument, Toast.LENGTH_SHORT).show();
					return;
				}
				// Only emptiness is checked here; exportHandler reads the documents from the
				// selection again when the folder arrives.
				Utils.ExportallpdffilesMethod(Activity_Main.this, exportHandler);
			}
		});
	}

	/**
	 * What 2000 brings the folder chosen in the export dialog: each selected document's PDF is
	 * written there, the PDF screen's one when it is made and current, else made as that screen does.
	 */
	private Handler exportHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what != 2000) {
				return;
			}
			// writePDF is given this scratch directory, so it is created once before the loop.
			String temporary = getRootPath() + "temporary/Documents/";
			new File(temporary).mkdirs();
			for (Photo_info info : checkedItems(true)) {
				File doc = new File(info.getName());
				File pdf = new File(doc, info.getShowname() + ".pdf");
				File target = new File((String) msg.obj, info.getShowname() + ".pdf");
				try {
					if (pdf.exists() && !mapp.isUpdate()) {
						FileOperator.copyFile(pdf, target);
					} else {
						com.renreria.PDFview.PDFViewActivity.writePDF(doc, PageProcess.pageNames(doc), target, temporary);
					}
				} catch (IOException e) {
					// A document that fails is printed and skipped; the loop goes on with the
					// rest, and the selection ends only after all of them.
					e.printStackTrace();
				}
			}
			endSelect();
		}
	};

	private interface NameListener {
		void onName(String name);
	}

	/** Asks for a name that is not yet taken in parent. */
	private void askName(int title, String text, final File parent, final NameListener listener) {
		View view = getLayoutInflater().inflate(R.layout.rename_dialog, null);
		final EditText editText = view.findViewById(R.id.rename_edittext);
		editText.setText(text);
		new AlertDialog.Builder(this).setTitle(title).setView(view).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed, so a name of only spaces counts as empty. Example:
						// "  Bills " becomes "Bills", which is refused when Bills already exists
						// in parent.
						String name = editText.getText().toString().trim();
						if (name.length() == 0) {
							Toast.makeText(Activity_Main.this, R.string.cannotbeempty, Toast.LENGTH_SHORT).show();
						} else if (new File(parent, name).exists()) {
							Toast.makeText(Activity_Main.this, R.string.nameexists, Toast.LENGTH_SHORT).show();
						} else if (!name.contains("/")) {
							listener.onName(name);
						}
					}
				}).show();
	}

	/**
	 * Lists the folders (CopyAdapter) for the selected documents; the last row makes a new folder,
	 * or, when moving out of an open folder, moves them back to Documents/.
	 */
	private void showFolderDialog(final boolean iscopy) {
		final ArrayList<Photo_info> docs = checkedItems(true);
		if (docs.isEmpty()) {
			Toast.makeText(this, R.string.selectadocument, Toast.LENGTH_SHORT).show();
			return;
		}
		// Moving out only applies from an open folder; a copy made from inside a folder still gets
		// the new-folder row.
		final boolean isout = !iscopy && openFolder != null;
		final ArrayList<Photo_info> targets = new ArrayList<>();
		File[] folders = new File(getRootPath() + "Folders").listFiles();
		if (folders != null) {
			// Arrays.sort compares File paths, so the folders are listed in name order.
			Arrays.sort(folders);
			for (File folder : folders) {
				// The open folder is left out as a target, and plain files under Folders/ are
				// skipped.
				if (folder.isDirectory() && !folder.getPath().equals(openFolder)) {
					targets.add(new Photo_info(folder.getPath(), folder.getName(), "", 0, 0, null, false, true));
				}
			}
		}
		// The last row is a sentinel. An empty name means "new folder"; for a move out, the row
		// carries the Documents path and goes straight to transfer.
		targets.add(new Photo_info(isout ? getRootPath() + "Documents" : "", getString(isout ? R.string.moveout : R.string.newfolder),
				"", 0, 0, null, false, true));
		View view = getLayoutInflater().inflate(R.layout.copy_dialog, null);
		ListView listView = view.findViewById(R.id.copy_list);
		listView.setAdapter(new CopyAdapter(this, targets, isout, iscopy));
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(iscopy ? R.string.copy : R.string.move).setView(view)
				.setNegativeButton(R.string.cancel, null).show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// A row with a path transfers at once. Only the empty-name row asks for a name,
				// and transfer's mkdirs then creates that folder.
				if (targets.get(position).getName().length() > 0) {
					transfer(docs, new File(targets.get(position).getName()), iscopy);
				} else {
					askName(R.string.newfolder, "", new File(getRootPath() + "Folders"), new NameListener() {
						@Override
						public void onName(String name) {
							transfer(docs, new File(getRootPath() + "Folders", name), iscopy);
						}
					});
				}
			}
		});
	}

	/** Copies or moves the documents into target, adding "(n)" to a name already there. */
	private void transfer(ArrayList<Photo_info> docs, File target, boolean iscopy) {
		// Creates the target when it is a new folder; an existing folder is left as it is.
		target.mkdirs();
		for (Photo_info info : docs) {
			File src = new File(info.getName());
			String name = src.getName();
			// Each suffix is built from the source name, so suffixes never stack. Example: Scan
			// and Scan(1) already exist in target, so n=1 gives Scan(1), which is taken, and n=2
			// gives Scan(2).
			for (int n = 1; new File(target, name).exists(); n++) {
				name = src.getName() + "(" + n + ")";
			}
			File dst = new File(target, name);
			try {
				// A copy always goes through copyDir. A move tries a rename first and falls back
				// to copy then delete when the rename fails, for example across file systems.
				if (iscopy || !src.renameTo(dst)) {
					FileOperator.copyDir(src.getPath(), dst.getPath(), new Handler(), 0, 0);
					if (!iscopy) {
						FileOperator.deleteFile(src);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		reload();
	}

	/**
	 * documentsOnly drops folders, for actions that work on a document's pages or tags; rename and
	 * delete pass false so folders are included.
	 */
	private ArrayList<Photo_info> checkedItems(boolean documentsOnly) {
		ArrayList<Photo_info> list = new ArrayList<>();
		for (Photo_info info : showList) {
			if (info.isCheck() && !(documentsOnly && info.isFolder())) {
				list.add(info);
			}
		}
		return list;
	}

	private void endSelect() {
		gridAdapter.isSelectMode = false;
		// Every check in showList is cleared too, so the next selection starts empty.
		for (Photo_info info : showList) {
			info.setCheck(false);
		}
		findViewById(R.id.main_select_bar).setVisibility(View.GONE);
		gridAdapter.notifyDataSetChanged();
	}

	private void reload() {
		// endSelect runs first, while showList still holds the old items, and then the lists are
		// rebuilt.
		endSelect();
		loadDocuments();
		showTags();
	}

	@Override
	public void onBackPressed() {
		// Back steps out one level at a time: first the selection, then an open folder, and the
		// screen closes only at the root.
		if (gridAdapter.isSelectMode) {
			endSelect();
		} else if (openFolder != null) {
			openFolder = null;
			reload();
		} else {
			super.onBackPressed();
		}
	}

	private String getRootPath() {
		return PageProcess.getRootPath(this);
	}

	/** Reads the documents of Documents/ and the folders of Folders/, newest first. */
	private void loadDocuments() {
		allList.clear();
		// Where a document made from an open one goes (the watermark's "keep"): beside it.
		preferences.edit().putString("folder_root_path", (openFolder != null ? openFolder : getRootPath() + "Documents") + "/").commit();
		// listFiles returns null when the directory is missing or can't be read, which leaves the
		// list empty.
		File[] docs = new File(openFolder != null ? openFolder : getRootPath() + "Documents").listFiles();
		if (docs != null) {
			for (File doc : docs) {
				Photo_info info = readDocument(doc);
				if (info != null) {
					allList.add(info);
				}
			}
		}
		// Folders are listed only at the root, so the sub-folders of an open folder are not shown.
		File[] folders = openFolder != null ? null : new File(getRootPath() + "Folders").listFiles();
		if (folders != null) {
			for (File folder : folders) {
				if (folder.isDirectory()) {
					File[] inside = folder.listFiles();
					// A folder's count is every entry inside it, files and directories alike, not
					// just its documents.
					Photo_info info = new Photo_info(folder.getPath(), folder.getName(), Utils.getDate(new java.util.Date(folder.lastModified())),
							folder.lastModified(), inside == null ? 0 : inside.length, new ArrayList<String>(), false, true);
					info.setRotepath(folder.getParent() + "/");
					allList.add(info);
				}
			}
		}
		// Sorts newest first by last-modified time, with folders and documents mixed. Example:
		// times 300, 100 and 200 sort to 300, 200, 100.
		Collections.sort(allList, new Comparator<Photo_info>() {
			@Override
			public int compare(Photo_info a, Photo_info b) {
				return Long.compare(b.getRealtime(), a.getRealtime());
			}
		});
	}

	private Photo_info readDocument(File doc) {
		File[] pages = doc.listFiles();
		// Plain files and unreadable directories are not documents.
		if (!doc.isDirectory() || pages == null) {
			return null;
		}
		ArrayList<String> names = new ArrayList<>();
		for (File page : pages) {
			// Only names of 18 digits plus .jpg count as pages. Files beside them, such as
			// .original_ copies, .note_ files and .Tags, fail the pattern and are ignored.
			if (page.getName().matches("[0-9]{18}\\.jpg")) {
				names.add(page.getPath());
			}
		}
		// A directory with no page is skipped, so it does not appear in the grid.
		if (names.isEmpty()) {
			return null;
		}
		// The names all have the same width, so sorting the paths as strings also orders the pages
		// by their digits.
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
		// Rows 0 and 1 are fixed: all scans and ungrouped. Tag rows start at index 2, which the
		// counting loop below relies on.
		tagslist.add(newTag(getString(R.string.allscans)));
		tagslist.add(newTag(getString(R.string.ungrouped)));
		// The same names and order as Activity_Tags, whose rows set "main_tag_select_index".
		ArrayList<String> tags = Utils.read_tag_text(getRootPath() + ".Tags/");
		Collections.sort(tags);
		for (String tag : tags) {
			tagslist.add(newTag(tag));
		}
		// Folders are counted in no row. Example: with tags a, b and c, a document tagged a and b
		// adds to rows 0, 2 and 3, and an untagged document adds to rows 0 and 1.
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
		// The stored index can outlive a deleted tag; when it does, it is reset to row 0.
		int index = preferences.getInt("main_tag_select_index", 0);
		if (index >= tagslist.size()) {
			index = 0;
			preferences.edit().putInt("main_tag_select_index", 0).commit();
		}
		main_tags_listview.setAdapter(new TagsListAdapter(this, tagslist, getRootPath() + ".Tags/", true));
		showList.clear();
		for (Photo_info info : allList) {
			// Row 0 shows everything, folders included; any other row shows only its documents,
			// matched by path.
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
