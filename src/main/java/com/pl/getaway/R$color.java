/*
 * Maps each color resource name to a fixed int identifier so code can refer to a color by name
 * rather than by number. Every field is a public static final int constant in one final class that
 * cannot be instantiated. Values follow the platform's 0xPPTTEEEE layout: package byte 0x7f, type
 * byte 0x06, and a 16-bit entry index. The index rises by one per field in code-unit order of the
 * names. A value is only a handle to pass to Resources or ContextCompat, never a color on its own.
 */
package com.pl.getaway;

/**
 * Being final with a private constructor, the class exists only as a namespace for its constants.
 * Because each field is a constant variable with a literal initializer, Java embeds the number
 * directly in any class that reads it. A class built against an earlier value keeps that old
 * number until it is rebuilt, so a change here has to be matched by rebuilding every user.
 */
public final class R$color {
  /**
   * Entry index 0, the first of the run. Names are ordered by UTF-16 code unit, and uppercase
   * letters come before lowercase ones. So this name, starting with 'U' (0x55), comes ahead of
   * every lowercase name, such as abc_background_cache_hint_selector_material_dark at index 2,
   * which starts with 'a' (0x61).
   */
  public static final int UsageOfAppChartColor1 = 0x7f060000;

  public static final int UsageOfDayChartColor1 = 0x7f060001;

  /**
   * From here every name starts with a lowercase letter. The index keeps rising by one per line,
   * so this field's low 16 bits, 0x0002, equal its position in the list counted from zero.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f060002;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f060003;

  public static final int abc_btn_colored_borderless_text_material = 0x7f060004;

  public static final int abc_btn_colored_text_material = 0x7f060005;

  public static final int abc_color_highlight_material = 0x7f060006;

  public static final int abc_decor_view_status_guard = 0x7f060007;

  public static final int abc_decor_view_status_guard_light = 0x7f060008;

  public static final int abc_hint_foreground_material_dark = 0x7f060009;

  public static final int abc_hint_foreground_material_light = 0x7f06000a;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f06000b;

  public static final int abc_primary_text_disable_only_material_light = 0x7f06000c;

  public static final int abc_primary_text_material_dark = 0x7f06000d;

  public static final int abc_primary_text_material_light = 0x7f06000e;

  /**
   * A name that is a prefix of another sorts first. abc_search_url_text is 0x0f, and its longer
   * forms _normal, _pressed and _selected follow at 0x10, 0x11 and 0x12.
   */
  public static final int abc_search_url_text = 0x7f06000f;

  public static final int abc_search_url_text_normal = 0x7f060010;

  public static final int abc_search_url_text_pressed = 0x7f060011;

  public static final int abc_search_url_text_selected = 0x7f060012;

  public static final int abc_secondary_text_material_dark = 0x7f060013;

  public static final int abc_secondary_text_material_light = 0x7f060014;

  public static final int abc_tint_btn_checkable = 0x7f060015;

  public static final int abc_tint_default = 0x7f060016;

  public static final int abc_tint_edittext = 0x7f060017;

  public static final int abc_tint_seek_thumb = 0x7f060018;

  public static final int abc_tint_spinner = 0x7f060019;

  public static final int abc_tint_switch_track = 0x7f06001a;

  /**
   * accent (0x1b) comes before accent_material_dark (0x1c) by the same prefix rule. The 0x7f and
   * 0x06 bytes are the same as in every other field, so only the low 16 bits tell two fields
   * apart.
   */
  public static final int accent = 0x7f06001b;

  public static final int accent_material_dark = 0x7f06001c;

  public static final int accent_material_light = 0x7f06001d;

  public static final int adsuyi_colorPrimary = 0x7f06001e;

  public static final int adsuyi_colorSecondary = 0x7f06001f;

  public static final int adsuyi_gdt_transparent = 0x7f060020;

  public static final int androidx_core_ripple_material_light = 0x7f060021;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f060022;

  public static final int appinfo_tab_selected_color = 0x7f060023;

  public static final int appinfo_tab_unselected_color = 0x7f060024;

  public static final int back_blue = 0x7f060025;

  public static final int back_bluegreen = 0x7f060026;

  public static final int back_brown = 0x7f060027;

  public static final int back_cyan = 0x7f060028;

  public static final int back_default = 0x7f060029;

  public static final int back_green = 0x7f06002a;

  public static final int back_grey = 0x7f06002b;

  public static final int back_ingo = 0x7f06002c;

  public static final int back_oringe = 0x7f06002d;

  public static final int back_pink = 0x7f06002e;

  public static final int back_purple = 0x7f06002f;

  public static final int background_floating_material_dark = 0x7f060030;

  public static final int background_floating_material_light = 0x7f060031;

