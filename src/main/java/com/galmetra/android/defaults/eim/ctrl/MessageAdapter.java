/*
 * Shows one chat's messages in a pull-down list, choosing a row layout from each message's type
 * and from whether the logged-in user sent it. Pages are read from EimDao by offset for the chat
 * set through setEimMainChatInfo, which must be called before the first page load or before
 * resending a message that has no recipient type. On each bind, a recycled row is reused only when
 * its stored type tag matches; the row then gets its time, sender, send state and type-specific
 * content. Taps are wired for resending, contact info, image viewing, graph actions and double-tap
 * text reading. Resends go through IMUnAckMsgManager and SocketManager, and pictures without a
 * remote URL are uploaded first.
 */
package com.galmetra.android.defaults.eim.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGraph;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.MessageRequest;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.eim.service.IMUnAckMsgManager;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.Bimp;
import com.galmetra.android.defaults.eim.util.ChatUtil;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.eim.util.FileUtils;
import com.galmetra.android.defaults.eim.util.view.EimGraphUtil;
import com.galmetra.android.defaults.eim.view.EimMsgScannerActivity;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.pdlv.PullDownListView;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows come from the base adapter's itemList, and paging totals go to its getPage(); this class
 * supplies the page loading and row building hooks.
 */
public class MessageAdapter extends PullDownLoadMoreAdapter<EimMessage> {

    /**
     * View type ids are stored in each row's type tag to decide reuse; -1 is returned when no
     * layout fits the message.
     */
    public static final int MESSAGE_TYPE_INVALID       = -1;
    private static final int MESSAGE_TYPE_MINE_TETX    = 0;
    private static final int MESSAGE_TYPE_MINE_PICTURE = 1;
    private static final int MESSAGE_TYPE_MINE_GRAPH_SHORT = 2;
    private static final int MESSAGE_TYPE_MINE_GRAPH   = 3;
    private static final int MESSAGE_TYPE_OTHER_TEXT    = 4;
    private static final int MESSAGE_TYPE_OTHER_PICTURE = 5;
    private static final int MESSAGE_TYPE_OTHER_GRAPH_SHORT = 6;
    private static final int MESSAGE_TYPE_OTHER_GRAPH   = 7;
    private static final int MESSAGE_TYPE_NOTIFY        = 16;

    /**
     * Chat whose entity id drives paging and message counts; its entity type fills in a blank
     * recipient type on resend.
     */
    private EimRecentChatInfo eimMainChatInfo         = null;

    private DisplayImageOptions headImgOptions       = null;
    private DisplayImageOptions picOptions       = null;
    /**
     * Public so the same cover options can be reused outside the adapter; also passed to
     * EimGraphUtil when drawing graph covers.
     */
    public DisplayImageOptions   graphIconOptions    = null;
    private Activity activity;

    public int currentItemCount = 0;

    /**
     * Passed only to EimGraphUtil when a graph card is tapped.
     */
    private String activityId;
    private String activityName;
    /**
     * Passed to TamUtil.isManager to show the manager badge, and to the contact info screen.
     */
    private String acitonManagerIds;
    private String groupId;

    /**
     * Corner radius for pictures decoded from a local path, matching the 30 given to the
     * RoundedBitmapDisplayer for downloaded pictures.
     */
    private static final int roundPx = 30;

    /**
     * Double-tap state shared by every text row's DoubleClickListener, so a tap on one row and
     * then another row within the window counts as a double tap.
     */
    private long firstClick;

    private long lastClick;

    private int clickCount;

    private EimDao eimDao;



