/*
 * Background export of the device contacts into the XML document that ContactBackup has already
 * opened. For each contact with a phone number it reads all of the contact's phone rows, writes
 * one item element, and counts it in ContactBackup.savedCount. It then closes the root element and
 * the stream and reports through owner.handler: what 2 for success, 3 for failure and 4 for an
 * empty contact list. ContactBackup.pause sets the paused flag, which holds the loop between
 * contacts.
 */
package cc.obrevo.contacts;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;

import cc.obrevo.utils.DeviceUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

final class BackupQueryTask extends AsyncTask {
	final ContactBackup owner;

	BackupQueryTask(final ContactBackup backup) {
		owner = backup;
	}

	private Integer queryContacts() {
		final String[] contsProjection = { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER };

		try {
			owner.cursor = owner.resolver.query(
					ContactsContract.Contacts.CONTENT_URI, contsProjection,
					null, null, null);
			// moveToFirst is false for an empty result, which leads to message 4 instead of an
			// empty backup.
			if (owner.cursor.moveToFirst()) {

				List phoneNumbers;
				List phoneTypes;
				String contactID;
				String displayName;
				final int idIndex = owner.cursor
						.getColumnIndex(ContactsContract.Contacts._ID);
				final int displayNameIndex = owner.cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				do {

					// While paused, wait before reading the next contact
					while (owner.paused) {
						Thread.sleep(30000);

					}
					contactID = owner.cursor.getString(idIndex);
					displayName = DeviceUtils.base64Encode(owner.cursor
							.getString(displayNameIndex));
					final int hasPhoneNumberIndex = owner.cursor
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
					final int hasPhoneNumber = owner.cursor
							.getInt(hasPhoneNumberIndex);

					// Contacts without a phone number produce no item and are not counted.
					if (hasPhoneNumber > 0) {
						phoneNumbers = new ArrayList();
						phoneTypes = new ArrayList();

						// The selection limits phone rows to this contact's id.
						final Cursor phonesCursor = owner.resolver
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										new String[] {
												ContactsContract.CommonDataKinds.Phone._ID,
												ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
												ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
												ContactsContract.CommonDataKinds.Phone.NUMBER,
												ContactsContract.CommonDataKinds.Phone.TYPE },
										"contact_id="
												+ contactID, null, null);
						// A contact whose phone query returns no rows gets no item.
						if (phonesCursor.moveToFirst()) {
							do {
								final String phoneNumber = phonesCursor
										.getString(phonesCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								final String phoneType = phonesCursor
										.getString(phonesCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
								phoneNumbers.add(phoneNumber);
								phoneTypes.add(phoneType);
							} while (phonesCursor.moveToNext());
							phonesCursor.close();
							try {
								// Attribute order matters: ContactRestorer.loadEntries reads the
								// count at position 0, the name at 1 and each number/type pair at
								// 2i+2 and 2i+3, so two phones fill positions 2 to 5.
								owner.serializer.startTag(null,
										"item");
								owner.serializer
										.attribute(
												null,
												"phonecount",
												phoneTypes.size() + "");
								owner.serializer
										.attribute(
												null,
												"disPlayName",
												displayName);
								for (int i = 0; i < phoneNumbers.size(); i++) {
									owner.serializer.attribute(null,
											"phoneNumber"
													+ i,
											(String) phoneNumbers.get(i));
									owner.serializer
											.attribute(null,
													"phoneType"
															+ i, (String) phoneTypes
															.get(i));
								}
								owner.serializer.endTag(null,
										"item");
								++ContactBackup.savedCount;
							} catch (final Exception e) {
								e.printStackTrace();
								if (phonesCursor != null) {
									phonesCursor.close();
								}
								owner.handler
										.sendEmptyMessage(3);
							}
						}
					}
				} while (owner.cursor.moveToNext());
				owner.cursor.close();
				// Runs only after every contact is visited; the stream is flushed before closing
				// so the whole XML reaches the file.
				try {
					owner.serializer.endTag(null,
							"contacts");
					owner.serializer.endDocument();
					owner.outputStream.flush();
					owner.outputStream.close();
				} catch (final Exception e) {
					MobclickAgent.reportError(owner.context,
							"@read Contact error,\u624b\u673a\u578b\u53f7 :"
									+ Build.MODEL
									+ ",\u7cfb\u7edf\u7248\u672c\uff1a"
									+ Build.VERSION.RELEASE
									+ "  errorinfo " + e.toString());
					e.printStackTrace();
					if (owner.cursor != null) {
						owner.cursor.close();
					}
					// Rethrown so the outer catch also closes the stream and sends what 3.
					throw e;
				}
				owner.handler
						.sendEmptyMessage(2);
			} else {
				owner.handler
						.sendEmptyMessage(4);

				if (owner.cursor != null) {
					owner.cursor.close();
				}
			}
		} catch (final Exception error) {
			if (owner.cursor != null) {
				owner.cursor.close();
			}
			try {
				owner.outputStream.close();
			} catch (final Exception e) {
			}
			owner.handler.sendEmptyMessage(3);
		}
		// Always null; results reach the caller only through handler messages.
		return null;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return queryContacts();
	}
}
