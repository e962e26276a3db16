package com.ixlalor.chat.message;

/**
 * An utility class that aggregates all resource IDs in nested classes. Each nested class has the
 * same name as the corresponding resource type.
 */
public final class R {
  public static final class anim {
    public static final int fade_ins = 2130771970;

    public static final int push_bottom_in_2 = 2130771971;
  }

  public static final class array {
    public static final int emoji = 2130903041;

    public static final int test_data = 2130903042;

    public static final int title_array = 2130903043;
  }

  public static final class attr {
    public static final int arcColor = 2130968579;

    public static final int arcWidth = 2130968580;

    public static final int clockwise = 2130968588;

    public static final int layoutManager = 2130968594;

    public static final int max = 2130968595;

    public static final int progress = 2130968597;

    public static final int progressColor = 2130968598;

    public static final int progressWidth = 2130968599;

    public static final int reverseLayout = 2130968602;

    public static final int rotation = 2130968603;

    public static final int roundEdges = 2130968604;

    public static final int seekArcStyle = 2130968605;

    public static final int spanCount = 2130968608;

    public static final int stackFromEnd = 2130968617;

    public static final int startAngle = 2130968618;

    public static final int sweepAngle = 2130968621;

    public static final int thumb = 2130968622;

    public static final int thumbOffset = 2130968623;

    public static final int touchInside = 2130968624;
  }

  public static final class color {
    public static final int bg_tou = 2131099649;

    public static final int bg_tou40 = 2131099650;

    public static final int bg_tou50 = 2131099651;

    public static final int black = 2131099652;

    public static final int black_transparent = 2131099653;

    public static final int blue = 2131099654;

    public static final int blue_bg = 2131099655;

    public static final int busy_indicator = 2131099657;

    public static final int button_normal = 2131099658;

    public static final int button_pressed = 2131099659;

    public static final int canvas = 2131099660;

    public static final int colorAccent = 2131099662;

    public static final int colorPrimary = 2131099663;

    public static final int colorPrimaryDark = 2131099664;

    public static final int common_top_bar_blue = 2131099670;

    public static final int cream = 2131099671;

    public static final int dark_black = 2131099672;

    public static final int font_blue = 2131099677;

    public static final int font_color = 2131099678;

    public static final int gold = 2131099679;

    public static final int gray = 2131099680;

    public static final int grayxian = 2131099688;

    public static final int green = 2131099689;

    public static final int lightColorAccent = 2131099694;

    public static final int page_indicator = 2131099702;

    public static final int pink = 2131099704;

    public static final int progress_gray = 2131099707;

    public static final int progress_gray_dark = 2131099708;

    public static final int red = 2131099709;

    public static final int red_transparent = 2131099710;

    public static final int seek_progress = 2131099712;

    public static final int seek_thumb = 2131099713;

    public static final int steelblue = 2131099717;

    public static final int tabhometext = 2131099718;

    public static final int text_blue = 2131099719;

    public static final int text_border_focused = 2131099720;

    public static final int text_border_normal = 2131099721;

    public static final int text_border_pressed = 2131099722;

    public static final int text_color = 2131099723;

    public static final int text_gray = 2131099724;

    public static final int text_normal = 2131099725;

    public static final int text_pressed = 2131099726;

    public static final int timegray = 2131099728;

    public static final int toolbar = 2131099731;

    public static final int white = 2131099739;

    public static final int white_bg_dialog = 2131099740;

    public static final int yellow = 2131099741;

    public static final int yellow_transparent = 2131099742;
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 2131165184;

    public static final int activity_vertical_margin = 2131165185;

    public static final int call_button_padding_left = 2131165186;

    public static final int call_button_padding_right = 2131165187;

    public static final int call_button_padding_vertical = 2131165188;

    public static final int field_margin_right = 2131165191;

    public static final int field_textsize = 2131165192;

    public static final int height_row_weixin = 2131165193;

    public static final int height_top_bar = 2131165194;

    public static final int image_thumbnail_size = 2131165195;

    public static final int image_thumbnail_spacing = 2131165196;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165197;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165198;

    public static final int item_touch_helper_swipe_escape_velocity = 2131165199;

    public static final int live_video_height = 2131165200;

    public static final int live_video_width = 2131165201;

    public static final int margin_chat_activity = 2131165202;

    public static final int padding_search_bar = 2131165203;

    public static final int sidebar_text_size = 2131165204;

    public static final int size_avatar = 2131165205;
  }

  public static final class drawable {
    public static final int a = 2131230720;

    public static final int a_a = 2131230736;

    public static final int a_b = 2131230737;

    public static final int a_c = 2131230738;

    public static final int a_d = 2131230739;

    public static final int a_e = 2131230740;

    public static final int a_f = 2131230741;

    public static final int a_g = 2131230742;

    public static final int a_h = 2131230743;

    public static final int a_i = 2131230744;

    public static final int a_j = 2131230745;

    public static final int a_k = 2131230746;

    public static final int ac0 = 2131230748;

    public static final int ac1 = 2131230749;

    public static final int acqua = 2131230750;

    public static final int adagio = 2131230751;

    public static final int adagio3 = 2131230752;

    public static final int add = 2131230753;

    public static final int adj_left = 2131230759;

    public static final int adj_right = 2131230760;

    public static final int allegretto = 2131230762;

    public static final int allegretto3 = 2131230763;

    public static final int allegro = 2131230764;

    public static final int allegro3 = 2131230765;

    public static final int andante = 2131230766;

    public static final int andante3 = 2131230767;

    public static final int andantino = 2131230768;

    public static final int andantino3 = 2131230769;

    public static final int arrow_left4 = 2131230771;

    public static final int arrow_right4 = 2131230772;

    public static final int b = 2131230773;

    public static final int back = 2131230775;

    public static final int background = 2131230776;

    public static final int background_gradient = 2131230777;

    public static final int background_night = 2131230778;

    public static final int balloon_l = 2131230781;

    public static final int balloon_l_pressed = 2131230782;

    public static final int bg_sidebar = 2131230786;

    public static final int bg_sidebar_down = 2131230787;

    public static final int bgd_relatly_line = 2131230788;

    public static final int block_green = 2131230791;

    public static final int board64 = 2131230793;

    public static final int bookmark = 2131230796;

    public static final int border_shape = 2131230798;

    public static final int bowtie = 2131230799;

    public static final int bt_queding = 2131230800;

    public static final int bt_quxiao = 2131230801;

    public static final int bt_shanchu = 2131230802;

    public static final int btn_close = 2131230803;

    public static final int btn_confirm_white = 2131230804;

    public static final int btn_end_call = 2131230805;

    public static final int btn_hide = 2131230806;

    public static final int btn_mute = 2131230807;

    public static final int btn_recoder_normal = 2131230808;

