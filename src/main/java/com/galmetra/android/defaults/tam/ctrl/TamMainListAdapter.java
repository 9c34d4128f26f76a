/*
 * Pages through the current user's offline activities and shows each one as a card whose icon,
 * colours and label depend on its status string. loadData fetches a page through TamService on the
 * base adapter's loading path and reports the module-entry event once per adapter instance.
 * getItemView inflates a fresh card for every row and passes it to setConvertViewContentItem.
 * setConvertViewContentItem fills the texts, pads the card by half the badge background width and
 * picks one of six status branches. For in-progress activities that the current user is not in
 * charge of, setBadgeCount attaches a count badge read from the activity's extension map.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.model.enums.ActivityState;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.util.BitmapUtil;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.Map;

/**
* 类名称：TamMainListAdapter    
* 类描述：线下活动管理主页listview适配器
*
 */
public class TamMainListAdapter extends BaseListViewAdapter<ActivityInfo> {
    
    /**
     * The pixel width of the badge background image, read once in the constructor and halved to
     * pad each card.
     */
    private int width;

    /**
     * True until the first load completes, so the Umeng module-entry end is reported only once per
     * adapter.
     */
    private boolean isFirstEnter = true;

    /*布局介绍者*/
    LayoutInflater inflater = LayoutInflater.from(ApplicationCache.context);

    private Activity activity;
    
    /**
     * constructor method.
     *
     * @param listView :Tbc自定义的ListView
     */
    public TamMainListAdapter(TbcListView listView,Activity activity) {
        // The width must be measured here, before any row is bound, because
        // setConvertViewContentItem reads it for padding.
        super(listView);
        this.activity = activity;
        setContainerLinearLayoutPadding();
    }
    
    
    /**
     * 设置背景图片对象的内边距
     */
    private void setContainerLinearLayoutPadding() {
        // Decodes the badge background only to learn its width and recycles it right away, since
        // the pixels are never drawn from this copy.
        Bitmap bitmap = BitmapUtil.getBitmap(R.drawable.app_notification_bg);
        width = bitmap.getWidth();
        bitmap.recycle();
    }

    @Override
    public Page<ActivityInfo> loadData(Page<ActivityInfo> page) {
        Page<ActivityInfo> dataPage = null;
        // Clears any old rows on the request page before the call, so a failed call cannot hand
        // back stale rows.
        page.setRows(null);
        try {
            TamService service = ServiceManager.getService(TamService.class);
            // Any exception is logged and swallowed, and the method then returns null.
            dataPage = service.loadMyActivities(page);
        } catch (Exception e) {
            LoggerUtils.error("获取所有线下活动失败，接口为：loadMyActivities", e);
        }
        // Runs whether the load succeeded or failed, so the first attempt always ends the
        // module-entry timing.
        onLoadCompleted();
        return dataPage;
    }

