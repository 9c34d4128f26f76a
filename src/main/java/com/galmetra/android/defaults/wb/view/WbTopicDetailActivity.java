/*
 * Shows one topic that arrives as JSON in the launching intent. init parses the JSON into the
 * topic field, then builds the title, a list backed by WbTopicDetailAdapter, and two bottom
 * buttons. The follow button asks WbTopicService whether the user follows the topic, calls follow
 * or cancelFollow, and relabels itself from the outcome. The publish button opens
 * WbNewBlogActivity with the topic title. Analytics page and duration events are sent from
 * onResume and onPause.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.ctrl.WbTopicDetailAdapter;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenTopic;
import com.galmetra.android.defaults.wb.model.service.WbTopicService;
import com.galmetra.android.mc.comp.button.TbcToggleButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

public class WbTopicDetailActivity extends BaseActivity {

	/**
	 * Holds the activity itself so the analytics calls in onResume and onPause receive a Context.
	 */
	private Context mContext = this;
	private String mPageName  = getClass().getName();
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(mPageName); //统计页面
	    MobclickAgent.onResume(mContext);          //统计时长
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(mContext);
	}
	/**
	 * Set once by initTopicData, and read by the title, the list adapter and both button handlers.
	 */
	OpenTopic topic;
	
	@Override
	public void init() {
		super.init();
		// The layout is set before initComponents looks up its views. The topic is parsed before
		// initComponents because every component reads it.
		setContentView(R.layout.wb_topic_detail);
		initTopicData();
		initComponents();
	}
	
	private void initComponents(){
		initFinishBtn(R.id.return_btn);
		initTopicTitle();
		initListView();
		initBottomBtn();
    }

    private void initBottomBtn() {
        final TbcToggleButton fellowBtn = (TbcToggleButton) findViewById(R.id.wb_topic_detail_fellow_btn);
        TbcToggleButton publishBlogBtn = (TbcToggleButton) findViewById(R.id.wb_topic_detail_publish_blog_btn);
        final String topicId = topic.getTopicId();
        // Stays null if the service lookup or the query throws, and then the button keeps the
        // label from the layout.
        Boolean isFollowed = null;
		try {
			WbTopicService service =  ServiceManager.getService(WbTopicService.class);
			isFollowed = service.isFollowed(topicId);
		} catch (Exception e1) {
			LoggerUtils.error("查看是否关注了该话题出错，接口为：isFollowed", e1);
		}
		// The label names the action a tap will take. If the topic is already followed, it shows
		// the unfollow text.
		if(isFollowed != null){
			if(isFollowed){
				fellowBtn.setText(ResourcesUtils.getString(R.string.wb_topic_unfellow));
	        }else{
	        	fellowBtn.setText(ResourcesUtils.getString(R.string.wb_topic_fellow));
	        }
		}
        fellowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Blocks further taps while the follow calls run inside this handler; clicks are
            	// allowed again at the end.
            	v.setClickable(false);
            	WbTopicService service = null;
        		try {
        			service =  ServiceManager.getService(WbTopicService.class);
				} catch (Exception e2) {
					LoggerUtils.error(e2);
				}
        		// The follow state is queried again on every tap, so the action chosen matches
        		// what the service reports at that moment.
        		Boolean isFollowed = null;
        		try {
        			isFollowed = service.isFollowed(topicId);
        		} catch (Exception e1) {
        			LoggerUtils.error("查看是否关注了该话题出错，接口为：isFollowed", e1);
        		}
        		// If the query fails, nothing is changed and the button only becomes clickable
        		// again.
        		if(isFollowed != null){
                	if(isFollowed){

        				boolean operation = true;
                		try {
    						service.cancelFollow(topic.getTopicId());
    					} catch (Exception e) {
    						operation = false;
    						LoggerUtils.error(e);
    					}
    					// On success the label switches to the follow text. On failure it is reset
    					// to the unfollow text, because the topic is still followed.
    					if(operation){
    						fellowBtn.setText(ResourcesUtils.getString(R.string.wb_topic_fellow)); 
                        	ActivityUtils.showShortMessage("取消关注成功"); 
    					}else{
    						fellowBtn.setText(ResourcesUtils.getString(R.string.wb_topic_unfellow)); 
                        	ActivityUtils.showShortMessage("取消关注失败"); 
    					}
                	}else{
        				boolean operation = true;
        				try {
							service.follow(topic.getTopicId());
						} catch (Exception e) {
							operation = false;
	    					LoggerUtils.error(e);
						}
    					// On failure the label is left as it was, since the topic is still not
    					// followed.
    					if(operation){
    						fellowBtn.setText("取消关注"); 
                        	ActivityUtils.showShortMessage("关注成功"); 
    					}else{
                        	ActivityUtils.showShortMessage("关注失败");
    					}
                    }
    			}
            	v.setClickable(true);
            }
        });
        publishBlogBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WbTopicDetailActivity.this, WbNewBlogActivity.class);
                intent.putExtra(WbStringExtra.WB_TOPIC_TITLE.name(), topic.getTitle());
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        TbcListView listView = (TbcListView) findViewById(R.id.wb_topic_detail_list);
        // The adapter receives the list view, this activity and the topic. Data is requested only
        // after the adapter is set on the list.
        WbTopicDetailAdapter adapter = new WbTopicDetailAdapter(listView, this, topic);
        listView.setAdapter(adapter);
        adapter.updateData(true);
	}

    private void initTopicTitle(){
        TextView topicTitle = (TextView) findViewById(R.id.wb_topic_detail_title);
        // If the topic could not be parsed, the title keeps its layout text.
        if (topic != null) {
            topicTitle.setText(topic.getTitle());
        }
	}

    private void initTopicData(){
		Intent intent = getIntent();
		String topicJson = intent.getStringExtra(WbStringExtra.WB_TOPIC.name());
		topic = JsonUtil.toObject(topicJson, OpenTopic.class);
    }
 
}