    public static final int btn_recoder_recoding = 2131230809;

    public static final int btn_request_broadcast = 2131230810;

    public static final int btn_switch_camera = 2131230811;

    public static final int btn_voice = 2131230812;

    public static final int bubble_a = 2131230813;

    public static final int bubble_b = 2131230814;

    public static final int busy = 2131230816;

    public static final int but_gadio_blue_l = 2131230817;

    public static final int but_gadio_blue_r = 2131230818;

    public static final int but_gadio_gray_l = 2131230819;

    public static final int but_gadio_gray_r = 2131230820;

    public static final int button = 2131230821;

    public static final int calendar = 2131230823;

    public static final int calendar_b = 2131230824;

    public static final int camera = 2131230825;

    public static final int cancel = 2131230826;

    public static final int chat_error_img = 2131230827;

    public static final int chat_file_normal = 2131230828;

    public static final int chat_file_pressed = 2131230829;

    public static final int chat_file_selector = 2131230830;

    public static final int chat_left_receiver = 2131230831;

    public static final int chat_press_speak_btn = 2131230832;

    public static final int chat_right_receiver = 2131230833;

    public static final int chat_send_btn_selector = 2131230834;

    public static final int chat_voice_call_normal = 2131230835;

    public static final int chat_voice_call_pressed = 2131230836;

    public static final int chat_voice_call_selector = 2131230837;

    public static final int chatfrom_bg = 2131230838;

    public static final int chatting_setmode_keyboard_btn = 2131230839;

    public static final int chatting_setmode_keyboard_btn_normal = 2131230840;

    public static final int chatting_setmode_keyboard_btn_pressed = 2131230841;

    public static final int chatto_bg = 2131230842;

    public static final int chatto_bg_focused = 2131230843;

    public static final int chatto_bg_normal = 2131230844;

    public static final int china = 2131230845;

    public static final int circle = 2131230846;

    public static final int class200 = 2131230847;

    public static final int classic = 2131230848;

    public static final int clock = 2131230850;

    public static final int close64 = 2131230851;

    public static final int config = 2131230854;

    public static final int conversation_options_bg = 2131230857;

    public static final int cover32 = 2131230860;

    public static final int crown = 2131230863;

    public static final int darkdenim3 = 2131230864;

    public static final int default_head_img = 2131230866;

    public static final int delete_x = 2131230867;

    public static final int delete_y = 2131230868;

    public static final int dialog_loading_bg = 2131230869;

    public static final int dialogebg = 2131230870;

    public static final int discussion3 = 2131230872;

    public static final int discussion_setting = 2131230873;

    public static final int dot_black = 2131230876;

    public static final int dot_blue = 2131230877;

    public static final int dot_cyan = 2131230878;

    public static final int dot_green = 2131230879;

    public static final int dot_neon = 2131230880;

    public static final int dot_red = 2131230881;

    public static final int dot_yellow = 2131230882;

    public static final int dot_yellow_20 = 2131230883;

    public static final int dropbox_w = 2131230884;

    public static final int dropdown_button = 2131230885;

    public static final int dropdown_select = 2131230886;

    public static final int emoji_100 = 2131230889;

    public static final int emoji_207 = 2131230890;

    public static final int emoji_208 = 2131230891;

    public static final int emoji_209 = 2131230892;

    public static final int emoji_210 = 2131230893;

    public static final int emoji_211 = 2131230894;

    public static final int emoji_212 = 2131230895;

    public static final int emoji_213 = 2131230896;

    public static final int emoji_214 = 2131230897;

    public static final int emoji_215 = 2131230898;

    public static final int emoji_216 = 2131230899;

    public static final int emoji_63 = 2131230900;

    public static final int emoji_64 = 2131230901;

    public static final int emoji_65 = 2131230902;

    public static final int emoji_67 = 2131230903;

    public static final int emoji_68 = 2131230904;

    public static final int emoji_69 = 2131230905;

    public static final int emoji_70 = 2131230906;

    public static final int emoji_71 = 2131230907;

    public static final int emoji_72 = 2131230908;

    public static final int emoji_73 = 2131230909;

    public static final int emoji_74 = 2131230910;

    public static final int emoji_75 = 2131230911;

    public static final int emoji_76 = 2131230912;

    public static final int emoji_77 = 2131230913;

    public static final int emoji_78 = 2131230914;

    public static final int emoji_79 = 2131230915;

    public static final int emoji_80 = 2131230916;

    public static final int emoji_81 = 2131230917;

    public static final int emoji_82 = 2131230918;

    public static final int emoji_83 = 2131230919;

    public static final int emoji_84 = 2131230920;

    public static final int emoji_85 = 2131230921;

    public static final int emoji_86 = 2131230922;

    public static final int emoji_87 = 2131230923;

    public static final int emoji_88 = 2131230924;

    public static final int emoji_89 = 2131230925;

    public static final int emoji_92 = 2131230926;

    public static final int emoji_94 = 2131230927;

    public static final int emoji_95 = 2131230928;

    public static final int emoji_96 = 2131230929;

    public static final int emoji_97 = 2131230930;

    public static final int emoji_98 = 2131230931;

    public static final int emoji_99 = 2131230932;

    public static final int escape_r = 2131230933;

    public static final int escape_r32 = 2131230934;

    public static final int ex_doc = 2131230935;

    public static final int ex_folder = 2131230936;

    public static final int eyeglasses = 2131230937;

    public static final int file_icon = 2131230938;

    public static final int filmx2 = 2131230939;

    public static final int folder = 2131230940;

    public static final int folder322bw = 2131230941;

    public static final int folder_small = 2131230942;

    public static final int four = 2131230943;

    public static final int full_page = 2131230945;

    public static final int green_1 = 2131230949;

    public static final int green_100 = 2131230950;

    public static final int group = 2131230951;

    public static final int head64 = 2131230955;

    public static final int head_radio_btn_l = 2131230956;

    public static final int head_radio_btn_r = 2131230957;

    public static final int headportraitall = 2131230958;

    public static final int ic_alert = 2131230959;

    public static final int ic_appwidget_music_pause = 2131230960;

    public static final int ic_appwidget_music_play = 2131230961;

    public static final int ic_bottom_friend_0 = 2131230965;

    public static final int ic_bottom_friend_1 = 2131230966;

    public static final int ic_bottom_group_0 = 2131230967;

    public static final int ic_bottom_group_1 = 2131230968;

    public static final int ic_bottom_message_0 = 2131230969;

    public static final int ic_bottom_message_1 = 2131230970;

    public static final int ic_clear = 2131230972;

    public static final int ic_image_white = 2131230976;

    public static final int ic_launcher = 2131230977;

    public static final int ic_link = 2131230978;

