package com.ixlalor.android.audio.ui;

public final class R {

    public static final class style {
        public static final int progress_dialog = 2131755097;
        public static final int AppTheme = 2131755017;
        public static final int AppBaseTheme = 2131755016;
        public static final int noTitleDialog = 2131755096;

    }

    public static final class string {
        public static final int action_settings = 2131689528;
        public static final int track = 2131689933;
        public static final int processing = 2131689804;
        public static final int app_name = 2131689563;
        public static final int cancel = 2131689593;
        public static final int ok = 2131689787;
        public static final int title_activity_add_file = 2131689927;
        public static final int hello_world = 2131689723;
        public static final int confirm_delete = 2131689622;
        public static final int delete_succ = 2131689645;
        public static final int caution = 2131689596;
        public static final int title_activity_m = 2131689929;
        public static final int title_activity_main1 = 2131689930;
        public static final int dialog_read_from_dir = 2131689667;
    }

    public static final class menu {
        public static final int main = 2131492868;
    }

    public static final class layout {
        public static final int list_item_child = 2131427477;
        public static final int activity_m = 2131427365;
        public static final int activity_main = 2131427366;
        public static final int dialog = 2131427414;
        public static final int listview = 2131427479;
        public static final int dialog_modify = 2131427426;
        public static final int list_item_parent = 2131427478;
    }

    public static final class id {
        public static final int tv1 = 2131296930;
        public static final int tv2 = 2131296931;
        public static final int tv3 = 2131296932;
        public static final int image_delete = 2131296571;
        public static final int img = 2131296576;
        public static final int image_play = 2131296574;
        public static final int title = 2131296916;
        public static final int text_child = 2131296900;
        public static final int text_parent = 2131296902;
        public static final int expandablelistview = 2131296510;
        public static final int action_settings = 2131296296;
        public static final int image_addFile = 2131296570;
        public static final int image_parent = 2131296573;
        public static final int image_add = 2131296569;
        public static final int btn_commit = 2131296356;
        public static final int edit_modify = 2131296495;
        public static final int text_title = 2131296903;
        public static final int drawview = 2131296491;
        public static final int info = 2131296588;
        public static final int id_tv_loadingmsg = 2131296564;
        public static final int image_icon = 2131296572;
    }

    public static final class drawable {
        public static final int a = 2131230720;
        public static final int b = 2131230773;
        public static final int ic_loading_white_02 = 2131230982;
        public static final int ic_loading_white_03 = 2131230983;
        public static final int ic_loading_white_04 = 2131230984;
        public static final int ic_loading_white_05 = 2131230985;
        public static final int ic_loading_white_06 = 2131230986;
        public static final int ic_loading_white_07 = 2131230987;
        public static final int ic_loading_white_08 = 2131230988;
        public static final int ic_loading_white_09 = 2131230989;
        public static final int ic_loading_white_10 = 2131230990;
        public static final int ic_loading_white_11 = 2131230991;
        public static final int ic_loading_white_12 = 2131230992;
        public static final int ex_doc = 2131230935;
        public static final int ic_launcher = 2131230977;
        public static final int ic_loading_bg = 2131230980;
        public static final int delete_x = 2131230867;
        public static final int ic_loading_white_01 = 2131230981;
        public static final int icmpmove = 2131231005;
        public static final int add = 2131230753;
        public static final int folder = 2131230940;
        public static final int plays = 2131231150;
        public static final int ex_folder = 2131230936;
        public static final int progress_drawable_white = 2131231162;
        public static final int file_icon = 2131230938;
        public static final int delete_y = 2131230868;
        public static final int pause = 2131231139;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;

    }
}
