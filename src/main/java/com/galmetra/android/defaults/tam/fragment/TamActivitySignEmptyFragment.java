/*
 * Placeholder screen for when there is no valid sign-in, with only a back button that closes the
 * hosting activity.
 */
package com.galmetra.android.defaults.tam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.android.defaults.R;

/**
 * 当前没有有效签到时显示的Fragment
 */
public class TamActivitySignEmptyFragment extends Fragment {

	public static TamActivitySignEmptyFragment newInstance() {
		return new TamActivitySignEmptyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.tam_activity_sign_empty_fragment, container, false);
		view.findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}
}
