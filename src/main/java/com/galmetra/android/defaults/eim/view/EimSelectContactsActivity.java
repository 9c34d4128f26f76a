/*
 * Lets the user pick contacts and turns the choice into a one-to-one chat, a new group or new
 * members for an existing group, depending on the entity type of the chat info in the launching
 * intent. Setup reads the intent extras, subscribes to three broadcast actions through
 * IMServiceHelper and then builds the list. The list's adapter supplies the contacts that search
 * and the letter side bar work on. Pressing OK sends a socket request and shows a loading dialog.
 * The reply comes back through onAction, which dismisses the dialog, saves a notify message and
 * either returns a result or opens the chat. The static instance field lets EimSelectGroupActivity
 * close this screen.
 */
package com.galmetra.android.defaults.eim.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.common.view.CustomDialog;
import com.galmetra.android.defaults.common.view.SideBar;
import com.galmetra.android.defaults.eim.ctrl.EimContactsAdapter;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.GroupRequest;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.eim.model.enums.SearchResult;
import com.galmetra.android.defaults.eim.service.IMGroupManager;
import com.galmetra.android.defaults.eim.service.IMHeartBeatManager;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.ApplicationConstants;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.soa.json.type.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EimSelectContactsActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner {
  /**
   * Sentinel returned by alphaIndexer and compared with the position that updateItemSelectState
   * returns.
   */
  private static final int NOT_FIND = -1;
  private IMServiceHelper imServiceHelper = new IMServiceHelper();
  private CustomDialog loadingDialog = null;
  private EditText searchEt = null;
  /**
   * Members already in the chat, decoded from the "joined_members" extra; it stays null when the
   * extra is absent and is passed to the adapter as is.
   */
  private List<EimContacts> joinedGroupMembers = null;
  /**
   * Filled from the adapter's selection on OK and read again by the reply handlers, so it has to
   * hold the same contacts from request to reply.
   */
  private List<EimContacts> selectedContactsList = null;
  private EimContactsAdapter contactsAdapter = null;
  private TbcListView contactsListview = null;
  /**
   * User ids sent in the request and listed in the join notice; cleared and refilled on each OK
   * press.
   */
  private List<String> otherGroupMemberIds = new ArrayList<String>();
  /**
   * Built when a request is sent and reused when the reply arrives, to build the join message and
   * the new EimGroup.
   */
  private GroupRequest groupRequest = null;
  /**
   * Chat info from the "recent_info" extra; its entity type chooses the OK path, and on group
   * creation from a user chat it is rewritten in place and returned.
   */
  private EimRecentChatInfo eimMainChatInfo = null;
  private String ownerId = null;
  private TextView letterTv;
  ImageLoader imageLoader = ImageLoader.getInstance();
  private EimDao eimDao;
  private List<EimContacts> contactsList;
  public static TextView okBtn;
  /**
   * Static reference that EimSelectGroupActivity uses to finish this screen after a group is
   * tapped.
   */
  public static EimSelectContactsActivity eimSelectContactsActivity = null;
  private Context mContext = EimSelectContactsActivity.this;
  private String mPageName = this.getClass().getName();
  
  @Override
  public void init() {
    setContentView(R.layout.eim_select_contacts);
    // initDatas must run before initComponents, because initListview hands joinedGroupMembers to
    // the adapter.
    initDatas();
    initComponents();
  }

  private void initDatas() {
    eimSelectContactsActivity = this;
    eimMainChatInfo = (EimRecentChatInfo) getIntent().getSerializableExtra("recent_info");
    ownerId = getIntent().getStringExtra("owner_id");
    String joinedGroupMembersStr = getIntent().getStringExtra("joined_members");

    if (joinedGroupMembersStr != null) {
      // The anonymous subclass keeps the generic list type, so the JSON decoder builds EimContacts
      // elements.
      Type type = new TypeToken<List<EimContacts>>() {}.getType();
      joinedGroupMembers = JsonUtil.toObject(joinedGroupMembersStr, type);
    }

    addIMService();

    loadingDialog = new CustomDialog(this, R.layout.eim_load_dialog);
    eimDao = new EimDao();
    contactsList = new ArrayList<EimContacts>();
  }

  private void addIMService() {
    List<String> actions = new ArrayList<String>();
    actions.add("com.galmetra.chat.action.create.group.back");
    actions.add("com.galmetra.chat.action.join.group.back");
    actions.add("com.galmetra.chat.action.update.net.state");

    // Registers for the create reply, the join reply and network-state broadcasts, each of which
    // is delivered to onAction.
    imServiceHelper.connect(this, actions, -1, this);
  }

  private void initComponents() {
    initTitleView();
    initSideBar();
    initListview();
  }

  private void initTitleView() {
    TextView cancelBtn = (TextView) findViewById(R.id.eim_select_contacts_cancel);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    okBtn = (TextView) findViewById(R.id.eim_select_contacts_ok);
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleClickOkBtn();
      }
    });

    searchEt = (EditText) findViewById(R.id.eim_select_contacts_et);
    searchEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters contactsList, which is the list taken from the adapter when the list view was
        // built, and shows the result through the adapter.
        contactsAdapter.updateListView(EimUtil.filterData(s.toString(), contactsList));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    });
  }

  private void initListview() {
    contactsListview = (TbcListView) findViewById(R.id.eim_select_contacts_lv);
    contactsListview.setPullDownRefreshAble(false);
    // The header is added before setAdapter, which older ListView versions require.
    contactsListview.addHeaderView(getHeadView());

    contactsAdapter = new EimContactsAdapter(contactsListview, imageLoader, this, "", "", "");
    contactsListview.setAdapter(contactsAdapter);
    // Members are handed over before updateData, so the adapter already has them when it loads.
    contactsAdapter.setGroupMembers(joinedGroupMembers);
    contactsAdapter.updateData(true);
    contactsAdapter.setContacts(false);
    // Points contactsList at the list the adapter loaded, so search filters the same data the list
    // shows.
    this.contactsList = contactsAdapter.getList();
  }

  private View getHeadView() {
    View headView = ApplicationContext.INFLATER.inflate(R.layout.eim_group_item, null);
    LinearLayout groupLayout = (LinearLayout) headView.findViewById(R.id.eim_group_item_group_layout);
    groupLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Header rows open the group picker with either the group or the tmp_group type name.
        openSelectGroupActivity(ChatType.group.name());
      }
    });

    LinearLayout tmpGroupLayout = (LinearLayout) headView.findViewById(R.id.eim_group_item_tmp_group_layout);
    tmpGroupLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openSelectGroupActivity(ChatType.tmp_group.name());
      }
    });

    return headView;
  }

  private void openSelectGroupActivity(String groupType) {
    Intent intent = new Intent();
    // Read back by EimSelectGroupActivity.initData to choose the title and the adapter's group
    // type.
    intent.putExtra("GROUP_TYPE", groupType);
    intent.setClass(this, EimSelectGroupActivity.class);
    startActivity(intent);
  }

  private void initSideBar() {
    letterTv = (TextView) findViewById(R.id.eim_letter_tv);
    SideBar contactsSideBar = (SideBar) findViewById(R.id.eim_contacts_sideBar);
    contactsSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
      @Override
      public void onTouchingLetterChanged(String s) {
        letterTv.setText(s);
        letterTv.setVisibility(View.VISIBLE);
        // Removing the pending hide before posting it again keeps the letter visible until one
        // second after the last touch.
        handler.removeCallbacks(letterThread);
        handler.postDelayed(letterThread, 1000);
        int position = alphaIndexer(s);
        if (position != NOT_FIND) {
          contactsListview.setSelection(position);
        }
      }
    });
  }

  /**
   * Finds the first contact whose pinyin starts with the given letter.
   * @param s the touched letter
   * @return the position in the current list, or NOT_FIND
   */
  private int alphaIndexer(String s) {
    int i = 0;
    // Upper-cased pinyin is compared with the letter as given; for example "ZHANG" matches "Z". A
    // null list gives a loop bound of 0 and returns NOT_FIND.
    List<EimContacts> currentList = contactsAdapter.getList();
    for (i = 0; i < (currentList != null ? currentList.size() : 0); i++) {
      String py = currentList.get(i).getPinyin().toUpperCase();
      if (py.startsWith(s)) {
        return i;
      }
    }
    return NOT_FIND;
  }

  private void handleClickOkBtn() {
    selectedContactsList = contactsAdapter.getSelectedGroupMembers();
    // With nothing selected, the screen just closes and no request is sent.
    if (selectedContactsList == null || selectedContactsList.size() == 0) {
      finish();
      return;
    }
    // A blank type with two or more contacts creates a group of those contacts, and a blank type
    // with one contact opens a direct chat. A user chat creates a group of the partner plus the
    // selection; for example, in a chat with A, selecting B sends [A, B]. Any other type adds the
    // selection to the existing group.
    if (StringUtils.isBlank(eimMainChatInfo.getEntityType())) {
      if (selectedContactsList.size() >= 2) {
        initOtherGroupMembers(false);
        createGroupTask();
      } else {
        twoUserChat();
      }
    } else if (ChatType.user.toString().equals(eimMainChatInfo.getEntityType())) {
      initOtherGroupMembers(true);
      createGroupTask();
    } else {
      initOtherGroupMembers(false);
      joinGroup();
    }
  }

  private void createGroupTask() {
    // The request is sent only while the heartbeat manager reports the network as up; otherwise a
    // check-net message is shown and nothing is sent.
    if (IMHeartBeatManager.instance().isNetState()) {
      groupRequest = new GroupRequest(otherGroupMemberIds);
      SocketManager.instance().sendMessage(9, groupRequest);

      // The dialog stays open until onAction dismisses it on a reply or a network-state broadcast.
      loadingDialog.show();
    } else {
      ActivityUtils.showShortMessage(R.string.check_net);
    }
  }

  private void initOtherGroupMembers(boolean joinOrStart) {
    otherGroupMemberIds.clear();
    // True puts the current chat partner's id ahead of the selected ids.
    if (joinOrStart) {
      otherGroupMemberIds.add(this.eimMainChatInfo.getEntityId());
    }
    for (EimContacts contacts : selectedContactsList) {
      otherGroupMemberIds.add(contacts.getUserId());
    }
  }

  /**
   * Opens a one-to-one chat with the single selected contact.
   */
  private void twoUserChat() {
    // Reached only with exactly one selection, so index 0 is that contact.
    EimRecentChatInfo newRecent = new EimRecentChatInfo(selectedContactsList.get(0));
    EimUtil.openMessageActivity(this, PreviousType.EimSelectContactsActivity.toString(), newRecent);
    finish();
  }

  private void joinGroup() {
    groupRequest = new GroupRequest();
    // Carries the existing group's id and name with the new user ids, the owner id from the intent
    // and the current time.
    groupRequest.setGroupId(eimMainChatInfo.getEntityId());
    groupRequest.setUserIds(otherGroupMemberIds);
    groupRequest.setOwnerId(ownerId);
    groupRequest.setGroupName(eimMainChatInfo.getName());
    groupRequest.setOperateTime(new Date());

    SocketManager.instance().sendMessage(11, groupRequest);
    loadingDialog.show();
  }

  @Override
  public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
    if (action.equals("com.galmetra.chat.action.create.group.back")) {
      createGroupBack(intent);
    } else if (action.equals("com.galmetra.chat.action.join.group.back")) {
      handleJoinGroupBack(intent);
    } else if (action.equals("com.galmetra.chat.action.update.net.state")) {
      // Any network-state broadcast closes a pending dialog and shows the check-net message,
      // whether or not a request was waiting.
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
      ActivityUtils.showShortMessage(R.string.check_net);
    }
  }

  @Override
  public void onIMServiceConnected() {

  }

  private void handleJoinGroupBack(Intent intent) {
    loadingDialog.dismiss();
    String responseStr = intent.getStringExtra("response");
    // The reply is JSON in the "response" extra; on error, its body is the text shown to the user.
    EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
    if (responseMsg.isError()) {
      ActivityUtils.showLongMessage(responseMsg.getBody());
    } else {
      // On success, the join notice is saved and becomes the chat's last content before the
      // updated chat info and the selected members are returned as the result.
      EimMessage joinMsg = saveJoinMsg();
      eimMainChatInfo.setLastContent(joinMsg.getMsgContent());
      eimMainChatInfo.setLastTime(new Date());
      
      Intent resultIntent = new Intent(this, EimChatDetailActivity.class);
      resultIntent.putExtra("recent_info", eimMainChatInfo);
      resultIntent.putExtra("selected_members", JsonUtil.toJson(selectedContactsList));
      setResult(RESULT_OK, resultIntent);
      finish();
    }
  }

  private void createGroupBack(Intent intent) {
    loadingDialog.dismiss();
    String responseStr = intent.getStringExtra("response");
    EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
    if (responseMsg.isError()) {
      ActivityUtils.showLongMessage(responseMsg.getBody());
    } else {
      // On success, the body is the new group id, and the group name is the group_name string
      // formatted with the current user's name.
      String groupName = ResourcesUtils.getString(R.string.group_name, ApplicationContext.getUser().getUserName());
      String groupId = responseMsg.getBody();
      groupRequest.setGroupId(groupId);
      groupRequest.setGroupName(groupName);

      EimMessage joinMsg = saveJoinMsg();

      // A user chat is turned in place into a tmp_group chat and returned as the result; otherwise
      // a new recent entry is built and its chat is opened directly.
      if (ChatType.user.toString().equals(eimMainChatInfo.getEntityType())) {
        eimMainChatInfo.setEntityId(groupId);
        eimMainChatInfo.setEntityType(ChatType.tmp_group.toString());
        eimMainChatInfo.setName(groupName);
        eimMainChatInfo.setLastContent(joinMsg.getMsgContent());
        eimMainChatInfo.setLastTime(new Date());
        Intent resultIntent = new Intent(this, EimChatDetailActivity.class);
        resultIntent.putExtra("recent_info", eimMainChatInfo);
        setResult(RESULT_OK, resultIntent);
      } else {
        EimRecentChatInfo newRecent = new EimRecentChatInfo();
        newRecent.setEntityId(groupId);
        // The type comes from groupRequest, so it depends on how GroupRequest derived it from the
        // member ids.
        newRecent.setEntityType(groupRequest.getGroupType());
        newRecent.setName(groupName);
        newRecent.setLastTime(new Date());
        newRecent.setLastContent(joinMsg.getMsgContent());
        EimUtil.openMessageActivity(this, PreviousType.EimSelectContactsActivity.toString(), newRecent);
      }

      EimGroup newGroup = new EimGroup(groupRequest);
      // The new group is registered with the group manager and announced with an "add.group"
      // broadcast carrying its JSON.
      IMGroupManager.instance().addGroup(newGroup);
      IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.add.group", JsonUtil.toJson(newGroup));

      finish();
    }
  }

  private EimMessage saveJoinMsg() {
    // Must run after groupRequest holds the group id and name; the message lists
    // otherGroupMemberIds, is typed notify and is stored through EimDao.
    EimMessage joinMsg = new EimMessage(groupRequest);
    String joinInfo = EimUtil.getUserIds(otherGroupMemberIds);
    joinMsg.setMsgContent(ResourcesUtils.getString(R.string.join_member, ApplicationContext.getUser().getUserName(), joinInfo));
    joinMsg.setMsgType(MsgType.notify.toString());
    eimDao.saveMessage(joinMsg);
    return joinMsg;
  }

  private void handleSearchResult(Intent data) {
    String dataStr = data.getStringExtra("selected_member");
    SearchResult searchResult = JsonUtil.toObject(dataStr, SearchResult.class);
    // Marks the searched user as selected; the adapter returns that user's position, or NOT_FIND
    // when the user is not in the list.
    int pos = contactsAdapter.updateItemSelectState(searchResult.getUserId());
    if (pos != NOT_FIND) {
      contactsListview.setSelection(pos);
    }
  }

  protected Handler handler = new Handler();
  /**
   * Hides the letter overlay, posted with a delay by the side-bar listener.
   */
  protected Runnable letterThread = new Runnable() {
    @Override
    public void run() {
      letterTv.setVisibility(View.GONE);
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 10 with RESULT_OK and non-null data is handled.
    if (requestCode == 10) {
      if (resultCode == RESULT_OK && data != null) {
        handleSearchResult(data);
      }
    }
  }

  @Override
  protected void onDestroy() {
    imageLoader.clearMemoryCache();
    // Disconnects the broadcast subscription made in addIMService and resets the shared contacts
    // list kept by ApplicationConstants.
    imServiceHelper.disconnect(this);
    ApplicationConstants.resetContactsList();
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
