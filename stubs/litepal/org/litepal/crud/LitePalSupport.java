/* Stand-in for LitePal (org.litepal), which no registry here serves: a table per class on Android's own SQLite, only what the app calls. */
package org.litepal.crud;

import org.litepal.LitePal;

/** A stored row: save() inserts it, or updates it once it has an id; delete() removes it. */
public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        try {
            if (baseObjId > 0) {
                return LitePal.db(getClass()).update(LitePal.table(getClass()), LitePal.values(this),
                        "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            baseObjId = LitePal.db(getClass()).insert(LitePal.table(getClass()), null, LitePal.values(this));
            return baseObjId > 0;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        int rows = LitePal.db(getClass()).delete(LitePal.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public void assignBaseObjId(long id) {
        baseObjId = id;
    }
}
