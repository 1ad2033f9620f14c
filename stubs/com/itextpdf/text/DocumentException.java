// Stand-in for iText 5's com.itextpdf.text.DocumentException (iText 5 is AGPL, not used): the checked
// exception the app catches; the stand-in classes turn OpenPDF's unchecked one into this.
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Exception ex) {
        super(ex.getMessage(), ex);
    }
}
