package com.galmetra.android.defaults;

public final class R {
  public static final class bool {
    public static final int lbox=0x7f080000;
    
    public static final int showAppNameOnLogin=0x7f080001;
  }
  
  public static final class color {
	    public static final int antiquewhite=0x7f090000;

	    public static final int app_button_normal_text_color=0x7f090001;

	    public static final int app_button_pressed_text_color=0x7f090002;

	    public static final int app_listview_background_color=0x7f090003;

	    public static final int app_listview_divider_line_color=0x7f090004;

	    public static final int app_text_black=0x7f090005;

	    public static final int app_text_gray=0x7f090006;

	    public static final int app_text_gray_dark=0x7f090007;

	    public static final int app_theme_color=0x7f090008;

	    public static final int aqua=0x7f090009;

	    public static final int aquamarine=0x7f09000a;

	    public static final int azure=0x7f09000b;

	    public static final int beige=0x7f09000c;

	    public static final int bisque=0x7f09000d;

	    public static final int black=0x7f09000e;

	    public static final int blanchedalmond=0x7f09000f;

	    public static final int blue=0x7f090010;

	    public static final int blueviolet=0x7f090011;

	    public static final int brown=0x7f090012;

	    public static final int burlywood=0x7f090013;

	    public static final int cadetblue=0x7f090014;

	    public static final int chartreuse=0x7f090015;

	    public static final int chocolate=0x7f090016;

	    public static final int coral=0x7f090017;

	    public static final int cornflowerblue=0x7f090018;

	    public static final int cornsilk=0x7f090019;

	    public static final int crimson=0x7f09001a;

	    public static final int cyan=0x7f09001b;

	    public static final int darkblue=0x7f09001c;

	    public static final int darkcyan=0x7f09001d;

	    public static final int darkgoldenrod=0x7f09001e;

	    public static final int darkgray=0x7f09001f;

	    public static final int darkgreen=0x7f090020;

	    public static final int darkkhaki=0x7f090021;

	    public static final int darkmagenta=0x7f090022;

	    public static final int darkolivegreen=0x7f090023;

	    public static final int darkorange=0x7f090024;

	    public static final int darkorchid=0x7f090025;

	    public static final int darkred=0x7f090026;

	    public static final int darksalmon=0x7f090027;

	    public static final int darkseagreen=0x7f090028;

	    public static final int darkslateblue=0x7f090029;

	    public static final int darkslategray=0x7f09002a;

	    public static final int darkslategrey=0x7f09002b;

	    public static final int darkturquoise=0x7f09002c;

	    public static final int darkviolet=0x7f09002d;

	    public static final int deeppink=0x7f09002e;

	    public static final int deepskyblue=0x7f09002f;

	    public static final int dimgrey=0x7f090030;

	    public static final int dodgerblue=0x7f090031;

	    public static final int eim_alpha_indexer_text_color=0x7f090032;

	    public static final int eim_bg_color=0x7f090033;

	    public static final int eim_chat_bottom_bg=0x7f090034;

	    public static final int eim_chat_msg_text_color=0x7f090035;

	    public static final int eim_chat_msg_time_color=0x7f090036;

	    public static final int eim_chat_photo_gray=0x7f090037;

	    public static final int eim_chat_photo_text=0x7f090038;

	    public static final int eim_contacts_indexer_bg=0x7f090039;

	    public static final int eim_dialog_bg=0x7f09003a;

	    public static final int eim_fun_window_bg=0x7f09003b;

	    public static final int eim_group_chat_search_bg=0x7f09003c;

	    public static final int eim_me_bg=0x7f09003d;

	    public static final int eim_msg_edit_hint_color=0x7f09003e;

	    public static final int eim_msg_time_bg=0x7f09003f;

	    public static final int eim_my_msg_text_color=0x7f090040;

	    public static final int eim_object_info_text_color=0x7f090041;

	    public static final int eim_object_msg_text_color=0x7f090042;

	    public static final int eim_result_view=0x7f090043;

	    public static final int eim_search_text_color=0x7f090044;

	    public static final int eim_search_title_bg=0x7f090045;

	    public static final int eim_viewfinder_mask=0x7f090046;

	    public static final int eim_voice_text_color=0x7f090047;

	    public static final int els_category_gray=0x7f090048;

	    public static final int els_category_item_text_color=0x7f090049;

	    public static final int els_category_white=0x7f09004a;

	    public static final int els_course_comment_item_content_time=0x7f09004b;

	    public static final int els_course_comment_item_reply_count=0x7f09004c;

	    public static final int els_course_detail_sco_item_download_state=0x7f09004d;

