/*
 * Lists the pages of the document whose directory is stored in "folder_path" and runs the page
 * actions on them. loadPages builds mlist from PageProcess.pageNames, and each tap toggles one
 * PhotoDao's check; the adapter stays in select mode while any page is checked. onClick handles
 * every toolbar button: actions on a single page go through checkedPage, while delete and copy
 * work on all checked pages and end with mapp.setUpdate(true) and loadPages. When onCreate finds
 * "is_more_process_image", importPages fills the document on a worker thread, and the importing
 * flag keeps onResume from loading pages until the import is done.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.tools.Util;
import com.obrevio.tools.Utils;
import com.renreria.OCRUtils.IOCRCallBack;
import com.renreria.OCRUtils.OCRTools;
import com.renreria.PDFview.Anticounterfeit_PDFViewActivity;
import com.renreria.PDFview.CollageViewActivity1;
import com.renreria.PDFview.PDFViewActivity;
import com.renreria.TagLayout.Activity_setTag;
import com.renreria.adpter.CopySinglePageAdapter;
import com.renreria.adpter.SelectFile_GridAdapter;
import com.studio.topscanner.R;
import com.talnevan.entity.PhotoDao;
import com.talnevan.entity.Photo_info;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * The pages of the document in "folder_path"/"folder_name". After an import of a PDF
 * (setPdfPath) or of several images without the crop page ("is_more_process_image"), their pages
 * are first made here (images cropped to their detected pages with "is_auto_crop_process").
 * Tapping a page selects it for the page actions.
 */
public class Activity_SelectFile extends BaseActivity implements View.OnClickListener {

