package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.studio.topscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startOpensHomeWithDocumentsAndTags() throws Exception {
		TestData.makeDocument("Receipts", 2);
		TestData.makeDocument("Letters", 1);
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("TopScanner", Context.MODE_PRIVATE).getInt("login", 0));

		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
		GridView grid = main.findViewById(R.id.main_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		ListView tags = main.findViewById(R.id.main_tags_listview);
		assertEquals(2, tags.getAdapter().getCount());
		assertEquals(2, MyApplication.getApplication(main).getMain_tagslist().get(0).getTagsCount());
		assertEquals(2, MyApplication.getApplication(main).getMain_tagslist().get(1).getTagsCount());
	}
}
