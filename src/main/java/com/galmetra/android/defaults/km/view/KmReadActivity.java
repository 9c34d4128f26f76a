/*
 * Shows a knowledge document as swipeable page images, with a title bar and a collect/download bar
 * floating over them. A background task parses the "KNOWLEDGE" intent extra, queries the document
 * detail from KmKnowledgeService and hands it to asyncRequestCompletePrompt. That method builds
 * the pager and then both bars as PopupWindows anchored on the frame layout. A tap on a page
 * toggles the bars through hideAndShowFlag, where "1" means shown and "0" hidden, and landscape
 * always hides them. Downloads are passed to KmDownloadCenter, sometimes only after the server
 * confirms the user may download.
 */
package com.galmetra.android.defaults.km.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.ctrl.KmReadImagePagerAdapter;
import com.galmetra.android.defaults.km.ctrl.download.KmDownloadCenter;
import com.galmetra.android.defaults.km.model.dao.KmDownloadInfoDao;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.domain.KmKnowledgeDetail;
import com.galmetra.android.defaults.km.model.enums.KmKnowledgeDownloadSetting;
import com.galmetra.android.defaults.km.model.service.KmKnowledgeService;
import com.galmetra.android.defaults.km.util.KmKnowledgeUtil;
import com.galmetra.android.defaults.km.util.ToastUtil;
import com.galmetra.android.defaults.km.util.TouchImageView;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.comp.photoview.view.ImageViewPager;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements HideAndShowListener so that touches on page images can toggle the floating bars.
 */
public class KmReadActivity extends BaseFragmentActivity implements TouchImageView.HideAndShowListener{
	/**
	 * Starts as an empty detail so handlers can read it before the query returns; if the query
	 * throws, this empty instance stays and its blank id blocks collecting and scoring.
	 */
	private KmKnowledgeDetail knowledgeDetail = new KmKnowledgeDetail();
	/**
	 * True while the score popup is open; the score button uses it to decide between opening the
	 * popup and confirming a score.
	 */
	private boolean popupWindowShowing = false;
	/**
	 * Same object as this; used as the Context for inflaters and dialogs and to finish from the
	 * return button.
	 */
	private KmReadActivity instances;
	private PopupWindow scorePopupWindow = null;
	private PopupWindow titleAndImagePropertyPopupWindow= null;
	private PopupWindow collectAandownloadPopupWindow = null;
	private View titleAndImagePropertyPopView;
	private View popView;
	private ProgressDialog dialog;
	private  boolean isCollect = false;
	/**
	 * Static, so it is shared by every reader instance; the background task sets it before any
	 * view reads it.
	 */
	private static KmKnowledge kmKnowledge;
	private TbcDrawableTextView returnBtn;	
	private RelativeLayout relativeLayout;
	private FrameLayout  frameLayout;
	/**
	 * Static; every exit path resets it to "1" so the next reader opens with its bars visible.
	 */
	private static String hideAndShowFlag = "1";
	private ImageView collectBtn;
	private ImageView downloadBtn;
	
	/**
	 * Index of the last selected page, used to restore the position when the pager is rebuilt.
	 */
	private int pageFlag =0;
	
