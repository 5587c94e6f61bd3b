/*
 * Holds named int ids for dimension resources and nothing else: it has no methods and no mutable
 * state. Most fields take their id in the declaration, which makes them compile-time constants
 * that other classes copy in when they are compiled. The rest are blank finals that the static
 * block at the end assigns once each, so reading one goes through this class at run time and first
 * runs its initializer. Ids of both kinds interleave, each blank final taking a number between
 * those of its in-place neighbours.
 */
package com.ss.android.article.base;

/**
 * Has only static fields, so callers read ids as R$dimen.name without an instance.
 */
public final class R$dimen {
    /**
     * Ids here do not track name order: abc_action_bar_content_inset_material gets 2131296274
     * while the next name gets 2131296262, so an entry must be looked up by its name, not by
     * stepping from a neighbour's id.
     */
    public static final int abc_action_bar_content_inset_material = 2131296274;
    public static final int abc_action_bar_default_height_material = 2131296262;
    public static final int abc_action_bar_default_padding_end_material = 2131296275;
    public static final int abc_action_bar_default_padding_start_material = 2131296276;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296287;
    public static final int abc_action_bar_overflow_padding_end_material = 2131296288;
    public static final int abc_action_bar_overflow_padding_start_material = 2131296289;
    public static final int abc_action_bar_progress_bar_size = 2131296263;
    public static final int abc_action_bar_stacked_max_height = 2131296290;
    public static final int abc_action_bar_stacked_tab_max_width = 2131296291;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296292;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296293;
    public static final int abc_action_button_min_height_material = 2131296294;
    public static final int abc_action_button_min_width_material = 2131296295;
    public static final int abc_action_button_min_width_overflow_material = 2131296296;
    /**
     * 2131296256 is the smallest id in the class; it and the ids up to 2131296286 go to abc_,
     * design_ and tw__ entries scattered through the list, and only from 2131296287 do ids climb
     * in step with the names.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131296256;
    public static final int abc_button_inset_horizontal_material = 2131296297;
    public static final int abc_button_inset_vertical_material = 2131296298;
    public static final int abc_button_padding_horizontal_material = 2131296299;
    public static final int abc_button_padding_vertical_material = 2131296300;
    /**
     * abc_config_prefDialogWidth and the abc_dialog_ fixed and min sizes take the consecutive low
     * ids 2131296266 to 2131296272, while the entries between them continue the upper run at
     * 2131296301 to 2131296304.
     */
    public static final int abc_config_prefDialogWidth = 2131296266;
    public static final int abc_control_corner_material = 2131296301;
    public static final int abc_control_inset_material = 2131296302;
    public static final int abc_control_padding_material = 2131296303;
    public static final int abc_dialog_fixed_height_major = 2131296267;
    public static final int abc_dialog_fixed_height_minor = 2131296268;
    public static final int abc_dialog_fixed_width_major = 2131296269;
    public static final int abc_dialog_fixed_width_minor = 2131296270;
    public static final int abc_dialog_list_padding_vertical_material = 2131296304;
    public static final int abc_dialog_min_width_major = 2131296271;
    public static final int abc_dialog_min_width_minor = 2131296272;
    public static final int abc_dialog_padding_material = 2131296305;
    public static final int abc_dialog_padding_top_material = 2131296306;
    public static final int abc_disabled_alpha_material_dark = 2131296307;
    public static final int abc_disabled_alpha_material_light = 2131296308;
    public static final int abc_dropdownitem_icon_width = 2131296309;
    public static final int abc_dropdownitem_text_padding_left = 2131296310;
    public static final int abc_dropdownitem_text_padding_right = 2131296311;
    public static final int abc_edit_text_inset_bottom_material = 2131296312;
    public static final int abc_edit_text_inset_horizontal_material = 2131296313;
    public static final int abc_edit_text_inset_top_material = 2131296314;
    public static final int abc_floating_window_z = 2131296315;
    public static final int abc_list_item_padding_horizontal_material = 2131296316;
    public static final int abc_panel_menu_list_width = 2131296317;
    public static final int abc_search_view_preferred_width = 2131296318;
    /**
     * abc_search_view_text_min_width holds 2131296273 from the low block although both its
     * neighbours hold ids above 2131296317.
     */
    public static final int abc_search_view_text_min_width = 2131296273;
    public static final int abc_seekbar_track_background_height_material = 2131296319;
    public static final int abc_seekbar_track_progress_height_material = 2131296320;
    public static final int abc_select_dialog_padding_start_material = 2131296321;
    /**
     * 2131296286 is the top of the low block; the next entry by name continues the upper run at
     * 2131296322.
     */
    public static final int abc_switch_padding = 2131296286;
    public static final int abc_text_size_body_1_material = 2131296322;
    public static final int abc_text_size_body_2_material = 2131296323;
    public static final int abc_text_size_button_material = 2131296324;
    public static final int abc_text_size_caption_material = 2131296325;
    public static final int abc_text_size_display_1_material = 2131296326;
    public static final int abc_text_size_display_2_material = 2131296327;
    public static final int abc_text_size_display_3_material = 2131296328;
    public static final int abc_text_size_display_4_material = 2131296329;
    public static final int abc_text_size_headline_material = 2131296330;
    public static final int abc_text_size_large_material = 2131296331;
    public static final int abc_text_size_medium_material = 2131296332;
    public static final int abc_text_size_menu_material = 2131296333;
    public static final int abc_text_size_small_material = 2131296334;
    public static final int abc_text_size_subhead_material = 2131296335;
    public static final int abc_text_size_subtitle_material_toolbar = 2131296264;
    public static final int abc_text_size_title_material = 2131296336;
    public static final int abc_text_size_title_material_toolbar = 2131296265;
    /**
     * Declared without a value: ad_image_width through auth_intro_dlg_width are blank finals whose
     * ids, 2131296337 to 2131296342, come from the static block, so they are not constant
     * expressions and cannot serve as switch case labels or be copied into calling classes when
     * those are compiled.
     */
    public static final int ad_image_width;
    public static final int alert_image_height;
    public static final int alert_image_width;
    public static final int article_list_item_bottom_padding;
    public static final int auth_intro_dlg_height;
    public static final int auth_intro_dlg_width;
    /**
     * In-place ids resume at 2131296343, directly after the 2131296342 the static block gives
     * auth_intro_dlg_width, so the two kinds of field share one numbering.
     */
    public static final int bg_option_border_width = 2131296343;
    public static final int bg_option_corner_radius = 2131296344;
    public static final int bg_option_corner_radius_none = 2131296345;
    public static final int bg_option_padding_bottom = 2131296346;
    public static final int bg_option_padding_left = 2131296347;
    public static final int bg_option_padding_right = 2131296348;
    public static final int bg_option_padding_top = 2131296349;
    public static final int bg_row_border_width = 2131296350;
    public static final int bg_row_padding_bottom = 2131296351;
    public static final int bg_row_padding_left = 2131296352;
    public static final int bg_row_padding_right = 2131296353;
    public static final int bg_row_padding_top = 2131296354;
    public static final int card_footer_height = 2131296355;
    public static final int card_header_height = 2131296356;
    public static final int category_edit_grid_header_height = 2131296357;
    public static final int category_edit_grid_item_height = 2131296358;
    public static final int category_icon = 2131296359;
    public static final int category_item_corner = 2131296360;
    public static final int category_tab_text = 2131296361;
    /**
     * The com_facebook_ entries hold 2131296362 to 2131296380 in name order, with no blank final
     * among them.
     */
    public static final int com_facebook_likeboxcountview_border_radius = 2131296362;
    public static final int com_facebook_likeboxcountview_border_width = 2131296363;
    public static final int com_facebook_likeboxcountview_caret_height = 2131296364;
    public static final int com_facebook_likeboxcountview_caret_width = 2131296365;
    public static final int com_facebook_likeboxcountview_text_padding = 2131296366;
    public static final int com_facebook_likeboxcountview_text_size = 2131296367;
    public static final int com_facebook_likeview_edge_padding = 2131296368;
    public static final int com_facebook_likeview_internal_padding = 2131296369;
    public static final int com_facebook_likeview_text_size = 2131296370;
    public static final int com_facebook_profilepictureview_preset_size_large = 2131296371;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131296372;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131296373;
    public static final int com_facebook_share_button_compound_drawable_padding = 2131296374;
    public static final int com_facebook_share_button_padding_bottom = 2131296375;
    public static final int com_facebook_share_button_padding_left = 2131296376;
    public static final int com_facebook_share_button_padding_right = 2131296377;
    public static final int com_facebook_share_button_padding_top = 2131296378;
    public static final int com_facebook_share_button_text_size = 2131296379;
    public static final int com_facebook_tooltip_horizontal_padding = 2131296380;
    /**
     * comment_item_user_avatar_size and the two comment_margin fields get 2131296381 to 2131296383
     * in the static block, between 2131296380 above and 2131296384 below; a changed value here
     * reaches callers at run time, while a changed in-place id reaches a caller only once that
     * caller is recompiled.
     */
    public static final int comment_item_user_avatar_size;
    public static final int comment_marginBottom_for_new_style_video;
    public static final int comment_marginTop_for_new_style_video;
    /**
     * Most design_ ids climb from 2131296384; the ones holding 2131296277 to 2131296284 belong to
     * the low block and break that climb.
     */
    public static final int design_appbar_elevation = 2131296384;
    public static final int design_bottom_sheet_modal_elevation = 2131296385;
    public static final int design_bottom_sheet_modal_peek_height = 2131296386;
    public static final int design_fab_border_width = 2131296387;
    public static final int design_fab_elevation = 2131296388;
    public static final int design_fab_image_size = 2131296389;
    public static final int design_fab_size_mini = 2131296390;
    public static final int design_fab_size_normal = 2131296391;
    public static final int design_fab_translation_z_pressed = 2131296392;
    public static final int design_navigation_elevation = 2131296393;
    public static final int design_navigation_icon_padding = 2131296394;
    public static final int design_navigation_icon_size = 2131296395;
    public static final int design_navigation_max_width = 2131296277;
    public static final int design_navigation_padding_bottom = 2131296396;
    public static final int design_navigation_separator_vertical_padding = 2131296397;
    public static final int design_snackbar_action_inline_max_width = 2131296278;
    public static final int design_snackbar_background_corner_radius = 2131296279;
    public static final int design_snackbar_elevation = 2131296398;
    public static final int design_snackbar_extra_spacing_horizontal = 2131296280;
    public static final int design_snackbar_max_width = 2131296281;
    public static final int design_snackbar_min_width = 2131296282;
    public static final int design_snackbar_padding_horizontal = 2131296399;
    public static final int design_snackbar_padding_vertical = 2131296400;
    public static final int design_snackbar_padding_vertical_2lines = 2131296283;
    public static final int design_snackbar_text_size = 2131296401;
    public static final int design_tab_max_width = 2131296402;
    public static final int design_tab_scrollable_min_width = 2131296284;
    public static final int design_tab_text_size = 2131296403;
    public static final int design_tab_text_size_2line = 2131296404;
    /**
     * Five blank finals, detail_ad_banner_img_corner through detail_info_like_padding, take
     * 2131296405 to 2131296409 in the static block, and detail_info_padding right after them holds
     * 2131296410 in place.
     */
    public static final int detail_ad_banner_img_corner;
    public static final int detail_ad_banner_img_size;
    public static final int detail_image_ad_margin_left;
    public static final int detail_image_ad_margin_right;
    public static final int detail_info_like_padding;
    public static final int detail_info_padding = 2131296410;
    public static final int detail_more_page_position_height = 2131296411;
    public static final int detail_more_page_position_interval = 2131296412;
    public static final int detail_more_page_position_width = 2131296413;
    public static final int detail_tool_bar_comment_margin = 2131296414;
    /**
     * digg_info_layout_height is assigned 2131296415 in the static block, one above the in-place
     * 2131296414 of detail_tool_bar_comment_margin.
     */
    public static final int digg_info_layout_height;
    public static final int disabled_alpha_material_dark = 2131296416;
    public static final int disabled_alpha_material_light = 2131296417;
    public static final int discover_titlebar_height = 2131296418;
    /**
     * The dislike_dialog_ fields mix both kinds: arrow_shift 2131296419, max_width 2131296421 and
     * to_pop_icon_space 2131296422 are static-block values around the in-place 2131296420, and
     * each of those three needs exactly one assignment there or the class does not compile.
     */
    public static final int dislike_dialog_arrow_shift;
    public static final int dislike_dialog_horizontal_distance_to_anchor = 2131296420;
    public static final int dislike_dialog_max_width;
    public static final int dislike_dialog_to_pop_icon_space;
    public static final int dlg_btn_radius = 2131296423;
    /**
     * drawer_layout_right_padding through feedback_item_margin_right, apart from the two
     * feed_comment_padding fields at 2131296427 and 2131296428, are blank finals numbered
     * 2131296424 to 2131296439 in the static block.
     */
    public static final int drawer_layout_right_padding;
    public static final int feed_appad_pager_margin_left;
    public static final int feed_appad_pager_margin_right;
    public static final int feed_comment_padding = 2131296427;
    public static final int feed_comment_padding_bottom = 2131296428;
    public static final int feed_info_layout_padding;
    public static final int feed_item_abstract_comment_gap;
    public static final int feed_item_horizontal_margin;
    public static final int feed_item_vertical_margin;
    public static final int feed_user_avatar_size;
    public static final int feedback_avatar_corner;
    public static final int feedback_avatar_radius;
    public static final int feedback_avatar_size;
    public static final int feedback_image_padding;
    public static final int feedback_item_margin_left;
    public static final int feedback_item_margin_right;
    /**
     * In-place ids resume at 2131296440, one above the 2131296439 given to
     * feedback_item_margin_right.
     */
    public static final int google_ad_app_icon_height = 2131296440;
    public static final int google_ad_app_icon_width = 2131296441;
    public static final int h1 = 2131296442;
    public static final int h2 = 2131296443;
    public static final int h3 = 2131296444;
    /**
     * head_size is a blank final set to 2131296445 in the static block, the id between the
     * in-place 2131296444 above and 2131296446 below.
     */
    public static final int head_size;
    public static final int header_footer_left_right_padding = 2131296446;
    public static final int header_footer_top_bottom_padding = 2131296447;
    public static final int headline6 = 2131296448;
    public static final int highlight_alpha_material_colored = 2131296449;
    public static final int highlight_alpha_material_dark = 2131296450;
    public static final int highlight_alpha_material_light = 2131296451;
    public static final int indicator_corner_radius = 2131296452;
    public static final int indicator_internal_padding = 2131296453;
    public static final int indicator_right_padding = 2131296454;
    /**
     * item_ad_total_padding through item_multi_image_padding are blank finals holding 2131296455
     * to 2131296460; the item_touch_helper_ ids that follow start in place at 2131296461.
     */
    public static final int item_ad_total_padding;
    public static final int item_image_height;
    public static final int item_image_max_width;
    public static final int item_image_total_padding;
    public static final int item_image_width;
    public static final int item_multi_image_padding;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296461;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131296462;
    public static final int item_touch_helper_swipe_escape_velocity = 2131296463;
    public static final int label_horizontal_padding = 2131296464;
    public static final int label_vertical_padding = 2131296465;
    /**
     * The large_pad_, left_drawer_, list_comment_ and list_item_ fields are all blank finals,
     * numbered 2131296466 to 2131296475 in the static block; list_video_time_layout_height then
     * holds 2131296476 in place.
     */
    public static final int large_pad_min_height;
    public static final int large_pad_min_width;
    public static final int left_drawer_avatar_size;
    public static final int list_comment_bg_top_margin;
    public static final int list_comment_bg_top_margin_2;
    public static final int list_item_horizontal_outside_padding;
    public static final int list_item_left_popicon_padding;
    public static final int list_item_vertical_inside_padding;
    public static final int list_item_vertical_inside_padding_3;
    public static final int list_item_vertical_outside_padding;
    public static final int list_video_time_layout_height = 2131296476;
    public static final int notification_large_icon_height = 2131296477;
    public static final int notification_large_icon_width = 2131296478;
    public static final int notification_subtext_size = 2131296479;
    /**
     * notify_view_height through section_height take 2131296480 to 2131296483 in the static block,
     * so reading any of them first runs this class's static initializer if it has not yet run.
     */
    public static final int notify_view_height;
    public static final int pull_to_refresh_top_margin;
    public static final int right_image_ad_image_tag_icon_margin_top;
    public static final int section_height;
    public static final int shadow_height = 2131296484;
    /**
     * The share_ group alternates: share_item_height keeps 2131296490 in place, while the dialog,
     * icon and right_offset fields around it get 2131296485 to 2131296489 and 2131296491 from the
     * static block.
     */
    public static final int share_dialog_height;
    public static final int share_dialog_padding;
    public static final int share_dialog_width;
    public static final int share_icon_height;
    public static final int share_icon_space;
    public static final int share_item_height = 2131296490;
    public static final int share_right_offset;
    /**
     * social_list_avatar_corner through taglayout_border_width are blank finals holding 2131296492
     * to 2131296497.
     */
    public static final int social_list_avatar_corner;
    public static final int social_list_avatar_size;
    public static final int source_icon_max_width;
    public static final int splash_avatar_corner;
    public static final int splash_avatar_size;
    public static final int taglayout_border_width;
    /**
     * title_bar_height holds 2131296498 in place; top_category_height, the blank final after it,
     * takes 2131296499.
     */
    public static final int title_bar_height = 2131296498;
    public static final int top_category_height;
    /**
     * tw__ ids climb from 2131296500 in name order, except the tw__login_btn_ sizes other than the
     * radius and tw__padding_permission_horizontal_container, which hold ids from the low block.
     */
    public static final int tw__btn_bar_margin_left = 2131296500;
    public static final int tw__btn_bar_margin_right = 2131296501;
    public static final int tw__card_font_size_medium = 2131296502;
    public static final int tw__card_font_size_small = 2131296503;
    public static final int tw__card_maximum_width = 2131296504;
    public static final int tw__card_radius_medium = 2131296505;
    public static final int tw__card_radius_small = 2131296506;
    public static final int tw__card_spacing_large = 2131296507;
    public static final int tw__card_spacing_medium = 2131296508;
    public static final int tw__card_spacing_small = 2131296509;
    public static final int tw__composer_avatar_size = 2131296510;
    public static final int tw__composer_char_count_height = 2131296511;
    public static final int tw__composer_close_size = 2131296512;
    public static final int tw__composer_divider_height = 2131296513;
    public static final int tw__composer_font_size_small = 2131296514;
    public static final int tw__composer_logo_height = 2131296515;
    public static final int tw__composer_logo_width = 2131296516;
    public static final int tw__composer_spacing_large = 2131296517;
    public static final int tw__composer_spacing_medium = 2131296518;
    public static final int tw__composer_spacing_small = 2131296519;
    public static final int tw__composer_tweet_btn_height = 2131296520;
    public static final int tw__composer_tweet_btn_radius = 2131296521;
    public static final int tw__login_btn_drawable_padding = 2131296257;
    public static final int tw__login_btn_height = 2131296258;
    public static final int tw__login_btn_left_padding = 2131296259;
    public static final int tw__login_btn_radius = 2131296522;
    public static final int tw__login_btn_right_padding = 2131296260;
    public static final int tw__login_btn_text_size = 2131296261;
    public static final int tw__padding_permission_horizontal_container = 2131296285;
    public static final int tw__padding_permission_vertical_container = 2131296523;
    public static final int tw__permission_description_text_size = 2131296524;
    public static final int tw__permission_title_text_size = 2131296525;
    public static final int update_btn_width = 2131296526;
    public static final int video_cover_padding_horizon = 2131296527;
    public static final int video_cover_padding_vertical = 2131296528;
    /**
     * video_info_author_size gets 2131296529 in the static block, and video_info_height at
     * 2131296530 is the largest id in the class.
     */
    public static final int video_info_author_size;
    public static final int video_info_height = 2131296530;

