/*
 * Loads an activity's stages in the background and shows them as an expandable list where opening
 * one stage closes the others. The last group the user expanded or collapsed is saved per activity
 * id in TamStorage. That state is restored the next time the list for the same id is built. The
 * activity id comes from the launching intent and serves both as the service query and as the
 * storage key.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ExpandableListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.ctrl.TamDesignListAdapter;
import com.galmetra.android.defaults.tam.model.domain.ActStage;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamStorage;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TamDesignActivity extends BaseActivity {
    private String activityId;
    private Context mContext = this;
    private String mPageName = getClass().getName();
    /**
     * Stored as the second element of each saved state array.
     */
    public static final int COLLAPSE = 0;
    public static final int EXPAND = 1;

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
        super.init();
        setContentView(R.layout.tam_design);
        initComponents();
    }

    private void initComponents() {
        initTitleView();
        loadDesignList();
    }

    private void loadDesignList() {
        activityId = getIntent().getStringExtra("activityId");
        String[] ids = {activityId};
        new LoadAllMicroActivitiesProgressAsyncTask(this).execute(ids);
    }

    private void initTitleView() {
        initFinishBtn(R.id.return_btn);
    }

    /**
     * The saved state is restored before the listeners are attached, so the restore itself writes
     * nothing back to storage.
     */
    private void initDesignList(final List<ActStage> stageList) {
        final ExpandableListView planList = (ExpandableListView) findViewById(R.id.tam_design_lv);
        TamDesignListAdapter plansAdapter = new TamDesignListAdapter(stageList, this, activityId);
        planList.setAdapter(plansAdapter);
        if (ListUtil.isNotEmptyList(stageList)) {
            Map<String, Integer[]> sm = TamStorage.getInstance().getDesignStageMemoryIndex();
            if (sm != null && sm.get(activityId) != null) {
                // Element 0 is the group index and element 1 the state; for example {2, 1} expands
                // group 2, while {2, 0} collapses it.
                Integer[] stateMap = sm.get(activityId);
                // 展开状体为1
                int state = stateMap[1];
                if (EXPAND == state) {
                    planList.expandGroup(stateMap[0]);
                } else {
                    planList.collapseGroup(stateMap[0]);
                }
            } else {
                // With no saved state for this id, the first stage opens by default.
                planList.expandGroup(0);
            }
        }

        planList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int currentPosition) {
                // Collapses every other group so only one stays open. The expand state is saved
                // after this loop, so it is what remains stored even if these collapses fire the
                // collapse listener.
                for (int i = 0; i < stageList.size(); i++) {
                    if (currentPosition != i) {
                        planList.collapseGroup(i);
                    }
                }
                saveHandleIndex(currentPosition, EXPAND);
            }
        });
        planList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int currentPosition) {
                saveHandleIndex(currentPosition, COLLAPSE);
            }
        });
    }

    /**
     * Creates the map when storage has none, replaces any earlier entry for this activity id, and
     * writes the whole map back.
     */
    private void saveHandleIndex(int currentPosition, Integer isExpand) {
        Map<String, Integer[]> sm = TamStorage.getInstance().getDesignStageMemoryIndex();
        if(sm == null) {
            sm = new HashMap<String, Integer[]>(); 
        }
        Integer[] stateMap = new Integer[]{currentPosition, isExpand};
        sm.put(activityId, stateMap);
        TamStorage.getInstance().setDesignStageMemoryIndex(sm);
    }
    
    private class LoadAllMicroActivitiesProgressAsyncTask extends ProgressAsyncTask<String, Void, List<ActStage>> {
        
        public LoadAllMicroActivitiesProgressAsyncTask(Activity activity) {
            super(activity);
        }
        protected List<ActStage> doInBackground(String... params) {
            // Stays null if the service call throws; the error is logged and null is handed on to
            // initDesignList.
            List<ActStage> list = null;
            try {
                TamService service = ServiceManager.getService(TamService.class);
                list = service.loadActMatRelByActivityId(params[0]);
            } catch (Exception e) {
                LoggerUtils.error("获取指定活动下的活动设计失败，接口为：loadActMatRelByActivityId", e);
            }
            return list;
        }
        
        @Override
        protected void onPostExecute(List<ActStage> actStages) {
            super.onPostExecute(actStages);
            // The list is built only once loading has finished and its result is available.
            initDesignList(actStages);
        }
    }
}
