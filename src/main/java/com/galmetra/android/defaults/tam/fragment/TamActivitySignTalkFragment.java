/*
 * Lets the user write a sign-in statement for a taken photo and submit it. newInstance puts the
 * image path, activity id, sign id and activity name into the arguments, and onCreate copies them
 * into fields. Tapping publish starts a chain. GetImgUploadUrlThread fetches an upload URL and
 * posts it to imgUploadUrlHandler, which starts UploadImgThread to upload the image at imgPath.
 * The resulting file id is posted to userSignHandler, which runs SignProgressAsyncTask to save the
 * sign record. On success the task gives a UserSignResult to the host's ShowResultListener; on
 * failure it shows a dialog that finishes the activity. In both cases it sets
 * EimChatActivity.hasValidSign.
 */
package com.galmetra.android.defaults.tam.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.model.domain.UserSignInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamConstrants;
import com.galmetra.android.defaults.tam.util.UserSignResult;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ImageCompressUtil;
import com.galmetra.android.defaults.util.communal.QaAndWbCommunal;
import com.galmetra.android.defaults.util.comp.FlatDialog;
import com.galmetra.android.defaults.wb.model.service.WbFileService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *宣言Fragment
 */
public class TamActivitySignTalkFragment extends Fragment {
	/**执行签到*/
	ShowResultListener listener;
	/**上传照片的绝对路径*/
	private String imgPath;
	/**活动id*/
	private String activityId;
	/**signId*/
	private String signId;
	/**用户输入的签到内容*/
	private String content;
	
	/**
	 * Not sent to the server; it is copied into the UserSignResult built after a successful sign.
	 */
	private String activityName;
	
	/**签到图片*/
	private static final String TAG_IMGPATH="imgPath";
	
	/**
	 * Argument keys; onCreate must read each value under the same key that newInstance wrote it
	 * with.
	 */
	private static final String TAG_ACTIVITYID="activityId";
	
	private static final String TAG_SIGNID="signId";
	
	private static final String TAG_ACTIVITYNAME="activityName";
	
	
	/**
	 * ShowResultListener.
	 *
	 */
	public interface ShowResultListener {
		/**
		 * showResult.
		 * @param result result
		 */
		public void showResult(UserSignResult result);
	}
	
