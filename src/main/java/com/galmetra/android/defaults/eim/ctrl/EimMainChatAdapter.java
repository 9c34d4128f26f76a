/*
 * Feeds the recent-chats list. Construction first repairs the stored recent-chat records: it
 * replaces placeholder anonymous group or user names with names looked up in EimDao and refreshes
 * each record's source. It then reloads the records and reports the module entry to Umeng once.
 * Each row shows the name, last content, formatted time, an unread badge or notify icon, and a
 * head image. That image is a fixed drawable for group, temporary-group and helper chats, and a
 * URL loaded through Universal Image Loader for the rest. updateRecentInfos replaces the rows with
 * a list the caller supplies.
 */
package com.galmetra.android.defaults.eim.ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

public class EimMainChatAdapter extends BaseAdapter {

	/**
	 * Stub, empty-URL and failure cases all show the default user photo; bitmaps are cached in
	 * memory and on disk.
	 */
	private DisplayImageOptions options = null;
	private List<EimRecentChatInfo> eimMainChatInfos = null;
	/**
	 * Starts true for each instance, so every newly built adapter reports the entry event once.
	 */
	private boolean isFirstEnter = true;

	public EimMainChatAdapter() {
		initDatas();
	}

	private void initDatas() {
		EimDao dao = new EimDao();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_photo_default_img)
				.showImageForEmptyUri(R.drawable.user_photo_default_img)
				.showImageOnFail(R.drawable.user_photo_default_img)
				.cacheInMemory().cacheOnDisc()
				.displayer(new SimpleBitmapDisplayer()).build();
		List<EimRecentChatInfo>  eimRecentChatInfos = dao.getAllRecentInfos();
		for(int i = 0 ; i < eimRecentChatInfos.size() ; i++){
			EimRecentChatInfo eimRecentChatInfo = eimRecentChatInfos.get(i);
			// The name is compared against the localized placeholder string. A match means the
			// record still carries the anonymous group label, and the group's name from the DAO is
			// written back.
			if(ResourcesUtils.getString(R.string.anonymous_group).equals(eimRecentChatInfo.getName())){
				String groupName = dao.getGroupName(eimRecentChatInfo.getEntityId());
				dao.updateRecentName(groupName, eimRecentChatInfo.getEntityId());
			}
			if(ResourcesUtils.getString(R.string.anonymous_user).equals(eimRecentChatInfo.getName())){
				EimContacts contacts = dao.getContactByUserId(eimRecentChatInfo.getEntityId());
				// A user with no stored contact keeps the placeholder name.
				if(contacts != null){
					dao.updateRecentName(contacts.getUserName(), eimRecentChatInfo.getEntityId());
				}
			}
			// Runs for every record, not only the renamed ones.
			String source = dao.getGroupSource(eimRecentChatInfo.getEntityId());
			dao.updateRecentSource(source, eimRecentChatInfo.getEntityId());
		}
		// Re-read after the writes so the shown rows carry the updated names and sources, not the
		// objects iterated above.
		eimMainChatInfos = dao.getRecentInfos();
		onLoadCompleted();
	}


	@Override
	public int getCount() {
		return eimMainChatInfos == null ? 0 : eimMainChatInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return eimMainChatInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		ViewHolder viewHolder;
		if (itemView == null) {
			itemView = ApplicationContext.INFLATER.inflate(
					R.layout.eim_chat_item, parent, false);
			viewHolder = initViewHolder(itemView);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}
		loadItemView(position, viewHolder);
		return itemView;
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
		viewHolder.content = (TextView) convertView.findViewById(R.id.content);
		viewHolder.lastTime = (TextView) convertView.findViewById(R.id.createTime);
		viewHolder.headImg = (RoundImageView) convertView.findViewById(R.id.headImg);
		viewHolder.unReadCount = (TextView) convertView.findViewById(R.id.unReadCount);
		viewHolder.notify = (ImageView) convertView.findViewById(R.id.notify);
		return viewHolder;
	}

	private void loadItemView(int position, ViewHolder viewHolder) {
		EimRecentChatInfo recentInfo = eimMainChatInfos.get(position);
		viewHolder.title.setText(recentInfo.getName());
		viewHolder.content.setText(recentInfo.getLastContent());
		// 设置未读消息
		if(recentInfo.getIsNotify() == null || recentInfo.getIsNotify() == false) {
			viewHolder.notify.setVisibility(View.GONE);
			if (recentInfo.getUnReadCount() == 0) {
				viewHolder.unReadCount.setVisibility(View.GONE);
			} else {
				String unreadNum = String.valueOf(recentInfo.getUnReadCount());
				if (recentInfo.getUnReadCount() >= 100) {
					unreadNum = "...";
				}
				viewHolder.unReadCount.setVisibility(View.VISIBLE);
				viewHolder.unReadCount.setText(unreadNum);
			}
		}else {
			if (recentInfo.getUnReadCount() == 0) {
				viewHolder.notify.setVisibility(View.GONE);
				viewHolder.unReadCount.setVisibility(View.GONE);
			} else {
				viewHolder.notify.setVisibility(View.VISIBLE);
				viewHolder.unReadCount.setVisibility(View.GONE);
			}
		}
		viewHolder.lastTime.setText(EimUtil.formatSendTime(recentInfo.getLastTime()));
		if (ChatType.group.toString().equals(recentInfo.getEntityType())) {
			// Any pending load for this recycled view is cancelled first so it cannot later
			// overwrite the fixed drawable.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.headImg);
			viewHolder.headImg.setImageResource(R.drawable.eim_group_bg);
		} else if (ChatType.tmp_group.toString().equals(
				recentInfo.getEntityType())) {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.headImg);
			viewHolder.headImg.setImageResource(R.drawable.eim_tmp_group_bg);
		} else if (ChatType.helper.toString().equals(
				recentInfo.getEntityType())) {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.headImg);
			viewHolder.headImg.setImageResource(R.drawable.eim_app_icon);
		} else {
			// Any other entity type, user chats included, loads the face URL. An empty or failing
			// URL falls back to the default photo through options.
			String headImgUrl = recentInfo.getFaceUrl();
			ImageLoader.getInstance().displayImage(headImgUrl,
					viewHolder.headImg, options);
		}

	}

	/**
	 * Takes the caller's list as is. getCount treats null as empty, but getItem and getView index
	 * into the list directly.
	 */
	public void updateRecentInfos(List<EimRecentChatInfo> eimMainChatInfos) {
		this.eimMainChatInfos = eimMainChatInfos;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView lastTime;
		RoundImageView headImg;
		TextView unReadCount;
		ImageView notify;
	}

	/**
	 * 判断如果是第一次加载完成数据则调用接口上传友盟统计事件，防止重复调用接口
	 */
	private void onLoadCompleted() {
		if (isFirstEnter) {
			UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
			umengUtil.moduleEnterEnd(AppCode.im_information_manager.name());
			isFirstEnter = false;
		}
	}
}
