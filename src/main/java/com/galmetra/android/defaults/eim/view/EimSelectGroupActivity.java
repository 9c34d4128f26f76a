/*
 * Lists groups of one type, chosen by the "GROUP_TYPE" extra, with a search box, and opens a chat
 * with the group the user taps. It subscribes to group-related broadcasts and redraws the list
 * when some of them arrive. Tapping a group also finishes EimSelectContactsActivity through its
 * static instance, so both pickers close together.
 */
package com.galmetra.android.defaults.eim.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.eim.ctrl.EimGroupAdapter;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.service.IMGroupManager;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EimSelectGroupActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner {
  private IMServiceHelper imServiceHelper = new IMServiceHelper();
  private ListView groupListview = null;
  private EimGroupAdapter groupAdapter = null;
  private String groupType;
  private Context mContext = EimSelectGroupActivity.this;
  private String mPageName = this.getClass().getName();

  @Override
  public void init() {
    super.init();
    setContentView(R.layout.eim_select_group);
    initData();
    initComponents();
  }

  private void initData() {
    // Must be non-null, because initTitleView calls equals on it; the contact picker passes either
    // the group or the tmp_group name.
    this.groupType = getIntent().getStringExtra("GROUP_TYPE");
    addIMActions();
  }

  private void addIMActions() {
    List<String> actions = new ArrayList<String>();
    actions.add("com.galmetra.chat.action.list.group.back");
    actions.add("com.galmetra.chat.action.update.group.name");
    actions.add("com.galmetra.chat.action.update.group.list");
    actions.add("com.galmetra.chat.action.join.group.notify");
    actions.add("com.galmetra.chat.action.leave.group.notify");
    actions.add("com.galmetra.chat.action.removed.from.group.notify");
    actions.add("com.galmetra.chat.action.update.group.name.notify");

    // Each registered action is delivered to onAction until onDestroy disconnects.
    imServiceHelper.connect(this, actions, -1, this);
  }

  private void initComponents() {
    initTitleView();
    initSearchEt();
    initGroupList();
  }

  private void initTitleView() {
    initFinishBtn(R.id.eim_select_group_cancel);
    TextView title = (TextView) findViewById(R.id.eim_select_group_title);
    // Any value other than the group name gets the temporary-group title.
    if (groupType.equals(ChatType.group.name())) {
      title.setText(ResourcesUtils.getString(R.string.eim_select_which, ResourcesUtils.getString(R.string.eim_group)));
    } else {
      title.setText(ResourcesUtils.getString(R.string.eim_select_which, ResourcesUtils.getString(R.string.eim_tmp_group)));
    }

    isLoadGroup();
  }

  private void isLoadGroup() {
    // Resets the group manager's list flag from 2 to 0 before the list is built; other values are
    // left unchanged.
    if (IMGroupManager.instance().getListGroupFlag() == 2) {
      IMGroupManager.instance().setListGroupFlag(0);
    }
  }

  private void initSearchEt() {
    EditText searchEt = (EditText) findViewById(R.id.eim_select_group_et);
    searchEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skipped while the adapter has no list yet.
        if (groupAdapter.getList() != null) {
          List<EimGroup> groups = EimUtil.groupfilterData(s.toString(), groupAdapter.getList());
          // When the filter returns the very same list object, a fresh adapter for the group type
          // replaces the current one and is reattached; otherwise the filtered list, even a null
          // one, is shown.
          if (groups != null && groups == groupAdapter.getList()) {
            groupAdapter = new EimGroupAdapter(groupType);
            groupListview.setAdapter(groupAdapter);
          } else {
            groupAdapter.updateListView(groups);
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    });
  }

  private void initGroupList() {
    groupListview = (ListView) findViewById(R.id.eim_select_group_lv);
    groupAdapter = new EimGroupAdapter(groupType);
    groupListview.setAdapter(groupAdapter);

    groupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent view, so the position is used as the list view gives it.
        EimGroup group = (EimGroup) parent.getItemAtPosition(position);
        EimUtil.openMessageActivity(EimSelectGroupActivity.this, PreviousType.EimSelectGroupActivity.toString(), group);
        finish();
        // Uses the static reference that EimSelectContactsActivity sets in initDatas, so both
        // picker screens close after a group is chosen.
        EimSelectContactsActivity.eimSelectContactsActivity.finish();
      }
    });
  }

  @Override
  public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
    // Six actions only redraw the current adapter, with no reload; registered actions not named
    // here are ignored.
    if (action.equals("com.galmetra.chat.action.update.group.name") || action.equals("com.galmetra.chat.action.join.group.notify") || action.equals("com.galmetra.chat.action.update.group.list") || action.equals("com.galmetra.chat.action.add.group") || action.equals("com.galmetra.chat.action.update.group.name.notify") || action.equals("com.galmetra.chat.action.removed.from.group.notify")) {
      groupAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onIMServiceConnected() {

  }

  @Override
  protected void onDestroy() {
    // Ends the subscription that addIMActions made.
    imServiceHelper.disconnect(this);

    super.onDestroy();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Analytics page timing, paired with the calls in onPause.
    MobclickAgent.onPageStart(mPageName);
    MobclickAgent.onResume(mContext); 
  }
  
  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(mPageName);
    MobclickAgent.onPause(mContext);
  }
}
