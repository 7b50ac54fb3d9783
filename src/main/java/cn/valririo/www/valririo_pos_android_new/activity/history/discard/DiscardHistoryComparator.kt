/*
 * Compares b to a so that larger values come first: for equal createdDateTime strings the larger
 * id sorts earlier, and only an equal time and id give 0.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import cn.valririo.www.vo.DiscardHistory

/**
 * Newest record first ("yyyy-MM-dd HH:mm:ss" sorts as text); equal times by id, newest first.
 */
class DiscardHistoryComparator : Comparator<DiscardHistory> {
    override fun compare(a: DiscardHistory, b: DiscardHistory): Int {
        val byTime = b.createdDateTime.compareTo(a.createdDateTime)
        return if (byTime != 0) byTime else b.id.compareTo(a.id)
    }
}