	    public static final int els_course_detail_sco_item_studyprogress=0x7f09004e;

	    public static final int els_course_detail_sco_item_title=0x7f09004f;

	    public static final int els_course_detail_sco_item_unable=0x7f090050;

	    public static final int els_course_info_color=0x7f090051;

	    public static final int els_course_sco_progress_bg=0x7f090052;

	    public static final int els_course_sco_title=0x7f090053;

	    public static final int els_evaluate_score_text_color=0x7f090054;

	    public static final int els_side_bar_bg_color=0x7f090055;

	    public static final int els_tab_text_checked_color=0x7f090056;

	    public static final int ems_black=0x7f090057;

	    public static final int ems_black_gray=0x7f090058;

	    public static final int ems_dialog_msg_color=0x7f090059;

	    public static final int ems_dialog_title_color=0x7f09005a;

	    public static final int ems_disable_color=0x7f09005b;

	    public static final int ems_exam_explain_c=0x7f09005c;

	    public static final int ems_exam_explain_detail_c=0x7f09005d;

	    public static final int ems_exam_finish_item_color=0x7f09005e;

	    public static final int ems_exam_nav_item_color=0x7f09005f;

	    public static final int ems_exam_notes_c=0x7f090060;

	    public static final int ems_exam_notes_detail_c=0x7f090061;

	    public static final int ems_exam_pass=0x7f090062;

	    public static final int ems_exam_remaining_time_color=0x7f090063;

	    public static final int ems_exam_state_join=0x7f090064;

	    public static final int ems_exam_state_judge=0x7f090065;

	    public static final int ems_exam_state_missed=0x7f090066;

	    public static final int ems_exam_state_pass=0x7f090067;

	    public static final int ems_exam_state_rejoin=0x7f090068;

	    public static final int ems_exam_state_unpass=0x7f090069;

	    public static final int ems_exam_state_unsubmit=0x7f09006a;

	    public static final int ems_exam_unfinish_item_color=0x7f09006b;

	    public static final int ems_full_transparent=0x7f09006c;

	    public static final int ems_gray=0x7f09006d;

	    public static final int ems_half_tranfer=0x7f09006e;

	    public static final int ems_question_option=0x7f09006f;

	    public static final int ems_question_title=0x7f090070;

	    public static final int ems_question_type=0x7f090071;

	    public static final int ems_red=0x7f090072;

	    public static final int ems_result_body_bg=0x7f090073;

	    public static final int ems_result_list_description_bg=0x7f090074;

	    public static final int ems_result_list_title_bg=0x7f090075;

	    public static final int ems_white=0x7f090076;

	    public static final int floralwhite=0x7f090077;

	    public static final int forestgreen=0x7f090078;

	    public static final int fuchsia=0x7f090079;

	    public static final int gainsboro=0x7f09007a;

	    public static final int ghostwhite=0x7f09007b;

	    public static final int gl_background=0x7f09007c;

	    public static final int global_bg_color=0x7f09007d;

	    public static final int gold=0x7f09007e;

	    public static final int gray=0x7f09007f;

	    public static final int gray_font=0x7f090080;

	    public static final int green=0x7f090081;

	    public static final int greenyellow=0x7f090082;

	    public static final int guide_view_bg=0x7f090083;

	    public static final int help_skip_button_color=0x7f090084;

	    public static final int home_divide_line_color=0x7f090085;

	    public static final int home_empty_name_color=0x7f090086;

	    public static final int home_empty_tips_color=0x7f090087;

	    public static final int home_empty_view_bg_color=0x7f090088;

	    public static final int home_exam_type_text_color=0x7f090089;

	    public static final int home_extension_default_bg_color=0x7f09008a;

	    public static final int home_gridview_item_pressed=0x7f09008b;

	    public static final int home_gridview_line=0x7f09008c;

	    public static final int home_left_menu_bg=0x7f09008d;

	    public static final int home_left_menu_item_divider=0x7f09008e;

	    public static final int home_mirco_course_type_text_color=0x7f09008f;

	    public static final int home_mook_type_text_color=0x7f090090;

	    public static final int home_my_courses_scan_more_text_color=0x7f090091;

	    public static final int home_qsm_type_text_color=0x7f090092;

	    public static final int home_race_type_text_color=0x7f090093;

	    public static final int home_today_task_add_new_text_color=0x7f090094;

	    public static final int home_today_task_current_stage_text_color=0x7f090095;

	    public static final int home_today_task_load_more_text_color=0x7f090096;

	    public static final int home_today_task_time_introduce_text_color=0x7f090097;

	    public static final int hotpink=0x7f090098;

