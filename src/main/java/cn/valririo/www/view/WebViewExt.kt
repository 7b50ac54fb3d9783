/*
 * Two extension helpers for the WebView: one strips built-in script bridges, the other loads a URL
 * with the isGoToCloud flag added.
 */
package cn.valririo.www.view

import com.tencent.smtt.sdk.WebView

/**
 * Takes off the script interfaces older web views add on their own, which pages could misuse.
 */
fun WebView.removeUnsafeInterfaces() {
    removeJavascriptInterface("searchBoxJavaBridge_")
    removeJavascriptInterface("accessibility")
    removeJavascriptInterface("accessibilityTraversal")
}

/**
 * Loads a cloud page; a URL that does not say whether to go to the cloud gets isGoToCloud=true.
 */
fun WebView.loadUrlAppendGoToCloud(url: String) {
    // An isGoToCloud value already in the URL, true or false, is kept.
    if (url.contains("isGoToCloud=")) {
        loadUrl(url)
    } else {
        // Example: page?a=1 becomes page?a=1&isGoToCloud=true, and page becomes
        // page?isGoToCloud=true.
        loadUrl(url + (if (url.contains("?")) "&" else "?") + "isGoToCloud=true")
    }
}
