/*
 * Expandable list adapter with activity stages as groups and each stage's ActMatRel entries as
 * children. getGroup and getChild return null, and the view methods read stageList directly. A
 * child's checkbox shows whether it has been published, meaning it has a publish time. Tapping a
 * published child opens its result page in TamWebViewActivity. Tapping an unpublished child asks
 * for confirmation, publishes it through TamService in the background, and on success finishes the
 * activity with the material info and actMatId as its result.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.model.domain.ActMatRel;
import com.galmetra.android.defaults.tam.model.domain.ActStage;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.List;

public class TamDesignListAdapter extends BaseExpandableListAdapter {

	private List<ActStage> stageList;
	private Activity activity;
	private String activityId;

	public TamDesignListAdapter(List<ActStage> stageList, Activity activity, String activityId) {
		super();
		this.stageList = stageList;
		this.activity = activity;
		this.activityId = activityId;
	}

	@Override
	public int getGroupCount() {
		// A null stage list counts as zero groups.
		return stageList != null ? stageList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every stage index reaching here indexes stageList directly, and a null child list counts
		// as zero children.
		List<ActMatRel> actionList = stageList.get(groupPosition)
				.getActMatRelList();
		System.out.println(actionList != null ? actionList.size() : 0);
		return actionList != null ? actionList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, consistent with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new group view is inflated on every call and convertView is ignored.
		View view = ApplicationContext.INFLATER.inflate(R.layout.tam_design_stage_list_item, null);
		String stageName = stageList.get(groupPosition).getStageName();
		TextView stageNameTv = (TextView) view.findViewById(R.id.tam_design_stage_name);
		// A blank stage name falls back to the default name resource.
		if (StringUtils.isBlank(stageName)) {
			stageNameTv.setText(ResourcesUtils.getString(R.string.tam_design_default_stage_name));
		} else {
			stageNameTv.setText(stageName);
		}
		ImageView indicator = (ImageView) view.findViewById(R.id.tam_design_stage_indicator);
		// The indicator image follows the expanded state passed in by the list.
		if (isExpanded) {
			indicator.setImageResource(R.drawable.tam_design_action_stage_expanded);
		} else {
			indicator.setImageResource(R.drawable.tam_design_action_stage_normal);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = ApplicationContext.INFLATER.inflate(R.layout.tam_design_content_list_item, null);
		List<ActMatRel> actionList = stageList.get(groupPosition).getActMatRelList();
		// With no child list, the row is returned without any data set.
		if (actionList != null) {
			ActMatRel actMatRel = actionList.get(childPosition);
			setComponents(view, actMatRel);
		}

		return view;
	}

	private void setComponents(View convertView, final ActMatRel actMatRel) {
		boolean isPublished;
		// A non-null publish time is the only thing that marks an entry as published.
		if (actMatRel.getPublishTime() != null) {
			isPublished = true;
		} else {
			isPublished = false;
		}
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.tam_design_check_btn);
		checkBox.setChecked(isPublished);
		// Published entries show a checked, disabled box; unpublished ones show an unchecked box
		// the user can change.
		checkBox.setEnabled(checkBox.isChecked() ? false : true);
		LinearLayout actionLayout = (LinearLayout) convertView.findViewById(R.id.tam_design_layout);
		// A final copy of the flag, for the click listener below.
		final boolean published = isPublished;
		actionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (published) {
					Intent intent = new Intent();
					// The result link is built from the source type, this adapter's activityId and
					// the entry's ids and title.
					String url = TamUtil.getActionResultLink(actMatRel.getSourceType(), activityId,
							actMatRel.getMaterialId(), actMatRel.getActMatId(), actMatRel.getMaterialTitle());
					String title = actMatRel.getMaterialTitle();
					intent.putExtra("web_url", url);
					intent.putExtra("web_title", title);
					intent.setClass(activity, TamWebViewActivity.class);
					activity.startActivity(intent);
				} else {
					showPublishConfirmDialog(actMatRel);
				}
			}
		});
		TextView actionType = (TextView) convertView.findViewById(R.id.tam_design_micro_action_type);
		// The label is looked up by source type and given a full-width colon; a type missing from
		// the map shows as "null：".
		actionType.setText(TamUtil.getMicroActionsName().get(actMatRel.getSourceType()) + "：");
		TextView actionName = (TextView) convertView.findViewById(R.id.tam_design_micro_action_name);
		actionName.setText(actMatRel.getMaterialTitle());
		TextView remarkTv = (TextView) convertView.findViewById(R.id.tam_design_remark);
		String remark = actMatRel.getRemark();
		if (!StringUtils.isBlank(remark)) {
			remarkTv.setText(actMatRel.getRemark());
		} else {
			remarkTv.setText(ResourcesUtils.getString(R.string.tam_design_no_remark));
		}
	}

	private void showPublishConfirmDialog(final ActMatRel actMatRel) {
		String message = ResourcesUtils.getString(R.string.tam_design_publish_confirm);
		DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {

			@Override
			public void positive() {
				String actMatRelId = actMatRel.getActMatId();
				// The entry's id reaches doInBackground as params[0] through execute below.
				new ProgressAsyncTask<String, Void, Boolean>(activity) {
					@Override
					protected Boolean doInBackground(String... params) {
						boolean success;
						try {
							TamService service = ServiceManager.getService(TamService.class);
							service.publishMicroActivity(params[0]);
							success = true;
						} catch (Exception e) {
							success = false;
							LoggerUtils.error("发布一条微活动失败，接口为：publishMicroActivity", e);
						}
						return success;
					}

					@Override
					protected void onPostExecute(Boolean success) {
						// On success, the intent carrying the material info and actMatId becomes
						// the activity's result and the activity finishes; a failure is only
						// logged and the screen stays open.
						if (success) {
							Intent intent = new Intent();
							intent.setClass(activity, EimChatActivity.class);
							intent.putExtra("materialInfo", actMatRel.getMaterialInfo());
							intent.putExtra("actMatId", actMatRel.getActMatId());
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
						}
						super.onPostExecute(success);
					}

				}.execute(actMatRelId);
			}

			@Override
			public void negative() {

			}
		}, "", message);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

}
