package com.privovo.cqsdk.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.web.callback.TitleBar;
import app.web.callback.WebActivityHost;

/**
 * Web view of the SDK's own pages (account centre, web payment). It hosts the JsBridge, so
 * JavaScript and DOM storage are on and links stay inside the view. It has no title bar.
 */
public class SdkWebView extends WebView implements WebActivityHost {

    public SdkWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation in this view instead of handing links to a
        // browser.
        setWebViewClient(new WebViewClient());
    }

    @Override
    public TitleBar getTitleView() {
        // Null: callers have to handle a host with no title bar.
        return null;
    }

    @Override
    public void markUiClose() {
        // No title bar or state to update: JsBridge finishes the screen itself.
    }
}
