/*
 * Shows a leaderboard of users' scores for one activity. loadData fetches a page of UserScoreInfo
 * from TamService by the activityId given at construction. getItemView reuses rows through a
 * ViewHolder stored as the view tag. setItemComponent then fills in the name, the whole-number
 * score, a rank badge and an avatar. The avatar URL is looked up in the local contacts store and
 * drawn through the shared ImageLoader with the options built once in the constructor.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.model.domain.UserScoreInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class TamScoreBoardAdapter extends BaseListViewAdapter<UserScoreInfo>{
	
	private String activityId;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public TamScoreBoardAdapter(TbcListView listView,String activityId,ImageLoader imageLoader) {
		super(listView);
		this.activityId = activityId;
		this.imageLoader = imageLoader; 
		// The default user photo appears while an avatar loads, when its URL is null or empty, and
		// when loading fails; loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_photo_default_img)
		.showImageForEmptyUri(R.drawable.user_photo_default_img)
		.showImageOnFail(R.drawable.user_photo_default_img)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}

	@Override
	public Page<UserScoreInfo> loadData(Page<UserScoreInfo> page) {
		// The incoming page's rows are cleared before the request. The returned page is the
		// service's own result, so any exception makes this method return null rather than the
		// cleared page.
		page.setRows(null);
		Page<UserScoreInfo> pageResult = null;
		try {
			TamService service = ServiceManager.getService(TamService.class);
			pageResult = service.listUserScoreInfoByActivityId(page,activityId);
		} catch (Exception e) {
			LoggerUtils.error("获取微活动失败，接口为：listUserScoreInfoByActivityId", e);
		}
		return pageResult;
	}

	@Override
	protected void updateMainView(Message msg) {
		
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a freshly inflated row builds a ViewHolder; a recycled row must carry the
		// ViewHolder set as its tag here, or the cast on the else branch fails.
		if (convertView == null) {
			convertView = ApplicationContext.INFLATER
					.inflate(R.layout.tam_score_board_list_item,null);
			viewHolder = initViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setItemComponent(position,viewHolder);
		return convertView;
	}

	
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.totalscoreText = (TextView) convertView.findViewById(R.id.tam_score_board_score);
		viewHolder.orderText =(TextView) convertView.findViewById(R.id.tam_score_board_order_text);
		viewHolder.nameText = (TextView) convertView.findViewById(R.id.tam_score_board_name);
		viewHolder.headImage = (RoundImageView) convertView.findViewById(R.id.tam_score_board_headimage);
		return viewHolder;
	}
	
	private void setItemComponent(int position,ViewHolder viewHolder){
		UserScoreInfo userScoreInfo = itemList.get(position);
		if (userScoreInfo != null) {
			// A blank name leaves the name text view unchanged.
			if (StringUtils.isNotBlank(userScoreInfo.getUserName())) {
				viewHolder.nameText.setText(userScoreInfo.getUserName());
			}
			int score;
			double totalScore;
			String str;
			// The score is truncated toward zero by the int cast, so 87.9 shows as "87" and -2.5
			// as "-2"; a null total shows "0".
			if (userScoreInfo.getTotalScore() != null) {
				totalScore=userScoreInfo.getTotalScore();
				score=(int)totalScore;
				str=""+score;
			}
			else str="0";
			
			// Parsing the string back gives the same int, so the displayed text always equals str.
			int scoreValue=Integer.parseInt(str);
			viewHolder.totalscoreText.setText(""+scoreValue);
			
			// Ranks 1 to 3 get a cup drawable and no text; any other rank, for example 4, is
			// written as a number on the plain order background.
			int ranking = userScoreInfo.getRanking();
			if (ranking == 1) {
				viewHolder.orderText.setBackgroundResource(R.drawable.tam_golden_cup);
				viewHolder.orderText.setText("");
			} else if (ranking == 2){
				viewHolder.orderText.setBackgroundResource(R.drawable.tam_silver_cup);
				viewHolder.orderText.setText("");
			} else if (ranking == 3){
				viewHolder.orderText.setBackgroundResource(R.drawable.tam_copper_cup);
				viewHolder.orderText.setText("");
			} else {
				viewHolder.orderText.setBackgroundResource(R.drawable.tam_score_board_order);
				viewHolder.orderText.setText(ranking + "");
			}
			
			EimDao eimDao = new EimDao();
			// The avatar URL comes from the local contacts store, not from the score data; with no
			// matching contact the image view shows the default photo.
			if(eimDao.getContactByUserId(userScoreInfo.getUserId()) != null){
				imageLoader.displayImage(eimDao.getContactByUserId(userScoreInfo.getUserId()).getFaceUrl(), viewHolder.headImage, options);
			} else {
				imageLoader.displayImage(null, viewHolder.headImage, options);
			}
			
		}
	}

	/**
	 * Caches the four child views of one row so a recycled row skips findViewById.
	 */
	private class ViewHolder{
		TextView totalscoreText;
		TextView orderText;
		TextView nameText;
		RoundImageView headImage;
	}
}
