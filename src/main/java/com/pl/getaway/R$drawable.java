/*
 * Declares named int identifiers as public static final fields, so other code can refer to each
 * entry by name instead of by a bare number. The class has no methods, no instance state and
 * nothing that changes at run time. Its final modifier and private constructor leave it usable
 * only as a holder of 1530 static constants. The values rise by exactly one per field in
 * declaration order, so no two fields share a value, and each value's distance from the first
 * value gives that field's position.
 */
package com.pl.getaway;

/**
 * Marked final, so no subclass can add or shadow fields. The dollar sign is an ordinary identifier
 * character, so callers write R$drawable.fieldName with it in place.
 */
public final class R$drawable {
  /**
   * Private and empty, so no other class can create an instance. Without this line javac would
   * supply a public no-argument constructor, and an instance would add nothing because every
   * member is static.
   */
  private R$drawable() {}

  /**
   * Lowest value in the class. Any later field equals 2131231026 plus its zero-based position, so
   * the sixth field, _app_widget_preview_usage_summary, is 2131231026 + 5 = 2131231031. A leading
   * underscore is legal here because the name is longer than the lone underscore, which the
   * language now reserves as a keyword.
   */
  public static final int _app_widget_preview = 2131231026;

  /**
   * Second field, one above the first. Each field is a constant variable, so javac copies
   * 2131231027 straight into the bytecode of any class that reads it. Editing this number
   * therefore changes nothing for callers that are already compiled until they are rebuilt.
   */
  public static final int _app_widget_preview_pomo_fast = 2131231027;

  public static final int _app_widget_preview_pomo_fast_order = 2131231028;

  public static final int _app_widget_preview_pomo_start = 2131231029;

  public static final int _app_widget_preview_usage_app = 2131231030;

  public static final int _app_widget_preview_usage_summary = 2131231031;

  /**
   * Holds 2131231032, offset 6 from the first field. Reading a constant like this does not trigger
   * initialization of R$drawable, because the language treats a read of a constant variable as a
   * compile-time value rather than a field access.
   */
  public static final int _ic_pomodoro_start_blue = 2131231032;

  public static final int _motto_widget_preview = 2131231033;

  public static final int _resume_punish = 2131231034;

  public static final int _target_widget_preview = 2131231035;

  /**
   * Last of the 11 underscore-prefixed fields, which run from 2131231026 to 2131231036. The next
   * field continues at 2131231037 with no gap, and the run stays gap-free to the end of the class.
   */
  public static final int _white_noise_blue = 2131231036;

  /**
   * Opens 82 fields with the abc_ prefix, spanning 2131231037 to 2131231118. As compile-time
   * constants these may serve as case labels in a switch. Two equal values in one switch would be
   * a duplicate-label compile error, and the strictly rising values here never produce one.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131231037;

  public static final int abc_action_bar_item_background_material = 2131231038;

  public static final int abc_btn_borderless_material = 2131231039;

  public static final int abc_btn_check_material = 2131231040;

  public static final int abc_btn_check_material_anim = 2131231041;

  /**
   * The digits in _000 and _015 are part of the names only. The two fields sit one apart at
   * 2131231042 and 2131231043, so no value can be worked out from the suffix.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131231042;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131231043;

  public static final int abc_btn_colored_material = 2131231044;

  public static final int abc_btn_default_mtrl_shape = 2131231045;

  public static final int abc_btn_radio_material = 2131231046;

  public static final int abc_btn_radio_material_anim = 2131231047;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131231048;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131231049;

  /**
   * The switch pair with suffixes _00001 and _00012 takes 2131231050 and 2131231051. Like the
   * check and radio pairs above it, this pair is consecutive whatever its digits say.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231050;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231051;

  public static final int abc_cab_background_internal_bg = 2131231052;

  public static final int abc_cab_background_top_material = 2131231053;

  public static final int abc_cab_background_top_mtrl_alpha = 2131231054;

  public static final int abc_control_background_material = 2131231055;

  public static final int abc_dialog_material_background = 2131231056;

  public static final int abc_dialog_material_background_roundedbig = 2131231057;

  public static final int abc_dialog_material_background_roundedbig_revealinner = 2131231058;

  public static final int abc_dialog_material_background_roundedbig_reveaoutter = 2131231059;

  /**
   * Position check: 2131231060 - 2131231026 = 34, so abc_edit_text_material is the 35th constant
   * in the class.
   */
  public static final int abc_edit_text_material = 2131231060;

  public static final int abc_ic_ab_back_material = 2131231061;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131231062;

  public static final int abc_ic_clear_material = 2131231063;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231064;

  public static final int abc_ic_go_search_api_material = 2131231065;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231066;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131231067;

  public static final int abc_ic_menu_overflow_material = 2131231068;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231069;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231070;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131231071;

  public static final int abc_ic_search_api_material = 2131231072;

  public static final int abc_ic_voice_search_api_material = 2131231073;

  public static final int abc_item_background_holo_dark = 2131231074;

  public static final int abc_item_background_holo_light = 2131231075;

  public static final int abc_list_divider_material = 2131231076;

  public static final int abc_list_divider_mtrl_alpha = 2131231077;

  public static final int abc_list_focused_holo = 2131231078;

  public static final int abc_list_longpressed_holo = 2131231079;

  /**
   * Where a dark and a light variant share a stem, dark is declared first and light is exactly one
   * higher. For example, abc_list_pressed_holo_dark is 2131231080 and abc_list_pressed_holo_light
   * is 2131231081, and the same holds for the transition, disabled and selector pairs below.
   */
  public static final int abc_list_pressed_holo_dark = 2131231080;

  public static final int abc_list_pressed_holo_light = 2131231081;

  public static final int abc_list_selector_background_transition_holo_dark = 2131231082;

  public static final int abc_list_selector_background_transition_holo_light = 2131231083;

  public static final int abc_list_selector_disabled_holo_dark = 2131231084;

  public static final int abc_list_selector_disabled_holo_light = 2131231085;

  public static final int abc_list_selector_holo_dark = 2131231086;

  public static final int abc_list_selector_holo_light = 2131231087;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231088;

  public static final int abc_popup_background_mtrl_mult = 2131231089;

  /**
   * The three rating-bar fields take 2131231090, 2131231091 and 2131231092. The indicator variant
   * comes first, then the plain one, then the small one.
   */
  public static final int abc_ratingbar_indicator_material = 2131231090;

  public static final int abc_ratingbar_material = 2131231091;

  public static final int abc_ratingbar_small_material = 2131231092;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131231093;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231094;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231095;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131231096;

  public static final int abc_scrubber_track_mtrl_alpha = 2131231097;

  public static final int abc_seekbar_thumb_material = 2131231098;

  public static final int abc_seekbar_tick_mark_material = 2131231099;

  public static final int abc_seekbar_track_material = 2131231100;

  public static final int abc_spinner_mtrl_am_alpha = 2131231101;

  public static final int abc_spinner_textfield_background_material = 2131231102;

  /**
   * The full and half star fields are neighbours at 2131231103 and 2131231104.
   */
  public static final int abc_star_black_48dp = 2131231103;

  public static final int abc_star_half_black_48dp = 2131231104;

  public static final int abc_switch_thumb_material = 2131231105;

  public static final int abc_switch_track_mtrl_alpha = 2131231106;

  public static final int abc_tab_indicator_material = 2131231107;

  public static final int abc_tab_indicator_mtrl_alpha = 2131231108;

  public static final int abc_text_cursor_material = 2131231109;

  /**
   * The left, middle and right text-selection handles take three consecutive values, 2131231110 to
   * 2131231112, in that order.
   */
  public static final int abc_text_select_handle_left_mtrl = 2131231110;

  public static final int abc_text_select_handle_middle_mtrl = 2131231111;

  public static final int abc_text_select_handle_right_mtrl = 2131231112;

  public static final int abc_textfield_activated_mtrl_alpha = 2131231113;

  public static final int abc_textfield_default_mtrl_alpha = 2131231114;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131231115;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131231116;

  public static final int abc_textfield_search_material = 2131231117;

  /**
   * Closes the abc_ run at 2131231118. The count checks out: 2131231118 - 2131231037 + 1 = 82.
   */
  public static final int abc_vector_test = 2131231118;

  /**
   * Starts a run of 31 fields that share one prefix, from 2131231119 to 2131231149. The first 16
   * of them also share a longer prefix and end at 2131231134.
   */
  public static final int adsuyi_gdt_activity_transparent_bg = 2131231119;

  public static final int adsuyi_gdt_background_bottom_immersive_content = 2131231120;

  public static final int adsuyi_gdt_background_circle_blue = 2131231121;

  public static final int adsuyi_gdt_close2 = 2131231122;

  public static final int adsuyi_gdt_download_confirm_background_confirm = 2131231123;

  public static final int adsuyi_gdt_download_confirm_background_landscape = 2131231124;

  public static final int adsuyi_gdt_download_confirm_background_portrait = 2131231125;

  public static final int adsuyi_gdt_ic_download_confirm_close = 2131231126;

  public static final int adsuyi_gdt_icon_download_gray = 2131231127;

  public static final int adsuyi_gdt_icon_link = 2131231128;

  public static final int adsuyi_gdt_icon_rec_round_close = 2131231129;

  public static final int adsuyi_gdt_icon_to_link = 2131231130;

  public static final int adsuyi_gdt_platform_icon = 2131231131;

  public static final int adsuyi_gdt_platform_icon2 = 2131231132;

  /**
   * The token after shape_ in this name has no bearing on the value. This field is simply
   * 2131231133, one above its neighbour.
   */
  public static final int adsuyi_gdt_shape_27292d_radius8 = 2131231133;

  public static final int adsuyi_gdt_shape_fafbfc_radius8 = 2131231134;

  public static final int adsuyi_icon_action_btn_right_arrow = 2131231135;

  public static final int adsuyi_icon_close = 2131231136;

  public static final int adsuyi_icon_rec_round_close = 2131231137;

  public static final int adsuyi_shape_27292d_radius8 = 2131231138;

  public static final int adsuyi_shape_40000000_radius12 = 2131231139;

  public static final int adsuyi_shape_66000000_radius20 = 2131231140;

  public static final int adsuyi_shape_75000000_radius20 = 2131231141;

  public static final int adsuyi_shape_action_button = 2131231142;

  public static final int adsuyi_shape_action_button_border_radius6 = 2131231143;

  public static final int adsuyi_shape_action_button_border_radius6_dark = 2131231144;

  public static final int adsuyi_shape_fafbfc_radius8 = 2131231145;

  public static final int adsuyi_tianmu_icon_round_close = 2131231146;

  /**
   * Offset check inside the 31-field run: 2131231147 - 2131231119 = 28, so this is the 29th field
   * of the run.
   */
  public static final int adsuyi_tianmu_platform_icon = 2131231147;

  public static final int adsuyi_toutiao_platform_icon = 2131231148;

  public static final int adsuyi_toutiao_platform_icon2 = 2131231149;

  /**
   * Resumes the plain names after the 31-field run. From 2131231150 here through banner_da_close
   * at 2131231162 there are 13 fields.
   */
  public static final int advice_list_divider = 2131231150;

  public static final int anim_shake = 2131231151;

  public static final int anim_shake_download = 2131231152;

  public static final int app_category_icon = 2131231153;

  public static final int arraw_back_black = 2131231154;

  public static final int array_up = 2131231155;

  /**
   * The four arrow fields, from arrow_down to arrow_up, take 2131231156 to 2131231159.
   */
  public static final int arrow_down = 2131231156;

  public static final int arrow_go_out = 2131231157;

  public static final int arrow_right = 2131231158;

  public static final int arrow_up = 2131231159;

  /**
   * The hide and show pair takes 2131231160 and 2131231161, with hide first.
   */
  public static final int avd_hide_password = 2131231160;

  public static final int avd_show_password = 2131231161;

  public static final int banner_da_close = 2131231162;

  /**
   * Begins 29 fields with one shared prefix, from 2131231163 to 2131231191. They sit between
   * banner_da_close and bg_add_pomo_situation_sweep, so the names in this class are not in strict
   * alphabetical order; only the values are sure to rise.
   */
  public static final int dalrilor_ad_action_bg = 2131231163;

  public static final int dalrilor_bg_circle = 2131231164;

  public static final int dalrilor_bg_operate_button = 2131231165;

  public static final int dalrilor_bg_place_holder = 2131231166;

  public static final int dalrilor_blue_corner = 2131231167;

  public static final int dalrilor_close = 2131231168;

  public static final int dalrilor_close_two = 2131231169;

  public static final int dalrilor_complaint_button_disable_shape = 2131231170;

  public static final int dalrilor_complaint_button_enable_shape = 2131231171;

  /**
   * Within the 29-field run, the complaint fields start at 2131231170 and end with the edit-text
   * fields at 2131231177, eight in all.
   */
  public static final int dalrilor_complaint_dialog_close = 2131231172;

  public static final int dalrilor_complaint_dialog_shape = 2131231173;

  public static final int dalrilor_complaint_edit_suggest = 2131231174;

  public static final int dalrilor_complaint_edittext_bg = 2131231175;

  public static final int dalrilor_complaint_edittext_cursor = 2131231176;

  public static final int dalrilor_complaint_edittext_normal = 2131231177;

  public static final int dalrilor_custom_dialog_shape = 2131231178;

  public static final int dalrilor_divider_dotted_line = 2131231179;

  public static final int dalrilor_download_button_shape = 2131231180;

  public static final int dalrilor_download_dialog_shape = 2131231181;

  public static final int dalrilor_euler_angle = 2131231182;

  public static final int dalrilor_icon_checkbox = 2131231183;

  public static final int dalrilor_icon_shake_native = 2131231184;

  public static final int dalrilor_icon_shake_native_download = 2131231185;

  public static final int dalrilor_progress_bg = 2131231186;

  /**
   * The roll field and its _one and _two variants take 2131231187 to 2131231189. The go_image
   * field follows at 2131231190.
   */
  public static final int dalrilor_twist_roll = 2131231187;

  public static final int dalrilor_twist_roll_one = 2131231188;

  public static final int dalrilor_twist_roll_two = 2131231189;

