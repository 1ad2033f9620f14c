/*
 * Downloads traineddata files for OCR languages, each on its own thread, and keeps each download's
 * state in shared preferences. onStartCommand either starts a download for a language that is not
 * already running or sets the stop flag on the running one's LanguageDao, which the copy loop
 * checks between reads. A finished download marks the language available and may make it the
 * current OCR language; a stopped or failed one has its file deleted. The service stops itself
 * once the map of running downloads is empty.
 */
package com.renreria.OCRUtils;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.renreria.tinyscanfree.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a language's traineddata file to tessdata/ under the app's external files folder, one
 * thread per language. The status key (name + (position + 10000)) is 1 while downloading and the
 * progress key (name + position) holds the percent; each change is sent to the download screen.
 */
public class DownloadService extends Service {
    /**
     * onStartCommand compares the intent action with these values; any other action is ignored.
     */
    public static final String ACTION_START = "com.renreria.OCRUtils.ACTION_START";
    public static final String ACTION_stop = "com.renreria.OCRUtils.ACTION_stop";
    private MyApplication mapp;
    private SharedPreferences preferences;
    /**
     * Running downloads by their index in mapp.countriesName.
     */
    private final Map<Integer, LanguageDao> downloads = new ConcurrentHashMap<Integer, LanguageDao>();

    @Override
    public void onCreate() {
        super.onCreate();
        mapp = MyApplication.getApplication(this);
        preferences = getSharedPreferences("TopScanner", MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored.
        if (intent != null) {
            final LanguageDao languageDao = (LanguageDao) intent.getSerializableExtra("LANGUAGEDAO");
            // The containsKey check keeps a second thread from starting for a position that is
            // already downloading, so a repeated start is dropped.
            if (ACTION_START.equals(intent.getAction()) && !downloads.containsKey(languageDao.getPosition())) {
                // The flag is cleared first because the LanguageDao in the intent may still carry
                // true from an earlier stop.
                languageDao.setIsStop(false);
                downloads.put(languageDao.getPosition(), languageDao);
                // Status 1 and 0% are written before the thread starts, so the download screen
                // shows the download at once.
                setStatus(languageDao, 1, 0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(languageDao);
                    }
                }).start();
            } else if (ACTION_stop.equals(intent.getAction()) && downloads.containsKey(languageDao.getPosition())) {
                // The stop is set on the object kept in the map, because that is the object the
                // download thread reads, not the one in this intent.
                downloads.get(languageDao.getPosition()).setIsStop(true);
            }
        }
        return START_NOT_STICKY;
    }

    private void download(LanguageDao languageDao) {
        // This is the same folder that OCRTools.recognize passes to Tesseract, so a finished file
        // is found there.
        File file = new File(getExternalFilesDir(Environment.MEDIA_MOUNTED), "tessdata/" + languageDao.getCountryCode() + ".traineddata");
        boolean done = false;
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(languageDao.getDataURI()).openConnection();
            // The length is -1 when the server sends none, and then no progress updates are sent
            // during the copy.
            long length = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[64 * 1024];
            long read = 0;
            int n, progress = 0;
            // The stop flag is checked before each read, so a stop takes effect within one 64 KB
            // buffer.
            while (!languageDao.getIsStop() && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                // An update is sent only when the whole percent changes. For example, 3,000,000 of
                // 20,000,000 bytes gives 15, and later totals below 3,200,000 stay at 15 and send
                // nothing.
                if (length > 0 && read * 100 / length != progress) {
                    progress = (int) (read * 100 / length);
                    setStatus(languageDao, 1, progress);
                }
            }
            out.close();
            in.close();
            connection.disconnect();
            // A loop that ended because of the stop flag counts as not done, even though the
            // streams closed normally.
            done = !languageDao.getIsStop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A stopped or failed download leaves no partial file behind.
        if (done) {
            // This OCR_ flag is the one that OCRTools.isDowloading reads.
            SharedPreferences.Editor editor = preferences.edit().putBoolean(OCRTools.getOCRKey(this, languageDao.getCountryName()), true);
            // With no OCR language chosen yet, the first one downloaded becomes it (Settings offers
            // the choice only once one is stored).
            if ("".equals(preferences.getString("OCR_CURRENT_LANGUAGE", ""))) {
                editor.putString("OCR_CURRENT_LANGUAGE", languageDao.getCountryName());
                editor.putString("OCR_CURRENT_LANGUAGE_CODE", languageDao.getCountryCode());
            }
            editor.commit();
        } else {
            file.delete();
        }
        downloads.remove(languageDao.getPosition());
        // The map entry is removed before the final status, so a new start for this position is
        // accepted. Status 0 is then written with 100 on success and 0 otherwise.
        setStatus(languageDao, 0, done ? 100 : 0);
        if (downloads.isEmpty()) {
            // The service stops only after its last running download ends.
            stopSelf();
        }
    }

    private void setStatus(LanguageDao languageDao, int status, int progress) {
        // For example, a name "English" at position 22 stores its status under "English10022" and
        // its progress under "English22".
        preferences.edit().putInt(languageDao.getCountryName() + (languageDao.getPosition() + 10000), status)
                .putInt(languageDao.getCountryName() + languageDao.getPosition(), progress).commit();
        Handler handler = mapp.getDowLoadHandler();
        if (handler != null) {
            // The message has what 1 and the position as obj; when no handler is set, the change
            // is kept only in preferences.
            handler.obtainMessage(1, Integer.valueOf(languageDao.getPosition())).sendToTarget();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
