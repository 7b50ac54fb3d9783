/*
 * Keeps one lock row per table status group in table_status_lock. save replaces whatever the group
 * had, and query reads rows back as TableStatusLock objects holding the group uid and the cashier
 * uid. Callers reach it through the single shared instance.
 */
package dao

import android.content.ContentValues
import cn.valririo.www.hostclient.objects.TableStatusLock

/**
 * The table locks the host last reported, by table status group (tableStatusUid).
 */
class TableLockDao private constructor() {

    companion object {
        val instance = TableLockDao()
    }

    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<TableStatusLock> {
        val locks = ArrayList<TableStatusLock>()
        PosDatabase.getInstance().readableDatabase.query(
            "table_status_lock", arrayOf("tableStatusUid", "cashierUid"), selection, selectionArgs, null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                locks.add(TableStatusLock().apply {
                    tableStatusUid = cursor.getLong(0)
                    cashierUid = cursor.getLong(1)
                })
            }
        }
        return locks
    }

    /** Keeps the group's lock as the host has it: the lock, or none. */
    fun save(groupUid: Long, lock: TableStatusLock?) {
        val db = PosDatabase.getInstance().writableDatabase
        // Deleting first leaves no stale row for the group, and a null lock leaves the group with
        // none. The new row is keyed by groupUid, not by lock.tableStatusUid.
        db.delete("table_status_lock", "tableStatusUid=?", arrayOf(groupUid.toString()))
        if (lock != null) {
            db.insert("table_status_lock", null, ContentValues().apply {
                put("tableStatusUid", groupUid)
                put("cashierUid", lock.cashierUid)
            })
        }
    }
}
