/*
 * Extends ListView with pull-to-refresh: touches at the top of the list drive a small state
 * machine (DONE, PULL_DOWN_ING, RELEASE, LOADING, CANCEL) through updateState, which moves an
 * inflated header by changing its top padding and swaps its icon and tip text. The header height
 * is measured lazily in onMeasure, and every padding calculation depends on it. Releasing past
 * pullDownMaxHeight runs a Handler-driven slide that ends in LOADING and notifies the registered
 * listener. Touch handling ignores pulls while LOADING, so leaving that state takes an outside
 * call to updateState. A footer view shows a "more" message and can be removed or re-added.
 */
package com.galmetra.android.defaults.mc.comp.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.mc.R;
import com.galmetra.android.mc.comp.util.SlidingMenuView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.text.MessageFormat;
import java.util.Date;

public class TbcListView extends ListView  {
	/**
	 * 事件回调接口
	 * 
	 */
	public interface OnStateChangeListener {
		/**
		 * Within this class it is called only once the release slide in moveListView finishes,
		 * always with LOADING.
		 */
		void stateChanged(TbcListView listView, State state);
	}

	/**
	 * DONE means idle with the header hidden, PULL_DOWN_ING means dragged less than
	 * pullDownMaxHeight, RELEASE means dragged at least that far, LOADING means refresh in
	 * progress, and CANCEL means an aborted pull.
	 */
	public enum State {
		DONE, PULL_DOWN_ING, RELEASE, LOADING, CANCEL
	}

	private Date lastUpdateTime = new Date();

	public State currentState = State.DONE;

	private View headerView;

	public View footerView;

	/**
	 * Stays 0 until the first onMeasure, so the padding set in initHeaderView is 0 and the header
	 * is hidden only by INVISIBLE.
	 */
	private int headerHeight;

	private int pageSize;

	private int pullDownMaxHeight;

	/**
	 * Zero doubles as "no pull started": ACTION_MOVE ignores the gesture while it is 0F, and
	 * ACTION_UP resets it after LOADING or CANCEL.
	 */
	private float startY;

	private float currentY;

	private AnimationDrawable loadingAnim;

	private RotateAnimation pullDownAnim;

	private RotateAnimation releaseAnim;

	private Drawable arrowUpImg;

	private Drawable arrowDownImg;

	private Drawable loadingImg;

	private OnStateChangeListener onStateChangeListener;

	private Context context;

	private View emptyView;

	private View defalutEmptyView;

	private String loadingText;

	private ImageView imageIcon;
	
	private SlidingMenuView slidingMenuView;

	private boolean pullDownRefreshAble = true;

	public TbcListView(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	public TbcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	public TbcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		initListView(context, attrs);
		initHeaderView();
		// 初始化尾部样式
		initFooterView();
		initAnim();
	}

	private void initListView(Context context, AttributeSet attrs) {
		// Attributes are read by index 0 to 5 of the styleable array, so their order there must
		// match these calls.
		TypedArray tdarr = context.obtainStyledAttributes(attrs,
				R.styleable.TbcListView);
		// Both pageSize and pullDownMaxHeight default to 10 when the attribute is absent;
		// pullDownMaxHeight is compared against raw touch distance in pixels.
		pageSize = tdarr.getInteger(0, 10);
		pullDownMaxHeight = tdarr.getInteger(1, 10);
		arrowUpImg = tdarr.getDrawable(2);
		arrowDownImg = tdarr.getDrawable(3);
		loadingImg = tdarr.getDrawable(4);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attribute 5 may name a custom empty layout; the default empty layout is also inflated
		// separately so it stays available through getDefalutEmptyView.
		int resId = tdarr.getResourceId(5,
				com.galmetra.android.defaults.R.layout.tbc_list_view_empty);
		emptyView = inflater.inflate(resId, null);
		defalutEmptyView = inflater.inflate(
				com.galmetra.android.defaults.R.layout.tbc_list_view_empty, null);
		loadingText = getResources().getString(
				com.galmetra.android.defaults.R.string.listview_refreshing);
		// The TypedArray must be recycled after all reads; every value is copied into fields
		// first.
		tdarr.recycle();
	}

