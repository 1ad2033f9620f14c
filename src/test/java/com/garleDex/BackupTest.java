/*
 * Drives the backup screen from Settings in Robolectric. A tap starts BackUpZIPFileService, which
 * the test then runs by hand from the recorded service intent. Each result is judged by the zip's
 * entry names and by the files left in the per-cloud folders under CloudStandIns. Every backup
 * must also remove the working zip at Download/TopScanner_backup.zip, so each wait includes that
 * check. Dropbox's static sign-in state is cleared before and after each test, and the sign-in,
 * folder and waiting helpers come from CloudTest.
 */
package com.garleDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.garleDex.dropbox.DropboxClientFactory;
import com.renreria.tinyscanfree.Activity_Setting;
import com.renreria.tinyscanfree.TestData;
import com.studio.topscanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private final File localZip = new File(Environment.getExternalStorageDirectory(), "Download/TopScanner_backup.zip");

	/**
	 * Running both before and after keeps a Dropbox sign-in from one test out of the next.
	 */
	@Before
	@After
	public void forgetDropbox() {
		AuthActivity.result = null;
		DropboxClientFactory.clearClient();
	}

	@Test
	public void backUpToDeviceLeavesOriginalsOutUnlessChosen() throws Exception {
		File doc = TestData.makeDocument("Receipts", 2);
		TestData.writeJpeg(new File(doc, "original_202401020304051000.jpg"), 20, 20, Color.RED);
		BackupFileActivity a = CloudTest.open(CloudTest.openSettings(), "setting_backupdata", BackupFileActivity.class).get();
		TextView lastDate = a.findViewById(R.id.backupfile_lastdate);
		assertEquals("No backup yet", lastDate.getText().toString());

		List<String> entries = backUpToDevice(a, new File(a.getCacheDir(), "first.zip"));
		assertTrue(entries.toString(), entries.contains("Documents/Receipts/202401020304051000.jpg"));
		assertTrue(entries.contains("Documents/Receipts/202401020304051001.jpg"));
		// Files whose names start with original_ are left out while the original checkbox is off.
		assertFalse(entries.toString().contains("original_"));
		assertFalse(localZip.exists());
		// After a backup the label shows the saved lastbackups_date preference.
		assertEquals("Last backup: " + CloudTest.prefs().getString("lastbackups_date", "?"), lastDate.getText().toString());

		// Ticking the checkbox makes the next backup include the original_ file.
		a.findViewById(R.id.backupfile_original_checkbox).performClick();
		entries = backUpToDevice(a, new File(a.getCacheDir(), "second.zip"));
		assertTrue(entries.contains("Documents/Receipts/original_202401020304051000.jpg"));
	}

	@Test
	public void backUpToSignedInCloudsThenDropsTheLocalZip() throws Exception {
		TestData.makeDocument("Receipts", 1);
		Activity_Setting settings = CloudTest.openSettings();
		ActivityController<AutoUploadActivity> upload = CloudTest.open(settings, "setting_cloud", AutoUploadActivity.class);
		CloudTest.signInBox(upload.get());
		CloudTest.signInDropbox(upload);
		BackupFileActivity a = CloudTest.open(settings, "setting_backupdata", BackupFileActivity.class).get();

		a.findViewById(R.id.backupfile_cloud).performClick();
		runService();
		File box = CloudTest.cloudFolder("box", "");
		File dropbox = CloudTest.cloudFolder("dropbox", "");
		// Waits until each signed-in cloud holds exactly one file and the working zip is gone.
		CloudTest.waitFor(() -> count(box) == 1 && count(dropbox) == 1 && !localZip.exists());
		for (File folder : new File[]{box, dropbox}) {
			File zip = folder.listFiles()[0];
			assertTrue(zip.getName().startsWith("TopScanner_backup "));
			assertTrue(entries(zip).contains("Documents/Receipts/202401020304051000.jpg"));
		}
	}

	@Test
	public void backUpToDriveTwiceFindsItsFolderPastTheFirstPage() throws Exception {
		TestData.makeDocument("Receipts", 1);
		CloudTest.fillDriveFirstPage();
		Activity_Setting settings = CloudTest.openSettings();
		CloudTest.signInDrive(CloudTest.open(settings, "setting_cloud", AutoUploadActivity.class).get());
		BackupFileActivity a = CloudTest.open(settings, "setting_backupdata", BackupFileActivity.class).get();
		// The parent of the TopScanner folder, that is Drive's root, where Scans holds 120 files
		// that fill the first listing page.
		File drive = CloudTest.cloudFolder("googledrive", "").getParentFile();

		for (int n = 1; n <= 2; n++) {
			a.findViewById(R.id.backupfile_cloud).performClick();
			runService();
			// Copied into an effectively final local so the lambda below can read it.
			int backups = n;
			// Counted in every TopScanner folder, a duplicate one too.
			CloudTest.waitFor(() -> Arrays.stream(drive.listFiles((d, name) -> name.startsWith("TopScanner")))
					.mapToInt(BackupTest::count).sum() == backups && !localZip.exists());
		}
		// Only Scans and one TopScanner folder may exist: the second backup must find the folder
		// past the first listing page instead of making another.
		assertEquals(Arrays.asList("Scans", "TopScanner"), Arrays.stream(drive.list()).sorted().collect(Collectors.toList()));
		assertEquals(2, count(new File(drive, "TopScanner")));
	}

	@Test
	public void cloudBackupWithoutAccountSaysSo() {
		BackupFileActivity a = CloudTest.open(CloudTest.openSettings(), "setting_backupdata", BackupFileActivity.class).get();
		a.findViewById(R.id.backupfile_cloud).performClick();
		assertEquals("No signed-in cloud account was detected.", ShadowToast.getTextOfLatestToast());
		// No service may be started when no cloud account is signed in.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/** Picks target in the system's "create document" screen, then runs the backup. */
	private List<String> backUpToDevice(Activity a, File target) throws Exception {
		a.findViewById(R.id.backupfile_device).performClick();
		// The device button asks the system to create a zip document; the test answers with a file
		// URI for target.
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
		assertEquals("application/zip", request.intent.getType());
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
		runService();
		// Waits for a non-empty zip at target and for the working zip to be removed.
		CloudTest.waitFor(() -> target.length() > 0 && !localZip.exists());
		return entries(target);
	}

	private static void runService() {
		// Takes the next started service intent, so each backup consumes the one it started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackUpZIPFileService.class.getName(), intent.getComponent().getClassName());
		// Calls onStartCommand with flags 0 and start id 1, as the system would for a first start.
		Robolectric.buildService(BackUpZIPFileService.class, intent).create().startCommand(0, 1);
	}

	private static List<String> entries(File zip) throws Exception {
		try (ZipFile z = new ZipFile(zip)) {
			return Collections.list(z.entries()).stream().map(e -> e.getName()).collect(java.util.stream.Collectors.toList());
		}
	}

	private static int count(File folder) {
		// A missing folder lists as null and counts as zero; subfolders are not counted.
		File[] files = folder.listFiles(File::isFile);
		return files == null ? 0 : files.length;
	}
}
