/*
 * Maps drawable names to fixed integer identifiers, one public static int field per name, so other
 * code can refer to a drawable by field name instead of a raw number. Every value begins with
 * 0x7f08. The class keeps no other state and has no methods. Most fields are constant variables
 * whose values are copied into any class that reads them when that class is compiled. The
 * ic_hint_icon and ic_arrow_right fields get their values only when this class is initialized.
 */
package com.pl.getaway.base;

/**
 * Turns off all compiler warnings for the class and has no effect at run time. The class is final,
 * so the field set cannot be extended by a subclass.
 */
@SuppressWarnings("all")
public final class R$drawable {
  /**
   * Position in the file says nothing about a value: this field holds 0x7f0804ff while the next
   * holds 0x7f0804fe, so a value cannot be worked out from its neighbour. Because it is a constant
   * variable with a literal initializer, the compiler copies 0x7f0804ff into each class that reads
   * it. A changed number here reaches those classes only after they are recompiled.
   */
  public static final int tf_rect_rounded_white_shape = 0x7f0804ff;

  public static final int tf_rect_rounded_white = 0x7f0804fe;

  public static final int tf_rect_rounded_light_new_ui = 0x7f0804f6;

  public static final int tf_rect_rounded_mask = 0x7f0804f9;

  public static final int tooltip_frame_light = 0x7f080579;

  public static final int mtrl_dropdown_arrow = 0x7f080427;

  public static final int test_custom_background = 0x7f0804ef;

  public static final int ic_menu_arrow_down_black_24dp = 0x7f080390;

  public static final int ic_calendar_black_24dp = 0x7f080339;

  public static final int ic_clear_black_24dp = 0x7f080340;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08015b;

  public static final int abc_btn_radio_material_anim = 0x7f080147;

  public static final int tooltip_frame_dark = 0x7f080578;

  /**
   * The fifteen tf_rect names hold every value from 0x7f0804f1 to 0x7f0804ff, rising in
   * alphabetical order of name. For example, tf_rect_light is 0x7f0804f1, tf_rect_mask is
   * 0x7f0804f2 and this one is 0x7f0804f3, even though the declarations are scattered through the
   * file.
   */
  public static final int tf_rect_rounded_dark_dark_shape = 0x7f0804f3;

  public static final int tf_rect_mask = 0x7f0804f2;

  public static final int abc_textfield_search_material = 0x7f08018d;

  public static final int design_bottom_navigation_item_background = 0x7f0802fc;

  public static final int abc_list_pressed_holo_dark = 0x7f080168;

  public static final int abc_item_background_holo_light = 0x7f080163;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080189;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080177;

  /**
   * The 00001 and 00012 entries hold adjacent values, 0x7f08014a and 0x7f08014b, so the numeric
   * suffix in a name does not give the gap between values.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08014a;

  public static final int abc_ic_ab_back_material = 0x7f080155;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080178;

  public static final int avd_hide_password = 0x7f0801b8;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080188;

  public static final int abc_btn_default_mtrl_shape = 0x7f080145;

  public static final int design_fab_background = 0x7f0802fd;

  public static final int ic_mtrl_chip_close_circle = 0x7f080398;

  public static final int ic_selection_add = 0x7f0803b7;

  public static final int abc_control_background_material = 0x7f08014f;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08018b;

  public static final int abc_dialog_material_background = 0x7f080150;

  public static final int abc_ic_go_search_api_material = 0x7f080159;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080158;

  public static final int new_ui_go_icon = 0x7f080432;

  public static final int mtrl_tabs_default_indicator = 0x7f08042e;

  public static final int abc_item_background_holo_dark = 0x7f080162;

  public static final int abc_spinner_textfield_background_material = 0x7f08017e;

  public static final int abc_cab_background_internal_bg = 0x7f08014c;

  public static final int ic_float_add = 0x7f08036b;

  public static final int test_level_drawable = 0x7f0804f0;

  public static final int abc_ratingbar_small_material = 0x7f080174;

  public static final int ic_menu_arrow_up_black_24dp = 0x7f080391;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08026a;

  public static final int mcv_action_next = 0x7f0803f8;

  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08013d;

  public static final int abc_ic_menu_overflow_material = 0x7f08015c;

  public static final int dot_red_circle_solid = 0x7f080304;

  public static final int abc_list_divider_material = 0x7f080164;

  public static final int navigation_empty_icon = 0x7f080430;

  public static final int abc_cab_background_top_material = 0x7f08014d;

  public static final int abc_text_cursor_material = 0x7f080185;

  public static final int avd_show_password = 0x7f0801b9;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080170;

  public static final int design_password_eye = 0x7f080300;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080397;

  public static final int arraw_back_black = 0x7f0801b2;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08014b;

  public static final int abc_list_pressed_holo_light = 0x7f080169;

  public static final int mtrl_dialog_background = 0x7f080426;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08017d;

  public static final int ic_back_toolbar = 0x7f080333;

  /**
   * The six notification_bg names take 0x7f08044d through 0x7f080452 with no gaps, in alphabetical
   * order of name: bg, bg_low, bg_low_normal, bg_low_pressed, bg_normal, bg_normal_pressed.
   */
  public static final int notification_bg = 0x7f08044d;

  public static final int notification_bg_low_pressed = 0x7f080450;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080266;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f08014e;

  public static final int ic_keyboard_arrow_right_black_24dp = 0x7f080384;

  public static final int abc_dialog_material_background_roundedbig_revealinner = 0x7f080152;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08026c;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080182;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f08016c;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080142;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080175;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080176;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08015f;

  public static final int abc_btn_colored_material = 0x7f080144;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08015a;

  public static final int notification_tile_bg = 0x7f080456;

