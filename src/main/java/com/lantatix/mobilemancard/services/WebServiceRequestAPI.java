/*
 * Turns typed calls from the rest of the app into uniform requests handed to a RESTAPI object.
 * Each method picks a RESTAPI constant and a relative path, puts its scalar arguments, in a fixed
 * order, into a String array, and puts any array arguments into a list of String arrays. Numbers
 * and booleans become text through String.valueOf before they leave, so everything arrives as
 * strings. The list comes back from one of four RESTAPI entry points: getACK for most services,
 * getCard2CardAck for card operations, getInsuranceAck for insurance and getConfigACK for
 * configuration. The values carry no keys, so the order inside each array is the only thing that
 * tells one value from another.
 */
package com.lantatix.mobilemancard.services;

import common.SessionStore;
import fileshare.FileShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state of its own apart from restAPI. The result of a call therefore depends only on its
 * arguments, on that field and, in pokeForUpdateProfile, on the token stored through
 * FileShareUtils.
 */
public class WebServiceRequestAPI{
    /**
     * Built eagerly when the class is initialised, so getInstance never returns null. The class
     * still has Java's implicit public constructor, so other instances, each with its own restAPI,
     * can also be created.
     */
    private static final WebServiceRequestAPI instance = new WebServiceRequestAPI();
    /**
     * Returns the same object every time, so replacing its restAPI field changes the behaviour for
     * every caller that goes through getInstance.
     */
    public static WebServiceRequestAPI getInstance() { return instance; }

    /**
     * Public and not final. Each method reads this field when it is called, so assigning another
     * RESTAPI here sends every later request from this instance through the new object.
     */
    public RESTAPI restAPI = new RESTAPI();

    /**
     * Payment request with the two-array layout that most purchase methods below repeat. OrderList
     * sits at index 0 and CardNumberToCharge at index 1. The seven scalars follow parameter order
     * except that the two arrays are left out. A second purchase overload, which posts to
     * cardCharger/purchase, is further down, and Java picks between the two by their parameter
     * types.
     */
    public List<String> purchase(String ResNum,
                                 String ResNum1,
                                 boolean isHamrahCard, String[] OrderList, String[] CardNumberToCharge,
                                 String Signature,int SignatureIndex,String PaymentId,String terminalType) {
        // The order of these add calls decides which array ends up at index 0. Swapping them swaps
        // the order list and the card list for anything that reads the list by position. ArrayList
        // accepts null, so a null array is stored as a null entry and does not fail here.
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(OrderList);
        AParam.add(CardNumberToCharge);

        // String.valueOf turns isHamrahCard into "true" or "false" and turns a SignatureIndex of 3
        // into "3". String arguments go into the array exactly as passed, including null.
        return restAPI.getACK(restAPI.PURCHASE_IRANTIC,"irantic/purchase",AParam,
                new String[]{ResNum,ResNum1, String.valueOf(isHamrahCard) ,
                        Signature,String.valueOf(SignatureIndex) ,PaymentId,terminalType});

    }
    /**
     * Here isHamrahCard is an int, not a boolean as in purchase, so it travels as decimal text: 1
     * becomes "1", not "true". No array data is involved, so getACK gets an empty list.
     */
    public List<String> checkDiscountBookPlus(String token ,String orderCode,int isHamrahCard) {

        return restAPI.getACK(restAPI.CHECK_DISCOUNT_BOOK_PLUS,"bookPlus/checkDiscount",
                new ArrayList<>(),
                new String[]{token,orderCode, String.valueOf(isHamrahCard) });

    }



    /**
     * Sends token and then shenaseGhabz, unconverted, with an empty array list. The caller
     * receives getACK's list as it is.
     */
    public List<String> setCodeBookPlus(String token, String  shenaseGhabz) {

        return restAPI.getACK(restAPI.SET_CODE_BOOK_PLUS,"bookPlus/setCode",
                new ArrayList<>(),
                new String[]{token,shenaseGhabz });

    }
    /**
     * Uses the same two-array layout as purchase. It sends eight scalars: type, ResNum, offPrice
     * as text (15000 becomes "15000"), isHamrahCard as "true" or "false", Signature,
     * SignatureIndex, PaymentId and terminalType.
     */
    public List<String> purchaseBookPlus(String type,
                                         String ResNum,
                                         int offPrice,
                                         boolean isHamrahCard, String[] OrderList, String[] CardNumberToCharge,
                                         String Signature,int SignatureIndex,String PaymentId,String terminalType) {
        // A fresh list is built on every call, so two calls never share the container that holds
        // the arrays.
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(OrderList);
        AParam.add(CardNumberToCharge);

        return restAPI.getACK(restAPI.PURCHASE_BOOK_PLUS,"bookPlus/purchase",AParam,
                new String[]{type,ResNum, String.valueOf(offPrice) ,String.valueOf(isHamrahCard) ,
                        Signature,String.valueOf(SignatureIndex) ,PaymentId,terminalType});

    }
    /**
     * Two plain strings, type and then ResNum, with no array data. The result is returned without
     * inspection.
     */
    public List<String> checkOrderIrantic(String type,String ResNum) {

        return restAPI.getACK(restAPI.CHECK_ORDER_IRANTIC,"irantic/checkOrder",
                new ArrayList<>(),
                new String[]{type,ResNum });

    }
    /**
     * TokenList is the single array entry and type is the only scalar. An empty TokenList is still
     * added, so the list handed on always has exactly one entry.
     */
    public List<String> getAllPurchasedTicketsIrantic(String type, String[] TokenList) {
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(TokenList);

        return restAPI.getACK(restAPI.GET_ALL_PURCHASED_TICKETS_IRANTIC,"irantic/getAllUserOrders",AParam,
                new String[]{type});

    }
    /**
     * Sends ResCode and then Token. Note the order: the code comes before the token, unlike most
     * token-first calls in this class.
     */
    public List<String> ticketCancelIrantic(String ResCode, String Token) {

        return restAPI.getACK(restAPI.TICKET_CANCEL_IRANTIC,"irantic/orderCancel",
                new ArrayList<>(),
                new String[]{ResCode, Token });

    }
    /**
     * seatList is the one array. amount and offCode are already strings and are passed on without
     * any numeric or empty check. The token comes first among the five scalars.
     */
    public List<String> orderReserveSeats( String token,String serviceTypeId,String scheduleID, String[] seatList,String amount, String offCode) {
        ArrayList<String[]> AParam = new ArrayList<>();
        AParam.add(seatList);

        return restAPI.getACK(restAPI.ORDER_RESERVE_SEATS_IRANTIC,"irantic/orderReserve",
                AParam,
                new String[]{token,serviceTypeId , scheduleID, amount,offCode });

    }
    /**
     * Looks up the seats of one schedule from token and scheduleID alone. There is no paging here,
     * unlike the show and place lists.
     */
    public List<String> getAllSchedulesSeats( String token, String scheduleID) {

        return restAPI.getACK(restAPI.GET_ALL_SCHEDULES_SEATS_IRANTIC,"irantic/getAllScheduleSeats",
                new ArrayList<>(),
                new String[]{token,scheduleID});

    }
    /**
     * Sends only the token. The response comes back under GET_ALL_SEATS_STATUS_TYPE_IRANTIC,
     * unparsed by this class.
     */
    public List<String> getAllSeatsStatusType(String token) {

        return restAPI.getACK(restAPI.GET_ALL_SEATS_STATUS_TYPE_IRANTIC,"irantic/getAllSeatStatusTypes",
                new ArrayList<>(),
                new String[]{token});

    }
    /**
     * Sends only the token and returns whatever getACK yields for the category listing.
     */
    public List<String> getAllShowCategories(String token) {

        return restAPI.getACK(restAPI.GET_ALL_SHOW_CATEGORIES_IRANTIC,"irantic/getAllShowCategories",
                new ArrayList<>(),
                new String[]{token});

    }
    /**
     * Sends four values in parameter order: token, serviceTypeId, placeID, date. The date string
     * is forwarded as given, with no format check here.
     */
    public List<String> getAllShowSchedulesByPlaceId(String token,String serviceTypeId ,String placeID, String date) {

        return restAPI.getACK(restAPI.GET_ALL_SCHEDULES_IRANTIC,"irantic/getAllShowSchedulesByPlaceId",
                new ArrayList<>(),
                new String[]{token,serviceTypeId , placeID,date});

    }
    /**
     * Unlike its neighbours, this lookup sends no token, only placeID and date.
     */
    public List<String> getAllShowsActiveDate( String placeID,String date) {

        return restAPI.getACK(restAPI.GET_ALL_SHOWS_ACTIVE_DATE_IRANTIC,"irantic/getAllShowActiveDate",
                new ArrayList<>(),
                new String[]{placeID, date});

    }
    /**
     * The array order differs from the parameter order. Page and size, as text, come right after
     * the token, then placeID, then serviceTypeId, then words. For example, page 0 and size 20
     * give {token, "0", "20", placeID, serviceTypeId, words}.
     */
    public List<String> getAllShowPlaces( String token,String serviceTypeId ,int page,int size,String placeID,String words) {

        return restAPI.getACK(restAPI.GET_ALL_SHOW_PLACES_IRANTIC,"irantic/getAllShowPlaces/paging",new ArrayList<>(),
                new String[]{token,String.valueOf(page),String.valueOf(size),placeID,serviceTypeId,words});



    }
    /**
     * Page and size are turned into decimal text, so page 1 with size 10 sends "1" and "10". The
     * order is token, page, size, categoryId, words.
     */
    public List<String> getAllShowsByCategory( String token,int page,int size,String categoryId, String words) {

        return restAPI.getACK(restAPI.GET_ALL_SHOWS_IRANTIC,"irantic/getAllShowsByCategory/paging",
                new ArrayList<>(),
                new String[]{ token,String.valueOf(page),String.valueOf(size), categoryId,words});

    }
    /**
     * Five strings go in parameter order, from serviceTypeId to Captcha. None of them is converted
     * or checked here.
     */
    public List<String> changeMobilNumber(String serviceTypeId, String NewMobileNumber,
             String ActivationCode, String OldPassword, String Captcha ) {

        return restAPI.getACK(restAPI.CHANGE_MOBILE_NUMBER_SAHAM_EDALAT,"mehr/broker/changeMobile",
                new ArrayList<>(),
                new String[]{serviceTypeId,NewMobileNumber,ActivationCode,OldPassword,Captcha});
    }

    /**
     * Sends only serviceTypeId. The caller reads the captcha data from the returned list.
     */
    public List<String> getCaptcha(String serviceTypeId){

        return restAPI.getACK(restAPI.GET_CAPTCHA_SAHAM_EDALAT,"mehr/broker/getCaptcha",
                new ArrayList<>(),
                new String[]{serviceTypeId});
    }



    /**
     * rnd goes before token, which is the reverse of most calls here. It is posted under
     * CHECK_USER_SECURITY_ANSWER.
     */
    public List<String> checkUserSecurityAnswer(String rnd, String token){

        return restAPI.getACK(restAPI.CHECK_USER_SECURITY_ANSWER,"user/checkUserSecurityAnswer",
                new ArrayList<>(),
                new String[]{rnd,token});
    }

    /**
     * The single value is serviceTypeId. No token is sent with this request.
     */
    public List<String> getCovenantFarhangian(String serviceTypeId){

        return restAPI.getACK(restAPI.GET_COVENANT_FARHANGIAN,"educationalBox/getCovenant",
                new ArrayList<>(),
                new String[]{serviceTypeId});
    }

    /**
     * Sends refreshToken and then deviceDetail. Callers take the new token from the returned list,
     * whose layout getACK decides.
     */
    public List<String> getRefreshToken(String refreshToken,String deviceDetail){

        return restAPI.getACK(restAPI.GET_REFRESH_TOKEN,"user/refreshToken",
                new ArrayList<>(),
                new String[]{refreshToken, deviceDetail});
    }
    /**
     * The parameter named refreshToken is the only value sent for educationalBox/cancelLoan.
     */
    public List<String> cancelLoanFarhangian(String refreshToken){
        return restAPI.getACK(restAPI.CANCEL_LOAN_FARHANGIAN,"educationalBox/cancelLoan",
                new ArrayList<>(),new String[]{refreshToken});
    }

    /**
     * amount becomes decimal text, so 5000000 is sent as "5000000". The value order is
     * serviceTypeId, rnd, token, amount, type.
     */
    public List<String> loanUploadAgreementFarhangian(String serviceTypeId, String rnd, String token, int amount , String type){
        return restAPI.getACK(restAPI.LOAN_UPLOAD_AGREEMENT_FARHANGIAN,"loan/uploadAgreementFile",
                new ArrayList<>(),new String[]{serviceTypeId,rnd,token,String.valueOf(amount),type});
    }

