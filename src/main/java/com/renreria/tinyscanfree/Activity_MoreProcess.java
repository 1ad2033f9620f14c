package com.renreria.tinyscanfree;

import java.util.ArrayList;

/**
 * Imports every picked image, in the picked order, as the pages of one new document (or of the
 * open document, after the page screen's add), then shows the document's pages.
 */
public class Activity_MoreProcess extends Activity_Detect {

	@Override
	protected ArrayList<String> getPaths() {
		return new ArrayList<>(mapp.getPicturepath());
	}
}
