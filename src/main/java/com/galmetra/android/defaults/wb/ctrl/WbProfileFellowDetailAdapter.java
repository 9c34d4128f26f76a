/*
 * Lists the users a given user follows, page by page, using the same row layout and follow toggle
 * as the fans list. loadData asks the user service for one page of the followed users of the
 * userId given at construction. getItemView fills in the avatar, nickname and toggle label, and
 * hides the toggle on the signed-in user's row. A toggle click looks up the service and calls
 * cancelFollow or follow depending on the item's flag. It then sets the flag and label to match
 * the outcome and shows a short message. Tapping the row itself opens the user detail screen by
 * nickname.
 */
package com.galmetra.android.defaults.wb.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenBlogUser;
import com.galmetra.android.defaults.wb.model.service.WbBlogUserService;
import com.galmetra.android.defaults.wb.view.WbUserDetailActivity;
import com.galmetra.android.mc.comp.button.TbcToggleButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

/**  
 * 列出指定用户关注列表的adapter
 * @className WbProfileFellowDetailAdapter 
 */
public class WbProfileFellowDetailAdapter extends BaseListViewAdapter<OpenBlogUser> {
	Activity activity;
	/**
	 * Whose followed users are loaded; passed to loadFollowedUsers as given.
	 */
	String userId;
	
	public WbProfileFellowDetailAdapter(TbcListView listView,Activity activity,String userId){
		
		super(listView);
		this.activity=activity;
		this.userId=userId;
	}
	@Override
	public Page<OpenBlogUser> loadData(Page<OpenBlogUser> page) {
		
		Page<OpenBlogUser> result=null;
		
		try {
			WbBlogUserService service=ServiceManager.getService(WbBlogUserService.class);
			// The null second argument means no filter is passed.
			result=service.loadFollowedUsers(userId,null,page);
		} catch (Exception e) {
			LoggerUtils.error("加载指定用户的关注列表出错，接口为：loadFollowedUsers",e);
		}
		// Null if the lookup or the call throws.
		return result;
	}

	@Override
	protected void updateMainView(Message msg) {

	}

	@Override
	protected View getItemView(int position, View view, ViewGroup viewgroup) {
		
		// A new row view is inflated on every call; the recycled view passed in is not reused.
		view=activity.getLayoutInflater().inflate(R.layout.wb_fans_item, null);
		final OpenBlogUser blogUser=itemList.get(position);
		
		String faceUrl=blogUser.getFaceUrl();
		ImageView userIcon=(ImageView) view.findViewById(R.id.wb_user_icon);
		ImageCache.loadImg(faceUrl,userIcon,R.drawable.user_photo_default_img);
		
		String nickName=blogUser.getNickName();
		TextView userNameVew=(TextView) view.findViewById(R.id.wb_user_name);
		userNameVew.setText(nickName);
		final TbcToggleButton fellowBtn=(TbcToggleButton) view.findViewById(R.id.wb_fellow_btn);
		//是否本人
		if(blogUser.getUserId().equals(ApplicationContext.getUserId())){
			fellowBtn.setVisibility(View.GONE);
		}
		else{
			fellowBtn.setVisibility(View.VISIBLE);
		}
		//判断是否关注
		final boolean isConcerned=Boolean.TRUE.equals(blogUser.isConcerned());
		if(isConcerned){
			fellowBtn.setText("取消关注");
		}
		else{
			fellowBtn.setText("关注");
		}	
		//添加单击事件
		fellowBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//点击按钮之后设置为不可点击，等处理完之后再改为可点击状态，意图为防止用户重复点击按钮
				v.setClickable(false);
				WbBlogUserService service=null;
				try {
					// The service is looked up on every click and stays null if the lookup throws.
					service=ServiceManager.getService(WbBlogUserService.class);
				} catch (Exception e1) {
					LoggerUtils.error(e1);
				}
				// Either catch block sets this to false, which selects the failure handling below.
				boolean operation=true;
				//判断是否关注
				if(blogUser.isConcerned()!=null){
					if(blogUser.isConcerned()){
						try {
							service.cancelFollow(blogUser.getUserId());
						} catch (Exception e) {
							operation=false;
							LoggerUtils.error("取消关注指定用户出错， 接口为：cancelFollow",e);
						}
						// On success the flag flips; on failure it is set back to its earlier
						// value, so the item's flag and the label agree afterwards.
						if(operation){
							//设置执手该按钮之后的文字为关注
							blogUser.setConcerned(false);
							fellowBtn.setText("关注");
							ActivityUtils.showShortMessage("取消关注成功");
						}
						else{
							//还设置为原来的文字
							fellowBtn.setText("取消关注");
							blogUser.setConcerned(true);
							ActivityUtils.showShortMessage("取消关注失败");
						}
					}
					else{
						try {
							service.follow(blogUser.getUserId());
						} catch (Exception e) {
							operation=false;
							LoggerUtils.error("关注指定用户出错，接口为：follow",e);
						}
						
						// Example: a not-followed user whose follow call returns normally ends
						// with the flag true, the label 取消关注 and the message 关注成功.
						if(operation){
							blogUser.setConcerned(true);
							fellowBtn.setText("取消关注");
							ActivityUtils.showShortMessage("关注成功");
						}
						else{
							blogUser.setConcerned(false);
							fellowBtn.setText("关注");
							ActivityUtils.showShortMessage("关注失败");
						}
					}
					//操作之后设置为可点击状态
					v.setClickable(true);
				}
			}
		});
		
		// The row click is bound separately from the toggle, so a toggle tap does not open the
		// user screen.
		initItemClick(view,blogUser);
		return view;
	}
	private void initItemClick(View convertView,final OpenBlogUser blogUser){
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent userIntent = new Intent(activity,WbUserDetailActivity.class);
				userIntent.putExtra(WbStringExtra.WB_USER_NICKNAME.name(), blogUser.getNickName());
				activity.startActivity(userIntent);
			}
		});
	}
}
