package com.lantatix.mobilemancard.services;

/**
 * The server's configuration, mapped by Gson from the config call's answer. The call gives two of
 * these: the whole answer (code, hasError, message) and then its "data" node (the settings).
 * Every setting is text, as the server sends it.
 */
public class getConfigPojo {
    private String arpa_address;
    private String arpa_icon_enable;
    private String arpa_payment_confirm_address;
    private String avand_business_id;
    private String avin_address;
    private String avin_payment_address;
    private String bizEmail;
    private String call_for_help;
    private String card2CardAddress;
    private String card_to_card_other_limit;
    private String card_to_card_other_max;
    private String card_to_card_pasargad_limit;
    private String card_to_card_pasargad_max;
    private String cashInDefaultAmounts;
    private String charity_instituted_id;
    private String charity_terminal_id;
    private String citizen_card_guide;
    private String code;
    private String complete_profile_guide;
    private String complete_profile_type;
    private String connectionTimeout;
    private String creditCodeMessage;
    private String currencyCode;
    private String customer_club_address;
    private String default_festival_banner;
    private String direct_harvest_condition;
    private String direct_harvest_guide;
    private String directdebit_enable;
    private String directdebit_enable_EL;
    private String directdebit_enable_Irancell;
    private String directdebit_enable_TC;
    private String directdebit_enable_Violation;
    private String directdebit_enable_gaz;
    private String directdebit_enable_mci;
    private String directdebit_enable_municipality;
    private String directdebit_enable_rightel;
    private String directdebit_enable_water;
    private String download_address_bazar;
    private String download_address_charkhune;
    private String download_address_google;
    private String download_address_mayket;
    private String download_address_site;
    private String education_box_rules;
    private String fantoll_description;
    private String fantoll_description_receipt;
    private String gata_address;
    private String gata_key;
    private String get_refresh_token_version;
    private String ghabzino_inquiry_car_trafficFine_amount;
    private String gifcode_image_sucess;
    private String gifcode_message_sucess;
    private String harimServiceEnabled;
    private String introduction_text_friends;
    private String ipgAddress;
    private String is_check_vpn;
    private String man_card_guide;
    private String maximum_amount_taxi_fare;
    private String mehrBroker_is_off_cancel_order_service;
    private String mehrBroker_is_off_delete;
    private String mehrBroker_max_percent_of_order;
    private String message;
    private String mpgAddress;
    private String mpgMinAmount;
    private String new_arpa_icon_enable;
    private String new_festival_address;
    private String new_front_stream_icon;
    private String ocr_key;
    private String paymentGateway;
    private String paypod_tv;
    private String shaparak_address;
    private String shaparak_unitId;
    private String show_irantic_ticket_cancel_option;
    private String sso_login;
    private String SupportPhoneNumber;
    private String terminal_bill;
    private String terminal_increase;
    private String token_expires_in;
    private String typeCode;
    private String wallet;
    private boolean hasError = true;

