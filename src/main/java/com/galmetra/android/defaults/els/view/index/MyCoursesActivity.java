/*
 * Lists the user's courses through MyCoursesAdapter on the inherited list view and image loader. A
 * radio group switches the adapter between state flag 0 (studying) and 1 (completed), swapping the
 * empty-view layout each time. The list reloads on every resume. The my-course reminder count is
 * recomputed when the screen restarts, and the adapter and image memory cache are released on
 * destroy.
 */
package com.galmetra.android.defaults.els.view.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.index.MyCoursesAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.util.ElsMobileDetailUtil;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.AbsListViewBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MyCoursesActivity extends AbsListViewBaseActivity {
	/**
	 * Created in initCourseList and then used by the state listener, onResume and onDestroy.
	 */
	MyCoursesAdapter adapter;
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	@Override
	public void init() {
		setContentView(R.layout.els_my_courses_index);
		//初始化中心标题
		HomeClassTitleUtil.useIdShowTitle(AppCode.up_my_course.toString(), this, R.id.activity_title);
		
		// initCourseList runs inside this call, so the adapter exists before onResume and the
		// state listener use it.
		initComponent();
	}
	
	/***
	 * 初始化组件
	 */
	private void initComponent(){
		//初始化菜单按钮
		initMenuBtn();
		//初始化课程
		initCourseList();
		//状态选择插件初始化
		initStateGroup();
	}
	
	 /**
	 * 初始化返回按钮
	 */
	private void initMenuBtn() {
		initFinishBtn(R.id.my_courses_index_menu_btn);
	}
	
	private void initStateGroup(){
		RadioGroup stateGroup = (RadioGroup)findViewById(R.id.els_my_course_state_group);
		
		stateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				LayoutInflater factory = LayoutInflater.from(MyCoursesActivity.this);
				// The studying empty view is inflated as the default, so an id matching neither
				// button still gets an empty view.
				View view = factory.inflate(R.layout.my_course_uncompleted_list_empty,null);
				
				if(checkedId == R.id.els_my_course_studying){
					view =  factory.inflate(R.layout.my_course_uncompleted_list_empty,null);
					// Flag 0 selects studying courses and 1 selects completed ones.
					adapter.setCourseStateFlag(0);
				}else if(checkedId == R.id.els_my_course_completed){
					view =  factory.inflate(R.layout.my_course_completed_list_empty,null);
					adapter.setCourseStateFlag(1);
				}
		        listView.setEmptyView(view);
				// During a load, the new flag is stored but no reload starts here. The next
				// onResume calls updateCourseList again.
				if(!TbcListView.State.LOADING.equals(adapter.listView.currentState)){
					adapter.updateCourseList();
				}
			}
		});
	}
	
	/***
	 * 初始化课程列表
	 */
	private void initCourseList(){
		listView = (TbcListView)findViewById(R.id.my_courses_list);
		adapter = new MyCoursesAdapter(listView, imageLoader);
		// The flag starts at 0, matching the studying state, before the first load is triggered.
		adapter.setCourseStateFlag(0);
		listView.setAdapter(adapter);
		//进入页面加载数据
		adapter.updateData(true);
		
		//跳转到详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked item is cast to ElsMobileCourseInfo, and its id is handed to the
				// detail helper.
				ElsMobileCourseInfo mobileCourseInfo = (ElsMobileCourseInfo)parent.getItemAtPosition(position);
				ElsMobileDetailUtil.goToCourseDetailActivity(mobileCourseInfo.getId(),MyCoursesActivity.this);
			}
		});
	}
	
	/**
	 * 更新提醒数量
	 */
	private void updateReminder() {
		// 未完成课程数按同步来的课程表（els_mobile_course_info）计，旧表els_course_study_record已不再写入
		int courseCount = new ElsMobileCourseInfoDao().getDisplayCourseList(0).size();
		// Flag 0, the studying state, is counted. For example, three courses give "3", which is
		// stored under the same up_my_course code that init uses for the title.
		AppDao.updateAppReminder(
				AppCode.up_my_course.toString(),
				String.valueOf(courseCount));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//每次resume后都需要重新注册scroll监听器
		applyScrollListener();
		// Refreshes the list each time the screen comes back to the front, for example after
		// returning from a course detail.
		adapter.updateCourseList();
		
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only when the screen returns from being stopped, not on first launch.
		updateReminder();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//释放适配器资源
		adapter.destroy();
		imageLoader.clearMemoryCache();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
