/*
 * Edits one field of a user profile (mobile number, email, QQ, WeChat or remark), picked by the
 * "type" extra, on one shared layout. initComponents builds the user field from the "user_json"
 * extra and calls one modify method. That method shows one of two input containers, sets up the
 * input and wires the post button. On click the trimmed text goes into user, and
 * updateUserDetailAsyncTask sends it through ShpService in the background. onPostExecute then
 * closes the page through enterShpMyCardActivity, returning the user with RESULT_OK only on
 * success, and shows a toast.
 */
package com.galmetra.android.defaults.me.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.me.model.enums.MeModifyInfoType;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.shp.util.ShpUtil;
import com.galmetra.android.mc.comp.edit.EditTextWithClear;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

public class MeModifyInformationActivity extends BaseActivity {

  /**
   * Shared state for the whole page: parsed once in initComponents, changed by the post button
   * listeners and read by the background task.
   */
  ShpUser user;
  private Context mContext = this;
  /**
   * The fully qualified class name is the Umeng page name; onPageStart in onResume and onPageEnd
   * in onPause must use the same value to pair up.
   */
  private String mPageName = this.getClass().getName();

  @Override
  public void init() {
    super.init();
    setContentView(R.layout.me_modify_information);
    initComponents();
  }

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
   * 初始化组件
   */
  private void initComponents() {
    initBackBtn();
    Intent intent = getIntent();
    String userJsonString = intent.getStringExtra("user_json");
    user = JsonUtil.toObject(userJsonString, ShpUser.class);
    String type = intent.getStringExtra("type");
    // The type is matched case-insensitively against the enum names; a missing or unknown type
    // matches no branch, so the title and post button stay as the layout defines them.
    if (MeModifyInfoType.MOBILE.name().equalsIgnoreCase(type)) {
      modifyMobile();
      modifyTitle("修改手机");
    } else if (MeModifyInfoType.EMAIL.name().equalsIgnoreCase(type)) {
      modifyEmail();
      modifyTitle("修改邮箱");
    } else if (MeModifyInfoType.QQ.name().equalsIgnoreCase(type)) {
      modifyQQ();
      modifyTitle("修改QQ");
    } else if (MeModifyInfoType.WEIXIN.name().equalsIgnoreCase(type)) {
      modifyWeixin();
      modifyTitle("修改微信");
    } else if (MeModifyInfoType.REMARKS.name().equalsIgnoreCase(type)) {
      modifyRemark();
      modifyTitle("修改备注");
    }
  }

  private void modifyTitle(String str) {
    TextView titleTextView = (TextView) findViewById(R.id.shp_modify_my_card_title);
    titleTextView.setText(str);
  }

