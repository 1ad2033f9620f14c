/*
 * Static helpers for the app's activities: picking and creating a temporary picture folder,
 * formatting and parsing dates in fixed US patterns, launching pickers, store and feedback
 * intents, small text-file reads and writes, and tags kept as dot-named subfolders. The largest
 * path builds a share dialog. It fills the shared list mlist2 with apps that accept PDF, JPEG or
 * ZIP files, may have the ad loader insert one native ad into that list, and keeps up to three
 * recent targets per file type in SharedPreferences. A second dialog browses storage folders
 * through getFileDir, which needs folder_listview set first, and posts the chosen path to a
 * Handler.
 */
package com.obrevio.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garleDex.DataBaseDao;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talnevan.entity.FolderDao11;
import com.talnevan.entity.ShareAppDao;
import com.renreria.adpter.ExportPDFFolderListAdater;
import com.renreria.adpter.ShareAppAdapter;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class Utils {

	/**
	 * Storage path suffix. makefolder spells out the same suffix as a literal instead of reading
	 * this field, so changing one does not change the other.
	 */
	public static final String dirPath = "/Android/data/com.fastscanner.img2pdf/files";
	/**
	 * The share dialog most recently built by showShareAppPopuWondows. Every click handler
	 * dismisses it if it is showing and then sets it to null. The next call to
	 * showShareAppPopuWondows replaces it.
	 */
	private static AlertDialog shareDialog11;
	/**
	 * Targets shown in the share grid: one per resolved activity, plus at most one native-ad
	 * entry. It is cleared and refilled for each share dialog, and the ad callback inserts into
	 * it. Both the recent-app slots and the grid click handler look up activity names and packages
	 * here.
	 */
	private static ArrayList<ShareAppDao> mlist2 = new ArrayList<ShareAppDao>();
	/**
	 * Adapter over mlist2, kept static so the asynchronous ad callback can refresh the grid after
	 * inserting an ad. It stays null until the first share dialog is built, and the callback
	 * checks for that.
	 */
	private static ShareAppAdapter shareAppAdapter;

	/**
	 * Orders folder rows for the export browser: the back entry first, then ordinary names, then
	 * names starting with a dot, each group by lower-cased name. Example: b, .a, Back to ../, A
	 * sorts to Back to ../, A, b, .a.
	 */
	static Comparator<FolderDao11> comparator2_folderdao = new Comparator<FolderDao11>() {
		@Override
		public int compare(FolderDao11 paramT1, FolderDao11 paramT2) {
			if (paramT1.getName().equals("Back to ../")) {
				return -1;
			}
			if (paramT2.getName().equals("Back to ../")) {
				return 1;
			}

			// Two dot-prefixed names are compared only with each other, alphabetically and
			// ignoring case.
			if (paramT1.getName().startsWith(".")
					&& paramT2.getName().startsWith(".")) {
				return paramT1.getName().toLowerCase()
						.compareTo(paramT2.getName().toLowerCase());
			}

			// Exactly one name is dot-prefixed here, and that one goes after the other, which
			// pushes hidden folders to the end of the list.
			if (paramT1.getName().startsWith(".")
					|| paramT2.getName().startsWith(".")) {
				if (paramT1.getName().startsWith(".")) {
					return 1;
				}
				return -1;
			}

			return paramT1.getName().toLowerCase()
					.compareTo(paramT2.getName().toLowerCase());
		}
	};

	/**
	 * Private constructor: every member is static, so no instance is ever needed.
	 */
	private Utils() {
	}

	/**
	 * Opens the system content picker limited to PDF files. The chosen file comes back to the
	 * activity's onActivityResult under request code 11, which that handler must match. When no
	 * app can pick content, a toast is shown instead of the picker.
	 */
	public static void launchPickerPDF(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("application/pdf");
		try {
			activity.startActivityForResult(intent, 11);
		} catch (ActivityNotFoundException e) {
			// If we got here, there didn't seem to be a matching activity for
			// the picker. Let's tell the user to get a better file manager ;)
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.unabletopickfile), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Returns the folder for temporary pictures and creates it along with any missing parents. The
	 * root is a secondary volume, the primary external storage, or the app's internal files folder
	 * when external storage is not mounted.
	 */
	public static File makefolder(SharedPreferences prefs,
			MyApplication mapp,Activity activity) {
		File picturefile;
		String state = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts as usable; read-only or removed media fall through
		// to internal storage.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// SDCARD_PATH is an index into getSdcard_list(), and 0 means primary storage. A
			// secondary volume is used only when the index is positive and a volume is listed at
			// it. The folder then sits under the app's own Android/data directory, the same
			// suffix as dirPath.
			if (prefs.getInt("SDCARD_PATH", 0) > 0
					&& mapp.getSdcard_list().size() > prefs.getInt("SDCARD_PATH", 0)) {
				// Example: SDCARD_PATH is 1 and the volume list has two entries, so the path
				// starts with the entry at index 1. With SDCARD_PATH 2 and the same list, the size
				// check fails and the primary-storage branch is taken.
				picturefile =new File(mapp
						.getSdcard_list().get(
								prefs.getInt("SDCARD_PATH", 0))
						+ "/Android/data/com.fastscanner.img2pdf/files/TopScanner/temporary/picture");
			} else {
				picturefile = new File(Environment
						.getExternalStorageDirectory()
						+ "/TopScanner/temporary/picture");
			}
		} else {
			// Internal files storage needs no mount, so this branch gives a folder even without
			// external media.
			picturefile =new File(activity.getFilesDir() + "/TopScanner/temporary/picture");
		}
		// mkdirs returns false both when the folder already exists and when it cannot be made. The
		// result is ignored, so the caller gets the same File in either case.
		picturefile.mkdirs();
		return picturefile;
	}

	public static boolean hasFroyo() {
		// Can use static final constants like FROYO, declared in later versions
		// of the OS since they are inlined at compile time. This is guaranteed
		// behavior.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * Like hasFroyo, each of these version checks compares the running API level with a release
	 * constant. Because API levels only grow, a true check for a later release implies that the
	 * checks for all earlier releases are true.
	 */
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasHoneycombMR1() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean hasJellyBean() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Formats a given date as two-digit month, day and year, followed by 24-hour hours and
	 * minutes. Locale.US keeps digits and separators the same on every device. A new formatter per
	 * call keeps SimpleDateFormat's mutable state away from other threads.
	 */
	public static String getDate(Date del_date) {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm",
				Locale.US);
		result = sdf.format(del_date);
		return result;
	}

	/**
	 * Shows the soft keyboard for the field after a 200 ms delay. The Timer runs the task once on
	 * its own background thread, and the cancel inside the task ends that thread, so each call
	 * leaves no Timer running.
	 */
	public static void showKeyboard(final EditText editText) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 200);
	}



	/**
	 * Hides the soft keyboard using the field's window token, so the field must be attached to a
	 * window for the hide to apply. The activity only supplies the system service.
	 */
	public static void closeKeyBoard(Activity activity,EditText editText) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}


	/**
	 * Opens this app's store listing, first through the store's own URI scheme. If no app handles
	 * that scheme, the same listing opens as a web page in whatever app handles ACTION_VIEW for
	 * https.
	 */
	public static void showGooglePlayApplication(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.fastscanner.img2pdf")));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ "com.fastscanner.img2pdf")));
		}
	}

	/**
	 * Starts a feedback e-mail. It asks the package manager for activities that handle a send
	 * intent of this type and keeps only those whose package or class name looks like a mail
	 * client. Each kept app gets its own intent with the recipient, the subject and a body from
	 * mapp.getEmailInfo(). The chooser returns under request code 3. When the query itself is
	 * empty, the method does nothing.
	 */
	public static void sendFeedback(Activity activity,MyApplication mapp) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String[] to = new String[] { "support@app.example" };
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		List<ResolveInfo> resInfo = activity.getPackageManager()
				.queryIntentActivities(emailIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				// Each candidate gets a fresh intent because setPackage ties an intent to a single
				// app; sharing one instance would leave every entry pointing at the last package.
				Intent targeted = new Intent(Intent.ACTION_SEND_MULTIPLE);
				targeted.setType("plain/text");
				// This subject is replaced below for every intent that is kept. Intents that fail
				// the name test are dropped along with it.
				targeted.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Fast Scanner");
				// Matching is by lower-cased substring. Example: a package whose name contains
				// outlook passes. So does any activity whose class name contains blue, even when
				// its package does not mention mail.
				if (info.activityInfo.packageName.toLowerCase().contains(
						"mail")
						|| info.activityInfo.name.toLowerCase().contains(
								"mail")
						|| info.activityInfo.packageName.toLowerCase()
								.contains("inbox")
						|| info.activityInfo.packageName.toLowerCase()
								.contains("com.fsck.k9")
						|| info.activityInfo.name.toLowerCase()
								.contains("blue")
						|| info.activityInfo.packageName.toLowerCase()
								.contains("outlook")) {
					targeted.putExtra(Intent.EXTRA_EMAIL, to);
					targeted.putExtra(Intent.EXTRA_SUBJECT,
							"TopScanner Feedback");
					targeted.putExtra(Intent.EXTRA_TEXT, mapp.getEmailInfo());
					targeted.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targeted);
				}
			}
			if (targetedShareIntents.size() > 0) {
				// remove(0) takes the first kept intent as the chooser's main target, so it is not
				// listed a second time among the extra initial intents.
				Intent chooser = Intent.createChooser(
						targetedShareIntents.remove(0),
						activity.getString(R.string.sendfeedback));
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents.toArray(new Parcelable[] {}));
				activity.startActivityForResult(chooser, 3);
			} else {
				// Reached when some apps can send but none passes the name test.
				Toast.makeText(activity,"Can't find mail application", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns versionName from this app's own package info. It returns an empty string when that
	 * name is null or empty, or when the lookup throws, so callers never receive null.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;

			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY and every
	 * other state give false.
	 */
	public static boolean isExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Reports whether an active network exists and is marked available. It does not try to reach
	 * any host, so a connected network without real internet access still returns true.
	 */
	public static boolean isConnectedInternet(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Uses the same fixed-locale approach as getDate for a date passed in, here with an English
	 * month abbreviation, a four-digit year and seconds.
	 */
	public static String getDatetoString1(Date pdfdate) {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH:mm:ss",
				Locale.US);
		result = sdf.format(pdfdate);
		return result;
	}

	/**
	 * Logs an analytics event with FlurryAgent, then opens the picker for any image type. Results
	 * come back under request code 13. When no picker app exists, the toast is shown and the event
	 * has still been logged.
	 */
	public static void launchPicker(Activity activity) {
		FlurryAgent.logEvent("6_selectimage");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			activity.startActivityForResult(intent, 13);
		} catch (ActivityNotFoundException e) {
			// If we got here, there didn't seem to be a matching activity for
			// the picker. Let's tell the user to get a better file manager ;)
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.unabletopickfile), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * True when the package manager knows the named package. A missing package raises
	 * NameNotFoundException, which is logged and leaves pi null. The Context overload below does
	 * the same; an Activity argument resolves to this one because it is the more specific type.
	 */
	public static boolean isPkgInstalled(Activity activity, String packageName) {
		PackageInfo pi = null;
		try {
			pi = activity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi != null;
	}

	/**
	 * Sends the URIs straight to the first installed app that accepts multiple PDFs and whose
	 * lower-cased package or class name contains gotostring. Only the names are lower-cased, so
	 * gotostring must itself be lower case to match. Returns true after launching the chooser, and
	 * false when no app matches or no app accepts the intent.
	 */
	public static boolean findAndGotoApp1(Activity activity, String gotostring,
			ArrayList<Uri> uris) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("application/pdf");
		List<ResolveInfo> resInfo = activity.getPackageManager()
				.queryIntentActivities(emailIntent, 0);
		if (!resInfo.isEmpty()) {
			boolean exit = false;
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase().contains(
						gotostring)
						|| info.activityInfo.name
								.toLowerCase()
								.contains(
										gotostring)) {
					// EXTRA_STREAM and setPackage are applied only to the match, and the loop
					// stops there, so a second matching app is never considered.
					emailIntent.putExtra(
							android.content.Intent.EXTRA_STREAM, uris);
					emailIntent.setPackage(info.activityInfo.packageName);
					exit = true;
					break;
				}
			}
			if (exit) {
				activity.startActivity(Intent.createChooser(emailIntent, "Fax"));
				return true;
			} else {
				return false;
			}
		}
		return false;

	}

	/**
	 * Context version of the installed-package check, for callers that hold no activity.
	 */
	public static boolean isPkgInstalled(Context context, String packageName) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi != null;
	}

	/**
	 * Turns a URI into a file-system path. A URI with no scheme or with the file scheme yields its
	 * path directly, and a content URI is queried for its DATA column. Null comes back for a null
	 * URI, any other scheme, an empty cursor, a provider without that column, or a failed query.
	 */
	@SuppressWarnings("deprecation")
	public static String getRealFilePath(Context context, Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			try {
				Cursor cursor = context.getContentResolver().query(uri,
						new String[] { ImageColumns.DATA }, null, null, null);
				// query may return null. The cursor is closed only on this path, after the first
				// row has been read.
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(ImageColumns.DATA);
						if (index > -1) {
							data = cursor.getString(index);
						}
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public static boolean isEmail_new(String email) {// checks the e-mail address format
		if (email == null || "".equals(email))
			return false;

		// Example: a.b@c-d.com matches, since the domain needs at least one dot followed by word
		// characters. a@b fails because no dot follows the at sign. matches() requires the whole
		// string to fit the pattern, not just a part of it.
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

		Matcher m = p.matcher(email);

		return m.matches();
	}

	/**
	 * Returns a server's clock as epoch milliseconds, taken from the Date header of a connection
	 * to webUrl. A malformed URL or an I/O error leaves the device's current time in place, so the
	 * result never signals failure. The connection blocks, so it must run off the main thread, as
	 * it does in jisuanTimes.
	 */
	public static Long getWebsiteDatetime(String webUrl) {
		Date webTime = new Date();

		try {
			// 取得资源对象
			URL url = new URL(webUrl);

			// 生成连接对象
			URLConnection uc;

			// getDate returns 0 when the response has no Date header, so the result can then be
			// the epoch rather than the device time.
			uc = url.openConnection();

			// 发出连接
			uc.connect();

			// 取得网站日期时间
			webTime = new Date(uc.getDate());

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return webTime.getTime();
	}

	/**
	 * Ends the full-feature period once a stored end time has passed. Nothing happens unless
	 * full_feature_use_app is true. Online, the time comes from a website's Date header, fetched
	 * on a new thread and also saved as GetNetworkTime; offline, the device clock is used.
	 * Example: use_end_times 1000 and a fetched time of 1500 clear the flag, while a fetched time
	 * of 900 leaves it set.
	 */
	public static void jisuanTimes(final Activity activity,
			SharedPreferences prefs, Editor editor) {
		if (prefs.getBoolean("full_feature_use_app", false)) {
			if (Utils.isConnectedInternet(activity)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The site's page is never read; it only supplies a server date. If the
						// fetch fails, getWebsiteDatetime returns the device time, so the check
						// still runs.
						String webUrl = "http://www.amazon.com";

						// The fetched time is committed before the comparison because the
						// comparison reads it back from the preferences, not from a local
						// variable.
						editor.putLong("GetNetworkTime",
								Utils.getWebsiteDatetime(webUrl));
						editor.commit();
						// full features end once the network time reaches the end time
						if (prefs.getLong("use_end_times", 0) <= prefs.getLong(
								"GetNetworkTime", 0)) {
							editor.putBoolean("full_feature_use_app", false);
							editor.commit();
						}
					}
				}).start();
			} else {
				// Without a network, the device clock decides. A missing use_end_times defaults to
				// 0, so in either branch the flag is cleared at once.
				if (prefs.getLong("use_end_times", 0) <= System
						.currentTimeMillis()) {
					editor.putBoolean("full_feature_use_app", false);
					editor.commit();
				}
			}

		}
	}

	/**
	 * Current moment as fourteen digits, year first. Fixed-width, year-first strings sort in time
	 * order as plain text. Two calls within the same second return the same string.
	 */
	public static String getDate_str() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	/**
	 * Current moment in the long English-month pattern that stringToDate parses back.
	 */
	public static String getDate_str1() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, HH:mm:ss",
				Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	/**
	 * Formats a given date with the pattern stringToDate expects; getDate_str3 below uses the
	 * identical pattern.
	 */
	public static String getDate_str2(Date current_date) {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, HH:mm:ss",
				Locale.US);
		result = sdf.format(current_date);
		return result;
	}

	/**
	 * Numeric month/day/year with seconds. stringToDate_22 parses this exact pattern, so the two
	 * round-trip to the second.
	 */
	public static String getDate_str22(Date current_date) {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss",
				Locale.US);
		result = sdf.format(current_date);
		return result;
	}

	/**
	 * Parses the pattern of getDate_str22. Text that does not fit yields the current time instead
	 * of an error, so callers cannot tell bad input from a date equal to now. SimpleDateFormat is
	 * lenient by default, so an out-of-range field such as month 13 rolls into the following year
	 * instead of failing.
	 */
	public static Date stringToDate_22(String strdate) {
		SimpleDateFormat inputFormat = new SimpleDateFormat(
				"MM/dd/yyyy, HH:mm:ss", Locale.US);

		Date date;
		try {
			date = inputFormat.parse(strdate);
		} catch (ParseException e) {
			date = new Date();
			e.printStackTrace();
		}
		return date;
	}

	public static String getDate_str3(Date current_date) {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, HH:mm:ss",
				Locale.US);
		result = sdf.format(current_date);
		return result;
	}

	/**
	 * Date only, with an English month abbreviation: the same pattern as getseftDate4, but for a
	 * given date rather than now.
	 */
	public static String dateToString(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);

		return sdf.format(date);

	}

	/**
	 * Inverse of getDate_str1, getDate_str2 and getDate_str3, with the same fallback to the
	 * current time on a parse error as stringToDate_22.
	 */
	public static Date stringToDate(String strdate) {
		SimpleDateFormat inputFormat = new SimpleDateFormat(
				"MMM dd, yyyy, HH:mm:ss", Locale.US);

		Date date;
		try {
			date = inputFormat.parse(strdate);
		} catch (ParseException e) {
			date = new Date();
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Writes data to fileName, replacing any earlier content. The exists check deletes an old file
	 * or creates a new one, and FileWriter then opens the path for writing anyway, truncating it.
	 * The platform default charset is used. A missing parent folder or any other error is only
	 * logged, so callers learn nothing of the failure.
	 */
	public static void writeSDFile(final String data, final String fileName) {
		try {
			File mFile = null;
			mFile = new File(fileName);
			if (mFile.exists()) {
				mFile.delete();
			} else {
				mFile.createNewFile();
			}
			FileWriter fw = new FileWriter(fileName);
			fw.write(data);

			fw.flush();
			fw.close();
			// Prints the writer object itself, not the data, to standard output.
			System.out.println(fw);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a text file line by line and returns it with each line ending in \n. Example: a file
	 * holding a, CR LF, b returns a\nb\n, because readLine drops any line terminator and one \n is
	 * appended per line. A directory or a missing file yields an empty string. An I/O error yields
	 * whatever was read before it, which is empty unless the error came mid-file.
	 */
	public static String ReadTxtFile(String strFilePath) {
		String path = strFilePath;
		String content = "";

		// 打开文件
		File file = new File(path);
		// 如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				if (file.exists() && file.isFile()) {
					InputStream instream = new FileInputStream(file);
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// 分行读取
					while ((line = buffreader.readLine()) != null) {
						content += line + "\n";
					}
					instream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Every method in the getseftDate family formats the current moment in US locale. The patterns
	 * that include a time separate hours and minutes with a dot rather than a colon, and the last
	 * three join date and time with an underscore instead of a space.
	 */
	public static String getseftDate() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH.mm",
				Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	/**
	 * getseftDate1 to getseftDate3 are numeric with dashes and differ only in field order: month
	 * first, year first, or day first.
	 */
	public static String getseftDate1() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH.mm",
				Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	public static String getseftDate2() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm",
				Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	public static String getseftDate3() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH.mm",
				Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	/**
	 * getseftDate4 to getseftDate7 are the same four forms as getseftDate to getseftDate3, without
	 * the time.
	 */
	public static String getseftDate4() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	public static String getseftDate5() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	public static String getseftDate6() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	public static String getseftDate7() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	/**
	 * getseftDate8 to getseftDate10 use dots inside the date and an underscore before the time,
	 * with year first, month first and day first.
	 */
	public static String getseftDate8() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH.mm",
				Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	public static String getseftDate9() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy_HH.mm",
				Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	public static String getseftDate10() {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy_HH.mm",
				Locale.US);
		result = sdf.format(new Date());
		return result;
	}

	/**
	 * Name styles for new documents, rebuilt on every getdocname call; nothing else reads this
	 * field.
	 */
	private static String[] docName;

	/**
	 * Returns one of fifteen name styles for a new document, each built from the current time.
	 * Indexes 0 to 5 add the Doc prefix to getseftDate through getseftDate5. Indexes 6 to 14 are
	 * bare dates in the order getseftDate, 1, 4, 5, 6, 7, 8, 9, 10. Example: index 12 gives
	 * getseftDate8's output with no prefix. An index outside 0 to 14 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getdocname(int index) {
		docName = new String[] {
				"Doc " + Utils.getseftDate(),
				"Doc " + Utils.getseftDate1(),
				"Doc " + Utils.getseftDate2(),
				"Doc " + Utils.getseftDate3(),
				"Doc " + Utils.getseftDate4(),
				"Doc " + Utils.getseftDate5(),
				Utils.getseftDate(),
				Utils.getseftDate1(),
				Utils.getseftDate4(),
				Utils.getseftDate5(),
				Utils.getseftDate6(),
				Utils.getseftDate7(),
				Utils.getseftDate8(),
				Utils.getseftDate9(),
				Utils.getseftDate10(),
		};
		// All fifteen strings are formatted on each call even though only one is returned. Each
		// reads the clock separately, but only the chosen one reaches the caller.
		return docName[index];
	}

	/**
	 * Lists tags stored as subfolders of sFilePath whose names contain a dot, returning each name
	 * with every dot removed. Example: a folder named .work gives work, and one named a.b gives
	 * ab. Plain files are skipped. A null path, a missing folder or an exception gives an empty
	 * list.
	 */
	public static ArrayList<String> read_tag_text(String sFilePath) {
		try {
			ArrayList<String> tags = new ArrayList<String>();
			if (sFilePath != null) {
				File dirFile = new File(sFilePath);
				File[] files = dirFile.listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.isDirectory() && f.getName().contains(".")) {
							tags.add(f.getName().replace(".", ""));
						}
					}
				}
			}
			return tags;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<String>();
		}
	}

	/**
	 * Deletes sDir together with its files and the files inside its direct subfolders. File.delete
	 * removes only empty folders, so anything nested three levels down keeps its parent folders
	 * and sDir in place. Every failure is silent.
	 */
	public static void delete_alltag_text(String sDir) {
		try {
			File f = new File(sDir);
			if (f.exists()) {
				if (f.isDirectory()) {
					File[] files = f.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							if (files[i].isDirectory()) {
								File[] cfiles = files[i].listFiles();
								for (File cf : cfiles) {
									cf.delete();
								}
							}
							files[i].delete();
						}
					}
				}
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the folder sDir and a tag folder whose name appends a dot and the tag straight onto
	 * sDir, with no separator added. Example: sDir ending in doc/ and the tag work give doc/.work,
	 * which read_tag_text on doc/ reports as work. Without the trailing slash, the result is a
	 * sibling folder named doc.work.
	 */
	public static void write_tag_text(String sDir, String tag) {
		try {
			File f = new File(sDir);
			File fc = new File(sDir + "." + tag);
			if (!f.exists()) {
				f.mkdirs();
			}
			if (!fc.exists()) {
				fc.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces tag otag with ntag by deleting the old tag folder two levels deep and creating an
	 * empty new one; nothing inside the old folder is moved. Paths are joined as in
	 * write_tag_text, so sDir needs a trailing separator.
	 */
	public static void rename_tag_text(String sDir, String otag, String ntag) {
		try {
			File f = new File(sDir);
			File f1 = new File(sDir + "." + otag);
			File fn = new File(sDir + "." + ntag);
			if (!f.exists()) {
				f.mkdirs();
			}
			if (f1.exists()) {
				if (f1.isDirectory()) {
					File[] files = f1.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							if (files[i].isDirectory()) {
								File[] cfiles = files[i].listFiles();
								for (File cf : cfiles) {
									cf.delete();
								}
							}
							files[i].delete();
						}
					}
				}
				f1.delete();
			}
			if (!fn.exists()) {
				fn.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one native ad and inserts it into mlist2 at index postion when it arrives. The
	 * options ask for video that starts muted, a single image, the AdChoices mark at the top left,
	 * and loaded images rather than URLs. The ad unit id comes from a string resource. A load
	 * failure is only logged, and the dialog keeps showing the apps alone.
	 */
	public static void loading_NativeAds(final Activity activity, final int postion) {
		VideoOptions videoOptions = new VideoOptions.Builder()
		.setStartMuted(true)
		.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
		.setVideoOptions(videoOptions)
		.setRequestMultipleImages(false)
		.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
		.setReturnUrlsForImageAssets(false)
		.build();


		AdLoader.Builder builder = new AdLoader.Builder(activity,activity.getResources().getString(R.string.nativeads_5));
		builder.forUnifiedNativeAd(
				new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
						// drop any earlier ad entry before inserting the new one
						for (int i = mlist2.size()-1; i >= 0; i--) {
							// Walking from the end lets each removal happen without skipping the
							// element that shifts into the freed slot.
							if (mlist2.get(i).getIsNativeAds() ==true) {
								mlist2.remove(mlist2.get(i));
							}
						}
						ShareAppDao sh =new ShareAppDao();
						sh.setIsNativeAds(true);
						sh.setUnifiedNativeAd(unifiedNativeAd);
						// A postion equal to the list size appends the ad at the end. A larger
						// value, which can happen if the list shrank or was cleared before the ad
						// arrived, drops the ad silently. Example: five apps and postion 5 put the
						// ad last.
						if (mlist2.size() >= postion) {
							mlist2.add(postion, sh);
							// Null before any share dialog has been built, in which case no
							// adapter is notified.
							if (shareAppAdapter != null) {
								shareAppAdapter.notifyDataSetChanged();
							}
						}

					}

				});

		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("TAG","errorCode==========Failed to load native ad: "+ errorCode);
			}
		}).build();

		// loadAd returns at once. The callbacks above run later, so the insert can happen while
		// the dialog is already open.
		adLoader.loadAd(new AdRequest.Builder().build());
	}
	
	
	
	/**
	 * Share preferences and their editor. They are reassigned from the app's preference file for
	 * each share dialog and read later by that dialog's click handlers.
	 */
	private static SharedPreferences preferences;
	private static Editor editor;
	/**
	 * Builds and shows a dialog listing apps that can receive the given files, with up to three
	 * recent targets on top. ispdf_or_jpeg_zip picks the MIME type: 1 for PDF, 2 for JPEG, 3 for
	 * ZIP. isEmail narrows the list to mail-like apps and hides the recent row; isEmailMe
	 * addresses the message to the stored own address. Recent targets live in six preference keys,
	 * one per type and per single or multiple files, each holding up to three activity class names
	 * joined by slashes, newest first.
	 */
	public static void showShareAppPopuWondows(MyApplication mapp,final Activity mActivity, final ArrayList<Uri> uri,
			String title, final int ispdf_or_jpeg_zip, final boolean isEmail,
			final boolean isEmailMe) {
		preferences = mActivity.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		editor = preferences.edit();
		final Intent mailIntentshare;
		// E-mail always uses the multiple-file action, even for one file, so the grid click
		// handler attaches the whole list in that mode. Otherwise, one file uses ACTION_SEND and
		// several files use ACTION_SEND_MULTIPLE.
		if (isEmail == true) {
			mailIntentshare = new Intent(Intent.ACTION_SEND_MULTIPLE);
		} else if (uri.size() > 1) {
			mailIntentshare = new Intent(Intent.ACTION_SEND_MULTIPLE);
		} else {
			mailIntentshare = new Intent(Intent.ACTION_SEND);
		}
		mailIntentshare.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		// Any other value sets no MIME type.
		if (ispdf_or_jpeg_zip == 1) {
			mailIntentshare.setType("application/pdf");
		} else if (ispdf_or_jpeg_zip == 2) {
			mailIntentshare.setType("image/jpeg");
		} else if (ispdf_or_jpeg_zip == 3) {
			mailIntentshare.setType("application/zip");
		}
		List<ResolveInfo> resolveInfos = mActivity.getPackageManager()
				.queryIntentActivities(mailIntentshare, 0);
		List<ResolveInfo> olist2 = new ArrayList<ResolveInfo>();
		if (!resolveInfos.isEmpty()) {
			// Mail-like apps are chosen with the same name substrings as in sendFeedback. If none
			// match, resolveInfos ends up empty and no dialog is shown.
			if (isEmail == true) {
				for (ResolveInfo info : resolveInfos) {
					if (info.activityInfo.packageName.toLowerCase()
							.contains("mail")
							|| info.activityInfo.name.toLowerCase().contains(
									"mail")
							|| info.activityInfo.packageName.toLowerCase()
									.contains("inbox")
							|| info.activityInfo.packageName.toLowerCase()
									.contains("com.fsck.k9")
							|| info.activityInfo.name.toLowerCase().contains(
									"blue")
							|| info.activityInfo.packageName.toLowerCase()
									.contains("outlook")) {
						olist2.add(info);

					}
				}
				resolveInfos.clear();
				resolveInfos.addAll(olist2);
			}
		}

		// Clearing here also drops an ad entry left over from a previous dialog, so each dialog
		// starts with apps only.
		mlist2.clear();
		if (!resolveInfos.isEmpty()) {
			for (ResolveInfo info : resolveInfos) {
				ShareAppDao ss = new ShareAppDao();
				ss.setIsNativeAds(false);
				ss.setActivityInfo_name(info.activityInfo.name);
				ss.setApp_Label(info.loadLabel(mActivity.getPackageManager())
						.toString());
				ss.setActivityInfo_packageName(info.activityInfo.packageName);
				ss.setActivityInfo_icon(info.loadIcon(mActivity
						.getPackageManager()));
				mlist2.add(ss);
			}
		}
		// With no targets, the method returns without showing any dialog or message.
		if (!mlist2.isEmpty()) {
			// An ad is requested only when newUser_2.1 is 1 and mapp.getIsBuyGoogleAds() is false.
			// With nine or more apps, the ad goes at index 8, the ninth cell; with fewer, it is
			// appended. Example: with 12 apps the ad is the ninth cell, and with 4 apps it is the
			// fifth and last.
			if (preferences.getInt("newUser_2.1", -1) == 1&&mapp.getIsBuyGoogleAds()==false) {
				if (mlist2.size()>=1) {
					if (mlist2.size()>=9) {
						
						loading_NativeAds(mActivity,8);
					}else {
						
						loading_NativeAds(mActivity, mlist2.size());
					}
				}
			}
			// The layout holds a title, a recent row of three slots with a divider, and the grid.
			// Each view is looked up once and captured by the handlers below.
			LayoutInflater shareIaf = mActivity.getLayoutInflater();
			View shareNamelayout = shareIaf.inflate(R.layout.share_app_dialogs,
					null);
			TextView shareName = shareNamelayout
					.findViewById(R.id.share_name);
			LinearLayout share_histry_linearlayout = shareNamelayout
					.findViewById(R.id.share_histry_linearlayout);
			LinearLayout share_histry_linearlayout1 = shareNamelayout
					.findViewById(R.id.share_histry_linearlayout1);
			LinearLayout share_histry_linearlayout2 = shareNamelayout
					.findViewById(R.id.share_histry_linearlayout2);
			LinearLayout share_histry_linearlayout3 = shareNamelayout
					.findViewById(R.id.share_histry_linearlayout3);
			ImageView share_history_applogo1 = shareNamelayout
					.findViewById(R.id.share_history_applogo1);
			ImageView share_history_applogo2 = shareNamelayout
					.findViewById(R.id.share_history_applogo2);
			ImageView share_history_applogo3 = shareNamelayout
					.findViewById(R.id.share_history_applogo3);
			TextView share_history_appname1 = shareNamelayout
					.findViewById(R.id.share_history_appname1);
			TextView share_history_appname2 = shareNamelayout
					.findViewById(R.id.share_history_appname2);
			TextView share_history_appname3 = shareNamelayout
					.findViewById(R.id.share_history_appname3);
			TextView share_app_line1 = shareNamelayout
					.findViewById(R.id.share_app_line1);
			// The title joins the word share, the type label and the caller's title, separated by
			// one space and then four spaces. Other type values leave the layout's default text.
			if (ispdf_or_jpeg_zip == 1) {
				shareName.setText(mActivity.getResources().getString(
						R.string.share)
						+ " "
						+ mActivity.getResources().getString(R.string.pdf)
						+ "    " + title);
			} else if (ispdf_or_jpeg_zip == 2) {
				shareName
						.setText(mActivity.getResources().getString(
								R.string.share)
								+ " "
								+ mActivity.getResources().getString(
										R.string.jpg)
								+ "    "
								+ title);
			} else if (ispdf_or_jpeg_zip == 3) {

				shareName
						.setText(mActivity.getResources().getString(
								R.string.share)
								+ " "
								+ mActivity.getResources().getString(
										R.string.zip)
								+ "    "
								+ title);
			}

			// Recent slot 1 sends to the first name stored for this type and file count. The index
			// into the stored list is the only difference among the three slot handlers.
			share_histry_linearlayout1
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (shareDialog11 != null
									&& shareDialog11.isShowing()) {
								shareDialog11.dismiss();
							}
							shareDialog11 = null;
							// Several URIs go as a list and one goes as a single Uri; an empty
							// list attaches nothing.
							if (uri.size() > 1) {
								mailIntentshare.putExtra(
										android.content.Intent.EXTRA_STREAM, uri);
							} else if (uri.size() == 1) {
								mailIntentshare.putExtra(
										android.content.Intent.EXTRA_STREAM,
										uri.get(0));
							}

							// The key chosen here mirrors the one used to fill the slots: no
							// suffix, _jpg or _zip by type, plus _2 when several files are shared.
							// Any type other than 1 or 2 reads the ZIP keys.
							String[] splitei;
							if (ispdf_or_jpeg_zip == 1) {
								if (uri.size() > 1) {
									splitei = preferences.getString(
											"default_gridview_1_show_2", "")
											.split("/");
								} else {
									splitei = preferences.getString(
											"default_gridview_1_show", "")
											.split("/");
								}
							} else if (ispdf_or_jpeg_zip == 2) {
								if (uri.size() > 1) {
									splitei = preferences.getString(
											"default_gridview_1_show_jpg_2", "")
											.split("/");
								} else {
									splitei = preferences.getString(
											"default_gridview_1_show_jpg", "")
											.split("/");
								}
							} else {
								if (uri.size() > 1) {
									splitei = preferences.getString(
											"default_gridview_1_show_zip_2", "")
											.split("/");
								} else {
									splitei = preferences.getString(
											"default_gridview_1_show_zip", "")
											.split("/");
								}
							}
							if (splitei != null && splitei.length > 0) {
								String packname = "";
								// The package is found by matching the stored class name in
								// mlist2. The last match wins, and a name no longer listed leaves
								// the package empty.
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splitei[0])) {
										packname = infos
												.getActivityInfo_packageName();
									}
								}
								mailIntentshare.setPackage(packname);
								mailIntentshare.setClassName(packname,
										splitei[0]);
							}
							mActivity.startActivity(mailIntentshare);
						}
					});

			// Slot 2 repeats slot 1 with the second stored name, used only when at least two names
			// are stored.
			share_histry_linearlayout2
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (shareDialog11 != null
									&& shareDialog11.isShowing()) {
								shareDialog11.dismiss();
							}
							shareDialog11 = null;
							if (uri.size() > 1) {
								mailIntentshare.putExtra(
										android.content.Intent.EXTRA_STREAM, uri);
							} else if (uri.size() == 1) {
								mailIntentshare.putExtra(
										android.content.Intent.EXTRA_STREAM,
										uri.get(0));
							}

							String[] splitei;
							if (ispdf_or_jpeg_zip == 1) {
								if (uri.size() > 1) {
									splitei = preferences.getString(
											"default_gridview_1_show_2", "")
											.split("/");
								} else {
									splitei = preferences.getString(
											"default_gridview_1_show", "")
											.split("/");
								}
							} else if (ispdf_or_jpeg_zip == 2) {
								if (uri.size() > 1) {
									splitei = preferences.getString(
											"default_gridview_1_show_jpg_2", "")
											.split("/");
								} else {
									splitei = preferences.getString(
											"default_gridview_1_show_jpg", "")
											.split("/");
								}
							} else {
								if (uri.size() > 1) {
									splitei = preferences.getString(
											"default_gridview_1_show_zip_2", "")
											.split("/");
								} else {
									splitei = preferences.getString(
											"default_gridview_1_show_zip", "")
											.split("/");
								}
							}
							if (splitei.length > 1) {
								String packname = "";
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splitei[1])) {
										packname = infos
												.getActivityInfo_packageName();
									}
								}
								mailIntentshare.setPackage(packname);
								mailIntentshare.setClassName(packname,
										splitei[1]);
							}
							// With fewer than two stored names, no component is set here before
							// the intent is started.
							mActivity.startActivity(mailIntentshare);
						}
					});
			// Slot 3 uses the third stored name, only when three names are stored.
			share_histry_linearlayout3
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (shareDialog11 != null
									&& shareDialog11.isShowing()) {
								shareDialog11.dismiss();
							}
							shareDialog11 = null;
							if (uri.size() > 1) {
								mailIntentshare.putExtra(
										android.content.Intent.EXTRA_STREAM, uri);
							} else if (uri.size() == 1) {
								mailIntentshare.putExtra(
										android.content.Intent.EXTRA_STREAM,
										uri.get(0));
							}

							String[] splitei;
							if (ispdf_or_jpeg_zip == 1) {
								if (uri.size() > 1) {
									splitei = preferences.getString(
											"default_gridview_1_show_2", "")
											.split("/");
								} else {
									splitei = preferences.getString(
											"default_gridview_1_show", "")
											.split("/");
								}
							} else if (ispdf_or_jpeg_zip == 2) {
								if (uri.size() > 1) {
									splitei = preferences.getString(
											"default_gridview_1_show_jpg_2", "")
											.split("/");
								} else {
									splitei = preferences.getString(
											"default_gridview_1_show_jpg", "")
											.split("/");
								}
							} else {
								if (uri.size() > 1) {
									splitei = preferences.getString(
											"default_gridview_1_show_zip_2", "")
											.split("/");
								} else {
									splitei = preferences.getString(
											"default_gridview_1_show_zip", "")
											.split("/");
								}
							}
							if (splitei.length > 2) {
								String packname = "";
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splitei[2])) {
										packname = infos
												.getActivityInfo_packageName();
									}
								}
								mailIntentshare.setPackage(packname);
								mailIntentshare.setClassName(packname,
										splitei[2]);
							}
							mActivity.startActivity(mailIntentshare);
						}
					});

			GridView gridView = shareNamelayout
					.findViewById(R.id.share_grid);

			if (isEmail == false && !mapp.isPad()) {// recent-apps row is hidden for e-mail and on tablets
				// For the current type and file count, stale names are pruned first: any stored
				// activity class that is no longer among the resolved targets is removed, and the
				// rest keep their order. Example: A/B/C with B uninstalled becomes A/C, and A
				// alone becomes empty when A is gone.
				if (ispdf_or_jpeg_zip == 1) {
					if (uri.size() > 1) {
						if (!preferences.getString("default_gridview_1_show_2",
								"").equals("")) {
							String[] split10 = preferences.getString(
									"default_gridview_1_show_2", "").split("/");
							// One stored name: keep it, or clear the key if it is gone.
							if (split10.length == 1) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								if (isgoo == false) {
									editor.putString(
											"default_gridview_1_show_2", "");
									editor.commit();
								}
							} else if (split10.length == 2) {
								// Two names: clear the key when both are gone; otherwise keep
								// whichever remains.
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								if (isgoo == false && isgoo1 == false) {
									editor.putString(
											"default_gridview_1_show_2", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false) {
									if (isgoo == false) {
										editor.putString(
												"default_gridview_1_show_2",
												split10[1]);
										editor.commit();
									} else if (isgoo1 == false) {
										editor.putString(
												"default_gridview_1_show_2",
												split10[0]);
										editor.commit();
									}
								}
							} else if (split10.length == 3) {
								// Three names: each of the seven patterns with something missing
								// writes back exactly the present names in their old order. When
								// all three are present, the key is left unchanged.
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								boolean isgoo2 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[2]))
										isgoo2 = true;
								}
								if (isgoo == false && isgoo1 == false
										&& isgoo2 == false) {
									editor.putString(
											"default_gridview_1_show_2", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false
										|| isgoo2 == false) {
									if (isgoo == false && isgoo1 == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_2",
												split10[1] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo1 == false && isgoo == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_2",
												split10[0] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo2 == false && isgoo == true
											&& isgoo1 == true) {
										editor.putString(
												"default_gridview_1_show_2",
												split10[0] + "/" + split10[1]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == false
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_2",
												split10[2]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == true
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_2",
												split10[1]);
										editor.commit();
									} else if (isgoo == true && isgoo1 == false
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_2",
												split10[0]);
										editor.commit();
									}
								}
							}
						}
						// The key is read again after pruning, so the row reflects what was just
						// written. An empty key hides the row and its divider; otherwise the
						// number of names decides how many slots show.
						if (preferences.getString("default_gridview_1_show_2",
								"").equals("")) {
							share_histry_linearlayout.setVisibility(View.GONE);
							share_app_line1.setVisibility(View.GONE);
						} else {
							share_histry_linearlayout
									.setVisibility(View.VISIBLE);
							share_app_line1.setVisibility(View.VISIBLE);
							String[] splita = preferences.getString(
									"default_gridview_1_show_2", "")
									.split("/");
							// INVISIBLE keeps the space of the unused slots, unlike the GONE used
							// for the whole row.
							if (splita.length == 1) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.INVISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								// The label and icon come from the mlist2 entry whose activity
								// class matches. A name with no entry leaves the slot's layout
								// defaults.
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (splita.length == 2) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								// Because of else-if, one target can fill only the first slot
								// whose name it matches.
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (splita.length == 3) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.VISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[2])) {
										share_history_appname3.setText(infos
												.getApp_Label());
										share_history_applogo3
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							}
						}
					} else {
						// A single PDF uses the key default_gridview_1_show, with the same pruning
						// and display steps as the multiple-file key above.
						if (!preferences.getString(
								"default_gridview_1_show", "").equals("")) {
							String[] split10 = preferences.getString(
									"default_gridview_1_show", "").split("/");
							if (split10.length == 1) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								if (isgoo == false) {
									editor.putString("default_gridview_1_show",
											"");
									editor.commit();
								}

							} else if (split10.length == 2) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								if (isgoo == false && isgoo1 == false) {
									editor.putString("default_gridview_1_show",
											"");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false) {
									if (isgoo == false) {
										editor.putString(
												"default_gridview_1_show",
												split10[1]);
										editor.commit();
									} else if (isgoo1 == false) {
										editor.putString(
												"default_gridview_1_show",
												split10[0]);
										editor.commit();
									}
								}
							} else if (split10.length == 3) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								boolean isgoo2 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[2]))
										isgoo2 = true;
								}
								if (isgoo == false && isgoo1 == false
										&& isgoo2 == false) {
									editor.putString("default_gridview_1_show",
											"");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false
										|| isgoo2 == false) {
									if (isgoo == false && isgoo1 == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show",
												split10[1] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo1 == false && isgoo == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show",
												split10[0] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo2 == false && isgoo == true
											&& isgoo1 == true) {
										editor.putString(
												"default_gridview_1_show",
												split10[0] + "/" + split10[1]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == false
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show",
												split10[2]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == true
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show",
												split10[1]);
										editor.commit();
									} else if (isgoo == true && isgoo1 == false
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show",
												split10[0]);
										editor.commit();
									}
								}
							}
						}
						if (preferences.getString("default_gridview_1_show", "")
								.equals("")) {
							share_histry_linearlayout.setVisibility(View.GONE);
							share_app_line1.setVisibility(View.GONE);
						} else {
							share_histry_linearlayout
									.setVisibility(View.VISIBLE);
							share_app_line1.setVisibility(View.VISIBLE);
							String[] splita = preferences.getString(
									"default_gridview_1_show", "").split("/");
							if (splita.length == 1) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.INVISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (splita.length == 2) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (splita.length == 3) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.VISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[2])) {
										share_history_appname3.setText(infos
												.getApp_Label());
										share_history_applogo3
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							}
						}
					}
				} else if (ispdf_or_jpeg_zip == 2) {
					// JPEG with several files uses the key default_gridview_1_show_jpg_2, with the
					// same pruning.
					if (uri.size() > 1) {
						if (!preferences.getString(
								"default_gridview_1_show_jpg_2", "").equals("")) {
							String[] split10 = preferences.getString(
									"default_gridview_1_show_jpg_2", "").split(
									"/");

							if (split10.length == 1) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								if (isgoo == false) {
									editor.putString(
											"default_gridview_1_show_jpg_2", "");
									editor.commit();
								}

							} else if (split10.length == 2) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								if (isgoo == false && isgoo1 == false) {
									editor.putString(
											"default_gridview_1_show_jpg_2", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false) {
									if (isgoo == false) {
										editor.putString(
												"default_gridview_1_show_jpg_2",
												split10[1]);
										editor.commit();
									} else if (isgoo1 == false) {
										editor.putString(
												"default_gridview_1_show_jpg_2",
												split10[0]);
										editor.commit();
									}
								}
							} else if (split10.length == 3) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								boolean isgoo2 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[2]))
										isgoo2 = true;
								}
								if (isgoo == false && isgoo1 == false
										&& isgoo2 == false) {
									editor.putString(
											"default_gridview_1_show_jpg_2", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false
										|| isgoo2 == false) {
									if (isgoo == false && isgoo1 == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_jpg_2",
												split10[1] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo1 == false && isgoo == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_jpg_2",
												split10[0] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo2 == false && isgoo == true
											&& isgoo1 == true) {
										editor.putString(
												"default_gridview_1_show_jpg_2",
												split10[0] + "/" + split10[1]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == false
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_jpg_2",
												split10[2]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == true
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_jpg_2",
												split10[1]);
										editor.commit();
									} else if (isgoo == true && isgoo1 == false
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_jpg_2",
												split10[0]);
										editor.commit();
									}
								}
							}
						}
						// Slots for several JPEG files are filled exactly as for PDFs.
						if (preferences.getString(
								"default_gridview_1_show_jpg_2", "").equals("")) {
							share_histry_linearlayout.setVisibility(View.GONE);
							share_app_line1.setVisibility(View.GONE);
						} else {
							share_histry_linearlayout
									.setVisibility(View.VISIBLE);
							share_app_line1.setVisibility(View.VISIBLE);
							String[] splita = preferences.getString(
									"default_gridview_1_show_jpg_2", "").split(
									"/");
							if (splita.length == 1) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.INVISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (splita.length == 2) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (splita.length == 3) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.VISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[2])) {
										share_history_appname3.setText(infos
												.getApp_Label());
										share_history_applogo3
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							}
						}

					} else {
						// A single JPEG uses the key default_gridview_1_show_jpg.
						if (!preferences.getString(
								"default_gridview_1_show_jpg", "").equals("")) {
							String[] split10 = preferences.getString(
									"default_gridview_1_show_jpg", "").split(
									"/");
							if (split10.length == 1) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								if (isgoo == false) {
									editor.putString(
											"default_gridview_1_show_jpg", "");
									editor.commit();
								}
							} else if (split10.length == 2) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}

								if (isgoo == false && isgoo1 == false) {
									editor.putString(
											"default_gridview_1_show_jpg", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false) {
									if (isgoo == false) {
										editor.putString(
												"default_gridview_1_show_jpg",
												split10[1]);
										editor.commit();
									} else if (isgoo1 == false) {
										editor.putString(
												"default_gridview_1_show_jpg",
												split10[0]);
										editor.commit();
									}
								}
							} else if (split10.length == 3) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								boolean isgoo2 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[2]))
										isgoo2 = true;
								}
								if (isgoo == false && isgoo1 == false
										&& isgoo2 == false) {
									editor.putString(
											"default_gridview_1_show_jpg", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false
										|| isgoo2 == false) {
									if (isgoo == false && isgoo1 == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_jpg",
												split10[1] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo1 == false && isgoo == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_jpg",
												split10[0] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo2 == false && isgoo == true
											&& isgoo1 == true) {
										editor.putString(
												"default_gridview_1_show_jpg",
												split10[0] + "/" + split10[1]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == false
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_jpg",
												split10[2]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == true
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_jpg",
												split10[1]);
										editor.commit();
									} else if (isgoo == true && isgoo1 == false
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_jpg",
												split10[0]);
										editor.commit();
									}
								}
							}
						}
						// Slot display for the single-JPEG key.
						if (preferences.getString("default_gridview_1_show_jpg",
								"").equals("")) {
							share_histry_linearlayout.setVisibility(View.GONE);
							share_app_line1.setVisibility(View.GONE);
						} else {
							share_histry_linearlayout
									.setVisibility(View.VISIBLE);
							share_app_line1.setVisibility(View.VISIBLE);
							String[] splita = preferences.getString(
									"default_gridview_1_show_jpg", "")
									.split("/");

							if (splita.length == 1) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.INVISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (splita.length == 2) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (splita.length == 3) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.VISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											splita[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(splita[2])) {
										share_history_appname3.setText(infos
												.getApp_Label());
										share_history_applogo3
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							}
						}
					}
				} else {
					// Every type other than 1 and 2 lands here and uses the ZIP keys, with _zip_2
					// for several files.
					if (uri.size() > 1) {
						if (!preferences.getString(
								"default_gridview_1_show_zip_2", "").equals("")) {
							String[] split10 = preferences.getString(
									"default_gridview_1_show_zip_2", "").split(
									"/");
							if (split10.length == 1) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								if (isgoo == false) {
									editor.putString(
											"default_gridview_1_show_zip_2", "");
									editor.commit();
								}
							} else if (split10.length == 2) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								if (isgoo == false && isgoo1 == false) {
									editor.putString(
											"default_gridview_1_show_zip_2", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false) {
									if (isgoo == false) {
										editor.putString(
												"default_gridview_1_show_zip_2",
												split10[1]);
										editor.commit();
									} else if (isgoo1 == false) {
										editor.putString(
												"default_gridview_1_show_zip_2",
												split10[0]);
										editor.commit();
									}
								}
							} else if (split10.length == 3) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								boolean isgoo2 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[2]))
										isgoo2 = true;
								}
								if (isgoo == false && isgoo1 == false
										&& isgoo2 == false) {
									editor.putString(
											"default_gridview_1_show_zip_2", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false
										|| isgoo2 == false) {
									if (isgoo == false && isgoo1 == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_zip_2",
												split10[1] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo1 == false && isgoo == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_zip_2",
												split10[0] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo2 == false && isgoo == true
											&& isgoo1 == true) {
										editor.putString(
												"default_gridview_1_show_zip_2",
												split10[0] + "/" + split10[1]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == false
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_zip_2",
												split10[2]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == true
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_zip_2",
												split10[1]);
										editor.commit();
									} else if (isgoo == true && isgoo1 == false
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_zip_2",
												split10[0]);
										editor.commit();
									}
								}
							}
						}
						// Slot display for several ZIP files, with the same slot rules as the PDF
						// case.
						if (preferences.getString(
								"default_gridview_1_show_zip_2", "").equals("")) {
							share_histry_linearlayout.setVisibility(View.GONE);
							share_app_line1.setVisibility(View.GONE);
						} else {
							share_histry_linearlayout
									.setVisibility(View.VISIBLE);
							share_app_line1.setVisibility(View.VISIBLE);
							String[] split10 = preferences.getString(
									"default_gridview_1_show_zip_2", "").split(
									"/");

							if (split10.length == 1) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.INVISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (split10.length == 2) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(split10[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (split10.length == 3) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.VISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(split10[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(split10[2])) {
										share_history_appname3.setText(infos
												.getApp_Label());
										share_history_applogo3
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							}
						}
					} else {
						// A single ZIP file uses the key default_gridview_1_show_zip.
						if (!preferences.getString(
								"default_gridview_1_show_zip", "").equals("")) {
							String[] split10 = preferences.getString(
									"default_gridview_1_show_zip", "").split(
									"/");
							if (split10.length == 1) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								if (isgoo == false) {
									editor.putString(
											"default_gridview_1_show_zip", "");
									editor.commit();
								}
							} else if (split10.length == 2) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								if (isgoo == false && isgoo1 == false) {
									editor.putString(
											"default_gridview_1_show_zip", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false) {
									if (isgoo == false) {
										editor.putString(
												"default_gridview_1_show_zip",
												split10[1]);
										editor.commit();
									} else if (isgoo1 == false) {
										editor.putString(
												"default_gridview_1_show_zip",
												split10[0]);
										editor.commit();
									}
								}
							} else if (split10.length == 3) {
								boolean isgoo = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0]))
										isgoo = true;
								}
								boolean isgoo1 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[1]))
										isgoo1 = true;
								}
								boolean isgoo2 = false;
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[2]))
										isgoo2 = true;
								}
								if (isgoo == false && isgoo1 == false
										&& isgoo2 == false) {
									editor.putString(
											"default_gridview_1_show_zip", "");
									editor.commit();
								} else if (isgoo == false || isgoo1 == false
										|| isgoo2 == false) {
									if (isgoo == false && isgoo1 == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_zip",
												split10[1] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo1 == false && isgoo == true
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_zip",
												split10[0] + "/" + split10[2]);
										editor.commit();
									} else if (isgoo2 == false && isgoo == true
											&& isgoo1 == true) {
										editor.putString(
												"default_gridview_1_show_zip",
												split10[0] + "/" + split10[1]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == false
											&& isgoo2 == true) {
										editor.putString(
												"default_gridview_1_show_zip",
												split10[2]);
										editor.commit();
									} else if (isgoo == false && isgoo1 == true
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_zip",
												split10[1]);
										editor.commit();
									} else if (isgoo == true && isgoo1 == false
											&& isgoo2 == false) {
										editor.putString(
												"default_gridview_1_show_zip",
												split10[0]);
										editor.commit();
									}
								}
							}
						}
						// Slot display for the single-ZIP key, the last of the six cases.
						if (preferences.getString("default_gridview_1_show_zip",
								"").equals("")) {
							share_histry_linearlayout.setVisibility(View.GONE);
							share_app_line1.setVisibility(View.GONE);
						} else {
							share_histry_linearlayout
									.setVisibility(View.VISIBLE);
							share_app_line1.setVisibility(View.VISIBLE);
							String[] split10 = preferences.getString(
									"default_gridview_1_show_zip", "").split(
									"/");

							if (split10.length == 1) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.INVISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (split10.length == 2) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.INVISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(split10[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							} else if (split10.length == 3) {
								share_histry_linearlayout1
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout2
										.setVisibility(View.VISIBLE);
								share_histry_linearlayout3
										.setVisibility(View.VISIBLE);
								for (ShareAppDao infos : mlist2) {
									if (infos.getActivityInfo_name().equals(
											split10[0])) {
										share_history_appname1.setText(infos
												.getApp_Label());
										share_history_applogo1
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(split10[1])) {
										share_history_appname2.setText(infos
												.getApp_Label());
										share_history_applogo2
												.setImageDrawable(infos
														.getActivityInfo_icon());
									} else if (infos.getActivityInfo_name()
											.equals(split10[2])) {
										share_history_appname3.setText(infos
												.getApp_Label());
										share_history_applogo3
												.setImageDrawable(infos
														.getActivityInfo_icon());
									}
								}
							}
						}
					}
				}

			} else {
				// E-mail mode and tablets never show the recent row.
				share_histry_linearlayout.setVisibility(View.GONE);
				share_app_line1.setVisibility(View.GONE);
			}
			// The column width fits the dialog width set at the end. On tablets it is 70 percent
			// of the display in portrait or 60 percent in landscape, minus 120 dp, over four
			// columns; on phones it is the full width minus 80 dp, over three columns. Example: a
			// 1080 px phone at density 3 gives (1080 - 240) / 3 = 280 px per column.
			if (mapp.isPad()==true) {
				if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					gridView.setColumnWidth((70*mapp.getDisplaywidth()/100-dip2px(120, mActivity))/4);
				}else {
					gridView.setColumnWidth((60*mapp.getDisplaywidth()/100-dip2px(120, mActivity))/4);
				}
				gridView.setNumColumns(4);
			}else {
				
				gridView.setColumnWidth((mapp.getDisplaywidth()-dip2px(80, mActivity))/3);
				gridView.setNumColumns(3);

			}

			// A transparent ColorDrawable removes the grid's default press highlight.
			gridView.setSelector(new ColorDrawable(0));
			// The adapter is stored statically before the grid uses it, so an ad that arrives
			// later can notify it.
			shareAppAdapter = new ShareAppAdapter(mActivity, mlist2);
			gridView.setAdapter(shareAppAdapter);
			// Grid click: dismiss the dialog, ignore ad cells, attach the files, aim the intent at
			// the tapped activity, and add recipients and body for e-mail. Outside e-mail and
			// tablet mode, the choice is then recorded among the recents before the send starts.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {

							if (shareDialog11 != null
									&& shareDialog11.isShowing()) {
								shareDialog11.dismiss();
							}
							shareDialog11 = null;
							// Ad cells only close the dialog; nothing is sent.
							if (mlist2.get(position).getIsNativeAds() ==false) {
								if (isEmail == true) {
									// E-mail mode always attaches the list, matching the
									// multiple-file action chosen for it.
									mailIntentshare.putExtra(
											android.content.Intent.EXTRA_STREAM, uri);
								} else if (uri.size() > 1) {
									mailIntentshare.putExtra(
											android.content.Intent.EXTRA_STREAM, uri);
								} else if (uri.size() == 1) {
									mailIntentshare.putExtra(
											android.content.Intent.EXTRA_STREAM,
											uri.get(0));
								}

								// setClassName pins the exact activity, so the system launches it
								// directly without its own chooser.
								mailIntentshare.setPackage(mlist2.get(position)
										.getActivityInfo_packageName());
								mailIntentshare.setClassName(
										mlist2.get(position)
												.getActivityInfo_packageName(),
										mlist2.get(position).getActivityInfo_name());
								// Sending to oneself puts the stored own address as the only
								// recipient, even when that stored value is empty.
								if (isEmailMe == true) {
									mailIntentshare
											.putExtra(
													Intent.EXTRA_EMAIL,
													new String[] { preferences
															.getString(
																	"emailtomyself_email",
																	"") });
								}
								// Plain e-mail adds the saved recipient and the saved body, each
								// only when it is non-empty.
								if (isEmail == true && isEmailMe == false) {
									if (!"".equals(preferences.getString(
											"emailsetting_to", ""))) {
										mailIntentshare
												.putExtra(
														Intent.EXTRA_EMAIL,
														new String[] { preferences
																.getString(
																		"emailsetting_to",
																		"") });
									}
									if (!"".equals(preferences.getString(
											"emailsetting_body", ""))) {
										mailIntentshare
												.putExtra(
														Intent.EXTRA_TEXT,
														preferences.getString(
																"emailsetting_body",
																""));
									}
								}
								// Recording puts the tapped activity first and keeps at most three
								// names. Example: B plus a tap on A becomes A/B, and A/B/C plus a
								// tap on D becomes D/A/B, dropping C. A name already stored leaves
								// the order unchanged. With one stored name the check is exact
								// equality; with two or three it is a substring test on the joined
								// string, so a name contained in a stored one counts as present.
								if (isEmail == false && !mapp.isPad()) {
									if (ispdf_or_jpeg_zip == 1) {
										if (uri.size() > 1) {
											if (preferences.getString(
													"default_gridview_1_show_2",
													"").equals("")) {
												editor.putString(
														"default_gridview_1_show_2",
														mlist2.get(position)
																.getActivityInfo_name());
												editor.commit();
											} else {
												String[] split122 = preferences
														.getString(
																"default_gridview_1_show_2",
																"").split("/");
												if (split122.length == 1) {
													if (!mlist2
															.get(position)
															.getActivityInfo_name()
															.equals(preferences
																	.getString(
																			"default_gridview_1_show_2",
																			""))) {
														editor.putString(
																"default_gridview_1_show_2",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_2",
																						""));
														editor.commit();
													}
												} else if (split122.length == 2) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_2",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_2",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_2",
																						""));
														editor.commit();
													}
												} else if (split122.length == 3) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_2",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_2",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ split122[0]
																		+ "/"
																		+ split122[1]);
														editor.commit();
													}
												}
											}
										} else {
											// A single PDF follows the same recording rules on
											// default_gridview_1_show.
											if (preferences.getString(
													"default_gridview_1_show",
													"").equals("")) {
												editor.putString(
														"default_gridview_1_show",
														mlist2.get(position)
																.getActivityInfo_name());
												editor.commit();
											} else {
												String[] split122 = preferences
														.getString(
																"default_gridview_1_show",
																"").split("/");
												if (split122.length == 1) {
													if (!mlist2
															.get(position)
															.getActivityInfo_name()
															.equals(preferences
																	.getString(
																			"default_gridview_1_show",
																			""))) {
														editor.putString(
																"default_gridview_1_show",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show",
																						""));
														editor.commit();
													}
												} else if (split122.length == 2) {
													if (!preferences
															.getString(
																	"default_gridview_1_show",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show",
																						""));
														editor.commit();
													}
												} else if (split122.length == 3) {
													if (!preferences
															.getString(
																	"default_gridview_1_show",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ split122[0]
																		+ "/"
																		+ split122[1]);
														editor.commit();
													}
												}
											}
										}
									} else if (ispdf_or_jpeg_zip == 2) {
										// JPEG recording uses _jpg_2 for several files and _jpg
										// for one.
										if (uri.size() > 1) {
											if (preferences.getString(
													"default_gridview_1_show_jpg_2",
													"").equals("")) {
												editor.putString(
														"default_gridview_1_show_jpg_2",
														mlist2.get(position)
																.getActivityInfo_name());
												editor.commit();
											} else {
												String[] split122 = preferences
														.getString(
																"default_gridview_1_show_jpg_2",
																"").split("/");
												if (split122.length == 1) {
													if (!mlist2
															.get(position)
															.getActivityInfo_name()
															.equals(preferences
																	.getString(
																			"default_gridview_1_show_jpg_2",
																			""))) {
														editor.putString(
																"default_gridview_1_show_jpg_2",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_jpg_2",
																						""));
														editor.commit();
													}
												} else if (split122.length == 2) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_jpg_2",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_jpg_2",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_jpg_2",
																						""));
														editor.commit();
													}
												} else if (split122.length == 3) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_jpg_2",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_jpg_2",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ split122[0]
																		+ "/"
																		+ split122[1]);
														editor.commit();
													}
												}
											}
										} else {
											if (preferences.getString(
													"default_gridview_1_show_jpg",
													"").equals("")) {
												editor.putString(
														"default_gridview_1_show_jpg",
														mlist2.get(position)
																.getActivityInfo_name());
												editor.commit();
											} else {
												String[] split122 = preferences
														.getString(
																"default_gridview_1_show_jpg",
																"").split("/");
												if (split122.length == 1) {
													if (!mlist2
															.get(position)
															.getActivityInfo_name()
															.equals(preferences
																	.getString(
																			"default_gridview_1_show_jpg",
																			""))) {
														editor.putString(
																"default_gridview_1_show_jpg",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_jpg",
																						""));
														editor.commit();
													}
												} else if (split122.length == 2) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_jpg",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_jpg",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_jpg",
																						""));
														editor.commit();
													}
												} else if (split122.length == 3) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_jpg",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_jpg",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ split122[0]
																		+ "/"
																		+ split122[1]);
														editor.commit();
													}
												}
											}
										}
									} else if (ispdf_or_jpeg_zip == 3) {
										// ZIP recording happens only for type 3, while the display
										// above read the ZIP keys for any type other than 1 and 2.
										if (uri.size() > 1) {
											if (preferences.getString(
													"default_gridview_1_show_zip_2",
													"").equals("")) {
												editor.putString(
														"default_gridview_1_show_zip_2",
														mlist2.get(position)
																.getActivityInfo_name());
												editor.commit();
											} else {
												String[] split122 = preferences
														.getString(
																"default_gridview_1_show_zip_2",
																"").split("/");
												if (split122.length == 1) {
													if (!mlist2
															.get(position)
															.getActivityInfo_name()
															.equals(preferences
																	.getString(
																			"default_gridview_1_show_zip_2",
																			""))) {
														editor.putString(
																"default_gridview_1_show_zip_2",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_zip_2",
																						""));
														editor.commit();
													}
												} else if (split122.length == 2) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_zip_2",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_zip_2",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_zip_2",
																						""));
														editor.commit();
													}
												} else if (split122.length == 3) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_zip_2",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_zip_2",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ split122[0]
																		+ "/"
																		+ split122[1]);
														editor.commit();
													}
												}
											}
										} else {
											if (preferences.getString(
													"default_gridview_1_show_zip",
													"").equals("")) {
												editor.putString(
														"default_gridview_1_show_zip",
														mlist2.get(position)
																.getActivityInfo_name());
												editor.commit();
											} else {
												String[] split122 = preferences
														.getString(
																"default_gridview_1_show_zip",
																"").split("/");
												if (split122.length == 1) {
													if (!mlist2
															.get(position)
															.getActivityInfo_name()
															.equals(preferences
																	.getString(
																			"default_gridview_1_show_zip",
																			""))) {
														editor.putString(
																"default_gridview_1_show_zip",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_zip",
																						""));
														editor.commit();
													}
												} else if (split122.length == 2) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_zip",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_zip",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ preferences
																				.getString(
																						"default_gridview_1_show_zip",
																						""));
														editor.commit();
													}
												} else if (split122.length == 3) {
													if (!preferences
															.getString(
																	"default_gridview_1_show_zip",
																	"")
															.contains(
																	mlist2.get(
																			position)
																			.getActivityInfo_name())) {
														editor.putString(
																"default_gridview_1_show_zip",
																mlist2.get(
																		position)
																		.getActivityInfo_name()
																		+ "/"
																		+ split122[0]
																		+ "/"
																		+ split122[1]);
														editor.commit();
													}
												}
											}
										}
									}
								}
								// Runs only for app cells, and by now the intent carries its
								// explicit component.
								mActivity.startActivity(mailIntentshare);
							}


						}
					});

			// The dialog is created after all handlers are wired and stored in shareDialog11 so
			// they can dismiss it. It closes on an outside touch and is shown only while the
			// activity is not finishing.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					mActivity);
			builder.setView(shareNamelayout);
			shareDialog11 = builder.create();
			shareDialog11.setCanceledOnTouchOutside(true);
			if (!mActivity.isFinishing()) {
				shareDialog11.show();
			}

			// On tablets, the window width is set after showing to 70 percent of the display in
			// portrait and 60 percent in landscape, matching the grid column math above.
			if (mapp.isPad()==true) {
				Display display = mActivity.getWindowManager()
						.getDefaultDisplay();
				WindowManager.LayoutParams lp = shareDialog11.getWindow()
						.getAttributes();
				if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					lp.width=(int)(display.getWidth()*0.7);
				}else {
					lp.width=(int)(display.getWidth()*0.6);
				}
				shareDialog11.getWindow()
				.setAttributes(lp);
			}
		}

	}
	/**
	 * Converts density-independent pixels to pixels, rounding to the nearest value by adding 0.5
	 * before truncation. Example: 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
	 */
	private static int dip2px(float dpValue, Activity activity) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * State of the export folder browser, shared by ExportallpdffilesMethod, getFileDir and the
	 * row click handler. folder_listview must be set before getFileDir runs.
	 */
	private static ListView folder_listview;
	private static ExportPDFFolderListAdater adapter_fodler;
	/**
	 * Last folder listed, starting at the external storage root when the class loads. The Save
	 * button sends whatever it holds at that moment.
	 */
	private static String current_folder_path = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Current rows. The click handler reads this field, so it always indexes the latest listing.
	 */
	private static ArrayList<FolderDao11> items;
	/**
	 * Parent of the listed folder, written on each navigation below the root.
	 */
	private static String parent;

	/**
	 * Lists the readable subfolders of filepath into a new adapter and makes that folder the
	 * current one. A back row pointing at the parent is added everywhere except the storage root.
	 * Tapping a row calls this method again with that row's path, so each navigation replaces the
	 * whole list.
	 */
	private static void getFileDir(String filepath, final Activity activity) {
		current_folder_path = filepath;
		items = new ArrayList<FolderDao11>();

		File f = new File(filepath);
		File[] files = f.listFiles();

		// The root check compares exact strings, so the back row is missing only for the root path
		// itself.
		if (!filepath.equals(Environment.getExternalStorageDirectory().getPath())) {
			FolderDao11 item2 = new FolderDao11();
			item2.setName("Back to ../");
			parent = f.getParent();
			item2.setPath(f.getParent());
			items.add(item2);
		}
		if (files != null) {
			for (File file : files) {
				// Only readable folders are listed. Files never appear, and folders whose names
				// contain stiderc are left out.
				if (file.canRead() && file.isDirectory()) {
					if (!file.getName().contains("stiderc")) {
						FolderDao11 item = new FolderDao11();
						
						item.setName(file.getName());
						item.setPath(file.getPath());
						items.add(item);

					}
				}
			}
		}


		// Sorting with comparator2_folderdao keeps the back row first and dot folders last.
		Collections.sort(items, comparator2_folderdao);
		adapter_fodler = new ExportPDFFolderListAdater(activity, items);
		// A fresh adapter is set each time, and the listener below is registered again, replacing
		// the previous one.
		folder_listview.setAdapter(adapter_fodler);

		folder_listview
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File f = new File(items.get(position).getPath());
				// Unreadable or non-folder paths are ignored, and the list stays as it is.
				if (f.canRead()) {
					if (f.isDirectory()) {

						getFileDir(f.getPath(), activity);
					}
				}
			}
		});

	}

	/**
	 * Shows a folder picker dialog for exporting PDFs. Cancel only closes it; Save sends the
	 * current folder path to mHandler as a Message with what 2000 and the path in obj.
	 * folder_listview is assigned before getFileDir, which needs it, and each opening starts at
	 * the storage root.
	 */
	public static void ExportallpdffilesMethod(final Activity activity,final Handler mHandler) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View listLayout = inflater.inflate(R.layout.list_listview, null);
		folder_listview = listLayout.findViewById(R.id.main_list);
		AlertDialog create = new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.exportpdffile))
				.setView(listLayout)
				.setNegativeButton(activity.getResources().getString(R.string.cancel), null)
				.setPositiveButton(activity.getResources().getString(R.string.sav), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// An empty path falls back to the storage root, so the handler always
						// receives a folder.
						if (current_folder_path.equals("")) {
							current_folder_path = Environment
									.getExternalStorageDirectory().getPath();
						}
						Message m = new Message();
						m.obj = current_folder_path;
						m.what = 2000;
						mHandler.sendMessage(m);

					}
				}).create();
		// The dialog is shown before the first listing exists; getFileDir fills the same ListView
		// right after.
		create.show();

		getFileDir(Environment.getExternalStorageDirectory().getPath(), activity);

	}
	/**
	 * True when some entry with exactly this file path has at least one of the six cloud ids
	 * non-empty; the scan stops at that entry. Entries with the same path but all ids empty do not
	 * count, and an empty list gives false.
	 */
	public static boolean isExsitCloud(String filepath
			,ArrayList<DataBaseDao>all_file_list) {
		boolean isexsitcloud = false ;
		for (DataBaseDao m : all_file_list) {
			if (filepath.equals(m.getFilepath())) {
				if (!m.getBoxId().equals("")||!m.getDriveId().equals("")||!m.getDropboxId().equals("")||!m.getOnedriveId().equals("")
						||!m.getOnenoteId().equals("")||!m.getEnvrnoteId().equals("")) {
					isexsitcloud = true;	
					break;
				}					
			}
		}				
		return isexsitcloud;

	}

}
