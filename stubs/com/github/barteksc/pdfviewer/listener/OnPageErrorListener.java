// Stand-in for barteksc android-pdf-viewer's OnPageErrorListener (the library needs Android-only native pdfium);
// called by the stand-in PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
