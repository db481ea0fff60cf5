package com.renlavex.babyalbum;

public final class R {
    
    public static final class anim {
        
        public static final int iv_rotate=0x7f040010;
        
        public static final int progress_round=0x7f040011;
        
        public static final int push_down=0x7f040014;
        
        public static final int push_up=0x7f04001b;
        
        public static final int push_up_in_1=0x7f04001d;
        
        public static final int push_up_out_1=0x7f04001e;
        
        public static final int reverse_anim=0x7f04001f;
        
        public static final int rotating=0x7f040020;
        
        public static final int slide_in_from_bottom=0x7f040022;
        
        public static final int slide_in_from_top=0x7f040023;
        
        public static final int slide_out_to_bottom=0x7f040024;
        
        public static final int slide_out_to_top=0x7f040025;
    }

    
    public static final class array {
        
        public static final int baby_class=0x7f0b000a;
        
        public static final int baby_month=0x7f0b0004;
        
        public static final int baby_sex=0x7f0b0003;
        
        public static final int caregivers=0x7f0b0008;
        
        public static final int crawl_time=0x7f0b0007;
        
        public static final int cycle=0x7f0b0001;
        
        public static final int muru_time=0x7f0b0006;
        
        public static final int time_to_spend=0x7f0b0009;
        
        public static final int timing=0x7f0b0000;
        
        public static final int user_is_me=0x7f0b0002;
        
        public static final int way_children=0x7f0b0005;
    }

    
    public static final class attr {
        
        public static final int Current_Progress=0x7f01000e;
        
        public static final int Inside_Interval=0x7f01000d;
        
        public static final int Paint_Color=0x7f01000c;
        
        public static final int Paint_Width=0x7f01000b;
        
        public static final int borderRadius=0x7f01001d;
        
        public static final int borderWidth=0x7f01000f;
        
        public static final int border_inside_color=0x7f01001a;
        
        public static final int border_outside_color=0x7f01001b;
        
        public static final int border_thickness=0x7f010019;
        
        public static final int dividerWidth=0x7f01001c;
        
        public static final int dragndrop_background=0x7f010017;
        
        public static final int expanded_height=0x7f010015;
        
        public static final int fill=0x7f01000a;
        
        public static final int grabber=0x7f010016;
        
        public static final int max=0x7f010009;
        
        public static final int normal_height=0x7f010014;
        
        public static final int offBorderColor=0x7f010010;
        
        public static final int offColor=0x7f010011;
        
        public static final int onColor=0x7f010012;
        
        public static final int spotColor=0x7f010013;
        
        public static final int ptrAdapterViewBackground=0x7f010000;
        
        public static final int ptrHeaderBackground=0x7f010001;
        
        public static final int ptrHeaderTextColor=0x7f010002;
        
        public static final int ptrHeaderSubTextColor=0x7f010003;
        
        public static final int ptrMode=0x7f010004;
        
        public static final int ptrShowIndicator=0x7f010005;
        
        public static final int ptrDrawable=0x7f010006;
        
        public static final int radius=0x7f010007;
        
        public static final int rotation=0x7f010008;
        
        public static final int remove_mode=0x7f010018;
        
        public static final int type=0x7f01001e;
    }

    
    public static final class color {
        
        public static final int Text=0x7f060054;
        
        public static final int ToDayText=0x7f060055;
        
        public static final int activity_bg=0x7f060023;
        
        public static final int beige=0x7f06001f;
        
        public static final int bg_app=0x7f060003;
        
        public static final int bg_fense=0x7f06007b;
        
        public static final int bg_semitransparent=0x7f060066;
        
        public static final int bg_title=0x7f060076;
        
        public static final int black=0x7f06001c;
        
        public static final int blue=0x7f060013;
        
        public static final int blue2=0x7f060012;
        
        public static final int blue_11=0x7f06008c;
        
        public static final int blue_22=0x7f06008b;
        
        public static final int brown=0x7f06000b;
        
        public static final int brown_green=0x7f060073;
        
        public static final int brown_light=0x7f060010;
        
        public static final int bubble_item_divider=0x7f06002a;
        
        public static final int calendar_background=0x7f060004;
        
        public static final int calendar_zhe_day=0x7f060005;
        
        public static final int chakanColor=0x7f060089;
        
        public static final int chengse=0x7f06004d;
        
        public static final int clear=0x7f06003a;
        
        public static final int coffee=0x7f060059;
        
        public static final int cover_text_shadow=0x7f06002b;
        
        public static final int cover_time_shadow=0x7f06002c;
        
        public static final int cover_track=0x7f060026;
        
        public static final int cyan_blue=0x7f060070;
        
        public static final int dan_mo_heise=0x7f060067;
        
        public static final int darkBlueBgColor=0x7f060085;
        
        public static final int darkLightBlueColor=0x7f06007d;
        
        public static final int darkPinkColor=0x7f060083;
        
        public static final int darkTitleBgColor=0x7f060086;
        
        public static final int darkWhite=0x7f060006;
        
        public static final int dark_brown=0x7f060057;
        
        public static final int dark_gray=0x7f060001;
        
        public static final int delColor=0x7f06008a;
        
        public static final int egg_yellow=0x7f06006a;
        
        public static final int emotion_picker_deluxe_avatar_blank=0x7f060036;
        
        public static final int emotion_picker_deluxe_text=0x7f060037;
        
        public static final int event_center=0x7f060053;
        
        public static final int feed_comment_button_text=0x7f06003b;
        
        public static final int feed_comment_button_text_pressed=0x7f06003d;
        
        public static final int feed_comment_button_text_shadow=0x7f06003c;
        
        public static final int feed_comment_button_text_shadow_pressed=0x7f06003e;
        
        public static final int feed_item_bg=0x7f060024;
        
        public static final int feed_item_track=0x7f060025;
        
        public static final int feed_subtext=0x7f060027;
        
        public static final int flesh=0x7f06006b;
        
        public static final int gray=0x7f060009;
        
        public static final int gray2=0x7f060014;
        
        public static final int grayBgColor=0x7f060087;
        
        public static final int gray_blue=0x7f06006e;
        
        public static final int green=0x7f060018;
        
        public static final int green_2=0x7f060074;
        
        public static final int itemBgColor=0x7f060079;
        
        public static final int itemBgColor2=0x7f06007a;
        
        public static final int lightBlueColor=0x7f06007e;
        
        public static final int light_bg_blue=0x7f060077;
        
        public static final int light_blue=0x7f06006d;
        
        public static final int light_brown=0x7f06000d;
        
        public static final int light_gray=0x7f06000a;
        
        public static final int light_green=0x7f060019;
        
        public static final int light_light_gray=0x7f060020;
        
        public static final int light_red=0x7f06006f;
        
        public static final int lighter_brown=0x7f06000e;
        
        public static final int lighter_gray=0x7f06001e;
        
        public static final int lighutBlueBgColor=0x7f060088;
        
        public static final int line_hight_gray=0x7f060081;
        
        public static final int line_light_gray=0x7f060080;
        
        public static final int line_light_gray0=0x7f06007f;
        
        public static final int line_on_paper=0x7f060039;
        
        public static final int line_yellow=0x7f060064;
        
        public static final int med_brown=0x7f06000c;
        
        public static final int med_gray=0x7f060002;
        
        public static final int menu_settings_header_text=0x7f060022;
        
        public static final int mo_heise=0x7f060069;
        
        public static final int moment_ambient_dot_asleep=0x7f060046;
        
        public static final int moment_ambient_dot_awake=0x7f060047;
        
        public static final int moment_ambient_dot_cover=0x7f060049;
        
        public static final int moment_ambient_dot_distance=0x7f060045;
        
        public static final int moment_ambient_dot_friend=0x7f060048;
        
        public static final int moment_ambient_dot_joined=0x7f060044;
        
        public static final int moment_dot_default=0x7f06003f;
        
        public static final int moment_dot_music=0x7f060041;
        
        public static final int moment_dot_people=0x7f060043;
        
        public static final int moment_dot_place=0x7f060042;
        
        public static final int moment_dot_thought=0x7f060040;
        
        public static final int noMonth=0x7f060056;
        
        public static final int nong_heise=0x7f060068;
        
        public static final int normal_bg=0x7f060029;
        
        public static final int nux_blue_shadow=0x7f060038;
        
        public static final int orange=0x7f06001b;
        
        public static final int overlay_bg=0x7f060021;
        
        public static final int page_subtext=0x7f06002e;
        
        public static final int page_tab_shadow_pressed=0x7f060030;
        
        public static final int page_tab_shadow_released=0x7f060032;
        
        public static final int page_tab_text_pressed=0x7f06002f;
        
        public static final int page_tab_text_released=0x7f060031;
        
        public static final int path_black=0x7f06001d;
        
        public static final int permalink_comment_location_text=0x7f060034;
        
        public static final int permalink_comment_send_text=0x7f060035;
        
        public static final int permalink_item_bg=0x7f060033;
        
        public static final int pinkColor=0x7f060082;
        
        public static final int pinterest_backgroud=0x7f060071;
        
        public static final int qa_bar_text_shadow=0x7f06002d;
        
        public static final int red=0x7f06001a;
        
        public static final int selection=0x7f060052;
        
        public static final int sky_blue=0x7f06006c;
        
        public static final int sleep_dialog_background=0x7f06004a;
        
        public static final int sleep_dialog_time=0x7f06004b;
        
        public static final int sleep_duration_message=0x7f06004c;
        
        public static final int smssdk_black=0x7f060094;
        
