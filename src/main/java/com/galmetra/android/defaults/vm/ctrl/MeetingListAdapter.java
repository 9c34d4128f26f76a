/*
 * Shows meetings grouped by date as a timeline list. loadData fetches VmGroup rows from
 * OpenMeetingService into the page. getItemView reuses row views through a ViewHolder, fills each
 * row with one inflated view per meeting in its group, and styles the row differently when the
 * group falls on the current date. A meeting view gets the highlighted style while the current
 * time lies strictly between its start and end.
 */
package com.galmetra.android.defaults.vm.ctrl;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.vm.model.domain.VmGroup;
import com.galmetra.android.defaults.vm.model.domain.VmInfo;
import com.galmetra.android.defaults.vm.model.service.OpenMeetingService;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.Date;
import java.util.List;


public class MeetingListAdapter extends BaseListViewAdapter<VmGroup> {
    /**
     * Assigned in getItemView only when a new row is inflated. initMeetingItemView relies on it
     * being set before it runs.
     */
    LayoutInflater inflater;
    Activity activity;
    public MeetingListAdapter(TbcListView listView,Activity activity) {
        super(listView);
        this.activity = activity;

    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is passed in. The holder stored in the tag
        // saves repeated findViewById lookups when a view is reused.
        if (convertView == null) {
            inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(
                    R.layout.vm_index_list_item, null, false);
            viewHolder = initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Takes the group for this position from the base adapter's itemList.
        setItemComponent(convertView,viewHolder, itemList.get(position),position);
        return convertView;
    }

    private ViewHolder initViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.today = (TextView) convertView.findViewById(R.id.vm_index_list_item_today);
        viewHolder.day = (TextView) convertView.findViewById(R.id.vm_index_list_item_day);
        viewHolder.timerShaft =  (ImageView)convertView.findViewById(R.id.vm_index_list_item_timer_shaft);
        viewHolder.date = (TextView) convertView.findViewById(R.id.vm_index_list_item_date);
        viewHolder.line =  (ImageView)convertView.findViewById(R.id.vm_index_list_item_line);
        return viewHolder;
    }
    private void setItemComponent(View convertView,ViewHolder viewHolder, VmGroup vg,int position) {
        // The meeting list is rebuilt on every bind, so a recycled row never shows another group's
        // meetings.
        addMeetingGroupView(convertView,vg,position);
        String currentDate = DateUtil.getCurrentDate();
        // Both dates are compared as strings. They only match when getCurrentDate yields the same
        // yyyy-MM-dd form, and the time of day is ignored.
        String date = DateUtil.formatDate(vg.getMeetingDate(),"yyyy-MM-dd");
        //空值检验，再判断
        if(vg.getMeetingDate() != null && currentDate.equals(date)){
            viewHolder.today.setVisibility(View.VISIBLE);
            viewHolder.day.setBackgroundResource(R.drawable.vm_index_today_bg);
            viewHolder.timerShaft.setVisibility(View.VISIBLE);
            viewHolder.timerShaft.setBackgroundResource(R.drawable.red_cover_track);
            viewHolder.date.setTextColor(ResourcesUtils.getColor(R.color.qsm_question_type_color));
            viewHolder.line.setBackgroundResource(R.drawable.vm_index_today_line);
        }else{
            // Every style the today branch sets is overwritten or hidden here, so a recycled row
            // loses its today look.
            viewHolder.today.setVisibility(View.INVISIBLE);
            viewHolder.day.setBackgroundResource(R.drawable.vm_index_future_bg);
            // Outside today, the gray track appears only on the first row. Later rows use GONE,
            // which also removes the space the track takes up.
            if(position > 0){
                viewHolder.timerShaft.setVisibility(View.GONE);
            }else{
                viewHolder.timerShaft.setVisibility(View.VISIBLE);
                viewHolder.timerShaft.setBackgroundResource(R.drawable.gray_cover_track);
            }

            viewHolder.date.setTextColor(ResourcesUtils.getColor(R.color.gray));
            viewHolder.line.setBackgroundResource(R.drawable.vm_index_future_line);
        }
        // The day badge shows the two-digit day of month, for example 07. The line below shows the
        // full date in the Chinese year-month-day pattern.
        String day = DateUtil.formatDate(vg.getMeetingDate(),"dd");
        viewHolder.day.setText(day);
        String dates = DateUtil.formatDate(vg.getMeetingDate(),"yyyy年MM月dd日");
        viewHolder.date.setText(dates);
    }
    private void addMeetingGroupView(View convertView,VmGroup vg,int position){
        LinearLayout  meetingContainer = (LinearLayout)convertView.findViewById(R.id.vm_index_list_item_meeting_list);
        // Clears children left from a recycled row, then adds one view per meeting. An empty
        // meeting list leaves the container empty.
        meetingContainer.removeAllViews();
        for(int i=0;i < vg.getMeetings().size();i++){
            meetingContainer.addView(initMeetingItemView(vg.getMeetings().get(i)));
        }
    }