	private MyApplication mapp;
	private SharedPreferences preferences;
	private GridView gridView;
	private SelectFile_GridAdapter adapter;
	private ArrayList<PhotoDao> mlist = new ArrayList<>();
	private ProgressDialog progressDialog;
	private boolean importing;
	/**
	 * Request code for the signature drawing screen; signPage keeps the chosen page until the
	 * result comes back.
	 */
	private static final int REQUEST_DRAW_SIGN = 1;
	private String signPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectfile);
		mapp = MyApplication.getApplication(this);
		preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		gridView = findViewById(R.id.selectfile_gridview);
		if (mapp.isPad()) {
			// On a tablet the grid uses 6 columns in landscape and 4 in portrait; on other devices
			// the layout's column count stands.
			gridView.setNumColumns(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4);
		}
		adapter = new SelectFile_GridAdapter(this, mlist, mapp.getDateBaseUtil().getAll_Synchronize_table());
		adapter.count = Integer.MAX_VALUE;
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mlist.get(position).setCheck(!mlist.get(position).isCheck());
				// Select mode follows the checks, so it turns off again when the last checked page
				// is unchecked.
				adapter.isSelectMode = checked().size() > 0;
				adapter.notifyDataSetChanged();
			}
		});
		int[] ids = {R.id.selectfile_back, R.id.selectfile_add, R.id.selectfile_pdf, R.id.selectfile_note,
				R.id.selectfile_delete, R.id.selectfile_copy, R.id.selectfile_edit, R.id.selectfile_sign,
				R.id.selectfile_watermark, R.id.selectfile_collage, R.id.selectfile_tags, R.id.selectfile_ocr};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		if (preferences.getBoolean("is_more_process_image", false)) {
			// The flag is cleared before importing, so a later creation of this screen does not
			// import the same picks again.
			preferences.edit().putBoolean("is_more_process_image", false).commit();
			importPages();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a drawn signature (RESULT_OK) goes on; a cancel leaves the page screen as it was.
		if (requestCode == REQUEST_DRAW_SIGN && resultCode == RESULT_OK) {
			startActivity(data.putExtra("image_path", signPage));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the worker is still writing pages, a load would show only part of the document;
		// the worker calls loadPages itself when it finishes.
		if (!importing) {
			loadPages();
		}
	}

	/** Makes the pages of the picked PDF, or of the picked images, on a worker thread. */
	private void importPages() {
		importing = true;
		progressDialog = ProgressDialog.show(this, "", getString(R.string.pleasewait));
		// The PDF path and the picked images are read now and the path is cleared, so the worker
		// uses its own copies.
		final String pdfPath = mapp.getPdfPath();
		final ArrayList<String> paths = new ArrayList<>(mapp.getPicturepath());
		mapp.setPdfPath(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = PageProcess.targetDocument(Activity_SelectFile.this);
				boolean ok = true;
				if (pdfPath != null) {
					try {
						// PdfBox-Android must load its resources before a document is opened.
						PDFBoxResourceLoader.init(getApplicationContext());
						PDDocument document = PDDocument.load(new File(pdfPath));
						try {
							PDFRenderer renderer = new PDFRenderer(document);
							for (int i = 0; i < document.getNumberOfPages(); i++) {
								// Each page is rendered at scale 2, twice its PDF size, and saved
								// as one page of the document.
								Bitmap bitmap = renderer.renderImage(i, 2);
								PageProcess.savePage(Activity_SelectFile.this, dir, bitmap, 1, mapp.getSizeid());
							}
						} finally {
							// The document is closed even when a page fails; pages saved before
							// the failure stay in the document.
							document.close();
						}
					} catch (Exception e) {
						// Any failure while importing the PDF marks the whole import as failed,
						// and a message is shown after the dialog closes.
						e.printStackTrace();
						ok = false;
					}
				} else {
					ok = PageProcess.importImages(Activity_SelectFile.this, dir, paths, null);
				}
				final boolean done = ok;
				// Views and the dialog may only be touched on the UI thread, so the end of the
				// import is posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						importing = false;
						mapp.getCheckditems().clear();
						progressDialog.dismiss();
						if (!done) {
							Toast.makeText(Activity_SelectFile.this, R.string.notbeloadedpicture, Toast.LENGTH_SHORT).show();
						}
						loadPages();
					}
				});
			}
		}).start();
	}

	private void loadPages() {
		String folder = preferences.getString("folder_path", "");
		((TextView) findViewById(R.id.selectfile_title)).setText(preferences.getString("folder_name", ""));
		mlist.clear();
		for (String name : PageProcess.pageNames(new File(folder))) {
			File file = new File(folder, name);
			PhotoDao photoDao = new PhotoDao();
			photoDao.setPath(file.getPath());
			// A page's original is expected as ".original_" plus its name in the same folder, the
			// form the copy action also writes.
			photoDao.setOriginal_image_path(folder + "/.original_" + name);
			photoDao.setLastModifiedDate(Utils.getDate_str2(new Date(file.lastModified())));
			photoDao.setLength(Util.FormetFileSize(file.length()));
			mlist.add(photoDao);
		}
		// A freshly built list has no checks, so select mode is turned off along with it.
		adapter.isSelectMode = false;
		adapter.notifyDataSetChanged();
	}

	private ArrayList<PhotoDao> checked() {
		ArrayList<PhotoDao> list = new ArrayList<>();
		for (PhotoDao photoDao : mlist) {
			if (photoDao.isCheck()) {
				list.add(photoDao);
			}
		}
		return list;
	}

	/** The one selected page, or null with a hint. */
	private PhotoDao checkedPage() {
		// Exactly one page is required; both no page and several pages give the hint.
		if (checked().size() != 1) {
			Toast.makeText(this, R.string.selectapage, Toast.LENGTH_SHORT).show();
			return null;
		}
		return checked().get(0);
	}

	/** ".note_<name>.txt" beside the page, as SelectFile_GridAdapter reads it. */
	static File noteFile(String page) {
		File file = new File(page);
		// Drops the 4-character extension. Example: a page 123.jpg in Doc gives Doc/.note_123.txt.
		return new File(file.getParent(), ".note_" + file.getName().substring(0, file.getName().length() - 4) + ".txt");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		final String folder = preferences.getString("folder_path", "");
		if (id == R.id.selectfile_back) {
			finish();
		} else if (id == R.id.selectfile_add) {
			// Marks the album import that follows as an add to this document.
			preferences.edit().putBoolean("is_add_page", true).commit();
			startActivity(new Intent(this, LocalAlbumActivity.class));
			finish();
		} else if (id == R.id.selectfile_pdf) {
			startActivity(new Intent(this, PDFViewActivity.class));
		} else if (id == R.id.selectfile_watermark) {
			startActivity(new Intent(this, Anticounterfeit_PDFViewActivity.class));
		} else if (id == R.id.selectfile_collage) {
			startActivity(new Intent(this, CollageViewActivity1.class));
		} else if (id == R.id.selectfile_tags) {
			ArrayList<String> pathlist = new ArrayList<>();
			pathlist.add(folder + "/");
			mapp.setPathlist(pathlist);
			startActivity(new Intent(this, Activity_setTag.class));
		} else if (id == R.id.selectfile_edit) {
			PhotoDao page = checkedPage();
			if (page != null) {
				startActivity(new Intent(this, Activity_EditPhoto.class).putExtra("image_path", page.getPath()));
			}
		} else if (id == R.id.selectfile_sign) {
			PhotoDao page = checkedPage();
			if (page != null) {
				signPage = page.getPath();
				// The stored signature image decides the path: when it exists it is placed at
				// once, otherwise it is drawn first.
				if (new File(PageProcess.getRootPath(this) + "SignPng/simplescan_sign.png").exists()) {
					startActivity(new Intent(this, ImageSignActivity.class).putExtra("image_path", signPage));
				} else {
					// No signature yet: it is drawn first, and SettingSignActivity answers with the
					// screen that places it.
					mapp.setIs_EditPhoto_or_ImageSign_jinruSignpage(false);
					startActivityForResult(new Intent(this, SettingSignActivity.class), REQUEST_DRAW_SIGN);
				}
			}
		} else if (id == R.id.selectfile_ocr) {
			PhotoDao page = checkedPage();
			if (page != null) {
				// Reloading clears the selection, so the page shows its new OCR icon.
				OCRTools.recognize(this, page.getPath(), new IOCRCallBack() {
					@Override
					public void getOCRCallBackResult(String ocrdata) {
						loadPages();
					}
				});
			}
		} else if (id == R.id.selectfile_note) {
			final PhotoDao page = checkedPage();
			if (page != null) {
				View view = getLayoutInflater().inflate(R.layout.rename_dialog, null);
				final EditText editText = view.findViewById(R.id.rename_edittext);
				// Notes may span several lines, unlike the rename field this layout is shared
				// with.
				editText.setSingleLine(false);
				editText.setText(Utils.ReadTxtFile(noteFile(page.getPath()).getPath()).trim());
				new AlertDialog.Builder(this).setTitle(R.string.note).setView(view)
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// An empty note deletes the file in saveNote.
								saveNote(page.getPath(), editText.getText().toString().trim());
								page.setIsshowNoteRelativelayout(true);
								adapter.notifyDataSetChanged();
							}
						}).show();
			}
		} else if (id == R.id.selectfile_delete) {
			// The checked pages are taken now, so the confirm button acts on the selection as it
			// was when the dialog opened.
			final ArrayList<PhotoDao> pages = checked();
			if (pages.isEmpty()) {
				Toast.makeText(this, R.string.selectapage, Toast.LENGTH_SHORT).show();
				return;
			}
			new AlertDialog.Builder(this).setTitle(R.string.delete)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (PhotoDao page : pages) {
								// Each page takes with it its original, its note and the .txt file
								// with the same base name.
								new File(page.getPath()).delete();
								new File(page.getOriginal_image_path()).delete();
								noteFile(page.getPath()).delete();
								new File(page.getPath().substring(0, page.getPath().length() - 4) + ".txt").delete();
							}
							// Marks the PDFs as out of date, so the home's export writes a new PDF
							// instead of copying the old one.
							mapp.setUpdate(true);
							loadPages();
						}
					}).show();
		} else if (id == R.id.selectfile_copy) {
			if (checked().isEmpty()) {
				Toast.makeText(this, R.string.selectapage, Toast.LENGTH_SHORT).show();
				return;
			}
			showCopyDialog(folder);
		}
	}

	private void saveNote(String page, String text) {
		File file = noteFile(page);
		// An empty note removes the file instead of writing an empty one.
		if (text.length() == 0) {
			file.delete();
			return;
		}
		try {
			// FileWriter replaces any earlier note.
			FileWriter writer = new FileWriter(file);
			writer.write(text);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Lists a new document first, then every document, as targets of the selected pages. */
	private void showCopyDialog(String folder) {
		final ArrayList<Photo_info> docs = new ArrayList<>();
		// Row 0 has an empty path; the click handler turns position 0 into a new document under
		// Documents/.
		docs.add(new Photo_info("", getString(R.string.newdocument), "", 0, 0, new ArrayList<String>(), false, false));
		String root = PageProcess.getRootPath(this);
		ArrayList<File> dirs = new ArrayList<>();
		// Documents are the directories in Documents/ plus those one level inside each folder of
		// Folders/. listFiles on a plain file gives null, which addDirs skips.
		addDirs(dirs, new File(root + "Documents"));
		File[] folders = new File(root + "Folders").listFiles();
		if (folders != null) {
			for (File f : folders) {
				addDirs(dirs, f);
			}
		}
		for (File dir : dirs) {
			ArrayList<String> pages = new ArrayList<>();
			for (String name : PageProcess.pageNames(dir)) {
				pages.add(dir.getPath() + "/" + name);
			}
			// Directories without pages are not offered as targets.
			if (!pages.isEmpty()) {
				Photo_info info = new Photo_info(dir.getPath(), dir.getName(), Utils.getDate(new Date(dir.lastModified())),
						dir.lastModified(), pages.size(), pages, false, false);
				info.setRotepath(dir.getParent() + "/");
				info.setTagList(Utils.read_tag_text(dir.getPath() + "/.Tags/"));
				// The open document stays in the list, marked as current, so pages can also be
				// copied within it.
				info.setIs_current_doc(dir.getPath().equals(folder));
				docs.add(info);
			}
		}
		View view = getLayoutInflater().inflate(R.layout.copy_dialog, null);
		ListView listView = view.findViewById(R.id.copy_list);
		listView.setAdapter(new CopySinglePageAdapter(this, docs));
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.copy).setView(view)
				.setNegativeButton(R.string.cancel, null).show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File target = position == 0 ? PageProcess.newDocument(Activity_SelectFile.this, PageProcess.getRootPath(Activity_SelectFile.this) + "Documents/")
						: new File(docs.get(position).getName());
				for (PhotoDao page : checked()) {
					String name = new File(page.getPath()).getName();
					// Each copy gets a new name in the target from nextPageName, which is given
					// the digit at index 14 of the source page's name.
					File copy = new File(target, PageProcess.nextPageName(target, name.charAt(14) - '0'));
					copyFile(new File(page.getPath()), copy);
					// A page without an original is copied alone. Otherwise the original follows
					// under ".original_" plus the copy's name, keeping the pairing loadPages
					// expects.
					if (new File(page.getOriginal_image_path()).exists()) {
						copyFile(new File(page.getOriginal_image_path()), new File(target, ".original_" + copy.getName()));
					}
				}
				// Marks the PDFs as out of date, as a delete does.
				mapp.setUpdate(true);
				dialog.dismiss();
				loadPages();
			}
		});
	}

	private static void addDirs(ArrayList<File> dirs, File parent) {
		File[] files = parent.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					dirs.add(f);
				}
			}
		}
	}

	/**
	 * Copies in 8 KB chunks; a failure is printed, and the copy stays as far as it got.
	 */
	private static void copyFile(File src, File dst) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