	    public static final int indianred=0x7f090099;

	    public static final int indigo=0x7f09009a;

	    public static final int ivory=0x7f09009b;

	    public static final int khaki=0x7f09009c;

	    public static final int km_knowledge_set_popupwindow_bg=0x7f09009d;

	    public static final int km_topweek_rank_orange=0x7f09009e;

	    public static final int km_topweek_rank_red=0x7f09009f;

	    public static final int km_topweek_rank_yellow=0x7f0900a0;

	    public static final int km_video_progress_time_color=0x7f0900a1;

	    public static final int km_video_score_bar_bg_color=0x7f0900a2;

	    public static final int km_video_seek_progress_color=0x7f0900a3;

	    public static final int km_video_tab_bg_color=0x7f0900a4;

	    public static final int lavender=0x7f0900a5;

	    public static final int lavenderblush=0x7f0900a6;

	    public static final int lawngreen=0x7f0900a7;

	    public static final int lemonchiffon=0x7f0900a8;

	    public static final int lightblue=0x7f0900a9;

	    public static final int lightcoral=0x7f0900aa;

	    public static final int lightcyan=0x7f0900ab;

	    public static final int lightgoldenrodyellow=0x7f0900ac;

	    public static final int lightgray=0x7f0900ad;

	    public static final int lightgreen=0x7f0900ae;

	    public static final int lightpink=0x7f0900af;

	    public static final int lightsalmon=0x7f0900b0;

	    public static final int lightseagreen=0x7f0900b1;

	    public static final int lightskyblue=0x7f0900b2;

	    public static final int lightslategray=0x7f0900b3;

	    public static final int lightsteelblue=0x7f0900b4;

	    public static final int lightyellow=0x7f0900b5;

	    public static final int lime=0x7f0900b6;

	    public static final int limegreen=0x7f0900b7;

	    public static final int magenta=0x7f0900b8;

	    public static final int maroon=0x7f0900b9;

	    public static final int me_chart_average_color=0x7f0900ba;

	    public static final int me_chart_my_color=0x7f0900bb;

	    public static final int me_chart_xy_axle_line_color=0x7f0900bc;

	    public static final int me_content_gap_bg_color=0x7f0900bd;

	    public static final int me_icon_border_color=0x7f0900be;

	    public static final int me_informatio_content_text_color=0x7f0900bf;

	    public static final int me_informatio_title_text_color=0x7f0900c0;

	    public static final int me_integral_big_text_color=0x7f0900c1;

	    public static final int me_integral_small_text_color=0x7f0900c2;

	    public static final int me_item_bg_color=0x7f0900c3;

	    public static final int me_message_bg_color=0x7f0900c4;

	    public static final int me_my_chart_line_color=0x7f0900c5;

	    public static final int me_photo_item_text_color=0x7f0900c6;

	    public static final int me_photograph_item_bg_color=0x7f0900c7;

	    public static final int me_photograph_item_border_color=0x7f0900c8;

	    public static final int me_photograph_item_gap_color=0x7f0900c9;

	    public static final int me_sector_average_chart_line_color=0x7f0900ca;

	    public static final int me_setting_release_accounts_text_color=0x7f0900cb;

	    public static final int me_title_text_color=0x7f0900cc;

	    public static final int me_view_border_color=0x7f0900cd;

	    public static final int mediumaquamarine=0x7f0900ce;

	    public static final int mediumblue=0x7f0900cf;

	    public static final int mediumorchid=0x7f0900d0;

	    public static final int mediumpurple=0x7f0900d1;

	    public static final int mediumseagreen=0x7f0900d2;

	    public static final int mediumslateblue=0x7f0900d3;

	    public static final int mediumspringgreen=0x7f0900d4;

	    public static final int mediumturquoise=0x7f0900d5;

	    public static final int mediumvioletred=0x7f0900d6;

	    public static final int midnightblue=0x7f0900d7;

	    public static final int mintcream=0x7f0900d8;

	    public static final int mistyrose=0x7f0900d9;

	    public static final int nc_black_color=0x7f0900da;

	    public static final int nc_detail_send_user_color=0x7f0900db;

	    public static final int nc_list_item_bg_color=0x7f0900dc;

	    public static final int nc_list_item_border_color=0x7f0900dd;

	    public static final int oldlace=0x7f0900de;

	    public static final int olive=0x7f0900df;

	    public static final int olivedrab=0x7f0900e0;

	    public static final int orange=0x7f0900e1;

	    public static final int orangered=0x7f0900e2;

	    public static final int orchid=0x7f0900e3;

	    public static final int palegoldenrod=0x7f0900e4;

