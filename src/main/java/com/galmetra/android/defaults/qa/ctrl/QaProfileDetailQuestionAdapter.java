/*
 * Supplies the rows of the profile detail list for the asked, answered and favorite question
 * views. The constructor stores the host activity and a QaProfileItemType value, and loadData uses
 * that value to choose the matching QaQuestionService call. getItemView inflates
 * qa_question_list_item for each row, and the init helpers fill it from one OpenQuestion. A row
 * tap serializes that question to JSON and opens QaQuestionDetailActivity. The click handler
 * relies on itemList, inherited from BaseListViewAdapter, lining up with the rows below the list
 * headers.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestion;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionUser;
import com.galmetra.android.defaults.qa.model.service.QaQuestionService;
import com.galmetra.android.defaults.qa.util.QaProfileItemType;
import com.galmetra.android.defaults.qa.view.QaQuestionDetailActivity;
import com.galmetra.android.defaults.util.communal.QaWbUrl;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;

/**
 * 问答 - 个人头像详情适配器
 * 
 * <p>
 * 
 * <li>使用类型：问答个人profile详情页面，列表项的类型
 * 
 * </p>
 */
public class QaProfileDetailQuestionAdapter extends BaseListViewAdapter<OpenQuestion> {

	/**
	 * Used both to start the detail activity and as the context that QaWbUrl gets when it handles
	 * links in question titles.
	 */
	private Activity activity;

	/**
	 * Compared against QaProfileItemType.QUESTION, ANSWER and FAVORITE in loadData; any other
	 * value makes loadData return null.
	 */
	int qaProfileDetailType;	// 个人头像详情请求的分页数据的类型

	/**
	 * 构造方法
	 * 
	 * 
	 * @param listView 绑定的列表控件（BaseListView）
	 * @param activity 请求适配器的Activity
	 * @param qaProfileDetailType 个人头像详情请求的分页数据的类型
	 */
	public QaProfileDetailQuestionAdapter(TbcListView listView, Activity activity, int qaProfileDetailType) {
		super(listView);
		this.activity = activity;
		this.qaProfileDetailType = qaProfileDetailType;
		// The listener is installed once here, after the superclass constructor has stored
		// listView, so taps are handled from the first data load on.
		initItemClick();
	}

	private void initItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped position counts header views, so the header count is subtracted to
				// index itemList; with one header, tapping position 3 reads itemList.get(2).
				OpenQuestion question = itemList.get(position - listView.getHeaderViewsCount());
				openQuestionDetailActivity(question);
			}
		});
	}

	@Override
	public Page<OpenQuestion> loadData(Page<OpenQuestion> page) {
		// 注：数据从服务端获取
		Page<OpenQuestion> result = null;

		// If the lookup throws, the error is only logged and service stays null, so the call in
		// the chosen branch throws, is caught there and leaves result null.
		QaQuestionService service = null;
		try {
			service = ServiceManager.getService(QaQuestionService.class);
		} catch (Exception e1) {
			LoggerUtils.error(e1);
		}
		// TOPIC falls to default here.
		switch (qaProfileDetailType) {
		case QaProfileItemType.QUESTION:// 我的提问
			try {
				// Each branch passes the caller's page through unchanged and keeps result null if
				// the service call throws.
				result = service.loadMyAskedQuestions(page);
			} catch (Exception e) {
				LoggerUtils.error("分页加载我的提问失败，接口为: loadMyAskedQuestions", e);
			}
			break;
		case QaProfileItemType.ANSWER:// 我回答的
			try {
				result = service.loadMyAnsweredQuestions(page);
			} catch (Exception e) {
				LoggerUtils.error("分页加载我回答的提问失败，接口为: loadMyAnsweredQuestions", e);
			}
			break;
		case QaProfileItemType.FAVORITE:// 我收藏的问题
			try {
				result = service.loadMyFavoriteQuestions(page);
			} catch (Exception e) {
				LoggerUtils.error("分页加载我收藏的提问失败，接口为: loadMyFavoriteQuestions", e);
			}
			break;
		default:
			break;
		}


		return result;
	}

	@Override
	protected void updateMainView(Message msg) {}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position and convertView is not reused, so every row is
		// filled from scratch by initConvertViewContent.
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
		// The name and picture helpers call question.getUser() without a null check, so each
		// OpenQuestion shown here must carry a user.
		initQuestionerPicture(convertView, question);
		initQuestionTitle(convertView, question);
		initQuestionerName(convertView, question);
		initQuestionLastModifyTime(convertView, question);
		initQuestionAnswerCount(convertView, question);
	}

	// 跳转到问题详情页面
	private void openQuestionDetailActivity(OpenQuestion question) {
		Intent intent = new Intent(activity, QaQuestionDetailActivity.class);
		// The whole question travels as a JSON string under the key qa_openquestion, so the detail
		// activity has to read that key and parse the same OpenQuestion shape.
		String json = JsonUtil.toJson(question);
		intent.putExtra("qa_openquestion", json);
		activity.startActivity(intent);
	}

	/**
	 * 设置回答我的问题数
	 */
	private void initQuestionAnswerCount(View convertView, OpenQuestion question) {
		TextView questionAnswerCount = (TextView) convertView.findViewById(R.id.qa_question_answer_count);
		// The answer count is passed as a format argument to the qa_question_answer_count string
		// resource rather than shown as a bare number.
		String answerCount = ResourcesUtils.getString(R.string.qa_question_answer_count, question.getAnswerCount());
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
		// The last-modify time goes into the view with id qa_question_create_time, and the
		// yyyy-MM-dd pattern keeps only the day and drops the time of day.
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
		questionerName.setText(user.getNickName());
	}

	/**
	 * 设置问题的标题
	 */
	private void initQuestionTitle(View convertView, OpenQuestion question) {
		TextView questionTitle = (TextView) convertView.findViewById(R.id.qa_question_title);
		questionTitle.setText(question.getTitle());

		//解析里面的网址
		QaWbUrl qaWbUrl = new QaWbUrl();
		// QaWbUrl works on the text already set on the TextView, so setText has to run first; the
		// activity is passed along for the link handling.
		qaWbUrl.setTextcontainUrl(questionTitle, activity);
	}

	/**
	 * 设置提问用户的头像像
	 */
	private void initQuestionerPicture(View convertView, OpenQuestion question) {
		ImageView userPic = (ImageView) convertView.findViewById(R.id.qa_question_user_picture);
		// The avatar is loaded from the user's face URL, with user_photo_default_img passed to
		// ImageCache as the default image.
		ImageCache.loadImg(question.getUser().getUserFaceUrl(), userPic, R.drawable.user_photo_default_img);
	}

}
