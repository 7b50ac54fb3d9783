package menu

import android.content.Context

/**
 * The menu codes the sell screen offers beside its categories; it shares the bar's list.
 */
class CategoryListAdapter(private val context: Context, private val menuIds: List<Int>)