	    public static final int palegreen=0x7f0900e5;

	    public static final int paleturquoise=0x7f0900e6;

	    public static final int palevioletred=0x7f0900e7;

	    public static final int papayawhip=0x7f0900e8;

	    public static final int paper_question_analysis_color=0x7f0900e9;

	    public static final int paper_question_answer_color=0x7f0900ea;

	    public static final int paper_question_index_color=0x7f0900eb;

	    public static final int paper_question_red_text=0x7f0900ec;

	    public static final int paper_question_text_color=0x7f0900ed;

	    public static final int paper_remaining_time_text_color=0x7f0900ee;

	    public static final int peachpuff=0x7f0900ef;

	    public static final int pink=0x7f0900f0;

	    public static final int plum=0x7f0900f1;

	    public static final int powderblue=0x7f0900f2;

	    public static final int progresscolor=0x7f0900f3;

	    public static final int pull_down_tip_color=0x7f0900f4;

	    public static final int purple=0x7f0900f5;

	    public static final int qa__full_transparent_color=0x7f0900f6;

	    public static final int qa_black=0x7f0900f7;

	    public static final int qa_blue=0x7f0900f8;

	    public static final int qa_gray=0x7f0900f9;

	    public static final int qa_nav_press_color=0x7f0900fa;

	    public static final int qa_person_info_detail_color=0x7f0900fb;

	    public static final int qa_person_outline_right_color=0x7f0900fc;

	    public static final int qa_question_answer_support_count_color=0x7f0900fd;

	    public static final int qa_question_commetns=0x7f0900fe;

	    public static final int qa_question_main_color=0x7f0900ff;

	    public static final int qa_question_topic_bg_color=0x7f090100;

	    public static final int qa_question_topic_color=0x7f090101;

	    public static final int qa_question_word_limit_color=0x7f090102;

	    public static final int qa_white=0x7f090103;

	    public static final int qms_header_seperator_color=0x7f090104;

	    public static final int qms_index_item_time_color=0x7f090105;

	    public static final int qms_index_item_title_color=0x7f090106;

	    public static final int qms_index_submit_tip_color=0x7f090107;

	    public static final int qms_replay_content_color=0x7f090108;

	    public static final int qms_replay_title_color=0x7f090109;

	    public static final int qsm_index_finish_color=0x7f09010a;

	    public static final int qsm_index_item_btn_gray=0x7f09010b;

	    public static final int qsm_index_item_btn_green=0x7f09010c;

	    public static final int qsm_index_item_btn_red=0x7f09010d;

	    public static final int qsm_index_join_color=0x7f09010e;

	    public static final int qsm_index_miss_color=0x7f09010f;

	    public static final int qsm_index_wait_color=0x7f090110;

	    public static final int qsm_list_empty_text_color=0x7f090111;

	    public static final int qsm_option_select_color=0x7f090112;

	    public static final int qsm_question_type_color=0x7f090113;

	    public static final int qsm_replay_item_bg=0x7f090114;

	    public static final int qsm_submit_tip_color=0x7f090115;

	    public static final int red=0x7f090116;

	    public static final int rosybrown=0x7f090117;

	    public static final int royalblue=0x7f090118;

	    public static final int saddlebrown=0x7f090119;

	    public static final int sandybrown=0x7f09011a;

	    public static final int seagreen=0x7f09011b;

	    public static final int search_course_history_key_header_textview=0x7f09011c;

	    public static final int search_course_history_key_list_item_text=0x7f09011d;

	    public static final int search_course_scope_red=0x7f09011e;

	    public static final int seashell=0x7f09011f;

	    public static final int set_current_version=0x7f090120;

	    public static final int set_list_empty_item_bg=0x7f090121;

	    public static final int shp_index_gray=0x7f090122;

	    public static final int shp_index_list_item_title_color=0x7f090123;

	    public static final int shp_index_search_list_item_text=0x7f090124;

	    public static final int shp_index_text_color=0x7f090125;

	    public static final int shp_my_card_bottom_title_color=0x7f090126;

	    public static final int shp_my_card_score_text_color=0x7f090127;

	    public static final int shp_my_card_score_title_color=0x7f090128;

	    public static final int shp_search_layout_bg=0x7f090129;

	    public static final int sienna=0x7f09012a;

	    public static final int sign_content_text_color=0x7f09012b;

	    public static final int silver=0x7f09012c;

	    public static final int skyblue=0x7f09012d;

	    public static final int slateblue=0x7f09012e;

	    public static final int slategray=0x7f09012f;

	    public static final int snow=0x7f090130;

	    public static final int springgreen=0x7f090131;

