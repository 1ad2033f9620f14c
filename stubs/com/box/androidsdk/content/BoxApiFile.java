// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
// File requests on the local Box folder (see LocalBox).
package com.box.androidsdk.content;

import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * An upload is staged in &lt;root&gt;/../.staging and moved in place when complete; like Box, it refuses a
 * name already used in the folder.
 */
public class BoxApiFile {
    /**
     * The session is ignored in this stub, unlike the Box SDK, which uses it to authorize each
     * request; every request here acts on the local folder instead.
     */
    public BoxApiFile(BoxSession session) {
    }

    public DeleteFile getDeleteRequest(String id) {
        return new DeleteFile(id);
    }

    public UploadFile getUploadRequest(File file, String destinationFolderId) {
        return new UploadFile(file, destinationFolderId);
    }

    public static class DeleteFile {
        private final String id;

        DeleteFile(String id) {
            this.id = id;
        }

        public void send() throws BoxException {
            File file = LocalBox.file(id);
            // Deleting here removes the local file for good, unlike Box, where a deleted file goes
            // to the trash.
            if (file == null || !file.isFile() || !file.delete()) {
                throw new BoxException("not_found: no file with id '" + id + "'");
            }
        }
    }

    public static class UploadFile {
        private final File file;
        private final String folderId;
        private String fileName;
        private ProgressListener listener;

        UploadFile(File file, String folderId) {
            this.file = file;
            this.folderId = folderId;
            this.fileName = file.getName();
        }

        public UploadFile setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public UploadFile setProgressListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public BoxFile send() throws BoxException {
            File target = new File(LocalBox.folder(folderId), fileName);
            if (target.exists()) {
                throw new BoxException("item_name_in_use: '" + fileName + "'");
            }
            File staging = new File(LocalBox.root().getParentFile(), ".staging");
            staging.mkdirs();
            File staged = new File(staging, "box-" + UUID.randomUUID());
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(staged)) {
                long total = file.length();
                long done = 0;
                byte[] buffer = new byte[1024 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgressChanged(done, total);
                    }
                }
            } catch (IOException e) {
                staged.delete();
                throw new BoxException("Upload of '" + fileName + "' failed: " + e.getMessage());
            }
            if (!staged.renameTo(target)) {
                staged.delete();
                throw new BoxException("Could not store '" + fileName + "'");
            }
            return (BoxFile) LocalBox.item(target);
        }
    }
}
