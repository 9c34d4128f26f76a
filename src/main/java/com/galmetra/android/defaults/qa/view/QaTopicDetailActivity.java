/*
 * Shows one Q&A topic: it looks up the topic from the content string passed in the intent extra,
 * fills the header with its text and question count, loads the topic's questions into a list on a
 * background task, and wires up a follow toggle and an ask-question button. Every later step reads
 * the topic field that the lookup sets, so the lookup must run before any view is set up. When the
 * lookup throws, topic stays null: the header keeps its layout text, the follow button does
 * nothing visible and the list comes up empty.
 */
package com.galmetra.android.defaults.qa.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.qa.ctrl.QaTopicDetailAdapter;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestion;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.qa.model.service.QaQuestionService;
import com.galmetra.android.defaults.qa.model.service.QaQuestionTopicService;
import com.galmetra.android.mc.comp.button.TbcToggleButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QaTopicDetailActivity extends BaseActivity{
	private Context mContext = this;
	/**
	 * The runtime class name is the analytics page key, so the start and end events in onResume
	 * and onPause match.
	 */
	private String mPageName = getClass().getName();
	
	ListView listView;
	OpenQuestionTopic topic;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.qa_topic_detail);
		// initData must run before initComponents because every component reads topic, and
		// setContentView must come first so findViewById can find the views.
		initData();
		initComponents();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
	private void initData() {
		String topicContent = getIntent().getStringExtra("qa_openquestiontopic");
		try {
			QaQuestionTopicService topicService = ServiceManager.getService(QaQuestionTopicService.class);
			// If the service lookup throws, the error is only logged and topic stays null, which
			// initTopicInfo and initFellowBtn check for.
			topic = topicService.getByContent(topicContent);
		} catch (Exception e) {
			LoggerUtils.error("\u6839\u636e\u8bdd\u9898\u5185\u5bb9\u8fdb\u884c\u6a21\u7cca\u67e5\u8be2\u5931\u8d25\uff0c\u63a5\u53e3\u4e3a\uff1agetByContent", e);
		}
	}
	
	private void initComponents() {
		// The order sets the question count: initTopicInfo writes the stored count first, and the
		// background load started by initTbcListView later overwrites it with the number of rows
		// fetched.
		initTopicInfo();	//初始化话题概述
		initTbcListView();	//初始化列表listView
		initFinishBtn(R.id.return_btn);
		initBottomBtn();	//初始化底部按钮
	}

	/** 初始化底部按钮 */
	private void initBottomBtn() {
		initFellowBtn();
		initQuestionAsk();		
	}

	/** 初始化提问按钮 */
	private void initQuestionAsk() {
		TbcToggleButton questionAskBtn = (TbcToggleButton)findViewById(R.id.qa_topic_detail_question_ask);
		questionAskBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QaTopicDetailActivity.this, QaNewQuestionActivity.class);
				// The topic is serialized as it stands at click time, under the same extra key
				// this activity reads its own input from.
				String json = JsonUtil.toJson(topic);
				intent.putExtra("qa_openquestiontopic", json);
				startActivity(intent);
			}
		});
	}

	/** 初始化关注按钮 */
	private void initFellowBtn() {
		final TbcToggleButton fellowBtn = (TbcToggleButton)findViewById(R.id.qa_topic_detail_fellow_btn);
		// Boxed so that null means the follow state is unknown, either because there is no topic
		// or because the check failed; then the label is left as the layout has it.
		Boolean isAttention = null;
		if (null != topic) {
			try {
				QaQuestionTopicService service = ServiceManager.getService(QaQuestionTopicService.class);
				isAttention = service.isAttentionTopic(topic.getTopicId());
			} catch (Exception e) {
				LoggerUtils.error("\u5224\u65ad\u67d0\u4e2a\u8bdd\u9898\u662f\u5426\u88ab\u5173\u6ce8\u8fc7\u5931\u8d25\uff0c\u63a5\u53e3\u4e3a\uff1aisAttentionTopic", e);
			}
		}
		
		if(null != isAttention){
			if(isAttention){
				fellowBtn.setText("\u53d6\u6d88\u5173\u6ce8");
			}else{
				fellowBtn.setText("\u5173\u6ce8");
			}
		}

		// Each click asks for the follow state again instead of trusting the label, then calls the
		// opposite operation. The label changes only if that call does not throw SdkException, and
		// it uses the same two texts as the initial label, so label and state stay paired.
		fellowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setClickable(false);
				QaQuestionTopicService service = null;
				try {
					service = ServiceManager.getService(QaQuestionTopicService.class);
				} catch (Exception e1) {
					LoggerUtils.error("\u5224\u65ad\u67d0\u4e2a\u8bdd\u9898\u662f\u5426\u88ab\u5173\u6ce8\u8fc7\u5931\u8d25\uff0c\u63a5\u53e3\u4e3a\uff1aisAttentionTopic", e1);
				}
				Boolean isAttention = null;
				if (topic != null) {
					try {
						isAttention = service.isAttentionTopic(topic.getTopicId());
					} catch (SdkException e) {
						LoggerUtils.error("\u5224\u65ad\u67d0\u4e2a\u8bdd\u9898\u662f\u5426\u88ab\u5173\u6ce8\u8fc7\u5931\u8d25\uff0c\u63a5\u53e3\u4e3a\uff1aisAttentionTopic", e);
					}
				}
				//是否关注本话题
				if(null != isAttention){
					if(isAttention){
						boolean operation=true;
						try {
							service.cancelFollow(topic.getTopicId());
						} catch (SdkException e) {
							operation=false;
							LoggerUtils.error(e);
						}
						if(operation){
							fellowBtn.setText("\u5173\u6ce8");
							ActivityUtils.showShortMessage("\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
						}else{
							ActivityUtils.showShortMessage("\u53d6\u6d88\u5173\u6ce8\u5931\u8d25");
						}
					}else{
						boolean operation=true;
						try {
							service.follow(topic.getTopicId());
						} catch (SdkException e) {
							operation=false;
							LoggerUtils.error(e);
						}
						if(operation){
							fellowBtn.setText("\u53d6\u6d88\u5173\u6ce8");
							ActivityUtils.showShortMessage("\u5173\u6ce8\u6210\u529f");
						}else{
							ActivityUtils.showShortMessage("\u5173\u6ce8\u5931\u8d25");
						}
					}
					
				}
				v.setClickable(true);
			}
		});
	}
	
	private void initTbcListView(){
		listView = (ListView)findViewById(R.id.qa_topic_detail_list);
		new AsyncTask<Void, Void, List<OpenQuestion>>() {

			@Override
			protected List<OpenQuestion> doInBackground(Void... params) {
				Page<OpenQuestion> page = new Page<OpenQuestion>();
				page.setAutoPaging(false);
				Page<OpenQuestion> pageData = null;
				try {
					QaQuestionService service = ServiceManager.getService(QaQuestionService.class);
					// If topic is null, the NullPointerException from getTopicId is caught like
					// any service error, and the list is shown empty with a count of 0.
					pageData = service.loadTopicQuestions(topic.getTopicId(), page);
				} catch (Exception e) {
					LoggerUtils.error("\u5206\u9875\u52a0\u8f7d\u8bdd\u9898\u5185\u7684\u63d0\u95ee\u5931\u8d25\uff0c\u63a5\u53e3\u4e3a\uff1aloadTopicQuestions", e);
				}
				List<OpenQuestion> list = new ArrayList<OpenQuestion>();
				if (null != pageData) {
					list.addAll(pageData.getRows());
				}
				return list;
			}
			
			@Override
	        protected void onPostExecute(List<OpenQuestion> list) {
				QaTopicDetailAdapter adapter = new QaTopicDetailAdapter(list,QaTopicDetailActivity.this);
				listView.setAdapter(adapter);
				TextView questionCount = (TextView)findViewById(R.id.qa_topic_item_question_count);
				// This runs on the main thread after the fetch and replaces the stored count, e.g.
				// 3 loaded rows show 3 whatever the topic's own count was.
				questionCount.setText(""+list.size());
	        }
		}.execute();
	}

	private void initTopicInfo() {
		if (null == topic) {
			return;
		}
		TextView topicTitle = (TextView)findViewById(R.id.qa_topic_item_title);
		topicTitle.setText(topic.getContent());
		TextView questionCount = (TextView)findViewById(R.id.qa_topic_item_question_count);
		Integer topicCount = topic.getQuestionCount();
		if (null == topicCount) {
			topicCount = Integer.valueOf(0);
		}
		questionCount.setText(topicCount.toString());
	}
}
