package com.renreria.tinyscanfree;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.renreria.views.CropFrameView;
import com.studio.topscanner.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the picked image with a crop frame placed on its detected page; the user may drag the
 * frame's corners. Done imports it, cropped to the frame, as the page of a new document (or of the
 * open document, after the page screen's add) with the chosen process, then shows the document's
 * pages. Back leaves without importing.
 */
public class Activity_Detect extends BaseActivity implements View.OnClickListener {

	protected MyApplication mapp;
	private ProgressDialog progressDialog;
	private CropFrameView frameView;
	private ArrayList<String> paths;
	/** The frames of the images shown so far, in the order of paths. */
	private final ArrayList<Rect> frames = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detect);
		mapp = MyApplication.getApplication(this);
		mapp.getCheckditems().clear();
		frameView = findViewById(R.id.detect_frame);
		findViewById(R.id.detect_back).setOnClickListener(this);
		findViewById(R.id.detect_done).setOnClickListener(this);
		paths = getPaths();
		showNext();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.detect_back) {
			finish();
		} else if (frames.size() < paths.size()) {
			frames.add(frameView.getFrame());
			showNext();
		}
	}

	/** Shows the next image with its detected page; after the last one, imports them all. */
	private void showNext() {
		while (frames.size() < paths.size()) {
			Bitmap bitmap = PageProcess.decode(paths.get(frames.size()));
			if (bitmap != null) {
				frameView.setImage(bitmap, PageProcess.detectPage(bitmap));
				return;
			}
			// importImages reports the image that cannot be read.
			frames.add(null);
		}
		progressDialog = ProgressDialog.show(this, "", getString(R.string.pleasewait));
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = PageProcess.targetDocument(Activity_Detect.this);
				final boolean done = PageProcess.importImages(Activity_Detect.this, dir, paths, frames) && paths.size() > 0;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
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
