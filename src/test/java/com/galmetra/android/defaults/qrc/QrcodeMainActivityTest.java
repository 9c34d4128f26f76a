package com.galmetra.android.defaults.qrc;

import android.content.Intent;
import android.widget.EditText;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 扫一扫：扫到的网址交给分发中心，打开网页并关闭扫描页
 */
@RunWith(RobolectricTestRunner.class)
public class QrcodeMainActivityTest {

	@Test
	public void urlOpensWebPage() {
		QrcodeMainActivity activity = Robolectric.buildActivity(QrcodeMainActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.qrc_main_result_edit)).setText("http://example.org/page?x=1");
		activity.findViewById(R.id.qrc_main_ok_btn).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TamWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://example.org/page?x=1", next.getStringExtra("web_url"));
		assertTrue(activity.isFinishing());
	}
}
