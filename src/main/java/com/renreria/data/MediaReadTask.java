package com.renreria.data;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the media scan off the main thread. The callback gets the folders and the files of the
 * checked list that the scan found again. Function 0 (the only one used) scans pictures.
 */
public class MediaReadTask extends AsyncTask<Void, Void, ArrayList<AlbumFolder>> {

    public interface Callback {
        void onScanCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> checkedFiles);
    }

    private List<AlbumFile> mCheckedFiles;
    private MediaReader mMediaReader;
    private Callback mCallback;
    private ArrayList<AlbumFile> mFoundFiles = new ArrayList<>();

    public MediaReadTask(int function, List<AlbumFile> checkedFiles, MediaReader mediaReader, Callback callback) {
        mCheckedFiles = checkedFiles;
        mMediaReader = mediaReader;
        mCallback = callback;
    }

    @Override
    protected ArrayList<AlbumFolder> doInBackground(Void... params) {
        ArrayList<AlbumFolder> albumFolders = mMediaReader.getAllImage();
        if (mCheckedFiles != null) {
            for (AlbumFile albumFile : albumFolders.get(0).getAlbumFiles()) {
                if (mCheckedFiles.contains(albumFile)) {
                    mFoundFiles.add(albumFile);
                }
            }
        }
        return albumFolders;
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFolder> albumFolders) {
        mCallback.onScanCallback(albumFolders, mFoundFiles);
    }
}
