/*
 * Maps drawable names to int identifiers, one public static field per name, so other code can
 * refer to a drawable through a named field rather than a raw number. There are no methods and no
 * instance state. Callers read the fields straight off the class, and the only ordering rule is
 * Java's own: the field initializers run once, when the class is first initialized. The fields are
 * listed in ascending character order of their names, and their values rise strictly in that same
 * order. So every value here is distinct, and each value maps back to exactly one name.
 */
package com.google.android.material;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but every member is static, so an instance adds nothing and all access goes
 * through the class name.
 */
public final class R$drawable {
    /**
     * None of the fields is final, so none is a compile-time constant. Callers read the current
     * value at run time instead of having it inlined when they are compiled, and a later
     * assignment to a field is seen by every reader. A field also cannot appear as a case label in
     * a switch statement, which Java requires to be a constant expression, so code branching on
     * these values has to use if-else comparisons.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f080051;
    /**
     * Every value shares the upper sixteen bits 0x7f08 and differs only in the lower sixteen.
     * Those run from 0x0051 in the first field up to 0x0216 in the last. A new entry outside that
     * shared prefix would stand apart from every other value in this table.
     */
    public static int abc_action_bar_item_background_material = 0x7f080052;
    public static int abc_btn_borderless_material = 0x7f080053;
    public static int abc_btn_check_material = 0x7f080054;
    public static int abc_btn_check_material_anim = 0x7f080055;
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f080056;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f080057;
    public static int abc_btn_colored_material = 0x7f080058;
    public static int abc_btn_default_mtrl_shape = 0x7f080059;
    public static int abc_btn_radio_material = 0x7f08005a;
    public static int abc_btn_radio_material_anim = 0x7f08005b;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f08005c;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f08005d;
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f08005e;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f08005f;
    public static int abc_cab_background_internal_bg = 0x7f080060;
    public static int abc_cab_background_top_material = 0x7f080061;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080062;
    public static int abc_control_background_material = 0x7f080063;
    public static int abc_dialog_material_background = 0x7f080064;
    public static int abc_edit_text_material = 0x7f080065;
    public static int abc_ic_ab_back_material = 0x7f080066;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080067;
    public static int abc_ic_clear_material = 0x7f080068;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080069;
    public static int abc_ic_go_search_api_material = 0x7f08006a;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08006b;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f08006c;
    public static int abc_ic_menu_overflow_material = 0x7f08006d;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08006e;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f08006f;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f080070;
    public static int abc_ic_search_api_material = 0x7f080071;
    public static int abc_ic_voice_search_api_material = 0x7f080072;
    public static int abc_item_background_holo_dark = 0x7f080073;
    public static int abc_item_background_holo_light = 0x7f080074;
    public static int abc_list_divider_material = 0x7f080075;
    public static int abc_list_divider_mtrl_alpha = 0x7f080076;
    public static int abc_list_focused_holo = 0x7f080077;
    /**
     * Entries keep two orders at once: by name and by value. A name added between two neighbours
     * must take a value strictly between theirs, or the shared order breaks. For example, a name
     * sorting between abc_list_focused_holo at 0x7f080077 and this field at 0x7f080078 has no free
     * value left.
     */
    public static int abc_list_longpressed_holo = 0x7f080078;
    public static int abc_list_pressed_holo_dark = 0x7f080079;
    public static int abc_list_pressed_holo_light = 0x7f08007a;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f08007b;
    public static int abc_list_selector_background_transition_holo_light = 0x7f08007c;
    public static int abc_list_selector_disabled_holo_dark = 0x7f08007d;
    public static int abc_list_selector_disabled_holo_light = 0x7f08007e;
    public static int abc_list_selector_holo_dark = 0x7f08007f;
    public static int abc_list_selector_holo_light = 0x7f080080;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080081;
    public static int abc_popup_background_mtrl_mult = 0x7f080082;
    public static int abc_ratingbar_indicator_material = 0x7f080083;
    public static int abc_ratingbar_material = 0x7f080084;
    public static int abc_ratingbar_small_material = 0x7f080085;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080086;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080087;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080088;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f080089;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f08008a;
    public static int abc_seekbar_thumb_material = 0x7f08008b;
    public static int abc_seekbar_tick_mark_material = 0x7f08008c;
    public static int abc_seekbar_track_material = 0x7f08008d;
    public static int abc_spinner_mtrl_am_alpha = 0x7f08008e;
    public static int abc_spinner_textfield_background_material = 0x7f08008f;
    public static int abc_star_black_48dp = 0x7f080090;
    public static int abc_star_half_black_48dp = 0x7f080091;
    public static int abc_switch_thumb_material = 0x7f080092;
    public static int abc_switch_track_mtrl_alpha = 0x7f080093;
    public static int abc_tab_indicator_material = 0x7f080094;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f080095;
    public static int abc_text_cursor_material = 0x7f080096;
    public static int abc_text_select_handle_left_mtrl = 0x7f080097;
    public static int abc_text_select_handle_middle_mtrl = 0x7f080098;
    public static int abc_text_select_handle_right_mtrl = 0x7f080099;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f08009a;
    public static int abc_textfield_default_mtrl_alpha = 0x7f08009b;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f08009c;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f08009d;
    public static int abc_textfield_search_material = 0x7f08009e;
    public static int abc_vector_test = 0x7f08009f;
    /**
     * Values are not contiguous. abc_vector_test holds 0x7f08009f and this field holds 0x7f0800a1,
     * skipping 0x7f0800a0. So an identifier can never be derived by adding an offset to a
     * neighbouring field; read it by name.
     */
    public static int avd_hide_password = 0x7f0800a1;
    public static int avd_show_password = 0x7f0800a2;
    /**
     * Another gap: 0x7f0800a2 jumps to 0x7f0800c8, a difference of 0x26, or 38. The eight btn_
     * fields that follow then take consecutive values up to 0x7f0800cf.
     */
    public static int btn_checkbox_checked_mtrl = 0x7f0800c8;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800c9;
    public static int btn_checkbox_unchecked_mtrl = 0x7f0800ca;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800cb;
    public static int btn_radio_off_mtrl = 0x7f0800cc;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f0800cd;
    public static int btn_radio_on_mtrl = 0x7f0800ce;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f0800cf;
    /**
     * The five design_ fields occupy consecutive values 0x7f0800e5 through 0x7f0800e9, after a
     * jump of 0x16, or 22, from 0x7f0800cf.
     */
    public static int design_fab_background = 0x7f0800e5;
    public static int design_ic_visibility = 0x7f0800e6;
    public static int design_ic_visibility_off = 0x7f0800e7;
    public static int design_password_eye = 0x7f0800e8;
    public static int design_snackbar_background = 0x7f0800e9;
    public static int ic_arrow_back_black_24 = 0x7f0800f2;
    /**
     * The widest gap in the table sits here: ic_arrow_back_black_24 holds 0x7f0800f2 and this
     * field holds 0x7f080137, which is 0x45, or 69, apart. The six ic_call_ fields then run
     * without a break up to 0x7f08013c.
     */
    public static int ic_call_answer = 0x7f080137;
    public static int ic_call_answer_low = 0x7f080138;
    public static int ic_call_answer_video = 0x7f080139;
    public static int ic_call_answer_video_low = 0x7f08013a;
    public static int ic_call_decline = 0x7f08013b;
    public static int ic_call_decline_low = 0x7f08013c;
    /**
     * Values resume at 0x7f080142, six past 0x7f08013c, and the next field then jumps from
     * 0x7f080143 to 0x7f080155, a step of 18.
     */
    public static int ic_clear_black_24 = 0x7f080142;
    public static int ic_clock_black_24dp = 0x7f080143;
    public static int ic_keyboard_black_24dp = 0x7f080155;
    public static int ic_m3_chip_check = 0x7f080158;
    public static int ic_m3_chip_checked_circle = 0x7f080159;
    public static int ic_m3_chip_close = 0x7f08015a;
    /**
     * ic_m3_chip_close holds 0x7f08015a and this field holds 0x7f08015c, leaving 0x7f08015b unused
     * in this table, a gap of a single value.
     */
    public static int ic_mtrl_checked_circle = 0x7f08015c;
    public static int ic_mtrl_chip_checked_black = 0x7f08015d;
    public static int ic_mtrl_chip_checked_circle = 0x7f08015e;
    public static int ic_mtrl_chip_close_circle = 0x7f08015f;
    public static int ic_search_black_24 = 0x7f080171;
    /**
     * This field sits 0x17, or 23, past the previous value 0x7f080171, and 0x34, or 52, before the
     * next value 0x7f0801bc.
     */
    public static int indeterminate_static = 0x7f080188;
    /**
     * From here, values run without a break through 0x7f080203 on
     * notify_panel_notification_icon_bg: seventy-two fields in a row, since 0x203 minus 0x1bc plus
     * one is 72. A name inserted inside this run therefore cannot get a value between its
     * neighbours while keeping both orders.
     */
    public static int m3_avd_hide_password = 0x7f0801bc;
    public static int m3_avd_show_password = 0x7f0801bd;
    public static int m3_bottom_sheet_drag_handle = 0x7f0801be;
    public static int m3_password_eye = 0x7f0801bf;
    public static int m3_popupmenu_background_overlay = 0x7f0801c0;
    public static int m3_radiobutton_ripple = 0x7f0801c1;
    public static int m3_selection_control_ripple = 0x7f0801c2;
    public static int m3_tabs_background = 0x7f0801c3;
    public static int m3_tabs_line_indicator = 0x7f0801c4;
    public static int m3_tabs_rounded_line_indicator = 0x7f0801c5;
    public static int m3_tabs_transparent_background = 0x7f0801c6;
    public static int material_cursor_drawable = 0x7f0801c7;
    public static int material_ic_calendar_black_24dp = 0x7f0801c8;
    public static int material_ic_clear_black_24dp = 0x7f0801c9;
    public static int material_ic_edit_black_24dp = 0x7f0801ca;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801cb;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f0801cc;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0801cd;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f0801ce;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f0801cf;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f0801d0;
    public static int mtrl_bottomsheet_drag_handle = 0x7f0801d1;
    public static int mtrl_checkbox_button = 0x7f0801d2;
    public static int mtrl_checkbox_button_checked_unchecked = 0x7f0801d3;
    public static int mtrl_checkbox_button_icon = 0x7f0801d4;
    public static int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f0801d5;
    public static int mtrl_checkbox_button_icon_checked_unchecked = 0x7f0801d6;
    public static int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f0801d7;
    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f0801d8;
    public static int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0801d9;
    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f0801da;
    public static int mtrl_checkbox_button_unchecked_checked = 0x7f0801db;
    public static int mtrl_dialog_background = 0x7f0801dc;
    public static int mtrl_dropdown_arrow = 0x7f0801dd;
    public static int mtrl_ic_arrow_drop_down = 0x7f0801de;
    public static int mtrl_ic_arrow_drop_up = 0x7f0801df;
    public static int mtrl_ic_cancel = 0x7f0801e0;
    public static int mtrl_ic_check_mark = 0x7f0801e1;
    public static int mtrl_ic_checkbox_checked = 0x7f0801e2;
    public static int mtrl_ic_checkbox_unchecked = 0x7f0801e3;
    public static int mtrl_ic_error = 0x7f0801e4;
    public static int mtrl_ic_indeterminate = 0x7f0801e5;
    public static int mtrl_navigation_bar_item_background = 0x7f0801e6;
    public static int mtrl_popupmenu_background = 0x7f0801e7;
    public static int mtrl_popupmenu_background_overlay = 0x7f0801e8;
    /**
     * The ten mtrl_switch_thumb fields take consecutive values 0x7f0801e9 through 0x7f0801f2. The
     * names differ only in their suffixes, so each field has to be matched by its full name, not
     * by the shared prefix.
     */
    public static int mtrl_switch_thumb = 0x7f0801e9;
    public static int mtrl_switch_thumb_checked = 0x7f0801ea;
    public static int mtrl_switch_thumb_checked_pressed = 0x7f0801eb;
    public static int mtrl_switch_thumb_checked_unchecked = 0x7f0801ec;
    public static int mtrl_switch_thumb_pressed = 0x7f0801ed;
    public static int mtrl_switch_thumb_pressed_checked = 0x7f0801ee;
    public static int mtrl_switch_thumb_pressed_unchecked = 0x7f0801ef;
    public static int mtrl_switch_thumb_unchecked = 0x7f0801f0;
    public static int mtrl_switch_thumb_unchecked_checked = 0x7f0801f1;
    public static int mtrl_switch_thumb_unchecked_pressed = 0x7f0801f2;
    public static int mtrl_switch_track = 0x7f0801f3;
    public static int mtrl_switch_track_decoration = 0x7f0801f4;
    public static int mtrl_tabs_default_indicator = 0x7f0801f5;
    public static int navigation_empty_icon = 0x7f0801f6;
    public static int notification_action_background = 0x7f0801f7;
    public static int notification_bg = 0x7f0801f8;
    public static int notification_bg_low = 0x7f0801f9;
    public static int notification_bg_low_normal = 0x7f0801fa;
    public static int notification_bg_low_pressed = 0x7f0801fb;
    public static int notification_bg_normal = 0x7f0801fc;
    public static int notification_bg_normal_pressed = 0x7f0801fd;
    public static int notification_icon_background = 0x7f0801fe;
    public static int notification_oversize_large_icon_bg = 0x7f0801ff;
    public static int notification_template_icon_bg = 0x7f080200;
    public static int notification_template_icon_low_bg = 0x7f080201;
    public static int notification_tile_bg = 0x7f080202;
    public static int notify_panel_notification_icon_bg = 0x7f080203;
    /**
     * The last three fields jump from 0x7f080203 to 0x7f080214, 0x11 or 17 apart. The table ends
     * at 0x7f080216, its highest value.
     */
    public static int test_level_drawable = 0x7f080214;
    public static int tooltip_frame_dark = 0x7f080215;
    public static int tooltip_frame_light = 0x7f080216;
}
