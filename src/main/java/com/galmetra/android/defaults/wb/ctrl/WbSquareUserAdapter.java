/*
 * Backs the user search list on the microblog square screen. loadData reads the search box on the
 * hosting activity and asks WbBlogUserService for a page of users, passing the trimmed text as the
 * keyword or null when the box is blank. getItemView builds each row from the user's avatar,
 * nickname and fan count. A click on a row opens the user detail screen with that user's nickname,
 * but only while the network is connected. The hosting activity is used on all three paths, so it
 * must contain the search field.
 */
package com.galmetra.android.defaults.wb.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenBlogUser;
import com.galmetra.android.defaults.wb.model.service.WbBlogUserService;
import com.galmetra.android.defaults.wb.view.WbUserDetailActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class WbSquareUserAdapter extends BaseListViewAdapter<OpenBlogUser>{

	
	/**
	 * Hosting activity, used to read the search field, inflate rows and start the detail screen.
	 */
	Activity activity;
	
	
	public WbSquareUserAdapter(TbcListView listView,Activity activity) {
		super(listView);
		this.activity=activity;
		// Registered once here, after super has set listView, so every row click goes through this
		// single listener.
		initItemClick();
	}

	/**
	 * 点击item，跳转到用户发表微博列表页
	 */
	private void initItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(NetUtils.isNetworkConnected()){
					// The click position counts list header rows, so the header count is
					// subtracted before indexing itemList; with one header, tapping position 3
					// reads itemList index 2.
					OpenBlogUser blogUser = itemList.get(arg2 - listView.getHeaderViewsCount());
					Intent userIntent = new Intent(activity,WbUserDetailActivity.class);
					// Only the nickname is passed under WB_USER_NICKNAME; the detail screen gets
					// no other user data.
					userIntent.putExtra(WbStringExtra.WB_USER_NICKNAME.name(), blogUser.getNickName());
					activity.startActivity(userIntent);
				}else{
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}

	@Override
	public Page<OpenBlogUser> loadData(Page<OpenBlogUser> page) {
		// Stays null when the service call throws, so the caller then receives null instead of a
		// page.
		Page<OpenBlogUser> resultPage = null; 
		EditText searchContentEt = (EditText)activity.findViewById(R.id.wb_square_search_content);
		// Trimming makes a search of only spaces count as blank.
		String searchContent = searchContentEt.getText().toString().trim();
		try {
			WbBlogUserService wbB = ServiceManager.getService(WbBlogUserService.class);
			if (StringUtils.isBlank(searchContent)) {
				// Rows held from an earlier result are cleared before the page object is handed
				// back to the service.
				page.setRows(null);
				// A blank search passes null as the keyword, not the empty string.
				resultPage = wbB.loadBlogUsers(null, page);
			} else {
				page.setRows(null);
				resultPage = wbB.loadBlogUsers(searchContent, page);
			}
		} catch (Exception e) {
			LoggerUtils.error(e);
		}
		return resultPage;
	}

	@Override
	protected void updateMainView(Message msg) {
	
	}

	/**
	 * 给list item赋值
	 * */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		View view = activity.getLayoutInflater().inflate(R.layout.wb_user_item, null);
		
		OpenBlogUser blogUser = itemList.get(position);
		
		// 头像
		String faceUrl = blogUser.getFaceUrl();
		ImageView userIcon = (ImageView)view.findViewById(R.id.wb_user_icon);
		ImageCache.loadImg(faceUrl,userIcon,R.drawable.user_photo_default_img);
		
		//用户名
		String userName = blogUser.getNickName();
		TextView userNameVew = (TextView)view.findViewById(R.id.wb_user_name);
		userNameVew.setText(userName);
		
		//粉丝人数
		Long fansCnt = blogUser.getFansCnt();
		TextView userFansVew = (TextView)view.findViewById(R.id.wb_user_fans);
		// The Long fan count is joined into the label text; for a count of 12 the label reads
		// 粉丝12人.
		userFansVew.setText("粉丝" + fansCnt + "人");
		
		return view;
	}

	
}
