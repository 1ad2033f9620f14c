// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
// Sends a stream in chunks into the local drive folder.
package com.onedrive.sdk.concurrency;

import android.util.Base64;

import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.options.Option;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * The chunks are staged in &lt;root&gt;/../.staging and the whole file is moved to its path at the end. The
 * upload runs on the calling thread.
 */
public class ChunkedUploadProvider<T> {
    private final File root;
    private final String path;
    private final InputStream stream;
    private final int streamSize;
    private final Class<T> uploadType;

    public ChunkedUploadProvider(File root, String path, InputStream stream, int streamSize, Class<T> uploadType) {
        this.root = root;
        this.path = path;
        this.stream = stream;
        this.streamSize = streamSize;
        this.uploadType = uploadType;
    }

    /**
     * Uploads streamSize bytes, telling progress after each chunk, then success with the stored item.
     * An item already at the path is replaced only with "@name.conflictBehavior" set to "replace";
     * otherwise the upload fails. Local writes have nothing to retry, so maxRetry is unused.
     */
    public void upload(List<Option> options, IProgressCallback<T> callback, int chunkSize, int maxRetry) {
        String conflictBehavior = "fail";
        for (Option option : options) {
            if ("@name.conflictBehavior".equals(option.getName())) {
                conflictBehavior = option.getValue();
            }
        }
        File target = new File(root, path);
        File staging = new File(root.getParentFile(), ".staging");
        staging.mkdirs();
        File staged = new File(staging, "onedrive-" + UUID.randomUUID());
        try {
            byte[] chunk = new byte[chunkSize];
            long done = 0;
            try (OutputStream out = new FileOutputStream(staged)) {
                int n;
                while (done < streamSize && (n = stream.read(chunk, 0, (int) Math.min(chunkSize, streamSize - done))) > 0) {
                    out.write(chunk, 0, n);
                    done += n;
                    callback.progress(done, streamSize);
                }
            }
            if (done < streamSize) {
                throw new IOException("The stream ended after " + done + " of " + streamSize + " bytes");
            }
            if (target.isDirectory() || (target.exists() && !"replace".equals(conflictBehavior))) {
                throw new IOException("nameAlreadyExists: " + path);
            }
            target.getParentFile().mkdirs();
            if (!staged.renameTo(target)) {
                throw new IOException("Could not store " + path);
            }
        } catch (IOException e) {
            staged.delete();
            callback.failure(new ClientException(e.getMessage(), e));
            return;
        }
        Item item = new Item();
        item.id = Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        callback.success(uploadType.cast(item));
    }
}