  public static final int background_material_dark = 0x7f060032;

  public static final int background_material_light = 0x7f060033;

  /**
   * This int is a resource identifier, not an ARGB value. Passing 0x7f060034 where a color is
   * expected would be read as a colour made from those raw bits, not as the color the resource
   * holds. It must be resolved first, for example with ContextCompat.getColor(context,
   * R$color.black).
   */
  public static final int black = 0x7f060034;

  public static final int bottom_item_icon_tint_list = 0x7f060035;

  public static final int bright_foreground_disabled_material_dark = 0x7f060036;

  public static final int bright_foreground_disabled_material_light = 0x7f060037;

  public static final int bright_foreground_inverse_material_dark = 0x7f060038;

  public static final int bright_foreground_inverse_material_light = 0x7f060039;

  public static final int bright_foreground_material_dark = 0x7f06003a;

  public static final int bright_foreground_material_light = 0x7f06003b;

  public static final int bubble_background = 0x7f06003c;

  public static final int bubble_window_bg = 0x7f06003d;

  public static final int button_material_dark = 0x7f06003e;

  public static final int button_material_light = 0x7f06003f;

  public static final int button_text_selector = 0x7f060040;

  public static final int cardview_dark_background = 0x7f060041;

  public static final int cardview_light_background = 0x7f060042;

  public static final int cardview_shadow_end_color = 0x7f060043;

  public static final int cardview_shadow_start_color = 0x7f060044;

  public static final int checkbox_themeable_attribute_color = 0x7f060045;

  /**
   * The clock_in_ names come in adjacent pairs, with _dark one below _light because 'd' sorts
   * before 'l'. For example, monitor_dark is 0x46 and monitor_light is 0x47. The same holds for
   * pomo, sleep and wake_up, through 0x4d.
   */
  public static final int clock_in_monitor_dark = 0x7f060046;

  public static final int clock_in_monitor_light = 0x7f060047;

  public static final int clock_in_pomo_dark = 0x7f060048;

  public static final int clock_in_pomo_light = 0x7f060049;

  public static final int clock_in_sleep_dark = 0x7f06004a;

  public static final int clock_in_sleep_light = 0x7f06004b;

  public static final int clock_in_wake_up_dark = 0x7f06004c;

  public static final int clock_in_wake_up_light = 0x7f06004d;

  /**
   * The close_ad_dialog_ group spans indices 0x4e to 0x5c, which is fifteen consecutive fields.
   * Within it, accent, accent_end, accent_soft and accent_start again show the prefix-first rule
   * followed by letter order.
   */
  public static final int close_ad_dialog_accent = 0x7f06004e;

  public static final int close_ad_dialog_accent_end = 0x7f06004f;

  public static final int close_ad_dialog_accent_soft = 0x7f060050;

  public static final int close_ad_dialog_accent_start = 0x7f060051;

  public static final int close_ad_dialog_badge_background = 0x7f060052;

  public static final int close_ad_dialog_badge_text = 0x7f060053;

  public static final int close_ad_dialog_body = 0x7f060054;

  public static final int close_ad_dialog_border = 0x7f060055;

  public static final int close_ad_dialog_cancel_text = 0x7f060056;

  public static final int close_ad_dialog_ghost_border = 0x7f060057;

  public static final int close_ad_dialog_ghost_text = 0x7f060058;

  public static final int close_ad_dialog_item_background = 0x7f060059;

  public static final int close_ad_dialog_item_border = 0x7f06005a;

  public static final int close_ad_dialog_lead = 0x7f06005b;

  public static final int close_ad_dialog_text = 0x7f06005c;

  /**
   * colorAccent (0x5d) precedes colorAccentHalf, colorAccentPressed and colorAccentQuarter (0x5e
   * to 0x60). The three are ordered by their letters H, P and Q, not by any grouping in their
   * meaning.
   */
  public static final int colorAccent = 0x7f06005d;

  public static final int colorAccentHalf = 0x7f06005e;

  public static final int colorAccentPressed = 0x7f06005f;

  public static final int colorAccentQuarter = 0x7f060060;

  public static final int colorControlActivated = 0x7f060061;

  public static final int colorControlActivatedHalf = 0x7f060062;

  public static final int colorControlNormal = 0x7f060063;

  public static final int colorControlNormalHalf = 0x7f060064;

  public static final int colorHumanProgress = 0x7f060065;

  public static final int colorHumanProgressBg = 0x7f060066;

  public static final int colorHumanProgressBgDark = 0x7f060067;

  public static final int colorHumanProgressDark = 0x7f060068;

  public static final int colorPrimary = 0x7f060069;

  public static final int colorPrimaryDark = 0x7f06006a;

  public static final int colorPrimaryHalf = 0x7f06006b;

