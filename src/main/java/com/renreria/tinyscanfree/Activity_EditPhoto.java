/*
 * Keeps the page in source and shown: shown is source itself until a process is picked, then a
 * processed copy of it. Rotate turns both, while a process recomputes shown from source, and
 * changed records edits not yet written. savePage writes shown back over the page file, and both
 * the done and sign paths go through it. Signing first draws a signature if none is stored, then
 * places it; onActivityResult chains these steps and reloads the page afterwards.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.garleDex.DataBaseDao;
import com.garleDex.DatebaseUtil;
import com.obrevio.tools.BitmapTools;
import com.renreria.adpter.ProcessAdapter;
import com.studio.topscanner.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits one page of the open document (extra "image_path"): rotate, a process filter, and the
 * signature (drawn in SettingSignActivity, placed in ImageSignActivity). Done saves the page.
 */
public class Activity_EditPhoto extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_DRAW_SIGN = 1001, REQUEST_PLACE_SIGN = 1002;
	private MyApplication mapp;
	private DatebaseUtil datebaseUtil;
	private String imagepath;
	private ImageView editphoto_imageview;
	/** The page as loaded and rotated, the same with the chosen process, and that process. */
	private Bitmap source, shown;
	/**
	 * The process type last picked; loadPage resets it to 1.
	 */
	private int processtype = 1;
	/**
	 * Set by rotate and process; cleared by loadPage and by a successful savePage.
	 */
	private boolean changed = false;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editphoto);
		mapp = MyApplication.getApplication(this);
		datebaseUtil = mapp.getDateBaseUtil();
		imagepath = getIntent().getStringExtra("image_path");
		editphoto_imageview = findViewById(R.id.editphoto_imageview);
		findViewById(R.id.editphoto_back).setOnClickListener(this);
		findViewById(R.id.editphoto_done).setOnClickListener(this);
		findViewById(R.id.editphoto_rotate).setOnClickListener(this);
		findViewById(R.id.editphoto_process).setOnClickListener(this);
		findViewById(R.id.editphoto_sign).setOnClickListener(this);
		// loadPage fails when the extra is missing or the file cannot be decoded; the screen then
		// closes.
		if (!loadPage()) {
			Toast.makeText(this, getResources().getString(R.string.notbeloadedpicture), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private boolean loadPage() {
		source = imagepath == null ? null : BitmapTools.getSDCardImg(imagepath);
		shown = source;
		processtype = 1;
		changed = false;
		editphoto_imageview.setImageBitmap(shown);
		return source != null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editphoto_back:
			finish();
			break;
		case R.id.editphoto_rotate:
			// Checked before rotating, because afterwards source is a new object; an unprocessed
			// shown just follows source, while a processed one is rotated too, so the filter is
			// not redone.
			boolean processed = shown != source;
			source = rotate(source);
			shown = processed ? rotate(shown) : source;
			changed = true;
			editphoto_imageview.setImageBitmap(shown);
			break;
		case R.id.editphoto_process:
			showProcessDialog();
			break;
		case R.id.editphoto_sign:
			// The signature goes on the page as edited so far.
			if (changed && !savePage()) {
				break;
			}
			// A stored signature skips drawing and goes straight to placing it.
			if (new File(PageProcess.getRootPath(this) + "SignPng/simplescan_sign.png").exists()) {
				placeSign();
			} else {
				mapp.setIs_EditPhoto_or_ImageSign_jinruSignpage(true);
				startActivityForResult(new Intent(this, SettingSignActivity.class), REQUEST_DRAW_SIGN);
			}
			break;
		case R.id.editphoto_done:
			// The dialog is indeterminate and not cancelable, so no other taps land while the page
			// is written in the background.
			progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.processing), true, false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean ok = savePage();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							// On failure the screen stays open with the edits still unsaved.
							if (ok) {
								finish();
							}
						}
					});
				}
			}).start();
			break;
		}
	}

	private Bitmap rotate(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// Returns a new bitmap turned 90 degrees, so a 400x600 page becomes 600x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The process list as on the import screen: the filters less "last filter" (type 4). */
	private void showProcessDialog() {
		final String[] names = {getString(R.string.color) + "1", getString(R.string.photo), getString(R.string.bw) + "1",
				getString(R.string.grayscale), getString(R.string.color) + "2", getString(R.string.bw) + "2", getString(R.string.auto)};
		final ArrayList<HashMap<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> hm = new HashMap<>();
			hm.put("name", names[i]);
			// List index i stands for type i for 0 to 3 and type i+1 for 4 to 6, so type 4 never
			// appears; processtype 5 marks index 4.
			hm.put("selected", (i < 4 ? i : i + 1) == processtype);
			list.add(hm);
		}
		View view = getLayoutInflater().inflate(R.layout.process_dialog, null, false);
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.process))
				.setView(view).setNegativeButton(getResources().getString(R.string.cancel), null).create();
		ListView listView = view.findViewById(R.id.process_list);
		listView.setAdapter(new ProcessAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				dialog.dismiss();
				// The inverse mapping, for example position 6 gives type 7.
				processtype = position < 4 ? position : position + 1;
				// Always computed from source, so picking a second process replaces the first
				// instead of stacking on it.
				shown = PageProcess.process(source, processtype);
				changed = true;
				editphoto_imageview.setImageBitmap(shown);
			}
		});
		dialog.show();
	}

	/**
	 * Writes the shown bitmap over the page; the PDF is rebuilt next time and the page's upload
	 * row is flagged again.
	 */
	private boolean savePage() {
		try {
			// Overwrites the page file in place, as JPEG at quality 90.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(imagepath));
			try {
				shown.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning false leaves changed set, so the sign path will try to save again.
			return false;
		}
		changed = false;
		// Drops the cached bitmap kept under "select" plus the path, so the next display reads the
		// new file.
		mapp.getmMemoryCache().remove("select" + imagepath);
		mapp.setUpdate(true);
		// Flags every row whose file path matches, not just the first.
		for (DataBaseDao dao : datebaseUtil.getAll_Synchronize_table()) {
			if (imagepath.equals(dao.getFilepath())) {
				dao.setIsUpload(1);
				datebaseUtil.update_Synchronize_table(dao);
			}
		}
		return true;
	}

	private void placeSign() {
		Intent intent = new Intent(this, ImageSignActivity.class);
		intent.putExtra("image_path", imagepath);
		startActivityForResult(intent, REQUEST_PLACE_SIGN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DRAW_SIGN && resultCode == RESULT_OK) {
			// Placing starts only after a drawing is confirmed; a cancelled drawing leaves the
			// page untouched.
			placeSign();
		} else if (requestCode == REQUEST_PLACE_SIGN) {
			// ImageSignActivity saved the signed page in place.
			loadPage();
		}
	}
}