    public static final int ic_loading_bg = 2131230980;

    public static final int ic_loading_white_01 = 2131230981;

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

    public static final int ic_red_round = 2131230996;

    public static final int ic_settings_white_24dp = 2131230999;

    public static final int ic_triangle_down = 2131231001;

    public static final int ic_triangle_up = 2131231002;

    public static final int icmpmove = 2131231005;

    public static final int icon_addpic_unfocused = 2131231007;

    public static final int icon_chat_doc = 2131231008;

    public static final int icon_chat_emoji_checked = 2131231009;

    public static final int icon_chat_emoji_normal = 2131231010;

    public static final int icon_chat_live = 2131231011;

    public static final int icon_chat_live_voice = 2131231012;

    public static final int icon_chat_location = 2131231013;

    public static final int icon_chat_photo = 2131231014;

    public static final int icon_chat_pic = 2131231015;

    public static final int icon_chat_vedio = 2131231016;

    public static final int icon_chat_voice = 2131231017;

    public static final int icon_chattype_add = 2131231018;

    public static final int icon_data_select = 2131231019;

    public static final int icon_group_setting = 2131231020;

    public static final int icon_queding_focused = 2131231024;

    public static final int icon_queding_unfocused = 2131231025;

    public static final int icon_quxiao_focused = 2131231026;

    public static final int icon_quxiao_unfocused = 2131231027;

    public static final int icon_shanchu_focused = 2131231028;

    public static final int icon_shanchu_unfocused = 2131231029;

    public static final int icon_white_board = 2131231030;

    public static final int iconfont_dianhuaben = 2131231032;

    public static final int iconfont_jia = 2131231033;

    public static final int iconfont_jilu = 2131231034;

    public static final int iconfont_liaotianshi = 2131231035;

    public static final int im_yellow = 2131231037;

    public static final int info_yellow = 2131231072;

    public static final int input_bar_bg_active = 2131231073;

    public static final int input_bar_bg_normal = 2131231074;

    public static final int jigsaw_normal = 2131231080;

    public static final int keyboard = 2131231082;

    public static final int largo = 2131231084;

    public static final int largo3 = 2131231085;

    public static final int layout_bg1 = 2131231086;

    public static final int lecture = 2131231088;

    public static final int lento = 2131231089;

    public static final int lento3 = 2131231090;

    public static final int lite = 2131231093;

    public static final int logo64 = 2131231097;

    public static final int logo64solid = 2131231098;

    public static final int mbook = 2131231103;

    public static final int me = 2131231104;

    public static final int menu_bg = 2131231107;

    public static final int metronome = 2131231108;

    public static final int mic128 = 2131231109;

    public static final int mic2 = 2131231110;

    public static final int mic4 = 2131231111;

    public static final int mic6 = 2131231112;

    public static final int microphone = 2131231113;

    public static final int microphone2 = 2131231114;

    public static final int mobile = 2131231116;

    public static final int moderato = 2131231117;

    public static final int moderato3 = 2131231118;

    public static final int notes = 2131231124;

    public static final int one = 2131231125;

    public static final int p0c = 2131231126;

    public static final int p0e = 2131231127;

    public static final int p1c = 2131231128;

    public static final int p1e = 2131231129;

    public static final int p2c = 2131231130;

    public static final int p2e = 2131231131;

    public static final int p3c = 2131231132;

    public static final int p3e = 2131231133;

    public static final int p4c = 2131231134;

    public static final int p4e = 2131231135;

    public static final int page_num = 2131231136;

    public static final int pause = 2131231139;

    public static final int pdf256 = 2131231140;

    public static final int pdfbg = 2131231142;

    public static final int pdfdelta64 = 2131231143;

    public static final int play_anim = 2131231148;

    public static final int play_anim_left = 2131231149;

    public static final int plays = 2131231150;

    public static final int plus = 2131231151;

    public static final int point1 = 2131231152;

    public static final int point12 = 2131231153;

    public static final int point16 = 2131231154;

    public static final int point3 = 2131231155;

    public static final int point5 = 2131231156;

    public static final int point6 = 2131231157;

    public static final int point9 = 2131231158;

    public static final int presto = 2131231160;

    public static final int presto3 = 2131231161;

    public static final int progress_drawable_white = 2131231162;

    public static final int progressbar = 2131231163;

    public static final int rbox = 2131231171;

    public static final int read = 2131231172;

    public static final int read2 = 2131231173;

    public static final int record_animate_01 = 2131231174;

    public static final int record_animate_02 = 2131231175;

    public static final int record_animate_03 = 2131231176;

    public static final int record_animate_04 = 2131231177;

    public static final int record_animate_05 = 2131231178;

    public static final int record_animate_06 = 2131231179;

    public static final int record_animate_07 = 2131231180;

    public static final int record_animate_08 = 2131231181;

    public static final int record_animate_09 = 2131231182;

    public static final int record_animate_10 = 2131231183;

    public static final int record_animate_11 = 2131231184;

    public static final int record_animate_12 = 2131231185;

    public static final int record_animate_13 = 2131231186;

    public static final int record_animate_14 = 2131231187;

    public static final int recorder = 2131231188;

    public static final int recording_hint_bg = 2131231189;

    public static final int refresh_updown = 2131231190;

    public static final int repeat_w = 2131231191;

    public static final int rly_meeting = 2131231192;

    public static final int rounded_bg = 2131231193;

    public static final int sand = 2131231194;

    public static final int scrubber_control_disabled_holo = 2131231195;

    public static final int scrubber_control_focused_holo = 2131231196;

    public static final int scrubber_control_normal_holo = 2131231197;

    public static final int scrubber_control_pressed_holo = 2131231198;

    public static final int search = 2131231204;

    public static final int seek_arc_control_selector = 2131231205;

    public static final int seek_progress = 2131231206;

    public static final int seek_round_thumb = 2131231207;

    public static final int seek_thumb = 2131231208;

    public static final int select32w = 2131231210;

    public static final int setting = 2131231211;

    public static final int setting_yellow = 2131231212;

    public static final int shape_common_dialog_bg = 2131231213;

    public static final int shape_dialog_bg = 2131231214;

    public static final int shape_oval_grey = 2131231215;

    public static final int show = 2131231217;

    public static final int sidebar_background_pressed = 2131231218;

    public static final int signature = 2131231219;

    public static final int simpleguide_c = 2131231220;

    public static final int simpleguide_e = 2131231221;

    public static final int slidetab_bg_press = 2131231222;

    public static final int smiley_63 = 2131231223;

    public static final int smiley_64 = 2131231224;

    public static final int smiley_65 = 2131231225;

    public static final int smiley_66 = 2131231226;

    public static final int smiley_68 = 2131231227;

    public static final int smiley_77 = 2131231228;

