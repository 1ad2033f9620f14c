// Stand-in for the Dropbox Java SDK's file calls: Dropbox's SDK talks only to Dropbox's HTTPS hosts with
// pinned certificates, so no setting can point it at this machine. These work on a local folder.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;
import com.dropbox.core.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Dropbox path "/a/b" is &lt;root&gt;/a/b. Uploads are staged in &lt;root&gt;/../.staging, then moved in place.
 */
public class DbxUserFilesRequests {
    /** Open upload sessions: id to the file holding the bytes received so far. */
    private static final Map<String, File> SESSIONS = new ConcurrentHashMap<>();
    private final File root;

    public DbxUserFilesRequests(File root) {
        this.root = root;
    }

    public Metadata getMetadata(String path) throws GetMetadataErrorException, DbxException {
        File file = new File(root, path);
        if (!file.exists()) {
            throw new GetMetadataErrorException(path, new GetMetadataError(new LookupError(true)));
        }
        // A folder comes back here as plain Metadata, whereas the Dropbox SDK returns
        // FolderMetadata for a folder.
        return file.isDirectory() ? new Metadata(lower(path)) : new FileMetadata(lower(path));
    }

    /** Makes the folder and any missing parents; fails when something is already at the path. */
    public Metadata createFolderV2(String path) throws CreateFolderErrorException, DbxException {
        File folder = new File(root, path);
        if (folder.exists() || !folder.mkdirs()) {
            throw new CreateFolderErrorException("create_folder " + path + ": path/conflict");
        }
        // The folder's Metadata is returned directly, whereas the Dropbox SDK's createFolderV2
        // returns a CreateFolderResult that wraps the folder's FolderMetadata.
        return new Metadata(lower(path));
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(path);
    }

    public UploadSessionStartUploader uploadSessionStart() {
        return new UploadSessionStartUploader();
    }

    public UploadSessionAppendV2Uploader uploadSessionAppendV2(UploadSessionCursor cursor) {
        return new UploadSessionAppendV2Uploader(cursor);
    }

    public UploadSessionFinishUploader uploadSessionFinish(UploadSessionCursor cursor, CommitInfo commit) {
        return new UploadSessionFinishUploader(cursor, commit);
    }

    public class UploadBuilder {
        private final String path;
        private WriteMode mode = WriteMode.ADD;

        UploadBuilder(String path) {
            this.path = path;
        }

        public UploadBuilder withMode(WriteMode mode) {
            this.mode = mode;
            return this;
        }

        public FileMetadata uploadAndFinish(InputStream in, IOUtil.ProgressListener listener) throws DbxException, IOException {
            File staged = newStaged();
            copy(in, staged, -1, listener);
            return commit(staged, new CommitInfo(path, mode, null));
        }
    }

    public class UploadSessionStartUploader {
        public UploadSessionStartResult uploadAndFinish(InputStream in, long limit, IOUtil.ProgressListener listener) throws DbxException, IOException {
            String sessionId = "session." + UUID.randomUUID();
            File staged = newStaged();
            copy(in, staged, limit, listener);
            // Open sessions are kept only in this process's memory. A session id handed out before
            // the process ended therefore gives not_found, unlike Dropbox, which holds upload
            // sessions on its servers.
            SESSIONS.put(sessionId, staged);
            return new UploadSessionStartResult(sessionId);
        }
    }

    public static class UploadSessionStartResult {
        private final String sessionId;

        UploadSessionStartResult(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }

    public class UploadSessionAppendV2Uploader {
        private final UploadSessionCursor cursor;

        UploadSessionAppendV2Uploader(UploadSessionCursor cursor) {
            this.cursor = cursor;
        }

        public void uploadAndFinish(InputStream in, long limit, IOUtil.ProgressListener listener) throws DbxException, IOException {
            copy(in, session(cursor), limit, listener);
        }
    }

    public class UploadSessionFinishUploader {
        private final UploadSessionCursor cursor;
        private final CommitInfo commit;

        UploadSessionFinishUploader(UploadSessionCursor cursor, CommitInfo commit) {
            this.cursor = cursor;
            this.commit = commit;
        }

        public FileMetadata uploadAndFinish(InputStream in, long limit, IOUtil.ProgressListener listener) throws DbxException, IOException {
            File staged = session(cursor);
            copy(in, staged, limit, listener);
            SESSIONS.remove(cursor.sessionId);
            return commit(staged, commit);
        }
    }

    private File newStaged() {
        File staging = new File(root.getParentFile(), ".staging");
        staging.mkdirs();
        return new File(staging, "dropbox-" + UUID.randomUUID());
    }

    /** The session's file, when the cursor names an open session at the offset it has reached. */
    private static File session(UploadSessionCursor cursor) throws DbxException {
        File staged = SESSIONS.get(cursor.sessionId);
        if (staged == null) {
            throw new DbxException("upload_session " + cursor.sessionId + ": not_found");
        }
        if (staged.length() != cursor.offset) {
            throw new DbxException("upload_session " + cursor.sessionId + ": incorrect_offset, correct offset " + staged.length());
        }
        return staged;
    }

    /** Appends up to limit bytes (all when negative) of in to the file, telling the listener the count so far. */
    private static void copy(InputStream in, File to, long limit, IOUtil.ProgressListener listener) throws IOException {
        byte[] buffer = new byte[1024 * 1024];
        long done = 0;
        try (OutputStream out = new FileOutputStream(to, true)) {
            int n;
            while ((limit < 0 || done < limit)
                    && (n = in.read(buffer, 0, limit < 0 ? buffer.length : (int) Math.min(buffer.length, limit - done))) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(done);
                }
            }
        }
    }

    private FileMetadata commit(File staged, CommitInfo commit) throws DbxException {
        File target = new File(root, commit.path);
        if (target.isDirectory() || (target.exists() && commit.mode != WriteMode.OVERWRITE)) {
            staged.delete();
            throw new DbxException("upload " + commit.path + ": path/conflict");
        }
        target.getParentFile().mkdirs();
        if (!staged.renameTo(target)) {
            staged.delete();
            throw new DbxException("upload " + commit.path + ": could not be stored");
        }
        if (commit.clientModified != null) {
            target.setLastModified(commit.clientModified.getTime());
        }
        return new FileMetadata(lower(commit.path));
    }

    private static String lower(String path) {
        return path.toLowerCase(Locale.ROOT);
    }
}
