package com.galmetra.android.defaults;

/**
 * Resource id constants for styleables, styles and strings.
 */
public final class R {
	public static final class string {
		public static final int LOGIN_ERROR_CONCURRENT_MORE_THAN = 0x7f0b0000;
		public static final int LOGIN_ERROR_CORP_EXPIRED = 0x7f0b0001;
		public static final int LOGIN_ERROR_CORP_NOT_EXISTS = 0x7f0b0002;
		public static final int LOGIN_ERROR_HTTP_REQUEST_FAILED = 0x7f0b0003;
		public static final int LOGIN_ERROR_NAME_PASSWORD_ERROR = 0x7f0b0004;
		public static final int LOGIN_ERROR_SERVER_ERROR = 0x7f0b0005;
		public static final int LOGIN_ERROR_TIME_LIMITS = 0x7f0b0006;
		public static final int LOGIN_ERROR_USER_IS_FORBIDDEN = 0x7f0b0007;
		public static final int LOGIN_ERROR_USER_ROLE_ERROR = 0x7f0b0008;
		public static final int LOGIN_ERROR_USER_ROLE_NOT_EXIST = 0x7f0b0009;
		public static final int SESSION_EXPIRED_INTENT_KEY = 0x7f0b000a;
		public static final int about = 0x7f0b000b;
		public static final int alert_add_score = 0x7f0b000c;
		public static final int alert_group_name = 0x7f0b000d;
		public static final int alert_group_name_notify = 0x7f0b000e;
		public static final int all_course_cannot_load_data_bottom = 0x7f0b000f;
		public static final int all_course_cannot_load_data_top = 0x7f0b0010;
		public static final int all_course_choose = 0x7f0b0011;
		public static final int all_courses_title = 0x7f0b0012;
		public static final int all_download_sco_hint = 0x7f0b0013;
		public static final int all_no_course = 0x7f0b0014;
		public static final int all_select = 0x7f0b0015;
		public static final int announcement = 0x7f0b0016;
		public static final int anonymous_group = 0x7f0b0017;
		public static final int anonymous_user = 0x7f0b0018;
		public static final int apkPath = 0x7f0b0019;
		public static final int appId = 0x7f0b001a;
		public static final int appName = 0x7f0b001b;
		public static final int app_crash = 0x7f0b001c;
		public static final int app_init_db_error = 0x7f0b001d;
		public static final int app_list_is_empty = 0x7f0b001e;
		public static final int app_rcm = 0x7f0b001f;
		public static final int app_square = 0x7f0b0020;
		public static final int app_update_title = 0x7f0b0021;
		public static final int auto_login = 0x7f0b0022;
		public static final int btn_sync = 0x7f0b0023;
		public static final int bulid = 0x7f0b0024;
		public static final int call_phone_confirm = 0x7f0b0025;
		public static final int cancel = 0x7f0b0026;
		public static final int cancel_collect = 0x7f0b0027;
		public static final int chat_info = 0x7f0b0028;
		public static final int chat_info_user_count = 0x7f0b0029;
		public static final int check_net = 0x7f0b002a;
		public static final int check_netwrok_ing = 0x7f0b002b;
		public static final int clear_chat_record = 0x7f0b002c;
		public static final int close = 0x7f0b002d;
		public static final int come_in = 0x7f0b002e;
		public static final int configError = 0x7f0b002f;
		public static final int connect_net_tip = 0x7f0b0030;
		public static final int connection_failed = 0x7f0b0031;
		public static final int content_description = 0x7f0b0032;
		public static final int copyright = 0x7f0b0033;
		public static final int corp_colon = 0x7f0b0034;
		public static final int course_search_edit_hint = 0x7f0b0035;
		public static final int course_search_history_key_header = 0x7f0b0036;
		public static final int course_search_scope_my_course = 0x7f0b0037;
		public static final int course_search_scope_selectable_course = 0x7f0b0038;
		public static final int course_search_title = 0x7f0b0039;
		public static final int currentInternetNotAvailable = 0x7f0b003a;
		public static final int current_version = 0x7f0b003b;
		public static final int customCorpCode = 0x7f0b003c;
		public static final int customLoginPageUrl = 0x7f0b003d;
		public static final int dc = 0x7f0b003e;
		public static final int delete = 0x7f0b003f;
		public static final int delete_group_tip = 0x7f0b0040;
		public static final int delete_recent_info = 0x7f0b0041;
		public static final int detect_blank = 0x7f0b0042;
		public static final int download = 0x7f0b0043;
		public static final int download_fail = 0x7f0b0044;
		public static final int download_ing = 0x7f0b0045;
		public static final int edit = 0x7f0b0046;
		public static final int eim_action_review = 0x7f0b0047;
		public static final int eim_chat = 0x7f0b0048;
		public static final int eim_chat_edit_hint = 0x7f0b0049;
		public static final int eim_chat_function_album = 0x7f0b004a;
		public static final int eim_chat_function_authorize_code = 0x7f0b004b;
		public static final int eim_chat_function_manage = 0x7f0b004c;
		public static final int eim_chat_function_photo = 0x7f0b004d;
		public static final int eim_chat_function_public_notice = 0x7f0b004e;
		public static final int eim_chat_function_sign = 0x7f0b004f;
		public static final int eim_chat_function_vote = 0x7f0b0050;
		public static final int eim_chat_function_wall = 0x7f0b0051;
		public static final int eim_chat_graph_title = 0x7f0b0052;
		public static final int eim_group = 0x7f0b0053;
		public static final int eim_manager_plan = 0x7f0b0054;
		public static final int eim_net_tip = 0x7f0b0055;
		public static final int eim_other_group = 0x7f0b0056;
		public static final int eim_select_ok_with_num = 0x7f0b0057;
		public static final int eim_select_which = 0x7f0b0058;
		public static final int eim_start_chat = 0x7f0b0059;
		public static final int eim_tmp_group = 0x7f0b005a;
		public static final int els = 0x7f0b005b;
		public static final int els_cannot_find_file = 0x7f0b005c;
		public static final int els_cannot_play = 0x7f0b005d;
		public static final int els_category = 0x7f0b005e;
		public static final int els_category_child_count = 0x7f0b005f;
		public static final int els_category_course_count = 0x7f0b0060;
		public static final int els_category_text = 0x7f0b0061;
		public static final int els_center = 0x7f0b0062;
		public static final int els_chapter = 0x7f0b0063;
		public static final int els_course_catalogue = 0x7f0b0064;
		public static final int els_course_categray = 0x7f0b0065;
		public static final int els_course_comment_detail = 0x7f0b0066;
		public static final int els_course_comment_detail_reply = 0x7f0b0067;
		public static final int els_course_comment_empty_hint = 0x7f0b0068;
		public static final int els_course_comment_publish = 0x7f0b0069;
		public static final int els_course_comment_remain_word = 0x7f0b006a;
		public static final int els_course_comment_title = 0x7f0b006b;
		public static final int els_course_comment_write_comment = 0x7f0b006c;
		public static final int els_course_comment_write_reply = 0x7f0b006d;
		public static final int els_course_credit = 0x7f0b006e;
		public static final int els_course_detail_sco_choose = 0x7f0b006f;
		public static final int els_course_detail_sco_remove = 0x7f0b0070;
		public static final int els_course_grade_conditions_tv = 0x7f0b0071;
		public static final int els_course_item_categray = 0x7f0b0072;
		public static final int els_course_item_credit = 0x7f0b0073;
		public static final int els_course_item_credit_score = 0x7f0b0074;
		public static final int els_course_item_current_step = 0x7f0b0075;
		public static final int els_course_item_grade = 0x7f0b0076;
		public static final int els_course_item_period = 0x7f0b0077;
		public static final int els_course_item_teacher = 0x7f0b0078;
		public static final int els_course_period = 0x7f0b0079;
		public static final int els_course_progress = 0x7f0b007a;
		public static final int els_course_sco_download_title = 0x7f0b007b;
		public static final int els_course_sco_title = 0x7f0b007c;
		public static final int els_course_search_no_result = 0x7f0b007d;
		public static final int els_course_step = 0x7f0b007e;
		public static final int els_course_study = 0x7f0b007f;
		public static final int els_course_study_rate = 0x7f0b0080;
		public static final int els_course_study_rate_text = 0x7f0b0081;
		public static final int els_course_teacher = 0x7f0b0082;
		public static final int els_course_teacher_categray = 0x7f0b0083;
		public static final int els_course_time_socre = 0x7f0b0084;
		public static final int els_course_time_socre_progress = 0x7f0b0085;
		public static final int els_course_topic_title = 0x7f0b0086;
		public static final int els_course_type = 0x7f0b0087;
		public static final int els_delete_course_content = 0x7f0b0088;
		public static final int els_delete_course_title = 0x7f0b0089;
		public static final int els_detail_comment_list_empty = 0x7f0b008a;
		public static final int els_detail_comment_reply_empty_hint = 0x7f0b008b;
		public static final int els_detail_course_intro_course_user = 0x7f0b008c;
		public static final int els_detail_course_intro_meaning = 0x7f0b008d;
		public static final int els_detail_course_intro_outline = 0x7f0b008e;
	}
	public static final class style {
		public static final int AppTheme = 0x7f0c0000;
		public static final int BackgroundAnimation = 0x7f0c0001;
		public static final int BottomAnimation = 0x7f0c0002;
		public static final int DialogAnimation = 0x7f0c0003;
		public static final int EditText_SearchInput = 0x7f0c0004;
		public static final int ImageView_Search = 0x7f0c0005;
		public static final int ProgressBar_Mini = 0x7f0c0006;
		public static final int TopAnimation = 0x7f0c0007;
		public static final int anim_in_and_out = 0x7f0c0008;
		public static final int app_action_bar_relativelayout_btn = 0x7f0c0009;
		public static final int app_action_bar_relativelayout_title_text = 0x7f0c000a;
		public static final int app_action_bar_return_btn_style = 0x7f0c000b;
		public static final int app_back_btn_style = 0x7f0c000c;
		public static final int app_detail_img_style = 0x7f0c000d;
		public static final int app_head_btn_left = 0x7f0c000e;
		public static final int app_head_btn_right = 0x7f0c000f;
		public static final int app_head_text_btn = 0x7f0c0010;
		public static final int app_head_title = 0x7f0c0011;
		public static final int app_item_img = 0x7f0c0012;
		public static final int app_item_img_style = 0x7f0c0013;
		public static final int app_layout_match_parent = 0x7f0c0014;
		public static final int app_layout_wrap_content = 0x7f0c0015;
		public static final int app_listview = 0x7f0c0016;
		public static final int app_return_btn = 0x7f0c0017;
		public static final int app_tab = 0x7f0c0018;
		public static final int app_textInfo_wrapContent_center = 0x7f0c0019;
		public static final int app_textInfo_wrapContent_singleLine = 0x7f0c001a;
		public static final int app_textInfo_wrapContent_singleLine_center = 0x7f0c001b;
		public static final int app_title_layout_style = 0x7f0c001c;
		public static final int app_upLine_seperator_img_style = 0x7f0c001d;
		public static final int app_user_detail_name_style = 0x7f0c001e;
		public static final int app_wrap_content = 0x7f0c001f;
		public static final int els_course_detail_intro_divider_horizontal_line = 0x7f0c0020;
		public static final int els_course_detail_intro_every_content = 0x7f0c0021;
		public static final int els_course_detail_intro_every_ll = 0x7f0c0022;
		public static final int els_course_detail_intro_every_title = 0x7f0c0023;
		public static final int els_course_item_text = 0x7f0c0024;
		public static final int els_course_study_state = 0x7f0c0025;
		public static final int els_download_check_style = 0x7f0c0026;
		public static final int els_download_delete_btn = 0x7f0c0027;
		public static final int els_download_tab_item_text = 0x7f0c0028;
		public static final int els_play_loadding = 0x7f0c0029;
		public static final int els_title_style = 0x7f0c002a;
		public static final int ems_dialog = 0x7f0c002b;
		public static final int ems_dialog_btn_style = 0x7f0c002c;
		public static final int ems_exam_prepare_bottom_btn = 0x7f0c002d;
		public static final int ems_index_header_toggle_style = 0x7f0c002e;
		public static final int ems_title_text_style = 0x7f0c002f;
		public static final int gap_line_style = 0x7f0c0030;
		public static final int gray_progress_style = 0x7f0c0031;
		public static final int home_activity_theme = 0x7f0c0032;
		public static final int home_setting_gray_layout = 0x7f0c0033;
		public static final int home_setting_imageview = 0x7f0c0034;
		public static final int home_setting_item_layout = 0x7f0c0035;
		public static final int home_setting_textview_content = 0x7f0c0036;
		public static final int home_setting_textview_line = 0x7f0c0037;
		public static final int home_tab_btn = 0x7f0c0038;
		public static final int imageview_arrows = 0x7f0c0039;
		public static final int km_download_cover_check_style = 0x7f0c003a;
		public static final int km_score_rating_bar = 0x7f0c003b;
		public static final int km_video_score_rating_bar = 0x7f0c003c;
		public static final int list_item_text_style = 0x7f0c003d;
		public static final int login_automake_form_item_style = 0x7f0c003e;
		public static final int login_form_item_label_style = 0x7f0c003f;
		public static final int login_form_item_style = 0x7f0c0040;
		public static final int me_informatio_border_style = 0x7f0c0041;
		public static final int me_informatio_content_text_styles = 0x7f0c0042;
		public static final int me_item_bg_styles = 0x7f0c0043;
		public static final int me_title_text_styles = 0x7f0c0044;
		public static final int me_widespread_bg_style = 0x7f0c0045;
		public static final int modify_password_edit = 0x7f0c0046;
		public static final int my_courses_state = 0x7f0c0047;
		public static final int photo_wall_like_cmt_popupAnimation = 0x7f0c0048;
		public static final int popwin_anim_style = 0x7f0c0049;
		public static final int progressBarHorizontal_color = 0x7f0c004a;
		public static final int qa_main_tab_bottom = 0x7f0c004b;
		public static final int qa_nav_btn_style = 0x7f0c004c;
		public static final int qa_new_topic_check_style = 0x7f0c004d;
		public static final int qa_profile_img_style = 0x7f0c004e;
		public static final int qa_profile_item_count = 0x7f0c004f;
		public static final int qa_profile_item_ll_style = 0x7f0c0050;
		public static final int qa_question_detail_nav_btn = 0x7f0c0051;
		public static final int qa_question_detail_time_style = 0x7f0c0052;
		public static final int qa_question_detail_user_name_style = 0x7f0c0053;
		public static final int qa_title_text_style = 0x7f0c0054;
		public static final int qsm_home_btn = 0x7f0c0055;
		public static final int qsm_paper_bottom_btn = 0x7f0c0056;
		public static final int qsm_questionnaire_info = 0x7f0c0057;
		public static final int qsm_questionnaire_title = 0x7f0c0058;
		public static final int qsm_replay_item_bg = 0x7f0c0059;
		public static final int qsm_replay_item_msg = 0x7f0c005a;
		public static final int qsm_seperator_line = 0x7f0c005b;
		public static final int qsm_title_back_btn_style = 0x7f0c005c;
		public static final int qsm_title_text = 0x7f0c005d;
		public static final int question_check_style = 0x7f0c005e;
		public static final int red_progress_style = 0x7f0c005f;
		public static final int set_on_off = 0x7f0c0060;
		public static final int shp_my_card_divider_line_style = 0x7f0c0061;
		public static final int shp_my_card_user_contact_arrow_icon = 0x7f0c0062;
		public static final int shp_my_card_user_contact_content = 0x7f0c0063;
		public static final int shp_my_card_user_contact_rl = 0x7f0c0064;
		public static final int shp_my_card_user_contact_title_text = 0x7f0c0065;
		public static final int tab_style = 0x7f0c0066;
		public static final int tam_review_star = 0x7f0c0067;
		public static final int tbc_dialog = 0x7f0c0068;
		public static final int tbc_els_text_style = 0x7f0c0069;
		public static final int tbc_evaluate_rating_bar = 0x7f0c006a;
		public static final int tbc_km_evaluate_rating_bar = 0x7f0c006b;
		public static final int tbc_progress_bar_dialog = 0x7f0c006c;
		public static final int tbc_progress_dialog = 0x7f0c006d;
		public static final int tbc_rating_bar = 0x7f0c006e;
		public static final int tmc_usable_progressbar = 0x7f0c006f;
		public static final int tmc_useless_progressbar = 0x7f0c0070;
		public static final int unlock_dialog = 0x7f0c0071;
		public static final int video_player_bottom_popup_anim = 0x7f0c0072;
		public static final int video_player_top_popup_anim = 0x7f0c0073;
		public static final int wb_content_clear_btn_style = 0x7f0c0074;
		public static final int wb_content_editor_style = 0x7f0c0075;
		public static final int wb_detail_action_btn_style = 0x7f0c0076;
		public static final int wb_detail_footer_btn_style = 0x7f0c0077;
		public static final int wb_detail_raw_action_btn_style = 0x7f0c0078;
		public static final int wb_fellow_btn_style = 0x7f0c0079;
		public static final int wb_image_style = 0x7f0c007a;
		public static final int wb_image_view_btn_style = 0x7f0c007b;
		public static final int wb_new_content_nav_btn_style = 0x7f0c007c;
		public static final int wb_profile_module_item_text_style = 0x7f0c007d;
	}
	public static final class styleable {
		public static final int[] BrightnessButton = { 
			0x7f010000
		};
		public static final int BrightnessButton_brightness = 0;
		public static final int[] GifImageView = { 
			0x7f010001
		};
		public static final int GifImageView_imageView_gif = 0;
		public static final int[] ImageLoadView = { 
			0x7f010002
		};
		public static final int ImageLoadView_imageView_imageUrl = 0;
		public static final int[] ImageStateButton = { 
			0x7f010003, 0x7f010004
		};
		public static final int ImageStateButton_disable_src = 1;
		public static final int ImageStateButton_pressed_src = 0;
		public static final int[] PagerSlidingTabBar = { 
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
			0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
			0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
		};
		public static final int PagerSlidingTabBar_dividerColor = 2;
		public static final int PagerSlidingTabBar_dividerPadding = 5;
		public static final int PagerSlidingTabBar_indicatorColor = 0;
		public static final int PagerSlidingTabBar_indicatorHeight = 3;
		public static final int PagerSlidingTabBar_scrollOffset = 7;
		public static final int PagerSlidingTabBar_shouldExpand = 9;
		public static final int PagerSlidingTabBar_tabBackground = 8;
		public static final int PagerSlidingTabBar_tabPaddingLeftRight = 6;
		public static final int PagerSlidingTabBar_tabStyleChanged = 11;
		public static final int PagerSlidingTabBar_textAllCaps = 10;
		public static final int PagerSlidingTabBar_textColor = 12;
		public static final int PagerSlidingTabBar_textColorAfterChanged = 14;
		public static final int PagerSlidingTabBar_textSize = 13;
		public static final int PagerSlidingTabBar_textSizeAfterChanged = 15;
		public static final int PagerSlidingTabBar_underlineColor = 1;
		public static final int PagerSlidingTabBar_underlineHeight = 4;
		public static final int[] SlipButton = { 
			0x7f010015, 0x7f010016, 0x7f010017
		};
		public static final int SlipButton_slipButton_off_bg = 1;
		public static final int SlipButton_slipButton_on_bg = 0;
		public static final int SlipButton_slipButton_slip_btn = 2;
		public static final int[] TagCloudView = { 
			0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
			0x7f010020, 0x7f010021
		};
		public static final int TagCloudView_tcvBackground = 0;
		public static final int TagCloudView_tcvBorder = 2;
		public static final int TagCloudView_tcvBorderItem = 4;
		public static final int TagCloudView_tcvCanTagClick = 8;
		public static final int TagCloudView_tcvItemBorderHorizontal = 6;
		public static final int TagCloudView_tcvItemBorderVertical = 5;
		public static final int TagCloudView_tcvSingleLine = 7;
		public static final int TagCloudView_tcvTagResId = 9;
		public static final int TagCloudView_tcvTextColor = 1;
		public static final int TagCloudView_tcvTextSize = 3;
		public static final int[] TbcButton = { 
			0x7f010022, 0x7f010023
		};
		public static final int TbcButton_button_disnabledBackground = 1;
		public static final int TbcButton_button_pressedBackground = 0;
		public static final int[] TbcCheckBox = { 
			0x7f010024, 0x7f010025, 0x7f010026
		};
		public static final int TbcCheckBox_checkBox_checkedEnabledImg = 0;
		public static final int TbcCheckBox_checkbox_checkedDisabledImg = 1;
		public static final int TbcCheckBox_checkbox_uncheckedDisnableImg = 2;
		public static final int[] TbcDrawableTextView = { 
			0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
			0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
			0x7f01002f
		};
		public static final int TbcDrawableTextView_drawableTextView_drawableBottom = 6;
		public static final int TbcDrawableTextView_drawableTextView_drawableLeft = 7;
		public static final int TbcDrawableTextView_drawableTextView_drawableRight = 8;
		public static final int TbcDrawableTextView_drawableTextView_drawableTop = 5;
		public static final int TbcDrawableTextView_drawableTextView_pressedDrawableBottom = 2;
		public static final int TbcDrawableTextView_drawableTextView_pressedDrawableLeft = 3;
		public static final int TbcDrawableTextView_drawableTextView_pressedDrawableRight = 4;
		public static final int TbcDrawableTextView_drawableTextView_pressedDrawableTop = 1;
		public static final int TbcDrawableTextView_drawableTextView_touchColor = 0;
		public static final int[] TbcListView = { 
			0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
			0x7f010034, 0x7f010035
		};
		public static final int TbcListView_listView_pageSize = 0;
		public static final int TbcListView_listView_pullDownMaxHeight = 1;
		public static final int TbcListView_listView_arrowDownImg = 3;
		public static final int TbcListView_listView_arrowUpImg = 2;
		public static final int TbcListView_listView_emptyView = 5;
		public static final int TbcListView_listView_loadingImg = 4;
		public static final int[] TbcRadioButton = { 
			0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
			0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d
		};
		public static final int TbcRadioButton_radioButton_checkedDisabledImg = 2;
		public static final int TbcRadioButton_radioButton_checkedEnabledImg = 1;
		public static final int TbcRadioButton_radioButton_check_text_color = 6;
		public static final int TbcRadioButton_radioButton_disable_text_color = 7;
		public static final int TbcRadioButton_radioButton_locationImg = 4;
		public static final int TbcRadioButton_radioButton_text_color = 5;
		public static final int TbcRadioButton_radioButton_uncheckedDisnableImg = 3;
		public static final int TbcRadioButton_radioButton_uncheckedEnabledImg = 0;
		public static final int[] TbcTabButton = { 
			0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
			0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
			0x7f010046, 0x7f010047
		};
		public static final int TbcTabButton_tabButton_checkedDisabledImg = 2;
		public static final int TbcTabButton_tabButton_checkedEnabledImg = 1;
		public static final int TbcTabButton_tabButton_check_text_color = 6;
		public static final int TbcTabButton_tabButton_disable_text_color = 7;
		public static final int TbcTabButton_tabButton_locationImg = 4;
		public static final int TbcTabButton_tabButton_text_color = 5;
		public static final int TbcTabButton_tabButton_uncheckedDisnableImg = 3;
		public static final int TbcTabButton_tabButton_uncheckedEnabledImg = 0;
		public static final int TbcTabButton_tabButton_checked_bg = 8;
		public static final int TbcTabButton_tabButton_unchecked_bg = 9;
		public static final int[] TbcTextView = { 
			0x7f010048
		};
		public static final int TbcTextView_textView_touchColor = 0;
		public static final int[] TbcToggleButton = { 
			0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c,
			0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050,
			0x7f010051, 0x7f010052
		};
		public static final int TbcToggleButton_bg_view_id = 0;
		public static final int TbcToggleButton_noremal_backgournd_pressed = 1;
		public static final int TbcToggleButton_toggled_backgournd = 2;
		public static final int TbcToggleButton_toggled_backgournd_pressed = 3;
		public static final int TbcToggleButton_toggled_text_color = 4;
		public static final int TbcToggleButton_toggled_icon_left = 5;
		public static final int TbcToggleButton_toggled_icon_bottom = 8;
		public static final int TbcToggleButton_toggled_icon_right = 7;
		public static final int TbcToggleButton_toggled_icon_top = 6;
		public static final int TbcToggleButton_work_as_normal_button = 9;
		public static final int[] TbcWebView = { 
			0x7f010053
		};
		public static final int TbcWebView_loading_view = 0;
		public static final int[] roundedimageview = { 
			0x7f010054, 0x7f010055, 0x7f010056
		};
		public static final int roundedimageview_border_inside_color = 1;
		public static final int roundedimageview_border_outside_color = 2;
		public static final int roundedimageview_border_thickness = 0;
	};
}
