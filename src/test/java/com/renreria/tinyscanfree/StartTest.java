package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.topscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void startOpensHomeWithDocumentsAndTags() throws Exception {
		TestData.makeDocument("Receipts", 2);
		TestData.makeDocument("Letters", 3);
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
		GridView grid = main.findViewById(R.id.main_gridview);
		List<String> cells = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			cells.add(text(cell, R.id.griditem3_name) + " " + text(cell, R.id.griditem3_text));
		}
		Collections.sort(cells);
		assertEquals(Arrays.asList("Letters 3", "Receipts 2"), cells);
		ListView tags = main.findViewById(R.id.main_tags_listview);
		assertEquals(2, tags.getAdapter().getCount());
		assertEquals(2, MyApplication.getApplication(main).getMain_tagslist().get(0).getTagsCount());
		assertEquals(2, MyApplication.getApplication(main).getMain_tagslist().get(1).getTagsCount());
	}

	@Test
	public void passcodeAtStartOpensHomeOnlyWithTheRightCode() {
		app.getSharedPreferences("TopScanner", Context.MODE_PRIVATE).edit().putBoolean("isSetPass", true)
				.putString("password", "1234").commit();
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class, next).setup().get();

		type(login, "9999");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(app.getString(R.string.passcodedoesnotmatch), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, "1234");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Activity_Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	/** Types digits one by one on the passcode pad. */
	private static void type(Activity_Login pad, String digits) {
		EditText et = pad.findViewById(R.id.passedit);
		for (char c : digits.toCharArray()) {
			et.append(String.valueOf(c));
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
