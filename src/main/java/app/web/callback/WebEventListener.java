/*
 * Callbacks for WebView page start and page finish, per-URL interception that returns a
 * WebResourceResponse, and load progress updates.
 */
package app.web.callback;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebEventListener {
    void onPageStarted(WebView webview, String url, Bitmap favicon);

    void onPageFinished(WebView webview, String url);

    WebResourceResponse shouldInterceptRequest(WebView webview, String url);

    void onProgressChanged(WebView webview, int newProgress);
}
