package com.galmetra.android.defaults.mc.activity;

/**
 * Lifecycle hooks shared by BaseActivity and BaseActivityGroup; their onCreate calls before,
 * hideTitle, init, initAfter and over in that order.
 */
public interface ActivityInterface {
	
	/**
	 * @Title: before 
	 * @Description: not suggest override this method for keeping the functions of project easy to read
	 * @throws
	 */
	void before();

	/**
	 * @Title: hideTitle 
	 * @Description: hide title of activity
	 * @throws
	 */
	void hideTitle();
	
	/**
	 * @Title: hideStateBar 
	 * @Description: hide status bar of activity
	 * @throws
	 */
	void hideStateBar();
	
	/**
	 * @Title: startActivity 
	 * @Description: start the activity of the given class
	 * @throws
	 */
	void startActivity(Class<?> clas);
	
	/**
	 * @Title:    over	
	 * @Description: not suggest override this method for keeping the functions of project easy to read
	 */
	void over();
	
	/**
	 * @Title: initFinishBtn 
	 * @Description: make the given view close the activity when clicked
	 * @throws
	 */
	void initFinishBtn(int finishBtnId);
	
	/**
	 * @Title: init 
	 * @Description:  not suggest override this method for keeping the functions of project easy to read
	 */
	void init();

	/**
	 * @Title:    initAfter	
	 * @Description:  not suggest override this method for keeping the functions of project easy to read
	 */
	void initAfter();

	/**
	 * @Title: initOpenActivityBtn 
	 * @Description: make the given button open the activity of the given class
	 * @throws
	 */
	void initOpenActivityBtn(int homeBtnId, Class<?> clas);
}
