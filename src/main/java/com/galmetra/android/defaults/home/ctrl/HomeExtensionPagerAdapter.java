/*
 * Drives the home-page promotion carousel as a ViewPager adapter. Each page is an ImageView that
 * shows either a remote image through ImageLoader or a local drawable, and clicking it opens a
 * screen chosen by the promotion's source type. With more than one promotion, the adapter reports
 * Integer.MAX_VALUE pages and instantiateItem folds each position back onto the list with a
 * modulo, so the pager seems to loop without end. The same view that instantiateItem adds and
 * returns is the key object that isViewFromObject matches and destroyItem removes.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.util.topic.ElsCourseTopicJsInterface;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicPopularizeActivity;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.home.model.domain.PopularizeInfo;
import com.galmetra.android.defaults.qsm.util.QsmUtil;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamActivityDetailActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.mc.character.StringUtils;

import java.util.List;

/**
 * 首页推广显示适配器
 */
public class HomeExtensionPagerAdapter extends PagerAdapter {
    /**
     * The list is shared with the caller and is not copied. It is expected to hold at least one
     * entry, because getCount and instantiateItem size and index pages by it, and instantiateItem
     * divides by its size.
     */
    List<PopularizeInfo> popularizeInfos;
    /**
     * The activity is the context for every page view and also the source of every startActivity
     * call made from a click.
     */
    Activity             activity;
    /**
     * These options are built once and used by all pages. The stub, empty-URI and failure cases
     * all fall back to the same default background.
     */
    private DisplayImageOptions coverImgOptions = null;

    public HomeExtensionPagerAdapter(List<PopularizeInfo> popularizeInfos,
            Activity activity) {
        this.popularizeInfos = popularizeInfos;
        this.activity = activity;
        // 初始化ImageLoader，展示图片的样式
        coverImgOptions = new DisplayImageOptions.Builder().showStubImage(
                R.drawable.home_extension_default_bg).showImageForEmptyUri(
                R.drawable.home_extension_default_bg).showImageOnFail(
                R.drawable.home_extension_default_bg).cacheInMemory()
                .cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * 每次更换的时候调用
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so removing it reverses the
        // addView made there.
        container.removeView((View) object);
    }

    /**
     * 当前的View对象
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches only its own
        // view.
        return view.equals(object);
    }

    /**
     * 只有一条推广时为1，否则为无限循环
     */
    @Override
    public int getCount() {
        // With three promotions the pager sees Integer.MAX_VALUE pages, and instantiateItem maps
        // page 7 to entry 1. With one promotion there is nothing to loop over, so only a single
        // page exists.
        return (popularizeInfos.size() == 1) ? 1 : Integer.MAX_VALUE;
    }

