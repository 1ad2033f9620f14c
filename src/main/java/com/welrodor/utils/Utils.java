package com.welrodor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.EditText;

import com.obrevio.tools.BitmapTools;
import com.obrevio.tools.Util;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;
import com.welrodor.simpleapp.Activity_IapCredits;
import com.welrodor.simpleapp.LoginActivity;
import com.welrodor.simpleapp.adpter.FaxReceiptDao;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the fax screens. What com.obrevio.tools.Utils already does is handed on to it.
 */
public class Utils {

    private Utils() {
    }

    public static void closeKeyBoard(Activity activity, EditText editText) {
        com.obrevio.tools.Utils.closeKeyBoard(activity, editText);
    }

    public static boolean isConnectedInternet(Activity activity) {
        return com.obrevio.tools.Utils.isConnectedInternet(activity);
    }

    public static boolean isEmail_new(String email) {
        return com.obrevio.tools.Utils.isEmail_new(email);
    }

    public static boolean findAndGotoApp1(Activity activity, String gotostring, ArrayList<Uri> uris) {
        return com.obrevio.tools.Utils.findAndGotoApp1(activity, gotostring, uris);
    }

    public static Bitmap getSDCardImg(String path) {
        return BitmapTools.getSDCardImg(path);
    }

    public static long getFileSize(File file) {
        return Util.getFileSize(file);
    }

    /** The date of a fax record, as shown in the history and sorted by getStringToDate_new231. */
    public static String getDate_new231(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** Parses getDate_new231's text; text that does not parse gives the current time. */
    public static Date getStringToDate_new231(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public static String dateToString_faxreceipt(Date date) {
        return new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).format(date);
    }

    /** The time of a credits history entry. */
    public static String getCurrentTime() {
        return getDate_new231(new Date());
    }

    /** A duration in seconds as "1 h 2 min 3 s", leaving out leading zero parts. */
    public static String getTotalTime(long seconds, Context context) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return (h > 0 ? h + " " + context.getString(R.string.durationhours) + " " : "")
                + (h > 0 || m > 0 ? m + " " + context.getString(R.string.durationminutes) + " " : "")
                + s + " " + context.getString(R.string.durationseconds);
    }

    /**
     * The day (from the Date header of the web site, or the device's clock when it cannot be
     * reached) as "MMM dd yyyy": one check-in per such day. Blocking; not for the main thread.
     */
    public static String getWebsiteDatetime(String webUrl) {
        return com.obrevio.tools.Utils.dateToString(new Date(com.obrevio.tools.Utils.getWebsiteDatetime(webUrl)));
    }

