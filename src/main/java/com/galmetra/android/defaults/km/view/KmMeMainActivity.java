/*
 * Shows browse, favorites and uploads pages in a ViewPager, each a KmMeMainPagerFragment built
 * from a KmFragmentTag name, under three header texts and a sliding cursor. Tapping a header only
 * sets the pager page. The page-change listener then slides the cursor from the previous tab to
 * the new one and recolors the headers. The cursor must be measured before the listener is
 * created, because the listener copies offset and bmpW into its step distances when it is built,
 * and initTabView's call order ensures this.
 */
package com.galmetra.android.defaults.km.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.ctrl.KmMeViewpagerAdapter;
import com.galmetra.android.defaults.km.model.enums.KmFragmentTag;
import com.galmetra.android.defaults.km.util.TabSliderCursor;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class KmMeMainActivity extends BaseFragmentActivity {

    private TabSliderCursor cursor;

    private int             offset      = 0;
    private int             bmpW;
    private int             currIndex   = 0;

    private ViewPager       viewPager;
    ArrayList<TextView>     tabTextViews;
    
    /**上下文*/
    private Context mContext = this;
    /**页面名称*/
    private String mPageName = getClass().getName();

    @Override
    public void init() {
        // The base init runs before this layout is set.
        super.init();
        setContentView(R.layout.km_me_main);

        initComponents();
    }

    private void initComponents() {
        initMenuBtn();
        initTabView();
    }
    
    private void initMenuBtn() {
        initFinishBtn(R.id.menu_btn);
    }

    private void initTabView() {
        initTab();
        // Must come before initViewPager. PageChangeListener's fields read offset and bmpW when
        // initViewPager creates it, and both would still be 0 otherwise.
        initImageView();
        initViewPager();

    }

    private void initTab() {
        tabTextViews = new ArrayList<TextView>();
        TextView browseTabText = (TextView) findViewById(R.id.km_me_tab_browse);
        TextView favoritTabText = (TextView) findViewById(R.id.km_me_tab_favorit);
        TextView uploadTabText = (TextView) findViewById(R.id.km_me_tab_upload);

        // List positions 0 to 2 match the pager page indexes that changTabTextStyle receives.
        tabTextViews.add(browseTabText);
        tabTextViews.add(favoritTabText);
        tabTextViews.add(uploadTabText);

        browseTabText.setOnClickListener(new ClickListener(0));
        favoritTabText.setOnClickListener(new ClickListener(1));
        uploadTabText.setOnClickListener(new ClickListener(2));
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.km_me_viewPager);

        Fragment browseFg = KmMeMainPagerFragment.newInstance(KmFragmentTag.BROWSE.name());
        Fragment favoritFg = KmMeMainPagerFragment.newInstance(KmFragmentTag.FAVORIT.name());
        Fragment uploadFg = KmMeMainPagerFragment.newInstance(KmFragmentTag.UPLOAD.name());

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(browseFg);
        fragments.add(favoritFg);
        fragments.add(uploadFg);

        KmMeViewpagerAdapter kmMeViewpagerAdapter = new KmMeViewpagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(kmMeViewpagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps all three fragments alive, since from any page the other two fall
        // within two pages on either side.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void initImageView() {
        cursor = (TabSliderCursor) findViewById(R.id.km_tab_cursor);
        initCursorAnimation();
    }

    public void initCursorAnimation() {
        // The bitmap is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.km_sliding_stripe)
                .getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the stripe inside one third of the screen. For example, a 1080-pixel screen and
        // a 120-pixel stripe give (360 - 120) / 2 = 120.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // This starting translation puts the stripe under tab 0. Later animations add their
        // translation on top of it.
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 头部点击监听
     */
    public class ClickListener implements View.OnClickListener {
        private int index = 0;

        public ClickListener(int i) {
            index = i;
        }
        public void onClick(View v) {
            // Only moves the pager. The cursor and header colors follow through
            // PageChangeListener.onPageSelected.
            viewPager.setCurrentItem(index);
        }

    }

    /**
     * 页卡切换监听
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * One tab width. With offset 120 and bmpW 120 this gives 120*2 + 120 = 360, and two = 720.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        public void onPageScrollStateChanged(int state) {}
        
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        
        public void onPageSelected(int position) {
            animationAnPageSelected(position, one, two);
            changTabTextStyle(position);
        }

    }

    public void changTabTextStyle(int index) {
        // Every header is reset to gray, then the selected one is made black. The index must be 0
        // to 2.
        for (int i = 0; i < tabTextViews.size(); i++) {
            tabTextViews.get(i).setTextColor(ResourcesUtils.getColor(R.color.gray_font));
        }
        tabTextViews.get(index).setTextColor(ResourcesUtils.getColor(R.color.black));
    }

    /**
     *移动动画
     * @param tabIndex 选中的页卡
     * @param one 页卡1 -> 页卡2 偏移量
     * @param two 页卡1 -> 页卡3 偏移量
     */
    public void animationAnPageSelected(int tabIndex, float one, float two) {
        Animation animation = null;
        // The from and to values are translations added to the matrix offset. For example, moving
        // 0→1 ends at one, so the stripe sits at 360 + 120 = 480, centered under the second
        // header.
        switch (tabIndex) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                break;

        }
        // The new index becomes the starting point for the next page change.
        currIndex = tabIndex;
        // Without fillAfter the cursor would jump back to its matrix position when the 200 ms
        // animation ends.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(200);
        cursor.startAnimation(animation);
        changTabTextStyle(tabIndex);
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
}
