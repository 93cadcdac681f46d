/*
 * Shows the privacy policy bundled as an HTML asset by loading it into the layout's WebView when
 * the screen is created.
 */
package com.peldetra.volume.booster;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PrivacyActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		WebView web = findViewById(R.id.simpleWebView);
		web.loadUrl("file:///android_asset/privacy.html");
	}
}
