/*
 * Feeds the question home list. loadData fetches a page of questions, or search results for the
 * text in the activity's qa_question_search_text field, and caches the first page through
 * QaLocalQuestionDao. When the server call fails it falls back to the cached questions, except for
 * a blacklisted user, who gets an empty page. Results go to QaQuestionActivity.handler as what 0
 * for a normal load and 1 for the blacklist case, and the first completed load ends the Umeng
 * module timing. Rows render as in the profile question list, but a missing user is tolerated and
 * taps need a network connection.
 */
package com.galmetra.android.defaults.qa.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.qa.model.dao.QaLocalQuestionDao;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestion;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionUser;
import com.galmetra.android.defaults.qa.model.service.QaQuestionService;
import com.galmetra.android.defaults.qa.view.QaQuestionActivity;
import com.galmetra.android.defaults.qa.view.QaQuestionDetailActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.communal.DataUtil;
import com.galmetra.android.defaults.util.communal.QaWbUrl;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.List;

/**
 * 问答 - 提问数据适配器
 * 
 * <p>
 * 
 * <li>使用类型：问答首页，列表项的类型
 * 
 * </p>
 */
public class QaQuestionAdapter extends BaseListViewAdapter<OpenQuestion> {

	private Activity	activity;

	/**
	 * Cleared by the first onLoadCompleted, so the Umeng end event is sent at most once per
	 * adapter.
	 */
	private boolean isFirstEnter = true;
	
	/**
	 * Holds the offline copy that saveQuestions writes and that loadData reads back when the
	 * server load leaves result null.
	 */
	private QaLocalQuestionDao questionDao = new QaLocalQuestionDao();
	
	/**
	 * 构造方法
	 * 
	 * 
	 * @param listView 绑定的列表控件（BaseListView）
	 * @param activity 请求适配器的Activity
	 */
	public QaQuestionAdapter(TbcListView listView, Activity activity) {
		super(listView);
		this.activity = activity;
		initItemClick();
	}

