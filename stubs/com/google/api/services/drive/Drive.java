// Stand-in for the Google Drive API client: Google Drive's service cannot be had here, so the files
// live in a local folder.
package com.google.api.services.drive;

import android.os.Environment;
import android.util.Base64;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/**
 * The files live in &lt;external storage&gt;/CloudStandIns/googledrive, where uploads can be seen, replaced
 * and deleted. A file's id is its path there, Base64 (URL-safe) encoded, so renaming gives a new id;
 * "root" is the top folder. As on Drive, create never replaces: a name already used in the folder is
 * stored as "name (n)". The MIME type shown is guessed from the name. Uploads are staged in
 * &lt;root&gt;/../.staging. Requested fields are not filtered.
 */
public class Drive {
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private final java.io.File root;

    private Drive() {
        root = new java.io.File(Environment.getExternalStorageDirectory(), "CloudStandIns/googledrive");
        root.mkdirs();
    }

    public Files files() {
        return new Files();
    }

    public static class Builder {
        public Builder(NetHttpTransport transport, GsonFactory jsonFactory, GoogleAccountCredential credential) {
        }

        public Builder setApplicationName(String applicationName) {
            return this;
        }

        public Drive build() {
            return new Drive();
        }
    }

    public class Files {
        public List list() {
            return new List();
        }

        public Create create(File content) {
            return new Create(content, null);
        }

        public Create create(File content, FileContent mediaContent) {
            return new Create(content, mediaContent);
        }

        public Update update(String fileId, File content, FileContent mediaContent) {
            return new Update(fileId, content, mediaContent);
        }

        /**
         * Every file and folder of the drive, a page of at most 100 (Drive's default page size) at a
         * time. The next page token, null on the last page, is the index where the next page starts.
         */
        public class List {
            private int start;

            public List setSpaces(String spaces) {
                return this;
            }

            public List setPageToken(String pageToken) {
                start = pageToken == null ? 0 : Integer.parseInt(pageToken);
                return this;
            }

            public FileList execute() throws IOException {
                java.util.List<File> files = new ArrayList<>();
                addTree(root, files);
                int end = Math.min(start + 100, files.size());
                return new FileList().setFiles(new ArrayList<>(files.subList(Math.min(start, end), end)))
                        .setNextPageToken(end < files.size() ? String.valueOf(end) : null);
            }
        }

        public class Create {
            private final File content;
            private final MediaHttpUploader uploader;

            Create(File content, FileContent mediaContent) {
                this.content = content;
                this.uploader = mediaContent == null ? null : new MediaHttpUploader(mediaContent);
            }

            public Create setFields(String fields) {
                return this;
            }

            public MediaHttpUploader getMediaHttpUploader() {
                return uploader;
            }

            public File execute() throws IOException {
                java.util.List<String> parents = content.getParents();
                java.io.File parent = folder(parents == null || parents.isEmpty() ? "root" : parents.get(0));
                java.io.File target = freeName(parent, content.getName() == null ? "Untitled" : content.getName());
                if (FOLDER.equals(content.getMimeType())) {
                    if (!target.mkdir()) {
                        throw new IOException("Could not create folder " + target.getName());
                    }
                } else if (uploader != null) {
                    uploader.upload(staged(), target);
                } else if (!target.createNewFile()) {
                    throw new IOException("Could not create file " + target.getName());
                }
                return describe(target);
            }
        }

        /** Replaces a file's content, and renames it when the metadata names it otherwise. */
        public class Update {
            private final String fileId;
            private final File content;
            private final FileContent mediaContent;

            Update(String fileId, File content, FileContent mediaContent) {
                this.fileId = fileId;
                this.content = content;
                this.mediaContent = mediaContent;
            }

            public File execute() throws IOException {
                java.io.File file = file(fileId);
                if (file == null || !file.isFile()) {
                    throw new IOException("File not found: " + fileId);
                }
                if (mediaContent != null) {
                    new MediaHttpUploader(mediaContent).upload(staged(), file);
                }
                if (content != null && content.getName() != null && !content.getName().equals(file.getName())) {
                    java.io.File renamed = freeName(file.getParentFile(), content.getName());
                    if (!file.renameTo(renamed)) {
                        throw new IOException("Could not rename " + file.getName());
                    }
                    file = renamed;
                }
                return describe(file);
            }
        }
    }

    private String idOf(java.io.File file) {
        String path = file.getPath().substring(root.getPath().length());
        return path.isEmpty() ? "root" : Base64.encodeToString(path.substring(1).getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /** The file or folder with this id (it may not exist), or null for an id that names nothing. */
    private java.io.File file(String id) {
        if ("root".equals(id)) {
            return root;
        }
        try {
            String path = new String(Base64.decode(id, FLAGS), StandardCharsets.UTF_8);
            return path.isEmpty() ? null : new java.io.File(root, path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private java.io.File folder(String id) throws IOException {
        java.io.File folder = file(id);
        if (folder == null || !folder.isDirectory()) {
            throw new IOException("File not found: " + id);
        }
        return folder;
    }

    /** name in parent, or "name (n)" (before any extension) when name is taken. */
    private static java.io.File freeName(java.io.File parent, String name) {
        java.io.File file = new java.io.File(parent, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; file.exists(); n++) {
            file = new java.io.File(parent, base + " (" + n + ")" + extension);
        }
        return file;
    }

    private java.io.File staged() {
        java.io.File staging = new java.io.File(root.getParentFile(), ".staging");
        staging.mkdirs();
        return new java.io.File(staging, "googledrive-" + UUID.randomUUID());
    }

    private File describe(java.io.File file) {
        String mimeType = FOLDER;
        if (!file.isDirectory()) {
            mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
        }
        return new File().setId(idOf(file)).setName(file.getName()).setMimeType(mimeType)
                .setParents(Collections.singletonList(idOf(file.getParentFile())));
    }

    private void addTree(java.io.File folder, java.util.List<File> files) {
        java.io.File[] children = folder.listFiles();
        Arrays.sort(children);
        for (java.io.File child : children) {
            files.add(describe(child));
            if (child.isDirectory()) {
                addTree(child, files);
            }
        }
    }
}
