package com.wellebex.gmubase;

public final class R {

    public static final class layout {

        public static final int hlgb_activity_gmu = 2130903095;
        public static final int hlgb_menu_dialog_layout = 2130903098;
        public static final int hlgb_menu_dialog_item = 2130903097;
        public static final int hlgb_navigation_fr = 2130903099;
        public static final int hlgb_qii_progress_dialog = 2130903100;
        public static final int hlgb_qii_widget_system_notification = 2130903101;
        public static final int hlgb_search_custom_header_clicked = 2130903102;
        public static final int hlgb_search_custom_init_header = 2130903103;
        public static final int hlgb_vw_footer = 2130903104;
        public static final int hlgb_vw_header = 2130903105;
        public static final int hlgb_vw_scroll_view_content = 2130903106;
        public static final int hlgb_vw_xscrollview_layout = 2130903107;
        public static final int hlgb_web_gmu = 2130903108;
        public static final int hlgb_widget_page_header = 2130903109;

        public static final int activity_tabbar = 2130903075;
        public static final int activity_crash_test = 2130903067;
        public static final int activity_qii_other_guide_page = 2130903072;

        public static final int logindialog = 2130903201;

        public static final int presplash_point = 2130903218;

        public static final int common_splash = 2130903078;

    }

    public static final class string {
        public static final int hlgb_action_quite = 2131230797;
        public static final int hlgb_action_settings = 2131230798;
        public static final int hlgb_app_name = 2131230799;
        public static final int hlgb_hello_world = 2131230800;

        public static final int hlgb_web_server_root = 2131230801;
        public static final int hlgb_web_server_root_img_address = 2131230802;
        public static final int hlgb_web_server_root_resource_update = 2131230803;
        public static final int hlgb_web_server_root_resource_update_part = 2131230804;

        public static final int hscloudServerHost = 2131230981;
        public static final int lightApiServer = 2131230987;
        public static final int lightAppid = 2131230988;
        public static final int permissions_hint = 2131231005;
        public static final int permissions_hint_content = 2131231006;
    }

    public static final class menu {
        public static final int hlgb_menu_gmu = 2131755008;
    }

    public static final class drawable {
        public static final int hlgb_title_refresh_button_gray = 2130837644;
        public static final int hlgb_title_search_button_gray = 2130837646;
        public static final int hlgb_title_share_button_gray = 2130837648;
        public static final int hlgb_top_back_gray = 2130837650;

        public static final int hlgb_title_share_button = 2130837647;
        public static final int hlgb_title_search_button = 2130837645;
        public static final int hlgb_title_refresh_button = 2130837643;
        public static final int hlgb_title_back_button = 2130837642;
        public static final int hlgb_custom_header_search = 2130837633;
        public static final int hlgb_selector_popup_menu = 2130837636;
        public static final int hlgb_selector_title_back_btn = 2130837637;
        public static final int hlgb_selector_title_refresh_btn = 2130837638;
        public static final int hlgb_selector_title_share_btn = 2130837640;
        public static final int hlgb_selector_title_search_btn = 2130837639;
        public static final int hlgb_top_back = 2130837649;
        public static final int hlgb_x_style_rounded_rectangle_system_notification = 2130837651;
        public static final int hlgb_qii_list_divider = 2130837635;
        public static final int hlgb_spinner_black_48 = 2130837641;
        public static final int hlgb_gmu_business_icon = 2130837634;

        public static final int splash_bg = 2130837895;

        public static final int common_view_pager_dot = 2130837610;
        public static final int guide_dot_black = 2130837629;
        public static final int guide_dot_white = 2130837630;
        public static final int pushnotice_redpoint = 2130837844;

        public static final int iknow = 2130837809;
        public static final int guide_1776 = 2130837628;
        public static final int guide = 2130837627;
        public static final int progress_custom_bg = 2130837843;
        public static final int qii_list_divider = 2130837851;
        
        public static final int simulation_headerbg = 2130837891;
        public static final int simulation_headerbtnbgleft = 2130837892;
        public static final int simulation_headerbtnbgright = 2130837893;
        public static final int hlqb_qw_list_refresh_header_arrow = 2130837710;
		public static final int spinner_0 = 2130837894;
	
		public static final int action_sheet_corners_bg = 2130837588;
    }

    public static final class style {

        public static final int main_tab_bottom = 2131362251;

        public static final int hlgb_qii_progress_dialog = 2131362245;

        public static final int hlgb_head_widget_title_button_style = 2131362244;

        public static final int Custom_Progress = 2131362064;
        public static final int AppBaseTheme = 2131361861;
        public static final int Dialog_No_Border = 2131362065;
        public static final int AppTheme = 2131362017;
    }

    public static final class dimen {

