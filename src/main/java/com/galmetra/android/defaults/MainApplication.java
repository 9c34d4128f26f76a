/*
 * Application entry point that, once the base class has finished its own setup, hands process
 * start-up work to InitCenter.
 */
package com.galmetra.android.defaults;

import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.mc.base.BaseApplication;

/**
 * 应用入口：进程启动时完成App初始化（SDK、图片加载、日志、版本检查）。
 */
public class MainApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		InitCenter.initAfterStartApp(this);
	}
}
