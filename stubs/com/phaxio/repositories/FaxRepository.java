// Stand-in for Phaxio's fax calls (the client is not served here, and its service sends to fax
// lines): each fax is recorded in memory and in phaxio_faxes.json in the app's files dir.
package com.phaxio.repositories;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lowagie.text.pdf.PdfReader;
import com.phaxio.entities.Recipient;
import com.phaxio.exceptions.ApiConnectionException;
import com.phaxio.exceptions.NotFoundException;
import com.phaxio.resources.Fax;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaxRepository {

    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    /** Shared by every Phaxio object, so a fax created through one is retrieved through another. */
    private static Map<Integer, Record> faxes;
    private static Context loadedFor;

    /**
     * Takes "to[]" (a number or a list of numbers) and "file[]" (a File or a list of Files). Pages
     * are counted from the files (a PDF's pages, 1 for an image); a file that cannot be read makes
     * the fax end in failure. The fax starts queued.
     */
    public Fax create(Map<String, Object> options) {
        synchronized (FaxRepository.class) {
            Map<Integer, Record> all = faxes();
            Record record = new Record();
            Fax fax = record.fax = new Fax();
            fax.id = all.isEmpty() ? 1 : Collections.max(all.keySet()) + 1;
            fax.status = "queued";
            fax.createdAt = new Date();
            fax.recipients = new ArrayList<>();
            for (Object number : list(options.get("to[]"))) {
                Recipient recipient = new Recipient();
                recipient.phoneNumber = String.valueOf(number);
                fax.recipients.add(recipient);
            }
            for (Object file : list(options.get("file[]"))) {
                File f = (File) file;
                try {
                    if (f.getName().toLowerCase().endsWith(".pdf")) {
                        PdfReader reader = new PdfReader(f.getPath());
                        fax.pageCount += reader.getNumberOfPages();
                        reader.close();
                    } else if (f.canRead()) {
                        fax.pageCount += 1;
                    } else {
                        throw new IOException(f.getPath() + " cannot be read");
                    }
                } catch (Exception e) {
                    record.problem = "Document conversion failed: " + e.getMessage();
                }
            }
            if (fax.pageCount == 0 && record.problem == null) record.problem = "No pages to send";
            all.put(fax.id, record);
            save();
            return copy(fax);
        }
    }

    /**
     * Each retrieve moves an unfinished fax on one step: queued, then inprogress, then success (or
     * failure when its files could not be read, with the reason on each recipient).
     */
    public Fax retrieve(int id) {
        synchronized (FaxRepository.class) {
            Record record = faxes().get(id);
            if (record == null) throw new NotFoundException("Fax " + id + " not found");
            Fax fax = record.fax;
            if ("queued".equals(fax.status)) {
                fax.status = "inprogress";
            } else if ("inprogress".equals(fax.status)) {
                fax.status = record.problem == null ? "success" : "failure";
                fax.completedAt = new Date();
            }
            if ("failure".equals(fax.status)) {
                for (Recipient recipient : fax.recipients) {
                    recipient.errorType = "documentConversionError";
                    recipient.errorMessage = record.problem;
                }
            }
            save();
            return copy(fax);
        }
    }

    /** A fax with the reason it will fail (null when it will succeed). */
    private static class Record {
        Fax fax;
        String problem;
    }

    private static Collection<?> list(Object value) {
        return value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
    }

    private static Fax copy(Fax fax) {
        return gson.fromJson(gson.toJson(fax), Fax.class);
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static File file() {
        return loadedFor == null ? null : new File(loadedFor.getFilesDir(), "phaxio_faxes.json");
    }

    /** The records of the running app, read from its files dir the first time. */
    private static Map<Integer, Record> faxes() {
        Context app = application();
        if (faxes == null || loadedFor != app) {
            loadedFor = app;
            faxes = new LinkedHashMap<>();
            File file = file();
            if (file != null && file.exists()) {
                try (Reader in = new FileReader(file)) {
                    List<Record> saved = gson.fromJson(in, new TypeToken<List<Record>>() {}.getType());
                    for (Record record : saved) faxes.put(record.fax.id, record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return faxes;
    }

    private static void save() {
        File file = file();
        if (file == null) return;
        try (Writer out = new FileWriter(file)) {
            out.write(gson.toJson(new ArrayList<>(faxes.values())));
        } catch (IOException e) {
            throw new ApiConnectionException("Could not record the fax: " + e.getMessage());
        }
    }
}