  public static final int dalrilor_twist_roo_go_image = 2131231190;

  public static final int dalrilor_white_corner = 2131231191;

  /**
   * Opens 125 fields with the bg_ prefix, from 2131231192 to 2131231316. The count is 2131231316 -
   * 2131231192 + 1 = 125.
   */
  public static final int bg_add_pomo_situation_sweep = 2131231192;

  public static final int bg_add_punish_situation_sweep = 2131231193;

  public static final int bg_add_situation_bottom_gradient_white = 2131231194;

  public static final int bg_add_sleep_situation_sweep = 2131231195;

  public static final int bg_alert_fast_use_setting = 2131231196;

  public static final int bg_alert_permission_fix_hint = 2131231197;

  public static final int bg_alert_permission_fix_hint_grey = 2131231198;

  public static final int bg_app_left_time_side_window = 2131231199;

  public static final int bg_app_monitor_search = 2131231200;

  /**
   * Three raise fields take consecutive values: plain 2131231201, _color 2131231202 and _dark
   * 2131231203.
   */
  public static final int bg_bt_raise = 2131231201;

  public static final int bg_bt_raise_color = 2131231202;

  public static final int bg_bt_raise_dark = 2131231203;

  public static final int bg_card_tip_layout = 2131231204;

  /**
   * The six center-window colours run from blue at 2131231205 to red at 2131231210.
   */
  public static final int bg_center_window_blue = 2131231205;

  public static final int bg_center_window_deep_green = 2131231206;

  public static final int bg_center_window_green = 2131231207;

  public static final int bg_center_window_orange = 2131231208;

  public static final int bg_center_window_purple = 2131231209;

  public static final int bg_center_window_red = 2131231210;

  /**
   * The six circle fields span 2131231211 to 2131231216, from the grey solid one to the white
   * solid one.
   */
  public static final int bg_circle_grey_solid = 2131231211;

  public static final int bg_circle_light_blue = 2131231212;

  public static final int bg_circle_light_green = 2131231213;

  public static final int bg_circle_light_purple = 2131231214;

  public static final int bg_circle_light_red = 2131231215;

  public static final int bg_circle_white_solid = 2131231216;

  public static final int bg_clock_in_share_btn = 2131231217;

  public static final int bg_clock_in_share_card = 2131231218;

  public static final int bg_clock_in_start_btn = 2131231219;

  /**
   * The close-ad-dialog background and its six suffixed variants occupy seven values, 2131231220
   * to 2131231226.
   */
  public static final int bg_close_ad_dialog = 2131231220;

  public static final int bg_close_ad_dialog_ghost = 2131231221;

  public static final int bg_close_ad_dialog_icon = 2131231222;

  public static final int bg_close_ad_dialog_info = 2131231223;

  public static final int bg_close_ad_dialog_number = 2131231224;

  public static final int bg_close_ad_dialog_primary = 2131231225;

  public static final int bg_close_ad_dialog_recommend = 2131231226;

  /**
   * The three close-button colours take 2131231227 to 2131231229.
   */
  public static final int bg_close_button_blue = 2131231227;

  public static final int bg_close_button_green = 2131231228;

  public static final int bg_close_button_orange = 2131231229;

  public static final int bg_coupon_reward_use_btn = 2131231230;

  public static final int bg_coupon_to_use_end = 2131231231;

  public static final int bg_coupon_to_use_start = 2131231232;

  public static final int bg_daily_usage_range_head = 2131231233;

  /**
   * The deposit-confirmation info, row and rules fields are neighbours at 2131231234, 2131231235
   * and 2131231236.
   */
  public static final int bg_deposit_confirmation_info = 2131231234;

  public static final int bg_deposit_confirmation_row = 2131231235;

  public static final int bg_deposit_confirmation_rules = 2131231236;

  public static final int bg_diy_uninstall_guide_icon = 2131231237;

  public static final int bg_et = 2131231238;

  public static final int bg_fast_pomo_icon = 2131231239;

  public static final int bg_free_mode_intro_mask = 2131231240;

  public static final int bg_guide_text = 2131231241;

  public static final int bg_local_white_noise_tag = 2131231242;

  public static final int bg_member_buy_hint_btn = 2131231243;

  /**
   * The refund fields with the bg_member_refund_ prefix number six, from 2131231244 to 2131231249.
   */
  public static final int bg_member_refund_dialog_card = 2131231244;

  public static final int bg_member_refund_hero_card = 2131231245;

  public static final int bg_member_refund_notice = 2131231246;

  public static final int bg_member_refund_primary_btn = 2131231247;

  public static final int bg_member_refund_secondary_btn = 2131231248;

  public static final int bg_member_refund_section_card = 2131231249;

  public static final int bg_member_rule_notice_card = 2131231250;

  public static final int bg_new_ui_big_red_round_btn = 2131231251;

  public static final int bg_new_ui_big_white_round_red_stroke_btn = 2131231252;

  public static final int bg_new_ui_bottom_whit_top_corner = 2131231253;

  public static final int bg_permission_item = 2131231254;

  /**
   * The three preview-punish fields take 2131231255 to 2131231257.
   */
  public static final int bg_preview_punish_color_mask = 2131231255;

  public static final int bg_preview_punish_view_item = 2131231256;

  public static final int bg_preview_punish_view_mask = 2131231257;

  /**
   * The punish-result background and its four variants run from 2131231258 to 2131231262.
   */
  public static final int bg_punish_result = 2131231258;

  public static final int bg_punish_result_content_purpe_blue_gradient = 2131231259;

  public static final int bg_punish_result_share_red_gradient = 2131231260;

  public static final int bg_punish_result_tag = 2131231261;

  public static final int bg_punish_result_tag_select = 2131231262;

  public static final int bg_rct_grey_stroke = 2131231263;

  public static final int bg_round_grey_stroke = 2131231264;

  public static final int bg_round_grey_stroke_corner = 2131231265;

  public static final int bg_round_white_solid_corner = 2131231266;

  public static final int bg_situation_menu = 2131231267;

  /**
   * Begins 32 fields under bg_svip_, from 2131231268 to 2131231299. Within them each _current name
   * is declared before its _pending partner, as with rule_mini_current at 2131231290 and
   * rule_mini_pending at 2131231291.
   */
  public static final int bg_svip_ad_rule_current = 2131231268;

  public static final int bg_svip_ad_rule_label_current = 2131231269;

  public static final int bg_svip_ad_rule_label_pending = 2131231270;

  public static final int bg_svip_ad_rule_pending = 2131231271;

  public static final int bg_svip_ad_slot_group = 2131231272;

  public static final int bg_svip_ad_summary = 2131231273;

  public static final int bg_svip_ad_summary_head = 2131231274;

  public static final int bg_svip_button_green = 2131231275;

  public static final int bg_svip_button_orange = 2131231276;

  public static final int bg_svip_button_outline = 2131231277;

  public static final int bg_svip_header_blue = 2131231278;

  public static final int bg_svip_header_green = 2131231279;

  public static final int bg_svip_hero_green = 2131231280;

  public static final int bg_svip_hero_share = 2131231281;

  public static final int bg_svip_hero_support = 2131231282;

  public static final int bg_svip_relation = 2131231283;

  public static final int bg_svip_relation_icon = 2131231284;

  public static final int bg_svip_rule_dashed = 2131231285;

  public static final int bg_svip_rule_dot_current = 2131231286;

  public static final int bg_svip_rule_dot_pending = 2131231287;

  public static final int bg_svip_rule_key = 2131231288;

  public static final int bg_svip_rule_key_important = 2131231289;

  public static final int bg_svip_rule_mini_current = 2131231290;

  public static final int bg_svip_rule_mini_pending = 2131231291;

  public static final int bg_svip_rule_row = 2131231292;

  public static final int bg_svip_rule_row_important = 2131231293;

  public static final int bg_svip_section_icon_green = 2131231294;

  public static final int bg_svip_section_icon_orange = 2131231295;

  /**
   * The four soft colours, blue, gray, green and orange, take 2131231296 to 2131231299 and close
   * the bg_svip_ group.
   */
  public static final int bg_svip_soft_blue = 2131231296;

  public static final int bg_svip_soft_gray = 2131231297;

  public static final int bg_svip_soft_green = 2131231298;

  public static final int bg_svip_soft_orange = 2131231299;

  /**
   * The three tab-indicator fields take 2131231300 to 2131231302.
   */
  public static final int bg_tab_indicator = 2131231300;

  public static final int bg_tab_indicator_theme = 2131231301;

  public static final int bg_tab_indicator_white = 2131231302;

  public static final int bg_toast_float_view = 2131231303;

  public static final int bg_tool_bar_shadow = 2131231304;

  public static final int bg_toolbar_dark = 2131231305;

  public static final int bg_uninstall_item_select = 2131231306;

  public static final int bg_usage_detail = 2131231307;

  public static final int bg_usage_range_my_score = 2131231308;

  public static final int bg_usage_statistics_show_app_category_select = 2131231309;

  /**
   * The two usage-statistics selection fields are adjacent at 2131231309 and 2131231310.
   */
  public static final int bg_usage_statistics_show_type_select = 2131231310;

  public static final int bg_vip_banner = 2131231311;

  public static final int bg_vip_banner_border = 2131231312;

  public static final int bg_vip_status_owned = 2131231313;

  public static final int bg_white_round = 2131231314;

  public static final int bg_window_dark = 2131231315;

  /**
   * Closes the bg_ run at 2131231316. The window pair is dark at 2131231315, then light one above.
   */
  public static final int bg_window_light = 2131231316;

  /**
   * Starts 13 fields: a window background at 2131231317 and twelve numbered float views. The view
   * numbers are declared in the order 1, 10, 11, 12, 2 through 9, so bigbang_float_view_10 is
   * 2131231319 while bigbang_float_view_2 is higher. Code that maps a number n to a field cannot
   * simply add n to a base value.
   */
  public static final int bigbang_activity_window_bg = 2131231317;

  public static final int bigbang_float_view_1 = 2131231318;

  public static final int bigbang_float_view_10 = 2131231319;

  public static final int bigbang_float_view_11 = 2131231320;

  public static final int bigbang_float_view_12 = 2131231321;

  /**
   * Because _10 to _12 are declared before it, _2 is 2131231318 + 4 = 2131231322 rather than
   * 2131231319.
   */
  public static final int bigbang_float_view_2 = 2131231322;

  public static final int bigbang_float_view_3 = 2131231323;

  public static final int bigbang_float_view_4 = 2131231324;

  public static final int bigbang_float_view_5 = 2131231325;

  public static final int bigbang_float_view_6 = 2131231326;

  public static final int bigbang_float_view_7 = 2131231327;

  public static final int bigbang_float_view_8 = 2131231328;

  /**
   * The last numbered view, _9, holds 2131231329. That is 2131231318 + 11, since it is the twelfth
   * view field.
   */
  public static final int bigbang_float_view_9 = 2131231329;

  public static final int borders = 2131231330;

  /**
   * The 12 btn_ fields span 2131231331 to 2131231342. Each checked or unchecked state is declared
   * next to its transition animation.
   */
  public static final int btn_checkbox_checked_mtrl = 2131231331;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231332;

  public static final int btn_checkbox_unchecked_mtrl = 2131231333;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231334;

  public static final int btn_cling_normal = 2131231335;

  public static final int btn_cling_pressed = 2131231336;

  public static final int btn_radio_off_mtrl = 2131231337;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131231338;

  public static final int btn_radio_on_mtrl = 2131231339;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131231340;

  public static final int btn_usage_statistics_show_app_category_select = 2131231341;

  public static final int btn_usage_statistics_show_type_select = 2131231342;

  /**
   * Starts 38 fields whose names begin with button, ending at 2131231380. Many stems come in
   * threes, declared as base, _n and _p, each one apart. For example, button_green_circle_solid is
   * 2131231351, its _n variant is 2131231352 and its _p variant is 2131231353.
   */
  public static final int button = 2131231343;

  public static final int button_background = 2131231344;

  public static final int button_circle_grey_stroke = 2131231345;

  public static final int button_circle_solid = 2131231346;

  public static final int button_circle_white_stroke = 2131231347;

  public static final int button_close_background = 2131231348;

  public static final int button_count_down_background = 2131231349;

  public static final int button_count_down_interstitial_background = 2131231350;

  public static final int button_green_circle_solid = 2131231351;

  public static final int button_green_circle_solid_n = 2131231352;

  public static final int button_green_circle_solid_p = 2131231353;

  /**
   * The green solid triple follows the same base, _n, _p pattern at 2131231354, 2131231355 and
   * 2131231356.
   */
  public static final int button_green_solid = 2131231354;

  public static final int button_green_solid_n = 2131231355;

  public static final int button_green_solid_p = 2131231356;

  public static final int button_grey_solid = 2131231357;

  public static final int button_grey_solid_n = 2131231358;

  public static final int button_grey_solid_p = 2131231359;

  public static final int button_half_trans_solid = 2131231360;

  /**
   * Another base, _n, _p triple: 2131231361, 2131231362 and 2131231363.
   */
  public static final int button_introduction = 2131231361;

  public static final int button_introduction_n = 2131231362;

  public static final int button_introduction_p = 2131231363;

  public static final int button_normal = 2131231364;

  public static final int button_red_circle_solid = 2131231365;

  public static final int button_red_circle_solid_n = 2131231366;

  public static final int button_red_circle_solid_p = 2131231367;

  public static final int button_share_cancel = 2131231368;

  public static final int button_share_confirm = 2131231369;

  public static final int button_sleep_circle_solid = 2131231370;

  public static final int button_sleep_circle_solid_n = 2131231371;

  public static final int button_sleep_circle_solid_p = 2131231372;

  /**
   * The white-stroke fields take 2131231373 to 2131231377. The green stroke adds its _n and _p
   * variants at 2131231375 and 2131231376.
   */
  public static final int button_white_stroke = 2131231373;

  public static final int button_white_stroke_green = 2131231374;

  public static final int button_white_stroke_green_n = 2131231375;

  public static final int button_white_stroke_green_p = 2131231376;

  public static final int button_white_stroke_red = 2131231377;

  public static final int button_yellow_circle_solid = 2131231378;

