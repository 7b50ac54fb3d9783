/*
 * Records in open_table which table statuses are open on this till, and reads them back as
 * TableStatus objects carrying only uid, tableUid and peopleCount. The constructor is private, so
 * the single instance comes from the companion object.
 */
package dao

import android.content.ContentValues
import cn.valririo.www.hostclient.objects.TableStatus

/**
 * The tables this till opened for ordering: the table status, its table and the people count.
 */
class OpenTableDao private constructor() {

    companion object {
        val instance = OpenTableDao()
    }

    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<TableStatus> {
        val records = ArrayList<TableStatus>()
        PosDatabase.getInstance().readableDatabase.query(
            "open_table", arrayOf("tableStatusUid", "tableUid", "peopleCount"), selection, selectionArgs, null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                records.add(TableStatus().apply {
                    uid = cursor.getLong(0)
                    tableUid = cursor.getLong(1)
                    peopleCount = cursor.getInt(2)
                })
            }
        }
        return records
    }

    fun insert(record: TableStatus) {
        // insert does not replace: a second row with the same tableStatusUid breaks the primary
        // key and is not written.
        PosDatabase.getInstance().writableDatabase.insert("open_table", null, ContentValues().apply {
            put("tableStatusUid", record.uid)
            put("tableUid", record.tableUid)
            put("peopleCount", record.peopleCount)
        })
    }
}
