/* Stand-in for the maker's framework: shows a web page with its title. */
package org.renbenex.medtracker.activity;

import android.os.Bundle;
import android.webkit.WebView;

public class MTWebActivity extends MTBaseActivity {

	public static final String EXTRA_URL = "mt_url";
	public static final String EXTRA_TITLE = "mt_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