  public static final int button_yellow_circle_solid_n = 2131231379;

  /**
   * Closes the button run at 2131231380. The count checks out: 2131231380 - 2131231343 + 1 = 38.
   */
  public static final int button_yellow_circle_solid_p = 2131231380;

  public static final int card_list_divider = 2131231381;

  /**
   * The check fields run from the background dialog icon at 2131231382 to check_user at
   * 2131231387, six values.
   */
  public static final int check_background_dialog_icon = 2131231382;

  public static final int check_green_circle = 2131231383;

  public static final int check_permission_dialog_icon = 2131231384;

  public static final int check_permission_done = 2131231385;

  public static final int check_permission_list = 2131231386;

  public static final int check_user = 2131231387;

  public static final int checklist_monitor = 2131231388;

  public static final int circle_white_bg = 2131231389;

  /**
   * The four clear-button fields take 2131231390 to 2131231393.
   */
  public static final int clear_button_bg = 2131231390;

  public static final int clear_button_bg_enable = 2131231391;

  public static final int clear_button_bg_selector = 2131231392;

  public static final int clear_button_text_selector = 2131231393;

  public static final int click_arrow = 2131231394;

  /**
   * The three cling fields take 2131231395 to 2131231397.
   */
  public static final int cling = 2131231395;

  public static final int cling_bleached = 2131231396;

  public static final int cling_button_bg = 2131231397;

  public static final int clock_check = 2131231398;

  public static final int clock_grey = 2131231399;

  /**
   * Starts 13 clock_in_ fields, from 2131231400 to 2131231412. Each done field is followed by its
   * undone partner one higher, for example clock_in_pomo_done at 2131231406 and
   * clock_in_pomo_undone at 2131231407.
   */
  public static final int clock_in_continuous = 2131231400;

  public static final int clock_in_continuous_max = 2131231401;

  public static final int clock_in_done = 2131231402;

  public static final int clock_in_monitor_done = 2131231403;

  public static final int clock_in_monitor_undone = 2131231404;

  public static final int clock_in_plan = 2131231405;

  public static final int clock_in_pomo_done = 2131231406;

  public static final int clock_in_pomo_undone = 2131231407;

  public static final int clock_in_sleep_done = 2131231408;

  public static final int clock_in_sleep_undone = 2131231409;

  public static final int clock_in_total = 2131231410;

  public static final int clock_in_wake_up_done = 2131231411;

  public static final int clock_in_wake_up_undone = 2131231412;

  public static final int clock_yellow = 2131231413;

  public static final int close_ad_notice = 2131231414;

  public static final int close_ad_notice_2 = 2131231415;

  public static final int coins_redeem_green = 2131231416;

  /**
   * Starts 12 color_ fields, from 2131231417 to 2131231428. Where a dark and a light variant
   * exist, dark is declared first, as with color_thumb_dark at 2131231422 and color_thumb_light at
   * 2131231423.
   */
  public static final int color_divider_dark = 2131231417;

  public static final int color_divider_light = 2131231418;

  public static final int color_label_dark = 2131231419;

  public static final int color_label_light = 2131231420;

  public static final int color_switch_dark = 2131231421;

  public static final int color_thumb_dark = 2131231422;

  public static final int color_thumb_light = 2131231423;

  public static final int color_tpi_dark = 2131231424;

  public static final int color_tpi_light = 2131231425;

  public static final int color_track_dark = 2131231426;

  public static final int color_track_light = 2131231427;

  /**
   * Closes the color_ run: 2131231428 - 2131231417 + 1 = 12.
   */
  public static final int color_wv_text = 2131231428;

  public static final int com_facebook_close = 2131231429;

  public static final int common_permission_push_bubble_icon = 2131231430;

  public static final int common_view_push_bubble_bg = 2131231431;

  public static final int compare = 2131231432;

  public static final int config_function_new_user = 2131231433;

  public static final int config_title_bg = 2131231434;

  /**
   * The three crop-image menu fields take 2131231435 to 2131231437.
   */
  public static final int crop_image_menu_crop = 2131231435;

  public static final int crop_image_menu_rotate_left = 2131231436;

  public static final int crop_image_menu_rotate_right = 2131231437;

  public static final int custom_dialog_bg = 2131231438;

  public static final int cv_bg_material = 2131231439;

  public static final int dafault_background = 2131231440;

  /**
   * Starts 24 daily_ fields, from 2131231441 to 2131231464.
   */
  public static final int daily_bg = 2131231441;

  public static final int daily_compare_pomo_progress = 2131231442;

  public static final int daily_compare_time_progress = 2131231443;

  public static final int daily_data_icon = 2131231444;

  public static final int daily_evaluation_good = 2131231445;

  public static final int daily_img_app_count = 2131231446;

  /**
   * The three compare images, equal, left and right, take 2131231447 to 2131231449.
   */
  public static final int daily_img_compare_equal = 2131231447;

  public static final int daily_img_compare_left = 2131231448;

  public static final int daily_img_compare_right = 2131231449;

  public static final int daily_img_line = 2131231450;

  public static final int daily_img_main = 2131231451;

  public static final int daily_img_pomo = 2131231452;

  public static final int daily_img_pomo_grey = 2131231453;

  public static final int daily_img_sleep = 2131231454;

  public static final int daily_img_title = 2131231455;

  /**
   * The big, middle and small phone fields take 2131231456, 2131231457 and 2131231458.
   */
  public static final int daily_phone_big = 2131231456;

  public static final int daily_phone_middle = 2131231457;

  public static final int daily_phone_small = 2131231458;

  public static final int daily_pomo_middle = 2131231459;

  public static final int daily_report_help = 2131231460;

  public static final int daily_report_setting = 2131231461;

  public static final int daily_report_show_icon = 2131231462;

  public static final int daily_report_underline = 2131231463;

  public static final int daily_sleep_middle = 2131231464;

  public static final int deal_now_ic = 2131231465;

  public static final int default_avatar_icon = 2131231466;

  /**
   * Starts 17 default_pic_ fields. Their suffixes are declared in text order: _1 at 2131231467,
   * then _11, _12, _14, _15, _16, _19, then _1_1 at 2131231474, and _2 only at 2131231475. Suffix
   * numbers such as 8, 9 and 10 have no field at all, so they have no value either.
   */
  public static final int default_pic_1 = 2131231467;

  public static final int default_pic_11 = 2131231468;

  public static final int default_pic_12 = 2131231469;

  public static final int default_pic_14 = 2131231470;

  public static final int default_pic_15 = 2131231471;

  public static final int default_pic_16 = 2131231472;

  public static final int default_pic_19 = 2131231473;

  public static final int default_pic_1_1 = 2131231474;

  public static final int default_pic_2 = 2131231475;

  public static final int default_pic_20 = 2131231476;

  public static final int default_pic_21 = 2131231477;

  public static final int default_pic_3 = 2131231478;

  public static final int default_pic_4 = 2131231479;

  public static final int default_pic_5 = 2131231480;

  public static final int default_pic_6 = 2131231481;

  public static final int default_pic_7 = 2131231482;

  /**
   * Closes the 17-field default_pic_ run at 2131231483: 2131231467 + 16.
   */
  public static final int default_pic_h_1 = 2131231483;

  /**
   * The six design_ fields take 2131231484 to 2131231489.
   */
  public static final int design_bottom_navigation_item_background = 2131231484;

  public static final int design_fab_background = 2131231485;

  public static final int design_ic_visibility = 2131231486;

  public static final int design_ic_visibility_off = 2131231487;

  public static final int design_password_eye = 2131231488;

  public static final int design_snackbar_background = 2131231489;

  public static final int dot_empty = 2131231490;

  public static final int dot_filled = 2131231491;

  public static final int dot_red_circle_solid = 2131231492;

  /**
   * The three download-confirm backgrounds take 2131231493 to 2131231495, declared in the order
   * confirm, landscape, portrait.
   */
  public static final int download_confirm_background_confirm = 2131231493;

  public static final int download_confirm_background_landscape = 2131231494;

  public static final int download_confirm_background_portrait = 2131231495;

  public static final int download_net_pic = 2131231496;

  public static final int edittext_background = 2131231497;

  public static final int ensure_button_bg = 2131231498;

  public static final int export = 2131231499;

  /**
   * The three eye fields take 2131231500 to 2131231502. The close variants come before the open
   * one.
   */
  public static final int eye_close = 2131231500;

  public static final int eye_close_new = 2131231501;

  public static final int eye_open = 2131231502;

  /**
   * The eight float_ fields take 2131231503 to 2131231510.
   */
  public static final int float_guild_board = 2131231503;

  public static final int float_guild_control_expended = 2131231504;

  public static final int float_guild_control_shrinked = 2131231505;

  public static final int float_job_info = 2131231506;

  public static final int float_monitor_step = 2131231507;

  public static final int float_punish_info = 2131231508;

  public static final int float_target_info = 2131231509;

  public static final int float_usage_info = 2131231510;

  /**
   * The four gallery fields take 2131231511 to 2131231514.
   */
  public static final int gallery_bottom_bg = 2131231511;

  public static final int gallery_layout_load_failed = 2131231512;

  public static final int gallery_layout_loading = 2131231513;

  public static final int gallery_menu_bg = 2131231514;

  public static final int gdt_ic_express_pause = 2131231515;

  public static final int gdt_ic_express_play = 2131231516;

  public static final int guide_button = 2131231517;

  public static final int guide_lock = 2131231518;

  public static final int hand = 2131231519;

  public static final int hand_down = 2131231520;

  public static final int honor_rate_guide = 2131231521;

  /**
   * The three horizontal dividers take 2131231522 to 2131231524.
   */
  public static final int horizontal_divider = 2131231522;

  public static final int horizontal_divider_in_pomo = 2131231523;

  public static final int horizontal_divider_light = 2131231524;

  public static final int hourglass = 2131231525;

  /**
   * Opens the largest plain-named run: 157 ic_ fields from 2131231526 to 2131231682, since
   * 2131231682 - 2131231526 + 1 = 157. The whole class stays far inside int range: its top value
   * 2131232555 is 16251092 below Integer.MAX_VALUE, 2147483647.
   */
  public static final int ic_action_qr = 2131231526;

  public static final int ic_action_share = 2131231527;

  public static final int ic_action_text = 2131231528;

  public static final int ic_add = 2131231529;

  public static final int ic_add_situation_page_uninstall_list = 2131231530;

  public static final int ic_add_situation_punish_strick = 2131231531;

  public static final int ic_add_situation_punish_white_list = 2131231532;

  public static final int ic_add_small = 2131231533;

  public static final int ic_apps = 2131231534;

  public static final int ic_arrow_back_white_24dp = 2131231535;

  public static final int ic_arrow_right = 2131231536;

  public static final int ic_arrow_right_red_small = 2131231537;

  public static final int ic_attention = 2131231538;

  public static final int ic_back_toolbar = 2131231539;

  public static final int ic_backspace = 2131231540;

  public static final int ic_battery = 2131231541;

  public static final int ic_browser = 2131231542;

  public static final int ic_browser_refresh = 2131231543;

  public static final int ic_calendar = 2131231544;

  public static final int ic_calendar_black_24dp = 2131231545;

  public static final int ic_cancel = 2131231546;

  public static final int ic_check = 2131231547;

  public static final int ic_check_circle = 2131231548;

  public static final int ic_check_job = 2131231549;

  public static final int ic_chevron_left_black_36dp = 2131231550;

  public static final int ic_chevron_right_black_36dp = 2131231551;

  public static final int ic_clear_black_24dp = 2131231552;

  /**
   * Each full-size field is followed by a _small variant exactly one higher. For example,
   * ic_clock_in_monitor is 2131231554 and ic_clock_in_monitor_small is 2131231555, and the pomo,
   * sleep and wake_up pairs follow the same rule.
   */
  public static final int ic_clock_in = 2131231553;

  public static final int ic_clock_in_monitor = 2131231554;

  public static final int ic_clock_in_monitor_small = 2131231555;

  public static final int ic_clock_in_pomo = 2131231556;

  public static final int ic_clock_in_pomo_small = 2131231557;

  public static final int ic_clock_in_sleep = 2131231558;

  public static final int ic_clock_in_sleep_small = 2131231559;

  public static final int ic_clock_in_wake_up = 2131231560;

  public static final int ic_clock_in_wake_up_small = 2131231561;

  public static final int ic_clone = 2131231562;

  public static final int ic_close = 2131231563;

  /**
   * The close-condition fields occupy seven values, 2131231564 to 2131231570. The lock variants
   * come before the unlock variants.
   */
  public static final int ic_close_condition_lock = 2131231564;

  public static final int ic_close_condition_lock_filter_notice = 2131231565;

  public static final int ic_close_condition_lock_filter_notice_inner = 2131231566;

  public static final int ic_close_condition_unlock = 2131231567;

  public static final int ic_close_condition_unlock_filter_notice = 2131231568;

  public static final int ic_close_condition_unlock_red_filter_notice = 2131231569;

  public static final int ic_close_condition_unlock_red_filter_notice_inner = 2131231570;

  public static final int ic_close_in_time = 2131231571;

  public static final int ic_close_white = 2131231572;

  public static final int ic_control_point_black_36dp = 2131231573;

  public static final int ic_coupon = 2131231574;

  public static final int ic_coupon_large = 2131231575;

  public static final int ic_data_source = 2131231576;

  public static final int ic_date_range_white_36dp = 2131231577;

  public static final int ic_dehaze_black_36dp = 2131231578;

  public static final int ic_delete = 2131231579;

  public static final int ic_delete_black_36dp = 2131231580;

  /**
   * The five ic_done fields run from 2131231581 to 2131231585.
   */
  public static final int ic_done = 2131231581;

  public static final int ic_done_black = 2131231582;

  public static final int ic_done_black_cn = 2131231583;

  public static final int ic_done_white = 2131231584;

  public static final int ic_done_white_large = 2131231585;

  public static final int ic_download_confirm_close = 2131231586;

  public static final int ic_edit = 2131231587;

  public static final int ic_edit_black_24dp = 2131231588;

  public static final int ic_edit_job_name = 2131231589;

  public static final int ic_edit_more_function_close = 2131231590;

