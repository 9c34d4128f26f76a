package com.galmetra.android.defaults;

public final class R {

    public static final class attr {
        public static final int bg_view_id = 0x7f010049;
        public static final int border_inside_color = 0x7f010055;
        public static final int border_outside_color = 0x7f010056;
        public static final int border_thickness = 0x7f010054;
        public static final int brightness = 0x7f010000;
        public static final int button_disnabledBackground = 0x7f010023;
        public static final int button_pressedBackground = 0x7f010022;
        public static final int checkBox_checkedEnabledImg = 0x7f010024;
        public static final int checkbox_checkedDisabledImg = 0x7f010025;
        public static final int checkbox_uncheckedDisnableImg = 0x7f010026;
        public static final int disable_src = 0x7f010004;
        public static final int dividerColor = 0x7f010007;
        public static final int dividerPadding = 0x7f01000a;
        public static final int drawableTextView_drawableBottom = 0x7f01002d;
        public static final int drawableTextView_drawableLeft = 0x7f01002e;
        public static final int drawableTextView_drawableRight = 0x7f01002f;
        public static final int drawableTextView_drawableTop = 0x7f01002c;
        public static final int drawableTextView_pressedDrawableBottom = 0x7f010029;
        public static final int drawableTextView_pressedDrawableLeft = 0x7f01002a;
        public static final int drawableTextView_pressedDrawableRight = 0x7f01002b;
        public static final int drawableTextView_pressedDrawableTop = 0x7f010028;
        public static final int drawableTextView_touchColor = 0x7f010027;
        public static final int imageView_gif = 0x7f010001;
        public static final int imageView_imageUrl = 0x7f010002;
        public static final int indicatorColor = 0x7f010005;
        public static final int indicatorHeight = 0x7f010008;
        public static final int listView_arrowDownImg = 0x7f010033;
        public static final int listView_arrowUpImg = 0x7f010032;
        public static final int listView_emptyView = 0x7f010035;
        public static final int listView_loadingImg = 0x7f010034;
        public static final int listView_pageSize = 0x7f010030;
        public static final int listView_pullDownMaxHeight = 0x7f010031;
        public static final int loading_view = 0x7f010053;
        public static final int noremal_backgournd_pressed = 0x7f01004a;
        public static final int pressed_src = 0x7f010003;
        public static final int radioButton_check_text_color = 0x7f01003c;
        public static final int radioButton_checkedDisabledImg = 0x7f010038;
        public static final int radioButton_checkedEnabledImg = 0x7f010037;
        public static final int radioButton_disable_text_color = 0x7f01003d;
        public static final int radioButton_locationImg = 0x7f01003a;
        public static final int radioButton_text_color = 0x7f01003b;
        public static final int radioButton_uncheckedDisnableImg = 0x7f010039;
        public static final int radioButton_uncheckedEnabledImg = 0x7f010036;
        public static final int scrollOffset = 0x7f01000c;
        public static final int shouldExpand = 0x7f01000e;
        public static final int slipButton_off_bg = 0x7f010016;
        public static final int slipButton_on_bg = 0x7f010015;
        public static final int slipButton_slip_btn = 0x7f010017;
        public static final int tabBackground = 0x7f01000d;
        public static final int tabButton_check_text_color = 0x7f010044;
        public static final int tabButton_checkedDisabledImg = 0x7f010040;
        public static final int tabButton_checkedEnabledImg = 0x7f01003f;
        public static final int tabButton_checked_bg = 0x7f010046;
        public static final int tabButton_disable_text_color = 0x7f010045;
        public static final int tabButton_locationImg = 0x7f010042;
        public static final int tabButton_text_color = 0x7f010043;
        public static final int tabButton_uncheckedDisnableImg = 0x7f010041;
        public static final int tabButton_uncheckedEnabledImg = 0x7f01003e;
        public static final int tabButton_unchecked_bg = 0x7f010047;
        public static final int tabPaddingLeftRight = 0x7f01000b;
        public static final int tabStyleChanged = 0x7f010010;
        public static final int tcvBackground = 0x7f010018;
        public static final int tcvBorder = 0x7f01001a;
        public static final int tcvBorderItem = 0x7f01001c;
        public static final int tcvCanTagClick = 0x7f010020;
        public static final int tcvItemBorderHorizontal = 0x7f01001e;
        public static final int tcvItemBorderVertical = 0x7f01001d;
        public static final int tcvSingleLine = 0x7f01001f;
        public static final int tcvTagResId = 0x7f010021;
        public static final int tcvTextColor = 0x7f010019;
        public static final int tcvTextSize = 0x7f01001b;
        public static final int textAllCaps = 0x7f01000f;
        public static final int textColor = 0x7f010011;
        public static final int textColorAfterChanged = 0x7f010013;
        public static final int textSize = 0x7f010012;
        public static final int textSizeAfterChanged = 0x7f010014;
        public static final int textView_touchColor = 0x7f010048;
        public static final int toggled_backgournd = 0x7f01004b;
        public static final int toggled_backgournd_pressed = 0x7f01004c;
        public static final int toggled_icon_bottom = 0x7f010051;
        public static final int toggled_icon_left = 0x7f01004e;
        public static final int toggled_icon_right = 0x7f010050;
        public static final int toggled_icon_top = 0x7f01004f;
        public static final int toggled_text_color = 0x7f01004d;
        public static final int underlineColor = 0x7f010006;
        public static final int underlineHeight = 0x7f010009;
        public static final int work_as_normal_button = 0x7f010052;
    }

    public static final class array {
        public static final int save_img = 0x7f070000;
        public static final int wb_item_long_click_menu = 0x7f070001;
        public static final int wb_pictutre_source = 0x7f070002;
    }

    public static final class anim {
        public static final int alpha_in = 0x7f040000;
        public static final int alpha_out = 0x7f040001;
        public static final int bottom_anim_in = 0x7f040002;
        public static final int bottom_anim_out = 0x7f040003;
        public static final int dialog_in = 0x7f040004;
        public static final int dialog_out = 0x7f040005;
        public static final int fun_window_in = 0x7f040006;
        public static final int fun_window_out = 0x7f040007;
        public static final int km_video_bottom_anim_in = 0x7f040008;
        public static final int km_video_bottom_anim_out = 0x7f040009;
        public static final int km_video_title_anim_in = 0x7f04000a;
        public static final int km_video_title_anim_out = 0x7f04000b;
        public static final int little_anim_in = 0x7f04000c;
        public static final int little_anim_out = 0x7f04000d;
        public static final int photo_wall_like_cmt_in = 0x7f04000e;
        public static final int photo_wall_like_cmt_out = 0x7f04000f;
        public static final int pop_enter = 0x7f040010;
        public static final int pop_out = 0x7f040011;
        public static final int progress_round = 0x7f040012;
        public static final int push_left_in = 0x7f040013;
        public static final int push_left_out = 0x7f040014;
        public static final int push_right_in = 0x7f040015;
        public static final int push_right_out = 0x7f040016;
        public static final int tbc_progress_bar_drawable = 0x7f040017;
    }
}
