package cc.obrevo.show.receive;

import android.os.Environment;

import cc.obrevo.utils.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Files as the receiver leaves them in the app's folders on external storage. */
public final class ReceivedFiles {

	/** A 2048-byte file in dir (a PathConfig folder, or any folder) under external storage. */
	public static File file(String dir, String name) throws IOException {
		// dir may end in "/" (as "DCIM/"); File joins the parts the same way either way.
		return write(new File(Environment.getExternalStorageDirectory(), dir), name);
	}

	/** A 2048-byte file in the received-apps folder the inbox and the apps list scan. */
	public static File apk(String name) throws IOException {
		return write(new File(DeviceUtils.externalRoot), name);
	}

	/** Empties the received-apps folder (its path is fixed once per test JVM). */
	public static void clearApks() {
		delete(new File(DeviceUtils.externalRoot));
	}

	private static File write(File dir, String name) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		// Overwrites an existing file. The tests check shown sizes against these 2048 bytes.
		Files.write(file.toPath(), new byte[2048]);
		return file;
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Removes the folder itself too; write recreates it through mkdirs.
		file.delete();
	}
}
