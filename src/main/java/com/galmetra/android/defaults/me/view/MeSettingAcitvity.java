/*
 * Settings screen. init sets the layout, builds one SetCtrl bound to this activity, and gives each
 * row a listener that only calls the matching controller method. It then records a module-entry
 * event through UmengUtil. The version row shows the formatted version name and build code. Of the
 * two checkboxes, only the network reminder is set from stored data (AppDao) before its listener
 * is attached. Page analytics start in onResume and end in onPause.
 */
package com.galmetra.android.defaults.me.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.me.ctrl.SetCtrl;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.util.AppUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人设置界面
 */
public class MeSettingAcitvity extends BaseActivity {

	/**
	 * Created in initComponent before any listener is attached, so every click handler can use it.
	 */
	SetCtrl setCtrl;

	private Context	mContext	= this;
	private String	mPageName	= this.getClass().getName();

	@Override
	public void init() {
		// The layout must be set before initComponent, because every init step looks up views from
		// it.
		setContentView(R.layout.home_setting_activity);
		initComponent();
		//记录进入模块的日志
		enterModuleEnd();
	}


	/**
	 * 初始化界面组件
	 */
	private void initComponent() {

		//生成模块的控制器
		setCtrl = new SetCtrl(this);
		//菜单栏
		initMenuBtn();

		//同步数据
		initSynchronizeDataLayout();

		//清除缓存
		initClearCacheLayout();

		//修改密码
		initModifyPasswordLayout();

		//检查最新版本
		initCheckAppVersionLayout();

		//启动帮助页面
		initLaunchHelpPageLayout();

		//下载流量提醒
		initDownloadRemindingLayout();

		//消息推送开关
		initMsgPushLayout();

		//退出登录
		initLogoutBtn();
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
	 * 菜单栏初始化函数
	 */
	private void initMenuBtn() {
		// The menu button acts only as a back button that closes the page.
		TextView returnBtn= (TextView) findViewById(R.id.home_setting_index_menu_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 同步数据函数
	 */
	private void initSynchronizeDataLayout() {
		RelativeLayout syncDataLayout = (RelativeLayout) findViewById(R.id.home_setting_data_layout);
		syncDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCtrl.syncData();
			}
		});
	}

	/**
	 * 清除缓存函数
	 */
	private void initClearCacheLayout(){
		RelativeLayout clearCacheLayout = (RelativeLayout) findViewById(R.id.home_setting_cache_layout);
		clearCacheLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCtrl.clearCache();
			}
		});
	}

	/**
	 * 修改密码函数
	 */
	private void initModifyPasswordLayout() {
		RelativeLayout modifyPasswordLayout = (RelativeLayout) findViewById(R.id.home_setting_password_layout);
		modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCtrl.modifyPassword();
			}
		});
	}

	/**
	 * 检查最新版本函数
	 */
	private void initCheckAppVersionLayout() {
		TextView showVersionTextView = (TextView) findViewById(R.id.home_setting_show_version_textview);
		// The version-name text and the build-code text are joined with no separator, so any
		// spacing must come from the resource format strings.
		String versionText = String.format(ResourcesUtils.getString(R.string.current_version), AppUtils.getVersionName(this));
		String code = String.format(ResourcesUtils.getString(R.string.bulid), Integer.valueOf(AppUtils.getVersionCode(this)));
		showVersionTextView.setText(versionText + code);

		RelativeLayout checkAppVersion = (RelativeLayout) findViewById(R.id.home_setting_version_layout);
		checkAppVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCtrl.checkAppVersion();
			}
		});
	}

	/**
	 * 启动帮助页面函数
	 */
	private void initLaunchHelpPageLayout() {
		RelativeLayout helpLayout = (RelativeLayout) findViewById(R.id.home_setting_helper_layout);
		helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCtrl.startHelper();
			}
		});
	}

	/**
	 * 下载流量提醒函数
	 */
	private void initDownloadRemindingLayout() {
		// The box starts from the stored setting; each user toggle is passed straight to the controller.
		CheckBox setItemSwitch = (CheckBox) findViewById(R.id.home_setting_switch_checkbox);
		// Reads the reminder flag under the key "NETWORK_REMINDER" through a fresh AppDao.
		setItemSwitch.setChecked(new AppDao().getMobileNetworkReminder("NETWORK_REMINDER"));
		// The listener is attached after setChecked, so setting the starting state does not call
		// the controller.
		setItemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				setCtrl.setNetworkReminder(isChecked);
			}
		});
	}

	/**
	 * 消息推送开关函数
	 */
	private void initMsgPushLayout() {
		// This starts from the layout default, and every change calls the controller immediately.
		CheckBox msgPushSwitch = (CheckBox) findViewById(R.id.home_setting_msg_push_switch_checkbox);
		msgPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				setCtrl.setMsgPushSwitch(isChecked);
			}
		});
	}

	/**
	 * 退出登录函数
	 */
	private void initLogoutBtn() {
		LinearLayout exitLogout = (LinearLayout) findViewById(R.id.home_setting_logout_btn);
		exitLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCtrl.quitLogin();
			}
		});
	}


	/**
	 * 进入模块埋点
	 */
	private void enterModuleEnd() {
		// Records entry into the app_setting module by its enum name, after all components are set
		// up.
		UmengUtil umengUtil = new UmengUtil(mContext);
		umengUtil.moduleEnterEnd(AppCode.app_setting.name());
	}
}
