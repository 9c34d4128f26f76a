/*
 * Adapter for a paged list of the user's collected materials. BaseListViewAdapter calls loadData,
 * which fetches a page from TamService.loadMyCollectedMaterials filtered by keyword, while the
 * handler writes loading or failure text into the list's empty view. Tapping a row opens the
 * material in TamWebViewActivity, and a long press reveals a delete button. That button leads
 * through a confirm dialog to cancelCollectAsyncTask, which unmarks the material on the service
 * and removes the row. The task reuses the service field that loadData assigns, so it relies on a
 * load having run first.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tam.model.domain.MaterialInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.List;

public class TamCollectAdapter  extends BaseListViewAdapter<MaterialInfo> {
	private ImageView  activity_ImageView;
	/**
	 * Field initializers run after super(listView), so the inherited listView is set by now; its
	 * empty view must contain the tam_all_activity_list_empty TextView.
	 */
	private View view = listView.getEmptyView();
	private TextView textView= (TextView)view.findViewById(R.id.tam_all_activity_list_empty);
	private TamService service = null;
	private Activity activity;
	public  String keyword = null;
	public TamCollectAdapter(TbcListView listView,Activity activity) {
		super(listView);
		this.activity = activity;
	}
	public TamCollectAdapter(TbcListView listView,Activity activity,String keywords) {
		super(listView);
		// The handler field is already built here, because all field initializers run before the
		// constructor body.
		handler.sendEmptyMessage(0);
		this.activity = activity;
		this.keyword = keywords;
	}
	/**
	 * Message 0 shows the loading hint and message 1 the load-failure hint in the empty view.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				textView.setText(R.string.tam_start_load_handler_hint);
			} else if (msg.what == 1) {
				textView.setText(R.string.tam_load_failure_handler_hint);
			}
		}
	};

	@Override
	public Page<MaterialInfo> loadData(Page<MaterialInfo> page) {
		handler.sendEmptyMessage(0);
		Page<MaterialInfo> list = null;
		// Clears the rows on the page object before asking the service to refill it.
		page.setRows(null);
		try {
			this.service = ServiceManager.getService(TamService.class);
			list = this.service.loadMyCollectedMaterials(page,keyword);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Sent after every attempt, whether or not it succeeded, so the empty view always ends on
		// the failure hint.
		handler.sendEmptyMessage(1);
		// Null when the service call throws.
		return list;
	}
	/*
         * 避免出现的主页面刷新为空
     * @see com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter#updateMainView(android.os.Message)
     */
	@Override
	protected void updateMainView(Message msg) {

	}

	@Override
	protected View getItemView(int pos, View contentView, ViewGroup parent) {
		// A fresh row is inflated on every call and contentView is not reused.
		contentView = LayoutInflater.from(ApplicationCache.context).inflate(R.layout.tam_my_collect_item, null);
		// Stored in a field and read by initItemContent right after, for the row being built.
		activity_ImageView = (ImageView) contentView.findViewById(R.id.tam_activity_collect_image);
		initItemContent(contentView,pos);
		return contentView;
	}
	/**
	 * 方法功能：根据Item的数据，初始化item布局
	 */
	private void initItemContent(View contentView,int pos) {
		final MaterialInfo  materialInfo = itemList.get(pos);
		TextView activity_name = (TextView)contentView.findViewById(R.id.tam_activity_collect_name);
		TextView activity_time = (TextView)contentView.findViewById(R.id.tam_activity_collect_time);
		ImageCache.loadImg(materialInfo.getCoverImageUrl(),activity_ImageView,R.drawable.graph_cover_default_img);
		activity_name.setText(materialInfo.getMaterialTitle());
		// Shown as date, three spaces, then hour and minute.
		activity_time.setText(DateUtil.formatDate(materialInfo.getCreateTime(),"yyyy-MM-dd   HH:mm"));
		deleteCollect(contentView,materialInfo);
	}

	/**
	 * 删除收藏事件触发
	 */
	private void deleteCollect(View contentView , final MaterialInfo materialInfo){
		final RelativeLayout relativeLayout = (RelativeLayout)contentView.findViewById(R.id.tam_collect_item_layout);
		final Button deleteButton = (Button)contentView.findViewById(R.id.tam_delete_collect);
		relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				deleteButton.setVisibility(View.VISIBLE);
				return true;
			}
		});
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the delete button is hidden, a tap opens the material. While it is shown,
				// the same tap only hides it again.
				int flag = deleteButton.getVisibility();
				 if(flag == View.GONE){
					 // The link is built by TamUtil with the "MICRO_COURSE" type and this
					 // material's id.
					 String url = TamUtil.getMircoActivityLink("MICRO_COURSE",null,materialInfo.getMaterialId(),null);
					 Intent intent = new Intent();
					 intent.putExtra("web_url",url);
					 intent.setClass(activity,TamWebViewActivity.class);
					 activity.startActivity(intent);
				 }else{
					 deleteButton.setVisibility(View.GONE);
				 }
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelCollectDialog(activity,materialInfo);
			}
		});
	}
	/**
	 * 取消收藏对话框
	 * @param activity
	 * @param materialInfo
	 */
	private void cancelCollectDialog(final Activity activity, final MaterialInfo materialInfo) {
		String title ="是否真的不再收藏 -_-";
		String message = "移除收藏后可能找不到这条内容了!";
		DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {
			@Override
			public void positive() {
				// Only the confirm branch starts the task; cancelling does nothing.
				new TamCollectAdapter.cancelCollectAsyncTask(activity,materialInfo).execute();
			}

			@Override
			public void negative() {

			}
		}, title, message);
	}

	// 取消收藏异步加载
	public class cancelCollectAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
		MaterialInfo materialInfo;
		/**
		 * The false value is what markMaterialCollected receives to unmark the material.
		 */
		Boolean collected = false;
		public cancelCollectAsyncTask(Activity activity, MaterialInfo materialInfo) {
			super(activity);
			this.materialInfo = materialInfo;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isException = false;
			try {
				service.markMaterialCollected(materialInfo.getMaterialId(),collected);
			} catch (Exception e) {
				isException = true;
				e.printStackTrace();
				LoggerUtils.error("接口为：markMaterialCollected", e);
			}
			// True means the call failed, the reverse of a success flag.
			return isException;
		}
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// False means the service call succeeded.
			if (!aBoolean) {
				ActivityUtils.showShortMessage("取消收藏成功");
				List<MaterialInfo> list = itemList;
				for(int i=0;i<list.size();i++){
					if((list.get(i)).getMaterialId().equals(materialInfo.getMaterialId())){
						// Removes the instance bound to this row once an entry with the same
						// material id is found, then refreshes the list.
						list.remove(materialInfo);
						notifyDataSetChanged();
						// Called before the early return so the base task's completion work also
						// runs on this path.
						super.onPostExecute(aBoolean);
						return;
					}
				}
			} else {
				ActivityUtils.showShortMessage("取消收藏失败");
			}
			super.onPostExecute(aBoolean);
		}
	}
	public  List<MaterialInfo>  getList(){
		return itemList;
	}

	public void updateListView(List<MaterialInfo> list){
		// Replaces the backing list itself, so lists taken earlier from getList no longer follow
		// the adapter.
		itemList = list;
		if(!TextUtils.isEmpty(keyword)){

		}
		 this.notifyDataSetChanged();
	}
}
