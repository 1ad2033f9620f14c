// Stand-in for barteksc android-pdf-viewer's OnErrorListener (the library needs Android-only native pdfium);
// called by the stand-in PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
