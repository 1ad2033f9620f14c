package com.renreria.data;

import android.widget.ImageView;

/**
 * Loads an image into an ImageView, either from an AlbumFile or from a url or path string.
 */
public interface AlbumLoader {

    /**
     * Empty implementation AlbumLoader.
     */
    AlbumLoader DEFAULT = new AlbumLoader() {
        @Override
        public void load(ImageView imageView, AlbumFile albumFile) {
        }

        @Override
        public void load(ImageView imageView, String url) {
        }
    };

    /**
     * Load replacement pictures.
     *
     * @param imageView you need to show the ImageView of the map.
     * @param albumFile albumFile.
     */
    void load(ImageView imageView, AlbumFile albumFile);

    /**
     * Load replacement pictures.
     *
     * @param imageView you need to show the ImageView of the map.
     * @param url       url or path.
     */
    void load(ImageView imageView, String url);

}
