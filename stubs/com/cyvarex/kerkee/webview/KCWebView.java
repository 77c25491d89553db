// Stand-in for the kerkee library's WebView: JavaScript on, and the JS bridge installed by the view
// itself, so pages can call the registered JS objects whatever clients the app sets.
package com.cyvarex.kerkee.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.cyvarex.kerkee.browser.KCJSBridge;

public class KCWebView extends WebView
{
	private final KCWebPath mWebPath;

	public KCWebView( Context aContext, AttributeSet aAttrs )
	{
		super( aContext, aAttrs );
		mWebPath = new KCWebPath( aContext );
		getSettings( ).setJavaScriptEnabled( true );
		// kerkee.js reaches Java through this object
		addJavascriptInterface( new KCJSBridge( this ), "kerkeeNative" );
	}

	public KCWebPath getWebPath()
	{
		return mWebPath;
	}
}
