package cc.obrevo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the phone's media store, contacts and SMS databases. One in-memory SQLite
 * database is registered for the authorities "media", "com.android.contacts" and "sms", so the
 * app's own resolver.query/insert/update/delete/applyBatch calls run unchanged against it.
 * Selections are used as written (wrapped in parentheses, as the platform does), with their ? args.
 *
 * Use: call DeviceProviders.install() in @Before (Robolectric drops providers between tests),
 * then fill it with addImage/addAudio/addVideo/addContact/addSms; read back through
 * getContentResolver() or with DeviceProviders.db().
 *
 * Tables by URI (a trailing /ID adds _id=ID):
 *  content://media/external/images/media  images(_id,_data,_display_name,_size,date_added,date_modified,mime_type,title)
 *  content://media/external/audio/media   audio(same + album_id,artist,duration,title_key)
 *  content://media/external/video/media   video(same as images + duration)
 *  content://sms/                         sms(_id,address,body,date,type,read)
 *  content://com.android.contacts/raw_contacts  raw_contacts(_id)
 *  content://com.android.contacts/data          data(_id,raw_contact_id,mimetype,data1,data2)
 *  content://com.android.contacts/contacts      read-only view (_id,display_name,has_phone_number):
 *      one per raw contact, display_name = data1 (else data2) of its .../name row
 *  content://com.android.contacts/data/phones   read-only view of phone_v2 rows
 *      (_id,contact_id,raw_contact_id,display_name,has_phone_number,mimetype,data1=number,data2=type)
 * Query cursors watch their URI, so a test's notifyChange(uri) reaches open lists.
 * Media rows get date_added = date_modified rising by one per add, so the last added sorts first
 * under "date_added desc". There are no thumbnails or album art (opening them fails as "not found").
 */
public class DeviceProviders extends ContentProvider {
	static final String NAME = "vnd.android.cursor.item/name";
	static final String PHONE = "vnd.android.cursor.item/phone_v2";
	private static DeviceProviders current;
	/**
	 * add() pre-increments this, so the first media row gets date_added 1400000001. It is static,
	 * so it keeps rising across install() calls.
	 */
	private static long clock = 1400000000L;
	private SQLiteDatabase db;
	/** The last cursor each table's query returned, to see whether the app closed it. */
	static final java.util.Map<String, Cursor> lastCursor = new java.util.HashMap<String, Cursor>();

	/** Registers a fresh, empty set of databases; call in @Before. */
	public static DeviceProviders install() {
		ProviderInfo info = new ProviderInfo();
		// A semicolon-separated list registers this one provider under all three authorities.
		info.authority = "media;com.android.contacts;sms";
		current = Robolectric.buildContentProvider(DeviceProviders.class).create(info).get();
		return current;
	}

	public static SQLiteDatabase db() {
		return current.db;
	}

	public static long addImage(File file) {
		return add("images", file, "image/jpeg", new ContentValues());
	}