  public static final int ic_edit_target_delete = 2131231591;

  public static final int ic_effect = 2131231592;

  public static final int ic_feedback_entrance = 2131231593;

  public static final int ic_filter = 2131231594;

  public static final int ic_float_add = 2131231595;

  public static final int ic_float_confirm = 2131231596;

  public static final int ic_float_delete = 2131231597;

  public static final int ic_free_vip_icon = 2131231598;

  public static final int ic_help_black = 2131231599;

  public static final int ic_help_circle = 2131231600;

  public static final int ic_help_in_static = 2131231601;

  public static final int ic_hint_icon = 2131231602;

  public static final int ic_hint_icon_white = 2131231603;

  public static final int ic_info = 2131231604;

  /**
   * The 14 ic_intro_ fields take 2131231605 to 2131231618.
   */
  public static final int ic_intro_calendar = 2131231605;

  public static final int ic_intro_checklist = 2131231606;

  public static final int ic_intro_deposit = 2131231607;

  public static final int ic_intro_example = 2131231608;

  public static final int ic_intro_link = 2131231609;

  public static final int ic_intro_points = 2131231610;

  public static final int ic_intro_refund = 2131231611;

  public static final int ic_intro_scope = 2131231612;

  public static final int ic_intro_shield = 2131231613;

  public static final int ic_intro_support = 2131231614;

  public static final int ic_intro_target = 2131231615;

  public static final int ic_intro_timer = 2131231616;

  public static final int ic_intro_unlock = 2131231617;

  public static final int ic_intro_warning = 2131231618;

  public static final int ic_keyboard_arrow_left_black_24dp = 2131231619;

  public static final int ic_keyboard_arrow_right_black_24dp = 2131231620;

  public static final int ic_lock = 2131231621;

  /**
   * The eight ic_member_rule_ fields take 2131231622 to 2131231629.
   */
  public static final int ic_member_rule_chevron = 2131231622;

  public static final int ic_member_rule_icon_apply = 2131231623;

  public static final int ic_member_rule_icon_buy = 2131231624;

  public static final int ic_member_rule_icon_calc = 2131231625;

  public static final int ic_member_rule_icon_notice = 2131231626;

  public static final int ic_member_rule_icon_supported = 2131231627;

  public static final int ic_member_rule_icon_unsupported = 2131231628;

  public static final int ic_member_rule_icon_upgrade = 2131231629;

  public static final int ic_members_intro_back = 2131231630;

  public static final int ic_members_intro_chevron = 2131231631;

  public static final int ic_menu_arrow_down_black_24dp = 2131231632;

  public static final int ic_menu_arrow_up_black_24dp = 2131231633;

  public static final int ic_menu_setting = 2131231634;

  public static final int ic_menu_test = 2131231635;

  public static final int ic_monitor = 2131231636;

  /**
   * The four ic_mtrl_ fields take 2131231637 to 2131231640.
   */
  public static final int ic_mtrl_checked_circle = 2131231637;

  public static final int ic_mtrl_chip_checked_black = 2131231638;

  public static final int ic_mtrl_chip_checked_circle = 2131231639;

  public static final int ic_mtrl_chip_close_circle = 2131231640;

  public static final int ic_ok = 2131231641;

  public static final int ic_order_close = 2131231642;

  public static final int ic_permission_check = 2131231643;

  public static final int ic_permission_check_with_hint = 2131231644;

  public static final int ic_play = 2131231645;

  public static final int ic_play_grey = 2131231646;

  public static final int ic_points = 2131231647;

  public static final int ic_points_large = 2131231648;

  public static final int ic_pomo_rest = 2131231649;

  public static final int ic_pomo_work = 2131231650;

  public static final int ic_pomodoro_start = 2131231651;

  public static final int ic_power = 2131231652;

  /**
   * The three advance-setting fields take 2131231653 to 2131231655.
   */
  public static final int ic_punish_add_situation_advance_setting_app_monitor = 2131231653;

  public static final int ic_punish_add_situation_advance_setting_priority = 2131231654;

  public static final int ic_punish_add_situation_advance_setting_recover_in_white = 2131231655;

  /**
   * The seven ic_punish_result_ fields take 2131231656 to 2131231662.
   */
  public static final int ic_punish_result_add = 2131231656;

  public static final int ic_punish_result_close = 2131231657;

  public static final int ic_punish_result_delete_tag = 2131231658;

  public static final int ic_punish_result_notice = 2131231659;

  public static final int ic_punish_result_screen = 2131231660;

  public static final int ic_punish_result_title = 2131231661;

  public static final int ic_punish_result_work = 2131231662;

  public static final int ic_redo_white = 2131231663;

  public static final int ic_refresh = 2131231664;

  public static final int ic_refresh_grey = 2131231665;

  /**
   * The close, pause and play fields for remote views take 2131231666 to 2131231668.
   */
  public static final int ic_remote_view_close = 2131231666;

  public static final int ic_remote_view_pause = 2131231667;

  public static final int ic_remote_view_play = 2131231668;

  public static final int ic_search = 2131231669;

  public static final int ic_select_tag = 2131231670;

  public static final int ic_selection_add = 2131231671;

  public static final int ic_selection_empty = 2131231672;

  public static final int ic_setting_advice = 2131231673;

  public static final int ic_settings = 2131231674;

  public static final int ic_settings_black_36dp = 2131231675;

  public static final int ic_show_all = 2131231676;

  public static final int ic_shrink = 2131231677;

  public static final int ic_success = 2131231678;

  public static final int ic_tips_close = 2131231679;

  public static final int ic_usage_time_line = 2131231680;

  public static final int ic_usage_time_line_app_down = 2131231681;

  /**
   * Closes the ic_ run at 2131231682, which is 656 above the first value of the class: 2131231682
   * - 2131231026.
   */
  public static final int ic_white_close = 2131231682;

  /**
   * Sits alone at 2131231683, between the ic_ and icon_ runs.
   */
  public static final int ico_notfound = 2131231683;

  /**
   * Starts 21 icon_ fields, from 2131231684 to 2131231704.
   */
  public static final int icon_anti_uninstall = 2131231684;

  public static final int icon_anti_uninstall_white = 2131231685;

  public static final int icon_back_left = 2131231686;

  public static final int icon_close = 2131231687;

  public static final int icon_close_in_time_red = 2131231688;

  public static final int icon_double_app = 2131231689;

  public static final int icon_fast_setting = 2131231690;

  public static final int icon_fast_setting_with_alpha = 2131231691;

  public static final int icon_fast_use_setting = 2131231692;

  public static final int icon_filter_notice = 2131231693;

  public static final int icon_filter_notice_small = 2131231694;

  public static final int icon_members = 2131231695;

  public static final int icon_muyu_black = 2131231696;

  public static final int icon_ok = 2131231697;

  public static final int icon_open_condition = 2131231698;

  /**
   * The three open-condition fields take 2131231698 to 2131231700.
   */
  public static final int icon_open_condition_in_monitor_small = 2131231699;

  public static final int icon_open_condition_small = 2131231700;

  public static final int icon_page_uninstall = 2131231701;

  public static final int icon_unfold_more = 2131231702;

  public static final int icon_vpn_setting = 2131231703;

  public static final int icon_vpn_setting_small = 2131231704;

  public static final int ignore_white_list_in_monitor = 2131231705;

  public static final int indicator_dot_selected = 2131231706;

  public static final int indicator_dot_unselected = 2131231707;

  public static final int info_blue = 2131231708;

  public static final int interstitial_close = 2131231709;

  /**
   * Unlike the numbered runs above, intro_n here equals 2131231710 + n for n from 0 to 4. A value
   * outside 2131231710 to 2131231714 does not name an intro_ field.
   */
  public static final int intro_0 = 2131231710;

  public static final int intro_1 = 2131231711;

  public static final int intro_2 = 2131231712;

  public static final int intro_3 = 2131231713;

  public static final int intro_4 = 2131231714;

  /**
   * The three item fields take 2131231715 to 2131231717.
   */
  public static final int item_head = 2131231715;

  public static final int item_select = 2131231716;

  public static final int item_unselect = 2131231717;

  public static final int jad_btn_skip_background_dalrilor = 2131231718;

  public static final int job_editor = 2131231719;

  public static final int job_editor_dot = 2131231720;

  public static final int ks_logo_background_dalrilor = 2131231721;

  public static final int learn_to_use_icon = 2131231722;

  public static final int lib_bg_loading_dialog = 2131231723;

  public static final int lightbulb = 2131231724;

  public static final int line_coupon_dash = 2131231725;

  public static final int live_loading_anim = 2131231726;

  public static final int live_loading_background = 2131231727;

  public static final int lock_red = 2131231728;

  public static final int login_type_qq = 2131231729;

  public static final int login_type_weibo = 2131231730;

  public static final int login_type_weixin = 2131231731;

  /**
   * The three logo fields take 2131231732 to 2131231734.
   */
  public static final int logo_new = 2131231732;

  public static final int logo_text_background = 2131231733;

  public static final int logo_without_bg = 2131231734;

  public static final int low_price_v4_vip_subtitle_bg = 2131231735;

  public static final int mcv_action_next = 2131231736;

  public static final int mcv_action_previous = 2131231737;

  public static final int member_in_room = 2131231738;

  public static final int member_logo_large = 2131231739;

  /**
   * Starts 15 members_intro_ fields, from 2131231740 to 2131231754.
   */
  public static final int members_intro_bg_avatar = 2131231740;

  public static final int members_intro_bg_chip = 2131231741;

  public static final int members_intro_bg_compare_header = 2131231742;

  public static final int members_intro_bg_hero = 2131231743;

  public static final int members_intro_bg_icon_button = 2131231744;

  public static final int members_intro_bg_index = 2131231745;

  public static final int members_intro_bg_note = 2131231746;

  public static final int members_intro_bg_notice = 2131231747;

  public static final int members_intro_bg_point = 2131231748;

  public static final int members_intro_bg_story_quote = 2131231749;

  public static final int members_intro_bg_surface_card = 2131231750;

  public static final int members_intro_bg_trial = 2131231751;

  public static final int members_intro_bg_trial_button = 2131231752;

  public static final int members_intro_bg_unique_decor = 2131231753;

  public static final int members_intro_dashed_divider = 2131231754;

  /**
   * Starts 14 menu_ fields, from 2131231755 to 2131231768.
   */
  public static final int menu_edit = 2131231755;

  public static final int menu_help = 2131231756;

  public static final int menu_job_list = 2131231757;

  public static final int menu_lab = 2131231758;

  public static final int menu_me = 2131231759;

  public static final int menu_model = 2131231760;

  public static final int menu_more = 2131231761;

  public static final int menu_pomodoro = 2131231762;

  public static final int menu_punish = 2131231763;

  public static final int menu_punish_view = 2131231764;

  public static final int menu_setting = 2131231765;

  public static final int menu_sleep = 2131231766;

  public static final int menu_usage = 2131231767;

  public static final int menu_white_noise = 2131231768;

  public static final int minus_red = 2131231769;

  /**
   * Each stem here takes three consecutive values, declared as base, _n and _selector. So
   * mode_rest_selector is 2131231773 + 2 = 2131231775.
   */
  public static final int mode_pomo = 2131231770;

  public static final int mode_pomo_n = 2131231771;

  public static final int mode_pomo_selector = 2131231772;

  public static final int mode_rest = 2131231773;

  public static final int mode_rest_n = 2131231774;

  public static final int mode_rest_selector = 2131231775;

  /**
   * The five monitor_ fields take 2131231776 to 2131231780.
   */
  public static final int monitor_black_checkbox = 2131231776;

  public static final int monitor_black_list = 2131231777;

  public static final int monitor_checkbox = 2131231778;

  public static final int monitor_play_end_icon = 2131231779;

  public static final int monitor_priority = 2131231780;

  public static final int more_function_edit_icon = 2131231781;

  /**
   * The nine mtrl_ fields take 2131231782 to 2131231790.
   */
  public static final int mtrl_dialog_background = 2131231782;

  public static final int mtrl_dropdown_arrow = 2131231783;

  public static final int mtrl_ic_arrow_drop_down = 2131231784;

  public static final int mtrl_ic_arrow_drop_up = 2131231785;

  public static final int mtrl_ic_cancel = 2131231786;

  public static final int mtrl_ic_error = 2131231787;

  public static final int mtrl_popupmenu_background = 2131231788;

  public static final int mtrl_popupmenu_background_dark = 2131231789;

  public static final int mtrl_tabs_default_indicator = 2131231790;

  public static final int muyu = 2131231791;

  public static final int navigation_empty_icon = 2131231792;

  /**
   * Starts 25 new_ui_ fields, from 2131231793 to 2131231817.
   */
  public static final int new_ui_bottom_menu_me = 2131231793;

  public static final int new_ui_go_icon = 2131231794;

  public static final int new_ui_me_about_icon = 2131231795;

  public static final int new_ui_me_fast_setting_mode_icon = 2131231796;

  public static final int new_ui_me_free_member_icon = 2131231797;

  public static final int new_ui_me_free_mode_icon = 2131231798;

  public static final int new_ui_me_help_icon = 2131231799;

  public static final int new_ui_me_member_bg = 2131231800;

  public static final int new_ui_me_member_buy_btn_bg = 2131231801;

  public static final int new_ui_me_member_icon = 2131231802;

  public static final int new_ui_me_member_icon_large = 2131231803;

  /**
   * Inside the new_ui_ run, nine more-function fields occupy 2131231804 to 2131231812.
   */
  public static final int new_ui_me_more_function_app_category = 2131231804;

  public static final int new_ui_me_more_function_deal = 2131231805;

  public static final int new_ui_me_more_function_fast = 2131231806;

  public static final int new_ui_me_more_function_help = 2131231807;

  public static final int new_ui_me_more_function_lab = 2131231808;

  public static final int new_ui_me_more_function_ranke = 2131231809;

  public static final int new_ui_me_more_function_rate = 2131231810;

  public static final int new_ui_me_more_function_share = 2131231811;

  public static final int new_ui_me_more_function_white_noise = 2131231812;

  public static final int new_ui_me_punish_view_icon = 2131231813;

  public static final int new_ui_me_setting_icon = 2131231814;

