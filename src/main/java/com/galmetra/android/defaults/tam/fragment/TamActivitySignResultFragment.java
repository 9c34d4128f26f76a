/*
 * Shows the outcome of a sign-in: the user's avatar and name, the activity name, and the rank and
 * score from a UserSignResult that is passed as a Parcelable argument. One button's label and
 * target both depend on result.isEnablePic(). When it is true the button opens
 * TamPhotoWallActivity, otherwise TamScoreBoardActivity, and both receive the activity id. The
 * host activity is finished after either launch and when the return button is pressed.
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
import com.galmetra.android.defaults.tam.util.UserSignResult;
import com.galmetra.android.defaults.tam.view.TamPhotoWallActivity;
import com.galmetra.android.defaults.tam.view.TamScoreBoardActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.util.ResourcesUtils;

/**
 * 
 *签到Fragment
 */
public class TamActivitySignResultFragment extends Fragment {
	/**签到结果*/
	private static final String TAG = "result";
	/**签到结果*/
	private UserSignResult result;
	
	
	
	
	/**
	 * newInstance.
	 * @param result result
	 * @return TamActivitySignResultFragment
	 */
	public static TamActivitySignResultFragment newInstance(UserSignResult result) {  
		TamActivitySignResultFragment fragment = new TamActivitySignResultFragment();  
        Bundle bundle = new Bundle();  
        // putParcelable requires UserSignResult to implement Parcelable; onCreate reads it back
        // under the same "result" key.
        bundle.putParcelable(TAG, result);
        fragment.setArguments(bundle);  
        return fragment;  
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// result is dereferenced throughout onCreateView and in the button handler, so this
		// fragment relies on newInstance having supplied it.
		result = (UserSignResult)getArguments().getParcelable(TAG);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Only calls super; unlike the photograph and talk fragments, this fragment takes no
		// listener from its host.
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		View view = inflater.inflate(
				R.layout.tam_activity_sign_result_fragment, container, false);
		
		// 返回
		View returnBtn = view.findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the whole host activity instead of popping this fragment off a back
				// stack.
				getActivity().finish();
				
			}
		});
	TextView userNameTextView = (TextView)view.findViewById(R.id.tam_activity_sign_result_fragment_username);
    TextView activityNameTextView = (TextView)view.findViewById(R.id.tam_activity_sign_result_fragment_activityname);
	TextView signRankingTextView = (TextView)view.findViewById(R.id.tam_activity_sign_result_fragment_ranking_tv);
	TextView signScoreTextView = (TextView)view.findViewById(R.id.tam_activity_sign_result_fragment_score_tv);
	TbcButton photoWallBtn = (TbcButton)view.findViewById(R.id.tam_activity_sign_result_fragment_score_photo_wall_btn);
	RoundImageView photoImageView = (RoundImageView)view.findViewById(R.id.tam_activity_sign_result_fragment_photo);
	ImageCache.loadImg(ApplicationContext.getUser().getFaceUrl(), photoImageView,R.drawable.user_photo_default_img);
    
    
    userNameTextView.setText(ApplicationContext.getUserName());
	// The activity name is shown after a label that is built into the code rather than taken from
	// a string resource.
	activityNameTextView.setText("当前活动:" + result.getActivityName());
	
	//名次
	String signRanking = ResourcesUtils.getString(R.string.tam_activity_sign_result_fragment_ranking,String.valueOf(result.getSignRanking()!=null?result.getSignRanking():0));
	// A null rank is shown as 0; the number is turned into a string and formatted into the ranking
	// string resource, so rank 3 is passed as "3".
	signRankingTextView.setText(signRanking);
	
	//分数
	String signScore = ResourcesUtils.getString(R.string.tam_activity_sign_result_fragment_score,String.valueOf(result.getSignScore()!=null?result.getSignScore():0));
	// Same handling for the score: a null score is formatted as "0".
	signScoreTextView.setText(signScore);
	
	// The label uses the same isEnablePic flag that the click handler checks, so the text matches
	// where the button goes.
	if(result.isEnablePic()){
		photoWallBtn.setText(ResourcesUtils.getString(R.string.tam_activity_sign_result_fragment_score_photo_wall_btn_text));
		
	}else{
		photoWallBtn.setText(ResourcesUtils.getString(R.string.go_to_score_board));
	}
	
	photoWallBtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both branches put the activity id under the "activityId" key and then finish this
			// activity, so pressing back from the next screen does not return to the result.
			if(result.isEnablePic()){
				
				Intent intent = new Intent(getActivity(), TamPhotoWallActivity.class);
				intent.putExtra("activityId", result.getActivityId());
				
				startActivity(intent);
				getActivity().finish();
			}else{
				
				Intent intent = new Intent(getActivity(), TamScoreBoardActivity.class);
				intent.putExtra("activityId", result.getActivityId());
				startActivity(intent);
				getActivity().finish();
			}
				
		}
	});
		
		return view;
	}
}
