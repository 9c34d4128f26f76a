/*
 * Shows the instant-messaging recent-chat list, keeps it in step with broadcasts from the IM
 * service, and lets the user open, start or delete conversations. init sets the layout and title,
 * hands IMServiceHelper the list of actions to listen for, then builds the add button, the network
 * banner and the list. Each received action reaches onAction, which may rewrite recent-chat rows
 * through EimDao before reloading the adapter in updateRecentInfoLv. The network banner and empty
 * view are toggled from the heartbeat state and the adapter count. onDestroy disconnects the
 * helper, and onResume/onPause report page timing to the analytics agent.
 */
package com.galmetra.android.defaults.eim.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.common.view.CustomDialog;
import com.galmetra.android.defaults.eim.ctrl.EimMainChatAdapter;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.service.IMHeartBeatManager;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EimMainActivity
    extends BaseActivity
    implements IMServiceHelper.OnIMServiceListner {

  private ListView chatListview = null;

  private EimMainChatAdapter chatAdapter = null;

  /**
   * IM service
   */
  private IMServiceHelper imServiceHelper = new IMServiceHelper();

  private LinearLayout netTipLl = null;

  private TextView netTipTv = null;

  /**
   * Shared DAO for deletes, group lookups and saves; updateRecentInfoLv reads through a separate
   * new EimDao instead.
   */
  private EimDao eimDao = new EimDao();

  /* mContext is this. */
  private Context mContext = this;

  /* To set page name. */
  private String mPageName = getClass().getName();

  /**
   * init.
   */
  public void init() {
    super.init();
    this.setContentView(R.layout.eim_main);
    HomeClassTitleUtil.useIdShowTitle(AppCode.im_information_manager.toString(), this,
        R.id.activity_title);
    // onAction writes to netTipLl and chatAdapter, so those views must be built by initComponents
    // before any action is handled.
    initDatas();
    initComponents();
  }

  /**
   * initialize data source.
   */
  private void initDatas() {
    List<String> actions = new ArrayList<String>();
    actions.add("com.galmetra.chat.action.update.net.state");
    actions.add("com.galmetra.chat.action.update_recent");
    actions.add("com.galmetra.chat.action.join.group.notify");
    actions.add("com.galmetra.chat.action.leave.group.notify");
    actions.add("com.galmetra.chat.action.removed.from.group.notify");
    actions.add("com.galmetra.chat.action.update.group.list");
    actions.add("com.galmetra.chat.action.update.group.name.notify");
    actions.add("action_add_score_notify");
    // This activity is passed both as the context and as the listener whose onAction receives each
    // action in the list above.
    imServiceHelper.connect(this, actions, -1, this);
  }

  /**
   * init EimComponents.
   */
  private void initComponents() {
    initTitle();
    initNetTipView();
    initChatList();
  }

  /**
   * init title.
   */
  private void initTitle() {

    RelativeLayout addBtn = (RelativeLayout) findViewById(R.id.eim_main_add_btn);
    addBtn.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        openAddGroupChatActivity();
      }
    });


  }

  /**
   * open add group chat activity.
   */
  private void openAddGroupChatActivity() {

    Intent intent = new Intent(this, EimSelectContactsActivity.class);

    // The extra is an empty EimRecentChatInfo with no entity set, so the contact picker starts
    // without an existing chat.
    EimRecentChatInfo recentInfo = new EimRecentChatInfo();
    intent.putExtra("recent_info", recentInfo);
    startActivity(intent);

  }

  /**
   * init net tip view.
   */
  private void initNetTipView() {

    netTipLl = (LinearLayout) findViewById(R.id.eim_main_net_tip_layout);
    netTipTv = (TextView) findViewById(R.id.netTipTv);
    // The banner starts from the heartbeat's current state; later changes arrive through
    // showNetState.
    if (IMHeartBeatManager.instance().isNetState()) {
      netTipLl.setVisibility(View.GONE);
      return;
    }
    netTipLl.setVisibility(View.VISIBLE);
  }

  /**
   * init chat list.
   */
  private void initChatList() {

    chatListview = (ListView) findViewById(R.id.eim_main_chat_listview);
    chatAdapter = new EimMainChatAdapter();
    chatListview.setAdapter(chatAdapter);
    // The adapter is new and filled only in updateRecentInfoLv, so this call toggles the empty
    // view from the fresh adapter's count.
    showEmptyView();
    chatListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EimRecentChatInfo recentInfo = (EimRecentChatInfo) parent.getItemAtPosition(position);
        // Tapping a helper-type entry does nothing; every other entry opens its message screen
        // with this activity as the previous page.
        if (ChatType.helper.toString().equals(recentInfo.getEntityType())) {
          return;
        }
        EimUtil.openMessageActivity(EimMainActivity.this, PreviousType.EimMainActivity.toString(),
            recentInfo);
      }
    });

    chatListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        EimRecentChatInfo eimMainChatInfo = (EimRecentChatInfo) parent.getItemAtPosition(position);
        showDeleteConfirmDialog(eimMainChatInfo);
        // Returning true consumes the long press, so the item's click handler does not also fire.
        return true;
      }
    });

  }


  /**
   * show delete confirm dialog.
   * 
   * @param eimMainChatInfo chat info
   */
  private void showDeleteConfirmDialog(final EimRecentChatInfo eimMainChatInfo) {

    String message = ResourcesUtils.getString(R.string.delete_recent_info);
    DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {
      @Override
      public void positive() {
        // Shown after the task starts and dismissed in onPostExecute, so the list stays covered
        // while rows are deleted.
        final CustomDialog loadingDialog = new CustomDialog(EimMainActivity.this,
            R.layout.eim_load_dialog);
        new AsyncTask<Void, Void, Void>() {
          @Override
          protected Void doInBackground(Void... params) {
            // The recent row and its stored messages are both removed by entity id off the UI
            // thread, then the unread count change is broadcast.
            eimDao.deleteRecentInfo(eimMainChatInfo.getEntityId());
            eimDao.deleteMsg(eimMainChatInfo.getEntityId());
            IMMessageManager.instance().sendBroadcast("action_unread_msg_count_changed");
            return null;
          }

          @Override
          protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Reloads from the database on the UI thread so the deleted row disappears and the
            // empty view is recomputed.
            updateRecentInfoLv();
            loadingDialog.dismiss();
          }
        }.execute();
        loadingDialog.show();
      }

      @Override
      public void negative() {
      }
    }, "", message);
  }

  /**
   * update recent info listview.
   */
  private void updateRecentInfoLv() {
    List<EimRecentChatInfo> eimMainChatInfoList = new EimDao().getRecentInfos();
    // A null result leaves the adapter's old rows in place, but the empty view is still recomputed
    // from its count.
    if (eimMainChatInfoList != null) {
      chatAdapter.updateRecentInfos(eimMainChatInfoList);
    }
    showEmptyView();
  }

  /**
   * show empty view.
   */
  private void showEmptyView() {
    RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.eim_main_empty_view);
    if (chatAdapter.getCount() == 0) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }

  /**
   * action process.
   */
  public void onAction(String action, Intent data, BroadcastReceiver receiver) {
    // Group events store the response payload before refreshing; a group-list update renames
    // recent group entries first; network events only toggle the banner. Actions not listed are
    // ignored.
    if (action.equals("com.galmetra.chat.action.update_recent")) {
      updateRecentInfoLv();
    } else if (action.equals("com.galmetra.chat.action.join.group.notify")
        || action.equals("com.galmetra.chat.action.leave.group.notify")
        || action.equals("com.galmetra.chat.action.removed.from.group.notify") || action.equals("com.galmetra.chat.action.update.group.name.notify") || action.equals("action_add_score_notify")) {
      handleNotify(data);
      updateRecentInfoLv();

    } else if (action.equals("com.galmetra.chat.action.update.group.list")) {
      updateGroupRecentName();

    } else if (action.equals("com.galmetra.chat.action.update.net.state")) {
      showNetState(data);
    }
  }

  /**
   * update groupinfo.
   * 
   * @param data intent
   */
  private void handleNotify(Intent data) {
    // The response extra is JSON for one recent-chat row. If it parses, the matching local group's
    // source type is copied onto it before saving. If it does not parse, nothing is saved, but
    // onAction still reloads the list.
    String groupStr = data.getStringExtra("response");
    EimRecentChatInfo eimMainChatInfo = JsonUtil.toObject(groupStr,
        EimRecentChatInfo.class);
    if (eimMainChatInfo != null) {
      EimGroup group = eimDao.getGroupById(eimMainChatInfo.getEntityId());
      if (group != null) {
        eimMainChatInfo.setEntitySource(group.getSourceType());
      }
      eimDao.saveOrUpdateRecentInfo(eimMainChatInfo);
    }
  }

  /**
   * update group recent.
   */
  private void updateGroupRecentName() {

    // The manager updates the stored group names before the list is reloaded from the database.
    IMMessageManager.instance().updateGroupRecentName();
    updateRecentInfoLv();
  }

  /**
   * if network available.
   * 
   * @param data intent
   */
  private void showNetState(Intent data) {
    String netStateStr = data.getStringExtra("response");
    // Only the exact string "true" hides the banner; a missing extra or any other value shows it.
    if (Boolean.TRUE.toString().equals(netStateStr)) {
      netTipLl.setVisibility(View.GONE);
    } else {
      netTipLl.setVisibility(View.VISIBLE);
    }
  }

  public void onIMServiceConnected() {

  }

  protected void onDestroy() {
    // The helper is disconnected before the base class tears the activity down, so no further
    // actions reach onAction.
    imServiceHelper.disconnect(this);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // To set statistics page.
    MobclickAgent.onPageStart(mPageName);

    // mContext is this activity, so the analytics session is tied to it.
    MobclickAgent.onResume(mContext);

  }

  @Override
  public void onPause() {
    super.onPause();
    // To set statistics page.
    MobclickAgent.onPageEnd(mPageName);

    MobclickAgent.onPause(mContext);
  }

}
