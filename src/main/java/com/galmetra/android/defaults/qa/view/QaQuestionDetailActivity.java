/*
 * Shows one question, parsed from a JSON intent extra, as a list header above its answers, and
 * wires the bottom bar for answering, sharing to Weibo and favouriting, plus an author-only edit
 * dialog. init reads the question first and then builds every view from it, so the question field
 * must be set before any init helper runs. Each server action gets its service from ServiceManager
 * inside a click or dialog handler, logs any failure and reports the outcome as a short toast. The
 * static answerCount view lets refreshAnswerCount update the header count from outside once a
 * header has been built.
 */
package com.galmetra.android.defaults.qa.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.qa.ctrl.QaQuestionDetailAdapter;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestion;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionUser;
import com.galmetra.android.defaults.qa.model.service.QaAnswerService;
import com.galmetra.android.defaults.qa.model.service.QaQuestionService;
import com.galmetra.android.defaults.qa.util.QaConstrants;
import com.galmetra.android.defaults.qa.util.QaTopicClickableSpan;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ClickUtil;
import com.galmetra.android.defaults.util.communal.QaAndWbCommunal;
import com.galmetra.android.defaults.util.communal.QaWbUrl;
import com.galmetra.android.defaults.util.communal.TbcImageSpan;
import com.galmetra.android.defaults.util.comp.GridviewImageAdapter;
import com.galmetra.android.defaults.util.comp.PhotoGridView;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 问题的详细信息页面
 *
 */
public class QaQuestionDetailActivity extends BaseActivity {

	private Context mContext = this;

	/**
	 * Class name used as the page key in the paired onPageStart and onPageEnd analytics calls.
	 */
	private String mPageName = getClass().getName();

	QaQuestionDetailAdapter adapter;

	TbcListView answerListView;

	/**
	 * Static so refreshAnswerCount can reach it; it holds the header view of whichever instance
	 * last ran initHeaderViewWidget and is null before that.
	 */
	static TextView answerCount;//答案数
	
	/**
	 * Deserialized in initData, and replaced in updateQuestion only when the server returns an
	 * updated copy.
	 */
	OpenQuestion question;
	