	/**
	 * 初始列表头数据
	 */
	private void initHeaderView() {
		headerView = LayoutInflater.from(context).inflate(
				com.galmetra.android.defaults.R.layout.tbc_list_view_header, null);
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.setVisibility(View.INVISIBLE);
		addHeaderView(headerView,null,false);
	}

	/**
	 * 初始化列表尾部数据
	 */
	private void initFooterView() {
		footerView = LayoutInflater.from(context).inflate(
				com.galmetra.android.defaults.R.layout.tbc_list_view_footer, null);
		addFooterView(footerView, null, false);
	}

	/**
	 * 初始化动画样式
	 */
	private void initAnim() {
		loadingAnim = new AnimationDrawable();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measures the header only once, while headerHeight is still 0, and hides it above the
		// list by negative top padding only if no pull is under way.
		if (headerHeight == 0 && headerView != null) {
			headerView.measure(headerView.getWidth(), headerView.getHeight());
			headerHeight = headerView.getMeasuredHeight();
			if (currentState == State.DONE) {
				headerView.setPadding(0, headerHeight * -1, 0, 0);
			}
		}
	}
	
	/**
	 * Evaluated as a field initializer when headerHeight, currentY and startY are all still 0, so
	 * padding starts at 0; moveListView then shares and decrements this field.
	 */
	int padding = getTopPadding();
	int sleepTime = 35;
	int movePixel = 25;
	
