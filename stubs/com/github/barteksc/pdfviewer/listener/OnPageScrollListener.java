// Stand-in for barteksc android-pdf-viewer's OnPageScrollListener (the library needs Android-only native pdfium);
// called by the stand-in PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
