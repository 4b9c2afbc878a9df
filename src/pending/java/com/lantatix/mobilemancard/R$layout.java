/*
 * Maps each layout name to the int identifier that Android layout calls take. The names cover
 * activities, dialogs, fragments, list items and a toolbar. As in the other resource classes,
 * every member is a public static int that is not final, so its value is read at run time and
 * cannot be a switch case label.
 */
package com.lantatix.mobilemancard;

public final class R$layout {
    /**
     * The activity_ entries climb by one from 2131558428 to 2131558447. custom_toast then skips
     * ahead to 2131558451.
     */
    public static int activity_bimeh_activation = 2131558428;
    public static int activity_bimeh_exist = 2131558429;
    public static int activity_bimeh_intro = 2131558430;
    public static int activity_bimeh_invoice = 2131558431;
    public static int activity_bimeh_login = 2131558432;
    public static int activity_bimeh_main = 2131558433;
    public static int activity_bimeh_pay = 2131558434;
    public static int activity_bimeh_receipt = 2131558435;
    public static int activity_bimeh_register = 2131558436;
    public static int activity_bimeh_scan = 2131558437;
    public static int activity_bimeh_transaction = 2131558438;
    public static int activity_custom_progress = 2131558439;
    public static int activity_obmemex_login = 2131558440;
    public static int activity_obmemex_main = 2131558441;
    public static int activity_obmemex_payment_nfc = 2131558442;
    public static int activity_obmemex_receipt = 2131558443;
    public static int activity_scan = 2131558444;
    public static int activity_splash = 2131558445;
    public static int activity_webview = 2131558446;
    public static int activity_webview_2 = 2131558447;
    public static int custom_toast = 2131558451;
    /**
     * The dialog layouts run from 2131558467 to 2131558479, with only 2131558475 skipped, just
     * before dialog_share.
     */
    public static int dialog_alert = 2131558467;
    public static int dialog_alert_2 = 2131558468;
    public static int dialog_obmemex_automatic_nfc_progress = 2131558469;
    public static int dialog_obmemex_nfc_fail = 2131558470;
    public static int dialog_obmemex_nfc_progress = 2131558471;
    public static int dialog_obmemex_nfc_success = 2131558472;
    public static int dialog_net_error = 2131558473;
    public static int dialog_nfc_alert = 2131558474;
    public static int dialog_share = 2131558476;
    public static int dialog_sos_rules = 2131558477;
    public static int dialog_sos_shop = 2131558478;
    public static int dialog_update = 2131558479;
    /**
     * The four intro fragments are consecutive, 2131558482 to 2131558485.
     */
    public static int fragment_bimeh_intro1 = 2131558482;
    public static int fragment_bimeh_intro2 = 2131558483;
    public static int fragment_bimeh_intro3 = 2131558484;
    public static int fragment_bimeh_intro4 = 2131558485;
    public static int layout_bimeh_card_item = 2131558488;
    public static int layout_bimeh_merchant_item = 2131558489;
    public static int layout_bimeh_rules_item = 2131558490;
    public static int layout_bimeh_shop_item = 2131558491;
    public static int layout_bimeh_transaction_item = 2131558492;
    public static int layout_obmemex_card_item = 2131558493;
    /**
     * toolbar jumps to 2131558569, far past the item layouts, which end at 2131558493.
     */
    public static int toolbar = 2131558569;
}