    public static final int smiley_79 = 2131231229;

    public static final int smiley_80 = 2131231230;

    public static final int smiley_81 = 2131231231;

    public static final int smiley_82 = 2131231232;

    public static final int smiley_83 = 2131231233;

    public static final int smiley_84 = 2131231234;

    public static final int smiley_85 = 2131231235;

    public static final int smiley_86 = 2131231236;

    public static final int smiley_87 = 2131231237;

    public static final int smiley_88 = 2131231238;

    public static final int smiley_89 = 2131231239;

    public static final int snap = 2131231240;

    public static final int snowflake = 2131231241;

    public static final int star = 2131231243;

    public static final int sunglasses = 2131231245;

    public static final int switchcam32 = 2131231250;

    public static final int sym_0 = 2131231251;

    public static final int sym_1 = 2131231252;

    public static final int sym_2 = 2131231253;

    public static final int sym_3 = 2131231254;

    public static final int sym_4 = 2131231255;

    public static final int sym_5 = 2131231256;

    public static final int sym_cresc = 2131231257;

    public static final int sym_dim = 2131231258;

    public static final int sym_f = 2131231259;

    public static final int sym_ff = 2131231260;

    public static final int sym_fff = 2131231261;

    public static final int sym_mf = 2131231262;

    public static final int sym_mp = 2131231263;

    public static final int sym_p = 2131231264;

    public static final int sym_pp = 2131231265;

    public static final int television32bw = 2131231272;

    public static final int tempo = 2131231273;

    public static final int test_head_img = 2131231274;

    public static final int test_head_img_left = 2131231275;

    public static final int three = 2131231276;

    public static final int tiled_background = 2131231277;

    public static final int timer = 2131231278;

    public static final int timestampe_bg = 2131231279;

    public static final int top_bar_back = 2131231283;

    public static final int two = 2131231284;

    public static final int usa = 2131231286;

    public static final int user = 2131231288;

    public static final int v1 = 2131231290;

    public static final int v2 = 2131231291;

    public static final int v3 = 2131231292;

    public static final int v4 = 2131231293;

    public static final int v5 = 2131231294;

    public static final int v6 = 2131231295;

    public static final int v7 = 2131231296;

    public static final int v_anim1_left = 2131231297;

    public static final int v_anim1_right = 2131231298;

    public static final int v_anim2_left = 2131231299;

    public static final int v_anim2_right = 2131231300;

    public static final int v_anim3_left = 2131231301;

    public static final int v_anim3_right = 2131231302;

    public static final int video = 2131231303;

    public static final int violet = 2131231305;

    public static final int voice_to_short = 2131231309;

    public static final int watch = 2131231310;

    public static final int xeye64 = 2131231313;
  }

  public static final class id {
    public static final int RelativeLayout1 = 2131296268;

    public static final int action_settings = 2131296296;

    public static final int activity_video_chat_view = 2131296297;

    public static final int address_img = 2131296298;

    public static final int address_name = 2131296299;

    public static final int address_number = 2131296300;

    public static final int anew_request = 2131296306;

    public static final int bar_bottom = 2131296326;

    public static final int bit_rate = 2131296331;

    public static final int bottom_action_container = 2131296336;

    public static final int bottom_container = 2131296337;

    public static final int bt = 2131296338;

    public static final int btn_1 = 2131296340;

    public static final int btn_2 = 2131296341;

    public static final int btn_24 = 2131296342;

    public static final int btn_3 = 2131296343;

    public static final int btn_4 = 2131296344;

    public static final int btn_add = 2131296345;

    public static final int btn_back = 2131296348;

    public static final int btn_close = 2131296355;

    public static final int btn_commit = 2131296356;

    public static final int btn_meet = 2131296367;

    public static final int btn_more = 2131296368;

    public static final int btn_picture = 2131296377;

    public static final int btn_press_to_speak = 2131296379;

    public static final int btn_reight = 2131296382;

    public static final int btn_send = 2131296388;

    public static final int btn_set_mode_keyboard = 2131296390;

    public static final int btn_set_mode_voice = 2131296391;

    public static final int btn_take_picture = 2131296396;

    public static final int btn_video = 2131296400;

    public static final int btn_white_board = 2131296403;

    public static final int but_refresh = 2131296405;

    public static final int butt = 2131296406;

    public static final int button1 = 2131296407;

    public static final int buttonLine = 2131296409;

    public static final int cancel = 2131296414;

    public static final int cancels = 2131296416;

    public static final int chat_list = 2131296431;

    public static final int checkbox = 2131296433;

    public static final int choose = 2131296434;

    public static final int col1 = 2131296445;

    public static final int col2 = 2131296446;

    public static final int col3 = 2131296447;

    public static final int col4 = 2131296448;

    public static final int community = 2131296452;

    public static final int conference = 2131296453;

    public static final int content = 2131296454;

    public static final int count = 2131296458;

    public static final int dialog = 2131296478;

    public static final int drawview = 2131296491;

    public static final int edit = 2131296492;

    public static final int edit_modify = 2131296495;

    public static final int edittext_layout = 2131296497;

    public static final int et1 = 2131296505;

    public static final int et2 = 2131296506;

    public static final int et_search = 2131296507;

    public static final int et_sendmessage = 2131296508;

    public static final int exit = 2131296509;

    public static final int expandablelistview = 2131296510;

    public static final int far_user = 2131296511;

    public static final int far_view = 2131296512;

    public static final int fl = 2131296516;

    public static final int floating_header = 2131296517;

    public static final int frame_rate = 2131296520;

    public static final int from = 2131296523;

    public static final int grid_video_view_container = 2131296531;

    public static final int gridview = 2131296533;

    public static final int head_img = 2131296541;

    public static final int id_tv_loadingmsg = 2131296564;

    public static final int image = 2131296566;

    public static final int image_add = 2131296569;

    public static final int image_addFile = 2131296570;

    public static final int image_delete = 2131296571;

    public static final int image_icon = 2131296572;

    public static final int image_parent = 2131296573;

    public static final int image_play = 2131296574;

    public static final int img = 2131296576;

    public static final int img_recdlg_icon = 2131296579;

    public static final int img_recdlg_voice = 2131296580;

    public static final int info = 2131296588;

    public static final int isselected = 2131296592;

    public static final int item_dialog_tv = 2131296593;

    public static final int item_grida_image = 2131296594;

    public static final int item_image_grid_text = 2131296595;

    public static final int item_popupwindows_Photo = 2131296596;

    public static final int item_popupwindows_camera = 2131296597;

    public static final int item_popupwindows_cancel = 2131296598;

    public static final int item_touch_helper_previous_elevation = 2131296599;

    public static final int iv = 2131296600;

    public static final int iv_add = 2131296601;

    public static final int iv_addition = 2131296602;

