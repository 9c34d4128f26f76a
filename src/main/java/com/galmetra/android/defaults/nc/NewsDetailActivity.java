/*
 * Displays one message passed in as JSON, marks it read on the server if it is not already read,
 * and lets the user move it to the trash. Each server call runs in an AsyncTask. Results go back
 * to the list screen through setResult, carrying the read and delete flags that NewsCenterActivity
 * checks for request code 10. The isRead field links the two tasks, so a later delete result still
 * carries the read flag.
 */
package com.galmetra.android.defaults.nc;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.nc.ctrl.NewsCenterOnlineCtrl;
import com.galmetra.android.defaults.nc.model.domain.Message;
import com.galmetra.android.mc.comp.image.LoadingView;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseActivity {
	
	/**
	 * Rebuilt from the EXTRA_MESSAGE JSON in initDatas. initComponent and markRead both read it,
	 * so initDatas must run first.
	 */
	Message msg;
	
	/**
	 * Becomes true only after the server confirms the mark-read call.
	 */
	boolean isRead = false;
	
	@Override
	public void init() {
		setContentView(R.layout.news_detail);
		
		initDatas();
		initComponent();
		markRead();
	}
	
	private void initDatas() {
		final String msgStr = this.getIntent().getStringExtra("EXTRA_MESSAGE");
		msg = JsonUtil.toObject(msgStr, Message.class);
	}
	
	private void initComponent() {
		initFinishBtn(R.id.backBtn);
		final LoadingView deleteLoadingView = (LoadingView) findViewById(R.id.deleteLoadingView);
		final TbcTextView deleteBtn = (TbcTextView) findViewById(R.id.delete);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is hidden during the call so it cannot be pressed twice, and it comes
				// back only if the call fails.
				deleteBtn.setVisibility(View.GONE);
				deleteLoadingView.show();
				new AsyncTask<Object, Object, Boolean>(){
					@Override
					protected Boolean doInBackground(Object... params) {
						List<String> messageIdList = new ArrayList<String>();
						messageIdList.add(msg.getMessageId());
						return NewsCenterOnlineCtrl.moveReceivedMessagesToTrash(messageIdList);
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						// The loading view is closed on both outcomes before the result is
						// handled.
						deleteLoadingView.dismiss();
						if (result) {
							Intent intent = new Intent(NewsDetailActivity.this, NewsCenterActivity.class);
							intent.putExtra("EXTRA_DELETE_MARK", true);
							// This result replaces any result set by markRead, so the read flag
							// must be repeated here or the list would lose it.
							if (isRead) {
								intent.putExtra("EXTRA_READ_MARK", true);
							}
							NewsDetailActivity.this.setResult(RESULT_OK, intent);
							NewsDetailActivity.this.finish();
						} else {
							deleteBtn.setVisibility(View.VISIBLE);
							ActivityUtils.showShortMessage(R.string.nc_delete_fail);
						}
					}
				}.execute();
			}
		});
		
		TextView newsType = (TextView) findViewById(R.id.newsType);
		// A message from one fixed sender name is labelled as a system message; every other
		// message is labelled as a letter.
		if ("\u7cfb\u7edf\u7ba1\u7406\u5458".equals(msg.getSenderName())) {
			newsType.setText(ResourcesUtils.getString(R.string.nc_system_message));
		} else {
			newsType.setText(ResourcesUtils.getString(R.string.nc_letter));
		}
		
		TextView newsTitle = (TextView) findViewById(R.id.newsTitle);
		newsTitle.setText(msg.getMessageTitle());
		
		TextView sendUser = (TextView) findViewById(R.id.sendUser);
		sendUser.setText(ResourcesUtils.getString(R.string.nc_send_user, msg.getSenderName()));
		
		TextView sendTime = (TextView) findViewById(R.id.sendTime);
		sendTime.setText(DateUtil.formatDate(msg.getSendTime(), "yyyy-MM-dd HH:mm:ss"));
		
		TextView newsContent = (TextView) findViewById(R.id.newsContent);
		newsContent.setText(msg.getMessageContent());
	}
	
	private void markRead() {
		// Skips the call when read is already 1 or the message has no id. A null read value counts
		// as unread.
		if ((msg.getRead() == null || msg.getRead().intValue() != 1) && msg.getMessageId() != null) {
			new AsyncTask<Object, Object, Boolean>(){
				@Override
				protected Boolean doInBackground(Object... params) {
					return NewsCenterOnlineCtrl.markRead(msg.getMessageId());
				}
				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						isRead = true;
						Intent intent = new Intent(NewsDetailActivity.this, NewsCenterActivity.class);
						intent.putExtra("EXTRA_READ_MARK", true);
						// The screen stays open here, so this result stands unless a later delete
						// replaces it.
						NewsDetailActivity.this.setResult(RESULT_OK, intent);
					}
				}
			}.execute();
		}
	}
}
