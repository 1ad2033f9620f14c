// Stand-in for iText 5's com.itextpdf.text.Rectangle (iText 5 is AGPL, not used): an OpenPDF rectangle.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(float urx, float ury) {
        super(urx, ury);
    }

    public Rectangle(float llx, float lly, float urx, float ury) {
        super(llx, lly, urx, ury);
    }

    Rectangle(com.lowagie.text.Rectangle rect) {
        super(rect);
    }
}
