/*
 * Queries the MediaStore image table once, newest added first, and turns each row that passes the
 * filters into an AlbumFile. Each such file is added both to one folder of all images and to the
 * folder of its bucket, so the same AlbumFile object appears in two folders. Buckets sit in a
 * LinkedHashMap, so folder order follows each bucket's newest picture.
 */
package com.renreria.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device pictures from MediaStore. A filter that returns false drops the picture, unless
 * filterVisibility asks for filtered pictures to stay visible. Pictures have no duration, so the
 * duration filter has nothing to test here.
 */
public class MediaReader {

    private Context mContext;
    private Filter<Long> mSizeFilter;
    private Filter<String> mMimeFilter;
    private boolean mFilterVisibility;

    public MediaReader(Context context, Filter<Long> sizeFilter, Filter<String> mimeFilter, Filter<Long> durationFilter, boolean filterVisibility) {
        mContext = context;
        mSizeFilter = sizeFilter;
        mMimeFilter = mimeFilter;
        mFilterVisibility = filterVisibility;
    }

    /**
     * Folder 0 holds every picture, newest first; then one folder per bucket.
     */
    public ArrayList<AlbumFolder> getAllImage() {
        AlbumFolder allFolder = new AlbumFolder();
        allFolder.setName(mContext.getString(R.string.allimages));
        Map<String, AlbumFolder> buckets = new LinkedHashMap<>();
        // The column order fixes the indexes read below: 0 path, 1 bucket id, 2 bucket name, 3
        // MIME type, 4 size.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // If the query returns no cursor, the result is just the empty folder of all images.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(3);
                long size = cursor.getLong(4);
                // A null filter accepts everything; for example, a size filter returning false for
                // 5,000,000 bytes drops that picture unless mFilterVisibility is true.
                if (!mFilterVisibility && ((mSizeFilter != null && !mSizeFilter.filter(size))
                        || (mMimeFilter != null && !mMimeFilter.filter(mimeType)))) {
                    continue;
                }
                AlbumFile albumFile = new AlbumFile();
                albumFile.setPath(cursor.getString(0));
                allFolder.addAlbumFile(albumFile);
                // Keyed by bucket id rather than name, so two buckets with the same display name
                // stay separate folders.
                AlbumFolder folder = buckets.get(cursor.getString(1));
                if (folder == null) {
                    folder = new AlbumFolder();
                    folder.setName(cursor.getString(2));
                    buckets.put(cursor.getString(1), folder);
                }
                folder.addAlbumFile(albumFile);
            }
            cursor.close();
        }
        ArrayList<AlbumFolder> folders = new ArrayList<>();
        // The folder of all images is always at index 0, even when empty, which callers reading
        // folder 0 rely on.
        folders.add(allFolder);
        folders.addAll(buckets.values());
        return folders;
    }
}
