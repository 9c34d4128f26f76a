/*
 * Collects corporation code, login name and password, checks them, and passes them to LoginCtrl.
 * It may first show a confirmation dialog for some corporations. init sets the layout, then builds
 * the controller and starts the version check, then binds views. It fills the fields from the last
 * user and wires the login button. The button's pressed color is managed by hand, through touch
 * listeners on the button and on the enclosing ScrollView. In test builds, typing "ipconfig" in
 * the corporation field opens an environment chooser.
 */
package com.galmetra.android.defaults.uc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.custom.util.CustomUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.sys.util.AppSystemAnnouncementUtil;
import com.galmetra.android.defaults.sys.util.SysUtil;
import com.galmetra.android.defaults.uc.ctrl.LoginCtrl;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.comp.ConfigOptionView;
import com.galmetra.android.defaults.util.comp.SystemAnnouncementDialog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.edit.EditTextWithClear;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity {

  protected EditTextWithClear corpCodeText;

  protected EditTextWithClear loginNameText;

  protected EditTextWithClear passwordText;

  protected CheckBox autoLogin;

  /**
   * corpCode, loginName and password are filled by validate and then read by the login calls.
   */
  protected String corpCode;
  
  protected String loginName;

  protected String password;

  protected LoginCtrl ctrl;

  /**
   * Static, so other classes can see that the environment chooser was opened.
   */
  public static boolean isSetingCondition = false;
  
  /**
   * Result of SysUtil.setContentView. It is false when the default layout is in use, and then the
   * button gets rounded corners.
   */
  boolean isCustem ;

  private Context mContext = this;

  private String mPageName = this.getClass().getName();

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
    // The layout must exist before initData and initComponent look up its views.
    isCustem=SysUtil.setContentView(this);
    initData();
    initComponent();
  }

  private void initData() {
    AppSystemAnnouncementUtil announcementUtil = new AppSystemAnnouncementUtil(LoginActivity.this);
    announcementUtil.regularCheckAppVersion();
    // The controller must exist before any login click can reach handleLogin.
    ctrl = new LoginCtrl(this);
  }

  private void initComponent() {
    // Views are bound first, because showLastUserInfo and initLoginBtn use these fields.
    initLoginItem();
    showLastUserInfo();
    initLoginBtn();
  }

  protected void initLoginItem() {
    autoLogin = (CheckBox) findViewById(R.id.login_auto_login);
    corpCodeText = (EditTextWithClear) findViewById(R.id.login_corpCode);
    loginNameText = (EditTextWithClear) findViewById(R.id.login_loginName);
    passwordText = (EditTextWithClear) findViewById(R.id.login_password);

    // Pressing Done on the keyboard in the password field starts the same login as the button.
    passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
          case EditorInfo.IME_ACTION_DONE:
            clickLoginBtn();
            break;
          default:
            break;
        }
        // Returns true for every action, so the keyboard's default handling for other actions is
        // consumed too.
        return true;
      }
    });

    // The "ipconfig" watcher is attached only in test builds.
    if (ApplicationContext.isTest) {
      switchConfig(corpCodeText);
    }
  }

  /**
   * 显示上次登录用户信息。
   */
  protected void showLastUserInfo() {
    if (ApplicationContext.getUser() != null) {
      UserInfo userInfo = ApplicationContext.getUser();

      // The display code wins over the real corporation code when it is non-empty.
      String showCorpCode = userInfo.getShowCorpCode();

      if (!StringUtils.isEmpty(showCorpCode))
        corpCodeText.setText(showCorpCode);
      else
        corpCodeText.setText(userInfo.getCorpCode());

      loginNameText.setText(userInfo.getLoginName());
      autoLogin.setChecked(userInfo.getAutoLogin());
    }
  }

  /**
   * Y positions of the touch-down and touch-up in the ScrollView. They are used to tell a scroll
   * from a tap.
   */
  private int Start_Y;
  private int Stop_Y;
  /** 初始化登录按钮并设置监听事件。 */
  protected void initLoginBtn() {
    final Button loginButton = (Button) findViewById(R.id.login_login_btn);
    final ScrollView scrollView= (ScrollView) findViewById(R.id.uc_scrollview);

    // Sets the normal color at startup. The touch listener then switches between the normal and
    // pressed colors.
    setLoginBtnBg(loginButton);

    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clickLoginBtn();
      }
    });

    // The pressed color is applied on ACTION_DOWN and cleared only on ACTION_UP.
    loginButton.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          setLoginBtnDownBg(loginButton);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          setLoginBtnBg(loginButton);
        }
        // Returning false keeps the normal click handling, so onClick still runs.
        return false;
      }
    });

    //当滑动的距离超出允许的最小距离的时候就会被认为是滑动事件，所以这里设置当在scrollView滑动时恢复button原样
    final int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    // If the finger moves more than touchSlop, the gesture counts as a scroll and the button is
    // reset. Example: with a slop of 24, a move from Y=100 to Y=130 (30 > 24) resets it.
    scrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          Start_Y = (int) event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          Stop_Y = (int) event.getY();
          if (Math.abs(Stop_Y - Start_Y) > touchSlop) {
            setLoginBtnBg(loginButton);
          }

        }
        // Returning false leaves scrolling to the ScrollView.
        return false;
      }
    });

  }

  private void setLoginBtnBg(View loginButton) {
    // The button background must be a GradientDrawable, or this cast throws. The drawable is
    // changed in place.
    GradientDrawable drawable = (GradientDrawable) loginButton.getBackground();
    drawable.setColor(ResourcesUtils.getColor(R.color.themeColor));
    drawable.setStroke(0, ResourcesUtils.getColor(R.color.wb_gray));
    // The 140 px radius applies only when the default layout is in use.
    if(!isCustem) {
      drawable.setCornerRadius(140);
    }
  }

  /**
   * Same shape as setLoginBtnBg, but filled gray to show the pressed state.
   */
  private void setLoginBtnDownBg(View loginButton) {
    GradientDrawable drawable = (GradientDrawable) loginButton.getBackground();
    drawable.setColor(ResourcesUtils.getColor(R.color.wb_gray));
    drawable.setStroke(0, ResourcesUtils.getColor(R.color.wb_gray));
    if(!isCustem) {
      drawable.setCornerRadius(140);
    }
  }
  /**
   * 点击登录按钮。
   */
  private void clickLoginBtn() {
    // validate also fills the fields passed on below, so it must run first.
    if (validate()) {
      // For corporations that need it, login waits for the user to agree in the dialog.
      if (CustomUtil.isNeedShowLoginConfirm(corpCode)) {
        showLoginConfimDialog();
      } else {
        ctrl.handleLogin(loginName, corpCode, password, autoLogin.isChecked());
      }
    }
  }

  /**
   * 输入验证。
   */
  private boolean validate() {
    boolean result = true;
    // The current text is copied on every click, so edits made after a failed attempt are picked
    // up.
    corpCode = corpCodeText.getText().toString();
    loginName = loginNameText.getText().toString();
    password = passwordText.getText().toString();

    // An empty code falls back to the built-in corporation code. A whitespace-only code is not
    // empty, so it stays and then fails the blank check below.
    if(StringUtils.isEmpty(corpCode)){
      corpCode=ResourcesUtils.getString(R.string.customCorpCode);
    }

    // Only the first failing field is reported, checked in this order: corporation code, login
    // name, password.
    if (StringUtils.isBlank(corpCode)) {
      ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.login_validate_corpCode_null));
      corpCodeText.setFocusable(true);
      result = false;
    } else if (StringUtils.isBlank(loginName)) {
      ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.login_validate_loginName_null));
      loginNameText.setFocusable(true);
      result = false;
    } else if (StringUtils.isBlank(password)) {
      ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.login_validate_password_null));
      passwordText.setFocusable(true);
      result = false;
    }

    return result;
  }

  /**
   * Login goes on only from the agree button, which also records the agreement under "hasAgreed".
   */
  private void showLoginConfimDialog() {
    final SystemAnnouncementDialog dialog = new SystemAnnouncementDialog(mContext);
    dialog.setMessage("");
    dialog.setPositiveButton("同意",new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        SharedPreferenceUtils.setMemory("hasAgreed",true);
        ctrl.handleLogin(loginName, corpCode, password, autoLogin.isChecked());
      }
    });
    // No listener is attached here, so this button does not start a login.
    dialog.setNegativeButton("不同意");
    dialog.show();
  }

  /**
   * Shows a quit confirmation instead of closing the screen right away.
   */
  @Override
  public void onBackPressed() {
    Utils.showQuitDialog(this);
  }

  /**
   * 切换测试环境
   */
  private void switchConfig(EditTextWithClear editText){
	  // The chooser opens when the field's whole text equals "ipconfig", not when the text merely
	  // contains it.
	  editText.addTextChangedListener(new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            if ("ipconfig".equals(s.toString())) {
                isSetingCondition=true;
                Intent intent = new Intent(LoginActivity.this,
                    ConfigOptionView.class);
                // Request code 1234 is matched in onActivityResult.
                startActivityForResult(intent, 1234);
            }
          }
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count,
              int after) { }
          @Override
          public void afterTextChanged(Editable s) { }
        });
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The corporation field is cleared only when the chooser returns OK for this request, which
      // removes the "ipconfig" text.
      if (Activity.RESULT_OK == resultCode && 1234 == requestCode) { // 将系统环境文本框清空
          corpCodeText.setText("");
      }
  }
}
