/*
 * Holds the process-wide state that screens and services share. onCreate opens the "TopScanner"
 * preferences first, then measures the screen and status bar, resolves the language names, lists
 * external card paths, opens both database helpers, sizes a drawable memory cache and, on API 26+,
 * registers a notification channel. Screens reach the instance through getApplication(context) and
 * hand values to each other through the plain getters and setters. A OneDrive client exists only
 * between a successful createOneDriveClient and onedrive_signOut. getPictures_max and getSizeid
 * read the preferences on every call, so a changed setting takes effect on the next page.
 */
package com.renreria.tinyscanfree;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.LruCache;

import com.garleDex.DatebaseUtil;
import com.obrevio.tools.SDCardScanner;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.phaxio.Phaxio;
import com.renreria.TagLayout.TagsDao;
import com.renreria.data.AlbumFile;
import com.renreria.data.AlbumFolder;
import com.renreria.tinyscanfree.util.IabHelper;
import com.studio.topscanner.R;
import com.welrodor.simpleapp.adpter.CoverPageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared state: screens and services read and hand on their working values here.
 */
public class MyApplication extends Application {

	/**
	 * Static, so every screen reaches the same list without a context; exit() finishes each entry
	 * in list order and then empties it.
	 */
	public static List<Activity> activityList = new ArrayList<>();
	/**
	 * Pixels, set in onCreate from the platform's status_bar_height dimension; 0 when that
	 * resource id is not found.
	 */
	public static int stateBarHeight;

	/**
	 * Filled in onCreate with one localized string per languageNames entry, so its index i lines
	 * up with countries_shorthand[i] and languageSize[i].
	 */
	public String[] countriesName;
	/**
	 * 94 entries, the same count as languageSize and languageNames, so an index valid in one is
	 * valid in all three.
	 */
	public String[] countries_shorthand = {
			"afr", "sqi", "amh", "ara", "asm", "aze", "eus", "bel", "ben", "bos",
			"bul", "mya", "cat", "khm", "chr", "chi_sim", "chi_tra", "hrv", "ces", "dan",
			"nld", "dzo", "eng", "epo", "est", "fin", "frk", "fra", "glg", "kat",
			"deu", "ell", "guj", "hat", "heb", "hin", "hun", "isl", "ind", "iku",
			"gle", "ita", "jpn", "jav", "kan", "kaz", "kir", "kor", "kur", "lao",
			"lat", "lav", "lit", "mkd", "msa", "mal", "mlt", "mar", "nep", "nor",
			"ori", "pan", "fas", "pol", "por", "pus", "ron", "rus", "san", "srp_latn",
			"srp", "sin", "slk", "slv", "spa", "swa", "swe", "syr", "tgl", "tgk",
			"tam", "tel", "tha", "bod", "tir", "tur", "uig", "ukr", "urd", "uzb",
			"uzb_cyrl", "vie", "cym", "yid"};
	/**
	 * Kept as strings and paired with countries_shorthand by index.
	 */
	public String[] languageSize = {
			"8.3", "10.3", "8.0", "12.6", "9.1", "9.0", "10.3", "7.7", "7.9", "9.4",
			"9.3", "9.7", "8.2", "9.0", "8.7", "42.4", "56.6", "10.6", "8.5", "20.2",
			"53.1", "10.3", "22.4", "9.4", "10.2", "53.9", "9.3", "36.5", "8.4", "9.0",
			"36.5", "8.7", "9.6", "8.7", "7.3", "21.9", "36.9", "9.8", "8.5", "9.9",
			"8.2", "38.7", "33.3", "9.1", "8.4", "9.6", "9.6", "15.3", "10.8", "8.6",
			"9.1", "9.3", "9.9", "8.6", "9.1", "8.4", "10.3", "9.0", "9.3", "20.1",
			"10.0", "8.9", "8.4", "35.7", "29.4", "11.4", "25.6", "37.4", "9.2", "9.7",
			"11.1", "10.0", "10.0", "11.1", "38.5", "10.1", "23.9", "12.0", "9.7", "9.6",
			"9.2", "9.5", "22.6", "7.9", "10.5", "34.9", "9.5", "25.5", "10.1", "10.7",
			"10.4", "8.8", "9.9", "9.6"};
	/**
	 * Resource ids resolved only in onCreate, so countriesName stays in the locale that was active
	 * when the process started.
	 */
	private static final int[] languageNames = {
			R.string.afrikaans, R.string.albanian, R.string.amharic, R.string.arabic, R.string.assamese,
			R.string.azerbaijani, R.string.basque, R.string.belarusian, R.string.bengali, R.string.bosnian,
			R.string.bulgarian, R.string.burmese, R.string.catalan, R.string.central_khmer, R.string.cherokee,
			R.string.chinese1, R.string.chinese2, R.string.croatian, R.string.czech, R.string.danish,
			R.string.dutch, R.string.dzongkha, R.string.english, R.string.esperanto, R.string.estonian,
			R.string.finnish, R.string.frankish, R.string.french, R.string.galician, R.string.georgian,
			R.string.german, R.string.greek, R.string.gujarati, R.string.haitian_creole, R.string.hebrew,
			R.string.hindi, R.string.hungarian, R.string.icelandic, R.string.indonesian, R.string.inuktitut,
			R.string.irish, R.string.italian, R.string.japanese, R.string.javanese, R.string.kannada,
			R.string.kazakh, R.string.kirghiz, R.string.korean, R.string.kurdish, R.string.lao,
			R.string.latin, R.string.latvian, R.string.lithuanian, R.string.macedonian, R.string.malay,
			R.string.malayalam, R.string.maltese, R.string.marathi, R.string.nepali, R.string.norwegian,
			R.string.oriya, R.string.panjabi, R.string.persian, R.string.polish, R.string.portuguese,
			R.string.pushto, R.string.romanian, R.string.russian, R.string.sanskrit, R.string.serbian,
			R.string.serbian_ser, R.string.sinhala, R.string.slovak, R.string.slovenian, R.string.spanish,
			R.string.swahili, R.string.swedish, R.string.syriac, R.string.tagalog, R.string.tajik,
			R.string.tamil, R.string.telugu, R.string.thai, R.string.tibetan, R.string.tigrinya,
			R.string.turkish, R.string.uighur, R.string.ukrainian, R.string.urdu, R.string.uzbek,
			R.string.uzbek_cyrilic, R.string.vietnamese, R.string.welsh, R.string.yiddish};