	/**
	 * 下拉动画
	 */
	private void moveListView(float currentYCoodinate) {
		// Each tick subtracts movePixel from padding, clamps at 0 and reschedules itself every
		// sleepTime ms until 0 is reached; for example 60 becomes 35, 10, then 0 after three
		// ticks, and only then does the state switch to LOADING and the listener get told.
		final Handler handler = new Handler();
	    handler.postDelayed(new Runnable() { 
	        @Override
	        public void run() { 
				padding = padding - movePixel;
				if(padding <= 0){
					padding = 0;
				}
	        	headerView.setPadding(0, padding , 0, 0);
	        	if(padding > 0){
	        		handler.postDelayed(this, sleepTime);	
	        	} else {
	        		updateState(State.LOADING);
	        		if(onStateChangeListener != null){
	        			onStateChangeListener.stateChanged(TbcListView.this, State.LOADING);
	        		}
	        	}
	        } 
	    }, sleepTime); 
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = true;
		// With pull-to-refresh disabled or a sliding menu open, events go straight to ListView and
		// no header state changes.
		if(!isPullDownRefreshAble()){
			flag = super.onTouchEvent(ev);
			return flag;
		}
		if(slidingMenuView != null && slidingMenuView.isOpen()){
			flag = super.onTouchEvent(ev);
			return flag;
		}
		int action = ev.getAction();
		currentY = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A down at the top of the list starts a pull: it records startY and shows the header,
			// and the event is consumed without reaching ListView.
			if (getFirstVisiblePosition() == 0
					&& currentState != State.LOADING) {
				currentState = State.DONE;
				startY = currentY;
				headerView.setVisibility(View.VISIBLE);
				return flag;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (getFirstVisiblePosition() == 0 && startY != 0F
					&& currentState != State.LOADING) {
				// Moving above the starting point cancels the pull and hides the header again.
				if (currentY < startY) {
					updateState(State.CANCEL);
				} else {
					float moveDistance = currentY - startY;
					// Drag distance is compared to pullDownMaxHeight to switch between
					// PULL_DOWN_ING and RELEASE in both directions; updateState is called even
					// with an unchanged state so the header padding keeps following the finger.
					if (currentState == State.RELEASE) {
						if (moveDistance < pullDownMaxHeight) {
							updateState(State.PULL_DOWN_ING);
						} else {
							updateState(State.RELEASE);
						}
						return flag;
					} else if (currentState == State.PULL_DOWN_ING) {
						if (moveDistance >= pullDownMaxHeight) {
							updateState(State.RELEASE);
						} else {
							updateState(State.PULL_DOWN_ING);
						}
						return flag;
					} else if (currentState == State.DONE) {
						updateState(State.PULL_DOWN_ING);
						return flag;
					}

				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, a pull in RELEASE starts the slide animation and consumes the event; a
			// pull in any other active state is cancelled, and after LOADING or CANCEL startY is
			// reset so later moves are ignored.
			if (getFirstVisiblePosition() == 0) {
				if (currentState == State.LOADING
						|| currentState == State.CANCEL) {
					startY = 0F;
				} else {
					if (currentState == State.RELEASE) {
						moveListView(currentY);
						return flag;
					} else {
						updateState(State.CANCEL);
					}
				}
			}
			break;
		}
		// An exception from ListView's own handling is logged and reported as an unconsumed event
		// instead of being thrown.
		try {
			flag = super.onTouchEvent(ev);
		} catch (Exception e) {
			LoggerUtils.error(TbcListView.class.getName(), "自定义TbcListView中监听触摸事件时出错", e );
			flag = false;
		}
		return flag;
	}

	/**
	 * updateHeader runs on every call; updateView runs only on a change and before currentState is
	 * assigned, because it reads the old state to decide the icon.
	 */
	public void updateState(State newState) {
		updateHeader(newState);
		if (currentState != newState) {
			updateView(newState);
			currentState = newState;
		}
	}

	/**
	 * 更新头部边距状态
	 * 
	 * @param newState
	 */
	private void updateHeader(State newState) {
		// For PULL_DOWN_ING and RELEASE the padding comes from half the drag distance, so the
		// header moves at half finger speed.
		if (newState == State.PULL_DOWN_ING) {
			int padding = getTopPadding();
			headerView.setPadding(0, padding, 0, 0);
		} else if (newState == State.RELEASE) {
			int padding = getTopPadding();
			headerView.setPadding(0, padding, 0, 0);
		} else if (newState == State.LOADING) {
			headerView.setVisibility(View.VISIBLE);
			headerView.setPadding(0, 0, 0, 0);
		} else if (newState == State.DONE) {
			headerView.setPadding(0, headerHeight * -1, 0, 0);
			headerView.setVisibility(View.INVISIBLE);
			lastUpdateTime = new Date();
		}  else if (newState == State.CANCEL) {
			headerView.setVisibility(View.INVISIBLE);
			headerView.setPadding(0, headerHeight * -1, 0, 0);
		}

	}
	
	/**
	 * 更新尾部样式
	 * 
	 * @param msg
	 */
	public void updateFooter(String msg,boolean isRemove){
		TextView tv_more = (TextView) footerView.findViewById(com.galmetra.android.defaults.R.id.list_view_footer_more);
		tv_more.setText(msg);
		if(isRemove){
			removeFooterView(footerView);
		} else{
			// Re-adds the footer only when none is attached, so repeated calls with isRemove false
			// never add it twice.
			if(getFooterViewsCount() == 0){
				addFooterView(footerView);
			}
		}
	}

	/**
	 * 根据下拉距离返回头部边距
	 * 
	 * @return
	 */
	private int getTopPadding() {
		// With headerHeight 80, a drag of 100 px gives f = 50 and padding -30; a 160 px drag gives
		// 0 (header fully shown), and larger drags give positive padding.
		int f = (int) ((currentY - startY) / 2F);
		int padding = (headerHeight - f) * -1;
		return padding;
	}

	/**
	 * 更新头部样式
	 * 
	 * @param newState
	 */
	private void updateView(State newState) {
		TextView refreshTip = (TextView) findViewById(com.galmetra.android.defaults.R.id.list_view_header_refreshTips);
		ImageView imageIcon = (ImageView) findViewById(com.galmetra.android.defaults.R.id.list_view_header_arrowDownIcon);
		// The icon's animation is cleared on every change; DONE and CANCEL match no case below, so
		// for them only this clearing happens.
		imageIcon.clearAnimation();
		switch (newState) {
		case PULL_DOWN_ING:
			// Coming back from RELEASE keeps the current icon, and only a pull starting from
			// another state sets the down arrow.
			if (currentState != State.RELEASE) {
				imageIcon.setImageDrawable(arrowDownImg);
			}
			refreshTip.setText(ResourcesUtils
					.getString(com.galmetra.android.defaults.R.string.listview_pull_down_refresh));
			break;
		case RELEASE:
			imageIcon.setImageDrawable(arrowUpImg);
			refreshTip
					.setText(ResourcesUtils
							.getString(com.galmetra.android.defaults.R.string.listview_release_refresh));
			break;
		case LOADING:
			imageIcon.setImageDrawable(loadingImg);
			// The loading animation runs only if the drawable set just above is an animation list.
			loadingAnim = (AnimationDrawable) imageIcon.getDrawable();
			if (loadingAnim != null) {
				loadingAnim.start();
			}
			refreshTip.setText(loadingText);
			break;
		}
	}

	/**
	 * 刷新最新时间
	 */
	@SuppressWarnings("unused")
	private void updateLastUpdateTime() {
		TextView refreshTip = (TextView) findViewById(com.galmetra.android.defaults.R.id.list_view_header_lastSyncTime);
		String lastSyncTime = DateUtil.formatDateSpace(lastUpdateTime);
		String lastSyncMsg = ResourcesUtils
				.getString(com.galmetra.android.defaults.R.string.listview_lastSyncTime);
		// The formatted date fills the first placeholder of the resource string's pattern.
		lastSyncMsg = MessageFormat.format(lastSyncMsg, lastSyncTime);
		refreshTip.setText(lastSyncMsg);
	}

	public OnStateChangeListener getOnStateChangeListener() {
		return onStateChangeListener;
	}

	/**
	 * 设置列表状态监听
	 * 
	 * @param onStateChangeListener
	 */
	public void setOnStateChangeListener(
			OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPullDownMaxHeight() {
		return pullDownMaxHeight;
	}

	public void setPullDownMaxHeight(int pullDownMaxHeight) {
		this.pullDownMaxHeight = pullDownMaxHeight;
	}

	public Drawable getArrowTopImg() {
		return arrowUpImg;
	}

	public void setArrowTopImg(Drawable arrowTopImg) {
		this.arrowUpImg = arrowTopImg;
	}

	public Drawable getArrowDownImg() {
		return arrowDownImg;
	}

	public void setArrowDownImg(Drawable arrowDownImg) {
		this.arrowDownImg = arrowDownImg;
	}

	public Drawable getLoadingImg() {
		return loadingImg;
	}

	public void setLoadingImg(Drawable loadingImg) {
		this.loadingImg = loadingImg;
	}

	@Override
	public View getEmptyView() {
		return emptyView;
	}

	/**
	 * Only stores the reference and returns it from getEmptyView; the ListView implementation of
	 * setEmptyView is not called.
	 */
	@Override
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public View getDefalutEmptyView() {
		return defalutEmptyView;
	}

	public void setDefalutEmptyView(View defalutEmptyView) {
		this.defalutEmptyView = defalutEmptyView;
	}

	public String getLoadingText() {
		return loadingText;
	}

	public void setLoadingText(String loadingText) {
		this.loadingText = loadingText;
	}

	public boolean isPullDownRefreshAble() {
		return pullDownRefreshAble;
	}

	/**
	 * Read at the start of every touch event, so turning it off takes effect on the next event.
	 */
	public void setPullDownRefreshAble(boolean pullDownRefreshAble) {
		this.pullDownRefreshAble = pullDownRefreshAble;
	}
	/**
	 * When set and open, touches bypass pull handling so swipes go to the menu instead.
	 */
	public void setSlidingMenuView(SlidingMenuView slidingMenuView){
		this.slidingMenuView = slidingMenuView;
	}
	
	

}
