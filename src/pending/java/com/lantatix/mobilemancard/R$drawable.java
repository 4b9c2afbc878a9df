/*
 * Maps each drawable resource name to the int identifier that Android resource calls take: code
 * reads a field and hands its value to the framework, which looks up the packaged drawable. Every
 * member is a public static int. None is final, so each read fetches the field's current value at
 * run time, and none of them can serve as a case label in a switch. Values rise down the list but
 * are not dense, so an identifier can never be worked out from a neighbour's value.
 */
package com.lantatix.mobilemancard;

/**
 * The class is final and has only static members, so it cannot be subclassed and an instance of it
 * would carry no state.
 */
public final class R$drawable {
    /**
     * This is the lowest value here. The jump from 2131230880 to 2131230883 on the next line is
     * the first of several gaps, so the number of fields between two IDs can't be read from their
     * difference.
     */
    public static int anim_custom_progress_animation = 2131230880;
    public static int background_account_item_credit = 2131230883;
    public static int background_account_item_digit = 2131230884;
    /**
     * background_border and background_border_2 hold separate values, 2131230885 and 2131230886.
     * Using the second drawable means passing the _2 field, not changing anything in the first.
     */
    public static int background_border = 2131230885;
    public static int background_border_2 = 2131230886;
    public static int background_btn_resend_code_material = 2131230887;
    public static int background_button_border_2_material = 2131230888;
    public static int background_button_border_material = 2131230889;
    public static int background_button_material = 2131230890;
    public static int background_cl_obmemex_card_material = 2131230891;
    public static int background_cl_next_2_material = 2131230892;
    public static int background_cl_next_material = 2131230893;
    /**
     * Each field is a single static slot for the whole process, so an assignment to any of them is
     * seen by every later reader.
     */
    public static int background_dash = 2131230894;
    public static int background_dialog_alert = 2131230895;
    public static int background_dialog_sos_information = 2131230896;
    public static int background_frequently_item = 2131230897;
    public static int background_frequently_item_2 = 2131230898;
    public static int background_invoice = 2131230899;
    public static int background_invoice_payment_type_1 = 2131230900;
    public static int background_invoice_payment_type_2 = 2131230901;
    public static int background_no_border = 2131230902;
    public static int background_pass_key_2_material = 2131230903;
    public static int background_pass_key_material = 2131230904;
    public static int background_receipt_border = 2131230905;
    public static int background_receipt_data = 2131230906;
    public static int background_receipt_qr_data = 2131230907;
    public static int background_receipt_success_1 = 2131230908;
    public static int background_receipt_success_2 = 2131230909;
    public static int background_sos_card_body = 2131230910;
    public static int background_sos_card_header = 2131230911;
    public static int background_sos_item_image = 2131230912;
    public static int background_sos_merchant_item = 2131230913;
    /**
     * The three toast backgrounds sit on consecutive values, 2131230914 to 2131230916. A caller
     * chooses one by picking the field; their order here carries no meaning to the code.
     */
    public static int background_toast_fail = 2131230914;
    public static int background_toast_info = 2131230915;
    public static int background_toast_success = 2131230916;
    public static int background_toolbar = 2131230917;
    public static int background_widely_used_image = 2131230918;
    public static int background_widely_used_image_dash = 2131230919;
    /**
     * Values jump from 2131230919 to 2131230928 here, so button_material is not
     * background_widely_used_image_dash plus one.
     */
    public static int button_material = 2131230928;
    public static int button_material_text_color = 2131230929;
    /**
     * The ic_ fields begin at 2131230958, after a gap of 29 from button_material_text_color. They
     * are used exactly like the backgrounds above; the prefix changes nothing in how a value is
     * passed.
     */
    public static int ic_account = 2131230958;
    public static int ic_account_2 = 2131230959;
    public static int ic_add = 2131230960;
    public static int ic_arrow = 2131230961;
    /**
     * 2131230962 is skipped between ic_arrow and ic_arrow_down, so ic_arrow + 1 would not be
     * ic_arrow_down.
     */
    public static int ic_arrow_down = 2131230963;
    public static int ic_arrow_left = 2131230964;
    public static int ic_arrow_left_blue = 2131230965;
    public static int ic_arrow_right_gray = 2131230966;
    public static int ic_avand = 2131230967;
    /**
     * Bank icons come in _1/_2 pairs, and in every pair shown the _2 value is the _1 value plus
     * one, for example 2131230968 and 2131230969 here. Nothing in the class guarantees that
     * spacing, so code that needs the second icon has to read the _2 field rather than add one.
     */
    public static int ic_bank_ayande_1 = 2131230968;
    public static int ic_bank_ayande_2 = 2131230969;
    public static int ic_bank_day_1 = 2131230970;
    public static int ic_bank_day_2 = 2131230971;
    public static int ic_bank_egtasad_1 = 2131230972;
    public static int ic_bank_egtasad_2 = 2131230973;
    public static int ic_bank_gardeshgari_1 = 2131230974;
    public static int ic_bank_gardeshgari_2 = 2131230975;
    public static int ic_bank_iranzamin_1 = 2131230976;
    public static int ic_bank_iranzamin_2 = 2131230977;
    public static int ic_bank_karafarin_1 = 2131230978;
    public static int ic_bank_karafarin_2 = 2131230979;
    public static int ic_bank_keshavarzi_1 = 2131230980;
    public static int ic_bank_keshavarzi_2 = 2131230981;
    public static int ic_bank_khavarmianeh_1 = 2131230982;
    public static int ic_bank_khavarmianeh_2 = 2131230983;
    public static int ic_bank_markazi_1 = 2131230984;
    public static int ic_bank_markazi_2 = 2131230985;
    public static int ic_bank_maskan_1 = 2131230986;
    public static int ic_bank_maskan_2 = 2131230987;
    public static int ic_bank_mehr_iran_1 = 2131230988;
    public static int ic_bank_mehr_iran_2 = 2131230989;
    public static int ic_bank_melal_1 = 2131230990;
    public static int ic_bank_melal_2 = 2131230991;
    public static int ic_bank_mellat_1 = 2131230992;
    public static int ic_bank_mellat_2 = 2131230993;
    public static int ic_bank_melli_1 = 2131230994;
    public static int ic_bank_melli_2 = 2131230995;
    public static int ic_bank_noor_1 = 2131230996;
    public static int ic_bank_noor_2 = 2131230997;
    public static int ic_bank_parsian_1 = 2131230998;
    public static int ic_bank_parsian_2 = 2131230999;
    public static int ic_bank_pasargad_1 = 2131231000;
    public static int ic_bank_pasargad_2 = 2131231001;
    public static int ic_bank_post_bank_iran_1 = 2131231002;
    public static int ic_bank_post_bank_iran_2 = 2131231003;
    public static int ic_bank_refah_1 = 2131231004;
    public static int ic_bank_refah_2 = 2131231005;
    public static int ic_bank_resalat_1 = 2131231006;
    public static int ic_bank_resalat_2 = 2131231007;
    public static int ic_bank_saderat_1 = 2131231008;
    public static int ic_bank_saderat_2 = 2131231009;
    public static int ic_bank_saman_1 = 2131231010;
    public static int ic_bank_saman_2 = 2131231011;
    public static int ic_bank_sanaat_o_madan_1 = 2131231012;
    public static int ic_bank_sanaat_o_madan_2 = 2131231013;
    public static int ic_bank_sarmaye_1 = 2131231014;
    public static int ic_bank_sarmaye_2 = 2131231015;
    public static int ic_bank_sepah_1 = 2131231016;
    public static int ic_bank_sepah_2 = 2131231017;
    public static int ic_bank_shahr_1 = 2131231018;
    public static int ic_bank_shahr_2 = 2131231019;
    public static int ic_bank_sina_1 = 2131231020;
    public static int ic_bank_sina_2 = 2131231021;
    public static int ic_bank_tajarat_1 = 2131231022;
    public static int ic_bank_tajarat_2 = 2131231023;
    public static int ic_bank_toseeh_1 = 2131231024;
    public static int ic_bank_toseeh_2 = 2131231025;
    public static int ic_bank_toseeh_saderat_1 = 2131231026;
    public static int ic_bank_toseeh_saderat_2 = 2131231027;
    public static int ic_bank_toseeh_taavon_1 = 2131231028;
    public static int ic_bank_toseeh_taavon_2 = 2131231029;
    /**
     * The gaps return after the bank pairs: ic_basket is 2131231030, and the next field is
     * 2131231037.
     */
    public static int ic_basket = 2131231030;
    public static int ic_change_password = 2131231037;
    /**
     * The checked and unchecked check box icons are adjacent values. shape_check_box_checked and
     * shape_check_box_unchecked further down are different IDs from these, so swapping between the
     * ic_ pair and the shape_ pair changes the drawable used.
     */
    public static int ic_check_box_checked = 2131231038;
    public static int ic_check_box_unchecked = 2131231039;
    public static int ic_circle_button = 2131231040;
    public static int ic_circle_green = 2131231041;
    public static int ic_close = 2131231044;
    /**
     * The four code scanner icons form two on/off pairs, each on consecutive values:
     * 2131231045/2131231046 and 2131231047/2131231048.
     */
    public static int ic_code_scanner_auto_focus_off = 2131231045;
    public static int ic_code_scanner_auto_focus_on = 2131231046;
    public static int ic_code_scanner_flash_off = 2131231047;
    public static int ic_code_scanner_flash_on = 2131231048;
    public static int ic_default = 2131231049;
    public static int ic_eye = 2131231050;
    public static int ic_eye_2 = 2131231051;
    public static int ic_finger_print = 2131231052;
    public static int ic_frequently = 2131231053;
    public static int ic_half_circle = 2131231054;
    /**
     * Home, profile, service and shop each have a selected and an unselected field with adjacent
     * values. Showing one state or the other means passing the matching field.
     */
    public static int ic_home_selected = 2131231055;
    public static int ic_home_unselected = 2131231056;
    public static int ic_indicator_active = 2131231057;
    public static int ic_indicator_inactive = 2131231058;
    public static int ic_info = 2131231059;
    public static int ic_key_back = 2131231060;
    public static int ic_location = 2131231062;
    public static int ic_logo = 2131231063;
    public static int ic_more = 2131231067;
    /**
     * The seven ic_nfc fields run without a gap from 2131231072 to 2131231078. Each NFC status
     * needs its own field, since no value here is shared.
     */
    public static int ic_nfc = 2131231072;
    public static int ic_nfc_enable = 2131231073;
    public static int ic_nfc_fail = 2131231074;
    public static int ic_nfc_progress = 2131231075;
    public static int ic_nfc_success = 2131231076;
    public static int ic_nfc_unable = 2131231077;
    public static int ic_nfc_warning = 2131231078;
    public static int ic_no_credit = 2131231079;
    public static int ic_notifications = 2131231080;
    public static int ic_pasargad_logo = 2131231081;
    public static int ic_profile_selected = 2131231082;
    public static int ic_profile_unselected = 2131231083;
    public static int ic_qr = 2131231084;
    public static int ic_qr_code_scanner_border = 2131231085;
    public static int ic_qr_enable = 2131231086;
    public static int ic_qr_unable = 2131231087;
    public static int ic_receive_money = 2131231088;
    public static int ic_send_money = 2131231090;
    public static int ic_service_selected = 2131231091;
    public static int ic_service_unselected = 2131231092;
    public static int ic_share = 2131231093;
    public static int ic_share_image = 2131231094;
    public static int ic_share_save = 2131231095;
    public static int ic_share_text = 2131231096;
    public static int ic_shop_selected = 2131231097;
    public static int ic_shop_unselected = 2131231098;
    /**
     * ic_sos_intro1 to ic_sos_intro4 are consecutive, 2131231099 to 2131231102. Their single-digit
     * suffixes keep name order and number order the same, unlike the loading frames below.
     */
    public static int ic_sos_intro1 = 2131231099;
    public static int ic_sos_intro2 = 2131231100;
    public static int ic_sos_intro3 = 2131231101;
    public static int ic_sos_intro4 = 2131231102;
    public static int ic_store = 2131231103;
    public static int ic_support = 2131231104;
    public static int ic_tick_1 = 2131231105;
    public static int ic_tick_2 = 2131231106;
    /**
     * ic_transaction, ic_transaction_selected and ic_transaction_unselected are three distinct
     * values. This class does not make the plain one stand in for either state.
     */
    public static int ic_transaction = 2131231107;
    public static int ic_transaction_selected = 2131231108;
    public static int ic_transaction_unselected = 2131231109;
    public static int ic_try = 2131231110;
    public static int ic_update = 2131231111;
    public static int intro_blue_circle = 2131231113;
    public static int intro_transparent_circle = 2131231114;
    /**
     * The frame fields are listed by name characters, not by frame number: loading_wait_time_1 is
     * 2131231115, _10 is 2131231116 and _2 is 2131231126. Adding one to loading_wait_time_1 would
     * therefore give _10 and then _11, so a sequence running from 1 to 49 has to pick each field
     * by name.
     */
    public static int loading_wait_time_1 = 2131231115;
    /**
     * Frames 10 to 19 sit between _1 and _2, taking 2131231116 to 2131231125.
     */
    public static int loading_wait_time_10 = 2131231116;
    public static int loading_wait_time_11 = 2131231117;
    public static int loading_wait_time_12 = 2131231118;
    public static int loading_wait_time_13 = 2131231119;
    public static int loading_wait_time_14 = 2131231120;
    public static int loading_wait_time_15 = 2131231121;
    public static int loading_wait_time_16 = 2131231122;
    public static int loading_wait_time_17 = 2131231123;
    public static int loading_wait_time_18 = 2131231124;
    public static int loading_wait_time_19 = 2131231125;
    /**
     * _2 comes only after the teens, at 2131231126. It is followed by _20 to _29, which take
     * 2131231127 to 2131231136.
     */
    public static int loading_wait_time_2 = 2131231126;
    public static int loading_wait_time_20 = 2131231127;
    public static int loading_wait_time_21 = 2131231128;
    public static int loading_wait_time_22 = 2131231129;
    public static int loading_wait_time_23 = 2131231130;
    public static int loading_wait_time_24 = 2131231131;
    public static int loading_wait_time_25 = 2131231132;
    public static int loading_wait_time_26 = 2131231133;
    public static int loading_wait_time_27 = 2131231134;
    public static int loading_wait_time_28 = 2131231135;
    public static int loading_wait_time_29 = 2131231136;
    public static int loading_wait_time_3 = 2131231137;
    public static int loading_wait_time_30 = 2131231138;
    public static int loading_wait_time_31 = 2131231139;
    public static int loading_wait_time_32 = 2131231140;
    public static int loading_wait_time_33 = 2131231141;
    public static int loading_wait_time_34 = 2131231142;
    public static int loading_wait_time_35 = 2131231143;
    public static int loading_wait_time_36 = 2131231144;
    public static int loading_wait_time_37 = 2131231145;
    public static int loading_wait_time_38 = 2131231146;
    public static int loading_wait_time_39 = 2131231147;
    /**
     * _4 is 2131231148 and comes after _39. Each leading digit repeats this pattern: the single
     * digit first, then its two-digit frames.
     */
    public static int loading_wait_time_4 = 2131231148;
    public static int loading_wait_time_40 = 2131231149;
    public static int loading_wait_time_41 = 2131231150;
    public static int loading_wait_time_42 = 2131231151;
    public static int loading_wait_time_43 = 2131231152;
    public static int loading_wait_time_44 = 2131231153;
    public static int loading_wait_time_45 = 2131231154;
    public static int loading_wait_time_46 = 2131231155;
    public static int loading_wait_time_47 = 2131231156;
    public static int loading_wait_time_48 = 2131231157;
    public static int loading_wait_time_49 = 2131231158;
    public static int loading_wait_time_5 = 2131231159;
    public static int loading_wait_time_6 = 2131231160;
    public static int loading_wait_time_7 = 2131231161;
    public static int loading_wait_time_8 = 2131231162;
    /**
     * _9 ends the frames with the largest loading value, 2131231163, even though _49 (2131231158)
     * has the highest frame number.
     */
    public static int loading_wait_time_9 = 2131231163;
    /**
     * This field follows the widest gap in the class, from 2131231163 to 2131231236.
     */
    public static int pass_fill_circle = 2131231236;
    public static int pass_transparent_circle = 2131231237;
    /**
     * The shape_ fields run without a gap from 2131231242 to 2131231248.
     */
    public static int shape_button = 2131231242;
    public static int shape_check_box = 2131231243;
    public static int shape_check_box_checked = 2131231244;
    public static int shape_check_box_unchecked = 2131231245;
    public static int shape_clickable_border = 2131231246;
    /**
     * The disabled and normal edit text shapes are two separate IDs, 2131231247 and 2131231248.
     * Nothing in this class links one to the other.
     */
    public static int shape_edit_text_disable_with_shadow = 2131231247;
    public static int shape_edit_text_with_shadow = 2131231248;
    /**
     * The three selector names close the list with the highest values, 2131231249 to 2131231251.
     */
    public static int sos_item_text_selector = 2131231249;
    public static int switch_thumb_selector = 2131231250;
    public static int switch_track_selector = 2131231251;
}
