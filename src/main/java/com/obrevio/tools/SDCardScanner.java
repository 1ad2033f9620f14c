package com.obrevio.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the storage volumes the app can write to and their free space.
 */
public class SDCardScanner {

	/**
	 * Index 0 is the phone storage; then the root of every other volume that has an app-specific
	 * files directory (the part before "/Android/data").
	 */
	public static List<String> getExtSDCardPaths(Context context) {
		List<String> paths = new ArrayList<>();
		paths.add(Environment.getExternalStorageDirectory().getPath());
		File[] dirs = context.getExternalFilesDirs(null);
		// Entry 0 is the phone storage's own directory; the others belong to removable volumes.
		for (int i = 1; i < dirs.length; i++) {
			File dir = dirs[i];
			if (dir == null) {
				continue;
			}
			int index = dir.getPath().indexOf("/Android/data");
			String root = index > 0 ? dir.getPath().substring(0, index) : dir.getPath();
			if (!paths.contains(root)) {
				paths.add(root);
			}
		}
		return paths;
	}

	/**
	 * Free bytes on the phone storage.
	 */
	public static long getAvailableExternalMemorySize() {
		return getSdcardMemory(Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * Free bytes on the volume holding root.
	 */
	public static long getSdcardMemory(String root) {
		return new StatFs(root).getAvailableBytes();
	}
}