  public static final int colorPrimaryQuarter = 0x7f06006c;

  /**
   * colorSwitchThumbNormal (0x6d) comes before color_add_pomo_bean_text (0x6e) because 'S' (0x53)
   * sorts below '_' (0x5f). That is why the underscore names follow all the camel-case color
   * names.
   */
  public static final int colorSwitchThumbNormal = 0x7f06006d;

  public static final int color_add_pomo_bean_text = 0x7f06006e;

  public static final int color_fragment_tab_indicator_text = 0x7f06006f;

  public static final int color_usage_statistics_period_text = 0x7f060070;

  /**
   * The common_grey_ entries 01 to 05 take 0x71 to 0x75. Their suffixes all have two digits, so
   * text order and numeric order agree here.
   */
  public static final int common_grey_01 = 0x7f060071;

  public static final int common_grey_02 = 0x7f060072;

  public static final int common_grey_03 = 0x7f060073;

  public static final int common_grey_04 = 0x7f060074;

  public static final int common_grey_05 = 0x7f060075;

  /**
   * common_origin_01 (0x77) precedes common_origin_01_light (0x78) and common_origin_01_tiny_light
   * (0x79), because a shorter prefix sorts first and 'l' sorts before 't'.
   */
  public static final int common_origin_00 = 0x7f060076;

  public static final int common_origin_01 = 0x7f060077;

  public static final int common_origin_01_light = 0x7f060078;

  public static final int common_origin_01_tiny_light = 0x7f060079;

  public static final int common_white_01 = 0x7f06007a;

  public static final int common_white_02 = 0x7f06007b;

  public static final int countdown_base = 0x7f06007c;

  public static final int coupon_discount_color = 0x7f06007d;

  public static final int daily_bg = 0x7f06007e;

  public static final int daily_chart_back = 0x7f06007f;

  public static final int daily_chart_compare_usetime = 0x7f060080;

  public static final int daily_current = 0x7f060081;

  public static final int daily_prev = 0x7f060082;

  public static final int daily_report_bg_blue = 0x7f060083;

  public static final int daily_usage_range_status_bar = 0x7f060084;

  public static final int design_bottom_navigation_shadow_color = 0x7f060085;

  public static final int design_box_stroke_color = 0x7f060086;

  /**
   * Every design_dark_ name (0x87 to 0x93, thirteen fields) comes before every design_default_
   * name (0x94 to 0xa0, also thirteen) because 'a' sorts before 'e' at the eighth character.
   */
  public static final int design_dark_default_color_background = 0x7f060087;

  public static final int design_dark_default_color_error = 0x7f060088;

  public static final int design_dark_default_color_on_background = 0x7f060089;

  public static final int design_dark_default_color_on_error = 0x7f06008a;

  public static final int design_dark_default_color_on_primary = 0x7f06008b;

  public static final int design_dark_default_color_on_secondary = 0x7f06008c;

  public static final int design_dark_default_color_on_surface = 0x7f06008d;

  public static final int design_dark_default_color_primary = 0x7f06008e;

  public static final int design_dark_default_color_primary_dark = 0x7f06008f;

  public static final int design_dark_default_color_primary_variant = 0x7f060090;

  public static final int design_dark_default_color_secondary = 0x7f060091;

  public static final int design_dark_default_color_secondary_variant = 0x7f060092;

  public static final int design_dark_default_color_surface = 0x7f060093;

  /**
   * The design_default_ run follows the same suffix order as the design_dark_ run above, so each
   * pair differs by exactly 13. For example, background is 0x87 in the first run and 0x94 in the
   * second.
   */
  public static final int design_default_color_background = 0x7f060094;

  public static final int design_default_color_error = 0x7f060095;

  public static final int design_default_color_on_background = 0x7f060096;

  public static final int design_default_color_on_error = 0x7f060097;

  public static final int design_default_color_on_primary = 0x7f060098;

  public static final int design_default_color_on_secondary = 0x7f060099;

  public static final int design_default_color_on_surface = 0x7f06009a;

  public static final int design_default_color_primary = 0x7f06009b;

  public static final int design_default_color_primary_dark = 0x7f06009c;

  public static final int design_default_color_primary_variant = 0x7f06009d;

  public static final int design_default_color_secondary = 0x7f06009e;

  public static final int design_default_color_secondary_variant = 0x7f06009f;

  public static final int design_default_color_surface = 0x7f0600a0;

  public static final int design_error = 0x7f0600a1;

  public static final int design_fab_shadow_end_color = 0x7f0600a2;

  public static final int design_fab_shadow_mid_color = 0x7f0600a3;

  public static final int design_fab_shadow_start_color = 0x7f0600a4;

  public static final int design_fab_stroke_end_inner_color = 0x7f0600a5;

