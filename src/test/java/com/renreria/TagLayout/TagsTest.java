/*
 * Robolectric tests drive the home, tags and set-tag screens through their widgets, then check the
 * lists shown and the folders on external storage. A tag is a hidden directory ".Tags/.<name>":
 * under the app root it is in the global list, and under a document folder it marks that document.
 * Each test builds documents with TestData and tags them with tag(). It reaches each screen by
 * building the next activity from the intent the previous one recorded, starting from
 * Activity_Start. The name helpers inflate every adapter row themselves, so they read the
 * adapter's data whatever is laid out.
 */
package com.renreria.TagLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.Activity_Start;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SettingsTest;
import com.renreria.tinyscanfree.TestData;
import com.studio.topscanner.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {

	@Test
	public void tagsScreenAddsRenamesAndDeletesTags() throws Exception {
		// Only Receipts carries Work, and Letters carries no tag, so the screen should list just
		// the fixed "Ungrouped" row and Work.
		File receipts = TestData.makeDocument("Receipts", 1);
		TestData.makeDocument("Letters", 1);
		tag(receipts, "Work");
		Activity_Main home = start().get();
		// The click only records the intent, and the test builds Activity_Tags from it itself, so
		// any extras set by the home screen reach the tags screen.
		home.findViewById(R.id.main_tags).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_Tags.class.getName(), next.getComponent().getClassName());
		Activity_Tags tags = Robolectric.buildActivity(Activity_Tags.class, next).setup().get();
		ListView list = tags.findViewById(R.id.tags_activity_listivew);
		assertEquals(Arrays.asList("Ungrouped", "Work"), rowNames(list));

		tags.findViewById(R.id.tags_actiivty_addtag).performClick();
		// A blank name is rejected with a toast; answer() idles the looper so the toast exists
		// before it is read.
		answer("   ", AlertDialog.BUTTON_POSITIVE);
		assertEquals(tags.getString(R.string.tagcannotbeempty), ShadowToast.getTextOfLatestToast());
		tags.findViewById(R.id.tags_actiivty_addtag).performClick();
		answer("Work", AlertDialog.BUTTON_POSITIVE);
		assertEquals(tags.getString(R.string.tagalreadyexists), ShadowToast.getTextOfLatestToast());
		tags.findViewById(R.id.tags_actiivty_addtag).performClick();
		// The name is trimmed: the directory made is ".Home", and the row sorts between Ungrouped
		// and Work.
		answer(" Home ", AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(root(), ".Tags/.Home").isDirectory());
		assertEquals(Arrays.asList("Ungrouped", "Home", "Work"), rowNames(list));
		// A tag added on this screen is an existing name too.
		ShadowToast.reset();
		tags.findViewById(R.id.tags_actiivty_addtag).performClick();
		answer("Home", AlertDialog.BUTTON_POSITIVE);
		assertEquals(tags.getString(R.string.tagalreadyexists), ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());

		// Rename in edit mode: the document carrying the tag follows.
		tags.findViewById(R.id.tags_activity_edittag).performClick();
		// Row 2 of [Ungrouped, Home, Work] is Work; in edit mode a row click opens the rename
		// dialog instead of choosing the tag.
		list.performItemClick(null, 2, 2);
		answer("Job", AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Ungrouped", "Home", "Job"), rowNames(list));
		// Renaming moves the directory both inside the tagged document and in the global list.
		assertTrue(new File(receipts, ".Tags/.Job").isDirectory());
		assertFalse(new File(receipts, ".Tags/.Work").exists());
		assertFalse(new File(root(), ".Tags/.Work").exists());

		// Delete: the tag leaves the list and every document.
		row(list, 2).findViewById(R.id.tags_listview_item_delete_imageview).performClick();
		// This dialog's confirm action is on its neutral button, and the looper is idled so the
		// deletion and list refresh finish before the asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Ungrouped", "Home"), rowNames(list));
		assertFalse(new File(receipts, ".Tags/.Job").exists());
		assertFalse(new File(root(), ".Tags/.Job").exists());
	}

	@Test
	public void setTagWritesTheChosenTagsToEachSelectedDocument() throws Exception {
		File receipts = TestData.makeDocument("Receipts", 1);
		File letters = TestData.makeDocument("Letters", 2);
		File notes = TestData.makeDocument("Notes", 1);
		tag(receipts, "Work", "Home");
		tag(letters, "Work");
		// With null, Travel exists only in the global list, so no document starts with it.
		tag(null, "Travel");
		Activity_Main home = start().get();
		GridView grid = home.findViewById(R.id.main_gridview);
		int first = cellNames(grid).indexOf("Receipts");
		// The long press starts selection with Receipts, and the plain click then adds Letters;
		// Notes stays unselected.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, first, first);
		grid.performItemClick(null, cellNames(grid).indexOf("Letters"), 0);
		home.findViewById(R.id.main_settag).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_setTag.class.getName(), next.getComponent().getClassName());
		// The selected folders reach the next screen through the application object, each with a
		// trailing "/"; their order is not fixed, so they are sorted.
		List<String> paths = MyApplication.getApplication(home).getPathlist();
		Collections.sort(paths);
		assertEquals(Arrays.asList(letters.getPath() + "/", receipts.getPath() + "/"), paths);

		Activity_setTag setTag = Robolectric.buildActivity(Activity_setTag.class, next).setup().get();
		TagFlowLayout chosen = setTag.findViewById(R.id.tag_layout_1);
		TagFlowLayout all = setTag.findViewById(R.id.tag_layout_2);
		// With this data, Work is the only tag carried by both selected documents (Receipts has
		// Work and Home, Letters only Work), so it alone starts out chosen.
		assertEquals(Arrays.asList("Work"), chipNames(chosen));
		// The lower layout lists every global tag in name order, and the chip of each chosen tag
		// is checked: index 2 is Work and index 0 is Home.
		assertEquals(Arrays.asList("Home", "Travel", "Work"), chipNames(all));
		assertTrue(((Checkable) all.getChildAt(2)).isChecked());
		assertFalse(((Checkable) all.getChildAt(0)).isChecked());

		EditText input = setTag.findViewById(R.id.settag_activity_addtag_edittext);
		input.setText("Urgent");
		setTag.findViewById(R.id.settag_activity_addtag_button).performClick();
		// A typed new tag is appended to the chosen ones and is also added, in name order, to the
		// full list.
		assertEquals(Arrays.asList("Work", "Urgent"), chipNames(chosen));
		assertEquals(Arrays.asList("Home", "Travel", "Urgent", "Work"), chipNames(all));

		all.getChildAt(chipNames(all).indexOf("Travel")).performClick();
		assertEquals(Arrays.asList("Work", "Urgent", "Travel"), chipNames(chosen));

		// "OM" matches Home but none of Travel, Urgent or Work, so the match ignores case; picking
		// the hit hides the list and appends Home.
		input.setText("OM");
		ListView search = setTag.findViewById(R.id.search_listview);
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(1, search.getAdapter().getCount());
		assertEquals("Home", search.getAdapter().getItem(0));
		search.performItemClick(null, 0, 0);
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(Arrays.asList("Work", "Urgent", "Travel", "Home"), chipNames(chosen));

		// Done writes the whole chosen set to every selected document, so Receipts and Letters
		// both end with the same four tags. Notes is left without tags, and the typed tag Urgent
		// also gets a global directory.
		setTag.findViewById(R.id.settag_activity_done).performClick();
		assertTrue(setTag.isFinishing());
		for (File doc : new File[] { receipts, letters }) {
			List<String> written = com.obrevio.tools.Utils.read_tag_text(doc.getPath() + "/.Tags/");
			Collections.sort(written);
			assertEquals(Arrays.asList("Home", "Travel", "Urgent", "Work"), written);
		}
		assertTrue(com.obrevio.tools.Utils.read_tag_text(notes.getPath() + "/.Tags/").isEmpty());
		assertTrue(new File(root(), ".Tags/.Urgent").isDirectory());
	}

	@Test
	public void homeTagListFiltersAndKeepsTheChoice() throws Exception {
		File receipts = TestData.makeDocument("Receipts", 1);
		TestData.makeDocument("Letters", 1);
		File notes = TestData.makeDocument("Notes", 1);
		tag(receipts, "Work");
		tag(notes, "Home");
		ActivityController<Activity_Main> controller = start();
		Activity_Main home = controller.get();
		ListView tagList = home.findViewById(R.id.main_tags_listview);
		GridView grid = home.findViewById(R.id.main_gridview);
		// Home's list puts "All scans" and "Ungrouped" before the tags in name order, and "All
		// scans" shows all three documents.
		assertEquals(Arrays.asList("All scans", "Ungrouped", "Home", "Work"), rowNames(tagList));
		assertEquals(3, grid.getAdapter().getCount());

		// Row 3 is Work, which shows Receipts; row 1, Ungrouped, shows only Letters, the one
		// untagged document.
		tagList.performItemClick(null, 3, 3);
		assertEquals(Arrays.asList("Receipts"), cellNames(grid));
		tagList.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("Letters"), cellNames(grid));

		// A restart keeps the choice.
		controller.pause().stop().destroy();
		home = start().get();
		grid = home.findViewById(R.id.main_gridview);
		assertEquals(Arrays.asList("Letters"), cellNames(grid));

		// Choosing a row on the tags screen filters the home the same way.
		ActivityController<Activity_Main> again = start();
		again.get().findViewById(R.id.main_tags).performClick();
		// Home is paused while the tags screen is up and resumed after it finishes, so the new
		// choice is only seen through home's resume.
		again.pause();
		Activity_Tags tags = Robolectric.buildActivity(Activity_Tags.class,
				shadowOf(again.get()).getNextStartedActivity()).setup().get();
		ListView rows = tags.findViewById(R.id.tags_activity_listivew);
		rows.performItemClick(null, rowNames(rows).indexOf("Home"), 0);
		assertTrue(tags.isFinishing());
		again.resume();
		assertEquals(Arrays.asList("Notes"), cellNames((GridView) again.get().findViewById(R.id.main_gridview)));
		tagList = again.get().findViewById(R.id.main_tags_listview);
		tagList.performItemClick(null, 0, 0);
		assertEquals(3, ((GridView) again.get().findViewById(R.id.main_gridview)).getAdapter().getCount());

		// Renaming another tag so that it sorts past the chosen one keeps the choice on its tag.
		tagList.performItemClick(null, 3, 3);
		again.get().findViewById(R.id.main_tags).performClick();
		again.pause();
		tags = Robolectric.buildActivity(Activity_Tags.class, shadowOf(again.get()).getNextStartedActivity()).setup().get();
		rows = tags.findViewById(R.id.tags_activity_listivew);
		tags.findViewById(R.id.tags_activity_edittag).performClick();
		rows.performItemClick(null, rowNames(rows).indexOf("Home"), 0);
		answer("Zoo", AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Ungrouped", "Work", "Zoo"), rowNames(rows));
		// The screen is still in edit mode here; it is expected to be finishing after the second
		// back press.
		tags.findViewById(R.id.tags_activity_back).performClick();
		tags.findViewById(R.id.tags_activity_back).performClick();
		assertTrue(tags.isFinishing());
		again.resume();
		assertEquals(Arrays.asList("Receipts"), cellNames((GridView) again.get().findViewById(R.id.main_gridview)));
	}

	@Test
	@Config(shadows = SettingsTest.ShadowSecondVolume.class)
	public void tagScreensKeepToThePhoneWhenTheSavedCardIsGone() throws Exception {
		// Volume 2 was a card that has since been removed; two volumes remain, so the phone's folder serves.
		RuntimeEnvironment.getApplication().getSharedPreferences("TopScanner", Context.MODE_PRIVATE).edit()
				.putInt("SDCARD_PATH", 2).commit();
		File receipts = TestData.makeDocument("Receipts", 1);
		tag(receipts, "Work");
		Activity_Main home = start().get();
		home.findViewById(R.id.main_tags).performClick();
		Activity_Tags tags = Robolectric.buildActivity(Activity_Tags.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		assertEquals(Arrays.asList("Ungrouped", "Work"), rowNames((ListView) tags.findViewById(R.id.tags_activity_listivew)));

		GridView grid = home.findViewById(R.id.main_gridview);
		// Position 0 is the only document, Receipts.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		home.findViewById(R.id.main_settag).performClick();
		Activity_setTag setTag = Robolectric.buildActivity(Activity_setTag.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		// Receipts has just Work and the global list holds just Work, so both layouts show that
		// one chip.
		assertEquals(Arrays.asList("Work"), chipNames((TagFlowLayout) setTag.findViewById(R.id.tag_layout_1)));
		assertEquals(Arrays.asList("Work"), chipNames((TagFlowLayout) setTag.findViewById(R.id.tag_layout_2)));
	}

	/** Start → home. */
	private static ActivityController<Activity_Main> start() {
		// Activity_Start records the intent it starts, and home is built from that intent; the
		// controller is returned so callers can pause, resume or destroy home.
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		return Robolectric.buildActivity(Activity_Main.class, shadowOf(start).getNextStartedActivity()).setup();
	}

	private static File root() {
		// The app's folder on external storage: the global tag list lives in its ".Tags" subfolder
		// and the documents live below it.
		return new File(Environment.getExternalStorageDirectory(), "TopScanner");
	}

	/** Gives the document (or, with null, only the global list) the tags, as the app stores them. */
	private static void tag(File doc, String... names) {
		for (String name : names) {
			// mkdirs also creates the ".Tags" folder and leaves existing directories as they are,
			// so tagging a name twice changes nothing.
			new File(root(), ".Tags/." + name).mkdirs();
			if (doc != null) {
				new File(doc, ".Tags/." + name).mkdirs();
			}
		}
	}

	/** Types text into the latest name dialog and presses the button. */
	private static void answer(String text, int button) {
		// It relies on the latest dialog's layout having rename_edittext. Idling the looper lets
		// posted work and toasts finish before the caller checks them.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.rename_edittext)).setText(text);
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View row(ListView list, int position) {
		// Measuring and laying out at 720×2000 makes the ListView create child views. getChildAt
		// counts only visible children, so the first visible position is subtracted.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Each row is inflated with a null convert view and its name text read, so the result follows
	 * the adapter alone.
	 */
	private static List<String> rowNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tags_listview_item_name))
					.getText().toString());
		}
		return names;
	}

	/**
	 * Same approach for home's grid cells, reading the name text view of each cell.
	 */
	private static List<String> cellNames(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.griditem3_name)).getText()
					.toString());
		}
		return names;
	}

	/**
	 * Each chip is a ViewGroup whose first child is the TextView holding the tag name; the names
	 * come back in layout order.
	 */
	private static List<String> chipNames(TagFlowLayout layout) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			names.add(((TextView) ((ViewGroup) layout.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return names;
	}
}
