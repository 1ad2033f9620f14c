package com.renreria.tinyscanfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.android.vending.billing.PlayBillingStandIn;
import com.github.tesseract_ocr.tessdata.TessdataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's start under Robolectric, the host: launches Activity_Start, follows it to the screen it
 * opens and writes a PNG of that screen to target/screens/. Not run by the test command; the README
 * gives the command. With -Dstorage=FOLDER, FOLDER's contents become the device's external storage
 * before the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The device's external storage is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String storage = System.getProperty("storage");
		if (storage != null && !storage.isEmpty()) {
			copy(new File(storage), Environment.getExternalStorageDirectory());
		}
		// The tessdata server cannot be reached here: OCR language downloads go to the stand-in.
		String tessdata = new TessdataServer(new File(TessdataServer.DEBIAN_TESSDATA)).start();
		RuntimeEnvironment.getApplication().getSharedPreferences("TopScanner", Context.MODE_PRIVATE).edit()
				.putString("OCR_DATA_URL", tessdata).commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The host offers the store's billing service, as a device with the Play Store does.
		TestData.offerStore(new PlayBillingStandIn());
		Activity start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		// The screen's thumbnails and lists load in the background: give them a moment.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screens/" + screenClass.getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screen written to " + out.getAbsolutePath());
	}

	private static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			File[] files = from.listFiles();
			for (File f : files) {
				copy(f, new File(to, f.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
