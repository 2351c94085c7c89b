/* Stand-in for LitePal (org.litepal), which no registry here serves: a table per class on Android's own SQLite, only what the app calls. */
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.litepal.crud.LitePalSupport;

/** A query whose first condition is the WHERE clause and the rest its parameters. */
public class FluentQuery {
    private final String where;
    private final String[] args;
    private String limit;

    FluentQuery(String... conditions) {
        where = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> type) {
        List<T> rows = new ArrayList<>();
        try (Cursor c = LitePal.db(type).query(LitePal.table(type), null, where, args, null, null, "id", limit)) {
            while (c.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                // Only String and List fields are filled in this stub, so a field of another type,
                // such as int or boolean, keeps its default value, unlike LitePal, which restores
                // those types too.
                for (Field f : LitePal.fields(type)) {
                    String v = c.getString(c.getColumnIndexOrThrow(f.getName()));
                    if (v != null && List.class.isAssignableFrom(f.getType())) {
                        JSONArray array = new JSONArray(v);
                        List<Object> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) list.add(array.get(i));
                        f.set(row, list);
                    } else if (f.getType() == String.class) {
                        f.set(row, v);
                    }
                }
                ((LitePalSupport) row).assignBaseObjId(c.getLong(c.getColumnIndexOrThrow("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