    public static final int iv_back = 2131296603;

    public static final int iv_emoticons_checked = 2131296604;

    public static final int iv_emoticons_normal = 2131296605;

    public static final int iv_record = 2131296606;

    public static final int jigsaw_normal = 2131296608;

    public static final int joinlive = 2131296609;

    public static final int layout_title = 2131296629;

    public static final int left_img = 2131296631;

    public static final int linearLayout1 = 2131296636;

    public static final int list = 2131296641;

    public static final int listener = 2131296644;

    public static final int listview = 2131296645;

    public static final int listviewcir = 2131296646;

    public static final int live_tv = 2131296648;

    public static final int live_voice_tv = 2131296649;

    public static final int ll = 2131296652;

    public static final int ll_btn_container = 2131296653;

    public static final int ll_face_container = 2131296654;

    public static final int ll_popup = 2131296655;

    public static final int local_video_view_container = 2131296657;

    public static final int lv = 2131296664;

    public static final int lvItemDialog = 2131296665;

    public static final int lv_contact = 2131296666;

    public static final int message_title = 2131296675;

    public static final int more = 2131296683;

    public static final int mscreen = 2131296690;

    public static final int msg_audio_tv = 2131296696;

    public static final int msg_content_tv = 2131296697;

    public static final int msg_lv = 2131296698;

    public static final int msg_title_tv = 2131296699;

    public static final int msgs_name = 2131296700;

    public static final int name = 2131296712;

    public static final int near_user = 2131296713;

    public static final int near_view = 2131296714;

    public static final int noScrollgridview = 2131296722;

    public static final int pb_load = 2131296751;

    public static final int photo_bt_del = 2131296754;

    public static final int photo_bt_enter = 2131296755;

    public static final int photo_bt_exit = 2131296756;

    public static final int photo_relativeLayout = 2131296757;

    public static final int profiles = 2131296772;

    public static final int quick_tips_when_use_agora_sdk = 2131296779;

    public static final int radio_bt_l = 2131296780;

    public static final int radio_bt_r = 2131296781;

    public static final int relativelayout = 2131296791;

    public static final int remote_video_view_container = 2131296794;

    public static final int resolution = 2131296795;

    public static final int right_img = 2131296798;

    public static final int rl_bottom = 2131296800;

    public static final int room_name = 2131296802;

    public static final int roomid = 2131296803;

    public static final int rotate = 2131296806;

    public static final int sidebar = 2131296847;

    public static final int sidrbar = 2131296848;

    public static final int small_video_view_container = 2131296857;

    public static final int small_video_view_dock = 2131296858;

    public static final int submit = 2131296873;

    public static final int sure = 2131296874;

    public static final int text = 2131296897;

    public static final int text_child = 2131296900;

    public static final int text_parent = 2131296902;

    public static final int text_title = 2131296903;

    public static final int time = 2131296908;

    public static final int time_tv = 2131296909;

    public static final int timestamp = 2131296915;

    public static final int title = 2131296916;

    public static final int title_parent = 2131296918;

    public static final int titleleft = 2131296919;

    public static final int titlename = 2131296920;

    public static final int top_area = 2131296925;

    public static final int top_bar = 2131296926;

    public static final int touchView = 2131296927;

    public static final int tv = 2131296929;

    public static final int tv1 = 2131296930;

    public static final int tv2 = 2131296931;

    public static final int tv3 = 2131296932;

    public static final int tvItemDialogTitle = 2131296933;

    public static final int tv_accepted = 2131296934;

    public static final int tv_catagory = 2131296936;

    public static final int tv_chatcontent = 2131296937;

    public static final int tv_load_dialog = 2131296938;

    public static final int tv_message = 2131296939;

    public static final int tv_number = 2131296940;

    public static final int tv_time = 2131296943;

    public static final int tv_title = 2131296944;

    public static final int tv_userName = 2131296945;

    public static final int txt_recdlg_label = 2131296948;

    public static final int url_ll = 2131296954;

    public static final int user_name = 2131296955;

    public static final int v11 = 2131296957;

    public static final int v12 = 2131296958;

    public static final int v13 = 2131296959;

    public static final int v14 = 2131296960;

    public static final int v21 = 2131296961;

    public static final int v22 = 2131296962;

    public static final int v23 = 2131296963;

    public static final int v24 = 2131296964;

    public static final int v31 = 2131296965;

    public static final int v32 = 2131296966;

    public static final int v33 = 2131296967;

    public static final int v34 = 2131296968;

    public static final int v41 = 2131296969;

    public static final int v42 = 2131296970;

    public static final int v43 = 2131296971;

    public static final int v44 = 2131296972;

    public static final int vPager = 2131296973;

    public static final int video_view_container = 2131296984;

    public static final int videofunc = 2131296985;

    public static final int view_temp = 2131296992;

    public static final int viewPager = 2131296990;

    public static final int viewpager = 2131296995;
  }

  public static final class layout {
    public static final int activity_addcirclefriends = 2131427328;

    public static final int activity_address = 2131427331;

    public static final int activity_address_item = 2131427332;

    public static final int activity_chat = 2131427344;

    public static final int activity_circlefriends = 2131427347;

    public static final int activity_cs = 2131427349;

    public static final int activity_image_bucket = 2131427353;

    public static final int activity_image_grid = 2131427354;

    public static final int activity_item_launch = 2131427355;

    public static final int activity_item_msg_left = 2131427356;

    public static final int activity_item_msg_right = 2131427357;

    public static final int activity_launch = 2131427358;

    public static final int activity_launch_old = 2131427359;

    public static final int activity_live_room = 2131427361;

    public static final int activity_liveroomhelp = 2131427362;

    public static final int activity_m = 2131427365;

    public static final int activity_main = 2131427366;

    public static final int activity_meeting_room = 2131427368;

    public static final int activity_photo = 2131427372;

    public static final int activity_settings = 2131427378;

    public static final int activity_video_chat_view = 2131427380;

    public static final int adapte_calendar = 2131427385;

    public static final int adapte_circlefriends = 2131427386;

    public static final int common_title = 2131427412;

    public static final int dialog = 2131427414;

    public static final int dialog_commom = 2131427418;

    public static final int dialog_list_com = 2131427421;

    public static final int dialog_liveroomselect = 2131427423;

    public static final int dialog_modify = 2131427426;

    public static final int dialog_msg_audiorec = 2131427427;

    public static final int fragment_chat_list = 2131427445;

    public static final int fragment_message_list = 2131427447;

    public static final int image = 2131427454;

    public static final int item_dialog = 2131427455;

    public static final int item_dialog_item = 2131427456;

    public static final int item_dialog_textview = 2131427457;

    public static final int item_image_bucket = 2131427458;

    public static final int item_image_grid = 2131427459;

