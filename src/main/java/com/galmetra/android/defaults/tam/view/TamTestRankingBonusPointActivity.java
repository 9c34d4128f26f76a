/*
 * Awards bonus points to selected students on an exam ranking. The ids arriving in the intent
 * ("activityId", "materialId", "actMatId") configure the list adapter. A seek bar sets the number
 * of points, and the adapter collects the selected students into a map. On confirm, the map is
 * sent with the EXAM_RANK type to TamService.addUserScoreItem, which returns a list of user ids.
 * Names for those ids are looked up in the local contacts and shown. A chat notification is sent
 * if the map holds more entries than that list, and the screen then returns to
 * TamTestRankActivity.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.ctrl.TamTestBonusPointAdapter;
import com.galmetra.android.defaults.tam.model.enums.BonusPointState;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamIntegralSeekBarView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TamTestRankingBonusPointActivity extends BaseActivity {
    private Context mContext = this;
    private String mPageName = getClass().getName();
    private String activityId;
    private String materialId;
    private String actMatId;
    private TamTestBonusPointAdapter tamTestBonusPointAdapter;
    private TamIntegralSeekBarView tamIntegralSeekBarView;
    private View view;
    /**
     * Points chosen on the seek bar. Stays 0 until a dot on the bar is clicked.
     */
    private int gainIntegralNumber;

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
        // Must run first: it inflates the view that TamIntegralSeekBarView wraps and reads the ids
        // that the list adapter needs.
        initView();
        initReturnBr();
        initSeekBar();
        initListView();
        initButton();
    }

    private void initView() {
        view = LayoutInflater.from(this).inflate(R.layout.tam_test_bonus_point, null);
        setContentView(view);
        activityId = getIntent().getStringExtra("activityId");
        materialId = getIntent().getStringExtra("materialId");
        actMatId = getIntent().getStringExtra("actMatId");
    }

    private void initReturnBr() {
        initFinishBtn(R.id.tam_return_btn);
    }

    private void initSeekBar() {
        tamIntegralSeekBarView = new TamIntegralSeekBarView(view);
        tamIntegralSeekBarView.init(this, new TamIntegralSeekBarView.OnclickDot() {
            @Override
            public void onclicScore(int gainIntegral) {
                gainIntegralNumber = gainIntegral;
            }
        });
    }

    private void initButton() {
        TextView textView = (TextView) findViewById(R.id.tam_confirm_bonus_point_tx);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = tamTestBonusPointAdapter.getBonusPointMap();
                // Nothing is submitted unless at least one entry is in the adapter's map;
                // otherwise a prompt to select a student is shown.
                if (map != null && map.size() != 0) {
                    new ConfirmBonusPointAsyncTask(TamTestRankingBonusPointActivity.this, map).execute();
                } else
                    ActivityUtils.showShortMessage(R.string.tam_select_student);
            }

        });
    }

    private void initListView() {
        ListView listView = (TbcListView) findViewById(R.id.tam_test_bonus_point_listview);
        tamTestBonusPointAdapter = new TamTestBonusPointAdapter((TbcListView) listView, this, activityId, materialId, actMatId);
        listView.setAdapter(tamTestBonusPointAdapter);
        tamTestBonusPointAdapter.updateData(true);
    }

    public class ConfirmBonusPointAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
        Map<String, String> map;
        /**
         * Ids returned by addUserScoreItem. It is set in the background and read in onPostExecute.
         */
        private List<String> userList;

        public ConfirmBonusPointAsyncTask(Activity activity, Map<String, String> map) {
            super(activity);
            this.map = map;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                TamService tamService = ServiceManager.getService(TamService.class);
                userList = tamService.addUserScoreItem(activityId, actMatId, gainIntegralNumber, BonusPointState.EXAM_RANK.name(), map);
            } catch (Exception e) {
                LoggerUtils.error("接口为：addUserScoreItem", e);
                // true signals failure. userList then remains null and onPostExecute shows only
                // the failure message.
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                ActivityUtils.showShortMessage("加分失败");
            } else {
                if (userList != null && userList.size() != 0) {
                    // The message combines up to three contact names with the full count of
                    // returned ids.
                    ActivityUtils.showLongMessage(ResourcesUtils.getString(R.string.tam_add_integral_failure_user_name, AddIntegralFailureUserName(userList), userList.size()));
                }
                sendMessageToChat(map, userList);
            }
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Joins at most three contact names with commas. The ids are looked up in the local contact
     * store, so ids without a stored contact add no name. Example: 5 contacts found gives 3 names;
     * 2 gives 2; 1 gives 1; 0 gives an empty string.
     */
    private String AddIntegralFailureUserName(List<String> user) {
        int userNumber = 3;
        StringBuffer stringBuffer = new StringBuffer();
        EimDao eimDao = new EimDao();
        List<EimContacts> eimUserList = eimDao.getContactsByUserIds(user);
        int listSize = eimUserList.size();
        if (listSize < 3) {
            if (listSize > 1) {
                userNumber = 2;
            } else
                userNumber = listSize;
        }
        for (int j = 0; j < userNumber; j++) {
            stringBuffer.append(eimUserList.get(j).getUserName());
            if (j < userNumber - 1)
                stringBuffer.append(",");
        }
        return stringBuffer.toString();
    }

    private void sendMessageToChat(Map<String, String> map, List<String> userList) {
        List<String> userId = new ArrayList<String>();
        // Every key of the map is treated as a user id, and all of them go into the notification.
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
            userId.add(entry.getKey());
        }
        // The success message and chat notification are sent only when the map has more entries
        // than the returned id list, or when no list came back. The screen is left in either case.
        if (userList == null || map.size() > userList.size()) {
            ActivityUtils.showShortMessage("加分成功");
            SocketManager.instance().sendAddScoreNotifyMsg(EimChatActivity.actionGroupId, userId, gainIntegralNumber, ResourcesUtils.getString(R.string.tam_test_add_score_reason));
        }
        jumpActivity();
    }

    private void jumpActivity() {
        Intent intent = new Intent(this, TamTestRankActivity.class);
        // Returns to an existing TamTestRankActivity by clearing the screens above it. The
        // activity id is passed again so that screen can reload if it is recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("activityId", activityId);
        startActivity(intent);
        finish();
    }
}
