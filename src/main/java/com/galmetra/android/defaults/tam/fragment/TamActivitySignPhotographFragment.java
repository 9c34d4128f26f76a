/*
 * Shows the signed-in user's avatar and name with the activity name from a LaunchSignInfo, and
 * lets the user take a sign-in photo. newInstance stores the sign info in the arguments, and
 * onCreate reads it back before onCreateView uses it. onAttach takes the host activity as a
 * SubmitSignInfoListener. The camera button starts TamCameraActivity for a result, and
 * onActivityResult passes the returned cropped photo path to the listener's userSign.
 */
package com.galmetra.android.defaults.tam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.view.TamCameraActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.log.LoggerUtils;

/**
 * 
 *摄像Fragment
 */
public class TamActivitySignPhotographFragment extends Fragment {
	/**签到信息*/
	private static final String TAG = "signInfo";
	/**签到信息*/
	private LaunchSignInfo launchSignInfo;
	/**监听用户签到信息*/
	private SubmitSignInfoListener listener;
	/**上传照片的绝对路径*/
	private String imgPath;
	
	/**
	 * SubmitSignInfoListener.
	 *
	 */
	public interface SubmitSignInfoListener {
		/**
		 * userSign.
		 * @param imgFullPath imgFullPath
		 */
		public void userSign(String imgFullPath);
	}
	
	/**
	 * newInstance.
	 * @param signInfo signInfo
	 * @return TamActivitySignPhotographFragment
	 */
	public static TamActivitySignPhotographFragment newInstance(LaunchSignInfo signInfo) {  
		// The sign info is stored as a Serializable argument, so the framework keeps it when it
		// recreates the fragment.
		TamActivitySignPhotographFragment fragment = new TamActivitySignPhotographFragment();  
        Bundle bundle = new Bundle();  
        bundle.putSerializable(TAG, signInfo);  
        fragment.setArguments(bundle);  
        return fragment;  
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the value that newInstance stored under the same TAG key; onCreateView
		// dereferences launchSignInfo, so the fragment depends on being built through newInstance.
		launchSignInfo = (LaunchSignInfo) getArguments().getSerializable(TAG);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement SubmitSignInfoListener, the
			// ClassCastException is caught and logged and listener stays null.
			listener = (SubmitSignInfoListener) activity;
		} catch (Exception e) {
			LoggerUtils.error(activity.toString() + " must implement SubmitSignInfoListener", e);
		}	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		View view = inflater.inflate(
				R.layout.tam_activity_sign_photograph_fragment, container, false);
		// 返回
		View returnBtn = view.findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
		RoundImageView userPhotoImageView = (RoundImageView) view.findViewById(R.id.tam_activity_sign_photograph_fragment_photo);
		// Loads the current user's face URL into the round image, with the default avatar drawable
		// used as the fallback.
		ImageCache.loadImg(ApplicationContext.getUser().getFaceUrl(), userPhotoImageView,
				R.drawable.user_photo_default_img);
		TextView userNameTextView = (TextView)view.findViewById(R.id.tam_activity_sign_photograph_fragment_username);
		TextView activityNameTextView = (TextView)view.findViewById(R.id.tam_activity_sign_photograph_fragment_activityname);
		userNameTextView.setText(ApplicationContext.getUserName());
		activityNameTextView.setText(launchSignInfo.getActivityName());
		TbcButton cameraBtn = (TbcButton)view.findViewById(R.id.tam_activity_sign_photograph_fragment_camera_btn);
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),TamCameraActivity.class);
				// Started from the fragment rather than the activity, so the result comes back to
				// this fragment's onActivityResult; that method does not check request code 11.
				TamActivitySignPhotographFragment.this.startActivityForResult(intent,
						11);
				
			}
		});
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result that carries an Intent is handled; a cancelled result or null
		// data does nothing.
		if (resultCode == Activity.RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			// 裁剪返回的用户头像图片绝对路径
			String cropPhotoPath = bundle.getString("MODIFY_PORTRAIT");
			String returnType = bundle.getString("RETURN_TYPE");
			// The photo path goes on only when the RETURN_TYPE extra is blank and the
			// MODIFY_PORTRAIT extra is not empty; any other combination is dropped.
			if (StringUtils.isBlank(returnType)) {
				if (!StringUtils.isEmpty(cropPhotoPath)) {
					// Hands the absolute path of the cropped photo to the host activity through
					// the listener obtained in onAttach.
					listener.userSign(cropPhotoPath);
				}
			}
		}
	}
    
}