    public static final int item_msg_audio_left = 2131427460;

    public static final int item_msg_audio_right = 2131427461;

    public static final int item_msg_img_left = 2131427462;

    public static final int item_msg_img_right = 2131427463;

    public static final int item_msg_notify = 2131427464;

    public static final int item_msg_text_left = 2131427465;

    public static final int item_msg_text_left_live = 2131427466;

    public static final int item_msg_text_right = 2131427467;

    public static final int item_msg_text_right_live = 2131427468;

    public static final int item_msg_url_left = 2131427469;

    public static final int item_msg_url_right = 2131427470;

    public static final int item_popupwindows = 2131427471;

    public static final int item_published_grida = 2131427472;

    public static final int layout_floatlive_window = 2131427473;

    public static final int list_item_child = 2131427477;

    public static final int list_item_parent = 2131427478;

    public static final int listview = 2131427479;

    public static final int load_dialog = 2131427480;

    public static final int multi_screen1 = 2131427483;

    public static final int multi_screen10 = 2131427484;

    public static final int multi_screen11 = 2131427485;

    public static final int multi_screen12 = 2131427486;

    public static final int multi_screen13 = 2131427487;

    public static final int multi_screen14 = 2131427488;

    public static final int multi_screen15 = 2131427489;

    public static final int multi_screen16 = 2131427490;

    public static final int multi_screen2 = 2131427491;

    public static final int multi_screen3 = 2131427492;

    public static final int multi_screen4 = 2131427493;

    public static final int multi_screen5 = 2131427494;

    public static final int multi_screen6 = 2131427495;

    public static final int multi_screen7 = 2131427496;

    public static final int multi_screen8 = 2131427497;

    public static final int multi_screen9 = 2131427498;

    public static final int new_item = 2131427502;

    public static final int new_layout_list = 2131427503;

    public static final int popupwindow_top = 2131427506;

    public static final int small_video_view_dock = 2131427512;

    public static final int video_profile_item = 2131427518;

    public static final int video_view_container = 2131427519;

    public static final int videoview = 2131427520;
  }

  public static final class menu {
    public static final int addition_contacts = 2131492864;

    public static final int address = 2131492865;

    public static final int chat = 2131492866;

    public static final int image = 2131492867;

    public static final int main = 2131492868;
  }

  public static final class string {
    public static final int Voice = 2131689522;

    public static final int account = 2131689526;

    public static final int activity_personalcenter_pyq = 2131689546;

    public static final int action_settings = 2131689528;

    public static final int add = 2131689555;

    public static final int agora_app_id = 2131689557;

    public static final int all = 2131689558;

    public static final int allow_meeting = 2131689559;

    public static final int anonymous = 2131689560;

    public static final int apk = 2131689562;

    public static final int app_name = 2131689563;

    public static final int attach_file = 2131689565;

    public static final int attach_live_video = 2131689566;

    public static final int attach_live_voice = 2131689567;

    public static final int attach_location = 2131689568;

    public static final int attach_meeting_video = 2131689569;

    public static final int attach_picture = 2131689570;

    public static final int attach_smile = 2131689571;

    public static final int attach_take_pic = 2131689572;

    public static final int attach_video = 2131689573;

    public static final int attach_voice = 2131689574;

    public static final int attach_voice_call = 2131689575;

    public static final int attach_white_board = 2131689576;

    public static final int av_manager = 2131689577;

    public static final int await = 2131689578;

    public static final int bad_group_name = 2131689579;

    public static final int banner1 = 2131689581;

    public static final int banner2 = 2131689582;

    public static final int banner3 = 2131689583;

    public static final int bar = 2131689584;

    public static final int base = 2131689585;

    public static final int blank = 2131689586;

    public static final int book = 2131689587;

    public static final int bookmark = 2131689589;

    public static final int button_pushtotalk = 2131689591;

    public static final int button_send = 2131689592;

    public static final int cancel = 2131689593;

    public static final int capture = 2131689595;

    public static final int caution = 2131689596;

    public static final int chat = 2131689598;

    public static final int chatID = 2131689599;

    public static final int chat_add = 2131689600;

    public static final int chat_app_name = 2131689601;

    public static final int chat_goBack = 2131689602;

    public static final int chat_incomplete_input = 2131689603;

    public static final int chat_list_search = 2131689604;

    public static final int chat_name = 2131689605;

    public static final int chat_no_connection = 2131689606;

    public static final int chat_null = 2131689607;

    public static final int chat_send = 2131689608;

    public static final int classic = 2131689610;

    public static final int clear = 2131689612;

    public static final int clip = 2131689613;

    public static final int cloud = 2131689614;

    public static final int coarse = 2131689615;

    public static final int collection = 2131689616;

    public static final int color = 2131689617;

    public static final int comment = 2131689618;

    public static final int composer = 2131689619;

    public static final int conference = 2131689620;

    public static final int config = 2131689621;

    public static final int confirm_delete = 2131689622;

    public static final int confirm_resend = 2131689623;

    public static final int confirm_selection = 2131689624;

    public static final int confirm_ssid = 2131689625;

    public static final int connect = 2131689626;

    public static final int connect_failuer_toast = 2131689627;

    public static final int connection_succ = 2131689628;

    public static final int content_failure = 2131689629;

    public static final int conversation = 2131689630;

    public static final int copy = 2131689631;

    public static final int copy_message = 2131689632;

    public static final int create = 2131689634;

    public static final int createbook = 2131689635;

    public static final int current = 2131689636;

    public static final int current_version = 2131689637;

    public static final int date = 2131689639;

    public static final int delete = 2131689641;

    public static final int delete_chat_history = 2131689642;

    public static final int delete_chat_warn = 2131689643;

    public static final int delete_message = 2131689644;

    public static final int delete_succ = 2131689645;

    public static final int delete_video = 2131689646;

    public static final int delete_voice = 2131689647;

    public static final int delurl_warn = 2131689648;

    public static final int dependency = 2131689649;

    public static final int destination = 2131689650;

    public static final int device_lost = 2131689651;

    public static final int dialog_read_from_dir = 2131689667;

    public static final int dir_exist_abort = 2131689669;

    public static final int display = 2131689670;

    public static final int done = 2131689671;

    public static final int doodle = 2131689672;

    public static final int download = 2131689674;

    public static final int download_fail = 2131689675;

    public static final int download_not_support = 2131689676;

    public static final int downloading = 2131689677;

    public static final int edit = 2131689678;

    public static final int email = 2131689679;

    public static final int emoji = 2131689680;

    public static final int empty_path = 2131689681;

    public static final int enable_voip = 2131689682;

    public static final int enter = 2131689684;

    public static final int enter_password = 2131689685;

    public static final int erase = 2131689686;

