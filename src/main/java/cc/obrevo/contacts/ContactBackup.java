/*
 * Backs up contacts into c.xml in the .yjhj folder on external storage. The constructor opens the
 * file, begins a UTF-8 document with a contacts root element and at once starts BackupQueryTask.
 * That task fills and closes the file and reports through the given Handler. The task reads
 * cursor, resolver, serializer, outputStream and paused from this object, and pause and cancel act
 * on it while it runs.
 */
package cc.obrevo.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Xml;

import cc.obrevo.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.xmlpull.v1.XmlSerializer;

public final class ContactBackup {

	Cursor cursor;
	Context context;

	Handler handler;
	FileOutputStream outputStream = null;
	boolean paused = false;
	ContentResolver resolver;
	long startTime = 0l;
	private BackupQueryTask task;
	XmlSerializer serializer = null;
	/**
	 * Static and reset by each constructor, so it counts items of the latest backup only.
	 */
	static int savedCount = 0;

	public ContactBackup(final Context ctxt, final Handler hndlr) {
		savedCount = 0;
		context = ctxt;
		handler = hndlr;
		final String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		final File backDir = new File(dirPath, "/.yjhj/");
		if (!backDir.exists()) {
			backDir.mkdirs();
		}
		final File backFile = new File(backDir.getAbsolutePath(),
				"c.xml");
		try {
			outputStream = new FileOutputStream(backFile);

			serializer = Xml.newSerializer();
			serializer.setOutput(outputStream, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "contacts");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		resolver = ctxt.getContentResolver();
		task = new BackupQueryTask(this);
		startTime = System.currentTimeMillis();
		// From API 11, plain execute runs AsyncTasks one at a time, so the thread pool lets this
		// backup run alongside other tasks.
		if (DeviceUtils.getSdkVersion() >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
		} else {
			task.execute(0);
		}
	}

	public static int getSavedCount() {
		return savedCount;
	}

	/**
	 * Only sets the flag; the task then sleeps between contacts for as long as it stays set.
	 */
	public final void pause() {
		paused = true;

		String state = "bbb" + task.isCancelled();

	}

	public final void cancel() {
		// cancel(true) interrupts the running task thread, so a pause sleep ends with
		// InterruptedException and the task sends what 3.
		task.cancel(true);
		if (cursor != null) {
			cursor.close();
		}

		String state = "aaa" + task.isCancelled();
	}
}
