/*
 * Shows a given list of questions and opens a question's detail screen when its row is tapped.
 * Each row carries the asker's avatar and name, the title, the creation date and the answer count.
 * The list passed to the constructor is stored by reference, so getCount and getItem read whatever
 * it holds when the list view asks. getView inflates a new row on every call and fills it through
 * a chain of small init methods. The last of these attaches a click listener that carries the
 * question serialized to JSON.
 */
package com.galmetra.android.defaults.qa.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestion;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionUser;
import com.galmetra.android.defaults.qa.view.QaQuestionDetailActivity;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.List;

public class QaTopicDetailAdapter extends BaseAdapter {
	private List<OpenQuestion> itemList;
	private Activity activity;

	public QaTopicDetailAdapter(List<OpenQuestion> itemList, Activity activity) {
		super();
		this.itemList = itemList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id equals its position, not any id of the question.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 根据自定义的Item布局加载布局
		LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is replaced by a new inflation on every call, so no row view is recycled.
		convertView = inflater.inflate(R.layout.qa_question_list_item, null);
		OpenQuestion question = itemList.get(position);
		initConvertViewContent(convertView, question);
		return convertView;
	}

	private void initConvertViewContent(View convertView,
			final OpenQuestion question) {
		initQuestionerPicture(convertView, question);
		initQuestionTitle(convertView, question);
		initQuestionerName(convertView, question);
		initQuestionCreateTime(convertView, question);
		initQuestionAnswerCount(convertView, question);
		// The listener goes on the whole row and is set again for each new row, capturing the
		// question that row shows.
		initItemClick(convertView, question);
	}

	private void initItemClick(View convertView, final OpenQuestion question) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openQuestionDetailActivity(question);
			}
		});
	}

	private void openQuestionDetailActivity(OpenQuestion question) {
		Intent intent = new Intent(activity, QaQuestionDetailActivity.class);
		// The whole question is serialized to JSON, so the detail screen receives it as one string
		// extra under the key qa_openquestion.
		String text = JsonUtil.toJson(question);
		intent.putExtra("qa_openquestion", text);// 需要传递的数据
		activity.startActivity(intent);
	}

	private void initQuestionAnswerCount(View convertView,
			OpenQuestion question) {
		TextView questionAnswerCount = (TextView) convertView
				.findViewById(R.id.qa_question_answer_count);
		// The answer count is passed as the format argument of the qa_question_answer_count string
		// resource.
		String answerCount = ResourcesUtils.getString(
				R.string.qa_question_answer_count, question.getAnswerCount());
		questionAnswerCount.setText(answerCount);
	}

	private void initQuestionCreateTime(View convertView, OpenQuestion question) {
		TextView createTime = (TextView) convertView
				.findViewById(R.id.qa_question_create_time);
		// Only the day of the creation time is shown, in the yyyy-MM-dd pattern.
		String time = DateUtil.formatDate(question.getCreateTime(),
				"yyyy-MM-dd");
		createTime.setText(time);
	}

	private void initQuestionerName(View convertView, OpenQuestion question) {
		TextView questionerName = (TextView) convertView
				.findViewById(R.id.qa_question_user_name);
		OpenQuestionUser user = question.getUser();
		// The user object is read directly from the question, both here and for the avatar.
		questionerName.setText(user.getNickName());
	}

	private void initQuestionTitle(View convertView, OpenQuestion question) {
		TextView questionTitle = (TextView) convertView
				.findViewById(R.id.qa_question_title);
		questionTitle.setText(question.getTitle());
	}

	private void initQuestionerPicture(View convertView, OpenQuestion question) {
		ImageView userPic = (ImageView) convertView
				.findViewById(R.id.qa_question_user_picture);

		// If the asker's avatar cannot be shown, the default user photo drawable is used.
		ImageCache.loadImg(question.getUser().getUserFaceUrl(), userPic,
				R.drawable.user_photo_default_img);

	}
}