  public static final int design_fab_stroke_end_outer_color = 0x7f0600a6;

  public static final int design_fab_stroke_top_inner_color = 0x7f0600a7;

  public static final int design_fab_stroke_top_outer_color = 0x7f0600a8;

  public static final int design_icon_tint = 0x7f0600a9;

  public static final int design_snackbar_background_color = 0x7f0600aa;

  public static final int dim_foreground_disabled_material_dark = 0x7f0600ab;

  public static final int dim_foreground_disabled_material_light = 0x7f0600ac;

  public static final int dim_foreground_material_dark = 0x7f0600ad;

  public static final int dim_foreground_material_light = 0x7f0600ae;

  public static final int divider = 0x7f0600af;

  public static final int diy_uninstall_test_match = 0x7f0600b0;

  public static final int diy_uninstall_test_no_match = 0x7f0600b1;

  public static final int diy_uninstall_test_warning = 0x7f0600b2;

  public static final int ec_store_window_background = 0x7f0600b3;

  /**
   * Number suffixes sort as text, not as numbers. gray_1 is 0xb4, gray_10 is 0xb5 and gray_7 is
   * 0xb6, because "10" shares the leading '1' and then is longer, while '7' is greater than '1'.
   */
  public static final int emui_color_gray_1 = 0x7f0600b4;

  public static final int emui_color_gray_10 = 0x7f0600b5;

  public static final int emui_color_gray_7 = 0x7f0600b6;

  public static final int error_color_material_dark = 0x7f0600b7;

  public static final int error_color_material_light = 0x7f0600b8;

  public static final int et_divider_disable = 0x7f0600b9;

  public static final int et_divider_focused = 0x7f0600ba;

  public static final int et_divider_not_focused = 0x7f0600bb;

  public static final int float_view_btn_active_background = 0x7f0600bc;

  public static final int float_view_btn_disable_background = 0x7f0600bd;

  public static final int float_view_btn_enable_background = 0x7f0600be;

  public static final int float_view_btn_half_enable_background = 0x7f0600bf;

  public static final int foreground_material_dark = 0x7f0600c0;

  public static final int foreground_material_light = 0x7f0600c1;

  /**
   * full_black (0xc2) and black (0x34) sit far apart because ordering looks only at characters
   * from the start of the name. Related names that begin differently are not placed next to each
   * other.
   */
  public static final int full_black = 0x7f0600c2;

  /**
   * grey_200, grey_400 and grey_500 (0xc3 to 0xc5) all have three-digit suffixes, so text order
   * matches numeric order.
   */
  public static final int grey_200 = 0x7f0600c3;

  public static final int grey_400 = 0x7f0600c4;

  public static final int grey_500 = 0x7f0600c5;

  public static final int grey_status_bar = 0x7f0600c6;

  public static final int greyish = 0x7f0600c7;

  public static final int half_colorPrimary = 0x7f0600c8;

  public static final int half_trans = 0x7f0600c9;

  public static final int highlighted_text_material_dark = 0x7f0600ca;

  public static final int highlighted_text_material_light = 0x7f0600cb;

  public static final int lightPrimaryColor = 0x7f0600cc;

  public static final int material_blue_grey_800 = 0x7f0600cd;

  public static final int material_blue_grey_900 = 0x7f0600ce;

  public static final int material_blue_grey_950 = 0x7f0600cf;

  public static final int material_deep_teal_200 = 0x7f0600d0;

  public static final int material_deep_teal_500 = 0x7f0600d1;

  /**
   * The suffixes have different lengths, so text order breaks numeric order. 100 is 0xd2, 300 is
   * 0xd3 and 50 is 0xd4, because '5' is greater than '3'. 600 to 900 then follow at 0xd5 to 0xd8.
   */
  public static final int material_grey_100 = 0x7f0600d2;

  public static final int material_grey_300 = 0x7f0600d3;

  public static final int material_grey_50 = 0x7f0600d4;

  public static final int material_grey_600 = 0x7f0600d5;

  public static final int material_grey_800 = 0x7f0600d6;

  public static final int material_grey_850 = 0x7f0600d7;

  public static final int material_grey_900 = 0x7f0600d8;

  public static final int material_on_background_disabled = 0x7f0600d9;

  public static final int material_on_background_emphasis_high_type = 0x7f0600da;

  public static final int material_on_background_emphasis_medium = 0x7f0600db;

  public static final int material_on_primary_disabled = 0x7f0600dc;

  public static final int material_on_primary_emphasis_high_type = 0x7f0600dd;

  public static final int material_on_primary_emphasis_medium = 0x7f0600de;

  public static final int material_on_surface_disabled = 0x7f0600df;

  public static final int material_on_surface_emphasis_high_type = 0x7f0600e0;

