// Stand-in for iText 5's com.itextpdf.text.Image (iText 5 is AGPL, not used): wraps an OpenPDF image
// read from a file or from bytes.
package com.itextpdf.text;

import java.io.IOException;

/**
 * Wraps an OpenPDF image read from a file name or bytes and passes size, scaling and position
 * calls to it; unlike iText 5's Image, it is no Rectangle.
 */
public class Image {
    private final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    public static Image getInstance(String filename) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public static Image getInstance(byte[] imgb) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imgb));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /** The OpenPDF image, for the stand-in's Document and PdfContentByte. */
    public com.lowagie.text.Image getImage() {
        return image;
    }

    public float getWidth() {
        return image.getWidth();
    }

    public float getHeight() {
        return image.getHeight();
    }

    public float getScaledWidth() {
        return image.getScaledWidth();
    }

    public float getScaledHeight() {
        return image.getScaledHeight();
    }

    public void scaleToFit(Rectangle rect) {
        image.scaleToFit(rect.getWidth(), rect.getHeight());
    }

    public void scaleAbsolute(float newWidth, float newHeight) {
        image.scaleAbsolute(newWidth, newHeight);
    }

    public void setAbsolutePosition(float absoluteX, float absoluteY) {
        image.setAbsolutePosition(absoluteX, absoluteY);
    }
}