	//umeng统计
	private Context mContext = this;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private String mPageName = this.getClass().getName();
	//umeng统计 end

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.km_read);
		instances = this;
		// Only the layout exists at this point; the pager and bars are created after the
		// asynchronous detail query completes.
		initData();
	}
	
	private void initComponent() {
		
		frameLayout = (FrameLayout) this.findViewById(R.id.fra);

		// Bars are built only when both references are null, which is the state
		// dismissAllPopupWindow leaves; bars that are already showing are kept after a
		// configuration change.
		if((titleAndImagePropertyPopupWindow == null)&&(collectAandownloadPopupWindow==null)){
			showTitleAndImagePropertyPopupWindow();
			showBottomCollectAndDownloadPopupWindow();
		}
		// Runs after the bars exist so landscape can hide them again straight away.
		getScreenHeightAndWidth();
		
	}

	
	private void initKnowledgeInfo() {
		TextView numberOfReading = (TextView) titleAndImagePropertyPopView.findViewById(R.id.km_read_number_of_reading);
		TextView fileSize = (TextView) titleAndImagePropertyPopView.findViewById(R.id.km_read_file_size);

		// Shown when the file length is unknown; a known length of 512 yields "512K", with no
		// space.
		String fileSizeStr = "0 K";
		
		if(knowledgeDetail.getReaderCount() != null){
			numberOfReading.setText(ResourcesUtils.getString(R.string.km_read_number_of_reading , knowledgeDetail.getReaderCount()));
		}else{
			numberOfReading.setText(ResourcesUtils.getString(R.string.km_read_number_of_reading , 0));
		}
		
		if(knowledgeDetail.getFileLength() != null){
			fileSizeStr = String.valueOf((knowledgeDetail.getFileLength())).concat("K");
		}
		fileSize.setText(ResourcesUtils.getString(R.string.km_read_file_size,fileSizeStr));
	}
	
	private void initBottomBtn(final View bottomCollectAndDownloadPopView) {
		collectBtn = (ImageView) bottomCollectAndDownloadPopView.findViewById(R.id.km_read_bottom_collect_btn);
		downloadBtn = (ImageView) bottomCollectAndDownloadPopView.findViewById(R.id.km_read_bottom_download_btn);

		collectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank id means the detail query failed or returned nothing, so no service call
				// is attempted.
				if(StringUtils.isBlank(knowledgeDetail.getKnowledgeId())){
					ActivityUtils.showShortMessage("未获取到资料详情，无法进行收藏");
				}else if(isCollect == true){
					ToastUtil.showShortMsgWithImg("已收藏", R.drawable.km_read_toast_collected_or_download);
				}else{
					collectKnowledge(bottomCollectAndDownloadPopView);
				}
			}
		});	
		
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Documents whose download setting equals the name of allow download directly once
				// a file URL is known; all others ask the server through
				// CheckEnableDownloadAsyncTask, which downloads only on a true answer.
				if(KmKnowledgeDownloadSetting.allow.name().equals(kmKnowledge.getDownloadSetting())){
					if(knowledgeDetail != null && StringUtils.isNotBlank(knowledgeDetail.getFileUrl())){
						downloadKmKnowledge(knowledgeDetail.getKnowledgeId());
					}else{
						ActivityUtils.showShortMessage("未获取到该文档的下载地址");
					}
				}else{
					new CheckEnableDownloadAsyncTask(KmReadActivity.this).execute();
				}
			}
		});
	}
	
	private void downloadKmKnowledge(String knowledgeId) {
		KmDownloadInfoDao kmDownloadInfoDao = new KmDownloadInfoDao();
		// The local DAO record decides between an "already downloaded" toast and starting the
		// download.
		boolean isDownload = kmDownloadInfoDao.isDownloaded(knowledgeId);
		if (isDownload) {
			ToastUtil.showShortMsgWithImg("已下载",R.drawable.km_read_toast_collected_or_download);
		} else {
			ToastUtil.showShortMsgWithImg("下载中",R.drawable.km_read_toast_downloading);
			startDownloadKmKnowledge(knowledgeId);
		}
	}
	
	private void startDownloadKmKnowledge(String knowledgeId) {
		//将下载信息保存到数据库
		KmDownloadInfoDao kmDownloadInfoDao = new KmDownloadInfoDao();
		KmDownloadInfo kmDownloadInfo = kmDownloadInfoDao.getDownloadedFile(knowledgeId);
		if (kmDownloadInfo != null) {//已有下载记录
			// A record in the DONE state is reinserted under the current user id and put straight
			// onto downloadingList instead of being downloaded again; a record in any other state
			// is replaced by a fresh download.
			if(DownloadState.DONE.equals(kmDownloadInfo.getDownloadState())){
				kmDownloadInfo.setUserId(ApplicationContext.getUserId());
				kmDownloadInfoDao.insertKmDownloadInfo(kmDownloadInfo);
				KmDownloadCenter.downloadingList.add(kmDownloadInfo);
			}else {
				downloadFile();
			}
		} else {//首次下载
			downloadFile();
		}
		//记录下载
		KmKnowledgeUtil util = new KmKnowledgeUtil();
		// The download count is raised whether an old record was reused or a new download started.
		util.increaseDownloadCount(knowledgeId);
	}
	
	private void collectKnowledge(final View bottomCollectAndDownloadPopView){
		collectBtn = (ImageView) bottomCollectAndDownloadPopView.findViewById(R.id.km_read_bottom_collect_btn);
		// The dialog and the disabled button are restored at the end whatever the outcome, because
		// both service calls catch their own exceptions.
		dialog = ActivityUtils.showProgressDialog(instances, "提示", "操作进行中");
		dialog.show();
		collectBtn.setClickable(false);
		String alterText = "收藏成功";
		// Defaults to false, so a failed collect leaves isCollect false and the user can try
		// again.
		boolean isCollectTemp = false ;
		if(isCollect){	
			try{
				KmKnowledgeService kmKnowledgeService = ServiceManager.getService(KmKnowledgeService.class);
				kmKnowledgeService.cancelCollect(knowledgeDetail.getKnowledgeId());
				isCollectTemp = false ;
			}catch(Exception e) {
				alterText = "收藏失败";
				LoggerUtils.error(e);
			}
		}else{
			try{
				KmKnowledgeService kmKnowledgeService = ServiceManager.getService(KmKnowledgeService.class);
				kmKnowledgeService.collect(knowledgeDetail.getKnowledgeId());
				isCollectTemp = true;
			}catch(Exception e) {
				alterText = "收藏失败";
				LoggerUtils.error(e);
			}
		}
		isCollect = isCollectTemp;
		ActivityUtils.showShortMessage(alterText);
		collectBtn.setClickable(true);
		dialog.dismiss();
	}
	
	private void downloadFile() {		
		String fileType = kmKnowledge.getFileType();
		KmDownloadInfo kmDownloadInfo = new KmDownloadInfo();
		kmDownloadInfo.setKnowledgeId(knowledgeDetail.getKnowledgeId());
		kmDownloadInfo.setKnowledgeName(knowledgeDetail.getKnowledgeName());
		if(StringUtils.isNotBlank(fileType)){
			// Local path is the knowledge directory plus the sanitized "name.ext" with the type in
			// lower case; for example, name "Plan/v2" with type "PDF" gives "Plan_v2.pdf".
			kmDownloadInfo.setFileLocalPath(AppFilePath.getKnowledgePath()+ toLocalFileName(knowledgeDetail.getKnowledgeName()+"."+ fileType.toLowerCase(Locale.getDefault())));
		}else{
			kmDownloadInfo.setFileLocalPath(AppFilePath.getKnowledgePath()+toLocalFileName(knowledgeDetail.getKnowledgeName()));
		}
		kmDownloadInfo.setFileUrl(knowledgeDetail.getFileUrl());
		kmDownloadInfo.setUserId(ApplicationContext.getUserId());
		kmDownloadInfo.setDownloadTime(new Date());
		kmDownloadInfo.setFileType(fileType);
		kmDownloadInfo.setCategoryName(kmKnowledge.getCategoryName());
		kmDownloadInfo.setKnowledgeCode(kmKnowledge.getKnowledgeCode());
		kmDownloadInfo.setKnowledgeType(kmKnowledge.getKnowledgeType());
		kmDownloadInfo.setUserName(kmKnowledge.getUserName());
		kmDownloadInfo.setAvgPoint(kmKnowledge.getAvgPoint());
		kmDownloadInfo.setAuth(kmKnowledge.getAuth());
		kmDownloadInfo.setCollect(kmKnowledge.getCollect());
		kmDownloadInfo.setDownloadSetting(kmKnowledge.getDownloadSetting());
		// The record joins the downloading queue before the download is launched.
		KmDownloadCenter.addDownloadingQueue(kmDownloadInfo);
		KmDownloadCenter.launchDownloadFile(kmDownloadInfo);
		
	}

	private static String toLocalFileName(String name) {
		// A null name is returned unchanged.
		if (name == null) {
			return name;
		}
		// Both separators become underscores so the name cannot reach into another directory;
		// "a/b\c" becomes "a_b_c".
		String fileName = name.replace('/', '_').replace('\\', '_');
		// A bare "." or ".." would name the directory itself or its parent, so either becomes "_".
		if (".".equals(fileName) || "..".equals(fileName)) {
			fileName = "_";
		}
		return fileName;
	}

	private void initData(){
		// Goes full screen before the query, so the bars later appear as popups over the page
		// images.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		new queryKnowledgeDetailAsyncTask(this).execute();	
	}

	private void initKnowledgeViewPager(){
		
		List<String> urls = knowledgeDetail.getImageUrlList();
		
		final ImageViewPager viewPager =  (ImageViewPager)findViewById(R.id.pager);
		KmReadImagePagerAdapter adapter = new KmReadImagePagerAdapter(getSupportFragmentManager(), urls);
		viewPager.setAdapter(adapter);
		final TextView indicatorTextView = (TextView) findViewById(R.id.indicator);
		final CharSequence text;
		// The indicator starts at page 0 when there are no image URLs and at page 1 otherwise,
		// with the adapter count as the total.
		final int adapterCount = viewPager.getAdapter().getCount();
		if (knowledgeDetail == null || urls == null || urls.size() == 0) {
			 text = getString(
					R.string.viewpager_indicator, 0, adapterCount);
		}else{
			text = getString(
					R.string.viewpager_indicator, 1, adapterCount);
		}
		indicatorTextView.setText(text);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int position) {
				String text = getString(
						R.string.viewpager_indicator, position + 1, adapterCount);
	            indicatorTextView.setText(text);
	            // Selecting the third page shows 3 in the indicator and stores 2 here, so a
	            // rebuilt pager returns to it.
	            pageFlag = position;
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Both branches come to setCurrentItem(pageFlag); on first display pageFlag is 0.
		if(pageFlag !=0){
			viewPager.setCurrentItem(pageFlag);
		}else{
			viewPager.setCurrentItem(0);
		}
	}

	private void initTitle(){ 
		TextView kmReadTextView = (TextView) titleAndImagePropertyPopView.findViewById(R.id.km_read_doc_name);
		// The title comes from the intent's KmKnowledge, not from the queried detail.
		kmReadTextView.setText(kmKnowledge.getKnowledgeName());
	}

	private void initSettingScore(){		
		final TextView scoreBtn = (TextView) titleAndImagePropertyPopView.findViewById(R.id.km_read_score_btn);
		scoreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// First tap opens the popup and relabels the button; the second tap closes it and
				// submits, reading the rating from popView before the next popup replaces it.
				if (popupWindowShowing == false) {
					if(StringUtils.isBlank(knowledgeDetail.getKnowledgeId())){
						ActivityUtils.showShortMessage("未获取到资料详情，无法进行评分");
					}else{
						popupWindowShowing = true;
						scoreBtn.setText(ResourcesUtils.getString(R.string.ok));
						showScorePopupWindow();
					}
				} else {
					popupWindowShowing = false;
					scoreBtn.setText(ResourcesUtils.getString(R.string.km_read_score_btn_text));
					closeScorePopupWindow();
					// A document that already has a self score opens read-only, so confirming
					// submits nothing.
					if(knowledgeDetail.getSelfPoint() == null || knowledgeDetail.getSelfPoint() == 0f){
						submitScore();
					}
				}
			}
		});
	}
	
	private void submitScore(){
		RatingBar ratingBar = (RatingBar) popView.findViewById(R.id.km_read_score_popupwindow_ratingbar);
		float ratingFloat = ratingBar.getRating();
		// The rating is truncated, so 3.5 stars is sent as 3; anything under one star becomes 0
		// and is rejected.
		Integer scoreCount = Float.valueOf(ratingFloat).intValue();
		if(scoreCount != null && scoreCount!=0){
			// Stays false when the service throws, so a failed call is also reported as a failure.
			Boolean isSetScore = false;
			try{
				KmKnowledgeService kmKnowledgeService = ServiceManager.getService(KmKnowledgeService.class);
				isSetScore = kmKnowledgeService.settingScore(knowledgeDetail.getKnowledgeId(), scoreCount);
			}catch (Exception e){
				LoggerUtils
						.error("评分失败，接口为：settingScore",
								e);
			}
			if(isSetScore){
				// Storing the float rating makes the next score popup show it read-only.
				knowledgeDetail.setSelfPoint(ratingFloat);
				ActivityUtils.showShortMessage("评分成功");
			}else{
				ActivityUtils.showShortMessage("评分失败");
			}
		}else{
			ActivityUtils.showShortMessage("评分不能低于1颗星");
		}
	}

	private void showScorePopupWindow(){

		popView = LayoutInflater.from(instances).inflate(R.layout.km_read_score_popupwindow, null);
		RatingBar scoreRatingBar =  (RatingBar)popView.findViewById(R.id.km_read_score_popupwindow_ratingbar);
		TextView scoredTextView = (TextView)popView.findViewById(R.id.km_read_score_popupwindow_scored);

		// With no prior score the bar is editable and the "scored" label hidden; otherwise the
		// stored score is shown disabled.
		if(knowledgeDetail.getSelfPoint() == null || knowledgeDetail.getSelfPoint()== 0f){
			scoreRatingBar.setFocusable(true);
			scoreRatingBar.setEnabled(true);
			scoredTextView.setVisibility(View.GONE);
		}else{
			scoreRatingBar.setRating(knowledgeDetail.getSelfPoint());
			scoredTextView.setVisibility(View.VISIBLE);
			scoreRatingBar.setFocusable(false);
			scoreRatingBar.setEnabled(false);
		}
		scorePopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		scorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The Y offset is the title bar's height, so the popup sits directly below it;
		// relativeLayout comes from the title popup, which must already have been shown.
		scorePopupWindow.showAtLocation(frameLayout, Gravity.TOP, 0, relativeLayout.getHeight());
		scorePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		scorePopupWindow.setFocusable(false);
		scorePopupWindow.setTouchable(true);
		scorePopupWindow.setOutsideTouchable(true);
		scorePopupWindow.update();
	}
	
	private void closeScorePopupWindow(){
		if(null != scorePopupWindow){
			if (scorePopupWindow.isShowing()) {
				scorePopupWindow.dismiss();
			}
			// Clearing the reference and the flag lets this be called repeatedly, as
			// HideAndShowNavigation, onKeyDown and onDestroy do.
			scorePopupWindow = null; 
			popupWindowShowing = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	            && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	// Back first closes an open score popup and restores the button label; a second Back
	    	// dismisses the bars, resets the flag and finishes. Both cases consume the key.
	    	if(scorePopupWindow != null && scorePopupWindow.isShowing()){
	    		popupWindowShowing = false;
				TextView scoreBtn = (TextView) titleAndImagePropertyPopView.findViewById(R.id.km_read_score_btn);
				scoreBtn.setText(ResourcesUtils.getString(R.string.km_read_score_btn_text));
				closeScorePopupWindow(); 
	    	}else{
	    		dismissAllPopupWindow();
				hideAndShowFlag = "1";
				finish();
	    	}  
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void hideAndShow() {
		// Called by TouchImageView when a page is tapped.
		HideAndShowNavigation();
	}
	
	private void asyncRequestCompletePrompt(KmKnowledgeDetail result){
		if(result != null && !StringUtils.isBlank(result.getKnowledgeId())){
			// A blank document type means no pages to view, so a message suggests downloading
			// instead.
			if(StringUtils.isBlank(result.getKnowledgeDocType())){
				ActivityUtils.showLongMessage("该文档不支持在线观看，请下载后用文档浏览软件打开");
			}else{
				// A total page count of -1 or -2 gives a conversion-in-progress or
				// conversion-failed message instead of the pager.
				if(-1 == result.getTotalPage()){
					ActivityUtils.showShortMessage( "文档转换中");
				}else if(-2 == result.getTotalPage()){
					ActivityUtils.showShortMessage( "文档转换失败");
				}else{
					initKnowledgeViewPager();
				}
			}
			// The bars are built whenever the id is valid, so collecting and downloading stay
			// available even when no pages can be shown.
			initComponent();
		}else{
			// A null result or one without an id closes the reader.
			ActivityUtils.showShortMessage("获取资料详情失败");
			finish();
		}
	}
		
	public void HideAndShowNavigation(){
		closeScorePopupWindow();
		
		// Toggles the bars: with "0" and both bars absent it shows them and sets "1"; with "1" and
		// both present it dismisses them and sets "0". A mixed state changes nothing.
		if(hideAndShowFlag.equals("0")){
			if((titleAndImagePropertyPopupWindow == null)&&(collectAandownloadPopupWindow==null)){
				showBottomCollectAndDownloadPopupWindow();
				showTitleAndImagePropertyPopupWindow();
				hideAndShowFlag = "1";
			}
		}else if(hideAndShowFlag.equals("1")){
			if((titleAndImagePropertyPopupWindow != null)&&(collectAandownloadPopupWindow!=null)){
				dismissAllPopupWindow();
				hideAndShowFlag = "0";
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reruns the completion handling with the current detail, rebuilding the pager at
        // pageFlag, rebuilding hidden bars and then applying the orientation rule.
        asyncRequestCompletePrompt(knowledgeDetail);
	}
	
	private void getScreenHeightAndWidth() {	
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Landscape, such as 1920 by 1080, forces the hidden state and closes every popup;
		// portrait dismisses the freshly built bars only if the flag says they were hidden.
		if (screenHeight < screenWidth) {
			hideAndShowFlag = "0";
			dismissAllPopupWindow();
			closeScorePopupWindow();
		}else{
			if(hideAndShowFlag.equals("0")){
				dismissAllPopupWindow();
			}
		}
	}
	
	public void showTitleAndImagePropertyPopupWindow(){
		// Inflated afresh each time, so the title, info and score listeners are bound to the new
		// view and relativeLayout is refreshed.
		titleAndImagePropertyPopView = LayoutInflater.from(instances).inflate(R.layout.km_read_title_and_image_property_popupwindow, null);
		returnBtn = (TbcDrawableTextView) titleAndImagePropertyPopView.findViewById(R.id.return_btn);
		relativeLayout = (RelativeLayout) titleAndImagePropertyPopView.findViewById(R.id.km_read_re);
		
		titleAndImagePropertyPopupWindow = new PopupWindow(titleAndImagePropertyPopView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Anchored on frameLayout, which initComponent sets before any bar is shown.
		titleAndImagePropertyPopupWindow.showAtLocation(frameLayout, Gravity.TOP, 0, 0);
		titleAndImagePropertyPopupWindow.setAnimationStyle(R.style.BackgroundAnimation);
		titleAndImagePropertyPopupWindow.setFocusable(false);
		titleAndImagePropertyPopupWindow.setTouchable(true);
		titleAndImagePropertyPopupWindow.setOutsideTouchable(false);
		titleAndImagePropertyPopupWindow.update();
		
		initTitle();	
		initKnowledgeInfo();
		initSettingScore();
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Follows the same exit path as the second Back press.
				dismissAllPopupWindow();
				hideAndShowFlag = "1";
				instances.finish();
			}
		});
	}
	
	private void showBottomCollectAndDownloadPopupWindow(){
		View bottomCollectAndDownloadPopView = LayoutInflater.from(instances).inflate(R.layout.km_read_bottom_collect_and_download_popupwindow, null);
		collectAandownloadPopupWindow = new PopupWindow(bottomCollectAndDownloadPopView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		collectAandownloadPopupWindow.showAtLocation(frameLayout, Gravity.BOTTOM, 0, 0);
		collectAandownloadPopupWindow.setAnimationStyle(R.style.BackgroundAnimation);
		collectAandownloadPopupWindow.setFocusable(false);
		collectAandownloadPopupWindow.setTouchable(true);
		collectAandownloadPopupWindow.setOutsideTouchable(false);
		collectAandownloadPopupWindow.update();
		
		// The collect and download buttons are rebound to each newly inflated bar.
		initBottomBtn(bottomCollectAndDownloadPopView);
	}
	
	private void dismissAllPopupWindow(){
		if((titleAndImagePropertyPopupWindow != null)&&(collectAandownloadPopupWindow!=null)){
			// Windows are dismissed only when both are showing, but both references are cleared
			// whenever both exist, which lets initComponent and HideAndShowNavigation build them
			// again.
			if(titleAndImagePropertyPopupWindow.isShowing() && collectAandownloadPopupWindow.isShowing()){
				titleAndImagePropertyPopupWindow.dismiss();	
				collectAandownloadPopupWindow.dismiss();	
			}
			titleAndImagePropertyPopupWindow = null;
			collectAandownloadPopupWindow = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the popups along with the activity.
		dismissAllPopupWindow();
		closeScorePopupWindow();
	}
	
	private class queryKnowledgeDetailAsyncTask extends ProgressAsyncTask<Void, Void, KmKnowledgeDetail>{

		public queryKnowledgeDetailAsyncTask(Activity act) {
			super(act);
		}

		@Override
		protected KmKnowledgeDetail doInBackground(Void... arg0) {
			String str = getIntent().getStringExtra("KNOWLEDGE");
			
			// A null parse result is replaced by an empty KmKnowledge so later getters do not
			// fail; its null id is then passed to the query.
			kmKnowledge = JsonUtil.toObject(str, KmKnowledge.class);
			
			if(kmKnowledge == null){
				kmKnowledge = new KmKnowledge();
			}
			
			String kmKnowledgeId = kmKnowledge.getKnowledgeId();
			
			if(kmKnowledge.getCollect() != null){
				// Seeds the collect state from the list item's collect flag.
				isCollect = kmKnowledge.getCollect();
			}
			
			try{
			KmKnowledgeService kmKnowledgeService = ServiceManager.getService(KmKnowledgeService.class);
			knowledgeDetail = kmKnowledgeService.queryDetailByKnowledgeId(kmKnowledgeId);
			}catch (Exception e) {
				LoggerUtils.error("获取资料详情失败，接口为：queryDetailByKnowledgeId",e);
			}
			
			// Returns the field, which keeps the earlier empty instance if the query threw;
			// asyncRequestCompletePrompt then finds a blank id and finishes.
			return knowledgeDetail;
		}
		
		@Override
		protected void onPostExecute(KmKnowledgeDetail result) {
			super.onPostExecute(result);
			asyncRequestCompletePrompt(result);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired with onResume and onPause for MobclickAgent statistics.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
	private class CheckEnableDownloadAsyncTask extends ProgressAsyncTask<Void, Void,Boolean> {

		public CheckEnableDownloadAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Null means the check itself failed, which onPostExecute reports differently from a
			// refusal.
			Boolean flag = null;
			try {
				KmKnowledgeService service = ServiceManager.getService(KmKnowledgeService.class);
				flag = service.checkAuthorized(ApplicationContext.getUserId(), knowledgeDetail.getKnowledgeId());
			} catch (Exception e) {
				LoggerUtils.error(e);
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean flag) {
			super.onPostExecute(flag);
			// Three outcomes: a link-failure message on null, a download-forbidden message on
			// false, otherwise the normal download path.
			if(flag == null){
				ActivityUtils.showLongMessage(R.string.link_failed);
			}else if(!flag){
				ActivityUtils.showShortMessage("该资料禁止下载");
			}else{
				downloadKmKnowledge(knowledgeDetail.getKnowledgeId());
			}
		}
		
	}
	
}