  public static final int ic_keyboard_arrow_left_black_24dp = 0x7f080383;

  public static final int ic_mtrl_chip_checked_black = 0x7f080396;

  /**
   * Declared without an initializer, so the compiler requires the static block to assign it
   * exactly once; its value is 0x7f080372. It is not a constant expression, so it cannot be a
   * switch case label or an annotation element value. A class that reads it loads the field at run
   * time, which first runs this class's initialization, instead of carrying a copied number.
   */
  public static final int ic_hint_icon;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080148;

  public static final int abc_list_longpressed_holo = 0x7f080167;

  public static final int abc_star_half_black_48dp = 0x7f080180;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080265;

  public static final int abc_btn_check_material = 0x7f080140;

  public static final int abc_edit_text_material = 0x7f080154;

  public static final int abc_ratingbar_indicator_material = 0x7f080172;

  public static final int tf_rect_rounded_light = 0x7f0804f5;

  public static final int notification_bg_low_normal = 0x7f08044f;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080184;

  public static final int abc_list_focused_holo = 0x7f080166;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080165;

  public static final int abc_dialog_material_background_roundedbig_reveaoutter = 0x7f080153;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080264;

  public static final int notification_template_icon_bg = 0x7f080454;

  public static final int ic_mtrl_checked_circle = 0x7f080395;

  public static final int tf_rect_rounded_dark_shape = 0x7f0804f4;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080179;

  public static final int notification_action_background = 0x7f08044c;

  public static final int ic_hint_icon_white = 0x7f080373;

  public static final int ic_edit_black_24dp = 0x7f080364;

  public static final int abc_seekbar_track_material = 0x7f08017c;

  public static final int tf_rect_rounded_padding_dark = 0x7f0804fa;

  public static final int abc_ic_clear_material = 0x7f080157;

  public static final int abc_ic_voice_search_api_material = 0x7f080161;

  public static final int notification_bg_normal = 0x7f080451;

  public static final int abc_vector_test = 0x7f08018e;

  public static final int design_ic_visibility = 0x7f0802fe;

  public static final int abc_seekbar_thumb_material = 0x7f08017a;

  public static final int card_list_divider = 0x7f080295;

  public static final int notification_bg_normal_pressed = 0x7f080452;

  public static final int tf_rect_rounded_light_shape = 0x7f0804f7;

  /**
   * Uses the same blank-final pattern as ic_hint_icon, with the value 0x7f080330 set in the static
   * block. Each read goes through this class at run time, so callers see a changed value here
   * without being recompiled, unlike the literal-initialized fields around it.
   */
  public static final int ic_arrow_right;

  public static final int abc_switch_thumb_material = 0x7f080181;

  public static final int abc_btn_radio_material = 0x7f080146;

  public static final int tf_rect_rounded_light_shape_new_ui = 0x7f0804f8;

  public static final int tf_rect_rounded_padding_light = 0x7f0804fb;

  public static final int abc_text_select_handle_left_mtrl = 0x7f080186;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f08018a;

  public static final int design_ic_visibility_off = 0x7f0802ff;

  public static final int mcv_action_previous = 0x7f0803f9;

  public static final int abc_seekbar_tick_mark_material = 0x7f08017b;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f080187;

  public static final int notify_panel_notification_icon_bg = 0x7f080457;

  public static final int abc_tab_indicator_material = 0x7f080183;

  public static final int tf_rect_rounded_padding_mask = 0x7f0804fd;

  public static final int notification_template_icon_low_bg = 0x7f080455;

  public static final int tf_rect_light = 0x7f0804f1;

  public static final int abc_ic_search_api_material = 0x7f080160;

  public static final int abc_ratingbar_material = 0x7f080173;

  public static final int abc_star_black_48dp = 0x7f08017f;

  public static final int abc_dialog_material_background_roundedbig = 0x7f080151;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08015e;

  public static final int abc_action_bar_item_background_material = 0x7f08013e;

  public static final int abc_btn_borderless_material = 0x7f08013f;

  public static final int abc_btn_check_material_anim = 0x7f080141;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080143;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080149;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080156;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08015d;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08016a;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f08016b;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08016d;

  public static final int abc_list_selector_holo_dark = 0x7f08016e;

  public static final int abc_list_selector_holo_light = 0x7f08016f;

  public static final int abc_popup_background_mtrl_mult = 0x7f080171;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08018c;

  public static final int btn_checkbox_checked_mtrl = 0x7f080263;

  public static final int btn_radio_off_mtrl = 0x7f080269;

  public static final int btn_radio_on_mtrl = 0x7f08026b;

  public static final int design_snackbar_background = 0x7f080301;

  public static final int member_logo_large = 0x7f0803fb;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080428;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080429;

  public static final int mtrl_ic_cancel = 0x7f08042a;

  public static final int mtrl_ic_error = 0x7f08042b;

  public static final int mtrl_popupmenu_background = 0x7f08042c;

  public static final int mtrl_popupmenu_background_dark = 0x7f08042d;

  public static final int notification_bg_low = 0x7f08044e;

  public static final int notification_icon_background = 0x7f080453;

  public static final int tf_rect_rounded_padding_light_shape = 0x7f0804fc;

  // Assigned at class initialization, so these are not compile-time constants
  static {
    // Each blank final must be definitely assigned by the end of static initialization. Dropping
    // either assignment, or assigning one of them twice, makes the class fail to compile.
    ic_arrow_right = 0x7f080330;
    ic_hint_icon = 0x7f080372;
  }

  /**
   * The private constructor blocks instances. Together with final on the class, this means the
   * values are reached only through the static fields, for example R$drawable.ic_float_add, which
   * gives 0x7f08036b.
   */
  private R$drawable() {}
}
