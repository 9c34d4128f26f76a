package com.galmetra.android.defaults.qrc.view;

import android.view.View;
import android.widget.EditText;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.qrc.util.QrcResultDispenseCenter;
import com.galmetra.android.mc.character.StringUtils;

/**
 * 扫一扫：取得二维码内容后交给QrcResultDispenseCenter分发。
 * 无摄像头解码，二维码内容由输入框给出；extra "activityId"（上墙扫描）作为额外参数一并传递。
 */
public class QrcodeMainActivity extends BaseActivity {

	@Override
	public void init() {
		setContentView(R.layout.qrc_main);
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final EditText resultText = (EditText) findViewById(R.id.qrc_main_result_edit);
		findViewById(R.id.qrc_main_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String result = resultText.getText().toString().trim();
				if (StringUtils.isEmpty(result)) {
					return;
				}
				String activityId = getIntent().getStringExtra("activityId");
				if (activityId == null) {
					QrcResultDispenseCenter.dispenseResult(QrcodeMainActivity.this, result);
				} else {
					QrcResultDispenseCenter.dispenseResult(QrcodeMainActivity.this, result, activityId);
				}
			}
		});
	}
}
