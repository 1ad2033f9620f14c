// Stand-in for iText 5's com.itextpdf.text.PageSize (iText 5 is AGPL, not used): the sizes the app uses,
// taken from OpenPDF's PageSize.
package com.itextpdf.text;

/**
 * Only fourteen of iText 5's page sizes are here, each a plain, changeable Rectangle copied from
 * OpenPDF, whereas iText 5's constants are read-only rectangles.
 */
public class PageSize {
    public static final Rectangle LETTER = new Rectangle(com.lowagie.text.PageSize.LETTER);
    public static final Rectangle LEGAL = new Rectangle(com.lowagie.text.PageSize.LEGAL);
    public static final Rectangle TABLOID = new Rectangle(com.lowagie.text.PageSize.TABLOID);
    public static final Rectangle EXECUTIVE = new Rectangle(com.lowagie.text.PageSize.EXECUTIVE);
    public static final Rectangle POSTCARD = new Rectangle(com.lowagie.text.PageSize.POSTCARD);
    public static final Rectangle A3 = new Rectangle(com.lowagie.text.PageSize.A3);
    public static final Rectangle A4 = new Rectangle(com.lowagie.text.PageSize.A4);
    public static final Rectangle A5 = new Rectangle(com.lowagie.text.PageSize.A5);
    public static final Rectangle B4 = new Rectangle(com.lowagie.text.PageSize.B4);
    public static final Rectangle B5 = new Rectangle(com.lowagie.text.PageSize.B5);
    public static final Rectangle FLSA = new Rectangle(com.lowagie.text.PageSize.FLSA);
    public static final Rectangle FLSE = new Rectangle(com.lowagie.text.PageSize.FLSE);
    public static final Rectangle ARCH_A = new Rectangle(com.lowagie.text.PageSize.ARCH_A);
    public static final Rectangle ARCH_B = new Rectangle(com.lowagie.text.PageSize.ARCH_B);
}