        public static final int smssdk_gray=0x7f060095;
        
        public static final int smssdk_gray_press=0x7f06008e;
        
        public static final int smssdk_lv_item_divider=0x7f060093;
        
        public static final int smssdk_lv_item_selector=0x7f060092;
        
        public static final int smssdk_lv_title_color=0x7f060091;
        
        public static final int smssdk_lv_tv_color=0x7f060090;
        
        public static final int smssdk_transparent=0x7f06008f;
        
        public static final int smssdk_white=0x7f06008d;
        
        public static final int test_bg=0x7f06005a;
        
        public static final int test_dongzuo=0x7f06005f;
        
        public static final int test_level_1=0x7f06005b;
        
        public static final int test_level_2=0x7f06005c;
        
        public static final int test_level_3=0x7f06005d;
        
        public static final int test_level_4=0x7f06005e;
        
        public static final int test_level_5=0x7f060060;
        
        public static final int test_qingxu=0x7f060062;
        
        public static final int test_renzhi=0x7f060061;
        
        public static final int test_yuyan=0x7f060063;
        
        public static final int text_6=0x7f060050;
        
        public static final int text_7=0x7f060051;
        
        public static final int titleBgColor=0x7f060084;
        
        public static final int title_text_6=0x7f06004e;
        
        public static final int title_text_7=0x7f06004f;
        
        public static final int trans=0x7f060011;
        
        public static final int translucent_background=0x7f060016;
        
        public static final int transparent=0x7f060007;
        
        public static final int transparent_ban=0x7f060008;
        
        public static final int view_bg=0x7f060075;
        
        public static final int vip_green=0x7f060072;
        
        public static final int white=0x7f060000;
        
        public static final int white2=0x7f060015;
        
        public static final int white_smoke=0x7f060058;
        
        public static final int widows_bg=0x7f060017;
        
        public static final int wordColor=0x7f060078;
        
        public static final int wordColor2=0x7f06007c;
        
        public static final int yellow=0x7f060065;
        
        public static final int yellow2=0x7f060028;
        
        public static final int yellow_light=0x7f06000f;
    }

    
    public static final class dimen {
        
        public static final int indicator_corner_radius=0x7f090001;
        
        public static final int indicator_internal_padding=0x7f090002;
        
        public static final int indicator_right_padding=0x7f090000;
    }

    
    public static final class drawable {
        
        public static final int arrow_down=0x7f0200ee;
        
        public static final int arrow_refresh=0x7f0200ef;
        
        public static final int arrow_up=0x7f0200f1;
        
        public static final int avatar_baby=0x7f0200fa;
        
        public static final int avatar_default=0x7f0200fb;
        
        public static final int avatar_mom=0x7f0200fc;
        
        public static final int avatar_test=0x7f0200fd;
        
        public static final int avatar_xin=0x7f0200fe;
        
        public static final int bbs_top=0x7f02010b;
        
        public static final int bg_datepicker=0x7f020123;
        
        public static final int bg_delwords_sel=0x7f020124;
        
        public static final int bg_edit=0x7f020126;
        
        public static final int bg_gradient_grey_blue_box=0x7f020128;
        
        public static final int bg_gray_button=0x7f02012b;
        
        public static final int bg_green_button=0x7f02012c;
        
        public static final int bg_login_register_green_bg=0x7f020139;
        
        public static final int bg_media_background=0x7f02013c;
        
        public static final int bg_media_progress=0x7f02013d;
        
        public static final int bg_media_thumb=0x7f02013e;
        
        public static final int bg_photo_frame=0x7f020143;
        
        public static final int bg_test_subject_def=0x7f020158;
        
        public static final int bg_title_bar=0x7f020161;
        
        public static final int birth_background=0x7f020167;
        
        public static final int blank_book=0x7f020168;
        
        public static final int blue_sel_bg=0x7f02016e;
        
        public static final int bt_face=0x7f02017a;
        
        public static final int bt_keyboard=0x7f02017b;
        
        public static final int btn_paixu=0x7f0201ab;
        
        public static final int center_default=0x7f0201c2;
        
        public static final int center_selected=0x7f0201c3;
        
        public static final int character_1=0x7f0201c5;
        
        public static final int character_2=0x7f0201c6;
        
        public static final int character_3=0x7f0201c7;
        
        public static final int checkbox_style=0x7f0201c8;
        
        public static final int circle_del=0x7f0201cb;
        
        public static final int circle_sel=0x7f0201cc;
        
        public static final int city_title_background=0x7f0201cd;
        
        public static final int column_title_background=0x7f0201d0;
        
        public static final int corner_box_blue_85=0x7f0201db;
        
        public static final int corner_box_cyan=0x7f0201dc;
        
        public static final int corner_box_gray=0x7f0201e2;
        
        public static final int corner_box_gray2=0x7f0201e3;
        
        public static final int corner_box_gray_90=0x7f0201e4;
        
        public static final int corner_box_green=0x7f0201e5;
        
        public static final int corner_box_green_2=0x7f0201e6;
        
        public static final int corner_box_red_85=0x7f0201ea;
        
        public static final int corner_box_red_90=0x7f0201eb;
        
        public static final int corner_box_white=0x7f0201ec;
        
        public static final int corner_box_white_2=0x7f0201ed;
        
        public static final int corner_box_white_90=0x7f0201ee;
        
        public static final int corner_brown_green=0x7f0201f0;
        
        public static final int corner_gray=0x7f0201f2;
        
        public static final int corner_light_blue_ban=0x7f0201f6;
        
        public static final int corner_new_btn_bg=0x7f0201fa;
        
        public static final int corner_red=0x7f0201fb;
        
        public static final int corner_white=0x7f020208;
        
        public static final int data_new=0x7f020211;
        
        public static final int data_null=0x7f020212;
        
        public static final int data_privilege=0x7f020213;
        
        public static final int data_recommend=0x7f020214;
        
        public static final int default_avatar=0x7f020215;
        
        public static final int default_ptr_drawable=0x7f020216;
        
        public static final int delete_check=0x7f020219;
        
        public static final int delete_default=0x7f02021a;
        
        public static final int diary_default=0x7f020233;
        
        public static final int disk=0x7f020266;
        
        public static final int dotted_line=0x7f02026c;
        
        public static final int email_login=0x7f020272;
        
        public static final int face10=0x7f020275;
        
        public static final int face11=0x7f020276;
        
        public static final int face116=0x7f020277;
        
        public static final int face117=0x7f020278;
        
        public static final int face118=0x7f020279;
        
        public static final int face119=0x7f02027a;
        
        public static final int face12=0x7f02027b;
        
        public static final int face120=0x7f02027c;
        
        public static final int face121=0x7f02027d;
        
        public static final int face122=0x7f02027e;
        
        public static final int face123=0x7f02027f;
        
        public static final int face124=0x7f020280;
        
        public static final int face125=0x7f020281;
        
        public static final int face126=0x7f020282;
        
        public static final int face127=0x7f020283;
        
        public static final int face128=0x7f020284;
        
        public static final int face129=0x7f020285;
        
        public static final int face13=0x7f020286;
        
        public static final int face130=0x7f020287;
        
        public static final int face131=0x7f020288;
        
        public static final int face132=0x7f020289;
        
        public static final int face133=0x7f02028a;
        
        public static final int face134=0x7f02028b;
        
        public static final int face135=0x7f02028c;
        
        public static final int face136=0x7f02028d;
        
        public static final int face137=0x7f02028e;
        
        public static final int face138=0x7f02028f;
        
        public static final int face139=0x7f020290;
        
        public static final int face14=0x7f020291;
        
        public static final int face140=0x7f020292;
        
        public static final int face141=0x7f020293;
        
        public static final int face142=0x7f020294;
        
        public static final int face143=0x7f020295;
        
        public static final int face144=0x7f020296;
        
        public static final int face145=0x7f020297;
        
        public static final int face146=0x7f020298;
        
        public static final int face147=0x7f020299;
        
        public static final int face148=0x7f02029a;
        
        public static final int face149=0x7f02029b;
        
        public static final int face15=0x7f02029c;
        
        public static final int face150=0x7f02029d;
        
        public static final int face151=0x7f02029e;
        
        public static final int face152=0x7f02029f;
        
        public static final int face2=0x7f0202a0;
        
        public static final int face3=0x7f0202a1;
        
        public static final int face4=0x7f0202a2;
        
        public static final int face5=0x7f0202a3;
        
        public static final int face6=0x7f0202a4;
        
        public static final int face7=0x7f0202a5;
        
        public static final int face8=0x7f0202a6;
        
        public static final int face9=0x7f0202a7;
        
        public static final int flag_good=0x7f0202ad;
        
        public static final int flag_new=0x7f0202ae;
        
        public static final int gift=0x7f0202b9;
        
        public static final int gray_arrow=0x7f0202ba;
        
        public static final int have_baby=0x7f0202bd;
        
        public static final int have_pregnant=0x7f0202be;
        
        public static final int hover_ic_point=0x7f0202c3;
        
        public static final int hover_ic_point_normal=0x7f0202c4;
        
        public static final int hover_line=0x7f0202c5;
        
        public static final int hover_popup_bg=0x7f0202c6;
        
        public static final int hover_tooltip_bg=0x7f0202c7;
        
        public static final int ic_action_search=0x7f0202d0;
        
        public static final int ic_back=0x7f0202d6;
        
        public static final int ic_bottom_menu_top=0x7f0202df;
        
        public static final int ic_btn=0x7f0202e1;
        
