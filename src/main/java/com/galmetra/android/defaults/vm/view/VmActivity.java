/*
 * Activity that shows the meeting list. init sets the layout and the title, then binds a
 * MeetingListAdapter to the list view and asks it to load data. onResume and onPause bracket each
 * visit with Umeng page start/end and session resume/pause calls, using the class name as the page
 * name.
 */
package com.galmetra.android.defaults.vm.view;

import android.content.Context;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.vm.ctrl.MeetingListAdapter;
import com.umeng.analytics.MobclickAgent;

public class VmActivity extends BaseActivity {

    /**
     * Field initializers run during construction, so this holds the activity itself for the
     * analytics calls.
     */
    private Context mContext = this;

    /**
     * Uses the runtime class, so a subclass is reported under its own name.
     */
    private String mPageName = getClass().getName();


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void init() {
        setContentView(R.layout.vm_index);
        // The title text is chosen by the vm_user app code and written into the activity_title
        // view.
        HomeClassTitleUtil.useIdShowTitle(AppCode.vm_user.toString(), this, R.id.activity_title);
        initComponent();
    }

    private void initComponent() {
        initMeetingList();
    }

    private void initMeetingList() {
        // Runs after setContentView in init; before that, the vm_index_list view cannot be found.
        TbcListView list = (TbcListView) this.findViewById(R.id.vm_index_list);
        MeetingListAdapter adapter = new MeetingListAdapter(list, this);
        list.setAdapter(adapter);
        adapter.updateData(true);
    }

}
