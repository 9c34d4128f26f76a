package com.galmetra.android.defaults;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.sys.util.SysUtil;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Launcher entry point: it starts push and analytics, records the screen size, then forwards to
 * WelcomeActivity and finishes itself.
 */
public class MainActivity extends BaseActivity {
    PushAgent mPushAgent;

    private Context mContext = this;

    private String mPageName = getClass().getName();

    @Override
    public void init() {

        //初始化umeng相关功能
        initUmeng();

        //获取屏幕宽高信息
        initScreenSize();

        //跳转到相应页面
        goToWhere();

    }

    private void initGrowingIO() {
    }

    /**
     * @Title:goToWhere
     * @Description:启动跳转到相应页面
     */
    private void goToWhere() {
        Intent intent = this.getIntent();
        // For an "sso" launch, the login extras are copied one by one onto a new intent. A missing
        // timestamp becomes 0.
        if (intent != null && "sso".equals(intent.getAction())) {
            Intent ssoIntent = new Intent();
            ssoIntent.setAction("sso");
            ssoIntent.putExtra("corpCode",
                    intent.getStringExtra("corpCode"));
            ssoIntent.putExtra("loginName",
                    intent.getStringExtra("loginName"));
            ssoIntent.putExtra("sign", intent.getStringExtra("sign"));
            ssoIntent.putExtra("timestamp",
                    intent.getLongExtra("timestamp", 0));
            ssoIntent.setClass(this, WelcomeActivity.class);
            startActivity(ssoIntent);
        } else {
            startActivity(WelcomeActivity.class);
        }
        // Finishing here keeps this activity out of the back stack.
        finish();
    }

    /**
     * @Title:initUmeng
     * @Description: 初始化umeng推送的相关功能
     */
    private void initUmeng() {
        PushAgent.getInstance(this).onAppStart();
        mPushAgent = PushAgent.getInstance(this);
        SysUtil.setUmengConfig(this, mPushAgent);
        getToken();
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        // 获取友盟在线参数
        MobclickAgent.updateOnlineConfig(this);
    }

    /**
     * @Title:initScreenSize
     * @Description: 初始化屏幕尺寸
     */
    private void initScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        ApplicationContext.setScreenHeight(display.getHeight());
        ApplicationContext.setScreenWidth(display.getWidth());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    private final java.util.Timer timer = new java.util.Timer();

    private TimerTask task;

    /**
     * Polls every 4 seconds, starting immediately, until a device token appears. The TimerTask
     * runs on a timer thread, so it only posts a message and the work happens on the handler's
     * thread.
     */
    public void getToken() {
        task = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task, 0, 4000);
    }

    /**
     * @Fields handler:定时获取token
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mPushAgent.enable();
                String device_token = UmengRegistrar.getRegistrationId(MainActivity.this);
                LoggerUtils.debug("token", device_token);
                // An empty registration id means registration is still pending. Only a non-empty
                // id stops the timer, so polling otherwise continues even after this activity
                // finishes.
                if (!StringUtils.isEmpty(device_token)) {
                    ApplicationContext.setDevice_token(device_token);
                    timer.cancel();
                }
            }
            super.handleMessage(msg);
        }
    };
}
