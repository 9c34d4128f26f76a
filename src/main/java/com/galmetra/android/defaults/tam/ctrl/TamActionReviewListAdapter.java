/*
 * Timeline list of an activity's published micro-activities. loadData fetches them through
 * TamService, puts them into the page's rows and records where the publish day changes.
 * getItemView binds each row from the base adapter's itemList. The day-change indices in
 * timelistList decide, per row, whether the connecting lines above and below are drawn and whether
 * a date header is shown. Each row's click listener depends on its source type and opens a web
 * view with a generated link, the sign flow, or the activity detail screen.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.model.domain.ActMatRel;
import com.galmetra.android.defaults.tam.model.enums.UserAttendState;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamActivityDetailActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TamActionReviewListAdapter extends BaseListViewAdapter<ActMatRel> {

	/**
	 * Last result of loadPublishedMicroActivities; its size marks the final row when the timeline
	 * is drawn.
	 */
	private List<ActMatRel> infolist;
	/**
	 * Ascending indices i where item i and item i+1 fall on different calendar days; rebuilt on
	 * each non-null load.
	 */
	private List<Integer> timelistList;
	private Activity activity;
	private String activityId;
	private String activityName;
	/**
	 * Chooses where a MICRO_SITE_SET row leads: the web link when true, the activity detail screen
	 * otherwise.
	 */
	private Boolean mircoSet;

	public TamActionReviewListAdapter(TbcListView listView, String activityId, String activityName, Boolean mircoSet,
			Activity activity) {
		super(listView);
		this.mircoSet = mircoSet;
		this.activity = activity;
		this.activityId = activityId;
		this.activityName = activityName;
	}

	@Override
	public Page<ActMatRel> loadData(Page<ActMatRel> actMatRelPage) {
		try {
			TamService service = ServiceManager.getService(TamService.class);
			infolist = service.loadPublishedMicroActivities(activityId);
		} catch (Exception e) {
			LoggerUtils.error("获取微活动失败，接口为：loadPublishedMicroActivities", e);
		}
		if (infolist != null) {
			timelistList = new ArrayList<>();
			// Compares each adjacent pair by its yyyy-MM-dd string, so different times on the same
			// day never split a group. For example, dates A, A, B, B, C give timelistList [1, 3],
			// and a list of zero or one item gives an empty list.
			for (int i = 0; i < infolist.size() - 1; i++) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String firstTime = df.format(infolist.get(i).getPublishTime());
				String secondTime = df.format(infolist.get(i + 1).getPublishTime());
				if (!firstTime.equals(secondTime)) {
					timelistList.add(i);
				}
			}
		}
		actMatRelPage.setRows(infolist);
		return actMatRelPage;
	}

	@Override
	protected void updateMainView(Message message) {
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = ApplicationContext.INFLATER.inflate(R.layout.tam_action_review_list_item, null);
			viewHolder = initViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		setItemComponent(position, viewHolder);
		return convertView;
	}

	private void setItemComponent(int position, ViewHolder viewHolder) {
		// Rows come from the inherited itemList, while the timeline checks below compare the same
		// position against timelistList and infolist.
		final ActMatRel tamInfo = itemList.get(position);
		Date publishTimeDate = tamInfo.getPublishTime();
		final String materialId = tamInfo.getMaterialId();
		final String actMatId = tamInfo.getActMatId();

		final String actionType = tamInfo.getSourceType();
		if (tamInfo != null) {
			/* 设置时间 */
			viewHolder.dateText.setText(DateUtil.formatDate(publishTimeDate, "yyyy-MM-dd"));

			// Each of the three attendance states shows exactly one of the read, unread and
			// invalid marks.
			if (UserAttendState.COMPLETE.name().equals(tamInfo.getAttendStatusStr())) {
				viewHolder.unreadMark.setVisibility(View.INVISIBLE);
				viewHolder.readMark.setVisibility(View.VISIBLE);
				viewHolder.invalid.setVisibility(View.INVISIBLE);
			} else if (UserAttendState.UNCOMPLETED.name().equals(tamInfo.getAttendStatusStr())) {
				viewHolder.unreadMark.setVisibility(View.VISIBLE);
				viewHolder.readMark.setVisibility(View.INVISIBLE);
				viewHolder.invalid.setVisibility(View.INVISIBLE);
			} else if (UserAttendState.INVALID.name().equals(tamInfo.getAttendStatusStr())) {
				viewHolder.invalid.setVisibility(View.VISIBLE);
				viewHolder.readMark.setVisibility(View.INVISIBLE);
				viewHolder.unreadMark.setVisibility(View.INVISIBLE);
			}

			// Only a level type of exactly IMPORTANT shows the star.
			if ("IMPORTANT".equals(tamInfo.getLevelType())) {
				viewHolder.showStar.setVisibility(View.VISIBLE);
			} else {
				viewHolder.showStar.setVisibility(View.INVISIBLE);
			}

			/* 日期的设置 */
			if (timelistList.size() > 0) {
				// Ends with downLine hidden only when position is in timelistList, that is, the
				// last row of its day; with [1, 3], rows 1 and 3 lose their lower line.
				for (int j = 0; j < timelistList.size(); j++) {
					int num = timelistList.get(j);
					if (num == position) {
						viewHolder.downLine.setVisibility(View.INVISIBLE);
						break;
					} else {
						viewHolder.downLine.setVisibility(View.VISIBLE);
					}

				}

				// Shows the date header only on the first row of a new day, one past a boundary,
				// for example rows 2 and 4 for [1, 3]. Row 0 never matches here, so it gets GONE.
				for (int j = 0; j < timelistList.size(); j++) {
					int num = timelistList.get(j);
					if (num + 1 == position) {
						viewHolder.topdate.setVisibility(View.VISIBLE);
						viewHolder.dateText.setText(DateUtil.formatDate(publishTimeDate, "yyyy-MM-dd"));
						break;
					} else {
						viewHolder.topdate.setVisibility(View.GONE);
					}

				}

				/* 竖线画线 */
				for (int j = 0; j < timelistList.size(); j++) {
					int num = timelistList.get(j);
					if (num + 1 == position) {
						viewHolder.upLine.setVisibility(View.INVISIBLE);
						break;
					} else {
						viewHolder.upLine.setVisibility(View.VISIBLE);
					}

				}

				// After the loops, the first row is forced to have no line above and the last row
				// no line below.
				if (position == 0) {
					viewHolder.upLine.setVisibility(View.INVISIBLE);
				}

				if (infolist.size() - 1 == position) {
					viewHolder.downLine.setVisibility(View.INVISIBLE);
				}

			} else {

				// With all items on one day, only the two ends of the list lose a line; topdate is
				// not touched in this branch.
				if (position == 0) {
					viewHolder.upLine.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.upLine.setVisibility(View.VISIBLE);
				}

				if (infolist.size() - 1 == position) {
					viewHolder.downLine.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.downLine.setVisibility(View.VISIBLE);
				}
			}

			// The time label shows hour and minute in 24-hour form.
			viewHolder.timeText.setText(DateUtil.formatDate(publishTimeDate, "HH:mm"));

			/* 点击进入详细内容 */
			if (tamInfo.getSourceType().equals("SIGN_IN")) {
				viewHolder.actionDetail.setText(R.string.sign_in);
				viewHolder.detailExplain.setText(tamInfo.getMaterialTitle());
				viewHolder.newsImage.setImageResource(R.drawable.tam_action_sign);
				viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (UserAttendState.INVALID.name().equals(tamInfo.getAttendStatusStr())) {
							ActivityUtils.showLongMessage("签到已过期");
						} else {
							TamActivitySignCtrl signCtrl = new TamActivitySignCtrl(activity, activityName);
							signCtrl.goToSign(activityId, materialId, ApplicationContext.getUser().getUserId());
						}
					}
				});

			} else if (tamInfo.getSourceType().equals("QUICK_VOTE")) {
				viewHolder.actionDetail.setText(R.string.quick_vote);
				viewHolder.detailExplain.setText(tamInfo.getMaterialTitle());
				viewHolder.newsImage.setImageResource(R.drawable.tam_action_vote);
				viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Web-based types build their link from the source type and the activity,
						// material and act-material ids, and pass it to TamWebViewActivity under
						// the web_url extra.
						String url = TamUtil.getMircoActivityLink(actionType, activityId, materialId, actMatId);
						Intent intent = new Intent();
						intent.putExtra("web_url", url);
						intent.setClass(activity, TamWebViewActivity.class);
						activity.startActivity(intent);
					}
				});

			} else if (tamInfo.getSourceType().equals("MICRO_COURSE")) {
				viewHolder.actionDetail.setText(R.string.micro_course);
				viewHolder.detailExplain.setText(tamInfo.getMaterialTitle());
				viewHolder.newsImage.setImageResource(R.drawable.tam_action_tiny_course);
				viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// MICRO_COURSE and MICRO_WEBSITE rows call getFinishedMaterial with the
						// act-material id before opening the web view.
						TamWebViewActivity web = new TamWebViewActivity();
						web.getFinishedMaterial(actMatId);
						String url = TamUtil.getMircoActivityLink(actionType, activityId, materialId, actMatId);
						Intent intent = new Intent();
						intent.putExtra("web_url", url);
						intent.setClass(activity, TamWebViewActivity.class);
						activity.startActivity(intent);
					}
				});
			} else if (tamInfo.getSourceType().equals("QUESTIONNAIRE")) {
				viewHolder.actionDetail.setText(R.string.questionnaire);
				viewHolder.detailExplain.setText(tamInfo.getMaterialTitle());
				viewHolder.newsImage.setImageResource(R.drawable.tam_action_survey);
				viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String url = TamUtil.getMircoActivityLink(actionType, activityId, materialId, actMatId);
						Intent intent = new Intent();
						intent.putExtra("web_url", url);
						intent.setClass(activity, TamWebViewActivity.class);
						activity.startActivity(intent);
					}
				});

			} else if (tamInfo.getSourceType().equals("MICRO_WEBSITE")) {
				viewHolder.actionDetail.setText(R.string.micro_website);
				viewHolder.detailExplain.setText(tamInfo.getMaterialTitle());
				viewHolder.newsImage.setImageResource(R.drawable.tam_action_website);
				viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TamWebViewActivity web = new TamWebViewActivity();
						web.getFinishedMaterial(actMatId);

						String url = TamUtil.getMircoActivityLink(actionType, activityId, materialId, actMatId);

						String actiTitle = tamInfo.getMaterialTitle();

						Intent intent = new Intent();
						intent.putExtra("web_url", url);
						intent.setClass(activity, TamWebViewActivity.class);
						activity.startActivity(intent);
					}
				});
			} else if (tamInfo.getSourceType().equals("EVALUATION")) {
				viewHolder.actionDetail.setText(R.string.evaluation);
				viewHolder.detailExplain.setText(tamInfo.getMaterialTitle());
				viewHolder.newsImage.setImageResource(R.drawable.tam_action_evaluate);
				viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = TamUtil.getMircoActivityLink(actionType, activityId, materialId, actMatId);
						Intent intent = new Intent();
						intent.putExtra("web_url", url);
						intent.setClass(activity, TamWebViewActivity.class);
						activity.startActivity(intent);
					}
				});

			} else if (tamInfo.getSourceType().equals("EXAM")) {
				viewHolder.actionDetail.setText(R.string.exam);
				viewHolder.detailExplain.setText(tamInfo.getMaterialTitle());
				viewHolder.newsImage.setImageResource(R.drawable.tam_action_exam);
				viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = TamUtil.getMircoActivityLink(actionType, activityId, materialId, actMatId);
						Intent intent = new Intent();
						intent.putExtra("web_url", url);
						intent.setClass(activity, TamWebViewActivity.class);
						activity.startActivity(intent);
					}
				});

			} else if (tamInfo.getSourceType().equals("MICRO_SITE_SET")) {
				viewHolder.actionDetail.setText(R.string.site);
				viewHolder.detailExplain.setText(tamInfo.getMaterialTitle());
				viewHolder.newsImage.setImageResource(R.drawable.tam_action_website);
				// mircoSet is unboxed here, so it must not be null when a MICRO_SITE_SET row is
				// bound.
				if (mircoSet) {
					viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String url = TamUtil.getMircoActivityLink(actionType, activityId, materialId, actMatId);
							Intent intent = new Intent();
							intent.putExtra("web_url", url);
							intent.setClass(activity, TamWebViewActivity.class);
							activity.startActivity(intent);
						}
					});
				} else {
					// Without mircoSet, the row opens TamActivityDetailActivity for the whole
					// activity and passes only activityId.
					viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("activityId", activityId);
							intent.setClass(activity, TamActivityDetailActivity.class);
							activity.startActivity(intent);
						}
					});
				}
			} else if (tamInfo.getSourceType().equals("PUBLIC_NOTICE")) {
				viewHolder.actionDetail.setText(R.string.public_notice);
				viewHolder.detailExplain.setText(tamInfo.getMaterialTitle());
				viewHolder.newsImage.setImageResource(R.drawable.tam_action_public_notice);
				viewHolder.reviewItemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = TamUtil.getMircoActivityLink(actionType, activityId, materialId, actMatId);
						Intent intent = new Intent();
						intent.putExtra("web_url", url);
						intent.setClass(activity, TamWebViewActivity.class);
						activity.startActivity(intent);
					}
				});
			}

		}
	}

	/**
	 * Looks up the row's child views once per inflated row, so recycled rows skip findViewById.
	 */
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.readMark = (ImageView) convertView.findViewById(R.id.tam_action_review_attended);
		viewHolder.unreadMark = (ImageView) convertView.findViewById(R.id.tam_action_review_unattended);
		viewHolder.invalid = (ImageView) convertView.findViewById(R.id.tam_action_review_invalid);
		viewHolder.newsImage = (ImageView) convertView.findViewById(R.id.tam_action_news_image);
		viewHolder.timeText = (TextView) convertView.findViewById(R.id.tam_action_review_time_text);
		viewHolder.actionDetail = (TextView) convertView.findViewById(R.id.tam_action_detail);
		viewHolder.detailExplain = (TextView) convertView.findViewById(R.id.tam_action_detail_explain);
		viewHolder.upLine = (ImageView) convertView.findViewById(R.id.tam_action_review_upline_image);
		viewHolder.downLine = (ImageView) convertView.findViewById(R.id.tam_action_review_downline_image);
		viewHolder.dateText = (TextView) convertView.findViewById(R.id.tam_action_review_show_date);
		viewHolder.topdate = (RelativeLayout) convertView.findViewById(R.id.tam_action_review_top_date);
		viewHolder.showStar = (ImageView) convertView.findViewById(R.id.tam_action_review_student_star);
		viewHolder.reviewItemLayout = (RelativeLayout) convertView.findViewById(R.id.tam_action_review_itemlayout);
		return viewHolder;
	}

	/**
	 * Per-row cache of child views, stored as the row view's tag.
	 */
	private class ViewHolder {
		ImageView readMark;
		ImageView unreadMark;
		ImageView invalid;
		ImageView newsImage;
		ImageView upLine;
		ImageView downLine;
		ImageView showStar;
		TextView timeText;
		TextView actionDetail;
		TextView detailExplain;
		TextView dateText;
		RelativeLayout topdate;
		LinearLayout topblank;
		RelativeLayout reviewItemLayout;
	}

}
