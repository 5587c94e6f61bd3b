/*
 * Maps color resource names to fixed int identifiers for the Android resource system, with one
 * public static final int per name. There are 626 entries, running from 2131558400 to 2131559025
 * in steps of one. Nothing here computes, stores or resolves a color: a caller hands an identifier
 * to the platform's resource lookup, which returns the color or color list that name refers to.
 * The entries form two runs, each sorted by name, and the second run continues the numbering where
 * the first stops. Many names come in a plain form and a _night form, each with its own
 * identifier, and nothing in the class ties one to the other.
 */
package com.ss.android.article.base;

/**
 * Holds constants only, with no methods or instance state. Each field is static, final, of type
 * int and set from a literal, which makes it a compile-time constant. javac therefore copies the
 * number into every class that reads it, instead of reading this field at run time. A class
 * compiled against an older value keeps that older number until it is recompiled. The same
 * property lets these names serve as case labels in a switch.
 */
public final class R$color {
	/**
	 * Numbering starts here and rises by exactly one per declared name. For example,
	 * abc_search_url_text_normal is 2131558400 + 1 = 2131558401, and the next two names follow at
	 * 2131558402 and 2131558403. An identifier's value therefore reflects where its name sits in
	 * the sequence, not anything about the color it resolves to.
	 */
	public static final int abc_input_method_navigation_guard = 2131558400;
	public static final int abc_search_url_text_normal = 2131558401;
	public static final int abc_search_url_text_pressed = 2131558402;
	public static final int abc_search_url_text_selected = 2131558403;
	public static final int accent_material_dark = 2131558404;
	public static final int accent_material_light = 2131558405;
	public static final int account_account_action_selected = 2131558406;
	/**
	 * Here a _night name directly follows its plain partner, so the two differ by one:
	 * account_account_logout is 2131558407 and account_account_logout_night is 2131558408. That
	 * gap of one comes only from the sort order, and later entries show it does not always hold.
	 */
	public static final int account_account_logout = 2131558407;
	public static final int account_account_logout_night = 2131558408;
	public static final int account_account_name = 2131558409;
	public static final int account_account_name_night = 2131558410;
	public static final int account_item_email = 2131558411;
	public static final int account_item_email_night = 2131558412;
	public static final int account_item_name = 2131558413;
	public static final int account_item_name_night = 2131558414;
	public static final int account_user_desc = 2131558415;
	public static final int account_user_desc_night = 2131558416;
	public static final int account_user_email = 2131558417;
	public static final int account_user_email_night = 2131558418;
	public static final int account_user_name = 2131558419;
	public static final int account_user_name_night = 2131558420;
	public static final int action_comment_text = 2131558421;
	public static final int action_comment_text_night = 2131558422;
	public static final int activity_bg_color = 2131558423;
	public static final int activity_bg_color_night = 2131558424;
	public static final int alert_image_dlg_btn_normal = 2131558425;
	public static final int alert_image_dlg_btn_pressed = 2131558426;
	public static final int alert_notify_dialog_btn_bg_normal = 2131558427;
	public static final int alert_notify_dialog_btn_bg_pressed = 2131558428;
	public static final int background_floating_material_dark = 2131558429;
	public static final int background_floating_material_light = 2131558430;
	public static final int background_material_dark = 2131558431;
	public static final int background_material_light = 2131558432;
	public static final int baise1 = 2131558433;
	public static final int bg_feedback_edit = 2131558434;
	public static final int bg_feedback_edit_stroke = 2131558435;
	public static final int bg_feedback_tab = 2131558436;
	public static final int bg_feedback_tab_line_normal = 2131558437;
	public static final int bg_feedback_tab_line_normal_night = 2131558438;
	public static final int bg_feedback_tab_line_selected = 2131558439;
	public static final int bg_feedback_tab_line_selected_night = 2131558440;
	public static final int bg_feedback_tab_night = 2131558441;
	public static final int bg_full_image = 2131558442;
	public static final int bg_option_border = 2131558443;
	public static final int bg_option_border_night = 2131558444;
	public static final int bg_option_highlight_center = 2131558445;
	public static final int bg_option_highlight_center_night = 2131558446;
	public static final int bg_option_highlight_end = 2131558447;
	public static final int bg_option_highlight_end_night = 2131558448;
	public static final int bg_option_highlight_start = 2131558449;
	public static final int bg_option_highlight_start_night = 2131558450;
	public static final int bg_option_normal_center = 2131558451;
	public static final int bg_option_normal_center_night = 2131558452;
	public static final int bg_option_normal_end = 2131558453;
	public static final int bg_option_normal_end_night = 2131558454;
	public static final int bg_option_normal_start = 2131558455;
	public static final int bg_option_normal_start_night = 2131558456;
	public static final int bg_row_border = 2131558457;
	public static final int bg_row_border_night = 2131558458;
	/**
	 * bg_row_normal is 2131558459, but bg_row_normal_night is 2131558464, five higher. The _center
	 * and _end names and their _night forms sort between the two. Adding one to the plain
	 * identifier would land on bg_row_normal_center, not the night form, so variants have to be
	 * matched by name.
	 */
	public static final int bg_row_normal = 2131558459;
	public static final int bg_row_normal_center = 2131558460;
	public static final int bg_row_normal_center_night = 2131558461;
	public static final int bg_row_normal_end = 2131558462;
	public static final int bg_row_normal_end_night = 2131558463;
	public static final int bg_row_normal_night = 2131558464;
	public static final int bg_row_normal_start = 2131558465;
	public static final int bg_row_normal_start_night = 2131558466;
	public static final int bg_row_pressed_center = 2131558467;
	public static final int bg_row_pressed_center_night = 2131558468;
	public static final int bg_row_pressed_end = 2131558469;
	public static final int bg_row_pressed_end_night = 2131558470;
	public static final int bg_row_pressed_start = 2131558471;
	public static final int bg_row_pressed_start_night = 2131558472;
	public static final int bg_splash = 2131558473;
	public static final int bg_titlebar = 2131558474;
	public static final int bg_titlebar_night = 2131558475;
	public static final int biankuangxian2 = 2131558476;
	public static final int biaozhunhong1 = 2131558477;
	public static final int black = 2131558478;
	public static final int bright_foreground_disabled_material_dark = 2131558479;
	public static final int bright_foreground_disabled_material_light = 2131558480;
	public static final int bright_foreground_inverse_material_dark = 2131558481;
	public static final int bright_foreground_inverse_material_light = 2131558482;
	public static final int bright_foreground_material_dark = 2131558483;
	public static final int bright_foreground_material_light = 2131558484;
	public static final int browser_fragment_bg = 2131558485;
	public static final int browser_fragment_bg_night = 2131558486;
	public static final int button_material_dark = 2131558487;
	public static final int button_material_light = 2131558488;
	public static final int category_edit_background = 2131558489;
	public static final int category_edit_background_night = 2131558490;
	public static final int category_hint_text = 2131558491;
	public static final int category_hint_text_night = 2131558492;
	public static final int category_item_other = 2131558493;
	public static final int category_item_other_night = 2131558494;
	public static final int category_list_header = 2131558495;
	public static final int category_list_header_night = 2131558496;
	public static final int category_tab_highlight_text = 2131558497;
	/**
	 * A third variant, _lightning, sorts between category_tab_highlight_text (2131558497) and its
	 * _night form (2131558499), putting that pair two apart. category_tab_text_lightning has its
	 * own _night entry, while category_tab_highlight_text_lightning does not.
	 */
	public static final int category_tab_highlight_text_lightning = 2131558498;
	public static final int category_tab_highlight_text_night = 2131558499;
	public static final int category_tab_indicator = 2131558500;
	public static final int category_tab_indicator_night = 2131558501;
	public static final int category_tab_text = 2131558502;
	public static final int category_tab_text_lightning = 2131558503;
	public static final int category_tab_text_lightning_night = 2131558504;
	public static final int category_tab_text_night = 2131558505;
	public static final int check_text = 2131558506;
	public static final int check_text_night = 2131558507;
	/**
	 * Names with this com_ prefix share the class's single numbering sequence, with no separate
	 * block of values. The thirteen of them take 2131558508 through 2131558520, in name order
	 * among everything else.
	 */
	public static final int com_facebook_blue = 2131558508;
	public static final int com_facebook_button_background_color = 2131558509;
	public static final int com_facebook_button_background_color_disabled = 2131558510;
	public static final int com_facebook_button_background_color_pressed = 2131558511;
	public static final int com_facebook_button_like_background_color_selected = 2131558512;
	public static final int com_facebook_button_login_silver_background_color = 2131558513;
	public static final int com_facebook_button_login_silver_background_color_pressed = 2131558514;
	public static final int com_facebook_button_send_background_color = 2131558515;
	public static final int com_facebook_button_send_background_color_pressed = 2131558516;
	public static final int com_facebook_likeboxcountview_border_color = 2131558517;
	public static final int com_facebook_likeboxcountview_text_color = 2131558518;
	public static final int com_facebook_likeview_text_color = 2131558519;
	public static final int com_facebook_share_button_text_color = 2131558520;
	public static final int comment_dlg_bg = 2131558521;
	public static final int comment_dlg_bg_night = 2131558522;
	public static final int comment_dlg_bottom_hint = 2131558523;
	public static final int comment_dlg_bottom_hint_night = 2131558524;
	public static final int comment_dlg_repost_label = 2131558525;
	public static final int comment_dlg_repost_label_night = 2131558526;
	public static final int comment_dlg_text = 2131558527;
	public static final int comment_dlg_text_hint = 2131558528;
	public static final int comment_dlg_text_hint_night = 2131558529;
	public static final int comment_dlg_text_night = 2131558530;
	public static final int comment_line = 2131558531;
	public static final int comment_line_night = 2131558532;
	public static final int common_action_bar_splitter = 2131558533;
	public static final int common_signin_btn_dark_text_default = 2131558534;
	public static final int common_signin_btn_dark_text_disabled = 2131558535;
	public static final int common_signin_btn_dark_text_focused = 2131558536;
	public static final int common_signin_btn_dark_text_pressed = 2131558537;
	public static final int common_signin_btn_default_background = 2131558538;
	public static final int common_signin_btn_light_text_default = 2131558539;
	public static final int common_signin_btn_light_text_disabled = 2131558540;
	public static final int common_signin_btn_light_text_focused = 2131558541;
	public static final int common_signin_btn_light_text_pressed = 2131558542;
	public static final int default_text = 2131558543;
	public static final int default_text_night = 2131558544;
	public static final int default_window_bg = 2131558545;
	public static final int default_window_bg_night = 2131558546;
	public static final int design_fab_shadow_end_color = 2131558547;
	public static final int design_fab_shadow_mid_color = 2131558548;
	public static final int design_fab_shadow_start_color = 2131558549;
	public static final int design_fab_stroke_end_inner_color = 2131558550;
	public static final int design_fab_stroke_end_outer_color = 2131558551;
	public static final int design_fab_stroke_top_inner_color = 2131558552;
	public static final int design_fab_stroke_top_outer_color = 2131558553;
	public static final int design_snackbar_background_color = 2131558554;
	public static final int design_textinput_error_color_dark = 2131558555;
	public static final int design_textinput_error_color_light = 2131558556;
	public static final int detail_action_dialog_bg = 2131558557;
	public static final int detail_action_dialog_bg_night = 2131558558;
	public static final int detail_ad_label_bg = 2131558559;
	public static final int detail_ad_label_bg_night = 2131558560;
	public static final int detail_divider = 2131558561;
	public static final int detail_divider_night = 2131558562;
	public static final int detail_label_text = 2131558563;
	public static final int detail_label_text_night = 2131558564;
	public static final int detail_more_bg = 2131558565;
	public static final int detail_more_bg_night = 2131558566;
	public static final int detail_more_page_position_normal = 2131558567;
	public static final int detail_more_page_position_normal_night = 2131558568;
	public static final int detail_more_page_position_selected = 2131558569;
	public static final int detail_more_page_position_selected_night = 2131558570;
	public static final int detail_more_title_seekbar_bg = 2131558571;
	public static final int detail_more_title_seekbar_bg_night = 2131558572;
	public static final int detail_more_title_seekbar_progress = 2131558573;
	public static final int detail_more_title_seekbar_progress_night = 2131558574;
	public static final int detail_title_bar_url = 2131558575;
	public static final int detail_title_bar_url_night = 2131558576;
	public static final int detail_title_text_color = 2131558577;
	public static final int detail_title_text_color_night = 2131558578;
	public static final int detailactivity_comment_delete_text_color = 2131558579;
	public static final int detailactivity_comment_delete_text_color_night = 2131558580;
	public static final int dihuise1 = 2131558581;
	/**
	 * Two spellings of the pressed state occur: _pressed here and _press in names such as
	 * ssxinbaise1_press further down. Code that builds a variant name from a base has to use
	 * whichever spelling exists for that base.
	 */
	public static final int dihuise1_pressed = 2131558582;
	public static final int dim_foreground_disabled_material_dark = 2131558583;
	public static final int dim_foreground_disabled_material_light = 2131558584;
	public static final int dim_foreground_material_dark = 2131558585;
	public static final int dim_foreground_material_light = 2131558586;
	public static final int divider = 2131558587;
	public static final int divider_night = 2131558588;
	public static final int dot_bg = 2131558589;
	public static final int dot_select_color = 2131558590;
	public static final int dot_unselect_color = 2131558591;
	public static final int drawer_item_bg = 2131558592;
	public static final int drawer_item_bg_night = 2131558593;
	public static final int drawer_line_color = 2131558594;
	public static final int drawer_profile_info_text = 2131558595;
	public static final int drop_shadow_color = 2131558596;
	public static final int edit_hint_color = 2131558597;
	public static final int edit_hint_color_night = 2131558598;
	public static final int edit_text_color = 2131558599;
	public static final int edit_text_color_night = 2131558600;
	public static final int feed_bottom_text = 2131558601;
	public static final int feed_bottom_text_night = 2131558602;
	public static final int feed_last_read_des = 2131558603;
	public static final int feed_last_read_des_night = 2131558604;
	public static final int feed_last_read_divider = 2131558605;
	public static final int feed_last_read_divider_night = 2131558606;
	public static final int feed_last_read_layout_bg = 2131558607;
	public static final int feed_last_read_layout_bg_night = 2131558608;
	public static final int feed_last_read_refresh = 2131558609;
	public static final int feed_last_read_refresh_night = 2131558610;
	public static final int feedback_contact_tip = 2131558611;
	public static final int feedback_contact_tip_night = 2131558612;
	public static final int feedback_content_text = 2131558613;
	public static final int feedback_content_text_night = 2131558614;
	public static final int feedback_fragment_bg = 2131558615;
	public static final int feedback_fragment_bg_night = 2131558616;
	public static final int feedback_input_text = 2131558617;
	public static final int feedback_input_text_hint = 2131558618;
	public static final int feedback_input_text_hint_night = 2131558619;
	public static final int feedback_input_text_night = 2131558620;
	public static final int feedback_pubdate_text = 2131558621;
	public static final int feedback_pubdate_text_night = 2131558622;
	public static final int feedback_tab_title_normal = 2131558623;
	public static final int feedback_tab_title_normal_night = 2131558624;
	public static final int feedback_tab_title_selected = 2131558625;
	public static final int feedback_tab_title_selected_night = 2131558626;
	public static final int feedback_user_content_text = 2131558627;
	public static final int feedback_user_content_text_night = 2131558628;
	public static final int fengexian5 = 2131558629;
	public static final int foreground_material_dark = 2131558630;
	public static final int foreground_material_light = 2131558631;
	public static final int gallery_title_bg = 2131558632;
	public static final int guide_download_btn_text = 2131558633;
	public static final int guide_start_btn_text = 2131558634;
	public static final int h1 = 2131558635;
	public static final int h1_night = 2131558636;
	public static final int h2 = 2131558637;
	public static final int h2_night = 2131558638;
	public static final int h3 = 2131558639;
	public static final int h3_night = 2131558640;
	public static final int heise1 = 2131558641;
	public static final int heise2 = 2131558642;
	/**
	 * The disabled state also has two spellings: _disable here and in ssxinxian1_disable, and
	 * _disabled in item_title_disabled and the material names. A lookup by suffix must try the
	 * form the base actually uses.
	 */
	public static final int heise2_disable = 2131558643;
	public static final int heise3 = 2131558644;
	public static final int heise4 = 2131558645;
	public static final int heise8 = 2131558646;
	public static final int highlighted_text_material_dark = 2131558647;
	public static final int highlighted_text_material_light = 2131558648;
	public static final int hint_foreground_material_dark = 2131558649;
	public static final int hint_foreground_material_light = 2131558650;
	public static final int image_loading_bg = 2131558651;
	public static final int image_loading_bg_night = 2131558652;
	public static final int item_selected = 2131558653;
	public static final int item_title_disabled = 2131558654;
	public static final int item_title_disabled_night = 2131558655;
	public static final int item_title_normal = 2131558656;
	public static final int item_title_normal_night = 2131558657;
	public static final int label_bg_blue = 2131558658;
	public static final int label_bg_blue_line = 2131558659;
	public static final int label_bg_blue_line_night = 2131558660;
	public static final int label_bg_blue_night = 2131558661;
	public static final int label_bg_remen = 2131558662;
	public static final int label_bg_remen_line = 2131558663;
	public static final int label_bg_remen_line_night = 2131558664;
	public static final int label_bg_remen_night = 2131558665;
	public static final int left_drawer_bg = 2131558666;
	public static final int left_drawer_bg_night = 2131558667;
	public static final int left_drawer_item_bg_normal = 2131558668;
	public static final int left_drawer_item_bg_normal_night = 2131558669;
	public static final int left_drawer_item_bg_pressed = 2131558670;
	public static final int left_drawer_item_bg_pressed_night = 2131558671;
	public static final int left_drawer_item_line = 2131558672;
	public static final int left_drawer_item_tip_bg = 2131558673;
	public static final int left_drawer_item_tip_text = 2131558674;
	public static final int left_drawer_text = 2131558675;
	public static final int left_drawer_text_night = 2131558676;
	public static final int light_accent_color = 2131558677;
	public static final int light_accent_color_night = 2131558678;
	public static final int link_text = 2131558679;
	public static final int list_foot_loading = 2131558680;
	public static final int list_foot_loading_night = 2131558681;
	public static final int list_footer_more_text = 2131558682;
	public static final int list_footer_more_text_night = 2131558683;
	public static final int list_footer_text = 2131558684;
	public static final int list_footer_text_night = 2131558685;
	public static final int list_notify_text = 2131558686;
	public static final int list_notify_text_night = 2131558687;
	public static final int list_section_text_color = 2131558688;
	public static final int list_section_text_color_night = 2131558689;
	public static final int list_video_content_bg = 2131558690;
	public static final int list_video_content_bg_night = 2131558691;
	public static final int list_video_divider = 2131558692;
	public static final int list_video_divider_night = 2131558693;
	public static final int list_video_text = 2131558694;
	public static final int list_video_text_night = 2131558695;
	public static final int login_accent_color = 2131558696;
	public static final int login_accent_color_night = 2131558697;
	public static final int login_accent_color_pressed = 2131558698;
	public static final int login_accent_color_pressed_night = 2131558699;
	public static final int login_divider = 2131558700;
	public static final int login_divider_night = 2131558701;
	public static final int login_fragment_bg = 2131558702;
	public static final int login_fragment_bg_night = 2131558703;
	public static final int login_fragment_deal_text_normal = 2131558704;
	public static final int login_fragment_deal_text_pressed = 2131558705;
	public static final int main_statusbar_color = 2131558706;
	public static final int main_statusbar_color_night = 2131558707;
	public static final int main_title_end_color = 2131558708;
	public static final int main_title_end_color_night = 2131558709;
	public static final int main_title_start_color = 2131558710;
	public static final int main_title_start_color_night = 2131558711;
	public static final int material_blue_grey_800 = 2131558712;
	public static final int material_blue_grey_900 = 2131558713;
	public static final int material_blue_grey_950 = 2131558714;
	public static final int material_deep_teal_200 = 2131558715;
	public static final int material_deep_teal_500 = 2131558716;
	public static final int material_grey_100 = 2131558717;
	public static final int material_grey_300 = 2131558718;
	public static final int material_grey_50 = 2131558719;
	public static final int material_grey_600 = 2131558720;
	public static final int material_grey_800 = 2131558721;
	public static final int material_grey_850 = 2131558722;
	public static final int material_grey_900 = 2131558723;
	public static final int mobile_highlight_text = 2131558724;
	public static final int mobile_highlight_text_night = 2131558725;
	/**
	 * These two names begin with night_ instead of ending in _night. A check for the _night suffix
	 * does not count them as night variants, and neither has a plain partner.
	 */
	public static final int night_mode_icon = 2131558726;
	public static final int night_mode_overlay = 2131558727;
	public static final int notification_material_background_color = 2131558728;
	public static final int notify_text_color = 2131558729;
	public static final int notify_text_color_night = 2131558730;
	public static final int notify_view_bg = 2131558731;
	public static final int notify_view_bg_night = 2131558732;
	public static final int notify_view_divider = 2131558733;
	public static final int notify_view_divider_night = 2131558734;
	public static final int page_number_bg_color = 2131558735;
	public static final int permanent_notify_action_text = 2131558736;
	public static final int popup_window_pressed_bg = 2131558737;
	public static final int primary_dark_material_dark = 2131558738;
	public static final int primary_dark_material_light = 2131558739;
	public static final int primary_material_dark = 2131558740;
	public static final int primary_material_light = 2131558741;
	public static final int primary_text_default_material_dark = 2131558742;
	public static final int primary_text_default_material_light = 2131558743;
	public static final int primary_text_disabled_material_dark = 2131558744;
	public static final int primary_text_disabled_material_light = 2131558745;
	public static final int progressbar_app = 2131558746;
	public static final int pull_list_head_text = 2131558747;
	public static final int pull_list_head_text_night = 2131558748;
	public static final int pull_load_view_panel_bg = 2131558749;
	public static final int pull_load_view_panel_bg_night = 2131558750;
	public static final int pull_to_refresh_label_color = 2131558751;
	/**
	 * The value 2131558752 is an identifier to be resolved through the resource system, not a
	 * packed ARGB color. The name red fixes nothing checkable about the color it resolves to, and
	 * the same holds for black, white, transparent and trans_black.
	 */
	public static final int red = 2131558752;
	public static final int report_activity_bg = 2131558753;
	public static final int report_activity_bg_night = 2131558754;
	/**
	 * report_btn_stroke_night has no plain report_btn_stroke partner, so a _night entry does not
	 * guarantee that a matching day entry exists.
	 */
	public static final int report_btn_stroke_night = 2131558755;
	public static final int report_btn_text = 2131558756;
	public static final int report_btn_text_night = 2131558757;
	public static final int report_contact = 2131558758;
	public static final int report_contact_night = 2131558759;
	public static final int report_edit_hint_color = 2131558760;
	public static final int report_edit_hint_color_night = 2131558761;
	public static final int report_edit_text_color = 2131558762;
	public static final int report_edit_text_color_night = 2131558763;
	public static final int report_item_text_color = 2131558764;
	public static final int report_item_text_color_night = 2131558765;
	public static final int ripple_material_dark = 2131558766;
	public static final int ripple_material_light = 2131558767;
	public static final int search_keyword_highlight = 2131558768;
	public static final int search_keyword_highlight_night = 2131558769;
	public static final int search_text = 2131558770;
	public static final int search_text_hint = 2131558771;
	public static final int search_text_hint_night = 2131558772;
	public static final int search_text_night = 2131558773;
	public static final int secondary_text_default_material_dark = 2131558774;
	public static final int secondary_text_default_material_light = 2131558775;
	public static final int secondary_text_disabled_material_dark = 2131558776;
	public static final int secondary_text_disabled_material_light = 2131558777;
	public static final int setting_alt_text_normal = 2131558778;
	public static final int setting_alt_text_selected = 2131558779;
	public static final int setting_copyright = 2131558780;
	public static final int setting_copyright_night = 2131558781;
	public static final int setting_item_text = 2131558782;
	public static final int setting_item_text_night = 2131558783;
	public static final int setting_option_text_highlight = 2131558784;
	public static final int setting_option_text_highlight_night = 2131558785;
	public static final int setting_option_text_normal = 2131558786;
	public static final int setting_option_text_normal_night = 2131558787;
	public static final int splash_info_text = 2131558788;
	public static final int ss_comment_content = 2131558789;
	public static final int ss_comment_content_night = 2131558790;
	public static final int ss_comment_digg_text_highlight = 2131558791;
	public static final int ss_comment_digg_text_highlight_night = 2131558792;
	public static final int ss_comment_digg_text_normal = 2131558793;
	public static final int ss_comment_digg_text_normal_night = 2131558794;
	public static final int ss_comment_dlg_bg = 2131558795;
	public static final int ss_comment_section = 2131558796;
	public static final int ss_comment_section_footer_bg_pressed = 2131558797;
	public static final int ss_comment_section_footer_bg_pressed_night = 2131558798;
	public static final int ss_comment_section_night = 2131558799;
	public static final int ss_comment_time = 2131558800;
	public static final int ss_comment_time_night = 2131558801;
	public static final int ss_comment_triple_section_text = 2131558802;
	public static final int ss_comment_triple_section_text_night = 2131558803;
	public static final int ss_progressbar_color = 2131558804;
	public static final int ssxinbaise1 = 2131558805;
	public static final int ssxinbaise1_press = 2131558806;
	public static final int ssxinbaise3 = 2131558807;
	public static final int ssxinbaise4 = 2131558808;
	public static final int ssxinbaise4_press = 2131558809;
	public static final int ssxinheihui1 = 2131558810;
	public static final int ssxinheihui1_press = 2131558811;
	public static final int ssxinheihui2 = 2131558812;
	public static final int ssxinheihui3 = 2131558813;
	public static final int ssxinheihui3_press = 2131558814;
	public static final int ssxinheihui4 = 2131558815;
	public static final int ssxinheihui5 = 2131558816;
	public static final int ssxinheihui6 = 2131558817;
	public static final int ssxinheihui6_press = 2131558818;
	public static final int ssxinheihui8 = 2131558819;
	public static final int ssxinheise1 = 2131558820;
	public static final int ssxinhongse1 = 2131558821;
	public static final int ssxinhongse1_press = 2131558822;
	public static final int ssxinhongse2 = 2131558823;
	public static final int ssxinhongse2_press = 2131558824;
	public static final int ssxinjiangexian1 = 2131558825;
	public static final int ssxinjiangexian1_press = 2131558826;
	public static final int ssxinlanse2 = 2131558827;
	public static final int ssxinlanse2_press = 2131558828;
	public static final int ssxinlanse3 = 2131558829;
	public static final int ssxinlanse3_press = 2131558830;
	public static final int ssxinmian1 = 2131558831;
	public static final int ssxinmian14 = 2131558832;
	public static final int ssxinmian14_night = 2131558833;
	public static final int ssxinmian17 = 2131558834;
	public static final int ssxinmian17_night = 2131558835;
	/**
	 * Names sort by character code, and digits come before the underscore. That places
	 * ssxinmian1_night (2131558836) after ssxinmian14, ssxinmian17 and their _night forms, five
	 * above ssxinmian1 at 2131558831. The same rule puts ssxinzi10 at 2131558900, directly after
	 * ssxinzi1 at 2131558899.
	 */
	public static final int ssxinmian1_night = 2131558836;
	public static final int ssxinmian2 = 2131558837;
	public static final int ssxinmian2_night = 2131558838;
	public static final int ssxinmian3 = 2131558839;
	public static final int ssxinmian3_night = 2131558840;
	/**
	 * When a name carries both a state suffix and _night, the state suffix comes first, as in
	 * ssxinmian3_press_night, ssxinxian1_disable_night and
	 * ss_comment_section_footer_bg_pressed_night. No name here ends in _night_press, so a night
	 * variant is built by appending _night to the full state name.
	 */
	public static final int ssxinmian3_press = 2131558841;
	public static final int ssxinmian3_press_night = 2131558842;
	public static final int ssxinmian4 = 2131558843;
	public static final int ssxinmian4_night = 2131558844;
	public static final int ssxinmian4_press = 2131558845;
	public static final int ssxinmian4_press_night = 2131558846;
	public static final int ssxinmian5 = 2131558847;
	public static final int ssxinmian5_night = 2131558848;
	public static final int ssxinmian6 = 2131558849;
	public static final int ssxinmian6_night = 2131558850;
	public static final int ssxinmian7 = 2131558851;
	public static final int ssxinmian7_night = 2131558852;
	public static final int ssxinmian7_press = 2131558853;
	public static final int ssxinmian7_press_night = 2131558854;
	public static final int ssxinmian8 = 2131558855;
	public static final int ssxinmian8_night = 2131558856;
	public static final int ssxinxian1 = 2131558857;
	public static final int ssxinxian11 = 2131558858;
	public static final int ssxinxian11_night = 2131558859;
	public static final int ssxinxian11_press = 2131558860;
	public static final int ssxinxian11_press_night = 2131558861;
	public static final int ssxinxian1_disable = 2131558862;
	public static final int ssxinxian1_disable_night = 2131558863;
	public static final int ssxinxian1_night = 2131558864;
	public static final int ssxinxian1_press = 2131558865;
	public static final int ssxinxian1_press_night = 2131558866;
	public static final int ssxinxian2 = 2131558867;
	public static final int ssxinxian2_night = 2131558868;
	public static final int ssxinxian2_press = 2131558869;
	public static final int ssxinxian2_press_night = 2131558870;
	public static final int ssxinxian3 = 2131558871;
	public static final int ssxinxian3_night = 2131558872;
	public static final int ssxinxian3_press = 2131558873;
	public static final int ssxinxian3_press_night = 2131558874;
	public static final int ssxinxian4 = 2131558875;
	public static final int ssxinxian4_night = 2131558876;
	public static final int ssxinxian4_press = 2131558877;
	public static final int ssxinxian4_press_night = 2131558878;
	public static final int ssxinxian5 = 2131558879;
	public static final int ssxinxian5_night = 2131558880;
	public static final int ssxinxian5_press = 2131558881;
	public static final int ssxinxian5_press_night = 2131558882;
	public static final int ssxinyejianheise1 = 2131558883;
	public static final int ssxinyejianheise1_press = 2131558884;
	public static final int ssxinyejianheise2 = 2131558885;
	public static final int ssxinyejianheise2_press = 2131558886;
	public static final int ssxinyejianheise3 = 2131558887;
	public static final int ssxinyejianheise3_press = 2131558888;
	public static final int ssxinyejianhongse1 = 2131558889;
	public static final int ssxinyejianhongse1_press = 2131558890;
	public static final int ssxinyejianhongse2 = 2131558891;
	public static final int ssxinyejianhongse2_press = 2131558892;
	public static final int ssxinyejianjiangexian1 = 2131558893;
	public static final int ssxinyejianjiangexian1_press = 2131558894;
	public static final int ssxinyejianlanse1 = 2131558895;
	public static final int ssxinyejianlanse1_press = 2131558896;
	public static final int ssxinyejianlanse2 = 2131558897;
	public static final int ssxinyejianlanse2_press = 2131558898;
	public static final int ssxinzi1 = 2131558899;
	public static final int ssxinzi10 = 2131558900;
	public static final int ssxinzi10_night = 2131558901;
	public static final int ssxinzi1_disable = 2131558902;
	public static final int ssxinzi1_disable_night = 2131558903;
	public static final int ssxinzi1_night = 2131558904;
	public static final int ssxinzi1_press = 2131558905;
	public static final int ssxinzi1_press_night = 2131558906;
	public static final int ssxinzi2 = 2131558907;
	public static final int ssxinzi2_night = 2131558908;
	public static final int ssxinzi3 = 2131558909;
	public static final int ssxinzi3_night = 2131558910;
	public static final int ssxinzi3_press = 2131558911;
	public static final int ssxinzi3_press_night = 2131558912;
	public static final int ssxinzi4 = 2131558913;
	public static final int ssxinzi4_night = 2131558914;
	public static final int ssxinzi6 = 2131558915;
	public static final int ssxinzi6_night = 2131558916;
	public static final int ssxinzi6_press = 2131558917;
	public static final int ssxinzi6_press_night = 2131558918;
	public static final int ssxinzi7 = 2131558919;
	public static final int ssxinzi7_night = 2131558920;
	public static final int ssxinzi8 = 2131558921;
	public static final int ssxinzi8_night = 2131558922;
	public static final int ssxinzi9 = 2131558923;
	public static final int ssxinzi9_night = 2131558924;
	public static final int submit_feedback_fragment_bg = 2131558925;
	public static final int subscribe_bg = 2131558926;
	public static final int subscribe_bg_night = 2131558927;
	public static final int subscribe_icon_day = 2131558928;
	/**
	 * subscribe_icon_day carries a _day suffix and has no _night partner. Other plain names carry
	 * no suffix at all, so looking for _day does not find day variants in general.
	 */
	public static final int subscribe_line_color = 2131558929;
	public static final int subscribe_line_color_night = 2131558930;
	public static final int subscribe_seperate_line = 2131558931;
	public static final int subscribe_seperate_line_night = 2131558932;
	public static final int suggestion_clear_history_text = 2131558933;
	public static final int suggestion_clear_history_text_night = 2131558934;
	public static final int suggestion_text = 2131558935;
	public static final int suggestion_text_night = 2131558936;
	public static final int switch_thumb_disabled_material_dark = 2131558937;
	public static final int switch_thumb_disabled_material_light = 2131558938;
	public static final int switch_thumb_normal_material_dark = 2131558939;
	public static final int switch_thumb_normal_material_light = 2131558940;
	public static final int title_text_color = 2131558941;
	public static final int title_text_color_night = 2131558942;
	public static final int trans_black = 2131558943;
	public static final int transparent = 2131558944;
	public static final int tw__blue_default = 2131558945;
	public static final int tw__blue_pressed = 2131558946;
	public static final int tw__blue_pressed_light = 2131558947;
	public static final int tw__composer_black = 2131558948;
	public static final int tw__composer_blue = 2131558949;
	public static final int tw__composer_blue_text = 2131558950;
	public static final int tw__composer_deep_gray = 2131558951;
	public static final int tw__composer_light_gray = 2131558952;
	public static final int tw__composer_red = 2131558953;
	public static final int tw__composer_white = 2131558954;
	public static final int tw__light_gray = 2131558955;
	public static final int tw__solid_white = 2131558956;
	public static final int tw__transparent = 2131558957;
	public static final int update_comment_dialog_hint_text = 2131558958;
	public static final int update_comment_dialog_hint_text_night = 2131558959;
	public static final int update_content_text = 2131558960;
	public static final int update_content_text_night = 2131558961;
	public static final int white = 2131558962;
	public static final int why_indicator_selected = 2131558963;
	public static final int why_indicator_unselected = 2131558964;
	public static final int write_comment_hint_text = 2131558965;
	public static final int write_comment_hint_text_night = 2131558966;
	public static final int yejiandise1 = 2131558967;
	public static final int yejianfengexian1 = 2131558968;
	public static final int yejianheise2 = 2131558969;
	public static final int yejiantongyong1 = 2131558970;
	public static final int yejiantongyong1_disable = 2131558971;
	public static final int yejiantongyong1_pressed = 2131558972;
	/**
	 * The second sorted run starts here, restarting the alphabet at abc_ while numbering continues
	 * at 2131558973, one past yejiantongyong1_pressed. Across the whole class, a larger identifier
	 * therefore does not mean a later name.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 2131558973;
	public static final int abc_background_cache_hint_selector_material_light = 2131558974;
	public static final int abc_color_highlight_material = 2131558975;
	public static final int abc_primary_text_disable_only_material_dark = 2131558976;
	public static final int abc_primary_text_disable_only_material_light = 2131558977;
	public static final int abc_primary_text_material_dark = 2131558978;
	public static final int abc_primary_text_material_light = 2131558979;
	/**
	 * abc_search_url_text is 2131558980, while its _normal, _pressed and _selected forms are
	 * 2131558401 to 2131558403 in the first run. A base name in this run and its state variants in
	 * the first run are far apart, so they can be related only by name.
	 */
	public static final int abc_search_url_text = 2131558980;
	public static final int abc_secondary_text_material_dark = 2131558981;
	public static final int abc_secondary_text_material_light = 2131558982;
	public static final int account_account_action = 2131558983;
	public static final int action_item_bg = 2131558984;
	/**
	 * The same split applies here. alert_image_dlg_btn is 2131558985, while
	 * alert_image_dlg_btn_normal and _pressed are 2131558425 and 2131558426.
	 */
	public static final int alert_image_dlg_btn = 2131558985;
	public static final int btn_common_text = 2131558986;
	public static final int btn_common_text_night = 2131558987;
	public static final int btn_mobile_text = 2131558988;
	public static final int btn_mobile_text_night = 2131558989;
	public static final int btn_publish_text = 2131558990;
	public static final int btn_publish_text_night = 2131558991;
	public static final int check_link_text = 2131558992;
	public static final int check_link_text_night = 2131558993;
	public static final int common_signin_btn_text_dark = 2131558994;
	public static final int common_signin_btn_text_light = 2131558995;
	public static final int detail_action_item_txt_color = 2131558996;
	public static final int detail_action_item_txt_color_night = 2131558997;
	public static final int detail_action_write_comment_text = 2131558998;
	public static final int detail_action_write_comment_text_night = 2131558999;
	public static final int dialog_listpage_text = 2131559000;
	public static final int dialog_listpage_text_night = 2131559001;
	/**
	 * feedback_tab_title and its _night form sit at 2131559002 and 2131559003. The _normal and
	 * _selected entries with their _night forms sit at 2131558623 to 2131558626.
	 */
	public static final int feedback_tab_title = 2131559002;
	public static final int feedback_tab_title_night = 2131559003;
	public static final int gif_info_text_color = 2131559004;
	public static final int gif_info_text_color_night = 2131559005;
	public static final int interest_item_color = 2131559006;
	public static final int interest_personalize_start_text = 2131559007;
	public static final int item_text = 2131559008;
	public static final int item_text_night = 2131559009;
	public static final int left_drawer_item_text = 2131559010;
	public static final int login_fragment_deal_text = 2131559011;
	/**
	 * setting_alt_text is 2131559012, while its _normal and _selected entries are 2131558778 and
	 * 2131558779, 234 and 233 below. setting_alt_text has no _night form here, unlike
	 * setting_option_text on the next lines.
	 */
	public static final int setting_alt_text = 2131559012;
	public static final int setting_option_text = 2131559013;
	public static final int setting_option_text_night = 2131559014;
	/**
	 * ss_comment_digg_text and its _night form take adjacent values, 2131559015 and 2131559016.
	 * The _highlight and _normal entries, each with its own _night form, sit at 2131558791 to
	 * 2131558794.
	 */
	public static final int ss_comment_digg_text = 2131559015;
	public static final int ss_comment_digg_text_night = 2131559016;
	public static final int ss_push_notify_dialog_btn_negative = 2131559017;
	public static final int ss_push_notify_dialog_btn_positive = 2131559018;
	/**
	 * The switch_thumb_material pair at 2131559019 and 2131559020 has its _disabled and _normal
	 * counterparts at 2131558937 to 2131558940. Each keeps the _dark and _light order within its
	 * own run.
	 */
	public static final int switch_thumb_material_dark = 2131559019;
	public static final int switch_thumb_material_light = 2131559020;
	public static final int tv_no_data_action = 2131559021;
	public static final int tv_no_data_action_night = 2131559022;
	public static final int zi1 = 2131559023;
	public static final int zi1_night = 2131559024;
	/**
	 * This is the last entry. zi6 has no _night form, although zi1 above has one at 2131559024.
	 * Counting from 2131558400 to 2131559025 inclusive gives 626, one value per declared name,
	 * with no gaps or repeats.
	 */
	public static final int zi6 = 2131559025;
}
