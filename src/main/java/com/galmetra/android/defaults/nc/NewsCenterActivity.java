/*
 * Shows the received-message list, opens a message's detail screen when it is tapped, and deletes
 * a message after a long press and a confirm. init must build the delete dialog and the shaft
 * image before the list, because initNewsListView hands the shaft to the adapter and the
 * long-press listener uses the dialog. A tap records clickPos and starts the detail screen with
 * request code 10. onActivityResult then applies the returned read and delete flags to that same
 * list index. A delete from the list runs the server call on a background task and removes the row
 * only when the call reports success.
 */
package com.galmetra.android.defaults.nc;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.pdlv.PullDownListView;
import com.galmetra.android.defaults.mc.comp.listview.pdlv.PullDownListViewAdapter;
import com.galmetra.android.defaults.nc.ctrl.NewsCenterOnlineCtrl;
import com.galmetra.android.defaults.nc.ctrl.NewsListAdapter;
import com.galmetra.android.defaults.nc.model.domain.Message;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.comp.DeleteDialog;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsCenterActivity extends BaseActivity {
	
	NewsListAdapter adapter;
	
	DeleteDialog deleteDialog;
	
	ImageView shaft;
	
	/**
	 * Adapter index of the last opened item after header rows are subtracted. It stays -1 until an
	 * item is tapped, and the adapter's markRead and deleteItem ignore -1.
	 */
	private int clickPos = -1;
	
	@Override
	public void init() {
		setContentView(R.layout.news_center);
		
		// 设置标题(默认标题实现)
		HomeClassTitleUtil.useIdShowTitle(AppCode.im_information_center.toString(), NewsCenterActivity.this, R.id.activity_title);

		// Order matters: initDatas sets shaft and the dialog, which initNewsListView then uses.
		initDatas();
		initMenuBtn();
		initNewsListView();
	}
	
	public void initDatas() {
		shaft = (ImageView) findViewById(R.id.shaft);
		
		deleteDialog = new DeleteDialog(this);
		deleteDialog.setOkBtnText(ResourcesUtils.getString(R.string.nc_delete_message));
		deleteDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMessage();
			}
		});
	}
	
	private void initMenuBtn() {
		TbcDrawableTextView menuBtn = (TbcDrawableTextView) findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				backAction();
			}
		});
	}
	
	
	public void initNewsListView() {
		final PullDownListView newsListView = (PullDownListView)findViewById(R.id.newsListView);
		adapter = new NewsListAdapter(newsListView);
		adapter.setPageEnable(true);
		adapter.setShaft(shaft);
		adapter.setLoadingView(ApplicationContext.INFLATER.inflate(R.layout.list_loading, null));
		adapter.setOnRefreshAfterListener(new PullDownListViewAdapter.OnRefreshAfterListener() {
			@Override
			public void onRefreshAfter() {
				// Hides the shaft image when a refresh leaves no messages and shows it otherwise.
				if (ListUtil.isEmptyList(adapter.itemList)) {
					shaft.setVisibility(View.GONE);
				} else {
					shaft.setVisibility(View.VISIBLE);
				}
			}
		});
		newsListView.setAdapter(adapter);
		newsListView.setPullDownListViewListener(adapter.getPullDownListViewListener());
		newsListView.setPullLoadEnable(false);
		// Starts the initial load once the adapter and its listeners are attached.
		adapter.loading();
		
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if (adapter.itemList != null && adapter.itemList.size() > 0) {
					Message msg = (Message) parent.getItemAtPosition(position);
					openNewsDetailActivity(msg);
					// getItemAtPosition counts header rows but the adapter's list does not. With
					// one header, a tap at position 3 stores index 2.
					clickPos = (position - newsListView.getHeaderViewsCount());
				}
			}
		});
		
		newsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.itemList != null && adapter.itemList.size() > 0) {					
					int pos = position - newsListView.getHeaderViewsCount();
					// The dialog keeps pos so deleteMessage can read it back through
					// getDeleteItemPos. Returning true consumes the long press, so no item click
					// follows it.
					deleteDialog.show(pos);
				}
				return true;
			}
		});
	}
	
	private void openNewsDetailActivity(Message msg) {
		Intent intent = new Intent(this, NewsDetailActivity.class);
		String msgStr = JsonUtil.toJson(msg);
		intent.putExtra("EXTRA_MESSAGE", msgStr);
		// Request code 10 is the one onActivityResult checks for.
		this.startActivityForResult(intent, 10);
	}
	
	private void deleteMessage() {
		final int pos = deleteDialog.getDeleteItemPos();
		// -1 means the dialog holds no item, so nothing is sent.
		if (pos != -1) {
			new AsyncTask<Object, Object, Boolean>(){
				@Override
				protected Boolean doInBackground(Object... params) {
					List<String> messageIdList = new ArrayList<String>();
					// Sends a one-element id list because the control call takes a batch of ids.
					messageIdList.add(adapter.itemList.get(pos).getMessageId());
					return NewsCenterOnlineCtrl.moveReceivedMessagesToTrash(messageIdList);
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					// The row is removed only on success, but the dialog closes either way.
					if (result) {
						adapter.deleteItem(pos);
					}
					deleteDialog.dismiss();
				}
			}.execute();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both flags can arrive together because the detail screen repeats the read flag when it
		// deletes. Marking read before deleting keeps clickPos pointing at the right row while the
		// read mark is applied.
		if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
			boolean isRead = data.getBooleanExtra("EXTRA_READ_MARK", false);
			if (isRead) {
				adapter.markRead(clickPos);				
			}
			
			boolean isDelete = data.getBooleanExtra("EXTRA_DELETE_MARK", false);
			if (isDelete) {
				adapter.deleteItem(clickPos);
			}
		}
	}

	private void backAction() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackKeyDown = false;
		// A back press finishes the screen like the menu button; every other key goes to the base
		// handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			backAction();
			isBackKeyDown = true;
		} else {
			isBackKeyDown = super.onKeyDown(keyCode, event);
		}
		return isBackKeyDown;
	}
}