        public static final int ic_btn_cancel=0x7f0202e3;
        
        public static final int ic_btn_confirm=0x7f0202e5;
        
        public static final int ic_btn_normal=0x7f0202e7;
        
        public static final int ic_btn_selected=0x7f0202e8;
        
        public static final int ic_check_box=0x7f0202f3;
        
        public static final int ic_click_back_clicked=0x7f0202fa;
        
        public static final int ic_click_back_default=0x7f0202fb;
        
        public static final int ic_click_forward_clicked=0x7f0202fc;
        
        public static final int ic_click_forward_default=0x7f0202fd;
        
        public static final int ic_click_home_clicked=0x7f0202fe;
        
        public static final int ic_click_home_default=0x7f0202ff;
        
        public static final int ic_confirm=0x7f020303;
        
        public static final int ic_drag_point=0x7f02031f;
        
        public static final int ic_fold=0x7f02032f;
        
        public static final int ic_go=0x7f020331;
        
        public static final int ic_has_collection=0x7f02035a;
        
        public static final int ic_hook=0x7f02035d;
        
        public static final int ic_launcher=0x7f02038a;
        
        public static final int ic_left_box=0x7f02038d;
        
        public static final int ic_micro_channel_pay=0x7f0203a3;
        
        public static final int ic_no_collections=0x7f0203b2;
        
        public static final int ic_password=0x7f0203be;
        
        public static final int ic_payment_banner=0x7f0203c0;
        
        public static final int ic_paypal=0x7f0203c1;
        
        public static final int ic_play_down_default=0x7f0203ce;
        
        public static final int ic_play_download_checked=0x7f0203cf;
        
        public static final int ic_play_download_default=0x7f0203d0;
        
        public static final int ic_play_loop=0x7f0203d1;
        
        public static final int ic_play_mask=0x7f0203d2;
        
        public static final int ic_play_more_default=0x7f0203d3;
        
        public static final int ic_play_play_default=0x7f0203d4;
        
        public static final int ic_play_stop_default=0x7f0203d5;
        
        public static final int ic_play_timer=0x7f0203d6;
        
        public static final int ic_play_up_default=0x7f0203d7;
        
        public static final int ic_qq_login=0x7f0203f1;
        
        public static final int ic_refresh_clicked=0x7f0203fa;
        
        public static final int ic_refresh_default=0x7f0203fb;
        
        public static final int ic_share=0x7f020412;
        
        public static final int ic_show_collections=0x7f020413;
        
        public static final int ic_show_comments=0x7f020414;
        
        public static final int ic_sina_login=0x7f020415;
        
        public static final int ic_smile=0x7f020419;
        
        public static final int ic_unchecked_box=0x7f0204a1;
        
        public static final int ic_unclick_back=0x7f0204a2;
        
        public static final int ic_unclick_forward=0x7f0204a3;
        
        public static final int ic_user_name=0x7f0204ab;
        
        public static final int icon=0x7f0204c1;
        
        public static final int icon_add_pic=0x7f0204c3;
        
        public static final int icon_forgot_pwd=0x7f0204cf;
        
        public static final int icon_input_box_down=0x7f0204d4;
        
        public static final int icon_input_box_up=0x7f0204d5;
        
        public static final int icon_label=0x7f0204d7;
        
        public static final int icon_login_bg=0x7f0204d9;
        
        public static final int icon_logo=0x7f0204da;
        
        public static final int icon_more_background=0x7f0204df;
        
        public static final int icon_selected_back=0x7f0204e8;
        
        public static final int icon_selected_forward=0x7f0204e9;
        
        public static final int icon_selected_home=0x7f0204ea;
        
        public static final int icon_selected_refresh=0x7f0204eb;
        
        public static final int img_avatar_default=0x7f0204f3;
        
        public static final int indicator_bg_bottom=0x7f0204f9;
        
        public static final int indicator_bg_top=0x7f0204fa;
        
        public static final int input_box=0x7f0204fc;
        
        public static final int iv_loading_bt=0x7f020510;
        
        public static final int iv_loading_fail=0x7f020511;
        
        public static final int iv_story_time=0x7f02051e;
        
        public static final int iv_vip_price_chaozhi=0x7f020520;
        
        public static final int iv_vip_price_tiyan=0x7f020521;
        
        public static final int label_cuxiao=0x7f020527;
        
        public static final int label_fanxian=0x7f020528;
        
        public static final int label_huiyuan=0x7f020529;
        
        public static final int label_huodong=0x7f02052a;
        
        public static final int label_jifen=0x7f02052b;
        
        public static final int label_lingqian=0x7f02052c;
        
        public static final int label_quan=0x7f02052d;
        
        public static final int label_tejia=0x7f02052e;
        
        public static final int label_vip=0x7f02052f;
        
        public static final int label_xin=0x7f020530;
        
        public static final int layerlist_media_player=0x7f020532;
        
        public static final int left_default=0x7f020534;
        
        public static final int left_selected=0x7f020535;
        
        public static final int load_alread=0x7f020543;
        
        public static final int load_failed=0x7f020544;
        
        public static final int load_icon=0x7f020546;
        
        public static final int load_succeed=0x7f020547;
        
        public static final int loading=0x7f020548;
        
        public static final int logo_bg_white=0x7f02054a;
        
        public static final int mask_lock=0x7f02054f;
        
        public static final int no_picture=0x7f02058d;
        
        public static final int or=0x7f020594;
        
        public static final int order=0x7f020596;
        
        public static final int order_check=0x7f020597;
        
        public static final int pic_btn_check_off_disable;
        
        public static final int pic_btn_check_on_disable;
        
        public static final int pic_cancel=0x7f02059e;
        
        public static final int pic_confirm=0x7f02059f;
        
        public static final int pic_corner_bg=0x7f0205a0;
        
        public static final int pic_folder;
        
        public static final int play_background=0x7f0205a7;
        
        public static final int play_download=0x7f0205a9;
        
        public static final int pop_background=0x7f0205ae;
        
        public static final int pop_bg=0x7f0205af;
        
        public static final int premiums=0x7f0205b1;
        
        public static final int progress_1=0x7f0205b2;
        
        public static final int progress_2=0x7f0205b3;
        
        public static final int progress_3=0x7f0205b4;
        
        public static final int progress_4=0x7f0205b5;
        
        public static final int progress_5=0x7f0205b6;
        
        public static final int progress_6=0x7f0205b7;
        
        public static final int progress_7=0x7f0205b8;
        
        public static final int progress_8=0x7f0205b9;
        
        public static final int progressbar=0x7f0205c5;
        
        public static final int pull_icon_big=0x7f0205c8;
        
        public static final int pullup_icon_big=0x7f0205cc;
        
        public static final int refresh_failed=0x7f0205f1;
        
        public static final int refresh_succeed=0x7f0205f2;
        
        public static final int refreshing=0x7f0205f3;
        
        public static final int register_bg=0x7f0205f4;
        
        public static final int register_center=0x7f0205f5;
        
        public static final int register_down=0x7f0205f6;
        
        public static final int register_up=0x7f0205f8;
        
        public static final int right_default=0x7f0205ff;
        
        public static final int right_selected=0x7f020600;
        
        public static final int scanvas_bg=0x7f020608;
        
        public static final int se_bdlist=0x7f02060a;
        
        public static final int se_dialog=0x7f02060d;
        
        public static final int se_selected_effect=0x7f020619;
        
        public static final int se_selected_effect2=0x7f02061a;
        
        public static final int se_selected_effect3=0x7f02061b;
        
        public static final int se_translucent=0x7f02061d;
        
        public static final int sel_blue=0x7f020629;
        
        public static final int sel_gray_bg=0x7f02062d;
        
        public static final int sel_green_bg=0x7f02062f;
        
        public static final int sel_light_green=0x7f020631;
        
        public static final int sel_white=0x7f020635;
        
        public static final int selector_center=0x7f02063c;
        
        public static final int selector_eraser=0x7f02063d;
        
        public static final int selector_left=0x7f02063e;
        
        public static final int selector_pen=0x7f02063f;
        
        public static final int selector_redo=0x7f020641;
        
        public static final int selector_right=0x7f020642;
        
        public static final int selector_text=0x7f020644;
        
        public static final int selector_tool_bg=0x7f020645;
        
        public static final int selector_undo=0x7f020646;
        
        public static final int share=0x7f02064c;
        
        public static final int share_out=0x7f02064d;
        
        public static final int share_pic=0x7f02064e;
        
        public static final int share_qzone=0x7f02064f;
        
        public static final int share_sina=0x7f020650;
        
        public static final int share_tentxun=0x7f020651;
        
        public static final int share_wechat=0x7f020654;
        
        public static final int share_wechat_friend=0x7f020655;
        
        public static final int sina_third_login=0x7f02065a;
        
        public static final int smssdk_dialog_bg=0x7f020660;
        
        public static final int smssdk_dialog_btn_back=0x7f020661;
        
        public static final int smssdk_dialog_btn_nor=0x7f0207a1;
        
        public static final int smssdk_dialog_btn_pre=0x7f0207a2;
        
        public static final int software_introduction4=0x7f020663;
        
        public static final int software_introduction5=0x7f020664;
        
        public static final int software_introduction6=0x7f020665;
        
        public static final int software_introduction7=0x7f020666;
        
        public static final int software_introduction8=0x7f020667;
        
        public static final int teaching_aid_label=0x7f02068a;
        
        public static final int tencent_third_login=0x7f02068b;
        
        public static final int test_upload_video_item_more=0x7f02069d;
        
