/*
 * Lets the user extend a sign-in's effective time by picking a value on a wheel, capped at 120
 * minus the time already extended. The LaunchSignInfo passed in the "signInfo" extra is read
 * first, because the remaining-time label and the submitted value both depend on it. Each wheel
 * selection stores the chosen value in delayTime. On confirm, the smaller of delayTime and the
 * remaining time is written into signInfo and sent in the background. On success the screen
 * returns to TamSignManageActivity for the same activity.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.ctrl.TamWheelViewAdapter;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.service.TamSignManageService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.util.wheel.TosAdapterView;
import com.galmetra.android.defaults.tam.util.wheel.WheelView;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

public class TamSignExtensionActivity extends BaseActivity {
    private Context mContext = this;
    /**
     * Page name reported to Umeng analytics in onResume and onPause.
     */
    private String mPageName = getClass().getName();
    private WheelView mWheel1;
    private TamWheelViewAdapter tamWheelViewAdapter;
    /**
     * The empty instance is replaced in initDate by the object from the intent extra.
     */
    private LaunchSignInfo signInfo = new LaunchSignInfo();
    TextView extensionTimeTextview;
    //选中的延期时间
    private int delayTime;
    //剩余可延期时间
    private int time;

    /**
     * Recomputes delayTime each time the wheel settles on a new item, so delayTime always follows
     * the visible selection.
     */
    private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            gainValidTime();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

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

    /**
     * initDate must run first because the later steps read signInfo. initWheelViw must also finish
     * before the confirm button can be pressed, since that is where delayTime first gets a value.
     */
    @Override
    public void init() {
        super.init();
        setContentView(R.layout.tam_sign_extension);
        initDate();
        initExitenSignMaximumTime();
        initReturnBr();
        initWheelViw();
        initReleaseBr();
    }

    private void initDate() {
        signInfo = (LaunchSignInfo) getIntent().getSerializableExtra("signInfo");
    }

    private void initExitenSignMaximumTime() {
        TamUtil.getExtensionTime(signInfo);
        extensionTimeTextview = (TextView) findViewById(R.id.exiten_sign_maximum_time_prompt);
        // Example: if 45 has already been extended, time is 120 - 45 = 75. If the result is
        // negative, the label shows "0" but time itself keeps its negative value.
        time = 120 - TamUtil.getExtensionTime(signInfo);
        extensionTimeTextview.setText(time >= 0 ? ResourcesUtils.getString(R.string.tam_exiten_sign_maximum_time, time) : "0");
    }

    private void initReturnBr() {
        initFinishBtn(R.id.tam_return_btn);
    }

    private void initWheelViw() {
        mWheel1 = (WheelView) findViewById(R.id.tam_sign_extension_wheelView);
        mWheel1.setScrollCycle(true);
        tamWheelViewAdapter = new TamWheelViewAdapter(this, mWheel1, "int");
        mWheel1.setAdapter(tamWheelViewAdapter);
        mWheel1.setOnItemSelectedListener(mListener);
        // Called once directly so delayTime matches the starting selection even if the user never
        // scrolls the wheel.
        gainValidTime();
    }

    private void initReleaseBr() {
        Button releaseBr = (Button) findViewById(R.id.tam_extension_confirm_br);
        releaseBr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubmitData();
            }
        });
    }

    /**
     * Looks up the value at the wheel's current position in the adapter's chooseTime array. If the
     * position is outside the array, delayTime keeps its previous value (0 before any match).
     */
    private void gainValidTime() {
        int pos1 = mWheel1.getSelectedItemPosition();
        tamWheelViewAdapter.notifyDataSetChanged();
        int[] chooseTime = tamWheelViewAdapter.getChooseTime();
        for (int i = 0; i < chooseTime.length; i++) {
            if (pos1 == i) {
                delayTime = chooseTime[i];
            }
        }
    }

    public void setSubmitData() {
        // Caps the request at the remaining time. With time 30 and delayTime 60 it sends 30; with
        // time 90 and delayTime 60 it sends 60.
        signInfo.setEffectiveTime(time >= delayTime ? delayTime : time);
        if (time < delayTime) {
            // Nothing is left to extend, so only a message is shown and nothing is submitted. The
            // value is forced to 0 so the message reads 0 rather than a negative number.
            if (time <= 0) {
                time = 0;
                ActivityUtils.showLongMessage(ResourcesUtils.getString(R.string.tam_exiten_sign_maximum_time, time));
            } else
                showArchiveDiolog();
        } else
            new LoadExtensionAsyncTask(this).execute();
    }

    /**
     * Tells the user only the remaining time can be granted. Confirming submits the capped value
     * already stored in signInfo; cancelling submits nothing.
     */
    private void showArchiveDiolog() {
        String title = "";
        String message = ResourcesUtils.getString(R.string.tam_exiten_sign_maximum_time_diolog_content, time);
        DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {

            @Override
            public void positive() {
                new LoadExtensionAsyncTask(TamSignExtensionActivity.this).execute();
            }

            @Override
            public void negative() {

            }
        }, title, message);
    }

    private void jumpIntent() {
        Intent intent = new Intent(this, TamSignManageActivity.class);
        intent.putExtra("activityId", signInfo.getActivityId());
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing TamSignManageActivity
        // instead of stacking a new copy on top of this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //网络请求延期
    class LoadExtensionAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {

        public LoadExtensionAsyncTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The result is true when the call failed, which is the reverse of a success flag.
            boolean isRequestException = false;
            try {
                TamSignManageService service = ServiceManager.getService(TamSignManageService.class);
                service.delaySignEffectiveTime(signInfo);
            } catch (Exception e) {
                LoggerUtils.error("接口为：delaySignEffectiveTime", e);
                isRequestException = true;
            }
            return isRequestException;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Only success leaves the screen; on failure the user stays here and can retry.
            if (aBoolean) {
                ActivityUtils.showShortMessage("签到延期失败");
            } else {
                ActivityUtils.showShortMessage("签到延期成功");
                jumpIntent();
            }
            super.onPostExecute(aBoolean);
        }
    }
}
