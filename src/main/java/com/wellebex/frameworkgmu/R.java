package com.wellebex.frameworkgmu;

public final class R {
    public static final class layout {
        public static final int activity_gmu=2130903068;
    }
    public static final class id {
        public static final int TabButton1=2131689696; 
        public static final int TabButton2=2131689697; 
        public static final int TabButton3=2131689698; 
        public static final int TabButton4=2131689699; 
        public static final int TabButton5=2131689700;
        public static final int framework_tab_bar=2131689695;
        public static final int framework_tab_bar_sep_line=2131689694;
        public static final int framework_footer=2131689693;
    }
    public static final class string {
        public static final int app_name=2131230764;
        public static final int hscloudServerHost=2131230981;
        public static final int lightAppid=2131230988;
    }
    public static final class style {
        public static final int main_tab_bottom=2131362251;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296285;
        public static final int activity_vertical_margin = 2131296345;

    }
}
