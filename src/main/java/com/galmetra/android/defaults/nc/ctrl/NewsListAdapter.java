/*
 * Supplies rows for the pull-down message list. It fetches pages of received messages through
 * NewsCenterOnlineCtrl, binds each Message into a reused row view, and lets the list screen update
 * or remove rows by index. The inherited itemList and loading hooks come from the base class. This
 * class fills in page loading, row binding and the visibility of the shaft image around loads. The
 * index-based updates call notifyDataSetChanged so the list redraws from itemList.
 */
package com.galmetra.android.defaults.nc.ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.pdlv.PullDownListView;
import com.galmetra.android.defaults.mc.comp.listview.pdlv.PullDownListViewAdapter;
import com.galmetra.android.defaults.nc.model.domain.Message;
import com.galmetra.android.defaults.nc.util.NcUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

public class NewsListAdapter extends PullDownListViewAdapter<Message>{

	ImageView shaft;

	/**
	 * Makes the module-entry end event fire only once, after the first page load.
	 */
	private boolean isFirstEnter = true;

	class ViewHolder {
		ImageView isReadMark;
		ImageView attachment;
		ImageView newsType;
		TextView newsTypeText;
		TextView sendTime;
		TextView newsTitle;
		TextView newsContent;
	}

	public NewsListAdapter(PullDownListView pullDownListView) {
		super(pullDownListView);
	}

	@Override
	protected View getItemView(int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no view is offered for reuse. Its ViewHolder is kept in the
		// tag so reused rows skip the findViewById calls.
		if (convertView == null) {
			convertView = ApplicationContext.INFLATER.inflate(R.layout.nc_list_item, null);
			viewHolder = initViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setItemComponent(position, viewHolder);
		return convertView;
	}

	@Override
	protected Page<Message> loadPageDatas(Page<Message> page) {
		// Passes no search condition. onLoadCompleted runs whether or not the load succeeded, and
		// a failed load returns null from the control.
		Page<Message> messagePage = NewsCenterOnlineCtrl.loadReceivedMessages(page, null);
		onLoadCompleted();
		return messagePage;
	}

	@Override
	protected List<Message> loadListDatas() {
		return null;
	}

	@Override
	protected void loadingAfter(){
		// Shows the shaft only when the load left at least one message.
		if(ListUtil.isEmptyList(itemList)){
			shaft.setVisibility(View.GONE);
		} else {
			shaft.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadingBefore(){
		// Hides the shaft while a load is in progress; loadingAfter decides whether to show it
		// again.
		if(shaft!=null){
			shaft.setVisibility(View.GONE);
		}
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.isReadMark = (ImageView) convertView.findViewById(R.id.isReadMark);
		viewHolder.attachment = (ImageView) convertView.findViewById(R.id.attachment);
		viewHolder.newsType = (ImageView) convertView.findViewById(R.id.newsType);
		viewHolder.newsTypeText = (TextView) convertView.findViewById(R.id.newsTypeText);
		viewHolder.sendTime = (TextView) convertView.findViewById(R.id.sendTime);
		viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
		viewHolder.newsContent = (TextView) convertView.findViewById(R.id.newsContent);
		return viewHolder;
	}

	private void setItemComponent(int position, ViewHolder viewHolder) {
		Message msg = itemList.get(position);
		/**发送人id为空时按发送人名称判断是否为系统消息**/
		boolean isSysMsg = false;
		// When no admin id is set, or the message has no sender id, a fixed sender name decides.
		// Otherwise the sender id must equal the admin id.
		if (StringUtils.isBlank(ApplicationContext.SUPER_ADMIN_ID)) {
			isSysMsg = "\u7cfb\u7edf\u7ba1\u7406\u5458".equals(msg.getSenderName());
		} else {
			if (StringUtils.isBlank(msg.getSenderId())) {
				isSysMsg = "\u7cfb\u7edf\u7ba1\u7406\u5458".equals(msg.getSenderName());
			} else {
				isSysMsg = ApplicationContext.SUPER_ADMIN_ID.equals(msg.getSenderId());
			}
		}
		if(isSysMsg) {
			viewHolder.isReadMark.setImageResource(R.drawable.nc_unread_message_icon);
			viewHolder.newsType.setImageResource(R.drawable.nc_message_icon);
			viewHolder.newsTypeText.setText(ResourcesUtils.getString(R.string.nc_system_message));
		} else {
			viewHolder.isReadMark.setImageResource(R.drawable.nc_unread_letter_icon);
			viewHolder.newsType.setImageResource(R.drawable.nc_letter_icon);
			viewHolder.newsTypeText.setText(ResourcesUtils.getString(R.string.nc_letter));
		}

		// A read value of 1 replaces the type's unread icon with the read icon. A null value keeps
		// the unread icon.
		if(msg.getRead() != null && msg.getRead().intValue() == 1) {
			viewHolder.isReadMark.setImageResource(R.drawable.nc_read_icon);
		}

		// An attachment value of two characters or fewer counts as none: length 2 hides the icon
		// and length 3 shows it.
		if (StringUtils.isBlank(msg.getAttachmentFile()) || msg.getAttachmentFile().length() <= 2) {
			viewHolder.attachment.setVisibility(View.GONE);
		} else {
			viewHolder.attachment.setVisibility(View.VISIBLE);
		}

		viewHolder.sendTime.setText(NcUtil.formatDateSpace(msg.getSendTime()));
		viewHolder.newsTitle.setText(msg.getMessageTitle());
		viewHolder.newsContent.setText(msg.getMessageContent());
	}


	public ImageView getShaft() {
		return shaft;
	}

	public void setShaft(ImageView shaft) {
		this.shaft = shaft;
	}

	public void markRead(int pos) {
		// -1 is the list screen's value for no selected item, so it is ignored.
		if (pos != -1) {
			itemList.get(pos).setRead(1);
			notifyDataSetChanged();
		}
	}

	public void deleteItem(int pos) {
		if (pos != -1) {
			itemList.remove(pos);
			notifyDataSetChanged();
		}
	}

	private void onLoadCompleted(){
		// The flag is cleared after the first report, so later page loads and refreshes do not
		// report again.
		if(isFirstEnter){
			UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
			umengUtil.moduleEnterEnd(AppCode.im_information_center.name());
			isFirstEnter = false;
		}
	}

}
