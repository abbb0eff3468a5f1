package com.pl.getaway;

/**
 * Holds the integer IDs of the app's string resources, one public static final int per resource
 * name. Because they are compile-time constants, the Java compiler copies the values into any
 * class that uses them. A changed value therefore only takes effect in code that is compiled again
 * against this class.
 */
public final class R$string {
    /**
     * Each ID packs three fields into one int: package 0x7f, type 0x11 and an entry index in the
     * low 16 bits. Here the index is 0x015f, or 351 in decimal. Every constant in this class
     * shares the 0x7f11 prefix, so they are all entries of the same resource type.
     */
    public static final int advice_solution_self_discipline_prefix_nap = 0x7f11015f;
    /**
     * The entry indices rise by exactly one from each line to the next, in the same order as the
     * names sort. For example, 0x7f110160 minus 0x7f11015f is 1. Adding or renaming a string can
     * shift every later value, so no ID should be stored anywhere that outlives a build, such as
     * preferences or saved state.
     */
    public static final int advice_solution_set_level = 0x7f110160;
    public static final int advice_solution_sleep_task = 0x7f110161;
    public static final int advice_solution_suggest_level_1 = 0x7f110162;
    public static final int advice_solution_suggest_level_2 = 0x7f110163;
    public static final int advice_solution_suggest_level_3 = 0x7f110164;
    public static final int advice_solution_svip_features = 0x7f110165;
    public static final int advice_solution_svip_features_with_white_list = 0x7f110166;
    public static final int advice_solution_view_member_privilege = 0x7f110167;
    public static final int advice_solution_white_list_monitor = 0x7f110168;
    public static final int advice_solution_white_list_sleep = 0x7f110169;
    public static final int advice_solution_white_list_work = 0x7f11016a;
    public static final int advice_time_hint_sleep = 0x7f11016b;
    public static final int advice_time_hint_sleep_noon = 0x7f11016c;
    public static final int advice_time_hint_wake_up = 0x7f11016d;
    public static final int advice_time_hint_work_afternoon = 0x7f11016e;
    public static final int advice_time_hint_work_morning = 0x7f11016f;
    public static final int advice_time_title = 0x7f110170;
    public static final int advice_wake_up_time = 0x7f110171;
    public static final int advice_work_afternoon_time = 0x7f110172;
    public static final int advice_work_morning_time = 0x7f110173;
    /**
     * These entries are known only by the names shown here. They take the same consecutive indices
     * as the other strings, from 0x7f110174 through 0x7f110194, which is 33 entries with no gaps.
     */
    public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 0x7f110174;
    public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 0x7f110175;
    public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 0x7f110176;
    public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f110177;
    public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f110178;
    public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f110179;
    public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 0x7f11017a;
    public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f11017b;
    public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 0x7f11017c;
    public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 0x7f11017d;
    public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 0x7f11017e;
    public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 0x7f11017f;
    public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f110180;
    public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 0x7f110181;
    public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f110182;
    public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 0x7f110183;
    public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 0x7f110184;
    public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 0x7f110185;
    public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 0x7f110186;
    public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 0x7f110187;
    public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 0x7f110188;
    public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 0x7f110189;
    public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f11018a;
    public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 0x7f11018b;
    public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 0x7f11018c;
    public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 0x7f11018d;
    public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f11018e;
    public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 0x7f11018f;
    public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 0x7f110190;
    public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 0x7f110191;
    public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 0x7f110192;
    public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f110193;
    public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f110194;
    /**
     * After the 0x7f110194 block ends, numbering goes on at 0x7f110195 with no jump. The sort
     * order goes straight from the upper-case hex names into the lower-case names.
     */
    public static final int agreement_of_lose_money = 0x7f110195;
    public static final int agreement_of_refund = 0x7f110196;
    public static final int alipay_app_required = 0x7f110197;
    public static final int alipay_key = 0x7f110198;
    public static final int alipay_order_unavailable = 0x7f110199;
    public static final int alipay_payment_pending = 0x7f11019a;
    public static final int alipay_price_changed = 0x7f11019b;
    public static final int alipay_qr_failed = 0x7f11019c;
    public static final int alipay_qr_instruction = 0x7f11019d;
    public static final int alipay_qr_ready = 0x7f11019e;
    public static final int alipay_qr_title = 0x7f11019f;
    public static final int alipay_receipt_only_paid = 0x7f1101a0;
    public static final int alipay_standard_sdk_loading = 0x7f1101a1;
    public static final int alipay_standard_sdk_loading_go_auth = 0x7f1101a2;
    public static final int alipay_standard_sdk_loading_go_pay = 0x7f1101a3;
    public static final int all_app_normal_monitor = 0x7f1101a4;
    public static final int all_day_monitor_intro_hint = 0x7f1101a5;
    public static final int all_day_monitor_intro_title = 0x7f1101a6;
    public static final int all_day_notify = 0x7f1101a7;
    public static final int all_day_over_prefix = 0x7f1101a8;
    public static final int all_day_punish_tips1 = 0x7f1101a9;
    public static final int all_day_punish_tips2 = 0x7f1101aa;
    public static final int all_day_punish_tips3 = 0x7f1101ab;
    public static final int all_day_remain_prefix = 0x7f1101ac;
    public static final int all_reset_default = 0x7f1101ad;
    public static final int allow_modify_in_punish_during_window = 0x7f1101ae;
    public static final int allow_modify_in_punish_during_window_hint = 0x7f1101af;
    public static final int allow_modify_in_punish_during_window_need_config_hint = 0x7f1101b0;
    public static final int already_200_year_member = 0x7f1101b1;
    public static final int already_200_year_member_hint = 0x7f1101b2;
    public static final int already_change_price = 0x7f1101b3;
    public static final int already_delay_punish_setting_unavailable_msg = 0x7f1101b4;
    public static final int already_delay_punish_setting_unavailable_title = 0x7f1101b5;
    public static final int already_member_forever = 0x7f1101b6;
    public static final int already_rescue_time = 0x7f1101b7;
    public static final int already_set_can_not_set_auto_close = 0x7f1101b8;
    public static final int already_set_can_not_set_auto_close_when_can_not_modify = 0x7f1101b9;
    public static final int already_set_can_not_set_auto_open = 0x7f1101ba;
    public static final int already_set_can_not_set_auto_open_when_can_not_modify = 0x7f1101bb;
    public static final int already_signed_in = 0x7f1101bc;
    public static final int already_signed_in_new_ui = 0x7f1101bd;
    public static final int already_used_in_page_uninstall = 0x7f1101be;
    /**
     * This name follows the lower-case underscore style of the rest of the table. Its ID is
     * assigned the same way as the app's own strings, with index 0x01bf.
     */
    public static final int androidx_startup = 0x7f1101bf;
    public static final int animation_issue_check_settings = 0x7f1101c0;
    public static final int annual_member = 0x7f1101c1;
    public static final int anti_debug_clipboard_label = 0x7f1101c2;
    public static final int anti_debug_copy_failed = 0x7f1101c3;
    public static final int anti_debug_details_copied = 0x7f1101c4;
    public static final int anti_debug_mapped_code_details = 0x7f1101c5;
    public static final int anti_debug_mapped_code_summary = 0x7f1101c6;
    public static final int anti_debug_toast_message = 0x7f1101c7;
    public static final int anti_debug_trace_details = 0x7f1101c8;
    public static final int anti_debug_trace_summary = 0x7f1101c9;
    public static final int anti_debug_unknown_file = 0x7f1101ca;
    public static final int anti_huawei_super_power_mode = 0x7f1101cb;
    public static final int anti_huawei_super_power_mode_hint = 0x7f1101cc;
    public static final int anti_huawei_super_power_mode_in_punish = 0x7f1101cd;
    public static final int anti_huawei_super_power_mode_in_punish_hint = 0x7f1101ce;
    public static final int anti_status_bar = 0x7f1101cf;
    public static final int anti_system_ui = 0x7f1101d0;
    public static final int anti_system_ui_hint = 0x7f1101d1;
    public static final int anti_system_ui_hint_in_punish = 0x7f1101d2;
    public static final int anti_system_ui_in_punish = 0x7f1101d3;
    public static final int anti_uninstall_accessibility_description = 0x7f1101d4;
    public static final int anti_uninstall_accessibility_description_simple = 0x7f1101d5;
    public static final int anti_uninstall_adb = 0x7f1101d6;
    public static final int anti_uninstall_adb_description = 0x7f1101d7;
    public static final int anti_uninstall_adb_method_desc = 0x7f1101d8;
    public static final int anti_uninstall_adb_open_in_browser = 0x7f1101d9;
    public static final int anti_uninstall_adb_view_method = 0x7f1101da;
    public static final int anti_uninstall_add_shortcut = 0x7f1101db;
    public static final int anti_uninstall_add_shortcut_msg = 0x7f1101dc;
    public static final int anti_uninstall_advanced = 0x7f1101dd;
    public static final int anti_uninstall_android10_hint = 0x7f1101de;
    public static final int anti_uninstall_app_market = 0x7f1101df;
    public static final int anti_uninstall_check_desktop_update = 0x7f1101e0;
    public static final int anti_uninstall_check_instruction_1 = 0x7f1101e1;
    public static final int anti_uninstall_check_instruction_2 = 0x7f1101e2;
    public static final int anti_uninstall_check_instruction_3 = 0x7f1101e3;
    public static final int anti_uninstall_confirm_add = 0x7f1101e4;
    public static final int anti_uninstall_confirm_view = 0x7f1101e5;
    public static final int anti_uninstall_continue_enable = 0x7f1101e6;
    public static final int anti_uninstall_default_desktop_hint = 0x7f1101e7;
    public static final int anti_uninstall_default_launcher_desc = 0x7f1101e8;
    public static final int anti_uninstall_deposit = 0x7f1101e9;
    public static final int anti_uninstall_deposit_desc = 0x7f1101ea;
    public static final int anti_uninstall_deposit_description = 0x7f1101eb;
    public static final int anti_uninstall_desktop_already_latest = 0x7f1101ec;
    public static final int anti_uninstall_desktop_description = 0x7f1101ed;
    public static final int anti_uninstall_desktop_shortcut_desc = 0x7f1101ee;
    public static final int anti_uninstall_download_apk = 0x7f1101ef;
    public static final int anti_uninstall_download_desktop = 0x7f1101f0;
    public static final int anti_uninstall_download_desktop_action = 0x7f1101f1;
    public static final int anti_uninstall_download_desktop_suggestion = 0x7f1101f2;
    public static final int anti_uninstall_enable_accessibility = 0x7f1101f3;
    public static final int anti_uninstall_enable_device_admin = 0x7f1101f4;
    public static final int anti_uninstall_failed_toast = 0x7f1101f5;
    public static final int anti_uninstall_global_page_setting_desc = 0x7f1101f6;
    public static final int anti_uninstall_guide = 0x7f1101f7;
    public static final int anti_uninstall_guide_description = 0x7f1101f8;
    public static final int anti_uninstall_guide_hint = 0x7f1101f9;
    public static final int anti_uninstall_guide_message = 0x7f1101fa;
    public static final int anti_uninstall_guide_title = 0x7f1101fb;
    public static final int anti_uninstall_hide_icon = 0x7f1101fc;
    public static final int anti_uninstall_hide_icon_action = 0x7f1101fd;
    public static final int anti_uninstall_hide_icon_attention = 0x7f1101fe;
    public static final int anti_uninstall_hide_icon_description_simple = 0x7f1101ff;
    public static final int anti_uninstall_hide_icon_warning_q = 0x7f110200;
    public static final int anti_uninstall_hint = 0x7f110201;
    public static final int anti_uninstall_launcher_guide_description = 0x7f110202;
    public static final int anti_uninstall_locked_boot_setting_too_long = 0x7f110203;
    public static final int anti_uninstall_mode = 0x7f110204;
    public static final int anti_uninstall_monitor_reason_long_msg_format = 0x7f110205;
    public static final int anti_uninstall_msg = 0x7f110206;
    public static final int anti_uninstall_next_day = 0x7f110207;
    public static final int anti_uninstall_normal = 0x7f110208;
    public static final int anti_uninstall_normal_description = 0x7f110209;
    public static final int anti_uninstall_normal_description_simple = 0x7f11020a;
    public static final int anti_uninstall_not_enable = 0x7f11020b;
    public static final int anti_uninstall_not_set = 0x7f11020c;
    public static final int anti_uninstall_not_set_permission = 0x7f11020d;
    public static final int anti_uninstall_not_view = 0x7f11020e;
    public static final int anti_uninstall_prevent_browse = 0x7f11020f;
    public static final int anti_uninstall_read_instruction_warning = 0x7f110210;
    public static final int anti_uninstall_read_instruction_warning_last = 0x7f110211;
    public static final int anti_uninstall_reason_accessibility_permission = 0x7f110212;
    public static final int anti_uninstall_reason_recent_task = 0x7f110213;
    public static final int anti_uninstall_reason_vpn_permission = 0x7f110214;
    public static final int anti_uninstall_repeated_trigger_msg = 0x7f110215;
    public static final int anti_uninstall_restore_default_settings = 0x7f110216;
    public static final int anti_uninstall_set_desktop_default = 0x7f110217;
    public static final int anti_uninstall_setting_auto_pause_lock = 0x7f110218;
    public static final int anti_uninstall_setting_close = 0x7f110219;
    public static final int anti_uninstall_setting_continue_open = 0x7f11021a;
    public static final int anti_uninstall_setting_enhance_lock_no_permission = 0x7f11021b;
    public static final int anti_uninstall_setting_enhance_lock_with_access = 0x7f11021c;
    public static final int anti_uninstall_setting_force_open_permission = 0x7f11021d;
    public static final int anti_uninstall_setting_force_open_permission_desc = 0x7f11021e;
    public static final int anti_uninstall_setting_need_anti_uninstall = 0x7f11021f;
    public static final int anti_uninstall_setting_need_anti_uninstall_and_access = 0x7f110220;
    public static final int anti_uninstall_shortcut_added = 0x7f110221;
    public static final int anti_uninstall_shortcut_needs_repair = 0x7f110222;
    public static final int anti_uninstall_shortcut_remove_first = 0x7f110223;
    public static final int anti_uninstall_shortcut_repair = 0x7f110224;
    public static final int anti_uninstall_shortcut_repair_msg = 0x7f110225;
    public static final int anti_uninstall_shortcut_requested = 0x7f110226;
    public static final int anti_uninstall_shortcut_unavailable = 0x7f110227;
    public static final int anti_uninstall_shortcut_update_failed = 0x7f110228;
    public static final int anti_uninstall_shortcut_updated = 0x7f110229;
    public static final int anti_uninstall_show_icon_action = 0x7f11022a;
    public static final int anti_uninstall_side_effects = 0x7f11022b;
    public static final int anti_uninstall_special_desc = 0x7f11022c;
    public static final int anti_uninstall_special_setting_desc = 0x7f11022d;
    public static final int anti_uninstall_special_settings = 0x7f11022e;
    public static final int anti_uninstall_special_settings_description = 0x7f11022f;
    public static final int anti_uninstall_still_view = 0x7f110230;
    public static final int anti_uninstall_strong = 0x7f110231;
    public static final int anti_uninstall_super = 0x7f110232;
    public static final int anti_uninstall_super_enable_global_block = 0x7f110233;
    public static final int anti_uninstall_super_enable_global_block_description = 0x7f110234;
    public static final int anti_uninstall_switch = 0x7f110235;
    public static final int anti_uninstall_title = 0x7f110236;
    public static final int anti_uninstall_toast = 0x7f110237;
    public static final int anti_uninstall_ultimate = 0x7f110238;
    public static final int anti_uninstall_view_method_warning = 0x7f110239;
    public static final int anti_uninstall_wait_1min_pomo_less_30min = 0x7f11023a;
    public static final int anti_uninstall_wait_1min_sleep_less_30min = 0x7f11023b;
    public static final int anti_uninstall_wait_1min_supervision_active = 0x7f11023c;
    public static final int anti_uninstall_wait_1min_supervision_less_30min = 0x7f11023d;
    public static final int anti_xiao_ai = 0x7f11023e;
    public static final int anti_xiao_ai_hint = 0x7f11023f;
    public static final int anti_xiao_ai_in_monitor = 0x7f110240;
    public static final int anti_xiao_ai_in_punish = 0x7f110241;
    public static final int anti_xiao_ai_none = 0x7f110242;
    public static final int anti_xiao_ai_only_in_punish = 0x7f110243;
    public static final int anti_xiao_ai_only_in_punish_hint = 0x7f110244;
    public static final int anti_xiao_ai_total = 0x7f110245;
    /**
     * The antiuninstall_ prefix, with no underscore inside it, sorts after the anti_ names. That
     * places these entries at 0x7f110246 onward, after anti_xiao_ai_total at 0x7f110245. Code that
     * looks up these strings must use the exact spelling, because the two prefixes name separate
     * constants.
     */
    public static final int antiuninstall_guide_already_set = 0x7f110246;
    public static final int antiuninstall_guide_check_update = 0x7f110247;
    public static final int antiuninstall_guide_goto_setting = 0x7f110248;
    public static final int antiuninstall_toast_added_check_desktop = 0x7f110249;
    public static final int antiuninstall_toast_appointment_modifying = 0x7f11024a;
    public static final int antiuninstall_toast_close_hint = 0x7f11024b;
    public static final int antiuninstall_toast_copy_clipboard = 0x7f11024c;
    public static final int antiuninstall_toast_desktop_not_installed = 0x7f11024d;
    public static final int antiuninstall_toast_disable_phone_control_first = 0x7f11024e;
    public static final int antiuninstall_toast_icon_hidden = 0x7f11024f;
    public static final int antiuninstall_toast_icon_shown = 0x7f110250;
    public static final int antiuninstall_toast_search_desktop = 0x7f110251;
    public static final int app_category = 0x7f110252;
    public static final int app_category_all_settings_will_be_invalid = 0x7f110253;
    public static final int app_category_app_monitor_group = 0x7f110254;
    public static final int app_category_clone = 0x7f110255;
    public static final int app_category_confirm_effect_title = 0x7f110256;
    public static final int app_category_deal_msg = 0x7f110257;
    public static final int app_category_delete = 0x7f110258;
    public static final int app_category_edit = 0x7f110259;
    public static final int app_category_edit_name_cannot_contain_prefix = 0x7f11025a;
    public static final int app_category_effect_range = 0x7f11025b;
    public static final int app_category_hint = 0x7f11025c;
    public static final int app_category_in_punish_toast = 0x7f11025d;
    public static final int app_category_in_use_save_msg = 0x7f11025e;
    public static final int app_category_included_apps = 0x7f11025f;
    public static final int app_category_individual_app_monitor = 0x7f110260;
    public static final int app_category_name_hint = 0x7f110261;
    public static final int app_category_name_label = 0x7f110262;
    public static final int app_category_original_prefix = 0x7f110263;
    public static final int app_category_prefix = 0x7f110264;
    public static final int app_category_prefix_cn = 0x7f110265;
    public static final int app_category_prefix_en = 0x7f110266;
    public static final int app_category_prefix_tw = 0x7f110267;
    public static final int app_category_punish_white_group = 0x7f110268;
    public static final int app_category_rename_format = 0x7f110269;
    public static final int app_category_save_current_settings = 0x7f11026a;
    public static final int app_category_scope_label = 0x7f11026b;
    public static final int app_category_scope_title = 0x7f11026c;
    public static final int app_category_select_scope = 0x7f11026d;
    public static final int app_category_set_hint = 0x7f11026e;
    public static final int app_category_settings_affected = 0x7f11026f;
    public static final int app_category_type_app_monitor = 0x7f110270;
    public static final int app_category_type_deposit = 0x7f110271;
    public static final int app_category_type_usage_statistics = 0x7f110272;
    public static final int app_category_type_white_list = 0x7f110273;
    public static final int app_category_view_deposit_settings = 0x7f110274;
    public static final int app_category_vip_expired = 0x7f110275;
    public static final int app_hour_suffix = 0x7f110276;
    public static final int app_info_filter_notice_allow_with_task = 0x7f110277;
    public static final int app_info_filter_notice_allow_without_filter = 0x7f110278;
    public static final int app_info_filter_notice_follow_with_task = 0x7f110279;
    public static final int app_info_filter_notice_follow_without_filter = 0x7f11027a;
    public static final int app_info_filter_notice_forbidden_with_task = 0x7f11027b;
    public static final int app_info_filter_notice_forbidden_without_filter = 0x7f11027c;
    public static final int app_info_individual_monitor = 0x7f11027d;
    public static final int app_info_vpn_allow_with_task = 0x7f11027e;
    public static final int app_info_vpn_allow_without_vpn = 0x7f11027f;
    public static final int app_info_vpn_follow_with_task = 0x7f110280;
    public static final int app_info_vpn_follow_without_vpn = 0x7f110281;
    public static final int app_info_vpn_forbidden_with_task = 0x7f110282;
    public static final int app_info_vpn_forbidden_without_vpn = 0x7f110283;
    public static final int app_marker = 0x7f110284;
    public static final int app_marker_closed_snack = 0x7f110285;
    public static final int app_marker_closed_snack_cancel = 0x7f110286;
    public static final int app_marker_open = 0x7f110287;
    public static final int app_marker_opened = 0x7f110288;
    public static final int app_marker_opened_snack = 0x7f110289;
    public static final int app_monitor_add_independent_app_monitor = 0x7f11028a;
    public static final int app_monitor_add_param_error = 0x7f11028b;
    public static final int app_monitor_add_situation_distance = 0x7f11028c;
    public static final int app_monitor_advance_setting = 0x7f11028d;
    public static final int app_monitor_advance_setting_hint = 0x7f11028e;
    public static final int app_monitor_can_not_save_overlap_with_monitor_task = 0x7f11028f;
    public static final int app_monitor_can_not_save_overlap_with_monitor_task_expand = 0x7f110290;
    public static final int app_monitor_can_not_save_timer_modify = 0x7f110291;
    public static final int app_monitor_can_not_save_timer_modify_suggest = 0x7f110292;
    public static final int app_monitor_can_not_save_weaker = 0x7f110293;
    public static final int app_monitor_conflict_setting = 0x7f110294;
    public static final int app_monitor_cycle_desc = 0x7f110295;
    public static final int app_monitor_data_error_retry = 0x7f110296;
    /**
     * This is the last entry shown, at index 0x0297, which is 663 in decimal. Counting from
     * 0x015f, that makes 313 consecutive IDs in this class, all inside the 0x7f11 type range.
     */
    public static final int app_monitor_easy_mode_network_follow_usage_limit = 0x7f110297;
}