        public static final int hlgb_activity_vertical_margin = 2131296416;
        public static final int hlgb_activity_horizontal_margin = 2131296286;

    }

    
    public static final class color {
        public static final int hlgb_solid_blue = 2131558478;
        public static final int hlgb_label_color = 2131558473;
        public static final int hlgb_solid_red = 2131558480;
        public static final int hlgb_solid_green = 2131558479;
        public static final int hlgb_solid_yellow = 2131558482;
        public static final int hlgb_solid_white = 2131558481;
        public static final int hlgb_dark_red = 2131558472;
        public static final int hlgb_press_gray = 2131558474;
        public static final int hlgb_red = 2131558477;
        public static final int hlgb_qii_feedback_reply_bgc = 2131558475;
        public static final int hlgb_qii_quote_nomal_text_color = 2131558476;
        public static final int hlgb_window_background = 2131558483;
        public static final int splash_text_color = 2131558697;
        public static final int window_background = 2131558713;

        public static final int gray = 2131558468;

		public static final int action_sheet_item_color = 2131558412;
		
    }

    public static final class id {

        public static final int TabButton1 = 2131689696;
        public static final int TabButton2 = 2131689697;
        public static final int TabButton3 = 2131689698;
        public static final int TabButton4 = 2131689699;
        public static final int TabButton5 = 2131689700;

        public static final int action_settings = 2131690511;

        public static final int back_button = 2131689809;
        public static final int refresh_button = 2131689810;
        public static final int share_button = 2131689812;
        public static final int search_button = 2131689682;
        public static final int more_button = 2131689813;
        public static final int left_btn_c = 2131689808;
        public static final int right_btn_c = 2131689811;

        public static final int content_list = 2131689796;

        public static final int content_layout = 2131689798;

        public static final int header_arrow = 2131689795;
        public static final int header_content = 2131689790;
        public static final int header_hint_text = 2131689792;
        public static final int header_hint_time = 2131689793;
        public static final int header_layout = 2131689797;
        public static final int header_progressbar = 2131689794;
        public static final int header_text_layout = 2131689791;
        public static final int footer_arrow = 2131689789;
        public static final int footer_hint_text = 2131689788;
        public static final int footer_layout = 2131689799;
        public static final int footer_progressbar = 2131689787;

        public static final int hlgb_hl_hybrid_tab_host = 2131689487;

        public static final int framework_tab_bar = 2131689695;
        public static final int framework_tab_bar_sep_line = 2131689694;
        public static final int framework_footer = 2131689693;

        public static final int item_icon = 2131689770;
        public static final int item_red_point = 2131689772;
        public static final int item_title = 2131689771;
        public static final int loading_img = 2131689774;
        public static final int menu_item_lv = 2131689773;
        public static final int titlelayout = 2131689804;
        /* 标题 */
        public static final int title = 2131689651;
        public static final int second_title_container = 2131689805;
        /* 副标题 */
        public static final int second_title = 2131689806;

        public static final int screen = 2131689595;
        public static final int point = 2131690503;

        public static final int CommonViewPagerLL = 2131689712;
        public static final int CommonViewPagerVP = 2131689711;

        public static final int customSearchLL = 2131689780;
        public static final int searchFrame = 2131689781;
        public static final int searchImageView = 2131689782;
        public static final int searchEditText = 2131689783;

        public static final int qii_splash_bg_image = 2131689713;
        public static final int splash_version = 2131689714;
        public static final int splash_text3 = 2131689716;

        public static final int second_title_ex = 2131689807;
        public static final int progress = 2131689715;

        public static final int system_notification_title = 2131689777;
        public static final int system_notification_content = 2131689778;
        public static final int system_notification_button = 2131689779;

        public static final int quotre_bid_sell_table = 2131689776;

        public static final int pdfjsView = 2131689803;
        public static final int pdfjsRelativeLayout = 2131689802;

        public static final int qii_msg_loadding_clew = 2131689775;

        public static final int webgmu_scrollview = 2131689801;
        public static final int webgmu_content = 2131689800;

        public static final int searchInitImageView = 2131689785;
        public static final int searchInitEditText = 2131689786;
        public static final int cancelButton = 2131689784;

        public static final int spinnerImageView = 2131690480;
        public static final int btn_hello = 2131689692;

        public static final int message = 2131690481;

        public static final int tag_red_point = 2131689571;
    }

    public static final class anim {
        public static final int hlgb_loading_animation = 2130968592;
        public static final int hlgb_slide_in_left = 2130968594;
        public static final int hlgb_slide_in_right = 2130968595;
        public static final int hlgb_slide_out_left = 2130968598;
        public static final int hlgb_slide_out_right = 2130968600;
        public static final int spinner = 2130968618;
    }
}
