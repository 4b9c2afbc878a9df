/*
 * Holds one shared User that fronts the app's server requests, its stored preferences and its NFC
 * card reads. Each request method does one of two things. It packs its scalar arguments into a
 * String[], and any array arguments into an ArrayList of String[], then passes them with a RESTAPI
 * constant and a path to webServiceRequestAPI.restAPI.getACK. Or it hands its arguments to a
 * WebServiceRequestAPI method. Results come back as an unparsed List<String>, except in
 * getChargeRecords, which splits the charge history into records. Preference access and the four
 * card-resolve methods read the Context passed to setContext, so that call must come first.
 */
package com.lantatix.mobilemancard.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.Tag;

import com.lantatix.mobilemancard.datatypes.TransactionResponse;
import com.lantatix.mobilemancard.services.CardAPI;
import com.lantatix.mobilemancard.services.RESTAPI;
import com.lantatix.mobilemancard.services.WebServiceRequestAPI;

import java.util.ArrayList;
import java.util.List;

public class User {

    /**
     * Built eagerly when the class loads, so the constructor's setup runs then. The public
     * constructor still lets other code build separate instances, each with its own
     * WebServiceRequestAPI and its own unset Context.
     */
    static User instance = new User();
    /**
     * Null until setContext runs. getValue, setValue and every method that reads the stored
     * identity dereference it without a check, so calling them earlier throws
     * NullPointerException.
     */
    Context context;
    /**
     * Taken from CardAPI.getInstance() and used only by the four resolve methods for NFC reads.
     */
    CardAPI cardApi;
    /**
     * Created per User instance; request methods reach its restAPI field directly for their getACK
     * calls.
     */
    WebServiceRequestAPI webServiceRequestAPI;

    // first call getInstance, then setContext
    public User() {

        cardApi = CardAPI.getInstance();
        webServiceRequestAPI = new WebServiceRequestAPI();

    }

    /**
     * Returns the eagerly built instance, so the result is never null.
     */
    public static User getInstance() {
        return instance;
    }