	public ArrayList<String> filePathList = new ArrayList<>();

	/**
	 * The same "TopScanner" preference file that other classes open by name.
	 */
	private SharedPreferences preferences;
	private boolean isPad, isHomePress, isBuyGoogleAds, isUpdate;
	private int displaywidth, processstype, pdf_pages, collage_Displaywidth, login_index, totalpage;
	private IabHelper iabHelper;
	private Activity serviceActivity;
	/**
	 * Both lists start empty rather than null; checkditems has no setter, so callers change the
	 * returned list in place.
	 */
	private ArrayList<AlbumFolder> mAlbumFolders = new ArrayList<>();
	private ArrayList<AlbumFile> checkditems = new ArrayList<>();
	private String pdf_path, pdf_Name, recipient, pdfPath, photopath;
	/**
	 * The value getCurrentUser returns until setCurrentUser replaces it.
	 */
	private String currentUser = "TopScanner";
	private boolean isSend_success, is_EditPhoto_or_ImageSign_jinruSignpage, onedrive_islogin_init;
	private boolean is_googledriver_uploading, is_dropbox_uploading, is_onedrive_uploading, is_box_uploading,
			is_evernote_uploading, is_uploadBackUpFile;
	private boolean photofrom, is_editphoto_clipping, moreGallary, is_clear_temporary_data;
	private CoverPageDao coverPageDao;
	private Uri fileUri, photoUri;
	/**
	 * These start empty and non-null; the setters replace the reference, so a list fetched before
	 * a set keeps pointing at the old one.
	 */
	private ArrayList<String> picturepath = new ArrayList<>();
	private ArrayList<String> pathlist = new ArrayList<>();
	private ArrayList<TagsDao> main_tagslist = new ArrayList<>();
	private List<String> sdcard_list;
	private Map<String, String> requestIds = new HashMap<>();
	private Handler dowLoadHandler;
	private DatebaseUtil dateBaseUtil;
	private com.renreria.db.DatebaseUtil dateBaseUtil_fax;
	private LruCache<String, Drawable> mMemoryCache;
	/**
	 * Null until createOneDriveClient succeeds and again after onedrive_signOut.
	 */
	private IOneDriveClient oneDriveClient;
	/**
	 * Created on the first getPhaxio call and reused after that.
	 */
	private Phaxio phaxio;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: isBuyGoogleAds and the DatebaseUtil constructor below both read it.
		preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		// Masks out the size bits; large and xlarge count as a pad, normal and small do not.
		isPad = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
		// Width in the orientation at process start; nothing in this class updates it later.
		displaywidth = getResources().getDisplayMetrics().widthPixels;
		int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the dimension is missing, which gives a height of 0 here.
		stateBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
		// Read once; setIsBuyGoogleAds changes only this field, not the stored preference.
		isBuyGoogleAds = preferences.getBoolean("GOOGLE_IAP", false);
		countriesName = new String[languageNames.length];
		for (int i = 0; i < languageNames.length; i++) {
			countriesName[i] = getString(languageNames[i]);
		}
		// Cached once; getSdcard_list returns this same list to every caller.
		sdcard_list = SDCardScanner.getExtSDCardPaths(this);
		dateBaseUtil = new DatebaseUtil(this, preferences);
		dateBaseUtil_fax = new com.renreria.db.DatebaseUtil(this);
		// Capacity is in KB: one eighth of the heap limit. A 256 MB heap gives 268435456 / 1024 /
		// 8 = 32768 KB.
		mMemoryCache = new LruCache<String, Drawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Drawable drawable) {
				// Charges 4 bytes per pixel in KB: a 1000 x 800 drawable costs 3,200,000 / 1024 =
				// 3125. Math.max keeps every entry at least 1, even one with no intrinsic size or
				// under 256 pixels.
				return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4 / 1024);
			}
		};
		// Channels exist only from API 26, so older devices skip this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Low importance, so notifications on this channel make no sound.
			NotificationChannel channel = new NotificationChannel("SimpleScannerpro", getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
	}

	/**
	 * Throws ClassCastException if the process's application object is not a MyApplication.
	 */
	public static MyApplication getApplication(Context context) {
		return (MyApplication) context.getApplicationContext();
	}

	public void exit() {
		// Iterates the shared static list and clears it only after every activity has been told to
		// finish.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public void initImageLoader(Context context) {
		// The album screens load their thumbnails with Glide, which sets itself up on first use.
	}

	public Drawable getBitmapFromMemCache(String key) {
		// Null when the key was never cached or has been evicted.
		return mMemoryCache.get(key);
	}

	public LruCache<String, Drawable> getmMemoryCache() {
		return mMemoryCache;
	}

	public DatebaseUtil getDateBaseUtil() {
		return dateBaseUtil;
	}

	public com.renreria.db.DatebaseUtil getDateBaseUtil_fax() {
		return dateBaseUtil_fax;
	}

	public List<String> getSdcard_list() {
		return sdcard_list;
	}

	public int getDisplaywidth() {
		return displaywidth;
	}

	/** The largest page, in pixels, that is rendered or saved whole, from "image_qualtiy" (high 6, medium 8, low 10). */
	public int getPictures_max() {
		// Default 8 gives 64,000,000 / 8 = 8,000,000 pixels, so a 4000 x 3000 page (12,000,000) is
		// over the limit; at 6 the limit is 10,666,666 and at 10 it is 6,400,000.
		return 64000000 / preferences.getInt("image_qualtiy", 8);
	}

	/** The default page-size digit of a new page's file name. */
	public int getSizeid() {
		// Falls back to 1 when "pagesize" was never saved.
		return preferences.getInt("pagesize", 1);
	}

	public Map<String, String> getRequestIds() {
		return requestIds;
	}

	public String getEmailInfo() {
		// Stays empty when the package lookup fails, so the text still reads "name  " followed by
		// the device lines.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The three leading newlines leave room above the device details, for example "Model:
		// <maker> <model>" then "Android: <release> (API <level>)".
		return "\n\n\n" + getString(R.string.app_name) + " " + version + "\nModel: " + Build.MANUFACTURER + " "
				+ Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}

	/** The home's tag rows: All scans, Ungrouped, then the tags, as the home last listed them. */
	public ArrayList<TagsDao> getMain_tagslist() {
		return main_tagslist;
	}

	public void setMain_tagslist(ArrayList<TagsDao> main_tagslist) {
		// Replaces the list reference; lists fetched earlier are not updated.
		this.main_tagslist = main_tagslist;
	}

	public String getDropboxApikey() {
		return "topscanner-dropbox";
	}

	public void createOneDriveClient(Activity activity, final ICallback<Void> callback) {
		// The login can show UI, so it needs an activity rather than this application context.
		OneDriveClient.loginAndBuildClient(activity, new ICallback<IOneDriveClient>() {
			@Override
			public void success(IOneDriveClient client) {
				// Stored before the callback runs, so getOneDriveClient already works inside
				// callback.success.
				oneDriveClient = client;
				callback.success(null);
			}

			@Override
			public void failure(ClientException error) {
				// On failure the previous client, if any, is left in place.
				callback.failure(error);
			}
		});
	}

	public IOneDriveClient getOneDriveClient() {
		// Callers must log in first; without a client this throws rather than returning null.
		if (oneDriveClient == null) {
			throw new UnsupportedOperationException("Unable to generate a new service object");
		}
		return oneDriveClient;
	}

	public void onedrive_signOut() {
		if (oneDriveClient != null) {
			// Logout is started without a callback, and the field is cleared at once, so the next
			// getOneDriveClient throws until a new login succeeds.
			oneDriveClient.logout(null);
			oneDriveClient = null;
		}
	}

	/** True when a network is connected and can be used. */
	public boolean goToWifiSettingsIfDisconnected() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Only checks; it starts no screen. With no active network the info is null and the result
		// is false.
		return info != null && info.isConnected();
	}

	public Phaxio getPhaxio() {
		if (phaxio == null) {
			// Built once with fixed credentials and shared by every later caller.
			phaxio = new Phaxio("topscanner-fax-key", "topscanner-fax-secret");
		}
		return phaxio;
	}

	public boolean isPad() {
		return isPad;
	}

	public void setPad(boolean pad) {
		// Replaces the value measured in onCreate.
		isPad = pad;
	}

	public boolean isHomePress() {
		return isHomePress;
	}

	public void setHomePress(boolean homePress) {
		isHomePress = homePress;
	}

	/**
	 * Starts from the "GOOGLE_IAP" preference read in onCreate; false when it was never stored.
	 */
	public boolean getIsBuyGoogleAds() {
		return isBuyGoogleAds;
	}

	public void setIsBuyGoogleAds(boolean isBuyGoogleAds) {
		this.isBuyGoogleAds = isBuyGoogleAds;
	}

	public IabHelper getIabHelper() {
		return iabHelper;
	}

	public void setIabHelper(IabHelper iabHelper) {
		this.iabHelper = iabHelper;
	}

	public Activity getServiceActivity() {
		return serviceActivity;
	}

	public void setServiceActivity(Activity serviceActivity) {
		this.serviceActivity = serviceActivity;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean update) {
		isUpdate = update;
	}

	public int getProcessstype() {
		return processstype;
	}

	public void setProcessstype(int processstype) {
		this.processstype = processstype;
	}

	public ArrayList<AlbumFolder> getmAlbumFolders() {
		// Returned by reference: callers that change the list change the shared one.
		return mAlbumFolders;
	}

	public void setmAlbumFolders(ArrayList<AlbumFolder> mAlbumFolders) {
		this.mAlbumFolders = mAlbumFolders;
	}

	public ArrayList<AlbumFile> getCheckditems() {
		// The only way to change this list is through the returned reference, since there is no
		// setter.
		return checkditems;
	}

	public String getPdf_path() {
		return pdf_path;
	}

	public void setPdf_path(String pdf_path) {
		this.pdf_path = pdf_path;
	}

	public String getPdf_Name() {
		return pdf_Name;
	}

	public void setPdf_Name(String pdf_Name) {
		this.pdf_Name = pdf_Name;
	}

	public int getPdf_pages() {
		return pdf_pages;
	}

	public void setPdf_pages(int pdf_pages) {
		this.pdf_pages = pdf_pages;
	}

	public int getCollage_Displaywidth() {
		return collage_Displaywidth;
	}

	public void setCollage_Displaywidth(int collage_Displaywidth) {
		this.collage_Displaywidth = collage_Displaywidth;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	public int getLogin_index() {
		return login_index;
	}

	public void setLogin_index(int login_index) {
		this.login_index = login_index;
	}

	public boolean getIsSend_success() {
		return isSend_success;
	}

	public void setIsSend_success(boolean isSend_success) {
		this.isSend_success = isSend_success;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public CoverPageDao getCoverPageDao() {
		return coverPageDao;
	}

	public void setCoverPageDao(CoverPageDao coverPageDao) {
		this.coverPageDao = coverPageDao;
	}

	public Uri getFileUri() {
		return fileUri;
	}

	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}

	public boolean getIs_EditPhoto_or_ImageSign_jinruSignpage() {
		return is_EditPhoto_or_ImageSign_jinruSignpage;
	}

	public void setIs_EditPhoto_or_ImageSign_jinruSignpage(boolean value) {
		is_EditPhoto_or_ImageSign_jinruSignpage = value;
	}

	public boolean getOnedrive_islogin_init() {
		return onedrive_islogin_init;
	}

	public void setOnedrive_islogin_init(boolean onedrive_islogin_init) {
		this.onedrive_islogin_init = onedrive_islogin_init;
	}

	public boolean getIs_googledriver_uploading() {
		return is_googledriver_uploading;
	}

	public void setIs_googledriver_uploading(boolean uploading) {
		is_googledriver_uploading = uploading;
	}

	public boolean getIs_dropbox_uploading() {
		return is_dropbox_uploading;
	}

	public void setIs_dropbox_uploading(boolean uploading) {
		is_dropbox_uploading = uploading;
	}

	public boolean getIs_onedrive_uploading() {
		return is_onedrive_uploading;
	}

	public void setIs_onedrive_uploading(boolean uploading) {
		is_onedrive_uploading = uploading;
	}

	public boolean getIs_box_uploading() {
		return is_box_uploading;
	}

	public void setIsbox_uploading(boolean uploading) {
		is_box_uploading = uploading;
	}

	public boolean getIs_evernote_uploading() {
		return is_evernote_uploading;
	}

	public void setIs_uploadBackUpFile(boolean uploading) {
		is_uploadBackUpFile = uploading;
	}

	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}

	public Uri getPhotoUri() {
		return photoUri;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotofrom(boolean photofrom) {
		this.photofrom = photofrom;
	}

	public void setIs_editphoto_clipping(boolean clipping) {
		is_editphoto_clipping = clipping;
	}

	public void setMoreGallary(boolean moreGallary) {
		this.moreGallary = moreGallary;
	}

	public void setPicturepath(ArrayList<String> picturepath) {
		this.picturepath = picturepath;
	}

	public ArrayList<String> getPicturepath() {
		// Non-null until a caller sets it to null.
		return picturepath;
	}

	public void setIs_clear_temporary_data(boolean clear) {
		is_clear_temporary_data = clear;
	}

	public void setPdfPath(String pdfPath) {
		this.pdfPath = pdfPath;
	}

	public String getPdfPath() {
		return pdfPath;
	}

	public ArrayList<String> getPathlist() {
		// Non-null until a caller sets it to null; the setter replaces the reference.
		return pathlist;
	}

	public void setPathlist(ArrayList<String> pathlist) {
		this.pathlist = pathlist;
	}

	public Handler getDowLoadHandler() {
		// Null until a caller sets a handler.
		return dowLoadHandler;
	}

	public void setDowLoadHandler(Handler dowLoadHandler) {
		this.dowLoadHandler = dowLoadHandler;
	}
}