  public static final int new_ui_points_market_icon = 2131231815;

  public static final int new_ui_sign_in_bg = 2131231816;

  public static final int new_ui_sign_in_icon = 2131231817;

  public static final int next_line_arrow_indicator = 2131231818;

  public static final int notice_white_noise = 2131231819;

  /**
   * Starts 11 notification_ fields, from 2131231820 to 2131231830. The notify_panel field after
   * them, at 2131231831, is not part of this group.
   */
  public static final int notification_action_background = 2131231820;

  public static final int notification_bg = 2131231821;

  public static final int notification_bg_low = 2131231822;

  public static final int notification_bg_low_normal = 2131231823;

  public static final int notification_bg_low_pressed = 2131231824;

  public static final int notification_bg_normal = 2131231825;

  public static final int notification_bg_normal_pressed = 2131231826;

  public static final int notification_icon_background = 2131231827;

  public static final int notification_template_icon_bg = 2131231828;

  public static final int notification_template_icon_low_bg = 2131231829;

  public static final int notification_tile_bg = 2131231830;

  public static final int notify_panel_notification_icon_bg = 2131231831;

  /**
   * The five order-pay-method fields take 2131231832 to 2131231836.
   */
  public static final int order_pay_method_alipay_ic = 2131231832;

  public static final int order_pay_method_google_ic = 2131231833;

  public static final int order_pay_method_wechat_app_ic = 2131231834;

  public static final int order_pay_method_wechat_ic = 2131231835;

  public static final int order_pay_method_wechat_qr_ic = 2131231836;

  /**
   * The five payment fields take 2131231837 to 2131231841.
   */
  public static final int payment_buy = 2131231837;

  public static final int payment_help = 2131231838;

  public static final int payment_icon = 2131231839;

  public static final int payment_menu_pop = 2131231840;

  public static final int payment_refresh = 2131231841;

  public static final int play_doctor = 2131231842;

  public static final int point_of_last_day_icon = 2131231843;

  public static final int points_coins_green = 2131231844;

  public static final int pomodoro_activity_window_bg = 2131231845;

  public static final int popup_background_dark = 2131231846;

  /**
   * Starts 21 presents_member2_ fields, from 2131231847 to 2131231867.
   */
  public static final int presents_member2_bg_check_icon = 2131231847;

  public static final int presents_member2_bg_check_row = 2131231848;

  public static final int presents_member2_bg_claim_button = 2131231849;

  public static final int presents_member2_bg_countdown = 2131231850;

  public static final int presents_member2_bg_example = 2131231851;

  public static final int presents_member2_bg_hero = 2131231852;

  public static final int presents_member2_bg_hero_label = 2131231853;

  public static final int presents_member2_bg_highlight = 2131231854;

  public static final int presents_member2_bg_market_button = 2131231855;

  public static final int presents_member2_bg_notice = 2131231856;

  public static final int presents_member2_bg_reward = 2131231857;

  public static final int presents_member2_bg_reward_featured = 2131231858;

  public static final int presents_member2_bg_reward_tag = 2131231859;

  public static final int presents_member2_bg_reward_tag_featured = 2131231860;

  public static final int presents_member2_bg_rule_index = 2131231861;

  public static final int presents_member2_bg_section = 2131231862;

  public static final int presents_member2_bg_section_icon = 2131231863;

  public static final int presents_member2_bg_status = 2131231864;

  public static final int presents_member2_bg_status_dot = 2131231865;

  public static final int presents_member2_bg_step = 2131231866;

  public static final int presents_member2_bg_step_number = 2131231867;

  public static final int preview_dialog_header_bg = 2131231868;

  /**
   * The six preview_punish_ fields take 2131231869 to 2131231874.
   */
  public static final int preview_punish_function = 2131231869;

  public static final int preview_punish_image = 2131231870;

  public static final int preview_punish_job_info = 2131231871;

  public static final int preview_punish_motto = 2131231872;

  public static final int preview_punish_sys_time = 2131231873;

  public static final int preview_punish_target = 2131231874;

  /**
   * The five products_ fields take 2131231875 to 2131231879.
   */
  public static final int products_brain = 2131231875;

  public static final int products_focus = 2131231876;

  public static final int products_good_look = 2131231877;

  public static final int products_lucky = 2131231878;

  public static final int products_work_hard = 2131231879;

  /**
   * The four progress fields take 2131231880 to 2131231883.
   */
  public static final int progress = 2131231880;

  public static final int progress_bar_new_ui_grey_solid = 2131231881;

  public static final int progress_svip_green = 2131231882;

  public static final int progress_svip_orange = 2131231883;

  /**
   * Starts 13 punish_ fields, from 2131231884 to 2131231896. Each _small variant is one above its
   * base, for example punish_item_interval at 2131231884 and punish_item_interval_small at
   * 2131231885.
   */
  public static final int punish_item_interval = 2131231884;

  public static final int punish_item_interval_small = 2131231885;

  public static final int punish_item_punish = 2131231886;

  public static final int punish_item_punish_small = 2131231887;

  public static final int punish_text_view_bg = 2131231888;

  public static final int punish_type_icon = 2131231889;

  public static final int punish_view_item_bg = 2131231890;

  public static final int punish_view_lock = 2131231891;

  public static final int punish_view_muyu = 2131231892;

  public static final int punish_view_pause = 2131231893;

  public static final int punish_view_skip = 2131231894;

  public static final int punish_view_white = 2131231895;

  public static final int punish_view_white_noise = 2131231896;

  /**
   * The four push_to_use_ fields take 2131231897 to 2131231900.
   */
  public static final int push_to_use_pomo = 2131231897;

  public static final int push_to_use_punish = 2131231898;

  public static final int push_to_use_sleep = 2131231899;

  public static final int push_to_use_usage = 2131231900;

  public static final int qrcode = 2131231901;

  public static final int qrcode_raw = 2131231902;

  /**
   * The eight radio fields take 2131231903 to 2131231910.
   */
  public static final int radio_btn_done = 2131231903;

  public static final int radio_btn_done_green = 2131231904;

  public static final int radio_btn_off_green = 2131231905;

  public static final int radio_btn_on = 2131231906;

  public static final int radio_btn_on_green = 2131231907;

  public static final int radio_checked = 2131231908;

  public static final int radio_selector = 2131231909;

  public static final int radio_unchecked = 2131231910;

  public static final int rating_dialog_icon = 2131231911;

  /**
   * Starts 15 rect_ fields, from 2131231912 to 2131231926.
   */
  public static final int rect_purple_blue_gradient = 2131231912;

  public static final int rect_round_corners_bck = 2131231913;

  public static final int rect_rounded_alipay_gradient = 2131231914;

  public static final int rect_rounded_feedback_entrance = 2131231915;

  public static final int rect_rounded_google_gradient = 2131231916;

  public static final int rect_rounded_large_tantan_blue = 2131231917;

  public static final int rect_rounded_large_tantan_blue_light = 2131231918;

  public static final int rect_rounded_large_tantan_origin = 2131231919;

  public static final int rect_rounded_medium_orange = 2131231920;

  public static final int rect_rounded_medium_white = 2131231921;

  public static final int rect_rounded_svip = 2131231922;

  public static final int rect_rounded_svip_gradient = 2131231923;

  public static final int rect_rounded_vip = 2131231924;

  public static final int rect_rounded_vip_gradient = 2131231925;

  public static final int rect_rounded_wechat_gradient = 2131231926;

  /**
   * The three retry fields take 2131231927 to 2131231929.
   */
  public static final int retry_btn_default = 2131231927;

  public static final int retry_btn_press = 2131231928;

  public static final int retry_btn_selector = 2131231929;

  public static final int reward_point_dialog_bg = 2131231930;

  public static final int reward_success_light = 2131231931;

  public static final int rounded_rectangle = 2131231932;

  public static final int rounded_rectangle_btn = 2131231933;

  public static final int scrollbar = 2131231934;

  public static final int select_all = 2131231935;

  public static final int select_mode = 2131231936;

  public static final int selector_remote_views_action_background = 2131231937;

  public static final int set_selection = 2131231938;

  /**
   * Each _download variant is one above its base: shake_one is 2131231939 and shake_one_download
   * is 2131231940, and shake_two is 2131231941 and shake_two_download is 2131231942.
   */
  public static final int shake_one = 2131231939;

  public static final int shake_one_download = 2131231940;

  public static final int shake_two = 2131231941;

  public static final int shake_two_download = 2131231942;

  public static final int shape_color_primary_dark_stroke = 2131231943;

  public static final int shape_dialog_header_bg = 2131231944;

  public static final int shield_check_green = 2131231945;

  public static final int shield_coin = 2131231946;

  /**
   * Six fields from 2131231947 to 2131231952 come in pairs, each with a _white variant one above
   * its base.
   */
  public static final int shoufa_360 = 2131231947;

  public static final int shoufa_360_white = 2131231948;

  public static final int shoufa_qq = 2131231949;

  public static final int shoufa_qq_white = 2131231950;

  public static final int shoufa_xiaomi = 2131231951;

  public static final int shoufa_xiaomi_white = 2131231952;

  public static final int sign_in_icon = 2131231953;

  /**
   * The three simple-mode fields take 2131231954 to 2131231956.
   */
  public static final int simple_mode_fast_order_pomo = 2131231954;

  public static final int simple_mode_fast_positive_pomo = 2131231955;

  public static final int simple_mode_fast_start_pomo = 2131231956;

  public static final int situation_card_emtpy_arraw = 2131231957;

  public static final int situation_divider = 2131231958;

  public static final int situation_list_divider = 2131231959;

  public static final int situation_list_divider_8dp = 2131231960;

  /**
   * The slide-down fields are declared in text order, so slide_down_three at 2131231963 comes
   * before slide_down_two at 2131231964.
   */
  public static final int slide_down_close_ad = 2131231961;

  public static final int slide_down_one = 2131231962;

  public static final int slide_down_three = 2131231963;

  public static final int slide_down_two = 2131231964;

  public static final int splash_hand = 2131231965;

  public static final int splash_logo_new = 2131231966;

  /**
   * The three stacked fields take 2131231967 to 2131231969.
   */
  public static final int stacked_one_point1_bck = 2131231967;

  public static final int stacked_one_point2_bck = 2131231968;

  public static final int stacked_one_point3_bck = 2131231969;

  public static final int stat_sys_third_app_notify = 2131231970;

  public static final int switch_text_view_ic_arrow_right = 2131231971;

  public static final int system_record = 2131231972;

  /**
   * The seven tab_ fields take 2131231973 to 2131231979.
   */
  public static final int tab_background_selector = 2131231973;

  public static final int tab_indicator_selector = 2131231974;

  public static final int tab_item_background = 2131231975;

  public static final int tab_layout_background = 2131231976;

  public static final int tab_layout_background_new = 2131231977;

  public static final int tab_selected_background = 2131231978;

  public static final int tab_unselected_background = 2131231979;

  public static final int target_done = 2131231980;

  public static final int target_edit = 2131231981;

  public static final int task_checklist = 2131231982;

  public static final int test_custom_background = 2131231983;

  public static final int test_level_drawable = 2131231984;

  /**
   * Starts 15 tf_rect_ fields, from 2131231985 to 2131231999.
   */
  public static final int tf_rect_light = 2131231985;

  public static final int tf_rect_mask = 2131231986;

  public static final int tf_rect_rounded_dark_dark_shape = 2131231987;

  public static final int tf_rect_rounded_dark_shape = 2131231988;

  public static final int tf_rect_rounded_light = 2131231989;

  public static final int tf_rect_rounded_light_new_ui = 2131231990;

  public static final int tf_rect_rounded_light_shape = 2131231991;

  public static final int tf_rect_rounded_light_shape_new_ui = 2131231992;

  public static final int tf_rect_rounded_mask = 2131231993;

  public static final int tf_rect_rounded_padding_dark = 2131231994;

  public static final int tf_rect_rounded_padding_light = 2131231995;

  public static final int tf_rect_rounded_padding_light_shape = 2131231996;

  public static final int tf_rect_rounded_padding_mask = 2131231997;

  public static final int tf_rect_rounded_white = 2131231998;

  public static final int tf_rect_rounded_white_shape = 2131231999;

  /**
   * The five thumb fields take 2131232000 to 2131232004. Each _dark variant is one above its base,
   * for example thumb at 2131232000 and thumb_dark at 2131232001.
   */
  public static final int thumb = 2131232000;

  public static final int thumb_dark = 2131232001;

  public static final int thumb_playing = 2131232002;

  public static final int thumb_playing_dark = 2131232003;

  public static final int thumb_time_line = 2131232004;

  /**
   * Starts a run of 110 fields that share one prefix, from 2131232005 to 2131232114. The count is
   * 2131232114 - 2131232005 + 1 = 110.
   */
  public static final int tianmu_activity_transparent_bg = 2131232005;

  public static final int tianmu_bg_background_1b72e6_radius4 = 2131232006;

  public static final int tianmu_bg_background_fe4a73_radius15 = 2131232007;

  public static final int tianmu_bg_banner_action_button = 2131232008;

  public static final int tianmu_bg_interstitial_gradient = 2131232009;

  public static final int tianmu_bg_native_adapter_splash = 2131232010;

  public static final int tianmu_bg_reward_action_bar_gradient_end = 2131232011;

  public static final int tianmu_bg_reward_action_bar_gradient_start = 2131232012;

  public static final int tianmu_bg_splash_action_button = 2131232013;

  public static final int tianmu_bg_splash_action_button_blue = 2131232014;

  public static final int tianmu_bg_splash_gradient = 2131232015;

  public static final int tianmu_bg_splash_gradient1 = 2131232016;

  public static final int tianmu_bg_splash_gradient2 = 2131232017;

  public static final int tianmu_bg_splash_gradient3 = 2131232018;

  public static final int tianmu_download_chevron_right_black_24dp = 2131232019;

  public static final int tianmu_download_confirm_background_confirm = 2131232020;

  public static final int tianmu_download_confirm_background_landscape = 2131232021;

  public static final int tianmu_download_confirm_background_portrait = 2131232022;

  public static final int tianmu_download_ic_pause_24dp = 2131232023;

