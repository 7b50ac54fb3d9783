package com.tencent.smtt.sdk;

/** Stand-in for the X5 web view's page callbacks (com.tencent.smtt.sdk.WebViewClient). */
public class WebViewClient {
    public void onPageFinished(WebView view, String url) {
    }
}
