// Stand-in for iText 5's com.itextpdf.text.pdf.PdfCopy (iText 5 is AGPL, not used): appends whole
// documents through OpenPDF's PdfCopy.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Unlike iText 5's PdfCopy, this is not a PdfWriter; addDocument copies every page of the reader
 * in order, then frees that reader.
 */
public class PdfCopy {
    private final com.lowagie.text.pdf.PdfCopy copy;

    public PdfCopy(Document document, OutputStream os) throws DocumentException {
        try {
            copy = new com.lowagie.text.pdf.PdfCopy(document, os);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void addDocument(PdfReader reader) throws DocumentException, IOException {
        try {
            for (int i = 1; i <= reader.reader.getNumberOfPages(); i++) {
                copy.addPage(copy.getImportedPage(reader.reader, i));
            }
            copy.freeReader(reader.reader);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
