package com.privovo.ddm;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The game's web view (layout activity_main, id gcweb): JavaScript and DOM storage on, pages
 * load inside the view.
 */
public class HcWebView extends WebView {

	/**
	 * Created from the layout, hence the AttributeSet constructor.
	 */
	public HcWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Without a client, links would leave the game for an external browser.
		setWebViewClient(new WebViewClient());
	}
}
