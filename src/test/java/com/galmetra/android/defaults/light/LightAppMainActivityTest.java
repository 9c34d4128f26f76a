/*
 * Starts LightAppMainActivity with app id, URL and name extras and checks that its web view loaded
 * that URL and the title shows the app name.
 */
package com.galmetra.android.defaults.light;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.light.view.LightAppMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 轻应用：打开LIGHT_URL，标题为应用名
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppMainActivityTest {

	@Test
	public void loadsLightAppUrl() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightAppMainActivity.class);
		intent.putExtra("LIGHT_APPID", "app1");
		intent.putExtra("LIGHT_URL", "http://127.0.0.1/light/index.html");
		intent.putExtra("LIGHT_APPNAME", "轻应用一");
		LightAppMainActivity activity = Robolectric.buildActivity(LightAppMainActivity.class, intent).setup().get();

		WebView webView = (WebView) activity.findViewById(R.id.af_main_web_webview);
		// getLastLoadedUrl on the shadow records the URL passed to the web view, as no page is
		// actually fetched.
		assertEquals("http://127.0.0.1/light/index.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("轻应用一", ((TextView) activity.findViewById(R.id.af_main_web_title)).getText().toString());
	}
}