    /**
     * Draws the receipt onto a white page and saves it as
     * TopScanner/receipt/&lt;fax id&gt;_&lt;fax number&gt;.jpg; gives its path, or "" when it could not be
     * written. showBySimplefax adds the app's name at the bottom.
     */
    public static String initFaxReceiptImage(FaxReceiptDao receipt, Activity activity, boolean showBySimplefax) {
        String[][] rows = {
                {activity.getString(R.string.receiptfaxid), receipt.getFaxID()},
                {activity.getString(R.string.receiptfaxnumber), "+" + receipt.getFaxnumber()},
                {activity.getString(R.string.receiptpages), receipt.getFaxPages()},
                {activity.getString(R.string.receiptcost), receipt.getFaxCost()},
                {activity.getString(R.string.receiptstatus), receipt.getFaxStatus()},
                {activity.getString(R.string.receiptrequesttime), receipt.getRequestTimer()},
                {activity.getString(R.string.receiptcompletedtime), receipt.getCompletedTimer()},
                {activity.getString(R.string.receiptduration), receipt.getDurationTime()},
                {activity.getString(R.string.receipterror), receipt.getFaxErrorMsg()}};
        Bitmap bitmap = Bitmap.createBitmap(1240, 1754, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(72);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(activity.getString(R.string.faxreceipt), 100, 200, paint);
        canvas.drawLine(100, 250, 1140, 250, paint);
        paint.setTextSize(40);
        int y = 350;
        for (String[] row : rows) {
            if (row[1] == null || "".equals(row[1])) {
                continue;
            }
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(row[0], 100, y, paint);
            paint.setTypeface(Typeface.DEFAULT);
            // long values (an error message) wrap within the value column
            StaticLayout value = new StaticLayout(row[1], paint, 640, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            canvas.save();
            canvas.translate(500, y + paint.ascent());
            value.draw(canvas);
            canvas.restore();
            y += value.getHeight() + 30;
        }
        if (showBySimplefax) {
            paint.setTextSize(32);
            canvas.drawText(activity.getString(R.string.receiptsentby, activity.getString(R.string.app_name)), 100, 1650, paint);
        }
        File dir = new File(Environment.getExternalStorageDirectory() + "/TopScanner/receipt/");
        dir.mkdirs();
        File file = new File(dir, receipt.getFaxID() + "_" + receipt.getFaxnumber() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            bitmap.recycle();
        }
        return file.getPath();
    }

    /** A message with OK; theme is an AlertDialog theme (e.g. AlertDialog.THEME_HOLO_DARK). */
    public static void showresult(Activity activity, String title, String message, int theme) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity, theme).setTitle(title).setMessage(message)
                    .setPositiveButton(activity.getString(R.string.ok), null).show();
        }
    }

    /** Asks to sign in: "Sign in" opens LoginActivity. */
    public static void showdengluDialogTip(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(activity.getString(R.string.signin), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.getApplication(activity).setLogin_index(0);
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null).show();
    }

    /** Offers to buy credits: "Buy credits" opens Activity_IapCredits. */
    public static void showpurchaseDialogTip(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(activity.getString(R.string.buycredits), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, Activity_IapCredits.class));
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null).show();
    }

    /** Tells that the reset mail was asked for. */
    public static void resetPassword(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), null).show();
    }

    /**
     * Sets the check-in reminder ("enrncredits_notification_time") to the reminder time of its day,
     * or of today when none is pending, moved a day on when that has passed, and has PollingService
     * set the alarm.
     */
    public static void setNitifatime(SharedPreferences preferences, Activity activity) {
        Calendar c = Calendar.getInstance();
        long pending = Long.valueOf(preferences.getString("enrncredits_notification_time", "0"));
        if (pending > c.getTimeInMillis()) {
            c.setTimeInMillis(pending);
        }
        c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(preferences.getString("remind_hours", "10")));
        c.set(Calendar.MINUTE, Integer.valueOf(preferences.getString("remind_minutes", "00")));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DATE, 1);
        }
        preferences.edit().putString("enrncredits_notification_time", c.getTimeInMillis() + "").commit();
        activity.startService(new Intent(activity, PollingService.class));
    }

    /** This device already had the free credits (the marker is left by an earlier install). */
    public static boolean get_SDcard() {
        return new File(markerDir() + "free_credits.txt").exists();
    }

    /** Marks this device as used by a blocked account. */
    public static void sdCard_download_text_exsit() {
        createMarker("download.txt");
    }

    public static boolean get_SDcard_download_text_isexis() {
        return new File(markerDir() + "download.txt").exists();
    }

    public static void delete_SDcard_download_text_isexis() {
        new File(markerDir() + "download.txt").delete();
    }

    /** Marks this device as having had the first check-in bonus. */
    public static void sdCard_simplefax_text() {
        createMarker("simplefax.txt");
    }

    public static boolean get_SDcard_simplefax_text() {
        return new File(markerDir() + "simplefax.txt").exists();
    }

    /** Marker files are kept on the device's storage, so they outlive the app and its sign-ins. */
    private static String markerDir() {
        return Environment.getExternalStorageDirectory() + "/.SimpleFax/";
    }

    private static void createMarker(String name) {
        try {
            new File(markerDir()).mkdirs();
            new File(markerDir() + name).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
