package com.wellebex.analytics;

public final class R {

        public static final class style {
            public static final int AppBaseTheme = 0x7f0a0045;
            public static final int AppTheme = 0x7f0a00e1;
            public static final int Custom_Progress = 0x7f0a0110;
            public static final int Dialog_No_Border = 0x7f0a0111;
            public static final int hlgb_head_widget_title_button_style = 0x7f0a01c4;
            public static final int hlgb_qii_progress_dialog = 0x7f0a01c5;
            public static final int main_tab_bottom = 0x7f0a01ca;
        }

        public static final class string {
            public static final int app_name = 0x7f08002c;
            public static final int hlgb_action_quite = 0x7f08004d;
            public static final int hlgb_action_settings = 0x7f08004e;
            public static final int hlgb_app_name = 0x7f08004f;
            public static final int hlgb_hello_world = 0x7f080050;
            public static final int hlgb_web_server_root = 0x7f080051;
            public static final int hlgb_web_server_root_img_address = 0x7f080052;
            public static final int hlgb_web_server_root_resource_update = 0x7f080053;
            public static final int hlgb_web_server_root_resource_update_part = 0x7f080054;
            public static final int hscloudServerHost = 0x7f080105;
            public static final int lightApiServer = 0x7f08010b;
            public static final int lightAppid = 0x7f08010c;
            public static final int permissions_hint = 0x7f08011d;
            public static final int permissions_hint_content = 0x7f08011e;
        }

        public static final class menu {
            public static final int hlgb_menu_gmu = 0x7f100000;
        }

        public static final class layout {
            public static final int activity_crash_test = 0x7f03001b;
            public static final int activity_qii_other_guide_page = 0x7f030020;
            public static final int activity_tabbar = 0x7f030023;
            public static final int common_splash = 0x7f030026;
            public static final int hlgb_activity_gmu = 0x7f030037;
            public static final int hlgb_menu_dialog_item = 0x7f030039;
            public static final int hlgb_menu_dialog_layout = 0x7f03003a;
            public static final int hlgb_navigation_fr = 0x7f03003b;
            public static final int hlgb_qii_progress_dialog = 0x7f03003c;
            public static final int hlgb_qii_widget_system_notification = 0x7f03003d;
            public static final int hlgb_search_custom_header_clicked = 0x7f03003e;
            public static final int hlgb_search_custom_init_header = 0x7f03003f;
            public static final int hlgb_vw_footer = 0x7f030040;
            public static final int hlgb_vw_header = 0x7f030041;
            public static final int hlgb_vw_scroll_view_content = 0x7f030042;
            public static final int hlgb_vw_xscrollview_layout = 0x7f030043;
            public static final int hlgb_web_gmu = 0x7f030044;
            public static final int hlgb_widget_page_header = 0x7f030045;
            public static final int logindialog = 0x7f0300a1;
            public static final int presplash_point = 0x7f0300b2;
        }

        public static final class id {
            public static final int CommonViewPagerLL = 0x7f0f00f0;
            public static final int CommonViewPagerVP = 0x7f0f00ef;
            public static final int TabButton1 = 0x7f0f00e0;
            public static final int TabButton2 = 0x7f0f00e1;
            public static final int TabButton3 = 0x7f0f00e2;
            public static final int TabButton4 = 0x7f0f00e3;
            public static final int TabButton5 = 0x7f0f00e4;
            public static final int action_settings = 0x7f0f040f;
            public static final int back_button = 0x7f0f0151;
            public static final int btn_hello = 0x7f0f00dc;
            public static final int cancelButton = 0x7f0f0138;
            public static final int content_layout = 0x7f0f0146;
            public static final int content_list = 0x7f0f0144;
            public static final int customSearchLL = 0x7f0f0134;
            public static final int footer_arrow = 0x7f0f013d;
            public static final int footer_hint_text = 0x7f0f013c;
            public static final int footer_layout = 0x7f0f0147;
            public static final int footer_progressbar = 0x7f0f013b;
            public static final int framework_footer = 0x7f0f00dd;
            public static final int framework_tab_bar = 0x7f0f00df;
            public static final int framework_tab_bar_sep_line = 0x7f0f00de;
            public static final int header_arrow = 0x7f0f0143;
            public static final int header_content = 0x7f0f013e;
            public static final int header_hint_text = 0x7f0f0140;
            public static final int header_hint_time = 0x7f0f0141;
            public static final int header_layout = 0x7f0f0145;
            public static final int header_progressbar = 0x7f0f0142;
            public static final int header_text_layout = 0x7f0f013f;
            public static final int hlgb_hl_hybrid_tab_host = 0x7f0f000f;
            public static final int item_icon = 0x7f0f012a;
            public static final int item_red_point = 0x7f0f012c;
            public static final int item_title = 0x7f0f012b;
            public static final int left_btn_c = 0x7f0f0150;
            public static final int loading_img = 0x7f0f012e;
            public static final int menu_item_lv = 0x7f0f012d;
            public static final int message = 0x7f0f03f1;
            public static final int more_button = 0x7f0f0155;
            public static final int pdfjsRelativeLayout = 0x7f0f014a;
            public static final int pdfjsView = 0x7f0f014b;
            public static final int point = 0x7f0f0407;
            public static final int progress = 0x7f0f00f3;
            public static final int qii_msg_loadding_clew = 0x7f0f012f;
            public static final int qii_splash_bg_image = 0x7f0f00f1;
            public static final int quotre_bid_sell_table = 0x7f0f0130;
            public static final int refresh_button = 0x7f0f0152;
            public static final int right_btn_c = 0x7f0f0153;
            public static final int screen = 0x7f0f007b;
            public static final int searchEditText = 0x7f0f0137;
            public static final int searchFrame = 0x7f0f0135;
            public static final int searchImageView = 0x7f0f0136;
            public static final int searchInitEditText = 0x7f0f013a;
            public static final int searchInitImageView = 0x7f0f0139;
            public static final int search_button = 0x7f0f00d2;
            public static final int second_title = 0x7f0f014e;
            public static final int second_title_container = 0x7f0f014d;
            public static final int second_title_ex = 0x7f0f014f;
            public static final int share_button = 0x7f0f0154;
            public static final int spinnerImageView = 0x7f0f03f0;
            public static final int splash_text3 = 0x7f0f00f4;
            public static final int splash_version = 0x7f0f00f2;
            public static final int system_notification_button = 0x7f0f0133;
            public static final int system_notification_content = 0x7f0f0132;
            public static final int system_notification_title = 0x7f0f0131;
            public static final int tag_red_point = 0x7f0f0063;
            public static final int title = 0x7f0f00b3;
            public static final int titlelayout = 0x7f0f014c;
            public static final int webgmu_content = 0x7f0f0148;
            public static final int webgmu_scrollview = 0x7f0f0149;
        }