	public static long addAudio(File file, String title, String artist, long durationMs) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("title_key", title.toLowerCase());
		v.put("artist", artist);
		v.put("duration", durationMs);
		v.put("album_id", 0);
		return add("audio", file, "audio/mpeg", v);
	}

	public static long addVideo(File file, long durationMs) {
		ContentValues v = new ContentValues();
		v.put("duration", durationMs);
		return add("video", file, "video/mp4", v);
	}

	/** A contact with a name row and one mobile (type 2) phone row per number; returns its id. */
	public static long addContact(String name, String... phones) {
		// "_id" as the null-column hack lets an empty row be inserted; its rowid becomes the raw
		// contact id.
		long id = current.db.insert("raw_contacts", "_id", new ContentValues());
		current.db.execSQL("INSERT INTO data(raw_contact_id,mimetype,data1) VALUES(?,?,?)",
				new Object[] { id, NAME, name });
		for (String phone : phones) {
			current.db.execSQL("INSERT INTO data(raw_contact_id,mimetype,data1,data2) VALUES(?,?,?,2)",
					new Object[] { id, PHONE, phone });
		}
		return id;
	}

	/** type 1 = received, 2 = sent; read is 1. */
	public static long addSms(String address, String body, int type, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("type", type);
		v.put("date", date);
		v.put("read", 1);
		return current.db.insert("sms", null, v);
	}

	private static long add(String table, File file, String mime, ContentValues v) {
		String name = file.getName();
		v.put("_data", file.getAbsolutePath());
		v.put("_display_name", name);
		v.put("_size", file.length());
		v.put("mime_type", mime);
		if (!v.containsKey("title")) {
			// Defaults to the name without its last extension: "a.b.jpg" gives "a.b".
			v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
		}
		v.put("date_added", ++clock);
		v.put("date_modified", clock);
		return current.db.insert(table, null, v);
	}

	@Override
	public boolean onCreate() {
		// create(null) opens an in-memory database, which is gone once the provider is rebuilt.
		db = SQLiteDatabase.create(null);
		String media = "_id INTEGER PRIMARY KEY,_data TEXT,_display_name TEXT,_size INTEGER,"
				+ "date_added INTEGER,date_modified INTEGER,mime_type TEXT,title TEXT";
		db.execSQL("CREATE TABLE images(" + media + ")");
		db.execSQL("CREATE TABLE audio(" + media + ",album_id INTEGER,artist TEXT,duration INTEGER,title_key TEXT)");
		db.execSQL("CREATE TABLE video(" + media + ",duration INTEGER)");
		db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY,address TEXT,body TEXT,date INTEGER,type INTEGER,read INTEGER)");
		db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY)");
		db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY,raw_contact_id INTEGER,mimetype TEXT,data1 TEXT,data2 TEXT)");
		// has_phone_number comes from EXISTS, so it is 0 or 1. A contact with no name row gets a
		// null display_name.
		db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id,(SELECT coalesce(data1,data2) FROM data"
				+ " WHERE raw_contact_id=r._id AND mimetype='" + NAME + "') AS display_name,EXISTS(SELECT 1 FROM data"
				+ " WHERE raw_contact_id=r._id AND mimetype='" + PHONE + "') AS has_phone_number FROM raw_contacts r");
		// contact_id is the raw contact id, since each raw contact stands as its own contact here.
		db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id,d.raw_contact_id AS contact_id,d.raw_contact_id,"
				+ "c.display_name,c.has_phone_number,d.mimetype,d.data1,d.data2 FROM data d"
				+ " JOIN contacts c ON c._id=d.raw_contact_id WHERE d.mimetype='" + PHONE + "'");
		return true;
	}

	private static String table(Uri uri) {
		java.util.List<String> s = uri.getPathSegments();
		if ("sms".equals(uri.getAuthority())) {
			return "sms";
		}
		if ("media".equals(uri.getAuthority())) {
			return s.get(1);
		}
		// Contacts URIs use their first segment as the table, except .../data/phones, which maps
		// to the phones view.
		return s.size() > 1 && "phones".equals(s.get(1)) ? "phones" : s.get(0);
	}

	// The caller's selection in parentheses, plus _id=? for a trailing numeric segment.
	private static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		String id = last != null && last.matches("\\d+") ? "_id=?" : null;
		if (selection == null || selection.isEmpty()) {
			return id;
		}
		return "(" + selection + ")" + (id == null ? "" : " AND " + id);
	}

	private static String[] args(Uri uri, String[] args) {
		String last = uri.getLastPathSegment();
		if (last == null || !last.matches("\\d+")) {
			return args;
		}
		// The id goes last because its "_id=?" follows the caller's selection in where().
		String[] all = args == null ? new String[1] : Arrays.copyOf(args, args.length + 1);
		all[all.length - 1] = last;
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String where = where(uri, selection);
		// Projection and sort order are pasted into the SQL as given; only selection values are
		// bound.
		String sql = "SELECT " + (projection == null ? "*" : String.join(",", projection)) + " FROM " + table(uri)
				+ (where == null ? "" : " WHERE " + where) + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
		Cursor cursor = db.rawQuery(sql, args(uri, selectionArgs));
		// As on a phone, the cursor hears of later changes notified for its URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		// Keyed by table, so a later query on the same table replaces the earlier cursor.
		lastCursor.put(table(uri), cursor);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), "_id", values);
		// db.insert returns -1 on failure, which is reported as a null URI.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
