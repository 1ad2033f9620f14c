// Stand-in for iText 5's com.itextpdf.text.Document (iText 5 is AGPL, not used): an OpenPDF document
// (open, close inherited) that takes the stand-in Image and Rectangle.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    public Document() {
        super();
    }

    public Document(Rectangle pageSize) {
        super(pageSize);
    }

    @Override
    public Rectangle getPageSize() {
        return new Rectangle(super.getPageSize());
    }

    public boolean add(Image image) throws DocumentException {
        try {
            return super.add(image.getImage());
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
