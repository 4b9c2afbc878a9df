package com.lantatix.mobilemancard.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw JSON response strings from the REST layer into flat ArrayList<String> results. Each
 * method appends fields in a fixed order, and callers read them back by position, so reordering
 * any add() shifts every later index.
 */
public class ParseResponseAPI {
    private static final ParseResponseAPI instance = new ParseResponseAPI();
    public RESTAPI restAPI = RESTAPI.getInstance();

    /**
     * Copies every top-level key of the JSON object into a map with its value left unconverted.
     * Nested objects and arrays stay as JSON values, and a malformed string throws JSONException
     * to the caller.
     */
    private HashMap<String, Object> getHashMapFromJson(String json) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject object = new JSONObject(json);
        Iterator<?> keys = object.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, object.get(key));
        }

        return map;
    }

    /**
     * Unlike the other parsers, this builds its own header instead of calling parseJson. The list
     * starts with hasError, referenceNumber, errorCode and count at indices 0 to 3. On success,
     * one id/nickname pair follows per contact. On error, the message follows.
     */
    public ArrayList<String> addContactData(String response) {

        String id;
        String hasError;
        String referenceNumber;
        String errorCode;
        String count;
        String nickname;

        ArrayList<String> returnList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            // getString throws if a key is absent, so a response lacking any of these four fields
            // yields an empty list.
            hasError = jsonObject.getString("hasError");
            referenceNumber = jsonObject.getString("referenceNumber");
            errorCode = jsonObject.getString("errorCode");
            count = jsonObject.getString("count");

            returnList.add(hasError);
            returnList.add(referenceNumber);
            returnList.add(errorCode);
            returnList.add(count);

            // The flag is compared as the text "false", so any other value, including "False",
            // takes the error branch.
            if (hasError.equals("false")) {
                String result = jsonObject.getString("result");

                JSONArray jsonArray = new JSONArray(result);

                // The list grows by exactly two entries per contact, so contact k sits at indices
                // 4+2k (id) and 5+2k (nickname). Two contacts give a list of 8.
                for (int i = 0; i < jsonArray.length(); i++ ) {

                    JSONObject listOfContacts = new JSONObject(jsonArray.get(i).toString());
                    id = listOfContacts.getString("id");
                    returnList.add(id);

                    // This tests the serialized text, so it also matches when "linkedUser" appears
                    // inside another field's value, and then getString or the nested parse can
                    // throw.
                    if (listOfContacts.toString().contains("linkedUser")) {
                        String linkedUser = listOfContacts.getString("linkedUser");
                        JSONObject linkedUserObj = new JSONObject(linkedUser);
                        nickname = linkedUserObj.getString("nickname");
                        returnList.add(nickname);
                    } else {
                        returnList.add("");
                    }

                }

            } else {
                String message = jsonObject.getString("message");
                returnList.add(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Extra data is appended only for the REGISTER_PAY_ELECTRIC_BILL request type. For other
     * types, a successful response returns just the parseJson header.
     */
    public ArrayList<String> addElectricBillData(String response, int requestType)  {

        ArrayList<String> returnList = new ArrayList<>();

        try {
            // The header from parseJson is kept as the list prefix, and fields parsed here are
            // appended after it.
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            // Index 1 is read as the error flag, so parseJson must put hasError second; if
            // parseJson returns fewer than two items, get(1) throws and the caught exception
            // leaves whatever parseJson returned.
            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");

                if (requestType == restAPI.REGISTER_PAY_ELECTRIC_BILL) {

                    JSONObject billData = new JSONObject(data);

                    String invoiceId = billData.getString("invoiceId");

                    returnList.add(invoiceId);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    public ArrayList<String> addNewCardData(String response) {

        ArrayList<String> returnList = new ArrayList<>();

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                // The server may send data as JSON null, which getString renders as the text
                // "null". Returning early here avoids a parse exception and leaves only the
                // header.
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }

                JSONObject dataObj = new JSONObject(data);
                String id = dataObj.getString("id");
                String cardNumber = dataObj.getString("cardNumber");
                String destination = dataObj.getString("destination");
                String holder = dataObj.getString("holder");
                String bankId = dataObj.getString("bankId");
                String userId = dataObj.getString("userId");
                String expirationDate = dataObj.getString("expirationDate");

                // Seven card fields follow the header in this exact order. If any one key is
                // missing, none of them is added, because getString throws before the first add.
                returnList.add(id);
                returnList.add(cardNumber);
                returnList.add(destination);
                returnList.add(holder);
                returnList.add(bankId);
                returnList.add(userId);
                returnList.add(expirationDate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    public ArrayList<String> addVehicleNumberData(String response) {

        String vehicleId;
        ArrayList<String> returnList = new ArrayList<>();

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");

                // When data is empty, null, or has no vehicleId, the raw data text is appended
                // instead. The list length is therefore the same either way, but the entry is not
                // always an id.
                if (data != null && !data.equals("") && !data.equals("null") && data.contains("vehicleId")) {
                    JSONObject dataObj = new JSONObject(data);
                    vehicleId = dataObj.getString("vehicleId");
                    returnList.add(vehicleId);
                } else {
                    returnList.add(data);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * This parser never checks the error flag, so on failure it still reads "data". It returns
     * only the header when data is absent, null or empty.
     */
    public ArrayList<String> applyLoanFarhangianData(String response) {

        ArrayList<String> returnList = new ArrayList<>();

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String data = jsonObject.getString("data");

            if (data == null || data.equals("") || data.equals("null")) {
                return returnList;
            }
            JSONObject ob = new JSONObject(data);
            String loanFileCode = ob.getString("loanFileCode");
            returnList.add(loanFileCode);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    public ArrayList<String> authenticationData(String response) {

        ArrayList<String> returnList = new ArrayList<>();

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            // The data field is appended as its raw string form, whatever JSON type it holds.
            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                returnList.add(data);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Like applyLoanFarhangianData, this skips the error-flag check and relies on data being empty
     * or null for failed responses.
     */
    public ArrayList<String> avandProductPaymentData(String response) {

        ArrayList<String> returnList = new ArrayList<>();

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String data = jsonObject.getString("data");
            if (data == null || data.equals("") || data.equals("null")) {
                return returnList;
            }
            JSONObject dataObj = new JSONObject(data);
            String invoiceId = dataObj.getString("invoiceId");
            String totalAmount = dataObj.getString("totalAmount");
            String discountAmount = dataObj.getString("discountAmount");
            String merchantName = dataObj.getString("merchantName");

            returnList.add(invoiceId);
            returnList.add(totalAmount);
            returnList.add(discountAmount);
            returnList.add(merchantName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Eight bill fields follow the header: identifier, owner and type, then isOtp,
     * isScheduledInquiry, isPayableSchedule, scheduleInquiryDayOfMonth and maxAmount.
     */
    public ArrayList<String> billEditData(String response) {
        ArrayList<String> returnList = new ArrayList<>();

        String identifier;
        String owner;
        String type;

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }
                JSONObject dataObj = new JSONObject(data);

                identifier = dataObj.getString("identifier");
                owner = dataObj.getString("owner");
                type = dataObj.getString("type");

                returnList.add(identifier);
                returnList.add(owner);
                returnList.add(type);

                String isOtp = dataObj.getString("isOtp");
                String isScheduledInquiry = dataObj.getString("isScheduledInquiry");
                String isPayableSchedule = dataObj.getString("isPayableSchedule");
                String scheduleInquiryDayOfMonth = dataObj.getString("scheduleInquiryDayOfMonth");
                String maxAmount = dataObj.getString("maxAmount");

                returnList.add(isOtp);
                returnList.add(isScheduledInquiry);
                returnList.add(isPayableSchedule);
                returnList.add(scheduleInquiryDayOfMonth);
                returnList.add(maxAmount);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Each bill adds the same eight fields as billEditData, so bill k starts at header size plus
     * 8k. There is no count entry, and callers must divide the remaining length by 8.
     */
    public ArrayList<String> billInquiryOperationData(String response) {
        ArrayList<String> returnList = new ArrayList<>();

        String identifier;
        String owner;
        String type;

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            if (returnList.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }
                JSONArray jsonArray = new JSONArray(data);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject bills = new JSONObject(jsonArray.get(i).toString());

                    identifier = bills.getString("identifier");
                    owner = bills.getString("owner");
                    type = bills.getString("type");

                    returnList.add(identifier);
                    returnList.add(owner);
                    returnList.add(type);

                    String isOtp = bills.getString("isOtp");
                    String isScheduledInquiry = bills.getString("isScheduledInquiry");
                    String isPayableSchedule = bills.getString("isPayableSchedule");
                    String scheduleInquiryDayOfMonth = bills.getString("scheduleInquiryDayOfMonth");
                    String maxAmount = bills.getString("maxAmount");

                    returnList.add(isOtp);
                    returnList.add(isScheduledInquiry);
                    returnList.add(isPayableSchedule);
                    returnList.add(scheduleInquiryDayOfMonth);
                    returnList.add(maxAmount);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Nine order fields come first, then four per ticket (id, serial, qr_code, expiry_date). The
     * ticket count is implied: with a 3-item header and two tickets, the list has 3 + 9 + 8 = 20
     * items.
     */
    public ArrayList<String> buyQRMetroMashhadData(String response) {
        ArrayList<String> returnList = new ArrayList<>();

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String id;
            String referenceCode;
            String appsId;
            String rrn;
            String quantity;
            String amount;
            String invoiceId;
            String createdAt;
            String updatedAt;
            String ticketId;
            String serial;
            String qrCode;
            String expiryDate;

            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }

                JSONObject dataObj = new JSONObject(data);

                id = dataObj.getString("id");
                referenceCode = dataObj.getString("referenceCode");
                appsId = dataObj.getString("appsId");
                rrn = dataObj.getString("rrn");
                quantity = dataObj.getString("quantity");
                amount = dataObj.getString("amount");
                invoiceId = dataObj.getString("invoiceId");
                createdAt = dataObj.getString("createdAt");
                updatedAt = dataObj.getString("updatedAt");

                returnList.add(id);
                returnList.add(referenceCode);
                returnList.add(appsId);
                returnList.add(rrn);
                returnList.add(quantity);
                returnList.add(amount);
                returnList.add(invoiceId);
                returnList.add(createdAt);
                returnList.add(updatedAt);

                // Ticket parsing happens after the nine order fields are added. A missing or
                // malformed "tickets" value therefore leaves those nine in place without any
                // tickets.
                String tickets = dataObj.getString("tickets");
                JSONArray jsonArray = new JSONArray(tickets);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject innerJsonObj = new JSONObject(jsonArray.get(i).toString());

                    ticketId = innerJsonObj.getString("id");
                    serial = innerJsonObj.getString("serial");
                    qrCode = innerJsonObj.getString("qr_code");
                    expiryDate = innerJsonObj.getString("expiry_date");

                    returnList.add(ticketId);
                    returnList.add(serial);
                    returnList.add(qrCode);
                    returnList.add(expiryDate);

                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Each cancelled ticket contributes eight entries in a fixed order, with no leading count.
     */
    public ArrayList<String> cancelTicketsBehamrahData(String response) {
        ArrayList<String> returnList = new ArrayList<>();

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String id;
            String deleted;
            String code;
            String price;
            String timeSet;
            String lastModified;
            String behamrahTicketStatus;
            String behamrahTicketStatusTitle;

            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }

                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject dataObj = new JSONObject(jsonArray.get(i).toString());

                    id = dataObj.getString("id");
                    deleted = dataObj.getString("deleted");
                    code = dataObj.getString("code");
                    price = dataObj.getString("price");
                    timeSet = dataObj.getString("timeSet");
                    lastModified = dataObj.getString("lastModified");
                    behamrahTicketStatus = dataObj.getString("behamrahTicketStatus");
                    behamrahTicketStatusTitle = dataObj.getString("behamrahTicketStatusTitle");

                    returnList.add(id);
                    returnList.add(deleted);
                    returnList.add(code);
                    returnList.add(price);
                    returnList.add(timeSet);
                    returnList.add(lastModified);
                    returnList.add(behamrahTicketStatus);
                    returnList.add(behamrahTicketStatusTitle);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Exactly three entries follow the header: success, message and code from the inner data
     * object. The inner success value is separate from the outer hasError flag.
     */
    public ArrayList<String> cancelTicketsIranticData(String response) {
        ArrayList<String> returnList = new ArrayList<>();

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String success;
            String message;
            String code;

            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }

                JSONObject dataObj = new JSONObject(data);

                success = dataObj.getString("success");
                message = dataObj.getString("message");
                code = dataObj.getString("code");

                returnList.add(success);
                returnList.add(message);
                returnList.add(code);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Each section is written as its element count followed by that many fixed-width records.
     * Records are two wide except Companies, which is three wide (Id, Title, LogoUrl). Readers
     * must walk the sections in this order, using each count to skip ahead.
     */
    public ArrayList<String> carBodyBasicData(String response) {
        ArrayList<String> returnList = new ArrayList<>();
        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }

                JSONObject dataObj = new JSONObject(data);

                String description = dataObj.getString("Description");
                returnList.add(description);

                String usingTypes = dataObj.getString("UsingTypes");
                JSONArray usingTypesArray = new JSONArray(usingTypes);
                // The count goes before the items so that a reader can find where the next section
                // starts. Two using types take 1 + 2*2 = 5 entries.
                returnList.add(String.valueOf(usingTypesArray.length()));

                for (int i = 0; i < usingTypesArray.length(); i++) {

                    JSONObject innerUsingTypesObj = new JSONObject(usingTypesArray.get(i).toString());

                    String usingTypeId = innerUsingTypesObj.getString("Id");
                    String usingTypeTitle = innerUsingTypesObj.getString("Title");

                    returnList.add(usingTypeId);
                    returnList.add(usingTypeTitle);
                }

                String brands = dataObj.getString("Brands");
                JSONArray brandsArray = new JSONArray(brands);
                returnList.add(String.valueOf(brandsArray.length()));

                for (int i = 0; i < brandsArray.length(); i++) {

                    JSONObject innerBrandsObj = new JSONObject(brandsArray.get(i).toString());

                    String brandId = innerBrandsObj.getString("Id");
                    String brandTitle = innerBrandsObj.getString("Title");

                    returnList.add(brandId);
                    returnList.add(brandTitle);
                }

                String companies = dataObj.getString("Companies");
                JSONArray companiesArray = new JSONArray(companies);
                returnList.add(String.valueOf(companiesArray.length()));

                for (int i = 0; i < companiesArray.length(); i++) {

                    JSONObject innerCompaniesObj = new JSONObject(companiesArray.get(i).toString());

                    String companyId = innerCompaniesObj.getString("Id");
                    String companyTitle = innerCompaniesObj.getString("Title");
                    String companyLogoUrl = innerCompaniesObj.getString("LogoUrl");

                    returnList.add(companyId);
                    returnList.add(companyTitle);
                    returnList.add(companyLogoUrl);
                }

                String productionYears = dataObj.getString("ProductionYears");
                JSONArray productionYearsArray = new JSONArray(productionYears);
                returnList.add(String.valueOf(productionYearsArray.length()));

                for (int i = 0; i < productionYearsArray.length(); i++) {

                    JSONObject innerProductionYearsObj = new JSONObject(productionYearsArray.get(i).toString());

                    String prYId = innerProductionYearsObj.getString("Id");
                    String prYTitle = innerProductionYearsObj.getString("Title");

                    returnList.add(prYId);
                    returnList.add(prYTitle);
                }

                String thirdPartyDiscounts = dataObj.getString("ThirdPartyDiscounts");
                JSONArray thirdPartyDiscountsArray = new JSONArray(thirdPartyDiscounts);
                returnList.add(String.valueOf(thirdPartyDiscountsArray.length()));

                for (int i = 0; i < thirdPartyDiscountsArray.length(); i++) {

                    JSONObject innerThirdPartyDiscountsObj = new JSONObject(thirdPartyDiscountsArray.get(i).toString());

                    String thiPDId = innerThirdPartyDiscountsObj.getString("Id");
                    String thiPDTitle = innerThirdPartyDiscountsObj.getString("Title");

                    returnList.add(thiPDId);
                    returnList.add(thiPDTitle);
                }

                String carBodyNoDamageYears = dataObj.getString("CarBodyNoDamageYears");
                JSONArray carBodyNoDamageYearsArray = new JSONArray(carBodyNoDamageYears);
                returnList.add(String.valueOf(carBodyNoDamageYearsArray.length()));

                for (int i = 0; i < carBodyNoDamageYearsArray.length(); i++) {

                    JSONObject innerCarBodyNoDamageYearsObj = new JSONObject(carBodyNoDamageYearsArray.get(i).toString());

                    String carBNoDamYId = innerCarBodyNoDamageYearsObj.getString("Id");
                    String carBNoDamYTitle = innerCarBodyNoDamageYearsObj.getString("Title");

                    returnList.add(carBNoDamYId);
                    returnList.add(carBNoDamYTitle);
                }

                String coverages = dataObj.getString("Coverages");
                JSONArray coveragesArray = new JSONArray(coverages);
                returnList.add(String.valueOf(coveragesArray.length()));

                for (int i = 0; i < coveragesArray.length(); i++) {

                    JSONObject innerCoveragesObj = new JSONObject(coveragesArray.get(i).toString());

                    String coveragesId = innerCoveragesObj.getString("Id");
                    String coveragesTitle = innerCoveragesObj.getString("Title");

                    returnList.add(coveragesId);
                    returnList.add(coveragesTitle);
                }

                String banks = dataObj.getString("Banks");
                JSONArray banksArray = new JSONArray(banks);
                returnList.add(String.valueOf(banksArray.length()));

                for (int i = 0; i < banksArray.length(); i++) {

                    JSONObject innerBanksObj = new JSONObject(banksArray.get(i).toString());

                    String banksId = innerBanksObj.getString("Id");
                    String banksTitle = innerBanksObj.getString("Title");

                    returnList.add(banksId);
                    returnList.add(banksTitle);
                }

                String discounts = dataObj.getString("Discounts");
                // Discounts alone may be absent or null. It still writes a count of "0" so that
                // the section layout stays uniform, whereas a missing earlier section aborts
                // parsing.
                if (discounts == null || discounts.equals("") || discounts.equals("null")) {
                     returnList.add("0");
                } else {
                    JSONArray discountsArray = new JSONArray(discounts);
                    returnList.add(String.valueOf(discountsArray.length()));

                    for (int i = 0; i < discountsArray.length(); i++) {

                        JSONObject innerDiscountsObj = new JSONObject(discountsArray.get(i).toString());

                        String discountsId = innerDiscountsObj.getString("Id");
                        String discountsTitle = innerDiscountsObj.getString("Title");

                        returnList.add(discountsId);
                        returnList.add(discountsTitle);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * The layout is a count of inquiries, then nine entries per inquiry, then count-prefixed
     * Companies (seven wide), Durations (two wide) and MoreDetails (three wide) sections.
     */
    public ArrayList<String> carBodyInquiryData(String response) {
        ArrayList<String> returnList = new ArrayList<>();
        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            if (returnList.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }

                JSONObject dataObj = new JSONObject(data);

                String inquiries = dataObj.getString("Inquiries");
                JSONArray jsonArray = new JSONArray(inquiries);
                returnList.add(String.valueOf(jsonArray.length()));

                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject innerJsonObj = new JSONObject(jsonArray.get(j).toString());

                    String uniqueId = innerJsonObj.getString("UniqueId");
                    String hasInstallments = innerJsonObj.getString("HasInstallments");
                    String title = innerJsonObj.getString("Title");
                    String duration = innerJsonObj.getString("Duration");
                    String durationId = innerJsonObj.getString("DurationId");
                    String companyId = innerJsonObj.getString("CompanyId");

                    returnList.add(uniqueId);
                    returnList.add(hasInstallments);
                    returnList.add(title);
                    returnList.add(duration);
                    returnList.add(durationId);
                    returnList.add(companyId);

                    // CashPrice and Details are nested objects that are parsed in place. Each
                    // inquiry's record is therefore nine wide: six flat fields, two amounts and
                    // AssignedDiscounts.
                    String cashPrice = innerJsonObj.getString("CashPrice");

                    JSONObject cashPriceObj = new JSONObject(cashPrice);

                    String firstAmount = cashPriceObj.getString("FirstAmount");
                    String finalAmount = cashPriceObj.getString("FinalAmount");

                    returnList.add(firstAmount);
                    returnList.add(finalAmount);

                    String details = innerJsonObj.getString("Details");

                    JSONObject detailsObj = new JSONObject(details);

                    String assignedDiscounts = detailsObj.getString("AssignedDiscounts");

                    returnList.add(assignedDiscounts);
                }

                String companies = dataObj.getString("Companies");
                // A null section still gets a "0" count, so readers can move past it without a
                // special case.
                if (companies == null || companies.equals("") || companies.equals("null")) {
                    returnList.add("0");
                } else {
                    JSONArray companiesArray = new JSONArray(companies);
                    returnList.add(String.valueOf(companiesArray.length()));

                    for (int j = 0; j < companiesArray.length(); j++) {

                        String id;
                        String title;
                        String logoURL;
                        String privateConditions;
                        String financialStrength;
                        String hasOnlineIssue;
                        String compensationBranchCount;

                        JSONObject innerCompaniesObj = new JSONObject(companiesArray.get(j).toString());

                        id = innerCompaniesObj.getString("Id");
                        title = innerCompaniesObj.getString("Title");
                        logoURL = innerCompaniesObj.getString("LogoURL");
                        privateConditions = innerCompaniesObj.getString("PrivateConditions");
                        financialStrength = innerCompaniesObj.getString("FinancialStrength");
                        hasOnlineIssue = innerCompaniesObj.getString("HasOnlineIssue");
                        compensationBranchCount = innerCompaniesObj.getString("CompensationBranchCount");

                        returnList.add(id);
                        returnList.add(title);
                        returnList.add(logoURL);
                        returnList.add(privateConditions);
                        returnList.add(financialStrength);
                        returnList.add(hasOnlineIssue);
                        returnList.add(compensationBranchCount);
                    }
                }

                String durations = dataObj.getString("Durations");
                if (durations == null || durations.equals("") || durations.equals("null")) {
                    returnList.add("0");
                } else {
                    JSONArray durationsArray = new JSONArray(durations);
                    returnList.add(String.valueOf(durationsArray.length()));

                    for (int j = 0; j < durationsArray.length(); j++) {

                        String id;
                        String title;

                        JSONObject innerCompaniesObj = new JSONObject(durationsArray.get(j).toString());

                        id = innerCompaniesObj.getString("Id");
                        title = innerCompaniesObj.getString("Title");

                        returnList.add(id);
                        returnList.add(title);
                    }
                }

                String moreDetails = dataObj.getString("MoreDetails");
                if (moreDetails == null || moreDetails.equals("") || moreDetails.equals("null")) {
                    returnList.add("0");
                } else {
                    JSONArray moreDetailsArray = new JSONArray(moreDetails);
                    returnList.add(String.valueOf(moreDetailsArray.length()));

                    for (int j = 0; j < moreDetailsArray.length(); j++) {

                        String id;
                        String title;
                        String description;

                        JSONObject innerMoreDetailsObj = new JSONObject(moreDetailsArray.get(j).toString());

                        id = innerMoreDetailsObj.getString("Id");
                        title = innerMoreDetailsObj.getString("Title");
                        description = innerMoreDetailsObj.getString("Description");

                        returnList.add(id);
                        returnList.add(title);
                        returnList.add(description);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Seven transfer fields always follow the header. Five more (gatewayName through
     * destinationComment) come only when successful parses as true, so the list length depends on
     * the outcome.
     */
    public ArrayList<String> card2CardData(String res) {
        ArrayList<String> returnList = new ArrayList<>();

        try {
            returnList = parseJson(res);
            JSONObject jsonObject = new JSONObject(res);

            String sourceCardNumber;
            String destinationCardNumber;
            String transDate;
            String successful;
            String amount;
            String message;
            String messageCode;
            String gatewayName;
            String traceNumber;
            String referenceId;
            String sourceComment;
            String destinationComment;

            if (returnList.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }

                JSONObject dataObj = new JSONObject(data);

                sourceCardNumber = dataObj.getString("sourceCardNumber");
                destinationCardNumber = dataObj.getString("destinationCardNumber");
                transDate = dataObj.getString("transDate");
                successful = dataObj.getString("successful");
                amount = dataObj.getString("amount");
                message = dataObj.getString("message");
                messageCode = dataObj.getString("messageCode");

                returnList.add(sourceCardNumber);
                returnList.add(destinationCardNumber);
                returnList.add(transDate);
                returnList.add(successful);
                returnList.add(amount);
                returnList.add(message);
                returnList.add(messageCode);

                // Boolean.parseBoolean treats anything other than a case-insensitive "true" as
                // false, so unexpected values drop the five extra fields instead of throwing.
                boolean successfulBool = Boolean.parseBoolean(successful);
                if (successfulBool) {

                    gatewayName = dataObj.getString("gatewayName");
                    traceNumber = dataObj.getString("traceNumber");
                    referenceId = dataObj.getString("referenceId");
                    sourceComment = dataObj.getString("sourceComment");
                    destinationComment = dataObj.getString("destinationComment");

                    returnList.add(gatewayName);
                    returnList.add(traceNumber);
                    returnList.add(referenceId);
                    returnList.add(sourceComment);
                    returnList.add(destinationComment);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Three enrollment fields follow the header, in the order shown.
     */
    public ArrayList<String> cardEnrollmentData(String response) {
        ArrayList<String> returnList = new ArrayList<>();

        String trackingNumber;
        String transactionId;
        String registrationAddress;

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            if (returnList.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }

                JSONObject dataObj = new JSONObject(data);

                trackingNumber = dataObj.getString("trackingNumber");
                transactionId = dataObj.getString("transactionId");
                registrationAddress = dataObj.getString("registrationAddress");

                returnList.add(trackingNumber);
                returnList.add(transactionId);
                returnList.add(registrationAddress);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }

    /**
     * Four reactivation fields follow the header, in the order shown.
     */
    public ArrayList<String> cardReactivationData(String response) {
        ArrayList<String> returnList = new ArrayList<>();

        String trackingNumber;
        String transactionId;
        String reactivationAddress;
        String registrationDate;

        try {
            returnList = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            if (returnList.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data == null || data.equals("") || data.equals("null")) {
                    return returnList;
                }

                JSONObject dataObj = new JSONObject(data);

                trackingNumber = dataObj.getString("trackingNumber");
                transactionId = dataObj.getString("transactionId");
                reactivationAddress = dataObj.getString("reactivationAddress");
                registrationDate = dataObj.getString("registrationDate");

                returnList.add(trackingNumber);
                returnList.add(transactionId);
                returnList.add(reactivationAddress);
                returnList.add(registrationDate);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnList;
    }
}
