package com.ixlalor.texthttpc;

public final class R {
	public static final class style {
		public static final int AppBaseTheme = 2131755016;
		public static final int AppTheme = 2131755017;
	}
	public static final class string {
		public static final int action_settings = 2131689528;
		public static final int app_name = 2131689563;
		public static final int hello_world = 2131689723;
		public static final int title_activity_main1 = 2131689930;
	}
	public static final class menu {
		public static final int main = 2131492868;
	}
	public static final class layout {
		public static final int activity_main = 2131427366;
	}
	public static final class id {
		public static final int action_settings = 2131296296;
		public static final int tv1 = 2131296930;
		public static final int tv2 = 2131296931;
		public static final int tv3 = 2131296932;
	}
	public static final class drawable {
		public static final int ic_launcher = 2131230977;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165184;
		public static final int activity_vertical_margin = 2131165185;
	}
}