    public String getArpa_address() { return arpa_address; }
    public String getArpa_icon_enable() { return arpa_icon_enable; }
    public String getArpa_payment_confirm_address() { return arpa_payment_confirm_address; }
    public String getAvand_business_id() { return avand_business_id; }
    public String getAvin_address() { return avin_address; }
    public String getAvin_payment_address() { return avin_payment_address; }
    public String getBizEmail() { return bizEmail; }
    public String getCall_for_help() { return call_for_help; }
    public String getCard2CardAddress() { return card2CardAddress; }
    public String getCard_to_card_other_limit() { return card_to_card_other_limit; }
    public String getCard_to_card_other_max() { return card_to_card_other_max; }
    public String getCard_to_card_pasargad_limit() { return card_to_card_pasargad_limit; }
    public String getCard_to_card_pasargad_max() { return card_to_card_pasargad_max; }
    public String getCashInDefaultAmounts() { return cashInDefaultAmounts; }
    public String getCharity_instituted_id() { return charity_instituted_id; }
    public String getCharity_terminal_id() { return charity_terminal_id; }
    public String getCitizen_card_guide() { return citizen_card_guide; }
    public String getCode() { return code; }
    public String getComplete_profile_guide() { return complete_profile_guide; }
    public String getComplete_profile_type() { return complete_profile_type; }
    public String getConnectionTimeout() { return connectionTimeout; }
    public String getCreditCodeMessage() { return creditCodeMessage; }
    public String getCurrencyCode() { return currencyCode; }
    public String getCustomer_club_address() { return customer_club_address; }
    public String getDefault_festival_banner() { return default_festival_banner; }
    public String getDirect_harvest_condition() { return direct_harvest_condition; }
    public String getDirect_harvest_guide() { return direct_harvest_guide; }
    public String getDirectdebit_enable() { return directdebit_enable; }
    public String getDirectdebit_enable_EL() { return directdebit_enable_EL; }
    public String getDirectdebit_enable_Irancell() { return directdebit_enable_Irancell; }
    public String getDirectdebit_enable_TC() { return directdebit_enable_TC; }
    public String getDirectdebit_enable_Violation() { return directdebit_enable_Violation; }
    public String getDirectdebit_enable_gaz() { return directdebit_enable_gaz; }
    public String getDirectdebit_enable_mci() { return directdebit_enable_mci; }
    public String getDirectdebit_enable_municipality() { return directdebit_enable_municipality; }
    public String getDirectdebit_enable_rightel() { return directdebit_enable_rightel; }
    public String getDirectdebit_enable_water() { return directdebit_enable_water; }
    public String getDownload_address_bazar() { return download_address_bazar; }
    public String getDownload_address_charkhune() { return download_address_charkhune; }
    public String getDownload_address_google() { return download_address_google; }
    public String getDownload_address_mayket() { return download_address_mayket; }
    public String getDownload_address_site() { return download_address_site; }
    public String getEducation_box_rules() { return education_box_rules; }
    public String getFantoll_description() { return fantoll_description; }
    public String getFantoll_description_receipt() { return fantoll_description_receipt; }
    public String getGata_address() { return gata_address; }
    public String getGata_key() { return gata_key; }
    public String getGet_refresh_token_version() { return get_refresh_token_version; }
    public String getGhabzino_inquiry_car_trafficFine_amount() { return ghabzino_inquiry_car_trafficFine_amount; }
    public String getGifcode_image_sucess() { return gifcode_image_sucess; }
    public String getGifcode_message_sucess() { return gifcode_message_sucess; }
    public String getHarimServiceEnabled() { return harimServiceEnabled; }
    public String getIntroduction_text_friends() { return introduction_text_friends; }
    public String getIpgAddress() { return ipgAddress; }
    public String getIs_check_vpn() { return is_check_vpn; }
    public String getMan_card_guide() { return man_card_guide; }
    public String getMaximum_amount_taxi_fare() { return maximum_amount_taxi_fare; }
    public String getMehrBroker_is_off_cancel_order_service() { return mehrBroker_is_off_cancel_order_service; }
    public String getMehrBroker_is_off_delete() { return mehrBroker_is_off_delete; }
    public String getMehrBroker_max_percent_of_order() { return mehrBroker_max_percent_of_order; }
    public String getMessage() { return message; }
    public String getMpgAddress() { return mpgAddress; }
    public String getMpgMinAmount() { return mpgMinAmount; }
    public String getNew_arpa_icon_enable() { return new_arpa_icon_enable; }
    public String getNew_festival_address() { return new_festival_address; }
    public String getNew_front_stream_icon() { return new_front_stream_icon; }
    public String getOcr_key() { return ocr_key; }
    public String getPaymentGateway() { return paymentGateway; }
    public String getPaypod_tv() { return paypod_tv; }
    public String getShaparak_address() { return shaparak_address; }
    public String getShaparak_unitId() { return shaparak_unitId; }
    public String getShow_irantic_ticket_cancel_option() { return show_irantic_ticket_cancel_option; }
    public String getSso_login() { return sso_login; }
    public String getSupportPhoneNumber() { return SupportPhoneNumber; }
    public String getTerminal_bill() { return terminal_bill; }
    public String getTerminal_increase() { return terminal_increase; }
    public String getToken_expires_in() { return token_expires_in; }
    public String getTypeCode() { return typeCode; }
    public String getWallet() { return wallet; }
    public boolean isHasError() { return hasError; }
    private String aioVoucher;
    public String getAioVoucher() { return aioVoucher; }
    private String aio_address;
    public String getAio_address() { return aio_address; }
    private String aio_apiSecret;
    public String getAio_apiSecret() { return aio_apiSecret; }
    private String aio_apiVersion;
    public String getAio_apiVersion() { return aio_apiVersion; }
    private String aio_channelListAddress;
    public String getAio_channelListAddress() { return aio_channelListAddress; }
    private String aio_channelType;
    public String getAio_channelType() { return aio_channelType; }
    private String aio_clientID;
    public String getAio_clientID() { return aio_clientID; }
    private String aio_format;
    public String getAio_format() { return aio_format; }
    private String aio_getPlatformInformationAddress;
    public String getAio_getPlatformInformationAddress() { return aio_getPlatformInformationAddress; }
    private String aio_getUrlAddress;
    public String getAio_getUrlAddress() { return aio_getUrlAddress; }
    private String aio_locale;
    public String getAio_locale() { return aio_locale; }
    private String aio_loginAddress;
    public String getAio_loginAddress() { return aio_loginAddress; }
    private String aio_pingAddress;
    public String getAio_pingAddress() { return aio_pingAddress; }
    private String aio_playbackType;
    public String getAio_playbackType() { return aio_playbackType; }
    private String aio_profilesGetAddress;
    public String getAio_profilesGetAddress() { return aio_profilesGetAddress; }
    private String aio_profilesListAddress;
    public String getAio_profilesListAddress() { return aio_profilesListAddress; }
    private String aio_type;
    public String getAio_type() { return aio_type; }
    public boolean getHasError() { return hasError; }
}