  public static final int tianmu_download_ic_play_24dp = 2131232024;

  public static final int tianmu_erase_finger = 2131232025;

  public static final int tianmu_erase_path = 2131232026;

  public static final int tianmu_gradient_45000000_radius20 = 2131232027;

  public static final int tianmu_gradient_f36664_radius5 = 2131232028;

  public static final int tianmu_icon_ad_install = 2131232029;

  public static final int tianmu_icon_avatar_default = 2131232030;

  public static final int tianmu_icon_back = 2131232031;

  public static final int tianmu_icon_close = 2131232032;

  public static final int tianmu_icon_direction_bg = 2131232033;

  public static final int tianmu_icon_more = 2131232034;

  public static final int tianmu_icon_notice_pause = 2131232035;

  public static final int tianmu_icon_notice_pause_transparent = 2131232036;

  public static final int tianmu_icon_notice_start = 2131232037;

  public static final int tianmu_icon_notice_start_transparent = 2131232038;

  public static final int tianmu_icon_platform_icon = 2131232039;

  public static final int tianmu_icon_play = 2131232040;

  public static final int tianmu_icon_rec_round_close = 2131232041;

  public static final int tianmu_icon_right_arrow = 2131232042;

  public static final int tianmu_icon_round_close = 2131232043;

  public static final int tianmu_progress_bar = 2131232044;

  public static final int tianmu_progress_bar_bg_border1_radius4 = 2131232045;

  public static final int tianmu_reward_close = 2131232046;

  public static final int tianmu_reward_mute = 2131232047;

  public static final int tianmu_reward_voice = 2131232048;

  public static final int tianmu_selector_blue_pressed = 2131232049;

  public static final int tianmu_selector_red_pressed = 2131232050;

  public static final int tianmu_shake_phone = 2131232051;

  public static final int tianmu_shake_phone_tip = 2131232052;

  /**
   * Within that 110-field run, the shape fields start here at 2131232053 and continue through
   * 2131232089.
   */
  public static final int tianmu_shape_000000_radius20 = 2131232053;

  public static final int tianmu_shape_17000000 = 2131232054;

  public static final int tianmu_shape_1b72e6_radius4 = 2131232055;

  public static final int tianmu_shape_27000000_radius4 = 2131232056;

  public static final int tianmu_shape_33000000_radius8 = 2131232057;

  public static final int tianmu_shape_45000000_radius20 = 2131232058;

  public static final int tianmu_shape_555454_radius7 = 2131232059;

  public static final int tianmu_shape_75000000_radius2 = 2131232060;

  public static final int tianmu_shape_75000000_radius20 = 2131232061;

  public static final int tianmu_shape_75cccccc_circle = 2131232062;

  public static final int tianmu_shape_96000000_radius7 = 2131232063;

  public static final int tianmu_shape_a1ffffff_radius16 = 2131232064;

  public static final int tianmu_shape_cbffffff_radius16 = 2131232065;

  public static final int tianmu_shape_circle_9b9b9b_broad = 2131232066;

  public static final int tianmu_shape_download_dialog_bgd_bar = 2131232067;

  public static final int tianmu_shape_download_dialog_progressbar = 2131232068;

  public static final int tianmu_shape_download_pause_radius8 = 2131232069;

  public static final int tianmu_shape_downloading_back_radius8 = 2131232070;

  public static final int tianmu_shape_downloading_radius8 = 2131232071;

  public static final int tianmu_shape_e02020_radius24 = 2131232072;

  public static final int tianmu_shape_e02020_radius4 = 2131232073;

  public static final int tianmu_shape_e02020_radius6 = 2131232074;

  public static final int tianmu_shape_ed3646_radius4 = 2131232075;

  public static final int tianmu_shape_fa6400_radius4 = 2131232076;

  public static final int tianmu_shape_ff0091ff_radius4 = 2131232077;

  public static final int tianmu_shape_ff3790ef_radius36 = 2131232078;

  public static final int tianmu_shape_ff7c9eb9_radius36 = 2131232079;

  public static final int tianmu_shape_ff944a0c_radius40 = 2131232080;

  public static final int tianmu_shape_ffda50_radius4 = 2131232081;

  public static final int tianmu_shape_ffed3646_radius10 = 2131232082;

  public static final int tianmu_shape_fff9f9f9_radius4 = 2131232083;

  public static final int tianmu_shape_ffffff_bottom_radius5 = 2131232084;

  public static final int tianmu_shape_ffffff_radius20 = 2131232085;

  public static final int tianmu_shape_ffffffff_radius12 = 2131232086;

  public static final int tianmu_shape_ffffffff_radius4 = 2131232087;

  public static final int tianmu_shape_sway_perfect_circle_bg = 2131232088;

  public static final int tianmu_shape_teetertotter_bg = 2131232089;

  public static final int tianmu_sliding_animal_figer = 2131232090;

  public static final int tianmu_sliding_screen_figer = 2131232091;

  public static final int tianmu_splash_bottom_arc = 2131232092;

  public static final int tianmu_splash_bottom_arc_slide_icon = 2131232093;

  public static final int tianmu_sway_icon_phone = 2131232094;

  public static final int tianmu_sway_left_arrow_bg = 2131232095;

  public static final int tianmu_sway_left_arrow_fill = 2131232096;

  public static final int tianmu_sway_right_arrow_bg = 2131232097;

  public static final int tianmu_sway_right_arrow_fill = 2131232098;

  public static final int tianmu_teetertotter_def_circle = 2131232099;

  public static final int tianmu_text_cbffffff_underline = 2131232100;

  /**
   * The last 14 fields of the 110-field run, from 2131232101 here to 2131232114, share a further
   * video token.
   */
  public static final int tianmu_video_ic_action_close = 2131232101;

  public static final int tianmu_video_ic_action_pause = 2131232102;

  public static final int tianmu_video_ic_action_play_arrow = 2131232103;

  public static final int tianmu_video_ic_action_replay = 2131232104;

  public static final int tianmu_video_progress_loading = 2131232105;

  public static final int tianmu_video_seekbar_thumb = 2131232106;

  public static final int tianmu_video_seekbar_thumb_normal = 2131232107;

  public static final int tianmu_video_seekbar_thumb_pressed = 2131232108;

  public static final int tianmu_video_selector_play_button = 2131232109;

  public static final int tianmu_video_shape_back_bg = 2131232110;

  public static final int tianmu_video_shape_play_bg = 2131232111;

  public static final int tianmu_video_shape_standard_controller_top_bg = 2131232112;

  public static final int tianmu_video_shape_stardard_controller_bottom_bg = 2131232113;

  public static final int tianmu_video_shape_status_view_btn = 2131232114;

  /**
   * The four time_line_ fields take 2131232115 to 2131232118.
   */
  public static final int time_line_icon = 2131232115;

  public static final int time_line_line = 2131232116;

  public static final int time_line_line_drawable = 2131232117;

  public static final int time_line_thumb_drawable = 2131232118;

  public static final int toolbar_search = 2131232119;

  /**
   * The tooltip pair is dark at 2131232120 and light one above.
   */
  public static final int tooltip_frame_dark = 2131232120;

  public static final int tooltip_frame_light = 2131232121;

  public static final int transpate = 2131232122;

  /**
   * Seven fields from 2131232123 to 2131232129 are followed by 18 more with a longer prefix, from
   * 2131232130 to 2131232147.
   */
  public static final int tt_adl_action_bg = 2131232123;

  public static final int tt_adl_action_new_bg = 2131232124;

  public static final int tt_adl_download_progress_bar_horizontal = 2131232125;

  public static final int tt_adl_download_progress_bar_horizontal_new = 2131232126;

  public static final int tt_adl_install_action_bg = 2131232127;

  public static final int tt_gdt_logo = 2131232128;

  public static final int tt_ugen_rating_star = 2131232129;

  public static final int ttt_ad_cover_btn_begin_bg = 2131232130;

  public static final int ttt_ad_load_bg_selector = 2131232131;

  public static final int ttt_ad_load_btn_bg_shape = 2131232132;

  public static final int ttt_ad_load_fail_bg_shape = 2131232133;

  public static final int ttt_ad_load_success_bg_shape = 2131232134;

  public static final int ttt_ad_unload_bg_shape = 2131232135;

  public static final int ttt_alert_selector = 2131232136;

  public static final int ttt_arrow_selector = 2131232137;

  public static final int ttt_btn_bg_blue = 2131232138;

  public static final int ttt_btn_bg_creative = 2131232139;

  public static final int ttt_btn_bg_red = 2131232140;

  public static final int ttt_card_bg = 2131232141;

  public static final int ttt_dialog_bg_shape = 2131232142;

  public static final int ttt_dislike_icon = 2131232143;

  public static final int ttt_feedback = 2131232144;

  public static final int ttt_mediation_card_bg = 2131232145;

  public static final int ttt_mute = 2131232146;

  public static final int ttt_rit_bidding_bg_shape = 2131232147;

  /**
   * Starts 25 fields with one shared prefix, from 2131232148 to 2131232172.
   */
  public static final int umeng_socialize_alipay = 2131232148;

  public static final int umeng_socialize_back_icon = 2131232149;

  public static final int umeng_socialize_btn_bg = 2131232150;

  public static final int umeng_socialize_copy = 2131232151;

  public static final int umeng_socialize_copyurl = 2131232152;

  public static final int umeng_socialize_delete = 2131232153;

  public static final int umeng_socialize_edit_bg = 2131232154;

  public static final int umeng_socialize_facebook = 2131232155;

  public static final int umeng_socialize_fav = 2131232156;

  public static final int umeng_socialize_fbmessage = 2131232157;

  public static final int umeng_socialize_instagram = 2131232158;

  public static final int umeng_socialize_line = 2131232159;

  public static final int umeng_socialize_menu_default = 2131232160;

  public static final int umeng_socialize_more = 2131232161;

  public static final int umeng_socialize_pinterest = 2131232162;

  public static final int umeng_socialize_qq = 2131232163;

  public static final int umeng_socialize_qzone = 2131232164;

  public static final int umeng_socialize_share_music = 2131232165;

  public static final int umeng_socialize_share_video = 2131232166;

  public static final int umeng_socialize_share_web = 2131232167;

  public static final int umeng_socialize_sina = 2131232168;

  public static final int umeng_socialize_twitter = 2131232169;

  public static final int umeng_socialize_wechat = 2131232170;

  public static final int umeng_socialize_whatsapp = 2131232171;

  public static final int umeng_socialize_wxcircle = 2131232172;

  public static final int uninstall_filter_text = 2131232173;

  public static final int upload_score = 2131232174;

  /**
   * Six fields from 2131232175 to 2131232180 share one prefix.
   */
  public static final int upsdk_btn_emphasis_normal_layer = 2131232175;

  public static final int upsdk_cancel_bg = 2131232176;

  public static final int upsdk_cancel_normal = 2131232177;

  public static final int upsdk_cancel_pressed_bg = 2131232178;

  public static final int upsdk_third_download_bg = 2131232179;

  public static final int upsdk_update_all_button = 2131232180;

  /**
   * Starts 22 usage_ fields, from 2131232181 to 2131232202. The first, second and third ranking
   * fields take 2131232190, 2131232191 and 2131232192 in that order.
   */
  public static final int usage_app_category = 2131232181;

  public static final int usage_column = 2131232182;

  public static final int usage_date_period_radio_bg = 2131232183;

  public static final int usage_day = 2131232184;

  public static final int usage_length = 2131232185;

  public static final int usage_no_app_category = 2131232186;

  public static final int usage_pie = 2131232187;

  public static final int usage_range = 2131232188;

  public static final int usage_range_dot = 2131232189;

  public static final int usage_ranke_first = 2131232190;

  public static final int usage_ranke_second = 2131232191;

  public static final int usage_ranke_third = 2131232192;

  /**
   * The eight usage_time_line_ fields take 2131232193 to 2131232200.
   */
  public static final int usage_time_line_call = 2131232193;

  public static final int usage_time_line_combine = 2131232194;

  public static final int usage_time_line_lock = 2131232195;

  public static final int usage_time_line_monitor = 2131232196;

  public static final int usage_time_line_point = 2131232197;

  public static final int usage_time_line_point_stick = 2131232198;

  public static final int usage_time_line_power = 2131232199;

  public static final int usage_time_line_unlock = 2131232200;

  public static final int usage_times = 2131232201;

  public static final int usage_week = 2131232202;

  /**
   * The four user fields take 2131232203 to 2131232206.
   */
  public static final int user_check = 2131232203;

  public static final int user_info_set_email = 2131232204;

  public static final int user_info_set_password = 2131232205;

  public static final int user_info_set_phone = 2131232206;

  public static final int vertical_line_blue = 2131232207;

  /**
   * Starts 23 vip_ fields, from 2131232208 to 2131232230.
   */
  public static final int vip_alert_dialog_price_section_bg_select = 2131232208;

  public static final int vip_alert_dialog_price_section_bottom = 2131232209;

  public static final int vip_alert_dialog_price_sections_bg = 2131232210;

  public static final int vip_alert_dialog_price_tag_bg = 2131232211;

  public static final int vip_alert_done_ic = 2131232212;

  public static final int vip_app_monitor = 2131232213;

  public static final int vip_cloud = 2131232214;

  public static final int vip_desc_tab_bg = 2131232215;

  public static final int vip_excel = 2131232216;

  public static final int vip_interval = 2131232217;

  public static final int vip_payment_history = 2131232218;

  public static final int vip_priority = 2131232219;

  public static final int vip_renew_icon = 2131232220;

  public static final int vip_self_control = 2131232221;

  public static final int vip_setting = 2131232222;

  public static final int vip_statistics = 2131232223;

  /**
   * Each _inactive status is one above its active form: vip_status_svip is 2131232224 and
   * vip_status_svip_inactive is 2131232225, and vip_status_vip is 2131232226 and
   * vip_status_vip_inactive is 2131232227.
   */
  public static final int vip_status_svip = 2131232224;

  public static final int vip_status_svip_inactive = 2131232225;

  public static final int vip_status_vip = 2131232226;

  public static final int vip_status_vip_inactive = 2131232227;

  public static final int vip_strick = 2131232228;

