/*
 * start passes the title as an intent extra, and onCreate shows that title as the whole page in a
 * single TextView. The page can be opened from any Context.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/**
 * A page the menu opens that this app does not hold yet: it shows its title.
 */
class PlainPageActivity : BaseActivity() {
    companion object {
        fun start(context: Context, title: String) {
            val intent = Intent(context, PlainPageActivity::class.java).putExtra("title", title)
            // A non-Activity context such as the application cannot start an activity without
            // FLAG_ACTIVITY_NEW_TASK; Android would throw.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleTv = TextView(this)
        titleTv.text = intent.getStringExtra("title")
        // A missing extra leaves the text empty.
        setContentView(titleTv)
    }
}
