package com.galmetra.android.mc;

public final class R {
    public static final class anim {
        public static final int progress_round=0x7f040012;
        public static final int tbc_progress_bar_drawable=0x7f040017;
    }
    public static final class attr {
/** 亮度增值按鈕
         */
        public static final int brightness=0x7f010000;
/** gif圖片顯示控件屬性
         */
        public static final int imageView_gif=0x7f010001;
/** 圖片loadview控件屬性
         */
        public static final int imageView_imageUrl=0x7f010002;
        public static final int pressed_src=0x7f010003;
/** 圖片按鈕屬性
         */
        public static final int disable_src=0x7f010004;
/** 自定義屬性值
 */
        public static final int button_pressedBackground=0x7f010022;
        public static final int button_disnabledBackground=0x7f010023;
/** 自定義checkbox屬性
         */
        public static final int checkBox_checkedEnabledImg=0x7f010024;
        public static final int checkbox_checkedDisabledImg=0x7f010025;
        public static final int checkbox_uncheckedDisnableImg=0x7f010026;
/** 自定義TextView，主要作用：设置控件touch态背景色
         */
        public static final int textView_touchColor=0x7f010048;
/** 自定义TextView功能扩展之一：增加分别设置TextView四个节点icon在按下效果的功能，以及touch态背景色的设置
         */
        public static final int drawableTextView_touchColor=0x7f010027;
        public static final int drawableTextView_pressedDrawableTop=0x7f010028;
        public static final int drawableTextView_pressedDrawableBottom=0x7f010029;
        public static final int drawableTextView_pressedDrawableLeft=0x7f01002a;
        public static final int drawableTextView_pressedDrawableRight=0x7f01002b;
        public static final int drawableTextView_drawableTop=0x7f01002c;
        public static final int drawableTextView_drawableBottom=0x7f01002d;
        public static final int drawableTextView_drawableLeft=0x7f01002e;
        public static final int drawableTextView_drawableRight=0x7f01002f;
/** 自定义ListView属性：设置每页数据大小、下拉最大距离、更新/加载图标，以及控件空值的时显示view
         */
        public static final int listView_pageSize=0x7f010030;
        public static final int listView_pullDownMaxHeight=0x7f010031;
        public static final int listView_arrowUpImg=0x7f010032;
        public static final int listView_arrowDownImg=0x7f010033;
        public static final int listView_loadingImg=0x7f010034;
        public static final int listView_emptyView=0x7f010035;
/** 自定义RadioButton属性
         */
        public static final int radioButton_uncheckedEnabledImg=0x7f010036;
        public static final int radioButton_checkedEnabledImg=0x7f010037;
        public static final int radioButton_checkedDisabledImg=0x7f010038;
        public static final int radioButton_uncheckedDisnableImg=0x7f010039;
        public static final int radioButton_locationImg=0x7f01003a;
        public static final int radioButton_text_color=0x7f01003b;
        public static final int radioButton_check_text_color=0x7f01003c;
        public static final int radioButton_disable_text_color=0x7f01003d;
/** 自定义TabButton属性
         */
        public static final int tabButton_uncheckedEnabledImg=0x7f01003e;
        public static final int tabButton_checkedEnabledImg=0x7f01003f;
        public static final int tabButton_checkedDisabledImg=0x7f010040;
        public static final int tabButton_uncheckedDisnableImg=0x7f010041;
        public static final int tabButton_locationImg=0x7f010042;
        public static final int tabButton_text_color=0x7f010043;
        public static final int tabButton_check_text_color=0x7f010044;
        public static final int tabButton_disable_text_color=0x7f010045;
        public static final int tabButton_checked_bg=0x7f010046;
        public static final int tabButton_unchecked_bg=0x7f010047;
/** 开关控件
         */
        public static final int slipButton_on_bg=0x7f010015;
        public static final int slipButton_off_bg=0x7f010016;
        public static final int slipButton_slip_btn=0x7f010017;
/** 自定义开关类型按钮
         */
        public static final int bg_view_id=0x7f010049;
        public static final int noremal_backgournd_pressed=0x7f01004a;
        public static final int toggled_backgournd=0x7f01004b;
        public static final int toggled_backgournd_pressed=0x7f01004c;
        public static final int toggled_text_color=0x7f01004d;
        public static final int toggled_icon_left=0x7f01004e;
        public static final int toggled_icon_top=0x7f01004f;
        public static final int toggled_icon_right=0x7f010050;
        public static final int toggled_icon_bottom=0x7f010051;
        public static final int work_as_normal_button=0x7f010052;
    }
    public static final class color {
        public static final int antiquewhite=0x7f090000;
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
        public static final int floralwhite=0x7f090077;
        public static final int forestgreen=0x7f090078;
        public static final int fuchsia=0x7f090079;
        public static final int gainsboro=0x7f09007a;
        public static final int ghostwhite=0x7f09007b;
        public static final int gold=0x7f09007e;
        public static final int gray=0x7f09007f;
        public static final int green=0x7f090081;
        public static final int greenyellow=0x7f090082;
        public static final int hotpink=0x7f090098;
        public static final int indianred=0x7f090099;
        public static final int indigo=0x7f09009a;
        public static final int ivory=0x7f09009b;
        public static final int khaki=0x7f09009c;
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
        public static final int peachpuff=0x7f0900ef;
        public static final int pink=0x7f0900f0;
        public static final int plum=0x7f0900f1;
        public static final int powderblue=0x7f0900f2;
        /** 进度条背景颜色
         */
        public static final int progresscolor=0x7f0900f3;
        public static final int pull_down_tip_color=0x7f0900f4;
        public static final int purple=0x7f0900f5;
        public static final int red=0x7f090116;
        public static final int rosybrown=0x7f090117;
        public static final int royalblue=0x7f090118;
        public static final int saddlebrown=0x7f090119;
        public static final int sandybrown=0x7f09011a;
        public static final int seagreen=0x7f09011b;
        public static final int seashell=0x7f09011f;
        public static final int sienna=0x7f09012a;
        public static final int silver=0x7f09012c;
        public static final int skyblue=0x7f09012d;
        public static final int slateblue=0x7f09012e;
        public static final int slategray=0x7f09012f;
        public static final int snow=0x7f090130;
        public static final int springgreen=0x7f090131;
        public static final int steelblue=0x7f090132;
        public static final int tan=0x7f090150;
        public static final int text_color=0x7f090151;
        public static final int tomato=0x7f09015e;
        public static final int trans=0x7f09015f;
        public static final int turquoise=0x7f090161;
        public static final int violet=0x7f090162;
        public static final int wheat=0x7f090174;
        public static final int white=0x7f090175;
        public static final int whitesmoke=0x7f090176;
        public static final int yellow=0x7f090177;
    }
    public static final class dimen {
        public static final int mc_dp_1=0x7f060012;
        public static final int mc_dp_10=0x7f060013;
        public static final int mc_dp_100=0x7f060014;
        public static final int mc_dp_110=0x7f060015;
        public static final int mc_dp_115=0x7f060016;
        public static final int mc_dp_12=0x7f060017;
        public static final int mc_dp_120=0x7f060018;
        public static final int mc_dp_125=0x7f060019;
        public static final int mc_dp_13=0x7f06001a;
        public static final int mc_dp_130=0x7f06001b;
        public static final int mc_dp_135=0x7f06001c;
        public static final int mc_dp_140=0x7f06001d;
        public static final int mc_dp_145=0x7f06001e;
        public static final int mc_dp_15=0x7f06001f;
        public static final int mc_dp_150=0x7f060020;
        public static final int mc_dp_155=0x7f060021;
        public static final int mc_dp_16=0x7f060022;
        public static final int mc_dp_160=0x7f060023;
        public static final int mc_dp_170=0x7f060024;
        public static final int mc_dp_18=0x7f060025;
        public static final int mc_dp_180=0x7f060026;
        public static final int mc_dp_183=0x7f060027;
        public static final int mc_dp_185=0x7f060028;
        public static final int mc_dp_190=0x7f060029;
        public static final int mc_dp_2=0x7f06002a;
        public static final int mc_dp_20=0x7f06002b;
        public static final int mc_dp_200=0x7f06002c;
        public static final int mc_dp_210=0x7f06002d;
        public static final int mc_dp_220=0x7f06002e;
        public static final int mc_dp_23=0x7f06002f;
        public static final int mc_dp_240=0x7f060030;
        public static final int mc_dp_25=0x7f060031;
        public static final int mc_dp_27=0x7f060032;
        public static final int mc_dp_28=0x7f060033;
        public static final int mc_dp_280=0x7f060034;
        public static final int mc_dp_3=0x7f060035;
        public static final int mc_dp_30=0x7f060036;
        public static final int mc_dp_300=0x7f060037;
        public static final int mc_dp_33=0x7f060038;
        public static final int mc_dp_35=0x7f060039;
        public static final int mc_dp_350=0x7f06003a;
        public static final int mc_dp_4=0x7f06003b;
        public static final int mc_dp_40=0x7f06003c;
        public static final int mc_dp_400=0x7f06007e;
        public static final int mc_dp_45=0x7f06003d;
        public static final int mc_dp_450=0x7f06007f;
        public static final int mc_dp_5=0x7f06003e;
        public static final int mc_dp_50=0x7f06003f;
        public static final int mc_dp_53=0x7f060040;
        public static final int mc_dp_55=0x7f060041;
        public static final int mc_dp_6=0x7f060042;
        public static final int mc_dp_60=0x7f060043;
        public static final int mc_dp_65=0x7f060044;
        public static final int mc_dp_68=0x7f060045;
        public static final int mc_dp_7=0x7f060046;
        public static final int mc_dp_70=0x7f060047;
        public static final int mc_dp_75=0x7f060048;
        public static final int mc_dp_8=0x7f060049;
        public static final int mc_dp_80=0x7f06004a;
        public static final int mc_dp_85=0x7f06004b;
        public static final int mc_dp_9=0x7f06004c;
        public static final int mc_dp_90=0x7f06004d;
        public static final int mc_dp_95=0x7f06004e;
        public static final int mc_dp_minus_10=0x7f06004f;
        public static final int mc_dp_minus_3=0x7f060050;
        public static final int mc_dp_minus_5=0x7f060051;
        public static final int mc_dp_minus_8=0x7f060052;
        public static final int mc_sp_10=0x7f060053;
        public static final int mc_sp_11=0x7f060054;
        public static final int mc_sp_12=0x7f060055;
        public static final int mc_sp_13=0x7f060056;
        public static final int mc_sp_14=0x7f060057;
        public static final int mc_sp_15=0x7f060058;
        public static final int mc_sp_16=0x7f060059;
        public static final int mc_sp_17=0x7f06005a;
        public static final int mc_sp_18=0x7f06005b;
        public static final int mc_sp_19=0x7f06005c;
        public static final int mc_sp_20=0x7f06005d;
        public static final int mc_sp_21=0x7f06005e;
        public static final int mc_sp_22=0x7f06005f;
        public static final int mc_sp_23=0x7f060060;
        public static final int mc_sp_24=0x7f060061;
        public static final int mc_sp_25=0x7f060062;
        public static final int mc_sp_26=0x7f060063;
        public static final int mc_sp_27=0x7f060064;
        public static final int mc_sp_28=0x7f060065;
        public static final int mc_sp_29=0x7f060066;
        public static final int mc_sp_30=0x7f060067;
        public static final int mc_sp_31=0x7f060068;
        public static final int mc_sp_32=0x7f060069;
        public static final int mc_sp_33=0x7f06006a;
        public static final int mc_sp_34=0x7f06006b;
        public static final int mc_sp_35=0x7f06006c;
        public static final int mc_sp_36=0x7f06006d;
        public static final int mc_sp_37=0x7f06006e;
        public static final int mc_sp_38=0x7f06006f;
        public static final int mc_sp_39=0x7f060070;
    }
    public static final class drawable {
        public static final int cancel=0x7f020037;
        public static final int chose_dialog_grey_btn_bg=0x7f020039;
        public static final int dialog_bg=0x7f02003f;
        public static final int dialog_btn_normal=0x7f020040;
        public static final int dialog_btn_pressed=0x7f020041;
        public static final int dialog_divider=0x7f020042;
        public static final int dialog_gray_btn_normal=0x7f020043;
        public static final int dialog_gray_btn_pressed=0x7f020044;
        public static final int edit_clear_normal=0x7f02004a;
        public static final int edit_clear_pressed=0x7f02004b;
        public static final int edit_search=0x7f02004f;
        public static final int ic_action_search=0x7f0201cf;
        public static final int ic_launcher=0x7f0201d0;
        public static final int line_h=0x7f02020c;
        public static final int loading_anim=0x7f02020d;
        public static final int loading_dialog_bg=0x7f02020e;
        public static final int loading_progress_img_1=0x7f02020f;
        public static final int loading_progress_img_2=0x7f020210;
        public static final int progress_1=0x7f020238;
        public static final int progress_2=0x7f020239;
        public static final int progress_3=0x7f02023a;
        public static final int progress_4=0x7f02023b;
        public static final int progress_5=0x7f02023c;
        public static final int progress_6=0x7f02023d;
        public static final int progress_7=0x7f02023e;
        public static final int progress_8=0x7f02023f;
        public static final int pull_down_listview_arrow=0x7f020248;
        public static final int pull_down_listview_divider=0x7f020249;
        public static final int ripple_view_bg=0x7f02028b;
        public static final int tbc_dialog_btn_bg=0x7f020324;
        public static final int tbc_dialog_button_background=0x7f020325;
        public static final int tbc_dialog_button_focused=0x7f020326;
        public static final int tbc_dialog_button_normal=0x7f020327;
        public static final int tbc_list_view_arrow_down=0x7f02032a;
        public static final int tbc_list_view_arrow_up=0x7f02032b;
        public static final int tbc_list_view_loading=0x7f02032c;
        public static final int tbc_progress_1=0x7f02032e;
        public static final int tbc_progress_10=0x7f02032f;
        public static final int tbc_progress_11=0x7f020330;
        public static final int tbc_progress_12=0x7f020331;
        public static final int tbc_progress_13=0x7f020332;
        public static final int tbc_progress_14=0x7f020333;
        public static final int tbc_progress_15=0x7f020334;
        public static final int tbc_progress_2=0x7f020335;
        public static final int tbc_progress_3=0x7f020336;
        public static final int tbc_progress_4=0x7f020337;
        public static final int tbc_progress_5=0x7f020338;
        public static final int tbc_progress_6=0x7f020339;
        public static final int tbc_progress_7=0x7f02033a;
        public static final int tbc_progress_8=0x7f02033b;
        public static final int tbc_progress_9=0x7f02033c;
        public static final int tbc_progress_bg=0x7f02033d;
        public static final int tbc_progress_logo=0x7f02033e;
        public static final int tbc_toast_bg=0x7f02033f;
        public static final int tbc_toast_black_bg=0x7f020340;
        public static final int toast_bg=0x7f020388;
    }
    public static final class id {
        public static final int background=0x7f0a0004;
        public static final int bottom=0x7f0a0003;
        public static final int finish_btn=0x7f0a0017;
        public static final int home_btn=0x7f0a0018;
/** chose_dialog 选择框
 */
        public static final int chose_dialog_cancel_btn=0x7f0a0039;
        public static final int chose_dialog_content=0x7f0a0038;
/** 分割线
 */
        public static final int chose_dialog_interval=0x7f0a003a;
/** 确定
 */
        public static final int chose_dialog_ok_btn=0x7f0a003b;
        public static final int chose_dialog_title=0x7f0a0037;
        public static final int left=0x7f0a0000;
        public static final int top=0x7f0a0001;
        public static final int loading_dialog_icon=0x7f0a02ff;
/** 正在加载
 */
        public static final int loading_dialog_msg=0x7f0a0300;
        public static final int loading_layout=0x7f0a02fe;
        public static final int progress_dialog_cancel_btn=0x7f0a035d;
        public static final int progress_dialog_content=0x7f0a035c;
        public static final int progress_dialog_progressBar=0x7f0a035b;
        public static final int progress_dialog_title=0x7f0a035a;
        public static final int right=0x7f0a0002;
        public static final int textView1=0x7f0a035e;
/** 通用对话框
 */
        public static final int flat_dialog_title=0x7f0a023c;
        public static final int flat_dialog_content=0x7f0a023d;
        public static final int flat_dialog_ok_btn=0x7f0a023f;
        public static final int tbc_progress_bar_message=0x7f0a056a;
        public static final int tbc_progress_bar_cancel_btn=0x7f0a0569;
/** 通用list
 */
        public static final int list_view_footer_more=0x7f0a0565;
        public static final int list_view_header_arrowDownIcon=0x7f0a0566;
        public static final int list_view_header_refreshTips=0x7f0a0567;
        public static final int list_view_header_lastSyncTime=0x7f0a0568;
/** 通用Toast
 */
        public static final int llToast=0x7f0a056b;
        public static final int tbc_toast_text=0x7f0a056c;
/** 下拉刷新的 list：设置 footer
 */
        public static final int xlistview_footer_content=0x7f0a035f;
        public static final int xlistview_footer_progressbar=0x7f0a0360;
        public static final int xlistview_footer_hint_textview=0x7f0a0361;
/** 设置 header
 */
        public static final int xlistview_header_content=0x7f0a0362;
/** 提示语（点击加载更多，加载中）
 */
        public static final int xlistview_header_text=0x7f0a0363;
/** 提示语（松开刷新、下拉刷新）
 */
        public static final int xlistview_header_hint_textview=0x7f0a0364;
/** 上次更新
 */
        public static final int xlistview_header_time=0x7f0a0365;
/** 箭头
 */
        public static final int xlistview_header_arrow=0x7f0a0366;
/** 加载图标
 */
        public static final int xlistview_header_progressbar=0x7f0a0367;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
/** 选择框
 */
        public static final int chose_dialog=0x7f030009;
        public static final int loading_dialog=0x7f0300c3;
        public static final int progress_dialog=0x7f0300d5;
        public static final int pull_down_listview_empty_view=0x7f0300d6;
        public static final int pull_down_listview_loading_view=0x7f0300d7;
        public static final int pulldown_listview_footer=0x7f0300d8;
        public static final int pulldown_listview_header=0x7f0300d9;
        public static final int tbc_list_view_empty=0x7f030158;
        public static final int tbc_list_view_footer=0x7f030159;
        public static final int tbc_list_view_header=0x7f03015a;
/** 普通 dialog
 */
        public static final int tbc_dialog_layout=0x7f030157;
/** ProgressBar
         */
        public static final int tbc_progress_bar=0x7f03015b;
/** 提示信息框
 */
        public static final int tbc_toast_layout=0x7f03015c;
    }
    public static final class string {
        public static final int edit=0x7f0b0046;
        public static final int delete=0x7f0b003f;
        public static final int save=0x7f0b0273;
        public static final int download=0x7f0b0043;
        public static final int cancel=0x7f0b0026;
        public static final int load_ing=0x7f0b01ad;
        public static final int detect_blank=0x7f0b0042;
        public static final int notice_colon=0x7f0b01fb;
        public static final int notice_msg=0x7f0b01fc;
        public static final int configError=0x7f0b002f;
        public static final int corp_colon=0x7f0b0034;
        public static final int help_blank=0x7f0b0144;
        public static final int system_set=0x7f0b02bd;
        public static final int net_set=0x7f0b01ee;
        public static final int username_colon=0x7f0b035d;
        public static final int version_colon=0x7f0b035e;
        public static final int logout_blank=0x7f0b01c6;
        public static final int about=0x7f0b000b;
        public static final int input_query=0x7f0b0167;
        public static final int query=0x7f0b0261;
        public static final int btn_sync=0x7f0b0023;
        public static final int download_ing=0x7f0b0045;
        public static final int error=0x7f0b0136;
        public static final int has_error=0x7f0b0142;
        public static final int success=0x7f0b02b9;
        public static final int failed=0x7f0b013a;
        public static final int come_in=0x7f0b002e;
        public static final int download_fail=0x7f0b0044;
        public static final int close=0x7f0b002d;
        public static final int submit=0x7f0b02b8;
        public static final int qa_search_hint=0x7f0b0238;
        public static final int home_blank=0x7f0b014b;
        public static final int noConnectWifi=0x7f0b01f3;
        public static final int promptUser=0x7f0b0208;
        public static final int network_or_service_notWork=0x7f0b01f1;
        public static final int currentInternetNotAvailable=0x7f0b003a;
        public static final int send=0x7f0b027d;
        public static final int hello=0x7f0b0143;
        public static final int ok=0x7f0b01ff;
        public static final int paused=0x7f0b0203;
        public static final int more=0x7f0b01dd;
        public static final int list_more=0x7f0b01a4;
        public static final int all_select=0x7f0b0015;
        public static final int listview_pull_down_refresh=0x7f0b01a9;
        public static final int listview_release_refresh=0x7f0b01ab;
        public static final int listview_loading=0x7f0b01a8;
        public static final int listview_refreshing=0x7f0b01aa;
        public static final int listview_load_more=0x7f0b01a7;
        public static final int listview_lastSyncTime=0x7f0b01a5;
        public static final int listview_lastSyncTime_default=0x7f0b01a6;
        public static final int refresh=0x7f0b026d;
        public static final int return_blank=0x7f0b0271;
        public static final int returns=0x7f0b0272;
        public static final int search=0x7f0b0279;
        public static final int exit=0x7f0b0139;
        public static final int network_offline=0x7f0b01ef;
        public static final int network_offline_nosync=0x7f0b01f0;
        public static final int pull_down_listview_footer_hint_normal=0x7f0b020a;
        public static final int pull_down_listview_footer_hint_ready=0x7f0b020b;
        public static final int pull_down_listview_header_hint_normal=0x7f0b020d;
        public static final int pull_down_listview_header_hint_loading=0x7f0b020c;
        public static final int pull_down_listview_header_hint_ready=0x7f0b020e;
        public static final int pull_down_listview_header_last_time=0x7f0b020f;
        public static final int search_no_result=0x7f0b027a;
        public static final int home=0x7f0b0149;
        public static final int finish=0x7f0b013b;
        public static final int login=0x7f0b01ae;
        public static final int wait=0x7f0b0360;
/** 请稍后...
 */
        public static final int wait_ing=0x7f0b0361;
        public static final int check_netwrok_ing=0x7f0b002b;
    }
    public static final class style {
        public static final int tab_style=0x7f0c0066;
        public static final int tbc_progress_bar_dialog=0x7f0c006c;
        public static final int tbc_progress_dialog=0x7f0c006d;
        public static final int tbc_dialog=0x7f0c0068;
    }
    public static final class styleable {
        public static final int[] BrightnessButton={
                0x7f010000
        };
        public static final int BrightnessButton_brightness = 0;
public static final int[] GifImageView={
0x7f010001
};
        public static final int GifImageView_imageView_gif = 0;
public static final int[] ImageLoadView={
0x7f010002
};
        public static final int ImageLoadView_imageView_imageUrl = 0;
public static final int[] ImageStateButton={
0x7f010003, 0x7f010004
};
        public static final int ImageStateButton_pressed_src = 0;
        public static final int ImageStateButton_disable_src = 1;
public static final int[] SlipButton={
0x7f010015, 0x7f010016, 0x7f010017
};
        public static final int SlipButton_slipButton_on_bg = 0;
        public static final int SlipButton_slipButton_off_bg = 1;
        public static final int SlipButton_slipButton_slip_btn = 2;
public static final int[] TbcButton={
0x7f010022, 0x7f010023
};
        public static final int TbcButton_button_pressedBackground = 0;
        public static final int TbcButton_button_disnabledBackground = 1;
public static final int[] TbcCheckBox={
0x7f010024, 0x7f010025, 0x7f010026
};
        public static final int TbcCheckBox_checkBox_checkedEnabledImg = 0;
        public static final int TbcCheckBox_checkbox_checkedDisabledImg = 1;
        public static final int TbcCheckBox_checkbox_uncheckedDisnableImg = 2;
public static final int[] TbcDrawableTextView={
0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
			0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f
};
        public static final int TbcDrawableTextView_drawableTextView_touchColor = 0;
        public static final int TbcDrawableTextView_drawableTextView_pressedDrawableTop = 1;
        public static final int TbcDrawableTextView_drawableTextView_pressedDrawableBottom = 2;
        public static final int TbcDrawableTextView_drawableTextView_pressedDrawableLeft = 3;
        public static final int TbcDrawableTextView_drawableTextView_pressedDrawableRight = 4;
        public static final int TbcDrawableTextView_drawableTextView_drawableTop = 5;
        public static final int TbcDrawableTextView_drawableTextView_drawableBottom = 6;
        public static final int TbcDrawableTextView_drawableTextView_drawableLeft = 7;
        public static final int TbcDrawableTextView_drawableTextView_drawableRight = 8;
public static final int[] TbcListView={
0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
			0x7f010035
};
        public static final int TbcListView_listView_pageSize = 0;
        public static final int TbcListView_listView_pullDownMaxHeight = 1;
        public static final int TbcListView_listView_arrowUpImg = 2;
        public static final int TbcListView_listView_arrowDownImg = 3;
        public static final int TbcListView_listView_loadingImg = 4;
        public static final int TbcListView_listView_emptyView = 5;
public static final int[] TbcRadioButton={
0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
			0x7f01003b, 0x7f01003c, 0x7f01003d
};
        public static final int TbcRadioButton_radioButton_uncheckedEnabledImg = 0;
        public static final int TbcRadioButton_radioButton_checkedEnabledImg = 1;
        public static final int TbcRadioButton_radioButton_checkedDisabledImg = 2;
        public static final int TbcRadioButton_radioButton_uncheckedDisnableImg = 3;
        public static final int TbcRadioButton_radioButton_locationImg = 4;
        public static final int TbcRadioButton_radioButton_text_color = 5;
        public static final int TbcRadioButton_radioButton_check_text_color = 6;
        public static final int TbcRadioButton_radioButton_disable_text_color = 7;
public static final int[] TbcTabButton={
0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
			0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047
};
        public static final int TbcTabButton_tabButton_uncheckedEnabledImg = 0;
        public static final int TbcTabButton_tabButton_checkedEnabledImg = 1;
        public static final int TbcTabButton_tabButton_checkedDisabledImg = 2;
        public static final int TbcTabButton_tabButton_uncheckedDisnableImg = 3;
        public static final int TbcTabButton_tabButton_locationImg = 4;
        public static final int TbcTabButton_tabButton_text_color = 5;
        public static final int TbcTabButton_tabButton_check_text_color = 6;
        public static final int TbcTabButton_tabButton_disable_text_color = 7;
        public static final int TbcTabButton_tabButton_checked_bg = 8;
        public static final int TbcTabButton_tabButton_unchecked_bg = 9;
public static final int[] TbcTextView={
0x7f010048
};
        public static final int TbcTextView_textView_touchColor = 0;
public static final int[] TbcToggleButton={
0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
			0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052
};
        public static final int TbcToggleButton_bg_view_id = 0;
        public static final int TbcToggleButton_noremal_backgournd_pressed = 1;
        public static final int TbcToggleButton_toggled_backgournd = 2;
        public static final int TbcToggleButton_toggled_backgournd_pressed = 3;
        public static final int TbcToggleButton_toggled_text_color = 4;
        public static final int TbcToggleButton_toggled_icon_left = 5;
        public static final int TbcToggleButton_toggled_icon_top = 6;
        public static final int TbcToggleButton_toggled_icon_right = 7;
        public static final int TbcToggleButton_toggled_icon_bottom = 8;
        public static final int TbcToggleButton_work_as_normal_button = 9;
    }
}
