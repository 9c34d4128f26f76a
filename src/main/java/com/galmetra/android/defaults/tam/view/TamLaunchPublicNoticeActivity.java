/*
 * Lets the user write a public notice for an activity, up to TEXT_MAX_LENGTH characters, and
 * publish it through TamService. A counter below the text box shows how many characters remain.
 * The publish button sends the activity id and text in a background task. On success, the new
 * notice id, its text and the actMatId are returned to the caller as the result, and the screen
 * closes.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class TamLaunchPublicNoticeActivity extends BaseActivity {

    /**
     * Enforced by the input filter and also used as the base of the remaining-characters counter.
     */
    private static final int TEXT_MAX_LENGTH = 500;
    
    private EditText contentEt;
    private String activityId;
    private InputMethodManager inputManager;
    private Context mContext = this;

    private String mPageName = getClass().getName();
    @Override
    public void init() {
        super.init();
        setContentView(R.layout.tam_launch_public_notice);
        // The window resizes when the soft keyboard opens instead of being covered by it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initData();
        initComponents();
    }

    private void initData() {
        // Sent as the first argument of createPublicNotice.
        activityId = getIntent().getStringExtra("activityId");
        inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
    }

    private void initComponents() {
        initTitleView();
        initEditText();
    }

    private void initTitleView() {
        initFinishBtn(R.id.return_btn);
        initLaunchBtn();
    }
    
    private void initEditText() {
        contentEt = (EditText) findViewById(R.id.tam_public_notice_content_et);
        // 设置文本输入最大长度500
        InputFilter[] maxLength = {
            new InputFilter.LengthFilter(TEXT_MAX_LENGTH)
        };
        contentEt.setFilters(maxLength);

        final TextView textCount = (TextView) findViewById(R.id.tam_public_notice_text_count_tv);
        // Before any typing, the counter shows the full limit.
        textCount.setText(ResourcesUtils.getString(R.string.word_edit_limit, TEXT_MAX_LENGTH));
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s,int start, int count,int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count is the limit minus the current length; for example, 120
                // characters typed leaves 380.
                int leftLength = TEXT_MAX_LENGTH - s.length();
                textCount.setText(ResourcesUtils.getString(R.string.word_edit_limit, leftLength));
            }
        });
    }
    
    private void initLaunchBtn() {
        TbcTextView launchBtn = (TbcTextView) findViewById(R.id.tam_public_notice_publish_btn);
        launchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = contentEt.getText().toString();
                // Text that fails the blank check is rejected with a reminder, and nothing is
                // sent.
                if (StringUtils.isNotBlank(content)) {
                    new LaunchPublicNotice(TamLaunchPublicNoticeActivity.this).execute(activityId, content);
                    // The keyboard is hidden as soon as the task starts, without waiting for its
                    // result.
                    inputManager.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
                } else {
                    ActivityUtils.showShortMessage(R.string.tam_public_notice_empty_content_remind);
                }
            }
        });
    }
    
    private class LaunchPublicNotice extends ProgressAsyncTask<String, Void, Map<String, String>> {
        public LaunchPublicNotice(Activity activity) {
            super(activity);
        }

        @Override
        protected Map<String, String> doInBackground(String... params) {
            Map<String, String> resultIds = null; 
            try {
                TamService service = ServiceManager.getService(TamService.class);
                resultIds = service.createPublicNotice(params[0], params[1]);
            } catch (Exception e) {
                LoggerUtils.error("发布公告失败，接口为：createPublicNotice", e);
            }
            return resultIds;
        }
        
        @Override
        protected void onPostExecute(final Map<String, String> resultIds) {
            super.onPostExecute(resultIds);
            // A null map covers both a failed call and a service that returned nothing. Either way
            // the user sees a failure message and the screen stays open for another try.
            if (resultIds != null) {
                ActivityUtils.showShortMessage(R.string.tam_public_notice_launch_success);
                String noticeId = resultIds.get("publicNoticeId");
                String actMatId = resultIds.get("actMatId");
                
                // The intent names EimChatActivity but is only handed to setResult, so it carries
                // data back to the caller and starts nothing.
                Intent intent = new Intent(TamLaunchPublicNoticeActivity.this, EimChatActivity.class);
                intent.putExtra("materialId",noticeId);
                // The text is read again from the box rather than taken from the task's arguments.
                intent.putExtra("material_content", contentEt.getText().toString());
                intent.putExtra("actMatId", actMatId);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ActivityUtils.showShortMessage(R.string.tam_public_notice_launch_failed);
            }
        }
    }
    
    @Override
    public void onResume() {
        // Page start and end are paired under the runtime class name, so analytics records the
        // time spent on this screen.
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
}
