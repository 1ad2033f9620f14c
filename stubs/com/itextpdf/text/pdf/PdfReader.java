// Stand-in for iText 5's com.itextpdf.text.pdf.PdfReader (iText 5 is AGPL, not used): hands on to
// OpenPDF's PdfReader.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Rectangle;

import java.io.IOException;

public class PdfReader {
    final com.lowagie.text.pdf.PdfReader reader;

    public PdfReader(String filename) throws IOException {
        reader = new com.lowagie.text.pdf.PdfReader(filename);
    }

    public int getNumberOfPages() {
        return reader.getNumberOfPages();
    }

    public Rectangle getPageSize(int index) {
        com.lowagie.text.Rectangle r = reader.getPageSize(index);
        return new Rectangle(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }

    public void close() {
        reader.close();
    }
}
