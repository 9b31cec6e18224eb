/*
 * Restores contacts from the XML backup /.yjhj/oc.xml on external storage. The constructor parses
 * the whole file into ContactEntry objects on the calling thread, then starts RestoreTask. After
 * each insert, the task updates the shared static count and percent and broadcasts progressIntent.
 * The intent carries no extras, so progress is read through getPercent.
 */
package cc.obrevo.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Xml;
import android.widget.Toast;

import cc.obrevo.R;
import cc.obrevo.utils.DeviceUtils;
import cc.obrevo.utils.ContactEntry;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class ContactRestorer {

	/**
	 * Static and shared by all instances; each constructor resets it to 0, and RestoreTask
	 * advances it once per entry whether or not the insert succeeded.
	 */
	public static int count = 0;
	/**
	 * Share of entries processed, 0 to 100, set by RestoreTask.
	 */
	static int percent;
	Context context;
	final Uri contactsUri = ContactsContract.Data.CONTENT_URI;
	List entries;

	Intent progressIntent;
	RestoreTask restoreTask;
	long startTime = 0l;

	public ContactRestorer(final Context ctxt) {
		count = 0;
		context = ctxt;
		startTime = System.currentTimeMillis();

		String startLabel = " :" + startTime;
		// Runs before the task is created so the task sees the full list; if the file is missing
		// the list is empty and the task reports 100 at once.
		loadEntries();
		progressIntent = new Intent(
				"cn.com.andouya.contactsReceive");
		restoreTask = new RestoreTask(this);
		restoreTask.execute(0);
	}

	public static int getPercent() {
		return percent;
	}

	private List loadEntries() {
		entries = new ArrayList();
		final XmlPullParser parser = Xml.newPullParser();
		ContactEntry entry = null;
		FileInputStream fis = null;
		final String filepath = Environment.getExternalStorageDirectory()
				+ "/.yjhj/oc.xml";
		final File contactFile = new File(filepath);
		// A missing backup shows a toast and returns the empty list instead of failing.
		if (!contactFile.exists()) {
			Toast.makeText(context, R.string.str_backupFileNotFound,
					Toast.LENGTH_SHORT).show();
			return entries;
		}
		try {
			fis = new FileInputStream(contactFile);
			parser.setInput(fis, "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			String tagName = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Resets the list at document start, so only items from this parse are kept.
					entries = new ArrayList();
					break;

				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Attributes are read by position, not by name: 0 is the phone count, 1 the
					// Base64 name, then numbers at 2i+2 and types at 2i+3, so a count of 2 reads
					// positions 2 to 5.
					if ("item".equals(tagName)) {
						entry = new ContactEntry();
						final int phoneCount = Integer.parseInt(parser
								.getAttributeValue(0));
						entry.setName(DeviceUtils.base64Decode(parser
								.getAttributeValue(1)));
						final String[] phoneNumbers = new String[phoneCount];
						final String[] phoneTypes = new String[phoneCount];
						for (int i = 0; i < phoneCount; i++) {
							phoneNumbers[i] = parser
									.getAttributeValue((i * 2) + 2);
							phoneTypes[i] = parser
									.getAttributeValue((i * 2) + 3);

						}
						entry.setPhoneNumbers(phoneNumbers);
						entry.setPhoneTypes(phoneTypes);
					}
					break;
				case XmlPullParser.END_TAG:
					// An entry is added only at its closing tag, so an item cut off by a parse
					// error is dropped.
					if ("item".equals(parser
							.getName())) {
						entries.add(entry);
						entry = null;
					}
					break;
				}
				eventType = parser.next();

			}
		} catch (final Exception e) {
			Toast.makeText(context, R.string.str_backupFileGetErr,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			MobclickAgent.reportError(
					context,
					"@\u8054\u7cfb\u4eba\u6062\u590d\u51fa\u9519 :"
							+ Build.MODEL
							+ ",\u7cfb\u7edf\u7248\u672c\uff1a"
							+ Build.VERSION.RELEASE + "  errorinfo "
							+ e.toString());

		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return entries;
	}

	/**
	 * Inserts one contact as a single batch: a new raw contact, a name row and one phone row per
	 * number. phoneTypes must have at least as many elements as phoneNumbers.
	 */
	public final void insertContact(final String displayName,
			final String[] phoneNumbers, final String[] phoneTypes)
			throws OperationApplicationException, RemoteException {

		final Uri rawContactUri = Uri.parse("content://com.android.contacts/raw_contacts");
		final ContentResolver resolver = context.getContentResolver();
		final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		operations.add(ContentProviderOperation
				.newInsert(
						Uri.parse("content://com.android.contacts/raw_contacts"))
				.withValue("_id", null).build());

		final Uri dataUri = Uri
				.parse("content://com.android.contacts/data");
		// withValueBackReference takes raw_contact_id from the result of operation 0, the raw
		// contact inserted above, so every data row joins that contact.
		operations.add(ContentProviderOperation.newInsert(dataUri)
				.withValueBackReference("raw_contact_id", 0)
				.withValue("mimetype", "vnd.android.cursor.item/name")
				.withValue("data2", displayName).build()); // 姓名
		for (int i = 0; i < phoneNumbers.length; i++) {
			operations
					.add(ContentProviderOperation
							.newInsert(dataUri)
							.withValueBackReference("raw_contact_id", 0)
							.withValue("mimetype",
									"vnd.android.cursor.item/phone_v2")
							.withValue("data1", phoneNumbers[i])
							.withValue("data2", phoneTypes[i]).build()); // 电话
		}

		// A failed batch surfaces as one of the declared exceptions.
		resolver.applyBatch(ContactsContract.AUTHORITY, operations);
	}
}