    /**
     * All eight arguments go into the scalar array in signature order; there are no array-valued
     * parts, so the list is empty.
     */
    public List<String> addContact(String token, String sessionCode, String username, String parsPODContact,
                                   String POD, String contactFname, String contactLname, String parsMobileNumberContact) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.ADD_CONTACT, "user/addUserContacts", new ArrayList<>(), new String[]{token, sessionCode, username, parsPODContact, POD, contactFname, contactLname, parsMobileNumberContact});
    }

    /**
     * value and caption become the two entries of the array list, in that order, while service,
     * token and title form the scalar array. The list holds the caller's arrays themselves, not
     * copies.
     */
    public List<String> addElectricBill(String service, String token, String title, String[] value, String[] caption) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.ADD_ELECTRIC_BILL, "eBill/add", new ArrayList<>(java.util.Arrays.<String[]>asList(value, caption)), new String[]{service, token, title});
    }

    public List<String> addNewSubscriberAIO(String token) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.ADD_NEW_SUBSCRIBER_AIO, "aio/addNewSubscriber", new ArrayList<>(), new String[]{token});
    }

    /**
     * Only value goes into the array list; the owner card tag, its caption and provider follow the
     * token in the scalar array.
     */
    public List<String> addVehicleNumber(String token, String[] value, String ownerCardNumberTag, String ownerCardNumberTagCaption, String provider) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.ADD_VEHICLE_NUMBER, "vehicle/v2/add", new ArrayList<>(java.util.Arrays.<String[]>asList(value)), new String[]{token, ownerCardNumberTag, ownerCardNumberTagCaption, provider});
    }

    public List<String> authenticateWithVin(String token, String[] vinType, String vinValue){
        return webServiceRequestAPI.authenticateWithVin(token, vinType, vinValue);
    }

    /**
     * Six scalars: token, the from and to stations, then the destination name before the origin
     * name, and qrCount passed as text.
     */
    public List<String> buyQRMetroMashhad(String token, String fromStation, String toStation, String destStationName, String originStationName, String qrCount) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.BUY_QR_METRO_MASHHAD, "metroMashhad/buyQR", new ArrayList<>(), new String[]{token, fromStation, toStation, destStationName, originStationName, qrCount});
    }

    public List<String> cashOut(String token, String pin, String postUrl) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.CASH_OUT, "wallet/requestSettlementNew", new ArrayList<>(), new String[]{token, pin, postUrl});
    }

    /**
     * CompanyID is the sole array-list entry. bodyJsonString and InquiryJsonString travel as plain
     * strings, second and last in the scalar array, and are not parsed here.
     */
    public List<String> deferredPayToll(String token, String bodyJsonString, String[] CompanyID, String PaymentLetterNo, String OrderNo, String PlateNumber, String InquiryJsonString) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.DEFERRED_PAY_TOLL, "payToll/postPay/multi", new ArrayList<>(java.util.Arrays.<String[]>asList(CompanyID)), new String[]{token, bodyJsonString, PaymentLetterNo, OrderNo, PlateNumber, InquiryJsonString});
    }

    /**
     * No token is passed; the scalar array holds only the four bill arguments in signature order.
     */
    public List<String> deleteElectricBill(String titleCaption, String parsBillId, String billId, String billInfoString) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.DELETE_ELECTRIC_BILL, "eBill/delete", new ArrayList<>(), new String[]{titleCaption, parsBillId, billId, billInfoString});
    }

    public List<String> editElectricBill(String service, String token, String title, String[] value, String[] caption) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.ADD_ELECTRIC_BILL, "eBill/add", new ArrayList<>(java.util.Arrays.<String[]>asList(value, caption)), new String[]{service, token, title});
    }

    public List<String> editUserProfile(String token, String religion, String educationalDegree, String socialStatus, String jobDomain, String eCardNumberCaption, String eCardNumber, String userNationalCode, String walletId) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.EDIT_USER_PROFILE, "user/editProfile", new ArrayList<>(), new String[]{token, religion, educationalDegree, socialStatus, jobDomain, eCardNumberCaption, eCardNumber, userNationalCode, walletId});
    }

    /**
     * Sends the tracking code, address, key and confirm code in signature order, with no token.
     */
    public List<String> editUserProfileConfirm(String parsTrackingCode, String address, String editArtistKey, String confirmCode) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.EDIT_USER_PROFILE_CONFIRM, "user/confirmEditProfile", new ArrayList<>(), new String[]{parsTrackingCode, address, editArtistKey, confirmCode});
    }

    /**
     * keyHidden and then value form the array list. The scalar order is service,
     * IBMobileAppCaption, titleCaption, IBMobileAppData, which differs from the parameter list, so
     * check this array rather than the signature when changing arguments.
     */
    public List<String> editVehicleNumber(String service, String[] keyHidden, String[] value, String IBMobileAppCaption, String IBMobileAppData, String titleCaption) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.EDIT_VEHICLE_NUMBER, "vehicle/v2/edit", new ArrayList<>(java.util.Arrays.<String[]>asList(keyHidden, value)), new String[]{service, IBMobileAppCaption, titleCaption, IBMobileAppData});
    }

    public List<String> getAIOPrice(String token){
        return webServiceRequestAPI.getAIOPrice(token);
    }

    public List<String> getAIOVoucher(String token, String voucherType, String pin, String voucherCode, String userCardSerial){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_AIO_VOUCHER, "aio/voucher/purchaseVoucher", new ArrayList<>(), new String[]{token, voucherType, pin, voucherCode, userCardSerial});
    }

    public List<String> getAIOVoucherType(String token){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_AIO_VOUCHER_TYPE, "aio/voucher/getVoucherTypes", new ArrayList<>(), new String[]{token});
    }

    /**
     * detailedRequest decides whether userCardSerial and pin are sent. If true, the scalar array
     * has 11 elements, with those two after count. If false, it has 9 and leaves them out, so
     * their values are ignored in that case. Both variants use the same constant and path.
     */
    public List<String> getAccountBill(boolean detailedRequest, String token, String Offset, String html, String count, String userCardSerial, String pin, String devModel, String devName, String devGlobalId, String devUser, String devId) {
        if (detailedRequest)
            return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_ACCOUNT_BILL, "wallet/getAccountBill", new ArrayList<>(), new String[]{token, Offset, html, count, userCardSerial, pin, devModel, devName, devGlobalId, devUser, devId});
        else
            return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_ACCOUNT_BILL, "wallet/getAccountBill", new ArrayList<>(), new String[]{token, Offset, html, count, devModel, devName, devGlobalId, devUser, devId});
    }

    public List<String> getBillInfo(String token, String titleHidden, String parsBillInfoCaption) {
        return webServiceRequestAPI.getBillInfo(token, titleHidden, parsBillInfoCaption);
    }

    public List<String> getBranchData(String token, String channelId){
        return webServiceRequestAPI.getBranchData(token, channelId);
    }

    public List<String> getChargeHistoryList(String token){
        return webServiceRequestAPI.chargeHistoryListRequest(token);
    }

    public List<String> getChargeList(String token){
        return webServiceRequestAPI.chargeListRequest(token);
    }

    public List<String> getContactInfo(String token, String parsMobileNoForContactInfo, String mobileNumber, String contactName, String POD, String walletId) {
        return webServiceRequestAPI.getContactInfo(token, parsMobileNoForContactInfo, mobileNumber, contactName, POD, walletId);
    }

    public List<String> getCredit(String token, String cardNumberParameter, String expiryDateParameter, String dataParams) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_CREDIT, "wallet/getCredit", new ArrayList<>(), new String[]{token, cardNumberParameter, expiryDateParameter, dataParams});
    }

    public List<String>  getCurrentChannelAIO(String token){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_CURRENT_CHANNEL_AIO, "aio/getCurrentChannel", new ArrayList<>(), new String[]{token});
    }

    public List<String> getDeptDetailPayToll(String token, String[] requestId) {
        return webServiceRequestAPI.getDeptDetailPayToll(token, requestId);
    }

    public List<String> getDeptDetailTehranTraffic(String token, String[] requestId)  {
        return webServiceRequestAPI.getDeptDetailTehranTraffic(token, requestId);
    }

    public List<String> getElectricBillList(String token, String billIdList){
        return webServiceRequestAPI.getElectricBillList(token, billIdList);
    }

    public List<String> getGiftCredit(String token, String giftCode)  {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_GIFT_CREDIT, "credit/getGiftCredit", new ArrayList<>(), new String[]{token, giftCode});

    }

    public List<String> getHighway(String token){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_HIGHWAY, "payToll/getHighway", new ArrayList<>(), new String[]{token});
    }

    public List<String> getHighwayPart(String token, String highwayFromOrTo){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_HIGHWAY_PART, "payToll/getHighwayPart", new ArrayList<>(), new String[]{token, highwayFromOrTo});
    }

    public List<String> getInitialConfig(){
        return webServiceRequestAPI.getInitialConfig();
    }

    public List<String> getInternetPackageInfo(String token, String internetPackageId, String mobileNumberPackage, String mobileOperator){
        return webServiceRequestAPI.getInternetPackageInfo(token, internetPackageId, mobileNumberPackage, mobileOperator);
    }

    /**
     * Five scalars in signature order, with Skiii last; this path has no directory prefix.
     */
    public List<String> getInvoiceList(String token, String fromDate, String toDate, String offset, String Skiii){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_INVOICE_LIST, "getInvoiceList", new ArrayList<>(), new String[]{token, fromDate, toDate, offset, Skiii});
    }

    public List<String> getLastElectricBillDocument(String token, String billIdList){
        return webServiceRequestAPI.getLastElectricBillDocument(token, billIdList);
    }

    public List<String> getOTP(String token, String userMobileNumber, String businessCode, String langId, String terminalCode, String handlerName) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_OTP, "user/getOtp", new ArrayList<>(), new String[]{token, userMobileNumber, businessCode, langId, terminalCode, handlerName});
    }

    /**
     * Takes no token: only the card number and session code are sent.
     */
    public List<String> getOTT(String cardNumber, String sessionCode) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_OTT, "user/getOtt", new ArrayList<>(), new String[]{cardNumber, sessionCode});
    }

    public List<String> getPaymentData(String parsAccountList, String requestId, String scope) {
        return webServiceRequestAPI.getPaymentData(parsAccountList, requestId, scope);
    }

    /**
     * The from and to toll ids and the payment type follow the token, all as strings.
     */
    public List<String> getPriceByHighwayDetail(String token, String HighwayFromTollID, String HighwayToTollID, String paymentTypePrice) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_PRICE_BY_HIGHWAY_DETAIL, "payToll/getPriceByHighwayDetail", new ArrayList<>(), new String[]{token, HighwayFromTollID, HighwayToTollID, paymentTypePrice});
    }

    public List<String> getRefreshToken(String token, String refreshToken){
        return webServiceRequestAPI.getRefreshToken(token, refreshToken);
    }

    public List<String> getShebaInfo(String token){
        return webServiceRequestAPI.getShebaInfo(token);
    }

    /**
     * Posts to wallet/cashIn under the GET_SIGNATURE constant; the six scalars keep signature
     * order, with data last.
     */
    public List<String> getSignature(String exchangeKey, String nfcStatus, String XforceKey, String parsSignatureToken, String xSignKey, String data) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_SIGNATURE, "wallet/cashIn", new ArrayList<>(), new String[]{exchangeKey, nfcStatus, XforceKey, parsSignatureToken, xSignKey, data});
    }

    /**
     * Needs no token; only parsB2BHandlerSetting and data are sent.
     */
    public List<String> getToken(String parsB2BHandlerSetting, String data) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_TOKEN, "user/getToken", new ArrayList<>(), new String[]{parsB2BHandlerSetting, data});
    }

    public List<String> getUserProfile(String token){
        return webServiceRequestAPI.getUserProfile(token);
    }

    /**
     * Reads from the private preferences file named after the package. A missing key yields the
     * empty string rather than null, so callers cannot tell an absent key from one stored as
     * empty.
     */
    public String getValue(String key) {
        SharedPreferences pref = context.getSharedPreferences("com.lantatix.mobilemancard", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    public List<String> getVehicleNumber(String token){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_ALL_VEHICLE_NUMBER, "vehicle/v2/getAll", new ArrayList<>(), new String[]{token});
    }

    public List<String> getVehicleType(String token){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.GET_VEHICLE_TYPE, "vehicle/getVehicleType", new ArrayList<>(), new String[]{token});
    }

    /**
     * The inquiry JSON strings form the single array-list entry, and the token is the only scalar.
     */
    public List<String> inquiryPayToll(String token, String[] inquiryJsonString) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.INQUIRY_PAY_TOLL, "payToll/inquiry", new ArrayList<>(java.util.Arrays.<String[]>asList(inquiryJsonString)), new String[]{token});
    }

    public List<String> isUserExistAIo(String token){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.IS_USER_EXIST_AIO, "aio/isUserExist", new ArrayList<>(), new String[]{token});
    }

    public List<String> payBill(String service, String amount, String card, String paymentID, String pin, String data) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.PAY_BILL, "bill/pay", new ArrayList<>(), new String[]{service, amount, card, paymentID, pin, data});
    }

    public List<String> payInvoiceByCredit(String service, String amount, String paymentID, String card, String data, String transferCaption, String transferToIban) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.PAY_INVOICE_BY_CREDIT, "wallet/purchase", new ArrayList<>(), new String[]{service, amount, paymentID, card, data, transferCaption, transferToIban});
    }

    /**
     * keyHidden and valueHidden, in that order, form the array list; the six remaining scalars
     * keep signature order.
     */
    public List<String> payTehranTraffic(String service, String titleHidden, String[] keyHidden, String[] valueHidden, String requestId, String InquiryData, String paymentData, String mobileNo) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.PAY_TEHRAN_TRAFFIC, "myTehran/trafficProgram/settle", new ArrayList<>(java.util.Arrays.<String[]>asList(keyHidden, valueHidden)), new String[]{service, titleHidden, requestId, InquiryData, paymentData, mobileNo});
    }

    /**
     * Three arrays go into the list in the order ppKeyHidden, mmValueHidden, keyHidden. The
     * combined company, letter and order string is sent as one scalar, second after titleCaption.
     */
    public List<String> payToll(String titleCaption, String companypaymenyletterNoHiddenOrderno, String[] ppKeyHidden, String[] mmValueHidden, String[] keyHidden, String requestId, String InquiryData, String paymentData, String mobileNo) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.PAY_TOLL, "payToll/pay", new ArrayList<>(java.util.Arrays.<String[]>asList(ppKeyHidden, mmValueHidden, keyHidden)), new String[]{titleCaption, companypaymenyletterNoHiddenOrderno, requestId, InquiryData, paymentData, mobileNo});
    }

    public List<String> pokeForUpdateProfile(String token, String pokeForUpdateProfileButtonCaption, String pokeForUpdateProfilePinCode, String data) {
        return webServiceRequestAPI.pokeForUpdateProfile(token, pokeForUpdateProfileButtonCaption, pokeForUpdateProfilePinCode, data);
    }

    /**
     * pageNumber and rowOfPage are sent as strings; nothing here checks that they are numeric.
     */
    public List<String> productList(String service, String payment, String pageNumber, String rowOfPage, String data) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.PRODUCT_LIST, "getProductList", new ArrayList<>(), new String[]{service, payment, pageNumber, rowOfPage, data});
    }

    public List<String>  purchase(String token, String amount, String ipAddress, String macAddress, String terminalIdentity, String userMobileNumber, String cardSerial, String productID){
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.PURCHASE, "cardCharger/purchase", new ArrayList<>(), new String[]{token, amount, ipAddress, macAddress, terminalIdentity, userMobileNumber, cardSerial, productID});
    }

    /**
     * Seven scalars in signature order; here the token comes third, not first.
     */
    public List<String> registerPayElectricBill(String service, String caption, String token, String billIdList, String billId, String billInfoString, String tag) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.REGISTER_PAY_ELECTRIC_BILL, "eBill/registerPayment", new ArrayList<>(), new String[]{service, caption, token, billIdList, billId, billInfoString, tag});
    }

    /**
     * plateNumberCaption is the single array-list entry, and service is the only scalar.
     */
    public List<String> removeVehicleNumber(String service, String[] plateNumberCaption) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.REMOVE_VEHICLE_NUMBER, "vehicle/v2/remove", new ArrayList<>(java.util.Arrays.<String[]>asList(plateNumberCaption)), new String[]{service});
    }

    /**
     * Resolves the card from an NFC intent in CHARGED_MODE, with the given terminal number and the
     * value stored under "identity" (empty if it was never set). getValue needs setContext to have
     * run first.
     */
    public TransactionResponse resolveIntentCharge(Intent intent, String terminalNumber) {
        return cardApi.resolveIntent(intent, CardAPI.CHARGED_MODE, terminalNumber, getValue("identity"));
    }

    /**
     * The same intent read in REMAINED_CREDIT_MODE; no terminal is involved, so an empty terminal
     * number is passed.
     */
    public TransactionResponse resolveIntentRemainedCredit(Intent intent) {
        return cardApi.resolveIntent(intent, CardAPI.REMAINED_CREDIT_MODE, "", getValue("identity"));
    }

    /**
     * Tag-based counterpart of resolveIntentCharge, for callers that already hold the Tag instead
     * of the Intent.
     */
    public TransactionResponse resolveTagCharge(Tag tag, String terminalNumber) {
        return cardApi.resolveTag(tag, CardAPI.CHARGED_MODE, terminalNumber, getValue("identity"));
    }

    /**
     * Tag-based counterpart of resolveIntentRemainedCredit, also passing an empty terminal number.
     */
    public TransactionResponse resolveTagRemainedCredit(Tag tag) {
        return cardApi.resolveTag(tag, CardAPI.REMAINED_CREDIT_MODE, "", getValue("identity"));
    }

    /**
     * Must run before any preference or card-resolve call. The reference is held for the
     * singleton's lifetime, so an Activity passed here stays reachable.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Writes into the same preferences file that getValue reads. commit() writes synchronously on
     * the calling thread, and its success result is ignored.
     */
    public void setValue(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("com.lantatix.mobilemancard", Context.MODE_PRIVATE);
        if (pref != null) {
            final SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Nine scalars with no token: the four captions first, then the data fields, in signature
     * order.
     */
    public List<String> shop(String merchantNameDownCaption,String merchantAddressDetailDownCaption, String buyMoreStartDateTimeDownCaption, String buyMoreEndDateTimeDownCaption, String amountNormalData, String cardData, String mobileNoData, String buttonData, String pinData) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.SHOP, "operatorCharge/shop", new ArrayList<>(), new String[]{merchantNameDownCaption, merchantAddressDetailDownCaption, buyMoreStartDateTimeDownCaption, buyMoreEndDateTimeDownCaption, amountNormalData, cardData, mobileNoData, buttonData, pinData});
    }

    /**
     * cardSerial and cardPassword are sent as the last two scalars, after the amount.
     */
    public List<String> transferToContact(String service, String POD, String amount, String cardSerial, String cardPassword) {
        return webServiceRequestAPI.restAPI.getACK(RESTAPI.TRANSFER_TO_CONTACT, "wallet/transferToContact", new ArrayList<>(), new String[]{service, POD, amount, cardSerial, cardPassword});
    }

    public List<String> validateReferralCode(String token, String referralCodeText){
        return webServiceRequestAPI.validateReferralCode(token, referralCodeText);
    }

    public List<String> verifyOTP(String token, String verifyCode, String verifyTrack) {
        return webServiceRequestAPI.verifyOTP(token, verifyCode, verifyTrack);
    }

    /**
     * The charge app's history (its HistoryActivity): the charge-history list read as MobileChargeChargeHistoryActivity
     * reads it, eight fields a record from index 3; null when the call fails.
     */
    public ArrayList<com.lantatix.datatypes.ChargeRecord> getChargeRecords() {
        // Reads the stored "cellphoneNumber" preference (empty if unset) and sends it as the
        // history request's only argument.
        List<String> response = getChargeHistoryList(getValue("cellphoneNumber"));
        // Any value of index 1 that parseBoolean accepts as true (the text "true" in any case)
        // gives null, as does a response with fewer than two items. An empty but non-null list
        // means no complete record came back.
        if (response == null || response.size() < 2 || Boolean.parseBoolean(response.get(1))) return null;
        ArrayList<com.lantatix.datatypes.ChargeRecord> records = new ArrayList<>();
        // Stops before a partial trailing record. With 19 items, records start at 3 and 11
        // (11+8=19); with 18, only the record at 3 is read, because 11+8 exceeds 18. Index 2 is
        // never read.
        for (int i = 3; i + 8 <= response.size(); i += 8) {
            com.lantatix.datatypes.ChargeRecord r = new com.lantatix.datatypes.ChargeRecord();
            // Offsets 1, 5 and 7 of each record are skipped; status comes from offset 6, not 5.
            r.dateTime = response.get(i);
            r.id = response.get(i + 2);
            r.amount = response.get(i + 3);
            r.title = response.get(i + 4);
            r.status = response.get(i + 6);
            records.add(r);
        }
        return records;
    }
}