    /**
     * Token-only request for the loan amount list. There are no arrays and nothing is converted.
     */
    public List<String> getLoanAmountListFarhangian(String token){
        return restAPI.getACK(restAPI.GET_LOAN_AMOUNT_LIST_FARHANGIAN,"educationalBox/getLoanAmountList",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * Takes the same two parameters as setSpecialCode below. Only the RESTAPI constant and the
     * path tell the two apart.
     */
    public List<String> assignGiftCode(String referrerId,String deviceDetail){
        return restAPI.getACK(restAPI.GIFT_CODE,"increaseBalance/assign",
                new ArrayList<>(),new String[]{referrerId,deviceDetail});
    }

    /**
     * The same pair of values as assignGiftCode, but sent under SET_SPECIAL_CODE to
     * credit/assignCredit.
     */
    public List<String> setSpecialCode(String referrerId,String deviceDetail){
        return restAPI.getACK(restAPI.SET_SPECIAL_CODE,"credit/assignCredit",
                new ArrayList<>(),new String[]{referrerId,deviceDetail});
    }
    /**
     * Sends skeletonToken and archiveFileId in that order. No regular token is part of this
     * request.
     */
    public List<String> loanAgreementAttachmentFarhangian(String skeletonToken,String archiveFileId){
        return restAPI.getACK(restAPI.LOAN_AGREEMENT_ATTACHMENT_FARHANGIAN,"loan/agreementAttachment",
                new ArrayList<>(),new String[]{skeletonToken,archiveFileId});
    }
    /**
     * Sends token and the confirmation code as given. It is a counterpart to
     * loanConfirmAgreementFileFarhangian, which sends a file id instead of a code.
     */
    public List<String> loanConfirmAgreementFileCodeFarhangian(String token,String code){
        return restAPI.getACK(restAPI.LOAN_CONFIRM_AGREEMENT_FILE_CODE_FARHANGIAN,"loan/confirmAgreementByCode",
                new ArrayList<>(),new String[]{token,code});
    }
    /**
     * Same shape as the code-based confirmation above, but the second value is an archive file id
     * and the constant and path differ.
     */
    public List<String> loanConfirmAgreementFileFarhangian(String token,String archiveFileId){
        return restAPI.getACK(restAPI.LOAN_CONFIRM_AGREEMENT_FILE_FARHANGIAN,"loan/confirmAgreementFile",
                new ArrayList<>(),new String[]{token,archiveFileId});
    }
    /**
     * Sends token and then agreementId, with no arrays.
     */
    public List<String> loanContractAgreementFarhangian(String token, String agreementId){
        return restAPI.getACK(restAPI.LOAN_CONTRACT_AGREEMENT_FARHANGIAN,"loan/contractAgreement",
                new ArrayList<>(),new String[]{token,agreementId});
    }
    /**
     * loanId is the only value. No token goes with it.
     */
    public List<String> loanContractFarhangian(String loanId){
        return restAPI.getACK(restAPI.LOAN_CONTRACT_FARHANGIAN,"loan/contract",
                new ArrayList<>(),new String[]{loanId});
    }

    /**
     * Page and size travel as text after the token. For example, 2 and 15 become "2" and "15".
     */
    public List<String> loanGrantorList(String token,int page ,int size){
        return restAPI.getACK(restAPI.LOAN_GRANTOR_LIST,"loan/loanGrantorCreditList",
                new ArrayList<>(),new String[]{token,String.valueOf(page) , String.valueOf(size)});
    }

    /**
     * Sends token and skeletonToken in that order for the membership inquiry.
     */
    public List<String> memberShipInquiryFarhangian(String token,String skeletonToken){
        return restAPI.getACK(restAPI.MEMBER_SHIP_INQUIRY_FARHANGIAN,"educationalBox/memberShipInquiry",
                new ArrayList<>(),new String[]{token, skeletonToken});
    }

    /**
     * Token, page and size as text, then type. This is the same layout as getLoanList below, under
     * a different constant and path.
     */
    public List<String> loanPlanList(String token, int page , int size, String type){
        return restAPI.getACK(restAPI.LOAN_PLAN_LIST,"loan/getLoanPlanList",
                new ArrayList<>(),new String[]{token, String.valueOf(page) , String.valueOf(size),type});
    }
    /**
     * installmentStatus is an int turned into decimal text after page and size. For example,
     * status 1 on page 0 of size 10 sends {token, "0", "10", "1"}.
     */
    public List<String> getLoanInstallmentList(String token, int page , int size, int installmentStatus){
        return restAPI.getACK(restAPI.GET_LOAN_INSTALLMENT_LIST,"loan/getInstallmentList",
                new ArrayList<>(),new String[]{token, String.valueOf(page) , String.valueOf(size),String.valueOf(installmentStatus)});
    }

    /**
     * Same value order as loanPlanList: token, page, size, type. It uses a different constant and
     * path.
     */
    public List<String> getLoanList(String token,int page,int size,String type){
        return restAPI.getACK(restAPI.GET_LOAN_LIST,"loan/getLoanList",
                new ArrayList<>(),new String[]{token,String.valueOf(page) , String.valueOf(size),type});
    }


    /**
     * rnd comes before token in the array.
     */
    public List<String> requestCardActivationFarhangian(String rnd,String token){
        return restAPI.getACK(restAPI.REQUEST_CARD_ACTIVATION_FARHANGIAN,"educationalBox/requestCardActivation",
                new ArrayList<>(),new String[]{rnd, token});
    }
    /**
     * Sends rnd and skeletonToken. It takes no regular token, unlike
     * requestCardActivationFarhangian.
     */
    public List<String> activateCardFarhangian(String rnd,String skeletonToken){
        return restAPI.getACK(restAPI.ACTIVATE_CARD_FARHANGIAN,"educationalBox/activateCard",
                new ArrayList<>(),new String[]{rnd, skeletonToken});
    }
    /**
     * Token-only inquiry into the loan file state.
     */
    public List<String> loanFileStateInquiryFarhangian(String token){
        return restAPI.getACK(restAPI.LOAN_FILE_STATE_INQUIRY_FARHANGIAN,"educationalBox/loanFileStateInquiry",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * Sends token and skeletonToken. Here the path itself ends in /post.
     */
    public List<String> getActiveDistrictsFarhangian(String token,String skeletonToken){
        return restAPI.getACK(restAPI.GET_ACTIVE_DISTRICTS_FARHANGIAN,"educationalBox/getActiveDistricts/post",
                new ArrayList<>(),new String[]{token, skeletonToken});
    }
    /**
     * transactionType and amount are ints turned into text. For example, type 2 with amount 100000
     * sends {username, "2", "100000", token, referrerId}.
     */
    public List<String> cashIn(String username,int transactionType,int amount, String token,String referrerId){
        return restAPI.getACK(restAPI.CASH_IN,"cashIn/increaseCredit",
                new ArrayList<>(),new String[]{username, String.valueOf(transactionType),String.valueOf(amount),token,referrerId});
    }
    /**
     * amount is already a String here, while cashIn takes an int. It is passed through as written,
     * together with desc and callBackUrl.
     */
    public List<String> getSignature(String username,int transactionType,String amount, String desc,String callBackUrl){
        return restAPI.getACK(restAPI.GET_SIGNATURE,"wallet/cashIn",
                new ArrayList<>(),new String[]{username, String.valueOf(transactionType),amount,desc,callBackUrl});
    }
    /**
     * period is an int sent as text last, after productCode. For example, 12 becomes "12".
     */
    public List<String> applyForLoanFarhangian(String token,String skeletonToken,String productCode, int period){
        return restAPI.getACK(restAPI.APPLY_FOR_LOAN_FARHANGIAN,"educationalBox/applyForLoan",
                new ArrayList<>(),new String[]{token,skeletonToken,productCode,String.valueOf(period)});
    }
    /**
     * requestCode is the sole array entry and token the sole scalar.
     */
    public List<String> loanCheckAgreementFarhangian(String token,String[] requestCode){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(requestCode);
        return restAPI.getACK(restAPI.LOAN_CHECK_AGREEMENTS_FARHANGIAN,"loan/checkAgreement",
                AParam,new String[]{token});
    }
    /**
     * limit and isSuspicious are ints sent as text. For example, 20 and 0 become "20" and "0".
     */
    public List<String> cashOutReport(String token,int limit, int isSuspicious){
        return restAPI.getACK(restAPI.CASH_OUT_REPORT,"wallet/transferReport",
                new ArrayList<>(),new String[]{token,String.valueOf(limit),String.valueOf(isSuspicious)});
    }
    /**
     * amount is converted to text. destinationCardNumber and desc pass through unchanged.
     */
    public List<String> cashOutSettlement(String token,int amount, String destinationCardNumber,String desc){
        return restAPI.getACK(restAPI.CASH_OUT_SETTLEMENT,"wallet/calculateSettlementFee",
                new ArrayList<>(),new String[]{token,String.valueOf(amount),destinationCardNumber,desc});
    }
    /**
     * Eight values in parameter order. desc and description are separate arguments and both are
     * sent. amount is the only one converted.
     */
    public List<String> cashOut(String token,int amount, String OTP,String destinationCardNumber,String desc,String description,String callBackUrl,String signature){
        return restAPI.getACK(restAPI.CASH_OUT,"wallet/requestSettlementNew",
                new ArrayList<>(),new String[]{token,String.valueOf(amount),OTP,destinationCardNumber,desc,description,callBackUrl,signature});
    }

    /**
     * The date strings go through unchanged. Only type, sent last, is converted from int.
     */
    public List<String> getAccountBill(String token,String dateFrom, String dateTo, String moin, int type){
        return restAPI.getACK(restAPI.GET_ACCOUNT_BILL,"wallet/getAccountBill",
                new ArrayList<>(),new String[]{token,dateFrom,dateTo,moin,String.valueOf(type)});
    }

    /**
     * Token-only request for the wallet credit.
     */
    public List<String> getCredit(String token){
        return restAPI.getACK(restAPI.GET_CREDIT,"wallet/getCredit",
                new ArrayList<>(),new String[]{token});
    }

    /**
     * filterList is the one array. page and size are already strings here, so they are not
     * converted, unlike the int paging parameters elsewhere.
     */
    public List<String> getGiftList(String sort, String page, String status,String size, String[] filterList){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(filterList);
        return restAPI.getACK(restAPI.GET_GIFT_LIST,"credit/list",
                AParam,new String[]{sort,page,status,size});
    }

    /**
     * Seven values. amount is converted to text and OTP sits third, just before
     * destinationUsername.
     */
    public List<String> transferToContact(String token,int amount, String OTP,String destinationUsername,String Description,String CallBack,String Signature){
        return restAPI.getACK(restAPI.TRANSFER_TO_CONTACT,"wallet/transferToContact",
                new ArrayList<>(),new String[]{token,String.valueOf(amount),OTP,destinationUsername,Description,CallBack,Signature});
    }

    /**
     * Two-value form. It shares its constant and path with the three-value overload below and
     * differs only in the missing diversityApp.
     */
    public List<String> disablePassword(String token, String rnd){
        return restAPI.getACK(restAPI.DISABLE_PASSWORD,"user/disablePassword",
                new ArrayList<>(),new String[]{token,rnd});
    }

    /**
     * Adds diversityApp as a third value. Both overloads take only Strings, so Java chooses
     * between them by argument count.
     */
    public List<String> disablePassword(String token, String rnd, String diversityApp){
        return restAPI.getACK(restAPI.DISABLE_PASSWORD,"user/disablePassword",
                new ArrayList<>(),new String[]{token,rnd,diversityApp});
    }

    /**
     * The parameter called ADD_VEHICLE_NUMBER is the first value sent. This form posts to
     * vehicle/getAll; the overload below sends the same constant to vehicle/v2/getAll.
     */
    public List<String> getVehicleNumber(String ADD_VEHICLE_NUMBER, String token){
        return restAPI.getACK(restAPI.GET_ALL_VEHICLE_NUMBER,"vehicle/getAll",
                new ArrayList<>(),new String[]{ADD_VEHICLE_NUMBER,token});
    }

    /**
     * Three-value form that adds diversityApp. Only the path and the extra value differ from the
     * two-argument form.
     */
    public List<String> getVehicleNumber(String ADD_VEHICLE_NUMBER, String token, String diversityApp){
        return restAPI.getACK(restAPI.GET_ALL_VEHICLE_NUMBER,"vehicle/v2/getAll",
                new ArrayList<>(),new String[]{ADD_VEHICLE_NUMBER,token,diversityApp});
    }

    /**
     * Sends token and terminalNumber to fetch the information tied to that terminal.
     */
    public List<String> getMarketInfo(String token, String terminalNumber){
        return restAPI.getACK(restAPI.GET_MARKET_PLACE_INFO,"tehranMarket/getInfoByTerminal",
                new ArrayList<>(),new String[]{token,terminalNumber});
    }

    /**
     * Two-array payment layout again, with nine scalars. marketPlaceId, opratorId, rialAmount,
     * isHamrahCard and signVer are converted to text in the positions shown.
     */
    public List<String> tehranMarketTransaction(String token, int marketPlaceId, int opratorId, int rialAmount, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature, int signVer, String terminalNumber, String callBackUrl){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        // The array order skips the two list parameters. signature goes right after the boolean,
        // not after cardNumberToCharge as the parameter list might suggest.
        return restAPI.getACK(restAPI.TEHRAN_MARKET_PLACE_TRANSACTION,"tehranMarket/purchase",
                AParam,new String[]{token,String.valueOf(marketPlaceId),String.valueOf(opratorId),String.valueOf(rialAmount),String.valueOf(isHamrahCard),signature,String.valueOf(signVer),terminalNumber,callBackUrl});
    }

    /**
     * isLocked and hasActiveSession are ints sent as text. For example, 0 and 1 become "0" and
     * "1".
     */
    public List<String> getAllActiveSession(String token,int isLocked,int hasActiveSession){
        return restAPI.getACK(restAPI.ALL_ACTIVE_SESSION,"user/loggedInDevices",
                new ArrayList<>(),new String[]{token,String.valueOf(isLocked),String.valueOf(hasActiveSession)});
    }
    /**
     * Sends token and the id of the device to sign out.
     */
    public List<String> exitActiveDevices(String token,String activeDeviceId){
        return restAPI.getACK(restAPI.EXIT_ACTIVE_DEVICE,"user/exitActiveDevice",
                new ArrayList<>(),new String[]{token,activeDeviceId});
    }
    /**
     * The order here is sort, limit, token, activeDeviceId, with the token third.
     */
    public List<String> getActiveDevicesList(String sort, String limit, String token, String activeDeviceId){
        return restAPI.getACK(restAPI.GET_ACTIVE_DEVICES_LIST,"user/getActiveDevices",
                new ArrayList<>(),new String[]{sort,limit,token,activeDeviceId});
    }
    /**
     * Three strings: token, the identifier hash, diversityApp.
     */
    public List<String> removeBillInquiry(String token, String billInquiryIdHash, String diversityApp){
        return restAPI.getACK(restAPI.REMOVE_BILL_INQUIRY,"bill/removeIdentifier",
                new ArrayList<>(),new String[]{token, billInquiryIdHash,diversityApp});
    }
    /**
     * This is the first call that goes through getCard2CardAck. Its path starts with a slash,
     * unlike most getACK paths.
     */
    public List<String> getCardInfo(String token){

        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_GET_CARD_INFO,"/api/user/shaparak/card-info",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * The two-array payment layout. In the scalar array, amount comes before MerchantID, the
     * reverse of their parameter order. For example, MerchantID 7 with amount 50000 sends "50000"
     * and then "7".
     */
    public List<String> purchaseTehranTaxi(String token, boolean isHamrahCard,String[] OrderList, String[] CardNumberToCharge,String InvoiceID,int MerchantID,int amount,String description,String Signature ,int SignatureIndex,String PaymentId ,String TerminalType){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(OrderList);
        AParam.add(CardNumberToCharge);

        return restAPI.getACK(restAPI.PURCHASE_TEHRAN_TAXI,"tehranTaxi/purchase",AParam,
                new String[]{token,String.valueOf(isHamrahCard),InvoiceID,String.valueOf(amount),String.valueOf(MerchantID),description,Signature ,String.valueOf(SignatureIndex) ,PaymentId,TerminalType});
    }
    /**
     * Signs out one device, identified by simId, for the given token.
     */
    public List<String> logOutLocal(String token,String simId){
        return restAPI.getACK(restAPI.LOGOUT_LOCAL,"user/logoutDevice",
                new ArrayList<>(),new String[]{token,simId});
    }
    /**
     * Token-only call under LOGOUT_ALL_LOCAL.
     */
    public List<String> logOutAllLocal(String token){
        return restAPI.getACK(restAPI.LOGOUT_ALL_LOCAL,"user/logoutAllDevices",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * The STATE parameter is sent first and the token second.
     */
    public List<String> getUserState(String STATE, String token){
        return restAPI.getACK(restAPI.GET_USER_STATE,"getStateList",
                new ArrayList<>(),new String[]{STATE,token});
    }
    /**
     * Same shape as getUserState, with USER_CITY in front of the token.
     */
    public List<String> getUserCity(String USER_CITY, String token){
        return restAPI.getACK(restAPI.GET_USER_CITY,"getCityList",
                new ArrayList<>(),new String[]{USER_CITY,token});
    }
    /**
     * The parameter named USER_CITY is the only value. It is sent under
     * SET_SECURITY_QUESTION_FOR_PASSWORD to user/getSecurityQuestion.
     */
    public List<String> getSecurityQuestion(String USER_CITY){
        return restAPI.getACK(restAPI.SET_SECURITY_QUESTION_FOR_PASSWORD,"user/getSecurityQuestion",
                new ArrayList<>(),new String[]{USER_CITY});
    }
    /**
     * Sends token, nationalCode and mobileNumber in that order.
     */
    public List<String> verificationsImage(String token,String nationalCode,String mobileNumber){
        return restAPI.getACK(restAPI.PROFILE_VERIFICATIONS_IMAGE,"verifications/image",
                new ArrayList<>(),new String[]{token,nationalCode,mobileNumber});
    }
    /**
     * Sends an empty scalar array and an empty list, so only the constant and path carry
     * information.
     */
    public List<String> verificationsImageStatus(){
        return restAPI.getACK(restAPI.PROFILE_VERIFICATIONS_IMAGE_STATUS,"verifications/image/status",
                new ArrayList<>(),new String[]{});
    }
    /**
     * Token-only request for the user profile.
     */
    public List<String> getUserProfile(String token){
        return restAPI.getACK(restAPI.GET_USER_PROFILE,"user/getUserProfile",
                new ArrayList<>(),new String[]{token});
    }

    /**
     * secQues is the only value, sent without a token.
     */
    public List<String> getUserSecurityQuestion(String secQues){
        return restAPI.getACK(restAPI.GET_USER_SECURITY_QUESTION_FOR_PASSWORD,"user/getUserSecurityQuestion",
                new ArrayList<>(),new String[]{secQues});
    }
    /**
     * Four-string form: token, password, confirmation, diversityApp. It shares its constant and
     * path with the six-string overload below.
     */
    public List<String> setPassword(String token,String password,String confirmPassword,String diversityApp){
        return restAPI.getACK(restAPI.SET_PASSWORD,"user/setPassword",
                new ArrayList<>(),new String[]{token,password,confirmPassword,diversityApp});
    }
    /**
     * Six strings in parameter order, starting with newPassword. The two overloads differ only in
     * arity, since all their parameters are Strings.
     */
    public List<String> setPassword(String newPassword,String confirmPassword ,String securityQuestionId,String password,String nickName, String securityQuestion){
        return restAPI.getACK(restAPI.SET_PASSWORD,"user/setPassword",
                new ArrayList<>(),new String[]{newPassword, confirmPassword,securityQuestionId, password,nickName, securityQuestion});
    }
    /**
     * minAmount becomes text and goes last. For example, 200000 is sent as "200000".
     */
    public List<String> setMinimumAmount(String token,String rnd,int minAmount){
        return restAPI.getACK(restAPI.SET_MINIMUM_AMOUNT_FOR_PASSWORD,"wallet/setMinAmountWithPassword",
                new ArrayList<>(),new String[]{token,rnd,String.valueOf(minAmount)});
    }
    /**
     * amt is the only converted value and goes last. The path begins with /api but is still sent
     * through getACK.
     */
    public List<String> mpg(String rnd,String type,String desc,String api,String callBack ,int amt){
        return restAPI.getACK(restAPI.MPG,"/api/user/charge",
                new ArrayList<>(),new String[]{rnd,type,desc,api,callBack,String.valueOf(amt)});
    }
    /**
     * Goes through getCard2CardAck with api and certificate as its two values.
     */
    public List<String> getShaparakPublicKey(String api ,String certificate){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_GET_PUBLIC_KEY,"/mobileApp/getKey",
                new ArrayList<>(),new String[]{api,certificate});
    }
    /**
     * Sends application and pan through the card endpoint under CARD_2_CARD_CARD_ENROLLMENT.
     */
    public List<String> cardEnrollment(String application,String pan){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_CARD_ENROLLMENT,"/api/user/shaparak/card-enrollment",
                new ArrayList<>(),new String[]{application,pan});
    }
    /**
     * Sends application as the only value.
     */
    public List<String> reactivation(String application){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_REACTIVATION,"/api/user/shaparak/app-reactivation",
                new ArrayList<>(),new String[]{application});
    }
    /**
     * First of five methods that share the /api/user/card path. Only the RESTAPI constant differs
     * between them.
     */
    public List<String> getCardList(String application){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_GET_CARD_LIST,"/api/user/card",
                new ArrayList<>(),new String[]{application});
    }
    /**
     * Sends the abbreviated PAN alone. It is told apart from its path siblings by
     * CARD_2_CARD_REMOVE_SPECIFIED_CARD.
     */
    public List<String> deleteCard(String abbreviatedPan){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_REMOVE_SPECIFIED_CARD,"/api/user/card",
                new ArrayList<>(),new String[]{abbreviatedPan});
    }
    /**
     * Five values. isDefaultCard is already a String here and is passed through unchanged.
     */
    public List<String> updateCard(String username,String rnd,String pan,String expire,String isDefaultCard){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_UPDATE_CARD_INFORMATION,"/api/user/card",
                new ArrayList<>(),new String[]{username,rnd,pan,expire,isDefaultCard});
    }
    /**
     * Same five values as updateCard, followed by cvv2 as a sixth.
     */
    public List<String> addNewCard(String username,String rnd,String pan,String expire,String isDefaultCard,String cvv2){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_STORE_NEW_CARD,"/api/user/card",
                new ArrayList<>(),new String[]{username,rnd,pan,expire,isDefaultCard,cvv2});
    }
    /**
     * Sends fullCard and token to the shared card path under CARD_2_CARD_TRANSFER_IN_LIST.
     */
    public List<String> transferCard(String fullCard,String token){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_TRANSFER_IN_LIST,"/api/user/card",
                new ArrayList<>(),new String[]{fullCard,token});
    }

    /**
     * userId is an int sent as text first. This path is also used by the eleven-argument
     * card2Card, but under a different constant.
     */
    public List<String> getUserCard2CardList(int userId ,String cvv2,String destPAN, String expire,String orgPAN){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_USER_CARD_2_CARD_LIST,"/api/card/transfer",
                new ArrayList<>(),new String[]{String.valueOf(userId),cvv2,destPAN,expire,orgPAN});
    }
    /**
     * Sends no values at all through getCard2CardAck.
     */
    public List<String> getActiveBankList(){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_GET_ACTIVE_BANK_LIST,"/api/bank/supported",
                new ArrayList<>(),new String[]{});
    }
    /**
     * Also sends no values, under the bank logo constant.
     */
    public List<String> getBankLogo(){
        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_GET_ACTIVE_BANK_LOGO,"/api/ws/banks",
                new ArrayList<>(),new String[]{});
    }
    /**
     * Chooses path and payload by api. The matching branch sends amount as text in third place.
     * The other branch sends type there and drops amount entirely.
     */
    public List<String> inquiryCard(String username,String destinationCard,String type,int amount,String api){
        // equals is exact and case-sensitive. A null api throws NullPointerException here, before
        // any request is made.
        if (api.equals("shaparak")){
            return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_INQUIRY_CARD,"/api/shaparak/card/enquiry",
                    new ArrayList<>(),new String[]{username,destinationCard,String.valueOf(amount),api});
        }else {
            // Used for any other api value. Both branches share CARD_2_CARD_INQUIRY_CARD, so only
            // the path and the third value differ.
            return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_INQUIRY_CARD,"/api/card/enquiry",
                    new ArrayList<>(),new String[]{username,destinationCard,type,api});
        }
    }
    /**
     * Eleven-value form. amount is already text and maxPSPFee is converted and placed tenth, just
     * before api.
     */
    public List<String> card2Card(String username,String amount, String expire, String cvv2,String destPAN,String origPAN,String origIBAN,String origOwner,String rnd,int maxPSPFee,String api ){

        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_TRANSFER,"/api/card/transfer",
                    new ArrayList<>(),new String[]{username,amount,expire,cvv2,destPAN,origPAN,origIBAN,origOwner,rnd,String.valueOf(maxPSPFee),api});
    }
    /**
     * Seven-value overload on a different constant and path. It carries an otp where the other
     * form carries expire, cvv2 and the origin card data.
     */
    public List<String> card2Card(String username,String destPAN,String amount,int maxPSPFee,String otp,String rnd,String api){

        return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_SHAPARAK_TRANSFER,"/api/shaparak/card/transfer",
                    new ArrayList<>(),new String[]{username,destPAN,amount,String.valueOf(maxPSPFee),otp,rnd,api});
    }

    /**
     * The path version depends on whether isNewCard is empty. Both branches send the same four
     * values, with amt as text; only the path differs.
     */
    public List<String> getDynamicPassword(String username,String destPAN,int amt, String isNewCard){
        // An empty string selects the v2 path and any other value selects v3. A null isNewCard
        // throws NullPointerException.
        if (isNewCard.equals("")) {
            return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_GET_DYNAMIC_PASSWORD, "/api/harim/v2/payment/request-otp",
                    new ArrayList<>(), new String[]{username, destPAN, String.valueOf(amt), isNewCard});
        }else {
            return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_GET_DYNAMIC_PASSWORD, "/api/harim/v3/payment/request-otp",
                    new ArrayList<>(), new String[]{username, destPAN, String.valueOf(amt), isNewCard});
        }
    }
    /**
     * Five-parameter overload. It chooses between two paths by whether destPAN is empty, and sends
     * isIBAN as text in fourth place.
     */
    public List<String> getDynamicPassword(String api,String application,String certificate,int isIBAN, String destPAN){
        // An empty destPAN selects transfer/request-otp and anything else selects the v2
        // hub-transfer path. A null destPAN throws NullPointerException.
        if (destPAN.equals("")) {
            return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_GET_DYNAMIC_PASSWORD, "/api/harim/transfer/request-otp",
                    new ArrayList<>(), new String[]{api, application, certificate,String.valueOf(isIBAN), destPAN});
        }
       else {
            return restAPI.getCard2CardAck(restAPI.CARD_2_CARD_GET_DYNAMIC_PASSWORD, "/api/harim/v2/hub-transfer/request-otp",
                    new ArrayList<>(), new String[]{api, application, certificate,String.valueOf(isIBAN),destPAN});
       }
    }

    /**
     * Four strings: token, the bill name, the bill id, diversityApp.
     */
    public List<String> addBillInquiry(String token, String billName, String billId, String diversityApp){
        return restAPI.getACK(restAPI.ADD_BILL_INQUIRY,"bill/addIdentifier",
                new ArrayList<>(),new String[]{token, billName,billId,diversityApp});
    }
    /**
     * The two flag/value pairs follow the bill fields. For example, true, 3, false, 0 are sent as
     * "true", "3", "false", "0", followed by diversityApp.
     */
    public List<String> editBillInquiry(String token, String billInquiryIdHash, String billName, String billId, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue, String diversityApp){
        return restAPI.getACK(restAPI.EDIT_BILL_INQUIRY,"bill/editIdentifier",
                new ArrayList<>(),new String[]{token, billInquiryIdHash,billName,billId,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue),diversityApp});
    }
    /**
     * Sends token and billType, unconverted.
     */
    public List<String> getBillInquiryList(String token, String billType){
        return restAPI.getACK(restAPI.GET_BILL_INQUIRY_LIST,"bill/getUserIdentifierByType",
                new ArrayList<>(),new String[]{token, billType});
    }
    /**
     * billId and paymentId follow the token in that order.
     */
    public List<String> getBillInfo(String token, String billId, String paymentId){
        return restAPI.getACK(restAPI.GET_BILL_INFO,"bill/info",
                new ArrayList<>(),new String[]{token, billId, paymentId});
    }
    /**
     * limit and IsExclude are ints sent as text, after username and orgCardNumber.
     */
    public List<String> getInvoiceList(String username,String orgCardNumber,int limit,int IsExclude){
        return restAPI.getACK(restAPI.GET_INVOICE_LIST,"getInvoiceList",
                new ArrayList<>(),new String[]{username,orgCardNumber,String.valueOf(limit),String.valueOf(IsExclude)});
    }
    /**
     * Token-only request.
     */
    public List<String> getAllPurchasedIrancellSim(String token){
        return restAPI.getACK(restAPI.GET_ALL_PURCHASED_IRANCELL_SIM,"operatorSimCard/irancell/getAll",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * Nine values. Only limit and IsExclude, the last two, are converted from int.
     */
    public List<String> getIPGHistory(String username ,String order, String token,String ordType,String serviceType,String signature, String terminalNumber,int limit,int IsExclude){
        return restAPI.getACK(restAPI.GET_IPG_HISTORY,"ipg/purchase/history",
                new ArrayList<>(),new String[]{username,order,token,ordType,serviceType,signature,terminalNumber,String.valueOf(limit),String.valueOf(IsExclude)});
    }
    /**
     * Four strings in parameter order.
     */
    public List<String> getIrancellSimPrefix(String token, String type, String initialPrefix, String simType){
        return restAPI.getACK(restAPI.IRANCELL_SIM_PREFIX,"operatorSimCard/irancell/getSimPrefix",
                new ArrayList<>(),new String[]{token,type,initialPrefix,simType});
    }
    /**
     * Token-only request.
     */
    public List<String> getIrancellSimCategory(String token){
        return restAPI.getACK(restAPI.IRANCELL_SIM_CATEGORY,"operatorSimCard/irancell/getSimCategory",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * simCategory is the only int and is sent last as text.
     */
    public List<String> irancellSimSearch(String token, String simType, String paymentType, String searchText,int simCategory){
        return restAPI.getACK(restAPI.IRANCELL_SIM_SEARCH,"operatorSimCard/irancell/getSimSearch",
                new ArrayList<>(),new String[]{token,simType,paymentType,searchText,String.valueOf(simCategory)});
    }

    /**
     * simId comes before token here.
     */
    public List<String> getIrancellSimDetails(String simId, String token){
        return restAPI.getACK(restAPI.IRANCELL_SIM_DETAILS,"operatorSimCard/irancell/getSimDetails",
                new ArrayList<>(),new String[]{simId,token});
    }
    /**
     * Eight strings in parameter order, ending with rnd and signKey.
     */
    public List<String> irancellSimBlockAndGenerateOTP(String token,String simId, String newAdmin, String newUser,String newMode, String simType,String rnd,String signKey){
        return restAPI.getACK(restAPI.IRANCELL_SIM_BLOCK_AND_GENERATE_OTP,"operatorSimCard/irancell/blockAndOTP",
                new ArrayList<>(),new String[]{token,simId, newAdmin, newUser,newMode,simType,rnd,signKey});
    }
    /**
     * Seven strings. The token is first and rnd last.
     */
    public List<String> irancellSimVerifyOTP(String token,String simId, String otpId, String otpCode,String extraNumber, String exDate,String rnd){
        return restAPI.getACK(restAPI.IRANCELL_SIM_VERIFY_OTP,"operatorSimCard/irancell/verifyOTP",
                new ArrayList<>(),new String[]{token,simId, otpId, otpCode,extraNumber,exDate,rnd});
    }
    /**
     * Thirty scalar values in a fixed order: five leading fields, twenty product IDs (6, then 9
     * through 27), simMccMnc, simSerial, isHamrahCard as text, Signature, terminalType. Adding or
     * removing one shifts the position of every later value.
     */
    public List<String> irancellSimValidateAndReserve(String userName,String token, String simTypeInt, String simProductId, String paymentType,String product6ID,String product9ID,String product10ID,String product11ID,String product12ID,String product13ID,String product14ID,String product15ID,String product16ID,String product17ID,String product18ID,String product19ID,String product20ID,String product21ID,String product22ID,String product23ID,String product24ID,String product25ID,String product26ID,String product27ID,String simMccMnc,String simSerial,boolean isHamrahCard, String[] OrderList, String[] CardNumberToCharge,String Signature,String terminalType){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(OrderList);
        AParam.add(CardNumberToCharge);
        // OrderList and CardNumberToCharge fill indexes 0 and 1. They are kept out of the scalar
        // array, which is why Signature follows isHamrahCard directly.
        return restAPI.getACK(restAPI.IRANCELL_SIM_VALIDATE_AND_RESERVE,"operatorSimCard/irancell/reserve",
                AParam,new String[]{userName,token,simTypeInt,simProductId, paymentType, product6ID, product9ID, product10ID,
                        product11ID,product12ID,product13ID, product14ID, product15ID, product16ID, product17ID,product18ID,
                        product19ID, product20ID, product21ID, product22ID,product23ID,product24ID, product25ID, product26ID, product27ID,
                        simMccMnc,simSerial,String.valueOf(isHamrahCard), Signature,terminalType});
    }
    /**
     * userName and username are separate parameters and both are sent, at positions 0 and 5 of the
     * scalar array. productId and SignatureIndex are converted ints.
     */
    public List<String> shop(String userName,String token, String operatorChargeId,String tariffPlan,int productId,String username,boolean isHamrahCard,String[] OrderList, String[] CardNumberToCharge, String Signature, int SignatureIndex, String PaymentId,String terminalType){

        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(OrderList);
        AParam.add(CardNumberToCharge);
        return restAPI.getACK(restAPI.SHOP,"operatorCharge/shop",
                AParam,new String[]{userName,token,operatorChargeId,tariffPlan,String.valueOf(productId),username, String.valueOf(isHamrahCard),Signature,String.valueOf(SignatureIndex),PaymentId,terminalType});
    }
    /**
     * Three strings, with ostan between the token and ChargeType.
     */
    public List<String> getOperatorChargeList(String token, String ostan, String ChargeType){
        return restAPI.getACK(restAPI.GET_OPERATOR_CHARGE_LIST,"operatorCharge/getOperatorChargeList",
                new ArrayList<>(),new String[]{token,ostan,ChargeType});
    }
    /**
     * isMobile is sent as "true" or "false" after the token.
     */
    public List<String> getOperatorData(String token, boolean isMobile){
        return restAPI.getACK(restAPI.GET_OPERATOR_DATA,"operatorCharge/getOperatorData",
                new ArrayList<>(),new String[]{token,String.valueOf(isMobile)});
    }
    /**
     * Four strings, with userName before token.
     */
    public List<String> getInternetPackageInfo(String userName,String token, String ChargeType, String operator){
        return restAPI.getACK(restAPI.GET_INTERNET_PACKAGE_INFO,"operatorCharge/packageInfo",
                new ArrayList<>(),new String[]{userName,token,ChargeType,operator});
    }
    /**
     * Shares its path with followUpTicket. The constant and the four-value payload tell the two
     * apart.
     */
    public List<String> enterTicket( String source,String name, String mobile, String message){
        return restAPI.getACK(restAPI.ENTER_TICKET,"core30/api/pars-logic/ticket",
                new ArrayList<>(),new String[]{source,name,mobile,message});
    }
    /**
     * Sends only ticketCode, to the same path as enterTicket.
     */
    public List<String> followUpTicket( String ticketCode){
        return restAPI.getACK(restAPI.FOLLOW_UP_TICKET,"core30/api/pars-logic/ticket",
                new ArrayList<>(),new String[]{ticketCode});
    }
    /**
     * The single argument is forwarded as it is.
     */
    public List<String> getTicketSubject( String arg){
        return restAPI.getACK(restAPI.GET_TICKET_SUBJECT,"core30/api/pars-logic/ticket/subjects",
                new ArrayList<>(),new String[]{arg});
    }
    /**
     * helpType and then helpCode.
     */
    public List<String> getHelp( String helpType,String helpCode){
        return restAPI.getACK(restAPI.GET_HELP,"help/getHelp",
                new ArrayList<>(),new String[]{helpType,helpCode});
    }
    /**
     * token and diversityApp.
     */
    public List<String> getAllQuestions( String token,String diversityApp){
        return restAPI.getACK(restAPI.GET_ALL_QUESTIONS,"faq/getAll",
                new ArrayList<>(),new String[]{token,diversityApp});
    }
    /**
     * Sends eventCode and code to scoreManagement/getAllGift.
     */
    public List<String> festivalScore( String eventCode,String code){
        return restAPI.getACK(restAPI.FESTIVAL_SCORE,"scoreManagement/getAllGift",
                new ArrayList<>(),new String[]{eventCode,code});
    }
    /**
     * eventCode is the only value.
     */
    public List<String> festival( String eventCode){
        return restAPI.getACK(restAPI.FESTIVAL,"festival/getAll",
                new ArrayList<>(),new String[]{eventCode});
    }
    /**
     * Eight strings in parameter order. The two forgot-password fields sit before diversityApp.
     */
    public List<String> getOTP( String userName,String verifyHash, String source, String sourceAppVer, String address, String forgotPassword, String forgotPasswordParam, String diversityApp){
        return restAPI.getACK(restAPI.GET_OTP,"user/getOtp",
                new ArrayList<>(),new String[]{userName,verifyHash,source,sourceAppVer,address,forgotPassword,forgotPasswordParam,diversityApp});
    }
    /**
     * Sends userName, the code and type. No token is sent.
     */
    public List<String> verifyOTP(String userName, String otpCode , String type){
        return restAPI.getACK(restAPI.VERIFY_OTP,"user/verifyOtp",
                new ArrayList<>(),new String[]{userName,otpCode,type});
    }
    /**
     * The fourth value is not a parameter. It is read from FileShareUtils under the key "token" at
     * call time, so it reflects whatever was stored last.
     */
    public List<String> pokeForUpdateProfile( String userName,String verifyHash, String source, String diversityApp){
        return restAPI.getACK(restAPI.POKE_FOR_UPDATE_PROFILE,"user/pokeForUpdateProfile",
                new ArrayList<>(),new String[]{userName,verifyHash,source,FileShareUtils.getString("token"),diversityApp});
    }
    /**
     * token and diversityApp.
     */
    public List<String> checkPassword( String token, String diversityApp){
        return restAPI.getACK(restAPI.CHECK_PASSWORD,"user/checkPassword",
                new ArrayList<>(),new String[]{token,diversityApp});
    }
    /**
     * Token-only request.
     */
    public List<String> hasPassword( String token){
        return restAPI.getACK(restAPI.HAS_PASSWORD,"user/hasPassword",
                new ArrayList<>(),new String[]{token});
    }

    /**
     * Token-only request for the city list.
     */
    public List<String> getAllCities(String token){
        return restAPI.getACK(restAPI.GET_ALL_CITIES_BEHAMRAH,"behamrah/getAllCities",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * cityId is the only value and no token is sent.
     */
    public List<String> getSourceStations(String cityId){
        return restAPI.getACK(restAPI.GET_SOURCE_STATIONS_BEHAMRAH,"behamrah/getAllStations",
                new ArrayList<>(),new String[]{cityId});
    }
    /**
     * cityId and then the source stationId.
     */
    public List<String> getDestinationStations(String cityId, String stationId){
        return restAPI.getACK(restAPI.GET_DESTINATION_STATIONS_BEHAMRAH,"behamrah/getAllTargetStations",
                new ArrayList<>(),new String[]{cityId,stationId});
    }
    /**
     * transportTypeId is the only int and is sent second. Destination goes before source, the same
     * as in the parameter list.
     */
    public List<String> getAllPath(String cityId, int transportTypeId,String destinationStationId,String sourceStationId,String dateTime){
        return restAPI.getACK(restAPI.GET_ALL_PATH_BEHAMRAH,"behamrah/getAllPath",
                new ArrayList<>(),new String[]{cityId, String.valueOf(transportTypeId),destinationStationId,sourceStationId,dateTime});
    }

    /**
     * token and pathId.
     */
    public List<String> getInventoryDetail(String token,String pathId){
        return restAPI.getACK(restAPI.GET_INVENTORY_DETAIL_BEHAMRAH,"behamrah/getInventoryDetail",
                new ArrayList<>(),new String[]{token,pathId});
    }
    /**
     * Token-only request.
     */
    public List<String> getAllPurchasedTicketsBehamrah(String token){
        return restAPI.getACK(restAPI.GET_ALL_PURCHASED_TICKETS_BEHAMRAH,"behamrah/getAllTickets",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * token and the ticket code.
     */
    public List<String> ticketCancelBehamrah(String token, String code){
        return restAPI.getACK(restAPI.TICKET_CANCEL_BEHAMRAH,"behamrah/ticketCancel",
                new ArrayList<>(),new String[]{token,code});
    }
    /**
     * tariffPlan is sent as text last. passengers is already a String.
     */
    public List<String> getPrice(String cityId,String pathId,String passengers,int tariffPlan){
        return restAPI.getACK(restAPI.GET_PRICE_BEHAMRAH,"behamrah/getPrice",
                new ArrayList<>(),new String[]{cityId, pathId,passengers,String.valueOf(tariffPlan)});
    }
    /**
     * The two-array payment layout. amountBehamrah and validTime are strings passed through;
     * tariffPlan, isHamrahCard and signatureIndex are converted.
     */
    public List<String> ticketReserve(String amountBehamrah,String validTime,String pathId,int tariffPlan,boolean isHamrahCard,String[] orderList,String[] cardNumberToCharge, String signature, int signatureIndex, String paymentId,String terminalType){
        ArrayList<String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        return restAPI.getACK(restAPI.TICKET_RESERVE_BEHAMRAH,"behamrah/ticketReserve",
                AParam,
                new String[]{amountBehamrah,validTime,pathId,String.valueOf(tariffPlan),String.valueOf(isHamrahCard),signature,String.valueOf(signatureIndex),paymentId,terminalType});
    }
    /**
     * Twelve strings in parameter order, with the token last, not first.
     */
    public List<String> editUserProfile( String userName,String nickName, String mobileNumber, String nationCode, String birthDate, String cityId, String cityNameCode,String name,String family,String stateId,String gender,String token){
        return restAPI.getACK(restAPI.EDIT_USER_PROFILE,"user/editProfile",
                new ArrayList<>(),new String[]{userName,nickName,mobileNumber,nationCode,birthDate,cityId,cityNameCode,name,family,stateId,gender,token});
    }
    /**
     * serviceId, pin, token: here too the token comes last.
     */
    public List<String> editUserProfileConfirm( String serviceId,String pin, String token){
        return restAPI.getACK(restAPI.EDIT_USER_PROFILE_CONFIRM,"user/confirmEditProfile",
                new ArrayList<>(),new String[]{serviceId,pin,token});
    }
    /**
     * Six strings. It has the same argument list as getContactInfo below, which differs only in
     * constant and path.
     */
    public List<String> addContact( String token,String name, String mobile, String cardNumber, String iban, String diversityApp){
        return restAPI.getACK(restAPI.ADD_CONTACT,"user/addUserContacts",
                new ArrayList<>(),new String[]{token,name,mobile,cardNumber,iban,diversityApp});
    }
    /**
     * Same six values as addContact, sent to user/getContactInfo.
     */
    public List<String> getContactInfo( String token,String name, String mobile, String cardNumber, String iban, String diversityApp){
        return restAPI.getACK(restAPI.GET_CONTACT_INFO,"user/getContactInfo",
                new ArrayList<>(),new String[]{token,name,mobile,cardNumber,iban,diversityApp});
    }
    /**
     * Token-only request.
     */
    public List<String> getReferralCode( String token){
        return restAPI.getACK(restAPI.GET_REFERRAL_CODE,"user/getReferrer",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * Sends token and the referral code to check.
     */
    public List<String> validateReferralCode( String token, String referralCode){
        return restAPI.getACK(restAPI.VALIDATE_REFERRAL_CODE,"user/validateReferrer",
                new ArrayList<>(),new String[]{token,referralCode});
    }
    /**
     * Token-only request.
     */
    public List<String> getShebaInfo( String token){
        return restAPI.getACK(restAPI.GET_SHEBA_INFO,"user/getShebaInfo",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * username and code. No token is sent.
     */
    public List<String> confirmGiftCode(String username,String code){
        return restAPI.getACK(restAPI.GIFT_CODE_CONFIRM,"increaseBalance/confirm",
                new ArrayList<>(),new String[]{username,code});
    }
    /**
     * token and category.
     */
    public List<String> getAvandProductList(String token, String category){
        return restAPI.getACK(restAPI.GET_AVAND_PRODUCT_LIST,"avand/getProductList",
                new ArrayList<>(),new String[]{token,category});
    }
    /**
     * Five arrays: index 0 orderList, 1 cardNumberToCharge, 2 amount, 3 count, 4 price. Their
     * lengths are not compared here. Seven scalars follow, with signVer converted.
     */
    public List<String> payAvandProduct(String token,String[] orderList, String[] cardNumberToCharge, String[] amount, String[] count, String[] price, String signature, String terminalNumber, String description, int signVer, String platform, String rnd){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        AParam.add(amount);
        AParam.add(count);
        AParam.add(price);

        return restAPI.getACK(restAPI.AVAND_PRODUCT_PAYMENT,"avand/purchase",AParam,
                new String[]{token,signature,terminalNumber,description, String.valueOf(signVer),platform,rnd});
    }
    /**
     * Token-only request.
     */
    public List<String> isAvandUser(String token){
        return restAPI.getACK(restAPI.IS_AVAND_USER,"avand/isAvandUser",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * productCategory comes before token.
     */
    public List<String> isAvandProduct(String productCategory, String token){
        return restAPI.getACK(restAPI.IS_AVAND_PRODUCT,"avand/isAvandProduct",
                new ArrayList<>(),new String[]{productCategory,token});
    }
    /**
     * Token-only request.
     */
    public List<String> getAIOURL(String token){
        return restAPI.getACK(restAPI.GET_AIO_URL,"aio/new/user/getUrl",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * Token-only request.
     */
    public List<String> getAIOPrice(String token){
        return restAPI.getACK(restAPI.GET_AIO_PRICE,"aio/voucher/getDetail",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * The two-array payment layout. voucherId and amount are strings passed through; isHamrahCard
     * and signatureIndex are converted.
     */
    public List<String> getAIOVoucher(String token,String voucherId,String amount,boolean isHamrahCard,String[] orderList, String[] cardNumberToCharge, String signature,int signatureIndex, String paymentId,String terminalType){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        return restAPI.getACK(restAPI.GET_AIO_VOUCHER,"aio/voucher/purchaseVoucher",
                AParam,new String[]{token,voucherId,amount,String.valueOf(isHamrahCard),
                        signature,String.valueOf(signatureIndex),paymentId,terminalType});
    }
    /**
     * symbolCode comes before token here. getSymbolOrder below uses the reverse order.
     */
    public List<String> getPriceOfSymbolOrders(String symbolCode, String token){
        return restAPI.getACK(restAPI.GET_PRICE_OF_SYMBOL_ORDERS_SAHAM_EDALAT,"mehr/broker/getPriceOfSymbolOrders",
                new ArrayList<>(),new String[]{symbolCode,token});
    }
    /**
     * token and then symbolCode.
     */
    public List<String> getSymbolOrder(String token,String symbolCode){
        return restAPI.getACK(restAPI.GET_SYMBOL_ORDER_SAHAM_EDALAT,"mehr/broker/getSymbolOrders",
                new ArrayList<>(),new String[]{token,symbolCode});
    }
    /**
     * Five strings. The date range comes before portfolioCode and symbolCode.
     */
    public List<String> getPortfolio(String token, String fromDate, String toDate, String portfolioCode,String symbolCode){
        return restAPI.getACK(restAPI.GET_PORTFOLIO_SAHAM_EDALAT,"mehr/broker/getPortfolio",
                new ArrayList<>(),new String[]{token,fromDate,toDate,portfolioCode,symbolCode});
    }
    /**
     * Turns the Integer arrays into String arrays before packing them. Only token and
     * portfolioCode travel as scalars.
     */
    public List<String> symbolOrder(String token,String portfolioCode, Integer[] price, String[] qty, Integer[] orderType){
        ArrayList<String[]> AParam = new ArrayList<>();
        /**
         * AParam.get(0) -> qty
         * AParam.get(1) -> orderType
         * AParam.get(2) -> price
         */
        String[] order ;
        // String.valueOf on an Integer element gives "null" for a null element, so orderType {1,
        // null} becomes {"1", "null"}. A null array throws NullPointerException at .length.
        order = new String[orderType.length];
        for(int i =0;i<orderType.length;i++){
            order[i] =    String.valueOf(orderType[i]);
        }
        // Converted the same way as the order types. For example, price {12500, 13000} becomes
        // {"12500", "13000"}.
        String[] prc ;
        prc = new String[price.length];
        for(int i =0;i<price.length;i++){
            prc[i] =    String.valueOf(price[i]);
        }
        // qty is already a String array and is added as it is. The add order here has to stay in
        // step with the index layout documented above.
        AParam.add(qty);
        AParam.add(order);
        AParam.add(prc);

        return restAPI.getACK(restAPI.SYMBOL_ORDER_SAHAM_EDALAT,"mehr/broker/symbolOrder",
                AParam,
                new String[]{token,portfolioCode});
    }
    /**
     * Seven strings, starting with rnd and ending with desc.
     */
    public List<String> cancelSymbolOrder(String rnd,String code,String token,String signature,String symbolCode,String portfolioCode,String desc){
        return restAPI.getACK(restAPI.CANCEL_SYMBOL_ORDER_SAHAM_EDALAT,"mehr/broker/symbolOrderCancel",
                new ArrayList<>(),new String[]{rnd,code,token,signature,symbolCode,portfolioCode,desc});
    }
    /**
     * state, token, nationalCode.
     */
    public List<String> getNationalCodeState(String state, String token, String nationalCode){
        return restAPI.getACK(restAPI.GET_NATIONAL_CODE_STATE_SAHAM_EDALAT,"mehr/broker/state",
                new ArrayList<>(),new String[]{state,token,nationalCode});
    }
    /**
     * Token-only request.
     */
    public List<String> getNationalCodeList(String token){
        return restAPI.getACK(restAPI.GET_ALL_NATIONAL_CODE_SAHAM_EDALAT,"mehr/broker/getAllForCurrentUser",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * brokerCode comes before token.
     */
    public List<String> removeNationalCode(String brokerCode,String token){
        return restAPI.getACK(restAPI.REMOVE_NATIONAL_CODE_SAHAM_EDALAT,"mehr/broker/deleteById",
                new ArrayList<>(),new String[]{brokerCode,token});
    }
    /**
     * Four strings. No token is sent.
     */
    public List<String> verifyRegistrationInSahamEdalat(String otp,String username,String activationCode,String captcha){
        return restAPI.getACK(restAPI.VERIFY_REGISTRATION_IN_SAHAM_EDALAT,"mehr/broker/verifyRegistration",
                new ArrayList<>(),new String[]{otp,username,activationCode,captcha});
    }
    /**
     * Five strings, with step before captcha.
     */
    public List<String> registerInSahamEdalat(String nationalCode, String cellPhone,String activationCode,String step, String captcha){
        return restAPI.getACK(restAPI.REGISTER_IN_SAHAM_EDALAT,"mehr/broker/register",
                new ArrayList<>(),new String[]{nationalCode,cellPhone,activationCode,step,captcha});
    }
    /**
     * agreementId comes before token.
     */
    public List<String> getContract(String agreementId, String token){
        return restAPI.getACK(restAPI.GET_CONTRACT_SAHAM_EDALAT,"mehr/broker/getContract",
                new ArrayList<>(),new String[]{agreementId,token});
    }
    /**
     * Token-only request.
     */
    public List<String> getCompanies(String token){
        return restAPI.getACK(restAPI.GET_COMPANIES_SAHAM_EDALAT,"mehr/broker/getCompanies",
                new ArrayList<>(),new String[]{token});
    }
    /**
     * users at index 0 and amounts at index 1; their lengths are not compared here. method, isNCP
     * and signatureVersionNumber are converted among the ten scalars.
     */
    public List<String> taraWalletCashIn(String username, int method, String transactionInfo,
                                         String transactionId, boolean isNCP, String[] users, String[] amounts,
                                         String description, String signature,int signatureVersionNumber,String terminalNumber,String callBackUrl) {
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(users);
        AParam.add(amounts);

        return restAPI.getACK(restAPI.TARA_WALLET_CASH_IN,"tara/cashIn",AParam,
                new String[]{username,String.valueOf(method), transactionInfo ,transactionId ,String.valueOf(isNCP),
                        description,signature,String.valueOf(signatureVersionNumber),terminalNumber,callBackUrl});

    }
    /**
     * userName and secretKey.
     */
    public List<String> taraWalletRefreshSecretKey(String userName, String secretKey){
        return restAPI.getACK(restAPI.TARA_WALLET_REFRESH_SECRET_KEY,"tara/getRefreshSecretKey",
                new ArrayList<>(),new String[]{userName,secretKey});
    }
    /**
     * Three strings ending with signature.
     */
    public List<String> taraWalletBalance(String userName,String loginSecurity, String signature){
        return restAPI.getACK(restAPI.TARA_WALLET_BALANCE,"tara/getBalance",
                new ArrayList<>(),new String[]{userName,loginSecurity,signature});
    }
    /**
     * numTransaction is sent as text last. For example, 5 becomes "5".
     */
    public List<String> taraWalletLastTransaction(String userName,String loginSecurity,String SessionId, int numTransaction){
        return restAPI.getACK(restAPI.TARA_WALLET_LAST_TRANSACTION,"tara/getLastTransaction",
                new ArrayList<>(),new String[]{userName,loginSecurity,SessionId,String.valueOf(numTransaction)});
    }
    /**
     * token and diversityApp.
     */
    public List<String> getElectricBillList(String token, String diversityApp){
        return restAPI.getACK(restAPI.GET_ELECTRIC_BILL_LIST,"eBill/list",
                new ArrayList<>(),new String[]{token,diversityApp});
    }
    /**
     * token and the bill identifier.
     */
    public List<String> getLastElectricBillDocument(String token, String billIdentifier){
        return restAPI.getACK(restAPI.GET_LAST_ELECTRIC_BILL_DOCUMENT,"eBill/getLastBillDocument",
                new ArrayList<>(),new String[]{token,billIdentifier});
    }
    /**
     * Three strings. No token is sent.
     */
    public List<String> getPaymentData(String billIdentifier, String paymentIdentifier, String divirsecofacUserCode){
        return restAPI.getACK(restAPI.GET_PAYMENT_DATA,"eBill/getPaymentData",
                new ArrayList<>(),new String[]{billIdentifier,paymentIdentifier,divirsecofacUserCode});
    }
    /**
     * Four strings, with CNSamah before diversityApp.
     */
    public List<String> removeElectricBill(String token, String billIdentifier, String CNSamah, String diversityApp){
        return restAPI.getACK(restAPI.REMOVE_ELECTRIC_BILL,"eBill/remove",
                new ArrayList<>(),new String[]{token,billIdentifier,CNSamah,diversityApp});
    }
    /**
     * token and the bill identifier.
     */
    public List<String> getBranchData(String token, String billIdentifier){
        return restAPI.getACK(restAPI.GET_BRANCH_DATA,"eBill/getBranchData",
                new ArrayList<>(),new String[]{token,billIdentifier});
    }
    /**
     * paymentId and PaymentId are different parameters and both are sent, at positions 1 and 8.
     * mobile, amount and destinationIBAN pass through as strings.
     */
    public List<String> registerPayElectricBill(String billId,String paymentId,String mobile,String amount,String destinationIBAN,boolean isHamrahCard,String[] OrderList, String[] CardNumberToCharge, String Signature, int SignatureIndex, String PaymentId,String terminalType){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(OrderList);
        AParam.add(CardNumberToCharge);
        return restAPI.getACK(restAPI.REGISTER_PAY_ELECTRIC_BILL,"eBill/registerPayment",
                AParam,new String[]{billId,paymentId,mobile,amount,destinationIBAN, String.valueOf(isHamrahCard),
                        Signature,String.valueOf(SignatureIndex),PaymentId,terminalType});
    }
    /**
     * Builds ten array entries: billId, paymentId, four fixed one-element {"true"} arrays, then
     * the four converted arrays. Only CNSamah and TelNum travel as scalars.
     */
    public List<String> addElectricBill(String username, String CNSamah, String TelNum, String[] billId, String[] paymentId, boolean[] amount, int[] fNum, boolean[] CAmount, int[] idType){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        // Each fixed array holds the single text "true". The order of the adds below puts them at
        // indexes 2 to 5.
        String[] isActive = {"true"};
        String[] source = {"true"};
        String[] canAccess = {"true"};
        String[] billPerPayment = {"true"};
        AParam.add(billId);
        AParam.add(paymentId);
        AParam.add(isActive);
        AParam.add(source);
        AParam.add(canAccess);
        AParam.add(billPerPayment);
        // All four output arrays are sized from their own input. The loop below, though, is driven
        // by amount.length alone.
        String[] _amount = new String[amount.length];
        String[] _fNum = new String[fNum.length];
        String[] _CAmount = new String[CAmount.length];
        String[] _idType = new String[idType.length];
        // fNum, CAmount and idType must be at least as long as amount, or an
        // ArrayIndexOutOfBoundsException is thrown. Slots past amount.length stay null. For
        // example, amount {true, false} with fNum {3, 4} gives _amount {"true", "false"} and _fNum
        // {"3", "4"}.
        for(int i =0;i<amount.length;i++){
            _amount[i] =    String.valueOf(amount[i]);
            _fNum[i] =    String.valueOf(fNum[i]);
            _CAmount[i] =    String.valueOf(CAmount[i]);
            _idType[i] =    String.valueOf(idType[i]);
        }

        // The converted arrays take indexes 6 to 9, after the fixed flags.
        AParam.add(_amount);
        AParam.add(_fNum);
        AParam.add(_CAmount);
        AParam.add(_idType);

        // username is joined verbatim into the path as a query string, not sent among the scalar
        // values.
        return restAPI.getACK(restAPI.ADD_ELECTRIC_BILL,"eBill/add?userName=" + username,
                AParam,
                new String[]{CNSamah,TelNum});
    }

    /**
     * token, ucc, otpCode.
     */
    public List<String> verifyOTPVehicleNumber(String token,String ucc, String otpCode){
        return restAPI.getACK(restAPI.VERIFY_OTP_VEHICLE_NUMBER,"bill/verifyVehicleOTP",
                new ArrayList<>(),new String[]{token,ucc,otpCode});
    }
    /**
     * vehicleNumber is the one array. The seven scalars keep parameter order, minus that array.
     */
    public List<String> checkStatusVehicleNumber(String token,String vehicleInquiryCode,String billIdentifier,String isVip, String serialLetter,String serialNumber,String diversityApp,String[] vehicleNumber){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(vehicleNumber);
        return restAPI.getACK(restAPI.CHECK_STATUS_VEHICLE_NUMBER,"bill/CheckTrafficFines",
                AParam,new String[]{token,vehicleInquiryCode,billIdentifier,isVip, serialLetter, serialNumber,diversityApp});
    }
    /**
     * token and vehicleId, sent to the v2 remove path.
     */
    public List<String> removeVehicleNumber(String token,String vehicleId){
        return restAPI.getACK(restAPI.REMOVE_VEHICLE_NUMBER,"vehicle/v2/remove",
                new ArrayList<>(),new String[]{token,vehicleId});
    }
    /**
     * token and the vehicle model string.
     */
    public List<String> sendOTPVehicleNumber(String token,String vehicleNumberModel){
        return restAPI.getACK(restAPI.SEND_OTP_VEHICLE_NUMBER,"otpManagement/sendOTP",
                new ArrayList<>(),new String[]{token,vehicleNumberModel});
    }
    /**
     * vehicleNumber is the one array. isVip, serialLetter, plaqueTypeId and serialLetterTypeId are
     * converted; plaqueTypeId is a boolean, so it becomes "true" or "false".
     */
    public List<String> addVehicleNumber(String token,String[] vehicleNumber, String vehicleType,String provinceId, String vehicleTitle,String vehicleSection,String vehicleSerialNumber,String ucc,boolean isVip,int serialLetter,boolean plaqueTypeId,int serialLetterTypeId,String diversityApp){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(vehicleNumber);
        return restAPI.getACK(restAPI.ADD_VEHICLE_NUMBER,"vehicle/v2/add",
                AParam,new String[]{token,vehicleType,provinceId,vehicleTitle,vehicleSection,vehicleSerialNumber,ucc, String.valueOf(isVip),
                        String.valueOf(serialLetter),String.valueOf(plaqueTypeId),String.valueOf(serialLetterTypeId),diversityApp});
    }
    /**
     * vehicleNumber goes at index 0 and vehicleList at index 1, the reverse of their parameter
     * order. Unlike addVehicleNumber, no ucc is sent.
     */
    public List<String> editVehicleNumber(String token,String[] vehicleList, String[] vehicleNumber, String vehicleType,String provinceId, String vehicleTitle,String vehicleSection,String vehicleSerialNumber,boolean isVip,int serialLetter,boolean plaqueTypeId,int serialLetterTypeId,String diversityApp){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(vehicleNumber);
        AParam.add(vehicleList);
        return restAPI.getACK(restAPI.EDIT_VEHICLE_NUMBER,"vehicle/v2/edit",
                AParam,new String[]{token,vehicleType,provinceId,vehicleTitle,vehicleSection,vehicleSerialNumber, String.valueOf(isVip),
                        String.valueOf(serialLetter),String.valueOf(plaqueTypeId),String.valueOf(serialLetterTypeId),diversityApp});
    }
    /**
     * The array order is vehicleNo, transactionId, gateId, ucc. ucc is the second array parameter
     * but ends up last.
     */
    public List<String> deferredPayToll(String token,String[] vehicleNo,String[] ucc,boolean hasSTPackage,String[] transactionId,String[] gateId,String signature, int signatureVersionNumber,String terminalNumber,String callBackUrl){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(vehicleNo);
        AParam.add(transactionId);
        AParam.add(gateId);
        AParam.add(ucc);
        return restAPI.getACK(restAPI.DEFERRED_PAY_TOLL,"payToll/postPay/multi",
                AParam,new String[]{token,String.valueOf(hasSTPackage),signature,String.valueOf(signatureVersionNumber),terminalNumber,callBackUrl});
    }
    /**
     * vehicleNumber as the sole array, token as the sole scalar.
     */
    public List<String> getDeptDetailPayToll(String token,String[] vehicleNumber){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(vehicleNumber);

        return restAPI.getACK(restAPI.GET_DEPT_DETAIL_PAY_TOLL,"payToll/getDeptDetail",
                AParam,new String[]{token});
    }
    /**
     * plaque as the sole array, with the token.
     */
    public List<String> getDeptDetailFanToll(String token,String[] plaque){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(plaque);

        return restAPI.getACK(restAPI.GET_DEPT_DETAIL_FAN_TOLL,"fantoll/getDebt",
                AParam,new String[]{token});
    }
    /**
     * SN as the sole array, with the token.
     */
    public List<String> getSideParkDetail(String token,String[] SN){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(SN);

        return restAPI.getACK(restAPI.GET_SIDE_PARK_DETAIL,"sidePark/getSideParkDebt",
                AParam,new String[]{token});
    }
    /**
     * plaque array and token, the same shape as getDeptDetailFanToll but with a different constant
     * and path.
     */
    public List<String> getReportPayFanToll(String token,String[] plaque){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(plaque);

        return restAPI.getACK(restAPI.GET_REPORT_PAY_FAN_TOLL,"fantoll/reportPay",
                AParam,new String[]{token});
    }
    /**
     * token and requestId. No arrays are sent.
     */
    public List<String> verifyPayFanToll(String token,String requestId){
        return restAPI.getACK(restAPI.VERIFY_PAY_FAN_TOLL,"fantoll/verifyPay",
                new ArrayList<>(),new String[]{token,requestId});
    }
    /**
     * plaque array and token.
     */
    public List<String> getDeptDetailTehranTraffic(String token,String[] plaque){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(plaque);

        return restAPI.getACK(restAPI.GET_DEPT_DETAIL_TEHRAN_TRAFFIC,"myTehran/trafficProgram/getDebtDetails",
                AParam,new String[]{token});
    }
    /**
     * Five strings, ending with version.
     */
    public List<String> getUserSpecificProducts(String token,String UID,String NationalCode,String Mobile, String version){
        return restAPI.getACK(restAPI.CORONA_GET_USER_SPECIFIC_PRODUCTS,"corona/getUserSpecificProducts",
                new ArrayList<>(),new String[]{token,UID,NationalCode,Mobile,version});
    }
    /**
     * plaque array and token.
     */
    public List<String> airPollutionTrafficData(String token,String[] plaque){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(plaque);

        return restAPI.getACK(restAPI.AIR_POLLUTION_TEHRAN_TRAFFIC,"myTehran/trafficProgram/airPollutionData",
                AParam,new String[]{token});
    }
    /**
     * vin is the sole array. ucc follows the token as a scalar.
     */
    public List<String> authenticateWithVin(String token,String[] vin,String ucc){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(vin);

        return restAPI.getACK(restAPI.VALIDATE_VIN,"payToll/authenticateCar",
                AParam,new String[]{token,ucc});
    }
    /**
     * The array order is settlementRefNo, transactionId, gateId, plaque. plaque is the first array
     * parameter but is added last. payableTollAmount is converted.
     */
    public List<String> payTehranTraffic(String token,String[] plaque,String[] settlementRefNo,int payableTollAmount,String Ucc,boolean hasSTPackage,String[] transactionId,String[] gateId,String signature, int signatureVersionNumber,String terminalNumber,String callBackUrl){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(settlementRefNo);
        AParam.add(transactionId);
        AParam.add(gateId);
        AParam.add(plaque);
        return restAPI.getACK(restAPI.PAY_TEHRAN_TRAFFIC,"myTehran/trafficProgram/settle",
                AParam,new String[]{token,String.valueOf(payableTollAmount),Ucc,String.valueOf(hasSTPackage),signature,String.valueOf(signatureVersionNumber),terminalNumber,callBackUrl});
    }
    /**
     * order is the first array parameter but is placed last, at index 3, after sideParkServiceNo,
     * transactionId and gateId.
     */
    public List<String> paySidePark(String token, String[] order, String[] sideParkServiceNo, boolean hasSTPackage, String[] transactionId, String[] gateId, String signature, int signatureVersionNumber, String terminalNumber, String callBackUrl){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(sideParkServiceNo);
        AParam.add(transactionId);
        AParam.add(gateId);
        AParam.add(order);
        return restAPI.getACK(restAPI.PAY_SIDE_PARK,"sidePark/paySideParkDebt",
                AParam,new String[]{token,String.valueOf(hasSTPackage),signature,String.valueOf(signatureVersionNumber),terminalNumber,callBackUrl});
    }
    /**
     * Six arrays: plaque, transactionId, gateId, billId, paymentId, then the converted amounts at
     * index 5.
     */
    public List<String> deferredFanToll(String token, String[] plaque, boolean hasSTPackage, String[] transactionId, String[] gateId, String[] billId, String[] paymentId, int[] amount, String signature, int signatureVersionNumber, String terminalNumber, String callBackUrl){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(plaque);
        AParam.add(transactionId);
        AParam.add(gateId);
        AParam.add(billId);
        AParam.add(paymentId);
        String[] _amount = new String[amount.length];
        // For example, amount {1000, 2500} becomes {"1000", "2500"}. A null amount throws
        // NullPointerException at .length.
        for(int i =0;i<amount.length;i++){
            _amount[i] =    String.valueOf(amount[i]);
        }
        AParam.add(_amount);
        return restAPI.getACK(restAPI.DEFERRED_FAN_TOLL,"fantoll/payDebt",
                AParam,new String[]{token, String.valueOf(hasSTPackage), signature, String.valueOf(signatureVersionNumber), terminalNumber,callBackUrl});
    }
    /**
     * token and the licence plate serial.
     */
    public List<String> getCarTaxDebt(String token, String licensePlateSerial){
        return restAPI.getACK(restAPI.GET_CAR_TAX_DEBT,"carTax/getCarTaxDebt",
                new ArrayList<>(),new String[]{token,licensePlateSerial});
    }
    /**
     * Three arrays: plate serials, transactionIds, gateIds. isPersonalVehicle,
     * alreadySettledAmountSum and signatureVersionNumber are converted among the ten scalars.
     */
    public List<String> payCarTaxDebt(String token, String[] licensePlateSerial, boolean isPersonalVehicle,
                                         String[] transactionId, String[] gateId, String payeCode,
                                         String paymentId, String paymentMethod, int alreadySettledAmountSum,
                                         String signature, int signatureVersionNumber, String terminalNumber,
                                         String callBack){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(licensePlateSerial);
        AParam.add(transactionId);
        AParam.add(gateId);
        return restAPI.getACK(restAPI.PAY_CAR_TAX_DEBT,"carTax/payCarTaxDebt",
                AParam,new String[]{token, String.valueOf(isPersonalVehicle), payeCode, paymentId, paymentMethod,
                        String.valueOf(alreadySettledAmountSum), signature, String.valueOf(signatureVersionNumber), terminalNumber, callBack});
    }
    /**
     * The two-array payment layout. amount is already a string; isHamrahCard and signatureIndex
     * are converted.
     */
    public List<String> payBill(String username,String amount,String billId,String payId,boolean isHamrahCard,String[] orderList, String[] cardNumberToCharge, String signature,int signatureIndex, String PaymentId,String platform){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);

        return restAPI.getACK(restAPI.PAY_BILL,"bill/pay",AParam,
                new String[]{username,amount,billId,payId, String.valueOf(isHamrahCard) ,
                        signature,String.valueOf(signatureIndex),PaymentId,platform});

    }
    /**
     * IBANList at index 0 and amountList at index 1. isHamrahCard is an int here, so 1 is sent as
     * "1". username and username1 are both sent.
     */
    public List<String> payWebView(String username, String username1, int isHamrahCard, boolean isIBAN, String[] IBANList, String[] amountList, String signature,int signatureIndex, String description,String diversityApp,String terminalNumber,String callBackUrl){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(IBANList);
        AParam.add(amountList);

        return restAPI.getACK(restAPI.PAY_WEB_VIEW,"wallet/transaction/pay",AParam,
                new String[]{username,username1, String.valueOf(isHamrahCard) ,
                        String.valueOf(isIBAN),signature,String.valueOf(signatureIndex),description, diversityApp,terminalNumber,callBackUrl});
    }

    /**
     * Same two arrays as payWebView, with thirdPartyName leading the seven scalars.
     */
    public List<String> thirdPartyPayWebView(String thirdPartyName,String username, boolean isIBAN, String[] IBANList, String[] amountList, String signatureKey,int signatureVersionNumber, String terminalNumber,String callBackUrl){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(IBANList);
        AParam.add(amountList);

        return restAPI.getACK(restAPI.THIRDPARTY_PAY_WEB_VIEW,"thirdParty/wallet/transaction/pay",AParam,
                new String[]{thirdPartyName,username,
                        String.valueOf(isIBAN),signatureKey,String.valueOf(signatureVersionNumber),terminalNumber,callBackUrl});
    }

    /**
     * The two-array payment layout with thirteen scalars. userId, isHamrahCard and signatureIndex
     * are the converted values.
     */
    public List<String> payInvoiceByCredit(String service,int userId,String referenceNumber,String itemCode,
                                           String description,boolean isHamrahCard,String[] orderList, String[] cardNumberToCharge, String payerName, String payerMobile, String signature,int signatureIndex, String PaymentId,String platform,String callBackUrl){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);

        return restAPI.getACK(restAPI.PAY_INVOICE_BY_CREDIT,"wallet/purchase",AParam,
                new String[]{service,String.valueOf(userId),referenceNumber,itemCode,description, String.valueOf(isHamrahCard) ,
                        payerName,payerMobile,signature,String.valueOf(signatureIndex),PaymentId,platform,callBackUrl});

    }
    /**
     * Goes through getInsuranceAck, not getACK. productId appears only in the path, so 42 gives
     * "payment/42/pay" and is not among the values.
     */
    public List<String> payInsurance(int productId,boolean isHamrahCard,String[] orderList, String[] cardNumberToCharge, String signature,int signatureIndex, String paymentId,String terminalType){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);

        return restAPI.getInsuranceAck(restAPI.PAY_INSURANCE,"payment/" + productId + "/pay",AParam,
                new String[]{String.valueOf(isHamrahCard) ,
                        signature,String.valueOf(signatureIndex),paymentId,terminalType});

    }

    /**
     * isIbLoad is an int and isHamrahCard a boolean; both are converted, in that order, after
     * userDescription.
     */
    public List<String> rialoTransaction(String token,String displayName,String userDescription,int isIbLoad,boolean isHamrahCard,String[] orderList, String[] cardNumberToCharge, String signature,int signatureIndex, String PaymentId,String platform){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        return restAPI.getACK(restAPI.RIALO_TRANSACTION,"rialo/transaction",
                AParam,new String[]{token,displayName, userDescription, String.valueOf(isIbLoad), String.valueOf(isHamrahCard),
                        signature,String.valueOf(signatureIndex),PaymentId,platform});
    }
    /**
     * amount is converted and sent third. terminalNumber comes just before isHamrahCard.
     */
    public List<String> tabrizlyTransaction(String token, String displayName, int amount, String userDescription, String terminalNumber, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature,int signatureIndex, String PaymentId,String platform){
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);

        return restAPI.getACK(restAPI.TABRIZLY_TRANSACTION,"tabrizli/pay",
                AParam,new String[]{token,displayName, String.valueOf(amount), userDescription, terminalNumber, String.valueOf(isHamrahCard),
                        signature,String.valueOf(signatureIndex),PaymentId,platform});
    }
    /**
     * userName is the only value.
     */
    public List<String> taraWalletAccount(String userName){
        return restAPI.getACK(restAPI.TARA_WALLET_ACCOUNT,"tara/getWalletAccount",
                new ArrayList<>(),new String[]{userName});
    }
    /**
     * userName is the only value.
     */
    public List<String> taraWalletThirdPartySetting(String userName){
        return restAPI.getACK(restAPI.TARA_WALLET_THIRD_PARTY_SETTING,"tara/getThirdPartySetting",
                new ArrayList<>(),new String[]{userName});
    }
    /**
     * token and terminalNumber, like getMarketInfo, but under the taxi constant and path.
     */
    public List<String> getTehranTaxiInfo(String token, String terminalNumber){
        return restAPI.getACK(restAPI.GET_TEHRAN_TAXI_INFO,"tehranTaxi/getTaxiInfoByTerminal",
                new ArrayList<>(),new String[]{token,terminalNumber});
    }


    /**
     *fetch token from api based on username,password
     *@param userId username for authentication
     *@param password password for authentication
     *@return the server response that has the token
     */
    public List<String> getToken(String userId,String password,boolean isJwt) {

        // isJwt picks the path: false uses authentication/v2/login and true uses user/getToken. In
        // both cases it is also sent as "false" or "true" in third place.
        if (!isJwt){
        return restAPI.getACK(restAPI.GET_TOKEN,"authentication/v2/login",
                new ArrayList<>(),
                new String[]{userId,password,String.valueOf(isJwt)});
        }else {
            // Same constant and same values as the other branch. Only the path differs.
            return restAPI.getACK(restAPI.GET_TOKEN,"user/getToken",
                    new ArrayList<>(),
                    new String[]{userId,password,String.valueOf(isJwt)});
        }

    }

    /**
     * Three strings, with the address string last.
     */
    public List<String> rialoSearch(String userId,String token,String address_rial_o) {

            return restAPI.getACK(restAPI.RIALO_SEARCH,"rialo/search",
                    new ArrayList<>(),
                    new String[]{userId,token,address_rial_o});

    }
    /**
     * Sends the scanned QR string as the third value.
     */
    public List<String> rialoSearchQR(String userId,String token,String qrString) {

        return restAPI.getACK(restAPI.RIALO_SEARCH_QR,"rialo/qrcode",
                new ArrayList<>(),
                new String[]{userId,token,qrString});

    }
    /**
     * userId and token.
     */
    public List<String> tabrizlySearch(String userId,String token) {

        return restAPI.getACK(restAPI.TABRIZLY_SEARCH,"tabrizli/initialize",
                new ArrayList<>(),
                new String[]{userId,token});

    }

    /**
     * Second purchase overload. It is told apart from the first by its int amount and extra
     * parameters. It sends eleven scalars, converting amount, isHamrahCard and signatureIndex.
     */
    public List<String> purchase(String userID,String token,String serviceCode,int amount,String billID,
                                 String paymentID,boolean isHamrahCard,String[] orderList,String[] cardNumberToCharge,
                                 String signature,int signatureIndex,String callBackUrl,String terminalType) {
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        return restAPI.getACK(restAPI.PURCHASE,"cardCharger/purchase",
                AParam,
                new String[]{userID,token,serviceCode,String.valueOf(amount),billID,paymentID,String.valueOf(isHamrahCard),
                        signature,String.valueOf(signatureIndex),callBackUrl,terminalType});
    }

    //insurance api services
    public List<String> getInsuranceBasicData() {
        // Sends no values. Insurance requests use getInsuranceAck with paths that carry no service
        // prefix such as "bill/" or "wallet/".
        return restAPI.getInsuranceAck(restAPI.BASIC_DATA_INSURANCE,"basic-data",
                new ArrayList<>(), new String[]{});
    }
    /**
     * Sends no values for the health basic data.
     */
    public List<String> healthBasicData() {
        return restAPI.getInsuranceAck(restAPI.HEALTH_BASIC_DATA_INSURANCE,"health/basic-data",
                new ArrayList<>(), new String[]{});
    }
    /**
     * productID goes only into the path, so 12 gives "health/12/info". The eleven values start
     * with dimentionType, not productID.
     */
    public List<String> healthInfo(int productID,int dimentionType,String dimentionParams,int ageRange,String insuredLimit,int insuredNumber,String insuredParam,String optionalList,String thirdPartyInsuredGroupID,String comments,String userComment,String optionalInsuredList) {
        return restAPI.getInsuranceAck(restAPI.HEALTH_INFO_INSURANCE,"health/" + productID +"/info",
                new ArrayList<>(), new String[]{String.valueOf(dimentionType),dimentionParams,String.valueOf(ageRange),insuredLimit, String.valueOf(insuredNumber), insuredParam, optionalList, thirdPartyInsuredGroupID, comments, userComment, optionalInsuredList});
    }
    /**
     * purchaseId is already a String and is the only value.
     */
    public List<String> healthCreate(String purchaseId) {
        return restAPI.getInsuranceAck(restAPI.HEALTH_CREATE_INSURANCE,"health/create",
                new ArrayList<>(), new String[]{purchaseId});
    }
    /**
     * Converts optionalParams to strings before packing. optionalInsuredParams goes at index 0 and
     * the converted array at index 1. productId and params travel as scalars.
     */
    public List<String> healthInquiry(int productId,String params,String[] optionalInsuredParams,Integer[] optionalParams) {
        // A null element becomes "null" through String.valueOf(Object). For example, {3, null}
        // becomes {"3", "null"}.
        String[] _optionalParams = new String[optionalParams.length];
        for(int i =0;i<optionalParams.length;i++){
            _optionalParams[i] =    String.valueOf(optionalParams[i]);
        }
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(optionalInsuredParams);
        AParam.add(_optionalParams);
        return restAPI.getInsuranceAck(restAPI.HEALTH_INQUIRY_INSURANCE,"health/inquiry",
                AParam, new String[]{String.valueOf(productId),params});
    }
    /**
     * Same path as healthPostExtraInsuredInsurance, but a different constant and no values.
     */
    public List<String> healthGetExtraInsuredInsurance(int productId) {

        return restAPI.getInsuranceAck(restAPI.HEALTH_GET_EXTRA_INSURED_INSURANCE,"health/" + productId + "/extra-insured",
                new ArrayList<>(), new String[]{});
    }
    /**
     * firstName at index 0, lastName at 1 and the converted optionalParams at 2. The scalar array
     * is empty, so productId travels only in the path.
     */
    public List<String> healthPostExtraInsuredInsurance(int productId,String[] firstName,String[] lastName,Integer[] optionalParams) {
        String[] _optionalParams = new String[optionalParams.length];
        for(int i =0;i<optionalParams.length;i++){
            _optionalParams[i] =    String.valueOf(optionalParams[i]);
        }
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(firstName);
        AParam.add(lastName);
        AParam.add(_optionalParams);
        return restAPI.getInsuranceAck(restAPI.HEALTH_POST_EXTRA_INSURED_INSURANCE,"health/" + productId + "/extra-insured",
                AParam, new String[]{});
    }
    public List<String> healthPostRequiredFilesInsurance(int productId,String insuredCode, String image,String type) {
        // The path is built without a service prefix. For example, productId 5 with insuredCode
        // "A1" gives "5/extra-insured/A1/required-files".
        return restAPI.getInsuranceAck(restAPI.HEALTH_POST_REQUIRED_FILES_INSURANCE,productId + "/extra-insured/" + insuredCode + "/required-files",
                new ArrayList<>(), new String[]{image,type});
    }
    /**
     * Sends no values.
     */
    public List<String> getInsurancePendedPurchase() {
        return restAPI.getInsuranceAck(restAPI.GET_INSURANCE_PENDED_PURCHASE,"user/pended-purchase",
                new ArrayList<>(),new String[]{});
    }
    /**
     * Sends no values.
     */
    public List<String> getInsurancePurchase() {
        return restAPI.getInsuranceAck(restAPI.GET_INSURANCE_PURCHASE,"user/purchase",
                new ArrayList<>(),new String[]{});
    }
    /**
     * The path is just the id and a suffix, so 57 gives "57/file".
     */
    public List<String> getInsuranceFile(int purchaseId) {
        return restAPI.getInsuranceAck(restAPI.GET_INSURANCE_FILE,purchaseId + "/file",
                new ArrayList<>(),new String[]{});
    }
    /**
     * Builds the same path as getStatusInsurance below. The two differ only in the constant
     * passed.
     */
    public List<String> getInsuranceStatus(int purchaseId) {
        return restAPI.getInsuranceAck(restAPI.GET_INSURANCE_STATUS,purchaseId + "/status",
                new ArrayList<>(),new String[]{});
    }
    /**
     * Same "id/status" path as getInsuranceStatus, under GET_STATUS_INSURANCE.
     */
    public List<String> getStatusInsurance(int purchaseId) {
        return restAPI.getInsuranceAck(restAPI.GET_STATUS_INSURANCE,purchaseId + "/status",
                new ArrayList<>(),new String[]{});
    }
    /**
     * purchaseId is used only in the path. deliveryPlaceType and expertOrAgentCode are converted
     * among the five values.
     */
    public List<String> postDeliveryDateTimeInsurance(int purchaseId,int deliveryPlaceType,String thirdPartyPriceListID,int expertOrAgentCode,String deliveryDate,String deliveryTime) {
        return restAPI.getInsuranceAck(restAPI.POST_DELIVERY_DATE_TIME_INSURANCE,purchaseId + "/delivery-date-time",
                new ArrayList<>(),new String[]{String.valueOf(deliveryPlaceType),thirdPartyPriceListID,String.valueOf(expertOrAgentCode),deliveryDate,deliveryTime});
    }
    /**
     * Same path as postRequiredFilesInsurance, with no values.
     */
    public List<String> getRequiredFilesInsurance(int purchaseId) {
        return restAPI.getInsuranceAck(restAPI.GET_REQUIRED_FILES_INSURANCE,purchaseId + "/required-files",
                new ArrayList<>(),new String[]{});
    }
    /**
     * image and type are the values, and purchaseId fills the path.
     */
    public List<String> postRequiredFilesInsurance(int purchaseId,String image,String type) {
        return restAPI.getInsuranceAck(restAPI.POST_REQUIRED_FILES_INSURANCE,purchaseId + "/required-files",
                new ArrayList<>(),new String[]{image,type});
    }
    /**
     * productId 3 gives the path "3/province".
     */
    public List<String> getProvinceInsurance(int productId) {
        return restAPI.getInsuranceAck(restAPI.GET_PROVINCE_INSURANCE,productId + "/province",
                new ArrayList<>(),new String[]{});
    }
    /**
     * Both ids go into the path. For example, 3 and 8 give "3/province/8/city".
     */
    public List<String> getProvinceCityInsurance(int productId,int provinceId) {
        return restAPI.getInsuranceAck(restAPI.GET_PROVINCE_CITY_INSURANCE,productId + "/province/" + provinceId +"/city",
                new ArrayList<>(),new String[]{});
    }
    /**
     * productId fills the path and no values are sent.
     */
    public List<String> getAddressInsurance(int productId) {
        return restAPI.getInsuranceAck(restAPI.GET_ADDRESS_INSURANCE,productId + "/address",
                new ArrayList<>(),new String[]{});
    }
    /**
     * insuredCode is an int converted to text and placed between the address and the image.
     */
    public List<String> postAddressInsurance(String userAddress,int insuredCode,String image) {
        return restAPI.getInsuranceAck(restAPI.POST_ADDRESS_INSURANCE,"user/address",
                new ArrayList<>(),new String[]{userAddress,String.valueOf(insuredCode),image});
    }
    /**
     * purchaseId as the single value to payment/installment.
     */
    public List<String> installment(String purchaseId) {
        return restAPI.getInsuranceAck(restAPI.INSTALLMENT_INSURANCE,"payment/installment",
                new ArrayList<>(),new String[]{purchaseId});
    }
    /**
     * Same path as the post counterpart below, with no values.
     */
    public List<String> getLogisticsRequirementInsurance(int purchaseId) {
        return restAPI.getInsuranceAck(restAPI.GET_LOGISTICS_REQUIREMENT_INSURANCE,purchaseId + "/logistics-requirement",
                new ArrayList<>(),new String[]{});
    }
    /**
     * Five strings. purchaseId is only in the path.
     */
    public List<String> postLogisticsRequirementInsurance(int purchaseId,String expertOrAgentCode,String numberOfVisit,String visitTime,String image,String type) {
        return restAPI.getInsuranceAck(restAPI.POST_LOGISTICS_REQUIREMENT_INSURANCE,purchaseId + "/logistics-requirement",
                new ArrayList<>(),new String[]{expertOrAgentCode,numberOfVisit,visitTime,image,type});
    }
    /**
     * expertOrAgentCode and visitTimeId are converted. postalCode goes last.
     */
    public List<String> postVisitDateTimeInsurance(int purchaseId,int expertOrAgentCode,String visitDate, int visitTimeId,String postalCode) {
        return restAPI.getInsuranceAck(restAPI.POST_VISIT_DATE_TIME_INSURANCE,purchaseId + "/visit-date-time",
                new ArrayList<>(),new String[]{String.valueOf(expertOrAgentCode),visitDate, String.valueOf(visitTimeId),postalCode});
    }

    /**
     * productId fills the path.
     */
    public List<String> getGeneralConditionInsurance(int productId) {
        return restAPI.getInsuranceAck(restAPI.GET_GENERAL_CONDITION_INSURANCE,productId + "/general-condition",
                new ArrayList<>(),new String[]{});
    }
    /**
     * productId fills the path, with no service segment: 9 gives "9/info".
     */
    public List<String> getInfoInsurance(int productId) {
        return restAPI.getInsuranceAck(restAPI.GET_INFO_INSURANCE,productId + "/info",
                new ArrayList<>(),new String[]{});
    }

    /**
     * Sends no values.
     */
    public List<String> travelBasicData() {
        return restAPI.getInsuranceAck(restAPI.TRAVEL_BASIC_DATA_INSURANCE,"travel/basic-data",
                new ArrayList<>(), new String[]{});
    }
    /**
     * productID is used only in the path. comment3 is the one int among the ten values and goes
     * last.
     */
    public List<String> travelInfo(int productID,String dimentionTypeIds,String dimentionParams,String calcType,String surchargeRate,String optionalCombinationParams,String optionalCombinationItemParams,String thirdPartyGroupId,String comment,String userComment,int comment3) {
        return restAPI.getInsuranceAck(restAPI.TRAVEL_INFO_INSURANCE,"travel/" + productID +"/info",
                new ArrayList<>(), new String[]{dimentionTypeIds,dimentionParams,calcType,surchargeRate, optionalCombinationParams, optionalCombinationItemParams, thirdPartyGroupId, comment, userComment, String.valueOf(comment3)});
    }
    /**
     * purchaseId as the single value.
     */
    public List<String> travelCreate(String purchaseId) {
        return restAPI.getInsuranceAck(restAPI.TRAVEL_CREATE_INSURANCE,"travel/create",
                new ArrayList<>(), new String[]{purchaseId});
    }
    /**
     * Converts insuredParam to strings as the only array. productId and params are the scalars.
     */
    public List<String> travelInquiry(int productId,String params,int[] insuredParam) {
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        String[] _insuredParam = new String[insuredParam.length];
        // For example, int values {30, 45} become {"30", "45"}. A null array throws
        // NullPointerException at .length.
        for(int i =0;i<insuredParam.length;i++){
            _insuredParam[i] =    String.valueOf(insuredParam[i]);
        }
        AParam.add(_insuredParam);
        return restAPI.getInsuranceAck(restAPI.TRAVEL_INQUIRY_INSURANCE,"travel/inquiry",
                AParam, new String[]{String.valueOf(productId),params});
    }

    /**
     * Sends no values.
     */
    public List<String> travelPlusBasicData() {
        return restAPI.getInsuranceAck(restAPI.TRAVEL_PLUS_BASIC_DATA_INSURANCE,"travel-plus/basic-data",
                new ArrayList<>(), new String[]{});
    }
    /**
     * Same layout as travelInfo plus optionalInsuredList as an eleventh value.
     */
    public List<String> travelPlusInfo(int productID,String dimentionTypeIds,String dimentionParams,String calcType,String surchargeRate,String optionalCombinationParams,String optionalCombinationItemParams,String thirdPartyGroupId,String comment,String userComment,int comment3,String optionalInsuredList) {
        return restAPI.getInsuranceAck(restAPI.TRAVEL_PLUS_INFO_INSURANCE,"travel-plus/" + productID +"/info",
                new ArrayList<>(), new String[]{dimentionTypeIds,dimentionParams,calcType,surchargeRate, optionalCombinationParams, optionalCombinationItemParams, thirdPartyGroupId, comment, userComment, String.valueOf(comment3),optionalInsuredList});
    }
    /**
     * purchaseId as the single value.
     */
    public List<String> travelPlusCreate(String purchaseId) {
        return restAPI.getInsuranceAck(restAPI.TRAVEL_PLUS_CREATE_INSURANCE,"travel-plus/create",
                new ArrayList<>(), new String[]{purchaseId});
    }
    /**
     * No arrays here. insuredCount, durationDays and fromDayDiff are converted around the params
     * string.
     */
    public List<String> travelPlusInquiry(int productId,int insuredCount,int durationDays,String params,int fromDayDiff) {
        return restAPI.getInsuranceAck(restAPI.TRAVEL_PLUS_INQUIRY_INSURANCE,"travel-plus/inquiry",
                new ArrayList<>(), new String[]{String.valueOf(productId),String.valueOf(insuredCount),String.valueOf(durationDays),params,String.valueOf(fromDayDiff)});
    }

    /**
     * Same layout as healthInfo minus the final optionalInsuredList, so it sends ten values.
     */
    public List<String> coronaInfo(int productID,int dimentionType,String dimentionParams,int ageRange,String insuredLimit,int insuredNumber,String insuredParam,String optionalList,String thirdPartyInsuredGroupID,String comments,String userComment) {
        return restAPI.getInsuranceAck(restAPI.CORONA_INFO_INSURANCE,"corona/" + productID +"/info",
                new ArrayList<>(), new String[]{String.valueOf(dimentionType),dimentionParams,String.valueOf(ageRange),insuredLimit, String.valueOf(insuredNumber), insuredParam, optionalList, thirdPartyInsuredGroupID, comments, userComment});
    }
    /**
     * Sends no values.
     */
    public List<String> coronaBasicData() {
        return restAPI.getInsuranceAck(restAPI.CORONA_BASIC_DATA_INSURANCE,"corona/basic-data",
                new ArrayList<>(), new String[]{});
    }
    /**
     * purchaseId as the single value.
     */
    public List<String> coronaCreate(String purchaseId) {
        return restAPI.getInsuranceAck(restAPI.CORONA_CREATE_INSURANCE,"corona/create",
                new ArrayList<>(), new String[]{purchaseId});
    }
    /**
     * Only rateItem[0] is sent. An empty array throws ArrayIndexOutOfBoundsException and any later
     * elements are ignored.
     */
    public List<String> coronaInquiry(String[] rateItem) {
        return restAPI.getInsuranceAck(restAPI.CORONA_INQUIRY_INSURANCE,"corona/inquiry",
                new ArrayList<>(), new String[]{rateItem[0]});
    }
    /**
     * Unlike the other corona insurance calls this goes through getACK. It uses four arrays:
     * orderList, cardNumberToCharge, insuredInfoList, productInfoList.
     */
    public List<String> coronaOrder(String token, String productId, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String[] insuredInfoList, String[] productInfoList, String signature, int signatureIndex, String paymentId, String terminalType) {
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        AParam.add(insuredInfoList);
        AParam.add(productInfoList);
        return restAPI.getACK(restAPI.CORONA_ORDER,"corona/order",
                AParam, new String[]{token,productId,String.valueOf(isHamrahCard),signature,String.valueOf(signatureIndex),paymentId,terminalType});
    }

    /**
     * purchaseId as the single value.
     */
    public List<String> medicalLiabilityCreate(String purchaseId) {
        return restAPI.getInsuranceAck(restAPI.MEDICAL_LIABILITY_CREATE_INSURANCE,"medical-liability/create",
                new ArrayList<>(), new String[]{purchaseId});
    }
    /**
     * Three booleans and three ints become six text values in parameter order.
     */
    public List<String> medicalLiabilityInquiry(boolean isAttend,boolean isEmtiaziActivity,boolean isOutOfCountryActivity,int totalQuantity,int needsOfOral,int needsOfOphthalmic) {
        return restAPI.getInsuranceAck(restAPI.MEDICAL_LIABILITY_INQUIRY_INSURANCE,"medical-liability/inquiry",
                new ArrayList<>(), new String[]{String.valueOf(isAttend),String.valueOf(isEmtiaziActivity),String.valueOf(isOutOfCountryActivity),String.valueOf(totalQuantity),String.valueOf(needsOfOral),String.valueOf(needsOfOphthalmic)});
    }
    /**
     * Seventeen values. productID is used only in the path. isMannualPerSon, isAttend,
     * isEmtiaziActivity and isOutOfCountryActivity are the converted ones.
     */
    public List<String> medicalLiabilityInfo(int productID,String dimentionTypeId,String dimentionParams,String durationId,String thirdPartyInsurerGroupId,String optionalCombinationId,String optionalCombinationItemIds,int isMannualPerSon,boolean isAttend,boolean isEmtiaziActivity,String comment,boolean isOutOfCountryActivity,String userComment,String optionalCombinationItemIds2,String voterAttended,String reservoirCapacity,String restaurantFloorSpace,String description6) {
        return restAPI.getInsuranceAck(restAPI.MEDICAL_LIABILITY_INFO_INSURANCE,"medical-liability/" + productID + "/info",
                new ArrayList<>(), new String[]{dimentionTypeId,dimentionParams,durationId, thirdPartyInsurerGroupId, optionalCombinationId, optionalCombinationItemIds,String.valueOf(isMannualPerSon),String.valueOf(isAttend),String.valueOf(isEmtiaziActivity),comment,String.valueOf(isOutOfCountryActivity),userComment,optionalCombinationItemIds2,voterAttended,reservoirCapacity,restaurantFloorSpace,description6});
    }
    /**
     * Sends no values.
     */
    public List<String> medicalLiabilityBasicData() {
        return restAPI.getInsuranceAck(restAPI.MEDICAL_LIABILITY_BASIC_DATA_INSURANCE,"medical-liability/basic-data",
                new ArrayList<>(), new String[]{});
    }

    /**
     * purchaseId as the single value.
     */
    public List<String> electronicEquipmentCreate(String purchaseId) {
        return restAPI.getInsuranceAck(restAPI.ELECTRONIC_EQUIPMENT_CREATE_INSURANCE,"electronic-equipment/create",
                new ArrayList<>(), new String[]{purchaseId});
    }
    /**
     * All five ints are sent as text in parameter order.
     */
    public List<String> electronicEquipmentInquiry(int dimentionTypeId,int dimentionParamsItemId,int dimentionParamsItemValueId,int optionalCombinationId,int thirdPartyGroupId) {
        return restAPI.getInsuranceAck(restAPI.ELECTRONIC_EQUIPMENT_INQUIRY_INSURANCE,"electronic-equipment/inquiry",
                new ArrayList<>(), new String[]{String.valueOf(dimentionTypeId),String.valueOf(dimentionParamsItemId),String.valueOf(dimentionParamsItemValueId),String.valueOf(optionalCombinationId),String.valueOf(thirdPartyGroupId)});
    }
    /**
     * Twelve values. dimentionTypeId and dimentionParamsItemId are converted; productID is only in
     * the path.
     */
    public List<String> electronicEquipmentInfo(int productID,int dimentionTypeId,String dimentionParams,int dimentionParamsItemId,String isDiscountable,String optionalCombinationParams,String optionalCombinationItemParams,String thirdPartyGroupId,String forcedItem,String thirdPartyGroupForcedItemParams,String comment,String userComment,String optionalInsuredList) {
        return restAPI.getInsuranceAck(restAPI.ELECTRONIC_EQUIPMENT_INFO_INSURANCE,"electronic-equipment/" + productID +"/info",
                new ArrayList<>(), new String[]{String.valueOf(dimentionTypeId),dimentionParams,String.valueOf(dimentionParamsItemId),isDiscountable, optionalCombinationParams, optionalCombinationItemParams, thirdPartyGroupId, forcedItem, thirdPartyGroupForcedItemParams, comment, userComment, optionalInsuredList});
    }
    /**
     * Sends no values.
     */
    public List<String> electronicEquipmentBasicData() {
        return restAPI.getInsuranceAck(restAPI.ELECTRONIC_EQUIPMENT_BASIC_DATA_INSURANCE,"electronic-equipment/basic-data",
                new ArrayList<>(), new String[]{});
    }
    /**
     * The id becomes the last path segment, so 14 gives "electronic-equipment/brand/14".
     */
    public List<String> electronicEquipmentBrand(int dimentionParamsItemId){
        return restAPI.getInsuranceAck	(restAPI.ELECTRONIC_EQUIPMENT_BRAND_INSURANCE,"electronic-equipment/brand/" + dimentionParamsItemId,
                new ArrayList<>(), new String[]{});
    }
    /**
     * The id becomes the last path segment of the model lookup.
     */
    public List<String> electronicEquipmentModel(int dimentionParamsItemValueId){
        return restAPI.getInsuranceAck(restAPI.ELECTRONIC_EQUIPMENT_MODEL_INSURANCE,"electronic-equipment/model/" + dimentionParamsItemValueId,
                new ArrayList<>(), new String[]{});
    }
    /**
     * purchaseId as the single value.
     */
    public List<String> motorCycleCreate(String purchaseId) {
        return restAPI.getInsuranceAck(restAPI.MOTOR_CYCLE_CREATE_INSURANCE,"third-party-motor/create",
                new ArrayList<>(), new String[]{purchaseId});
    }
    /**
     * Fourteen values. value5 and value6 are the only strings; the rest are ints converted in
     * parameter order.
     */
    public List<String> motorCycleInquiry(int value,int value1,int value2,int value3,int value4,String value5,String value6,int dimentionTypeId,
                                          int dimentionParamsItemId,int dimentionParamId,int param,int value7,int param2, int dimentionTypeId2) {
        return restAPI.getInsuranceAck(restAPI.MOTOR_CYCLE_INQUIRY_INSURANCE,"third-party-motor/inquiry",
                new ArrayList<>(), new String[]{String.valueOf(value),String.valueOf(value1),String.valueOf(value2),String.valueOf(value3),String.valueOf(value4)
                        ,value5, value6,String.valueOf(dimentionTypeId), String.valueOf(dimentionParamsItemId),String.valueOf(dimentionParamId),String.valueOf(param)
                        ,String.valueOf(value7),String.valueOf(param2), String.valueOf(dimentionTypeId2)});
    }
    /**
     * Ten values, with surchargeRate converted third. productID is only in the path.
     */
    public List<String> motorCycleInfo(int productID,int dimentionTypeId,String dimentionParams,int surchargeRate,String optionalCombinationParams,String optionalCombinationItemParams,String thirdPartyGroupId,String forcedItem,String thirdPartyGroupForcedItemParams,String comment,String userComment) {
        return restAPI.getInsuranceAck(restAPI.MOTOR_CYCLE_INFO_INSURANCE,"third-party-motor/" + productID +"/info",
                new ArrayList<>(), new String[]{String.valueOf(dimentionTypeId),dimentionParams,String.valueOf(surchargeRate), optionalCombinationParams, optionalCombinationItemParams, thirdPartyGroupId, forcedItem, thirdPartyGroupForcedItemParams, comment, userComment});
    }
    /**
     * Sends no values.
     */
    public List<String> motorCycleBasicData() {
        return restAPI.getInsuranceAck(restAPI.MOTOR_CYCLE_BASIC_DATA_INSURANCE,"third-party-motor/basic-data",
                new ArrayList<>(), new String[]{});
    }

    /**
     * The id is appended to the path, for example 7 gives "car-body/car-model/7".
     */
    public List<String>  carBodyGetCarModel(int dimensionParamsItemId) {
            return restAPI.getInsuranceAck(restAPI.CAR_BODY_CAR_MODEL_INSURANCE,"car-body/car-model/"+dimensionParamsItemId,
                    new ArrayList<>(), new String[]{});

    }
    /**
     * Sends no values.
     */
    public List<String>  carBodyBasicData() {
        return restAPI.getInsuranceAck(restAPI.CAR_BODY_BASIC_DATA_INSURANCE,"car-body/basic-data",
                new ArrayList<>(), new String[]{});
    }
    /**
     * purchaseId as the single value.
     */
    public List<String>  carBodyCreate(String purchaseId) {
        return restAPI.getInsuranceAck(restAPI.CAR_BODY_CREATE_INSURANCE,"car-body/create",
                new ArrayList<>(), new String[]{purchaseId});
    }
    public List<String>  carBodyInquiry(
            int bodyCategory,
            int carModelId,
            boolean isDedicatedToSpecificPeople,
            int carUsageId,
            long carValue,
            String insuranceStartDate,
            int calculationDate,
            int customerBirthCalendarTypeId,
            int insuranceBaseOnDepreciation,
            int includeAdditionalAccessories,
            int repairReportTypeId,
            String[] rateItem,
            String[] distribution
    ) {
        // rateItem goes at index 0 and distribution at 1. The eleven scalars follow parameter
        // order, with carValue as a long, so values above the int range survive as text.
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(rateItem);
        AParam.add(distribution);
        return restAPI.getInsuranceAck(restAPI.CAR_BODY_INQUIRY_INSURANCE,"car-body/inquiry",
                AParam, new String[]{
                        String.valueOf(bodyCategory),
                        String.valueOf(carModelId),
                        String.valueOf(isDedicatedToSpecificPeople),
                        String.valueOf(carUsageId),
                        String.valueOf(carValue),
                        insuranceStartDate,
                        String.valueOf(calculationDate),
                        String.valueOf(customerBirthCalendarTypeId),
                        String.valueOf(insuranceBaseOnDepreciation),
                        String.valueOf(includeAdditionalAccessories),
                        String.valueOf(repairReportTypeId)});
    }
    public List<String>  carBodyInfo(int productId, int carModelId, String carGuarantyMileage, int carProductionYearId,
                       String dimensionParamsValueIds, String isDedicatedToSpecificPeopleId,String optionalIds, String optionalCombinationItemIds,
                       String isDiscountable, String comment, String thirdPartyGroupId, int param1
    )  {
        // Eleven values, with param1 last. productId is only in the path.
        return restAPI.getInsuranceAck(restAPI.CAR_BODY_INFO_INSURANCE,"car-body/"+productId+"/info",
                new ArrayList<>(), new String[]{String.valueOf(carModelId),carGuarantyMileage,String.valueOf(carProductionYearId),dimensionParamsValueIds,isDedicatedToSpecificPeopleId,optionalIds,optionalCombinationItemIds ,isDiscountable ,comment ,thirdPartyGroupId,String.valueOf(param1) });
	}
    public List<String>  fireInfo(int productId,
                             int dimensionTypeId,
                             String dimensionParamsItemIds,
                             int buildingClassId,
                             String mandatoryParamList,
                             String optionalDimensionParamList,
                             String optionalItemIds,
                             String thirdPartyInsuredGroupId,
                             String comment,
                             String userComment,
                             String averagePricePerUnit,
                             int buildingFloorSpace,
                             int decorationFloorSpace,
                             int thirdPartySensitiveCategoryId
    ) {
        // Thirteen values. buildingFloorSpace, decorationFloorSpace and
        // thirdPartySensitiveCategoryId are converted at the end.
        return restAPI.getInsuranceAck(restAPI.FIRE_INFO_INSURANCE,"fire/" + productId + "/info",
                new ArrayList<>(), new String[]{String.valueOf(dimensionTypeId), dimensionParamsItemIds, String.valueOf(buildingClassId), mandatoryParamList, optionalDimensionParamList, optionalItemIds, thirdPartyInsuredGroupId, comment, userComment, averagePricePerUnit, String.valueOf(buildingFloorSpace), String.valueOf(decorationFloorSpace), String.valueOf(thirdPartySensitiveCategoryId)});
	}

    public List<String>  fireBasicData() {
            // Sends no values.
            return restAPI.getInsuranceAck(restAPI.FIRE_BASIC_DATA_INSURANCE,"fire/basic-data",
                    new ArrayList<>(), new String[]{});
	}
    public List<String>  fireCreate(String purchaseId) {
            // purchaseId as the single value.
            return restAPI.getInsuranceAck(restAPI.FIRE_CREATE_INSURANCE,"fire/create",
                    new ArrayList<>(), new String[]{purchaseId});
            }



    public List<String>  fireInquiry(int value,
                                String mandatoryItemList,
                                int value1,
                                int value2,
                                long value3,
                                int insuredAttendanceListParam,
                                List<Integer> insuredAttendanceDays
    ) {
        // Sized from the List. A null list throws NullPointerException at size().
        String[] _insuredAttendanceDays = new String[insuredAttendanceDays.size()];
            // Each Integer goes through String.valueOf, so [2, 5] becomes {"2", "5"} and a null
            // element becomes "null".
            for (int i = 0 ; i < insuredAttendanceDays.size() ; ++i){
                _insuredAttendanceDays[i] = String.valueOf(insuredAttendanceDays.get(i));
            }
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(_insuredAttendanceDays);


            // The trailing comma in the initializer adds no element. The array holds six values,
            // with value3, a long, converted fifth.
            return restAPI.getInsuranceAck(restAPI.FIRE_INQUIRY_INSURANCE,"fire/inquiry",
                    AParam, new String[]{String.valueOf(value),mandatoryItemList,String.valueOf(value1),String.valueOf(value2),String.valueOf(value3),String.valueOf(insuredAttendanceListParam),});
            }

    public List<String> thirdPartyBasicData() {
            // Sends no values.
            return restAPI.getInsuranceAck(restAPI.THIRD_PARTY_BASIC_DATA_INSURANCE,"third-party/basic-data",
                    new ArrayList<>(), new String[]{});
    }
    public List<String> thirdPartyInfo(int value,int value1,String params,int dimentionTypeId,String params1,String optionalCombinationParams,String optionalCombinationItemParams,String thirdPartyGroupId,String comment,String userComment,String params2) {
            // value fills the path and value1 is the first value sent, followed by nine others.
            return restAPI.getInsuranceAck(restAPI.THIRD_PARTY_INFO_INSURANCE,"third-party/" + value + "/info",
                    new ArrayList<>(), new String[]{String.valueOf(value1),params,String.valueOf(dimentionTypeId),params1,optionalCombinationParams,optionalCombinationItemParams,thirdPartyGroupId,comment,userComment,params2});
    }
    public List<String> thirdPartyGetCarModel(int id) {
            // The id is appended to the car-model path.
            return restAPI.getInsuranceAck(restAPI.THIRD_PARTY_CAR_MODEL_INSURANCE,"third-party/car-model/" + id,
                    new ArrayList<>(), new String[]{});
    }
    public List<String> thirdPartyCreate(String productPurchaseId) {
            // The purchase id as the single value.
            return restAPI.getInsuranceAck(restAPI.THIRD_PARTY_CREATE_INSURANCE,"third-party/create",
                    new ArrayList<>(), new String[]{productPurchaseId});
    }
    public List<String> thirdPartyInquiry(int validateForThirdPartyInsurance_Param1,
                                          int validateForThirdPartyInsurance_Param2,
                                          int validateForThirdPartyInsurance_Param3,
                                          int validateForThirdPartyInsurance_Param4,
                                          int validateForThirdPartyInsurance_Param5,
                                          int validateForThirdPartyInsurance_Param6,
                                          String validateForThirdPartyInsurance_Param7,
                                          String validateForThirdPartyInsurance_Param8,
                                          int validateForThirdPartyInsurance_Param9,
                                          int validateForThirdPartyInsurance_Param10,
                                          int validateForThirdPartyInsurance_Param11,
                                          int validateForThirdPartyInsurance_Param12,
                                          int validateForThirdPartyInsurance_Param13,
                                          int validateForThirdPartyInsurance_Param14,
                                          int validateForThirdPartyInsurance_Param15
    ) {
            // Fifteen values in parameter order. Param7 and Param8 are strings and the other
            // thirteen ints are converted.
            return restAPI.getInsuranceAck(restAPI.THIRD_PARTY_INQUIRY_INSURANCE,"third-party/inquiry",
                    new ArrayList<>(), new String[]{String.valueOf(validateForThirdPartyInsurance_Param1),
                            String.valueOf(validateForThirdPartyInsurance_Param2),
                            String.valueOf(validateForThirdPartyInsurance_Param3),
                            String.valueOf(validateForThirdPartyInsurance_Param4),
                            String.valueOf(validateForThirdPartyInsurance_Param5),
                            String.valueOf(validateForThirdPartyInsurance_Param6),
                            validateForThirdPartyInsurance_Param7,
                            validateForThirdPartyInsurance_Param8,
                            String.valueOf(validateForThirdPartyInsurance_Param9),
                            String.valueOf(validateForThirdPartyInsurance_Param10),
                            String.valueOf(validateForThirdPartyInsurance_Param11),
                            String.valueOf(validateForThirdPartyInsurance_Param12),
                            String.valueOf(validateForThirdPartyInsurance_Param13),
                            String.valueOf(validateForThirdPartyInsurance_Param14),
                            String.valueOf(validateForThirdPartyInsurance_Param15)
                    });
    }

    public List<String> productList(String username,
                                    int productCategoryId,
                                    int doPaging,
                                    String[] productSearchPhrases,
                                    String forceRequest
    ) {
            // productSearchPhrases is the sole array. doPaging is an int sent as text and
            // forceRequest passes through as a string.
            ArrayList<java.lang.String[]> AParam = new ArrayList<>();
            AParam.add(productSearchPhrases);
            return restAPI.getACK(restAPI.PRODUCT_LIST,"getProductList",
                    AParam, new String[]{username,String.valueOf(productCategoryId),
                            String.valueOf(doPaging),
                            forceRequest});
    }

    public List<String> getServices(String token,String diversityApp) {
        // token and diversityApp to the v2 action list.
        return restAPI.getACK(restAPI.GET_SERVICES,"action/v2/getAll",
                new ArrayList<>(), new String[]{token,diversityApp});
    }
    public List<String> getSpecialServices(String token, String userId) {
        // token and userId under GET_SEPECIAL_SERVICES.
        return restAPI.getACK(restAPI.GET_SEPECIAL_SERVICES,"action/v2/getAllByGroup",
                new ArrayList<>(), new String[]{token, userId});
    }

    public List<String>  getUser(String token) {
            // Token-only request.
            return restAPI.getACK(restAPI.GET_USER_DATA,"authenticate/getUser",
                    new ArrayList<>(), new String[]{token});
    }

    public List<getConfigPojo> getConfig(String token, String diversityApp) {
        // The only method here returning List<getConfigPojo>. Its result comes from getConfigACK,
        // not getACK.
        return restAPI.getConfigACK(restAPI.GET_CONFIG,"config/getConfig",
                new ArrayList<>(), new String[]{token, diversityApp});
    }
    public List<String> getInitialConfig() {
        // Sends no values.
        return restAPI.getACK(restAPI.GET_INITIAL_CONFIG,"config/getInitialConfig",
                new ArrayList<>(), new String[]{});
    }
    public List<String> getPaid() {
        // No values, and the path starts with /api.
        return restAPI.getACK(restAPI.GET_PAID,"/api/rest/v1/paymentApp/paid",
                new ArrayList<>(), new String[]{});
    }
    public List<String> getDirectDebitOTP(String token) {
        // Token-only request.
        return restAPI.getACK(restAPI.GET_DIRECT_DEBIT_OTP,"directDebit/issueWithdrawRuleByPlanWithSign",
                new ArrayList<>(), new String[]{token});
    }
    public List<String> verifyDirectDebitOTP(String token, String otp) {
        // token and otp.
        return restAPI.getACK(restAPI.VERIFY_DIRECT_DEBIT_OTP,"directDebit/verifyWithdrawRule",
                new ArrayList<>(), new String[]{token, otp});
    }

    public List<String> chargeListRequest(String username) {
        // username is the only value.
        return restAPI.getACK(restAPI.GET_CHARGE_LIST_CHARGE_ONLINE,"cardCharger/chargeList",
                new ArrayList<>(), new String[]{username});
    }
    public List<String>  chargeHistoryListRequest(String userId) {
            // userId is the only value.
            return restAPI.getACK(restAPI.GET_CHARGE_HISTORY_LIST_CHARGE_ONLINE,"cardCharger/chargeHistoryList",
                    new ArrayList<>(), new String[]{userId});
    }
    public List<String>  getChargeOnlineCitiesList(String serialNo) {
            // serialNo is the only value.
            return restAPI.getACK(restAPI.GET_CHARGE_ONLINE_CITIES_LIST,"cardCharger/getCitiesList",
                    new ArrayList<>(), new String[]{serialNo});
    }

    /**
     * Sends the request through the first bill type that matches and returns at once. Gas and the
     * fixed-line branch add secondaryIdentifier after billIdentifier; the other branches leave it
     * out.
     */
    public List<String> billInquiry(String token, String billIdentifier, String secondaryIdentifier, String diversityApp, String billType, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        // Matching is exact, case-sensitive string equality with each constant's toString. A null
        // billType throws NullPointerException here.
        if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
            return restAPI.getACK(restAPI.WATER_BILL_INQUIRY,"bill/ghabzino/getWaterBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        // Two bill types share this branch, so either one reaches the gas inquiry.
        if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
            return restAPI.getACK(restAPI.GAZ_BILL_INQUIRY,"bill/ghabzino/getGasBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,secondaryIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
            return restAPI.getACK(restAPI.MCI_BILL_INQUIRY,"bill/ghabzino/getMCIMobileBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
            return restAPI.getACK(restAPI.MTN_BILL_INQUIRY,"bill/ghabzino/getMtnMobileBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
            return restAPI.getACK(restAPI.RIGHTEL_BILL_INQUIRY,"bill/ghabzino/getRightelMobileBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        // Like the gas branch, this sends secondaryIdentifier in third place, giving eight values
        // instead of seven.
        if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
            return restAPI.getACK(restAPI.FENNOLIN_TELECOM_FIXED_LINE_NUMBER_BILL_INQUIRY,"bill/fennolin/getFennolinLineBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,secondaryIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
            return restAPI.getACK(restAPI.RENOVATION_TOLL_BILL_INQUIRY,"bill/ghabzino/getTehranMunicipalityRenovationTollBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
            return restAPI.getACK(restAPI.RENOVATION_WASTE_TOLL_BILL_INQUIRY,"bill/ghabzino/getTehranMunicipalityRenovationWasteTollBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
            return restAPI.getACK(restAPI.BUSINESS_TOLL_BILL_INQUIRY,"bill/ghabzino/getTehranMunicipalityBusinessTollBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
            return restAPI.getACK(restAPI.BUSINESS_WASTE_TOLL_BILL_INQUIRY,"bill/ghabzino/getTehranMunicipalityBusinessWasteTollBillInquiry",
                    new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
        }
        // unknown bill type: no request is sent
        return new ArrayList<>();
    }
    /**
     * The same constant, path and seven values as the water branch of billInquiry, but without
     * dispatching on type.
     */
    public List<String> waterBillInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.WATER_BILL_INQUIRY,"bill/ghabzino/getWaterBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Eight values including secondaryIdentifier, matching the gas branch above.
     */
    public List<String> gazBillInquiry(String token, String billIdentifier, String secondaryIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.GAZ_BILL_INQUIRY,"bill/ghabzino/getGasBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,secondaryIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Matches the corresponding billInquiry branch.
     */
    public List<String> MCIBillInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.MCI_BILL_INQUIRY,"bill/ghabzino/getMCIMobileBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Matches the corresponding billInquiry branch.
     */
    public List<String> MTNBillInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.MTN_BILL_INQUIRY,"bill/ghabzino/getMtnMobileBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Matches the corresponding billInquiry branch.
     */
    public List<String> rightelBillInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.RIGHTEL_BILL_INQUIRY,"bill/ghabzino/getRightelMobileBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Eight values including secondaryIdentifier, like the fixed-line branch of billInquiry.
     */
    public List<String> fennolinTelecomBillInquiry(String token, String billIdentifier, String secondaryIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.FENNOLIN_TELECOM_FIXED_LINE_NUMBER_BILL_INQUIRY,"bill/fennolin/getFennolinLineBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,secondaryIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * No matching branch exists in billInquiry, so this is reached only by calling it directly.
     */
    public List<String> phoneBillInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.PHONE_BILL_INQUIRY,"bill/ghabzino/getFixedLineBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Same seven values as phoneBillInquiry, sent to the extended inquiry path.
     */
    public List<String> phoneBillExtraInfoInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.PHONE_BILL_EXTRA_INFO_INQUIRY,"bill/ghabzino/getFixedLineExtendedBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Matches the corresponding billInquiry branch.
     */
    public List<String> renovationTollBillInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.RENOVATION_TOLL_BILL_INQUIRY,"bill/ghabzino/getTehranMunicipalityRenovationTollBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Matches the corresponding billInquiry branch.
     */
    public List<String> renovationWasteTollBillInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.RENOVATION_WASTE_TOLL_BILL_INQUIRY,"bill/ghabzino/getTehranMunicipalityRenovationWasteTollBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Matches the corresponding billInquiry branch.
     */
    public List<String> businessTollBillInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.BUSINESS_TOLL_BILL_INQUIRY,"bill/ghabzino/getTehranMunicipalityBusinessTollBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * Matches the corresponding billInquiry branch.
     */
    public List<String> businessWasteTollBillInquiry(String token, String billIdentifier, String diversityApp, boolean firstFlag, int firstValue, boolean secondFlag, int secondValue) {
        return restAPI.getACK(restAPI.BUSINESS_WASTE_TOLL_BILL_INQUIRY,"bill/ghabzino/getTehranMunicipalityBusinessWasteTollBillInquiry",
                new ArrayList<>(), new String[]{token,billIdentifier,diversityApp,String.valueOf(firstFlag),String.valueOf(firstValue),String.valueOf(secondFlag),String.valueOf(secondValue)});
    }
    /**
     * token and the scanned code.
     */
    public List<String> renovationQRScan(String token, String qrCode) {
        return restAPI.getACK(restAPI.RENOVATION_QR_SCAN,"bill/ghabzino/getTehranMunicipalityRenovationQrScan",
                new ArrayList<>(), new String[]{token,qrCode});
    }

    /**
     * Both branches use the same constant, arrays and seven values. Only the path depends on
     * vehicleType.
     */
    public List<String> getCarTrafficFinesInquiry(String token, String vehicleType, String plaque, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature, int signatureIndex, String paymentId, String terminalType) {
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        // Exact, case-sensitive match. Any other value, including lower-case "car", falls through
        // to the motor path; null throws NullPointerException.
        if (vehicleType.equals("CAR")) {
            return restAPI.getACK(restAPI.CAR_TRAFFIC_FINES_INQUIRY,"bill/ghabzino/getNewCarTrafficFinesInquiry",
                    AParam, new String[]{token,plaque,String.valueOf(isHamrahCard),signature,String.valueOf(signatureIndex),paymentId,terminalType});
        }
        // Reached for every vehicleType other than the exact match above.
        return restAPI.getACK(restAPI.CAR_TRAFFIC_FINES_INQUIRY,"bill/ghabzino/getNewMotorTrafficFinesInquiry",
                AParam, new String[]{token,plaque,String.valueOf(isHamrahCard),signature,String.valueOf(signatureIndex),paymentId,terminalType});
    }
    public List<String> getTrafficFinesInquiryHistory(String token, String diversityApp) {
        // token and diversityApp.
        return restAPI.getACK(restAPI.CAR_TRAFFIC_FINES_INQUIRY_HISTORY,"bill/ghabzino/finesInquiry/report/history",
                new ArrayList<>(), new String[]{token,diversityApp});
    }

    public List<String> buyMetroBRTTicketMashhad(String token, String amount, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature, int signatureIndex, String paymentId, String terminalType, String serviceName) {
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        // Chooses the path by exact name. Any other serviceName yields an empty path, and the call
        // below is still made with it.
        String path = serviceName.equals("QRMetroMashhad") ? "mashhad/qr/metro/order"
                : serviceName.equals("BRTMashhad") ? "mashhad/qr/brt/order" : "";
        return restAPI.getACK(restAPI.BUY_QR_METRO_MASHHAD,path,
                AParam, new String[]{token,amount,String.valueOf(isHamrahCard),signature,String.valueOf(signatureIndex),paymentId,terminalType});
    }
    public List<String> getPurchasedMetroBRTTicketMashhadList(String token, int page, int size, String fromDate, String toDate, String status, String serviceName) {
        // Same name-to-path choice as the purchase method, with list paths. The page and size ints
        // are converted for the request.
        String path = serviceName.equals("QRMetroMashhad") ? "mashhad/qr/metro/list"
                : serviceName.equals("BRTMashhad") ? "mashhad/qr/brt/list" : "";
        return restAPI.getACK(restAPI.GET_QR_METRO_MASHHAD_LIST,path,
                new ArrayList<>(), new String[]{token,String.valueOf(page),String.valueOf(size),fromDate,toDate,status});
    }
    public List<String> getMashhadTaxiInfo(String token, String terminalNumber) {
        // token and terminalNumber.
        return restAPI.getACK(restAPI.GET_MASHHAD_TAXI_INFO,"mashhad/qr/taxi/req",
                new ArrayList<>(), new String[]{token,terminalNumber});
    }
    public List<String> mashhadTaxiPayment(String token, String terminalNumber, int amount, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature, int signatureIndex, String paymentId, String terminalType) {
        // The two-array payment layout. amount is converted and sent third.
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        return restAPI.getACK(restAPI.MASHHAD_TAXI_PAYMENT,"mashhad/qr/taxi/payment",
                AParam, new String[]{token,terminalNumber,String.valueOf(amount),String.valueOf(isHamrahCard),signature,String.valueOf(signatureIndex),paymentId,terminalType});
    }

    public List<String> getDailyAmounts(String token) {
        // Token-only request.
        return restAPI.getACK(restAPI.GET_DAILY_AMOUNTS_ETF,"etf/getDailyAmounts",
                new ArrayList<>(), new String[]{token});
    }
    public List<String> etfPurchase(String token, int amount, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature, int signatureIndex, String paymentId, String terminalType) {
        // The two-array payment layout. amount is converted and sent second.
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        return restAPI.getACK(restAPI.PURCHASE_ETF,"etf/purchase",
                AParam, new String[]{token,String.valueOf(amount),String.valueOf(isHamrahCard),signature,String.valueOf(signatureIndex),paymentId,terminalType});
    }

    public List<String> gateChargeAddChargeCard(String token, String cardNumber, String cardName) {
        // token, the card number, the card name.
        return restAPI.getACK(restAPI.GATE_CHARGE_ADD_CHARGE_CARD,"tosanSoha/gateCharge/addCard",
                new ArrayList<>(), new String[]{token,cardNumber,cardName});
    }
    public List<String> gateChargeGetPredefinedVouchers(String token) {
        // Token-only request.
        return restAPI.getACK(restAPI.GATE_CHARGE_GET_PREDEFINED_VOUCHERS,"tosanSoha/gateCharges/list",
                new ArrayList<>(), new String[]{token});
    }
    public List<String> gateChargeGetUserChargeVouchers(String token, int page, int size, String cardNumber) {
        // Page and size become text between the token and cardNumber. For example, 0 and 10 give
        // "0" and "10".
        return restAPI.getACK(restAPI.GATE_CHARGE_GET_USER_CHARGE_VOUCHER,"tosanSoha/gateCharge/userVoucher/list",
                new ArrayList<>(), new String[]{token,String.valueOf(page),String.valueOf(size),cardNumber});
    }
    public List<String> gateChargeGetUserRegisteredCardList(String token) {
        // Token-only request.
        return restAPI.getACK(restAPI.GATE_CHARGE_GET_USER_REGISTERED_CARD,"tosanSoha/userCards/list",
                new ArrayList<>(), new String[]{token});
    }
    public List<String> gateChargeRemoveChargeCard(String token, String cardNumber, String cardId) {
        // Sends both the card number and cardId after the token.
        return restAPI.getACK(restAPI.GATE_CHARGE_REMOVE_CHARGE_CARD,"tosanSoha/gateCharge/remove/card",
                new ArrayList<>(), new String[]{token,cardNumber,cardId});
    }
    public List<String> gateChargePurchaseChargeVoucher(String token, String cardNumber, String voucherId, int amount, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature, int signatureIndex, String paymentId, String terminalType) {
        // The two-array payment layout. voucherId passes through and amount is converted.
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        return restAPI.getACK(restAPI.GATE_CHARGE_PURCHASE_CHARGE_VOUCHER,"tosanSoha/gateCharge/voucher/purchase",
                AParam, new String[]{token,cardNumber,voucherId,String.valueOf(amount),String.valueOf(isHamrahCard),signature,String.valueOf(signatureIndex),paymentId,terminalType});
    }

    public List<String> oneWayTicketTicketType(String token) {
        // Token-only request.
        return restAPI.getACK(restAPI.ONE_WAY_TICKET_TICKET_TYPE,"tosanSoha/voucherType/inquiry",
                new ArrayList<>(), new String[]{token});
    }
    public List<String> oneWayTicketConsumeVoucher(String token, String voucherId) {
        // token and voucherId.
        return restAPI.getACK(restAPI.ONE_WAY_TICKET_CONSUME_VOUCHER,"tosanSoha/consume/voucher",
                new ArrayList<>(), new String[]{token,voucherId});
    }
    public List<String> oneWayTicketReportVouchers(String token, String fromDate, String toDate, String status) {
        // The date strings and status pass through unchanged.
        return restAPI.getACK(restAPI.ONE_WAY_TICKET_REPORT_VOUCHERS,"tosanSoha/report/vouchers",
                new ArrayList<>(), new String[]{token,fromDate,toDate,status});
    }
    public List<String> oneWayTicketPurchaseVoucher(String token, String voucherTypeId, int count, int amount, String cardNumber, String mobile, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature, int signatureIndex, String paymentId, String terminalType) {
        // The two-array payment layout with eleven scalars. count and amount are converted before
        // cardNumber and mobile.
        ArrayList<java.lang.String[]> AParam = new ArrayList<>();
        AParam.add(orderList);
        AParam.add(cardNumberToCharge);
        return restAPI.getACK(restAPI.ONE_WAY_TICKET_PURCHASE_VOUCHER,"tosanSoha/voucher/purchase",
                AParam, new String[]{token,voucherTypeId,String.valueOf(count),String.valueOf(amount),cardNumber,mobile,String.valueOf(isHamrahCard),signature,String.valueOf(signatureIndex),paymentId,terminalType});
    }

}
