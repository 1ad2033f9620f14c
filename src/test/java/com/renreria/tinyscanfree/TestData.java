package com.renreria.tinyscanfree;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.android.vending.billing.PlayBillingStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Documents on the device's storage, as the app writes them, for the tests. */
public class TestData {

	/** A document folder under TopScanner/Documents/ with pages in page size A4, each a solid colour. */
	public static File makeDocument(String name, int pages) throws Exception {
		File doc = new File(Environment.getExternalStorageDirectory(), "TopScanner/Documents/" + name);
		doc.mkdirs();
		for (int i = 0; i < pages; i++) {
			writeJpeg(new File(doc, String.format("20240102030405%d%03d.jpg", 1, i)), 200, 280,
					i % 2 == 0 ? Color.RED : Color.BLUE);
		}
		return doc;
	}

	public static void writeJpeg(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		writeJpeg(file, bitmap);
	}

	public static void writeJpeg(File file, Bitmap bitmap) throws Exception {
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
	}

	/** FileProvider keeps its roots in a static cache, while each test has its own storage folder. */
	public static void resetFileProvider() {
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	public static final String ONE_YEAR = "topscanner_2018_12_27_oneyear";
	/** 2024-01-15 00:00 UTC. */
	public static final long PURCHASE_TIME = 1705276800000L;
	private static ServerSocket websiteClock;

	/** The store's billing service, as the host offers it to the app. */
	public static void offerStore(PlayBillingStandIn store) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), store);
	}

	/**
	 * Test code only: a store that owns a one-year subscription bought at PURCHASE_TIME. IAPBuy dates it by
	 * a website's clock, which answers here (through the HTTP proxy setting) 2024-06-01 until stopWebsiteClock().
	 */
	public static void offerPaidStore() throws Exception {
		offerStore(new PlayBillingStandIn() {
			@Override
			protected ArrayList<String> ownedPurchaseData() {
				ArrayList<String> owned = new ArrayList<>();
				owned.add("{\"productId\":\"" + ONE_YEAR + "\",\"purchaseTime\":" + PURCHASE_TIME
						+ ",\"autoRenewing\":true,\"developerPayload\":\"\"}");
				return owned;
			}
		});
		final ServerSocket clock = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		websiteClock = clock;
		Thread t = new Thread(() -> {
			while (!clock.isClosed()) {
				try (Socket socket = clock.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					}
					OutputStream out = socket.getOutputStream();
					out.write("HTTP/1.1 200 OK\r\nDate: Sat, 01 Jun 2024 00:00:00 GMT\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
							.getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				} catch (Exception e) {
					// closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(clock.getLocalPort()));
	}

	public static void stopWebsiteClock() throws Exception {
		if (websiteClock != null) {
			websiteClock.close();
			websiteClock = null;
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
