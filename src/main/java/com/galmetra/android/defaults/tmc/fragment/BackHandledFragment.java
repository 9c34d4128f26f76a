/*
 * Fragments that handle Back register themselves each time they start with a host that implements
 * BackHandledInterface. As a result, the host holds whichever of them started most recently. Hosts
 * without the interface are skipped.
 */
package com.galmetra.android.defaults.tmc.fragment;

import android.support.v4.app.Fragment;

/**
 * 能处理返回键的Fragment：显示时把自己登记到所在的Activity，
 * Activity的onBackPressed再交给它处理。
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * 处理返回键，返回true表示已处理
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		// 当前显示的Fragment登记到Activity
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}

	/**
	 * 宿主Activity实现此接口，接收当前的Fragment
	 */
	public interface BackHandledInterface {
		void setSelectedFragment(BackHandledFragment selectedFragment);
	}
}