  public static final int material_on_surface_emphasis_medium = 0x7f0600e1;

  public static final int mcv_text_date_dark = 0x7f0600e2;

  public static final int mcv_text_date_light = 0x7f0600e3;

  public static final int md_divider_black = 0x7f0600e4;

  public static final int md_divider_white = 0x7f0600e5;

  public static final int members_intro_background = 0x7f0600e6;

  public static final int members_intro_green = 0x7f0600e7;

  public static final int members_intro_line = 0x7f0600e8;

  public static final int members_intro_primary = 0x7f0600e9;

  public static final int members_intro_primary_soft = 0x7f0600ea;

  public static final int members_intro_primary_strong = 0x7f0600eb;

  public static final int members_intro_surface = 0x7f0600ec;

  public static final int members_intro_text = 0x7f0600ed;

  public static final int members_intro_text_secondary = 0x7f0600ee;

  public static final int members_intro_text_tertiary = 0x7f0600ef;

  public static final int mine_shaft = 0x7f0600f0;

  /**
   * molandi_1 to molandi_8 run from 0xf1 to 0xf8. Each suffix is a single digit, so each field's
   * index is 0xf0 plus its suffix.
   */
  public static final int molandi_1 = 0x7f0600f1;

  public static final int molandi_2 = 0x7f0600f2;

  public static final int molandi_3 = 0x7f0600f3;

  public static final int molandi_4 = 0x7f0600f4;

  public static final int molandi_5 = 0x7f0600f5;

  public static final int molandi_6 = 0x7f0600f6;

  public static final int molandi_7 = 0x7f0600f7;

  public static final int molandi_8 = 0x7f0600f8;

  public static final int moments_profile_blur_color = 0x7f0600f9;

  public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0600fa;

  public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f0600fb;

  public static final int mtrl_bottom_nav_item_tint = 0x7f0600fc;

  public static final int mtrl_bottom_nav_ripple_color = 0x7f0600fd;

  public static final int mtrl_btn_bg_color_selector = 0x7f0600fe;

  /**
   * Index 0xff, the last value whose low byte is below 0x100. The next field shows the carry.
   */
  public static final int mtrl_btn_ripple_color = 0x7f0600ff;

  /**
   * Index 0x100. The carry goes into the second byte of the 16-bit entry index, so the type byte
   * stays 0x06 and the value becomes 0x7f060100 rather than 0x7f070000.
   */
  public static final int mtrl_btn_stroke_color_selector = 0x7f060100;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060101;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f060102;

  public static final int mtrl_btn_text_color_disabled = 0x7f060103;

  public static final int mtrl_btn_text_color_selector = 0x7f060104;

  public static final int mtrl_btn_transparent_bg_color = 0x7f060105;

  public static final int mtrl_calendar_item_stroke_color = 0x7f060106;

  public static final int mtrl_calendar_selected_range = 0x7f060107;

  public static final int mtrl_card_view_foreground = 0x7f060108;

  public static final int mtrl_card_view_ripple = 0x7f060109;

  public static final int mtrl_chip_background_color = 0x7f06010a;

  public static final int mtrl_chip_close_icon_tint = 0x7f06010b;

  public static final int mtrl_chip_ripple_color = 0x7f06010c;

  public static final int mtrl_chip_surface_color = 0x7f06010d;

  public static final int mtrl_chip_text_color = 0x7f06010e;

  public static final int mtrl_choice_chip_background_color = 0x7f06010f;

  public static final int mtrl_choice_chip_ripple_color = 0x7f060110;

  public static final int mtrl_choice_chip_text_color = 0x7f060111;

  public static final int mtrl_error = 0x7f060112;

  public static final int mtrl_extended_fab_bg_color_selector = 0x7f060113;

  public static final int mtrl_extended_fab_ripple_color = 0x7f060114;

  public static final int mtrl_extended_fab_text_color_selector = 0x7f060115;

  public static final int mtrl_fab_ripple_color = 0x7f060116;

  public static final int mtrl_filled_background_color = 0x7f060117;

  public static final int mtrl_filled_icon_tint = 0x7f060118;

  public static final int mtrl_filled_stroke_color = 0x7f060119;

  public static final int mtrl_indicator_text_color = 0x7f06011a;

  public static final int mtrl_navigation_item_background_color = 0x7f06011b;

  public static final int mtrl_navigation_item_icon_tint = 0x7f06011c;

  public static final int mtrl_navigation_item_text_color = 0x7f06011d;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f06011e;

  public static final int mtrl_outlined_icon_tint = 0x7f06011f;

  public static final int mtrl_outlined_stroke_color = 0x7f060120;

  public static final int mtrl_popupmenu_overlay_color = 0x7f060121;

