/* Stand-in for LitePal (org.litepal), which no registry here serves: a table per class on Android's own SQLite, only what the app calls. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.litepal.crud.LitePalSupport;

/**
 * Each stored class gets a table named after it, with an id and one TEXT column per field; a list
 * field is kept in its row as a JSON array.
 */
public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static synchronized void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        db = null;
        tables.clear();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> type) {
        return new FluentQuery().find(type);
    }

    public static int deleteAll(Class<?> type) {
        return db(type).delete(table(type), null, null);
    }

    /** The database, with the table of type made on first use. */
    public static synchronized SQLiteDatabase db(Class<?> type) {
        if (db == null) db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(type)) sql.append(", ").append(f.getName()).append(" TEXT");
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    public static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static ContentValues values(Object row) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields(row.getClass())) {
            Object v = f.get(row);
            if (v == null) values.putNull(f.getName());
            else if (v instanceof Collection) values.put(f.getName(), new JSONArray((Collection<?>) v).toString());
            else values.put(f.getName(), v.toString());
        }
        return values;
    }
}
