/*
 * Fills the server, app key and app secret fields and presses save. It then checks the stored
 * config_memory string, the SDK's open server URL and key, and that the screen returns RESULT_OK
 * and finishes.
 */
package com.galmetra.android.defaults.util.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tester's server screen: saving writes config_memory as InitCenter reads it and points the SDK there at once. */
@RunWith(RobolectricTestRunner.class)
public class ConfigOptionViewTest {

	@Test
	public void saveWritesConfigMemoryAndSwitchesTheServer() {
		// Set before the screen is built, since the save writes through SharedPreferenceUtils.
		ApplicationCache.context = RuntimeEnvironment.getApplication();
		ConfigOptionView view = Robolectric.buildActivity(ConfigOptionView.class).setup().get();
		((EditText) view.findViewById(R.id.config_option_server)).setText("127.0.0.1:8080");
		((EditText) view.findViewById(R.id.config_option_app_key)).setText("key1");
		((EditText) view.findViewById(R.id.config_option_app_secret)).setText("secret1");

		view.findViewById(R.id.config_option_save_btn).performClick();

		// Stored as server, key and secret joined by commas, in that order.
		assertEquals("127.0.0.1:8080,key1,secret1", SharedPreferenceUtils.getMemory("config_memory", "", String.class));
		assertEquals("http://127.0.0.1:8080/open", SdkContext.openServerUrl);
		assertEquals("key1", SdkContext.openServerAppKey);
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		assertTrue(view.isFinishing());
	}
}
