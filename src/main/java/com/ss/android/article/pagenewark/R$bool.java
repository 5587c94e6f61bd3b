/*
 * Holds integer identifiers for boolean resources, one public static final field per named flag.
 * Code passes an identifier to an Android Resources lookup such as getBoolean to read that flag's
 * value for the current configuration.
 */
package com.ss.android.article.pagenewark;

public final class R$bool
{

    /**
     * These are compile-time constants, so their values are copied into calling classes when those
     * classes compile. A changed identifier therefore needs those callers rebuilt too.
     */
    public static final int abc_action_bar_embed_tabs = 2131230724;
    public static final int abc_action_bar_embed_tabs_pre_jb = 2131230721;
    public static final int abc_action_bar_expanded_action_views_exclusive = 2131230725;
    public static final int abc_allow_stacked_button_bar = 2131230720;
    public static final int abc_config_actionMenuItemAllCaps = 2131230726;
    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131230722;
    public static final int abc_config_closeDialogWhenTouchOutside = 2131230727;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131230728;
    public static final int account2_allow_night_mode = 2131230729;
    public static final int account2_avatar_make_circular = 2131230730;
    public static final int account2_show_layout_avatar = 2131230731;
    public static final int account2_show_layout_name = 2131230732;
    public static final int enable_recommend_upon_auth = 2131230733;
    public static final int feedback_avatar_make_circular = 2131230734;
    public static final int feedback_use_really_night_mode = 2131230735;
    public static final int is_large_screen = 2131230723;
    public static final int splash_fit_xy = 2131230736;
    public static final int splash_full_screen = 2131230737;

    public R$bool()
    {
    }
}