  public static final int mtrl_scrim_color = 0x7f060122;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f060123;

  public static final int mtrl_tabs_icon_color_selector = 0x7f060124;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060125;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060126;

  public static final int mtrl_tabs_ripple_color = 0x7f060127;

  public static final int mtrl_text_btn_text_color_selector = 0x7f060128;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f060129;

  public static final int mtrl_textinput_disabled_color = 0x7f06012a;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06012b;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f06012c;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f06012d;

  public static final int new_ui_accent_color = 0x7f06012e;

  public static final int new_ui_accent_color_half = 0x7f06012f;

  public static final int new_ui_accent_color_pressed = 0x7f060130;

  public static final int new_ui_accent_color_stroke = 0x7f060131;

  public static final int new_ui_divider = 0x7f060132;

  public static final int new_ui_divider_light = 0x7f060133;

  public static final int new_ui_guide_view_mask = 0x7f060134;

  public static final int new_ui_setting_background_grey = 0x7f060135;

  public static final int new_ui_setting_text_black_text = 0x7f060136;

  public static final int new_ui_setting_text_grey = 0x7f060137;

  public static final int new_ui_setting_text_import = 0x7f060138;

  public static final int new_ui_setting_text_light_grey = 0x7f060139;

  public static final int new_ui_setting_text_light_light_grey = 0x7f06013a;

  public static final int new_ui_setting_text_primary_text = 0x7f06013b;

  public static final int new_ui_setting_text_second_text = 0x7f06013c;

  public static final int new_ui_status_bar = 0x7f06013d;

  public static final int new_ui_theme_color = 0x7f06013e;

  public static final int new_ui_theme_color_light = 0x7f06013f;

  public static final int new_ui_white_pressed = 0x7f060140;

  public static final int notification_action_color_filter = 0x7f060141;

  public static final int notification_icon_bg_color = 0x7f060142;

  public static final int notification_material_background_media_default_color = 0x7f060143;

  public static final int pomegranate = 0x7f060144;

  public static final int pomo_order_blue = 0x7f060145;

  public static final int pomo_start_green = 0x7f060146;

  public static final int pomo_start_red = 0x7f060147;

  public static final int pomo_start_yellow = 0x7f060148;

  public static final int pomodoro_yellow = 0x7f060149;

  public static final int pomodoro_yellow_p = 0x7f06014a;

  public static final int presents_member2_blue_light = 0x7f06014b;

  public static final int presents_member2_brand = 0x7f06014c;

  public static final int presents_member2_brand_dark = 0x7f06014d;

  public static final int presents_member2_brand_light = 0x7f06014e;

  public static final int presents_member2_danger = 0x7f06014f;

  public static final int presents_member2_gold_light = 0x7f060150;

  public static final int presents_member2_line = 0x7f060151;

  public static final int presents_member2_page_background = 0x7f060152;

  public static final int presents_member2_success = 0x7f060153;

  public static final int presents_member2_text = 0x7f060154;

  public static final int presents_member2_text_hint = 0x7f060155;

  public static final int presents_member2_text_secondary = 0x7f060156;

  public static final int pressed_color = 0x7f060157;

  public static final int primary = 0x7f060158;

  public static final int primary_dark = 0x7f060159;

  public static final int primary_dark_material_dark = 0x7f06015a;

  public static final int primary_dark_material_light = 0x7f06015b;

  public static final int primary_material_dark = 0x7f06015c;

  public static final int primary_material_light = 0x7f06015d;

  public static final int primary_text = 0x7f06015e;

  public static final int primary_text_default_material_dark = 0x7f06015f;

  /**
   * primary_text_default_ (0x15f, 0x160) precedes primary_text_disabled_ (0x161, 0x162) because
   * 'e' sorts before 'i' at the second letter of the differing word.
   */
  public static final int primary_text_default_material_light = 0x7f060160;

  public static final int primary_text_disabled_material_dark = 0x7f060161;

  public static final int primary_text_disabled_material_light = 0x7f060162;

  public static final int punish_add_bg = 0x7f060163;

  public static final int punish_add_n = 0x7f060164;

  public static final int punish_add_p = 0x7f060165;

  public static final int quarter_transparent = 0x7f060166;

  public static final int ripple_color = 0x7f060167;

  public static final int ripple_material_dark = 0x7f060168;

  public static final int ripple_material_light = 0x7f060169;

  public static final int secondary_text = 0x7f06016a;

  public static final int secondary_text_default_material_dark = 0x7f06016b;

  public static final int secondary_text_default_material_light = 0x7f06016c;

  public static final int secondary_text_disabled_material_dark = 0x7f06016d;

  public static final int secondary_text_disabled_material_light = 0x7f06016e;

  public static final int shadow = 0x7f06016f;

