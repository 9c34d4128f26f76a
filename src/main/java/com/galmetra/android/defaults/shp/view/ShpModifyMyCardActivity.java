/*
 * Edit form for a single field of the user's card. The intent carries the card as JSON under
 * "user_json" and the field to edit under "type", which is matched case-insensitively against
 * ShpModifyInfoType names. The matching modify method shows one of two input layouts, sets the
 * hint and installs a submit handler. Every method except the mobile one also sets a length limit
 * with a live remaining-character counter. Each handler writes the trimmed input into the shared
 * user object, sends the whole object through ShpService.updateUserDetail, shows a success or
 * failure toast, and returns to ShpMyCardActivity. Email and mobile input is format-checked first,
 * but an empty value skips the check and is saved.
 */
package com.galmetra.android.defaults.shp.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.enums.ShpModifyInfoType;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.shp.util.ShpUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改我的名片
 */
public class ShpModifyMyCardActivity extends BaseActivity {
    private Context mContext = this;
    private String mPageName = getClass().getName();

    /**
     * The card is parsed in initComponents. Each submit handler changes one field on it and
     * uploads the whole object, so the other fields are sent back as they were received.
     */
    ShpUser user;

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
        setContentView(R.layout.shp_modify_my_card);
        initComponents();
    }


    /**
     * 初始化各个组件
     */
    private void initComponents() {
        //关闭按钮
        initBackBtn();
        Intent intent = getIntent();
        String userJsonString = intent.getStringExtra("user_json");
        // Every handler below uses this object, so it must be parsed before any modify method
        // runs.
        user = JsonUtil.toObject(userJsonString, ShpUser.class);
        String type = intent.getStringExtra("type");
        // If type matches none of the five names, no input layout is set up and the submit button
        // gets no click handler.
        if (ShpModifyInfoType.MOBILE.name().equalsIgnoreCase(type)) {
            modifyMobile();
            modifyTitle("修改手机");
        } else if (ShpModifyInfoType.EMAIL.name().equalsIgnoreCase(type)) {
            modifyEmail();
            modifyTitle("修改邮箱");
        } else if (ShpModifyInfoType.QQ.name().equalsIgnoreCase(type)) {
            modifyQQ();
            modifyTitle("修改QQ");
        } else if (ShpModifyInfoType.WEIXIN.name().equalsIgnoreCase(type)) {
            modifyWeixin();
            modifyTitle("修改微信");
        } else if (ShpModifyInfoType.REMARKS.name().equalsIgnoreCase(type)) {
            modifyRemark();
            modifyTitle("修改备注");
        }
    }


    /**
     * 修改名片头部标题
     *
     * @param text
     */
    private void modifyTitle(String text) {
        TextView titleTextView = (TextView) findViewById(R.id.shp_modify_my_card_title);
        titleTextView.setText(text);
    }


    /**
     * 初始化关闭按钮
     */
    private void initBackBtn() {
        TextView returnTextView = (TextView) findViewById(R.id.return_btn);
        returnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterShpMyCardActivity();
            }
        });
    }

    /**
     * 物理键返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns by starting ShpMyCardActivity again, just as the back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            enterShpMyCardActivity();// 进入我的名片
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 进入我的名片
     */
    private void enterShpMyCardActivity() {
        // The card screen is started before this one finishes. Both back routes and every
        // completed submit end here, whether the upload succeeded or failed.
        Intent intent = new Intent(this, ShpMyCardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 修改备注
     */
    private void modifyRemark() {
        // The remark allows up to 100 characters, the longest limit on this screen; QQ allows 20,
        // and WeChat and email allow 50.
        final int maxCount = 100;
        final RelativeLayout qqWeiXinRemarkRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
        RelativeLayout mobileEmailRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
        TextView postBtn = (TextView) findViewById(R.id.shp_modify_my_card_post_btn);
        // Remark, QQ, WeChat and email all use this multi-line field; the mobile layout is hidden.
        qqWeiXinRemarkRl.setVisibility(View.VISIBLE);
        mobileEmailRl.setVisibility(View.GONE);
        final EditText qqWeiXinRemarkEditText = (EditText) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark);
        TextView wordCountTextView = (TextView) findViewById(R.id.shp_modify_my_card_tv_word_count);
        qqWeiXinRemarkEditText.setMinLines(8);
        qqWeiXinRemarkEditText.setHint("输入备注");
        // The LengthFilter replaces any existing filters and caps every change to the text, so the
        // remaining count never goes below zero.
        qqWeiXinRemarkEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        // The counter starts at the full limit, and EditTextWatcher lowers it as text changes.
        wordCountTextView.setText("" + maxCount);
        qqWeiXinRemarkEditText.addTextChangedListener(new EditTextWatcher(maxCount));

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed with no further check, so an empty remark is saved as
                // empty.
                String content = qqWeiXinRemarkEditText.getText().toString().trim();
                user.setRemark(content);
                String msg = "修改名片成功";
                // An exception from either the service lookup or the update only changes the toast
                // text; the screen still goes back to the card.
                try {
                    ShpService service = ServiceManager.getService(ShpService.class);
                    service.updateUserDetail(user);
                } catch (Exception e) {
                    LoggerUtils.error("修改名片失败，接口为：updateUserDetail", e);
                    msg = "修改名片失败";
                }
                ActivityUtils.showShortMessage(msg);
                enterShpMyCardActivity();
            }

        });

    }

    /**
     * 修改微信号
     */
    private void modifyWeixin() {
        // Same flow as modifyRemark, with a 50-character limit and at least six visible lines.
        final int maxCount = 50;
        final RelativeLayout qqWeiXinRemarkRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
        RelativeLayout mobileEmailRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
        TextView postBtn = (TextView) findViewById(R.id.shp_modify_my_card_post_btn);
        qqWeiXinRemarkRl.setVisibility(View.VISIBLE);
        mobileEmailRl.setVisibility(View.GONE);
        final EditText qqWeiXinRemarkEditText = (EditText) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark);
        TextView wordCountTextView = (TextView) findViewById(R.id.shp_modify_my_card_tv_word_count);
        qqWeiXinRemarkEditText.setMinLines(6);
        qqWeiXinRemarkEditText.setHint("输入微信号");
        qqWeiXinRemarkEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        wordCountTextView.setText("" + maxCount);
        qqWeiXinRemarkEditText.addTextChangedListener(new EditTextWatcher(maxCount));

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = qqWeiXinRemarkEditText.getText().toString().trim();
                // The trimmed input is stored as the WeChat id without any format check.
                user.setWechat(content);
                String msg = "修改名片成功";
                try {
                    ShpService service = ServiceManager.getService(ShpService.class);
                    service.updateUserDetail(user);
                } catch (Exception e) {
                    LoggerUtils.error("修改名片失败，接口为：updateUserDetail", e);
                    msg = "修改名片失败";
                }
                ActivityUtils.showShortMessage(msg);
                enterShpMyCardActivity();
            }

        });
    }

    /**
     * 修改qq号
     */
    private void modifyQQ() {
        // Same flow again, with a 20-character limit and at least four lines. The value is saved
        // without any check on its characters.
        final int maxCount = 20;
        final RelativeLayout qqWeiXinRemarkRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
        RelativeLayout mobileEmailRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
        TextView postBtn = (TextView) findViewById(R.id.shp_modify_my_card_post_btn);
        qqWeiXinRemarkRl.setVisibility(View.VISIBLE);
        mobileEmailRl.setVisibility(View.GONE);
        final EditText qqWeiXinRemarkEditText = (EditText) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark);
        TextView wordCountTextView = (TextView) findViewById(R.id.shp_modify_my_card_tv_word_count);
        qqWeiXinRemarkEditText.setMinLines(4);
        qqWeiXinRemarkEditText.setHint("输入QQ号");
        qqWeiXinRemarkEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        wordCountTextView.setText("" + maxCount);
        qqWeiXinRemarkEditText.addTextChangedListener(new EditTextWatcher(maxCount));

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = qqWeiXinRemarkEditText.getText().toString().trim();
                user.setQq(content);
                String msg = "修改名片成功";
                try {
                    ShpService service = ServiceManager.getService(ShpService.class);
                    service.updateUserDetail(user);
                } catch (Exception e) {
                    LoggerUtils.error("修改名片失败，接口为：updateUserDetail", e);
                    msg = "修改名片失败";
                }
                ActivityUtils.showShortMessage(msg);
                enterShpMyCardActivity();
            }

        });

    }


    /**
     * 剩余字数提示
     */
    private class EditTextWatcher implements TextWatcher {

        /**
         * The limit comes from the calling modify method and must match the LengthFilter on the
         * same field for the counter to be right.
         */
        private int maxCount;

        public EditTextWatcher(int maxCount) {
            this.maxCount = maxCount;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Example: with maxCount 20 and 5 characters entered, 20 - 5 = 15 is shown.
            int leftLength = maxCount - s.length();
            // The counter view is looked up on each change, because the watcher keeps only the
            // limit.
            TextView wordCount = (TextView) findViewById(R.id.shp_modify_my_card_tv_word_count);
            wordCount.setText("" + leftLength);
        }

    }

    /**
     * 修改邮箱
     */
    private void modifyEmail() {
        final int maxCount = 50;
        // Email uses the same multi-line field and counter as QQ, WeChat and remark, despite the
        // local variable names, with a 50-character limit.
        final RelativeLayout mobileEmailRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
        RelativeLayout mobileRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
        TextView postBtn = (TextView) findViewById(R.id.shp_modify_my_card_post_btn);
        mobileEmailRl.setVisibility(View.VISIBLE);
        mobileRl.setVisibility(View.GONE);
        final EditText mobileEmailEditText = (EditText) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark);
        TextView wordCountTextView = (TextView) findViewById(R.id.shp_modify_my_card_tv_word_count);
        mobileEmailEditText.setMinLines(6);
        mobileEmailEditText.setHint("输入邮箱地址");
        mobileEmailEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        wordCountTextView.setText("" + maxCount);
        mobileEmailEditText.addTextChangedListener(new EditTextWatcher(maxCount));
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileEmailString = mobileEmailEditText.getText().toString().trim();

                // The format is checked only for non-blank text, so clearing the field saves an
                // empty email. Invalid input shows a toast and keeps the user on this screen.
                if (StringUtils.isNotBlank(mobileEmailString) && !ShpUtil.checkEmail(mobileEmailString)) {
                    ActivityUtils.showShortMessage("邮箱格式不正确");
                } else {
                    user.setEmail(mobileEmailString);
                    String msg = "修改名片成功";
                    try {
                        ShpService service = ServiceManager.getService(ShpService.class);
                        service.updateUserDetail(user);
                    } catch (Exception e) {
                        LoggerUtils.error("修改名片失败，接口为：updateUserDetail", e);
                        msg = "修改名片失败";
                    }
                    ActivityUtils.showShortMessage(msg);
                    enterShpMyCardActivity();
                }
            }
        });
    }

    /**
     * 修改电话
     */
    public void modifyMobile() {
        // Mobile uses the other input layout, with no length filter and no counter watcher
        // attached.
        RelativeLayout qqRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
        RelativeLayout mobileRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
        TextView postBtn = (TextView) findViewById(R.id.shp_modify_my_card_post_btn);
        qqRl.setVisibility(View.GONE);
        mobileRl.setVisibility(View.VISIBLE);
        final EditText mobileEditText = (EditText) findViewById(R.id.shp_modify_my_card_edittext_mobile_email);
        mobileEditText.setHint("输入手机号码");

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileString = mobileEditText.getText().toString().trim();
                // As with email, a blank value skips validation and is saved. A failed check shows
                // a toast and does not leave the screen.
                if (StringUtils.isNotBlank(mobileString) && !ShpUtil.isMobileNubmer(mobileString)) {
                    ActivityUtils.showShortMessage("手机号码格式不正确");
                } else {
                    user.setMobile(mobileString);
                    String msg = "修改名片成功";
                    try {
                        ShpService service = ServiceManager.getService(ShpService.class);
                        service.updateUserDetail(user);
                        // The in-memory ApplicationContext.user copy is updated only after
                        // updateUserDetail returns without throwing, so a failed upload leaves it
                        // unchanged.
                        ApplicationContext.user.setMobile(mobileString);
                    } catch (Exception e) {
                        LoggerUtils.error("修改名片失败，接口为：updateUserDetail", e);
                        msg = "修改名片失败";
                    }
                    ActivityUtils.showShortMessage(msg);
                    enterShpMyCardActivity();
                }
            }
        });
    }
}