        public static final int tips=0x7f0206a8;
        
        public static final int tool_ic_area_bg=0x7f0206b4;
        
        public static final int tool_ic_area_bg_press=0x7f0206b5;
        
        public static final int tool_ic_area_center_02=0x7f0206b6;
        
        public static final int tool_ic_area_select_02=0x7f0206b7;
        
        public static final int tool_ic_eraser=0x7f0206b8;
        
        public static final int tool_ic_eraser_dim=0x7f0206b9;
        
        public static final int tool_ic_eraser_press=0x7f0206ba;
        
        public static final int tool_ic_pen=0x7f0206bb;
        
        public static final int tool_ic_pen_dim=0x7f0206bc;
        
        public static final int tool_ic_pen_press=0x7f0206bd;
        
        public static final int tool_ic_redo=0x7f0206be;
        
        public static final int tool_ic_redo_dim=0x7f0206bf;
        
        public static final int tool_ic_redo_press=0x7f0206c0;
        
        public static final int tool_ic_text=0x7f0206c1;
        
        public static final int tool_ic_text_dim=0x7f0206c2;
        
        public static final int tool_ic_text_press=0x7f0206c3;
        
        public static final int tool_ic_undo=0x7f0206c4;
        
        public static final int tool_ic_undo_dim=0x7f0206c5;
        
        public static final int tool_ic_undo_press=0x7f0206c6;
        
        public static final int touming=0x7f0206c7;
        
        public static final int unicorn_left_bottom_1=0x7f02077c;
        
        public static final int unicorn_right_bottom_1=0x7f02077e;
        
        public static final int vip_clock=0x7f020789;
        
        public static final int wheel_bg=0x7f02078c;
        
        public static final int wheel_val=0x7f02078d;
        
        public static final int white=0x7f02078e;

        static {
            pic_btn_check_off_disable=0x7f02059c;
            pic_btn_check_on_disable=0x7f02059d;
            pic_folder=0x7f0205a1;
        }
    }

    
    public static final class id {
        
        public static final int Spinner01=0x7f08070e;
        
        public static final int arrow=0x7f08038a;
        
        public static final int babygame_list=0x7f0807ef;
        
        public static final int babygamedetail_list=0x7f0802db;
        
        public static final int both=0x7f080002;
        
        public static final int bt_loading=0x7f080446;
        
        public static final int btn_baby=0x7f080200;
        
        public static final int btn_baby_birth=0x7f08007c;
        
        public static final int btn_back=0x7f0801b6;
        
        public static final int btn_bottom=0x7f080483;
        
        public static final int btn_buy=0x7f0803d7;
        
        public static final int btn_cancel=0x7f080121;
        
        public static final int btn_city=0x7f0802d7;
        
        public static final int btn_confirm=0x7f080487;
        
        public static final int btn_confirm_payment=0x7f08041f;
        
        public static final int btn_delete=0x7f080154;
        
        public static final int btn_dialog_cancel=0x7f080801;
        
        public static final int btn_dialog_ok=0x7f080800;
        
        public static final int btn_down=0x7f0801c1;
        
        public static final int btn_download=0x7f0801bf;
        
        public static final int btn_email_login=0x7f080792;
        
        public static final int btn_finish=0x7f080073;
        
        public static final int btn_hd=0x7f0807b8;
        
        public static final int btn_login=0x7f080598;
        
        public static final int btn_more=0x7f0801c2;
        
        public static final int btn_next=0x7f080171;
        
        public static final int btn_ok=0x7f080465;
        
        public static final int btn_ordinary=0x7f0807b9;
        
        public static final int btn_ordinary_login=0x7f0807b4;
        
        public static final int btn_play=0x7f08016f;
        
        public static final int btn_pregnant=0x7f080202;
        
        public static final int btn_return=0x7f0807b6;
        
        public static final int btn_right=0x7f0801b7;
        
        public static final int btn_save=0x7f080155;
        
        public static final int btn_share=0x7f0807e8;
        
        public static final int btn_sina_login=0x7f080790;
        
        public static final int btn_submit=0x7f0803d1;
        
        public static final int btn_tencent_login=0x7f080791;
        
        public static final int btn_to_cancel=0x7f0807af;
        
        public static final int btn_to_friend=0x7f0807ae;
        
        public static final int btn_to_wx=0x7f0807ad;
        
        public static final int btn_up=0x7f0801c0;
        
        public static final int canvas_container=0x7f0803b5;
        
        public static final int canvas_default_background=0x7f0803b6;
        
        public static final int check_box=0x7f08039f;
        
        public static final int circle=0x7f08000a;
        
        public static final int city_back=0x7f0808f3;
        
        public static final int city_finish=0x7f0808f4;
        
        public static final int clock_back=0x7f08043a;
        
        public static final int clock_finish=0x7f08043c;
        
        public static final int common_edt_reset=0x7f08044a;
        
        public static final int common_reset_text=0x7f080449;
        
        public static final int common_share_mainlayout=0x7f08044b;
        
        public static final int day=0x7f080822;
        
        public static final int delete_rel=0x7f0806c1;
        
        public static final int description=0x7f0807c3;
        
        public static final int dialog_reset=0x7f080447;
        
        public static final int diary_date_change_layout=0x7f080438;
        
        public static final int draggable_list=0x7f080570;
        
        public static final int enter_baby_age=0x7f08043b;
        
        public static final int eraseBtn=0x7f0803b0;
        
        public static final int et_baby_name=0x7f080078;
        
        public static final int et_consignee_address=0x7f080416;
        
        public static final int et_content=0x7f0801c8;
        
        public static final int et_detail_address=0x7f08041c;
        
        public static final int et_edit=0x7f0807ed;
        
        public static final int et_email=0x7f0801e4;
        
        public static final int et_input=0x7f080063;
        
        public static final int et_invitation_code=0x7f080669;
        
        public static final int et_left_premiums=0x7f0803e2;
        
        public static final int et_name=0x7f0804ab;
        
        public static final int et_password=0x7f0801e6;
        
        public static final int et_phone=0x7f0802d3;
        
        public static final int et_pre_production_period=0x7f0807be;
        
        public static final int et_repeat_password=0x7f0807d7;
        
        public static final int et_right_premiums=0x7f0803f0;
        
        public static final int et_security_code=0x7f0803d0;
        
        public static final int et_tel=0x7f080418;
        
        public static final int et_user_name=0x7f0802ce;
        
        public static final int fl_layout=0x7f0803d2;
        
        public static final int fling=0x7f080006;
        
        public static final int game_img_gv=0x7f080384;
        
        public static final int gamebook_linearlayout=0x7f0807ee;
        
        public static final int gamebookitem_linearlayout=0x7f0802d9;
        
        public static final int gride;
        
        public static final int gridview=0x7f080003;
        
        public static final int head_view=0x7f0807cc;
        
        public static final int id_tv_loadingmsg=0x7f08046d;
        
        public static final int image;
        
        public static final int image_folder=0x7f080795;
        
        public static final int image_folder_name;
        
        public static final int image_folder_num;
        
        public static final int img_delete=0x7f0806c2;
        
        public static final int img_isselect=0x7f0806c3;
        
        public static final int img_load=0x7f08069e;
        
        public static final int info_top=0x7f08013f;
        
        public static final int iv_1=0x7f08044f;
        
        public static final int iv_2=0x7f080451;
        
        public static final int iv_3=0x7f080453;
        
        public static final int iv_4=0x7f080455;
        
        public static final int iv_5=0x7f080459;
        
        public static final int iv_6=0x7f08045c;
        
        public static final int iv_7=0x7f08045f;
        
        public static final int iv_8=0x7f080462;
        
        public static final int iv_add_icon=0x7f080577;
        
        public static final int iv_add_pic=0x7f0802b2;
        
        public static final int iv_advertising=0x7f0801ad;
        
        public static final int iv_avatar=0x7f080075;
        
        public static final int iv_back=0x7f08008f;
        
        public static final int iv_banner=0x7f0803f6;
        
        public static final int iv_character=0x7f0801ba;
        
        public static final int iv_clock=0x7f08069c;
        
        public static final int iv_collection=0x7f080385;
        
        public static final int iv_confirm=0x7f080062;
        
        public static final int iv_delete=0x7f080807;
        
        public static final int iv_disk=0x7f0801bb;
        
        public static final int iv_forward=0x7f080823;
        
        public static final int iv_home=0x7f0808f0;
        
        public static final int iv_icon=0x7f080692;
        
        public static final int iv_isselect=0x7f080808;
        
        public static final int iv_label=0x7f0803d3;
        
        public static final int iv_label_2_1=0x7f0806dd;
        
        public static final int iv_label_2_2=0x7f0806df;
        
        public static final int iv_left_label=0x7f0803db;
        
        public static final int iv_left_pic=0x7f0803da;
        
        public static final int iv_loader=0x7f080809;
        
        public static final int iv_mask_lock=0x7f080699;
        
        public static final int iv_password=0x7f0807d2;
        
        public static final int iv_pic=0x7f080160;
        
        public static final int iv_pic4=0x7f080421;
        
        public static final int iv_pic5=0x7f080422;
        
        public static final int iv_pic6=0x7f080423;
        
        public static final int iv_pic7=0x7f080424;
        
        public static final int iv_pic8=0x7f080425;
        
        public static final int iv_pic_4=0x7f0806e2;
        
        public static final int iv_pic_5=0x7f0806e3;
        
        public static final int iv_pic_6=0x7f0806e4;
        
        public static final int iv_pic_7=0x7f0806e5;
        