  private void initBackBtn() {
    TextView returnTextView = (TextView) findViewById(R.id.return_btn);
    returnTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back key presses close the page without setting a result.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 进入我的名片主页
   */
  private void enterShpMyCardActivity(ShpUser user, boolean isModifysucceed) {
    // This intent is never started; it only carries the updated user back to the caller as result
    // data.
    Intent intent = new Intent(this, MeInformationActivity.class);
    intent.putExtra("user", user);
    // On failure no result is set, so the caller gets the default cancelled result and the edited
    // value is dropped.
    if (isModifysucceed) {
      setResult(Activity.RESULT_OK, intent);
    }
    finish();
  }


  /**
   * 更新个人信息
   */
  private class updateUserDetailAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
    public updateUserDetailAsyncTask(Activity activity) {
      super(activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      // Starts as success; any exception from looking up the service or from the update turns it
      // false and is logged, not rethrown, so onPostExecute always gets a non-null value.
      boolean isModifysucceed = true;
      try {
        ShpService service = ServiceManager.getService(ShpService.class);
        // Sends the whole user object, which the click handler has already changed before starting
        // this task.
        service.updateUserDetail(user);
      } catch (Exception e) {
        LoggerUtils.error("修改个人信息失败，接口为：updateUserDetail", e);
        isModifysucceed = false;
      }
      return isModifysucceed;
    }

    @Override
    protected void onPostExecute(Boolean isSucceed) {
      super.onPostExecute(isSucceed);
      String msg = "修改个人信息成功";
      if (!isSucceed) {
        msg = "修改个人信息失败";
      }
      // The page closes whether or not the update succeeded; only the toast text and the result
      // code differ.
      enterShpMyCardActivity(user, isSucceed);
      ActivityUtils.showShortMessage(msg);
    }
  }

  /**
   * 修改备注
   */
  private void modifyRemark() {
    // One limit drives three things: the input cap, the starting counter text and the watcher. For
    // example, 30 typed characters leave the counter at 70.
    int maxCount = 100;
    RelativeLayout qqWeiXinRemarkRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
    RelativeLayout mobileEmailRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
    TbcTextView postBtn = (TbcTextView) findViewById(R.id.shp_modify_my_card_post_btn);
    // Only the remark uses the multi-line container; the other four types share the single-line
    // mobile/email input.
    qqWeiXinRemarkRl.setVisibility(View.VISIBLE);
    mobileEmailRl.setVisibility(View.GONE);
    final EditTextWithClear qqWeiXinRemarkEditText = (EditTextWithClear) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark);
    TextView wordCountTextView = (TextView) findViewById(R.id.shp_modify_my_card_tv_word_count);
    qqWeiXinRemarkEditText.setMinLines(8);
    qqWeiXinRemarkEditText.setHint("输入备注");
    // setFilters replaces any filters already on the view, so this LengthFilter is the only one.
    // It counts chars and also cuts pasted text at 100.
    qqWeiXinRemarkEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
    wordCountTextView.setText("" + maxCount);
    qqWeiXinRemarkEditText.addTextChangedListener(new EditTextWatcher(maxCount));
    postBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String content = qqWeiXinRemarkEditText.getText().toString().trim();
        // No check is done on the remark, so an empty string is sent and clears the stored remark.
        user.setRemark(content);
        new updateUserDetailAsyncTask(MeModifyInformationActivity.this).execute();
      }
    });
  }

  /**
   * 修改微信
   */
  private void modifyWeixin() {
    RelativeLayout qqWeiXinRemarkRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
    RelativeLayout mobileEmailRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
    TbcTextView postBtn = (TbcTextView) findViewById(R.id.shp_modify_my_card_post_btn);
    qqWeiXinRemarkRl.setVisibility(View.GONE);
    mobileEmailRl.setVisibility(View.VISIBLE);
    // WeChat reuses the single-line mobile/email input and is sent without any format check.
    final EditTextWithClear qqWeiXinRemarkEditText = (EditTextWithClear) findViewById(R.id.shp_modify_my_card_edittext_mobile_email);
    qqWeiXinRemarkEditText.setMinLines(1);
    qqWeiXinRemarkEditText.setHint("输入微信号");
    postBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String content = qqWeiXinRemarkEditText.getText().toString().trim();
        user.setWechat(content);
        new updateUserDetailAsyncTask(MeModifyInformationActivity.this).execute();
      }
    });
  }

  /**
   * 修改QQ
   */
  private void modifyQQ() {
    RelativeLayout qqWeiXinRemarkRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
    RelativeLayout mobileEmailRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
    TbcTextView postBtn = (TbcTextView) findViewById(R.id.shp_modify_my_card_post_btn);
    qqWeiXinRemarkRl.setVisibility(View.GONE);
    mobileEmailRl.setVisibility(View.VISIBLE);
    // QQ likewise reuses the single-line input, and the number is not validated before sending.
    final EditTextWithClear qqWeiXinRemarkEditText = (EditTextWithClear) findViewById(R.id.shp_modify_my_card_edittext_mobile_email);
    qqWeiXinRemarkEditText.setMinLines(1);
    qqWeiXinRemarkEditText.setHint("输入QQ号");
    postBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String content = qqWeiXinRemarkEditText.getText().toString().trim();
        user.setQq(content);
        new updateUserDetailAsyncTask(MeModifyInformationActivity.this).execute();
      }
    });
  }

  /**
   * 修改邮箱
   */
  private void modifyEmail() {
    RelativeLayout qqWeiXinRemarkRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
    RelativeLayout mobileEmailRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
    TbcTextView postBtn = (TbcTextView) findViewById(R.id.shp_modify_my_card_post_btn);
    qqWeiXinRemarkRl.setVisibility(View.GONE);
    mobileEmailRl.setVisibility(View.VISIBLE);
    final EditTextWithClear mobileEmailEditText = (EditTextWithClear) findViewById(R.id.shp_modify_my_card_edittext_mobile_email);
    mobileEmailEditText.setMinLines(1);
    mobileEmailEditText.setHint("输入邮箱地址");
    postBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String mobileEmailString = mobileEmailEditText.getText().toString().trim();
        // An invalid address only shows a toast; the page stays open and no request is made.
        if (!ShpUtil.checkEmail(mobileEmailString)) {
          ActivityUtils.showShortMessage("邮箱格式不正确");
        } else {
          user.setEmail(mobileEmailString);
          new updateUserDetailAsyncTask(MeModifyInformationActivity.this).execute();
        }
      }
    });
  }

  /**
   * 修改手机号码
   */
  public void modifyMobile() {
    RelativeLayout qqRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark_rl);
    RelativeLayout mobileRl = (RelativeLayout) findViewById(R.id.shp_modify_my_card_edittext_mobile_email_rl);
    TbcTextView postBtn = (TbcTextView) findViewById(R.id.shp_modify_my_card_post_btn);
    qqRl.setVisibility(View.GONE);
    mobileRl.setVisibility(View.VISIBLE);

    final EditTextWithClear mobileEditText = (EditTextWithClear) findViewById(R.id.shp_modify_my_card_edittext_mobile_email);
    mobileEditText.setHint("输入手机号码");
    postBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String mobileString = mobileEditText.getText().toString().trim();
        // Same pattern as email: a failed format check shows a toast and skips the update.
        if (!ShpUtil.isMobileNubmer(mobileString)) {
          ActivityUtils.showShortMessage("手机号码格式不正确");
        } else {
          user.setMobile(mobileString);
          new updateUserDetailAsyncTask(MeModifyInformationActivity.this).execute();
        }
      }
    });
  }

  /**
   * 输入内容改变时更新剩余字数
   */
  private class EditTextWatcher implements TextWatcher {
    /**
     * Must equal the LengthFilter limit so the counter matches the real cap.
     */
    private int maxCount;

    public EditTextWatcher(int maxCount) {
      this.maxCount = maxCount;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Because the LengthFilter with the same maxCount caps the text, this stays between 0 and
      // maxCount: for example, 100 minus 37 characters gives 63.
      int leftLength = maxCount - editable.length();
      // The inner class resolves the counter view through the enclosing activity on every change.
      TextView wordCount = (TextView) findViewById(R.id.shp_modify_my_card_tv_word_count);
      wordCount.setText("" + leftLength);
    }
  }
}
