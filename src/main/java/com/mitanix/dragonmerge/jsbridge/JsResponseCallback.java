package com.mitanix.dragonmerge.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Calls one page function with the result, as name(json), on the UI thread.
 */
public class JsResponseCallback implements BridgeResponseCallback {
    private final WebView webView;
    private final String name;

    public JsResponseCallback(WebView webView, String name) {
        this.webView = webView;
        this.name = name;
    }

    @Override
    public void apply(final JSONObject object) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(name + "(" + object + ")", null);
            }
        });
    }
}
