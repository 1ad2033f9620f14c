/*
 * Lets the user lay a signature image over a scanned page and then writes the result back into the
 * page file. The page is shown in an ImageView whose on-screen size is recorded on its first
 * pre-draw. A SingleTouchView1 holds the signature, loaded from simplescan_sign.png in the SignPng
 * folder and centred by getPointF. Tapping done starts a worker thread that maps view coordinates
 * to image pixels, draws the signature through mergeBitmap, overwrites the page as a JPEG, deletes
 * PDFs in the page's folder and updates sync-table rows. The worker reports back through mHandler:
 * message 0 closes the screen and message 1 shows a failure toast; the same handler, handed to the
 * touch view, turns message 1001 into a trip to SettingSignActivity.
 */
package com.renreria.tinyscanfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrevio.tools.BitmapTools;
import com.garleDex.DataBaseDao;
import com.garleDex.DatebaseUtil;
import com.renreria.views.SingleTouchView1;
import com.studio.topscanner.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ImageSignActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ImageView imagesign_back;
	private ImageView imagesign_done;
	private SingleTouchView1 singletouchView1;
	private RelativeLayout add_signlogo_relativelayout;
	private String imagepath;
	private int view_width = 0;
	private int view_height = 0;
	private ProgressDialog progressDialog;
	private ImageView imagesign_imageview;
	private DisplayMetrics metrics;
	
	/**
	 * Full-size page bitmap shown in the image view; onDestroy recycles it, while the save thread
	 * decodes its own copy.
	 */
	private Bitmap shouImageBitmap=null;
	/**
	 * One-shot guard so that repeated 1001 messages open the sign settings screen only once;
	 * onResume sets it back to true.
	 */
	private boolean is_touch_onetime = true;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor_xiugai;
	private MyApplication mapp;
	private ArrayList<DataBaseDao> all_file_list;
	private DatebaseUtil datebaseUtil;
	/**
	 * Folder that holds simplescan_sign.png; onCreate sets it again from the saved card index.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/TopScanner/SignPng/";
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			// Success from the save thread: close the dialog and leave the screen.
			case 0:
				hideProgressDialog();
				finish();
				
				break;
			case 1:
				// The save failed: the dialog goes and the screen stays open to try again.
				hideProgressDialog();
				Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
				break;
			case 1001:
				
				if (is_touch_onetime) {
					is_touch_onetime =false;

					mapp.setIs_EditPhoto_or_ImageSign_jinruSignpage(false);
					
					// Request code 1001 matches onActivityResult, which reloads the signature when
					// the result is RESULT_OK.
					startActivityForResult(new Intent(ImageSignActivity.this, SettingSignActivity.class), 1001);

				}
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;	
		//读取SharedPreferences里面存的数据
		preferences = context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		editor_xiugai = preferences.edit(); // 获取编辑器
		mapp=MyApplication.getApplication(context);
		datebaseUtil =mapp.getDateBaseUtil();
		if( !mapp.isPad()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		}
		
		setContentView(R.layout.activity_image_sign);
		MyApplication.activityList.add(this);
		// The alternate card path is used only when the saved index is above 0 and a card is
		// listed at it.
		if (preferences.getInt("SDCARD_PATH", 0) > 0 && mapp.getSdcard_list().size() > preferences.getInt("SDCARD_PATH", 0)) {
			path = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/SignPng/";
		} else {
			path = Environment.getExternalStorageDirectory() + "/TopScanner/SignPng/";
		}
		// The page comes from the "image_path" extra; with no intent, finish is called, yet
		// initView still runs, finds imagepath null and shows the not-loaded toast.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			imagepath = (String) bundle.get("image_path");		
		} else {
			finish();
		}
		
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-arm the guard and reload the sync rows each time the screen returns, so the save loop
		// in onClick works on current rows.
		is_touch_onetime = true;
		all_file_list = datebaseUtil.getAll_Synchronize_table();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only tablets can rotate, because phones are locked to portrait in onCreate; after a
		// rotation this repeats the loading steps of initView and re-measures the image view.
		if( mapp.isPad() ){
			imagesign_imageview = findViewById(R.id.imagesign_imageview);
			imagesign_imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Remove after the first run so it doesn't fire forever
					imagesign_imageview.getViewTreeObserver().removeOnPreDrawListener(this);
					// view_width and view_height are the divisors for mapping view coordinates to
					// image pixels; they stay 0 until this first pre-draw runs.
					view_width = imagesign_imageview.getWidth();
					view_height = imagesign_imageview.getHeight();
					Log.i("TAG", "=====================9988"+view_width+" "+view_height);
					return true;
				}
			});
			if (imagepath != null) {
				
				shouImageBitmap = BitmapTools.getSDCardImg(imagepath);
				if (shouImageBitmap != null) {
					imagesign_imageview.setImageBitmap(shouImageBitmap);
				} else {
					Toast.makeText(context, getResources().getString(R.string.notbeloadedpicture), Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(context, getResources().getString(R.string.notbeloadedpicture), Toast.LENGTH_SHORT).show();
				finish();
	
			}
			// With no signature file there is nothing to place, so the screen closes.
			if (new File(path + "simplescan_sign.png").exists()) {	
				singletouchView1.setCenterPoint(getPointF());
				singletouchView1.setImageBitamp(BitmapTools.getPhoto2(path + "simplescan_sign.png", 400, 400), mHandler);
			}else {
				finish();
			}
		}
	}
	

	private void initView() {
		
		// Wires both buttons, measures the image view, loads the page and then loads the
		// signature, in that order.
		imagesign_back =findViewById(R.id.imagesign_back);
		imagesign_done = findViewById(R.id.imagesign_done);
		add_signlogo_relativelayout=findViewById(R.id.add_signlogo_relativelayout);
		imagesign_imageview = findViewById(R.id.imagesign_imageview);
				
		imagesign_back.setOnClickListener(this);
		imagesign_done.setOnClickListener(this);
		
		imagesign_imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
		public boolean onPreDraw() {
			// Remove after the first run so it doesn't fire forever
                imagesign_imageview.getViewTreeObserver().removeOnPreDrawListener(this);
			    view_width = imagesign_imageview.getWidth();
			    view_height = imagesign_imageview.getHeight();
			    Log.i("TAG", "=====================9999"+view_width+" "+view_height);
				return true;
					}
		});
		
		if (imagepath != null) {
			
			shouImageBitmap = BitmapTools.getSDCardImg(imagepath);
			if (shouImageBitmap != null) {
				imagesign_imageview.setImageBitmap(shouImageBitmap);
			} else {
				Toast.makeText(context, getResources().getString(R.string.notbeloadedpicture), Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			Toast.makeText(context, getResources().getString(R.string.notbeloadedpicture), Toast.LENGTH_SHORT).show();
			finish();

		}
		// Looked up before the signature load below; that load still runs even when a failed page
		// load has already called finish.
		singletouchView1 = findViewById(R.id.singletouchView1); 
    	if (new File(path + "simplescan_sign.png").exists()) {	
			singletouchView1.setCenterPoint(getPointF());
			singletouchView1.setImageBitamp(BitmapTools.getPhoto2(path + "simplescan_sign.png", 400, 400), mHandler);
		}else {
			finish();
		}
	}
	
	
	/**
	 * Start point for the signature: half the screen width, and half of the height left after
	 * removing 56dp and 64dp bars and the status bar. Example at 1080x1920, density 3, status bar
	 * 72: x = 540, y = (1920-168-192-72)/2 = 744.
	 */
	private PointF getPointF() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		PointF pointF = new PointF();
		pointF.set(metrics.widthPixels /2, (metrics.heightPixels-dip2px(56)-dip2px(64)-MyApplication.stateBarHeight) /2);
		return pointF;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode ==1001 && resultCode == Activity.RESULT_OK ) {
			// Only a confirmed result with an existing file replaces the signature; otherwise the
			// current one stays.
			if (new File(path + "simplescan_sign.png").exists()) {
				singletouchView1.setCenterPoint(getPointF());
				singletouchView1.setImageBitamp(BitmapTools.getPhoto2(path + "simplescan_sign.png", 400, 400), mHandler);
				singletouchView1.invalidate();
			}
			

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showProgressDialog(String title, String info) {

		// The first call creates a non-cancelable, indeterminate dialog; later calls change the
		// title and text only while it is showing, then show it again.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, title, info, true, false);
		} else if (progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(info);
		}
		progressDialog.show();

	}
	
	public void hideProgressDialog() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shouImageBitmap != null && !shouImageBitmap.isRecycled()) {
			shouImageBitmap.recycle();
			shouImageBitmap =null;
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagesign_back:
			finish();
			
			break;
		case R.id.imagesign_done:
			// The dialog stays up until the handler receives 0 or 1.
			showProgressDialog("", context.getResources().getString(R.string.processing));
			new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	try{	
	            		
	            	// The same file is read here and overwritten below.
	            	final File file = new File(imagepath);
	            	
					FileInputStream is = new FileInputStream(file);
					Bitmap bmp = BitmapFactory.decodeStream(is);
					is.close();
				
            		// result_sign_bitmap is the signature at its on-screen size; only its width
            		// and height are used, to scale the signature to image pixels.
            		Bitmap sign_bitmap = singletouchView1.getImageBitmap();
					
					Bitmap result_sign_bitmap = BitmapTools.resizeImage2(sign_bitmap, singletouchView1.getViewWidth(),
							singletouchView1.getViewHeight());	
					
					Bitmap twoBitmap = null;
					
					Bitmap result_sign_bitmap2 = null;
					// The larger ratio shows which axis fills the view, with the other axis padded
					// on both sides. Example: image 2000x3000 in a 1000x1200 view gives scale_w
					// 2.0 and scale_h 2.5, so height fills, the factor is 2.5 and the side gap is
					// (1000-2000*1200/3000)/2 = 100.
					float scale_w = bmp.getWidth()*1.0f/view_width;
					float scale_h = bmp.getHeight()*1.0f/view_height;
					
					// Width fills: every length is multiplied by bmp width / view_width, and y
					// positions first lose the top gap (view_height - image height shown)/2.
					if (scale_w > scale_h) {
						result_sign_bitmap2 = BitmapTools.resizeImage2(sign_bitmap, bmp.getWidth() * result_sign_bitmap.getWidth() / view_width,
								bmp.getWidth() * result_sign_bitmap.getHeight() / view_width);
						twoBitmap = mergeBitmap(bmp, result_sign_bitmap2, (singletouchView1.getLeft_distance() *bmp.getWidth()/view_width),
								(singletouchView1.gettop_distance()- (view_height*1.0f - bmp.getHeight()*1.0f*view_width/bmp.getWidth())/2)*bmp.getWidth()*1.0f/view_width,
							singletouchView1.getmCenterPoint().x * bmp.getWidth() * 1.0f / view_width,
							
							(singletouchView1.getmCenterPoint().y - (view_height*1.0f - bmp.getHeight()*1.0f*view_width/bmp.getWidth())/2)*bmp.getWidth()*1.0f/view_width);
						
					} else if (scale_w == scale_h) {
						// Same ratio on both axes, so there is no gap and everything is scaled by
						// the width factor.
						result_sign_bitmap2 = BitmapTools.resizeImage2(sign_bitmap, bmp.getWidth() * result_sign_bitmap.getWidth() / view_width,
								bmp.getWidth() * result_sign_bitmap.getHeight() / view_width);
						twoBitmap = mergeBitmap(bmp, result_sign_bitmap2, (singletouchView1.getLeft_distance() *bmp.getWidth()/view_width),
							(singletouchView1.gettop_distance()*bmp.getWidth()/view_width),
						    singletouchView1.getmCenterPoint().x * bmp.getWidth() / view_width,
						    singletouchView1.getmCenterPoint().y * bmp.getWidth() / view_width);
					} else if (scale_w < scale_h) {
						// Height fills: lengths are scaled by bmp height / view_height, and x
						// positions first lose the side gap, cut to an int.
						result_sign_bitmap2 = BitmapTools.resizeImage2(sign_bitmap, bmp.getHeight() * result_sign_bitmap.getWidth() / view_height,
								bmp.getHeight() * result_sign_bitmap.getHeight() / view_height);

						twoBitmap = mergeBitmap(bmp, result_sign_bitmap2, (singletouchView1.getLeft_distance()- (int)((view_width*1.0f - bmp.getWidth() *1.0f* view_height/bmp.getHeight() )/2))*bmp.getHeight()/view_height,
								(singletouchView1.gettop_distance()*bmp.getHeight()/view_height),
								(singletouchView1.getmCenterPoint().x- (int)((view_width*1.0f - bmp.getWidth() *1.0f* view_height/bmp.getHeight() )/2))* bmp.getHeight() / view_height,
								singletouchView1.getmCenterPoint().y * bmp.getHeight() / view_height);

					}
					
					// The page is rewritten as JPEG at quality 90 whatever its extension; if
					// mergeBitmap returned null, compress throws and the catch reports failure.
					BufferedOutputStream os=new BufferedOutputStream(new FileOutputStream(file));
					try {
						twoBitmap.compress(Bitmap.CompressFormat.JPEG , 90, os);
						os.flush();
					} finally {
						os.close();
					}
					
					// Free every bitmap used in the merge once the file is written.
					if (twoBitmap != null && !twoBitmap.isRecycled()) {
						twoBitmap.recycle();
					}
					if (result_sign_bitmap2 != null && !result_sign_bitmap2.isRecycled()) {
						result_sign_bitmap2.recycle();
					}
					if (result_sign_bitmap != null && !result_sign_bitmap.isRecycled()) {
						result_sign_bitmap.recycle();
					}
					if (sign_bitmap != null && !sign_bitmap.isRecycled()) {
						sign_bitmap.recycle();
					}
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
					
					if (imagepath!=null) {
						// Removes every entry in the page's folder whose name contains ".pdf", so
						// PDFs built before the signature was added go away.
						File check_files_pdf = new File(imagepath.substring(0, imagepath.lastIndexOf("/")));
						if (check_files_pdf.exists()) {
							File[] files_pdf = check_files_pdf.listFiles(new MyFilter(".pdf"));
							if (files_pdf != null) {
								for (File file2 : files_pdf) {
									clearFile(file2);
								}
							}
						}
					}
					mapp.setUpdate(true);	
	            	// Rows whose path is the page are set to isUpload 1; a row equal to
	            	// folder_path, a slash, the last segment of folder_path and ".pdf" is deleted.
	            	// Example: "/x/Docs" matches "/x/Docs/Docs.pdf".
	            	for (int i = 0; i < all_file_list.size(); i++) {
						if (imagepath.equals(all_file_list.get(i).getFilepath())) {
							DataBaseDao dataBaseDao =all_file_list.get(i);
							dataBaseDao.setIsUpload(1);
							datebaseUtil.update_Synchronize_table(dataBaseDao);
						}else if ((preferences.getString("folder_path", "") + "/"
								+ preferences.getString("folder_path", "").substring(preferences.getString("folder_path", "").lastIndexOf("/") + 1, preferences.getString("folder_path", "").length()) + ".pdf")
								.equals(all_file_list.get(i).getFilepath())) {
							DataBaseDao dataBaseDao =all_file_list.get(i);
							datebaseUtil.delete_Synchronize_table(dataBaseDao);
						}
					}
	            	Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
	            	}catch (Exception e) {
						e.printStackTrace();
						// Any exception in the steps above keeps the screen open and shows the
						// failure toast.
						mHandler.sendEmptyMessage(1);
					}
	              
	               
	             }
		    }).start(); 
			
			
			break;

		default:
			break;
		}
		
		
		
	}
	public void clearFile(File file) {
		// Depth-first: children are deleted before their directory, since a directory that still
		// has entries is not deleted. The delete results are ignored.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File file2 : files) {
					clearFile(file2);
				}
			}
		}

		file.delete();
	}
	/**
	 * Matches by substring, case-insensitive, not by suffix, so "a.pdf.bak" passes too.
	 */
	class MyFilter implements FilenameFilter {
		private String name;

		public MyFilter(String name) {
			this.name = name.toLowerCase();
		}

		@Override
		public boolean accept(File dir, String filename) {
			return filename.toLowerCase().contains(name);
		}
	}
	
	///////转换大小的方法
	private int dip2px(float dpValue) {
		// Converts dp to px, rounding to nearest: 56dp at density 2.625 gives 147.0 + 0.5, which
		// becomes 147.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	
	// 两个Bitmap合并
	public Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap, float x, float y, float touchx, float touchy) {
		// Returns null when either bitmap is missing or recycled.
		if (backBitmap == null || backBitmap.isRecycled() || frontBitmap == null || frontBitmap.isRecycled()) {
			return null;
		}
		// The output has the page's size and config; the page is drawn unchanged at the origin.
		Bitmap bitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), backBitmap.getConfig());
		Canvas canvas = new Canvas(bitmap);
		Matrix m = new Matrix();
		canvas.drawBitmap(backBitmap, m, null); // 在 0，0坐标开始画入背景
		// In zoom mode the matrix puts the signature's centre at (touchx, touchy) and rotates it
		// by the view's angle about that point; otherwise the signature is drawn with its top-left
		// corner at (x, y).
		if (singletouchView1.getIsZoom()) {
			Matrix matrix = new Matrix();
			matrix.setScale(singletouchView1.getmScale(), singletouchView1.getmScale());
			matrix.setTranslate(touchx - (frontBitmap.getWidth()/2*1.0f), touchy - (frontBitmap.getHeight()/2*1.0f));
			matrix.postRotate(singletouchView1.getmDegree(), touchx, touchy);
			canvas.drawBitmap(frontBitmap, matrix, null);
		} else {
			canvas.drawBitmap(frontBitmap, x, y, null); // 在 x,y坐标开始画入前景
		}

		return bitmap;

	}


}