  public static final int vip_timer = 2131232229;

  public static final int vip_unlimit = 2131232230;

  /**
   * The voice pair is off at 2131232231 and on at 2131232232.
   */
  public static final int voice_off = 2131232231;

  public static final int voice_on = 2131232232;

  public static final int wallet_header = 2131232233;

  public static final int wallet_pay = 2131232234;

  public static final int warning_triangle = 2131232235;

  public static final int weekly_img_title = 2131232236;

  public static final int weekly_report_show_icon = 2131232237;

  public static final int weibosdk_common_shadow_top = 2131232238;

  public static final int weibosdk_empty_failed = 2131232239;

  public static final int wenjuan_icon = 2131232240;

  /**
   * Starts 13 white_noise_ fields, from 2131232241 to 2131232253.
   */
  public static final int white_noise_guide = 2131232241;

  public static final int white_noise_human_time = 2131232242;

  public static final int white_noise_human_time_night = 2131232243;

  public static final int white_noise_icon_disable = 2131232244;

  public static final int white_noise_icon_enable = 2131232245;

  public static final int white_noise_media_meta_data_art = 2131232246;

  public static final int white_noise_nightmode_play_night = 2131232247;

  public static final int white_noise_nightmode_stop = 2131232248;

  public static final int white_noise_play = 2131232249;

  public static final int white_noise_play_guide = 2131232250;

  public static final int white_noise_plus = 2131232251;

  public static final int white_noise_stop = 2131232252;

  public static final int white_noise_triangle_volume = 2131232253;

  /**
   * The last two plain-named fields take 2131232254 and 2131232255.
   */
  public static final int widget_bg = 2131232254;

  public static final int x_red_circle = 2131232255;

  /**
   * Opens the final run of 300 fields, from 2131232256 to 2131232555, since 2131232555 -
   * 2131232256 + 1 = 300. The trailing digits in these names do not follow the values, so no field
   * can be found from those digits.
   */
  public static final int zzzzz_junk_getaway_aalonfg161 = 2131232256;

  public static final int zzzzz_junk_getaway_aceijpk275 = 2131232257;

  public static final int zzzzz_junk_getaway_adpmhij242 = 2131232258;

  public static final int zzzzz_junk_getaway_aedfznf143 = 2131232259;

  public static final int zzzzz_junk_getaway_akjjafk265 = 2131232260;

  public static final int zzzzz_junk_getaway_akpblqi224 = 2131232261;

  public static final int zzzzz_junk_getaway_allxooc66 = 2131232262;

  public static final int zzzzz_junk_getaway_amdjlh7 = 2131232263;

  public static final int zzzzz_junk_getaway_anfhvrj251 = 2131232264;

  public static final int zzzzz_junk_getaway_aofkiki218 = 2131232265;

  public static final int zzzzz_junk_getaway_aonfngk266 = 2131232266;

  public static final int zzzzz_junk_getaway_arehqcb28 = 2131232267;

  public static final int zzzzz_junk_getaway_asnlqlj245 = 2131232268;

  public static final int zzzzz_junk_getaway_auzvou20 = 2131232269;

  public static final int zzzzz_junk_getaway_axkxqoj248 = 2131232270;

  public static final int zzzzz_junk_getaway_bcnnzrd95 = 2131232271;

  public static final int zzzzz_junk_getaway_bgtropf145 = 2131232272;

  public static final int zzzzz_junk_getaway_bhloffi213 = 2131232273;

  public static final int zzzzz_junk_getaway_bjnvdxf153 = 2131232274;

  public static final int zzzzz_junk_getaway_bkicrnj247 = 2131232275;

  public static final int zzzzz_junk_getaway_bnnyglc63 = 2131232276;

  public static final int zzzzz_junk_getaway_bpnofde107 = 2131232277;

  public static final int zzzzz_junk_getaway_buousqc68 = 2131232278;

  public static final int zzzzz_junk_getaway_bwdxiwd100 = 2131232279;

  public static final int zzzzz_junk_getaway_bwihvw22 = 2131232280;

  public static final int zzzzz_junk_getaway_bzidgwk282 = 2131232281;

  public static final int zzzzz_junk_getaway_cgzhqge110 = 2131232282;

  public static final int zzzzz_junk_getaway_chligvd99 = 2131232283;

  public static final int zzzzz_junk_getaway_chqwiyc76 = 2131232284;

  public static final int zzzzz_junk_getaway_cjhfvbe105 = 2131232285;

  public static final int zzzzz_junk_getaway_cmcvtek264 = 2131232286;

  public static final int zzzzz_junk_getaway_cnjetrh199 = 2131232287;

  public static final int zzzzz_junk_getaway_cnqskab26 = 2131232288;

  public static final int zzzzz_junk_getaway_cnrpnig164 = 2131232289;

  public static final int zzzzz_junk_getaway_cvgjjje113 = 2131232290;

  public static final int zzzzz_junk_getaway_cyouobl287 = 2131232291;

  public static final int zzzzz_junk_getaway_cyzbzkj244 = 2131232292;

  public static final int zzzzz_junk_getaway_cznbiof144 = 2131232293;

  public static final int zzzzz_junk_getaway_danupff135 = 2131232294;

  /**
   * Stored as an Integer, a value like 2131232395 lies outside the -128 to 127 range that
   * Integer.valueOf caches by default. Two boxed copies may therefore be distinct objects, so
   * compare them with equals or after unboxing, not with ==.
   */
  public static final int zzzzz_junk_getaway_dbxiycl288 = 2131232295;

  public static final int zzzzz_junk_getaway_ddbzcnk273 = 2131232296;

  public static final int zzzzz_junk_getaway_deehgl11 = 2131232297;

  public static final int zzzzz_junk_getaway_djahxt19 = 2131232298;

  public static final int zzzzz_junk_getaway_dkugtmk272 = 2131232299;

  public static final int zzzzz_junk_getaway_dnkpjog170 = 2131232300;

  public static final int zzzzz_junk_getaway_drwmsrk277 = 2131232301;

  public static final int zzzzz_junk_getaway_eatpnbf131 = 2131232302;

  public static final int zzzzz_junk_getaway_ebdhecj236 = 2131232303;

  public static final int zzzzz_junk_getaway_echweni221 = 2131232304;

  public static final int zzzzz_junk_getaway_eeqlhr17 = 2131232305;

  public static final int zzzzz_junk_getaway_eesbrzd103 = 2131232306;

  public static final int zzzzz_junk_getaway_elbkxhi215 = 2131232307;

  public static final int zzzzz_junk_getaway_eqqplml298 = 2131232308;

  public static final int zzzzz_junk_getaway_etrtpii216 = 2131232309;

  public static final int zzzzz_junk_getaway_euqjbil294 = 2131232310;

  public static final int zzzzz_junk_getaway_evckjbi209 = 2131232311;

  public static final int zzzzz_junk_getaway_eykvaec56 = 2131232312;

  public static final int zzzzz_junk_getaway_eypdnsj252 = 2131232313;

  public static final int zzzzz_junk_getaway_fhaymhd85 = 2131232314;

  public static final int zzzzz_junk_getaway_fhoavhl293 = 2131232315;

  public static final int zzzzz_junk_getaway_fkqxukd88 = 2131232316;

  public static final int zzzzz_junk_getaway_foqobfc57 = 2131232317;

  public static final int zzzzz_junk_getaway_futykzk285 = 2131232318;

  public static final int zzzzz_junk_getaway_fvdwjai208 = 2131232319;

  public static final int zzzzz_junk_getaway_fvmtscd80 = 2131232320;

  public static final int zzzzz_junk_getaway_fxupnvb47 = 2131232321;

  public static final int zzzzz_junk_getaway_fylmhzj259 = 2131232322;

  public static final int zzzzz_junk_getaway_gbkbxhh189 = 2131232323;

  public static final int zzzzz_junk_getaway_gepsgfh187 = 2131232324;

  public static final int zzzzz_junk_getaway_ggjcwgg162 = 2131232325;

  public static final int zzzzz_junk_getaway_ggrmin13 = 2131232326;

  public static final int zzzzz_junk_getaway_gkghaaj234 = 2131232327;

  /**
   * Class.getFields and getDeclaredFields make no promise about order. Code that lists these
   * fields by reflection sees the rising run only after sorting by value; this field, for example,
   * is 2131232328.
   */
  public static final int zzzzz_junk_getaway_gmkstid86 = 2131232328;

  public static final int zzzzz_junk_getaway_gndrtqb42 = 2131232329;

  public static final int zzzzz_junk_getaway_gpjacui228 = 2131232330;

  public static final int zzzzz_junk_getaway_gxxxnqf146 = 2131232331;

  public static final int zzzzz_junk_getaway_hbvznpe119 = 2131232332;

  public static final int zzzzz_junk_getaway_hfcyvsh200 = 2131232333;

  public static final int zzzzz_junk_getaway_hfvrjxi231 = 2131232334;

  public static final int zzzzz_junk_getaway_hgboztc71 = 2131232335;

  public static final int zzzzz_junk_getaway_hhcuhhj241 = 2131232336;

  public static final int zzzzz_junk_getaway_hmejuug176 = 2131232337;

  public static final int zzzzz_junk_getaway_hnissyj258 = 2131232338;

  public static final int zzzzz_junk_getaway_hqxbokf140 = 2131232339;

  public static final int zzzzz_junk_getaway_htewedi211 = 2131232340;

  public static final int zzzzz_junk_getaway_humbpdj237 = 2131232341;

  public static final int zzzzz_junk_getaway_hwgvsne117 = 2131232342;

  public static final int zzzzz_junk_getaway_ibndtyk284 = 2131232343;

  public static final int zzzzz_junk_getaway_icfciae104 = 2131232344;

  public static final int zzzzz_junk_getaway_iecwdkc62 = 2131232345;

  public static final int zzzzz_junk_getaway_ienmzzb51 = 2131232346;

  public static final int zzzzz_junk_getaway_iepeujf139 = 2131232347;

  public static final int zzzzz_junk_getaway_ifxnbvk281 = 2131232348;

  public static final int zzzzz_junk_getaway_igyquwh204 = 2131232349;

  public static final int zzzzz_junk_getaway_iizyywj256 = 2131232350;

  public static final int zzzzz_junk_getaway_ijkcead78 = 2131232351;

  public static final int zzzzz_junk_getaway_ilyjkrb43 = 2131232352;

  public static final int zzzzz_junk_getaway_inaxeah182 = 2131232353;

  public static final int zzzzz_junk_getaway_ingefj9 = 2131232354;

  public static final int zzzzz_junk_getaway_iochpqh198 = 2131232355;

  public static final int zzzzz_junk_getaway_iopstmi220 = 2131232356;

  public static final int zzzzz_junk_getaway_iuqxdmf142 = 2131232357;

  public static final int zzzzz_junk_getaway_ivuupeh186 = 2131232358;

  public static final int zzzzz_junk_getaway_ixmeevc73 = 2131232359;

  public static final int zzzzz_junk_getaway_jezavbh183 = 2131232360;

  public static final int zzzzz_junk_getaway_jjgrnoh196 = 2131232361;

  public static final int zzzzz_junk_getaway_jjrivfe109 = 2131232362;

  public static final int zzzzz_junk_getaway_joqgvpj249 = 2131232363;

  public static final int zzzzz_junk_getaway_joszyjk269 = 2131232364;

  public static final int zzzzz_junk_getaway_jqmzepb41 = 2131232365;

  public static final int zzzzz_junk_getaway_jracfgb32 = 2131232366;

  public static final int zzzzz_junk_getaway_jsupxmj246 = 2131232367;

  public static final int zzzzz_junk_getaway_jujqcxe127 = 2131232368;

  public static final int zzzzz_junk_getaway_jwitvve125 = 2131232369;

  public static final int zzzzz_junk_getaway_jzggnqd94 = 2131232370;

  public static final int zzzzz_junk_getaway_kbwqvkl296 = 2131232371;

  public static final int zzzzz_junk_getaway_kcrpiqe120 = 2131232372;

  /**
   * Every value here is a constant expression, so each can also serve as an annotation element
   * value. In a HashMap these ints hash to themselves through Integer.hashCode, and because they
   * are distinct, no two fields ever map to the same key.
   */
  public static final int zzzzz_junk_getaway_kdbuumd90 = 2131232373;

  public static final int zzzzz_junk_getaway_kdfdbmc64 = 2131232374;

  public static final int zzzzz_junk_getaway_khrbtie112 = 2131232375;

  public static final int zzzzz_junk_getaway_kizmkri225 = 2131232376;

  public static final int zzzzz_junk_getaway_krgylci210 = 2131232377;

  public static final int zzzzz_junk_getaway_ksdjwmb38 = 2131232378;

  public static final int zzzzz_junk_getaway_kulnxce106 = 2131232379;

  public static final int zzzzz_junk_getaway_kwgukhe111 = 2131232380;

  public static final int zzzzz_junk_getaway_kxtxzsc70 = 2131232381;

  public static final int zzzzz_junk_getaway_lagbyq16 = 2131232382;

  public static final int zzzzz_junk_getaway_lcarvgl292 = 2131232383;

  public static final int zzzzz_junk_getaway_lczzubj235 = 2131232384;

  public static final int zzzzz_junk_getaway_ljevpy24 = 2131232385;

  public static final int zzzzz_junk_getaway_lnyalak260 = 2131232386;

  public static final int zzzzz_junk_getaway_locqzxg179 = 2131232387;

  public static final int zzzzz_junk_getaway_lpksfkb36 = 2131232388;

  public static final int zzzzz_junk_getaway_lqmflnh195 = 2131232389;

  public static final int zzzzz_junk_getaway_lscmcwg178 = 2131232390;

  public static final int zzzzz_junk_getaway_lxlqlze129 = 2131232391;

  public static final int zzzzz_junk_getaway_masopzg181 = 2131232392;

  public static final int zzzzz_junk_getaway_mbfswdf133 = 2131232393;

  public static final int zzzzz_junk_getaway_mcjbjtb45 = 2131232394;

