package com.lantatix.mobilemancard.services;

import android.content.Context;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's REST transport to the bank's server. Each call is an HTTP POST of a JSON body
 * {"method": n, "params": [scalars in the caller's order], "arrays": [[...], ...]} to the server's
 * base address plus the call's relative path (insurance calls under "insurance/", card-to-card
 * calls under "card2card/"), with the signed-in user's access token as its Authorization
 * (Bearer) once registration has kept one. The base address is the setting: the system property
 * "mobilemancard.server" when set, else the string resource server_url.
 * The answer is read by the call's parser in ParseResponseAPI (see PARSERS); for a call with no
 * parser listed, as the server's envelope {"code", "hasError", "message", "data"}: code, hasError
 * and message, then the "data" node as JSON text. A call that does not reach the server returns
 * an empty list.
 */
public class RESTAPI {

    public static final String SETTING = "mobilemancard.server";

    public static final int ACTIVATE_CARD_FARHANGIAN = 1;
    public static final int ADD_BILL_INQUIRY = 2;
    public static final int ADD_CONTACT = 3;
    public static final int ADD_ELECTRIC_BILL = 4;
    public static final int ADD_VEHICLE_NUMBER = 5;
    public static final int AIR_POLLUTION_TEHRAN_TRAFFIC = 6;
    public static final int ALL_ACTIVE_SESSION = 7;
    public static final int APPLY_FOR_LOAN_FARHANGIAN = 8;
    public static final int AVAND_PRODUCT_PAYMENT = 9;
    public static final int BASIC_DATA_INSURANCE = 10;
    public static final int BUSINESS_TOLL_BILL_INQUIRY = 11;
    public static final int BUSINESS_WASTE_TOLL_BILL_INQUIRY = 12;
    public static final int BUY_QR_METRO_MASHHAD = 13;
    public static final int CANCEL_LOAN_FARHANGIAN = 14;
    public static final int CANCEL_SYMBOL_ORDER_SAHAM_EDALAT = 15;
    public static final int CARD_2_CARD_CARD_ENROLLMENT = 16;
    public static final int CARD_2_CARD_GET_ACTIVE_BANK_LIST = 17;
    public static final int CARD_2_CARD_GET_ACTIVE_BANK_LOGO = 18;
    public static final int CARD_2_CARD_GET_CARD_INFO = 19;
    public static final int CARD_2_CARD_GET_CARD_LIST = 20;
    public static final int CARD_2_CARD_GET_DYNAMIC_PASSWORD = 21;
    public static final int CARD_2_CARD_GET_PUBLIC_KEY = 22;
    public static final int CARD_2_CARD_INQUIRY_CARD = 23;
    public static final int CARD_2_CARD_REACTIVATION = 24;
    public static final int CARD_2_CARD_REMOVE_SPECIFIED_CARD = 25;
    public static final int CARD_2_CARD_SHAPARAK_TRANSFER = 26;
    public static final int CARD_2_CARD_STORE_NEW_CARD = 27;
    public static final int CARD_2_CARD_TRANSFER = 28;
    public static final int CARD_2_CARD_TRANSFER_IN_LIST = 29;
    public static final int CARD_2_CARD_UPDATE_CARD_INFORMATION = 30;
    public static final int CARD_2_CARD_USER_CARD_2_CARD_LIST = 31;
    public static final int CAR_BODY_BASIC_DATA_INSURANCE = 32;
    public static final int CAR_BODY_CAR_MODEL_INSURANCE = 33;
    public static final int CAR_BODY_CREATE_INSURANCE = 34;
    public static final int CAR_BODY_INFO_INSURANCE = 35;
    public static final int CAR_BODY_INQUIRY_INSURANCE = 36;
    public static final int CAR_TRAFFIC_FINES_INQUIRY = 37;
    public static final int CAR_TRAFFIC_FINES_INQUIRY_HISTORY = 38;
    public static final int CASH_IN = 39;
    public static final int CASH_OUT = 40;
    public static final int CASH_OUT_REPORT = 41;
    public static final int CASH_OUT_SETTLEMENT = 42;
    public static final int CHANGE_MOBILE_NUMBER_SAHAM_EDALAT = 43;
    public static final int CHECK_DISCOUNT_BOOK_PLUS = 44;
    public static final int CHECK_ORDER_IRANTIC = 45;
    public static final int CHECK_PASSWORD = 46;
    public static final int CHECK_STATUS_VEHICLE_NUMBER = 47;
    public static final int CHECK_USER_SECURITY_ANSWER = 48;
    public static final int CORONA_BASIC_DATA_INSURANCE = 49;
    public static final int CORONA_CREATE_INSURANCE = 50;
    public static final int CORONA_GET_USER_SPECIFIC_PRODUCTS = 51;
    public static final int CORONA_INFO_INSURANCE = 52;
    public static final int CORONA_INQUIRY_INSURANCE = 53;
    public static final int CORONA_ORDER = 54;
    public static final int DEFERRED_FAN_TOLL = 55;
    public static final int DEFERRED_PAY_TOLL = 56;
    public static final int DISABLE_PASSWORD = 57;
    public static final int EDIT_BILL_INQUIRY = 58;
    public static final int EDIT_USER_PROFILE = 59;
    public static final int EDIT_USER_PROFILE_CONFIRM = 60;
    public static final int EDIT_VEHICLE_NUMBER = 61;
    public static final int ELECTRONIC_EQUIPMENT_BASIC_DATA_INSURANCE = 62;
    public static final int ELECTRONIC_EQUIPMENT_BRAND_INSURANCE = 63;
    public static final int ELECTRONIC_EQUIPMENT_CREATE_INSURANCE = 64;
    public static final int ELECTRONIC_EQUIPMENT_INFO_INSURANCE = 65;
    public static final int ELECTRONIC_EQUIPMENT_INQUIRY_INSURANCE = 66;
    public static final int ELECTRONIC_EQUIPMENT_MODEL_INSURANCE = 67;
    public static final int ENTER_TICKET = 68;
    public static final int EXIT_ACTIVE_DEVICE = 69;
    public static final int FENNOLIN_TELECOM_FIXED_LINE_NUMBER_BILL_INQUIRY = 70;
    public static final int FESTIVAL = 71;
    public static final int FESTIVAL_SCORE = 72;
    public static final int FIRE_BASIC_DATA_INSURANCE = 73;
    public static final int FIRE_CREATE_INSURANCE = 74;
    public static final int FIRE_INFO_INSURANCE = 75;
    public static final int FIRE_INQUIRY_INSURANCE = 76;
    public static final int FOLLOW_UP_TICKET = 77;
    public static final int GATE_CHARGE_ADD_CHARGE_CARD = 78;
    public static final int GATE_CHARGE_GET_PREDEFINED_VOUCHERS = 79;
    public static final int GATE_CHARGE_GET_USER_CHARGE_VOUCHER = 80;
    public static final int GATE_CHARGE_GET_USER_REGISTERED_CARD = 81;
    public static final int GATE_CHARGE_PURCHASE_CHARGE_VOUCHER = 82;
    public static final int GATE_CHARGE_REMOVE_CHARGE_CARD = 83;
    public static final int GAZ_BILL_INQUIRY = 84;
    public static final int GET_ACCOUNT_BILL = 85;
    public static final int GET_ACTIVE_DEVICES_LIST = 86;
    public static final int GET_ACTIVE_DISTRICTS_FARHANGIAN = 87;
    public static final int GET_ADDRESS_INSURANCE = 88;
    public static final int GET_AIO_PRICE = 89;
    public static final int GET_AIO_URL = 90;
    public static final int GET_AIO_VOUCHER = 91;
    public static final int GET_ALL_CITIES_BEHAMRAH = 92;
    public static final int GET_ALL_NATIONAL_CODE_SAHAM_EDALAT = 93;
    public static final int GET_ALL_PATH_BEHAMRAH = 94;
    public static final int GET_ALL_PURCHASED_IRANCELL_SIM = 95;
    public static final int GET_ALL_PURCHASED_TICKETS_BEHAMRAH = 96;
    public static final int GET_ALL_PURCHASED_TICKETS_IRANTIC = 97;
    public static final int GET_ALL_QUESTIONS = 98;
    public static final int GET_ALL_SCHEDULES_IRANTIC = 99;
    public static final int GET_ALL_SCHEDULES_SEATS_IRANTIC = 100;
    public static final int GET_ALL_SEATS_STATUS_TYPE_IRANTIC = 101;
    public static final int GET_ALL_SHOWS_ACTIVE_DATE_IRANTIC = 102;
    public static final int GET_ALL_SHOWS_IRANTIC = 103;
    public static final int GET_ALL_SHOW_CATEGORIES_IRANTIC = 104;
    public static final int GET_ALL_SHOW_PLACES_IRANTIC = 105;
    public static final int GET_ALL_VEHICLE_NUMBER = 106;
    public static final int GET_AVAND_PRODUCT_LIST = 107;
    public static final int GET_BILL_INFO = 108;
    public static final int GET_BILL_INQUIRY_LIST = 109;
    public static final int GET_BRANCH_DATA = 110;
    public static final int GET_CAPTCHA_SAHAM_EDALAT = 111;
    public static final int GET_CAR_TAX_DEBT = 112;
    public static final int GET_CHARGE_HISTORY_LIST_CHARGE_ONLINE = 113;
    public static final int GET_CHARGE_LIST_CHARGE_ONLINE = 114;
    public static final int GET_CHARGE_ONLINE_CITIES_LIST = 115;
    public static final int GET_COMPANIES_SAHAM_EDALAT = 116;
    public static final int GET_CONFIG = 117;
    public static final int GET_CONTACT_INFO = 118;
    public static final int GET_CONTRACT_SAHAM_EDALAT = 119;
    public static final int GET_COVENANT_FARHANGIAN = 120;
    public static final int GET_CREDIT = 121;
    public static final int GET_DAILY_AMOUNTS_ETF = 122;
    public static final int GET_DEPT_DETAIL_FAN_TOLL = 123;
    public static final int GET_DEPT_DETAIL_PAY_TOLL = 124;
    public static final int GET_DEPT_DETAIL_TEHRAN_TRAFFIC = 125;
    public static final int GET_DESTINATION_STATIONS_BEHAMRAH = 126;
    public static final int GET_DIRECT_DEBIT_OTP = 127;
    public static final int GET_ELECTRIC_BILL_LIST = 128;
    public static final int GET_GENERAL_CONDITION_INSURANCE = 129;
    public static final int GET_GIFT_LIST = 130;
    public static final int GET_HELP = 131;
    public static final int GET_INFO_INSURANCE = 132;
    public static final int GET_INITIAL_CONFIG = 133;
    public static final int GET_INSURANCE_FILE = 134;
    public static final int GET_INSURANCE_PENDED_PURCHASE = 135;
    public static final int GET_INSURANCE_PURCHASE = 136;
    public static final int GET_INSURANCE_STATUS = 137;
    public static final int GET_INTERNET_PACKAGE_INFO = 138;
    public static final int GET_INVENTORY_DETAIL_BEHAMRAH = 139;
    public static final int GET_INVOICE_LIST = 140;
    public static final int GET_IPG_HISTORY = 141;
    public static final int GET_LAST_ELECTRIC_BILL_DOCUMENT = 142;
    public static final int GET_LOAN_AMOUNT_LIST_FARHANGIAN = 143;
    public static final int GET_LOAN_INSTALLMENT_LIST = 144;
    public static final int GET_LOAN_LIST = 145;
    public static final int GET_LOGISTICS_REQUIREMENT_INSURANCE = 146;
    public static final int GET_MARKET_PLACE_INFO = 147;
    public static final int GET_MASHHAD_TAXI_INFO = 148;
    public static final int GET_NATIONAL_CODE_STATE_SAHAM_EDALAT = 149;
    public static final int GET_OPERATOR_CHARGE_LIST = 150;
    public static final int GET_OPERATOR_DATA = 151;
    public static final int GET_OTP = 152;
    public static final int GET_PAID = 153;
    public static final int GET_PAYMENT_DATA = 154;
    public static final int GET_PORTFOLIO_SAHAM_EDALAT = 155;
    public static final int GET_PRICE_BEHAMRAH = 156;
    public static final int GET_PRICE_OF_SYMBOL_ORDERS_SAHAM_EDALAT = 157;
    public static final int GET_PROVINCE_CITY_INSURANCE = 158;
    public static final int GET_PROVINCE_INSURANCE = 159;
    public static final int GET_QR_METRO_MASHHAD_LIST = 160;
    public static final int GET_REFERRAL_CODE = 161;
    public static final int GET_REFRESH_TOKEN = 162;
    public static final int GET_REPORT_PAY_FAN_TOLL = 163;
    public static final int GET_REQUIRED_FILES_INSURANCE = 164;
    public static final int GET_SEPECIAL_SERVICES = 165;
    public static final int GET_SERVICES = 166;
    public static final int GET_SHEBA_INFO = 167;
    public static final int GET_SIDE_PARK_DETAIL = 168;
    public static final int GET_SIGNATURE = 169;
    public static final int GET_SOURCE_STATIONS_BEHAMRAH = 170;
    public static final int GET_STATUS_INSURANCE = 171;
    public static final int GET_SYMBOL_ORDER_SAHAM_EDALAT = 172;
    public static final int GET_TEHRAN_TAXI_INFO = 173;
    public static final int GET_TICKET_SUBJECT = 174;
    public static final int GET_TOKEN = 175;
    public static final int GET_USER_CITY = 176;
    public static final int GET_USER_DATA = 177;
    public static final int GET_USER_PROFILE = 178;
    public static final int GET_USER_SECURITY_QUESTION_FOR_PASSWORD = 179;
    public static final int GET_USER_STATE = 180;
    public static final int GIFT_CODE = 181;
    public static final int GIFT_CODE_CONFIRM = 182;
    public static final int HAS_PASSWORD = 183;
    public static final int HEALTH_BASIC_DATA_INSURANCE = 184;
    public static final int HEALTH_CREATE_INSURANCE = 185;
    public static final int HEALTH_GET_EXTRA_INSURED_INSURANCE = 186;
    public static final int HEALTH_INFO_INSURANCE = 187;
    public static final int HEALTH_INQUIRY_INSURANCE = 188;
    public static final int HEALTH_POST_EXTRA_INSURED_INSURANCE = 189;
    public static final int HEALTH_POST_REQUIRED_FILES_INSURANCE = 190;
    public static final int INSTALLMENT_INSURANCE = 191;
    public static final int IRANCELL_SIM_BLOCK_AND_GENERATE_OTP = 192;
    public static final int IRANCELL_SIM_CATEGORY = 193;
    public static final int IRANCELL_SIM_DETAILS = 194;
    public static final int IRANCELL_SIM_PREFIX = 195;
    public static final int IRANCELL_SIM_SEARCH = 196;
    public static final int IRANCELL_SIM_VALIDATE_AND_RESERVE = 197;
    public static final int IRANCELL_SIM_VERIFY_OTP = 198;
    public static final int IS_AVAND_PRODUCT = 199;
    public static final int IS_AVAND_USER = 200;
    public static final int LOAN_AGREEMENT_ATTACHMENT_FARHANGIAN = 201;
    public static final int LOAN_CHECK_AGREEMENTS_FARHANGIAN = 202;
    public static final int LOAN_CONFIRM_AGREEMENT_FILE_CODE_FARHANGIAN = 203;
    public static final int LOAN_CONFIRM_AGREEMENT_FILE_FARHANGIAN = 204;
    public static final int LOAN_CONTRACT_AGREEMENT_FARHANGIAN = 205;
    public static final int LOAN_CONTRACT_FARHANGIAN = 206;
    public static final int LOAN_FILE_STATE_INQUIRY_FARHANGIAN = 207;
    public static final int LOAN_GRANTOR_LIST = 208;
    public static final int LOAN_PLAN_LIST = 209;
    public static final int LOAN_UPLOAD_AGREEMENT_FARHANGIAN = 210;
    public static final int LOGOUT_ALL_LOCAL = 211;
    public static final int LOGOUT_LOCAL = 212;
    public static final int MASHHAD_TAXI_PAYMENT = 213;
    public static final int MCI_BILL_INQUIRY = 214;
    public static final int MEDICAL_LIABILITY_BASIC_DATA_INSURANCE = 215;
    public static final int MEDICAL_LIABILITY_CREATE_INSURANCE = 216;
    public static final int MEDICAL_LIABILITY_INFO_INSURANCE = 217;
    public static final int MEDICAL_LIABILITY_INQUIRY_INSURANCE = 218;
    public static final int MEMBER_SHIP_INQUIRY_FARHANGIAN = 219;
    public static final int MOTOR_CYCLE_BASIC_DATA_INSURANCE = 220;
    public static final int MOTOR_CYCLE_CREATE_INSURANCE = 221;
    public static final int MOTOR_CYCLE_INFO_INSURANCE = 222;
    public static final int MOTOR_CYCLE_INQUIRY_INSURANCE = 223;
    public static final int MPG = 224;
    public static final int MTN_BILL_INQUIRY = 225;
    public static final int ONE_WAY_TICKET_CONSUME_VOUCHER = 226;
    public static final int ONE_WAY_TICKET_PURCHASE_VOUCHER = 227;
    public static final int ONE_WAY_TICKET_REPORT_VOUCHERS = 228;
    public static final int ONE_WAY_TICKET_TICKET_TYPE = 229;
    public static final int ORDER_RESERVE_SEATS_IRANTIC = 230;
    public static final int PAY_BILL = 231;
    public static final int PAY_CAR_TAX_DEBT = 232;
    public static final int PAY_INSURANCE = 233;
    public static final int PAY_INVOICE_BY_CREDIT = 234;
    public static final int PAY_SIDE_PARK = 235;
    public static final int PAY_TEHRAN_TRAFFIC = 236;
    public static final int PAY_WEB_VIEW = 237;
    public static final int PHONE_BILL_EXTRA_INFO_INQUIRY = 238;
    public static final int PHONE_BILL_INQUIRY = 239;
    public static final int POKE_FOR_UPDATE_PROFILE = 240;
    public static final int POST_ADDRESS_INSURANCE = 241;
    public static final int POST_DELIVERY_DATE_TIME_INSURANCE = 242;
    public static final int POST_LOGISTICS_REQUIREMENT_INSURANCE = 243;
    public static final int POST_REQUIRED_FILES_INSURANCE = 244;
    public static final int POST_VISIT_DATE_TIME_INSURANCE = 245;
    public static final int PRODUCT_LIST = 246;
    public static final int PROFILE_VERIFICATIONS_IMAGE = 247;
    public static final int PROFILE_VERIFICATIONS_IMAGE_STATUS = 248;
    public static final int PURCHASE = 249;
    public static final int PURCHASE_BOOK_PLUS = 250;
    public static final int PURCHASE_ETF = 251;
    public static final int PURCHASE_IRANTIC = 252;
    public static final int PURCHASE_TEHRAN_TAXI = 253;
    public static final int REGISTER_IN_SAHAM_EDALAT = 254;
    public static final int REGISTER_PAY_ELECTRIC_BILL = 255;
    public static final int REMOVE_BILL_INQUIRY = 256;
    public static final int REMOVE_ELECTRIC_BILL = 257;
    public static final int REMOVE_NATIONAL_CODE_SAHAM_EDALAT = 258;
    public static final int REMOVE_VEHICLE_NUMBER = 259;
    public static final int RENOVATION_QR_SCAN = 260;
    public static final int RENOVATION_TOLL_BILL_INQUIRY = 261;
    public static final int RENOVATION_WASTE_TOLL_BILL_INQUIRY = 262;
    public static final int REQUEST_CARD_ACTIVATION_FARHANGIAN = 263;
    public static final int RIALO_SEARCH = 264;
    public static final int RIALO_SEARCH_QR = 265;
    public static final int RIALO_TRANSACTION = 266;
    public static final int RIGHTEL_BILL_INQUIRY = 267;
    public static final int SEND_OTP_VEHICLE_NUMBER = 268;
    public static final int SET_CODE_BOOK_PLUS = 269;
    public static final int SET_MINIMUM_AMOUNT_FOR_PASSWORD = 270;
    public static final int SET_PASSWORD = 271;
    public static final int SET_SECURITY_QUESTION_FOR_PASSWORD = 272;
    public static final int SET_SPECIAL_CODE = 273;
    public static final int SHOP = 274;
    public static final int SYMBOL_ORDER_SAHAM_EDALAT = 275;
    public static final int TABRIZLY_SEARCH = 276;
    public static final int TABRIZLY_TRANSACTION = 277;
    public static final int TARA_WALLET_ACCOUNT = 278;
    public static final int TARA_WALLET_BALANCE = 279;
    public static final int TARA_WALLET_CASH_IN = 280;
    public static final int TARA_WALLET_LAST_TRANSACTION = 281;
    public static final int TARA_WALLET_REFRESH_SECRET_KEY = 282;
    public static final int TARA_WALLET_THIRD_PARTY_SETTING = 283;
    public static final int TEHRAN_MARKET_PLACE_TRANSACTION = 284;
    public static final int THIRDPARTY_PAY_WEB_VIEW = 285;
    public static final int THIRD_PARTY_BASIC_DATA_INSURANCE = 286;
    public static final int THIRD_PARTY_CAR_MODEL_INSURANCE = 287;
    public static final int THIRD_PARTY_CREATE_INSURANCE = 288;
    public static final int THIRD_PARTY_INFO_INSURANCE = 289;
    public static final int THIRD_PARTY_INQUIRY_INSURANCE = 290;
    public static final int TICKET_CANCEL_BEHAMRAH = 291;
    public static final int TICKET_CANCEL_IRANTIC = 292;
    public static final int TICKET_RESERVE_BEHAMRAH = 293;
    public static final int TRANSFER_TO_CONTACT = 294;
    public static final int TRAVEL_BASIC_DATA_INSURANCE = 295;
    public static final int TRAVEL_CREATE_INSURANCE = 296;
    public static final int TRAVEL_INFO_INSURANCE = 297;
    public static final int TRAVEL_INQUIRY_INSURANCE = 298;
    public static final int TRAVEL_PLUS_BASIC_DATA_INSURANCE = 299;
    public static final int TRAVEL_PLUS_CREATE_INSURANCE = 300;
    public static final int TRAVEL_PLUS_INFO_INSURANCE = 301;
    public static final int TRAVEL_PLUS_INQUIRY_INSURANCE = 302;
    public static final int VALIDATE_REFERRAL_CODE = 303;
    public static final int VALIDATE_VIN = 304;
    public static final int VERIFY_DIRECT_DEBIT_OTP = 305;
    public static final int VERIFY_OTP = 306;
    public static final int VERIFY_OTP_VEHICLE_NUMBER = 307;
    public static final int VERIFY_PAY_FAN_TOLL = 308;
    public static final int VERIFY_REGISTRATION_IN_SAHAM_EDALAT = 309;
    public static final int WATER_BILL_INQUIRY = 310;

    /**
     * Which of ParseResponseAPI's methods reads the answer of each call (by the call's constant).
     * A call not listed, or a run without ParseResponseAPI, gets the envelope list of parse(String).
     */
    private static final Map<Integer, String> PARSERS = new HashMap<>();

    static {
        PARSERS.put(ADD_CONTACT, "addContactData");
        PARSERS.put(ADD_ELECTRIC_BILL, "addElectricBillData");
        PARSERS.put(ADD_VEHICLE_NUMBER, "addVehicleNumberData");
        PARSERS.put(ALL_ACTIVE_SESSION, "getAllActiveSession");
        PARSERS.put(APPLY_FOR_LOAN_FARHANGIAN, "applyLoanFarhangianData");
        PARSERS.put(AVAND_PRODUCT_PAYMENT, "avandProductPaymentData");
        PARSERS.put(BUY_QR_METRO_MASHHAD, "buyQRMetroMashhadData");
        PARSERS.put(CARD_2_CARD_CARD_ENROLLMENT, "cardEnrollmentData");
        PARSERS.put(CARD_2_CARD_GET_ACTIVE_BANK_LIST, "getActiveBankListData");
        PARSERS.put(CARD_2_CARD_GET_ACTIVE_BANK_LOGO, "getBankLogo");
        PARSERS.put(CARD_2_CARD_GET_CARD_INFO, "getCardInfoData");
        PARSERS.put(CARD_2_CARD_GET_CARD_LIST, "getCardListData");
        PARSERS.put(CARD_2_CARD_GET_PUBLIC_KEY, "getPublicKeyData");
        PARSERS.put(CARD_2_CARD_INQUIRY_CARD, "inquiryCardData");
        PARSERS.put(CARD_2_CARD_REACTIVATION, "cardReactivationData");
        PARSERS.put(CARD_2_CARD_SHAPARAK_TRANSFER, "card2CardData");
        PARSERS.put(CARD_2_CARD_STORE_NEW_CARD, "addNewCardData");
        PARSERS.put(CARD_2_CARD_TRANSFER, "card2CardData");
        PARSERS.put(CARD_2_CARD_TRANSFER_IN_LIST, "transferCard");
        PARSERS.put(CARD_2_CARD_USER_CARD_2_CARD_LIST, "getUserCard2CardListData");
        PARSERS.put(CAR_BODY_BASIC_DATA_INSURANCE, "carBodyBasicData");
        PARSERS.put(CAR_BODY_CAR_MODEL_INSURANCE, "insuranceCarModelData");
        PARSERS.put(CAR_BODY_INQUIRY_INSURANCE, "carBodyInquiryData");
        PARSERS.put(CASH_OUT, "cashOutData");
        PARSERS.put(CASH_OUT_REPORT, "cashOutReportListData");
        PARSERS.put(CASH_OUT_SETTLEMENT, "cashOutSettlementData");
        PARSERS.put(CHECK_ORDER_IRANTIC, "checkOrderIranticData");
        PARSERS.put(CHECK_STATUS_VEHICLE_NUMBER, "checkStatusVehicleNumberData");
        PARSERS.put(CHECK_USER_SECURITY_ANSWER, "checkUserSecurityAnswerData");
        PARSERS.put(CORONA_BASIC_DATA_INSURANCE, "coronaBasicData");
        PARSERS.put(CORONA_GET_USER_SPECIFIC_PRODUCTS, "coronaGetUserSpecificProducts");
        PARSERS.put(CORONA_INQUIRY_INSURANCE, "coronaInquiryData");
        PARSERS.put(CORONA_ORDER, "coronaOrderData");
        PARSERS.put(DISABLE_PASSWORD, "disablePasswordData");
        PARSERS.put(EDIT_USER_PROFILE, "editUserProfileData");
        PARSERS.put(EDIT_USER_PROFILE_CONFIRM, "editUserProfileConfirmData");
        PARSERS.put(EDIT_VEHICLE_NUMBER, "editVehicleNumberData");
        PARSERS.put(ELECTRONIC_EQUIPMENT_BASIC_DATA_INSURANCE, "electronicEquipmentBasicData");
        PARSERS.put(ELECTRONIC_EQUIPMENT_BRAND_INSURANCE, "electronicEquipmentBrandData");
        PARSERS.put(ELECTRONIC_EQUIPMENT_INQUIRY_INSURANCE, "electronicEquipmentInquiryData");
        PARSERS.put(ELECTRONIC_EQUIPMENT_MODEL_INSURANCE, "electronicEquipmentModelData");
        PARSERS.put(ENTER_TICKET, "enterTicketData");
        PARSERS.put(FESTIVAL, "festivalData");
        PARSERS.put(FOLLOW_UP_TICKET, "followUpTicketData");
        PARSERS.put(GATE_CHARGE_GET_USER_CHARGE_VOUCHER, "gateChargeGetUserChargeVoucherData");
        PARSERS.put(GATE_CHARGE_PURCHASE_CHARGE_VOUCHER, "gateChargePurchaseChargeVoucherData");
        PARSERS.put(GAZ_BILL_INQUIRY, "gazBillInquiryData");
        PARSERS.put(GET_ACCOUNT_BILL, "getAccountBillData");
        PARSERS.put(GET_ACTIVE_DEVICES_LIST, "getActiveDeviceList");
        PARSERS.put(GET_ACTIVE_DISTRICTS_FARHANGIAN, "getActiveDistrictsFarhangianData");
        PARSERS.put(GET_ADDRESS_INSURANCE, "getAddressData");
        PARSERS.put(GET_AIO_PRICE, "getAIOPriceData");
        PARSERS.put(GET_AIO_URL, "getAIOURLData");
        PARSERS.put(GET_AIO_VOUCHER, "getAIOVoucherData");
        PARSERS.put(GET_ALL_CITIES_BEHAMRAH, "getAllCitiesListData");
        PARSERS.put(GET_ALL_NATIONAL_CODE_SAHAM_EDALAT, "getNationalCodeListSahamEdalatData");
        PARSERS.put(GET_ALL_PATH_BEHAMRAH, "getAllPathListData");
        PARSERS.put(GET_ALL_PURCHASED_IRANCELL_SIM, "getPurchasedIrancellSimData");
        PARSERS.put(GET_ALL_PURCHASED_TICKETS_BEHAMRAH, "getPurchasedTicketsBehamrahData");
        PARSERS.put(GET_ALL_PURCHASED_TICKETS_IRANTIC, "getPurchasedTicketsIranticData");
        PARSERS.put(GET_ALL_QUESTIONS, "getAllQuestionsData");
        PARSERS.put(GET_ALL_SCHEDULES_IRANTIC, "getAllSchedulesData");
        PARSERS.put(GET_ALL_SCHEDULES_SEATS_IRANTIC, "getAllSchedulesSeatsData");
        PARSERS.put(GET_ALL_SEATS_STATUS_TYPE_IRANTIC, "getAllSeatsStatusTypeData");
        PARSERS.put(GET_ALL_SHOWS_ACTIVE_DATE_IRANTIC, "getAllShowActiveDateData");
        PARSERS.put(GET_ALL_SHOWS_IRANTIC, "getAllShowMoviesListData");
        PARSERS.put(GET_ALL_SHOW_CATEGORIES_IRANTIC, "getAllShowCategoriesData");
        PARSERS.put(GET_ALL_SHOW_PLACES_IRANTIC, "getAllPlacesListData");
        PARSERS.put(GET_ALL_VEHICLE_NUMBER, "getVehicleNumbersListData");
        PARSERS.put(GET_AVAND_PRODUCT_LIST, "getAvandProductListData");
        PARSERS.put(GET_BILL_INFO, "getBillInfoData");
        PARSERS.put(GET_BRANCH_DATA, "getElectricBillBranchData");
        PARSERS.put(GET_CAPTCHA_SAHAM_EDALAT, "getCaptchaSahamEdalatData");
        PARSERS.put(GET_CAR_TAX_DEBT, "getCarTaxDebtData");
        PARSERS.put(GET_CHARGE_HISTORY_LIST_CHARGE_ONLINE, "getChargeListData");
        PARSERS.put(GET_CHARGE_LIST_CHARGE_ONLINE, "getChargeListData");
        PARSERS.put(GET_CHARGE_ONLINE_CITIES_LIST, "getChargeOnlineCitiesListData");
        PARSERS.put(GET_COMPANIES_SAHAM_EDALAT, "getCompaniesSahamEdalatData");
        PARSERS.put(GET_CONTACT_INFO, "getContactInfoData");
        PARSERS.put(GET_CONTRACT_SAHAM_EDALAT, "getContractSahamEdalatData");
        PARSERS.put(GET_COVENANT_FARHANGIAN, "getCovenantFarhangianData");
        PARSERS.put(GET_CREDIT, "getCreditData");
        PARSERS.put(GET_DAILY_AMOUNTS_ETF, "etfGetDailyAmountData");
        PARSERS.put(GET_DESTINATION_STATIONS_BEHAMRAH, "getStationsListData");
        PARSERS.put(GET_ELECTRIC_BILL_LIST, "getElectricBillListData");
        PARSERS.put(GET_GENERAL_CONDITION_INSURANCE, "getGeneralConditionData");
        PARSERS.put(GET_GIFT_LIST, "getGiftListData");
        PARSERS.put(GET_HELP, "getHelpData");
        PARSERS.put(GET_INITIAL_CONFIG, "getInitialConfigData");
        PARSERS.put(GET_INSURANCE_FILE, "getInsuranceFileData");
        PARSERS.put(GET_INSURANCE_PENDED_PURCHASE, "getInsurancePendedPurchaseData");
        PARSERS.put(GET_INSURANCE_PURCHASE, "getInsurancePurchaseData");
        PARSERS.put(GET_INSURANCE_STATUS, "getInsuranceStatusData");
        PARSERS.put(GET_INTERNET_PACKAGE_INFO, "getInternetPackageListData");
        PARSERS.put(GET_INVENTORY_DETAIL_BEHAMRAH, "getInventoryDetailData");
        PARSERS.put(GET_INVOICE_LIST, "getInvoiceListData");
        PARSERS.put(GET_IPG_HISTORY, "getIPGHistoryData");
        PARSERS.put(GET_LAST_ELECTRIC_BILL_DOCUMENT, "getLastElectricBillDocumentData");
        PARSERS.put(GET_LOAN_AMOUNT_LIST_FARHANGIAN, "getLoanAmountsFarhangianData");
        PARSERS.put(GET_LOAN_INSTALLMENT_LIST, "getLoanInstallmentListData");
        PARSERS.put(GET_LOAN_LIST, "getLoanListData");
        PARSERS.put(GET_LOGISTICS_REQUIREMENT_INSURANCE, "getLogisticsRequirementData");
        PARSERS.put(GET_MARKET_PLACE_INFO, "getMarketInfoData");
        PARSERS.put(GET_MASHHAD_TAXI_INFO, "getMashhadTaxiInfoData");
        PARSERS.put(GET_NATIONAL_CODE_STATE_SAHAM_EDALAT, "getNationalCodeStateSahamEdalatData");
        PARSERS.put(GET_OPERATOR_CHARGE_LIST, "getOperatorChargeListData");
        PARSERS.put(GET_OPERATOR_DATA, "getOperatorData");
        PARSERS.put(GET_OTP, "getOTPData");
        PARSERS.put(GET_PAID, "getPaid");
        PARSERS.put(GET_PORTFOLIO_SAHAM_EDALAT, "getPortfolioSahamEdalatData");
        PARSERS.put(GET_PRICE_BEHAMRAH, "getTripPriceData");
        PARSERS.put(GET_QR_METRO_MASHHAD_LIST, "getQRMetroMashhadListData");
        PARSERS.put(GET_REFERRAL_CODE, "getReferralCodeData");
        PARSERS.put(GET_REFRESH_TOKEN, "getTokenData");
        PARSERS.put(GET_REQUIRED_FILES_INSURANCE, "getRequiredFilesData");
        PARSERS.put(GET_SEPECIAL_SERVICES, "getServicesData");
        PARSERS.put(GET_SERVICES, "getServicesData");
        PARSERS.put(GET_SHEBA_INFO, "getShebaInfoData");
        PARSERS.put(GET_SIDE_PARK_DETAIL, "getSideParkDetailData");
        PARSERS.put(GET_SIGNATURE, "getSignatureData");
        PARSERS.put(GET_SOURCE_STATIONS_BEHAMRAH, "getStationsListData");
        PARSERS.put(GET_SYMBOL_ORDER_SAHAM_EDALAT, "getSymbolOrderSahamEdalatData");
        PARSERS.put(GET_TEHRAN_TAXI_INFO, "getTehranTaxiInfoData");
        PARSERS.put(GET_TICKET_SUBJECT, "getTicketSubjectData");
        PARSERS.put(GET_TOKEN, "getTokenData");
        PARSERS.put(GET_USER_CITY, "getUserCityData");
        PARSERS.put(GET_USER_DATA, "getUserData");
        PARSERS.put(GET_USER_PROFILE, "getUserProfileData");
        PARSERS.put(GET_USER_SECURITY_QUESTION_FOR_PASSWORD, "getUserSecurityQuestionData");
        PARSERS.put(GET_USER_STATE, "getUserStateData");
        PARSERS.put(GIFT_CODE, "getGiftCode");
        PARSERS.put(GIFT_CODE_CONFIRM, "getGiftCodeConfrim");
        PARSERS.put(HAS_PASSWORD, "hasPasswordData");
        PARSERS.put(HEALTH_BASIC_DATA_INSURANCE, "healthBasicData");
        PARSERS.put(HEALTH_GET_EXTRA_INSURED_INSURANCE, "healthGetExtraInsuredData");
        PARSERS.put(HEALTH_INQUIRY_INSURANCE, "healthInquiryData");
        PARSERS.put(HEALTH_POST_REQUIRED_FILES_INSURANCE, "postRequiredFilesData");
        PARSERS.put(INSTALLMENT_INSURANCE, "installmentData");
        PARSERS.put(IRANCELL_SIM_CATEGORY, "getIrancellSimCategory");
        PARSERS.put(IRANCELL_SIM_DETAILS, "getIrancellSimDetails");
        PARSERS.put(IRANCELL_SIM_PREFIX, "getIrancellSimPrefix");
        PARSERS.put(IRANCELL_SIM_SEARCH, "irancellSimSearch");
        PARSERS.put(IRANCELL_SIM_VALIDATE_AND_RESERVE, "irancellSimValidateAndReserve");
        PARSERS.put(IRANCELL_SIM_VERIFY_OTP, "irancellSimVerifyOTP");
        PARSERS.put(IS_AVAND_PRODUCT, "getIsAvandUserAndProductData");
        PARSERS.put(IS_AVAND_USER, "getIsAvandUserAndProductData");
        PARSERS.put(LOAN_AGREEMENT_ATTACHMENT_FARHANGIAN, "loanAgreementAttachmentFarhangianData");
        PARSERS.put(LOAN_CHECK_AGREEMENTS_FARHANGIAN, "loanCheckAgreementFarhangianData");
        PARSERS.put(LOAN_CONFIRM_AGREEMENT_FILE_FARHANGIAN, "loanConfirmAgreementFileFarhangianData");
        PARSERS.put(LOAN_CONTRACT_AGREEMENT_FARHANGIAN, "loanContractAgreementFarhangianData");
        PARSERS.put(LOAN_CONTRACT_FARHANGIAN, "loanContractFarhangianData");
        PARSERS.put(LOAN_FILE_STATE_INQUIRY_FARHANGIAN, "loanFileStateInquiryFarhangianData");
        PARSERS.put(LOAN_GRANTOR_LIST, "loanGrantorListData");
        PARSERS.put(LOAN_PLAN_LIST, "loanPlanListData");
        PARSERS.put(LOAN_UPLOAD_AGREEMENT_FARHANGIAN, "loanUploadAgreementFarhangianData");
        PARSERS.put(LOGOUT_ALL_LOCAL, "logOutLocal");
        PARSERS.put(LOGOUT_LOCAL, "logOutLocal");
        PARSERS.put(MASHHAD_TAXI_PAYMENT, "mashhadTaxiPaymentData");
        PARSERS.put(MEDICAL_LIABILITY_BASIC_DATA_INSURANCE, "medicalLiabilityBasicData");
        PARSERS.put(MEDICAL_LIABILITY_INQUIRY_INSURANCE, "medicalLiabilityInquiryData");
        PARSERS.put(MEMBER_SHIP_INQUIRY_FARHANGIAN, "memberShipInquiryFarhangianData");
        PARSERS.put(MOTOR_CYCLE_BASIC_DATA_INSURANCE, "motorBasicData");
        PARSERS.put(MPG, "getMPGData");
        PARSERS.put(ONE_WAY_TICKET_CONSUME_VOUCHER, "oneWayTicketConsumeVoucherData");
        PARSERS.put(ONE_WAY_TICKET_PURCHASE_VOUCHER, "oneWayTicketPurchaseVoucherData");
        PARSERS.put(ONE_WAY_TICKET_REPORT_VOUCHERS, "oneWayTicketReportVouchersData");
        PARSERS.put(ONE_WAY_TICKET_TICKET_TYPE, "oneWayTicketTicketTypeData");
        PARSERS.put(ORDER_RESERVE_SEATS_IRANTIC, "orderReserveTicketData");
        PARSERS.put(PAY_CAR_TAX_DEBT, "payCarTaxDebtData");
        PARSERS.put(PAY_INSURANCE, "payInsuranceData");
        PARSERS.put(PAY_INVOICE_BY_CREDIT, "payInvoiceByCreditData");
        PARSERS.put(PAY_SIDE_PARK, "paySideParkData");
        PARSERS.put(PAY_WEB_VIEW, "payWebViewData");
        PARSERS.put(PHONE_BILL_EXTRA_INFO_INQUIRY, "phoneBillInquiryData");
        PARSERS.put(PHONE_BILL_INQUIRY, "phoneBillInquiryData");
        PARSERS.put(POST_ADDRESS_INSURANCE, "postAddressData");
        PARSERS.put(POST_DELIVERY_DATE_TIME_INSURANCE, "postDeliveryData");
        PARSERS.put(POST_LOGISTICS_REQUIREMENT_INSURANCE, "postLogisticsRequirementData");
        PARSERS.put(POST_REQUIRED_FILES_INSURANCE, "postRequiredFilesData");
        PARSERS.put(POST_VISIT_DATE_TIME_INSURANCE, "postVisitData");
        PARSERS.put(PRODUCT_LIST, "productListData");
        PARSERS.put(PROFILE_VERIFICATIONS_IMAGE, "verificationImageData");
        PARSERS.put(PROFILE_VERIFICATIONS_IMAGE_STATUS, "verificationImageStatusData");
        PARSERS.put(PURCHASE_ETF, "etfPurchaseData");
        PARSERS.put(PURCHASE_TEHRAN_TAXI, "purchaseTehranTaxiData");
        PARSERS.put(REGISTER_IN_SAHAM_EDALAT, "registerSahamEdalatData");
        PARSERS.put(REGISTER_PAY_ELECTRIC_BILL, "addElectricBillData");
        PARSERS.put(REMOVE_ELECTRIC_BILL, "addElectricBillData");
        PARSERS.put(RENOVATION_QR_SCAN, "renovationQRScanData");
        PARSERS.put(RENOVATION_TOLL_BILL_INQUIRY, "renovationTollBillInquiryData");
        PARSERS.put(REQUEST_CARD_ACTIVATION_FARHANGIAN, "requestCardActivationFarhangianData");
        PARSERS.put(RIALO_SEARCH, "rialoSearchData");
        PARSERS.put(RIALO_SEARCH_QR, "rialoSearchData");
        PARSERS.put(RIALO_TRANSACTION, "rialoTransactionData");
        PARSERS.put(SEND_OTP_VEHICLE_NUMBER, "sendOTPVehicleNumberData");
        PARSERS.put(SET_SECURITY_QUESTION_FOR_PASSWORD, "getSecurityQuestionData");
        PARSERS.put(SET_SPECIAL_CODE, "setSpecialCodeData");
        PARSERS.put(SHOP, "shopData");
        PARSERS.put(SYMBOL_ORDER_SAHAM_EDALAT, "symbolOrderSahamEdalatData");
        PARSERS.put(TABRIZLY_SEARCH, "tabrizlySearchData");
        PARSERS.put(TABRIZLY_TRANSACTION, "tabrizlyTransactionData");
        PARSERS.put(TARA_WALLET_ACCOUNT, "taraWalletAccountData");
        PARSERS.put(TARA_WALLET_BALANCE, "taraWalletBalanceData");
        PARSERS.put(TARA_WALLET_CASH_IN, "taraWalletCashInData");
        PARSERS.put(TARA_WALLET_LAST_TRANSACTION, "taraWalletLastTransactionData");
        PARSERS.put(TARA_WALLET_REFRESH_SECRET_KEY, "taraWalletRefreshSecretKeyData");
        PARSERS.put(TARA_WALLET_THIRD_PARTY_SETTING, "taraWalletThirdPartySettingData");
        PARSERS.put(TEHRAN_MARKET_PLACE_TRANSACTION, "tehranMarketTransactionData");
        PARSERS.put(THIRD_PARTY_CAR_MODEL_INSURANCE, "insuranceCarModelData");
        PARSERS.put(THIRD_PARTY_INQUIRY_INSURANCE, "thirdPartyInquiryData");
        PARSERS.put(TICKET_CANCEL_BEHAMRAH, "cancelTicketsBehamrahData");
        PARSERS.put(TICKET_CANCEL_IRANTIC, "cancelTicketsIranticData");
        PARSERS.put(TICKET_RESERVE_BEHAMRAH, "ticketReserveData");
        PARSERS.put(TRANSFER_TO_CONTACT, "transferToContactData");
        PARSERS.put(VERIFY_OTP, "getVerifyData");
        PARSERS.put(VERIFY_OTP_VEHICLE_NUMBER, "verifyOTPVehicleNumberData");
        PARSERS.put(VERIFY_REGISTRATION_IN_SAHAM_EDALAT, "verifyRegistrationSahamEdalatData");
        PARSERS.put(WATER_BILL_INQUIRY, "waterBillInquiryData");
        // The parser named by what it reads and what the calling screen reads from the list
        PARSERS.put(AIR_POLLUTION_TEHRAN_TRAFFIC, "getTehranTrafficAirPollutionData");
        PARSERS.put(BASIC_DATA_INSURANCE, "getBasicData");
        PARSERS.put(BUSINESS_TOLL_BILL_INQUIRY, "renovationTollBillInquiryData");
        PARSERS.put(BUSINESS_WASTE_TOLL_BILL_INQUIRY, "renovationTollBillInquiryData");
        PARSERS.put(CAR_BODY_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(CAR_TRAFFIC_FINES_INQUIRY, "violationInquiryData");
        PARSERS.put(CAR_TRAFFIC_FINES_INQUIRY_HISTORY, "violationInquiryHistoryData");
        PARSERS.put(CASH_IN, "getMPGData");
        PARSERS.put(CORONA_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(DEFERRED_FAN_TOLL, "fanTollPayData");
        PARSERS.put(DEFERRED_PAY_TOLL, "payTollAndTehranTrafficData");
        PARSERS.put(EDIT_BILL_INQUIRY, "billEditData");
        PARSERS.put(ELECTRONIC_EQUIPMENT_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(FENNOLIN_TELECOM_FIXED_LINE_NUMBER_BILL_INQUIRY, "fennolinTelecomLineNumberBillInquiryData");
        PARSERS.put(FESTIVAL_SCORE, "getFestivalScoreData");
        PARSERS.put(FIRE_BASIC_DATA_INSURANCE, "fireBasicData");
        PARSERS.put(FIRE_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(FIRE_INQUIRY_INSURANCE, "fireInquiryData");
        PARSERS.put(GATE_CHARGE_GET_PREDEFINED_VOUCHERS, "gateChargePredefinedVouchersData");
        PARSERS.put(GATE_CHARGE_GET_USER_REGISTERED_CARD, "gateChargeUserRegisteredCardListData");
        PARSERS.put(GET_BILL_INQUIRY_LIST, "billInquiryOperationData");
        PARSERS.put(GET_DEPT_DETAIL_FAN_TOLL, "getInquiryPayTollDetailData");
        PARSERS.put(GET_DEPT_DETAIL_PAY_TOLL, "getInquiryPayTollDetailData");
        PARSERS.put(GET_DEPT_DETAIL_TEHRAN_TRAFFIC, "getInquiryPayTollDetailData");
        PARSERS.put(GET_INFO_INSURANCE, "getInfoData");
        PARSERS.put(GET_PAYMENT_DATA, "getElectricBillPaymentData");
        PARSERS.put(GET_PROVINCE_CITY_INSURANCE, "getInsurerCityData");
        PARSERS.put(GET_PROVINCE_INSURANCE, "getInsurerProvinceData");
        PARSERS.put(GET_REPORT_PAY_FAN_TOLL, "fanTollPayReportData");
        PARSERS.put(GET_STATUS_INSURANCE, "getInsuranceStatusData");
        PARSERS.put(HEALTH_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(MCI_BILL_INQUIRY, "cellPhoneBillInquiryData");
        PARSERS.put(MEDICAL_LIABILITY_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(MOTOR_CYCLE_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(MOTOR_CYCLE_INQUIRY_INSURANCE, "thirdPartyInquiryData");
        PARSERS.put(MTN_BILL_INQUIRY, "cellPhoneBillInquiryData");
        PARSERS.put(PAY_BILL, "getBillingData");
        PARSERS.put(PAY_TEHRAN_TRAFFIC, "payTollAndTehranTrafficData");
        PARSERS.put(PURCHASE, "chargeData");
        PARSERS.put(PURCHASE_IRANTIC, "purchaseTicketData");
        PARSERS.put(RENOVATION_WASTE_TOLL_BILL_INQUIRY, "renovationTollBillInquiryData");
        PARSERS.put(RIGHTEL_BILL_INQUIRY, "cellPhoneBillInquiryData");
        PARSERS.put(THIRDPARTY_PAY_WEB_VIEW, "payWebViewData");
        PARSERS.put(THIRD_PARTY_BASIC_DATA_INSURANCE, "thirdPartyBasicData");
        PARSERS.put(THIRD_PARTY_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(TRAVEL_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(TRAVEL_PLUS_CREATE_INSURANCE, "insuranceCreateData");
        PARSERS.put(VALIDATE_VIN, "authenticationData");
        PARSERS.put(VERIFY_PAY_FAN_TOLL, "fanTollPayVerifyData");
    }

    private static final String PARSER_CLASS = "com.lantatix.mobilemancard.services.ParseResponseAPI";
    private static Object parser;
    private static final Map<String, Method> parserMethods = new HashMap<>();

    private static final RESTAPI instance = new RESTAPI();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static RESTAPI getInstance() {
        return instance;
    }

    /** The server's base address, always ending with '/'. */
    public static String baseUrl() {
        String url = System.getProperty(SETTING);
        if (url == null || url.isEmpty()) {
            Context context = G.context;
            url = context != null ? context.getString(R.string.server_url) : "http://127.0.0.1:8080/";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public List<String> getACK(int method, String path, ArrayList<String[]> arrays, String[] params) {
        return parse(method, post(path, method, arrays, params));
    }

    public List<String> getInsuranceAck(int method, String path, ArrayList<String[]> arrays, String[] params) {
        return parse(method, post("insurance/" + strip(path), method, arrays, params));
    }

    public List<String> getCard2CardAck(int method, String path, ArrayList<String[]> arrays, String[] params) {
        return parse(method, post("card2card/" + strip(path), method, arrays, params));
    }

    /**
     * The answer of a call read the way its screen reads it: by the call's parser in
     * ParseResponseAPI (a parser that also takes the call's constant gets it), else by
     * parse(String). An answer that did not arrive is an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<String> parse(int method, String response) {
        if (response == null) return new ArrayList<>();
        String name = PARSERS.get(method);
        if (name != null) {
            try {
                Object p = parser();
                Method m = parserMethod(p.getClass(), name);
                Object out = m.getParameterCount() == 2 ? m.invoke(p, response, method) : m.invoke(p, response);
                if (out != null) return (List<String>) out;
            } catch (ClassNotFoundException noParser) {
                // ParseResponseAPI is not part of this build: the envelope below
            } catch (ReflectiveOperationException e) {
                android.util.Log.e("RESTAPI", "parser " + name, e);
            }
        }
        return parse(response);
    }

    private static synchronized Object parser() throws ReflectiveOperationException {
        if (parser == null) parser = Class.forName(PARSER_CLASS).getMethod("getInstance").invoke(null);
        return parser;
    }

    private static synchronized Method parserMethod(Class<?> type, String name) throws NoSuchMethodException {
        Method m = parserMethods.get(name);
        if (m == null) {
            for (Method candidate : type.getMethods()) {
                if (!candidate.getName().equals(name)) continue;
                Class<?>[] p = candidate.getParameterTypes();
                if (p.length == 1 && p[0] == String.class || p.length == 2 && p[0] == String.class && p[1] == int.class) {
                    m = candidate;
                    break;
                }
            }
            if (m == null) throw new NoSuchMethodException(name);
            parserMethods.put(name, m);
        }
        return m;
    }

    /** The config call: the answer read by ParseResponseAPI.getConfigData (the whole answer, then its "data" node); empty when the server can't be reached. */
    public List<getConfigPojo> getConfigACK(int method, String path, ArrayList<String[]> arrays, String[] params) {
        String response = post(path, method, arrays, params);
        return response == null ? new ArrayList<>() : ParseResponseAPI.getInstance().getConfigData(response);
    }

    /** Confirms a card operation the server asked to be acknowledged; true once the server took it. */
    public boolean sendAck(String user, String id, String result) {
        List<String> answer = getACK(0, "ack/send", new ArrayList<>(), new String[]{user, id, result});
        return answer.size() > 1 && "false".equals(answer.get(1));
    }

    /** The raw answer of a call, or null when the server can't be reached or answers with an error status. */
    public String post(String path, int method, ArrayList<String[]> arrays, String[] params) {
        try {
            JSONObject body = new JSONObject();
            body.put("method", method);
            JSONArray scalars = new JSONArray();
            if (params != null) for (String p : params) scalars.put(p == null ? JSONObject.NULL : p);
            body.put("params", scalars);
            JSONArray lists = new JSONArray();
            if (arrays != null) {
                for (String[] a : arrays) {
                    JSONArray list = new JSONArray();
                    if (a != null) for (String s : a) list.put(s == null ? JSONObject.NULL : s);
                    lists.put(list);
                }
            }
            body.put("arrays", lists);
            Request.Builder request = new Request.Builder()
                    .url(baseUrl() + strip(path))
                    .post(RequestBody.create(body.toString(), JSON));
            String token = common.SessionStore.instance.getAuthHeader("access_token");
            if (!token.isEmpty()) request.header("Authorization", "Bearer " + token);
            try (Response response = client.newCall(request.build()).execute()) {
                if (response.body() == null) return null;
                if (method == GET_INSURANCE_FILE && response.isSuccessful() && String.valueOf(response.body().contentType()).startsWith("application/pdf"))
                    return policyFile(path, response.body().bytes());
                String text = response.body().string();
                return response.isSuccessful() || text.trim().startsWith("{") ? text : null;
            }
        } catch (IOException | org.json.JSONException e) {
            return null;
        }
    }

    /**
     * A policy's PDF (GET_INSURANCE_FILE) kept as a file of the app, in its files directory (which res/xml/file_paths.xml
     * gives the file provider), named by the request id in the call's path; answered in the form that
     * ParseResponseAPI.getInsuranceFileData hands on: "createPDFFile", then after a '-' the file's path.
     */
    private static String policyFile(String path, byte[] pdf) throws IOException {
        java.io.File file = new java.io.File(G.context.getFilesDir(), "policy" + path.replaceAll("\\D", "") + ".pdf");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(pdf);
        }
        return "createPDFFile-" + file.getAbsolutePath();
    }

    /** code, hasError and message of the answer's envelope, then its "data" node when present. */
    public ArrayList<String> parse(String response) {
        ArrayList<String> list = new ArrayList<>();
        if (response == null) return list;
        try {
            JSONObject obj = new JSONObject(response);
            list.add(obj.optString("code"));
            list.add(obj.optString("hasError", "true"));
            list.add(obj.optString("message"));
            if (obj.has("data") && !obj.isNull("data")) list.add(obj.get("data").toString());
        } catch (org.json.JSONException e) {
            list.clear();
        }
        return list;
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }


    /**
     * card/authenticate: the card's id and challenge (Base64) with the version and step; the answer's
     * hasError, code and message, and its data as bytes. Null when the server can't be reached.
     */
    public com.lantatix.mobilemancard.datatypes.AuthenticationResponse authenticate(String username, byte[] cardId, byte[] challenge, String version, String step) {
        String answer = post("card/authenticate", 0, new ArrayList<>(), new String[]{username, b64(cardId), b64(challenge), version, step});
        if (answer == null) return null;
        try {
            JSONObject obj = new JSONObject(answer);
            com.lantatix.mobilemancard.datatypes.AuthenticationResponse item = new com.lantatix.mobilemancard.datatypes.AuthenticationResponse();
            item.hasError = obj.optString("hasError", "true");
            item.code = obj.optString("code");
            item.message = obj.optString("message");
            item.data = bytes(obj.optString("data"));
            return item;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** card/charge: the charge's code, id and the card commands (bytes); null when the server can't be reached. */
    public com.lantatix.datatypes.ChargeResponse charge(String username, String pin, byte[] cardId, byte[] cardData) {
        String answer = post("card/charge", 0, new ArrayList<>(), new String[]{username, pin, b64(cardId), b64(cardData)});
        if (answer == null) return null;
        try {
            JSONObject obj = new JSONObject(answer);
            com.lantatix.datatypes.ChargeResponse item = new com.lantatix.datatypes.ChargeResponse();
            item.code = obj.optString("code");
            item.id = obj.optString("id");
            item.data = bytes(obj.optString("data"));
            return item;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** card/remainedCredit: the card's credit record (bytes); null when the server can't be reached or refuses. */
    public byte[] remainedCredit(String username, byte[] cardId, byte[] cardData) {
        List<String> answer = getACK(0, "card/remainedCredit", new ArrayList<>(), new String[]{username, b64(cardId), b64(cardData)});
        if (answer.size() < 4 || !"false".equals(answer.get(1))) return null;
        return bytes(answer.get(3));
    }

    private static String b64(byte[] data) {
        return data == null ? "" : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    private static byte[] bytes(String base64) {
        return base64 == null || base64.isEmpty() ? new byte[0] : android.util.Base64.decode(base64, android.util.Base64.NO_WRAP);
    }


    /** Calls that config.User makes in its own form (the older screens call them through User). */
    public static final int ADD_NEW_SUBSCRIBER_AIO = 401;

    public static final int DELETE_ELECTRIC_BILL = 402;

    public static final int GET_AIO_VOUCHER_TYPE = 403;

    public static final int GET_CURRENT_CHANNEL_AIO = 404;

    public static final int GET_GIFT_CREDIT = 405;

    public static final int GET_HIGHWAY = 406;

    public static final int GET_HIGHWAY_PART = 407;

    public static final int GET_OTT = 408;

    public static final int GET_PRICE_BY_HIGHWAY_DETAIL = 409;

    public static final int GET_VEHICLE_TYPE = 410;

    public static final int INQUIRY_PAY_TOLL = 411;

    public static final int IS_USER_EXIST_AIO = 412;

    public static final int PAY_TOLL = 413;

    /** The electric bill's past payments (eBill/getPaymentData) are read by their parser. */
    static {
        PARSERS.put(GET_PAYMENT_DATA, "getElectricBillPaymentData");
    }

    /** The stream platform's keep-alive for a playing channel (aio/ping); the stream screen ignores the answer. */
    public List<String> ping(String channelId, String type, String profileGuid, String sessionId, String locale) {
        return parse(post("aio/ping", 0, new ArrayList<>(), new String[]{channelId, type, profileGuid, sessionId, locale}));
    }

    /**
     * aio/getUrl: the stream address of a channel for the session and profile, with the formats the player
     * takes. The screens read one entry as the address, two as the error code and message.
     */
    public List<String> getUrl(String channelType, String playbackType, String channelId, String locale, String sessionId,
                               String profileGuid, String[] audioFormats, String[] pictureTypes, String[] protocols) {
        ArrayList<String[]> arrays = new ArrayList<>();
        arrays.add(audioFormats);
        arrays.add(pictureTypes);
        arrays.add(protocols);
        List<String> answer = parse(post("aio/getUrl", GET_AIO_URL, arrays, new String[]{channelType, playbackType, channelId, locale, sessionId, profileGuid}));
        List<String> result = new ArrayList<>();
        if (answer.size() > 3 && "false".equals(answer.get(1))) result.add(answer.get(3));
        else if (answer.size() > 2) { result.add(answer.get(0)); result.add(answer.get(2)); }
        return result;
    }


    /**
     * The stream platform's calls (aio/...): each sends its arguments with the digest the screen stored under
     * "<call>Digest" just before it. The answer's data items when the server answers without error; otherwise
     * what the screen reads as an error: login, profilesList and profilesGet an empty list, getPlatformInformation
     * the envelope (code, hasError, message), getUrl and channelList the code and message.
     */
    private List<String> aio(String call, String[] params, ArrayList<String[]> arrays, int onError) {
        String[] withDigest = java.util.Arrays.copyOf(params, params.length + 1);
        withDigest[params.length] = com.lantatix.mobilemancard.config.User.getInstance().getValue(call + "Digest");
        List<String> answer = parse(post("aio/" + call, 0, arrays, withDigest));
        List<String> items = new ArrayList<>();
        if (answer.size() > 1 && "false".equals(answer.get(1))) {
            if (answer.size() > 3) {
                try {
                    JSONArray data = new JSONArray(answer.get(3));
                    for (int i = 0; i < data.length(); i++) items.add(data.optString(i));
                } catch (org.json.JSONException e) {
                    items.add(answer.get(3));
                }
            }
            return items;
        }
        if (onError == 1) return answer;
        if (onError == 2 && answer.size() > 2) {
            items.add(answer.get(0));
            items.add(answer.get(2));
        }
        return items;
    }


    public List<String> login(String deviceName, String locale, String password, String username, String persistent, String externalToken) {
        return aio("login", new String[]{deviceName, locale, password, username, persistent, externalToken}, new ArrayList<>(), 0);
    }


    public List<String> getPlatformInformation(String locale, String appVersion) {
        return aio("getPlatformInformation", new String[]{locale, appVersion}, new ArrayList<>(), 1);
    }


    public List<String> profilesList(String locale, String sessionId) {
        return aio("profilesList", new String[]{locale, sessionId}, new ArrayList<>(), 0);
    }


    public List<String> profilesGet(String locale, String sessionId, String profileGuid) {
        return aio("profilesGet", new String[]{locale, sessionId, profileGuid}, new ArrayList<>(), 0);
    }


    public List<String> channelList(String locale, String type, String sessionId, String profileGuid, String[] audioFormats, String[] pictureTypes, String[] protocols) {
        return aio("channelList", new String[]{locale, type, sessionId, profileGuid}, new ArrayList<>(java.util.Arrays.asList(audioFormats, pictureTypes, protocols)), 2);
    }
}