    static {
        // Runs once when the class is initialized, before any blank final can be read, and assigns
        // them in declaration order; Java requires each blank final to be assigned exactly once
        // here, so a new blank final above without a line in this block, or a second assignment to
        // one, stops the build.
        ad_image_width = 2131296337;
        alert_image_height = 2131296338;
        alert_image_width = 2131296339;
        article_list_item_bottom_padding = 2131296340;
        auth_intro_dlg_height = 2131296341;
        auth_intro_dlg_width = 2131296342;
        comment_item_user_avatar_size = 2131296381;
        comment_marginBottom_for_new_style_video = 2131296382;
        comment_marginTop_for_new_style_video = 2131296383;
        detail_ad_banner_img_corner = 2131296405;
        detail_ad_banner_img_size = 2131296406;
        detail_image_ad_margin_left = 2131296407;
        detail_image_ad_margin_right = 2131296408;
        detail_info_like_padding = 2131296409;
        digg_info_layout_height = 2131296415;
        dislike_dialog_arrow_shift = 2131296419;
        dislike_dialog_max_width = 2131296421;
        dislike_dialog_to_pop_icon_space = 2131296422;
        drawer_layout_right_padding = 2131296424;
        feed_appad_pager_margin_left = 2131296425;
        feed_appad_pager_margin_right = 2131296426;
        feed_info_layout_padding = 2131296429;
        feed_item_abstract_comment_gap = 2131296430;
        feed_item_horizontal_margin = 2131296431;
        feed_item_vertical_margin = 2131296432;
        feed_user_avatar_size = 2131296433;
        feedback_avatar_corner = 2131296434;
        feedback_avatar_radius = 2131296435;
        feedback_avatar_size = 2131296436;
        feedback_image_padding = 2131296437;
        feedback_item_margin_left = 2131296438;
        feedback_item_margin_right = 2131296439;
        head_size = 2131296445;
        item_ad_total_padding = 2131296455;
        item_image_height = 2131296456;
        item_image_max_width = 2131296457;
        item_image_total_padding = 2131296458;
        item_image_width = 2131296459;
        item_multi_image_padding = 2131296460;
        large_pad_min_height = 2131296466;
        large_pad_min_width = 2131296467;
        left_drawer_avatar_size = 2131296468;
        list_comment_bg_top_margin = 2131296469;
        list_comment_bg_top_margin_2 = 2131296470;
        list_item_horizontal_outside_padding = 2131296471;
        list_item_left_popicon_padding = 2131296472;
        list_item_vertical_inside_padding = 2131296473;
        list_item_vertical_inside_padding_3 = 2131296474;
        list_item_vertical_outside_padding = 2131296475;
        notify_view_height = 2131296480;
        pull_to_refresh_top_margin = 2131296481;
        right_image_ad_image_tag_icon_margin_top = 2131296482;
        section_height = 2131296483;
        share_dialog_height = 2131296485;
        share_dialog_padding = 2131296486;
        share_dialog_width = 2131296487;
        share_icon_height = 2131296488;
        share_icon_space = 2131296489;
        share_right_offset = 2131296491;
        social_list_avatar_corner = 2131296492;
        social_list_avatar_size = 2131296493;
        source_icon_max_width = 2131296494;
        splash_avatar_corner = 2131296495;
        splash_avatar_size = 2131296496;
        taglayout_border_width = 2131296497;
        top_category_height = 2131296499;
        // Last assignment; it leaves no blank final above without a value once the initializer
        // finishes.
        video_info_author_size = 2131296529;
    }
}