  public static final int show_case_bg = 0x7f060170;

  public static final int show_case_no_dark_bg = 0x7f060171;

  public static final int show_case_white_bg = 0x7f060172;

  public static final int sign_in_success_light_color = 0x7f060173;

  public static final int sign_in_success_light_color_2 = 0x7f060174;

  public static final int sleep_add_bg = 0x7f060175;

  public static final int sleep_add_n = 0x7f060176;

  public static final int sleep_add_p = 0x7f060177;

  public static final int splash_text_color = 0x7f060178;

  public static final int statistics_green = 0x7f060179;

  public static final int statistics_grey = 0x7f06017a;

  public static final int statistics_red = 0x7f06017b;

  public static final int statistics_yellow = 0x7f06017c;

  public static final int status_bar_color = 0x7f06017d;

  public static final int svip_page_ad_green = 0x7f06017e;

  public static final int svip_page_background = 0x7f06017f;

  public static final int svip_page_background_green = 0x7f060180;

  public static final int svip_page_blue = 0x7f060181;

  public static final int svip_page_blue_dark = 0x7f060182;

  public static final int svip_page_green = 0x7f060183;

  public static final int svip_page_green_dark = 0x7f060184;

  public static final int svip_page_line = 0x7f060185;

  public static final int svip_page_orange = 0x7f060186;

  public static final int svip_page_subtext = 0x7f060187;

  public static final int svip_page_text = 0x7f060188;

  public static final int switch_thumb_disabled_material_dark = 0x7f060189;

  public static final int switch_thumb_disabled_material_light = 0x7f06018a;

  public static final int switch_thumb_material_dark = 0x7f06018b;

  public static final int switch_thumb_material_light = 0x7f06018c;

  public static final int switch_thumb_normal_material_dark = 0x7f06018d;

  public static final int switch_thumb_normal_material_light = 0x7f06018e;

  public static final int switch_thumb_true = 0x7f06018f;

  public static final int switch_track_true = 0x7f060190;

  public static final int tab_black = 0x7f060191;

  public static final int tab_gold = 0x7f060192;

  public static final int tab_selected_text = 0x7f060193;

  public static final int tab_unselected_text = 0x7f060194;

  public static final int test_mtrl_calendar_day = 0x7f060195;

  public static final int test_mtrl_calendar_day_selected = 0x7f060196;

  /**
   * text_color (0x197) is a prefix of the eight text_color_ names that follow, up to 0x19f.
   * text_color_grey (0x199) also comes before text_color_grey2 (0x19a).
   */
  public static final int text_color = 0x7f060197;

  public static final int text_color_blue = 0x7f060198;

  public static final int text_color_grey = 0x7f060199;

  public static final int text_color_grey2 = 0x7f06019a;

  public static final int text_color_half_trans = 0x7f06019b;

  public static final int text_color_import = 0x7f06019c;

  public static final int text_color_member = 0x7f06019d;

  public static final int text_color_punish_secondary = 0x7f06019e;

  public static final int text_color_punish_view = 0x7f06019f;

  public static final int tf_ripple_dark = 0x7f0601a0;

  public static final int tf_ripple_light = 0x7f0601a1;

  public static final int tf_trans_light = 0x7f0601a2;

  public static final int tianmu_splash_download_info_color = 0x7f0601a3;

  public static final int tianmu_splash_title_color1 = 0x7f0601a4;

  public static final int tianmu_splash_title_color2 = 0x7f0601a5;

  public static final int tianmu_splash_title_color3 = 0x7f0601a6;

  public static final int tianmu_video_background_color = 0x7f0601a7;

  public static final int tianmu_video_theme_color = 0x7f0601a8;

  public static final int tianmu_video_theme_color_translucent = 0x7f0601a9;

  public static final int time_line_lock = 0x7f0601aa;

  public static final int time_line_normal_color = 0x7f0601ab;

  public static final int time_line_unlock = 0x7f0601ac;

  public static final int title_color = 0x7f0601ad;

  public static final int title_color_alpha = 0x7f0601ae;

  public static final int tm = 0x7f0601af;

  public static final int tooltip_background_dark = 0x7f0601b0;

  public static final int tooltip_background_light = 0x7f0601b1;

  public static final int tpi_checked = 0x7f0601b2;

  public static final int tpi_unchecked = 0x7f0601b3;

  /**
   * trans (0x1b4) comes before transparent (0x1b5) because it is a prefix. The two are distinct
   * identifiers even though one name contains the other.
   */
  public static final int trans = 0x7f0601b4;

  public static final int transparent = 0x7f0601b5;

  public static final int ttt_callback_color_selector = 0x7f0601b6;