    private View initMeetingItemView(VmInfo vm){
        // Uses the inflater saved by getItemView. The view is inflated without a parent, and
        // addMeetingGroupView attaches it.
        View layout = inflater.inflate(
                R.layout.vm_index_meeting_item, null, false);
        LinearLayout titleLayout = ((LinearLayout) layout.findViewById(R.id.vm_index_meeting_title_layout));
        titleLayout.setTag(vm);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //set meeting item content
        setMeetingItemComponent(layout,vm);
        return layout;
    }
    private void setMeetingItemComponent(View layout,VmInfo vm){
        TextView time =(TextView) layout.findViewById(R.id.vm_index_meeting_time);
        ImageView timeShaft = (ImageView) layout.findViewById(R.id.vm_index_meeting_timer_shaft);
        ImageView node = (ImageView) layout.findViewById(R.id.vm_index_meeting_node);
        LinearLayout title_layout = (LinearLayout) layout.findViewById(R.id.vm_index_meeting_title_layout);
        TextView title=(TextView) layout.findViewById(R.id.vm_index_meeting_title);
        TextView duration =(TextView) layout.findViewById(R.id.vm_index_meeting_duration);
        // Compares epoch milliseconds with strict bounds. For example, with start 1000 and end
        // 5000, a current time of 3000 gets the red style, while exactly 1000 or 5000 gets the
        // gray one.
        Long currentTime = new Date().getTime();
        if(currentTime >vm.getStartTime().getTime() && currentTime < vm.getEndTime().getTime()){
            time.setTextColor(ResourcesUtils.getColor(R.color.qsm_question_type_color));
            timeShaft.setBackgroundResource(R.drawable.red_cover_track);
            node.setBackgroundResource(R.drawable.vm_index_today_meeting_node);
            title_layout.setBackgroundResource(R.drawable.vm_index_today_meeting_bg);
            title.setTextColor(ResourcesUtils.getColor(R.color.white));
            duration.setTextColor(ResourcesUtils.getColor(R.color.white));
        }else {
            time.setTextColor(ResourcesUtils.getColor(R.color.gray));
            timeShaft.setBackgroundResource(R.drawable.gray_cover_track);
            node.setBackgroundResource(R.drawable.vm_index_future_meeting_node);
            title_layout.setBackgroundResource(R.drawable.vm_index_future_meeting_bg);
            title.setTextColor(ResourcesUtils.getColor(R.color.gray));
            duration.setTextColor(ResourcesUtils.getColor(R.color.gray));
        }
        title.setText(vm.getMeetingName());
        // The duration line shows the full start and end timestamps joined by ~. The time label
        // shows only the start as HH:mm.
        String durationContent = DateUtil.formatDate(vm.getStartTime(),"yyyy-MM-dd HH:mm:ss")+"~"+DateUtil.formatDate(vm.getEndTime(),"yyyy-MM-dd HH:mm:ss");
        duration.setText(durationContent);
        time.setText(DateUtil.formatDate(vm.getStartTime(),"HH:mm"));
    }

    @Override
    public Page<VmGroup> loadData(Page<VmGroup> page) {
        // If the service lookup or fetch fails, the error is logged and the page is returned
        // without setRows being called.
        try {
            OpenMeetingService vmService = ServiceManager.getService(OpenMeetingService.class);
            // The whole grouped list goes into the page at once, and the page's paging values are
            // not read.
            List<VmGroup> vmGroupList =  vmService.getMettingGroupList();
            page.setRows(vmGroupList);
        } catch (Exception e) {
            LoggerUtils.error(e);
        }
        return page;
    }

    @Override
    protected void updateMainView(Message msg) {

    }
    /**
     * Holds the row views looked up once in initViewHolder and kept in the row's tag.
     */
    class ViewHolder {
        TextView today;
        TextView day;
        ImageView timerShaft;
        TextView date;
        ImageView line;
    }
}