        public static final class drawable {
            public static final int action_sheet_corners_bg = 0x7f020054;
            public static final int common_view_pager_dot = 0x7f02006a;
            public static final int guide = 0x7f02007b;
            public static final int guide_1776 = 0x7f02007c;
            public static final int guide_dot_black = 0x7f02007d;
            public static final int guide_dot_white = 0x7f02007e;
            public static final int hlgb_custom_header_search = 0x7f020081;
            public static final int hlgb_gmu_business_icon = 0x7f020082;
            public static final int hlgb_qii_list_divider = 0x7f020083;
            public static final int hlgb_selector_popup_menu = 0x7f020084;
            public static final int hlgb_selector_title_back_btn = 0x7f020085;
            public static final int hlgb_selector_title_refresh_btn = 0x7f020086;
            public static final int hlgb_selector_title_search_btn = 0x7f020087;
            public static final int hlgb_selector_title_share_btn = 0x7f020088;
            public static final int hlgb_spinner_black_48 = 0x7f020089;
            public static final int hlgb_title_back_button = 0x7f02008a;
            public static final int hlgb_title_refresh_button = 0x7f02008b;
            public static final int hlgb_title_refresh_button_gray = 0x7f02008c;
            public static final int hlgb_title_search_button = 0x7f02008d;
            public static final int hlgb_title_search_button_gray = 0x7f02008e;
            public static final int hlgb_title_share_button = 0x7f02008f;
            public static final int hlgb_title_share_button_gray = 0x7f020090;
            public static final int hlgb_top_back = 0x7f020091;
            public static final int hlgb_top_back_gray = 0x7f020092;
            public static final int hlgb_x_style_rounded_rectangle_system_notification = 0x7f020093;
            public static final int hlqb_qw_list_refresh_header_arrow = 0x7f0200ce;
            public static final int iknow = 0x7f020131;
            public static final int progress_custom_bg = 0x7f020153;
            public static final int pushnotice_redpoint = 0x7f020154;
            public static final int qii_list_divider = 0x7f02015b;
            public static final int simulation_headerbg = 0x7f020183;
            public static final int simulation_headerbtnbgleft = 0x7f020184;
            public static final int simulation_headerbtnbgright = 0x7f020185;
            public static final int spinner_0 = 0x7f020186;
            public static final int splash_bg = 0x7f020187;
        }

        public static final class dimen {
            public static final int hlgb_activity_horizontal_margin = 0x7f09001e;
            public static final int hlgb_activity_vertical_margin = 0x7f0900a0;
        }

        public static final class color {
            public static final int action_sheet_item_color = 0x7f0d000c;
            public static final int gray = 0x7f0d0044;
            public static final int hlgb_dark_red = 0x7f0d0048;
            public static final int hlgb_label_color = 0x7f0d0049;
            public static final int hlgb_press_gray = 0x7f0d004a;
            public static final int hlgb_qii_feedback_reply_bgc = 0x7f0d004b;
            public static final int hlgb_qii_quote_nomal_text_color = 0x7f0d004c;
            public static final int hlgb_red = 0x7f0d004d;
            public static final int hlgb_solid_blue = 0x7f0d004e;
            public static final int hlgb_solid_green = 0x7f0d004f;
            public static final int hlgb_solid_red = 0x7f0d0050;
            public static final int hlgb_solid_white = 0x7f0d0051;
            public static final int hlgb_solid_yellow = 0x7f0d0052;
            public static final int hlgb_window_background = 0x7f0d0053;
            public static final int splash_text_color = 0x7f0d0129;
            public static final int window_background = 0x7f0d0139;
        }

        public static final class anim {
            public static final int hlgb_loading_animation = 0x7f040010;
            public static final int hlgb_slide_in_left = 0x7f040012;
            public static final int hlgb_slide_in_right = 0x7f040013;
            public static final int hlgb_slide_out_left = 0x7f040016;
            public static final int hlgb_slide_out_right = 0x7f040018;
            public static final int spinner = 0x7f04002a;
        }
}
