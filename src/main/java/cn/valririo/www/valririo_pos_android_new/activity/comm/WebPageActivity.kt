/*
 * Builds its layout in code, a title TextView above a WebView in a vertical LinearLayout, and
 * loads the url extra once the content view is set. A missing url extra throws at the !!, and a
 * missing title leaves the label empty.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/**
 * A cloud page under its title ("title"), loaded from "url".
 */
class WebPageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val titleTv = TextView(this)
        titleTv.text = intent.getStringExtra("title")
        layout.addView(titleTv)
        val webView = WebView(this)
        layout.addView(webView)
        setContentView(layout)
        webView.loadUrl(intent.getStringExtra("url")!!)
    }
}
