/*
 * Supplies the data and view helpers for the home-page promotion carousel. getExtensionInfo reads
 * the promotion list and the auto-scroll flag from the global cloud setting. When there is nothing
 * to show, it substitutes a single placeholder entry and keeps the result in a field.
 * setExtensionText reads that field, so getExtensionInfo must run first. The other helpers build
 * the page-indicator dots and map the pager's virtual position onto a real list index.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.ctrl.SlidingViewPager;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.home.model.domain.PopularizeInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推广控制层
 */
public class HomeExtenstionBarCtrl {
    public static final long AUTOPLAY_DELAY = 5000; // 自动滚动间隔时间
    /**
     * The flag is written only by getExtensionInfo. It keeps its previous value when the cloud
     * setting has no auto-carousel value, and it is forced to false when only one entry exists.
     */
    public boolean           isAutoPlay     = false; // 是否自动滚动
    /**
     * This field is filled by getExtensionInfo and indexed by setExtensionText.
     */
    private List<PopularizeInfo> popularizeInfos;
    private static final String EXTENSION_DEFAUL_URL = "";
    private static final String EXTENSION_DEFAUL_TTITLE = "";
    private static final int EXTENSION_DEFAUL_COVER = R.drawable.home_extension_default_bg;
    /**
     * 获取云设置推广信息
     * 
     * @return 推广信息
     */
    public List<PopularizeInfo> getExtensionInfo() {
        // 从全局信息中获取参数设置和外部推广
        CloudSetting cloudSetting = ApplicationContext.cloudSetting;
        if (cloudSetting != null) {
            // 判断是否需要自动滚动
            if (cloudSetting.getAutoCarousel() != null) {
                // This unboxes the Boolean, so the null check above is what keeps a missing
                // setting from overwriting the flag.
                isAutoPlay = cloudSetting.getAutoCarousel();
            }
            // 获取推广信息, 若推广信息为空，设置默认推广。
            popularizeInfos = cloudSetting.getPopularizeList();
        }
        // The fallback entry sets only a local cover, an empty title and an empty URL. This keeps
        // the list non-empty, which the pager adapter relies on for its modulo.
        if (cloudSetting == null || ListUtil.isEmptyList(popularizeInfos)) {
            popularizeInfos = new ArrayList<>();
            PopularizeInfo info = new PopularizeInfo();
            info.setCoverLocalPath(EXTENSION_DEFAUL_COVER);// 默认图片
            info.setLinkTitle(EXTENSION_DEFAUL_TTITLE);
            info.setLinkUrl(EXTENSION_DEFAUL_URL);
            popularizeInfos.add(info);
        }
        // 若推广图片只有一张不进行自动播放
        if (ListUtil.isNotEmptyList(popularizeInfos)) {
            if (popularizeInfos.size() == 1) {
                isAutoPlay = false;
            }
        }
        return popularizeInfos;
    }
    /**
     * 初始化圆点
     * 
     * @param viewPager viewPager实例
     * @param dotLayout 小圆点布局
     * @param dotLength 小圆点个数
     * @param context 用于生成view
     * @return 圆点view的数组
     */
    public ImageView[] initSlidingPots(SlidingViewPager viewPager,
            LinearLayout dotLayout, int dotLength, Context context) {
        // Creates one dot per real entry, each with a 10-pixel left margin. The dot at the pager's
        // current item is then marked selected, so the current item must be below dotLength when
        // this runs.
        ImageView[] potsImgs = new ImageView[dotLength];
        for (int i = 0; i < dotLength; i++) {
            // 生成圆点
            ImageView imgView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);// 设置间隔
            imgView.setLayoutParams(params);
            imgView.setBackgroundResource(R.drawable.home_extension_pot_normal);
            // 将圆点加入布局
            dotLayout.addView(imgView);
            // 保存圆点
            potsImgs[i] = imgView;
        }
        // 选中当前页
        potsImgs[viewPager.getCurrentItem()].setBackgroundResource(R.drawable.home_extension_pot_selected);
        return potsImgs;

    }
    /**
     * 设置推广文字标题
     * 
     * @param extensionTitleTv 推广标题的textview
     * @param position 要设置的页面位置
     */
    public void setExtensionText(TextView extensionTitleTv, int position) {
        // The position must be a real list index, for example from getRealPostion, not the pager's
        // virtual position.
        String extensionText = popularizeInfos.get(position).getLinkTitle();
        extensionTitleTv.setText(extensionText);
    }
    /**
     * 获得推广图片实际位置
     * 
     * @param homeExtensionCurrentPage 当前点击的项
     * @param dataSize 实际数量
     * @return 实际对应位置
     */
    public int getRealPostion(int homeExtensionCurrentPage,
            int dataSize) {
        // This works the same way as the adapter's wrap. With a dataSize of 4, page 10 gives 2,
        // and -3 gives -3 + 4 = 1. A dataSize of zero throws ArithmeticException.
        homeExtensionCurrentPage = homeExtensionCurrentPage % dataSize;
        if (homeExtensionCurrentPage < 0) {
            homeExtensionCurrentPage = homeExtensionCurrentPage
                    + dataSize;
        }
        return homeExtensionCurrentPage;
    }
}
