/*
 * Shows one JPEG receipt image, whose path comes in the launching intent, and can share, print or
 * email it either as the JPEG or as a one-page A4 PDF. onCreate reads the path, and initView loads
 * the bitmap and picks the title and whether the "more" button appears from a stored mode value.
 * The button builds a popup whose items call showPdf_or_imagejpeg_SelectDailog or createPDF with
 * an action id (0 share, 1 print, 3 email). createPDF writes the PDF on a worker thread and posts
 * message 100 to handler, which closes the progress dialog and passes the same id to sharePDF. The
 * popupWindow field is shared by all popup listeners and is set to null whenever the popup is
 * closed, so each opening builds a fresh one.
 */
package com.welrodor.simpleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welrodor.utils.Utils;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.welrodor.simpleapp.adpter.MyPrintDocumentAdapter;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the back and "more" buttons itself; the popup items and dialog choices use
 * their own anonymous listeners.
 */
public class ShowImage_Activity extends BaseActivity implements
		OnClickListener {
	private SharedPreferences preferences;
	private Editor editor;
	private ShowImage_Activity mActivity;
	private MyApplication mapp;
	private ImageView edit_photo_back, edit_photo_more;
	private TextView edit_photo_title_textview;
	private String imagefilepath;
	private ImageViewTouch imageview1;
	private Bitmap bitmap;
	private PopupWindow popupWindow;
	private PrintManager printManager;
	/**
	 * Output folder for generated PDFs; createPDF and sharePDF build the same path from it, e.g.
	 * image "/a/b/r1.jpg" becomes root_Path3 + "r1.pdf".
	 */
	String root_Path3 = Environment.getExternalStorageDirectory()
			+ "/TopScanner/receipt/";
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this activity in the application's shared activity list before anything else
		// is set up.
		MyApplication.activityList.add(this);
		mActivity = this;
		mapp = MyApplication.getApplication(mActivity);
		preferences = this.getSharedPreferences("TopScanner",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_showimage);
		// finish() only schedules closing, so initView still runs after it when there are no
		// extras.
		Bundle b = getIntent().getExtras();
		if (b == null) {
			finish();
		} else {
			imagefilepath = b.getString("IMAGEPATH");
		}
		initView();
	}

	private void initView() {
		edit_photo_back = findViewById(R.id.edit_photo_back);
		edit_photo_more = findViewById(R.id.edit_photo_more);
		edit_photo_title_textview = findViewById(R.id.edit_photo_title_textview);
		// The stored mode defaults to 1: mode 1 titles the screen with the bare file name
		// ("/a/b/r1.jpg" gives "r1.jpg") and hides the menu button, mode 2 shows the fax receipt
		// title and the menu, and any other value leaves both as the layout defines them.
		if (preferences.getInt("ShowImage_Activity", 1) == 1) {
			edit_photo_title_textview.setText(imagefilepath
					.substring(imagefilepath.lastIndexOf("/") + 1,
							imagefilepath.length()));
			edit_photo_more.setVisibility(View.GONE);
		} else if (preferences.getInt("ShowImage_Activity", 1) == 2) {
			edit_photo_title_textview.setText(mActivity.getResources()
					.getString(R.string.faxreceipt));
			edit_photo_more.setVisibility(View.VISIBLE);
		}
		imageview1 = findViewById(R.id.imageview1);
		imageview1.setDisplayType(DisplayType.FIT_TO_SCREEN);
		imageview1.setBackgroundResource(R.color.white);
		edit_photo_back.setOnClickListener(mActivity);
		edit_photo_more.setOnClickListener(mActivity);
		// The bitmap is kept in a field so onDestroy can recycle it; a null result only shows a
		// toast and leaves the view empty.
		bitmap = Utils.getSDCardImg(imagefilepath);
		if (bitmap != null) {
			imageview1.setImageBitmap(bitmap);
		} else {
			Toast.makeText(
					mActivity,
					mActivity.getResources().getString(R.string.filenotexist),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_photo_back:
			finish();
			break;
		case R.id.edit_photo_more:
			initPopuptWindow();
			// The negative offset lifts the popup by 48dp so it overlaps its anchor button instead
			// of opening fully below it.
			popupWindow.showAsDropDown(v, 0, -dip2px(48f));
			break;
		default:
			break;
		}

	}

	/**
	 * Rebuilt on every menu press; any earlier popup is dismissed first so two never stack.
	 */
	private void initPopuptWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View popup_layout = mActivity.getLayoutInflater().inflate(
				R.layout.pdfview_more_popu, null, false);
		popupWindow = new PopupWindow(mActivity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// 设置高度
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width is a fraction of screen width: tablets get 2/5 in portrait and 2/7 in landscape,
		// phones 3/5, e.g. 1080 px gives 648 px.
		if (mapp.isPad()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 缺省是竖屏
				popupWindow.setWidth(screenWidth * 2 / 5);
			} else {
				popupWindow.setWidth(screenWidth * 2 / 7);
			}
		} else {
			popupWindow.setWidth(screenWidth * 3 / 5);
		}
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 遮罩和实现外边点击消失效果
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 设置显示视图
		popupWindow.setContentView(popup_layout);
		// A touch that reaches the layout itself closes the popup; returning false leaves the
		// event unconsumed.
		popup_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				return false;
			}
		});

		TextView main_more_share = popup_layout
				.findViewById(R.id.main_more_share);
		// With no image path there is nothing to send, so share, print and email are all hidden.
		if (imagefilepath == null) {
			main_more_share.setVisibility(View.GONE);
		} else {
			main_more_share.setVisibility(View.VISIBLE);
		}
		main_more_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				showPdf_or_imagejpeg_SelectDailog(0);
			}
		});
		TextView main_more_print = popup_layout
				.findViewById(R.id.main_more_print);
		if (imagefilepath == null) {
			main_more_print.setVisibility(View.GONE);
		} else {
			// PrintManager exists only from API 19, so print is hidden on older devices.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				main_more_print.setVisibility(View.VISIBLE);
			} else {
				main_more_print.setVisibility(View.GONE);
			}
		}
		main_more_print.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				// Printing skips the PDF-or-JPEG dialog and always goes through a generated PDF.
				createPDF(1);
			}
		});
		TextView main_more_email = popup_layout
				.findViewById(R.id.main_more_email);
		if (imagefilepath == null) {
			main_more_email.setVisibility(View.GONE);
		} else {
			main_more_email.setVisibility(View.VISIBLE);
		}
		main_more_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				showPdf_or_imagejpeg_SelectDailog(3);
			}
		});
		LinearLayout more_pop2_ll = popup_layout
				.findViewById(R.id.more_pop2_ll);
		// The popup field is cleared on every key event that reaches this layout, but the popup is
		// dismissed only on a back key press.
		more_pop2_ll.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						break;
					default:
						break;
					}
				}
				popupWindow = null;
				return false;
			}
		});
	}

	/**
	 * Offers the PDF or JPEG form for the action id: PDF goes through createPDF and later sharePDF
	 * with the same id, JPEG goes straight to shareImage; the dialog is cancelled before either
	 * starts.
	 */
	protected void showPdf_or_imagejpeg_SelectDailog(final int id) {
		View add_dialog = mActivity.getLayoutInflater().inflate(
				R.layout.share_pdf_or_jpeg_size_dialog, null);
		TextView sharedialog_pdf_textview = add_dialog
				.findViewById(R.id.sharedialog_pdf_textview);
		TextView sharedialog_jpegimage_textview = add_dialog
				.findViewById(R.id.sharedialog_jpegimage_textview);
		final AlertDialog sizeDialog = new AlertDialog.Builder(mActivity)
				.setView(add_dialog).create();
		// 设置确定监听器
		sharedialog_pdf_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sizeDialog != null) {
					sizeDialog.cancel();
				}
				createPDF(id);
			}
		});
		sharedialog_jpegimage_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sizeDialog != null) {
					sizeDialog.cancel();
				}
				shareImage(id);
			}
		});
		sizeDialog.show();
	}

	/**
	 * Sends the image file itself; only ids 0 (share) and 3 (email) do anything.
	 */
	private void shareImage(int id) {
		ArrayList<Uri> files = new ArrayList<Uri>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			files.add(FileProvider.getUriForFile(mActivity, getPackageName()
					+ ".fileprovider", new File(imagefilepath)));
		} else {
			files.add(Uri.fromFile(new File(imagefilepath)));
		}

		// Used only for the email query, to list every activity that accepts several JPEG streams.
		Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
		intent.putExtra("android.intent.extra.SUBJECT", "Simple Fax");
		intent.setType("image/jpeg");
		switch (id) {
		case 0:
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("image/jpeg");
			i.putExtra(
					Intent.EXTRA_SUBJECT,
					(mActivity.getResources().getString(R.string.faxreceipt))
							+ " "
							+ imagefilepath.substring(imagefilepath
									.lastIndexOf("/") + 1,
									imagefilepath.length()));
			i.putExtra(Intent.EXTRA_STREAM, files.get(0));
			// Plain share passes the single URI to the system chooser, with the receipt title and
			// file name as subject.
			startActivity(Intent.createChooser(i, "Share JPEG file"));
			break;
		case 3:
			List<Intent> targetShareIntents = new ArrayList<Intent>();
			List<ResolveInfo> resInfos = getPackageManager()
					.queryIntentActivities(intent, 0);
			if (!resInfos.isEmpty()) {
				for (ResolveInfo resInfo : resInfos) {
					Intent targeted = new Intent("android.intent.action.SEND_MULTIPLE");
					targeted.setType("image/jpeg");
					targeted.putExtra(
							Intent.EXTRA_SUBJECT,
							(mActivity.getResources().getString(
									R.string.faxreceipt))
									+ " "
									+ imagefilepath
											.substring(
													imagefilepath
															.lastIndexOf("/") + 1,
													imagefilepath.length()));

					// Only apps whose package or activity name contains one of these substrings
					// are kept, so the list shows mail clients only; matching is case-insensitive.
					if (resInfo.activityInfo.packageName.toLowerCase().contains(
							"mail")
							|| resInfo.activityInfo.name.toLowerCase()
									.contains("mail")
							|| resInfo.activityInfo.packageName.toLowerCase()
									.contains("inbox")
							|| resInfo.activityInfo.packageName.toLowerCase()
									.contains("com.fsck.k9")
							|| resInfo.activityInfo.name.toLowerCase()
									.contains("blue")
							|| resInfo.activityInfo.packageName.toLowerCase()
									.contains("outlook")) {
						targeted.putExtra(Intent.EXTRA_STREAM, files);
						targeted.setPackage(resInfo.activityInfo.packageName);
						targetShareIntents.add(targeted);
					}
				}
				// The first match becomes the chooser's main intent and the rest go in as initial
				// intents; since each is pinned to one package, the chooser lists only the matched
				// apps.
				if (targetShareIntents.size() > 0) {
					Intent chooserIntent = Intent.createChooser(
							targetShareIntents.remove(0), "Email");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetShareIntents.toArray(new Parcelable[] {}));
					startActivityForResult(chooserIntent, 3);
				} else {
					Toast.makeText(mActivity,
							getResources().getString(R.string.cannofindmail),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Created without a Looper while the activity is being built, so it is bound to the main
	 * thread and handleMessage may touch the dialog and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				hideProgressDialog();
				// msg.obj is the boxed action id that createPDF put in its message.
				sharePDF((Integer) msg.obj);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends the PDF that createPDF wrote, found by the same path rule; if the file does not exist,
	 * e.g. because the output folder was missing and opening the stream failed, nothing happens
	 * and no message is shown.
	 */
	private void sharePDF(final int id) {
		// Used only by case 3 to query activities that accept several PDFs.
		Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
		intent.putExtra(
				Intent.EXTRA_SUBJECT,
				mActivity.getResources().getString(R.string.app_name));
		intent.setType("application/pdf");

		ArrayList<Uri> uringimgs = new ArrayList<Uri>();
		String pdf_Path = root_Path3
				+ imagefilepath.substring(imagefilepath.lastIndexOf("/") + 1,
						imagefilepath.length()).replace(".jpg", "") + ".pdf";// 需要分享的pdf文件的路径
		File file = new File(pdf_Path);
		if (file.exists()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uringimgs.add(FileProvider.getUriForFile(mActivity,
						getPackageName() + ".fileprovider", file));
			} else {
				uringimgs.add(Uri.fromFile(file));
			}
			switch (id) {
			// Builds one intent per activity that accepts a single PDF, each pinned with
			// setClassName to exactly that activity.
			case 0:// Share
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("application/pdf");
				List<Intent> targetShareIntents = new ArrayList<Intent>();
				List<ResolveInfo> resInfos = getPackageManager()
						.queryIntentActivities(i, 0);
				if (!resInfos.isEmpty()) {
					for (ResolveInfo resInfo : resInfos) {
						Intent targeted;
						// uringimgs holds exactly one URI here, so this always picks ACTION_SEND.
						if (uringimgs.size() > 1) {
							targeted = new Intent(
									"android.intent.action.SEND_MULTIPLE");
						} else {
							targeted = new Intent(Intent.ACTION_SEND);
						}
						targeted.setType("application/pdf");
						targeted.putExtra(
								Intent.EXTRA_SUBJECT,
								(mActivity.getResources().getString(
										R.string.faxreceipt))
										+ " "
										+ imagefilepath
												.substring(
														imagefilepath
																.lastIndexOf("/") + 1,
														imagefilepath.length())
												.replace(".jpg", "") + ".pdf");
						if (uringimgs.size() > 0) {
							targeted.putExtra(Intent.EXTRA_STREAM,
									uringimgs.get(0));
						}
						targeted.setPackage(resInfo.activityInfo.packageName);
						targeted.setClassName(resInfo.activityInfo.packageName,
								resInfo.activityInfo.name);
						targetShareIntents.add(targeted);
					}
				}
				if (targetShareIntents.size() > 0) {
					Intent chooserIntent = Intent.createChooser(
							targetShareIntents.remove(0), "Share PDF file");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetShareIntents.toArray(new Parcelable[] {}));
					startActivity(chooserIntent);
				} else {
					Toast.makeText(mActivity,
							getResources().getString(R.string.errorsharepdf),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Path, print name (file name without ".jpg") and a page count of 1 are stored on the
			// application object, which is then passed to MyPrintDocumentAdapter.
			case 1:// 执行打印操作
				// 创建待打印的文档
				mapp.setPdf_path(pdf_Path);// 待打印的pdf文件路径
				mapp.setPdf_Name(imagefilepath.substring(
						imagefilepath.lastIndexOf("/") + 1,
						imagefilepath.length()).replace(".jpg", ""));// 打印的时候pdf文件的名称
				mapp.setPdf_pages(1);// pdf文件的页数
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						// 取得打印管理器
						printManager = (PrintManager) mActivity
								.getSystemService(Context.PRINT_SERVICE);
						// 将作业添加到打印队列
						printManager.print(
								mapp.getPdf_Name(), new MyPrintDocumentAdapter(
										mapp), null);
					}
				} catch (Exception e) {
					Toast.makeText(
							mActivity,
							mActivity.getResources().getString(
									R.string.printingerror), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 2:// fax
				// Hands the PDF URI list and a target package name to Utils.findAndGotoApp1.
				Utils.findAndGotoApp1(mActivity, "com.renreria.fax",
						uringimgs);
				break;
			// Email export uses the same mail-app name filter as shareImage, but with PDF intents
			// and the PDF URI list.
			case 3:
				List<Intent> targetShareIntents1 = new ArrayList<Intent>();
				List<ResolveInfo> resInfos1 = getPackageManager()
						.queryIntentActivities(intent, 0);
				if (!resInfos1.isEmpty()) {
					for (ResolveInfo resInfo : resInfos1) {
						Intent targeted = new Intent(
								"android.intent.action.SEND_MULTIPLE");
						targeted.setType("application/pdf");
						targeted.putExtra(
								Intent.EXTRA_SUBJECT,
								(mActivity.getResources().getString(
										R.string.faxreceipt))
										+ " "
										+ imagefilepath
												.substring(
														imagefilepath
																.lastIndexOf("/") + 1,
														imagefilepath.length())
												.replace(".jpg", "") + ".pdf");

						if (resInfo.activityInfo.packageName.toLowerCase()
								.contains("mail")
								|| resInfo.activityInfo.name.toLowerCase()
										.contains("mail")
								|| resInfo.activityInfo.packageName
										.toLowerCase().contains("inbox")
								|| resInfo.activityInfo.packageName
										.toLowerCase().contains("com.fsck.k9")
								|| resInfo.activityInfo.name.toLowerCase()
										.contains("blue")
								|| resInfo.activityInfo.packageName
										.toLowerCase().contains("outlook")) {
							targeted.putExtra(Intent.EXTRA_STREAM, uringimgs);
							targeted.setPackage(resInfo.activityInfo.packageName);
							targetShareIntents1.add(targeted);
						}
					}
					if (targetShareIntents1.size() > 0) {
						Intent chooserIntent = Intent.createChooser(
								targetShareIntents1.remove(0), "Export");
						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
								targetShareIntents1
										.toArray(new Parcelable[] {}));
						startActivityForResult(chooserIntent, 3);
					} else {
						Toast.makeText(
								mActivity,
								getResources().getString(
										R.string.cannofindmail),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the progress dialog on the UI thread, then writes the PDF on a new thread so file and
	 * image work does not block the screen.
	 */
	private void createPDF(final int id) {
		showProgressDialog("", mActivity.getResources().getString(
				R.string.processin)
				+ "...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// step 1
				Rectangle a4 = PageSize.A4;
				Document document = new Document(a4);
				PdfWriter writer = null;
				FileOutputStream out = null;
				try {
					// step 2
					writer = PdfWriter.getInstance(document,
							out = new FileOutputStream(root_Path3
									+ imagefilepath.substring(
											imagefilepath.lastIndexOf("/") + 1,
											imagefilepath.length()).replace(
											".jpg", "") + ".pdf"));
					// step 3
					document.open();
					// step 4
					Image img = Image.getInstance(imagefilepath);
					// Only images that meet or pass a page edge are scaled down, keeping their
					// aspect ratio, e.g. 1190x1684 becomes 595x842; smaller images keep their own
					// size.
					if (img.getWidth() >= document.getPageSize().getWidth()
							|| img.getHeight() >= document.getPageSize()
									.getHeight()) {
						img.scaleToFit(document.getPageSize());
					}
					// 若不加上下面语句，则生成的PDF图片是左上角，改为这样就是居中的了
					img.setAbsolutePosition(
							(document.getPageSize().getWidth() - img
									.getScaledWidth()) / 2,
							(document.getPageSize().getHeight() - img
									.getScaledHeight()) / 2);
					document.add(img);
				} catch (DocumentException de) {
					System.err.println(de.getMessage());
				} catch (IOException ioe) {
					System.err.println(ioe.getMessage());
				} finally {
					// close() is what finishes the PDF file. It runs only when the writer was
					// created and the current page holds content, so it is skipped if an error
					// happens before the image is added; the file is closed then all the same.
					if (writer != null && writer.getPageNumber() != 0)
						if (!writer.isPageEmpty())
							document.close();// step 5
					try {
						if (out != null)
							out.close();
					} catch (IOException ioe) {
						System.err.println(ioe.getMessage());
					}
				}
				// Runs after success and after the caught document and IO errors; the id travels
				// in obj so the handler can route to the right action.
				Message msg = new Message();
				msg.what = 100;
				msg.obj = id;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmap's pixel memory; a failed load (null) or an already recycled bitmap is
		// skipped.
		if (bitmap != null && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Converts dp to pixels and rounds to nearest, e.g. 48dp at density 1.33125 is 63.9, plus 0.5
	 * gives 64 instead of the truncated 63.
	 */
	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The first call creates an indeterminate, non-cancelable dialog unless the activity is
	 * finishing; later calls reuse it and change its title and message only while it is showing.
	 */
	public void showProgressDialog(String title, String msg) {
		if (progressDialog == null) {
			if (!mActivity.isFinishing())
				progressDialog = ProgressDialog.show(mActivity, title, msg,
						true, false);
		} else if (progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	public void hideProgressDialog() {
		// Nothing is dismissed once the activity is finishing; the dialog object stays in the
		// field for reuse.
		if (!mActivity.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

}
