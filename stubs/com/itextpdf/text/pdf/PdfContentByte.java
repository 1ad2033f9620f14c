// Stand-in for iText 5's com.itextpdf.text.pdf.PdfContentByte (iText 5 is AGPL, not used): draws an
// image through OpenPDF's PdfContentByte.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;

public class PdfContentByte {
    private final com.lowagie.text.pdf.PdfContentByte content;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte content) {
        this.content = content;
    }

    public void addImage(Image image) throws DocumentException {
        try {
            content.addImage(image.getImage());
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
