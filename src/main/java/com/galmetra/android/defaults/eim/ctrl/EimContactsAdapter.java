/*
 * Backs a paged contact list that either browses contacts or, when isContacts is false, lets the
 * user pick group members. loadData fetches contacts from EimService (a chosen set of user ids or
 * the whole corporation), writes them to the local EimDao store, sorts them by pinyin and hands
 * them to the page. getItemView binds each row with a letter header, divider, manager badge,
 * avatar and, in pick mode, a checkbox. Selection is held both in each contact's selected flag and
 * in a map keyed by user id; selectedMember and updateItemSelectState update both, and the map
 * size feeds the OK button label.
 */
package com.galmetra.android.defaults.eim.ctrl;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimCommonInfo;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.eim.util.Comparator.PinyinComparator;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.eim.view.EimSelectContactsActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamAlumniActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EimContactsAdapter extends BaseListViewAdapter<EimContacts> {
	
	private List<EimContacts> groupMembers;
	/**
	 * Keyed by userId, so the same contact selected twice holds one entry; its size is what the
	 * selection limit and the OK button count read.
	 */
	private Map<String, EimContacts> selectedGroupMembers = new HashMap<String, EimContacts>();
	// view是否是用来显示通讯录（非选人）
	protected boolean isContacts = true;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private EimDao eimDao = new EimDao();
	private String activityId;
	private Activity activity;
	private String managerIds;
	private String groupId;

	public EimContactsAdapter(TbcListView listView, ImageLoader imageLoader, Activity activity, 
			String activityId, String managerIds, String groupId) {
		super(listView);
		this.imageLoader = imageLoader;
		// The default photo is used while loading, for an empty URL and on failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_photo_default_img)
			.showImageForEmptyUri(R.drawable.user_photo_default_img)
			.showImageOnFail(R.drawable.user_photo_default_img).cacheInMemory()
			.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		this.activityId = activityId;
		this.activity = activity;
		this.managerIds = managerIds;
		this.groupId = groupId;
	}

	@Override
	public Page loadData(Page page) {
		List<EimContacts> list = null;
		// In browse mode with an activityId, only the users in TamAlumniActivity.userIdList are
		// fetched and merged into the local table; otherwise the full local table is read,
		// refreshed from the network first when EimUtil asks for it.
		if(isContacts && !StringUtils.isBlank(activityId)){
			//根据指定的用户id获取用户信息
			try {
				EimService eimService = ServiceManager
						.getService(EimService.class);
				list = eimService.loadContactsWithPinyinByUserIds(ApplicationContext.getUser().getCorpCode(), TamAlumniActivity.userIdList);
				
				// On failure list stays null and the page gets null rows.
				// 只更新这些联系人，不清空本机的联系人表
				EimUtil.fillPinYin(list);
				eimDao.saveOrUpdateContactsList(list);
			} catch (Exception e) {
				LoggerUtils.error("根据指定的用户Id集合获取用户的基本信息失败，接口为：loadContactsWithPinyinByUserIds", e);
			}
			
		}else{
			// A failed network load is only logged; the local table is still read below, so the
			// page shows whatever was stored before.
			if (EimUtil.isNeedLoadContactsFromNet()) {
				try {
					EimService eimService = ServiceManager
							.getService(EimService.class);
					list = eimService.loadAllContactsWithPinyin(ApplicationContext.getUser().getCorpCode());
					EimUtil.fillPinYin(list);
					eimDao.saveContacts(list);
					
					// Reached only when the fetch and save above did not throw, so the
					// load_contacts marker is written only after a successful refresh.
					saveCommonInfo();
				} catch (Exception e) {
					LoggerUtils.error("获取所有联系人失败，接口为：loadAllContactsWithPinyin", e);
				}
			}
			
			// The list is always taken from the local table here, whatever the network step
			// returned.
			list = eimDao.getContacts();
		}
		

		// Sorting is skipped for a null or empty list, which is passed to the page as it is.
		if (list != null && list.size() != 0) {
			Collections.sort(list, new PinyinComparator());
		}

		page.setRows(list);
		return page;
	}

	private void saveCommonInfo() {
		EimCommonInfo commonInfo = new EimCommonInfo();
		commonInfo.setCommonKey("load_contacts");
		commonInfo.setCommonValue(Boolean.TRUE.toString());
		commonInfo.setCreateTime(new Date());
		commonInfo.setOperateTime(commonInfo.getCreateTime());
		eimDao.saveOrReplaceCommonInfo(commonInfo);
	}

	/**
	 * 联系人不需要此方法
	 */
	@Override
	protected void updateMainView(Message msg) {

	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = ApplicationContext.INFLATER.inflate(
					R.layout.eim_contacts_list_item, null);
			viewHolder = initViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 判断是否已加入了群组
		if (getGroupMembers() != null) {
			// Linear scan per bind: the row's contact is marked as joined when its userId matches
			// any group member's; this code only ever sets the flag to true.
			EimContacts contacts = itemList.get(position);
			for (int i = 0; i < getGroupMembers().size(); i++) {
				if (getGroupMembers().get(i).getUserId().equals(contacts.getUserId())) {
					contacts.setJoinedGroup(true);
					break;
				}
			}
		}

		loadItemView(position, viewHolder);
		return convertView;
	}

	private ViewHolder initViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contactsLl = (LinearLayout) view
				.findViewById(R.id.contactsLl);
		viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		viewHolder.headImg = (RoundImageView) view.findViewById(R.id.headImg);
		viewHolder.divider = view.findViewById(R.id.divider);
		viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		viewHolder.managerLogo = (ImageView) view.findViewById(R.id.eim_contacts_manager_portrait);
		return viewHolder;
	}

	private void loadItemView(final int pos, final ViewHolder viewHolder) {
		final EimContacts contacts = itemList.get(pos);
		final boolean isSelf = contacts.getUserId().equals(ApplicationContext.getUser().getUserId());

		// The letter header uses the first pinyin character, so every contact needs a non-empty
		// pinyin or substring throws.
		String catalog = contacts.getPinyin().substring(0, 1);
		if (isContacts) {
			viewHolder.checkBox.setVisibility(View.GONE);
		} else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			// The checkbox is set from the contact's stored flag, because a recycled row still
			// shows the previous contact's state.
			viewHolder.checkBox.setChecked(contacts.getSelected());
			// 加入群组，不可选，并把文字变灰
			if (contacts.getJoinedGroup() || isSelf) {
				viewHolder.checkBox.setEnabled(false);
				viewHolder.title.setTextColor(ResourcesUtils.getColor(R.color.lightgray));
			} else {
				viewHolder.checkBox.setEnabled(true);
				viewHolder.title.setTextColor(ResourcesUtils.getColor(R.color.app_text_black));
			}
			
			// The listener is set again on each bind so it refers to this row's contact rather
			// than the one the recycled view showed before.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedMember(contacts, viewHolder);
					updateOkBtn();
  				}
			});
		}
		
		// 展示管理员信息
		if (TamUtil.isManager(managerIds, contacts.getUserId())) {
			viewHolder.managerLogo.setVisibility(View.VISIBLE);
		} else {
			viewHolder.managerLogo.setVisibility(View.GONE);
		}
		
		// 查看资料信息
		viewHolder.contactsLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EimUtil.openContactsInfoActivity(activity, contacts.getUserId(), contacts.getUserName(), managerIds,
						groupId);
			}
		});

		// 默认显示分割横线
		viewHolder.divider.setVisibility(View.VISIBLE);

		// 第一个拼音索引标题始终显示
		if (pos == 0) {
			// Example with pinyin an, bo, bu: row 0 shows header A and hides its divider because
			// the next letter differs; row 1 shows B and keeps its divider; row 2 hides its header
			// and, being last, its divider.
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(catalog.toUpperCase(Locale.getDefault()));
			
			// The size check keeps pos + 1 inside the list when it holds a single row.
			if (itemList.size() != 1) {
				String nextCatalog = itemList.get(pos + 1).getPinyin().substring(0, 1);
				// 拼音索引标题最后一个数据不显示横线
				if (!catalog.equalsIgnoreCase(nextCatalog))
					viewHolder.divider.setVisibility(View.INVISIBLE);
			}
			
		} else {
			// 其他拼音索引标题，除最后一个数据不显示横线外，拼音索引相同的都隐藏拼音索引标题
			String lastCatalog = itemList.get(pos - 1).getPinyin().substring(0, 1);
			if (catalog.equalsIgnoreCase(lastCatalog)) {
				viewHolder.catalog.setVisibility(View.GONE);
			} else {
				viewHolder.catalog.setVisibility(View.VISIBLE);
				viewHolder.catalog.setText(catalog.toUpperCase());
			}
			
			if (pos >= itemList.size() - 1) {
				viewHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				String nextCatalog = itemList.get(pos + 1).getPinyin().substring(0, 1);
				if (!catalog.equalsIgnoreCase(nextCatalog))
					viewHolder.divider.setVisibility(View.INVISIBLE);
			}
		}

		viewHolder.title.setText(contacts.getUserName());
		imageLoader.displayImage(contacts.getFaceUrl(), viewHolder.headImg, options);

	}
	
	class ViewHolder {
		LinearLayout contactsLl;
		TextView catalog;
		TextView title;
		RoundImageView headImg;
		View divider;
		CheckBox checkBox;
		ImageView managerLogo;
	}
	
	public void selectedMember(EimContacts contacts, ViewHolder viewHolder) {
		// The selection is flipped first and undone if the maxselectedCount limit is already
		// reached, leaving the map and the flag in step.
		contacts.setSelected(!contacts.getSelected());
		
		if (contacts.getSelected()) {
			// The size is checked before adding: with a limit of N, a selection made while N
			// contacts are held is reverted and a message is shown.
			if (selectedGroupMembers.size() < EimConstants.maxselectedCount) {
				selectedGroupMembers.put(contacts.getUserId(), contacts);
			} else {
				// The flag was just set to true, so this sets it back to false.
				contacts.setSelected(contacts.getSelected() ? false : true);
				ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.max_selected_count));
				return;
			}

		} else
			selectedGroupMembers.remove(contacts.getUserId());

		viewHolder.checkBox.setChecked(contacts.getSelected());
	}
	
	/**
	 * Marks the first contact with this userId as selected and adds it to the map, without the
	 * limit check selectedMember applies; it returns that index, or -1 if none matches, and
	 * refreshes the list in both cases.
	 */
	public int updateItemSelectState(String userId) {
		int pos = -1;
		for (int i = 0; i < itemList.size(); i++) {
			EimContacts contacts = itemList.get(i);
			if (contacts.getUserId().equals(userId)){
				contacts.setSelected(true);
				selectedGroupMembers.put(contacts.getUserId(), contacts);
				pos = i;
				break;
			}
		}
		
		notifyDataSetChanged();
		return pos;
	}
	
	private void updateOkBtn() {
		// Reads the picker activity's static okBtn, so that button must already be set; the label
		// shows the count once at least one contact is selected.
		TextView okBtn = EimSelectContactsActivity.okBtn;
		int membersNum = getSelectedGroupMembers().size();
		
		if (membersNum == 0)
			okBtn.setText(ResourcesUtils.getString(R.string.ok));
		else
			okBtn.setText(ResourcesUtils.getString(R.string.eim_select_ok_with_num, membersNum));
	}
	
	public boolean isContacts() {
		return isContacts;
	}

	public void setContacts(boolean isContacts) {
		this.isContacts = isContacts;
	}
	
	public List<EimContacts> getSelectedGroupMembers() {
		// Returns a new list on each call, in HashMap order rather than list order; changing it
		// does not change the selection map.
		return new ArrayList<EimContacts>(selectedGroupMembers.values());
	}

	public int getSelectedCount() {
		return selectedGroupMembers.size();
	}

	public List<EimContacts> getGroupMembers() {
		return groupMembers;
	}

	public void setGroupMembers(List<EimContacts> groupMembers) {
		this.groupMembers = groupMembers;
	}
	
	public List<EimContacts> getList() {
		return itemList;
	}

	public void updateListView(List<EimContacts> list) {
		// Only the list reference is replaced; the selection map is untouched, so selected
		// contacts missing from the new list still count.
		itemList = list;
		notifyDataSetChanged();
	}
}