  /**
   * Adding two of these IDs in int arithmetic overflows: 2131232395 + 2131232396 = 4262464791,
   * which is beyond 2147483647 and wraps to a negative int. A midpoint needs long arithmetic or (a
   * + b) >>> 1.
   */
  public static final int zzzzz_junk_getaway_mdsowf5 = 2131232395;

  public static final int zzzzz_junk_getaway_mdyccdl289 = 2131232396;

  public static final int zzzzz_junk_getaway_mersbeb30 = 2131232397;

  public static final int zzzzz_junk_getaway_mfyrzud98 = 2131232398;

  public static final int zzzzz_junk_getaway_mhaersi226 = 2131232399;

  public static final int zzzzz_junk_getaway_mhbrugf136 = 2131232400;

  public static final int zzzzz_junk_getaway_milbjqk276 = 2131232401;

  public static final int zzzzz_junk_getaway_mjpzcfd83 = 2131232402;

  public static final int zzzzz_junk_getaway_mnbreei212 = 2131232403;

  public static final int zzzzz_junk_getaway_mpojtjl295 = 2131232404;

  public static final int zzzzz_junk_getaway_mqlslhb33 = 2131232405;

  public static final int zzzzz_junk_getaway_msbhudg159 = 2131232406;

  public static final int zzzzz_junk_getaway_msrcdag156 = 2131232407;

  public static final int zzzzz_junk_getaway_mtzjgbc53 = 2131232408;

  public static final int zzzzz_junk_getaway_mygluqg172 = 2131232409;

  public static final int zzzzz_junk_getaway_mzawiej238 = 2131232410;

  public static final int zzzzz_junk_getaway_ncnkndc55 = 2131232411;

  public static final int zzzzz_junk_getaway_ncomwmh194 = 2131232412;

  public static final int zzzzz_junk_getaway_ngejbbb27 = 2131232413;

  public static final int zzzzz_junk_getaway_njudup15 = 2131232414;

  public static final int zzzzz_junk_getaway_noyatok274 = 2131232415;

  public static final int zzzzz_junk_getaway_nraqxz25 = 2131232416;

  public static final int zzzzz_junk_getaway_nwqlkd3 = 2131232417;

  public static final int zzzzz_junk_getaway_nymtigj240 = 2131232418;

  public static final int zzzzz_junk_getaway_objzntf149 = 2131232419;

  public static final int zzzzz_junk_getaway_odyltgh188 = 2131232420;

  public static final int zzzzz_junk_getaway_ompizuc72 = 2131232421;

  public static final int zzzzz_junk_getaway_ouzwoqj250 = 2131232422;

  public static final int zzzzz_junk_getaway_oywiftg175 = 2131232423;

  public static final int zzzzz_junk_getaway_ozraguj254 = 2131232424;

  public static final int zzzzz_junk_getaway_pbfibzc77 = 2131232425;

  public static final int zzzzz_junk_getaway_pbljzyd102 = 2131232426;

  public static final int zzzzz_junk_getaway_pcpcawc74 = 2131232427;

  /**
   * Holds 2131232428, offset 1402 from the first field of the class. None of the 1530 values is
   * zero or negative, so 0 never equals any field here.
   */
  public static final int zzzzz_junk_getaway_pfdyia0 = 2131232428;

  public static final int zzzzz_junk_getaway_pfnhocg158 = 2131232429;

  public static final int zzzzz_junk_getaway_phymftk279 = 2131232430;

  public static final int zzzzz_junk_getaway_pieqfsb44 = 2131232431;

  public static final int zzzzz_junk_getaway_pkahenb39 = 2131232432;

  public static final int zzzzz_junk_getaway_pnbqtbd79 = 2131232433;

  public static final int zzzzz_junk_getaway_posvxch184 = 2131232434;

  public static final int zzzzz_junk_getaway_pryaxlh193 = 2131232435;

  public static final int zzzzz_junk_getaway_pvminvf151 = 2131232436;

  public static final int zzzzz_junk_getaway_pygbipd93 = 2131232437;

  public static final int zzzzz_junk_getaway_pylsxyb50 = 2131232438;

  public static final int zzzzz_junk_getaway_qcvsjvj255 = 2131232439;

  public static final int zzzzz_junk_getaway_qdgjjhf137 = 2131232440;

  public static final int zzzzz_junk_getaway_qdibfyh206 = 2131232441;

  public static final int zzzzz_junk_getaway_qdxofef134 = 2131232442;

  public static final int zzzzz_junk_getaway_qfodyvg177 = 2131232443;

  public static final int zzzzz_junk_getaway_qgfduvi229 = 2131232444;

  public static final int zzzzz_junk_getaway_qhrjhlg167 = 2131232445;

  public static final int zzzzz_junk_getaway_qihffdk263 = 2131232446;

  public static final int zzzzz_junk_getaway_qizaree108 = 2131232447;

  public static final int zzzzz_junk_getaway_qpolli8 = 2131232448;

  public static final int zzzzz_junk_getaway_qrxlstd97 = 2131232449;

  public static final int zzzzz_junk_getaway_quxrthc59 = 2131232450;

  public static final int zzzzz_junk_getaway_qvhksxh205 = 2131232451;

  public static final int zzzzz_junk_getaway_qvunarf147 = 2131232452;

  public static final int zzzzz_junk_getaway_rbsjdub46 = 2131232453;

  public static final int zzzzz_junk_getaway_rcyiszh207 = 2131232454;

  /**
   * Inserting a field in the middle and renumbering those below it would move every later value up
   * by one. Callers compiled earlier keep the old numbers inlined, so such an edit needs a rebuild
   * of everything that reads this class.
   */
  public static final int zzzzz_junk_getaway_rdnbzc2 = 2131232455;

  public static final int zzzzz_junk_getaway_rgeoreg160 = 2131232456;

  public static final int zzzzz_junk_getaway_rksrhkh192 = 2131232457;

  public static final int zzzzz_junk_getaway_rnfisg6 = 2131232458;

  public static final int zzzzz_junk_getaway_rpyzjvh203 = 2131232459;

  public static final int zzzzz_junk_getaway_rtrasph197 = 2131232460;

  public static final int zzzzz_junk_getaway_rtyejye128 = 2131232461;

  public static final int zzzzz_junk_getaway_ruozqjg165 = 2131232462;

  public static final int zzzzz_junk_getaway_rwhqqsg174 = 2131232463;

  public static final int zzzzz_junk_getaway_rwjxixb49 = 2131232464;

  public static final int zzzzz_junk_getaway_rzokqtj253 = 2131232465;

  public static final int zzzzz_junk_getaway_rzopssf148 = 2131232466;

  public static final int zzzzz_junk_getaway_rzudmic60 = 2131232467;

  public static final int zzzzz_junk_getaway_scwsrjd87 = 2131232468;

  public static final int zzzzz_junk_getaway_sfbgljb35 = 2131232469;

  public static final int zzzzz_junk_getaway_sitaaaf130 = 2131232470;

  public static final int zzzzz_junk_getaway_sjwkwuk280 = 2131232471;

  public static final int zzzzz_junk_getaway_smesose122 = 2131232472;

  public static final int zzzzz_junk_getaway_snqrlfl291 = 2131232473;

  public static final int zzzzz_junk_getaway_sosgaac52 = 2131232474;

  public static final int zzzzz_junk_getaway_srqeiwe126 = 2131232475;

  public static final int zzzzz_junk_getaway_sydypob40 = 2131232476;

  public static final int zzzzz_junk_getaway_sykyfnl299 = 2131232477;

  public static final int zzzzz_junk_getaway_szocts18 = 2131232478;

  public static final int zzzzz_junk_getaway_tblnoli219 = 2131232479;

  public static final int zzzzz_junk_getaway_tglsnuh202 = 2131232480;

  public static final int zzzzz_junk_getaway_ticmzjh191 = 2131232481;

  public static final int zzzzz_junk_getaway_toqnnel290 = 2131232482;

  public static final int zzzzz_junk_getaway_txukhhg163 = 2131232483;

  public static final int zzzzz_junk_getaway_tzdpwx23 = 2131232484;

  public static final int zzzzz_junk_getaway_uahnxyi232 = 2131232485;

  /**
   * Java rejects two fields with the same name in one class, so a new constant must use a name not
   * taken anywhere above, even when its value differs.
   */
  public static final int zzzzz_junk_getaway_ucszjb1 = 2131232486;

  public static final int zzzzz_junk_getaway_udrcalb37 = 2131232487;

  public static final int zzzzz_junk_getaway_uictxhk267 = 2131232488;

  public static final int zzzzz_junk_getaway_ukqqupg171 = 2131232489;

  public static final int zzzzz_junk_getaway_ukwuume116 = 2131232490;

  public static final int zzzzz_junk_getaway_upsqxng169 = 2131232491;

  public static final int zzzzz_junk_getaway_uvbabfb31 = 2131232492;

  public static final int zzzzz_junk_getaway_vchkdoi222 = 2131232493;

  public static final int zzzzz_junk_getaway_velkkti227 = 2131232494;

  public static final int zzzzz_junk_getaway_vgqkcfj239 = 2131232495;

  public static final int zzzzz_junk_getaway_vicufih190 = 2131232496;

  public static final int zzzzz_junk_getaway_vnxhbke114 = 2131232497;

  public static final int zzzzz_junk_getaway_vrjbpnd91 = 2131232498;

  public static final int zzzzz_junk_getaway_vuaanlk271 = 2131232499;

  public static final int zzzzz_junk_getaway_vweqnbk261 = 2131232500;

  public static final int zzzzz_junk_getaway_vwidfdh185 = 2131232501;

  public static final int zzzzz_junk_getaway_vygfrzi233 = 2131232502;

  public static final int zzzzz_junk_getaway_vzazojc61 = 2131232503;

  public static final int zzzzz_junk_getaway_vzbfcyg180 = 2131232504;

  public static final int zzzzz_junk_getaway_wbhjvte123 = 2131232505;

  public static final int zzzzz_junk_getaway_wfjqpk10 = 2131232506;

  public static final int zzzzz_junk_getaway_wgdvyxc75 = 2131232507;

  public static final int zzzzz_junk_getaway_whkuicc54 = 2131232508;

  public static final int zzzzz_junk_getaway_wikaixd101 = 2131232509;

  public static final int zzzzz_junk_getaway_wjlgwwb48 = 2131232510;

  public static final int zzzzz_junk_getaway_wmwdeue124 = 2131232511;

  public static final int zzzzz_junk_getaway_wmyopre121 = 2131232512;

  public static final int zzzzz_junk_getaway_wnljawi230 = 2131232513;

  public static final int zzzzz_junk_getaway_wnyfmle115 = 2131232514;

  public static final int zzzzz_junk_getaway_wqcjced82 = 2131232515;

  public static final int zzzzz_junk_getaway_wwgwdif138 = 2131232516;

  public static final int zzzzz_junk_getaway_wxswfgc58 = 2131232517;

  public static final int zzzzz_junk_getaway_wycjndd81 = 2131232518;

  public static final int zzzzz_junk_getaway_xdeenrg173 = 2131232519;

  public static final int zzzzz_junk_getaway_xetpvxk283 = 2131232520;

  public static final int zzzzz_junk_getaway_xfnhvzf155 = 2131232521;

  public static final int zzzzz_junk_getaway_xjkmkod92 = 2131232522;

  public static final int zzzzz_junk_getaway_xkvsgm12 = 2131232523;

  public static final int zzzzz_junk_getaway_xnotfsk278 = 2131232524;

  public static final int zzzzz_junk_getaway_xqaqtji217 = 2131232525;

  public static final int zzzzz_junk_getaway_xuayibg157 = 2131232526;

  public static final int zzzzz_junk_getaway_xueiuck262 = 2131232527;

  public static final int zzzzz_junk_getaway_xvklvkg166 = 2131232528;

  public static final int zzzzz_junk_getaway_xvpgjll297 = 2131232529;

  public static final int zzzzz_junk_getaway_xxtzwpc67 = 2131232530;

  public static final int zzzzz_junk_getaway_yfsjpik268 = 2131232531;

  public static final int zzzzz_junk_getaway_ygbghjj243 = 2131232532;

  public static final int zzzzz_junk_getaway_ygcffib34 = 2131232533;

  /**
   * Removing a field breaks compilation only for sources that name it. Classes already compiled
   * against it keep running with the inlined number.
   */
  public static final int zzzzz_junk_getaway_yitpge4 = 2131232534;

  public static final int zzzzz_junk_getaway_yjljdlf141 = 2131232535;

  public static final int zzzzz_junk_getaway_yjydzld89 = 2131232536;

  public static final int zzzzz_junk_getaway_ykdcuoe118 = 2131232537;

  public static final int zzzzz_junk_getaway_ymqkhth201 = 2131232538;

  public static final int zzzzz_junk_getaway_yolvmgd84 = 2131232539;

  public static final int zzzzz_junk_getaway_yujxnsd96 = 2131232540;

  public static final int zzzzz_junk_getaway_yyjuxyf154 = 2131232541;

  public static final int zzzzz_junk_getaway_yzfndnc65 = 2131232542;

  public static final int zzzzz_junk_getaway_zgezzwf152 = 2131232543;

  public static final int zzzzz_junk_getaway_zgmnupi223 = 2131232544;

  public static final int zzzzz_junk_getaway_zjnnzgi214 = 2131232545;

  public static final int zzzzz_junk_getaway_znqwwuf150 = 2131232546;

  public static final int zzzzz_junk_getaway_zpceudb29 = 2131232547;

  public static final int zzzzz_junk_getaway_zqiwio14 = 2131232548;

  public static final int zzzzz_junk_getaway_zqmybal286 = 2131232549;

  public static final int zzzzz_junk_getaway_zsozcrc69 = 2131232550;

  public static final int zzzzz_junk_getaway_zwitdcf132 = 2131232551;

  public static final int zzzzz_junk_getaway_zxplrmg168 = 2131232552;

  public static final int zzzzz_junk_getaway_zyoaiv21 = 2131232553;

  public static final int zzzzz_junk_getaway_zzkekkk270 = 2131232554;

  /**
   * Highest value in the class and its 1530th field: 2131231026 + 1529 = 2131232555.
   */
  public static final int zzzzz_junk_getaway_zznwjxj257 = 2131232555;
}