    public static final int eula_accept = 2131689687;

    public static final int eula_refuse = 2131689688;

    public static final int eula_title = 2131689689;

    public static final int expire_msg = 2131689690;

    public static final int export = 2131689691;

    public static final int fail_to_replay = 2131689692;

    public static final int file = 2131689693;

    public static final int file_from = 2131689694;

    public static final int file_not_found = 2131689695;

    public static final int file_too_big = 2131689697;

    public static final int filter = 2131689699;

    public static final int find = 2131689700;

    public static final int fine = 2131689701;

    public static final int fit_to_a4 = 2131689702;

    public static final int folder = 2131689703;

    public static final int forward = 2131689704;

    public static final int free_features = 2131689708;

    public static final int furelise = 2131689710;

    public static final int gallery = 2131689711;

    public static final int getting_update = 2131689712;

    public static final int green = 2131689714;

    public static final int group = 2131689715;

    public static final int group_name_friend = 2131689716;

    public static final int group_name_groups = 2131689717;

    public static final int group_name_message = 2131689718;

    public static final int groupid = 2131689720;

    public static final int guide = 2131689721;

    public static final int guitar = 2131689722;

    public static final int hello_world = 2131689723;

    public static final int help = 2131689724;

    public static final int history = 2131689726;

    public static final int host = 2131689728;

    public static final int icon = 2131689729;

    public static final int illegal_op = 2131689730;

    public static final int img_save = 2131689731;

    public static final int import_failure = 2131689732;

    public static final int info = 2131689733;

    public static final int insert = 2131689734;

    public static final int invite = 2131689735;

    public static final int join = 2131689736;

    public static final int joinlive = 2131689738;

    public static final int keyboard = 2131689739;

    public static final int light = 2131689743;

    public static final int like = 2131689744;

    public static final int line = 2131689745;

    public static final int link_control = 2131689746;

    public static final int listener = 2131689747;

    public static final int local_device = 2131689748;

    public static final int medium = 2131689750;

    public static final int meeting = 2131689751;

    public static final int meeting_fail = 2131689752;

    public static final int members = 2131689753;

    public static final int menu = 2131689754;

    public static final int moment = 2131689756;

    public static final int more = 2131689757;

    public static final int move_up_to_cancel = 2131689758;

    public static final int must_be_teacher = 2131689759;

    public static final int mute_voip = 2131689760;

    public static final int my = 2131689762;

    public static final int need_vbunny = 2131689764;

    public static final int new_addition = 2131689766;

    public static final int new_rec = 2131689767;

    public static final int no_account = 2131689768;

    public static final int no_further_occurences_found = 2131689770;

    public static final int no_media_hint = 2131689772;

    public static final int no_media_warning = 2131689773;

    public static final int no_network = 2131689774;

    public static final int no_note = 2131689775;

    public static final int no_server_permission = 2131689776;

    public static final int no_whiteboard = 2131689779;

    public static final int not_permission_sd = 2131689781;

    public static final int notes = 2131689783;

    public static final int number = 2131689785;

    public static final int occupant = 2131689786;

    public static final int ok = 2131689787;

    public static final int open_failed = 2131689789;

    public static final int other = 2131689790;

    public static final int outline_title = 2131689791;

    public static final int page_not_found = 2131689792;

    public static final int parameters = 2131689793;

    public static final int participants = 2131689794;

    public static final int passcode = 2131689795;

    public static final int phone = 2131689797;

    public static final int piano = 2131689798;

    public static final int pick_item = 2131689799;

    public static final int picker_title = 2131689800;

    public static final int play = 2131689801;

    public static final int position = 2131689802;

    public static final int processing = 2131689804;

    public static final int prompt = 2131689805;

    public static final int publish = 2131689806;

    public static final int publishdir = 2131689807;

    public static final int purchase_error = 2131689808;

    public static final int purchase_succ = 2131689809;

    public static final int read = 2131689811;

    public static final int record = 2131689812;

    public static final int record_class = 2131689813;

    public static final int red = 2131689814;

    public static final int registration = 2131689815;

    public static final int release_to_cancel = 2131689816;

    public static final int reload = 2131689817;

    public static final int remote_http_500 = 2131689818;

    public static final int remote_no_response = 2131689819;

    public static final int replay_class = 2131689820;

    public static final int resend = 2131689821;

    public static final int reset = 2131689822;

    public static final int room = 2131689823;

    public static final int sample = 2131689824;

    public static final int save = 2131689825;

    public static final int save_to = 2131689826;

    public static final int score = 2131689828;

    public static final int search = 2131689829;

    public static final int search_backwards = 2131689830;

    public static final int search_document = 2131689831;

    public static final int search_forwards = 2131689832;

    public static final int searching_ = 2131689833;

    public static final int select = 2131689834;

    public static final int send = 2131689835;

    public static final int send_fail = 2131689836;

    public static final int server = 2131689837;

    public static final int settings = 2131689839;

    public static final int shopname = 2131689850;

    public static final int show = 2131689851;

    public static final int sing = 2131689852;

    public static final int sketch = 2131689854;

    public static final int slide = 2131689856;

    public static final int song = 2131689858;

    public static final int soundtrack = 2131689860;

    public static final int source = 2131689861;

    public static final int source_hint = 2131689862;

    public static final int speaker_voip = 2131689863;

    public static final int stay_connected = 2131689865;

    public static final int stop_video = 2131689867;

    public static final int str_audiorecbtn_want_cancel = 2131689868;

    public static final int str_audiorecdlg_label_recording = 2131689869;

    public static final int str_audiorecdlg_label_too_short = 2131689870;

    public static final int str_chat_accepted = 2131689871;

    public static final int str_chat_add_f = 2131689872;

    public static final int str_chat_add_g = 2131689873;

    public static final int str_chat_add_title_f = 2131689874;

    public static final int str_chat_add_title_g = 2131689875;

    public static final int str_chat_edit1_f = 2131689876;

    public static final int str_chat_edit1_g = 2131689877;

    public static final int str_chat_edit2_f = 2131689878;

    public static final int str_chat_edit2_g = 2131689879;

    public static final int str_chat_group_private = 2131689880;

    public static final int str_chat_live_ch = 2131689881;

    public static final int str_chat_report = 2131689882;

    public static final int str_clear_history = 2131689883;

    public static final int str_data_exists = 2131689884;

    public static final int str_delete_session = 2131689885;

    public static final int str_forward_object = 2131689886;

    public static final int str_forward_pictures = 2131689887;

    public static final int str_network_error = 2131689888;

    public static final int str_network_renovate = 2131689889;

    public static final int str_network_wait = 2131689890;

    public static final int str_recorder_normal = 2131689891;

    public static final int str_recorder_recoding = 2131689892;

    public static final int str_send_to = 2131689893;

