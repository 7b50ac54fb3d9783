package com.tencent.smtt.sdk;

/** Stand-in for the X5 web view's progress callbacks (com.tencent.smtt.sdk.WebChromeClient). */
public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
