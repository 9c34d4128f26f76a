/*
 * Shows the guide pages as full-screen images in a ViewPager and leaves the guide by swipe, button
 * or skip. init loads the layout and image list, reads whether to open login afterwards, then
 * builds the pages. The pages are handed to HelpPagerAdapter. In slide mode, a page-change
 * listener watches scroll states. Every exit path goes through enterActivity, which may start the
 * login screen and then always finishes this activity.
 */
package com.galmetra.android.defaults.uc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.util.ImageTool;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.sys.util.SysUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.AppUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 帮助界面。
 */
public class HelpActivity extends BaseActivity {

  /**
   * Field initializers run after the Activity object exists, so this refers to the activity
   * itself.
   */
  private Context mContext = this;
  
  /**
   * Page name reported to the analytics start and end calls in onResume and onPause.
   */
  private String mPageName = this.getClass().getName();
  
  //当前应用的启动图，数组大小代表多少张启动图
  private Integer[] helpImgRes;

  /**
   * Intent extra key, not a value, read in init to fill isStartLogin.
   */
  public static String startLogin = "isStartLogin";

  /**
   * When true, leaving the guide opens the login screen, and the skip button may be shown.
   */
  private boolean isStartLogin = false;

  // 标记导航界面是滑动完毕还是滑动中将消失
  private boolean isMissSettling = false;

  private final String CLICK_ENTER = "CLICK_ENTER";

  private final String SLIDE_ENTER = "SLIDE_ENTER";

  // 定义最后一页的进入方式，点击进入还是滑动进入。如果是点击进入则最后一页只显示一张图片
  private String enterType = SLIDE_ENTER;

  // 定义是否可以跳过
  private boolean isAllowSkip = false;

  // 标识是否显示小圆点
  private boolean isShowPoints = false;
  
  /**
   * Page start and end calls must pair in onResume and onPause so analytics records the time spent
   * on this screen.
   */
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
   * The layout must be set first because initComponent looks up its views.
   */
  @Override
  public void init() {
    super.init();
    setContentView(R.layout.uc_help);
    // The length of this array decides how many guide pages are built.
    helpImgRes = SysUtil.setWelcomeImageRes(this);
    Intent intent = getIntent();
    // Read before initComponent, which uses it to decide on the skip button.
    isStartLogin = intent.getBooleanExtra(startLogin, false);
    initComponent();
  }
  
  
  private void initComponent(){
	  initViewPager();
	  // Both flags must be true for the skip button to appear.
	  if(isAllowSkip && isStartLogin){
		  initSkipBtn();
	  }
  }

