/*
 * Starts an SMS backup as soon as it is constructed. It resets the static counter, keeps the
 * context, handler and resolver for BackupTask, and launches the task at once. pause sets the flag
 * that makes the task's loop sleep; stop cancels the task and closes the cursor.
 */
package cc.obrevo.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import cc.obrevo.utils.DeviceUtils;

import java.io.FileOutputStream;

import org.xmlpull.v1.XmlSerializer;

public final class SmsBackup {
	Context context;
	Cursor cursor;
	ContentResolver resolver;
	Uri smsUri;
	XmlSerializer serializer;
	FileOutputStream outputStream = null;
	Handler handler;
	final String smsUriText = "content://sms/";
	/**
	 * BackupTask reads these columns by name, so the names must match the provider's columns.
	 */
	String[] columns = { "address", "body", "date", "type","read" };
	boolean paused = false;
	/**
	 * Static so getBackedUpCount works without an instance; each new SmsBackup resets it to 0.
	 */
	static int backedUpCount = 0;
	private BackupTask task;
	public static int getBackedUpCount() {
		return backedUpCount;
	}
	public SmsBackup(Context context, Handler handler) {
		smsUri = Uri.parse(smsUriText);
		backedUpCount = 0;
		this.context = context;
		this.handler = handler;

		resolver = context.getContentResolver();
		task = new BackupTask(this);
		// From SDK 11 on, AsyncTask.execute runs tasks one after another, so the thread pool
		// executor lets this task start without waiting behind other tasks.
		if (DeviceUtils.getSdkVersion() >= 11) {
			// Android 3.0以上，执行特定的并发
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else
			task.execute(0);
	}

	public final void pause() {
		paused = true;
		String info="bbb" + task.isCancelled();
	}

	/**
	 * 停止备份短信
	 */
	public final void stop() {
		// cancel(true) interrupts the worker thread; a pending Thread.sleep then throws and the
		// task reports message 1.
		task.cancel(true);

		if(cursor!=null)
			cursor.close();
		String info="aaa" + task.isCancelled();
	}



}