        public static final int iv_pic_8=0x7f0806e6;
        
        public static final int iv_premiums=0x7f0803d5;
        
        public static final int iv_reload=0x7f0808f1;
        
        public static final int iv_repeat_password=0x7f0807d6;
        
        public static final int iv_right_label=0x7f0803e9;
        
        public static final int iv_right_pic=0x7f0803e8;
        
        public static final int iv_story_paixu=0x7f080571;
        
        public static final int iv_user_name=0x7f0807d1;
        
        public static final int iv_wx_zhifu=0x7f08040c;
        
        public static final int iv_wx_zhifu_hook=0x7f08040d;
        
        public static final int iv_zhifubao=0x7f080407;
        
        public static final int iv_zhifubao_hook=0x7f080408;
        
        public static final int layout_container=0x7f0803b4;
        
        public static final int lin_load=0x7f08056e;
        
        public static final int list_load=0x7f08056f;
        
        public static final int llImage=0x7f0807e9;
        
        public static final int ll_button=0x7f0801be;
        
        public static final int ll_layout=0x7f080071;
        
        public static final int ll_left_suit_month=0x7f0803de;
        
        public static final int ll_line=0x7f0802cc;
        
        public static final int ll_money=0x7f0806dc;
        
        public static final int ll_name=0x7f0803f5;
        
        public static final int ll_right_suit_month=0x7f0803ec;
        
        public static final int ll_seekbar=0x7f0801b8;
        
        public static final int ll_text_limit_unit=0x7f0807eb;
        
        public static final int ll_view_1=0x7f08044e;
        
        public static final int ll_view_2=0x7f080457;
        
        public static final int load_detail_linearlayout=0x7f0806bb;
        
        public static final int load_detail_relativelayout=0x7f0806cb;
        
        public static final int load_img_pic=0x7f0806bc;
        
        public static final int load_lin_pic=0x7f0806bd;
        
        public static final int load_relative=0x7f0803cb;
        
        public static final int load_txt_pic_time=0x7f0806c0;
        
        public static final int load_txt_pic_title=0x7f0806be;
        
        public static final int loadingImageView=0x7f08046c;
        
        public static final int loading_fail=0x7f080445;
        
        public static final int loading_icon=0x7f0806c6;
        
        public static final int loading_probar=0x7f080444;
        
        public static final int loading_start=0x7f080443;
        
        public static final int loading_view=0x7f080095;
        
        public static final int loadmore_view=0x7f0806c4;
        
        public static final int loadstate_iv=0x7f0806c8;
        
        public static final int loadstate_tv=0x7f0806c7;
        
        public static final int member=0x7f0806e1;
        
        public static final int month=0x7f080821;
        
        public static final int my_clock=0x7f080439;
        
        public static final int my_wheel_city=0x7f0808f6;
        
        public static final int my_wheel_day=0x7f08043f;
        
        public static final int my_wheel_district=0x7f0808f7;
        
        public static final int my_wheel_month=0x7f08043e;
        
        public static final int my_wheel_province=0x7f0808f5;
        
        public static final int my_wheel_year=0x7f08043d;
        
        public static final int myselector=0x7f080908;
        
        public static final int none=0x7f080005;
        
        public static final int penBtn=0x7f0803af;
        
        public static final int pic_pic_image;
        
        public static final int pic_pic_image_confirm;
        
        public static final int pic_top=0x7f080793;
        
        public static final int progress_bar=0x7f0807c2;
        
        public static final int pullDownFromTop=0x7f080000;
        
        public static final int pullUpFromBottom=0x7f080001;
        
        public static final int pull_icon=0x7f0807cd;
        
        public static final int pull_to_refresh_head=0x7f0807c1;
        
        public static final int pull_to_refresh_image=0x7f080365;
        
        public static final int pull_to_refresh_sub_text=0x7f080368;
        
        public static final int pull_to_refresh_text=0x7f080367;
        
        public static final int pullup_icon=0x7f0806c5;
        
        public static final int radio_one=0x7f0803f8;
        
        public static final int radio_three=0x7f080402;
        
        public static final int radio_two=0x7f0803fd;
        
        public static final int rb_boy=0x7f080081;
        
        public static final int rb_father=0x7f0802d0;
        
        public static final int rb_girl=0x7f080082;
        
        public static final int rb_mother=0x7f0802cf;
        
        public static final int rb_other=0x7f0802d1;
        
        public static final int redoBtn=0x7f0803b2;
        
        public static final int refreshing_icon=0x7f0807ce;
        
        public static final int rela_pic=0x7f0801b5;
        
        public static final int relative=0x7f080150;
        
        public static final int relativelayout=0x7f08065b;
        
        public static final int rg_relation_with_baby=0x7f080080;
        
        public static final int rlTotal=0x7f0807ea;
        
        public static final int rl_1=0x7f080203;
        
        public static final int rl_2=0x7f08020c;
        
        public static final int rl_3=0x7f080220;
        
        public static final int rl_4=0x7f080218;
        
        public static final int rl_5=0x7f080458;
        
        public static final int rl_6=0x7f08045b;
        
        public static final int rl_7=0x7f08045e;
        
        public static final int rl_8=0x7f080461;
        
        public static final int rl_address=0x7f080410;
        
        public static final int rl_address_type=0x7f08040f;
        
        public static final int rl_advertising=0x7f0801ac;
        
        public static final int rl_avatar=0x7f080074;
        
        public static final int rl_baby=0x7f080468;
        
        public static final int rl_baby_birth=0x7f08007a;
        
        public static final int rl_baby_name=0x7f080076;
        
        public static final int rl_baby_sex=0x7f0800c7;
        
        public static final int rl_bottom=0x7f08026f;
        
        public static final int rl_bottom_view=0x7f08017e;
        
        public static final int rl_city=0x7f0802d5;
        
        public static final int rl_collection=0x7f0801f7;
        
        public static final int rl_container=0x7f08011a;
        
        public static final int rl_des=0x7f0801ae;
        
        public static final int rl_detail_address=0x7f08041a;
        
        public static final int rl_email=0x7f0801e3;
        
        public static final int rl_have_baby=0x7f0801ff;
        
        public static final int rl_have_pregnant=0x7f080201;
        
        public static final int rl_info=0x7f0802b9;
        
        public static final int rl_info_phone=0x7f0803cd;
        
        public static final int rl_input=0x7f080061;
        
        public static final int rl_layout=0x7f0801e9;
        
        public static final int rl_left=0x7f080164;
        
        public static final int rl_left_buy=0x7f0803e3;
        
        public static final int rl_left_cancel=0x7f080485;
        
        public static final int rl_left_layout=0x7f0803d8;
        
        public static final int rl_left_view=0x7f0803d9;
        
        public static final int rl_mediaplayer_setting_menu=0x7f0808ea;
        
        public static final int rl_my=0x7f08007e;
        
        public static final int rl_one_month=0x7f0803f7;
        
        public static final int rl_payment_type=0x7f080405;
        
        public static final int rl_phone=0x7f0802d2;
        
        public static final int rl_pic=0x7f0801b9;
        
        public static final int rl_receipt_info=0x7f080411;
        
        public static final int rl_register=0x7f0801ed;
        
        public static final int rl_remind=0x7f08046b;
        
        public static final int rl_repeat_password=0x7f0807d3;
        
        public static final int rl_right=0x7f08039d;
        
        public static final int rl_right_buy=0x7f0803f1;
        
        public static final int rl_right_confirm=0x7f080486;
        
        public static final int rl_right_layout=0x7f0803e6;
        
        public static final int rl_right_view=0x7f0803e7;
        
        public static final int rl_security_code=0x7f0803ce;
        
        public static final int rl_share=0x7f08044d;
        
        public static final int rl_sina_login=0x7f0806d4;
        
        public static final int rl_tencent_login=0x7f0806d3;
        
        public static final int rl_three_month=0x7f080401;
        
        public static final int rl_tips=0x7f08078f;
        
        public static final int rl_two_month=0x7f0803fc;
        
        public static final int rl_user_name=0x7f0802cd;
        
        public static final int rl_vip=0x7f080283;
        
        public static final int rl_wx_zhifu=0x7f08040b;
        
        public static final int rl_zhifu=0x7f08041d;
        
        public static final int rl_zhifubao=0x7f080406;
        
        public static final int rl_zhuce=0x7f0806d5;
        
        public static final int round=0x7f08000b;
        
        public static final int saveBtn=0x7f0803b3;
        
        public static final int seekbar=0x7f0801c5;
        
        public static final int show_request_progress_bar=0x7f0808f2;
        
        public static final int sl_buyvip=0x7f0803f4;
        
        public static final int sl_left_et=0x7f0803e1;
        
        public static final int sl_right_et=0x7f0803ef;
        
        public static final int slide=0x7f080007;
        
        public static final int slideLeft=0x7f080009;
        
        public static final int slideRight=0x7f080008;
        
        public static final int state_iv=0x7f0807d0;
        
        public static final int state_tv=0x7f0807cf;
        
        public static final int story_gride=0x7f080574;
        
        public static final int story_img_gv=0x7f080576;
        
        public static final int story_img_year=0x7f080575;
        
        public static final int storydetail_img_pic=0x7f080698;
        
        public static final int storydetail_item_lin=0x7f08069a;
        
        public static final int storydetail_item_rl=0x7f080697;
        
        public static final int timePicker1=0x7f08081f;
        
        public static final int title_styles=0x7f080069;
        
        public static final int tool_menu=0x7f0803ae;
        
        public static final int tv_1=0x7f080450;
        