	/**
	 * newInstance.
	 * @param imgPath imgPath
	 * @param activityId activityId
	 * @param signId signId
	 * @param activityName activityName
	 * @return TamActivitySignTalkFragment
	 */
	public static TamActivitySignTalkFragment newInstance(String imgPath,String activityId,String signId,String activityName) {  
		TamActivitySignTalkFragment fragment = new TamActivitySignTalkFragment();  
        Bundle bundle = new Bundle();  
        bundle.putString(TAG_IMGPATH, imgPath);  
        bundle.putString(TAG_ACTIVITYID, activityId);
        bundle.putString(TAG_SIGNID, signId);
        bundle.putString(TAG_ACTIVITYNAME, activityName);
        fragment.setArguments(bundle);  
        return fragment;  
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement ShowResultListener, the cast failure is only
			// logged and listener stays null.
			listener = (ShowResultListener) activity;
		} catch (Exception e) {
			LoggerUtils.error(activity.toString() + " must implement SubmitSignInfoListener", e);
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments come from newInstance; any value that was not supplied reads back as null.
		Bundle bundle = getArguments();
		imgPath = bundle.getString(TAG_IMGPATH);
		activityId = bundle.getString(TAG_ACTIVITYID);
		signId = bundle.getString(TAG_SIGNID);
		activityName = bundle.getString(TAG_ACTIVITYNAME);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		View view = inflater.inflate(
				R.layout.tam_activity_sign_talk_fragment, container, false);
		// 返回
		View returnBtn = view.findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		ImageView contentImg = (ImageView)view.findViewById(R.id.tam_activity_sign_talk_fragment_imageview);
		final TextView wordCountText = (TextView)view.findViewById(R.id.tam_activity_sign_talk_fragment_tv_word_count);
		final EditText contentEditText = (EditText)view.findViewById(R.id.tam_activity_sign_talk_fragment_et_content);
		
		contentEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The TEXT_MAX_LENGTH limit here is display only. It is not enforced on the text, so the count
				// can go negative, e.g. 520 chars gives -20.
				int leftLength = TamConstrants.TEXT_MAX_LENGTH-s.length();
				wordCountText.setText("您还可以输入"+leftLength+"字");
			}
		});
		String defaultIdea = ResourcesUtils.getString(R.string.tam_sign_default_idea);
		// Setting the default text fires afterTextChanged, so the remaining-character counter is
		// filled in before the user types anything.
		contentEditText.setText(defaultIdea);
		
		// Only a reduced bitmap is decoded for the preview; the full file at imgPath is what
		// UploadImgThread uploads later.
		Bitmap bitmap = ImageCompressUtil.getSmallBitmap(imgPath);
		contentImg.setImageBitmap(bitmap);
		TbcTextView publishBtn = (TbcTextView)view.findViewById(R.id.tam_activity_sign_publish_btn);
		publishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Editable editable = contentEditText.getText();
				String enterContent = editable.toString();
				// Kept in a field because SignProgressAsyncTask reads it on a background thread
				// after the upload chain has finished.
				content = enterContent;
				// Blank input is replaced by the default statement from the string resources.
				if (StringUtils.isBlank(content)) {				
					String defaultIdea = ResourcesUtils.getString(R.string.tam_sign_default_idea);
					content = defaultIdea;
				}
				// Starts the three-step chain: fetch the upload URL, upload the image, then save
				// the sign record.
				new GetImgUploadUrlThread().start();
				
			}
		});
		return view;
	}

	
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment, and dispatchMessage runs there rather than on the worker thread that
	 * sent the message.
	 */
	Handler imgUploadUrlHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);		
			Bundle bundle = msg.getData();
			// The URL in the bundle may be null if fetching it failed, and it is still passed on
			// to the upload thread.
			new UploadImgThread(bundle).start();
		}
		
	};
	
	private class UploadImgThread extends Thread{
		private Bundle bundle;
		private UploadImgThread(Bundle bundle){
			this.bundle = bundle;
		}
		public void run(){
			
			// The network upload runs on this worker thread, and the returned file id, which may
			// be null, is sent on as msg.obj.
			String imgFileId = QaAndWbCommunal.getimgFileId(getActivity(), bundle.getString("imgUploadUrl"), imgPath);
			Message message = Message.obtain();
			message.obj = imgFileId;
			// userSignHandler runs on its looper's thread, and the AsyncTask is started from that
			// thread.
			userSignHandler.sendMessage(message);
		}
	}
	
	/**
	 * 获取图片上传地址
	 */
	private class GetImgUploadUrlThread extends Thread {

		public void run() {
			String imgUploadUrl = null;
			try {
				WbFileService service = ServiceManager.getService(WbFileService.class);
				// If the call throws, the exception is logged and imgUploadUrl stays null, but the
				// message is still sent so the chain continues.
				imgUploadUrl = service.getImgUploadUrl(false);
			} catch (Exception e) {
				LoggerUtils.error("获取图片上传地址出错，接口为getImgUploadUrl", e);
			}
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			// The URL travels in the message's data Bundle under "imgUploadUrl", which is the key
			// UploadImgThread reads.
			bundle.putString("imgUploadUrl", imgUploadUrl);
			message.setData(bundle);
			imgUploadUrlHandler.sendMessage(message);
		}
	}
	
	Handler userSignHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// The file id becomes the single varargs parameter, which doInBackground reads as
			// arg[0].
			String[] param = { (String) msg.obj };
			new SignProgressAsyncTask(getActivity()).execute(param);
		}
	};
	
	private class SignProgressAsyncTask extends ProgressAsyncTask<String, Void, Pair<Map<String, Object>, String>> {
		 
		 /**
		 * SignProgressAsyncTask.
		 * @param activity activity
		 */
		public SignProgressAsyncTask(Activity activity) {
			super(activity);
		}
		
		@Override
		protected Pair<Map<String, Object>, String> doInBackground(
				String... arg) {
			String errorCause = null;
			// Built from the arguments read in onCreate, the content captured on the publish click
			// and the current user id; arg[0] is the stored file id of the uploaded picture.
			UserSignInfo userSignInfo = new UserSignInfo();
			userSignInfo.setContent(content);
			userSignInfo.setSignId(signId);
			userSignInfo.setUserId(ApplicationContext.getUser().getUserId());
			userSignInfo.setActivityId(activityId);
			userSignInfo.setPicStorefileid(arg[0]);
			
			Map<String, Object> signResultMap = null;
			try {
				TamService service = ServiceManager.getService(TamService.class);
				UserSignInfo userSignInfoResult = service.saveSignResultV2(userSignInfo);
				if (userSignInfoResult != null) {
					// The initial capacity is ceil(30/7.0) = ceil(4.29) = 5 for the three keys
					// rank, score and url; the map stays null if the save returns null.
					signResultMap = new HashMap<String, Object>((int)Math.ceil(30/(double)7));
					Integer signRanking = userSignInfoResult.getUserSignRank();
					Integer score = userSignInfoResult.getScore();
					signResultMap.put("rank", signRanking);
					signResultMap.put("score", score);
					signResultMap.put("url", userSignInfoResult.getPicStorefileid());
				}
				
			} catch (SdkException e) {
				// Keeps the SDK message as the error text, and if it contains "cause:", keeps only
				// the trimmed segment after the first occurrence before passing it to
				// cutLastSubContent with ";". For example, "err cause: already signed;" becomes
				// "already signed;" before that call.
				errorCause = e.getSimpleMessage();
				String[] arr = errorCause.split("cause:");
				if(arr != null && arr.length > 1){
					errorCause = StringUtils.cutLastSubContent(arr[1].trim(), ";");
				}
			} catch (Exception e) {
				// Any other exception leaves both the map and errorCause null, which onPostExecute
				// shows as the generic failure message.
				LoggerUtils.error("学员签到失败，接口为:saveSignResult", e);
			}
			
			// first holds the result map or null, and second holds the server's error text or
			// null.
			Pair<Map<String, Object>, String> pair = new Pair<Map<String, Object>, String> (signResultMap, errorCause);
			return pair;
		}

		@Override
		protected void onPostExecute(Pair<Map<String, Object>, String> result) {
			super.onPostExecute(result);
			//签到成功
			if(result.first != null && result.first.get("rank") != null && ((Integer)result.first.get("rank")).intValue() > 0){
				UserSignResult userSignResult = new UserSignResult();
				userSignResult.setSignRanking((Integer)result.first.get("rank"));
				userSignResult.setActivityName(activityName);
				userSignResult.setSignScore((Integer)result.first.get("score"));
				userSignResult.setActivityId(activityId);
				String url = (String)result.first.get("url");
				// The photo wall is enabled only when the server returned a non-blank stored file
				// id for the picture.
				if(StringUtils.isNotBlank(url)){
					userSignResult.setEnablePic(true);
				}else{
					userSignResult.setEnablePic(false);
				}
				EimChatActivity.hasValidSign = false;//判断本次签到是否有效
				listener.showResult(userSignResult);
			}else{
				String errorCause = "签到失败";
				// The flag ends up true only for the generic failure with no server message; a
				// success or a server-reported error both leave it false.
				EimChatActivity.hasValidSign = true;
				if(StringUtils.isNotBlank(result.second)){
					errorCause = result.second;
					EimChatActivity.hasValidSign = false;
				}
				// The dialog has a single OK button that dismisses it and finishes the host
				// activity, so every failure ends the sign flow.
				final FlatDialog dialog = new FlatDialog(getActivity());
				dialog.setTitle(ResourcesUtils.getString(R.string.prompt));
				dialog.setMessage(errorCause);
				dialog.setOneBtn(true);
				dialog.setPositiveButton(ResourcesUtils.getString(R.string.ok), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						getActivity().finish();
					}
				});
				dialog.show();
			}
		}
	}
}
