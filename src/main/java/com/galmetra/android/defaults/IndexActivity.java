package com.galmetra.android.defaults;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.view.EimMainActivity;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.mc.activity.BaseTabActivity;
import com.galmetra.android.defaults.me.view.MeMainActivity;
import com.galmetra.android.defaults.tam.view.TamMainActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.comp.button.TbcRadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the four bottom tabs (home, communication, activities, user) and keeps the communication
 * tab's unread badge current from broadcasts delivered through the IM service helper.
 */
public class IndexActivity extends BaseTabActivity
		implements RadioGroup.OnCheckedChangeListener, IMServiceHelper.OnIMServiceListner {

    private static final String TAB_TAG_HOME = "tab_tag_home";

    private static final String TAB_TAG_COMMUNICATION = "tab_tag_communication";

    private static final String TAB_TAG_ACTIVITIES = "tab_tag_activities";

    private static final String TAB_TAG_USER = "tab_tag_user";

    private TabHost tabHost;

    private RadioGroup mainTab;

    private TbcRadioButton eimRbtn;

    private TbcRadioButton tamRbtn;

    private TextView eimBadgeView;

    private IMServiceHelper imServiceHelper;

    /**
     * Defaults to showing the tab, so it stays visible whenever the cloud setting or its
     * enableChat value is null.
     */
    private boolean isShowCommunication = true;
    /**
     * Nothing in this class changes this flag, so the activities tab is always shown.
     */
    private boolean isShowTam = true;

    public IndexActivity(){
        imServiceHelper = new IMServiceHelper();
    }

    /**
     * Order matters: the visibility flags must be read before setTab applies them. setTab also
     * reads the badge view that setEimBadge writes, so it must run before any unread-count
     * broadcast can arrive.
     */
    @Override
    public void init() {
        setContentView(R.layout.index_activity);
        initActivity();

        getShowType();

        setTab();

        setupIntent();

        addIMActions();

        InitCenter.initAfterStartIndexActivity(this);

    }

	public void initActivity() {
		mainTab = (RadioGroup) findViewById(R.id.index_main_tab);
		mainTab.setOnCheckedChangeListener(this);
	}

    /**
     * @Title: getShowType
     * @Description: 根据云端配置决定是否显示沟通模块
     */
    private void getShowType() {
        CloudSetting cloudSetting = ApplicationContext.cloudSetting;
        // A null setting or null flag keeps the current value rather than hiding the tab.
        if(cloudSetting != null && cloudSetting.getEnableChat() != null) {
            isShowCommunication = cloudSetting.getEnableChat();
        }
    }

    /**
     * @Title: setTab
     * @Description: 初始化底部tab按钮及未读角标
     */
    private void setTab() {
        eimRbtn = (TbcRadioButton) findViewById(R.id.index_tab_communication);
        eimRbtn.setVisibility(isShowCommunication ? View.VISIBLE : View.GONE);

        eimBadgeView = (TextView) findViewById(R.id.index_eim_badge);
        // Sets the badge once at startup. Later changes arrive through the unread-count broadcast.
        setEimBadge();

        tamRbtn = (TbcRadioButton) findViewById(R.id.index_tab_activities);
        tamRbtn.setVisibility(!isShowTam ? View.GONE : View.VISIBLE);
    }

    /**
     * @Title:setupIntent
     * @Description: 为每个tab设置对应的页面
     */
    @SuppressWarnings("deprecation")
    private void setupIntent() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent eimIntent = new Intent(this, EimMainActivity.class);
        eimIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent tamIntent = new Intent(this, TamMainActivity.class);
        tamIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent meIntent = new Intent(this, MeMainActivity.class);
        meIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All four tabs are added even when a button is hidden. Hiding a button only removes the
        // way to select its tab.
        tabHost = getTabHost();
        tabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.index_tab_home, homeIntent));
        tabHost.addTab(buildTabSpec(TAB_TAG_COMMUNICATION, R.string.index_tab_eim, eimIntent));
        tabHost.addTab(buildTabSpec(TAB_TAG_ACTIVITIES, R.string.index_tab_activities, tamIntent));
        tabHost.addTab(buildTabSpec(TAB_TAG_USER, R.string.index_tab_user, meIntent));
    }

    /**
     * @Title: buildTabSpec
     * @Description: 构建tab的Spec
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, final Intent content) {
        // A null icon gives a text-only indicator. The visible buttons are the RadioGroup, not
        // these indicators.
        return tabHost.newTabSpec(tag).setIndicator(getString(resLabel), null).setContent(content);
    }

    /**
     * @Title:onCheckedChanged
     * @Description: 选中底部按钮时切换到对应的tab
     * @param group
     * @param checkedId
     */
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab except home records a module-enter start before switching. Home is not
		// tracked.
		switch (checkedId) {
		case R.id.index_tab_home:
			tabHost.setCurrentTabByTag(TAB_TAG_HOME);
			break;
		case R.id.index_tab_communication:
            startEnterModule(AppCode.im_information_manager.name());
            tabHost.setCurrentTabByTag(TAB_TAG_COMMUNICATION);
			break;
		case R.id.index_tab_activities:
            startEnterModule(AppCode.tam_activity_manage.name());
            tabHost.setCurrentTabByTag(TAB_TAG_ACTIVITIES);
			break;
		case R.id.index_tab_user:
            startEnterModule(AppCode.app_me.name());
            tabHost.setCurrentTabByTag(TAB_TAG_USER);
			break;
		default:
			break;
		}
	}

    /**
     * @param appCode
     * @Title: startEnterModule
     * @Description: 统计进入模块的开始
     */
    private void startEnterModule(String appCode) {
        UmengUtil umengUtil = new UmengUtil(this);
        umengUtil.moduleEnterBegin(appCode);
    }

	/**
	 * @Title: addIMActions
	 * @Description: 连接imService并注册监听的广播
	 */
	private void addIMActions() {
		List<String> actions = new ArrayList<String>();
		actions.add("action_unread_msg_count_changed");
		actions.add("index_open_im");
		actions.add("index_open_tam");

		// These action strings must match the ones onAction compares against. Registration is
		// undone in onDestroy.
		imServiceHelper.connect(this, actions, -1, this);
	}

	@Override
    public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		// The broadcasts "index_open_im" and "index_open_tam" check the radio button rather than
		// switching tabs directly. This sends them through onCheckedChanged, so analytics and tab
		// switching stay in one path.
		if (action.equals("action_unread_msg_count_changed")) {
			setEimBadge();
        } else if (action.equals("index_open_im")) {
            eimRbtn.setChecked(true);
        } else if (action.equals("index_open_tam")) {
            tamRbtn.setChecked(true);
        }
    }

	/**
	 * @Title: setEimBadge
	 * @Description: 显示沟通模块的未读消息数
	 */
    private void setEimBadge() {
        // With chat disabled, the badge is never touched, so it keeps whatever state the layout
        // gave it.
        if (!isShowCommunication) {
            return;
        }
        EimDao eimDao = new EimDao();
        int count = eimDao.getTotalUnReadMsgCount();

        // INVISIBLE keeps the badge's layout space, so the tab bar does not shift as the count
        // changes.
        if (count == 0) {
            eimBadgeView.setVisibility(View.INVISIBLE);
        } else {
            eimBadgeView.setVisibility(View.VISIBLE);
            // Counts from 1 to 99 are shown as digits. A count of 100 or more is shown as three
            // middle dots so it fits the badge.
            if (count < 100) {
                eimBadgeView.setText(count + "");
            } else {
                eimBadgeView.setText("\u00b7\u00b7\u00b7");
            }
        }
    }

	@Override
	public void onIMServiceConnected() {
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on ACTION_DOWN and shows a quit dialog instead of leaving. The
        // matching ACTION_UP falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Utils.showQuitDialog(this);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        imServiceHelper.disconnect(this);
        super.onDestroy();
    }
}