        public static final int tv_2=0x7f080452;
        
        public static final int tv_3=0x7f080454;
        
        public static final int tv_4=0x7f080456;
        
        public static final int tv_5=0x7f08045a;
        
        public static final int tv_6=0x7f08045d;
        
        public static final int tv_7=0x7f080460;
        
        public static final int tv_8=0x7f080463;
        
        public static final int tv_all_time=0x7f0801c4;
        
        public static final int tv_avatar=0x7f080467;
        
        public static final int tv_baby_birth=0x7f08007b;
        
        public static final int tv_baby_name=0x7f080077;
        
        public static final int tv_baby_sex=0x7f0803ac;
        
        public static final int tv_badge=0x7f0805de;
        
        public static final int tv_baoxian=0x7f0802e0;
        
        public static final int tv_birth=0x7f080469;
        
        public static final int tv_book_title=0x7f08069b;
        
        public static final int tv_city=0x7f0802d6;
        
        public static final int tv_city_wheel=0x7f080419;
        
        public static final int tv_collection=0x7f080386;
        
        public static final int tv_consignee_address=0x7f080415;
        
        public static final int tv_des=0x7f080559;
        
        public static final int tv_detail_address=0x7f08041b;
        
        public static final int tv_dialog_content=0x7f08047f;
        
        public static final int tv_dialog_hint=0x7f0807ff;
        
        public static final int tv_dialog_title=0x7f08047e;
        
        public static final int tv_forgot_password=0x7f0806d1;
        
        public static final int tv_goods_title=0x7f080679;
        
        public static final int tv_input_title=0x7f080060;
        
        public static final int tv_left=0x7f08039a;
        
        public static final int tv_left_buy=0x7f0803e5;
        
        public static final int tv_left_goods_name=0x7f0803dc;
        
        public static final int tv_left_price=0x7f0803e4;
        
        public static final int tv_left_suit_month=0x7f0803df;
        
        public static final int tv_left_time=0x7f0806de;
        
        public static final int tv_mediaplayer_setting_loop=0x7f0808eb;
        
        public static final int tv_mediaplayer_setting_timer=0x7f0808ec;
        
        public static final int tv_member=0x7f0806db;
        
        public static final int tv_my=0x7f08007f;
        
        public static final int tv_name=0x7f0801bc;
        
        public static final int tv_one_flag=0x7f0803f9;
        
        public static final int tv_one_money=0x7f0803fa;
        
        public static final int tv_one_yuan=0x7f0803fb;
        
        public static final int tv_other_login_type=0x7f0806d2;
        
        public static final int tv_paymoney=0x7f0807fa;
        
        public static final int tv_phone=0x7f080065;
        
        public static final int tv_play_order=0x7f0808ed;
        
        public static final int tv_premiums=0x7f0803d6;
        
        public static final int tv_price=0x7f0803d4;
        
        public static final int tv_qq=0x7f080064;
        
        public static final int tv_regist_suc=0x7f0802cb;
        
        public static final int tv_register=0x7f0806d0;
        
        public static final int tv_right=0x7f08039e;
        
        public static final int tv_right_buy=0x7f0803f3;
        
        public static final int tv_right_goods_name=0x7f0803ea;
        
        public static final int tv_right_price=0x7f0803f2;
        
        public static final int tv_right_suit_month=0x7f0803ed;
        
        public static final int tv_right_time=0x7f0806e0;
        
        public static final int tv_security_code=0x7f0803cf;
        
        public static final int tv_service=0x7f0807d8;
        
        public static final int tv_sex=0x7f08046a;
        
        public static final int tv_start_time=0x7f0801c3;
        
        public static final int tv_submit_month=0x7f08078d;
        
        public static final int tv_tel=0x7f080417;
        
        public static final int tv_text_limit=0x7f0807ec;
        
        public static final int tv_three_money=0x7f080403;
        
        public static final int tv_three_yuan=0x7f080404;
        
        public static final int tv_time=0x7f0805d7;
        
        public static final int tv_tips=0x7f0801a7;
        
        public static final int tv_title=0x7f080072;
        
        public static final int tv_toptitle=0x7f0802ae;
        
        public static final int tv_two_money=0x7f0803fe;
        
        public static final int tv_two_yuan=0x7f0803ff;
        
        public static final int tv_txt1=0x7f0801fd;
        
        public static final int tv_txt2=0x7f0801fe;
        
        public static final int tv_user_name=0x7f0802bb;
        
        public static final int tv_vippopupwindow_bottom=0x7f0802dc;
        
        public static final int tv_wx_zhifu_up_word=0x7f08040e;
        
        public static final int tv_zhifubao_up_word=0x7f080409;
        
        public static final int txt_age_group=0x7f0806cc;
        
        public static final int txt_content=0x7f080387;
        
        public static final int txt_desctext=0x7f0802da;
        
        public static final int txt_reset=0x7f080448;
        
        public static final int txt_time=0x7f08069d;
        
        public static final int txt_title=0x7f08008a;
        
        public static final int undoBtn=0x7f0803b1;
        
        public static final int updated_at=0x7f0807c4;
        
        public static final int v_bg=0x7f08044c;
        
        public static final int view=0x7f0801bd;
        
        public static final int view1=0x7f080079;
        
        public static final int view2=0x7f08007d;
        
        public static final int view3=0x7f0802d4;
        
        public static final int view_1=0x7f08059c;
        
        public static final int view_1_2=0x7f080206;
        
        public static final int view_1_3=0x7f080208;
        
        public static final int view_1_4=0x7f0803ab;
        
        public static final int view_1_5=0x7f0803ad;
        
        public static final int view_2=0x7f080735;
        
        public static final int view_2_1=0x7f08020d;
        
        public static final int view_2_2=0x7f080211;
        
        public static final int view_2_3=0x7f080213;
        
        public static final int view_horizon=0x7f080482;
        
        public static final int view_input=0x7f080420;
        
        public static final int view_left=0x7f0803dd;
        
        public static final int view_left_lines_2=0x7f0803e0;
        
        public static final int view_line=0x7f080480;
        
        public static final int view_line_4=0x7f08078e;
        
        public static final int view_lines=0x7f08009e;
        
        public static final int view_orizon=0x7f080484;
        
        public static final int view_pwd_1=0x7f0807d4;
        
        public static final int view_pwd_2=0x7f0807d5;
        
        public static final int view_receipt_1=0x7f080412;
        
        public static final int view_receipt_2=0x7f080413;
        
        public static final int view_receipt_3=0x7f080414;
        
        public static final int view_right=0x7f0803eb;
        
        public static final int view_right_lines_2=0x7f0803ee;
        
        public static final int view_shuxian=0x7f080481;
        
        public static final int view_two=0x7f080400;
        
        public static final int view_user_1=0x7f0806cd;
        
        public static final int view_user_2=0x7f0806ce;
        
        public static final int view_user_3=0x7f0806cf;
        
        public static final int view_wx_zhifu=0x7f08041e;
        
        public static final int view_zhifubao=0x7f08040a;
        
        public static final int webview=0x7f080004;
        
        public static final int webview_bottom=0x7f08078c;
        
        public static final int wheel1=0x7f0807b7;
        
        public static final int wheelv_day=0x7f0807b3;
        
        public static final int wheelv_month=0x7f0807b2;
        
        public static final int wheelv_year=0x7f0807b1;
        
        public static final int year=0x7f080820;

        static {
            gride=0x7f080794;
            image=0x7f08034e;
            image_folder_name=0x7f080796;
            image_folder_num=0x7f080797;
            pic_pic_image=0x7f080798;
            pic_pic_image_confirm=0x7f080799;
        }
    }

    
    public static final class layout {
        
        public static final int activation=0x7f030002;
        
        public static final int activity_baby_info=0x7f030006;
        
        public static final int activity_play_mp3=0x7f030033;
        
        public static final int activity_select_state=0x7f03003c;
        
        public static final int activity_userinfo=0x7f030050;
        
        public static final int artical_info_adapter=0x7f030079;
        
        public static final int baby_info=0x7f030084;
        
        public static final int basic_ui=0x7f030086;
        
        public static final int boxes_item=0x7f03008c;
        
        public static final int buy_aids=0x7f03008d;
        
        public static final int buy_bottom=0x7f03008e;
        
        public static final int buy_vip=0x7f03008f;
        
        public static final int buy_webview=0x7f030090;
        
        public static final int common_date_change=0x7f030097;
        
        public static final int common_loading=0x7f030099;
        
        public static final int common_reset=0x7f03009a;
        
        public static final int common_share=0x7f03009b;
        
        public static final int common_topbar=0x7f03009d;
        
        public static final int create_baby_info=0x7f0300a1;
        
        public static final int customprogressdialog=0x7f0300a2;
        
        public static final int define_dialog_edit_2=0x7f0300a5;
        
        public static final int define_dialog_one_btn=0x7f0300a6;
        
        public static final int define_dialog_view=0x7f0300a7;
        
        public static final int forgot_pwd=0x7f0300e9;
        
        public static final int fragment_item=0x7f0300ea;
        
        public static final int fragment_load=0x7f0300eb;
        
        public static final int fragment_shelf=0x7f0300ed;
        
        public static final int fragment_shelf_item=0x7f0300ee;
        
        public static final int hover_tooltip_popup=0x7f030108;
        
        public static final int invitation_code=0x7f030127;
        
        public static final int item_share=0x7f03013e;
        
        public static final int item_story=0x7f030140;
        
        public static final int load_more=0x7f03014b;
        
