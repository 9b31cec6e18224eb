/*
 * Inserts each message in SmsRestorer.messages into the SMS provider on a background thread. After
 * every insert it broadcasts restorer.broadcastIntent so receivers can read
 * SmsRestorer.getProgress. insertedCount and progress are static fields of SmsRestorer, and the
 * loop continues from whatever insertedCount holds.
 */
package cc.obrevo.sms;

import android.content.ContentValues;
import android.os.AsyncTask;

import cc.obrevo.utils.SmsMessage;

final class InsertTask extends AsyncTask<Integer, Integer, Integer> {

	final SmsRestorer restorer;
	InsertTask(SmsRestorer restorer){
		this.restorer = restorer;
	}

	/*实现恢复短信的过程*/
	@Override
	protected Integer doInBackground(Integer... params) {

		// insertedCount is advanced before the insert, so it always names the next message to
		// take.
		while(SmsRestorer.insertedCount<restorer.messages.size()){
			SmsMessage msgInfo = restorer.messages.get(SmsRestorer.insertedCount);
			SmsRestorer.insertedCount++;
			ContentValues values = new ContentValues();
			values.put("address", msgInfo.getAddress());   // 手机号码
			values.put("body", msgInfo.getBody()); // 短信内容
			values.put("type", msgInfo.getType());  // 是接受短信 1接受  2 发出
			values.put("date", msgInfo.getDate());
			values.put("read", msgInfo.getRead());
			restorer.context.getContentResolver().insert(restorer.smsUri, values);

			// Integer percent: after the 3rd of 8 messages, 300 / 8 = 37; after the last, 100.
			SmsRestorer.progress = (SmsRestorer.insertedCount)*100/(restorer.messages.size());
			restorer.context.sendBroadcast(restorer.broadcastIntent);
		}
		// 没有短信可恢复时也广播结束
		if (restorer.messages.isEmpty()) {
			SmsRestorer.progress = 100;
			restorer.context.sendBroadcast(restorer.broadcastIntent);
		}


		return SmsRestorer.insertedCount;


	}

	@Override
	protected void onPostExecute(Integer inserted) {
		super.onPostExecute(inserted);

		String insertCount = "" + SmsRestorer.insertedCount;
		long renameEndTime = System.currentTimeMillis();
		String time = "" + (renameEndTime - restorer.startTime);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

}
