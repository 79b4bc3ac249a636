/*
 * Stand-ins for the phone's own providers that the app reads and writes, as the app's era had
 * them: the contacts provider and the media store. Robolectric has no contacts provider, and its
 * own media provider models today's scoped storage, so Host registers these in their place. Each
 * is one SQLite table in memory.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PhoneProviders extends ContentProvider {

    /** The contacts provider (authority com.android.contacts): its contacts table. */
    public static class Contacts extends PhoneProviders {
        public Contacts() {
            super("contacts", "display_name", "custom_ringtone", "in_visible_group");
        }
    }

    /** The media store (authority media): its audio, internal and external alike. */
    public static class Media extends PhoneProviders {
        public Media() {
            super("audio", "_data", "title", "mime_type", "is_ringtone");
        }
    }

    private final String table;
    private final List<String> columns;
    private SQLiteDatabase db;

    PhoneProviders(String table, String... columns) {
        this.table = table;
        this.columns = Arrays.asList(columns);
    }

    @Override
    public boolean onCreate() {
        // Rows live only in this provider's in-memory database, so each run starts empty, unlike
        // the phone's providers, which keep them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TextUtils.join(", ", columns) + ")");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        return db.query(table, projection, where(uri, selection, selectionArgs, args), args.toArray(new String[0]),
                null, null, sortOrder);
    }

    /** Keeps only the table's own columns, as the phone's provider does. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A row goes straight into the contacts table here, whereas the phone's contacts provider
        // refuses inserts on Contacts.CONTENT_URI, creating aggregate contacts from raw contacts
        // itself.
        return ContentUris.withAppendedId(uri, db.insert(table, null, own(values)));
    }

    /** Keeps only the table's own columns; <uri>/<id> updates that row alone. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        return db.update(table, own(values), where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    /** Removes the matching rows and returns how many, 0 when none. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        return db.delete(table, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, unlike the phone's providers, which return MIME types for their uris.
        return null;
    }

    private ContentValues own(ContentValues values) {
        ContentValues own = new ContentValues();
        for (String key : values.keySet()) {
            if (columns.contains(key)) {
                own.putObject(key, values.get(key));
            }
        }
        return own;
    }

    /** The selection, narrowed to the row's _id when the uri ends in one; fills args to match. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> clauses = new ArrayList<>();
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            clauses.add("_id = ?");
            args.add(last);
        }
        if (!TextUtils.isEmpty(selection)) {
            clauses.add("(" + selection + ")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return clauses.isEmpty() ? null : TextUtils.join(" AND ", clauses);
    }
}