  /**
   * 初始化ViewPager，将启动页面的图片添加进去。
   * 
   * 该方法是Viewpager的首要加载方法。首先获得Viewpager的资源文件和布局参数。
   * 然后遍历helpImgRes，循环生成ImageView并添加到list中。如果enterType等于CLICK_ENTER，即向导页进入方式设置为点击进入，
   * 通过调用showEnterButton（）向list中添加带有进入按钮的最后一页。后续工作交给HelpPagerAdapter。
   */
  private void initViewPager() {
    // 添加ViewPager的layout
    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
    List<View> list = new ArrayList<View>();

    int viewPagerSize;
    // In click mode the last image is kept out of the loop and is shown in the enter-button page.
    // Example: 4 images give 3 plain pages plus 1 button page. Slide mode gives 4 plain pages.
    if (enterType.equals(CLICK_ENTER)) {
      viewPagerSize = helpImgRes.length - 1;
    } else {
      viewPagerSize = helpImgRes.length;
    }

    // Each page gets a new ImageView stretched with FIT_XY to fill the pager.
    for (int i = 0; i < viewPagerSize; i++) {
      ImageView imgView = new ImageView(this);
      imgView.setLayoutParams(mParams);

      // 设置启动图片
      imgView.setImageBitmap(ImageTool.getBitmap(this, helpImgRes[i]));
      imgView.setScaleType(ImageView.ScaleType.FIT_XY);
      list.add(imgView);
    }

    // 添加进入app的按钮
    if (enterType.equals(CLICK_ENTER)) {
      // 获取版本号
      String appVersion = AppUtils.getVersionName(ApplicationCache.context).substring(0, 1);
      // Example: a version name of "3.2.1" gives "3" as the format argument.
      String enterText = ResourcesUtils.getString(R.string.enter_app, appVersion);
      showEnterButton(list, enterText);

    }
    // The adapter keeps this same list, so the pages must be complete before this call.
    viewPager.setAdapter(new HelpPagerAdapter(list));
    viewPager.setCurrentItem(0);

    // One dot is built per page, and the first dot is marked because the pager was just set to
    // item 0.
    final LinearLayout potLayout = (LinearLayout) findViewById(R.id.help_slide_pot_layout);
    // 显示小圆点，在代码中写小点的样式，决定其大小和颜色
    final ImageView pots[] =  initSlidingPots(viewPager, potLayout, list.size(), mContext);


    // Dots are always built, but they are only displayed when isShowPoints is set.
    if (isShowPoints) {
      potLayout.setVisibility(View.VISIBLE);
    } else {
      potLayout.setVisibility(View.GONE);
    }

    // 设置页面浏览变化时动作
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // Only slide mode leaves the guide from this listener; click mode uses the button.
      public void onPageScrollStateChanged(int state) {
        if (enterType.equals(SLIDE_ENTER)) {
          // 当state等于0表示滑动完毕，等于1表示手指按住viewPager滑动，等于2表示手指抬起离开viewPager
          if (state == 1) {
            isMissSettling = true;
          } else if (state == 2) {
            isMissSettling = false;
          } else if (state == 0) {
            // The flag is true at idle when a drag ended with no settling phase. This happens when
            // the user drags past the last page, so that swipe exits. A drag that settles onto the
            // last page clears the flag and only arrives there.
            if (isMissSettling) {

              // 当导航界面滑动到最后一页
              if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                enterActivity();
              }
            }
            // Set again after each idle so the next event starts from the drag state.
            isMissSettling = true;
          }
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      // Marks the dot at the new position and resets every other dot to normal.
      @Override
      public void onPageSelected(int position) {
        // 设置选中哪个小圆点
        if (isShowPoints) {
          for (int i = 0; i < pots.length; i++) {
            pots[position].setBackgroundResource(R.drawable.help_slide_pot_selected);
            if (position != i) {
              pots[i].setBackgroundResource(R.drawable.help_slide_pot_normal);
            }
          }
        }
      }
    });
  }

  /**
   * Builds the final click-mode page from its own layout, using the last image as the background
   * behind the enter button.
   */
  private void showEnterButton(List<View> list, String enterText) {
    View enterLayout = LayoutInflater
        .from(HelpActivity.this).inflate(R.layout.help_enter_btn_layout, null);
    ImageView lastImg = (ImageView) enterLayout.findViewById(R.id.help_last_img);

    // 设置最后一页的图片
    lastImg.setImageBitmap(ImageTool.getBitmap(this, helpImgRes[helpImgRes.length - 1]));

    // The click listener is attached in instantiateItem, not here.
    Button enterBtn = (Button) enterLayout.findViewById(R.id.help_enter_app_btn);
    enterBtn.setText(enterText);

    // Appended last, so its index equals views.size() - 1, which instantiateItem checks.
    list.add(enterLayout);

  }

  
  private void addPoint() {
  }

  /**
  * description：  根据viewpager滑动显示的图片动态显示小圆点
  */
  public ImageView[] initSlidingPots(ViewPager viewPager, LinearLayout potLayout, int imgSize, Context ctx){
	  // Each dot is added to potLayout and also kept in the array, so onPageSelected can restyle
	  // it by page index.
	  final ImageView pots[] = new ImageView[imgSize];

	  for (int i = 0; i < pots.length; i++) {
	    ImageView pot = new ImageView(ctx);

	    // Every dot is square, with its size taken from a dimension resource.
	    int dot_size = (int)ResourcesUtils.getDimen(R.dimen.mc_dp_15);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot_size, dot_size);
	    // Margins are in pixels: 20 on the left and 20 on the right, none above or below.
	    params.setMargins(20, 0, 20, 0);
	    pot.setLayoutParams(params);

	    pot.setBackgroundResource(R.drawable.help_slide_pot_normal);

	    potLayout.addView(pot);
	    pots[i] = pot;
	  }

	  // 设置当前页为选中
	  pots[viewPager.getCurrentItem()].setBackgroundResource(R.drawable.help_slide_pot_selected);
	  
	  // The array length equals imgSize, which matches the page count passed by initViewPager.
	  return pots;
  }
  
  /**
   * 初始化跳过按钮，并设置点击事件。
   */
  private void initSkipBtn() {
    // The button is hidden in the layout until this makes it visible.
    Button skipBtn = (Button) findViewById(R.id.help_skip_btn);
    skipBtn.setVisibility(View.VISIBLE);
    skipBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        enterActivity();
      }
    });
  }

  /**
   * 根据情况是否启动登录界面，然后finish引导页界面。
   */
  private void enterActivity() {
    // loginIntent is only started when the guide was opened with the login flag. Otherwise
    // finishing returns to the previous screen.
    if (isStartLogin)
      startActivity(ApplicationContext.loginIntent);
    finish();
  }

  /**
   * 该类继承Viewpager适配器，通过定义视图的显示，删除和创建的详细，实现导航界面的功能。
   */
  public class HelpPagerAdapter extends PagerAdapter {

    /**
     * The same list built by initViewPager. Its position index is the page index.
     */
    List<View> views;

    /**
     * 构造函数，使用该函数为本类中的数据列表和变量赋值。
     * @param v 初始化成员变量list，以传递数据
     */
    public HelpPagerAdapter(List<View> v) {
      views = v;
    }

    /**
     * Removes by position from the shared list, matching the view added in instantiateItem.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
      // A null list counts as zero pages.
      return views != null ? views.size() : 0;
    }

    /**
     * 实例化一个存放在ViewPager中元素。
     * 如果enterType为CLICK_ENTER且是最后一页，则为进入按钮设置点击事件，控制向导页的退出。
     * @param container 存放向导页图片的ViewPager
     * @param position 元素的位置
     * @return views.get(position)
     */
	@Override
    public Object instantiateItem(View container, int position) {
      ((ViewPager) container).addView(views.get(position));

      // The listener is set each time the last page is created again, so the click always calls
      // enterActivity on this activity.
      if (enterType.equals(HelpActivity.this.CLICK_ENTER) && position == views.size() - 1) {
        Button enterBtn = (Button) views.get(position).findViewById(R.id.help_enter_app_btn);
        enterBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
          enterActivity();
		}
        });
      }
      // The view itself is the key object, which is why isViewFromObject compares by identity.
      return views.get(position);
    }

    /**
     * This is true only for the view returned by instantiateItem for that page.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No state is saved, so the pager starts fresh when it is created again.
     */
    @Override
    public Parcelable saveState() {
      return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

  }
}
