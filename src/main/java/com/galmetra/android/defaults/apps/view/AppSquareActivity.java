/*
 * Shows the app square screen: a title, a welcome line with the user's name, today's date, and a
 * swipeable pager of app pages with one dot per page beneath it. init builds these once. Each
 * resume reloads the apps through the adapter and rebuilds the dots to match the new page count.
 * Resume and pause pair the analytics page start and end calls, and back, from the menu button or
 * the hardware key, closes the activity.
 */
package com.galmetra.android.defaults.apps.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.apps.ctrl.AppPagerAdapter;
import com.galmetra.android.defaults.apps.util.AppSquareConstant;
import com.galmetra.android.defaults.common.ctrl.SlidingViewPager;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class AppSquareActivity extends BaseActivity {
    LinearLayout potLayout;
    ImageView[] pots;
    /**
     * Kept static so other classes can reach the pager through getAppSquarePager; it holds the
     * pager of the most recently initialised instance.
     */
    private static SlidingViewPager appSquarePager;
    AppPagerAdapter adapter;
    private Context mContext = this;
    /**
     * Full class name, used as the page name for the analytics start and end calls.
     */
    private String mPageName = this.getClass().getName();

    @Override
    public void init() {
        setContentView(R.layout.home_app_square_index);
        HomeClassTitleUtil.useIdShowTitle(AppCode.app_square.toString(),
                this, R.id.activity_title);
        initComponent();
    }

    /**
     * 初始化布局
     */
    private void initComponent() {
        initMenuBtn();
        initHeader();
        initViewPager();
    }

    /**
     * 初始化返回键
     */
    private void initMenuBtn() {
        TbcButton menuBtn = (TbcButton) findViewById(R.id.app_square_menu_btn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
    }

    /**
     * 初始化头部欢迎布局
     */
    private void initHeader() {
        TextView welcomeText = (TextView) findViewById(R.id.square_welcome_text);
        welcomeText.setText(ResourcesUtils.getString(R.string.square_welcome_words,
                ApplicationContext.getUserName()));
        TextView dateText = (TextView) findViewById(R.id.square_date_text);
        // The pattern from AppSquareConstant is applied to the current time each time the header
        // is built, which happens only in init.
        String dateStr = DateUtil.formatDate(new Date(), AppSquareConstant.dateFormat);
        dateText.setText(dateStr);
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        appSquarePager = (SlidingViewPager) findViewById(R.id.app_square_view_pager);
        adapter = new AppPagerAdapter(this);
        appSquarePager.setAdapter(adapter);
        initSlidingPots();

    }

    /**
     * 初始化滑动点效果
     */
    private void initSlidingPots() {
        int potSize = adapter.getCount();
        potLayout = (LinearLayout) findViewById(R.id.apps_sliding_pot_layout);
        // Old dots are removed first because this runs again on every resume; with one page or
        // none, the layout stays empty and this call adds no listener.
        potLayout.removeAllViews();
        if (potSize > 1) {
            pots = new ImageView[potSize];
            for (int i = 0; i < potSize; i++) {
                ImageView potView = new ImageView(this);
                potView.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
                potView.setPadding(0, 0, 2, 0);
                potView.setBackgroundResource(R.drawable.slide_screen_bg);
                potLayout.addView(potView);
                pots[i] = potView;
            }
            // Marks the pager's current page, which is not always page 0, so a rebuild on resume
            // keeps the highlighted dot in line with the page being shown.
            pots[appSquarePager.getCurrentItem()]
                    .setBackgroundResource(R.drawable.slide_screen_current);

            appSquarePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Sets the selected dot to current and every other dot back to the background
                    // drawable; the array is as long as the page count worked out at the last
                    // resume.
                    for (int i = 0; i < pots.length; i++) {
                        pots[position]
                                .setBackgroundResource(R.drawable.slide_screen_current);
                        if (position != i) {
                            pots[i].setBackgroundResource(R.drawable.slide_screen_bg);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

        }

    }

    public static SlidingViewPager getAppSquarePager() {
        return appSquarePager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in initViewPager, so this relies on init having run before the
        // first resume; reloading first and then rebuilding the dots keeps the dot count equal to
        // the new page count.
        adapter.updateData();
        initSlidingPots();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    /**
     * 返回动作
     */
    private void backAction() {
        finish();
    }

    /**
     * 按下Back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the down event of the back key is consumed, and it finishes the activity; any other
        // key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            backAction();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume, keeping the analytics calls paired.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
