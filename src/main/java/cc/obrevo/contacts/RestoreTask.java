/*
 * Background loop that inserts each parsed contact through ContactRestorer.insertContact. After
 * every entry it reports progress through the static count and percent fields and a broadcast. It
 * ignores a failed insert but still counts it.
 */
package cc.obrevo.contacts;

import android.os.AsyncTask;

import cc.obrevo.utils.ContactEntry;

import java.util.Iterator;

final class RestoreTask extends AsyncTask {
	final ContactRestorer owner;

	RestoreTask(final ContactRestorer restorer) {
		owner = restorer;
	}

	private Integer writeEntries() {

		long currentTimestamp = System.currentTimeMillis();
		String backupName = "" + currentTimestamp;
		final Iterator iter = owner.entries.iterator();
		ContactEntry entry;
		while (iter.hasNext()) {
			entry = (ContactEntry) iter.next();
			try {
				String contactsUri = "" + owner.count;
				owner.insertContact(entry.getName(), entry.getPhoneNumbers(),
						entry.getPhoneTypes());

			} catch (final Exception e) {
			}
			// Publishes the count before it is incremented, that is, the entries already
			// processed.
			publishProgress(owner.count);

			// count is incremented before the division, so with 3 entries percent goes 33, 66,
			// 100.
			ContactRestorer.percent = (++owner.count * 100 / owner.entries
					.size());
			owner.context.sendBroadcast(owner.progressIntent);
		}
		// With nothing to restore, the end is still broadcast
		if (owner.entries.isEmpty()) {
			ContactRestorer.percent = 100;
			owner.context.sendBroadcast(owner.progressIntent);
		}
		// The returned count includes entries whose insert failed.
		return owner.count;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return writeEntries();
	}

	@Override
	protected final void onPostExecute(final Object restoredCount) {
		super.onPostExecute((Integer) restoredCount);
		String elapsed = "" + (System.currentTimeMillis() - owner.startTime);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
