// Stand-in for barteksc android-pdf-viewer's OnLoadCompleteListener (the library needs Android-only native pdfium);
// called by the stand-in PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
