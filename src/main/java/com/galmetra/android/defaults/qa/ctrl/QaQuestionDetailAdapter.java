/*
 * Renders each answer to one question as a list row and handles the actions on that row. loadData
 * fetches a page of answers for the question held by the adapter. getItemView reuses a ViewHolder,
 * then wires the edit button, the support button, the picture grid and the attachment link for the
 * answer at that position. The support and edit handlers change the answer objects in itemList and
 * then refresh the list: support redraws it locally through notifyDataSetChanged, and edit reloads
 * it through updateData. A static map links each pending attachment URL to its loading animation,
 * so refreshGifImageView can hide that animation later without an adapter instance.
 */
package com.galmetra.android.defaults.qa.ctrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.qa.model.domain.OpenAnswer;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestion;
import com.galmetra.android.defaults.qa.model.service.QaAnswerService;
import com.galmetra.android.defaults.qa.util.QaAttachmentUtil;
import com.galmetra.android.defaults.qa.util.QaOperationType;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ClickUtil;
import com.galmetra.android.defaults.util.communal.QaWbUrl;
import com.galmetra.android.defaults.util.comp.GridviewImageAdapter;
import com.galmetra.android.defaults.util.comp.PhotoGridView;
import com.galmetra.android.mc.comp.image.GifImageView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mdl.util.StringUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QaQuestionDetailAdapter extends BaseListViewAdapter<OpenAnswer> {
	Activity activity;
	OpenQuestion question;
	/**
	 * Shared by every instance: the key is an attachment URL and the value is the animation view
	 * shown when the download returned no path; a later put for the same URL replaces the earlier
	 * view.
	 */
	private static Map<String, GifImageView> map = new HashMap<String, GifImageView>();

	/**
	 * The question supplies the id for every page load, and the activity is used to start the
	 * image viewer, build the edit dialog, handle links in the answer text and open attachments.
	 */
	public QaQuestionDetailAdapter(TbcListView listView, Activity activity, OpenQuestion question) {
		super(listView);
		this.activity = activity;
		this.question = question;
	}

	@Override
	public Page<OpenAnswer> loadData(Page<OpenAnswer> pageParam) {
		// Rows are cleared on the page object before it is passed to the service, so the request
		// page carries no rows from an earlier load.
		pageParam.setRows(null);
		Page<OpenAnswer> rs = null;
		try {
			QaAnswerService service = ServiceManager.getService(QaAnswerService.class);
			rs = service.loadAnswers(question.getQuestionId(), pageParam);
		} catch (Exception e) {
			// Any failure is only logged, and loadData then returns null instead of a page.
			LoggerUtils.error("查看问题的回答失败，接口为：loadAnswers", e);
		}
		return rs;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// 设置列表中每行回答显示的信息
		ViewHolder holder;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			// A newly inflated row looks up its views once and stores the holder in its tag; a
			// recycled row takes the holder from the tag, so findViewById runs only on inflation.
			holder = new ViewHolder();
			// 根据自定义的Item布局加载布局
			LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.qa_question_detail_answer_item, null);
			holder.supportCount = (TextView) convertView.findViewById(R.id.qa_qustion_detail_answer_support_count);
			holder.answerTime = (TextView) convertView.findViewById(R.id.qa_qustion_detail_answer_time);
			holder.answerContent = (TextView) convertView.findViewById(R.id.qa_qustion_detail_answer_content);
			holder.userIcon = (ImageView) convertView.findViewById(R.id.qa_qustion_detail_answer_user_icon);
			holder.userName = (TextView) convertView.findViewById(R.id.qa_qustion_detail_answer_user_name);
			holder.answergridView = (PhotoGridView) convertView.findViewById(R.id.qa_question_detail_answer_gridview);

			holder.attachmentNameView = (TextView) convertView.findViewById(R.id.qa_qustion_detail_answer_attachment_name);
			holder.gifImageView = (GifImageView) convertView.findViewById(R.id.qa_qustion_detail_answer_attachment_download_gif);
			
			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OpenAnswer answer = itemList.get(position);
		
		// These calls run on every bind, recycled rows included, so visibility, text and listeners
		// are reset for the answer now at this position and nothing is kept from the row's
		// previous answer.
		initEditBtn(convertView, answer);
		initSupportBtn(convertView, position);
		fillDataToWidget(holder, answer);
		// The list is cast to ArrayList, and the same list object is captured by the click handler
		// below.
		final ArrayList<String> pictureList = (ArrayList<String>) answer.getPictureList();
		// When there are no pictures the grid is given an empty adapter and no click handler.
		if (pictureList != null) {
			GridviewImageAdapter grideviewAdapter = new GridviewImageAdapter(pictureList);
			holder.answergridView.setAdapter(grideviewAdapter);
			holder.answergridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each URL gets "/normal" appended, so "a/1" becomes "a/1/normal"; the tapped
					// index goes in as "position", and "save_img" is passed as true.
					ArrayList<String> normalUrlList = new ArrayList<String>();
					for (int i = 0; i < pictureList.size(); i++) {
						normalUrlList.add(pictureList.get(i) + "/normal");
					}
					Intent intent = new Intent(activity, CommonShowImageActivity.class);
					intent.putStringArrayListExtra("url", normalUrlList);
					intent.putExtra("save_img", true);
					intent.putExtra("position", position);
					activity.startActivity(intent);
				}
			});
		} else {
			holder.answergridView.setAdapter(new GridviewImageAdapter(new ArrayList<String>()));
			holder.answergridView.setOnItemClickListener(null);
		}
		
		initAttachment(holder, answer);

		return convertView;
	}

	private void fillDataToWidget(ViewHolder holder, final OpenAnswer answer) {
		// The agree count is an object that the support handler increments with 1L; the answer
		// time is formatted with the pattern yyyy-MM-dd.
		holder.supportCount.setText(answer.getAgreeCount().toString());
		holder.answerTime.setText(DateUtil.formatDate(answer.getAnswerTime(), "yyyy-MM-dd"));
		holder.answerContent.setText(answer.getContent());
		QaWbUrl qaWbUrl = new QaWbUrl();
		// setTextcontainUrl receives the content view after its text is set, so it works on this
		// answer's text.
		qaWbUrl.setTextcontainUrl(holder.answerContent, activity);
		// If the avatar cannot be shown, the default user photo drawable is used.
		ImageCache.loadImg(answer.getUser().getUserFaceUrl(), holder.userIcon, R.drawable.user_photo_default_img);
		holder.userName.setText(answer.getUser().getNickName());
	}

	private void initSupportBtn(View convertView, final int position) {
		final Button supportBtn = (Button) convertView.findViewById(R.id.qa_qustion_detail_answer_support_btn);
		// The button is hidden once the current user has supported this answer, so the row offers
		// no second support.
		if (itemList.get(position).getIsAgree()) {
			supportBtn.setVisibility(View.GONE);
		} else {
			supportBtn.setVisibility(View.VISIBLE);
		}
		supportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated fast taps are dropped before the network check or any service call.
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}

				if (NetUtils.isNetworkConnected()) {
					// The view stays unclickable for the duration of the service call and becomes
					// clickable again after the message, whether or not the call failed.
					v.setClickable(false);
					boolean operation=true;
					String tipString = "赞一下成功";
					try {
						QaAnswerService qaAnswerService = ServiceManager
								.getService(QaAnswerService.class);
						qaAnswerService
								.agree(itemList.get(position).getAnswerId());
					} catch (SdkException se) {
						operation=false;
						LoggerUtils.error("赞答案失败，接口为：agree", se);
						// The banned-user server error code gets its own message, and every other
						// failure, SDK or not, shows the generic failure text.
						if (se.serverDetailCausesIncludeErrorCode("open.qa.user.banned.post")) {
							tipString="当前用户已被禁言";
						}else {
							tipString="赞一下失败";
						}
						
					} catch (Exception e) {
						operation=false;
						tipString="赞一下失败";
						LoggerUtils.error("赞答案失败，接口为：agree", e);
					}
					ActivityUtils.showShortMessage(tipString);
					v.setClickable(true);
					// The row is updated locally only on success: the count goes up by one and
					// isAgree becomes true, so notifyDataSetChanged redraws the row with the new
					// count and hides the button without asking the server again.
					if (operation) {
						itemList.get(position).setAgreeCount(
								itemList.get(position).getAgreeCount() + 1L);
						itemList.get(position).setIsAgree(true);
						notifyDataSetChanged();
					}					
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}

	private void initEditBtn(View convertView, final OpenAnswer answer) {
		final ImageButton editBtn = (ImageButton) convertView.findViewById(R.id.qa_qustion_detail_answer_edit_btn);
		// Only the author of the answer sees the edit button; equals is called on the answer's
		// user id and compared with the signed-in user id.
		if (answer.getUserId().equals(ApplicationContext.getUserId())) {
			editBtn.setVisibility(View.VISIBLE);
		} else {
			editBtn.setVisibility(View.GONE);
		}
		editBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View contentview = inflater.inflate(R.layout.qa_add_answer_et_show_word_count, null);
					final EditText editText = (EditText) contentview.findViewById(R.id.et_content);
					// The editor starts with the answer's current content, trimmed.
					editText.setText(answer.getContent().toString().trim());
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
					dialog.setView(contentview);
					dialog.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Editable eEditable = editText.getText();
							// Blank or whitespace-only text is rejected with a message and nothing
							// is sent. Both standard dialog buttons close the dialog.
							if (eEditable != null && eEditable.toString().trim().length() != 0) {
								String tipString = "修改回答成功";
								// These fields are set on the answer object held in itemList
								// before update is called: the untrimmed new text, the current
								// time, the MODIFY operation type and the current user id.
								answer.setContent(eEditable.toString());
								answer.setAnswerTime(new Date());
								answer.setOperationType(QaOperationType.MODIFY.name());
								answer.setUserId(ApplicationContext.getUserId());
								try {
									QaAnswerService service = ServiceManager.getService(QaAnswerService.class);
									service.update(answer);
								} catch (SdkException se) {
									LoggerUtils.error("修改回答失败，接口为：update", se);
									if (se.serverDetailCausesIncludeErrorCode("open.qa.user.banned.post")) {
										tipString="当前用户已被禁言";
									}else {
										tipString="修改回答失败";
									}
								} catch (Exception e) {
									tipString="修改回答失败";
									LoggerUtils.error("修改回答失败，接口为：update", e);
								}
								// The list is reloaded through updateData after the call whatever
								// its outcome, and then the result message is shown.
								updateData(true);
								ActivityUtils.showShortMessage(tipString);
							} else {
								ActivityUtils.showShortMessage("内容不能为空!");
							}
						}
					});

					dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}
	
	private void initAttachment(final ViewHolder holder, final OpenAnswer answer) {
		// Without an attachment name the link is hidden; with a name it shows the prefix followed
		// by that name, and tapping it starts the download or open flow.
		if (StringUtils.isNotBlank(answer.getAttachmentName())) {
			holder.attachmentNameView.setVisibility(View.VISIBLE);
			holder.attachmentNameView.setText("附件:" + answer.getAttachmentName());
			holder.attachmentNameView.setOnClickListener(new View.OnClickListener() {//监听附件单击事件
				@Override
				public void onClick(View v) {
					holder.attachmentNameView.setVisibility(View.VISIBLE);
					if (StringUtils.isNotBlank(answer.getAttachmentURL())) {
						// A non-blank returned path is opened at once and the animation is hidden.
						// A blank result shows the animation and registers it under the URL, so
						// refreshGifImageView can hide it later.
						String filePath = QaAttachmentDownloadCenter.downloadAttachment(
								answer.getAttachmentName(), answer.getAttachmentURL());
						if (com.galmetra.android.mc.character.StringUtils.isNotBlank(filePath)) {// 判断存储的文件不为空时
							holder.gifImageView.setVisibility(View.INVISIBLE);// 设置加载动画不可见
							File attachment = new File(filePath);
							QaAttachmentUtil.openAttachment(activity, attachment);

						} else {
							holder.gifImageView.setVisibility(View.VISIBLE);// 加载动画可见
							map.put(answer.getAttachmentURL(), holder.gifImageView);
						}

					} else {
						// With a name but no URL, the animation is removed and a message reports
						// the empty download address.
						holder.gifImageView.setVisibility(View.GONE);
						ActivityUtils.showShortMessage("附件的下载地址为空");
					}
				}
			});
		} else {
			holder.attachmentNameView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps the row's looked-up views in the row's tag; the edit and support buttons are not
	 * stored here and are looked up again on each bind.
	 */
	private static class  ViewHolder{//holder属性	
		TextView  answerContent;
		TextView  answerTime;
		PhotoGridView answergridView;
		TextView  attachmentNameView;//附件
		GifImageView gifImageView;//控制加载动画
		TextView supportCount;
		ImageView userIcon;
		TextView userName;
	}
	
	
	@Override
	protected void updateMainView(Message msg) {
		Page<OpenAnswer> pd = (Page<OpenAnswer>) msg.obj;
		List<OpenAnswer> rows = null;
		if (pd != null) {
			rows = pd.getRows();
			if (rows != null) {
				rows.size();
			}
		}
	}

	/**
	 * Hides the animation that a click on an attachment registered under this URL when its
	 * download returned no path.
	 */
	public static void refreshGifImageView(String url) {
		map.get(url).setVisibility(View.GONE);
	}

}
