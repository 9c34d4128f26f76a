/*
 * Password change screen whose confirm button runs checks in order: original, new and confirm must
 * each be non-blank, then new must equal confirm. The first failing check shows its message and
 * stops. When all pass, PasswordCtrl.modifyUserPassword is called with the login name, the new
 * password and the original, and its returned message is shown. That message is compared with
 * resource strings to decide whether to close the page or clear the original field.
 */
package com.galmetra.android.defaults.me.view;

import android.content.Context;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.uc.ctrl.PasswordCtrl;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.comp.edit.EditTextWithClear;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改个人密码页面
 */
public class MeModifyPasswordActivity extends BaseActivity {

	//密码控制器实例
	PasswordCtrl passwordCtrl;

	private Context	mContext	= this;
	private String	mPageName	= this.getClass().getName();

	@Override
	public void init() {
		setContentView(R.layout.set_modify_password);
		// initData runs before initComponent, so passwordCtrl exists before the button listener
		// can reach it.
		initData();
		initComponent();
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 初始化控制器
	 */
	private void initData() {
		passwordCtrl = new PasswordCtrl();
	}

	/**
	 * 初始化界面组件
	 */
	private void initComponent() {
		initFinishBtn(R.id.set_modify_password_return_btn);
		initModifyBtn();
	}

	/**
	 *
	 * 初始化修改按钮
	 */
	private void initModifyBtn() {
		TbcButton modifyBtn = (TbcButton) findViewById(R.id.set_modify_password_confirm_btn);
		modifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPassword();
			}
		});
	}

	/**
	 * 修改密码
	 */
	private void modifyPassword() {
		EditTextWithClear originalPswText = (EditTextWithClear) findViewById(R.id.set_modify_password_original);
		EditTextWithClear newPswText = (EditTextWithClear) findViewById(R.id.set_modify_password_new_password);
		EditTextWithClear confirmPswText = (EditTextWithClear) findViewById(R.id.set_modify_password_new_password_confirm);

		// Passwords are not trimmed; isBlank rejects whitespace-only input, but inner or edge
		// spaces are kept and compared as typed.
		String originalPsw =originalPswText.getText().toString();
		String newPsw = newPswText.getText().toString();
		String confirmPsw = confirmPswText.getText().toString();

		if(StringUtils.isBlank(originalPsw)){ //原密码不能为空
			ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.set_modify_password_original_not_empty));

		}else if(StringUtils.isBlank(newPsw)){ //新密码不能为空
			ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.set_modify_password_new_not_empty));

		}else if(StringUtils.isBlank(confirmPsw)){ //新密码确认不能为空
			ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.set_modify_password_confirm_not_empty));

		}else if(!newPsw.equals(confirmPsw)){ //新密码两次输入不相等
			ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.set_modify_password_new_confirm_not_equal));

		}else{ //执行修改密码
			// confirmPsw equals newPsw at this point. The controller is called directly in the
			// click handler, and its returned message is used at once.
			String resultMsg = passwordCtrl.modifyUserPassword(ApplicationContext.getLoginName(), confirmPsw, originalPsw);
			ActivityUtils.showShortMessage(resultMsg);

			// The outcome is judged only by matching the message text. Any other message leaves
			// the page open and all fields as typed.
			if(resultMsg.equals(ResourcesUtils.getString(R.string.mp_success))){ //操作成功后关闭当前界面
				finish();
			}else if(resultMsg.equals(ResourcesUtils.getString(R.string.mp_original_password_error))){ //原密码输入不正确时清空原密码输入框
				originalPswText.setText("");
			}
		}
	}
}
