package com.wellebex.megmu;

public final class R {
	public static final class id {
		public static final int versionNumbers=0x7f0f00eb;
		public static final int app_version_tv=0x7f0f00ea;
		public static final int continueButton=0x7f0f03a4;
		public static final int buyButton=0x7f0f03a3;
		public static final int FeedBackDescriptionTV=0x7f0f00ec;
		public static final int disclaimer_tv=0x7f0f00ed;
		public static final int description_tv=0x7f0f00ee;
		public static final int level2_infotip=0x7f0f03a2;
		public static final int copyrightInfoLayout=0x7f0f00e8;
		public static final int contentLayout=0x7f0f00e9;
		public static final int img=0x7f0f0408;
		public static final int list_divider=0x7f0f040a;
		public static final int img_arrow=0x7f0f0409;
		public static final int lh_list=0x7f0f0120;
		public static final int text=0x7f0f0261;
	}
	public static final class layout {
		public static final int qii_level2_infotip=0x7f0300bb;
		public static final int fragment_navigation_menu=0x7f03003e;
		public static final int activity_qii_other_copy_right_button_gmu=0x7f03001f;
		public static final int activity_qii_other_copy_right=0x7f03001e;
		public static final int qii_setting_simple_list_item=0x7f0300bc;
	}
	public static final class string {
		public static final int qii_copy_right_txt=0x7f080123;
		public static final int qii_setting_quote_setting_GSM=0x7f080156;
		public static final int common_pic_description=0x7f080043;
		public static final int qii_setting_quote_setting_WIFI=0x7f080157;
		public static final int qii_copy_right_versionNumber=0x7f080124;
	}
	public static final class drawable {
		public static final int icon=0x7f02012f;
		public static final int arrow_right=0x7f020056;
		public static final int action_sheet_corners_bg=0x7f020054;
		public static final int list_divider=0x7f02013a;
	}
	public static final class dimen {
		public static final int font_size_16=0x7f09008c;
		public static final int font_size_20=0x7f090090;
		public static final int font_size_18=0x7f09008e;
		public static final int font_size_12=0x7f090088;
		public static final int font_size_10=0x7f090086;
		public static final int font_size_14=0x7f09008a;
		public static final int font_size_8=0x7f090098;
		public static final int font_size_11=0x7f090087;
	}
	public static final class color {
		public static final int qii_copy_right_font_color=0x7f0d00fb;
		public static final int qii_list_cache_color_hint=0x7f0d0107;
		public static final int qii_copy_right_version_font_color=0x7f0d00fc;
		public static final int qii_app_accordion_background=0x7f0d00f6;
		public static final int white=0x7f0d0137;
		public static final int window_background=0x7f0d0139;
		public static final int qii_listview_item_font_color=0x7f0d010b;
		public static final int gray=0x7f0d0044;
		public static final int qii_quote_nomal_text_color=0x7f0d0114;
		public static final int black=0x7f0d0013;
	}
	public static final class anim {
		public static final int hlgb_slide_out_left=0x7f040016;
		public static final int hlgb_slide_in_right=0x7f040013;
	}

}
