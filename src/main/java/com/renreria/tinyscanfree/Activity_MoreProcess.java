package com.renreria.tinyscanfree;

import java.util.ArrayList;

/**
 * The crop detail page: the crop frame of Activity_Detect for every picked image in turn, in the
 * picked order; Done on the last imports them as the pages of one new document (or of the open
 * document, after the page screen's add), then shows the document's pages.
 */
public class Activity_MoreProcess extends Activity_Detect {

	@Override
	protected ArrayList<String> getPaths() {
		return new ArrayList<>(mapp.getPicturepath());
	}
}
