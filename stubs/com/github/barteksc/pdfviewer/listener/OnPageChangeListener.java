// Stand-in for barteksc android-pdf-viewer's OnPageChangeListener (the library needs Android-only native pdfium);
// called by the stand-in PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