    /**
     * 初始化ViewPager中的页面时调用
     */
    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // 确定解析图片的位置
        if (getCount() != 1) {
            // Java's remainder keeps the sign of the dividend. For a size of 3, position 7 gives
            // 1, while -1 gives -1, which the next step lifts to 2.
            position = position % popularizeInfos.size();
            if (position < 0) {
                position = position + popularizeInfos.size();
            }
        }
        // The entry is final so the click listener below can capture it.
        final PopularizeInfo popularizeInfo = popularizeInfos.get(position);
        // 创建图片控件
        ImageView image = new ImageView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(params);
        // CENTER_CROP fills the whole page and crops whatever does not fit.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 通过ImageLoader解析图片
        String imageUrl = popularizeInfo.getImagePath();
        // An entry with a blank image path shows its local drawable instead. The placeholder built
        // by HomeExtenstionBarCtrl sets only a local cover.
        if (StringUtils.isNotBlank(imageUrl)) {
            // When an alternate file name is present, it replaces the URL's last path segment. For
            // example, ".../img/a.jpg" with the name "a_s.jpg" becomes ".../img/a_s.jpg".
            // String.replace swaps every occurrence of that segment text anywhere in the URL.
            String imageName = popularizeInfo.getSubFileName2();
            if (StringUtils.isNotEmpty(imageName)) {
                String oldName = imageUrl.substring(
                        imageUrl.lastIndexOf('/') + 1, imageUrl.length());

                imageUrl = imageUrl.replace(oldName, imageName);
            }

            // The image loads asynchronously and is cached in memory and on disk, as set in
            // coverImgOptions.
            ImageLoader.getInstance().displayImage(imageUrl, image,
                    coverImgOptions);
        } else {
            image.setImageResource(popularizeInfo.getCoverLocalPath());
        }
        // 若控件已有父控件,从父控件中移除
        ViewParent vp = image.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(image);
        }

        // 将控件添加到viewPager
        ((ViewPager) view).addView(image);
        // 给推广添加监听器，用于跳转推广内容相关页面
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source type picks the destination screen. A type that matches no branch
                // makes the click do nothing.
                String urlType = popularizeInfo.getSourceType();
                // 处理链接类型推广
                if ("LINK".equals(urlType)) {
                    // A LINK promotion opens the web view screen, passing its URL under the
                    // "web_url" extra.
                    String url = popularizeInfo.getLinkUrl();
                    Intent intent = new Intent();
                    intent.putExtra("web_url", url);
                    intent.setClass(activity, TamWebViewActivity.class);
                    activity.startActivity(intent);
                }
                // 处理课程类型推广
                else if ("COURSE".equals(urlType)) {
                    // The course detail page opens only when the promotion carries a non-blank
                    // resource id.
                    if ((popularizeInfo != null) && StringUtils.isNotBlank(popularizeInfo.getResourceId())) {
                        ElsCourseTopicJsInterface topicJsInterface = new ElsCourseTopicJsInterface(
                                activity);
                        topicJsInterface.goToElsDetailPage(popularizeInfo
                                .getResourceId());
                    }
                }
                // 处理活动类型推广
                else if ("ACTIVITY".equals(urlType)) {

                    // An ACTIVITY promotion passes its resource id as "activityId" and sets both
                    // the authority flag and the extension flag to true.
                    Intent intent = new Intent();
                    intent.putExtra("activityId",
                            popularizeInfo.getResourceId());
                    intent.putExtra("need_authority", true);
                    intent.putExtra("is_extension", true);
                    intent.setClass(activity, TamActivityDetailActivity.class);
                    activity.startActivity(intent);
                }
                // 处理微课，微网站跳转
                else if ("MICRO_COURSE".equals(urlType)
                        || "MICRO_WEBSITE".equals(urlType)) {
                    // The source type is read again, so TamUtil receives either "MICRO_COURSE" or
                    // "MICRO_WEBSITE" as the micro type. The link it builds is then shown in the
                    // same web view screen that LINK uses.
                    String microType = popularizeInfo.getSourceType();
                    String materialId = popularizeInfo.getResourceId();
                    String url = TamUtil.getMircoActivityLink(microType, null,
                            materialId, null);
                    Intent intent = new Intent();
                    intent.putExtra("web_url", url);
                    intent.setClass(activity, TamWebViewActivity.class);
                    activity.startActivity(intent);
                } else if ("SUBJECT".equals(urlType)) {
                    // A SUBJECT promotion opens the topic screen with the resource id as the topic
                    // id and the link title as the topic name.
                    Intent intent = new Intent();
                    intent.putExtra("elscoursetopicid",
                            popularizeInfo.getResourceId());
                    intent.putExtra("elscoursetopicname",
                            popularizeInfo.getLinkTitle());
                    intent.setClass(activity,
                            ElsCourseTopicPopularizeActivity.class);
                    activity.startActivity(intent);
                }
                // 处理问卷调查推广
                else if ("SURVEY".equals(urlType)) {
                    // Surveys and exams are both opened by resource id through a fresh utility
                    // instance.
                    QsmUtil qsmUtil = new QsmUtil();
                    qsmUtil.openQsmPrepareById(activity,
                            popularizeInfo.getResourceId());
                }
                // 处理考试推广
                else if ("EXAM".equals(urlType)) {
                    EmsUtil emsUtil = new EmsUtil();
                    emsUtil.openExamPrepareById(activity,
                            popularizeInfo.getResourceId());
                }
            }
        });

        // The returned view becomes the page's key object for isViewFromObject and destroyItem.
        return image;
    }
}