    /**
     * All three image option sets cache in memory and on disc and show the same placeholder while
     * loading, for an empty URI and on failure.
     */
    public MessageAdapter(Activity activity, PullDownListView pullDownListView,String activityId,String activityName,String acitonManagerIds,String groupId){
        super(pullDownListView);
        this.activity = activity;
        this.activityId = activityId;
        this.activityName = activityName;
        this.acitonManagerIds = acitonManagerIds;
        this.groupId = groupId;
        eimDao = new EimDao();
        headImgOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.user_photo_default_img)
                .showImageForEmptyUri(R.drawable.user_photo_default_img)
                .showImageOnFail(R.drawable.user_photo_default_img)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new SimpleBitmapDisplayer()).build();
        picOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.eim_default_rc_pic)
                .showImageForEmptyUri(R.drawable.eim_default_rc_pic)
                .showImageOnFail(R.drawable.eim_default_rc_pic)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(30)).build();
        graphIconOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.graph_cover_default_img)
                .showImageForEmptyUri(R.drawable.graph_cover_default_img)
                .showImageOnFail(R.drawable.graph_cover_default_img)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Any exception while building the row is printed and the row yields null.
        try {
            EimMessage msg = this.itemList.get(position);
            int viewType = this.getItemViewType(msg);
            MessageHolderBase holder = null;

            // A recycled view is reused only if the type it was built for equals this message's
            // type; otherwise a new view and holder are inflated so a holder is never cast to the
            // wrong class.
            if (convertView == null || (Integer)(convertView.getTag(R.id.message_item_type_key)) != viewType) {
                if (viewType == MESSAGE_TYPE_MINE_TETX) {
                    convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_mine_text_item, parent, false);
                    holder = new TextMessageHolder();
                    this.fillTextMessageHolder((TextMessageHolder) holder, convertView);
                } else if (viewType == MESSAGE_TYPE_OTHER_TEXT) {
                    convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_others_text_item, parent, false);
                    holder = new TextMessageHolder();
                    this.fillTextMessageHolder((TextMessageHolder) holder, convertView);
                } else if(viewType == MESSAGE_TYPE_NOTIFY){
                    convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_notify_item, parent, false);
                    holder = new TextMessageHolder();
                    this.fillTextMessageHolder((TextMessageHolder) holder, convertView);
                } else if (viewType == MESSAGE_TYPE_MINE_PICTURE) {
                    convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_mine_picture_item, parent, false);
                    holder = new PictureMessageHolder();
                    this.fillPictureMessageHolder((PictureMessageHolder)holder, convertView);
                } else if (viewType == MESSAGE_TYPE_OTHER_PICTURE) {
                    convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_others_picture_item, parent, false);
                    holder = new PictureMessageHolder();
                    this.fillPictureMessageHolder((PictureMessageHolder)holder, convertView);
                } else if(viewType == MESSAGE_TYPE_MINE_GRAPH){
                    // Graph content is parsed again here; if parsing yields null, the mine-side
                    // text layout is used instead of a graph card.
                    EimGraph eimGraph = JsonUtil.toObject(msg.getMsgContent(),EimGraph.class);
                    if(eimGraph!=null){
                        convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_mine_graph_item, parent, false);
                        holder = new GraphMessageHolder();
                        this.fillGraphMessageHolder((GraphMessageHolder)holder, convertView);
                    }else{
                        convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_mine_text_item, parent, false);
                        holder = new TextMessageHolder();
                        this.fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    }
                } else if(viewType == MESSAGE_TYPE_MINE_GRAPH_SHORT){
                    EimGraph eimGraph = JsonUtil.toObject(msg.getMsgContent(),EimGraph.class);
                    if(eimGraph!=null){
                        convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_mine_short_graph_item, parent, false);
                        holder = new GraphMessageHolder();
                        this.fillGraphMessageHolder((GraphMessageHolder)holder, convertView);
                    }else{
                        convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_mine_text_item, parent, false);
                        holder = new TextMessageHolder();
                        this.fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    }
                }else if(viewType == MESSAGE_TYPE_OTHER_GRAPH){
                    // Same fallback for other users' graphs, using the others-side text layout.
                    EimGraph eimGraph = JsonUtil.toObject(msg.getMsgContent(),EimGraph.class);
                    if(eimGraph!=null){
                        convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_others_graph_item, parent, false);
                        holder = new GraphMessageHolder();
                        this.fillGraphMessageHolder((GraphMessageHolder)holder, convertView);
                    }else{
                        convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_others_text_item, parent, false);
                        holder = new TextMessageHolder();
                        this.fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    }
                } else if(viewType == MESSAGE_TYPE_OTHER_GRAPH_SHORT){
                    EimGraph eimGraph = JsonUtil.toObject(msg.getMsgContent(),EimGraph.class);
                    if(eimGraph!=null){
                        convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_others_short_graph_item, parent, false);
                        holder = new GraphMessageHolder();
                        this.fillGraphMessageHolder((GraphMessageHolder)holder, convertView);
                    }else{
                        convertView = ApplicationContext.INFLATER.inflate(R.layout.eim_chat_msg_others_text_item, parent, false);
                        holder = new TextMessageHolder();
                        this.fillTextMessageHolder((TextMessageHolder) holder, convertView);
                    }
                }
                // Two tags are kept per row: the holder, for field lookup, and the type, for the
                // reuse check above.
                convertView.setTag(R.id.message_item_view, holder);
                convertView.setTag(R.id.message_item_type_key, viewType);
            } else {
                // On reuse the holder is read back with the subclass matching the type, which the
                // type tag guarantees was the one stored.
                if (viewType == MESSAGE_TYPE_MINE_TETX || viewType == MESSAGE_TYPE_OTHER_TEXT||viewType == MESSAGE_TYPE_NOTIFY) {
                    holder = (TextMessageHolder)convertView.getTag(R.id.message_item_view);
                } else if (viewType == MESSAGE_TYPE_MINE_PICTURE || viewType == MESSAGE_TYPE_OTHER_PICTURE) {
                    holder = (PictureMessageHolder)convertView.getTag(R.id.message_item_view);
                } else if(viewType == MESSAGE_TYPE_MINE_GRAPH || viewType == MESSAGE_TYPE_OTHER_GRAPH|| viewType == MESSAGE_TYPE_MINE_GRAPH_SHORT||viewType == MESSAGE_TYPE_OTHER_GRAPH_SHORT){
                    holder =(GraphMessageHolder)convertView.getTag(R.id.message_item_view);
                }
            }
            //加载item的控件
            this.loadItemComponent(position, viewType, holder);
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Notify messages win before the sender check, so a notify from anyone gets the notify layout.
     * Otherwise the sender id is compared with the logged-in user to pick the mine or other side.
     * For example, a graph from the current user flagged QUICK_VOTE gives 2, and one with any
     * other flag gives 3. An unknown type, or graph content that does not parse, falls through to
     * -1.
     */
    public int getItemViewType(EimMessage msg){
        if(msg.getMsgType().equals(MsgType.notify.toString())) {
            return MESSAGE_TYPE_NOTIFY;
        }else if (msg.getFromUserId().equals(ApplicationContext.getUser().getUserId())) {
            // 消息是属于本人的消息
            if (msg.getMsgType().equals(MsgType.text.toString())) {
                // 本人发送文字消息
                return MESSAGE_TYPE_MINE_TETX;
            } else if (msg.getMsgType().equals(MsgType.pic.toString())) {
                // 本人发送图片消息
                return MESSAGE_TYPE_MINE_PICTURE;
            } else if (msg.getMsgType().equals(MsgType.graph.toString())) {
                EimGraph eimGraph = JsonUtil.toObject(msg.getMsgContent(),EimGraph.class);
                if (eimGraph != null) {
                    // Only the flags SIGN_IN, QUICK_VOTE and PUBLIC_NOTICE select the short graph
                    // layout; any other flag, including null, selects the full one.
                    if("SIGN_IN".equals(eimGraph.getFlag())||"QUICK_VOTE".equals(eimGraph.getFlag())||"PUBLIC_NOTICE".equals(eimGraph.getFlag())){
                        return  MESSAGE_TYPE_MINE_GRAPH_SHORT;
                    }else{
                        return MESSAGE_TYPE_MINE_GRAPH;
                    }
                }
            }
        } else {
            if (msg.getMsgType().equals(MsgType.text.toString())) {
                // 其他用户文字消息
                return MESSAGE_TYPE_OTHER_TEXT;
            } else if (msg.getMsgType().equals(MsgType.pic.toString())) {
                // 其他用户图片消息
                return MESSAGE_TYPE_OTHER_PICTURE;
            } else if (msg.getMsgType().equals(MsgType.graph.toString())){
                EimGraph eimGraph = JsonUtil.toObject(msg.getMsgContent(),EimGraph.class);
                if (eimGraph != null) {
                    if("SIGN_IN".equals(eimGraph.getFlag())||"QUICK_VOTE".equals(eimGraph.getFlag())||"PUBLIC_NOTICE".equals(eimGraph.getFlag())){
                        return  MESSAGE_TYPE_OTHER_GRAPH_SHORT;
                    }else{
                        return MESSAGE_TYPE_OTHER_GRAPH;
                    }
                }
            }
        }
        return MESSAGE_TYPE_INVALID;
    }

    /**
     * Views common to every row layout; fields stay null when a layout lacks the matching id, as
     * findViewById returns null then.
     */
    private class MessageHolderBase {
        ImageView portrait;
        ImageView msgFailed;
        ImageView managerLogo;
        ProgressBar progressBar;
        TextView time;
        TextView userName;
    }

    private class TextMessageHolder extends MessageHolderBase {
        TextView msgContent;
    }

    private class PictureMessageHolder extends MessageHolderBase {
        ImageView msgPicture;
    }

    private class GraphMessageHolder extends MessageHolderBase {
        LinearLayout graphLayout;
        TextView graphTitle;
        ImageView graphCover;
        TextView graphContent;
    }

    /**
     * Looks up the shared views once per inflated row so later binds avoid findViewById.
     */
    private void fillBaseMessageholder(MessageHolderBase holder, View convertView) {
        holder.portrait = (ImageView)convertView.findViewById(R.id.userPortrait);
        holder.msgFailed = (ImageView)convertView.findViewById(R.id.msgStateFailed);
        holder.managerLogo = (ImageView)convertView.findViewById(R.id.eim_chat_manager_portrait);
        holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
        holder.time = (TextView)convertView.findViewById(R.id.time);
        holder.userName = (TextView)convertView.findViewById(R.id.userName);
    }

    private void fillTextMessageHolder(TextMessageHolder holder, View convertView) {
        this.fillBaseMessageholder(holder, convertView);
        holder.msgContent = (TextView)convertView.findViewById(R.id.msgContent);
    }

    private void fillPictureMessageHolder(PictureMessageHolder holder, View convertView) {
        this.fillBaseMessageholder(holder, convertView);
        holder.msgPicture = (ImageView)convertView.findViewById(R.id.msgPicture);
    }

    private void fillGraphMessageHolder(GraphMessageHolder holder, View convertView){
        this.fillBaseMessageholder(holder, convertView);
        holder.graphTitle = (TextView)convertView.findViewById(R.id.eim_chat_item_graph_title);
        holder.graphCover = (ImageView)convertView.findViewById(R.id.eim_chat_item_graph_cover);
        holder.graphContent = (TextView)convertView.findViewById(R.id.eim_chat_item_graph_content);
        holder.graphLayout = (LinearLayout)convertView.findViewById(R.id.eim_gragh_layout);
    }

    @Override
    protected Page<EimMessage> loadPageDatas(Page<EimMessage> page) {
        // Page numbers start at 1, so page 3 with size 20 reads up to 20 messages starting at
        // offset 40.
        int lastPos = (page.getPageNo() - 1) * page.getPageSize();
        List<EimMessage> msgList = eimDao.getMessages(eimMainChatInfo.getEntityId(),lastPos,page.getPageSize());
        System.out.println("消息集合："+JsonUtil.toJson(msgList));
        System.out.println("上次位置："+lastPos);
        System.out.println("大小："+page.getPageSize());
        System.out.println("联系人ID："+eimMainChatInfo.getEntityId());
        // When nothing comes back, the page's rows and the total are left as they were.
        if(msgList == null || msgList.size() == 0){//已经没有数据
        }else{
            page.setRows(msgList);
            //重新刷新数据总条数
            int total = eimDao.getMsgCount(eimMainChatInfo.getEntityId());
            this.getPage().setTotal(total);
        }
        return  page;
    }

    /**
     * 加载消息内容。
     */
    private void loadItemComponent(int position, final int msgType, MessageHolderBase holder) {

        // The previous item is needed so the time label appears only when needDisplayTime says the
        // gap from the prior message warrants it; the first row passes null.
        final EimMessage curMsg = this.itemList.get(position);
        EimMessage preMsg = null;
        if (position == 0) {
            preMsg = null;
        } else {
            preMsg = this.itemList.get(position - 1);
        }
        //  填写发送时间
        String time = EimUtil.formatSendTime(curMsg.getSendTime());
        if (EimUtil.needDisplayTime(preMsg == null ? null : preMsg.getSendTime(), curMsg.getSendTime())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(time);
        } else {
            holder.time.setVisibility(View.GONE);
        }
        // Notify rows skip the sender, state and listener setup and only get their text.
        if(MsgType.notify.toString().equals(curMsg.getMsgType())) {
            // 通知消息按文本消息显示
            this.handleTextMessage((TextMessageHolder)holder, curMsg);
        }else{
            // 初始化固定信息
            EimContacts contacts = eimDao.getContactByUserId(curMsg.getFromUserId());
            // An empty contact stands in for an unknown sender so the name and face URL lookups
            // below still run.
            if(contacts == null) {
                contacts = new EimContacts();
            }
            holder.userName.setText(contacts.getUserName());
            if (curMsg.getFromUserId().equals(ApplicationContext.getUser().getUserId())) {
                // The current user's own face URL is used for their messages instead of the
                // contact record.
                ImageLoader.getInstance().displayImage(ApplicationContext.getUser().getFaceUrl(), holder.portrait, this.headImgOptions);
                if(TamUtil.isManager(acitonManagerIds, curMsg.getFromUserId())){
                    holder.managerLogo.setVisibility(View.VISIBLE);
                }else{
                    holder.managerLogo.setVisibility(View.GONE);
                }
            } else {
                // A sender id of "000001" gets the fixed app icon; the pending loader task is
                // cancelled first so a download started for a recycled row cannot replace it.
                if("000001".equals(curMsg.getFromUserId())){
                    ImageLoader.getInstance().cancelDisplayTask(holder.portrait);
                    holder.portrait.setImageResource(R.drawable.eim_app_icon);
                }else{
                    ImageLoader.getInstance().displayImage(contacts.getFaceUrl(), holder.portrait, this.headImgOptions);
                    if(TamUtil.isManager(acitonManagerIds, curMsg.getFromUserId())){
                        holder.managerLogo.setVisibility(View.VISIBLE);
                    }else{
                        holder.managerLogo.setVisibility(View.GONE);
                    }
                }
            }

            // Load states map to at most one indicator: loading shows the spinner, success shows
            // nothing, and any other value shows the failed icon.
            if (EimConstants.MSG_STATE_LOADING == curMsg.getLoadState()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.msgFailed.setVisibility(View.GONE);
            } else if (EimConstants.MSG_STATE_SUCCESS == curMsg.getLoadState()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.msgFailed.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.msgFailed.setVisibility(View.VISIBLE);
            }

            // Listeners are reattached on every bind because recycled rows would otherwise keep
            // the previous message captured.
            holder.msgFailed.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    MessageAdapter.this.resendMsg(curMsg);
                }
            });

            final EimContacts finalContacts = contacts;
            holder.portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 助手消息的头像不打开联系人信息
                    if(!(ChatType.helper.toString().equals(curMsg.getToUserType()) && "000001".equals(curMsg.getFromUserId()))){
                        EimUtil.openContactsInfoActivity(MessageAdapter.this.activity, curMsg.getFromUserId(), finalContacts.getUserName(),acitonManagerIds,groupId);
                    }
                }
            });
            // 根据具体的消息内容加载
            if (MsgType.text.toString().equals(curMsg.getMsgType())) {
                this.handleTextMessage((TextMessageHolder)holder, curMsg);
            } else if (MsgType.pic.toString().equals(curMsg.getMsgType())) {
                this.handlePictureMessage((PictureMessageHolder)holder, curMsg);
            }else if(MsgType.graph.toString().equals(curMsg.getMsgType())){
                this.handleGraphMessage((GraphMessageHolder)holder,curMsg);
            }
        }
    }

    /**
     * 重发消息。
     */
    private void resendMsg(EimMessage msg) {
        // Text and graph messages resend their stored content as is; pictures may need an upload
        // first; other types are ignored.
        if (MsgType.text.toString().equals(msg.getMsgType())) {
            this.resendGeneralMsg(msg);
        } else if (MsgType.pic.toString().equals(msg.getMsgType())) {
            this.resendPicMsg(msg);
        } else if (MsgType.graph.toString().equals(msg.getMsgType())) {
            this.resendGeneralMsg(msg);
        }
    }

    /**
     * 重发普通消息。
     */
    private void resendGeneralMsg(EimMessage msg) {

        // A message missing its recipient type takes the chat's entity type and is saved again
        // before sending.
        if (StringUtils.isBlank(msg.getToUserType())) {
            msg.setToUserType(eimMainChatInfo.getEntityType());
            eimDao.saveOrUpdateMessage(msg);
        }
        MessageRequest msgReq = new MessageRequest(msg);
        // The message is registered as unacknowledged before it is sent, then marked loading so
        // the row shows the spinner.
        IMUnAckMsgManager.instance().add(msg);
        SocketManager.instance().sendMessage(5, msgReq);
        msg.setLoadState(EimConstants.MSG_STATE_LOADING);
        this.notifyDataSetChanged();
    }

    /**
     * 重发图片消息。
     */
    private void resendPicMsg(final EimMessage msg) {

        final String picPath = msg.getPicLocalPath();//本地路径
        // Blank content means no remote URL was stored, so the local file is compressed, saved and
        // uploaded before sending; otherwise the message is resent like text.
        if (StringUtils.isBlank(msg.getMsgContent())) {
            IMUnAckMsgManager.instance().add(msg);
            msg.setLoadState(EimConstants.MSG_STATE_LOADING);
            this.notifyDataSetChanged();
            new AsyncTask<Void, Void, Map<String, String>>() {
                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    Map<String, String> map = null;
                    try {
                        Bitmap uploadPic = Bimp.compressBitmap(picPath, 1000);
                        // Keeps the file name without folder or extension, e.g. "/x/IMG_01.jpg"
                        // becomes "IMG_01", as the name for the saved compressed copy.
                        String fileName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.lastIndexOf("."));
                        String uploadPicPath = FileUtils.saveBitmap(uploadPic, fileName);
                        map = ChatUtil.uploadImage(uploadPicPath, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return map;
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    // Only a non-null upload result leads to sending; its "signedUrl" becomes the
                    // message content and is persisted after the send. A null result, for example
                    // after an IOException, ends the resend here.
                    if (result != null) {
                        msg.setMsgContent(result.get("signedUrl"));
                        MessageRequest msgReq = new MessageRequest(msg);
                        SocketManager.instance().sendMessage(5, msgReq);
                        MessageAdapter.this.eimDao.saveOrUpdateMessage(msg);
                    }
                }
            }.execute();
        } else {
            this.resendGeneralMsg(msg);
        }
    }

    /**
     * 填充文字消息。
     */
    private void handleTextMessage(TextMessageHolder holder, EimMessage msg) {

        if (holder != null && msg != null) {
            holder.msgContent.setText(msg.getMsgContent());

            // Each bind installs a new listener holding this message, while the tap timing stays
            // in the adapter's fields.
            holder.msgContent.setOnTouchListener(new DoubleClickListener(msg));
        }
    }

    /**
     * 填充图片消息。
     */
    private void handlePictureMessage(final PictureMessageHolder holder, final EimMessage msg) {

        if (holder != null && msg != null) {
            // Without a local path the picture is downloaded, using the small image URL ChatUtil
            // derives from the message content, and the spinner tracks the load. With a local path
            // the file is decoded directly.
            if (StringUtils.isBlank(msg.getPicLocalPath())) {//没有本地路径的话，那么就通过 ImageLoader下载路径
                String showUrl = ChatUtil.getSmallImageUrl(msg.getMsgContent());

                ImageLoader.getInstance().displayImage(showUrl, holder.msgPicture,
                        this.picOptions, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                                holder.progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                super.onLoadingCancelled(imageUri, view);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
            } else {
                // Cancels any download still bound to this recycled view so it cannot overwrite
                // the local picture.
                ImageLoader.getInstance().cancelDisplayTask(holder.msgPicture);
                try {
                    Bitmap showPic = Bimp.compressBitmap(msg.getPicLocalPath(), 256);
                    // A null decode shows the default picture rather than rounding nothing.
                    if (showPic == null) {
                        holder.msgPicture.setImageResource(R.drawable.eim_default_rc_pic);
                    }else{
                        Bitmap roundPic = ChatUtil.getRoundedCornerBitmap(showPic, roundPx);
                        holder.msgPicture.setImageBitmap(roundPic);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            holder.msgPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets a one-item list holding the message content, starts at index
                    // 0 and is allowed to save the image.
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(msg.getMsgContent());
                    Intent intent = new Intent(activity,CommonShowImageActivity.class);
                    intent.putStringArrayListExtra("url", urls);
                    intent.putExtra("save_img", true);
                    intent.putExtra("position", 0);
                    activity.startActivity(intent);
                }
            });
        }
    }

    private void handleGraphMessage(GraphMessageHolder holder,EimMessage msg){
        if(holder!=null && msg!=null){

            // The click listener captures the parsed graph, so a tap acts on this bind's content
            // even after the row is recycled.
            final EimGraph eimGraph = JsonUtil.toObject(msg.getMsgContent(),EimGraph.class);

            holder.graphTitle.setText(eimGraph.getTitle());
            holder.graphContent.setText(eimGraph.getDesc());
            EimGraphUtil.setGraphIcon(holder.graphCover, eimGraph, this.graphIconOptions);
            holder.graphLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EimGraphUtil.handleGraphClick(eimGraph, activityId, activityName, activity);
                }
            });
        }
    }

    /**
     * 添加普通消息。
     */
    public void addMessage(EimMessage msg) {
        // Appends at the end of the list with no duplicate check, unlike addUnreadMsgList.
        this.itemList.add(msg);
        this.notifyDataSetChanged();
    }

    /**
     * 添加EIM未读消息
     */
    public void addUnreadMsgList(List<EimMessage> msgList) {
        // Each incoming message is added only if no item already in the list has the same server
        // id. Duplicates within the incoming list itself are not filtered, since addMsg is not
        // checked. A null list is ignored.
        if(msgList!=null){
            List<EimMessage> addMsg = new ArrayList<EimMessage>();
            for(EimMessage msg :msgList){
                boolean isAdd = true;
                for(EimMessage curMsg:itemList){
                    if(msg.getServerId().equals(curMsg.getServerId())){
                        isAdd = false;
                        break;
                    }
                }
                if(isAdd){
                    addMsg.add(msg);
                }
            }
            this.itemList.addAll(addMsg);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Finds the item by client id; an unknown id leaves everything unchanged, and any exception is
     * printed and swallowed.
     */
    public void updateItemState(String msgId, int state) {
        try{
            EimMessage msg = this.getMsgInfo(msgId);
            if (msg != null) {
                msg.setLoadState(state);
                this.notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first item whose client id equals msgId, or null; message is reset to null after
     * each mismatch, so finishing the loop without a match yields null.
     */
    private EimMessage getMsgInfo(String msgId) {
        EimMessage message=null;
        for(Object obj:itemList){
            if (!(obj instanceof EimMessage)) {
                continue;
            }
            message = (EimMessage)obj;
            if (message.getClientId().equals(msgId)) {
                break;
            } else {
                message=null;
                continue;
            }
        }
        return message;
    }

    public EimRecentChatInfo getEimMainChatInfo() {
        return this.eimMainChatInfo;
    }

    public void setEimMainChatInfo(EimRecentChatInfo eimMainChatInfo) {
        this.eimMainChatInfo = eimMainChatInfo;
    }

    /**
     * Copies content to every item sharing the client id but does not refresh the list, so the
     * caller must trigger the redraw.
     */
    public void updatePicMsgContent(EimMessage picMsg) {
        for(EimMessage msg:itemList){
            if(msg.getClientId().equals(picMsg.getClientId())){
                msg.setMsgContent(picMsg.getMsgContent());
            }
        }
    }

    private class DoubleClickListener implements View.OnTouchListener{
        private EimMessage msg;

        private DoubleClickListener(EimMessage msg){
            this.msg = msg;
        }

        /**
         * Two downs within 300 ms open the full-text viewer for text messages. For example, downs
         * at 1000 and 1200 ms give count 2 and a 200 ms gap, so the viewer opens. A third down at
         * 1400 ms is 400 ms after the first, which resets the count to 0 and then makes it 1,
         * starting a new pair at 1400.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch(motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if(firstClick!=0 && System.currentTimeMillis() - firstClick > 300){
                        clickCount = 0;
                    }
                    clickCount++;
                    if(clickCount == 1){
                        firstClick = System.currentTimeMillis();
                    }else if(clickCount == 2){
                        lastClick = System.currentTimeMillis();
                        if(lastClick - firstClick < 300){
                            if(MsgType.text.toString().equals(msg.getMsgType())){
                                Intent intent = new Intent();
                                intent.putExtra("big_text",msg.getMsgContent());
                                intent.setClass(activity,EimMsgScannerActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the text view's own touch handling
            // still runs.
            return false;
        }
    }
}