    public static final int str_url_class = 2131689894;

    public static final int str_url_file = 2131689895;

    public static final int str_url_live_video = 2131689896;

    public static final int str_url_live_voice = 2131689897;

    public static final int str_url_video = 2131689898;

    public static final int strike_out = 2131689899;

    public static final int student_features = 2131689901;

    public static final int swap = 2131689902;

    public static final int tag = 2131689903;

    public static final int talk = 2131689904;

    public static final int teacher = 2131689905;

    public static final int teacher_warning = 2131689906;

    public static final int temp = 2131689908;

    public static final int tempo = 2131689909;

    public static final int text = 2131689910;

    public static final int text_not_found = 2131689911;

    public static final int timer = 2131689912;

    public static final int title_activity_add_file = 2131689927;

    public static final int title_activity_addition_contacts = 2131689928;

    public static final int title_activity_m = 2131689929;

    public static final int title_activity_main1 = 2131689930;

    public static final int token_expired = 2131689931;

    public static final int touch = 2131689932;

    public static final int track = 2131689933;

    public static final int type = 2131689936;

    public static final int typenum = 2131689937;

    public static final int typetext = 2131689938;

    public static final int typing = 2131689939;

    public static final int uninvited_group_name = 2131689940;

    public static final int update = 2131689941;

    public static final int update_available = 2131689942;

    public static final int update_not_available = 2131689944;

    public static final int upload_fail = 2131689945;

    public static final int user_card = 2131689946;

    public static final int version = 2131689947;

    public static final int video = 2131689948;

    public static final int view = 2131689949;

    public static final int viola = 2131689950;

    public static final int violin = 2131689951;

    public static final int voice = 2131689952;

    public static final int voip = 2131689953;

    public static final int vol = 2131689954;

    public static final int vote = 2131689955;

    public static final int wait_msg = 2131689956;

    public static final int warn = 2131689957;

    public static final int watch = 2131689958;

    public static final int web = 2131689959;

    public static final int whiteboard = 2131689960;

    public static final int write = 2131689961;

    public static final int yellow = 2131689969;
  }

  public static final class style {
    public static final int AppBaseTheme = 2131755016;

    public static final int AppTheme = 2131755017;

    public static final int CustomDialog = 2131755039;

    public static final int FullscreenTheme = 2131755052;

    public static final int MyDialog = 2131755061;

    public static final int MyDialogs = 2131755062;

    public static final int SeekArc = 2131755074;

    public static final int SeekArcLight = 2131755075;

    public static final int Theme_AudioDialog = 2131755083;

    public static final int Theme_Fullscreen = 2131755080;

    public static final int Theme_Mask = 2131755081;

    public static final int Theme_Transparent = 2131755082;

    public static final int chat_content_date_style = 2131755086;

    public static final int chat_content_tv_style = 2131755087;

    public static final int chat_launch_button_style = 2131755088;

    public static final int chat_listview_style = 2131755089;

    public static final int chat_text_date_style = 2131755090;

    public static final int message_iv_itemleft_style = 2131755093;

    public static final int message_iv_itemright_style = 2131755094;

    public static final int message_size_style = 2131755095;

    public static final int noTitleDialog = 2131755096;

    public static final int progress_dialog = 2131755097;

    public static final int text_img_style = 2131755107;

    public static final int wrapStyle = 2131755110;
  }

  public static final class styleable {
    /**
     * Attributes for RecyclerView.
     *
     * @see #RecyclerView_android_orientation
     * @see #RecyclerView_layoutManager
     * @see #RecyclerView_reverseLayout
     * @see #RecyclerView_spanCount
     * @see #RecyclerView_stackFromEnd
     */
    public static final int[] RecyclerView = new int[] {16842948, 2130968594, 2130968602, 2130968608, 2130968617};

    /**
     * <p>The android.orientation attribute.
     *
     * @see #RecyclerView
     */
    public static final int RecyclerView_android_orientation = 0;

    /**
     * <p>The layoutManager attribute.
     *
     * @see #RecyclerView
     */
    public static final int RecyclerView_layoutManager = 1;

    /**
     * <p>The reverseLayout attribute.
     *
     * @see #RecyclerView
     */
    public static final int RecyclerView_reverseLayout = 2;

    /**
     * <p>The spanCount attribute.
     *
     * @see #RecyclerView
     */
    public static final int RecyclerView_spanCount = 3;

    /**
     * <p>The stackFromEnd attribute.
     *
     * @see #RecyclerView
     */
    public static final int RecyclerView_stackFromEnd = 4;

    /**
     * Attributes for SeekArc.
     *
     * @see #SeekArc_arcColor
     * @see #SeekArc_arcWidth
     * @see #SeekArc_clockwise
     * @see #SeekArc_max
     * @see #SeekArc_progress
     * @see #SeekArc_progressColor
     * @see #SeekArc_progressWidth
     * @see #SeekArc_rotation
     * @see #SeekArc_roundEdges
     * @see #SeekArc_startAngle
     * @see #SeekArc_sweepAngle
     * @see #SeekArc_thumb
     * @see #SeekArc_thumbOffset
     * @see #SeekArc_touchInside
     */
    public static final int[] SeekArc = new int[] {
      2130968579, 2130968580, 2130968588, 2130968595, 2130968597, 2130968598, 2130968599, 2130968603, 2130968604, 2130968618, 2130968621, 2130968622, 2130968623, 2130968624
    };

    /**
     * <p>The arcColor attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_arcColor = 0;

    /**
     * <p>The arcWidth attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_arcWidth = 1;

    /**
     * <p>The clockwise attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_clockwise = 2;

    /**
     * <p>The max attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_max = 3;

    /**
     * <p>The progress attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_progress = 4;

    /**
     * <p>The progressColor attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_progressColor = 5;

    /**
     * <p>The progressWidth attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_progressWidth = 6;

    /**
     * <p>The rotation attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_rotation = 7;

    /**
     * <p>The roundEdges attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_roundEdges = 8;

    /**
     * <p>The startAngle attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_startAngle = 9;

    /**
     * <p>The sweepAngle attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_sweepAngle = 10;

    /**
     * <p>The thumb attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_thumb = 11;

    /**
     * <p>The thumbOffset attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_thumbOffset = 12;

    /**
     * <p>The touchInside attribute.
     *
     * @see #SeekArc
     */
    public static final int SeekArc_touchInside = 13;

    /**
     * Attributes for the SeekArc theme.
     *
     * @see #SeekArcTheme_seekArcStyle
     */
    public static final int[] SeekArcTheme = new int[] {2130968605};

    /**
     * <p>The seekArcStyle attribute.
     *
     * @see #SeekArcTheme
     */
    public static final int SeekArcTheme_seekArcStyle = 0;
  }
}
