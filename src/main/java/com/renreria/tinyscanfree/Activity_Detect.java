package com.renreria.tinyscanfree;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.studio.topscanner.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Imports the one picked image as the page of a new document (or of the open document, after the
 * page screen's add) with the chosen process, then shows the document's pages.
 */
public class Activity_Detect extends BaseActivity {

	protected MyApplication mapp;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapp = MyApplication.getApplication(this);
		progressDialog = ProgressDialog.show(this, "", getString(R.string.pleasewait));
		final ArrayList<String> paths = getPaths();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = PageProcess.targetDocument(Activity_Detect.this);
				final boolean done = PageProcess.importImages(Activity_Detect.this, dir, paths) && paths.size() > 0;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mapp.getCheckditems().clear();
						progressDialog.dismiss();
						if (!done) {
							Toast.makeText(Activity_Detect.this, R.string.notbeloadedpicture, Toast.LENGTH_SHORT).show();
						}
						startActivity(new Intent(Activity_Detect.this, Activity_SelectFile.class));
						finish();
					}
				});
			}
		}).start();
	}

	/** The picked image: its path, else the path of its URI. */
	protected ArrayList<String> getPaths() {
		ArrayList<String> paths = new ArrayList<>();
		if (mapp.getPhotopath() != null) {
			paths.add(mapp.getPhotopath());
		} else if (mapp.getPhotoUri() != null) {
			paths.add(mapp.getPhotoUri().getPath());
		}
		return paths;
	}
}
