/*
 * Browses a knowledge-category tree one level per page. The root is fetched in the background and
 * stored in the static kmCategoryArray under key 1. Opening a category with children stores it
 * under the next layer and replaces the page with a fragment that reads that layer, alternating
 * between KmCategoryPreFragment and KmCategoryLastFragment. A category without children opens
 * KmCategoryResultActivity with its id. The return button and the back key step one layer up, and
 * at layer 1 they close the activity.
 */
package com.galmetra.android.defaults.km.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.model.domain.KmKnowledgeCategory;
import com.galmetra.android.defaults.km.model.service.KmCategoryService;
import com.galmetra.android.defaults.km.util.FragmentItemClickListener;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 分类页面
 */
public class KmCategoryActivity extends BaseFragmentActivity implements FragmentItemClickListener {
	
	/**
	 * The fragments pass these to say which kind of page sent the click; the next page uses the
	 * other kind.
	 */
	public static final int TAG_PRE = 0;
	public static final int TAG_LAST = 1;
	
	/**
	 * True while the visible page is a KmCategoryPreFragment; backPage and categoryItemClick flip
	 * it with each replace.
	 */
	private boolean isPreFragment = true;
	
	/**
	 * Depth of the visible page, and the key of its category in kmCategoryArray; the root is 1.
	 */
	private int layer = 1;
	private Context mContext=this;
	private String mPageName=this.getClass().getName();

	/**
	 * Static so the fragments can read their category by layer, with only the layer passed in
	 * their arguments.
	 */
	public static SparseArray<KmKnowledgeCategory> kmCategoryArray = new SparseArray<KmKnowledgeCategory>();
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.km_category);
		initComponents();
		loadData();
	}
	
	private void initComponents(){
		initReturnBtn();
	}
	
	private void loadData(){
		new GetAllKnowledgeCategory(this).execute();
	}
	
	private class GetAllKnowledgeCategory extends ProgressAsyncTask<Void,Void,KmKnowledgeCategory>{

		public GetAllKnowledgeCategory(Activity activity) {
			super(activity);
		}

		@Override
		protected KmKnowledgeCategory doInBackground(Void... arg0) {
			KmKnowledgeCategory kmRootCategory = null;
			try{
				KmCategoryService service = ServiceManager
						.getService(KmCategoryService.class);
				kmRootCategory = service.getAllKnowledgeCategory();
				// On a null result the array is left alone and onPostExecute adds no fragment, so
				// the container stays empty.
				if(kmRootCategory != null){
					kmCategoryArray.clear();
					kmCategoryArray.append(layer, kmRootCategory);
				}
			} catch (Exception e) {
				// Failures are logged and reported with a short message, and the task then returns
				// null.
				LoggerUtils.error("获取资料分类信息失败,接口为:", e);
				ActivityUtils.showShortMessage("获取资料分类信息失败");
			}
			return kmRootCategory;
		}
		
		@Override
		protected void onPostExecute(KmKnowledgeCategory kmRootCategory) {
			super.onPostExecute(kmRootCategory);
			if(kmRootCategory != null){
				kmCategoryArray.clear();
				kmCategoryArray.append(layer, kmRootCategory);
				initFragment();
			}
		}
		
	}
	
	private void initReturnBtn(){
		TbcDrawableTextView returnBtn = (TbcDrawableTextView)findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KmCategoryActivity.this.backPage();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Handling the back key here keeps the default behaviour from closing the activity at
		// inner layers.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			backPage();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private void backPage(){
		if(layer == 1){
			finish();
		}else{
			// The entry for the layer being left stays in the array; SparseArray.append replaces
			// it if that layer is opened again.
			layer--;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Shows the other kind of fragment at the parent layer. Example: back from a Pre page
			// at layer 3 shows a Last page for layer 2.
			if(isPreFragment){
				KmCategoryLastFragment kf = KmCategoryLastFragment.newInstance(layer);
				ft.replace(R.id.km_category_fl_content, kf);
			}else{
				KmCategoryPreFragment kf = KmCategoryPreFragment.newInstance(layer);
				ft.replace(R.id.km_category_fl_content, kf);
			}
			ft.commit();
			isPreFragment = !isPreFragment;
		}
	}
	
	private void initFragment(){
		if(kmCategoryArray != null && kmCategoryArray.size()>0){
			FragmentManager fm = getSupportFragmentManager();  
			FragmentTransaction ft = fm.beginTransaction();
			KmCategoryPreFragment kf = KmCategoryPreFragment.newInstance(layer);
			// The first page is added rather than replaced, because the container is still empty.
			ft.add(R.id.km_category_fl_content, kf);
			ft.commit();
		}
	}
	

	@Override
	public void categoryItemClick(int tag,KmKnowledgeCategory category) {
		// Example: a click on the root page (layer 1, Pre) on a category with children stores that
		// category at 2 and shows a Last page. A click there stores at 3 and shows a Pre page.
		if(category.getChildList() != null && category.getChildList().size() > 0){
			layer ++;
			kmCategoryArray.append(layer, category);
			FragmentManager fm = getSupportFragmentManager();  
			FragmentTransaction ft = fm.beginTransaction();
			switch (tag) {
			case TAG_PRE:
				isPreFragment = false;
				KmCategoryLastFragment lastF = KmCategoryLastFragment.newInstance(layer);
				ft.replace(R.id.km_category_fl_content, lastF);
				break;
			case TAG_LAST:
				isPreFragment = true;
				KmCategoryPreFragment preF = KmCategoryPreFragment.newInstance(layer);
				ft.replace(R.id.km_category_fl_content, preF);
				break;
			}
			ft.commit();
		}else{
			Intent intent = new Intent(this,KmCategoryResultActivity.class);
			intent.putExtra("kmKnowledgeCategoryId", category.getCategoryId());
			startActivity(intent);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to MobclickAgent analytics under the class name; onPause ends the same
        // page.
        MobclickAgent.onPageStart(mPageName);     
        MobclickAgent.onResume(mContext);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); 
        MobclickAgent.onPause(mContext);
    }
}
