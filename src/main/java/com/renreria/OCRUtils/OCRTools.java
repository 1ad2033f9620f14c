/*
 * Maps OCR language names to preference flags and runs Tesseract on a page image. getOCRKey finds
 * a name's index in the application's countriesName and returns the flag at the same index of
 * OCR_KEYS, so both arrays must keep the same order and length; isDowloading reads that flag.
 * recognize checks that the current language's data file exists, then decodes and recognizes the
 * image on a worker thread and writes the text file. It then returns to the main thread to close
 * the progress dialog, pass the text back and open the text screen.
 */
package com.renreria.OCRUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.obrevio.tools.Utils;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class OCRTools {
    /**
     * The OCR_ preference flag of each language, parallel to MyApplication.countriesName and
     * countries_shorthand.
     */
    public static final String[] OCR_KEYS = {
            "OCR_AFRIKAANS", "OCR_ALBANIAN", "OCR_AMHARIC", "OCR_ARABIC", "OCR_ASSAMESE", "OCR_AZERBAIJANI",
            "OCR_BASQUE", "OCR_BELARUSIAN", "OCR_BENGALI", "OCR_BOSNIAN", "OCR_BULGARIAN", "OCR_BURMESE",
            "OCR_CATALAN", "OCR_CENTRAL_KHMER", "OCR_CHEROKEE", "OCR_CHINESE(SIMPLIFIED)", "OCR_CHINESE(TRADITIONAL)", "OCR_CROATIAN",
            "OCR_CZECH", "OCR_DANISH", "OCR_DUTCH", "OCR_DZONGKHA", "OCR_ENGLISH", "OCR_ESPERANTO",
            "OCR_ESTONIAN", "OCR_FINNISH", "OCR_FRANKISH", "OCR_FRENCH", "OCR_GALICIAN", "OCR_GEORGIAN",
            "OCR_GERMAN", "OCR_GREEK", "OCR_GUJARATI", "OCR_HAITIAN_CREOLE", "OCR_HEBREW", "OCR_HINDI",
            "OCR_HUNGARIAN", "OCR_ICELANDIC", "OCR_INDONESIAN", "OCR_INUKTITUT", "OCR_IRISH", "OCR_ITALIAN",
            "OCR_JAPANESE", "OCR_JAVANESE", "OCR_KANNADA", "OCR_KAZAKH", "OCR_KIRGHIZ", "OCR_KOREAN",
            "OCR_KURDISH", "OCR_LAO", "OCR_LATIN", "OCR_LATVIAN", "OCR_LITHUANIAN", "OCR_MACEDONIAN",
            "OCR_MALAY", "OCR_MALAYALAM", "OCR_MALTESE", "OCR_MARATHI", "OCR_NEPALI", "OCR_NORWEGIAN",
            "OCR_ORIYA", "OCR_PANJABI", "OCR_PERSIAN", "OCR_POLISH", "OCR_PORTUGUESE", "OCR_PUSHTO",
            "OCR_ROMANIAN", "OCR_RUSSIAN", "OCR_SANSKRIT", "OCR_SERBIAN_LATIN", "OCR_SERBIAN", "OCR_SINHALA",
            "OCR_SLOVAK", "OCR_SLOVENIAN", "OCR_SPANISH", "OCR_SWAHILI", "OCR_SWEDISH", "OCR_SYRIAC",
            "OCR_TAGALOG", "OCR_TAJIK", "OCR_TAMIL", "OCR_TELUGU", "OCR_THAI", "OCR_TIBETAN",
            "OCR_TIGRINYA", "OCR_TURKISH", "OCR_UIGHUR", "OCR_UKRAINIAN", "OCR_URDU", "OCR_UZBEK",
            "OCR_UZBEK_CYRILIC", "OCR_VIETNAMESE", "OCR_WELSH", "OCR_YIDDISH"};

    /**
     * The OCR_ flag of the language with this display name, or null for a name not in the list.
     */
    public static String getOCRKey(Context context, String countryName) {
        // A linear scan with exact, case-sensitive matching; a name that differs in case or
        // spacing gives null.
        String[] names = MyApplication.getApplication(context).countriesName;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(countryName)) {
                // For example, the name at index 22 of countriesName gets OCR_KEYS[22],
                // "OCR_ENGLISH".
                return OCR_KEYS[i];
            }
        }
        return null;
    }

    /**
     * True when this language's data is downloaded: DownloadService sets its OCR_ flag when the
     * file is complete, and deleting the language clears it.
     */
    public static boolean isDowloading(Context context, SharedPreferences preferences, String countryName) {
        String key = getOCRKey(context, countryName);
        // An unknown name yields false instead of a lookup with a null key.
        return key != null && preferences.getBoolean(key, false);
    }

    /**
     * The page screen's OCR action: recognizes the page image with the downloaded data of
     * "OCR_CURRENT_LANGUAGE_CODE" on a thread, writes the text beside it as <page>.txt (the page grid
     * then shows its OCR icon), hands the text to callBack and opens OCRTextActivity. Without
     * downloaded data it says so.
     */
    public static void recognize(final Activity activity, final String imagePath, final IOCRCallBack callBack) {
        // Only the language code selects the data; the language name stored beside it is not read
        // here.
        final String code = activity.getSharedPreferences("TopScanner", Context.MODE_PRIVATE).getString("OCR_CURRENT_LANGUAGE_CODE", "");
        final File dataDirectory = activity.getExternalFilesDir(Environment.MEDIA_MOUNTED);
        // Tesseract expects tessdata/<code>.traineddata under the directory passed to init, and
        // this is the folder DownloadService writes to.
        if ("".equals(code) || !new File(dataDirectory, "tessdata/" + code + ".traineddata").exists()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.ocrlanguagenotavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed only in the posted runnable, so it stays up for the whole
        // recognition.
        final ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.pleasewait));
        // The handler is bound to the main looper, so the final steps, which touch the dialog and
        // start an activity, run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                TessBaseAPI tessBaseAPI = new TessBaseAPI();
                // If init fails, the text stays empty, and the empty text is still written and
                // shown.
                if (tessBaseAPI.init(dataDirectory.getPath(), code)) {
                    try (FileInputStream in = new FileInputStream(imagePath)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // An image that cannot be decoded gives null and leaves the text empty.
                        if (bitmap != null) {
                            tessBaseAPI.setImage(bitmap);
                            text = tessBaseAPI.getUTF8Text();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // end releases the native engine; it runs only when init succeeded.
                    tessBaseAPI.end();
                }
                final String ocrdata = text;
                // Everything after the last dot is replaced, so page_3.jpg becomes page_3.txt in
                // the same folder.
                final String txtPath = imagePath.substring(0, imagePath.lastIndexOf(".")) + ".txt";
                Utils.writeSDFile(ocrdata, txtPath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // callBack gets the text before OCRTextActivity opens; that activity gets
                        // only the file's path as TXTDATAPATH.
                        callBack.getOCRCallBackResult(ocrdata);
                        Intent intent = new Intent(activity, OCRTextActivity.class);
                        intent.putExtra("TXTDATAPATH", txtPath);
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }
}
