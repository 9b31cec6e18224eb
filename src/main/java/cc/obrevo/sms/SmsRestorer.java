/*
 * Restores SMS from om.xml in the .yjhj folder. On SDK 19 and up, the constructor first tries to
 * set an app-op mode for this app's uid by reflection. It then resets insertedCount, parses the
 * file into SmsMessage objects on the calling thread and starts InsertTask. Parsing can show
 * toasts, so construction needs a thread with a Looper.
 */
package cc.obrevo.sms;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Xml;
import android.widget.Toast;

import cc.obrevo.R;
import cc.obrevo.utils.SmsMessage;
import cc.obrevo.utils.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class SmsRestorer {
	Context context;
	List<SmsMessage> messages;
	Uri smsUri;
	Intent broadcastIntent;
	private AppOpsManager appOps;
	public static int insertedCount = 0;
	final String smsUriText = "content://sms/";

	static int progress;
	public static int getProgress(){
		return progress;
	}
	long startTime = 0;
	public SmsRestorer(Context context) {
		this.context = context;


		// Any reflection failure is swallowed and the restore continues without the mode change.
		if ((DeviceUtils.getSdkVersion() >= 19)) { // Android 4.4及以上，需允许本应用写入短信
			appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			Class<?> clzz = null;
			try {
				clzz = Class.forName("android.app.AppOpsManager");
				Method method = clzz.getMethod("setMode", new Class[] { int.class, int.class, String.class, int.class });
				try {
					method.invoke(appOps, 15, getUid(), "cn.huanji", 0);
				} catch (IllegalAccessException e) {
				} catch (IllegalArgumentException e) {
					e.toString();
				} catch (InvocationTargetException e) {
				}
			} catch (ClassNotFoundException e) {
			} catch (NoSuchMethodException e) {
			}
		}

		// Reset before the task starts, because InsertTask's loop begins at insertedCount.
		insertedCount = 0;
		smsUri = Uri.parse(smsUriText);

		startTime = System.currentTimeMillis();
		String time = " :" + startTime;

		messages = loadMessages();

		//每插入一条短信后发送的广播
		broadcastIntent = new Intent("cn.com.andouya.SmsReceive");

		this.insertTask = new InsertTask(this);
		// 启动AsycTask
		insertTask.execute(0);
	}

	/**
	 * Returns the package's uid, or 0 if the lookup throws.
	 */
	private int getUid() {
		int uid = 0;   
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo("cn.huanji", PackageManager.GET_ACTIVITIES);
			uid = ai.uid;

			String info ="!!"+ ai.uid;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}
	InsertTask insertTask;
	/**
	 * A missing file shows a toast and returns an empty list, which makes InsertTask broadcast 100
	 * at once.
	 */
	private List<SmsMessage> loadMessages() {


		//定义一个XmlPullParser对象，用于解析xml文件
		XmlPullParser pullParser = Xml.newPullParser();
		messages = new ArrayList<SmsMessage>();

		File file=new File(Environment.getExternalStorageDirectory()+"/.yjhj/om.xml");
		if(!file.exists()){
			Toast.makeText(context, R.string.message_not_exist, Toast.LENGTH_SHORT).show();
			return messages;
		}

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			pullParser.setInput(inputStream, "UTF-8");
			//得到当前的解析事件
			int event = pullParser.getEventType();

			SmsMessage messageInfo = null;

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					//如果是文档的开始，就新建一个存放短信的集合messages
					messages = new ArrayList<SmsMessage>();
					break;

				case XmlPullParser.START_TAG:
					// Attributes are read by index, so they must stay in the order BackupTask
					// writes them: address, body, date, type, read.
					if ("item".equals(pullParser.getName())) {
						messageInfo = new SmsMessage();
						messageInfo.setAddress(pullParser.getAttributeValue(0));  // 手机号码
						messageInfo.setBody(DeviceUtils.base64Decode(pullParser.getAttributeValue(1)));    // 短信内容
						messageInfo.setDate(pullParser.getAttributeValue(2));    // 发送时间
						messageInfo.setType(pullParser.getAttributeValue(3));     // 类型
						messageInfo.setRead(pullParser.getAttributeValue(4));  // 是否已读
					}
					break;

				case XmlPullParser.END_TAG:
					// A message is added only at its closing item tag, after its attributes are
					// read.
					if ("item".equals(pullParser.getName())) {
						messages.add(messageInfo);
						messageInfo = null;
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			Toast.makeText(context, R.string.import_sms_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();

			MobclickAgent.reportError(context, "@短信恢复出错 :" +  Build.MODEL + ",系统版本：" + Build.VERSION.RELEASE + "  errorinfo "+ e.toString());
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}


		return messages;
	}

}