  /**
   * ttt_color_333, _666 and _999 (0x1b7 to 0x1b9) have equal-length suffixes, so text order
   * matches numeric order. ttt_color_title follows at 0x1ba because 't' sorts after every digit.
   */
  public static final int ttt_color_333 = 0x7f0601b7;

  public static final int ttt_color_666 = 0x7f0601b8;

  public static final int ttt_color_999 = 0x7f0601b9;

  public static final int ttt_color_title = 0x7f0601ba;

  public static final int ttt_load_status_color_selector = 0x7f0601bb;

  public static final int upsdk_blue_text_007dff = 0x7f0601bc;

  public static final int upsdk_category_button_select_pressed = 0x7f0601bd;

  public static final int upsdk_white = 0x7f0601be;

  /**
   * usage_Brown, usage_Indigo and usage_Teal (0x1bf to 0x1c1) come before usage_blue (0x1c2),
   * because an uppercase letter after usage_ sorts below any lowercase one.
   */
  public static final int usage_Brown = 0x7f0601bf;

  public static final int usage_Indigo = 0x7f0601c0;

  public static final int usage_Teal = 0x7f0601c1;

  public static final int usage_blue = 0x7f0601c2;

  public static final int usage_blue_bg = 0x7f0601c3;

  public static final int usage_deep_orange = 0x7f0601c4;

  public static final int usage_green = 0x7f0601c5;

  public static final int usage_green_bg = 0x7f0601c6;

  public static final int usage_grey = 0x7f0601c7;

  public static final int usage_oringe = 0x7f0601c8;

  public static final int usage_pink = 0x7f0601c9;

  public static final int usage_purple = 0x7f0601ca;

  public static final int usage_purple_bg = 0x7f0601cb;

  public static final int usage_range_golden = 0x7f0601cc;

  public static final int usage_red = 0x7f0601cd;

  public static final int usage_red_bg = 0x7f0601ce;

  public static final int usage_statistics_blue = 0x7f0601cf;

  /**
   * As text, 0 comes first at 0x1d0, then 100 at 0x1d1, 30 at 0x1d2 and 80 at 0x1d3. Code that
   * steps through these ids numerically gets the suffix order 0, 100, 30, 80, not 0, 30, 80, 100.
   */
  public static final int usage_statistics_color_0 = 0x7f0601d0;

  public static final int usage_statistics_color_100 = 0x7f0601d1;

  public static final int usage_statistics_color_30 = 0x7f0601d2;

  public static final int usage_statistics_color_80 = 0x7f0601d3;

  public static final int usage_statistics_green = 0x7f0601d4;

  public static final int usage_statistics_other = 0x7f0601d5;

  public static final int usage_statistics_purple = 0x7f0601d6;

  public static final int usage_statistics_red = 0x7f0601d7;

  public static final int usage_statistics_yellow = 0x7f0601d8;

  public static final int usage_yellow = 0x7f0601d9;

  public static final int usage_yellow_bg = 0x7f0601da;

  public static final int view_divider_bg = 0x7f0601db;

  /**
   * vip_alert_center_price_highlight (0x1dc) precedes vip_alert_price_highlight (0x1dd) because
   * 'c' sorts before 'p' after the shared vip_alert_ prefix.
   */
  public static final int vip_alert_center_price_highlight = 0x7f0601dc;

  public static final int vip_alert_price_highlight = 0x7f0601dd;

  /**
   * In each vip_ pair, _bg_end has the lower index because 'e' sorts before 's'. Here _bg_end is
   * 0x1de and _bg_start is 0x1df, and the pattern repeats through 0x1e9.
   */
  public static final int vip_badge_bg_end = 0x7f0601de;

  public static final int vip_badge_bg_start = 0x7f0601df;

  public static final int vip_boost_bg_end = 0x7f0601e0;

  public static final int vip_boost_bg_start = 0x7f0601e1;

  public static final int vip_location_bg_end = 0x7f0601e2;

  public static final int vip_location_bg_start = 0x7f0601e3;

  public static final int vip_super_like_bg_end = 0x7f0601e4;

  public static final int vip_super_like_bg_start = 0x7f0601e5;

  public static final int vip_undo_bg_end = 0x7f0601e6;

  public static final int vip_undo_bg_start = 0x7f0601e7;

  public static final int vip_unlimited_likes_bg_end = 0x7f0601e8;

  public static final int vip_unlimited_likes_bg_start = 0x7f0601e9;

  /**
   * The last entry, with index 0x1ea (490). Starting from 0 and rising by one per field, that
   * makes 491 fields in all, each with its own value.
   */
  public static final int white = 0x7f0601ea;

  /**
   * The private constructor stops instantiation from outside. Combined with the final class, this
   * leaves the static constants as the class's only use.
   */
  private R$color() {}
}
