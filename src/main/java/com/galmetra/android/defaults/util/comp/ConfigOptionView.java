/*
 * Screen for editing the server address, app key and app secret that the SDK uses. init fills the
 * fields from the stored comma-joined config_memory value and falls back to SdkContext defaults
 * for any part that is missing. save checks the input, writes it back in the same order, and
 * pushes the new values into ApplicationContext and SdkContext so they take effect at once.
 */
package com.galmetra.android.defaults.util.comp;

import android.view.View;
import android.widget.EditText;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.util.SdkContext;

/**
 * 测试环境设置（登录页企业编号输入ipconfig进入）：服务器、appKey、appSecret，
 * 存入config_memory = "host:port,appKey,appSecret"（InitCenter.initSdk读取），并立即生效
 */
public class ConfigOptionView extends BaseActivity {

	private EditText serverText;
	private EditText appKeyText;
	private EditText appSecretText;

	@Override
	public void init() {
		setContentView(R.layout.config_option_view);
		initFinishBtn(R.id.return_btn);
		serverText = (EditText) findViewById(R.id.config_option_server);
		appKeyText = (EditText) findViewById(R.id.config_option_app_key);
		appSecretText = (EditText) findViewById(R.id.config_option_app_secret);
		String config = SharedPreferenceUtils.getMemory("config_memory", "", String.class);
		// With nothing stored, the array holds only the default server, so the length checks below
		// supply the default key and secret. A stored value of h:80,k gives server h:80, key k and
		// the default secret.
		String[] values = StringUtils.isNotBlank(config) ? config.split(",") : new String[] { SdkContext.openServerName };
		serverText.setText(values[0]);
		appKeyText.setText(values.length > 1 ? values[1] : SdkContext.openServerAppKey);
		appSecretText.setText(values.length > 2 ? values[2] : SdkContext.openServerAppSecret);
		findViewById(R.id.config_option_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String server = serverText.getText().toString().trim();
		String appKey = appKeyText.getText().toString().trim();
		String appSecret = appSecretText.getText().toString().trim();
		// 三项都要有值，且不能含逗号，否则InitCenter拆分失败
		if (StringUtils.isBlank(server) || StringUtils.isBlank(appKey) || StringUtils.isBlank(appSecret)
				|| (server + appKey + appSecret).contains(",")) {
			ActivityUtils.showShortMessage(R.string.config_option_incomplete);
			return;
		}
		// The order server, appKey, appSecret must match the indexes that init reads.
		SharedPreferenceUtils.setMemory("config_memory", server + "," + appKey + "," + appSecret);
		ApplicationContext.updateSdkServer(server);
		SdkContext.openServerAppKey = appKey;
		SdkContext.openServerAppSecret = appSecret;
		// RESULT_OK tells the calling screen that the settings were changed.
		setResult(RESULT_OK);
		finish();
	}
}