        public static final int loaded_item=0x7f03014d;
        
        public static final int login_in=0x7f03014e;
        
        public static final int login_other=0x7f03014f;
        
        public static final int main=0x7f030153;
        
        public static final int member=0x7f030154;
        
        public static final int member_area=0x7f030155;
        
        public static final int member_introduction=0x7f030156;
        
        public static final int mspinner=0x7f030161;
        
        public static final int mspinnertext=0x7f030162;
        
        public static final int mspinnertext_tablet=0x7f030163;
        
        public static final int official_weibo=0x7f030183;
        
        public static final int paixu=0x7f030184;
        
        public static final int pay_result=0x7f030185;
        
        public static final int perfect_info=0x7f030186;
        
        public static final int phone_login=0x7f030187;
        
        public static final int play_share_towx=0x7f030193;
        
        public static final int popup_date_picker=0x7f030195;
        
        public static final int popup_login=0x7f030196;
        
        public static final int popup_save_baby_info=0x7f030198;
        
        public static final int popup_single_wheel_picker=0x7f030199;
        
        public static final int popup_three_wheel_picker=0x7f03019a;
        
        public static final int popup_vip_load=0x7f03019b;
        
        public static final int pregnancy_activity=0x7f03019e;
        
        public static final int pull_to_refresh=0x7f0301a0;
        
        public static final int pull_to_refresh_header=0x7f0301a1;
        
        public static final int refresh_head=0x7f0301a6;
        
        public static final int register=0x7f0301a7;
        
        public static final int seekbar_style=0x7f0301ac;
        
        public static final int share_detail=0x7f0301ae;
        
        public static final int shelf=0x7f0301af;
        
        public static final int show_dialog=0x7f0301b1;
        
        public static final int smssdk_send_msg_dialog=0x7f0301b4;
        
        public static final int spinner_item=0x7f0301b5;
        
        public static final int story_loaded_item=0x7f0301bb;
        
        public static final int timepicker=0x7f0301c2;
        
        public static final int title_2_styles=0x7f0301c3;
        
        public static final int title_3_styles=0x7f0301c4;
        
        public static final int title_4_styles=0x7f0301c5;
        
        public static final int title_styles=0x7f0301c7;
        
        public static final int video_head=0x7f030200;
        
        public static final int view_mediaplayer_setting=0x7f030204;
        
        public static final int webview=0x7f030207;
        
        public static final int webview_bottom=0x7f030208;
        
        public static final int webview_layout=0x7f030209;
        
        public static final int wheel_province_city=0x7f03020a;
        
        public static final int picture_folder_gridview;
        
        public static final int picture_folder_item;
        
        public static final int picture_pic_gridview;
        
        public static final int picture_pic_item;

        static {
            picture_folder_gridview=0x7f030189;
            picture_folder_item=0x7f03018a;
            picture_pic_gridview=0x7f03018b;
            picture_pic_item=0x7f03018c;
        }
    }

    
    public static final class string {
        
        public static final int _uss_10_uee=0x7f0a0010;
        
        public static final int _uss_116_uee=0x7f0a0016;
        
        public static final int _uss_117_uee=0x7f0a0017;
        
        public static final int _uss_118_uee=0x7f0a0018;
        
        public static final int _uss_119_uee=0x7f0a0019;
        
        public static final int _uss_11_uee=0x7f0a0011;
        
        public static final int _uss_120_uee=0x7f0a001a;
        
        public static final int _uss_121_uee=0x7f0a001b;
        
        public static final int _uss_122_uee=0x7f0a001c;
        
        public static final int _uss_123_uee=0x7f0a001d;
        
        public static final int _uss_124_uee=0x7f0a001e;
        
        public static final int _uss_125_uee=0x7f0a001f;
        
        public static final int _uss_126_uee=0x7f0a0020;
        
        public static final int _uss_127_uee=0x7f0a0021;
        
        public static final int _uss_128_uee=0x7f0a0022;
        
        public static final int _uss_129_uee=0x7f0a0023;
        
        public static final int _uss_12_uee=0x7f0a0012;
        
        public static final int _uss_130_uee=0x7f0a0024;
        
        public static final int _uss_131_uee=0x7f0a0025;
        
        public static final int _uss_132_uee=0x7f0a0026;
        
        public static final int _uss_133_uee=0x7f0a0027;
        
        public static final int _uss_134_uee=0x7f0a0028;
        
        public static final int _uss_135_uee=0x7f0a0029;
        
        public static final int _uss_136_uee=0x7f0a002a;
        
        public static final int _uss_137_uee=0x7f0a002b;
        
        public static final int _uss_138_uee=0x7f0a002c;
        
        public static final int _uss_139_uee=0x7f0a002d;
        
        public static final int _uss_13_uee=0x7f0a0013;
        
        public static final int _uss_140_uee=0x7f0a002e;
        
        public static final int _uss_141_uee=0x7f0a002f;
        
        public static final int _uss_142_uee=0x7f0a0030;
        
        public static final int _uss_143_uee=0x7f0a0031;
        
        public static final int _uss_144_uee=0x7f0a0032;
        
        public static final int _uss_145_uee=0x7f0a0033;
        
        public static final int _uss_146_uee=0x7f0a0034;
        
        public static final int _uss_147_uee=0x7f0a0035;
        
        public static final int _uss_148_uee=0x7f0a0036;
        
        public static final int _uss_149_uee=0x7f0a0037;
        
        public static final int _uss_14_uee=0x7f0a0014;
        
        public static final int _uss_150_uee=0x7f0a0038;
        
        public static final int _uss_151_uee=0x7f0a0039;
        
        public static final int _uss_152_uee=0x7f0a003a;
        
        public static final int _uss_15_uee=0x7f0a0015;
        
        public static final int _uss_2_uee=0x7f0a0008;
        
        public static final int _uss_3_uee=0x7f0a0009;
        
        public static final int _uss_4_uee=0x7f0a000a;
        
        public static final int _uss_5_uee=0x7f0a000b;
        
        public static final int _uss_6_uee=0x7f0a000c;
        
        public static final int _uss_7_uee=0x7f0a000d;
        
        public static final int _uss_8_uee=0x7f0a000e;
        
        public static final int _uss_9_uee=0x7f0a000f;
        
        public static final int app_name=0x7f0a0007;
        
        public static final int buy_des_1=0x7f0a0090;
        
        public static final int buy_des_12=0x7f0a0091;
        
        public static final int cancel=0x7f0a0044;
        
        public static final int choose_upload=0x7f0a008e;
        
        public static final int clear_all=0x7f0a004d;
        
        public static final int confirm=0x7f0a0069;
        
        public static final int diary_login_edt_pwd=0x7f0a003c;
        
        public static final int diary_login_edt_rpwd=0x7f0a003d;
        
        public static final int diary_login_edt_user=0x7f0a003b;
        
        public static final int diary_reset_pwd=0x7f0a003e;
        
        public static final int diary_reset_txt=0x7f0a003f;
        
        public static final int disclaimer=0x7f0a0067;
        
        public static final int disclaimer_content=0x7f0a0068;
        
        public static final int dongzuo_fazhan=0x7f0a005b;
        
        public static final int dongzuo_fazhan_english=0x7f0a005c;
        
        public static final int enter_baby_age=0x7f0a0045;
        
        public static final int eraser_settings=0x7f0a004c;
        
        public static final int errcode_cancel=0x7f0a0058;
        
        public static final int errcode_deny=0x7f0a0059;
        
        public static final int errcode_success=0x7f0a0057;
        
        public static final int errcode_unknown=0x7f0a005a;
        
        public static final int fill_invitation_code=0x7f0a007d;
        
        public static final int filling_settings=0x7f0a0053;
        
        public static final int hello=0x7f0a0006;
        
        public static final int load_fail=0x7f0a008d;
        
        public static final int load_succeed=0x7f0a008c;
        
        public static final int loading=0x7f0a008b;
        
        public static final int login_tips_btn=0x7f0a0086;
        
        public static final int login_tips_content=0x7f0a0084;
        
        public static final int login_tips_title=0x7f0a0085;
        
        public static final int member=0x7f0a0071;
        
        public static final int member_Privilege=0x7f0a0074;
        
        public static final int network_anomalies=0x7f0a006d;
        
        public static final int not_updated_yet=0x7f0a0080;
        
        public static final int novice_points=0x7f0a007c;
        
        public static final int one_month=0x7f0a0073;
        
        public static final int one_year=0x7f0a0072;
        
        public static final int pen_settings=0x7f0a0046;
        
        public static final int pen_settings_preset_delete_msg=0x7f0a0049;
        
        public static final int pen_settings_preset_delete_title=0x7f0a0048;
        
        public static final int pen_settings_preset_empty=0x7f0a0047;
        
        public static final int pen_settings_preset_exist=0x7f0a004a;
        
        public static final int pen_settings_preset_maximum_msg=0x7f0a004b;
        
        public static final int phone_login=0x7f0a0075;
        
        public static final int please_pick_city=0x7f0a0041;
        
        public static final int please_pick_date=0x7f0a0040;
        
        public static final int pop_vip_buy=0x7f0a006e;
        
        public static final int pop_vip_buy_no=0x7f0a0070;
        
        public static final int pop_vip_buy_yes=0x7f0a006f;
        
        public static final int pull_to_refresh=0x7f0a007e;
        
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0a0003;
        
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0a0005;
        
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0a0004;
        
        public static final int pull_to_refresh_pull_label=0x7f0a0000;
        
        public static final int pull_to_refresh_refreshing_label=0x7f0a0002;
        
