/*
 * Backs a grid of chat members followed by action tiles. With n members, position n is the add
 * tile and n+1 the reduce tile, and getAuthorityCount decides how many of these tiles exist from
 * the entity type and owner. Clicking the reduce tile toggles remove mode, in which non-owner
 * members show a remove button. Clicking one of them sends a removal request over SocketManager
 * and shows a loading dialog. The caller sets the entity type, owner id and recent chat info
 * through the setters. It later calls saveRemoveMsg and then removeItem, because removeItem clears
 * the stored member.
 */
package com.galmetra.android.defaults.eim.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CustomDialog;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.GroupRequest;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.eim.view.EimSelectContactsActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EimMemberAdapter extends BaseAdapter {

    private List<EimContacts> groupMembers = null;
    private ImageLoader             imageLoader              = null;
    private DisplayImageOptions     options                  = null;
    private Activity                activity                 = null;
    /**
     * True while remove mode is on; it hides the action tile images and shows remove buttons on
     * non-owner members.
     */
    private boolean                 isRemoverMember          = false;
    private String                  entityType               = null;
    /**
     * Owner's user id. The empty default matches no member, so until it is set every member can
     * show a remove button.
     */
    private String                  ownerId                  = "";
    private EimRecentChatInfo       recentChatInfo           = null;
    private CustomDialog            loadingDialog            = null;
    /**
     * Member sent for removal by removeMember, kept until removeItem drops it from the list.
     */
    private EimContacts             memberBeRemoved          = null;
    /**
     * Passed through unchanged when a member's contact page is opened.
     */
    private String              managerIds;
    public EimMemberAdapter(Activity activity,
            List<EimContacts> groupMembers, String managerIds) {
        this.activity = activity;
        this.groupMembers = groupMembers;
        this.managerIds = managerIds;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.eim_default_rc_head_img)
                .showImageForEmptyUri(R.drawable.eim_default_rc_head_img)
                .showImageOnFail(R.drawable.eim_default_rc_head_img)
                .cacheInMemory().cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(10)).build();
        // Created once and reused: shown by removeMember and dismissed by removeItem.
        loadingDialog = new CustomDialog(activity, R.layout.eim_load_dialog);
    }

    @Override
    public int getCount() {
        // Members plus action tiles. For example, 3 members of a temporary group owned by the
        // current user give 3 + 2 = 5 positions; the same members in a plain group give 3.
        return (groupMembers == null) ? 0 : groupMembers.size()
                + getAuthorityCount();
    }

    @Override
    public Object getItem(int position) {
        // Rows read groupMembers by position directly, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder viewHolder;
        if (itemView == null) {
            itemView = ApplicationContext.INFLATER.inflate(
                    R.layout.eim_head_img_item, null);
            viewHolder = initViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }
        loadItemView(position, viewHolder);
        return itemView;
    }

    private ViewHolder initViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.layout = (RelativeLayout) convertView
                .findViewById(R.id.layout);
        viewHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
        viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
        viewHolder.removeBtn = (ImageView) convertView
                .findViewById(R.id.removeBtn);
        return viewHolder;
    }

    private void loadItemView(final int pos, ViewHolder viewHolder) {
        // Position n is the add tile; its image turns INVISIBLE in remove mode, so it keeps its
        // space. The image task is cancelled so a late member-photo load on a recycled view cannot
        // replace the icon.
        if (pos == groupMembers.size()) {
            imageLoader.cancelDisplayTask(viewHolder.headImg);
            viewHolder.headImg.setImageResource(R.drawable.eim_add_user);
            viewHolder.userName.setVisibility(View.INVISIBLE);
            if (isRemoverMember) {
                viewHolder.removeBtn.setVisibility(View.GONE);
                viewHolder.headImg.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.removeBtn.setVisibility(View.GONE);
                viewHolder.headImg.setVisibility(View.VISIBLE);
            }

        } else if (pos == groupMembers.size() + 1) {
            // Position n + 1 is the reduce tile, drawn the same way as the add tile. A hidden
            // image still leaves the row layout clickable.
            imageLoader.cancelDisplayTask(viewHolder.headImg);
            viewHolder.headImg.setImageResource(R.drawable.eim_reduce_user);
            viewHolder.userName.setVisibility(View.INVISIBLE);
            if (isRemoverMember) {
                viewHolder.removeBtn.setVisibility(View.GONE);
                viewHolder.headImg.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.removeBtn.setVisibility(View.GONE);
                viewHolder.headImg.setVisibility(View.VISIBLE);
            }
        } else {
            EimContacts member = groupMembers.get(pos);
            // Name and image are made visible again because this view may have been an action tile
            // before it was recycled.
            viewHolder.userName.setVisibility(View.VISIBLE);
            viewHolder.headImg.setVisibility(View.VISIBLE);
            viewHolder.userName.setText(member.getUserName());
            imageLoader.displayImage(member.getFaceUrl(), viewHolder.headImg,
                    options);
            if (isRemoverMember) {
                // The owner never gets a remove button, even in remove mode.
                if (member.getUserId().equals(ownerId)) {
                    viewHolder.removeBtn.setVisibility(View.GONE);
                } else {
                    viewHolder.removeBtn.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.removeBtn.setVisibility(View.GONE);
            }
        }
        // A new listener is bound on every bind. It captures pos but reads groupMembers and
        // isRemoverMember at click time, so it acts on the current state.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos == groupMembers.size()) {// add
                    // In remove mode the add tile's area ends remove mode instead of opening the
                    // contact picker.
                    if (isRemoverMember) {
                        setReduceBtnVisibility(false);
                    } else {
                        openAddGroupMemberActivity();
                    }
                } else if (pos == groupMembers.size() + 1) {// reduce
                    setReduceBtnVisibility(!isRemoverMember);
                } else {
                    EimContacts member = groupMembers.get(pos);
                    if (isRemoverMember) {
                        if (!member.getUserId().equals(ownerId)) {// 群主不能被移除
                            removeMember(member);
                        }
                    } else {
                        // 打开联系人信息界面
                        EimUtil.openContactsInfoActivity(activity,
                                member.getUserId(), member.getUserName() , managerIds,"");
                    }
                }
            }
        });
    }

    /** 打开加群界面 */
    private void openAddGroupMemberActivity() {
        Intent it = new Intent(activity, EimSelectContactsActivity.class);
        it.putExtra("recent_info",
                recentChatInfo);
        // Current members are serialized to JSON for the picker activity, along with the recent
        // chat info and the owner id.
        it.putExtra("joined_members", JsonUtil.toJson(groupMembers));
        it.putExtra("owner_id", ownerId);
        // A one-to-one chat starts REQUEST_CODE_USER_CHANGE_GROUP; any group starts
        // REQUEST_CODE_JOIN_MEMBER. The caller's result handling relies on these codes.
        // recentChatInfo must be set before this runs.
        if (ChatType.user.toString().equals(recentChatInfo.getEntityType())) {
            activity.startActivityForResult(it, EimConstants.REQUEST_CODE_USER_CHANGE_GROUP);
        } else {
            activity.startActivityForResult(it, EimConstants.REQUEST_CODE_JOIN_MEMBER);
        }
    }

    /**
     * 获取附加按钮数：单聊有添加按钮；临时群的群主有添加和删除按钮，其他成员只有添加按钮；其他群没有
     */
    public int getAuthorityCount() {
        // A null or unset entity type falls through to the last branch and yields no tiles. The
        // tmp_group check compares the logged-in user's id, held in a local that shadows the
        // field, with the owner id field.
        if (ChatType.user.toString().equals(entityType)) {
            return 1;
        } else if (ChatType.tmp_group.toString().equals(entityType)) {
            final String ownerId = ApplicationContext.getUser().getUserId();
            if (ownerId.equals(this.ownerId)) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /** 是否显示删除图片 */
    public void setReduceBtnVisibility(boolean isShow) {
        // Rebinding every row is what shows or hides the remove buttons and the action tile
        // images.
        isRemoverMember = isShow;
        notifyDataSetChanged();
    }

    /** 删除成员 */
    private void removeMember(EimContacts member) {
        // Builds a request for a single id, taking the group id and name from recentChatInfo, so
        // the recent chat info must be set before any removal.
        List<String> removeMemberIds = new ArrayList<String>();
        removeMemberIds.add(member.getUserId());
        GroupRequest request = new GroupRequest();
        request.setGroupId(recentChatInfo.getEntityId());
        request.setUserIds(removeMemberIds);
        request.setOwnerId(ownerId);
        request.setGroupName(recentChatInfo.getName());
        // Sent with command code 19. The list is not changed here, only when removeItem runs.
        SocketManager.instance().sendMessage(19,
                request);
        memberBeRemoved = member;
        loadingDialog.show();
    }

    public void removeItem() {
        // Removes by equals against the stored member. If that is null or absent the list stays as
        // it is, and the dialog is still dismissed.
        groupMembers.remove(memberBeRemoved);
        this.notifyDataSetChanged();
        memberBeRemoved = null;
        loadingDialog.dismiss();
    }

    /**
     * Replaces the list reference; later removals and additions act on this new list.
     */
    public void updateDatas(List<EimContacts> groupMembers) {
        this.groupMembers = groupMembers;
        this.notifyDataSetChanged();
    }

    public void addMembers(List<EimContacts> members) {
        // Appends after the existing members, so the action tiles move down by members.size()
        // positions.
        groupMembers.addAll(members);
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout layout;
        ImageView headImg;
        TextView userName;
        ImageView removeBtn;
    }

    /** 保存被踢出群的消息通知到本地数据库 */
    public EimMessage saveRemoveMsg() {
        // Built from recentChatInfo and credited to the current user, with text naming the current
        // user and memberBeRemoved. It must therefore run before removeItem clears that member.
        EimMessage msg = new EimMessage(recentChatInfo);
        msg.setFromUserId(ApplicationContext.getUser().getUserId());
        StringBuffer content = new StringBuffer();
        content.append(ResourcesUtils.getString(R.string.remove_member,
                ApplicationContext.getUser().getUserName(),
                memberBeRemoved.getUserName()));
        msg.setMsgContent(content.toString());
        msg.setMsgType(MsgType.notify.toString());
        // Stamped with the device's current time and stored as a notify-type message before being
        // returned to the caller.
        msg.setSendTime(new Date());
        EimDao dao = new EimDao();
        dao.saveMessage(msg);
        return msg;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public EimRecentChatInfo getRecentChatInfo() {
        return recentChatInfo;
    }

    public void setRecentChatInfo(EimRecentChatInfo recentChatInfo) {
        this.recentChatInfo = recentChatInfo;
    }

}