	@Override
    public void init() {
        super.init();
        setContentView(R.layout.qa_question_detail);
        // initData must run before initComponents, because every component reads question.
        initData();
        initComponents();
     }

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(mContext);
	}
	
	private void initNinePicture(View view){
		PhotoGridView qaGridView = (PhotoGridView) view.findViewById(R.id.qa_question_detail_problem_gridview);
		List<String> originalUrlList = question.getPictureList();
		// With no picture list, the grid gets neither an adapter nor a click listener.
		if(originalUrlList != null){
			// The grid shows the original URLs, while the full-screen viewer receives each URL
			// with "/normal" appended, so "u" becomes "u/normal"; positions match because both
			// lists keep the same order.
			final ArrayList<String> normalUrlList = new ArrayList<String>();
			for (int i=0;i<originalUrlList.size();i++){
				normalUrlList.add(originalUrlList.get(i)+"/normal");
			}
			qaGridView.setAdapter(new GridviewImageAdapter(originalUrlList));
			qaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					Intent intent = new Intent(QaQuestionDetailActivity.this, CommonShowImageActivity.class);
					intent.putStringArrayListExtra("url", normalUrlList);
					intent.putExtra("position", position);
					intent.putExtra("save_img", true);
					startActivity(intent);
				}
			});
		}
		
	}
	
	private void initComponents(){
		//返回按钮
		initFinishBtn(R.id.return_btn);
		initAnswerList();
		initBottomBtn();
	}
	
	private void initBottomBtn(){
		initAddAnswerBtn();
		initShareBtn();
		initFavoriteBtn();
	}
	
	//收藏按钮
	private void initFavoriteBtn(){
		final TextView favoriteBtn = (TextView) findViewById(R.id.qa_question_detail_favorite);
		// Null means the status lookup failed, and the label then keeps its layout text.
		Boolean isFavorite = null;
		try {
			QaQuestionService service = ServiceManager.getService(QaQuestionService.class);
			isFavorite = service.isFavoriteQuestion(question.getQuestionId());
		} catch (Exception e1) {
			LoggerUtils.error("判断一个问题是否已经收藏失败，接口为：isFavoriteQuestion", e1);
		}
		if(isFavorite != null){
			if(isFavorite){
				favoriteBtn.setText("取消收藏");
			}else{
				favoriteBtn.setText("收藏");
			}
		}
		favoriteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()){
					QaQuestionService service = null;
					try {
						service = ServiceManager.getService(QaQuestionService.class);
					} catch (Exception e2) {
						LoggerUtils.error(e2);
					}
					// The status is fetched again on every click instead of being read from the
					// label, and the action taken is the opposite of that status. When the lookup
					// fails, nothing happens and no message is shown.
					Boolean isFavorite = null;
					try {
						isFavorite = service.isFavoriteQuestion(question.getQuestionId());
					} catch (Exception e1) {
						LoggerUtils.error("判断一个问题是否已经收藏失败，接口为：isFavoriteQuestion", e1);
						
					}
					if(isFavorite != null){
						if(isFavorite){
							boolean operation = true;
							try {
								// The label changes only after the server call returns without
								// throwing.
								service.cancelCollect(question.getQuestionId());
							} catch (Exception e) {//取消收藏失败
								operation = false;
								LoggerUtils.error(e);
							}
							if(operation){
								favoriteBtn.setText("收藏");
								ActivityUtils.showShortMessage("取消收藏成功");
							}else{
								ActivityUtils.showShortMessage("取消收藏失败");
							}
						}else{
							boolean operation = true;
							try {
								service.collect(question.getQuestionId());
							} catch (Exception e) {
								operation = false;
								LoggerUtils.error(e);
							}
							if(operation){
								favoriteBtn.setText("取消收藏");
								ActivityUtils.showShortMessage("收藏成功");
							}else{
								ActivityUtils.showShortMessage("收藏失败");
							}
						}
					}
				}else{
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}
	
	//分享按钮
	@SuppressWarnings("deprecation")
	private void initShareBtn(){
		TextView shareBtn = (TextView)findViewById(R.id.qa_question_detail_share);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View contentview = inflater.inflate(R.layout.qa_et_show_word_count, null);
					final EditText editText = (EditText) contentview.findViewById(R.id.et_content);
					final TextView textView = (TextView) contentview.findViewById(R.id.tv_word_count);
					//初始化输入框
					initTitleEditor(editText,textView,140);
					// Set after initTitleEditor has attached its watcher, so the counter already
					// shows the remaining count for the title when the dialog opens.
					editText.setText(question.getTitle().toString().trim());//默认分享内容为问题标题
					
					AlertDialog.Builder builder = new AlertDialog.Builder(QaQuestionDetailActivity.this);
					builder.setView(contentview);//设置分享窗口
					builder.setPositiveButton("分享到微博",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Editable textEditable = editText.getText();
							// Emptiness is checked on the trimmed text but the 140 limit on the
							// untrimmed text, so surrounding spaces count toward the limit.
							if(textEditable == null || textEditable.toString().trim().length() ==0){
								ActivityUtils.showShortMessage("分享内容不能为空!");
							}else if(textEditable.length() > 140){
								ActivityUtils.showShortMessage("分享内容过长！");
							}else{
								String msg = "分享成功";
								//向服务器提交分享信息
								try {
									QaQuestionService service = ServiceManager.getService(QaQuestionService.class);
									service.share(question.getQuestionId(), textEditable.toString(), ApplicationContext.clientType.name());
								} catch (SdkException e) {
									LoggerUtils.error("将问题分享到微博失败，接口为：share", e);
									// A server cause carrying the banned-post error code gets its
									// own message; any other SDK or runtime failure reports a
									// generic share failure.
									if(e.serverDetailCausesIncludeErrorCode("open.qa.user.banned.post")){
										msg ="当前用户已被禁言";
									}else{
										msg ="分享失败";
									}
								}catch(Exception e1){
									LoggerUtils.error("将问题分享到微博失败，接口为：share", e1);
									msg ="分享失败";
								}
								ActivityUtils.showShortMessage(msg);
							}
						}
					});
					
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
		
	}
	//添加答案
	private void initAddAnswerBtn(){
		TextView addAnswer = (TextView) findViewById(R.id.qa_question_detail_add_answer);
		addAnswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//忽略过快的重复点击
				if(ClickUtil.isFastDoubleClick()){
					return;
				}
				if (NetUtils.isNetworkConnected()){
					// If checkAnswered throws, isAnswered stays false and the user is sent to the
					// answer page anyway.
					boolean isAnswered = false;
					try {
						QaAnswerService service = ServiceManager.getService(QaAnswerService.class);
						isAnswered = service.checkAnswered(question.getQuestionId());
					} catch (Exception e1) {
						LoggerUtils.error("判断当前用户是否回答过该问题失败，接口为：checkAnswered", e1);
					}
					if(isAnswered){
						ActivityUtils.showShortMessage("你已经回答过该问题");
					}else{
						goToAnswerActivity();
					}
				}else{
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
				
			}
		});
	}
	
	// 跳转到回复页面
	private void goToAnswerActivity() {
		Intent intent = new Intent();
		intent.setClass(this, QaNewAnswerActivity.class);
		intent.putExtra("qa_openquestion_id", question.getQuestionId());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除中间其他页面
		startActivity(intent);
	}
	
	private void initData(){
		String questionJson = this.getIntent().getStringExtra("qa_openquestion");
		// Every init helper dereferences question, so the extra must hold valid question JSON.
		question = JsonUtil.toObject(questionJson, OpenQuestion.class);
	}
	
	private void initAnswerList(){
		answerListView = (TbcListView) findViewById(R.id.qa_question_detail_answer_list);
		getLayoutInflater();
		View headerView = LayoutInflater.from(this).inflate(R.layout.qa_question_detail_header, null);
		initHeaderViewWidget(headerView);
		answerListView.addHeaderView(headerView);
		//当回复为空时
		if(question.getAnswerCount() == null || question.getAnswerCount() == 0l){
			View emptyView = new View(this);
			emptyView.setTag("Qa");
			answerListView.setEmptyView(emptyView);
		}
		adapter = new QaQuestionDetailAdapter(answerListView, this, question);
		answerListView.setAdapter(adapter);
		adapter.updateData(true);
	}

	
	public void initHeaderViewWidget(View view) {
		// Assigned before the other helpers so refreshAnswerCount has a target as soon as the
		// header exists.
		answerCount = (TextView) view.findViewById(R.id.qa_question_detail_header_answer_count);
		//回复条数
		initAnswerCount(view);
		//初始化问题提出时间
		initQuestionTime(view);
		initQuestionerInfo(view);
		initQuestionTitle(view);
		//当前用户是提问者时,编辑按钮才可以操作
		initEditBtn(view);
		initNinePicture(view);
	}
	
	private void initQuestionTitle(View view){
		TextView content = (TextView) view.findViewById(R.id.qa_question_detail_header_content);
		String title = question.getTitle();
		
		SpannableStringBuilder ssb = new SpannableStringBuilder(title);
		Resources resources = this.getResources();
		int topicColor = resources.getColor(R.color.qa_question_topic_color);
		int topicBgColor = resources.getColor(R.color.qa_question_topic_bg_color);
		
		Context context = content.getContext();
		
		//根据问题ID，获取此问题的话题
		String topicStr = null;
		// The fetched names are written into question even when the lookup fails and topicStr
		// stays null; the edit dialog later shows this value as the original topic.
		try {
			QaQuestionService service = ServiceManager.getService(QaQuestionService.class);
			topicStr = service.getTopicName(question.getQuestionId());
		} catch (Exception e) {
			LoggerUtils.error("根据问题ID，获取问题对应的话题失败,接口为：getTopicName", e);
		}
		//设置话题
		question.setTopicName(topicStr);
		//话题颜色
		if(StringUtils.isNotBlank(topicStr)){
			// Splits on both the ASCII and the full-width comma; StringTokenizer skips empty
			// pieces, so "a,,b" yields two topics.
			StringTokenizer tokenizer = new StringTokenizer(topicStr, ",，");
			while (tokenizer.hasMoreTokens()) {
				String topic = tokenizer.nextToken();
				// Each topic is appended as two spaces, the name, then two spaces, and the spans
				// are placed by offset. For title "Hi" and topic "ab", start is 2 and end is 8:
				// the left image covers [3,4), the background covers the name at [4,6), the right
				// image covers [6,7), and the clickable span covers all of [2,8).
				int start = ssb.length();
				ssb = ssb.append("  "+topic+"  ");
				int end = ssb.length();
				//设置图片
				ssb.setSpan(new TbcImageSpan(context, R.drawable.qa_question_topic_bg_left), start+1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				//设置背景颜色
				ssb.setSpan(new BackgroundColorSpan(topicBgColor), start+2, end-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				//设置图片
				ssb.setSpan(new TbcImageSpan(context, R.drawable.qa_question_topic_bg_right), end-2, end-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
				//设置超链接
				QaTopicClickableSpan wbClickableSpan = new QaTopicClickableSpan(this, topicColor, true, topic);
				ssb.setSpan(wbClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		//设置微博url
		QaWbUrl qaWbUrl = new QaWbUrl();
		qaWbUrl.setTextcontainUrl(content,this);
		content.setText(ssb);
	}

	private void initEditBtn(View view){
		ImageButton editBtn = (ImageButton) view.findViewById(R.id.qa_question_detail_header_edit_btn);
		// Throws if the question's user has no user ID; the edit button is only hidden for
		// non-authors or when there is no user, and its listener is still attached.
		if(question.getUser() == null || !question.getUser().getUserId().equals(ApplicationContext.getUserId())){
			editBtn.setVisibility(View.GONE);//隐藏不必要的按钮
		}
		editBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View contentview = inflater.inflate(R.layout.qa_question_detail_edit_question, null);
					final EditText questionTitle = (EditText) contentview.findViewById(R.id.et_content);
					final TextView textView = (TextView) contentview.findViewById(R.id.tv_word_count);
					//初始化输入框
					initTitleEditor(questionTitle,textView,QaConstrants.MAX_QUESTION_CONTENT_LENGTH);
					//原问题题目
					questionTitle.setText(question.getTitle().trim());
					//原问题话题
					final EditText questionTopic = (EditText) contentview.findViewById(R.id.qa_question_topic);
					questionTopic.setText(question.getTopicName());
					
					AlertDialog.Builder builder = new AlertDialog.Builder(QaQuestionDetailActivity.this);
					builder.setView(contentview);//设置编辑窗口
					builder.setPositiveButton(R.string.save,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String text = questionTitle.getText().toString().trim();
							if(text == null || text.length() ==0){
								ActivityUtils.showShortMessage(R.string.qa_new_question_content_not_null);
							}else{
								// Title, topic, time and the Weibo flag are written onto question
								// before the topic check, so they stay changed in memory even when
								// the check fails and nothing is sent.
								question.setTitle(text.toString().trim());
								question.setTopicName(questionTopic.getText().toString());
								question.setLastModifyTime(new Date());
								question.setShareInWeibo(false);
								
								if(initQuestionTopic(questionTopic)){//话题格式正确
									updateQuestion();
								}
								
							}
						}
					});
					
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}
	
	//返回true表示话题可以被设置，返回false表示话题格式不对
	private boolean initQuestionTopic(EditText topicEditText){
		// Returns true for a blank topic, leaving it as typed. A topic that passes checkTopic is
		// replaced by getCorrectTopic's form before it is stored. Any other topic returns false.
		boolean z = true;
		String topic = topicEditText.getText().toString().trim();
		if(StringUtils.isNotBlank(topic)){
			if(QaAndWbCommunal.checkTopic(topic)){
				topic = QaAndWbCommunal.getCorrectTopic(topic);
				question.setTopicName(topic);
			}else{
				z = false;
			}
		}
		return z;
	}
	
	private void updateQuestion(){
		String msg = "修改问题成功";
		OpenQuestion serveQuestion = null;
		try {
			QaQuestionService service = ServiceManager.getService(QaQuestionService.class);
			serveQuestion = service.update(question);
		} catch (SdkException e) {
			LoggerUtils.error("修改问题失败,接口为：update", e);
			if(e.serverDetailCausesIncludeErrorCode("open.qa.user.banned.post")){
				msg = "当前用户已被禁言";
			}else{
				msg = "修改问题失败";
			}
		}catch (Exception e) {
			LoggerUtils.error("修改问题失败,接口为：update", e);
			msg = "修改问题失败";
		}
		// On failure question keeps the edits made in the dialog; the banned-post code selects its
		// own message, as in sharing.
		if(serveQuestion != null){
			this.question = serveQuestion;
		}
		ActivityUtils.showShortMessage(msg);
	}
	
	private void initQuestionerInfo(View view){
		ImageView userIcon = (ImageView) view.findViewById(R.id.qa_question_detail_header_user_icon);
		TextView userName = (TextView) view.findViewById(R.id.qa_question_detail_header_user_name);
		OpenQuestionUser user = question.getUser();
		if(user != null){
			// Nothing is loaded when the question has no user, so the layout's icon and name stay
			// as they are.
			ImageCache.loadImg( user.getUserFaceUrl(),userIcon, R.drawable.user_photo_default_img);
			userName.setText(user.getNickName());
		}
	}
	
	//初始化问题提出时间
	private void initQuestionTime(View view){
		TextView dateTv = (TextView) view.findViewById(R.id.qa_question_detail_header_date);
		// The date shown is the last modify time, to day precision only.
		String formatDate = DateUtil.formatDate(question.getLastModifyTime(),"yyyy-MM-dd");
		dateTv.setText(formatDate);
	}
	
	//初始化回复条数
	private void initAnswerCount(View view){
		// This local view shadows the static field; both refer to the same header TextView.
		// When getAnswerCount() is null, the layout text is kept.
		TextView answerCount = (TextView) view.findViewById(R.id.qa_question_detail_header_answer_count);
		if(question.getAnswerCount() != null){
			answerCount.setText("共"+question.getAnswerCount().toString()+"个答案");
		}
	}
	
	/**
	 * Requires initHeaderViewWidget to have run on some instance first, because answerCount starts
	 * null.
	 */
	public static void refreshAnswerCount(int count){
		answerCount.setText("共"+count+"个答案");
	}
	
	public void initTitleEditor(EditText qaContentEt, final TextView textView ,final int maxWords){
		qaContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// The count can go negative: with maxWords 140 and 150 characters, the label shows
				// -10, and the editor itself is not limited here.
				int leftLength = maxWords - s.length();
				textView.setText(""+leftLength);
			}
		});
	}
}