        public static final int pull_to_refresh_release_label=0x7f0a0001;
        
        public static final int pullup_to_load=0x7f0a0089;
        
        public static final int qingxu_fazhan=0x7f0a005f;
        
        public static final int qingxu_fazhan_english=0x7f0a0060;
        
        public static final int refresh_fail=0x7f0a0088;
        
        public static final int refresh_succeed=0x7f0a0087;
        
        public static final int refreshing=0x7f0a0066;
        
        public static final int release_to_load=0x7f0a008a;
        
        public static final int release_to_refresh=0x7f0a007f;
        
        public static final int renzhi_fazhan=0x7f0a0061;
        
        public static final int renzhi_fazhan_english=0x7f0a0062;
        
        public static final int send_failed=0x7f0a0043;
        
        public static final int send_sucess=0x7f0a0042;
        
        public static final int set_more=0x7f0a0065;
        
        public static final int set_recycle=0x7f0a0063;
        
        public static final int set_time=0x7f0a0064;
        
        public static final int settingview_close_btn_desc=0x7f0a0054;
        
        public static final int smssdk_cancel=0x7f0a0078;
        
        public static final int smssdk_make_sure_mobile_detail=0x7f0a0077;
        
        public static final int smssdk_make_sure_mobile_num=0x7f0a0076;
        
        public static final int smssdk_ok=0x7f0a0079;
        
        public static final int smssdk_virificaition_code_wrong=0x7f0a007a;
        
        public static final int smssdk_your_ccount_is_verified=0x7f0a007b;
        
        public static final int ss=0x7f0a0162;
        
        public static final int successful_registration1=0x7f0a006a;
        
        public static final int successful_registration2=0x7f0a006b;
        
        public static final int successful_registration3=0x7f0a006c;
        
        public static final int text_settings=0x7f0a004e;
        
        public static final int text_settings_tab_font=0x7f0a004f;
        
        public static final int text_settings_tab_paragraph=0x7f0a0050;
        
        public static final int text_settings_tab_paragraph_align=0x7f0a0051;
        
        public static final int textbox_hint=0x7f0a0052;
        
        public static final int time_error=0x7f0a0083;
        
        public static final int updated_at=0x7f0a0081;
        
        public static final int updated_just_now=0x7f0a0082;
        
        public static final int uploads_disabled=0x7f0a008f;
        
        public static final int user_font_name1=0x7f0a0055;
        
        public static final int user_font_name2=0x7f0a0056;
        
        public static final int yuyan_fazhan=0x7f0a005d;
        
        public static final int yuyan_fazhan_english=0x7f0a005e;
    }

    
    public static final class style {
        public static final int AppTheme=0x7f070001;
        public static final int BrownTitle=0x7f070003;
        public static final int ColumnText=0x7f07001d;
        public static final int ColumnText_Big=0x7f07001e;
        public static final int ColumnText_Big_White=0x7f07001f;
        public static final int ColumnText_Bold=0x7f070020;
        public static final int ColumnTitle=0x7f07001b;
        public static final int ColumnTitle_Black=0x7f07001c;
        public static final int CommonDialog=0x7f070045;
        public static final int ContentOverlay=0x7f070002;
        public static final int MainTheme=0x7f07001a;
        public static final int MatchMatch=0x7f07003d;
        public static final int MatchWrap=0x7f07003c;
        public static final int MoreImgColumn=0x7f070023;
        public static final int MoreTextColumn=0x7f070022;
        public static final int ParentalGuideColumnText=0x7f070024;
        public static final int PushOutNIn=0x7f070009;
        public static final int SingleLineInput=0x7f070021;
        public static final int Theme_Foo=0x7f07002c;
        public static final int TitleBar=0x7f070028;
        public static final int TitleBarTabs=0x7f070006;
        public static final int TitleBarTabs1=0x7f07002a;
        public static final int TitleBarTabs2=0x7f070029;
        public static final int TitleBarTabs_Narrower=0x7f070007;
        public static final int TitleBarTabs_Wider=0x7f070008;
        public static final int TitleText=0x7f070004;
        public static final int ViewLines=0x7f070044;
        public static final int WidthAndHeight=0x7f070032;
        public static final int WidthAndHeight_buyVipView=0x7f070033;
        public static final int WidthAndHeight_buyVipView_right=0x7f070034;
        public static final int WidthAndHeight_buyVipView_right_parentRight=0x7f070035;
        public static final int WidthAndHeight_marginLeft_10=0x7f070046;
        public static final int WidthAndHeight_marginLeft_10_marginRight_10=0x7f070047;
        public static final int WidthAndHeight_txtSize_20=0x7f070036;
        public static final int WrapWrap=0x7f07003e;
        public static final int bbs_content_fontsize=0x7f070012;
        public static final int bbs_content_fontsize_black=0x7f070013;
        public static final int bbs_content_fontsize_white=0x7f070014;
        public static final int bbs_title_fontsize=0x7f070010;
        public static final int bbs_title_fontsize_black=0x7f070011;
        public static final int bbs_topic_num_fontsize=0x7f070015;
        public static final int bbs_topic_num_fontsize_black=0x7f070017;
        public static final int bbs_topic_num_fontsize_color=0x7f070016;
        public static final int bbs_toptitle_fontsize=0x7f070018;
        public static final int black24=0x7f070043;
        public static final int colorWhite=0x7f070040;
        public static final int dialog=0x7f070005;
        public static final int home_blocks=0x7f07004b;
        public static final int home_blocks_img=0x7f07004c;
        public static final int horizonTop5=0x7f07000d;
        public static final int left10Wrap=0x7f07003a;
        public static final int linearLayout50=0x7f070041;
        public static final int main_tab_bottom=0x7f070019;
        public static final int mainframe_radiobutton_style=0x7f07002b;
        public static final int matchParent=0x7f07000a;
        public static final int matchWrap=0x7f07000b;
        public static final int my_baby=0x7f07004a;
        public static final int my_tv_property=0x7f070049;
        public static final int pic_attribute=0x7f070038;
        public static final int relativeLayout50=0x7f070042;
        public static final int right10Wrap=0x7f07003b;
        public static final int set_text_info=0x7f070048;
        public static final int title_layout_btn=0x7f070027;
        public static final int title_layout_style=0x7f070026;
        public static final int title_layout_style_lifediary=0x7f070025;
        public static final int user_info_et=0x7f070031;
        public static final int view=0x7f07002e;
        public static final int viewBottom=0x7f07000e;
        public static final int viewWidthMatchParent=0x7f07002d;
        public static final int view_cyan=0x7f07002f;
        public static final int view_line=0x7f070037;
        public static final int weightBg=0x7f07000f;
        public static final int wheel_anim=0x7f070000;
        public static final int width=0x7f070030;
        public static final int wrapAndWrap=0x7f070039;
        public static final int wrapContent=0x7f07000c;
        public static final int xButtonStatus=0x7f07003f;
    }

    
    public static final class styleable {
        
        public static final int[] CircleProgressBar={0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e};
        
        public static final int CircleProgressBar_Current_Progress=5;
        
        public static final int CircleProgressBar_Inside_Interval=4;
        
        public static final int CircleProgressBar_Paint_Color=3;
        
        public static final int CircleProgressBar_Paint_Width=2;
        
        public static final int CircleProgressBar_fill=1;
        
        public static final int CircleProgressBar_max=0;
        
        public static final int[] HorizontalListView={0x010100e0, 0x01010129, 0x010103a5, 0x7f01001c};
        
        public static final int HorizontalListView_android_divider=1;
        
        public static final int HorizontalListView_android_fadingEdgeLength=0;
        
        public static final int HorizontalListView_android_requiresFadingEdge=2;
        
        public static final int HorizontalListView_dividerWidth=3;
        
        public static final int[] PullToRefresh={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006};
        
        public static final int PullToRefresh_ptrAdapterViewBackground=0;
        
        public static final int PullToRefresh_ptrDrawable=6;
        
        public static final int PullToRefresh_ptrHeaderBackground=1;
        
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        
        public static final int PullToRefresh_ptrMode=4;
        
        public static final int PullToRefresh_ptrShowIndicator=5;
        
        public static final int[] RotatedTextView={0x7f010008};
        
        public static final int RotatedTextView_rotation=0;
        
        public static final int[] RoundCornerImageView={0x7f010007};
        
        public static final int RoundCornerImageView_radius=0;
        
        public static final int[] RoundImageView={0x7f01001d, 0x7f01001e};
        
        public static final int RoundImageView_borderRadius=0;
        
        public static final int RoundImageView_type=1;
        
        public static final int[] ToggleButton={0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013};
        
        public static final int ToggleButton_borderWidth=0;
        
        public static final int ToggleButton_offBorderColor=1;
        
        public static final int ToggleButton_offColor=2;
        
        public static final int ToggleButton_onColor=3;
        
        public static final int ToggleButton_spotColor=4;
        
        public static final int[] TouchListView={0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018};
        
        public static final int TouchListView_dragndrop_background=3;
        
        public static final int TouchListView_expanded_height=1;
        
        public static final int TouchListView_grabber=2;
        
        public static final int TouchListView_normal_height=0;
        
        public static final int TouchListView_remove_mode=4;
        
        public static final int[] roundedimageview={0x7f010019, 0x7f01001a, 0x7f01001b};
        
        public static final int roundedimageview_border_inside_color=1;
        
        public static final int roundedimageview_border_outside_color=2;
        
        public static final int roundedimageview_border_thickness=0;
    }
}
