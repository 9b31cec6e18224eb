/*
 * Writes every SMS row from the owning SmsBackup's query, on a background thread, into m.xml
 * inside the .yjhj folder on external storage. Each message becomes one item element with address,
 * base64 body, date, type and read attributes. The cursor, serializer, stream, pause flag and
 * counter are all fields of SmsBackup. The outcome reaches SmsBackup's handler as message 0 on
 * success, 5 when there are no messages and 1 on failure.
 */
package cc.obrevo.sms;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import cc.obrevo.utils.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

// 备份短信的任务
final class BackupTask extends AsyncTask<Integer, Integer, Integer>{
	final SmsBackup backup;
	BackupTask(SmsBackup backup)

	{this.backup = backup;
	}
	/**
	 * 将所有短信备份到 m.xml
	 * @return
	 */
	private Integer backupMessages(){

		try {
			//查询所有短信的指定列
			backup.cursor = backup.resolver.query(backup.smsUri, backup.columns, null, null,
					null);
			// An empty table sends message 5. A null cursor throws here, and the outer catch turns
			// that into message 1.
			if (backup.cursor.moveToFirst()) {
				String smsDir = Environment.getExternalStorageDirectory().getAbsolutePath();
				File dirFile = new File(smsDir, "/.yjhj/");

				if(!dirFile.exists()){
					dirFile.mkdirs();
				}

				File sms_xml = new File(dirFile.getAbsolutePath(), "m.xml");
				// Setup errors are only printed; the per-row writes below then fail into their own
				// catch.
				try {
					backup.outputStream = new FileOutputStream(sms_xml);
					/*
					 * 此处使用ＸｍｌＳｅｒｉａｌｉｚｅｒ序列化器来生成xml文件　实现起来方便快捷　
					 */
					backup.serializer = Xml.newSerializer();
					backup.serializer.setOutput(backup.outputStream, "UTF-8");
					backup.serializer.startDocument("UTF-8", true);
					backup.serializer.startTag(null, "sms");
				} catch (Exception e) {
					e.printStackTrace();
				}
				do {

					// While paused, the task rechecks every 30 seconds. An interrupt from
					// cancel(true) ends the sleep with an exception that reaches the outer catch.
					while(backup.paused){
						Thread.sleep(1000*30);
					}

					String address = backup.cursor
							.getString(backup.cursor.getColumnIndex("address"));
					// Null or empty columns become "" so every attribute receives a string.
					address=TextUtils.isEmpty(address)?"":address;

					String body = backup.cursor.getString(backup.cursor.getColumnIndex("body"));

					body=TextUtils.isEmpty(body)?"":body;

						// The body is stored base64-encoded; SmsRestorer reverses this with
						// DeviceUtils.base64Decode.
						body = DeviceUtils.base64Encode(body);

					String date = backup.cursor.getString(backup.cursor.getColumnIndex("date"));
					date=TextUtils.isEmpty(date)?"":date;

					String type = backup.cursor.getString(backup.cursor.getColumnIndex("type"));
					type=TextUtils.isEmpty(type)?"":type;

					String read = backup.cursor.getString(backup.cursor.getColumnIndex("read"));
					read=TextUtils.isEmpty(read)?"":read;

					try {
						//一条短信对应一个节点
						backup.serializer.startTag(null, "item");
						//写入属性信息
						backup.serializer.attribute(null, "address", address);
						backup.serializer.attribute(null,"body" ,  body);
						backup.serializer.attribute(null, "date", date);
						backup.serializer.attribute(null, "type", type);
						backup.serializer.attribute(null, "read", read);
						backup.serializer.endTag(null, "item");
						// The counter is static, so SmsBackup.getBackedUpCount can report progress
						// while the loop runs.
						backup.backedUpCount++;
					} catch (Exception e) {
						MobclickAgent.reportError(backup.context,"@read sms error,手机型号 :" + Build.MODEL + ",系统版本：" + Build.VERSION.RELEASE + "  errorinfo "+ e.toString());
						backup.handler.sendEmptyMessage(1);
						if(backup.cursor!=null)
							backup.cursor.close();
					}

				} while (backup.cursor.moveToNext());
				backup.cursor.close();
				try {

					// The root element and document are closed before the stream is flushed. A
					// failure here is rethrown to the outer catch, which sends message 1.
					backup.serializer.endTag(null, "sms");
					backup.serializer.endDocument();
					backup.outputStream.flush();
					backup.outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					backup.cursor.close();
					throw e;
				}
				backup.handler.sendEmptyMessage(0);
			} else { // 没有短信
				backup.handler.sendEmptyMessage(5);
				if(backup.cursor!=null)
					backup.cursor.close();
			}
		} catch (Exception e) {
			if(backup.cursor!=null)
				backup.cursor.close();
			try {
				backup.outputStream.close();
			} catch (Exception e1) {
			}
			backup.handler.sendEmptyMessage(1);
		}

		// The result is always null; callers learn the outcome only through the handler messages.
		return null;
	}

	@Override
	protected  Integer doInBackground(Integer... params) {

		return backupMessages();
	}
}