	    public static final int steelblue=0x7f090132;

	    public static final int tab_normal_bg=0x7f090133;

	    public static final int tab_pressed_bg=0x7f090134;

	    public static final int tam_all_gray_text_color=0x7f090135;

	    public static final int tam_all_green_text_color=0x7f090136;

	    public static final int tam_design_child_item_bg=0x7f090137;

	    public static final int tam_design_list_divider=0x7f090138;

	    public static final int tam_general_bg_color=0x7f090139;

	    public static final int tam_integral_bright_tx_color=0x7f09013a;

	    public static final int tam_integral_dark_tx_color=0x7f09013b;

	    public static final int tam_launch_sign_bg=0x7f09013c;

	    public static final int tam_launch_sign_item_color=0x7f09013d;

	    public static final int tam_launch_sign_text_color=0x7f09013e;

	    public static final int tam_main_listview_item_action_time_state_closed=0x7f09013f;

	    public static final int tam_main_listview_item_action_time_state_unable=0x7f090140;

	    public static final int tam_main_listview_item_activity_state_close_stop_color=0x7f090141;

	    public static final int tam_main_listview_item_activity_state_enroll_approval_notstart_color=0x7f090142;

	    public static final int tam_main_listview_item_activity_state_finished_color=0x7f090143;

	    public static final int tam_main_listview_item_activity_state_inprogress_color=0x7f090144;

	    public static final int tam_main_listview_item_activity_state_notpass_enrollfinished_color=0x7f090145;

	    public static final int tam_main_listview_item_time_address_able_color=0x7f090146;

	    public static final int tam_main_listview_item_time_unable_color=0x7f090147;

	    public static final int tam_main_listview_item_title_color=0x7f090148;

	    public static final int tam_max_text_color=0x7f090149;

	    public static final int tam_min_text_color=0x7f09014a;

	    public static final int tam_photo_wall_item_delete_text_color=0x7f09014b;

	    public static final int tam_photo_wall_item_more_text_color=0x7f09014c;

	    public static final int tam_search_bg_color=0x7f09014d;

	    public static final int tam_user_score_ranking_text_color=0x7f09014e;

	    public static final int tam_user_score_score_text_color=0x7f09014f;

	    public static final int tan=0x7f090150;

	    public static final int text_color=0x7f090151;

	    public static final int themeColor=0x7f090152;

	    public static final int tmc_history_tab_text_color=0x7f090153;

	    public static final int tmc_micro_tag_group_tag_bg_color=0x7f090154;

	    public static final int tmc_micro_tag_group_text_color=0x7f090155;

	    public static final int tmc_review_delete_course_enable_text_color=0x7f090156;

	    public static final int tmc_review_horizontal_line_color=0x7f090157;

	    public static final int tmc_review_time_text_color=0x7f090158;

	    public static final int tmc_review_unlock_dialog_btn_text_color=0x7f090159;

	    public static final int tmc_review_unlock_dialog_head_border_color=0x7f09015a;

	    public static final int tmc_review_unlock_dialog_score_color=0x7f09015b;

	    public static final int tmc_tags_tab_text_color=0x7f09015c;

	    public static final int tmc_text_color=0x7f09015d;

	    public static final int tomato=0x7f09015e;

	    public static final int trans=0x7f09015f;

	    public static final int translucence=0x7f090160;

	    public static final int turquoise=0x7f090161;

	    public static final int violet=0x7f090162;

	    public static final int wb_at_user_color=0x7f090163;

	    public static final int wb_black=0x7f090164;

	    public static final int wb_blog_list_divider=0x7f090165;

	    public static final int wb_content_color=0x7f090166;

	    public static final int wb_content_from_color=0x7f090167;

	    public static final int wb_content_info_color=0x7f090168;

	    public static final int wb_content_topic_bg_color=0x7f090169;

	    public static final int wb_content_topic_color=0x7f09016a;

	    public static final int wb_full_transparent=0x7f09016b;

	    public static final int wb_gray=0x7f09016c;

	    public static final int wb_nav_btn_color=0x7f09016d;

	    public static final int wb_post_color=0x7f09016e;

	    public static final int wb_raw_content_bg=0x7f09016f;

	    public static final int wb_raw_content_bg_color=0x7f090170;

	    public static final int wb_raw_content_color=0x7f090171;

	    public static final int wb_square_search_bg=0x7f090172;

	    public static final int wb_white=0x7f090173;

	    public static final int wheat=0x7f090174;

	    public static final int white=0x7f090175;

	    public static final int whitesmoke=0x7f090176;

	    public static final int yellow=0x7f090177;
	  }
}