	private void initItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a connection the tap shows only the no_net_to_handle message and no
				// detail page opens.
				if (NetUtils.isNetworkConnected()) {
					OpenQuestion question = itemList.get(position - listView.getHeaderViewsCount());
					openQuestionDetailActivity(question);
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}

			}
		});
	}

	@Override
	public Page<OpenQuestion> loadData(Page<OpenQuestion> page) {
		// 注：数据从服务端获取
		Page<OpenQuestion> result = null;
		//加载数据之前先清理上一页的数据
		page.setRows(null);

		// The search text is read from the activity's view on every load, so the activity's layout
		// must contain qa_question_search_text.
		EditText searchText = (EditText) activity.findViewById(R.id.qa_question_search_text);
		String text = searchText.getText().toString().trim();
		try {
			QaQuestionService qaQuestionService = ServiceManager.getService(QaQuestionService.class);
			if (StringUtils.isBlank(text)) {
				result = qaQuestionService.loadQuestions(null, page);
			} else {
				// 搜索时使用新的默认page对象
				page = new Page<OpenQuestion>();
				// A non-blank search uses a new Page instead of the caller's page, so search
				// results are not requested at the list's current page position.
				result = qaQuestionService.loadQuestions(text, page);
			}
			//保存问答请求的数据
			saveQuestions(result);
			//告知页面不是黑名单
			Message msg = Message.obtain();
			msg.what =0;
			// what = 0 tells QaQuestionActivity that the user is not blacklisted.
			QaQuestionActivity.handler.sendMessage(msg);
		} catch (SdkException e) {
			LoggerUtils.error("加载问题失败，接口为：loadQuestions", e);
			// Only this error code returns early, with an empty page, which skips both the local
			// fallback and onLoadCompleted.
			if (e.serverDetailCausesIncludeErrorCode("open.qa.user.in.blacklist")) {
				//告知页面是黑名单用户
				Message msg = Message.obtain();
				msg.what =1;
				QaQuestionActivity.handler.sendMessage(msg);
				
				result =  new Page<OpenQuestion>();
				return result;
			}
		} catch (Exception e) {
        	LoggerUtils.error("加载问题失败，接口为：loadQuestions", e);
        }
		
		//从本地加载数据
		if(result==null){
			result = new Page<>();
			result.setRows(questionDao.getLocalQuestions());
		}
		onLoadCompleted();
		return result;
	}

	@Override
	protected void updateMainView(Message msg) {}

	private void saveQuestions(Page<OpenQuestion> result) {
		// Only page 1 rewrites the cache, deleting everything first, so later pages never add to
		// it and the cache matches the latest first page.
		if(result.getPageNo()==1){
			questionDao.deleteAll();
			List<OpenQuestion> questions = result.getRows();
			for(int i=0;i<questions.size();i++){
				OpenQuestion openQuestion = questions.get(i);
				// Each cached question is tagged with the current user's id.
				openQuestion.setUserId(ApplicationContext.getUserId());
				List<String> pictureList = openQuestion.getPictureList();
				// The picture list is flattened by DataUtil.getVarchar into a single picUrls value
				// for storage.
				openQuestion.setPicUrls(DataUtil.getVarchar(pictureList));
				OpenQuestionUser openUser = openQuestion.getUser();
				if(openUser!=null){
					// The user and the topic are stored in their own records, linked back by
					// questionId; a null user or topic is skipped.
					openUser.setQuestionId(openQuestion.getQuestionId());
					questionDao.saveQuestionsUser(openUser);
				}
				OpenQuestionTopic openTopic = openQuestion.getQuestionTopic();
				if(openTopic!=null){
					openTopic.setQuestionId(openQuestion.getQuestionId());
					questionDao.saveQuestionTopic(openTopic);
				}
				// The question row is saved after its user and topic.
				questionDao.saveQuestions(openQuestion);
			}
		}
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// As in the profile adapter, a new row is inflated on every call and convertView is not
		// reused.
		View view = ((LayoutInflater) ApplicationCache.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.qa_question_list_item, null);
		OpenQuestion question = itemList.get(position);
		initConvertViewContent(view, question);
		return view;
	}

	/**
	 * 设置问答课程展示内容
	 */
	private void initConvertViewContent(View convertView, OpenQuestion question) {
		initQuestionerPicture(convertView, question);
		initQuestionTitle(convertView, question);
		initQuestionerName(convertView, question);
		initQuestionLastModifyTime(convertView, question);
		initQuestionAnswerCount(convertView, question);
	}

	// 跳转到问题详情页面
	private void openQuestionDetailActivity(OpenQuestion question) {
		Intent intent = new Intent(activity, QaQuestionDetailActivity.class);
		String json = JsonUtil.toJson(question);
		intent.putExtra("qa_openquestion", json);
		activity.startActivity(intent);
	}

	/**
	 * 设置回答我的问题数
	 */
	private void initQuestionAnswerCount(View convertView, OpenQuestion question) {
		TextView questionAnswerCount = (TextView) convertView.findViewById(R.id.qa_question_answer_count);
		String answerCount = ResourcesUtils.getString(R.string.qa_question_answer_count,
				question.getAnswerCount());
		questionAnswerCount.setText(answerCount);
	}

	/**
	 * 设置问题创建的时间
	 */
	@SuppressWarnings("unused")
	private void initQuestionCreateTime(View convertView, OpenQuestion question) {
		TextView createTime = (TextView) convertView.findViewById(R.id.qa_question_create_time);
		String time = DateUtil.formatDate(question.getCreateTime(), "yyyy-MM-dd");
		createTime.setText(time);

	}

	/**
	 * 设置问题最后修改的时间
	 */
	private void initQuestionLastModifyTime(View convertView, OpenQuestion question) {
		TextView lastModifyTime = (TextView) convertView.findViewById(R.id.qa_question_create_time);
		String time = DateUtil.formatDate(question.getLastModifyTime(), "yyyy-MM-dd");
		lastModifyTime.setText(time);

	}

	/**
	 * 设置提问用户的名字
	 */
	private void initQuestionerName(View convertView, OpenQuestion question) {
		TextView questionerName = (TextView) convertView.findViewById(R.id.qa_question_user_name);
		OpenQuestionUser user = question.getUser();
		// A question without a user leaves the name view as it was inflated, instead of failing.
		if(user!=null){
			questionerName.setText(user.getNickName());
		}
	}

	/**
	 * 设置问题的标题
	 */
	private void initQuestionTitle(View convertView, OpenQuestion question) {
		TextView questionTitle = (TextView) convertView.findViewById(R.id.qa_question_title);
		questionTitle.setText(question.getTitle());

		//解析里面的网址
		QaWbUrl qaWbUrl = new QaWbUrl();
		qaWbUrl.setTextcontainUrl(questionTitle, activity);
	}

	/**
	 * 设置提问用户的头像像
	 */
	private void initQuestionerPicture(View convertView, OpenQuestion question) {
		ImageView userPic = (ImageView) convertView.findViewById(R.id.qa_question_user_picture);
		OpenQuestionUser user = question.getUser();
		String url = null;
		if(user!=null){
			url = user.getUserFaceUrl();
		}
		// The avatar is loaded only when a face URL exists; otherwise the image view keeps
		// whatever the layout set.
		if(url != null){
			ImageCache.loadImg(question.getUser().getUserFaceUrl(), userPic,
					R.drawable.user_photo_default_img);
		}
	}

	/**
	 * 分页加载请求结束的事件
	 */
	private void onLoadCompleted() {
		// Only the first load that reaches this point sends moduleEnterEnd; later pages and
		// reloads skip it.
		if (isFirstEnter) {
			//umeng统计代码
			UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
			umengUtil.moduleEnterEnd(AppCode.qa_wenda.name());
			isFirstEnter = false;
		}
	}
}