    @Override
    protected View getItemView(int position, final View convertView, final ViewGroup parent) {
        // A new view is inflated for every row and convertView is ignored. Each card starts clean,
        // and a badge added to an earlier card never carries over.
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.tam_main_listview_item, null);
        ImageView titleIconImageView = (ImageView) view
                .findViewById(R.id.tam_main_listview_item_action_title_icon_imgv);
        TextView titleTv = (TextView) view.findViewById(R.id.tam_main_listview_item_action_title_tv);
        ImageView timeIconImageView = (ImageView) view
                .findViewById(R.id.tam_main_listview_item_action_time_icon_imgv);
        TextView timeTv = (TextView) view.findViewById(R.id.tam_main_listview_item_action_time_content_tv);
        ImageView addressIconImageView = (ImageView) view
                .findViewById(R.id.tam_main_listview_item_address_icon_imgv);
        TextView addressTv = (TextView) view.findViewById(R.id.tam_main_listview_item_address_content_tv);
        TextView actionStateTv = (TextView) view
                .findViewById(R.id.tam_main_listview_item_action_time_state_tv);
        LinearLayout containerLinearLayout = (LinearLayout) view
                .findViewById(R.id.tam_main_listview_item_container_ll);
        
        
        holder.titleIconImageView = titleIconImageView;
        holder.titleTv = titleTv;
        holder.timeIconImageView = timeIconImageView;
        holder.timeTv = timeTv;
        holder.addressIconImageView = addressIconImageView;
        holder.addressTv = addressTv;
        holder.actionStateTv = actionStateTv;
        holder.containerLinearLayout = containerLinearLayout;
        setConvertViewContentItem(holder, position);
        return view;
    }


    /**
     * 设置列表条目中各分项的值
     * @param holder ViewHolder
     * @param position Item位置
     */
    private void setConvertViewContentItem(ViewHolder holder, int position) {
        // itemList belongs to the base adapter and holds the rows loaded so far.
        ActivityInfo info = itemList.get(position);
        holder.titleTv.setText(info.getActivityName());
        
        // Both ends use the same year-month-day pattern and are joined with a dash into one range.
        String beginTimeStr = DateUtil.formatDate(info.getStartTime(), "yyyy-MM-dd");
        String endTimeStr = DateUtil.formatDate(info.getEndTime(), "yyyy-MM-dd");;
        holder.timeTv.setText(beginTimeStr + "—" + endTimeStr);
        holder.addressTv.setText(info.getActivityAddr());
        /* 可用标题字体颜色*/
        int ableTitleTextColor = ResourcesUtils.getColor(R.color.tam_main_listview_item_title_color);
        /* 设置不可用字体颜色*/
        int unableTextColor = ResourcesUtils.getColor(
                R.color.tam_main_listview_item_time_unable_color);
        /* 可用时间和地点字体颜色*/
        int ableTimeAndAddressTextColor = ResourcesUtils.getColor(
                R.color.tam_main_listview_item_time_address_able_color);
        /* 活动状态*/
        String activityStatus = info.getStatus();
        // For example, a badge image 40 px wide pads the card by 20 px on every side, which leaves
        // room for the badge at the top right.
        holder.containerLinearLayout.setPadding(width / 2, width / 2, width / 2, width / 2);
        
        // 当活动状态为进行中时为可用状态
        if (ActivityState.IN_PROGRESS.name().equals(activityStatus)) {
            // Status strings are compared against the enum constant names, so any other spelling
            // falls through to the final else branch.
            holder.titleIconImageView.setImageResource(
                    R.drawable.tam_main_listview_item_action_state_inprogress_icon);
            holder.titleTv.setTextColor(ableTitleTextColor);
            holder.timeTv.setTextColor(ableTimeAndAddressTextColor);
            holder.addressTv.setTextColor(ableTimeAndAddressTextColor);
            holder.actionStateTv.setBackgroundResource(
                    R.drawable.tam_main_listview_item_activity_state_inprogress_shape);
            /* 设置进行中状态的文字颜色*/
            int stateTextColor = ResourcesUtils.getColor(
                    R.color.tam_main_listview_item_activity_state_inprogress_color);
            holder.actionStateTv.setTextColor(stateTextColor);
            holder.actionStateTv.setText("进行中");
            // Only participants get the unattended count badge, and the person in charge of the
            // activity never sees it.
            if(!TamUtil.isCurrentUserMagaer(info.getChargePersonid())) {
                setBadgeCount(info, holder);
            }
            
            // 当活动状态为已结束时
        } else if (ActivityState.FINISHED.name().equals(activityStatus)) {
            // Finished activities keep the normal title and detail colours and change only the
            // icon and the state label.
            holder.titleIconImageView.setImageResource(
                    R.drawable.tam_main_listview_item_action_state_finished_icon);
            holder.titleTv.setTextColor(ableTitleTextColor);
            holder.timeTv.setTextColor(ableTimeAndAddressTextColor);
            holder.addressTv.setTextColor(ableTimeAndAddressTextColor);
            holder.actionStateTv.setBackgroundResource(
                    R.drawable.tam_main_listview_item_activity_state_finished_shape);
            /* 设置已结束状态的文字颜色*/
            int stateTextColor = ResourcesUtils.getColor(
                    R.color.tam_main_listview_item_activity_state_finished_color);
            holder.actionStateTv.setTextColor(stateTextColor);
            holder.actionStateTv.setText("已结束");
            
            // 当活动状态为已关闭或已停止时
        } else if (ActivityState.CLOSE.name().equals(activityStatus)
                || ActivityState.STOP.name().equals(activityStatus)) {
            // CLOSE and STOP share one look and one label.
            holder.titleIconImageView.setImageResource(
                    R.drawable.tam_main_listview_item_action_state_close_stop_icon);
            holder.titleTv.setTextColor(ableTitleTextColor);
            holder.timeTv.setTextColor(ableTimeAndAddressTextColor);
            holder.addressTv.setTextColor(ableTimeAndAddressTextColor);
            holder.actionStateTv.setBackgroundResource(
                    R.drawable.tam_main_listview_item_activity_state_close_stop_shape);
            /* 设置已关闭状态的文字颜色*/
            int stateTextColor = ResourcesUtils.getColor(
                    R.color.tam_main_listview_item_activity_state_close_stop_color);
            holder.actionStateTv.setTextColor(stateTextColor);
            holder.actionStateTv.setText("已关闭");
            
            // 当活动状态为未通过或者报名结束时为不可可用状态
        } else if (ActivityState.NOTPASS.name().equals(activityStatus)
                || ActivityState.ENROLL_FINISHED.name().equals(activityStatus)) {
            // Rejected and enrolment-closed activities grey out the title, time, address and label
            // together.
            holder.titleIconImageView.setImageResource(
                    R.drawable.tam_main_listview_item_action_state_notpass_enrollfinished_icon);
            holder.titleTv.setTextColor(unableTextColor);
            holder.timeTv.setTextColor(unableTextColor);
            holder.addressTv.setTextColor(unableTextColor);
            holder.actionStateTv.setBackgroundResource(
                    R.drawable.tam_main_listview_item_activity_state_notpass_enrollfinished_shape);
            /* 设置文字状态显示为不可用颜色*/
            holder.actionStateTv.setTextColor(unableTextColor);
            if (ActivityState.NOTPASS.name().equals(activityStatus)) {
                holder.actionStateTv.setText("审核未过");
            } else if (ActivityState.ENROLL_FINISHED.name().equals(activityStatus)) {
                holder.actionStateTv.setText("报名结束");
            }
            
            //当活动状态为可报名，可审批，未开始时为可用状态
        } else if (ActivityState.ENROLL.name().equals(activityStatus) || 
                ActivityState.APPROVAL.name().equals(activityStatus) ||
                ActivityState.NOT_START.name().equals(activityStatus)) {
            // Enrolling, under approval and not-yet-started share one icon and colour, and differ
            // only in the label text.
            holder.titleIconImageView.setImageResource(
                    R.drawable.tam_main_listview_item_action_state_enroll_approval_notstart_icon);
            holder.titleTv.setTextColor(ableTitleTextColor);
            holder.timeTv.setTextColor(ableTimeAndAddressTextColor);
            holder.addressTv.setTextColor(ableTimeAndAddressTextColor);
            holder.actionStateTv.setBackgroundResource(
                    R.drawable.tam_main_listview_item_activity_state_enroll_approval_notstart_shape);
            /* 设置报名、审核、未开始状态的文字颜色*/
            int stateTextColor = ResourcesUtils.getColor(
                    R.color.tam_main_listview_item_activity_state_enroll_approval_notstart_color);
            holder.actionStateTv.setTextColor(stateTextColor);
            if (ActivityState.ENROLL.name().equals(activityStatus)) {
                holder.actionStateTv.setText("报名中");
            }else if(ActivityState.APPROVAL.name().equals(activityStatus)){
                holder.actionStateTv.setText("审核中");
            }else if(ActivityState.NOT_START.name().equals(activityStatus)){
                holder.actionStateTv.setText("即将开始");
            }
         // 当活动状态为其他状态时为不可用状态,与上面的不可用状态保持一致
        } else {
            // Any status not listed above uses the greyed look and shows the raw status string as
            // its label. A null status leaves the label empty.
            holder.titleIconImageView.setImageResource(
                    R.drawable.tam_main_listview_item_action_state_notpass_enrollfinished_icon);
            holder.titleTv.setTextColor(unableTextColor);
            holder.timeTv.setTextColor(unableTextColor);
            holder.addressTv.setTextColor(unableTextColor);
            holder.actionStateTv.setBackgroundResource(
                    R.drawable.tam_main_listview_item_activity_state_notpass_enrollfinished_shape);
            /* 设置文字状态显示为不可用颜色*/
            holder.actionStateTv.setTextColor(unableTextColor);
            holder.actionStateTv.setText(activityStatus);

        }
    }
    
    
    /**
     * 设置未参加数目的BadgeView
     * @param info ActivityInfo活动展示Model
     * @param holder ViewHolder
     */
    protected void setBadgeCount(ActivityInfo info, ViewHolder holder) {
        // No extension map, or an empty one, means no badge.
        Map<String, Object> map = info.getExtMap();
        if (map != null && !map.isEmpty()) {
            // JSON 中的数字解析为 Double，按 Number 取整
            Number unAttendMicroTotal = (Number) map.get("unAttendMicroTotal");
            // The value is read as a Number so that a parsed Double such as 3.0 becomes 3. A
            // missing key stays null.
            Integer unAttendMicroTotalBeginStr = unAttendMicroTotal == null ? null : unAttendMicroTotal.intValue();
            // A zero, negative or missing count adds no badge.
            if (unAttendMicroTotalBeginStr != null && unAttendMicroTotalBeginStr > 0) {
                BadgeView badgeView = new BadgeView(activity);
                badgeView.setBackgroundResource(R.drawable.app_notification_bg);
                badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
                // The badge wraps the card's container, which is why that container is padded by
                // half the badge width.
                badgeView.setTargetView(holder.containerLinearLayout);
                // Counts above 99 show "...". For example, 120 shows "..." and 7 shows 7.
                if(unAttendMicroTotalBeginStr > 99){
                    badgeView.setText("...");
                }else{
                    badgeView.setBadgeCount(unAttendMicroTotalBeginStr);
                }
            }
        }
    }
    
    
    @Override
    protected void updateMainView(Message arg0) {
        
    }
    
    private void onLoadCompleted() {
        // The report is made once per adapter instance, and later page loads skip it.
        if (isFirstEnter) {
            UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
            umengUtil.moduleEnterEnd(AppCode.tam_activity_manage.name());
            isFirstEnter = false;
        }
    }

    /**
     * Holds the child views of one card for the duration of a single bind, and is not stored as a
     * view tag.
     */
    private static class ViewHolder {
        ImageView titleIconImageView;
        TextView titleTv;
        ImageView timeIconImageView;
        TextView timeTv;
        ImageView addressIconImageView;
        TextView addressTv;
        TextView actionStateTv;
        LinearLayout containerLinearLayout;
    }
}
