package com.lantatix.mobilemancard.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Set;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import android.content.SharedPreferences;
import com.lantatix.mobilemancard.application.App;
import preferences.CipherPrefs;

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


    /**
     * The list is the parseJson prefix, then six entries for each element of the "data" array:
     * amount, requestDate, toolCode, toolId, statusDesc, cancelDate. For example, two records add
     * 12 entries. There is no count entry, so the number of records is the number of entries after
     * the prefix divided by six.
     */
    public ArrayList<String> cashOutReportListData(String jsonString) {
        ArrayList<String> parameter = new ArrayList<String>();
        try {
            parameter = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            // Data is read only when the entry at index 1 is "false". If the list from parseJson
            // has fewer than two entries, get(1) throws and the bare prefix is returned.
            if (parameter.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");
                // Data that is absent as text, empty, or the literal "null" adds nothing, so the
                // caller gets only the prefix.
                if (responseData != null && !responseData.equals("") && !responseData.equals("null")) {
                    JSONArray jsonArrayData = new JSONArray(responseData);
                    for(int i =0;i<jsonArrayData.length();i++) {
                        // Each element is turned back into text and parsed again as an object. If
                        // an element is not an object, this throws and ends the loop with the
                        // earlier records already in the list.
                        JSONObject jsonObjectData = new JSONObject(jsonArrayData.get(i).toString());

                        String response_amount = jsonObjectData.getString("amount");
                        String response_requestDate = jsonObjectData.getString("requestDate");
                        String response_toolCode = jsonObjectData.getString("toolCode");
                        String response_toolId = jsonObjectData.getString("toolId");
                        String response_description = jsonObjectData.getString("statusDesc");
                        // The JSON key is "cancelDate" and it fills the sixth slot of each record.
                        String response_cancelData = jsonObjectData.getString("cancelDate");

                        parameter.add(response_amount);
                        parameter.add(response_requestDate);
                        parameter.add(response_toolCode);
                        parameter.add(response_toolId);
                        parameter.add(response_description);
                        parameter.add(response_cancelData);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter;
    }

    /**
     * Adds a single entry, the "status" field of the data object, after the prefix.
     */
    public ArrayList<String> cashOutData(String jsonString) {
        ArrayList<String> parameter = new ArrayList<String>();
        try {
            parameter = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (parameter.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");
                if (responseData != null && !responseData.equals("") && !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);
                    String response_status = jsonObjectData.getString("status");

                    parameter.add(response_status);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter;
    }

    /**
     * Adds a single entry, the "fee" field of the data object, after the prefix.
     */
    public ArrayList<String> cashOutSettlementData(String jsonString) {
        ArrayList<String> parameter = new ArrayList<String>();
        try {
            parameter = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (parameter.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");
                if (responseData != null && !responseData.equals("") && !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);
                    String response_fee = jsonObjectData.getString("fee");

                    parameter.add(response_fee);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter;
    }

    /**
     * Each of the two terms, finalTerm first and then midTerm, adds either six fields or a single
     * marker string. The fields are amount, billID, cycle, paymentID, paid and payable. The marker
     * is the term's own name. The list length after the prefix is therefore 2, 7 or 12, and a
     * caller has to check for the marker before reading six fields.
     */
    public ArrayList<String> cellPhoneBillInquiryData(String jsonString) {
        ArrayList<String> parameter = new ArrayList<String>();
        try {
            parameter = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (parameter.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");

                if (responseData != null && !responseData.equals("") && !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);

                    String response_finalTerm = jsonObjectData.getString("finalTerm");

                    // A term whose value is the text "null" adds the marker instead of its six
                    // fields.
                    if (!response_finalTerm.equals("null")){
                        JSONObject jsonObjectData_finalTerm = new JSONObject(response_finalTerm);
                        String response_amount = jsonObjectData_finalTerm.getString("amount");
                        String response_billID = jsonObjectData_finalTerm.getString("billID");
                        String response_cycle = jsonObjectData_finalTerm.getString("cycle");
                        String response_paymentID = jsonObjectData_finalTerm.getString("paymentID");
                        String response_paid = jsonObjectData_finalTerm.getString("paid");
                        String response_payable = jsonObjectData_finalTerm.getString("payable");

                        parameter.add(response_amount);
                        parameter.add(response_billID);
                        parameter.add(response_cycle);
                        parameter.add(response_paymentID);
                        parameter.add(response_paid);
                        parameter.add(response_payable);
                    }else {
                        // The marker "finalTerm" takes the place of six entries, so the midTerm
                        // fields shift left by five.
                        parameter.add("finalTerm");
                    }

                    // midTerm is read only after finalTerm has been added. A missing midTerm key
                    // throws and leaves only the finalTerm entries.
                    String response_midterm = jsonObjectData.getString("midTerm");

                    if (!response_midterm.equals("null")){
                        JSONObject jsonObjectData_midterm = new JSONObject(response_midterm);
                        String response_amount = jsonObjectData_midterm.getString("amount");
                        String response_billID = jsonObjectData_midterm.getString("billID");
                        String response_cycle = jsonObjectData_midterm.getString("cycle");
                        String response_paymentID = jsonObjectData_midterm.getString("paymentID");
                        String response_paid = jsonObjectData_midterm.getString("paid");
                        String response_payable = jsonObjectData_midterm.getString("payable");

                        parameter.add(response_amount);
                        parameter.add(response_billID);
                        parameter.add(response_cycle);
                        parameter.add(response_paymentID);
                        parameter.add(response_paid);
                        parameter.add(response_payable);
                    }else {
                        parameter.add("midTerm");
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter;
    }

    public ArrayList<String> chargeData(String jsonString) {
        ArrayList<String> parameter = new ArrayList<String>();
        try {
            parameter = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (parameter.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");
                if (responseData != null && !responseData.equals("") && !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);
                    String response_message = jsonObjectData.getString("message");
                    String response_code = jsonObjectData.getString("code");
                    String response_myId = jsonObjectData.getString("myId");

                    parameter.add(response_message);
                    parameter.add(response_code);
                    parameter.add(response_myId);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter;
    }

    /**
     * The fixed part is 16 entries after the prefix. Slots 1, 2, 8, 14 and 15 of that block
     * (counting from 1) are always empty strings. They keep the other fields at the positions the
     * caller expects. Next comes the ticket count, then eight entries per ticket. For example,
     * three tickets add 1 + 24 entries after the fixed 16.
     */
    public ArrayList<String> checkOrderIranticData(String jsonString) {
        ArrayList<String> parameter = new ArrayList<String>();
        try {
            parameter = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (parameter.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");
                if (responseData != null && !responseData.equals("") && !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);
                    // id is read, so a missing id key throws before anything is added, but id is
                    // never added to the list.
                    String response_id = jsonObjectData.getString("id");
                    String response_show_name = jsonObjectData.getString("show_name");
                    String response_place_name = jsonObjectData.getString("place_name");
                    String response_place_address = jsonObjectData.getString("place_address");
                    String response_venue_name = jsonObjectData.getString("venue_name");
                    String response_code = jsonObjectData.getString("code");
                    String response_final_price = jsonObjectData.getString("final_price");
                    String response_start_at = jsonObjectData.getString("start_at");
                    String response_start_at_hour = jsonObjectData.getString("start_at_hour");
                    String response_persian_date = jsonObjectData.getString("persian_date");
                    String response_created_at = jsonObjectData.getString("created_at");
                    String response_tickets_count = jsonObjectData.getString("tickets_count");

                    // The empty strings are placeholders. Removing one moves every later field,
                    // including the ticket block.
                    parameter.add("");
                    parameter.add("");
                    parameter.add(response_final_price);
                    parameter.add(response_show_name);
                    parameter.add(response_place_name);
                    parameter.add(response_place_address);
                    parameter.add(response_venue_name);
                    parameter.add("");
                    parameter.add(response_code);
                    parameter.add(response_start_at_hour);
                    parameter.add(response_start_at);
                    parameter.add(response_created_at);
                    parameter.add(response_tickets_count);
                    parameter.add("");
                    parameter.add("");
                    parameter.add(response_persian_date);

                    //_____________________________________ Ticket _______________________________________________________________________
                    String tickets = jsonObjectData.getString("tickets");
                    // When tickets is missing as text, empty, or the literal "null", no count
                    // entry is written either. The list then ends right after the 16 fixed
                    // entries.
                    if (tickets != null && !tickets.equals("") &&
                            !tickets.equals("null")) {

                        JSONArray jsonArrayTicket = new JSONArray(tickets);
                        // The count comes before the tickets so that a reader knows how many
                        // 8-entry groups follow.
                        parameter.add(String.valueOf(jsonArrayTicket.length()));

                        for(int i =0;i<jsonArrayTicket.length();i++) {

                            JSONObject jsonObjectTicket = new JSONObject(jsonArrayTicket.get(i).toString());
                            String response_ticket_id = jsonObjectTicket.getString("id");
                            String response_ticket_price = jsonObjectTicket.getString("price");
                            String response_ticket_final_price = jsonObjectTicket.getString("final_price");
                            String response_ticket_block_name = jsonObjectTicket.getString("block_name");
                            String response_ticket_row = jsonObjectTicket.getString("row");
                            String response_ticket_number = jsonObjectTicket.getString("number");
                            String response_ticket_code = jsonObjectTicket.getString("code");
                            String response_ticket_is_coupon_used = jsonObjectTicket.getString("is_coupon_used");

                            parameter.add(response_ticket_id);
                            parameter.add(response_ticket_price);
                            parameter.add(response_ticket_final_price);
                            parameter.add(response_ticket_block_name);
                            parameter.add(response_ticket_row);
                            parameter.add(response_ticket_number);
                            parameter.add(response_ticket_code);
                            parameter.add(response_ticket_is_coupon_used);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter;
    }
    
    /**
     * Adds vehicleId, isExist, status and message, in that order, after the prefix.
     */
    public ArrayList<String> checkStatusVehicleNumberData(String jsonString) {
        ArrayList<String> parameter = new ArrayList<String>();
        try {
            parameter = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (parameter.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");
                if (responseData != null && !responseData.equals("") &&
                        !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);
                    String response_vehicleId = jsonObjectData.getString("vehicleId");
                    String response_isExist = jsonObjectData.getString("isExist");
                    String response_status = jsonObjectData.getString("status");
                    String response_message = jsonObjectData.getString("message");

                    parameter.add(response_vehicleId);
                    parameter.add(response_isExist);
                    parameter.add(response_status);
                    parameter.add(response_message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter;
    }
    
    /**
     * Adds the raw "data" text as one entry, without parsing it.
     */
    public ArrayList<String> checkUserSecurityAnswerData(String jsonString) {
        ArrayList<String> parameter = new ArrayList<String>();
        try {
            parameter = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (parameter.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");
                if (responseData != null && !responseData.equals("") && !responseData.equals("null")) {

                    parameter.add(responseData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameter;
    }

    /**
     * The layout is Description, then an Id and Title pair for each gender. There is no count
     * entry, so the pairs run to the end of the list.
     */
    public ArrayList<String> coronaBasicData(String jsonString) {
        ArrayList<String> coronaBasicDataList = new ArrayList<String>();
        try {
            coronaBasicDataList = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (coronaBasicDataList.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");
                if (responseData != null && !responseData.equals("") &&
                        !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);
                    coronaBasicDataList.add(jsonObjectData.getString("Description"));

                    //_____________________Gender____________________
                    String response_gender = jsonObjectData.getString("Genders");

                    JSONArray jsonArrayGender = new JSONArray(response_gender);

                    for(int i =0; i < jsonArrayGender.length(); i++) {
                        JSONObject jsonObjectGender = new JSONObject(jsonArrayGender.get(i).toString());
                        String genderId = jsonObjectGender.getString("Id");
                        String genderTitle = jsonObjectGender.getString("Title");
                        coronaBasicDataList.add(genderId);
                        coronaBasicDataList.add(genderTitle);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return coronaBasicDataList;
    }

    /**
     * The layout after the prefix is firstName, lastName, cellphoneNumber, nationalCode, sheba,
     * nickName, version, name, userId, username, birthDate. Any optional field that is not found
     * gets an empty string, so its slot is kept.
     */
    public ArrayList<String> editUserProfileData(String jsonString) {
        ArrayList<String> editUserProfileDataList = new ArrayList<String>();
        try {
            editUserProfileDataList = parseJson(jsonString);

            JSONObject jsonObjecResponseEditUserProfile = new JSONObject(jsonString);
            if (editUserProfileDataList.get(1).equals("false")) {
                String responseData = jsonObjecResponseEditUserProfile.getString("data");
                if (responseData != null && !responseData.equals("") &&
                        !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);
                    String response_firstName, response_lastName, response_cellphoneNumber, response_nationalCode;
                    String response_version, response_name, response_nickname, response_userId, response_sheba;
                    String response_birthDate, response_username;

                    // contains() searches the whole serialized object, values included, not just
                    // its keys. If some value holds the text "firstName" while the key is absent,
                    // getString throws. That exception is caught only by the outer catch and ends
                    // the list here.
                    if (jsonObjectData.toString().contains("firstName")){
                        response_firstName = jsonObjectData.getString("firstName");
                        editUserProfileDataList.add(response_firstName);
                    }else {
                        editUserProfileDataList.add("");
                    }

                    if (jsonObjectData.toString().contains("lastName")) {
                        response_lastName = jsonObjectData.getString("lastName");
                        editUserProfileDataList.add(response_lastName);
                    }else {
                        editUserProfileDataList.add("");
                    }

                    if (jsonObjectData.toString().contains("cellphoneNumber")) {
                        response_cellphoneNumber = jsonObjectData.getString("cellphoneNumber");
                        editUserProfileDataList.add(response_cellphoneNumber);
                    }else {
                        editUserProfileDataList.add("");
                    }
                    // For these fields an inner catch writes an empty string in place of a field
                    // that fails, so one bad value does not end the parse.
                    try {
                        if (jsonObjectData.toString().contains("nationalCode")) {
                            response_nationalCode = jsonObjectData.getString("nationalCode");
                            editUserProfileDataList.add(response_nationalCode);
                        }else {
                            editUserProfileDataList.add("");
                        }
                    }catch (Exception e){
                        editUserProfileDataList.add("");
                        e.printStackTrace();
                    }
                    try {
                        if (jsonObjectData.toString().contains("sheba")) {
                            response_sheba = jsonObjectData.getString("sheba");
                            editUserProfileDataList.add(response_sheba);
                        }else {
                            editUserProfileDataList.add("");
                        }
                    }catch (Exception e){
                        editUserProfileDataList.add("");
                        e.printStackTrace();
                    }

                    // version and name are read before nickName is added but added after it. A
                    // missing version or name throws at this point, leaving the list at five
                    // profile entries, before nickName.
                    response_version = jsonObjectData.getString("version");
                    response_name = jsonObjectData.getString("name");
                    try {
                        if (jsonObjectData.toString().contains("nickName")) {
                            response_nickname = jsonObjectData.getString("nickName");
                            editUserProfileDataList.add(response_nickname);
                        }else {
                            editUserProfileDataList.add("");
                        }
                    }catch (Exception e){
                        editUserProfileDataList.add("");
                        e.printStackTrace();
                    }
                    response_userId = jsonObjectData.getString("userId");
                    response_username = jsonObjectData.getString("username");

                    editUserProfileDataList.add(response_version);
                    editUserProfileDataList.add(response_name);
                    editUserProfileDataList.add(response_userId);
                    editUserProfileDataList.add(response_username);

                    // birthDate is the last slot. It is filled with an empty string whenever it
                    // cannot be read.
                    try {
                        if (jsonObjectData.toString().contains("birthDate")) {
                            response_birthDate = jsonObjectData.getString("birthDate");
                            editUserProfileDataList.add(response_birthDate);
                        }else {
                            editUserProfileDataList.add("");
                        }
                    }catch (Exception e){
                        editUserProfileDataList.add("");
                        e.printStackTrace();
                    }
                }
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return editUserProfileDataList;
    }
    
    /**
     * The layout after the prefix is firstName, lastName, cellphoneNumber, nationalCode, sheba,
     * version, name, nickName, userId, username. There is no birthDate. nickName comes after name
     * here, unlike in editUserProfileData, and it is required.
     */
    public ArrayList<String> editUserProfileConfirmData(String jsonString) {
        ArrayList<String> editUserProfileDataList = new ArrayList<String>();
        try {
            editUserProfileDataList = parseJson(jsonString);

            JSONObject jsonObjecResponseEditUserProfile = new JSONObject(jsonString);
            if (editUserProfileDataList.get(1).equals("false")) {
                String responseData = jsonObjecResponseEditUserProfile.getString("data");
                if (responseData != null && !responseData.equals("") &&
                        !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);
                    String response_firstName, response_lastName, response_cellphoneNumber, response_nationalCode;
                    String response_version, response_name, response_nickname, response_userId, response_sheba;
                    String response_username;

                    if (jsonObjectData.toString().contains("firstName")){
                        response_firstName = jsonObjectData.getString("firstName");
                        editUserProfileDataList.add(response_firstName);
                    }else {
                        editUserProfileDataList.add("");
                    }

                    if (jsonObjectData.toString().contains("lastName")) {
                        response_lastName = jsonObjectData.getString("lastName");
                        editUserProfileDataList.add(response_lastName);
                    }else {
                        editUserProfileDataList.add("");
                    }

                    if (jsonObjectData.toString().contains("cellphoneNumber")) {
                        response_cellphoneNumber = jsonObjectData.getString("cellphoneNumber");
                        editUserProfileDataList.add(response_cellphoneNumber);
                    }else {
                        editUserProfileDataList.add("");
                    }

                    // Unlike editUserProfileData, there is no inner catch here, so a failure ends
                    // the whole parse with the earlier fields kept.
                    if (jsonObjectData.toString().contains("nationalCode")) {
                        response_nationalCode = jsonObjectData.getString("nationalCode");
                        editUserProfileDataList.add(response_nationalCode);
                    }else {
                        editUserProfileDataList.add("");
                    }

                    if (jsonObjectData.toString().contains("sheba")) {
                        response_sheba = jsonObjectData.getString("sheba");
                        editUserProfileDataList.add(response_sheba);
                    }else {
                        editUserProfileDataList.add("");
                    }
                    response_version = jsonObjectData.getString("version");
                    response_name = jsonObjectData.getString("name");
                    // A missing nickName throws before any of these five entries is added. The
                    // caller then gets only the five optional slots.
                    response_nickname = jsonObjectData.getString("nickName");
                    response_userId = jsonObjectData.getString("userId");
                    response_username = jsonObjectData.getString("username");

                    editUserProfileDataList.add(response_version);
                    editUserProfileDataList.add(response_name);
                    editUserProfileDataList.add(response_nickname);
                    editUserProfileDataList.add(response_userId);
                    editUserProfileDataList.add(response_username);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return editUserProfileDataList;
    }

    /**
     * There are two outcomes after the prefix. One is a single entry holding the raw data text,
     * used when the text is absent, empty, "null", or does not contain "vehicleId". The other is
     * six entries: vehicleId, isOtp, isScheduledInquiry, isPayableSchedule,
     * scheduleInquiryDayOfMonth, maxAmount.
     */
    public ArrayList<String> editVehicleNumberData(String jsonString) {
        ArrayList<String> editVehicleNumberDataList = new ArrayList<String>();
        try {
            editVehicleNumberDataList = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (editVehicleNumberDataList.get(1).equals("false")) {
                String responseOfEditVehicleNumberDataList = jsonObjecResponseBuy.getString("data");
                // data without a vehicleId is added to the list as it is
                if (!(responseOfEditVehicleNumberDataList != null && !responseOfEditVehicleNumberDataList.equals("") &&
                        !responseOfEditVehicleNumberDataList.equals("null") && responseOfEditVehicleNumberDataList.contains("vehicleId"))) {

                    // The raw value, which may be empty or "null", is added as the only entry, so
                    // the list length tells the two outcomes apart.
                    editVehicleNumberDataList.add(responseOfEditVehicleNumberDataList);
                } else {
                    JSONObject jsonObjectResponseVehicleNumber = new JSONObject(responseOfEditVehicleNumberDataList);

                    editVehicleNumberDataList.add(jsonObjectResponseVehicleNumber.getString("vehicleId"));
                    String isOtp = jsonObjectResponseVehicleNumber.getString("isOtp");
                    String isScheduledInquiry = jsonObjectResponseVehicleNumber.getString("isScheduledInquiry");
                    String isPayableSchedule = jsonObjectResponseVehicleNumber.getString("isPayableSchedule");
                    String scheduleInquiryDayOfMonth = jsonObjectResponseVehicleNumber.getString("scheduleInquiryDayOfMonth");
                    String maxAmount = jsonObjectResponseVehicleNumber.getString("maxAmount");

                    editVehicleNumberDataList.add(isOtp);
                    editVehicleNumberDataList.add(isScheduledInquiry);
                    editVehicleNumberDataList.add(isPayableSchedule);
                    editVehicleNumberDataList.add(scheduleInquiryDayOfMonth);
                    editVehicleNumberDataList.add(maxAmount);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return editVehicleNumberDataList;
    }

    /**
     * Unlike most methods here, this reads data without checking the entry at index 1. It always
     * adds exactly one entry unless "data" is missing.
     */
    public ArrayList<String> disablePasswordData(String jsonString) {
        ArrayList<String> disablePasswordDataList = new ArrayList<String>();

        try {
            disablePasswordDataList = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            String responseOfDisablePasswordDataList = jsonObjecResponseBuy.getString("data");
            if (responseOfDisablePasswordDataList != null && !responseOfDisablePasswordDataList.equals("") &&
                    !responseOfDisablePasswordDataList.equals("null")) {

                disablePasswordDataList.add(responseOfDisablePasswordDataList);
            } else {
                // Data that is absent as text, empty, or "null" is reported as the string "false".
                disablePasswordDataList.add("false");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return disablePasswordDataList;
    }

    /**
     * The layout after the prefix starts with the inquiry count. Each inquiry then adds UniqueId,
     * HasInstallments, Title, Duration, DurationId, CompanyId, FirstAmount, FinalAmount and the
     * Details Description, followed by its own MoreDetails count and an Id and Value pair for each
     * entry. After the inquiries come three counted sections, each a count and then its groups:
     * Companies with seven entries each, Durations with two each, and MoreDetails with three each.
     * For example, one inquiry with two more-details adds 1 + 9 + 1 + 4 entries before the
     * Companies count.
     */
    public ArrayList<String> coronaInquiryData(String jsonString) {
        ArrayList<String> coronaInquiryDataList = new ArrayList<String>();
        try {
            coronaInquiryDataList = parseJson(jsonString);

            JSONObject jsonObjecResponseBuy = new JSONObject(jsonString);
            if (coronaInquiryDataList.get(1).equals("false")) {
                String responseData = jsonObjecResponseBuy.getString("data");
                if (responseData != null && !responseData.equals("") &&
                        !responseData.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(responseData);

                    //_______________________Inquiry______________________
                    String response_inquiry = jsonObjectData.getString("Inquiries");
                    JSONArray jsonArrayInquiry = new JSONArray(response_inquiry);
                    coronaInquiryDataList.add(String.valueOf(jsonArrayInquiry.length()));
                    for(int i =0; i < jsonArrayInquiry.length(); i++) {
                        JSONObject jsonObjectInquiry = new JSONObject(jsonArrayInquiry.get(i).toString());

                        String uniqueId = jsonObjectInquiry.getString("UniqueId");
                        String hasInstallments = jsonObjectInquiry.getString("HasInstallments");
                        String title = jsonObjectInquiry.getString("Title");
                        String duration = jsonObjectInquiry.getString("Duration");
                        String durationId = jsonObjectInquiry.getString("DurationId");
                        String companyId = jsonObjectInquiry.getString("CompanyId");

                        coronaInquiryDataList.add(uniqueId);
                        coronaInquiryDataList.add(hasInstallments);
                        coronaInquiryDataList.add(title);
                        coronaInquiryDataList.add(duration);
                        coronaInquiryDataList.add(durationId);
                        coronaInquiryDataList.add(companyId);

                        //________________________ Cash Price ________________________________________________
                        String response_cashPrice = jsonObjectInquiry.getString("CashPrice");
                        JSONObject jsonObjectCashPrice = new JSONObject(response_cashPrice);
                        String response_cash_firstAmount = jsonObjectCashPrice.getString("FirstAmount");
                        String response_cash_finalAmount = jsonObjectCashPrice.getString("FinalAmount");

                        coronaInquiryDataList.add(response_cash_firstAmount);     //FirstAmount
                        coronaInquiryDataList.add(response_cash_finalAmount);     //FinalAmount

                        //________________________ Details ________________________________________________
                        String response_details = jsonObjectInquiry.getString("Details");
                        JSONObject jsonObjectDetails = new JSONObject(response_details);
                        coronaInquiryDataList.add(jsonObjectDetails.getString("Description"));

                        //_______________________Inquiry More Details______________________________________________
                        String response_inquiryMoreDetails = jsonObjectInquiry.getString("MoreDetails");
                        JSONArray jsonArrayInquiryMoreDetails = new JSONArray(response_inquiryMoreDetails);
                        // The count of an inquiry's MoreDetails comes before its pairs, so a
                        // reader can skip past a variable-length inquiry.
                        coronaInquiryDataList.add(String.valueOf(jsonArrayInquiryMoreDetails.length()));		//Lenght
                        for(int k =0; k < jsonArrayInquiryMoreDetails.length(); k++) {
                            JSONObject jsonObjectInquiryMoreDetails = new JSONObject(jsonArrayInquiryMoreDetails.get(k).toString());

                            String moreDetailId = jsonObjectInquiryMoreDetails.getString("Id");
                            String moreDetailValue = jsonObjectInquiryMoreDetails.getString("Value");
                            coronaInquiryDataList.add(moreDetailId);
                            coronaInquiryDataList.add(moreDetailValue);
                        }
                    }//end of inquiry

                    //_______________________Companies______________________
                    String response_companies = jsonObjectData.getString("Companies");
                    // Companies, Durations and MoreDetails each write "0" when absent as text,
                    // empty, or "null". That way each section always has a count slot and a reader
                    // can walk the sections in order.
                    if (response_companies != null && !response_companies.equals("") &&
                            !response_companies.equals("null")) {

                        JSONArray jsonArrayCompanies = new JSONArray(response_companies);
                        coronaInquiryDataList.add(String.valueOf(jsonArrayCompanies.length()));
                        for(int i =0; i < jsonArrayCompanies.length(); i++) {
                            JSONObject jsonObjectCompanies = new JSONObject(jsonArrayCompanies.get(i).toString());

                            String companyId = jsonObjectCompanies.getString("Id");
                            String companyTitle = jsonObjectCompanies.getString("Title");
                            String logoUrl = jsonObjectCompanies.getString("LogoURL");
                            String privateConditions = jsonObjectCompanies.getString("PrivateConditions");
                            String financialStrength = jsonObjectCompanies.getString("FinancialStrength");
                            String hasOnlineIssue = jsonObjectCompanies.getString("HasOnlineIssue");
                            String compensationBranchCount = jsonObjectCompanies.getString("CompensationBranchCount");

                            coronaInquiryDataList.add(companyId);
                            coronaInquiryDataList.add(companyTitle);
                            coronaInquiryDataList.add(logoUrl);
                            coronaInquiryDataList.add(privateConditions);
                            coronaInquiryDataList.add(financialStrength);
                            coronaInquiryDataList.add(hasOnlineIssue);
                            coronaInquiryDataList.add(compensationBranchCount);
                        }
                    }else {
                        coronaInquiryDataList.add("0");   //Companies lenght
                    }

                    //_______________________Duration______________________
                    String response_durations = jsonObjectData.getString("Durations");
                    if (response_durations != null && !response_durations.equals("") &&
                            !response_durations.equals("null")) {

                        JSONArray jsonArrayDurations = new JSONArray(response_durations);
                        coronaInquiryDataList.add(String.valueOf(jsonArrayDurations.length()));
                        for(int i =0; i < jsonArrayDurations.length(); i++) {
                            JSONObject jsonObjectDurations = new JSONObject(jsonArrayDurations.get(i).toString());

                            String durationId = jsonObjectDurations.getString("Id");
                            String durationTitle = jsonObjectDurations.getString("Title");
                            coronaInquiryDataList.add(durationId);
                            coronaInquiryDataList.add(durationTitle);
                        }
                    }else {
                        coronaInquiryDataList.add("0");   //Duration lenght
                    }

                    //_______________________More Details______________________
                    String response_moreDetails = jsonObjectData.getString("MoreDetails");
                    if (response_moreDetails != null && !response_moreDetails.equals("") &&
                            !response_moreDetails.equals("null")) {

                        JSONArray jsonArrayMoreDetails = new JSONArray(response_moreDetails);
                        coronaInquiryDataList.add(String.valueOf(jsonArrayMoreDetails.length()));        //Lenght
                        for(int i =0; i < jsonArrayMoreDetails.length(); i++) {
                            JSONObject jsonObjectMoreDetails = new JSONObject(jsonArrayMoreDetails.get(i).toString());

                            String moreDetailId = jsonObjectMoreDetails.getString("Id");
                            String moreDetailTitle = jsonObjectMoreDetails.getString("Title");
                            String moreDetailDescription = jsonObjectMoreDetails.getString("Description");
                            coronaInquiryDataList.add(moreDetailId);
                            coronaInquiryDataList.add(moreDetailTitle);
                            coronaInquiryDataList.add(moreDetailDescription);
                        }
                    }else {
                        coronaInquiryDataList.add("0");   //More Details lenght
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return coronaInquiryDataList;
    }

    /**
     * This method does not check the entry at index 1. It adds totalPrice and then referenceNumber
     * whenever data holds an object.
     */
    public ArrayList<String> coronaOrderData(String jsonString) {
        ArrayList<String> coronaOrderDataList = new ArrayList<String>();
        try {
            coronaOrderDataList = parseJson(jsonString);

            JSONObject jsonObjecCoronaOrder = new JSONObject(jsonString);
            String responseCoronaData = jsonObjecCoronaOrder.getString("data");
            if (responseCoronaData != null && !responseCoronaData.equals("") &&
                    !responseCoronaData.equals("null")) {

                JSONObject jsonObjectResponseCoronaData = new JSONObject(responseCoronaData);

                String totalPrice = jsonObjectResponseCoronaData.getString("totalPrice");         //totalPrice
                String referenceNumber = jsonObjectResponseCoronaData.getString("referenceNumber");         //referenceNumber

                coronaOrderDataList.add(totalPrice);         //price
                coronaOrderDataList.add(referenceNumber);    //referenceNumber
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return coronaOrderDataList;
    }

    /**
     * This method does not check the entry at index 1. The layout is shippingPrice, then six
     * entries per product: name, price, availableCount, id, status code, status description. There
     * is no product count, so the number of products is the number of entries after shippingPrice
     * divided by six.
     */
    public ArrayList<String> coronaGetUserSpecificProducts(String jsonString) {
        ArrayList<String> trafficFreeTripDataList = new ArrayList<String>();
        try {
            trafficFreeTripDataList = parseJson(jsonString);

            JSONObject jsonObjecTrafficFreeTrip = new JSONObject(jsonString);
            String responseDataTrafficFreeTrip = jsonObjecTrafficFreeTrip.getString("data");
            if (responseDataTrafficFreeTrip != null && !responseDataTrafficFreeTrip.equals("") &&
                    !responseDataTrafficFreeTrip.equals("null")) {

                JSONObject jsonObjectResponseDataTrafficFreeTrip = new JSONObject(responseDataTrafficFreeTrip);
                trafficFreeTripDataList.add(jsonObjectResponseDataTrafficFreeTrip.getString("shippingPrice"));         //ShippingPrice

                //_____________________________Products___________________________
                String response_product = jsonObjectResponseDataTrafficFreeTrip.getString("products");

                JSONArray jsonArrayProduct = new JSONArray(response_product);
                for(int i =0; i<jsonArrayProduct.length(); i++) {
                    JSONObject jsonObjectProduct = new JSONObject(jsonArrayProduct.get(i).toString());

                    String productName = jsonObjectProduct.getString("name");         //ProductName
                    String productPrice = jsonObjectProduct.getString("price");       //ProductPrice
                    String productAvailableCount = jsonObjectProduct.getString("availableCount");    //ProductAvailableCount
                    String productId = jsonObjectProduct.getString("id");             //ProductId

                    trafficFreeTripDataList.add(productName);
                    trafficFreeTripDataList.add(productPrice);
                    trafficFreeTripDataList.add(productAvailableCount);
                    trafficFreeTripDataList.add(productId);

                    //_____________________________Status___________________________
                    String response_status = jsonObjectProduct.getString("status");

                    // status is parsed again as an object. If it is not an object, this throws
                    // after the product's first four entries are added, leaving a partial group.
                    JSONObject jsonObjectStatus = new JSONObject(response_status);
                    String statusCode = jsonObjectStatus.getString("code");               //StatusCode
                    String statusDescription = jsonObjectStatus.getString("description");   //StatusDescription

                    trafficFreeTripDataList.add(statusCode);
                    trafficFreeTripDataList.add(statusDescription);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return trafficFreeTripDataList;
    }

    /**
     * The layout is Description, the device count, Id and Title pairs for the devices, and then Id
     * and Title pairs for the franchises. The franchises have no count, so they are the pairs that
     * remain after count × 2 device entries.
     */
    public ArrayList<String> electronicEquipmentBasicData(String jsonString) {
        ArrayList<String> electronicEquipmentBasicDataList = new ArrayList<String>();
        try {
            electronicEquipmentBasicDataList = parseJson(jsonString);

            JSONObject jasonObjectElectronicEquipment = new JSONObject(jsonString);
            if (electronicEquipmentBasicDataList.get(1).equals("false")) {
                String responseElectronicEquipment = jasonObjectElectronicEquipment.getString("data");

                if (responseElectronicEquipment != null && !responseElectronicEquipment.equals("") &&
                        !responseElectronicEquipment.equals("null")) {

                    JSONObject jsonObjectResponse = new JSONObject(responseElectronicEquipment);
                    // Description is added before Devices is read. A missing Devices key leaves
                    // Description as the last entry.
                    electronicEquipmentBasicDataList.add(jsonObjectResponse.getString("Description"));

                    //__________________________Device_______________________________________
                    String response_device = jsonObjectResponse.getString("Devices");
                    JSONArray jsonArrayDevice = new JSONArray(response_device);
                    electronicEquipmentBasicDataList.add(String.valueOf(jsonArrayDevice.length()));
                    for(int i =0; i < jsonArrayDevice.length(); i++) {
                        JSONObject jsonObjectDevice = new JSONObject(jsonArrayDevice.get(i).toString());

                        String deviceId = jsonObjectDevice.getString("Id");
                        String deviceTitle = jsonObjectDevice.getString("Title");
                        electronicEquipmentBasicDataList.add(deviceId);
                        electronicEquipmentBasicDataList.add(deviceTitle);
                    }

                    //_________________________Franchises________________________________
                    String response_franchises = jsonObjectResponse.getString("Franchises");
                    JSONArray jsonArrayFranchises = new JSONArray(response_franchises);
                    for(int i =0; i < jsonArrayFranchises.length(); i++) {
                        JSONObject jsonObjectFranchises = new JSONObject(jsonArrayFranchises.get(i).toString());

                        String franchiseId = jsonObjectFranchises.getString("Id");
                        String franchiseTitle = jsonObjectFranchises.getString("Title");
                        electronicEquipmentBasicDataList.add(franchiseId);
                        electronicEquipmentBasicDataList.add(franchiseTitle);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return electronicEquipmentBasicDataList;
    }

    /**
     * Adds an Id and Title pair for each brand, with no count entry. The number of brands is the
     * number of entries after the prefix divided by two.
     */
    public ArrayList<String> electronicEquipmentBrandData(String jsonString) {
        ArrayList<String> electronicEquipmentDataList = new ArrayList<String>();
        try {
            electronicEquipmentDataList = parseJson(jsonString);

            JSONObject jsonObjecElectronicEquipmentData = new JSONObject(jsonString);
            if (electronicEquipmentDataList.get(1).equals("false")) {
                String responseElectronicEquipmentData = jsonObjecElectronicEquipmentData.getString("data");
                if (responseElectronicEquipmentData != null && !responseElectronicEquipmentData.equals("") &&
                        !responseElectronicEquipmentData.equals("null")) {

                    JSONObject jsonObjectResponseElectronicEquipmentData = new JSONObject(responseElectronicEquipmentData);
                    JSONArray jsonArrayBrand = new JSONArray(jsonObjectResponseElectronicEquipmentData.getString("Brands"));

                    for(int i =0; i < jsonArrayBrand.length(); i++) {
                        JSONObject jsonObjectBrand = new JSONObject(jsonArrayBrand.get(i).toString());
                        String brandId = jsonObjectBrand.getString("Id");
                        String brandTitle = jsonObjectBrand.getString("Title");

                        electronicEquipmentDataList.add(brandId);       //brandId
                        electronicEquipmentDataList.add(brandTitle);    //brandTitle
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return electronicEquipmentDataList;
    }

    /**
     * Flattens an electronic-equipment inquiry reply into one list of strings. The list begins
     * with whatever parseJson returns, so every index a caller reads is offset by that prefix.
     * Each variable-length group is preceded by its size as a string, and the caller walks the
     * list using those counts. Any exception stops parsing and the list is returned as built so
     * far, so the caller can receive a partial list.
     */
    public ArrayList<String> electronicEquipmentInquiryData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<String>();
        JSONObject baseJsonResponse;

        try {
            String element;
            // The list is taken from parseJson before anything else, so the prefix is kept even
            // when a later step throws. If parseJson returns fewer than two entries, get(1) throws
            // below and only that prefix is returned.
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            // The data block is read only when the second prefix entry is exactly the string
            // "false". Any other value returns the prefix alone.
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                // A JSON null read through getString comes back as the text "null", so that text
                // is rejected along with null and the empty string.
                if (element != null && !element.equals("") && !element.equals("null")) {
                    JSONObject dataObject = new JSONObject(element);

                    responseViewData.add(dataObject.getString("Message"));

                    element = dataObject.getString("Inquiries");

                    JSONArray currentsArray = new JSONArray(element);

                    // This is the count of inquiries. Each inquiry then adds 12 entries, in the order
                    // ElectronicEquipmentInsuranceActivity builds its offers from: unique id, company id,
                    // installments, title, first amount, discount, final amount, coverage details,
                    // franchise percent, tax, hint and the cash price's hint. For example, 2
                    // inquiries add "2" followed by 24 entries.
                    responseViewData.add(String.valueOf(currentsArray.length()));

                    for (int i = 0; i < currentsArray.length(); i++) {
                        // Every key below is required. A missing key makes getString throw, which
                        // ends the whole parse, not just this item.
                        JSONObject currentObject = new JSONObject(currentsArray.get(i).toString());
                        // CashPrice and Details are nested objects stored as text, so each is
                        // parsed again into its own JSONObject.
                        JSONObject cashPriceObject = new JSONObject(currentObject.getString("CashPrice"));
                        JSONObject detailsObject = new JSONObject(currentObject.getString("Details"));
                        String firstAmount = cashPriceObject.getString("FirstAmount");
                        String finalAmount = cashPriceObject.getString("FinalAmount");
                        responseViewData.add(currentObject.getString("UniqueId"));
                        responseViewData.add(currentObject.getString("CompanyId"));
                        responseViewData.add(currentObject.getString("HasInstallments"));
                        responseViewData.add(currentObject.getString("Title"));
                        responseViewData.add(firstAmount);
                        // The answer carries no discount or tax: the discount is what the final
                        // amount takes off the first, the tax 0.
                        responseViewData.add(String.valueOf(Long.parseLong(firstAmount) - Long.parseLong(finalAmount)));
                        responseViewData.add(finalAmount);
                        responseViewData.add(detailsObject.getString("CoverageDetails"));
                        responseViewData.add(currentObject.getString("FranchisePercent"));
                        responseViewData.add("0");
                        responseViewData.add(currentObject.getString("Hint"));
                        responseViewData.add(cashPriceObject.getString("Hint"));
                    }

                    element = dataObject.getString("Companies");
                    if (element != null && !element.equals("") && !element.equals("null")) {
                        JSONArray companyArray = new JSONArray(element);
                        // Each company adds 12 entries, in the order they are added below. When
                        // there are no companies, a "0" keeps the count slot so that later groups
                        // stay at the positions the caller computes.
                        responseViewData.add(String.valueOf(companyArray.length()));

                        for (int i = 0; i < companyArray.length(); i++) {
                            JSONObject companyObject = new JSONObject(companyArray.get(i).toString());
                            String companyId = companyObject.getString("Id");
                            String companyTitle = companyObject.getString("Title");
                            String logoUrl = companyObject.getString("LogoURL");
                            String privateConditions = companyObject.getString("PrivateConditions");
                            String financialStrength = companyObject.getString("FinancialStrength");
                            String hasOnlineIssue = companyObject.getString("HasOnlineIssue");
                            String compensationBranchCount = companyObject.getString("CompensationBranchCount");
                            String corporateLogoUrl = companyObject.getString("CorporateLogoURL");
                            String corporateName = companyObject.getString("CorporateName");
                            String fastDelivery = companyObject.getString("FastDelivery");
                            String tag = companyObject.getString("Tag");
                            String notice = companyObject.getString("Notice");
                            responseViewData.add(companyId);
                            responseViewData.add(companyTitle);
                            responseViewData.add(logoUrl);
                            responseViewData.add(privateConditions);
                            responseViewData.add(financialStrength);  //5
                            responseViewData.add(hasOnlineIssue);
                            responseViewData.add(compensationBranchCount);
                            responseViewData.add(corporateLogoUrl);
                            responseViewData.add(corporateName);
                            responseViewData.add(fastDelivery);  //10
                            responseViewData.add(tag);
                            responseViewData.add(notice);
                        }
                    } else {
                        // This placeholder count keeps the Durations and MoreDetails groups
                        // aligned when Companies is absent.
                        responseViewData.add("0");
                    }

                    //CONSTRUCT  DURATIONS
                    element = dataObject.getString("Durations");
                    if (element != null && !element.equals("") && !element.equals("null")) {
                        JSONArray durationsArray = new JSONArray(element);
                        // Each duration adds 2 entries, an id and a title. An absent group writes
                        // "0" instead.
                        responseViewData.add(String.valueOf(durationsArray.length()));

                        for (int i = 0; i < durationsArray.length(); i++) {
                            JSONObject durationObject = new JSONObject(durationsArray.get(i).toString());
                            String durationId = durationObject.getString("Id");
                            String durationTitle = durationObject.getString("Title");
                            responseViewData.add(durationId);
                            responseViewData.add(durationTitle);
                        }
                    } else {
                        responseViewData.add("0");
                    }

                    //CONSTRUCT MoreDetails DATA

                    element = dataObject.getString("MoreDetails");
                    if (element != null && !element.equals("") && !element.equals("null")) {
                        JSONArray moreDetailsArray = new JSONArray(element);
                        // Each detail adds 3 entries: id, title and description. An absent group
                        // writes "0" instead.
                        responseViewData.add(String.valueOf(moreDetailsArray.length()));

                        for (int i = 0; i < moreDetailsArray.length(); i++) {
                            JSONObject detailsObject = new JSONObject(moreDetailsArray.get(i).toString());
                            String detailId = detailsObject.getString("Id");
                            String detailTitle = detailsObject.getString("Title");
                            String detailDescription = detailsObject.getString("Description");
                            responseViewData.add(detailId);
                            responseViewData.add(detailTitle);
                            responseViewData.add(detailDescription);
                        }
                    } else {
                        responseViewData.add("0");
                    }
                }
            }

        } catch (Exception e) {
            // If an error is thrown when executing any of the above statements in the "try" block,
            // catch the exception here, so the app doesn't crash. Print a log message
            // with the message from the exception.
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends model id and title pairs after the parseJson prefix. No count is written, so the
     * number of models is the remaining list length divided by 2. For example, 4 entries past the
     * prefix means 2 models.
     */
    public ArrayList<String> electronicEquipmentModelData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            // This uses the same gate as the other parsers: the models are read only when the
            // second prefix entry is "false".
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                if (element != null && !element.equals("") && !element.equals("null")) {
                    JSONObject dataObject = new JSONObject(element);

                    element = dataObject.getString("Models");
                    // A missing or non-array "Models" value throws, and the caller then gets only
                    // the prefix.
                    JSONArray modelsArray = new JSONArray(element);
                    for (int i = 0; i < modelsArray.length(); i++) {
                        JSONObject modelObject = new JSONObject(modelsArray.get(i).toString());
                        String modelId = modelObject.getString("Id");
                        String modelTitle = modelObject.getString("Title");
                        responseViewData.add(modelId);
                        responseViewData.add(modelTitle);
                    }
                }
            }

        } catch (Exception e) {
            // If an error is thrown when executing any of the above statements in the "try" block,
            // catch the exception here, so the app doesn't crash. Print a log message
            // with the message from the exception.
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends four ticket fields after the parseJson prefix, in the order id, description,
     * subjectId, status.
     */
    public ArrayList<String> enterTicketData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                if (element != null && !element.equals("") && !element.equals("null")) {
                    JSONObject dataObject = new JSONObject(element);

                    String id = dataObject.getString("id");
                    String description = dataObject.getString("description");
                    String subjectId = dataObject.getString("subjectId");
                    String status = dataObject.getString("status");
                    responseViewData.add(id);
                    responseViewData.add(description);
                    responseViewData.add(subjectId);
                    responseViewData.add(status);
                }
            }

        } catch (Exception e) {
            // If an error is thrown when executing any of the above statements in the "try" block,
            // catch the exception here, so the app doesn't crash. Print a log message
            // with the message from the exception.
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends usedAmount and then remainingAmount. Unlike most parsers here, this one does not
     * check the second prefix entry, so data is read whenever it is present.
     */
    public ArrayList<String> etfGetDailyAmountData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        // Any failure returns the list as built so far, which may be the prefix only.
        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            element = baseJsonResponse.getString("data");

            if (element != null && !element.equals("") && !element.equals("null")) {
                JSONObject dataObject = new JSONObject(element);

                String usedAmount = dataObject.getString("usedAmount");
                String remainingAmount = dataObject.getString("remainingAmount");
                responseViewData.add(usedAmount);
                responseViewData.add(remainingAmount);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends invoiceId and then amount. Like etfGetDailyAmountData, it reads data without
     * checking the second prefix entry.
     */
    public ArrayList<String> etfPurchaseData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            element = baseJsonResponse.getString("data");

            if (element != null && !element.equals("") && !element.equals("null")) {
                JSONObject dataObject = new JSONObject(element);

                String invoiceId = dataObject.getString("invoiceId");
                String amount = dataObject.getString("amount");
                responseViewData.add(invoiceId);
                responseViewData.add(amount);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends nine payment-result fields after the prefix, in the order listed below. The
     * payload's own success, errorCode and errorMessage are passed through as strings, separate
     * from the prefix entries.
     */
    public ArrayList<String> fanTollPayData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                if (element != null && !element.equals("") && !element.equals("null")) {
                    JSONObject dataObject = new JSONObject(element);

                    String license = dataObject.getString("license");
                    String success = dataObject.getString("success");
                    String paidItems = dataObject.getString("paidItems");
                    String referenceNumber = dataObject.getString("referenceNumber");
                    String trackingCode = dataObject.getString("trackingCode");
                    String referenceCode = dataObject.getString("referenceCode");
                    String totalPrice = dataObject.getString("totalPrice");
                    String errorCode = dataObject.getString("errorCode");
                    String errorMessage = dataObject.getString("errorMessage");
                    responseViewData.add(license);
                    responseViewData.add(success);
                    responseViewData.add(paidItems);
                    responseViewData.add(referenceNumber);
                    responseViewData.add(trackingCode);
                    responseViewData.add(referenceCode);
                    responseViewData.add(totalPrice);
                    responseViewData.add(errorCode);
                    responseViewData.add(errorMessage);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends 9 entries per report row with no leading count. The row count is the remaining
     * length divided by 9; for example, 27 entries means 3 rows.
     */
    public ArrayList<String> fanTollPayReportData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                if (element != null && !element.equals("") && !element.equals("null")) {
                    // Here the data value is an array rather than an object. An object in this
                    // position throws, and only the prefix is returned.
                    JSONArray dataArray = new JSONArray(element);

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = new JSONObject(dataArray.get(i).toString());

                        String userName = dataObject.getString("userName");
                        String vehicleNumber = dataObject.getString("vehicleNumber");
                        String totalPrice = dataObject.getString("totalPrice");
                        String status = dataObject.getString("status");
                        String date = dataObject.getString("date");
                        String type = dataObject.getString("type");
                        String verify = dataObject.getString("verify");
                        String trackingCode = dataObject.getString("trackingCode");
                        String referenceNumber = dataObject.getString("referenceNumber");
                        responseViewData.add(userName);
                        responseViewData.add(vehicleNumber);
                        responseViewData.add(totalPrice);
                        responseViewData.add(status);
                        responseViewData.add(date);
                        responseViewData.add(type);
                        responseViewData.add(verify);
                        responseViewData.add(trackingCode);
                        responseViewData.add(referenceNumber);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends the same nine fields, in the same order, as a single fanTollPayReportData row, but
     * reads them from one object instead of an array.
     */
    public ArrayList<String> fanTollPayVerifyData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                if (element != null && !element.equals("") && !element.equals("null")) {
                    JSONObject dataObject = new JSONObject(element);

                    String userName = dataObject.getString("userName");
                    String vehicleNumber = dataObject.getString("vehicleNumber");
                    String totalPrice = dataObject.getString("totalPrice");
                    String status = dataObject.getString("status");
                    String date = dataObject.getString("date");
                    String type = dataObject.getString("type");
                    String verify = dataObject.getString("verify");
                    String trackingCode = dataObject.getString("trackingCode");
                    String referenceNumber = dataObject.getString("referenceNumber");
                    responseViewData.add(userName);
                    responseViewData.add(vehicleNumber);
                    responseViewData.add(totalPrice);
                    responseViewData.add(status);
                    responseViewData.add(date);
                    responseViewData.add(type);
                    responseViewData.add(verify);
                    responseViewData.add(trackingCode);
                    responseViewData.add(referenceNumber);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends eight bill fields after the prefix, in the order they are listed below.
     */
    public ArrayList<String> fennolinTelecomLineNumberBillInquiryData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                if (element != null && !element.equals("") && !element.equals("null")) {
                    JSONObject dataObject = new JSONObject(element);

                    String billAmount = dataObject.getString("billAmount");
                    String province = dataObject.getString("province");
                    String paymentId = dataObject.getString("paymentId");
                    String billId = dataObject.getString("billId");
                    String billDate = dataObject.getString("billDate");
                    String durationCode = dataObject.getString("durationCode");
                    String paid = dataObject.getString("paid");
                    String payable = dataObject.getString("payable");
                    responseViewData.add(billAmount);
                    responseViewData.add(province);
                    responseViewData.add(paymentId);
                    responseViewData.add(billId);
                    responseViewData.add(billDate);
                    responseViewData.add(durationCode);
                    responseViewData.add(paid);
                    responseViewData.add(payable);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends 14 entries per festival with no leading count: 8 fields, 3 colours and 3 trailing
     * fields. For example, 2 festivals add 28 entries. This parser does not check the second
     * prefix entry.
     */
    public ArrayList<String> festivalData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            element = baseJsonResponse.getString("data");

            if (element != null && !element.equals("") && !element.equals("null")) {
                JSONArray dataArray = new JSONArray(element);

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject currentObject = new JSONObject(dataArray.get(i).toString());
                    String name = currentObject.getString("name");
                    String description = currentObject.getString("description");
                    String photoAddress = currentObject.getString("photoAddress");
                    String redirectAddress = currentObject.getString("redirectAddress");
                    String createdDate = currentObject.getString("createdDate");
                    String fromDate = currentObject.getString("fromDate");
                    String toDate = currentObject.getString("toDate");
                    String buttonName = currentObject.getString("buttonName");
                    responseViewData.add(name);
                    responseViewData.add(description);
                    responseViewData.add(photoAddress);
                    responseViewData.add(redirectAddress);
                    responseViewData.add(createdDate);
                    responseViewData.add(fromDate);
                    responseViewData.add(toDate);
                    responseViewData.add(buttonName);

                    element = currentObject.getString("colorCode");
                    // A JSON null colorCode reads back as the text "null". In that case three
                    // fixed colour strings are written so that each festival still takes 14 slots.
                    // A missing colorCode key throws instead.
                    if (!element.equals("null")) {
                        JSONObject colorCodeObject = new JSONObject(element);
                        String imageBackground = colorCodeObject.getString("imageBackground");
                        String descriptionBackground = colorCodeObject.getString("descriptionBackground");
                        String buttonBackground = colorCodeObject.getString("buttonBackground");
                        responseViewData.add(imageBackground);
                        responseViewData.add(descriptionBackground);
                        responseViewData.add(buttonBackground);
                    }else{
                        // These three values only fill the colour slots when the reply has no
                        // colorCode.
                        responseViewData.add("3290aa");
                        responseViewData.add("3290bb");
                        responseViewData.add("3290cc");
                    }

                    String sendAuthInfo = currentObject.getString("sendAuthInfo");
                    String showGift = currentObject.getString("showGift");
                    String id = currentObject.getString("id");
                    responseViewData.add(sendAuthInfo);
                    responseViewData.add(showGift);
                    responseViewData.add(id);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends the basic fire-insurance option lists: description and maximum value first, then one
     * group per option type. The first four groups are each preceded by their count.
     */
    public ArrayList<String> fireBasicData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                if (element != null && !element.equals("") && !element.equals("null")) {
                    JSONObject dataObject = new JSONObject(element);

                    String description = dataObject.getString("Description");
                    String maximumValueOfAppliance = dataObject.getString("MaximumValueOfAppliance");
                    responseViewData.add(description);
                    responseViewData.add(maximumValueOfAppliance);

                    //CONSTRUCT AreaUnitData ARRAY

                    element = dataObject.getString("AreaUnitPrices");
                    JSONArray areaUnitPricesArray = new JSONArray(element);
                    // Each area unit adds 2 entries, an id and a title. The array is required
                    // here: unlike the Companies group in the inquiry parsers, an absent value
                    // throws rather than writing "0".
                    responseViewData.add(String.valueOf(areaUnitPricesArray.length()));

                    for (int i = 0; i < areaUnitPricesArray.length(); i++) {
                        JSONObject areaUnitPricesObject = new JSONObject(areaUnitPricesArray.get(i).toString());
                        String areaUnitId = areaUnitPricesObject.getString("Id");
                        String areaUnitTitle = areaUnitPricesObject.getString("Title");
                        responseViewData.add(areaUnitId);
                        responseViewData.add(areaUnitTitle);
                    }

                    //CONSTRUCT Coverages ARRAY

                    element = dataObject.getString("Coverages");
                    JSONArray coveragesArray = new JSONArray(element);
                    responseViewData.add(String.valueOf(coveragesArray.length()));

                    for (int i = 0; i < coveragesArray.length(); i++) {
                        JSONObject coveragesObject = new JSONObject(coveragesArray.get(i).toString());
                        String coverageId = coveragesObject.getString("Id");
                        String coverageTitle = coveragesObject.getString("Title");
                        responseViewData.add(coverageId);
                        responseViewData.add(coverageTitle);
                    }

                    //CONSTRUCT EstateTypes ARRAY

                    element = dataObject.getString("EstateTypes");
                    JSONArray estateTypesArray = new JSONArray(element);
                    // Each estate type adds 3 entries (id, title, MultiUnit), so the stride for
                    // this group is 3 while the neighbouring groups use 2.
                    responseViewData.add(String.valueOf(estateTypesArray.length()));

                    for (int i = 0; i < estateTypesArray.length(); i++) {
                        JSONObject estateTypesObject = new JSONObject(estateTypesArray.get(i).toString());
                        String estateTypeId = estateTypesObject.getString("Id");
                        String estateTypeTitle = estateTypesObject.getString("Title");
                        String multiUnit = estateTypesObject.getString("MultiUnit");
                        responseViewData.add(estateTypeId);
                        responseViewData.add(estateTypeTitle);
                        responseViewData.add(multiUnit);
                    }

                    //CONSTRUCT StructureTypes ARRAY

                    element = dataObject.getString("StructureTypes");
                    JSONArray structureTypesArray = new JSONArray(element);
                    responseViewData.add(String.valueOf(structureTypesArray.length()));

                    for (int i = 0; i < structureTypesArray.length(); i++) {
                        JSONObject structureTypesObject = new JSONObject(structureTypesArray.get(i).toString());
                        String structureTypeId = structureTypesObject.getString("Id");
                        String structureTypeTitle = structureTypesObject.getString("Title");
                        responseViewData.add(structureTypeId);
                        responseViewData.add(structureTypeTitle);
                    }

                    //CONSTRUCT OwnershipTypes ARRAY

                    element = dataObject.getString("OwnershipTypes");
                    // No count is written for OwnershipTypes or ConstructingDates. Both add id and
                    // title pairs after the StructureTypes group and continue to the end of the
                    // list.
                    JSONArray ownershipTypesArray = new JSONArray(element);

                    for (int i = 0; i < ownershipTypesArray.length(); i++) {
                        JSONObject ownershipTypesObject = new JSONObject(ownershipTypesArray.get(i).toString());
                        String ownershipTypeId = ownershipTypesObject.getString("Id");
                        String ownershipTypeTitle = ownershipTypesObject.getString("Title");
                        responseViewData.add(ownershipTypeId);
                        responseViewData.add(ownershipTypeTitle);
                    }

                    //CONSTRUCT ConstructingDates ARRAY

                    element = dataObject.getString("ConstructingDates");
                    JSONArray constructingDatesArray = new JSONArray(element);

                    for (int i = 0; i < constructingDatesArray.length(); i++) {
                        JSONObject constructingDatesObject = new JSONObject(constructingDatesArray.get(i).toString());
                        String constructingDateId = constructingDatesObject.getString("Id");
                        String constructingDateTitle = constructingDatesObject.getString("Title");
                        responseViewData.add(constructingDateId);
                        responseViewData.add(constructingDateTitle);
                    }

                }
            }
        } catch (Exception e) {
            // If an error is thrown when executing any of the above statements in the "try" block,
            // catch the exception here, so the app doesn't crash. Print a log message
            // with the message from the exception.
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Builds the fire-insurance inquiry list in the same layout as electronicEquipmentInquiryData,
     * except that each inquiry adds 11 entries because there is no coverage-details entry.
     */
    public ArrayList<String> fireInquiryData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                if (element != null && !element.equals("") && !element.equals("null")) {
                    JSONObject dataObject = new JSONObject(element);

                    responseViewData.add(dataObject.getString("Message"));

                    element = dataObject.getString("Inquiries");

                    JSONArray currentsArray = new JSONArray(element);

                    // This is the count of inquiries. Each inquiry then adds 11 entries; for
                    // example, 3 inquiries add "3" followed by 33 entries.
                    responseViewData.add(String.valueOf(currentsArray.length()));

                    for (int i = 0; i < currentsArray.length(); i++) {
                        JSONObject currentObject = new JSONObject(currentsArray.get(i).toString());
                        String uniqueId = currentObject.getString("UniqueId");
                        String duration = currentObject.getString("Duration");
                        String hasInstallments = currentObject.getString("HasInstallments");
                        String title = currentObject.getString("Title");
                        String durationId = currentObject.getString("DurationId");
                        String companyId = currentObject.getString("CompanyId");
                        String hint = currentObject.getString("Hint");
                        responseViewData.add(uniqueId);
                        responseViewData.add(duration);
                        responseViewData.add(hasInstallments);
                        responseViewData.add(title);
                        responseViewData.add(durationId);
                        // A literal "0" fills the sixth slot, where the electronic parser stores
                        // FranchisePercent. This keeps the field positions shared between the two
                        // inquiry layouts.
                        responseViewData.add("0");
                        responseViewData.add(companyId);
                        responseViewData.add(hint);


                        element = currentObject.getString("CashPrice");
                        JSONObject cashPriceObject = new JSONObject(element);
                        String firstAmount = cashPriceObject.getString("FirstAmount");
                        String finalAmount = cashPriceObject.getString("FinalAmount");
                        String cashHint = cashPriceObject.getString("Hint");
                        responseViewData.add(firstAmount);
                        responseViewData.add(finalAmount);
                        responseViewData.add(cashHint);
                    }

                    element = dataObject.getString("Companies");
                    if (element != null && !element.equals("") && !element.equals("null")) {
                        JSONArray companyArray = new JSONArray(element);
                        // The Companies, Durations and MoreDetails groups are built exactly as in
                        // electronicEquipmentInquiryData. Each one writes "0" when it is absent,
                        // which keeps every later group aligned.
                        responseViewData.add(String.valueOf(companyArray.length()));

                        for (int i = 0; i < companyArray.length(); i++) {
                            JSONObject companyObject = new JSONObject(companyArray.get(i).toString());
                            String companyId = companyObject.getString("Id");
                            String companyTitle = companyObject.getString("Title");
                            String logoUrl = companyObject.getString("LogoURL");
                            String privateConditions = companyObject.getString("PrivateConditions");
                            String financialStrength = companyObject.getString("FinancialStrength");
                            String hasOnlineIssue = companyObject.getString("HasOnlineIssue");
                            String compensationBranchCount = companyObject.getString("CompensationBranchCount");
                            String corporateLogoUrl = companyObject.getString("CorporateLogoURL");
                            String corporateName = companyObject.getString("CorporateName");
                            String fastDelivery = companyObject.getString("FastDelivery");
                            String tag = companyObject.getString("Tag");
                            String notice = companyObject.getString("Notice");
                            responseViewData.add(companyId);
                            responseViewData.add(companyTitle);
                            responseViewData.add(logoUrl);
                            responseViewData.add(privateConditions);
                            responseViewData.add(financialStrength);  //5
                            responseViewData.add(hasOnlineIssue);
                            responseViewData.add(compensationBranchCount);
                            responseViewData.add(corporateLogoUrl);
                            responseViewData.add(corporateName);
                            responseViewData.add(fastDelivery);  //10
                            responseViewData.add(tag);
                            responseViewData.add(notice);
                        }
                    } else {
                        responseViewData.add("0");
                    }

                    //CONSTRUCT  DURATIONS
                    element = dataObject.getString("Durations");
                    if (element != null && !element.equals("") && !element.equals("null")) {
                        JSONArray durationsArray = new JSONArray(element);
                        responseViewData.add(String.valueOf(durationsArray.length()));

                        for (int i = 0; i < durationsArray.length(); i++) {
                            JSONObject durationObject = new JSONObject(durationsArray.get(i).toString());
                            String durationId = durationObject.getString("Id");
                            String durationTitle = durationObject.getString("Title");
                            responseViewData.add(durationId);
                            responseViewData.add(durationTitle);
                        }
                    } else {
                        responseViewData.add("0");
                    }

                    //CONSTRUCT MoreDetails DATA

                    element = dataObject.getString("MoreDetails");
                    if (element != null && !element.equals("") && !element.equals("null")) {
                        JSONArray moreDetailsArray = new JSONArray(element);
                        responseViewData.add(String.valueOf(moreDetailsArray.length()));

                        for (int i = 0; i < moreDetailsArray.length(); i++) {
                            JSONObject detailsObject = new JSONObject(moreDetailsArray.get(i).toString());
                            String detailId = detailsObject.getString("Id");
                            String detailTitle = detailsObject.getString("Title");
                            String detailDescription = detailsObject.getString("Description");
                            responseViewData.add(detailId);
                            responseViewData.add(detailTitle);
                            responseViewData.add(detailDescription);
                        }
                    } else {
                        responseViewData.add("0");
                    }
                }
            }

        } catch (Exception e) {
            // If an error is thrown when executing any of the above statements in the "try" block,
            // catch the exception here, so the app doesn't crash. Print a log message
            // with the message from the exception.
            e.printStackTrace();
        }
        return responseViewData;
    }

    /**
     * Appends 5 entries per ticket (id, description, subject, status, parsLogicId) with no leading
     * count. The ticket count is the remaining length divided by 5.
     */
    public ArrayList<String> followUpTicketData(String response) {

        // Create a JSONObject from the JSON response string
        ArrayList<String> responseViewData = new ArrayList<>();
        JSONObject baseJsonResponse;

        try {
            String element;
            responseViewData = parseJson(response);

            baseJsonResponse = new JSONObject(response);
            if (responseViewData.get(1).equals("false")) {
                element = baseJsonResponse.getString("data");

                if (element != null && !element.equals("") && !element.equals("null")) {
                    // The data value must be an array here. A single object throws, and only the
                    // prefix is returned.
                    JSONArray dataArray = new JSONArray(element);

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = new JSONObject(dataArray.get(i).toString());

                        String id = dataObject.getString("id");
                        String description = dataObject.getString("description");
                        String subject = dataObject.getString("subject");
                        String status = dataObject.getString("status");
                        String parsLogicId = dataObject.getString("parsLogicId");
                        responseViewData.add(id);
                        responseViewData.add(description);
                        responseViewData.add(subject);
                        responseViewData.add(status);
                        responseViewData.add(parsLogicId);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseViewData;
    }



    /**
     * Appends seven paging fields, then nine fields per voucher. For example, two vouchers add 7 +
     * 2*9 = 25 entries after the parseJson entries.
     */
    public ArrayList<String> gateChargeGetUserChargeVoucherData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            // results is replaced before any other parsing. If a later step throws, the caller
            // still gets the parseJson entries plus whatever was appended before the failure.
            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            // The extra fields are read only when the second parseJson entry is the string
            // "false". If parseJson returns fewer than two entries, get(1) throws, and the catch
            // below returns the list as it stands.
            if (results.get(1).equals("false")) {

                String pageList = jsonObject.getString("data");
                // A missing "data" key makes getString throw, so this guard only covers an empty
                // value or the literal text "null".
                if (pageList != null && !pageList.equals("") && !pageList.equals("null")) {
                    JSONObject object = new JSONObject(pageList);
                    String pageIndex = object.getString("pageIndex");
                    String pageSize = object.getString("pageSize");
                    String totalCount = object.getString("totalCount");
                    String totalPages = object.getString("totalPages");
                    String indexFrom = object.getString("indexFrom");
                    String hasPreviousPage = object.getString("hasPreviousPage");
                    String hasNextPage = object.getString("hasNextPage");

                    // These seven paging fields always come before the first voucher. Readers
                    // count voucher records from offset 7 past the parseJson entries.
                    results.add(pageIndex);
                    results.add(pageSize);
                    results.add(totalCount);
                    results.add(totalPages);
                    results.add(indexFrom);
                    results.add(hasPreviousPage);
                    results.add(hasNextPage);

                    String items = object.getString("items");

                    JSONArray arr = new JSONArray(items);


                    // Each voucher adds exactly nine entries in this order. If one item lacks a
                    // key, getString throws and the remaining vouchers are dropped, leaving a
                    // partial record list.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = new JSONObject(arr.get(i).toString());

                        String voucherId = obj.getString("voucherId");
                        String created = obj.getString("created");
                        String modified = obj.getString("modified");
                        String cardId = obj.getString("cardId");
                        String amount = obj.getString("amount");
                        String expireDate = obj.getString("expireDate");
                        String requestUniqueId = obj.getString("requestUniqueId");
                        String status = obj.getString("status");
                        String description = obj.getString("description");


                        results.add(voucherId);
                        results.add(created);
                        results.add(modified);
                        results.add(cardId);
                        results.add(amount);
                        results.add(expireDate);
                        results.add(requestUniqueId);
                        results.add(status);
                        results.add(description);

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * Appends four entries per predefined voucher: name, code, priority, value. Here "data" is a
     * JSON array, not a paged object.
     */
    public ArrayList<String> gateChargePredefinedVouchersData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String pageList = jsonObject.getString("data");
                if (pageList != null && !pageList.equals("") && !pageList.equals("null")) {


                    JSONArray arr = new JSONArray(pageList);


                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = new JSONObject(arr.get(i).toString());

                        String name = obj.getString("name");
                        String code = obj.getString("code");
                        String priority = obj.getString("priority");
                        String value = obj.getString("value");


                        results.add(name);
                        results.add(code);
                        results.add(priority);
                        results.add(value);


                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * Appends exactly three entries (refNum, voucherId, voucherExpireDate) from a single "data"
     * object.
     */
    public ArrayList<String> gateChargePurchaseChargeVoucherData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String pageList = jsonObject.getString("data");
                if (pageList != null && !pageList.equals("") && !pageList.equals("null")) {

                    JSONObject jsObj = new JSONObject(pageList);

                        String refNum = jsObj.getString("refNum");
                        String voucherId = jsObj.getString("voucherId");
                        String voucherExpireDate = jsObj.getString("voucherExpireDate");


                        results.add(refNum);
                        results.add(voucherId);
                        results.add(voucherExpireDate);



                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * "data" wraps the card array under "result". Each card adds two entries: cardSerial, then
     * name.
     */
    public ArrayList<String> gateChargeUserRegisteredCardListData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String pageList = jsonObject.getString("data");
                if (pageList != null && !pageList.equals("") && !pageList.equals("null")) {

                    JSONObject jsObj = new JSONObject(pageList);

                    String result = jsObj.getString("result");

                    // An empty "result" or the literal text "null" leaves only the parseJson
                    // entries, which is the same as having no cards.
                    if (result != null && !result.equals("") && !result.equals("null")) {


                        JSONArray arr = new JSONArray(result);


                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = new JSONObject(arr.get(i).toString());

                            String cardSerial = obj.getString("cardSerial");
                            String name = obj.getString("name");


                            results.add(cardSerial);
                            results.add(name);


                        }
                    }

                    }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * Appends eleven fixed bill fields, then key/value pairs from extraInfo. Readers must treat
     * everything past those eleven as alternating keys and values.
     */
    public ArrayList<String> gazBillInquiryData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String pageList = jsonObject.getString("data");
                if (pageList != null && !pageList.equals("") && !pageList.equals("null")) {


                    JSONObject object = new JSONObject(pageList);

                    String fullName = object.getString("fullName");
                    String address = object.getString("address");
                    String amount = object.getString("amount");
                    String billID = object.getString("billID");
                    String paymentID = object.getString("paymentID");
                    String previousDate = object.getString("previousDate");
                    String currentDate = object.getString("currentDate");
                    String paymentDate = object.getString("paymentDate");
                    String billPdfUrl = object.getString("billPdfUrl");
                    String paid = object.getString("paid");
                    String payable = object.getString("payable");



                    results.add(fullName);
                    results.add(address);
                    results.add(amount);
                    results.add(billID);
                    results.add(paymentID);
                    results.add(previousDate);
                    results.add(currentDate);
                    results.add(paymentDate);
                    results.add(billPdfUrl);
                    results.add(paid);
                    results.add(payable);


                    String extraInfo = object.getString("extraInfo");
                    // extraInfo is skipped when its text is the literal "null". A failure inside
                    // the inner try drops only the extraInfo pairs; the eleven bill fields already
                    // appended stay in the list.
                    if (!extraInfo.equals("null")) {
                        try {

                            HashMap<String,Object> hashMap = getHashMapFromJson(extraInfo);

                            Set<String> keys = hashMap.keySet();

                            // Pairs are appended in the key set's iteration order. Callers should
                            // match on the key text rather than on position.
                            for (String key : keys){

                                results.add(key);
                                // toString() throws on a null map value, and the inner catch then
                                // ends the pair list at that point.
                                results.add(hashMap.get(key).toString());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * Appends two entries: amount, then productName.
     */
    public ArrayList<String> getAIOPriceData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String pageList = jsonObject.getString("data");
                if (pageList != null && !pageList.equals("") && !pageList.equals("null")) {


                    JSONObject obj = new JSONObject(pageList);

                    String amount = obj.getString("amount");
                    String productName = obj.getString("productName");


                    results.add(amount);
                    results.add(productName);



                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * Appends the raw "data" text as one entry, with no empty or "null" check.
     */
    public ArrayList<String> getAIOURLData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String data = jsonObject.getString("data");


                    results.add(data);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * Same shape as getAIOURLData: the raw "data" string becomes a single trailing entry.
     */
    public ArrayList<String> getAIOVoucherData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String data = jsonObject.getString("data");

                    results.add(data);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * Each entry appends txNumber and issuerName first, then eight fixed fields, then the currency
     * entries, then five optional fields. An absent optional field becomes an empty string, so it
     * still holds its slot.
     */
    public ArrayList<String> getAccountBillData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String pageList = jsonObject.getString("data");
                if (pageList != null && !pageList.equals("") && !pageList.equals("null")) {


                    JSONArray arr = new JSONArray(pageList);


                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = new JSONObject(arr.get(i).toString());

                        String accountName = obj.getString("accountName");
                        String issuanceDate = obj.getString("issuanceDate");
                        String amount = obj.getString("amount");
                        String debtor = obj.getString("debtor");
                        String afterTxAmount = obj.getString("afterTxAmount");
                        String description = obj.getString("description");
                        String documentId = obj.getString("documentId");

                        // Presence is tested by searching the object's JSON text, not by checking
                        // the key. A match anywhere in the serialized object counts.
                        if (obj.toString().contains("txNumber")) {
                            results.add(obj.getString("txNumber"));
                        }else{
                            results.add("");
                        }
                        if (obj.toString().contains("issuerName")) {
                            results.add(obj.getString("issuerName"));
                        }else{
                            results.add("");
                        }
                        String canceled = obj.getString("canceled");

                        results.add(accountName);
                        results.add(issuanceDate);
                        results.add(amount);
                        results.add(debtor);
                        results.add(afterTxAmount);
                        results.add(description);
                        results.add(documentId);
                        results.add(canceled);

                        // A present currency adds two entries (name, code), and an absent one two
                        // empty strings, so every record is 17 entries long.
                        if (obj.toString().contains("currency")) {
                            String currency = obj.getString("currency");

                            JSONObject obj1 = new JSONObject(currency);

                            String name1 = obj1.getString("name");
                            String code1 = obj1.getString("code");

                            results.add(name1);
                            results.add(code1);

                        } else {
                            results.add("");
                            results.add("");
                        }

                        if (obj.toString().contains("invoiceId")) {
                            results.add(obj.getString("invoiceId"));
                        }else{
                            results.add("");
                        }

                        if (obj.toString().contains("invoiceClosed")) {
                            results.add(obj.getString("invoiceClosed"));
                        }else{
                            results.add("");
                        }

                        if (obj.toString().contains("withdrawable")) {
                            results.add(obj.getString("withdrawable"));
                        }else{
                            results.add("");
                        }
                        if (obj.toString().contains("entityType")) {
                            results.add(obj.getString("entityType"));
                        }else{
                            results.add("");
                        }
                        if (obj.toString().contains("entityId")) {
                            results.add(obj.getString("entityId"));
                        }else{
                            results.add("");
                        }


                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * Each bank adds five entries: id, title, title_fa, then gateway and logo_url, or "" when
     * those are absent.
     */
    public ArrayList<String> getActiveBankListData(String jsonData){

        ArrayList<String> results = new ArrayList<>();



        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String pageList = jsonObject.getString("data");
                if (pageList != null && !pageList.equals("") && !pageList.equals("null")) {


                    JSONArray arr = new JSONArray(pageList);


                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = new JSONObject(arr.get(i).toString());

                        String id = obj.getString("id");
                        String title = obj.getString("title");
                        String title_fa = obj.getString("title_fa");


                        results.add(id);
                        results.add(title);
                        results.add(title_fa);

                        if (obj.toString().contains("gateway")) {
                            results.add(obj.getString("gateway"));
                        }else{
                            results.add("");
                        }

                        if (obj.toString().contains("logo_url")) {
                            results.add(obj.getString("logo_url"));
                        }else{
                            results.add("");
                        }

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;

    }

    /**
     * Appends offset, size and total, then ten entries per device. Absent fields are filled with
     * "-" rather than "", so callers check for "-".
     */
    public ArrayList<String> getActiveDeviceList(String jsonData){

        ArrayList<String> results = new ArrayList<>();

        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String pageList = jsonObject.getString("data");
                if (pageList != null && !pageList.equals("") && !pageList.equals("null")) {

                    JSONObject jsObj = new JSONObject(pageList);
                    String offset = jsObj.getString("offset");
                    String size = jsObj.getString("size");
                    String total = jsObj.getString("total");

                    results.add(offset);
                    results.add(size);
                    results.add(total);

                    String devices = jsObj.getString("devices");

                    JSONArray arr = new JSONArray(devices);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = new JSONObject(arr.get(i).toString());

                        // Like getAccountBillData, presence is decided by a text search of the
                        // serialized object. The ten slots are always appended, so the stride
                        // stays fixed at ten.
                        if (obj.toString().contains("current")) {
                            results.add(obj.getString("current"));
                        }else{
                            results.add("-");
                        }

                        if (obj.toString().contains("deviceType")) {
                            results.add(obj.getString("deviceType"));
                        }else{
                            results.add("-");
                        }

                        if (obj.toString().contains("id")) {
                            results.add(obj.getString("id"));
                        }else{
                            results.add("-");
                        }
                        if (obj.toString().contains("ip")) {
                            results.add(obj.getString("ip"));
                        }else{
                            results.add("-");
                        }
                        if (obj.toString().contains("language")) {
                            results.add(obj.getString("language"));
                        }else{
                            results.add("-");
                        }
                        if (obj.toString().contains("lastAccessTime")) {
                            results.add(obj.getString("lastAccessTime"));
                        }else{
                            results.add("-");
                        }
                        if (obj.toString().contains("name")) {
                            results.add(obj.getString("name"));
                        }else{
                            results.add("-");
                        }
                        if (obj.toString().contains("os")) {
                            results.add(obj.getString("os"));
                        }else{
                            results.add("-");
                        }
                        if (obj.toString().contains("osVersion")) {
                            results.add(obj.getString("osVersion"));
                        }else{
                            results.add("-");
                        }
                        if (obj.toString().contains("uid")) {
                            results.add(obj.getString("uid"));
                        }else{
                            results.add("-");
                        }

                    }
                }

                }
        }catch(Exception e){
            e.printStackTrace();

        }

        return results;

    }

    /**
     * Unlike the other methods, "data" is read without checking the second parseJson entry. Each
     * district adds three entries: id, name, state.
     */
    public ArrayList<String> getActiveDistrictsFarhangianData(String jsonData){

        ArrayList<String> results = new ArrayList<>();

        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONArray arr = new JSONArray(data);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject1 = new JSONObject(arr.get(i).toString());

                        String id = jsonObject1.getString("id");
                        String name = jsonObject1.getString("name");
                        String state = jsonObject1.getString("state");

                        results.add(id);
                        results.add(name);
                        results.add(state);
                    }
                }

        }catch(Exception e){
            e.printStackTrace();

        }
        return results;
    }

    /**
     * The address array sits under the capitalized key "Addresses", and its field keys are
     * capitalized too. Each address adds six entries.
     */
    public ArrayList<String> getAddressData(String jsonData){

        ArrayList<String> results = new ArrayList<>();

        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jsObj1 = new JSONObject(data);

                    String addresses = jsObj1.getString("Addresses");


                    JSONArray jsArr1 = new JSONArray(addresses);

                    for (int i = 0; i < jsArr1.length(); i++) {
                        JSONObject obj = new JSONObject(jsArr1.get(i).toString());

                        String id = obj.getString("Id");
                        String address = obj.getString("Address");
                        String city = obj.getString("City");
                        String province = obj.getString("Province");
                        String postalCode = obj.getString("PostalCode");
                        String disabled = obj.getString("Disabled");



                        results.add(id);
                        results.add(address);
                        results.add(city);
                        results.add(province);
                        results.add(postalCode);
                        results.add(disabled);
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();

        }

        return results;

    }

    /**
     * Each device adds eleven entries, starting with clientIp. Every key is required; one missing
     * key stops the loop at that device.
     */
    public ArrayList<String> getAllActiveSession(String jsonData){

        ArrayList<String> results = new ArrayList<>();

        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jsObj1 = new JSONObject(data);

                    String devices = jsObj1.getString("devices");


                    JSONArray jsArr1 = new JSONArray(devices);

                    for (int i = 0; i < jsArr1.length(); i++) {
                        JSONObject obj = new JSONObject(jsArr1.get(i).toString());

                        String clientIp = obj.getString("clientIp");
                        String current = obj.getString("current");
                        String deviceType = obj.getString("deviceType");
                        String id = obj.getString("id");
                        String ip = obj.getString("ip");
                        String language = obj.getString("language");
                        String lastAccessTime = obj.getString("lastAccessTime");
                        String name = obj.getString("name");
                        String os = obj.getString("os");
                        String osVersion = obj.getString("osVersion");
                        String uid = obj.getString("uid");

                        results.add(clientIp);
                        results.add(current);
                        results.add(deviceType);
                        results.add(id);
                        results.add(ip);
                        results.add(language);
                        results.add(lastAccessTime);
                        results.add(name);
                        results.add(os);
                        results.add(osVersion);
                        results.add(uid);
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();

        }

        return results;

    }

    /**
     * Each city adds two entries, title first, then id. This is the reverse of the id-first order
     * used elsewhere.
     */
    public ArrayList<String> getAllCitiesListData(String jsonData){

        ArrayList<String> results = new ArrayList<>();

        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONArray jsArr1 = new JSONArray(data);

                    for (int i = 0; i < jsArr1.length(); i++) {
                        JSONObject obj = new JSONObject(jsArr1.get(i).toString());

                        String title = obj.getString("title");
                        String id = obj.getString("id");


                        results.add(title);
                        results.add(id);
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();

        }

        return results;

    }

    /**
     * Each path adds six fields, then a count, then seven entries per inventory. For example, a
     * path with two inventories occupies 6 + 1 + 14 = 21 entries. Readers must use the count to
     * find where the next path starts.
     */
    public ArrayList<String> getAllPathListData(String jsonData){

        ArrayList<String> results = new ArrayList<>();

        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONArray jsArr1 = new JSONArray(data);

                    for (int i = 0; i < jsArr1.length(); i++) {
                        JSONObject obj = new JSONObject(jsArr1.get(i).toString());

                        String id = obj.getString("id");
                        String deleted = obj.getString("deleted");
                        String code = obj.getString("code");
                        String title = obj.getString("title");
                        String type = obj.getString("type");
                        String active = obj.getString("active");

                        results.add(id);
                        results.add(deleted);
                        results.add(code);
                        results.add(title);
                        results.add(type);
                        results.add(active);

                        String invntries = obj.getString("inventories");

                        JSONArray arr = new JSONArray(invntries);

                        // number of inventory entries that follow
                        results.add(String.valueOf(arr.length()));

                        // If an inventory lacks a key, the whole parse stops at that point,
                        // leaving the count already written larger than the number of inventory
                        // entries that follow it.
                        for (int j = 0; j < arr.length(); j++) {
                            JSONObject obj1 = new JSONObject(arr.get(j).toString());
                            String code1 = obj1.getString("code");
                            String path1 = obj1.getString("path");
                            String remaining1 = obj1.getString("remaining");
                            String startDateTime1 = obj1.getString("startDateTime");
                            String estimateTime1 = obj1.getString("estimateTime");
                            String price1 = obj1.getString("price");
                            String vehicleType1 = obj1.getString("vehicleType");

                            results.add(code1);
                            results.add(path1);
                            results.add(remaining1);
                            results.add(startDateTime1);
                            results.add(estimateTime1);
                            results.add(price1);
                            results.add(vehicleType1);


                        }
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();

        }

        return results;

    }

    /**
     * Appends totalCount, size and offset, in that order, before four entries per place: id,
     * title, address, image.
     */
    public ArrayList<String> getAllPlacesListData(String jsonData){

        ArrayList<String> results = new ArrayList<>();

        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

           if (results.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jsObj = new JSONObject(data);

                    String totalCount = jsObj.getString("totalCount");
                    String size = jsObj.getString("size");
                    String offset = jsObj.getString("offset");
                    results.add(totalCount);
                    results.add(size);
                    results.add(offset);


                    String results1 = jsObj.getString("results");

                    JSONArray arr = new JSONArray(results1);


                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsObj1 = new JSONObject(arr.get(i).toString());
                        String id = jsObj1.getString("id");
                        String title = jsObj1.getString("title");
                        String address = jsObj1.getString("address");
                        String image = jsObj1.getString("image");

                        results.add(id);
                        results.add(title);
                        results.add(address);
                        results.add(image);

                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();

        }

        return results;

    }

    /**
     * Each question adds six entries, starting with id and ending with arrangement.
     */
    public ArrayList<String> getAllQuestionsData(String jsonData){

        ArrayList<String> results = new ArrayList<>();

        try {

            results = parseJson(jsonData);

            JSONObject jsonObject = new JSONObject(jsonData);

            if (results.get(1).equals("false")) {

                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONArray jsArr1 = new JSONArray(data);

                    for (int i = 0; i < jsArr1.length(); i++) {
                        JSONObject obj = new JSONObject(jsArr1.get(i).toString());

                        String id = obj.getString("id");
                        String deleted = obj.getString("deleted");
                        String active = obj.getString("active");
                        String question = obj.getString("question");
                        String answer = obj.getString("answer");
                        String arrangement = obj.getString("arrangement");


                        results.add(id);
                        results.add(deleted);
                        results.add(active);
                        results.add(question);
                        results.add(answer);
                        results.add(arrangement);


                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();

        }

        return results;

    }



    public ArrayList<String> getAllSchedulesData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            // The payload is read only when element 1 of parseJson's list is the string "false".
            // If that list has fewer than two entries, get(1) throws, the catch block swallows it,
            // and the caller gets parseJson's list with nothing appended.
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                // A missing, empty or literal "null" data field yields the header list alone. A
                // data field that is absent entirely makes getString throw instead, with the same
                // result through the catch block.
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each day adds persianDate, day, date and then its place count. Each place adds
                // its block count, then eight fields, then five fields per block. For example, one
                // day with one place holding two blocks adds 4 + 9 + 10 = 23 strings.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject pls = new JSONObject(resultsJSON.get(i).toString());
                    String persianDate = pls.getString("persianDate");
                    String day = pls.getString("day");
                    String date = pls.getString("date");
                    data.add(persianDate);
                    data.add(day);
                    data.add(date);
                    String schedulePlaces = pls.getString("schedulePlaces");
                    JSONArray spJSON = new JSONArray(schedulePlaces);
                    // This count lets a reader know how many place records follow for this day.
                    // Without it, the variable-length list cannot be walked.
                    data.add(String.valueOf(spJSON.length()));
                    for (int j = 0; j < spJSON.length(); j++) {
                        JSONObject sp = new JSONObject(spJSON.get(j).toString());
                        String blocks = sp.getString("blocks");
                        JSONArray blocksJSON = new JSONArray(blocks);
                        // The block count comes before the place's own eight fields, not after
                        // them, so a reader must take it first to find where the block records
                        // end.
                        data.add(String.valueOf(blocksJSON.length()));
                        String id = sp.getString("id");
                        String title = sp.getString("title");
                        String description = sp.getString("description");
                        // Only the first entry of "prices" is kept. An empty prices array throws
                        // here and ends the whole parse.
                        String price = ((JSONArray) sp.get("prices")).get(0).toString();
                        String date2 = sp.getString("date");
                        String start_at = sp.getString("start_at");
                        String persian_date = sp.getString("persian_date");
                        String venue_name = sp.getString("venue_name");
                        data.add(id);
                        data.add(title);
                        data.add(description);
                        data.add(price);
                        data.add(date2);
                        data.add(start_at);
                        data.add(persian_date);
                        data.add(venue_name);
                        for (int k = 0; k < blocksJSON.length(); k++) {
                            JSONObject b = new JSONObject(blocksJSON.get(k).toString());
                            String id_b = b.getString("id");
                            String name = b.getString("name");
                            String kind = b.getString("kind");
                            String capacity = b.getString("capacity");
                            String current_capacity = b.getString("current_capacity");
                            data.add(id_b);
                            data.add(name);
                            data.add(kind);
                            data.add(capacity);
                            data.add(current_capacity);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllSchedulesSeatsData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each seat adds eight fields followed by four fields from its nested seatStatus
                // object, for a fixed stride of 12 strings per seat.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String block_id = rj.getString("block_id");
                    String schedule_seat_id = rj.getString("schedule_seat_id");
                    String seat_id = rj.getString("seat_id");
                    String x = rj.getString("x");
                    String y = rj.getString("y");
                    String row = rj.getString("row");
                    String number = rj.getString("number");
                    String price = rj.getString("price");
                    data.add(block_id);
                    data.add(schedule_seat_id);
                    data.add(seat_id);
                    data.add(x);
                    data.add(y);
                    data.add(row);
                    data.add(number);
                    data.add(price);
                    String seatStatus = rj.getString("seatStatus");
                    JSONObject ss = new JSONObject(seatStatus);
                    String s_id = ss.getString("id");
                    String statusName = ss.getString("statusName");
                    String selectable = ss.getString("selectable");
                    String iranticCode = ss.getString("iranticCode");
                    data.add(s_id);
                    data.add(statusName);
                    data.add(selectable);
                    data.add(iranticCode);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllSeatsStatusTypeData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each status type adds four strings: id, statusName, selectable, iranticCode.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String id = rj.getString("id");
                    String statusName = rj.getString("statusName");
                    String selectable = rj.getString("selectable");
                    String iranticCode = rj.getString("iranticCode");
                    data.add(id);
                    data.add(statusName);
                    data.add(selectable);
                    data.add(iranticCode);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllShowActiveDateData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each active date adds three strings: date, epochDate, persianDate.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String date = rj.getString("date");
                    String epochDate = rj.getString("epochDate");
                    String persianDate = rj.getString("persianDate");

                    data.add(date);
                    data.add(epochDate);
                    data.add(persianDate);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllShowCategoriesData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each category adds three strings: id, category, order.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String category_id = rj.getString("id");
                    String category = rj.getString("category");
                    String order = rj.getString("order");

                    data.add(category_id);
                    data.add(category);
                    data.add(order);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllShowMoviesListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                // The data field here is an object, not an array. Its three paging values come
                // first, before any movie entries.
                JSONObject rjs = new JSONObject(dataStr);

                String totalCount = rjs.getString("totalCount");
                String size = rjs.getString("size");
                String offset = rjs.getString("offset");
                data.add(totalCount);
                data.add(size);
                data.add(offset);

                String resultsStr = rjs.getString("results");
                JSONArray resultsJSON = new JSONArray(resultsStr);
                // Each movie adds six fields, then its genre count, then three strings per genre.
                // For example, a movie with two genres adds 6 + 1 + 6 = 13 strings.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String movie_id = rj.getString("id");
                    String title = rj.getString("title");
                    String time = rj.getString("time");
                    String age_category = rj.getString("age_category");
                    String release_year = rj.getString("release_year");
                    String image_url = rj.getString("image_url");
                    data.add(movie_id);
                    data.add(title);
                    data.add(time);
                    data.add(age_category);
                    data.add(release_year);
                    data.add(image_url);

                    String genres = rj.getString("genres");
                    JSONArray genresJSON = new JSONArray(genres);
                    data.add(String.valueOf(genresJSON.length()));
                    for (int j = 0; j < genresJSON.length(); j++) {
                        JSONObject gen = new JSONObject(genresJSON.get(j).toString());
                        String id = gen.getString("id");
                        String t = gen.getString("title");
                        // Each genre triple begins with the enclosing movie's title, then the
                        // genre id and genre title.
                        data.add(title);
                        data.add(id);
                        data.add(t);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAvandProductListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject rjs = new JSONObject(dataStr);
                String merchant = rjs.getString("merchant");
                JSONObject mjs = new JSONObject(merchant);

                // The presence test searches the whole serialized object text, not just its keys.
                if (mjs.toString().contains("id")) {
                    data.add(mjs.getString("id"));
                } else {
                    data.add("");
                }

                if (mjs.toString().contains("name")) {
                    data.add(mjs.getString("name"));
                } else {
                    data.add("-");
                }

                String productStr = rjs.getString("products");
                JSONArray productListJSON = new JSONArray(productStr);
                // Each product adds five strings: id, name, description, discount, price. Missing
                // text fields default to "" or "-", and missing numeric fields default to "0".
                if (productListJSON.length() > 0) {
                    for (int i = 0; i < productListJSON.length(); i++) {
                        JSONObject plj = new JSONObject(productListJSON.get(i).toString());
                        if (plj.toString().contains("id")) {
                            data.add(plj.getString("id"));
                        } else {
                            data.add("");
                        }

                        if (plj.toString().contains("name")) {
                            data.add(plj.getString("name"));
                        } else {
                            data.add("-");
                        }

                        if (plj.toString().contains("description")) {
                            data.add(plj.getString("description"));
                        } else {
                            data.add("-");
                        }

                        if (plj.toString().contains("discount")) {
                            data.add(plj.getString("discount"));
                        } else {
                            data.add("0");
                        }

                        if (plj.toString().contains("price")) {
                            data.add(plj.getString("price"));
                        } else {
                            data.add("0");
                        }
                    }
                } else {
                    // An empty product array still adds one "" entry, so the list is one longer
                    // than the two merchant fields. A reader must not treat that entry as a
                    // product id.
                    data.add("");
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getBankLogo(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each bank adds four strings: id, title, title_fa, logo_url.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject b = new JSONObject(resultsJSON.get(i).toString());
                    String id = b.getString("id");
                    String title = b.getString("title");
                    String title_fa = b.getString("title_fa");
                    String logo_url = b.getString("logo_url");

                    data.add(id);
                    data.add(title);
                    data.add(title_fa);
                    data.add(logo_url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getBasicData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject rjs = new JSONObject(dataStr);
                String availableServices = rjs.getString("availableServices");
                JSONArray asJSON = new JSONArray(availableServices);
                // Only availableServices is read from the data object. Each service adds six
                // strings.
                for (int i = 0; i < asJSON.length(); i++) {
                    JSONObject b = new JSONObject(asJSON.get(i).toString());
                    String code = b.getString("code");
                    String title = b.getString("title");
                    String icon = b.getString("icon");
                    String order = b.getString("order");
                    String active = b.getString("active");
                    String icon_url = b.getString("icon_url");

                    data.add(code);
                    data.add(title);
                    data.add(icon);
                    data.add(order);
                    data.add(active);
                    data.add(icon_url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getBillInfoData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject reader2 = new JSONObject(dataStr);


                // Exactly two strings are added: amount then utility.
                String amount = reader2.getString("amount");
                String utility = reader2.getString("utility");
                data.add(amount);
                data.add(utility);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getBillingData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                // The raw data string is appended unparsed. Unlike the other getters, it may be
                // "", "null" or nested JSON text.
                data.add(dataStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCaptchaSahamEdalatData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            // This skips the element 1 check that most getters use, so the payload is read
            // whatever parseJson reports.
            JSONObject reader = new JSONObject(json);
            String dataStr = reader.getString("data");
            if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                return data;
            JSONObject foreignInvestorsJSON = new JSONObject(dataStr);
            String url = foreignInvestorsJSON.getString("captchaByteData");
            String code = foreignInvestorsJSON.getString("code");

            // The captchaByteData value is passed on as-is, followed by code.
            data.add(url);
            data.add(code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCarTaxDebtData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject reader2 = new JSONObject(dataStr);


                // Six strings are added in this order: model, billId, vehicleId, bill, amount,
                // count.
                String model = reader2.getString("model");
                String billId = reader2.getString("billId");
                String vehicleId = reader2.getString("vehicleId");
                String bill = reader2.getString("bill");
                String amount = reader2.getString("amount");
                String count = reader2.getString("count");

                data.add(model);
                data.add(billId);
                data.add(vehicleId);
                data.add(bill);
                data.add(amount);
                data.add(count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCardInfoData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject reader2 = new JSONObject(dataStr);


                // Nine strings are added in a fixed order. All nine keys are required, and any
                // missing key aborts the parse after the header.
                String id = reader2.getString("id");
                String cardNumber = reader2.getString("cardNumber");
                String holder = reader2.getString("holder");
                String destination = reader2.getString("destination");
                String bankId = reader2.getString("bankId");
                String userId = reader2.getString("userId");
                String gateway = reader2.getString("gateway");
                String hasShaparakData = reader2.getString("hasShaparakData");
                String hasPaypodData = reader2.getString("hasPaypodData");

                data.add(id);
                data.add(cardNumber);
                data.add(holder);
                data.add(destination);
                data.add(bankId);
                data.add(userId);
                data.add(gateway);
                data.add(hasShaparakData);
                data.add(hasPaypodData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCardListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each card adds seven required fields plus four optional ones defaulting to "".
                // It then adds seven bank fields only when bank is present, so a record is 18
                // strings with a bank and 11 without. The stride therefore varies per card.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String id = rj.getString("id");
                    String cardNumber = rj.getString("cardNumber");
                    String destination = rj.getString("destination");
                    String holder = rj.getString("holder");
                    String bankId = rj.getString("bankId");
                    String userId = rj.getString("userId");
                    String expirationDate = rj.getString("expirationDate");
                    data.add(id);
                    data.add(cardNumber);
                    data.add(destination);
                    data.add(holder);
                    data.add(bankId);
                    data.add(userId);
                    data.add(expirationDate);

                    if (rj.toString().contains("cardNumberPlain")) {
                        data.add(rj.getString("cardNumberPlain"));
                    } else {
                        data.add("");
                    }

                    if (rj.toString().contains("gateway")) {
                        data.add(rj.getString("gateway"));
                    } else {
                        data.add("");
                    }

                    if (rj.toString().contains("hasShaparakData")) {
                        data.add(rj.getString("hasShaparakData"));
                    } else {
                        data.add("");
                    }

                    if (rj.toString().contains("hasPaypodData")) {
                        data.add(rj.getString("hasPaypodData"));
                    } else {
                        data.add("");
                    }

                    String bank = rj.getString("bank");
                    // Skipping here leaves this card's record without bank fields. The next card's
                    // id follows immediately, with no marker between them.
                    if (bank == null || bank.equals("") || bank.equals("null"))
                        continue;
                    JSONObject bj = new JSONObject(bank);
                    String id_b = bj.getString("id");
                    String title = bj.getString("title");
                    String title_fa = bj.getString("title_fa");
                    String card_text_color = bj.getString("card_text_color");
                    String card_bg_color = bj.getString("card_bg_color");
                    String card_bg_color2 = bj.getString("card_bg_color2");
                    String logo_url = bj.getString("logo_url");
                    data.add(id_b);
                    data.add(title);
                    data.add(title_fa);
                    data.add(card_text_color);
                    data.add(card_bg_color);
                    data.add(card_bg_color2);
                    data.add(logo_url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getChargeListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each charge adds five top-level fields followed by three from purchaseHistory,
                // for eight strings per entry.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String id = rj.getString("id");
                    String purchaseIdentifier = rj.getString("purchaseIdentifier");
                    String amount = rj.getString("amount");
                    String purchaseChargeDate = rj.getString("purchaseChargeDate");
                    String purchaseHistoryState = rj.getString("purchaseHistoryState");

                    data.add(id);
                    data.add(purchaseIdentifier);
                    data.add(amount);
                    data.add(purchaseChargeDate);
                    data.add(purchaseHistoryState);

                    String purchaseHistory = rj.getString("purchaseHistory");
                    JSONObject bj = new JSONObject(purchaseHistory);
                    String ordinal = bj.getString("ordinal");
                    String value = bj.getString("value");
                    String purchaseState = bj.getString("purchaseState");

                    data.add(ordinal);
                    data.add(value);
                    data.add(purchaseState);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getChargeOnlineCitiesListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each city adds appId, cityUrl and discount from the nested "code" object first,
                // then name and priority. That gives five strings, in an order different from the
                // JSON nesting.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String code = rj.getString("code");
                    JSONObject cjs = new JSONObject(code);
                    String appId = cjs.getString("appId");
                    String cityUrl = cjs.getString("cityUrl");
                    String discount = cjs.getString("discount");
                    data.add(appId);
                    data.add(cityUrl);
                    data.add(discount);

                    String name = rj.getString("name");
                    String priority = rj.getString("priority");
                    data.add(name);
                    data.add(priority);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCompaniesSahamEdalatData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            // As with the captcha getter, element 1 of parseJson's list is not checked before data
            // is read.
            String dataStr = reader.getString("data");
            if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                return data;
            JSONArray resultsJSON = new JSONArray(dataStr);
            // Each company adds two strings: title, isin.
            for (int i = 0; i < resultsJSON.length(); i++) {
                JSONObject foreignInvestorsJSON = new JSONObject(resultsJSON.get(i).toString());
                String title = foreignInvestorsJSON.getString("title");
                String isin = foreignInvestorsJSON.getString("isin");

                data.add(title);
                data.add(isin);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * The result holds two entries: the whole response mapped by Gson, then the data field mapped
     * separately. If reading data fails, only the first entry is present.
     */
    public ArrayList<getConfigPojo> getConfigData(String json) {
        ArrayList<getConfigPojo> data = new ArrayList<>();
        try {
            data.add(new Gson().fromJson(json, getConfigPojo.class));
            JSONObject reader = new JSONObject(json);
            String dataStr = reader.getString("data");
            data.add(new Gson().fromJson(dataStr, getConfigPojo.class));
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The id is always added when data is present. It is followed by the linked username, or ""
     * when no linkedUser text appears in the object.
     */
    public ArrayList<String> getContactInfoData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            String dataStr = reader.getString("data");
            if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                return data;
            JSONObject dataJSON = new JSONObject(dataStr);
            String id = dataJSON.getString("id");
            data.add(id);
            // The check is a substring search of the serialized object. When it matches but
            // linkedUser is not a parseable object, the username is not added and the list ends
            // after id.
            if (dataJSON.toString().contains("linkedUser")) {
                String linked_user = dataJSON.getString("linkedUser");
                JSONObject reader1 = new JSONObject(linked_user);
                String linked_username = reader1.getString("username");
                data.add(linked_username);
            } else {
                data.add("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getContractSahamEdalatData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            String dataStr = reader.getString("data");
            if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                return data;
            // Two strings are added: userCommitment then conditions.
            JSONObject rj = new JSONObject(dataStr);

            String user_commitment = rj.getString("userCommitment");
            String conditions = rj.getString("conditions");

            data.add(user_commitment);
            data.add(conditions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }



    /**
     * Appends name, code and value from the "data" object after whatever parseJson returned, so
     * callers read those three at the end of the list. Unlike most methods here, this does not
     * check result.get(1), so the fields are read whether or not the second parseJson entry is
     * "false".
     */
    public ArrayList<String> getCovenantFarhangianData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            // The parseJson entries come first in every method here; the extracted fields are
            // appended after them, so their positions depend on how many entries parseJson yields.
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);
            // getString throws when "data" is absent; the catch below then returns only what
            // parseJson produced.
            String item = jsonObject.getString("data");
            // A JSON null is compared as the text "null", and an empty string is rejected too,
            // before the value is parsed as an object.
            if (item != null && !item.equals("") && !item.equals("null")) {
                JSONObject towObject = new JSONObject(item);
                String name = towObject.getString("name");
                String code = towObject.getString("code");
                String value = towObject.getString("value");
                result.add(name);
                result.add(code);
                result.add(value);
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller gets a partial list instead of
            // an error. It holds nothing if the failure happened inside parseJson, or parseJson's
            // entries plus any fields added before the failing key.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends amount, currency name, currency code and sheba, in that order, but only when the
     * second parseJson entry is the text "false".
     */
    public ArrayList<String> getCreditData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            // result.get(1) assumes parseJson returned at least two entries; with fewer, the
            // IndexOutOfBoundsException is caught and the parseJson entries are returned
            // unchanged.
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject obj = new JSONObject(data);
                    String amount = obj.getString("amount");
                    // amount is added before currencySrv is parsed, so a malformed currency object
                    // leaves amount as the last entry, with no title, code or sheba after it.
                    result.add(amount);
                    String localCurrencySrv = obj.getString("currencySrv");
                    // currencySrv is a nested object whose name and code follow amount in the
                    // list.
                    JSONObject currencyObject = new JSONObject(localCurrencySrv);
                    String title = currencyObject.getString("name");
                    String code = currencyObject.getString("code");
                    result.add(title);
                    result.add(code);
                    String sheba = obj.getString("sheba");
                    result.add(sheba);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The bill fields sit two levels deep, in data.data. Six values are appended in the order bill
     * id, payment id, customer name, debt, deadline and last read date.
     */
    public ArrayList<String> getElectricBillBranchData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    String data2 = newObject.getString("data");
                    newObject = new JSONObject(data2);
                    // All six getString calls run before any add, so one missing key adds none of
                    // them.
                    String b_identifier = newObject.getString("bill_identifier");
                    String p_identifier = newObject.getString("payment_identifier");
                    String name = newObject.getString("customer_name");
                    String debt = newObject.getString("total_bill_debt");
                    String deadline = newObject.getString("payment_dead_line");
                    String LastRead = newObject.getString("last_read_date");
                    result.add(b_identifier);
                    result.add(p_identifier);
                    result.add(name);
                    result.add(debt);
                    result.add(deadline);
                    result.add(LastRead);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each bill appends a fixed group of 7 entries. For example, 3 bills add 21 entries after the
     * parseJson part.
     */
    public ArrayList<String> getElectricBillListData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    data = newObject.getString("bills");

                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is turned back into a string and reparsed, so every
                        // element must itself be a JSON object.
                        newObject = new JSONObject(jsonArray.get(i).toString());
                        String billIdentifier = newObject.getString("billIdentifier");
                        String billTitle = newObject.getString("billTitle");
                        result.add(billIdentifier);
                        result.add(billTitle);
                        String IsOtpString = newObject.getString("isOtp");
                        String isScheduledInquiry = newObject.getString("isScheduledInquiry");
                        String ScheduledInquiryDayOfMonth = newObject.getString("scheduleInquiryDayOfMonth");
                        String isPayableSchedule = newObject.getString("isPayableSchedule");
                        String maxAmount = newObject.getString("maxAmount");
                        // The list order differs from the read order: isPayableSchedule comes
                        // before scheduleInquiryDayOfMonth. Consumers indexing the 7-entry group
                        // depend on this.
                        result.add(IsOtpString);
                        result.add(isScheduledInquiry);
                        result.add(isPayableSchedule);
                        result.add(ScheduledInquiryDayOfMonth);
                        result.add(maxAmount);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each payment in data.data appends 5 entries: channel, amount, date, bank code and reference
     * code.
     */
    public ArrayList<String> getElectricBillPaymentData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    data = newObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        newObject = new JSONObject(jsonArray.get(i).toString());
                        String chanel = newObject.getString("chanel_type");
                        String price = newObject.getString("payment_amt");
                        String date = newObject.getString("payment_date");
                        String symbol = newObject.getString("bank_code");
                        String code = newObject.getString("ref_code");
                        result.add(chanel);
                        result.add(price);
                        result.add(date);
                        result.add(symbol);
                        result.add(code);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each element of the data array appends 7 entries, from title through code, in the order
     * listed.
     */
    public ArrayList<String> getFestivalScoreData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            JSONObject newObject;
            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        newObject = new JSONObject(jsonArray.get(i).toString());
                        String title = newObject.getString("title");
                        String date = newObject.getString("jalaliDate");
                        String TimeStamp = newObject.getString("epochDateTime");
                        String giftCode = newObject.getString("giftCode");
                        String giftType = newObject.getString("giftType");
                        String giftDescription = newObject.getString("desc");
                        String code = newObject.getString("code");
                        result.add(title);
                        result.add(date);
                        result.add(TimeStamp);
                        result.add(giftCode);
                        result.add(giftType);
                        result.add(giftDescription);
                        result.add(code);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends the raw "data" value unparsed, even when it is empty or the text "null".
     */
    public ArrayList<String> getGeneralConditionData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                result.add(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always appends exactly three entries when data is present, so positions stay fixed. A field
     * whose value is the text "null" becomes "".
     */
    public ArrayList<String> getGiftCode(String response) {
        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject dataObject = new JSONObject(data);
                    String amount = dataObject.getString("amount");
                    String delay = dataObject.getString("delay");
                    String contentUrl = dataObject.getString("contentUrl");

                    if (!amount.equals("null")) {
                        result.add(amount);
                    } else {
                        result.add("");
                    }
                    if (!delay.equals("null")) {
                        result.add(delay);
                    } else {
                        result.add("");
                    }
                    if (!contentUrl.equals("null")) {
                        result.add(contentUrl);
                    } else {
                        result.add("");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends a single message entry, or "" when the message is the text "null".
     */
    public ArrayList<String> getGiftCodeConfrim(String response) {
        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject dataObject = new JSONObject(data);
                    String message = dataObject.getString("message");

                    if (!message.equals("null")) {
                        result.add(message);
                    } else {
                        result.add("");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each gift appends 6 entries: expireDate, description, remainingAmount, hash, delegatorId and
     * amount.
     */
    public ArrayList<String> getGiftListData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            JSONObject newObject;
            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        newObject = new JSONObject(jsonArray.get(i).toString());
                        String expire = newObject.getString("expireDate");
                        result.add(expire);

                        // The key test searches the whole serialized object, so the text
                        // "description" appearing anywhere in it, including inside a value, counts
                        // as the key being present. A key that is missing, empty or the text
                        // "null" all fall back to the fixed label.
                        if (newObject.toString().contains("description")) {
                            String desc = newObject.getString("description");
                            if (!desc.equals("") && !desc.equals("null"))
                                result.add(desc);
                            else
                                result.add("اعتبار");
                        } else {
                            String desc = "اعتبار";
                            result.add(desc);
                        }

                        String balance = newObject.getString("remainingAmount");
                        result.add(balance);
                        String hash = newObject.getString("hash");
                        result.add(hash);
                        String delegatorId = newObject.getString("delegatorId");
                        result.add(delegatorId);
                        String amount = newObject.getString("amount");
                        result.add(amount);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like getCovenantFarhangianData, this ignores the parseJson status entry and appends title
     * and code whenever "data" holds an object.
     */
    public ArrayList<String> getHelpData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);
            String item = jsonObject.getString("data");
            if (item != null && !item.equals("") && !item.equals("null")) {
                JSONObject towObject = new JSONObject(item);
                String title = towObject.getString("title");
                String code = towObject.getString("code");
                result.add(title);
                result.add(code);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends 5 paging entries once, namely pageNumber, offset, totalElements, totalPages and
     * last, followed by 11 entries per transaction. For example, 2 transactions give 5 + 22
     * entries after the parseJson part.
     */
    public ArrayList<String> getIPGHistoryData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    String content = newObject.getString("pageable");
                    newObject = new JSONObject(content);
                    String pageNumber = newObject.getString("pageNumber");
                    String offset = newObject.getString("offset");
                    // data is reparsed here because newObject was reassigned to the nested
                    // pageable object. The totals are read from the top level.
                    newObject = new JSONObject(data);
                    String elements = newObject.getString("totalElements");
                    String pages = newObject.getString("totalPages");
                    String last = newObject.getString("last");

                    // add first Page info
                    result.add(pageNumber);
                    result.add(offset);
                    result.add(elements);
                    result.add(pages);
                    result.add(last);

                    content = newObject.getString("content");
                    JSONArray jsonArray = new JSONArray(content);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        newObject = new JSONObject(jsonArray.get(i).toString());
                        String amount = newObject.getString("amount");
                        String date = newObject.getString("date");
                        String epochDate = newObject.getString("epochDate");
                        String state = newObject.getString("state");
                        String stateTitle = newObject.getString("stateTitle");
                        String serviceTitle = newObject.getString("serviceTitle");
                        String desc = newObject.getString("description");
                        String id = newObject.getString("generatedTransactionId");
                        String num = newObject.getString("ipgReferenceNumber");
                        String state2 = newObject.getString("secondState");
                        String stateTitle2 = newObject.getString("secondStateTitle");
                        result.add(amount);
                        result.add(date);
                        result.add(epochDate);
                        result.add(state);
                        result.add(stateTitle);
                        result.add(serviceTitle);
                        result.add(desc);
                        result.add(id);
                        result.add(num);
                        result.add(state2);
                        result.add(stateTitle2);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends 6 entries: branch, duration, logo, company title, installments flag and final
     * amount. When the installments flag is exactly "true", 3 more follow, namely installment
     * title, installment amount and prepayment, giving 6 or 9 entries.
     */
    public ArrayList<String> getInfoData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            String data;
            JSONObject jsonObject = new JSONObject(response);

            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newData = new JSONObject(data);
                    String general = newData.getString("InsuranceInfo");
                    JSONObject newGeneral = new JSONObject(general);
                    String branchName = newGeneral.getString("BranchName");
                    String duration = newGeneral.getString("Duration");
                    result.add(branchName);
                    result.add(duration);
                    String company = newGeneral.getString("Company");
                    JSONObject newCompanyObject = new JSONObject(company);
                    String companyLogo = newCompanyObject.getString("LogoURL");
                    String companyTitle = newCompanyObject.getString("Title");
                    result.add(companyLogo);
                    result.add(companyTitle);
                    String installments = newGeneral.getString("HasInstallments");
                    result.add(installments);
                    String financial = newData.getString("Financial");
                    JSONObject newFinancialObject = new JSONObject(financial);
                    String payment = newFinancialObject.getString("Payment");
                    JSONObject newPaymentObject = new JSONObject(payment);
                    String amount = newPaymentObject.getString("FinalAmount");
                    result.add(amount);
                    if (installments.equals("true")) {
                        String installment = newFinancialObject.getString("Installments");
                        JSONObject newinstallmentsObject = new JSONObject(installment);
                        String type = newinstallmentsObject.getString("Title");
                        // amount is reused here, but the earlier payment amount has already been
                        // added, so both values stay in the list.
                        amount = newinstallmentsObject.getString("FinalAmount");
                        String prepayment = newinstallmentsObject.getString("PrepaymentAmount");

                        result.add(type);
                        result.add(amount);
                        result.add(prepayment);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Ignores the status entry. Appends 5 settings, the last being the refresh token version,
     * which falls back to "v2" when absent.
     */
    public ArrayList<String> getInitialConfigData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);
            String item = jsonObject.getString("data");
            if (item != null && !item.equals("") && !item.equals("null")) {
                JSONObject setting = new JSONObject(item);
                String typeCode = setting.getString("typeCode");
                result.add(typeCode);
                // get SupportPhoneNumber from API
                String SupportPhoneNumber = setting.getString("SupportPhoneNumber");
                result.add(SupportPhoneNumber);
                // get rulesAddress from API
                String rulesAddress = setting.getString("rulesAddress");
                result.add(rulesAddress);
                // get is_check_vpn from API
                String IsCheckVPN = setting.getString("is_check_vpn");
                result.add(IsCheckVPN);
                // get get_refresh_token_version from API, defaulting to "v2"
                if (setting.toString().contains("get_refresh_token_version")) {
                    String get_refresh_token_version = setting.getString("get_refresh_token_version");
                    result.add(get_refresh_token_version);
                } else {
                    String get_refresh_token_version = "v2";
                    result.add(get_refresh_token_version);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Appends total_price followed by per-item groups whose size depends on type: FREEWAY_TOLL
     * uses 4 entries, MY_TEHRAN_TOLL uses 2 and TEHRAN_SHOMAL uses 4. An unknown type appends
     * nothing.
     */
    public ArrayList<String> getInquiryPayTollDetailData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);

            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    String type = newObject.getString("type");
                    JSONArray jsonArray;
                    JSONObject currentItem;
                    if (type.equals("FREEWAY_TOLL")) {
                        String totalPrice = newObject.getString("total_price");
                        result.add(totalPrice);

                        data = newObject.getString("items");
                        jsonArray = new JSONArray(data);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            currentItem = new JSONObject(jsonArray.get(i).toString());
                            String ID = currentItem.getString("id");
                            String Gate = currentItem.getString("gateway");
                            String price = currentItem.getString("price");
                            String time_stamp = currentItem.getString("traverse_time");
                            result.add(ID);
                            result.add(Gate);
                            result.add(price);
                            result.add(time_stamp);
                        }
                    } else if (type.equals("MY_TEHRAN_TOLL")) {
                        String totalPrice = newObject.getString("total_price");
                        result.add(totalPrice);
                        data = newObject.getString("items");
                        jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            currentItem = new JSONObject(jsonArray.get(i).toString());
                            String date = currentItem.getString("date");
                            String price = currentItem.getString("price");
                            result.add(date);
                            result.add(price);
                        }
                    } else if (type.equals("TEHRAN_SHOMAL")) {
                        String totalPrice = newObject.getString("total_price");
                        result.add(totalPrice);
                        data = newObject.getString("items");
                        jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            currentItem = new JSONObject(jsonArray.get(i).toString());
                            String ID = currentItem.getString("id");
                            String date = currentItem.getString("date");
                            String TimeStamp = currentItem.getString("epochDate");
                            String price = currentItem.getString("price");
                            result.add(ID);
                            result.add(date);
                            result.add(TimeStamp);
                            result.add(price);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A response containing "createPDFFile" anywhere is returned whole as the only entry, without
     * parseJson. Any other response gets only the parseJson output.
     */
    public ArrayList<String> getInsuranceFileData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            if (response.contains("createPDFFile")) {
                result.add(response);
            } else {
                result = parseJson(response);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each pending purchase appends 13 entries. CreateDate comes before BuyDate, and the variable
     * names swap their labels, so go by the keys.
     */
    public ArrayList<String> getInsurancePendedPurchaseData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    String insuranceTypes = newObject.getString("PendedPurchases");
                    JSONArray jsonArray;
                    JSONObject currentItems;
                    jsonArray = new JSONArray(insuranceTypes);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentItems = new JSONObject(jsonArray.get(i).toString());
                        String HasPolicyFile = currentItems.getString("HasPolicyFile");
                        String PaymentAmount = currentItems.getString("PaymentAmount");
                        String InsuranceRequestId = currentItems.getString("InsuranceRequestId");
                        String FullName = currentItems.getString("FullName");
                        String InsuranceTypeName = currentItems.getString("InsuranceTypeName");
                        String RequestStatus = currentItems.getString("RequestStatus");
                        String CompanyName = currentItems.getString("CompanyName");
                        String PayableAmount = currentItems.getString("PayableAmount");
                        String DurationTitle = currentItems.getString("DurationTitle");
                        String CompanyUrl = currentItems.getString("CompanyUrl");
                        String OldCreateDate = currentItems.getString("CreateDate");
                        String CreateDate = currentItems.getString("BuyDate");
                        String StatusCategoryLatinName = currentItems.getString("StatusCategoryLatinName");
                        result.add(HasPolicyFile);
                        result.add(PaymentAmount);
                        result.add(InsuranceRequestId);
                        result.add(FullName);
                        result.add(InsuranceTypeName);
                        result.add(RequestStatus);
                        result.add(CompanyName);
                        result.add(PayableAmount);
                        result.add(DurationTitle);
                        result.add(CompanyUrl);
                        result.add(OldCreateDate);
                        result.add(CreateDate);
                        result.add(StatusCategoryLatinName);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Has the same 13-entry layout as getInsurancePendedPurchaseData, read from "Purchases"
     * instead of "PendedPurchases".
     */
    public ArrayList<String> getInsurancePurchaseData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    String insuranceTypes = newObject.getString("Purchases");
                    JSONArray jsonArray;
                    JSONObject currentItems;
                    jsonArray = new JSONArray(insuranceTypes);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentItems = new JSONObject(jsonArray.get(i).toString());
                        String HasPolicyFile = currentItems.getString("HasPolicyFile");
                        String PaymentAmount = currentItems.getString("PaymentAmount");
                        String InsuranceRequestId = currentItems.getString("InsuranceRequestId");
                        String FullName = currentItems.getString("FullName");
                        String InsuranceTypeName = currentItems.getString("InsuranceTypeName");
                        String RequestStatus = currentItems.getString("RequestStatus");
                        String CompanyName = currentItems.getString("CompanyName");
                        String PayableAmount = currentItems.getString("PayableAmount");
                        String DurationTitle = currentItems.getString("DurationTitle");
                        String CompanyUrl = currentItems.getString("CompanyUrl");
                        String OldCreateDate = currentItems.getString("CreateDate");
                        String CreateDate = currentItems.getString("BuyDate");
                        String StatusCategoryLatinName = currentItems.getString("StatusCategoryLatinName");
                        result.add(HasPolicyFile);
                        result.add(PaymentAmount);
                        result.add(InsuranceRequestId);
                        result.add(FullName);
                        result.add(InsuranceTypeName);
                        result.add(RequestStatus);
                        result.add(CompanyName);
                        result.add(PayableAmount);
                        result.add(DurationTitle);
                        result.add(CompanyUrl);
                        result.add(OldCreateDate);
                        result.add(CreateDate);
                        result.add(StatusCategoryLatinName);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Appends six status fields in fixed order. The value of LatinStatus is stored in fifth place.
     */
    public ArrayList<String> getInsuranceStatusData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    String HasPolicyFile = newObject.getString("HasPolicyFile");
                    String TrackingCode = newObject.getString("TrackingCode");
                    String Status = newObject.getString("Status");
                    String PaymentStatus = newObject.getString("PaymentStatus");
                    String StatusLatinName = newObject.getString("LatinStatus");
                    String QuestionnaireFileUrl = newObject.getString("QuestionnaireFileUrl");
                    result.add(HasPolicyFile);
                    result.add(TrackingCode);
                    result.add(Status);
                    result.add(PaymentStatus);
                    result.add(StatusLatinName);
                    result.add(QuestionnaireFileUrl);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Appends an Id and Title pair for each city. For example, 10 cities add 20 entries.
     */
    public ArrayList<String> getInsurerCityData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    data = newObject.getString("Cities");
                    JSONArray jsonArray;
                    JSONObject currentItem;
                    jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentItem = new JSONObject(jsonArray.get(i).toString());
                        String code = currentItem.getString("Id");
                        String title = currentItem.getString("Title");
                        result.add(code);
                        result.add(title);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Appends an Id and Title pair for each province from "Provinces", the same layout as the city
     * list.
     */
    public ArrayList<String> getInsurerProvinceData(String response) {

        ArrayList<String> result = new ArrayList<>();
        try {
            result = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);

            String data = null;
            if (result.get(1).equals("false")) {
                data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject newObject = new JSONObject(data);
                    data = newObject.getString("Provinces");
                    JSONArray jsonArray;
                    JSONObject currentItem;
                    jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentItem = new JSONObject(jsonArray.get(i).toString());
                        String code = currentItem.getString("Id");
                        String title = currentItem.getString("Title");
                        result.add(code);
                        result.add(title);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Each package adds seven entries in a fixed order: description, price, priceWithTax,
     * duration, nightTraffic, productCode, traffic. They follow the parseJson entries, so callers
     * step through in groups of seven after that prefix.
     */
    public ArrayList<String> getInternetPackageListData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            // The second entry from parseJson must be "false" before the payload is read; any
            // other value returns only the parseJson entries. If parseJson returns fewer than two
            // entries, get(1) throws and the catch returns that short list.
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                // getString hands back a JSON null as the text "null", so that text is checked for
                // along with empty.
                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONArray jsonArray = new JSONArray(data);

                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObjectPackage = new JSONObject(jsonArray.get(i).toString());

                        String description = jsonObjectPackage.getString("description");
                        String price = jsonObjectPackage.getString("price");
                        String priceWithTax = jsonObjectPackage.getString("priceWithTax");
                        String duration = jsonObjectPackage.getString("duration");
                        String nightTraffic = jsonObjectPackage.getString("nightTraffic");
                        String productCode = jsonObjectPackage.getString("productCode");
                        String traffic = jsonObjectPackage.getString("traffic");

                        listData.add(description);
                        listData.add(price);
                        listData.add(priceWithTax);
                        listData.add(duration);
                        listData.add(nightTraffic);
                        listData.add(productCode);
                        listData.add(traffic);
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Adds a fixed block of code, remaining, startDateTime, estimateTime; then mobile and name;
     * then typeTitle, color, plaque; then, only when a path exists, code, title, type and seven
     * entries for each station.
     */
    public ArrayList<String> getInventoryDetailData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONObject jsonObjectData = new JSONObject(data);

                    String inventory = jsonObjectData.getString("inventory");

                    if(inventory != null && !inventory.equals("") && !inventory.equals("null")) {

                        JSONObject jsonObjectInventory = new JSONObject(inventory);

                        String code = jsonObjectInventory.getString("code");
                        String remaining = jsonObjectInventory.getString("remaining");
                        String startDateTime = jsonObjectInventory.getString("startDateTime");
                        String estimateTime = jsonObjectInventory.getString("estimateTime");

                        listData.add(code);
                        listData.add(remaining);
                        listData.add(startDateTime);
                        listData.add(estimateTime);


                        String driver = jsonObjectInventory.getString("driver");
                        if (driver != null && !driver.equals("") && !driver.equals("null")) {

                            JSONObject jsonObjectDriver = new JSONObject(driver);
                            String mobile = jsonObjectDriver.getString("mobile");
                            String name = jsonObjectDriver.getString("name");

                            listData.add(mobile);
                            listData.add(name);

                        } else {

                            listData.add("-");
                            listData.add("-");
                        }


                        String vehicle = jsonObjectInventory.getString("vehicle");
                        if (vehicle != null && !vehicle.equals("") && !vehicle.equals("null")) {

                            JSONObject jsonObjectVehicle = new JSONObject(vehicle);

                            String typeTitle = jsonObjectVehicle.getString("typeTitle");
                            String color = jsonObjectVehicle.getString("color");
                            String plaque = jsonObjectVehicle.getString("plaque");

                            listData.add(typeTitle);
                            listData.add(color);
                            listData.add(plaque);
                        } else {

                            listData.add("-");
                            listData.add("-");
                            listData.add("-");
                        }


                        // A missing path adds nothing, unlike driver and vehicle, so callers must
                        // check the list length before reading path fields.
                        String path = jsonObjectInventory.getString("path");
                        if (path != null && !path.equals("") && !path.equals("null")) {

                            JSONObject jsonObjectPath = new JSONObject(path);

                            String pathCode = jsonObjectPath.getString("code");
                            String pathTitle = jsonObjectPath.getString("title");
                            String pathType = jsonObjectPath.getString("type");

                            listData.add(pathCode);
                            listData.add(pathTitle);
                            listData.add(pathType);

                            String stations = jsonObjectPath.getString("stations");
                            if (stations != null && !stations.equals("") && !stations.equals("null")) {

                                JSONArray jsonArray = new JSONArray(stations);

                                // Each station adds seven entries in the order id, title, lat,
                                // lng, cityId, cityTitle, order; the station count is not written,
                                // so it is found from the remaining length divided by seven.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObjectStation = new JSONObject(jsonArray.get(i).toString());

                                    String stationId = jsonObjectStation.getString("id");
                                    String stationTitle = jsonObjectStation.getString("title");
                                    String lat = jsonObjectStation.getString("lat");
                                    String lng = jsonObjectStation.getString("lng");
                                    String cityId = jsonObjectStation.getString("cityId");
                                    String cityTitle = jsonObjectStation.getString("cityTitle");
                                    String order = jsonObjectStation.getString("order");

                                    listData.add(stationId);
                                    listData.add(stationTitle);
                                    listData.add(lat);
                                    listData.add(lng);
                                    listData.add(cityId);
                                    listData.add(cityTitle);
                                    listData.add(order);
                                }
                            }
                        }
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Adds one entry per result: the descriptions of its invoice items joined by newlines, with no
     * newline after the last one.
     */
    public ArrayList<String> getInvoiceListData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONObject jsonObjectData = new JSONObject(data);

                    String results = jsonObjectData.getString("results");
                    if(results != null && !results.equals("") && !results.equals("null")) {

                        JSONArray jsonArray = new JSONArray(results);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String invoiceItemSrvs = new JSONObject(jsonArray.get(i).toString()).getString("invoiceItemSrvs");

                            JSONArray jsonArrayInvoiceItem = new JSONArray(invoiceItemSrvs);

                            String invoiceDescribtion = "";
                            if (jsonArray.length() > 0) {

                                for (int j = 0; j < jsonArrayInvoiceItem.length(); j++) {

                                    JSONObject jsonObjectInvoiceItem = new JSONObject(jsonArrayInvoiceItem.get(j).toString());

                                    // With items "A", "B", "C" this builds "A\nB\nC".
                                    if (j == jsonArrayInvoiceItem.length() - 1)
                                        invoiceDescribtion += jsonObjectInvoiceItem.getString("description");
                                    else
                                        invoiceDescribtion += jsonObjectInvoiceItem.getString("description") + "\n";
                                }

                                listData.add(invoiceDescribtion);
                            }
                        }
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Each category adds name, code, priority, value.
     */
    public ArrayList<String> getIrancellSimCategory(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONArray jsonArray = new JSONArray(data);

                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObjectCategory = new JSONObject(jsonArray.get(i).toString());

                        String name = jsonObjectCategory.getString("name");
                        String code = jsonObjectCategory.getString("code");
                        String priority = jsonObjectCategory.getString("priority");
                        String value = jsonObjectCategory.getString("value");

                        listData.add(name);
                        listData.add(code);
                        listData.add(priority);
                        listData.add(value);

                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Each item adds eleven entries, from id to totalPrice, in field order.
     */
    public ArrayList<String> getIrancellSimDetails(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONArray jsonArray = new JSONArray(data);

                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObjectDetails = new JSONObject(jsonArray.get(i).toString());

                        String id = jsonObjectDetails.getString("id");
                        String simType = jsonObjectDetails.getString("simType");
                        String category = jsonObjectDetails.getString("category");
                        String upcName = jsonObjectDetails.getString("upcName");
                        String offerDescription = jsonObjectDetails.getString("offerDescription");
                        String offerTitleFa = jsonObjectDetails.getString("offerTitleFa");
                        String extraOffer = jsonObjectDetails.getString("extraOffer");
                        String simCredit = jsonObjectDetails.getString("simCredit");
                        String offerPrice = jsonObjectDetails.getString("offerPrice");
                        String deliveryPrice = jsonObjectDetails.getString("deliveryPrice");
                        String totalPrice = jsonObjectDetails.getString("totalPrice");

                        listData.add(id);
                        listData.add(simType);
                        listData.add(category);
                        listData.add(upcName);
                        listData.add(offerDescription);
                        listData.add(offerTitleFa);
                        listData.add(extraOffer);
                        listData.add(simCredit);
                        listData.add(offerPrice);
                        listData.add(deliveryPrice);
                        listData.add(totalPrice);
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Same four-entry layout as the category list: name, code, priority, value.
     */
    public ArrayList<String> getIrancellSimPrefix(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONArray jsonArray = new JSONArray(data);

                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObjectPrefix = new JSONObject(jsonArray.get(i).toString());

                        String name = jsonObjectPrefix.getString("name");
                        String code = jsonObjectPrefix.getString("code");
                        String priority = jsonObjectPrefix.getString("priority");
                        String value = jsonObjectPrefix.getString("value");

                        listData.add(name);
                        listData.add(code);
                        listData.add(priority);
                        listData.add(value);

                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * No status check is made here. This adds the raw data text after the parseJson entries, or
     * "false" when data is empty or JSON null.
     */
    public ArrayList<String> getIsAvandUserAndProductData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            String data = jsonObject.getString("data");

            if(data != null && !data.equals("") && !data.equals("null"))
            {
                listData.add(data);
            } else
            {
                listData.add("false");
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * The payload is nested twice: data holds an object whose own "data" field holds ext and
     * document, which are added in that order.
     */
    public ArrayList<String> getLastElectricBillDocumentData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONObject jsonObjectInnerData = new JSONObject(data);

                    String innerData = jsonObjectInnerData.getString("data");

                    JSONObject jsonObjectData = new JSONObject(innerData);

                    String ext = jsonObjectData.getString("ext");
                    listData.add(ext);

                    String document = jsonObjectData.getString("document");
                    listData.add(document);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Unlike most methods here, this one reads data whatever the parseJson status is; each loan
     * amount adds code, priority, value.
     */
    public ArrayList<String> getLoanAmountsFarhangianData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            String data = jsonObject.getString("data");

            if(data != null && !data.equals("") && !data.equals("null"))
            {
                JSONArray jsonArray = new JSONArray(data);

                for(int i=0; i<jsonArray.length(); i++)
                {
                    JSONObject jsonObjectLoanAmount = new JSONObject(jsonArray.get(i).toString());

                    String code = jsonObjectLoanAmount.getString("code");
                    String priority = jsonObjectLoanAmount.getString("priority");
                    String value = jsonObjectLoanAmount.getString("value");

                    listData.add(code);
                    listData.add(priority);
                    listData.add(value);
                }

            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Each installment adds six entries: expireDate, description, remainingAmount, hash,
     * delegatorId, amount.
     */
    public ArrayList<String> getLoanInstallmentListData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONArray jsonArray = new JSONArray(data);

                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObjectInstallment = new JSONObject(jsonArray.get(i).toString());

                        String installmentExpireDate = jsonObjectInstallment.getString("expireDate");

                        listData.add(installmentExpireDate);

                        // This looks for the text "description" anywhere in the serialized object,
                        // including inside values, not only as a key. If getString then fails
                        // because the key is missing, the catch ends parsing for the whole list.
                        if(jsonObjectInstallment.toString().contains("description")) {
                            String installmentDescription = jsonObjectInstallment.getString("description");
                            if(installmentDescription != null && !installmentDescription.equals("") && !installmentDescription.equals("null"))
                            {
                                listData.add(installmentDescription);
                            } else {
                                // Fixed placeholder text takes the description slot when it is
                                // empty or JSON null, so every installment still takes six
                                // entries.
                                listData.add("اعتبار");
                            }
                        } else {
                            listData.add("اعتبار");
                        }

                        String installmentRemainingAmount = jsonObjectInstallment.getString("remainingAmount");
                        listData.add(installmentRemainingAmount);

                        String installmentHash = jsonObjectInstallment.getString("hash");
                        listData.add(installmentHash);

                        String installmentDelegatorId = jsonObjectInstallment.getString("delegatorId");
                        listData.add(installmentDelegatorId);

                        String installmentAmount = jsonObjectInstallment.getString("amount");
                        listData.add(installmentAmount);
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Each loan adds id, creationDate, primaryAmount, totalAmount, plan name and contract name;
     * then two entries for each invoice item; then the installment count and four entries for each
     * installment. The invoice items have no count in front of them, so their number is found only
     * by what follows.
     */
    public ArrayList<String> getLoanListData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONArray jsonArray = new JSONArray(data);

                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObjectLoan = new JSONObject(jsonArray.get(i).toString());

                        String loandId = jsonObjectLoan.getString("id");
                        String creationDate = jsonObjectLoan.getString("creationDate");
                        String primaryAmount = jsonObjectLoan.getString("primaryAmount");
                        String totalAmount = jsonObjectLoan.getString("totalAmount");

                        listData.add(loandId);
                        listData.add(creationDate);
                        listData.add(primaryAmount);
                        listData.add(totalAmount);

                        // plan and contract are read without a null check; if either is missing or
                        // not an object, the catch ends parsing for all later loans.
                        String plan = jsonObjectLoan.getString("plan");
                        JSONObject jsonObjectPlan = new JSONObject(plan);
                        String planName = jsonObjectPlan.getString("name");
                        listData.add(planName);

                        String contract = jsonObjectLoan.getString("contract");
                        JSONObject jsonObjectContract = new JSONObject(contract);
                        String contractName = jsonObjectContract.getString("name");
                        listData.add(contractName);

                        String subjectInvoice = jsonObjectLoan.getString("subjectInvoice");
                        if(subjectInvoice != null && !subjectInvoice.equals("") && !subjectInvoice.equals("null")) {
                            JSONObject jsonObjectInvoice = new JSONObject(subjectInvoice);
                            String invoiceItemSrvs = jsonObjectInvoice.getString("invoiceItemSrvs");
                            if (invoiceItemSrvs != null && !invoiceItemSrvs.equals("") && !invoiceItemSrvs.equals("null")) {

                                JSONArray jsonArrayInvoiceItem = new JSONArray(invoiceItemSrvs);

                                for (int j = 0; j < jsonArrayInvoiceItem.length(); j++) {
                                    JSONObject jsonObjectInvoiceItem = new JSONObject(jsonArrayInvoiceItem.get(j).toString());
                                    String invoiceDescribtion = jsonObjectInvoiceItem.getString("description");
                                    String invoiceAmount = jsonObjectInvoiceItem.getString("amount");
                                    listData.add(invoiceDescribtion);
                                    listData.add(invoiceAmount);
                                }
                            }
                        }

                        String installments = jsonObjectLoan.getString("installments");
                        if(installments != null && !installments.equals("") && !installments.equals("null")) {

                            JSONArray jsonArrayInstallments = new JSONArray(installments);

                            int jsonArrayInstallmentsCount = jsonArrayInstallments.length();

                            // The count comes before the installment records so a reader can tell
                            // where this loan's installments stop.
                            listData.add(String.valueOf(jsonArrayInstallmentsCount));

                            for (int j = 0; j < jsonArrayInstallments.length(); j++) {

                                JSONObject jsonObjectInstallment = new JSONObject(jsonArrayInstallments.get(j).toString());

                                String installmentId = jsonObjectInstallment.getString("id");
                                String installmentAmount = jsonObjectInstallment.getString("amount");
                                String installmentRemainAmount = jsonObjectInstallment.getString("remainAmount");
                                String installmentDueDate = jsonObjectInstallment.getString("dueDate");

                                listData.add(installmentId);
                                listData.add(installmentAmount);
                                listData.add(installmentRemainAmount);
                                listData.add(installmentDueDate);
                            }
                        }
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Each of Delivery, Visit and Online adds an "...Exists" or "...NotExists" tag first, then its
     * fields only when present. Delivery adds four fields and the other two add two each, so a
     * reader must check each tag before moving its index.
     */
    public ArrayList<String> getLogisticsRequirementData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            if(listData.get(1).equals("false"))
            {
                String data = jsonObject.getString("data");

                if(data != null && !data.equals("") && !data.equals("null"))
                {
                    JSONObject jsonObjectData = new JSONObject(data);


                    // Keys in this payload are capitalized, unlike the other responses.
                    String delivery = jsonObjectData.getString("Delivery");
                    if (delivery != null && !delivery.equals("") && !delivery.equals("null")) {

                        listData.add("DeliveryExists");

                        JSONObject jsonObjectDelivery = new JSONObject(delivery);

                        String deliveryStatus = jsonObjectDelivery.getString("Status");
                        String deliveryDescription = jsonObjectDelivery.getString("Description");
                        String deliveryMessage = jsonObjectDelivery.getString("Message");
                        String deliveryPrice = jsonObjectDelivery.getString("WithoutDeliveryDiscountPrice");

                        listData.add(deliveryStatus);
                        listData.add(deliveryDescription);
                        listData.add(deliveryMessage);
                        listData.add(deliveryPrice);

                    } else {
                        listData.add("DeliveryNotExists");
                    }


                    String visit = jsonObjectData.getString("Visit");
                    if (visit != null && !visit.equals("") && !visit.equals("null")) {

                        listData.add("VisitExists");

                        JSONObject jsonObjectVisit = new JSONObject(visit);

                        String visitStatus = jsonObjectVisit.getString("Status");
                        String visitDescription = jsonObjectVisit.getString("Description");

                        listData.add(visitStatus);
                        listData.add(visitDescription);

                    } else {
                        listData.add("VisitNotExists");
                    }


                    String online = jsonObjectData.getString("Online");
                    if (online != null && !online.equals("") && !online.equals("null")) {

                        listData.add("OnlineExists");

                        JSONObject jsonObjectOnline = new JSONObject(online);

                        String onlineStatus = jsonObjectOnline.getString("Status");
                        String onlineDescription = jsonObjectOnline.getString("Description");

                        listData.add(onlineStatus);
                        listData.add(onlineDescription);

                    } else {
                        listData.add("OnlineNotExists");
                    }



                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * No status check is made; the five fields are added only when data is present.
     */
    public ArrayList<String> getMPGData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            String data = jsonObject.getString("data");

            if(data != null && !data.equals("") && !data.equals("null"))
            {
                JSONObject jsonObjectData = new JSONObject(data);

                String billId = jsonObjectData.getString("billId");
                String amount = jsonObjectData.getString("amount");
                String cardNumber = jsonObjectData.getString("card_number");
                String transDate = jsonObjectData.getString("transDate");
                String referenceId = jsonObjectData.getString("referenceId");

                listData.add(billId);
                listData.add(amount);
                listData.add(cardNumber);
                listData.add(transDate);
                listData.add(referenceId);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Nine fields are added in a fixed order after the parseJson entries, only when data is
     * present, without a status check.
     */
    public ArrayList<String> getMarketInfoData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            String data = jsonObject.getString("data");

            if(data != null && !data.equals("") && !data.equals("null"))
            {
                JSONObject jsonObjectData = new JSONObject(data);

                String firstName = jsonObjectData.getString("firstName");
                String lastName = jsonObjectData.getString("lastName");
                String nationalCode = jsonObjectData.getString("nationalCode");
                String barcodTypeDescription = jsonObjectData.getString("barcodTypeDescription");
                String identificationCode = jsonObjectData.getString("identificationCode");
                String identificationDesc = jsonObjectData.getString("identificationDesc");
                String imageUrl = jsonObjectData.getString("imageUrl");
                String customData = jsonObjectData.getString("customData");
                String barcodType = jsonObjectData.getString("barcodType");

                listData.add(firstName);
                listData.add(lastName);
                listData.add(nationalCode);
                listData.add(barcodTypeDescription);
                listData.add(identificationCode);
                listData.add(identificationDesc);
                listData.add(imageUrl);
                listData.add(customData);
                listData.add(barcodType);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Four fields are added in the order initialize_token, merchant_name, profile_picture,
     * expire_time.
     */
    public ArrayList<String> getMashhadTaxiInfoData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            String data = jsonObject.getString("data");

            if(data != null && !data.equals("") && !data.equals("null"))
            {
                JSONObject jsonObjectData = new JSONObject(data);

                String initializeToken = jsonObjectData.getString("initialize_token");
                String merchantName = jsonObjectData.getString("merchant_name");
                String profilePicture = jsonObjectData.getString("profile_picture");
                String expireTime = jsonObjectData.getString("expire_time");

                listData.add(initializeToken);
                listData.add(merchantName);
                listData.add(profilePicture);
                listData.add(expireTime);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Each account adds fourteen entries in a fixed order, from id to province, without a status
     * check.
     */
    public ArrayList<String> getNationalCodeListSahamEdalatData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            String data = jsonObject.getString("data");

            if(data != null && !data.equals("") && !data.equals("null"))
            {
                JSONArray jsonArray = new JSONArray(data);

                for(int i=0; i<jsonArray.length(); i++)
                {

                    JSONObject jsonObjectAccount = new JSONObject(jsonArray.get(i).toString());

                    String id = jsonObjectAccount.getString("id");
                    String userName = jsonObjectAccount.getString("userName");
                    String nationalId = jsonObjectAccount.getString("nationalId");
                    String ownerName = jsonObjectAccount.getString("ownerName");
                    String mobile = jsonObjectAccount.getString("mobile");
                    String state = jsonObjectAccount.getString("state");
                    String firstName = jsonObjectAccount.getString("firstName");
                    String lastName = jsonObjectAccount.getString("lastName");
                    String fatherName = jsonObjectAccount.getString("fatherName");
                    String birthCertificated = jsonObjectAccount.getString("birthCertificated");
                    String iban = jsonObjectAccount.getString("iban");
                    String bankCode = jsonObjectAccount.getString("bankCode");
                    String city = jsonObjectAccount.getString("city");
                    String province = jsonObjectAccount.getString("province");

                    listData.add(id);
                    listData.add(userName);
                    listData.add(nationalId);
                    listData.add(ownerName);
                    listData.add(mobile);
                    listData.add(state);
                    listData.add(firstName);
                    listData.add(lastName);
                    listData.add(fatherName);
                    listData.add(birthCertificated);
                    listData.add(iban);
                    listData.add(bankCode);
                    listData.add(city);
                    listData.add(province);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * A single entry, the state field, is added when data is present.
     */
    public ArrayList<String> getNationalCodeStateSahamEdalatData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            String data = jsonObject.getString("data");

            if(data != null && !data.equals("") && !data.equals("null"))
            {
                JSONObject jsonObjectState = new JSONObject(data);

                String id = jsonObjectState.getString("state");

                listData.add(id);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }

    /**
     * Flattens a menu tree of up to four levels (main, childs, childs, childs) into one list. Each
     * node first adds whatever parseMenuServiceData returns for it, then a three-slot marker:
     * code, "true", child count when it has children, or "", "false", "0" when not. Fourth-level
     * nodes add only their menu data, with no marker.
     */
    public ArrayList<String> getNewServicesData(String s)
    {
        ArrayList<String> listData = new ArrayList<>();

        try {

            listData = parseJson(s);
            JSONObject jsonObject = new JSONObject(s);
            String data = jsonObject.getString("data");

            if(data != null && !data.equals("") && !data.equals("null"))
            {
                JSONArray jsonArrayData = new JSONArray(data);

                for(int i=0; i<jsonArrayData.length(); i++)
                {
                    JSONObject jsonObjectMain = new JSONObject(jsonArrayData.get(i).toString());

                    listData.addAll(parseMenuServiceData(jsonObjectMain));


                    String mainCardCode = jsonObjectMain.getString("code");



                    String childs1 = jsonObjectMain.getString("childs");

                    // An empty array text "[]" is treated like a missing child list here, so a
                    // node with zero children gets the same "", "false", "0" marker as one without
                    // the field.
                    if(childs1 != null && !childs1.equals("") && !childs1.equals("null") && !childs1.equals("[]")) {

                        JSONArray jsonArrayChilds1 = new JSONArray(childs1);


                        // The marker is added after the parent's menu data and before any child's
                        // data. With one main node holding two leaf children, the order is: main
                        // data, code, "true", "2", child1 data, "", "false", "0", child2 data, "",
                        // "false", "0".
                        listData.add(mainCardCode);
                        listData.add("true");
                        listData.add(String.valueOf(jsonArrayChilds1.length()));

                        for (int j = 0; j < jsonArrayChilds1.length(); j++) {

                            JSONObject jsonObjectChilds1 = new JSONObject(jsonArrayChilds1.get(j).toString());

                            listData.addAll(parseMenuServiceData(jsonObjectChilds1));

                            String childs1CardCode = jsonObjectChilds1.getString("code");

                            String childs2 = jsonObjectChilds1.getString("childs");

                            if(childs2 != null && !childs2.equals("") && !childs2.equals("null") && !childs2.equals("[]")) {

                                JSONArray jsonArrayChilds2 = new JSONArray(childs2);

                                listData.add(childs1CardCode);
                                listData.add("true");
                                listData.add(String.valueOf(jsonArrayChilds2.length()));

                                for (int k = 0; k < jsonArrayChilds2.length(); k++) {

                                    JSONObject jsonObjectChild2 = new JSONObject(jsonArrayChilds2.get(k).toString());

                                    listData.addAll(parseMenuServiceData(jsonObjectChild2));


                                    String childs2CardCode = jsonObjectChild2.getString("code");

                                    String childs3 = jsonObjectChild2.getString("childs");

                                    if(childs3 != null && !childs3.equals("") && !childs3.equals("null") && !childs3.equals("[]")) {

                                        JSONArray jsonArrayChilds3 = new JSONArray(childs3);

                                        listData.add(childs2CardCode);
                                        listData.add("true");
                                        listData.add(String.valueOf(jsonArrayChilds3.length()));

                                        // Nodes at this depth are not searched for further
                                        // children, so they add no marker triple.
                                        for (int l = 0; l < jsonArrayChilds3.length(); l++) {

                                            JSONObject jsonObjectChild3 = new JSONObject(jsonArrayChilds3.get(l).toString());

                                            listData.addAll(parseMenuServiceData(jsonObjectChild3));

                                        }
                                    } else {
                                        listData.add("");
                                        listData.add("false");
                                        listData.add("0");
                                    }
                                }
                            } else {
                                listData.add("");
                                listData.add("false");
                                listData.add("0");
                            }
                        }
                    } else {
                        // The no-children marker keeps three slots so every node, leaf or not,
                        // adds the same number of entries after its own menu data; dropping it
                        // would shift every later index.
                        listData.add("");
                        listData.add("false");
                        listData.add("0");
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        return listData;
    }



    /**
     * Entries 0 and 1 come from parseJson, and the code reads entry 1 as the error flag. On
     * success, identity, keyId and expires_in follow at indices 2, 3 and 4; keyId is read from the
     * nested handShakeDTO object.
     */
    public ArrayList<String> getOTPData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // The list returned by parseJson replaces the empty one, so its header entries come
            // first. If the parse throws, the catch returns whatever list was assigned before the
            // failure, which may still be empty.
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            // This assumes parseJson put the error flag at index 1. A list shorter than two
            // entries throws here, and the catch then returns the header list with no data
            // entries.
            String hasError = list.get(1);
            // The flag is compared as text, so only the exact string "false" counts as success.
            // Any other value, including "False", skips the payload.
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                // getString returns the JSON literal null as the text "null", so that text is
                // rejected along with the empty string. The data != null test does not catch this
                // case.
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObjectData = new JSONObject(data);
                    String identity = jsonObjectData.getString("identity");
                    // The values are added one at a time, so if a later key is missing, the
                    // entries added before it stay in the list. Callers can then see a partial
                    // tail, for example identity without keyId.
                    list.add(identity);
                    String handShakeDTO = jsonObjectData.getString("handShakeDTO");
                    JSONObject jsonObjectHandShakeDTO = new JSONObject(handShakeDTO);
                    String keyId = jsonObjectHandShakeDTO.getString("keyId");
                    list.add(keyId);
                    String expiresIn = jsonObjectData.getString("expires_in");
                    list.add(expiresIn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each array element adds six entries after the header: description, operatorCode,
     * operatorName, price, priceWithTax, productCode. Element k starts at index header size + 6*k.
     * For example, with a two-entry header, the third item starts at 2 + 12 = 14.
     */
    public ArrayList<String> getOperatorChargeListData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String hasError = list.get(1);
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONArray jsonArrayData = new JSONArray(data);
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        // Each element is converted back to text and parsed again as an object. A
                        // non-object element throws, which ends the whole loop and keeps the
                        // elements already added.
                        JSONObject jsonObjectData = new JSONObject(jsonArrayData.get(i).toString());
                        String description = jsonObjectData.getString("description");
                        String operatorCode = jsonObjectData.getString("operatorCode");
                        String operatorName = jsonObjectData.getString("operatorName");
                        String price = jsonObjectData.getString("price");
                        String priceWithTax = jsonObjectData.getString("priceWithTax");
                        String productCode = jsonObjectData.getString("productCode");
                        list.add(description);
                        list.add(operatorCode);
                        list.add(operatorName);
                        list.add(price);
                        list.add(priceWithTax);
                        list.add(productCode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The output holds four groups in a fixed order: OperatorName, OperatorSimType,
     * OperatorPackageDuration, OperatorChargeType. Each group starts with its element count,
     * followed by four entries (name, code, priority, value) per element. Callers find the next
     * group's count at that count's index + 1 + 4*count.
     */
    public ArrayList<String> getOperatorData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String hasError = list.get(1);
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObjectData = new JSONObject(data);
                    String operatorNameData = jsonObjectData.getString("OperatorName");
                    JSONArray jsonArrayData = new JSONArray(operatorNameData);
                    // The count is written before the elements so a caller can walk the list. If a
                    // group has 3 elements, its count takes one entry and the elements take 12
                    // entries, and the next group's count follows right after them.
                    list.add("" + jsonArrayData.length());
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObjectNameData = new JSONObject(jsonArrayData.get(i).toString());
                        String name = jsonObjectNameData.getString("name");
                        String code = jsonObjectNameData.getString("code");
                        String priority = jsonObjectNameData.getString("priority");
                        String value = jsonObjectNameData.getString("value");
                        list.add(name);
                        list.add(code);
                        list.add(priority);
                        list.add(value);
                    }
                    // The groups are read one after another. If one group is missing, getString
                    // throws, so neither that group nor any group after it is added.
                    String operatorSimTypeData = jsonObjectData.getString("OperatorSimType");
                    JSONArray jsonArraySimTypeData = new JSONArray(operatorSimTypeData);
                    list.add("" + jsonArraySimTypeData.length());
                    for (int j = 0; j < jsonArraySimTypeData.length(); j++) {
                        JSONObject jsonObjectSimTypeData = new JSONObject(jsonArraySimTypeData.get(j).toString());
                        String dName = jsonObjectSimTypeData.getString("name");
                        String dCode = jsonObjectSimTypeData.getString("code");
                        String dPriority = jsonObjectSimTypeData.getString("priority");
                        String dValue = jsonObjectSimTypeData.getString("value");
                        list.add(dName);
                        list.add(dCode);
                        list.add(dPriority);
                        list.add(dValue);
                    }
                    String operatorPackageDurationData = jsonObjectData.getString("OperatorPackageDuration");
                    JSONArray jsonArrayPackageDurationData = new JSONArray(operatorPackageDurationData);
                    list.add("" + jsonArrayPackageDurationData.length());
                    for (int count = 0; count < jsonArrayPackageDurationData.length(); count++) {
                        JSONObject jsonObjectPackageDurationData = new JSONObject(jsonArrayPackageDurationData.get(count).toString());
                        String pName = jsonObjectPackageDurationData.getString("name");
                        String pCode = jsonObjectPackageDurationData.getString("code");
                        String pPriority = jsonObjectPackageDurationData.getString("priority");
                        String pValue = jsonObjectPackageDurationData.getString("value");
                        list.add(pName);
                        list.add(pCode);
                        list.add(pPriority);
                        list.add(pValue);
                    }
                    String operatorChargeTypeData = jsonObjectData.getString("OperatorChargeType");
                    JSONArray jsonArrayChargeTypeData = new JSONArray(operatorChargeTypeData);
                    list.add("" + jsonArrayChargeTypeData.length());
                    for (int countCharge = 0; countCharge < jsonArrayChargeTypeData.length(); countCharge++) {
                        JSONObject jsonObjectChargeTypeData = new JSONObject(jsonArrayChargeTypeData.get(countCharge).toString());
                        String chName = jsonObjectChargeTypeData.getString("name");
                        String chCode = jsonObjectChargeTypeData.getString("code");
                        String chPriority = jsonObjectChargeTypeData.getString("priority");
                        String chValue = jsonObjectChargeTypeData.getString("value");
                        list.add(chName);
                        list.add(chCode);
                        list.add(chPriority);
                        list.add(chValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike most methods here, this one does not use parseJson. It builds its own header of
     * hasError at index 0 and message at index 1, then adds paid at index 2 when data is present.
     * The message is read from the hasError position's neighbor, and paid is added whatever the
     * hasError value is.
     */
    public ArrayList<String> getPaid(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String hasError = jsonObject.getString("hasError");
            String message = jsonObject.getString("message");
            list.add(hasError);
            list.add(message);
            // The same JSON text is parsed a second time into a separate object. Both objects hold
            // the same content.
            JSONObject object = new JSONObject(json);
            String data = object.getString("data");
            if (data != null && !data.equals("") && !data.equals("null")) {
                JSONObject jsonDataObject = new JSONObject(data);
                String paid = jsonDataObject.getString("paid");
                list.add(paid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * There is no hasError check here. Data is parsed whenever it is non-empty, even on an error
     * response. Each holding adds five entries: price, initVolume, volume, isin, freez.
     */
    public ArrayList<String> getPortfolioSahamEdalatData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String data = jsonObject.getString("data");
            if (data != null && !data.equals("") && !data.equals("null")) {
                JSONArray jsonArrayData = new JSONArray(data);
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject jsonObjectData = new JSONObject(jsonArrayData.get(i).toString());
                    String price = jsonObjectData.getString("price");
                    String initVolume = jsonObjectData.getString("initVolume");
                    String volume = jsonObjectData.getString("volume");
                    String isin = jsonObjectData.getString("isin");
                    String freez = jsonObjectData.getString("freez");
                    list.add(price);
                    list.add(initVolume);
                    list.add(volume);
                    list.add(isin);
                    list.add(freez);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * This response has no hasError/message header. The list's shape tells the two cases apart:
     * one entry holds the errors text, and four entries hold transactionId, keySpec, keyData and
     * status.
     */
    public ArrayList<String> getPublicKeyData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The test looks for the substring "errors" anywhere in the serialized object, not
            // only in the key name. A value containing that word also takes this branch, and
            // getString then throws if no errors key exists.
            if (jsonObject.toString().contains("errors")) {
                String errors = jsonObject.getString("errors");
                list.add(errors);
            } else {
                String transactionId = jsonObject.getString("transactionId");
                String keySpec = jsonObject.getString("keySpec");
                String keyData = jsonObject.getString("keyData");
                String status = jsonObject.getString("status");
                list.add(transactionId);
                list.add(keySpec);
                list.add(keyData);
                list.add(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Entries per element vary in number. msisdn is always first. The two names are added only
     * when requestRawData and subscriber_information are present, and the six SIM fields only when
     * simDetailRawData is present. No counts are written, so a caller cannot tell where one
     * element ends if optional parts are missing.
     */
    public ArrayList<String> getPurchasedIrancellSimData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String hasError = list.get(1);
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONArray jsonArrayData = new JSONArray(data);
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObjectData = new JSONObject(jsonArrayData.get(i).toString());
                        String msisdn = jsonObjectData.getString("msisdn");
                        list.add(msisdn);
                        // getString throws if the requestRawData key is absent, while the null
                        // check only handles the literal null. A missing key ends parsing for this
                        // element and all later ones.
                        String requestRawData = jsonObjectData.getString("requestRawData");
                        if (requestRawData != null && !requestRawData.equals("") && !requestRawData.equals("null")) {
                            JSONObject requestRawDataObject = new JSONObject(requestRawData);
                            String subscriberInformation = requestRawDataObject.getString("subscriber_information");
                            if (subscriberInformation != null && !subscriberInformation.equals("") && !subscriberInformation.equals("null")) {
                                JSONObject subscriberInformationObject = new JSONObject(subscriberInformation);
                                String firstName = subscriberInformationObject.getString("first_name");
                                String lastName = subscriberInformationObject.getString("last_name");
                                list.add(firstName);
                                list.add(lastName);
                            }
                        }
                        String simDetailRawData = jsonObjectData.getString("simDetailRawData");
                        if (simDetailRawData != null && !simDetailRawData.equals("") && !simDetailRawData.equals("null")) {
                            JSONObject simDetailRawDataObject = new JSONObject(simDetailRawData);
                            String upcName = simDetailRawDataObject.getString("upcName");
                            String offerDescription = simDetailRawDataObject.getString("offerDescription");
                            String simCredit = simDetailRawDataObject.getString("simCredit");
                            String offerPrice = simDetailRawDataObject.getString("offerPrice");
                            String deliveryPrice = simDetailRawDataObject.getString("deliveryPrice");
                            String totalPrice = simDetailRawDataObject.getString("totalPrice");
                            list.add(upcName);
                            list.add(offerDescription);
                            list.add(simCredit);
                            list.add(offerPrice);
                            list.add(deliveryPrice);
                            list.add(totalPrice);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each trip adds 19 fixed entries, then 8 entries per nested ticket. No ticket count is
     * written, so a caller has to know the ticket count some other way to find where the next trip
     * begins.
     */
    public ArrayList<String> getPurchasedTicketsBehamrahData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String hasError = list.get(1);
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONArray jsonArrayData = new JSONArray(data);
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObjectData = new JSONObject(jsonArrayData.get(i).toString());
                        String id = jsonObjectData.getString("id");
                        String deleted = jsonObjectData.getString("deleted");
                        String epochDate = jsonObjectData.getString("epochDate");
                        String reservedId = jsonObjectData.getString("reservedId");
                        String orderId = jsonObjectData.getString("orderId");
                        String number = jsonObjectData.getString("number");
                        String totalPrice = jsonObjectData.getString("totalPrice");
                        String pathTitle = jsonObjectData.getString("pathTitle");
                        String pathCode = jsonObjectData.getString("pathCode");
                        String inventoryCode = jsonObjectData.getString("inventoryCode");
                        String remaining = jsonObjectData.getString("remaining");
                        String startDateTime = jsonObjectData.getString("startDateTime");
                        String estimateTime = jsonObjectData.getString("estimateTime");
                        String driverMobile = jsonObjectData.getString("driverMobile");
                        String driverName = jsonObjectData.getString("driverName");
                        String vehicleType = jsonObjectData.getString("vehicleType");
                        String vehicleTypeTitle = jsonObjectData.getString("vehicleTypeTitle");
                        String vehicleColor = jsonObjectData.getString("vehicleColor");
                        String vehiclePlaque = jsonObjectData.getString("vehiclePlaque");
                        list.add(id);
                        list.add(deleted);
                        list.add(epochDate);
                        list.add(reservedId);
                        list.add(orderId);
                        list.add(number);
                        list.add(totalPrice);
                        list.add(pathTitle);
                        list.add(pathCode);
                        list.add(inventoryCode);
                        list.add(remaining);
                        list.add(startDateTime);
                        list.add(estimateTime);
                        list.add(driverMobile);
                        list.add(driverName);
                        list.add(vehicleType);
                        list.add(vehicleTypeTitle);
                        list.add(vehicleColor);
                        list.add(vehiclePlaque);
                        String tickets = jsonObjectData.getString("tickets");
                        if (tickets != null && !tickets.equals("") && !tickets.equals("null")) {
                            JSONArray jsonArrayTickets = new JSONArray(tickets);
                            for (int j = 0; j < jsonArrayTickets.length(); j++) {
                                JSONObject jsonObjectTickets = new JSONObject(jsonArrayTickets.get(j).toString());
                                String ticketsId = jsonObjectTickets.getString("id");
                                String ticketsDeleted = jsonObjectTickets.getString("deleted");
                                String ticketsCode = jsonObjectTickets.getString("code");
                                String ticketsPrice = jsonObjectTickets.getString("price");
                                String ticketsTimeSet = jsonObjectTickets.getString("timeSet");
                                String ticketsLastModified = jsonObjectTickets.getString("lastModified");
                                String ticketsBehamrahTicketStatus = jsonObjectTickets.getString("behamrahTicketStatus");
                                String ticketsBehamrahTicketStatusTitle = jsonObjectTickets.getString("behamrahTicketStatusTitle");
                                list.add(ticketsId);
                                list.add(ticketsDeleted);
                                list.add(ticketsCode);
                                list.add(ticketsPrice);
                                list.add(ticketsTimeSet);
                                list.add(ticketsLastModified);
                                list.add(ticketsBehamrahTicketStatus);
                                list.add(ticketsBehamrahTicketStatusTitle);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each order adds 16 fixed entries, then, if tickets are present, a ticket count and 8 entries
     * per ticket. With 2 tickets an order takes 16 + 1 + 16 = 33 entries. With no tickets the
     * count entry is left out as well.
     */
    public ArrayList<String> getPurchasedTicketsIranticData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String hasError = list.get(1);
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONArray jsonArrayData = new JSONArray(data);
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObjectData = new JSONObject(jsonArrayData.get(i).toString());
                        String orderId = jsonObjectData.getString("orderId");
                        String scheduleId = jsonObjectData.getString("scheduleId");
                        String totalPrice = jsonObjectData.getString("totalPrice");
                        String showName = jsonObjectData.getString("showName");
                        String placeName = jsonObjectData.getString("placeName");
                        String placeAddress = jsonObjectData.getString("placeAddress");
                        String venueName = jsonObjectData.getString("venueName");
                        String showImageUrl = jsonObjectData.getString("showImageUrl");
                        String code = jsonObjectData.getString("code");
                        String startAtHour = jsonObjectData.getString("startAtHour");
                        String startAt = jsonObjectData.getString("startAt");
                        String createdAt = jsonObjectData.getString("createdAt");
                        String ticketsCount = jsonObjectData.getString("ticketsCount");
                        String status = jsonObjectData.getString("status");
                        String userName = jsonObjectData.getString("userName");
                        String date = jsonObjectData.getString("date");
                        list.add(orderId);
                        list.add(scheduleId);
                        list .add(totalPrice);
                        list.add(showName);
                        list.add(placeName);
                        list.add(placeAddress);
                        list.add(venueName);
                        list.add(showImageUrl);
                        list.add(code);
                        list.add(startAtHour);
                        list.add(startAt);
                        list.add(createdAt);
                        list.add(ticketsCount);
                        list.add(status);
                        list.add(userName);
                        list.add(date);
                        String tickets = jsonObjectData.getString("tickets");
                        if (tickets != null && !tickets.equals("") && !tickets.equals("null")) {
                            JSONArray jsonArrayTickets = new JSONArray(tickets);
                            // The count comes before the tickets so a caller can skip over them.
                            // It is missing entirely when tickets is empty or null, which the
                            // caller has to handle.
                            list.add("" + jsonArrayTickets.length());
                            for (int j = 0; j < jsonArrayTickets.length(); j++) {
                                JSONObject jsonObjectTickets = new JSONObject(jsonArrayTickets.get(j).toString());
                                String iranticId = jsonObjectTickets.getString("iranticId");
                                String ticketPrice = jsonObjectTickets.getString("price");
                                String ticketFinalPrice = jsonObjectTickets.getString("finalPrice");
                                String blockName = jsonObjectTickets.getString("blockName");
                                String row = jsonObjectTickets.getString("row");
                                String number = jsonObjectTickets.getString("number");
                                String ticketCode = jsonObjectTickets.getString("code");
                                String couponUsed = jsonObjectTickets.getString("couponUsed");
                                list.add(iranticId);
                                list.add(ticketPrice);
                                list.add(ticketFinalPrice);
                                list.add(blockName);
                                list.add(row);
                                list.add(number);
                                list.add(ticketCode);
                                list.add(couponUsed);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * After the header come five paging entries: pageNumber and offset from the nested pageable
     * object, then totalElements, totalPages and numberOfElements. Six entries per QR item follow:
     * serial, qrCode, expiryDate, createdAt, rrn, status.
     */
    public ArrayList<String> getQRMetroMashhadListData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String hasError = list.get(1);
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObjectData = new JSONObject(data);
                    String pageableData = jsonObjectData.getString("pageable");
                    JSONObject jsonObjectPageableData = new JSONObject(pageableData);
                    String pageNumber = jsonObjectPageableData.getString("pageNumber");
                    String offset = jsonObjectPageableData.getString("offset");
                    list.add(pageNumber);
                    list.add(offset);
                    String totalElements = jsonObjectData.getString("totalElements");
                    String totalPages = jsonObjectData.getString("totalPages");
                    String numberOfElements = jsonObjectData.getString("numberOfElements");
                    list.add(totalElements);
                    list.add(totalPages);
                    list.add(numberOfElements);
                    String content = jsonObjectData.getString("content");
                    if (content != null && !content.equals("") && !content.equals("null")) {
                        JSONArray jsonArrayContent = new JSONArray(content);
                        for (int i = 0; i < jsonArrayContent.length(); i++) {
                            JSONObject jsonObjectContent = new JSONObject(jsonArrayContent.get(i).toString());
                            String serial = jsonObjectContent.getString("serial");
                            String qrCode = jsonObjectContent.getString("qrCode");
                            String expiryDate = jsonObjectContent.getString("expiryDate");
                            String createdAt = jsonObjectContent.getString("createdAt");
                            String rrn = jsonObjectContent.getString("rrn");
                            String status = jsonObjectContent.getString("status");
                            list.add(serial);
                            list.add(qrCode);
                            list.add(expiryDate);
                            list.add(createdAt);
                            list.add(rrn);
                            list.add(status);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Like getPortfolioSahamEdalatData, this method parses data without checking hasError. It adds
     * the two referral codes after the header when data is present.
     */
    public ArrayList<String> getReferralCodeData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String data = jsonObject.getString("data");
            if (data != null && !data.equals("") && !data.equals("null")) {
                JSONObject jsonObjectData = new JSONObject(data);
                String userNameReferralCode = jsonObjectData.getString("userNameReferralCode");
                String generatedReferralCode = jsonObjectData.getString("generatedReferralCode");
                list.add(userNameReferralCode);
                list.add(generatedReferralCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The keys here are capitalized (RequiredFiles, Id, Title, FileName, Required, Description),
     * unlike the other responses. Each file adds five entries.
     */
    public ArrayList<String> getRequiredFilesData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String hasError = list.get(1);
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObjectData = new JSONObject(data);
                    String requiredFiles = jsonObjectData.getString("RequiredFiles");
                    JSONArray jsonArrayRequiredFiles = new JSONArray(requiredFiles);
                    for (int i = 0; i < jsonArrayRequiredFiles.length(); i++) {
                        JSONObject jsonObjectRequiredFiles = new JSONObject(jsonArrayRequiredFiles.get(i).toString());
                        String id = jsonObjectRequiredFiles.getString("Id");
                        String title = jsonObjectRequiredFiles.getString("Title");
                        String fileName = jsonObjectRequiredFiles.getString("FileName");
                        String required = jsonObjectRequiredFiles.getString("Required");
                        String description = jsonObjectRequiredFiles.getString("Description");
                        list.add(id);
                        list.add(title);
                        list.add(fileName);
                        list.add(required);
                        list.add(description);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each question adds three entries: name, code, value.
     */
    public ArrayList<String> getSecurityQuestionData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String hasError = list.get(1);
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONArray jsonArrayData = new JSONArray(data);
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObjectData = new JSONObject(jsonArrayData.get(i).toString());
                        String name = jsonObjectData.getString("name");
                        String code = jsonObjectData.getString("code");
                        String value = jsonObjectData.getString("value");
                        list.add(name);
                        list.add(code);
                        list.add(value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The service tree is flattened depth-first, up to four levels deep. Each node adds its
     * parseMenuServiceData entries. A node on the first three levels is then followed by a
     * three-entry marker: its code, "true" and its child count if it has children, or "", "false"
     * and "0" if it has none. The marker comes before that node's children. Fourth-level nodes get
     * no marker, and any deeper children are ignored.
     */
    public ArrayList<String> getServicesData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String dataJSON = jsonObject.getString("data");
            if (dataJSON != null && !dataJSON.equals("") && !dataJSON.equals("null")) {
                JSONArray rootJsonArray = new JSONArray(dataJSON);
                for (int i = 0; i < rootJsonArray.length(); i++) {
                    JSONObject rootJsonObject = new JSONObject(rootJsonArray.get(i).toString());
                    // parseMenuServiceData runs before childs and code are read. If either key is
                    // missing, this node's own entries are already in the list with no marker
                    // after them, and the catch stops all later parsing.
                    list.addAll(parseMenuServiceData(rootJsonObject));
                    String rootChildsJson = rootJsonObject.getString("childs");
                    String rootCode = rootJsonObject.getString("code");
                    // An empty array "[]" counts as no children, so the node gets the "", "false",
                    // "0" marker. An empty string or null gets the same marker.
                    if (rootChildsJson != null && !rootChildsJson.equals("") && !rootChildsJson.equals("null") && !rootChildsJson.equals("[]")) {
                        JSONArray rootChildsJsonArray = new JSONArray(rootChildsJson);
                        // In the marker the node code comes first, then "true", then the count. A
                        // caller that reads 3 here expects three complete child records to follow,
                        // each with its own marker.
                        list.add(rootCode);
                        list.add("true");
                        list.add("" + rootChildsJsonArray.length());
                        for (int i1 = 0; i1 < rootChildsJsonArray.length(); i1++) {
                            JSONObject rootChildJsonObject = new JSONObject(rootChildsJsonArray.get(i1).toString());
                            list.addAll(parseMenuServiceData(rootChildJsonObject));
                            String rootChildCode = rootChildJsonObject.getString("code");
                            String rootChildGrandChildsJson = rootChildJsonObject.getString("childs");
                            if (rootChildGrandChildsJson != null && !rootChildGrandChildsJson.equals("") && !rootChildGrandChildsJson.equals("null") && !rootChildGrandChildsJson.equals("[]")) {
                                JSONArray rootChildGrandChildsJsonArray = new JSONArray(rootChildGrandChildsJson);
                                list.add(rootChildCode);
                                list.add("true");
                                list.add("" + rootChildGrandChildsJsonArray.length());
                                for (int i2 = 0; i2 < rootChildGrandChildsJsonArray.length(); i2++) {
                                    JSONObject rootChildGrandChildObject = new JSONObject(rootChildGrandChildsJsonArray.get(i2).toString());
                                    list.addAll(parseMenuServiceData(rootChildGrandChildObject));
                                    String rootChildGrandChildCode = rootChildGrandChildObject.getString("code");
                                    String rootChildGrandChildGreatChildsJson = rootChildGrandChildObject.getString("childs");
                                    if (rootChildGrandChildGreatChildsJson != null && !rootChildGrandChildGreatChildsJson.equals("") && !rootChildGrandChildGreatChildsJson.equals("null") && !rootChildGrandChildGreatChildsJson.equals("[]")) {
                                        JSONArray rootChildGrandChildGreatChildsJsonArray = new JSONArray(rootChildGrandChildGreatChildsJson);
                                        list.add(rootChildGrandChildCode);
                                        list.add("true");
                                        list.add("" + rootChildGrandChildGreatChildsJsonArray.length());
                                        // The great-children are the deepest level handled. Their
                                        // own childs are never read, and they get no marker
                                        // entries, so each adds only its parseMenuServiceData
                                        // entries.
                                        for (int i3 = 0; i3 < rootChildGrandChildGreatChildsJsonArray.length(); i3++) {
                                            JSONObject rootChildGrandChildGreatChildObject = new JSONObject(rootChildGrandChildGreatChildsJsonArray.get(i3).toString());
                                            list.addAll(parseMenuServiceData(rootChildGrandChildGreatChildObject));
                                        }
                                    } else {
                                        list.add("");
                                        list.add("false");
                                        list.add("0");
                                    }
                                }
                            } else {
                                list.add("");
                                list.add("false");
                                list.add("0");
                            }
                        }
                    } else {
                        list.add("");
                        list.add("false");
                        list.add("0");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * After the header, sheba is added, then first and last name for each owner. An empty owners
     * array adds nothing after sheba. The number of owners can be worked out as (size - header -
     * 1) / 2.
     */
    public ArrayList<String> getShebaInfoData(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String hasError = list.get(1);
            if (hasError.equals("false")) {
                String data = jsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObjectData = new JSONObject(data);
                    String resultString = jsonObjectData.getString("result");
                    JSONObject resultObject = new JSONObject(resultString);
                    String sheba = resultObject.getString("sheba");
                    list.add(sheba);
                    String ownersString = resultObject.getString("owners");
                    JSONArray ownersArray = new JSONArray(ownersString);
                    if (ownersArray.length() > 0) {
                        for (int i = 0; i < ownersArray.length(); i++) {
                            JSONObject ownersObject = new JSONObject(ownersArray.get(i).toString());
                            String firstName = ownersObject.getString("firstName");
                            String lastName = ownersObject.getString("lastName");
                            list.add(firstName);
                            list.add(lastName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }




    /**
     * After the parseJson prefix, the list holds count and sumAmount, then 12 strings per bill:
     * id, amount, externalNumber, billDate, three billType fields, then street, from, fromEpoch,
     * to, toEpoch. Two bills give 2 + 24 = 26 entries after the prefix.
     */
    public ArrayList<String> getSideParkDetailData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            // Index 1 of the parseJson result is compared with "false". Items are added only when
            // it equals "false". If parseJson returns fewer than two entries, get(1) throws, the
            // catch absorbs it, and only the prefix is returned.
            if (data.get(1).equals("false")) {
                String dataList = jsonObject.getString("data");
                // A JSON null comes back from getString as the text "null", so that text is
                // rejected along with the empty string. A missing "data" key makes getString
                // throw, which also ends with the prefix alone.
                if (dataList != null && !dataList.equals("") && !dataList.equals("null")) {
                    JSONObject object = new JSONObject(dataList);
                    String count = object.getString("count");
                    String sumAmount = object.getString("sumAmount");
                    data.add(count);
                    data.add(sumAmount);
                    String dataArray = object.getString("data");
                    if (dataArray != null && !dataArray.equals("") && !dataArray.equals("null")) {
                        JSONArray array = new JSONArray(dataArray);
                        for (int i=0; i<array.length(); i++) {
                            // Each element is converted back to text and parsed again as a fresh
                            // JSONObject. An element that is not an object makes this throw, and
                            // everything gathered up to that point is returned as it stands.
                            JSONObject current = new JSONObject(array.get(i).toString());
                            String id = current.getString("_id");
                            String amount = current.getString("amount");
                            String externalNumber = current.getString("externalNumber");
                            String billDate = current.getString("billDate");
                            data.add(id);
                            data.add(amount);
                            data.add(externalNumber);
                            data.add(billDate);
                            String billType = current.getString("billType");
                            // billType and extraInfo are nested objects read through their string
                            // form. If either is missing or not an object, the loop stops partway
                            // through a bill, leaving a trailing group that is shorter than 12
                            // entries.
                            JSONObject object1 = new JSONObject(billType);
                            String billTypeAbbreviation = object1.getString("billTypeabbrivation");
                            String billTypeCategory = object1.getString("billTypecategory");
                            String billTypeTitle = object1.getString("billTypeTitle");
                            data.add(billTypeAbbreviation);
                            data.add(billTypeCategory);
                            data.add(billTypeTitle);
                            String extra = current.getString("extraInfo");
                            JSONObject object2 = new JSONObject(extra);
                            String street = object2.getString("street");
                            String from = object2.getString("from");
                            String fromEpoch = object2.getString("fromEpoch");
                            String to = object2.getString("to");
                            String toEpoch = object2.getString("toEpoch");
                            data.add(street);
                            data.add(from);
                            data.add(fromEpoch);
                            data.add(to);
                            data.add(toEpoch);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * This method does not check index 1, so the five signature fields are appended whenever
     * "data" holds an object, whatever the envelope reports. The order after the prefix is sign,
     * keyId, algorithm, timestamp, redirectAddress.
     */
    public ArrayList<String> getSignatureData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            String dataList = jsonObject.getString("data");
            if (dataList != null && !dataList.equals("") && !dataList.equals("null")) {
                JSONObject current = new JSONObject(dataList);
                String sign = current.getString("sign");
                String keyId = current.getString("keyId");
                String algorithm = current.getString("algorithm");
                String timestamp = current.getString("timestamp");
                String redirectAddress = current.getString("redirectAddress");
                data.add(sign);
                data.add(keyId);
                data.add(algorithm);
                data.add(timestamp);
                data.add(redirectAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each station element is appended as its raw JSON text, one entry per element, and is not
     * parsed further. The caller is responsible for parsing each entry.
     */
    public ArrayList<String> getStationsListData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String dataArray = jsonObject.getString("data");
                if (dataArray != null && !dataArray.equals("") && !dataArray.equals("null")) {
                    JSONArray array = new JSONArray(dataArray);
                    for (int i=0; i<array.length(); i++)
                        data.add(array.get(i).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * There is no index-1 check in this method. Twelve strings are added per order, in the
     * sequence listed below, so order n starts at prefix length + 12·n.
     */
    public ArrayList<String> getSymbolOrderSahamEdalatData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            String dataArray = jsonObject.getString("data");
            if (dataArray != null && !dataArray.equals("") && !dataArray.equals("null")) {
                JSONArray array = new JSONArray(dataArray);
                for (int i=0; i<array.length(); i++) {
                    JSONObject current = new JSONObject(array.get(i).toString());
                    String id = current.getString("id");
                    String isin = current.getString("isin");
                    String paymentType = current.getString("paymentType");
                    String volume = current.getString("volume");
                    String state = current.getString("state");
                    String stateTitle = current.getString("stateTitle");
                    String orderReportStatus = current.getString("orderReportStatus");
                    String orderReportStatusTitle = current.getString("orderReportStatusTitle");
                    String orderReportDate = current.getString("orderReportDate");
                    String orderReportVolume = current.getString("orderReportVolume");
                    String customerTrackingNumber = current.getString("orderReportCustomerTrackingNumber");
                    String batchTrackingNumber = current.getString("orderReportBatchTrackingNumber");
                    data.add(id);
                    data.add(isin);
                    data.add(paymentType);
                    data.add(volume);
                    data.add(state);
                    data.add(stateTitle);
                    data.add(orderReportStatus);
                    data.add(orderReportStatusTitle);
                    data.add(orderReportDate);
                    data.add(orderReportVolume);
                    data.add(customerTrackingNumber);
                    data.add(batchTrackingNumber);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * This method has no index-1 check either. The list gets 13 driver and car fields after the
     * prefix, then 6 per lineDetails entry. Note that the JSON keys "plateCharater" and
     * "driverimageurl" are read exactly as spelled.
     */
    public ArrayList<String> getTehranTaxiInfoData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            String dataList = jsonObject.getString("data");
            if (dataList != null && !dataList.equals("") && !dataList.equals("null")) {
                JSONObject object = new JSONObject(dataList);
                String firstName = object.getString("firstName");
                String lastName = object.getString("lastName");
                String nationalCode = object.getString("nationalCode");
                String mobileNo = object.getString("mobileNo");
                String flag = object.getString("flag");
                String plateLeftNo = object.getString("plateLeftNo");
                String plateCharacter = object.getString("plateCharater");
                String plateThreeDigit = object.getString("plateThreeDigit");
                String plateIranNo = object.getString("plateIranNo");
                String carType = object.getString("carType");
                String carColor = object.getString("carColor");
                String lineCode = object.getString("lineCode");
                String driverImageUrl = object.getString("driverimageurl");
                data.add(firstName);
                data.add(lastName);
                data.add(nationalCode);
                data.add(mobileNo);
                data.add(flag);
                data.add(plateLeftNo);
                data.add(plateCharacter);
                data.add(plateThreeDigit);
                data.add(plateIranNo);
                data.add(carType);
                data.add(carColor);
                data.add(lineCode);
                data.add(driverImageUrl);
                // lineDetails is read from the inner object, not from the top level. If the key is
                // missing, getString throws after the 13 driver fields have already been added, so
                // those fields are still returned.
                String dataArray = object.getString("lineDetails");
                if (dataArray != null && !dataArray.equals("") && !dataArray.equals("null")) {
                    JSONArray array = new JSONArray(dataArray);
                    for (int i=0; i<array.length(); i++) {
                        JSONObject current = new JSONObject(array.get(i).toString());
                        String detailLineCode = current.getString("lineCode");
                        String passengers = current.getString("passengers");
                        String carTypeCode = current.getString("carTypeCode");
                        String amount = current.getString("amount");
                        String source = current.getString("source");
                        String destination = current.getString("destination");
                        data.add(detailLineCode);
                        data.add(passengers);
                        data.add(carTypeCode);
                        data.add(amount);
                        data.add(source);
                        data.add(destination);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Four strings are added per array element: count, lastBillingDate, season, year.
     */
    public ArrayList<String> getTehranTrafficAirPollutionData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String dataArray = jsonObject.getString("data");
                if (dataArray != null && !dataArray.equals("") && !dataArray.equals("null")) {
                    JSONArray array = new JSONArray(dataArray);
                    for (int i=0; i<array.length(); i++) {
                        JSONObject current = new JSONObject(array.get(i).toString());
                        String count = current.getString("count");
                        String lastBillingDate = current.getString("lastBillingDate");
                        String season = current.getString("season");
                        String year = current.getString("year");
                        data.add(count);
                        data.add(lastBillingDate);
                        data.add(season);
                        data.add(year);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The layout is self-describing: the parent count comes first, then for each parent its
     * subjectId and subject, then its child count, then child id/subject pairs. With two parents
     * having 1 and 0 children, the list after the prefix is 2, id, subj, 1, cid, csubj, id, subj,
     * 0.
     */
    public ArrayList<String> getTicketSubjectData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String dataArray = jsonObject.getString("data");
                if (dataArray != null && !dataArray.equals("") && !dataArray.equals("null")) {
                    JSONArray array = new JSONArray(dataArray);
                    data.add(String.valueOf(array.length()));
                    for (int i=0; i<array.length(); i++) {
                        JSONObject current = new JSONObject(array.get(i).toString());
                        String subjectId = current.getString("subjectId");
                        String subject = current.getString("subject");
                        data.add(subjectId);
                        data.add(subject);

                        // When "child" is the text "null" or empty, a child count of 0 is written,
                        // so a reader walking the layout by counts stays aligned.
                        String dataArray2 = current.getString("child");
                        if (dataArray2 != null && !dataArray2.equals("") && !dataArray2.equals("null")) {
                            JSONArray array2 = new JSONArray(dataArray2);
                            data.add(String.valueOf(array2.length()));
                            for (int j=0; j<array2.length(); j++) {
                                JSONObject current1 = new JSONObject(array2.get(j).toString());
                                String childSubjectId = current1.getString("subjectId");
                                String childSubject = current1.getString("subject");
                                data.add(childSubjectId);
                                data.add(childSubject);
                            }
                        } else {
                            data.add("0");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * There are six token fields in OAuth-style key names. expires_in is read through getString,
     * so it comes back as text and is not a number.
     */
    public ArrayList<String> getTokenData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String dataList = jsonObject.getString("data");
                if (dataList != null && !dataList.equals("") && !dataList.equals("null")) {
                    JSONObject object = new JSONObject(dataList);
                    String accessToken = object.getString("access_token");
                    String expiresIn = object.getString("expires_in");
                    String idToken = object.getString("id_token");
                    String refreshToken = object.getString("refresh_token");
                    String scope = object.getString("scope");
                    String tokenType = object.getString("token_type");
                    data.add(accessToken);
                    data.add(expiresIn);
                    data.add(idToken);
                    data.add(refreshToken);
                    data.add(scope);
                    data.add(tokenType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The whole "data" value is added as one string and is not parsed. That value may be an array,
     * an object or a scalar, all in text form.
     */
    public ArrayList<String> getTripPriceData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            String dataArray = jsonObject.getString("data");
            if (dataArray != null && !dataArray.equals("") && !dataArray.equals("null")) {
                data.add(dataArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * After the prefix come 3 link entries (first, last, next) and then 5 meta entries
     * (current_page, from, last_page, total, per_page). An absent key becomes "". After these,
     * each transfer adds 12 strings.
     */
    public ArrayList<String> getUserCard2CardListData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String dataArray = jsonObject.getString("data");
                if (dataArray != null && !dataArray.equals("") && !dataArray.equals("null")) {

                    String links = jsonObject.getString("links");
                    JSONObject object1 = new JSONObject(links);
                    // These presence checks search the object's whole serialized text, not its
                    // keys. A key name found inside any value or other key counts as present. If
                    // the key itself is absent in that case, getString throws and parsing stops.
                    if (object1.toString().contains("first"))
                        data.add(object1.getString("first"));
                    else
                        data.add("");
                    if (object1.toString().contains("last"))
                        data.add(object1.getString("last"));
                    else
                        data.add("");
                    if (object1.toString().contains("next"))
                        data.add(object1.getString("next"));
                    else
                        data.add("");

                    String meta = jsonObject.getString("meta");
                    JSONObject object2 = new JSONObject(meta);
                    if (object2.toString().contains("current_page"))
                        data.add(object2.getString("current_page"));
                    else
                        data.add("");
                    // "from" is found inside any text containing that word, and "total" has the
                    // same issue. A false match on an absent key throws, which cuts off the rest
                    // of the list.
                    if (object2.toString().contains("from"))
                        data.add(object2.getString("from"));
                    else
                        data.add("");
                    if (object2.toString().contains("last_page"))
                        data.add(object2.getString("last_page"));
                    else
                        data.add("");
                    if (object2.toString().contains("total"))
                        data.add(object2.getString("total"));
                    else
                        data.add("");
                    if (object2.toString().contains("per_page"))
                        data.add(object2.getString("per_page"));
                    else
                        data.add("");

                    // "data" is parsed only after links and meta have been read. If "links" or
                    // "meta" is missing, getString throws and no transfers are added.
                    JSONArray array = new JSONArray(dataArray);
                    for (int i=0; i<array.length(); i++) {
                        JSONObject object = new JSONObject(array.get(i).toString());
                        String sourceCardNumber = object.getString("sourceCardNumber");
                        String destinationCardNumber = object.getString("destinationCardNumber");
                        String transDate = object.getString("transDate");
                        String successful = object.getString("successful");
                        String amount = object.getString("amount");
                        String message = object.getString("message");
                        String messageCode = object.getString("messageCode");
                        String cardholder = object.getString("cardholder");
                        String traceNumber = object.getString("traceNumber");
                        String referenceId = object.getString("referenceId");
                        data.add(sourceCardNumber);
                        data.add(destinationCardNumber);
                        data.add(transDate);
                        data.add(successful);
                        data.add(amount);
                        data.add(message);
                        data.add(messageCode);
                        data.add(cardholder);
                        data.add(traceNumber);
                        data.add(referenceId);
                        // sourceComment and destinationComment are optional. When they are absent,
                        // "" holds their place so that every transfer stays at exactly 12 entries.
                        if (object.toString().contains("sourceComment"))
                            data.add(object.getString("sourceComment"));
                        else
                            data.add("");
                        if (object.toString().contains("destinationComment"))
                            data.add(object.getString("destinationComment"));
                        else
                            data.add("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The cities array sits inside data.cities. One id/name pair is added per city.
     */
    public ArrayList<String> getUserCityData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String dataList= jsonObject.getString("data");
                if (dataList != null && !dataList.equals("") && !dataList.equals("null")) {
                    JSONObject object = new JSONObject(dataList);
                    String cities = object.getString("cities");
                    JSONArray array = new JSONArray(cities);
                    for (int i=0; i<array.length(); i++) {
                        JSONObject object1 = new JSONObject(array.get(i).toString());
                        String id = object1.getString("id");
                        String name = object1.getString("name");
                        data.add(id);
                        data.add(name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * isConfirmed is added only when the key exists, so the list is either 8 or 9 entries after
     * the prefix. Callers need to check the size before reading index prefix + 8.
     */
    public ArrayList<String> getUserData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String dataList = jsonObject.getString("data");
                if (dataList != null && !dataList.equals("") && !dataList.equals("null")) {
                    JSONObject object = new JSONObject(dataList);
                    String name = object.getString("name");
                    String familyName = object.getString("familyName");
                    String podUserLevel = object.getString("podUserLevel");
                    String nickName = object.getString("nickName");
                    String nationalCode = object.getString("nationalCode");
                    String id = object.getString("id");
                    String sign = object.getString("sign");
                    String shebaNumber = object.getString("shebaNumber");
                    String isConfirmed = "";
                    if (object.has("isConfirmed"))
                        isConfirmed = object.getString("isConfirmed");
                    data.add(name);
                    data.add(familyName);
                    data.add(podUserLevel);
                    data.add(nickName);
                    data.add(nationalCode);
                    data.add(id);
                    data.add(sign);
                    data.add(shebaNumber);
                    if (object.has("isConfirmed")) {
                        // When the key is present but holds null or an empty value, "" is added,
                        // which keeps a ninth slot in place.
                        if (isConfirmed != null && !isConfirmed.equals("") && !isConfirmed.equals("null"))
                            data.add(isConfirmed);
                        else
                            data.add("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The result has a fixed length: 5 optional fields, then 5 required fields, then 3 optional, 4
     * financial, 4 address, and 1 showAuthLevel4, for 22 entries after the prefix. Missing and
     * null values are filled with "" so that every position stays in place.
     */
    public ArrayList<String> getUserProfileData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String dataList = jsonObject.getString("data");
                if (dataList != null && !dataList.equals("") && !dataList.equals("null")) {
                    JSONObject object1 = new JSONObject(dataList);
                    // The check is a text search over the whole object, so a key name that appears
                    // inside a value passes it. getString on an absent key then throws and ends
                    // parsing early.
                    if (object1.toString().contains("firstName")) {
                        String firstName = object1.getString("firstName");
                        if (!firstName.equals("null"))
                            data.add(firstName);
                        else
                            data.add("");
                    } else
                        data.add("");
                    if (object1.toString().contains("lastName")) {
                        String firstName = object1.getString("lastName");
                        if (!firstName.equals("null"))
                            data.add(firstName);
                        else
                            data.add("");
                    } else
                        data.add("");
                    if (object1.toString().contains("cellphoneNumber")) {
                        String firstName = object1.getString("cellphoneNumber");
                        if (!firstName.equals("null"))
                            data.add(firstName);
                        else
                            data.add("");
                    } else
                        data.add("");
                    // Only nationalCode has its own try block. A failure here adds "" and parsing
                    // carries on instead of losing every later field.
                    try {
                        if (object1.toString().contains("nationalCode")) {
                            String firstName = object1.getString("nationalCode");
                            if (!firstName.equals("null"))
                                data.add(firstName);
                            else
                                data.add("");
                        } else
                            data.add("");
                    } catch (Exception e) {
                        data.add("");
                    }
                    if (object1.toString().contains("sheba")) {
                        String firstName = object1.getString("sheba");
                        if (!firstName.equals("null"))
                            data.add(firstName);
                        else
                            data.add("");
                    } else
                        data.add("");

                    // These five fields are required. If any one is missing, getString throws and
                    // the list stops after the first five optional slots, or partway through these
                    // five.
                    String version = object1.getString("version");
                    String name = object1.getString("name");
                    String nickName = object1.getString("nickName");
                    String userId = object1.getString("userId");
                    String username = object1.getString("username");
                    data.add(version);
                    data.add(name);
                    data.add(nickName);
                    data.add(userId);
                    data.add(username);
                    // The contains check for "nationalCode_verified" comes after the one for
                    // "nationalCode". That earlier check also matches when only the "_verified"
                    // key is present, which makes getString on "nationalCode" throw, and the inner
                    // catch then adds "".
                    if (object1.toString().contains("birthDate")) {
                        String firstName = object1.getString("birthDate");
                        if (!firstName.equals("null"))
                            data.add(firstName);
                        else
                            data.add("");
                    } else
                        data.add("");
                    if (object1.toString().contains("nationalCode_verified")) {
                        String firstName = object1.getString("nationalCode_verified");
                        if (!firstName.equals("null"))
                            data.add(firstName);
                        else
                            data.add("");
                    } else
                        data.add("");
                    if (object1.toString().contains("ssoId")) {
                        String firstName = object1.getString("ssoId");
                        if (!firstName.equals("null"))
                            data.add(firstName);
                        else
                            data.add("");
                    } else
                        data.add("");

                    JSONObject financialLevelObject = null;
                    // financialLevelObject is kept outside this block so that showAuthLevel4 can
                    // be read from it at the very end of the list. When the key is absent, the
                    // four financial slots are filled with "".
                    if (object1.toString().contains("financialLevelSrv")) {
                        String financialLevel = object1.getString("financialLevelSrv");
                        financialLevelObject = new JSONObject(financialLevel);
                        if (financialLevelObject.toString().contains("level")) {
                            String firstName = financialLevelObject.getString("level");
                            if (!firstName.equals("null"))
                                data.add(firstName);
                            else
                                data.add("");
                        } else
                            data.add("");
                        // "level" is a substring of "levelName", and "value" is a substring of
                        // "valueName". Whenever the longer key exists, the shorter check is true,
                        // and if the shorter key itself is absent, getString throws.
                        if (financialLevelObject.toString().contains("levelName")) {
                            String firstName = financialLevelObject.getString("levelName");
                            if (!firstName.equals("null"))
                                data.add(firstName);
                            else
                                data.add("");
                        } else
                            data.add("");
                        if (financialLevelObject.toString().contains("value")) {
                            String firstName = financialLevelObject.getString("value");
                            if (!firstName.equals("null"))
                                data.add(firstName);
                            else
                                data.add("");
                        } else
                            data.add("");
                        if (financialLevelObject.toString().contains("valueName")) {
                            String firstName = financialLevelObject.getString("valueName");
                            if (!firstName.equals("null"))
                                data.add(firstName);
                            else
                                data.add("");
                        } else
                            data.add("");
                    } else {
                        data.add("");
                        data.add("");
                        data.add("");
                        data.add("");
                    }

                    // addressSrv can hold the text "null". Both that case and a missing key
                    // produce four "" slots, so the showAuthLevel4 slot keeps the same index.
                    if (object1.toString().contains("addressSrv")) {
                        String addressSrv = object1.getString("addressSrv");
                        if (!addressSrv.equals("null")) {
                            JSONObject addressObject = new JSONObject(addressSrv);
                            if (addressObject.toString().contains("state")) {
                                String firstName = addressObject.getString("state");
                                if (!firstName.equals("null"))
                                    data.add(firstName);
                                else
                                    data.add("");
                            } else
                                data.add("");
                            if (addressObject.toString().contains("city")) {
                                String firstName = addressObject.getString("city");
                                if (!firstName.equals("null"))
                                    data.add(firstName);
                                else
                                    data.add("");
                            } else
                                data.add("");
                            // The "address" check also matches the "addressSrv" text that may
                            // appear inside nested values. An address field that is truly absent
                            // can still throw here.
                            if (addressObject.toString().contains("postalcode")) {
                                String firstName = addressObject.getString("postalcode");
                                if (!firstName.equals("null"))
                                    data.add(firstName);
                                else
                                    data.add("");
                            } else
                                data.add("");
                            if (addressObject.toString().contains("address")) {
                                String firstName = addressObject.getString("address");
                                if (!firstName.equals("null"))
                                    data.add(firstName);
                                else
                                    data.add("");
                            } else
                                data.add("");
                        } else {
                            data.add("");
                            data.add("");
                            data.add("");
                            data.add("");
                        }
                    } else {
                        data.add("");
                        data.add("");
                        data.add("");
                        data.add("");
                    }

                    // This slot is always last. Its value is read from the financial object
                    // captured above, not from the top-level data object.
                    if (financialLevelObject != null && financialLevelObject.toString().contains("showAuthLevel4")) {
                        String firstName = financialLevelObject.getString("showAuthLevel4");
                        if (!firstName.equals("null"))
                            data.add(firstName);
                        else
                            data.add("");
                    } else {
                        data.add("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Three strings are added after the prefix: name, code, value.
     */
    public ArrayList<String> getUserSecurityQuestionData(String response) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(response);
            JSONObject jsonObject = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String dataList = jsonObject.getString("data");
                if (dataList != null && !dataList.equals("") && !dataList.equals("null")) {
                    JSONObject object = new JSONObject(dataList);
                    String name = object.getString("name");
                    String code = object.getString("code");
                    String value = object.getString("value");
                    data.add(name);
                    data.add(code);
                    data.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }




    public ArrayList<String> getUserStateData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            // The method goes past the parseJson entries only when index 1 of that result equals
            // "false". If parseJson returns fewer than two items, get(1) throws, and the catch
            // returns just the parseJson entries.
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                // With the Android org.json library, getString turns a JSON null into the text
                // "null". That is why the literal "null" is checked next to the empty string. A
                // missing "data" key throws instead and ends in the catch.
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    JSONObject jsonObject = new JSONObject(nodeData);
                    String stateList = jsonObject.getString("states");
                    // "states" is read as a string and parsed again. This works whether the server
                    // sends an array or an array encoded as a string.
                    JSONArray jsonArray = new JSONArray(stateList);
                    // Each state adds two entries, id and then name. An empty array adds nothing
                    // after the parseJson entries.
                    for (int i=0; i < jsonArray.length(); i++){
                        obj = new JSONObject(jsonArray.get(i).toString());
                        String stateId = obj.getString("id");
                        String stateName = obj.getString("name");

                        data.add(stateId);
                        data.add(stateName);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> getVehicleNumbersListData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    JSONArray jsonArray = new JSONArray(nodeData);
                    // Each vehicle adds exactly 18 entries: 11 fixed fields, vin, engine number,
                    // then isOtp, isScheduledInquiry, isPayableSchedule, scheduleInquiryDayOfMonth
                    // and maxAmount. With 2 vehicles the list grows by 36 after the parseJson
                    // entries.
                    for (int i=0; i < jsonArray.length(); i++){
                        obj = new JSONObject(jsonArray.get(i).toString());
                        String vehicleNumber = obj.getString("vehicleNumber");
                        String vehicleClassName = obj.getString("vehicleClassName");
                        String vehicleClassCode = obj.getString("vehicleClassCode");
                        String licenseOwner = obj.getString("licenseOwner");
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        String verified = obj.getString("verified");
                        String vehicleType = obj.getString("vehicleType");
                        String vehicleId = obj.getString("vehicleId");
                        String mobileNumber = obj.getString("mobileNumber");
                        String nationalId = obj.getString("nationalId");
                        data.add(vehicleNumber);
                        data.add(vehicleClassName);
                        data.add(vehicleClassCode);
                        data.add(licenseOwner);
                        data.add(status);
                        data.add(message);
                        data.add(verified);
                        data.add(vehicleType);
                        data.add(vehicleId);
                        data.add(mobileNumber);
                        data.add(nationalId);

                        // vin and engine number are optional; an empty string keeps the order of items
                        if (obj.has("vin")) {
                            String vin = obj.getString("vin");
                            data.add(vin);
                        } else {
                            data.add("");
                        }
                        // This test looks for the text anywhere in the serialized object, not only
                        // as a key, unlike the has() check used for vin just above.
                        if (obj.toString().contains("engineNumber")) {
                            String engineNumber = obj.getString("engineNumber");
                            data.add(engineNumber);
                        } else {
                            data.add("");
                        }

                        // From here on the fields are required. If one is missing the loop stops,
                        // and the current vehicle keeps only the entries already added.
                        String isOtpString = obj.getString("isOtp");
                        data.add(isOtpString);
                        String isScheduledInquiry = obj.getString("isScheduledInquiry");
                        data.add(isScheduledInquiry);

                        String isPayableSchedule = obj.getString("isPayableSchedule");
                        data.add(isPayableSchedule);

                        String temp = obj.getString("scheduleInquiryDayOfMonth");
                        data.add(temp);

                        String maxAmount = obj.getString("maxAmount");
                        data.add(maxAmount);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> getVerifyData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {

                    // Exactly one entry, the code, is appended on success.
                    obj = new JSONObject(nodeData);

                    String code = obj.getString("code");

                    data.add(code);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> hasPasswordData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            // Unlike most methods here, this one does not look at index 1. It reads "data"
            // whatever the status is.
            JSONObject obj = new JSONObject(response);
            String nodeData = obj.getString("data");
            if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {

                obj = new JSONObject(nodeData);

                String s1 = obj.getString("minAmountWithPassword");
                String s2 = obj.getString("passwordSet");

                data.add(s1);
                data.add(s2);
            }
            else {
                data.add("0");
                String hasPassword = "false";
                data.add(hasPassword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> healthBasicData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    // The layout is Description, then three sections. Each section is a count
                    // followed by Id/Title pairs. For example, with 1 insurer, 2 relationships and
                    // 0 genders the appended list is: Description, "1", id, title, "2", id, title,
                    // id, title, "0".
                    JSONObject selectJsonObject = new JSONObject(nodeData);
                    String s1 = selectJsonObject.getString("Description");
                    data.add(s1);

                    String s2 = selectJsonObject.getString("BasicInsurers");
                    JSONArray jsonArrayTemp = new JSONArray(s2);
                    // The count is written before the pairs so a reader can find where the next
                    // section starts.
                    data.add(String.valueOf(jsonArrayTemp.length()));
                    for (int i=0; i < jsonArrayTemp.length(); i++){
                        JSONObject jsonObj = new JSONObject(jsonArrayTemp.get(i).toString());
                        String mBasicInsurers_string_Id = jsonObj.getString("Id");
                        String mBasicInsurers_string_Title = jsonObj.getString("Title");
                        data.add(mBasicInsurers_string_Id);
                        data.add(mBasicInsurers_string_Title);
                    }

                    String s3 = selectJsonObject.getString("Relationships");
                    JSONArray jsonArrayTemp3 = new JSONArray(s3);
                    data.add(String.valueOf(jsonArrayTemp3.length()));
                    for (int i=0; i < jsonArrayTemp3.length(); i++){
                        JSONObject jsonObj = new JSONObject(jsonArrayTemp3.get(i).toString());
                        String mRelationships_string_Id = jsonObj.getString("Id");
                        String mRelationships_string_Title = jsonObj.getString("Title");
                        data.add(mRelationships_string_Id);
                        data.add(mRelationships_string_Title);
                    }

                    String s4 = selectJsonObject.getString("Genders");
                    JSONArray jsonArrayTemp4 = new JSONArray(s4);
                    data.add(String.valueOf(jsonArrayTemp4.length()));
                    for (int i=0; i < jsonArrayTemp4.length(); i++){
                        JSONObject jsonObj = new JSONObject(jsonArrayTemp4.get(i).toString());
                        String mGenders_Id = jsonObj.getString("Id");
                        String mGenders_Title = jsonObj.getString("Title");
                        data.add(mGenders_Id);
                        data.add(mGenders_Title);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> healthGetExtraInsuredData(String response) {

        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    JSONObject selectJsonObject = new JSONObject(nodeData);
                    String s1 = selectJsonObject.getString("ExtraInsureds");
                    // An empty array here adds nothing at all. No count is written for the insured
                    // list, so callers must use the end of the list to know when insureds stop.
                    if (s1 != null && !s1.equals("[]") && !s1.equals("null")) {
                        JSONArray jsonArrayTemp = new JSONArray(s1);
                        // Each insured adds Id, BirthDate, a file count, then three entries (Id,
                        // Title, FileName) per file. For example, one insured with 2 files adds 3
                        // + 6 = 9 entries.
                        for (int i = 0; i < jsonArrayTemp.length(); i++) {
                            JSONObject jsonObj = new JSONObject(jsonArrayTemp.get(i).toString());
                            String s2 = jsonObj.getString("Id");
                            String s3 = jsonObj.getString("BirthDate");
                            data.add(s2);
                            data.add(s3);

                            String s4 = jsonObj.getString("RequiredFiles");
                            JSONArray jsonArrayTemp3 = new JSONArray(s4);
                            data.add(String.valueOf(jsonArrayTemp3.length()));
                            for (int j = 0; j < jsonArrayTemp3.length(); j++) {

                                JSONObject jsonObj2 = new JSONObject(jsonArrayTemp3.get(j).toString());
                                String s5 = jsonObj2.getString("Id");
                                String s6 = jsonObj2.getString("Title");
                                String s7 = jsonObj2.getString("FileName");

                                data.add(s5);
                                data.add(s6);
                                data.add(s7);

                            }
                        }
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> healthInquiryData(String response) {

        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {

                    JSONObject selectJsonObject = new JSONObject(nodeData);
                    String s1 = selectJsonObject.getString("Message");
                    data.add(s1);

                    String s2 = selectJsonObject.getString("Inquiries");
                    JSONArray jsonArrayTemp = new JSONArray(s2);
                    // Inquiry records vary in size, so this count is the only way to walk them.
                    // Each record holds 8 fields, 3 CashPrice fields and 3 Details fields,
                    // followed by a MoreDetails count with 2 entries per item and a PersonsDetails
                    // count with 2 entries per item.
                    data.add(String.valueOf(jsonArrayTemp.length()));
                    // For example, an inquiry with 1 MoreDetails item and 2 persons adds 14 + (1 +
                    // 2) + (1 + 4) = 22 entries.
                    for (int i = 0; i < jsonArrayTemp.length(); i++) {
                        JSONObject jsonObj = new JSONObject(jsonArrayTemp.get(i).toString());
                        String s3 = jsonObj.getString("UniqueId");
                        String s4 = jsonObj.getString("Duration");
                        String s5 = jsonObj.getString("HasInstallments");
                        String s6 = jsonObj.getString("Title");
                        String s7 = jsonObj.getString("SubTitle");
                        String s8 = jsonObj.getString("DurationId");
                        String s9 = jsonObj.getString("CompanyId");
                        String s10 = jsonObj.getString("Hint");
                        data.add(s3);
                        data.add(s4);
                        data.add(s5);
                        data.add(s6);
                        data.add(s7);
                        data.add(s8);
                        data.add(s9);
                        data.add(s10);

                        String s11 = jsonObj.getString("CashPrice");
                        // CashPrice and Details are objects encoded as strings or as nested
                        // objects. Either form is parsed again here, and a missing or null value
                        // throws.
                        JSONObject jsonObj2 = new JSONObject(s11);
                        String s12 = jsonObj2.getString("FirstAmount");
                        String s13 = jsonObj2.getString("FinalAmount");
                        String s14 = jsonObj2.getString("Hint");
                        data.add(s12);
                        data.add(s13);
                        data.add(s14);

                        String s15 = jsonObj.getString("Details");
                        JSONObject jsonObj3 = new JSONObject(s15);
                        String s16 = jsonObj3.getString("NeedToCompleteTheForm");
                        String s17 = jsonObj3.getString("FranchiseFee");
                        String s18 = jsonObj3.getString("Description");
                        data.add(s16);
                        data.add(s17);
                        data.add(s18);

                        String s19 = jsonObj.getString("MoreDetails");
                        if (s19 != null && !s19.equals("") && !s19.equals("null")) {
                            JSONArray jsonArrayTemp2 = new JSONArray(s19);
                            data.add(String.valueOf(jsonArrayTemp2.length()));
                            for (int j = 0; j < jsonArrayTemp2.length(); j++) {

                                JSONObject jsonObj5 = new JSONObject(jsonArrayTemp2.get(j).toString());
                                String s5_1 = jsonObj5.getString("Id");
                                String s5_2 = jsonObj5.getString("Value");

                                data.add(s5_1);
                                data.add(s5_2);

                            }
                        }
                        else {
                            data.add("0");
                        }

                        String s20 = jsonObj.getString("PersonsDetails");
                        if (s20 != null && !s20.equals("") && !s20.equals("null")) {
                            JSONArray jsonArrayTemp3 = new JSONArray(s20);
                            data.add(String.valueOf(jsonArrayTemp3.length()));
                            for (int b = 0; b < jsonArrayTemp3.length(); b++) {

                                JSONObject jsonObj4 = new JSONObject(jsonArrayTemp3.get(b).toString());
                                String s6_1 = jsonObj4.getString("BirthDate");
                                String s6_2 = jsonObj4.getString("Price");

                                data.add(s6_1);
                                data.add(s6_2);

                            }
                        }
                        else {
                            data.add("0");
                        }

                    }

                    // The four top-level sections after the inquiries each start with a count. An
                    // empty or null value writes "0" so that the following sections stay at
                    // predictable positions.
                    String s21 = selectJsonObject.getString("Companies");
                    if (s21 != null && !s21.equals("") && !s21.equals("null")) {
                        JSONArray jsonArrayTemp4 = new JSONArray(s21);
                        // Each company adds 12 entries, from Id through Notice.
                        data.add(String.valueOf(jsonArrayTemp4.length()));
                        for (int i = 0; i < jsonArrayTemp4.length(); i++) {
                            JSONObject jsonObj6 = new JSONObject(jsonArrayTemp4.get(i).toString());
                            String s22 = jsonObj6.getString("Id");
                            String s23 = jsonObj6.getString("Title");
                            String s24 = jsonObj6.getString("LogoURL");
                            String s25 = jsonObj6.getString("PrivateConditions");
                            String s26 = jsonObj6.getString("FinancialStrength");
                            String s27 = jsonObj6.getString("HasOnlineIssue");
                            String s28 = jsonObj6.getString("CompensationBranchCount");
                            String s29 = jsonObj6.getString("CorporateLogoURL");
                            String s30 = jsonObj6.getString("CorporateName");
                            String s31 = jsonObj6.getString("FastDelivery");
                            String s32 = jsonObj6.getString("Tag");
                            String s33 = jsonObj6.getString("Notice");

                            data.add(s22);
                            data.add(s23);
                            data.add(s24);
                            data.add(s25);
                            data.add(s26);
                            data.add(s27);
                            data.add(s28);
                            data.add(s29);
                            data.add(s30);
                            data.add(s31);
                            data.add(s32);
                            data.add(s33);

                        }
                    }
                    else {
                        data.add("0");
                    }

                    // This is the top-level "MoreDetails", separate from the per-inquiry one, and
                    // it uses 3 entries per item instead of 2.
                    String s34 = selectJsonObject.getString("MoreDetails");
                    if (s34 != null && !s34.equals("") && !s34.equals("null")) {
                        JSONArray jsonArrayTemp5 = new JSONArray(s34);
                        data.add(String.valueOf(jsonArrayTemp5.length()));
                        for (int i = 0; i < jsonArrayTemp5.length(); i++) {
                            JSONObject jsonObj7 = new JSONObject(jsonArrayTemp5.get(i).toString());
                            String s35 = jsonObj7.getString("Id");
                            String s36 = jsonObj7.getString("Title");
                            String s37 = jsonObj7.getString("Description");

                            data.add(s35);
                            data.add(s36);
                            data.add(s37);

                        }
                    }
                    else {
                        data.add("0");
                    }

                    String s38 = selectJsonObject.getString("Durations");
                    if (s38 != null && !s38.equals("") && !s38.equals("null")) {
                        // Each duration adds an Id/Title pair.
                        JSONArray jsonArrayTemp6 = new JSONArray(s38);
                        data.add(String.valueOf(jsonArrayTemp6.length()));
                        for (int i = 0; i < jsonArrayTemp6.length(); i++) {
                            JSONObject jsonObj8 = new JSONObject(jsonArrayTemp6.get(i).toString());
                            String s39 = jsonObj8.getString("Id");
                            String s40 = jsonObj8.getString("Title");

                            data.add(s39);
                            data.add(s40);

                        }
                    }
                    else {
                        data.add("0");
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;

    }

    public ArrayList<String> inquiryCardData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    JSONObject jsonObject = new JSONObject(nodeData);
                    String sourceCardNumber = jsonObject.getString("sourceCardNumber");
                    String destinationCardNumber = jsonObject.getString("destinationCardNumber");
                    String sourceCardId = jsonObject.getString("sourceCardId");
                    String destinationCardId = jsonObject.getString("destinationCardId");
                    String transDate = jsonObject.getString("transDate");
                    String successful = jsonObject.getString("successful");
                    String message = jsonObject.getString("message");
                    String messageCode = jsonObject.getString("messageCode");

                    data.add(sourceCardNumber);
                    data.add(destinationCardNumber);
                    data.add(sourceCardId);
                    data.add(destinationCardId);
                    data.add(transDate);
                    data.add(successful);
                    data.add(message);
                    data.add(messageCode);

                    // parseBoolean returns true only for "true", ignoring case. Any other value
                    // stops the record at 8 entries, while success extends it to 12.
                    if (Boolean.parseBoolean(successful)) {
                        String cardholder = jsonObject.getString("cardholder");
                        String transactionId = jsonObject.getString("transactionId");
                        data.add(cardholder);
                        data.add(transactionId);

                        // add tracking number
                        if (jsonObject.toString().contains("trackingNumber")) {
                            String trackingNumber = jsonObject.getString("trackingNumber");
                            data.add(trackingNumber);
                        } else {
                            data.add("");
                        }

                        // add approval code
                        if (jsonObject.toString().contains("approvalCode")) {
                            String approvalCode = jsonObject.getString("approvalCode");
                            data.add(approvalCode);
                        } else {
                            data.add("");
                        }


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> installmentData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    JSONObject selectJsonObject = new JSONObject(nodeData);
                    String s1 = selectJsonObject.getString("Installments");
                    JSONArray jsonArrayTemp = new JSONArray(s1);

                    // The layout is the installment count, then per installment 5 fields, an item
                    // count, and 3 entries per item. For example, 1 installment with 2 items adds
                    // 1 + 5 + 1 + 6 = 13 entries.
                    data.add(String.valueOf(jsonArrayTemp.length()));
                    for (int i=0; i < jsonArrayTemp.length(); i++){
                        JSONObject jsonObj = new JSONObject(jsonArrayTemp.get(i).toString());
                        String installment_string_1 = jsonObj.getString("UniqueId");
                        String installment_string_2 = jsonObj.getString("Title");
                        String installment_string_3 = jsonObj.getString("FinalAmount");
                        String installment_string_4 = jsonObj.getString("PrepaymentAmount");
                        String installment_string_5 = jsonObj.getString("Details");

                        data.add(installment_string_1);
                        data.add(installment_string_2);
                        data.add(installment_string_3);
                        data.add(installment_string_4);
                        data.add(installment_string_5);

                        String s2 = jsonObj.getString("Items");
                        JSONArray jsonArrayTemp2 = new JSONArray(s2);

                        data.add(String.valueOf(jsonArrayTemp2.length()));
                        for (int j=0; j < jsonArrayTemp2.length(); j++){
                            JSONObject jsonObj2 = new JSONObject(jsonArrayTemp2.get(j).toString());
                            String items_string_1 = jsonObj2.getString("Amount");
                            String items_string_2 = jsonObj2.getString("Days");
                            String items_string_3 = jsonObj2.getString("Title");

                            data.add(items_string_1);
                            data.add(items_string_2);
                            data.add(items_string_3);

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> insuranceCarModelData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    JSONObject selectJsonObject = new JSONObject(nodeData);
                    String s1 = selectJsonObject.getString("Models");
                    JSONArray jsonArray = new JSONArray(s1);
                    // Each model adds an Id/Title pair, with no count in front.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = new JSONObject(jsonArray.get(i).toString());
                        String Id = jsonObject2.getString("Id");
                        String Title = jsonObject2.getString("Title");

                        data.add(Id);
                        data.add(Title);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> insuranceCreateData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    obj = new JSONObject(nodeData);

                    // Exactly one entry, the request id, is appended on success.
                    String requestId = obj.getString("InsuranceRequestId");
                    data.add(requestId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> irancellSimSearch(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    obj = new JSONObject(nodeData);

                    String requestId = obj.getString("requestId");
                    String invoiceId = obj.getString("invoiceId");
                    // requestId and invoiceId come at fixed positions. Every entry after them is a
                    // msisdn, and no count is written, so the list end marks the last number.
                    data.add(requestId);
                    data.add(invoiceId);

                    // The cast requires "msisdns" to be a real JSON array. A string value throws
                    // ClassCastException, which the catch swallows after the two ids are already
                    // added.
                    JSONArray jsonArray = (JSONArray) obj.get("msisdns");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data.add(jsonArray.get(i).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> irancellSimValidateAndReserve(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    obj = new JSONObject(nodeData);

                    // Exactly one entry, the invoice number, is appended on success.
                    String invoiceNumber = obj.getString("invoiceNumber");
                    data.add(invoiceNumber);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> irancellSimVerifyOTP(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            if (data.get(1).equals("false")) {
                String nodeData = obj.getString("data");
                if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {
                    obj = new JSONObject(nodeData);

                    // Two entries are appended: the result code, then the result message.
                    String resultCode = obj.getString("result_code");
                    String resultMessage = obj.getString("result_message");
                    data.add(resultCode);
                    data.add(resultMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> loanAgreementAttachmentFarhangianData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {

            // This method and the three below it do not check index 1. They parse "data" whenever
            // it is present and not empty or "null".
            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            String nodeData = obj.getString("data");
            if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {

                JSONArray jsonArrayTemp = new JSONArray(nodeData);

                // Each attachment adds 8 entries, from id through filePath, with no count in
                // front. The number of attachments is the number of added entries divided by 8.
                for (int i=0; i < jsonArrayTemp.length(); i++){
                    JSONObject selectJsonObject = new JSONObject(jsonArrayTemp.get(i).toString());
                    String s0 = selectJsonObject.getString("id");
                    String s1 = selectJsonObject.getString("deleted");
                    String s2 = selectJsonObject.getString("fileId");
                    String s3 = selectJsonObject.getString("hashCode");
                    String s4 = selectJsonObject.getString("referenceNumber");
                    String s5 = selectJsonObject.getString("confirm");
                    String s6 = selectJsonObject.getString("order");
                    String s7 = selectJsonObject.getString("filePath");

                    data.add(s0);
                    data.add(s1);
                    data.add(s2);
                    data.add(s3);
                    data.add(s4);
                    data.add(s5);
                    data.add(s6);
                    data.add(s7);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> loanCheckAgreementFarhangianData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {

            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            String nodeData = obj.getString("data");
            if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {

                JSONArray jsonArrayTemp = new JSONArray(nodeData);

                // Each agreement adds an agreementId/complete pair.
                for (int i=0; i < jsonArrayTemp.length(); i++){
                    JSONObject selectJsonObject = new JSONObject(jsonArrayTemp.get(i).toString());
                    String s0 = selectJsonObject.getString("agreementId");
                    String s1 = selectJsonObject.getString("complete");

                    data.add(s0);
                    data.add(s1);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> loanConfirmAgreementFileFarhangianData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {

            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            String nodeData = obj.getString("data");
            if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {

                // Here "data" is a single object, not an array, so exactly two entries are
                // appended.
                JSONObject jsonObject = new JSONObject(nodeData);
                String s0 = jsonObject.getString("referenceNumber");
                String s1 = jsonObject.getString("otpNeeded");

                data.add(s0);
                data.add(s1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<String> loanContractAgreementFarhangianData(String response) {
        ArrayList<String> data = new ArrayList<String>();

        try {

            data = parseJson(response);
            JSONObject obj = new JSONObject(response);
            String nodeData = obj.getString("data");
            if (nodeData != null && !nodeData.equals("") && !nodeData.equals("null")) {

                JSONArray jsonArrayTemp = new JSONArray(nodeData);

                // Each agreement adds 5 entries, from name through description, with no count in
                // front.
                for (int i=0; i < jsonArrayTemp.length(); i++){
                    JSONObject selectJsonObject = new JSONObject(jsonArrayTemp.get(i).toString());
                    String s0 = selectJsonObject.getString("name");
                    String s1 = selectJsonObject.getString("templateFilePath");
                    String s2 = selectJsonObject.getString("agreementId");
                    String s3 = selectJsonObject.getString("numberPage");
                    String s4 = selectJsonObject.getString("description");

                    data.add(s0);
                    data.add(s1);
                    data.add(s2);
                    data.add(s3);
                    data.add(s4);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }



//    <editor-fold desc="loan">

    //loanContractFarhangian
    public ArrayList<String> loanContractFarhangianData(String jsonString) {

        ArrayList<String> loanContractFarhangianResultModelArrayList = new ArrayList<>();

        try {

            loanContractFarhangianResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            // Unlike the list parsers, this method does not check hasError before reading data.
            // Data fields are appended even when the response reports an error, as long as data is
            // present.
            String data = jsonObject.getString("data");

            // getString stringifies a JSON null as "null", and throws if the key is absent, so
            // both the empty and the literal "null" text mean there is no payload. Only the header
            // items are returned in that case.
            if (data != null && !data.equals("")&& !data.equals("null")) {

                // The data value was turned into text and is parsed again here, so it must itself
                // hold a JSON object. If it does not, the header items are still returned but
                // nothing after them.
                JSONObject jobDataObj = new JSONObject(data);
                String contractId = jobDataObj.getString("contractId");
                String contractName = jobDataObj.getString("contractName");

                // Result layout: [code, hasError, message, contractId, contractName].
                loanContractFarhangianResultModelArrayList.add(contractId);
                loanContractFarhangianResultModelArrayList.add(contractName);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanContractFarhangianResultModelArrayList;
    }


    //LoanFileStateInquiryFarhangian
    public ArrayList<String> loanFileStateInquiryFarhangianData(String jsonString) {

        ArrayList<String> loanFileStateInquiryFarhangianResultModelArrayList = new ArrayList<>();

        try {

            loanFileStateInquiryFarhangianResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            // The hasError flag is not checked here either, so data fields follow the header
            // whenever data is present.
            String data = jsonObject.getString("data");

            if (data != null && !data.equals("")&& !data.equals("null")) {

                JSONObject jobDataObj = new JSONObject(data);
                String loanFileStatus = jobDataObj.getString("loanFileStatus");
                String reason = jobDataObj.getString("reason");
                String loanState = jobDataObj.getString("loanState");

                // Result layout: [code, hasError, message, loanFileStatus, reason, loanState].
                loanFileStateInquiryFarhangianResultModelArrayList.add(loanFileStatus);
                loanFileStateInquiryFarhangianResultModelArrayList.add(reason);
                loanFileStateInquiryFarhangianResultModelArrayList.add(loanState);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanFileStateInquiryFarhangianResultModelArrayList;
    }


    //LoanGrantorList
    public ArrayList<String> loanGrantorListData(String jsonString) {

        ArrayList<String> loanGrantorListResultModelArrayList = new ArrayList<>();

        try {

            loanGrantorListResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            // get(1) throws IndexOutOfBoundsException when parseJson returned fewer than two
            // items. The outer catch then swallows it, and the caller gets whatever parseJson
            // produced, with no data rows.
            if (loanGrantorListResultModelArrayList.get(1).equals("false")) {

                String data = jsonObject.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    // Each element adds four items, plus two more only when it carries a non-empty
                    // contract. Rows therefore have a width of four or six, and a reader cannot
                    // split them by a fixed stride unless every row has the same shape. Example:
                    // two elements where only the first has a contract give 3 + 6 + 4 = 13 items.
                    JSONArray jArrData = new JSONArray(data);
                    JSONObject jDataObj;
                    JSONObject jsonObjectContract;

                    for (int i = 0; i < jArrData.length(); i++) {


                        // Each element is turned back into text and parsed again, so every entry
                        // must be an object. A single bad entry aborts the loop, and rows already
                        // appended stay in the returned list.
                        jDataObj = new JSONObject(jArrData.get(i).toString());
                        String id = jDataObj.getString("id");
                        String amount = jDataObj.getString("amount");
                        String remainingAmount = jDataObj.getString("remainingAmount");
                        String creationDate = jDataObj.getString("creationDate");

                        loanGrantorListResultModelArrayList.add(id);
                        loanGrantorListResultModelArrayList.add(amount);
                        loanGrantorListResultModelArrayList.add(remainingAmount);
                        loanGrantorListResultModelArrayList.add(creationDate);

                        // getString throws when the contract key is absent, which ends parsing for
                        // the current row and all later rows. Only a JSON null or an empty value
                        // skips the contract fields.
                        String contract = jDataObj.getString("contract");

                        if (contract != null && !contract.equals("") && !contract.equals("null")) {

                            jsonObjectContract = new JSONObject(contract);
                            String contractId = jsonObjectContract.getString("id");
                            String contractName = jsonObjectContract.getString("name");

                            loanGrantorListResultModelArrayList.add(contractId);
                            loanGrantorListResultModelArrayList.add(contractName);

                        }

                    }

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanGrantorListResultModelArrayList;
    }


    //loanPlanList
    public ArrayList<String> loanPlanListData(String jsonString) {

        ArrayList<String> loanPlanListResultModelArrayList = new ArrayList<>();

        try {

            loanPlanListResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            if (loanPlanListResultModelArrayList.get(1).equals("false")) {

                String data = jsonObject.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    // As with the grantor list, a row is two items, or four when a contract is
                    // present, so the widths of the rows can differ. Example: one plan with a
                    // contract and one without give 3 + 4 + 2 = 9 items.
                    JSONArray jArrData = new JSONArray(data);
                    JSONObject jDataObj;
                    JSONObject jsonObjectContract;

                    for (int i = 0; i < jArrData.length(); i++) {


                        jDataObj = new JSONObject(jArrData.get(i).toString());
                        String id = jDataObj.getString("id");
                        String name = jDataObj.getString("name");

                        loanPlanListResultModelArrayList.add(id);
                        loanPlanListResultModelArrayList.add(name);

                        // A missing contract key throws and stops the loop. An explicit null or an
                        // empty contract only omits the two contract items.
                        String contract = jDataObj.getString("contract");

                        if (contract != null && !contract.equals("") && !contract.equals("null")) {

                            jsonObjectContract = new JSONObject(contract);
                            String contractId = jsonObjectContract.getString("id");
                            String contractName = jsonObjectContract.getString("name");

                            loanPlanListResultModelArrayList.add(contractId);
                            loanPlanListResultModelArrayList.add(contractName);

                        }

                    }

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanPlanListResultModelArrayList;
    }


    //LoanUploadAgreementFarhangian
    public ArrayList<String> loanUploadAgreementFarhangianData(String jsonString) {

        ArrayList<String> loanUploadAgreementFarhangianResultModelArrayList = new ArrayList<>();

        try {

            loanUploadAgreementFarhangianResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObjectFull = new JSONObject(jsonString);

            String data = jsonObjectFull.getString("data");

            if (data != null && !data.equals("") && !data.equals("null")) {

                JSONObject jsonObjectData = new JSONObject(data);
                String id = jsonObjectData.getString("id");
                String name = jsonObjectData.getString("name");
                String hashCode = jsonObjectData.getString("hashCode");
                String size = jsonObjectData.getString("size");
                String filePath = jsonObjectData.getString("filePath");


                // Result layout: [code, hasError, message, id, name, hashCode, size, filePath].
                // The hasError flag is not consulted.
                loanUploadAgreementFarhangianResultModelArrayList.add(id);
                loanUploadAgreementFarhangianResultModelArrayList.add(name);
                loanUploadAgreementFarhangianResultModelArrayList.add(hashCode);
                loanUploadAgreementFarhangianResultModelArrayList.add(size);
                loanUploadAgreementFarhangianResultModelArrayList.add(filePath);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanUploadAgreementFarhangianResultModelArrayList;
    }

//    </editor-fold>


    //logOutLocal
    public ArrayList<String> logOutLocal(String jsonString) {

        ArrayList<String> logOutResultModelArrayList = new ArrayList<>();

        try {

            // Only the three header items are returned. The data field is never read.
            logOutResultModelArrayList = parseJson(jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return logOutResultModelArrayList;
    }


    //MashhadTaxi
    public ArrayList<String> mashhadTaxiPaymentData(String jsonString) {

        ArrayList<String> mashhadTaxiPaymentResultListModelArrayList = new ArrayList<>();

        try {

            mashhadTaxiPaymentResultListModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            String data = jsonObject.getString("data");

            // Data is read without checking hasError. When data is absent or null, only the header
            // comes back.
            if (data != null && !data.equals("")&& !data.equals("null")) {

                JSONObject jobDataObj = new JSONObject(data);
                String initializeToken = jobDataObj.getString("initializeToken");
                String traceCode = jobDataObj.getString("traceCode");
                String epochDate = jobDataObj.getString("epochDate");
                String amount = jobDataObj.getString("amount");

                // Result layout after the header: initializeToken, traceCode, epochDate, amount.
                mashhadTaxiPaymentResultListModelArrayList.add(initializeToken);
                mashhadTaxiPaymentResultListModelArrayList.add(traceCode);
                mashhadTaxiPaymentResultListModelArrayList.add(epochDate);
                mashhadTaxiPaymentResultListModelArrayList.add(amount);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mashhadTaxiPaymentResultListModelArrayList;
    }


//    <editor-fold desc="insurance types">

    //MedicalLiability
    public ArrayList<String> medicalLiabilityBasicData(String jsonString) {

        ArrayList<String> medicalLiabilityBasicResultListModelArrayList = new ArrayList<>();

        try {

            medicalLiabilityBasicResultListModelArrayList = parseJson(jsonString);
            JSONObject jobData = new JSONObject(jsonString);

            if (medicalLiabilityBasicResultListModelArrayList.get(1).equals("false")) {

                String data = jobData.getString("data");

                if (data != null && !data.equals("")&& !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);
                    JSONArray jArrSMEGrades;
                    JSONArray jArrSMEMedicalExpertises;
                    JSONArray jArrSMEMedicalTypes;
                    JSONArray jArrSMENoDamageDiscounts;

                    JSONObject jobSMEGrades;
                    JSONObject jobSMEMedicalExpertises;
                    JSONObject jobSMEMedicalTypes;
                    JSONObject jobSMENoDamageDiscounts;

                    // Layout after the header: Description, then four sections in a fixed order
                    // (Grades, MedicalExpertises, MedicalTypes, NoDamageDiscounts). Each section
                    // starts with its element count, and readers walk the list by these counts, so
                    // that order must not change.
                    String Description = jobDataObj.getString("Description");
                    medicalLiabilityBasicResultListModelArrayList.add(Description);


                    //Grades
                    String Grades = jobDataObj.getString("Grades");
                    jArrSMEGrades = new JSONArray(Grades);
                    // The count lets a reader skip this section. Each Grades entry takes 2 items.
                    // Example: 3 grades give "3" followed by 6 items.
                    medicalLiabilityBasicResultListModelArrayList.add(String.valueOf(jArrSMEGrades.length()));//number of Grades items
                    for (int i = 0; i < jArrSMEGrades.length(); i++) {

                        jobSMEGrades = new JSONObject(jArrSMEGrades.get(i).toString());
                        String SMEId = jobSMEGrades.getString("Id");
                        String SMETitle = jobSMEGrades.getString("Title");

                        medicalLiabilityBasicResultListModelArrayList.add(SMEId);
                        medicalLiabilityBasicResultListModelArrayList.add(SMETitle);

                    }


                    //MedicalExpertises
                    String MedicalExpertises = jobDataObj.getString("MedicalExpertises");
                    jArrSMEMedicalExpertises = new JSONArray(MedicalExpertises);
                    // Each MedicalExpertises entry takes 3 items (Id, Title, MedicalTypeId), so
                    // this section spans 1 + 3·n items.
                    medicalLiabilityBasicResultListModelArrayList.add(String.valueOf(jArrSMEMedicalExpertises.length())); //number of MedicalExpertises items

                    for (int i = 0; i < jArrSMEMedicalExpertises.length(); i++) {

                        jobSMEMedicalExpertises = new JSONObject(jArrSMEMedicalExpertises.get(i).toString());
                        String MedicalExpertisesId = jobSMEMedicalExpertises.getString("Id");
                        String MedicalExpertisesTitle = jobSMEMedicalExpertises.getString("Title");
                        String MedicalTypeId = jobSMEMedicalExpertises.getString("MedicalTypeId");

                        medicalLiabilityBasicResultListModelArrayList.add(MedicalExpertisesId);
                        medicalLiabilityBasicResultListModelArrayList.add(MedicalExpertisesTitle);
                        medicalLiabilityBasicResultListModelArrayList.add(MedicalTypeId);

                    }


                    //MedicalTypes
                    String MedicalTypes = jobDataObj.getString("MedicalTypes");
                    jArrSMEMedicalTypes = new JSONArray(MedicalTypes);
                    // Each MedicalTypes entry takes 2 items.
                    medicalLiabilityBasicResultListModelArrayList.add(String.valueOf(jArrSMEMedicalTypes.length())); //number of MedicalTypes items

                    for (int i = 0; i < jArrSMEMedicalTypes.length(); i++) {

                        jobSMEMedicalTypes = new JSONObject(jArrSMEMedicalTypes.get(i).toString());
                        String MedicalTypesId = jobSMEMedicalTypes.getString("Id");
                        String MedicalTypesTitle = jobSMEMedicalTypes.getString("Title");

                        medicalLiabilityBasicResultListModelArrayList.add(MedicalTypesId);
                        medicalLiabilityBasicResultListModelArrayList.add(MedicalTypesTitle);

                    }


                    //NoDamageDiscounts
                    String NoDamageDiscounts = jobDataObj.getString("NoDamageDiscounts");
                    jArrSMENoDamageDiscounts = new JSONArray(NoDamageDiscounts);
                    // Each NoDamageDiscounts entry takes 2 items. If any earlier section throws,
                    // this one and the later ones are never appended, so the list ends partway
                    // through.
                    medicalLiabilityBasicResultListModelArrayList.add(String.valueOf(jArrSMENoDamageDiscounts.length())); //number of NoDamageDiscounts items

                    for (int i = 0; i < jArrSMENoDamageDiscounts.length(); i++) {

                        jobSMENoDamageDiscounts = new JSONObject(jArrSMENoDamageDiscounts.get(i).toString());
                        String NoDamageDiscountsId = jobSMENoDamageDiscounts.getString("Id");
                        String NoDamageDiscountsTitle = jobSMENoDamageDiscounts.getString("Title");

                        medicalLiabilityBasicResultListModelArrayList.add(NoDamageDiscountsId);
                        medicalLiabilityBasicResultListModelArrayList.add(NoDamageDiscountsTitle);

                    }


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return medicalLiabilityBasicResultListModelArrayList;
    }


    //MedicalLiability - inquiry
    public ArrayList<String> medicalLiabilityInquiryData(String jsonString) {

        ArrayList<String> medicalLiabilityInquiryResultListModelArrayList = new ArrayList<>();

        try {

            medicalLiabilityInquiryResultListModelArrayList = parseJson(jsonString);
            JSONObject jobData = new JSONObject(jsonString);

            if (medicalLiabilityInquiryResultListModelArrayList.get(1).equals("false")) {

                String data = jobData.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);
                    JSONArray jArrSMEInquiries;
                    JSONArray jArrSMECompanies;
                    JSONArray jArrSMEDurations;
                    JSONObject jobSMEInquiries;
                    JSONObject jobSMECompanies;
                    JSONObject jobSMEDurations;


                    //Inquiries
                    String sMEInquiries = jobDataObj.getString("Inquiries");
                    // Layout after the header: the Inquiries section, then Companies, then
                    // Durations, each introduced by its count. The order matters to readers that
                    // index by offset.
                    jArrSMEInquiries = new JSONArray(sMEInquiries);
                    medicalLiabilityInquiryResultListModelArrayList.add(String.valueOf(jArrSMEInquiries.length())); //number of Inquiries items

                    // Each inquiry takes 12 items: the 9 plain fields followed by the 3 CashPrice
                    // fields. Example: 2 inquiries give "2" followed by 24 items.
                    for (int i = 0; i < jArrSMEInquiries.length(); i++) {

                        jobSMEInquiries = new JSONObject(jArrSMEInquiries.get(i).toString());
                        String UniqueId = jobSMEInquiries.getString("UniqueId");
                        String MoreDetails = jobSMEInquiries.getString("MoreDetails");
                        String HasInstallments = jobSMEInquiries.getString("HasInstallments");
                        String Title = jobSMEInquiries.getString("Title");
                        String SubTitle = jobSMEInquiries.getString("SubTitle");
                        String Duration = jobSMEInquiries.getString("Duration");
                        String DurationId = jobSMEInquiries.getString("DurationId");
                        String CompanyId = jobSMEInquiries.getString("CompanyId");
                        String Hint = jobSMEInquiries.getString("Hint");

                        medicalLiabilityInquiryResultListModelArrayList.add(UniqueId);
                        medicalLiabilityInquiryResultListModelArrayList.add(MoreDetails);
                        medicalLiabilityInquiryResultListModelArrayList.add(HasInstallments);
                        medicalLiabilityInquiryResultListModelArrayList.add(Title);
                        medicalLiabilityInquiryResultListModelArrayList.add(SubTitle);
                        medicalLiabilityInquiryResultListModelArrayList.add(CompanyId);
                        medicalLiabilityInquiryResultListModelArrayList.add(DurationId);
                        medicalLiabilityInquiryResultListModelArrayList.add(Duration);
                        medicalLiabilityInquiryResultListModelArrayList.add(Hint);


                        //CashPrice
                        String cashPrice = jobSMEInquiries.getString("CashPrice");
                        JSONObject cashPriceObj;
                        cashPriceObj = new JSONObject(cashPrice);
                        String FirstAmount = cashPriceObj.getString("FirstAmount");
                        String FinalAmount = cashPriceObj.getString("FinalAmount");
                        String hintCP = cashPriceObj.getString("Hint");
                        medicalLiabilityInquiryResultListModelArrayList.add(FirstAmount);
                        medicalLiabilityInquiryResultListModelArrayList.add(FinalAmount);
                        medicalLiabilityInquiryResultListModelArrayList.add(hintCP);

                    }


                    //Companies
                    String sMECompanies = jobDataObj.getString("Companies");
                    jArrSMECompanies = new JSONArray(sMECompanies);
                    medicalLiabilityInquiryResultListModelArrayList.add(String.valueOf(jArrSMECompanies.length())); //number of Companies items

                    // Each company takes 13 items, in the order they are added below.
                    for (int i = 0; i < jArrSMECompanies.length(); i++) {

                        jobSMECompanies = new JSONObject(jArrSMECompanies.get(i).toString());
                        String CompanyIdCom = jobSMECompanies.getString("Id");
                        String Title = jobSMECompanies.getString("Title");
                        String LogoURL = jobSMECompanies.getString("LogoURL");
                        String PrivateConditions = jobSMECompanies.getString("PrivateConditions");
                        String FinancialStrength = jobSMECompanies.getString("FinancialStrength");
                        String HasOnlineIssue = jobSMECompanies.getString("HasOnlineIssue");
                        String FinancialDetails = jobSMECompanies.getString("FinancialDetails");
                        String CompensationBranchCount = jobSMECompanies.getString("CompensationBranchCount");
                        String CorporateLogoURL = jobSMECompanies.getString("CorporateLogoURL");
                        String CorporateName = jobSMECompanies.getString("CorporateName");
                        String FastDelivery = jobSMECompanies.getString("FastDelivery");
                        String Tag = jobSMECompanies.getString("Tag");
                        String Notice = jobSMECompanies.getString("Notice");

                        medicalLiabilityInquiryResultListModelArrayList.add(CompanyIdCom);
                        medicalLiabilityInquiryResultListModelArrayList.add(Title);
                        medicalLiabilityInquiryResultListModelArrayList.add(LogoURL);
                        medicalLiabilityInquiryResultListModelArrayList.add(PrivateConditions);
                        medicalLiabilityInquiryResultListModelArrayList.add(FinancialStrength);
                        medicalLiabilityInquiryResultListModelArrayList.add(HasOnlineIssue);
                        medicalLiabilityInquiryResultListModelArrayList.add(FinancialDetails);
                        medicalLiabilityInquiryResultListModelArrayList.add(CompensationBranchCount);
                        medicalLiabilityInquiryResultListModelArrayList.add(CorporateLogoURL);
                        medicalLiabilityInquiryResultListModelArrayList.add(CorporateName);
                        medicalLiabilityInquiryResultListModelArrayList.add(FastDelivery);
                        medicalLiabilityInquiryResultListModelArrayList.add(Tag);
                        medicalLiabilityInquiryResultListModelArrayList.add(Notice);

                    }


                    //Durations
                    String sMEDurations = jobDataObj.getString("Durations");
                    jArrSMEDurations = new JSONArray(sMEDurations);
                    medicalLiabilityInquiryResultListModelArrayList.add(String.valueOf(jArrSMEDurations.length())); //number of Durations items

                    // Each duration takes 2 items.
                    for (int i = 0; i < jArrSMEDurations.length(); i++) {

                        jobSMEDurations = new JSONObject(jArrSMEDurations.get(i).toString());
                        String DurationsId = jobSMEDurations.getString("Id");
                        String DurationsTitle = jobSMEDurations.getString("Title");

                        //Durations
                        medicalLiabilityInquiryResultListModelArrayList.add(DurationsId);
                        medicalLiabilityInquiryResultListModelArrayList.add(DurationsTitle);


                    }


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return medicalLiabilityInquiryResultListModelArrayList;
    }


    //MemberShipInquiryFarhangian
    public ArrayList<String> memberShipInquiryFarhangianData(String jsonString) {

        ArrayList<String> memberShipInquiryFarhangianResultModelArrayList = new ArrayList<>();

        try {

            memberShipInquiryFarhangianResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            String data = jsonObject.getString("data");

            if (data != null && !data.equals("") && !data.equals("null")) {


                JSONObject jsonObjectData = new JSONObject(data);
                String organizationCode = jsonObjectData.getString("organizationCode");
                memberShipInquiryFarhangianResultModelArrayList.add(organizationCode);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return memberShipInquiryFarhangianResultModelArrayList;
    }


    //Motor
    public ArrayList<String> motorBasicData(String jsonString) {

        ArrayList<String> motorBasicResultListModelArrayList = new ArrayList<>();

        try {

            motorBasicResultListModelArrayList = parseJson(jsonString);
            JSONObject jobData = new JSONObject(jsonString);

            if (motorBasicResultListModelArrayList.get(1).equals("false")) {

                String data = jobData.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);
                    JSONArray jArrMotorCoverageTypes;
                    JSONArray jArrMotorMotorTypes;
                    JSONArray jArrMotorThirdPartyDiscounts;
                    JSONArray jArrMotorDriverDiscounts;
                    JSONArray jArrMotorLifeLosses;
                    JSONArray jArrMotorPropertyLosses;
                    JSONArray jArrMotorDriverLosses;
                    JSONArray jArrMotorCompanies;
                    JSONArray jArrMotorProductionYears;
                    JSONArray jArrMotorDurations;
                    JSONArray jArrMotorInsuranceStatuses;

                    JSONObject jobMotorCoverageTypes;
                    JSONObject jobMotorMotorTypes;
                    JSONObject jobMotorThirdPartyDiscounts;
                    JSONObject jobMotorDriverDiscounts;
                    JSONObject jobMotorLifeLosses;
                    JSONObject jobMotorPropertyLosses;
                    JSONObject jobMotorDriverLosses;
                    JSONObject jobMotorCompanies;
                    JSONObject jobMotorProductionYears;
                    JSONObject jobMotorDurations;
                    JSONObject jobMotorInsuranceStatuses;

                    // Layout after the header: Description, then eleven count-prefixed sections in
                    // a fixed order. Companies uses 3 items per entry, and every other section
                    // uses 2.
                    String Description = jobDataObj.getString("Description");
                    motorBasicResultListModelArrayList.add(Description);


                    //CoverageTypes
                    String CoverageTypes = jobDataObj.getString("CoverageTypes");
                    jArrMotorCoverageTypes = new JSONArray(CoverageTypes);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorCoverageTypes.length()));//number of CoverageTypes items

                    for (int i = 0; i < jArrMotorCoverageTypes.length(); i++) {

                        jobMotorCoverageTypes = new JSONObject(jArrMotorCoverageTypes.get(i).toString());
                        String CoverageTypesId = jobMotorCoverageTypes.getString("Id");
                        String CoverageTypesTitle = jobMotorCoverageTypes.getString("Title");

                        motorBasicResultListModelArrayList.add(CoverageTypesId);
                        motorBasicResultListModelArrayList.add(CoverageTypesTitle);

                    }


                    //MotorTypes
                    String MotorTypes = jobDataObj.getString("MotorTypes");
                    jArrMotorMotorTypes = new JSONArray(MotorTypes);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorMotorTypes.length())); //number of MotorTypes items

                    for (int i = 0; i < jArrMotorMotorTypes.length(); i++) {

                        jobMotorMotorTypes = new JSONObject(jArrMotorMotorTypes.get(i).toString());
                        String MotorTypesId = jobMotorMotorTypes.getString("Id");
                        String MotorTypesTitle = jobMotorMotorTypes.getString("Title");

                        motorBasicResultListModelArrayList.add(MotorTypesId);
                        motorBasicResultListModelArrayList.add(MotorTypesTitle);

                    }


                    //ThirdPartyDiscounts
                    String ThirdPartyDiscounts = jobDataObj.getString("ThirdPartyDiscounts");
                    jArrMotorThirdPartyDiscounts = new JSONArray(ThirdPartyDiscounts);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorThirdPartyDiscounts.length())); //number of ThirdPartyDiscounts items

                    for (int i = 0; i < jArrMotorThirdPartyDiscounts.length(); i++) {

                        jobMotorThirdPartyDiscounts = new JSONObject(jArrMotorThirdPartyDiscounts.get(i).toString());
                        String ThirdPartyDiscountsId = jobMotorThirdPartyDiscounts.getString("Id");
                        String ThirdPartyDiscountsTitle = jobMotorThirdPartyDiscounts.getString("Title");

                        motorBasicResultListModelArrayList.add(ThirdPartyDiscountsId);
                        motorBasicResultListModelArrayList.add(ThirdPartyDiscountsTitle);

                    }


                    //DriverDiscounts
                    String DriverDiscounts = jobDataObj.getString("DriverDiscounts");
                    jArrMotorDriverDiscounts = new JSONArray(DriverDiscounts);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorDriverDiscounts.length())); //number of DriverDiscounts items

                    for (int i = 0; i < jArrMotorDriverDiscounts.length(); i++) {

                        jobMotorDriverDiscounts = new JSONObject(jArrMotorDriverDiscounts.get(i).toString());
                        String DriverDiscountsId = jobMotorDriverDiscounts.getString("Id");
                        String DriverDiscountsTitle = jobMotorDriverDiscounts.getString("Title");

                        motorBasicResultListModelArrayList.add(DriverDiscountsId);
                        motorBasicResultListModelArrayList.add(DriverDiscountsTitle);

                    }


                    //LifeLosses
                    String LifeLosses = jobDataObj.getString("LifeLosses");
                    jArrMotorLifeLosses = new JSONArray(LifeLosses);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorLifeLosses.length())); //number of LifeLosses items

                    for (int i = 0; i < jArrMotorLifeLosses.length(); i++) {

                        jobMotorLifeLosses = new JSONObject(jArrMotorLifeLosses.get(i).toString());
                        String LifeLossesId = jobMotorLifeLosses.getString("Id");
                        String LifeLossesTitle = jobMotorLifeLosses.getString("Title");

                        motorBasicResultListModelArrayList.add(LifeLossesId);
                        motorBasicResultListModelArrayList.add(LifeLossesTitle);

                    }


                    //PropertyLosses
                    String PropertyLosses = jobDataObj.getString("PropertyLosses");
                    jArrMotorPropertyLosses = new JSONArray(PropertyLosses);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorPropertyLosses.length())); //number of PropertyLosses items

                    for (int i = 0; i < jArrMotorPropertyLosses.length(); i++) {

                        jobMotorPropertyLosses = new JSONObject(jArrMotorPropertyLosses.get(i).toString());
                        String PropertyLossesId = jobMotorPropertyLosses.getString("Id");
                        String PropertyLossesTitle = jobMotorPropertyLosses.getString("Title");

                        motorBasicResultListModelArrayList.add(PropertyLossesId);
                        motorBasicResultListModelArrayList.add(PropertyLossesTitle);

                    }


                    //DriverLosses
                    String DriverLosses = jobDataObj.getString("DriverLosses");
                    jArrMotorDriverLosses = new JSONArray(DriverLosses);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorDriverLosses.length())); //number of DriverLosses items

                    for (int i = 0; i < jArrMotorDriverLosses.length(); i++) {

                        jobMotorDriverLosses = new JSONObject(jArrMotorDriverLosses.get(i).toString());
                        String DriverLossesId = jobMotorDriverLosses.getString("Id");
                        String DriverLossesTitle = jobMotorDriverLosses.getString("Title");

                        motorBasicResultListModelArrayList.add(DriverLossesId);
                        motorBasicResultListModelArrayList.add(DriverLossesTitle);

                    }


                    //Companies
                    String Companies = jobDataObj.getString("Companies");
                    jArrMotorCompanies = new JSONArray(Companies);
                    // This is the only motor section with 3 items per entry (Id, Title, LogoUrl).
                    // An index-based reader has to use this stride here.
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorCompanies.length())); //number of Companies items

                    for (int i = 0; i < jArrMotorCompanies.length(); i++) {

                        jobMotorCompanies = new JSONObject(jArrMotorCompanies.get(i).toString());
                        String CompaniesId = jobMotorCompanies.getString("Id");
                        String CompaniesTitle = jobMotorCompanies.getString("Title");
                        String CompaniesLogoUrl = jobMotorCompanies.getString("LogoUrl");

                        motorBasicResultListModelArrayList.add(CompaniesId);
                        motorBasicResultListModelArrayList.add(CompaniesTitle);
                        motorBasicResultListModelArrayList.add(CompaniesLogoUrl);

                    }


                    //ProductionYears
                    String ProductionYears = jobDataObj.getString("ProductionYears");
                    jArrMotorProductionYears = new JSONArray(ProductionYears);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorProductionYears.length())); //number of ProductionYears items

                    for (int i = 0; i < jArrMotorProductionYears.length(); i++) {

                        jobMotorProductionYears = new JSONObject(jArrMotorProductionYears.get(i).toString());
                        String ProductionYearsId = jobMotorProductionYears.getString("Id");
                        String ProductionYearsTitle = jobMotorProductionYears.getString("Title");

                        motorBasicResultListModelArrayList.add(ProductionYearsId);
                        motorBasicResultListModelArrayList.add(ProductionYearsTitle);

                    }


                    //Durations
                    String Durations = jobDataObj.getString("Durations");
                    jArrMotorDurations = new JSONArray(Durations);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorDurations.length())); //number of Durations items

                    for (int i = 0; i < jArrMotorDurations.length(); i++) {

                        jobMotorDurations = new JSONObject(jArrMotorDurations.get(i).toString());
                        String DurationsId = jobMotorDurations.getString("Id");
                        String DurationsTitle = jobMotorDurations.getString("Title");

                        motorBasicResultListModelArrayList.add(DurationsId);
                        motorBasicResultListModelArrayList.add(DurationsTitle);

                    }


                    //InsuranceStatuses
                    String InsuranceStatuses = jobDataObj.getString("InsuranceStatuses");
                    jArrMotorInsuranceStatuses = new JSONArray(InsuranceStatuses);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorInsuranceStatuses.length())); //number of InsuranceStatuses items

                    for (int i = 0; i < jArrMotorInsuranceStatuses.length(); i++) {

                        jobMotorInsuranceStatuses = new JSONObject(jArrMotorInsuranceStatuses.get(i).toString());
                        String InsuranceStatusesId = jobMotorInsuranceStatuses.getString("Id");
                        String InsuranceStatusesTitle = jobMotorInsuranceStatuses.getString("Title");

                        motorBasicResultListModelArrayList.add(InsuranceStatusesId);
                        motorBasicResultListModelArrayList.add(InsuranceStatusesTitle);

                    }


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return motorBasicResultListModelArrayList;
    }

//    </editor-fold>


//    <editor-fold desc="one way ticket">

    //OneWayTicketConsumeVoucher
    public ArrayList<String> oneWayTicketConsumeVoucherData(String jsonString) {

        ArrayList<String> oneWayTicketConsumeVoucherResultModelArrayList = new ArrayList<>();

        try {

            oneWayTicketConsumeVoucherResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            if (oneWayTicketConsumeVoucherResultModelArrayList.get(1).equals("false")) {

                String data = jsonObject.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);


                    // Result layout: [code, hasError, message, invoiceNumber].
                    String invoiceNumber = jobDataObj.getString("invoiceNumber");
                    oneWayTicketConsumeVoucherResultModelArrayList.add(invoiceNumber);


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oneWayTicketConsumeVoucherResultModelArrayList;
    }


    //OneWayTicketPurchaseVoucher
    public ArrayList<String> oneWayTicketPurchaseVoucherData(String jsonString) {

        ArrayList<String> oneWayTicketPurchaseVoucherResultModelArrayList = new ArrayList<>();

        try {
            oneWayTicketPurchaseVoucherResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObjectFull = new JSONObject(jsonString);

            if (oneWayTicketPurchaseVoucherResultModelArrayList.get(1).equals("false")) {

                String data = jsonObjectFull.getString("data");

                if (data != null && !data.equals("")&& !data.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(data);
                    String refNum = jsonObjectData.getString("refNum");

                    // refNum comes right after the header and is followed by 3 items per voucher.
                    oneWayTicketPurchaseVoucherResultModelArrayList.add(refNum);


                    String vouchers = jsonObjectData.getString("vouchers");

                    // With no vouchers, the list ends at refNum. Example: 2 vouchers give 3 + 1 +
                    // 6 = 10 items.
                    if (vouchers != null && !vouchers.equals("") && !vouchers.equals("null")) {

                        JSONArray jArrVouchers = new JSONArray(vouchers);
                        JSONObject jobVouchers;
                        for (int i = 0; i < jArrVouchers.length(); i++) {
                            jobVouchers = new JSONObject(jArrVouchers.get(i).toString());
                            String serialNo = jobVouchers.getString("serialNo");
                            String voucher = jobVouchers.getString("voucher");
                            String expireDate = jobVouchers.getString("expireDate");

                            oneWayTicketPurchaseVoucherResultModelArrayList.add(serialNo);
                            oneWayTicketPurchaseVoucherResultModelArrayList.add(voucher);
                            oneWayTicketPurchaseVoucherResultModelArrayList.add(expireDate);
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oneWayTicketPurchaseVoucherResultModelArrayList;
    }


    //OneWayTicketReportVouchers
    public ArrayList<String> oneWayTicketReportVouchersData(String jsonString) {

        ArrayList<String> oneWayTicketReportVouchersResultModelArrayList = new ArrayList<>();
        try {
            oneWayTicketReportVouchersResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObjectFull = new JSONObject(jsonString);

            if (oneWayTicketReportVouchersResultModelArrayList.get(1).equals("false")) {

                String data = jsonObjectFull.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(data);

                    // count is copied from the response and is not checked against the number of
                    // rows that follow. Each result row adds 8 items.
                    String count = jsonObjectData.getString("count");
                    oneWayTicketReportVouchersResultModelArrayList.add(count);

                    String result = jsonObjectData.getString("result");

                    // When result is null or empty, the list ends after count.
                    if (result != null && !result.equals("") && !result.equals("null")) {
                        JSONArray jArrResult = new JSONArray(result);
                        JSONObject jobResult;

                        for (int i = 0; i < jArrResult.length(); i++) {
                            jobResult = new JSONObject(jArrResult.get(i).toString());

                            String price = jobResult.getString("price");
                            String voucherCode = jobResult.getString("voucherCode");
                            String serialNumber = jobResult.getString("serialNumber");
                            String expireDateFa = jobResult.getString("expireDateFa");
                            String expireDateEn = jobResult.getString("expireDateEn");
                            String sellDateEn = jobResult.getString("sellDateEn");
                            String title = jobResult.getString("title");
                            String usable = jobResult.getString("usable");


                            oneWayTicketReportVouchersResultModelArrayList.add(price);
                            oneWayTicketReportVouchersResultModelArrayList.add(voucherCode);
                            oneWayTicketReportVouchersResultModelArrayList.add(serialNumber);
                            oneWayTicketReportVouchersResultModelArrayList.add(expireDateFa);
                            oneWayTicketReportVouchersResultModelArrayList.add(expireDateEn);
                            oneWayTicketReportVouchersResultModelArrayList.add(sellDateEn);
                            oneWayTicketReportVouchersResultModelArrayList.add(title);
                            oneWayTicketReportVouchersResultModelArrayList.add(usable);

                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oneWayTicketReportVouchersResultModelArrayList;
    }


    //OneWayTicketTicketType
    public ArrayList<String> oneWayTicketTicketTypeData(String jsonString) {

        ArrayList<String> oneWayTicketTicketTypeResultModelArrayList = new ArrayList<>();
        try {
            oneWayTicketTicketTypeResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObjectFull = new JSONObject(jsonString);

            if (oneWayTicketTicketTypeResultModelArrayList.get(1).equals("false")) {

                String data = jsonObjectFull.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {


                    // Here data is an array. Each ticket type adds 3 items: price, title, code.
                    JSONArray jArrData = new JSONArray(data);
                    JSONObject jsonObjectData;
                    for (int i = 0; i < jArrData.length(); i++) {
                        jsonObjectData = new JSONObject(jArrData.get(i).toString());
                        String price = jsonObjectData.getString("price");
                        String title = jsonObjectData.getString("title");
                        String code = jsonObjectData.getString("code");

                        oneWayTicketTicketTypeResultModelArrayList.add(price);
                        oneWayTicketTicketTypeResultModelArrayList.add(title);
                        oneWayTicketTicketTypeResultModelArrayList.add(code);


                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oneWayTicketTicketTypeResultModelArrayList;
    }

    //orderReserveTicket
    public ArrayList<String> orderReserveTicketData(String jsonString) {

        ArrayList<String> orderReserveTicketResultModelArrayList = new ArrayList<>();

        try {

            orderReserveTicketResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            if (orderReserveTicketResultModelArrayList.get(1).equals("false")) {

                String data = jsonObject.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);

                    // Result layout: [code, hasError, message, order_id, final_price].
                    String order_id = jobDataObj.getString("order_id");
                    String final_price = jobDataObj.getString("final_price");

                    orderReserveTicketResultModelArrayList.add(order_id);
                    orderReserveTicketResultModelArrayList.add(final_price);


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderReserveTicketResultModelArrayList;
    }


//    </editor-fold>


    public ArrayList<String> parseJson(String jsonString) {

        // The list is filled in the order code, hasError, message, so callers read the flag at
        // index 1. If any of the three keys is missing or the text is not a JSON object, the
        // exception is caught and the list comes back shorter or empty, and a caller that reads
        // index 1 then throws.
        ArrayList<String> parseJsonArrayList = new ArrayList<>();

        try {

            JSONObject obj = new JSONObject(jsonString);

            // getString coerces non-string values to text, so a boolean hasError of false arrives
            // as the string "false". That is why callers compare against "false" and not a
            // boolean.
            String code = obj.getString("code");
            String hasError = obj.getString("hasError");
            String message = obj.getString("message");

            parseJsonArrayList.add(code);
            parseJsonArrayList.add(hasError);
            parseJsonArrayList.add(message);

        }catch (Exception e){
            e.printStackTrace();
        }

        return parseJsonArrayList;
    }





    /**
     * The method argument in phoneBillInquiryData is compared against constants read through this
     * instance.
     */

    /**
     * Returns a positional list. Entries 0 to 9 are name through productId, 10 to 12 are metaData,
     * adsImageUrl and backgroundUrl, 13 to 16 are the four colours, 17 is isFavorite and 18 is
     * applicationCode. Every key read before "colors" is required. If one is missing, the
     * exception is caught and the partly filled list is returned, so callers cannot rely on its
     * length.
     */
    public ArrayList<String> parseMenuServiceData(JSONObject data) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String name = data.getString("name");
            String priority = data.getString("priority");
            String iconUrl = data.getString("iconUrl");
            String tooltip = data.getString("tooltip");
            String description = data.getString("description");
            String helpDescription = data.getString("helpDescription");
            String show = data.getString("show");
            String active = data.getString("active");
            String code = data.getString("code");
            String productId = data.getString("productId");
            list.add(name);
            list.add(priority);
            list.add(iconUrl);
            list.add(tooltip);
            list.add(description);
            list.add(helpDescription);
            list.add(show);
            list.add(active);
            list.add(code);
            list.add(productId);
            String metaData = data.getString("metaData");
            String adsImageUrl = data.getString("adsImageUrl");
            String backgroundUrl = data.getString("backgroundUrl");
            list.add(metaData);
            list.add(adsImageUrl);
            list.add(backgroundUrl);
            String colors = data.getString("colors");
            // This is a substring test on the raw colors text, not a key lookup. Any value that
            // merely mentions "iconColor" enters this branch and is then parsed as a JSON object.
            // If that parse fails, the method stops here and returns only the first thirteen
            // entries.
            if (colors.contains("iconColor")) {
                JSONObject objectColor = new JSONObject(colors);
                String iconColor = objectColor.getString("iconColor");
                String titleColor = objectColor.getString("titleColor");
                String gradiantColor = objectColor.getString("gradiantColor");
                // gradiantColor is itself a JSON object that holds the start and end colours. That
                // is why it is parsed a second time.
                JSONObject objectGradiantColor = new JSONObject(gradiantColor);
                String gradiantColorStart =
                        objectGradiantColor.getString("gradiantColorStart");
                String gradiantColorEnd =
                        objectGradiantColor.getString("gradiantColorEnd");
                list.add(iconColor);
                list.add(titleColor);
                list.add(gradiantColorStart);
                list.add(gradiantColorEnd);
            } else {
                // The fallback adds the same four slots as the branch above: icon, title, gradient
                // start and gradient end. This keeps the positions of the later entries fixed
                // whichever branch runs.
                list.add("#ff9800");
                list.add("#626262");
                list.add("#ffffff");
                list.add("#ffffff");
            }

            // A missing isFavorite becomes "false", so that position is always filled once this
            // point is reached.
            if (data.has("isFavorite")) {
                String isFavorite = data.getString("isFavorite");
                list.add(isFavorite);
            } else
                list.add("false");

            // A missing applicationCode becomes an empty string, which keeps it at index 18.
            if (data.has("applicationCode")) {
                String applicationCode = data.getString("applicationCode");
                list.add(applicationCode);
            } else
                list.add("");

            // The action id is stored only when the key is present and the menu code is exactly
            // "avand_new". Any other code ignores actionId, even if the reply carries one.
            if (data.has("actionId") && code.equals("avand_new")) {
                String actionId = data.getString("actionId");
                // The constructor prepares the shared preferences used below
                new CipherPrefs(App.context);
                SharedPreferences.Editor editor = CipherPrefs.preferences.edit();
                editor.putString(CipherPrefs.encode("avandActionId"), CipherPrefs.encode(actionId));
                // apply() writes asynchronously. A read straight after this returns the in-memory
                // value, but the disk write may not have finished yet.
                editor.apply();
            }
        } catch (Exception e) {
            // Any parse failure ends up here. The method never throws and returns whatever was
            // added before the failure.
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payCarTaxDebtData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // The list returned by parseJson is replaced in place and then extended. The extra
            // fields therefore follow its entries, starting at index 2 when parseJson yields two
            // entries.
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // The extra fields are read only when entry 1 is the string "false". If parseJson
            // yields fewer than two entries, get(1) throws, the exception is caught, and the list
            // from parseJson is returned unchanged.
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                // The data value is treated as absent when it is empty or the literal text "null".
                // getString turns a JSON null into "null", so both cases skip the nested parse.
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject dataObject = new JSONObject(values);
                    String rrn = dataObject.getString("rrn");
                    String issrRn = dataObject.getString("issrRn");
                    list.add(rrn);
                    list.add(issrRn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payInsuranceData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // Same gate as the other payment parsers: nested data is read only when entry 1 equals
            // "false".
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    // pod_payment comes back as a string holding a JSON object, so it is parsed
                    // again. The four payment fields are added before insurance_status is read. If
                    // insurance_status is missing, those four entries remain but TrackingCode does
                    // not.
                    String podPayment = data.getString("pod_payment");
                    JSONObject podPaymentObject = new JSONObject(podPayment);
                    String amount = podPaymentObject.getString("amount");
                    String description = podPaymentObject.getString("description");
                    String trackingId = podPaymentObject.getString("transaction_id");
                    String trackingCode = podPaymentObject.getString("kipod_invoice_id");
                    list.add(amount);
                    list.add(description);
                    list.add(trackingId);
                    list.add(trackingCode);

                    String insuranceStatus = data.getString("insurance_status");
                    JSONObject jsonObject2 = new JSONObject(insuranceStatus);
                    String trackingCode2 = jsonObject2.getString("TrackingCode");
                    list.add(trackingCode2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payInvoiceByCreditData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // This method has no entry 1 check. data is parsed whenever it is present and not
            // "null", whatever parseJson reported.
            String values = object.getString("data");
            if (values != null && !values.equals("") && !values.equals("null")) {
                JSONObject jsonObject = new JSONObject(values);
                String invoiceId = jsonObject.getString("invoiceId");
                list.add(invoiceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> paySideParkData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject jsonObject = new JSONObject(values);
                    // The inner "data" value is checked again before it is parsed as an array.
                    // billPaidCount and trackingId are added even when it is empty or "null".
                    String data = jsonObject.getString("data");
                    String report = jsonObject.getString("report");
                    JSONObject reportObject = new JSONObject(report);
                    String billPaidCount = reportObject.getString("billPaidCount");
                    String trackingId = reportObject.getString("trackingId");
                    list.add(billPaidCount);
                    list.add(trackingId);
                    if (data != null && !data.equals("") && !data.equals("null")) {
                        JSONArray jsonArray = new JSONArray(data);
                        // Each bill adds seven entries in a fixed order, starting with cpayTaxId
                        // and ending with exTrackingId. Three bills therefore add 21 entries after
                        // trackingId. The bill count follows from (size − offset) / 7.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                            String cpayTaxId = jsonObject1.getString("cpayTaxId");
                            String billAmount = jsonObject1.getString("billAmount");
                            String externalNumber = jsonObject1.getString("externalNumber");
                            String sepandarShare = jsonObject1.getString("sepandarShare");
                            String issuerShare = jsonObject1.getString("issuerShare");
                            String status = jsonObject1.getString("status");
                            String exTrackingId = jsonObject1.getString("exTrackingId");

                            list.add(cpayTaxId);
                            list.add(billAmount);
                            list.add(externalNumber);
                            list.add(sepandarShare);
                            list.add(issuerShare);
                            list.add(status);
                            list.add(exTrackingId);

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payTollAndTehranTrafficData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                // data is added as its raw string, with no check for emptiness or "null". The
                // caller receives the literal "null" when the field is a JSON null.
                String data = object.getString("data");
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payWebViewData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String transactionId = data.getString("transactionId");
                    String invoiceId = data.getString("invoiceId");
                    String amount = data.getString("amount");
                    String state = data.getString("state");

                    list.add(transactionId);
                    list.add(invoiceId);
                    list.add(amount);
                    list.add(state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> phoneBillInquiryData(String result, int method) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    // method picks which part of the reply is read. Values other than the two
                    // constants add nothing after the parseJson entries.
                    if (method == restAPI.PHONE_BILL_INQUIRY) {
                        String finalTerm = data.getString("finalTerm");
                        // Each term adds either six fields (amount, billID, cycle, paymentID,
                        // paid, payable) or one marker string, "finalTerm" or "midTerm". A caller
                        // can tell which happened by checking the entry at that position against
                        // the marker.
                        if (!finalTerm.equals("null")) {
                            JSONObject object2 = new JSONObject(finalTerm);
                            String amount = object2.getString("amount");
                            String billID = object2.getString("billID");
                            String cycle = object2.getString("cycle");
                            String paymentID = object2.getString("paymentID");
                            String paid = object2.getString("paid");
                            String payable = object2.getString("payable");
                            list.add(amount);
                            list.add(billID);
                            list.add(cycle);
                            list.add(paymentID);
                            list.add(paid);
                            list.add(payable);
                        } else list.add("finalTerm");
                        // midTerm is read after finalTerm, so its position shifts with the
                        // finalTerm outcome. With both present it starts six entries later; with
                        // finalTerm absent it starts one entry later.
                        String midTerm = data.getString("midTerm");
                        if (!midTerm.equals("null")) {
                            JSONObject object2 = new JSONObject(midTerm);
                            String amount = object2.getString("amount");
                            String billID = object2.getString("billID");
                            String cycle = object2.getString("cycle");
                            String paymentID = object2.getString("paymentID");
                            String paid = object2.getString("paid");
                            String payable = object2.getString("payable");
                            list.add(amount);
                            list.add(billID);
                            list.add(cycle);
                            list.add(paymentID);
                            list.add(paid);
                            list.add(payable);
                        } else list.add("midTerm");
                    } else if (method == restAPI.PHONE_BILL_EXTRA_INFO_INQUIRY) {
                        String extraInfo = data.getString("extraInfo");
                        if (!extraInfo.equals("null")) {
                            // Only the extraInfo parse is wrapped here. A malformed extraInfo
                            // keeps the entries already added instead of being lost to the outer
                            // handler.
                            try {
                                HashMap<String, Object> extraInfoMap = getHashMapFromJson(extraInfo);
                                // Adds alternating key and value entries. The key order is
                                // whatever the returned HashMap gives, which need not match the
                                // JSON order. Callers must pair the entries up rather than rely on
                                // fixed positions.
                                for (String key : extraInfoMap.keySet()) {
                                    list.add(key);
                                    // A null value in the map would throw here. The inner catch
                                    // would then stop the loop with the earlier pairs kept.
                                    list.add(extraInfoMap.get(key).toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> postAddressData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String id = data.getString("Id");
                    String address = data.getString("Address");
                    String city = data.getString("City");
                    String province = data.getString("Province");
                    String postalCode = data.getString("PostalCode");
                    String disabled = data.getString("Disabled");
                    list.add(id);
                    list.add(address);
                    list.add(city);
                    list.add(province);
                    list.add(postalCode);
                    list.add(disabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> postDeliveryData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    // Deliveries is an array of days. Each day adds Title, Date and a count of its
                    // times, then one UniqueId and Title pair per time.
                    String deliveriesValues = data.getString("Deliveries");
                    JSONArray jsonArray = new JSONArray(deliveriesValues);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object2 = new JSONObject(jsonArray.get(i).toString());
                        String title = object2.getString("Title");
                        String date = object2.getString("Date");
                        list.add(title);
                        list.add(date);
                        // A missing Times key throws, ends parsing and keeps the days already
                        // added, including this day's title and date.
                        String timesValues = object2.getString("Times");
                        JSONArray jsonArray1 = new JSONArray(timesValues);
                        // The count lets a reader walk the flat list. For example, a day with 2
                        // times adds 3 + 2×2 = 7 entries, and a day with 0 times adds just 3.
                        list.add(String.valueOf(jsonArray1.length()));
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject object3 = new JSONObject(jsonArray1.get(j).toString());
                            String uniqueId = object3.getString("UniqueId");
                            String title1 = object3.getString("Title");
                            list.add(uniqueId);
                            list.add(title1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> postLogisticsRequirementData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String insuranceRequestId = data.getString("InsuranceRequestId");
                    list.add(insuranceRequestId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> postRequiredFilesData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String id = data.getString("Id");
                    list.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> postVisitData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String visitsValues = data.getString("Visits");
                    // Uses the same flat layout as postDeliveryData, with a per-visit count
                    // followed by UniqueId and Title pairs.
                    JSONArray jsonArray = new JSONArray(visitsValues);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object2 = new JSONObject(jsonArray.get(i).toString());
                        String title = object2.getString("Title");
                        String date = object2.getString("Date");
                        list.add(title);
                        list.add(date);
                        String timesValues = object2.getString("Times");
                        JSONArray jsonArray1 = new JSONArray(timesValues);
                        list.add(String.valueOf(jsonArray1.length()));
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject object3 = new JSONObject(jsonArray1.get(j).toString());
                            String uniqueId = object3.getString("UniqueId");
                            String title1 = object3.getString("Title");
                            list.add(uniqueId);
                            list.add(title1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> productListData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String productsValues = data.getString("products");
                    JSONArray jsonArray = new JSONArray(productsValues);
                    // An empty products array adds one empty string. A caller can then tell "no
                    // products" apart from "data absent", where nothing is added.
                    if (jsonArray.length() > 0) {
                        // Each product adds five entries: entityId, price, name, business name and
                        // allowUserPrice. Two products add 10 entries.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            String entityId = jsonObject.getString("entityId");
                            list.add(entityId);
                            String price = jsonObject.getString("price");
                            list.add(price);
                            String name = jsonObject.getString("name");
                            list.add(name);
                            String business = jsonObject.getString("business");
                            // business is a nested object, and only its name is kept.
                            JSONObject object1 = new JSONObject(business);
                            String name2 = object1.getString("name");
                            list.add(name2);
                            // This is a substring test on the whole product text. A product whose
                            // other values contain "allowUserPrice" would still take this branch,
                            // and getString throws there if the key itself is absent.
                            if (jsonObject.toString().contains("allowUserPrice")) {
                                String allowUserPrice = jsonObject.getString("allowUserPrice");
                                list.add(allowUserPrice);
                            } else
                                list.add("");
                        }
                    } else
                        list.add("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> purchaseTehranTaxiData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // Like payInvoiceByCreditData, this reads data without looking at entry 1 first.
            String values = object.getString("data");
            if (values != null && !values.equals("") && !values.equals("null")) {
                JSONObject data = new JSONObject(values);
                String rrn = data.getString("rrn");
                String issrRn = data.getString("issrRn");
                String stan = data.getString("stan");
                String transactionDate = data.getString("transactionDate");
                list.add(rrn);
                list.add(issrRn);
                list.add(stan);
                list.add(transactionDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> purchaseTicketData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String orderId = data.getString("orderId");
                    String scheduleId = data.getString("scheduleId");
                    String totalPrice = data.getString("totalPrice");
                    String showName = data.getString("showName");
                    String placeName = data.getString("placeName");
                    String placeAddress = data.getString("placeAddress");
                    String venueName = data.getString("venueName");
                    String showImageUrl = data.getString("showImageUrl");
                    String code = data.getString("code");
                    String startAtHour = data.getString("startAtHour");
                    String startAt = data.getString("startAt");
                    String createdAt = data.getString("createdAt");
                    String ticketsCount = data.getString("ticketsCount");
                    String status = data.getString("status");
                    // The value read from userName is stored in the slot called fullName, which is
                    // position 15 among the sixteen order fields.
                    String fullName = data.getString("userName");
                    String date = data.getString("date");
                    list.add(orderId);
                    list.add(scheduleId);
                    list.add(totalPrice);
                    list.add(showName);
                    list.add(placeName);
                    list.add(placeAddress);
                    list.add(venueName);
                    list.add(showImageUrl);
                    list.add(code);
                    list.add(startAtHour);
                    list.add(startAt);
                    list.add(createdAt);
                    list.add(ticketsCount);
                    list.add(status);
                    list.add(fullName);
                    list.add(date);
                    // tickets is checked for being empty or "null" before it is parsed. The
                    // sixteen order fields are already in the list either way.
                    String tickets = data.getString("tickets");
                    if (tickets != null && !tickets.equals("") && !tickets.equals("null")) {
                        JSONArray ticketsArray = new JSONArray(tickets);
                        // Each ticket adds eight entries, from iranticId to couponUsed. Two
                        // tickets add 16 entries after the order fields.
                        for (int i = 0; i < ticketsArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(ticketsArray.get(i).toString());
                            String iranticId = jsonObject.getString("iranticId");
                            String price = jsonObject.getString("price");
                            String finalPrice = jsonObject.getString("finalPrice");
                            String blockName = jsonObject.getString("blockName");
                            String row = jsonObject.getString("row");
                            String number = jsonObject.getString("number");
                            String code2 = jsonObject.getString("code");
                            String couponUsed = jsonObject.getString("couponUsed");
                            list.add(iranticId);
                            list.add(price);
                            list.add(finalPrice);
                            list.add(blockName);
                            list.add(row);
                            list.add(number);
                            list.add(code2);
                            list.add(couponUsed);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> registerSahamEdalatData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // There is no entry 1 check. Only nationalId is added.
            String values = object.getString("data");
            if (values != null && !values.equals("") && !values.equals("null")) {
                JSONObject data = new JSONObject(values);
                String nationalId = data.getString("nationalId");
                list.add(nationalId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> renovationQRScanData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String firstName = data.getString("firstName");
                    String lastName = data.getString("lastName");
                    String nationalCode = data.getString("nationalCode");
                    String barcodTypeDescription = data.getString("barcodTypeDescription");
                    String identificationCode = data.getString("identificationCode");
                    String identificationDesc = data.getString("identificationDesc");
                    String price = data.getString("price");
                    String barcodType = data.getString("barcodType");
                    list.add(firstName);
                    list.add(lastName);
                    list.add(nationalCode);
                    list.add(barcodTypeDescription);
                    list.add(identificationCode);
                    list.add(identificationDesc);
                    list.add(price);
                    list.add(barcodType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> renovationTollBillInquiryData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String amount = data.getString("amount");
                    String billID = data.getString("billID");
                    String paymentID = data.getString("paymentID");
                    String ownerName = data.getString("ownerName");
                    String address = data.getString("address");
                    String currentDate = data.getString("currentDate");
                    String paid = data.getString("paid");
                    String payable = data.getString("payable");

                    list.add(amount);
                    list.add(billID);
                    list.add(paymentID);
                    list.add(ownerName);
                    list.add(address);
                    list.add(currentDate);
                    list.add(paid);
                    list.add(payable);

                    // The value read from extraInfo is named finalTerm here. It is spread into key
                    // and value pairs after the eight fixed fields, in HashMap order.
                    String finalTerm = data.getString("extraInfo");
                    if (!finalTerm.equals("null")) {
                        // The inner catch keeps the eight fixed fields if extraInfo does not parse
                        // as a map.
                        try {
                            HashMap<String, Object> finalTermMap = getHashMapFromJson(finalTerm);
                            for (String key : finalTermMap.keySet()) {
                                list.add(key);
                                list.add(finalTermMap.get(key).toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> requestCardActivationFarhangianData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // There is no entry 1 check. The seven card fields come first, then the five user
            // fields.
            String values = object.getString("data");
            if (values != null && !values.equals("") && !values.equals("null")) {
                JSONObject data = new JSONObject(values);
                String id = data.getString("id");
                String number = data.getString("number");
                String active = data.getString("active");
                String ownerNameInquiry = data.getString("ownerNameInquiry");
                String order = data.getString("order");
                String activated = data.getString("activated");
                // The JSON key "default" is a Java keyword, so the local variable takes a
                // different name.
                String defaultValues = data.getString("default");
                list.add(id);
                list.add(number);
                list.add(active);
                list.add(ownerNameInquiry);
                list.add(order);
                list.add(activated);
                list.add(defaultValues);

                String user = data.getString("user");
                // user is a nested object. A missing or invalid user keeps the seven card fields
                // and drops the user fields.
                JSONObject userObject = new JSONObject(user);
                String idUser = userObject.getString("id");
                String name = userObject.getString("name");
                String ssoId = userObject.getString("ssoId");
                String ssoIssuerCode = userObject.getString("ssoIssuerCode");
                String profileImage = userObject.getString("profileImage");
                list.add(idUser);
                list.add(name);
                list.add(ssoId);
                list.add(ssoIssuerCode);
                list.add(profileImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Appends six fields from the "data" object after the parseJson entries: transaction_uuid,
     * driver_name, avatar_url, amount, merchant_uid, allow_change_price. Unlike the methods that
     * check index 1, this one reads "data" whatever parseJson returned.
     */
    public ArrayList<String> rialoSearchData(String json) {
        ArrayList<String> rialoSearchDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObjectSecond;
            // The list from parseJson replaces the empty one made above, so the appended fields
            // follow its entries. If parseJson or the JSONObject constructor throws, the method
            // returns the empty starting list.
            rialoSearchDataOut = parseJson(json);
            rootJsonObjectSecond = new JSONObject(json);
            // getString throws when "data" is absent. The catch below then returns only the
            // parseJson entries.
            String data = rootJsonObjectSecond.getString("data");
            // Skips the body when "data" is empty or is the text "null", so a response without a
            // payload keeps just the parseJson entries.
            if (data != null && !data.equals("") && !data.equals("null")) {
                JSONObject jsonObject = new JSONObject(data);
                String transaction_uuid = jsonObject.getString("transaction_uuid");
                String driver_name = jsonObject.getString("driver_name");
                String avatar_url = jsonObject.getString("avatar_url");
                String amount = jsonObject.getString("amount");
                String merchant_uid = jsonObject.getString("merchant_uid");
                String allow_change_price = jsonObject.getString("allow_change_price");

                rialoSearchDataOut.add(transaction_uuid);
                rialoSearchDataOut.add(driver_name);
                rialoSearchDataOut.add(avatar_url);
                rialoSearchDataOut.add(amount);
                rialoSearchDataOut.add(merchant_uid);
                rialoSearchDataOut.add(allow_change_price);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rialoSearchDataOut;
    }

    /**
     * Appends transaction_uuid, track_code, transaction_date, amount, status and invoiceId in that
     * order. All six reads happen before the first add, so a missing key adds none of them.
     */
    public ArrayList<String> rialoTransactionData(String json) {
        ArrayList<String> rialoTransactionDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObjectSecond;
            rialoTransactionDataOut = parseJson(json);
            rootJsonObjectSecond = new JSONObject(json);
            String data = rootJsonObjectSecond.getString("data");
            if (data != null && !data.equals("") && !data.equals("null")) {
                JSONObject jsonObject = new JSONObject(data);
                String transaction_uuid = jsonObject.getString("transaction_uuid");
                String track_code = jsonObject.getString("track_code");
                String transaction_date = jsonObject.getString("transaction_date");
                String amount = jsonObject.getString("amount");
                String status = jsonObject.getString("status");
                String invoiceId = jsonObject.getString("invoiceId");

                rialoTransactionDataOut.add(transaction_uuid);
                rialoTransactionDataOut.add(track_code);
                rialoTransactionDataOut.add(transaction_date);
                rialoTransactionDataOut.add(amount);
                rialoTransactionDataOut.add(status);
                rialoTransactionDataOut.add(invoiceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rialoTransactionDataOut;
    }

    /**
     * Adds one "description" entry, and only when index 1 of the parseJson list is the text
     * "false".
     */
    public ArrayList<String> sendOTPVehicleNumberData(String json) {
        ArrayList<String> sendOTPVehicleNumberDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            sendOTPVehicleNumberDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            // get(1) throws when parseJson returned fewer than two entries. That is caught below,
            // and the parseJson list comes back unchanged.
            if (sendOTPVehicleNumberDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObject = new JSONObject(data);
                    String description = jsonObject.getString("description");
                    sendOTPVehicleNumberDataOut.add(description);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return sendOTPVehicleNumberDataOut;
    }

    /**
     * Adds six top-level fields and then two fields from the nested "Message" object, eight
     * entries in all, and only when index 1 is "false".
     */
    public ArrayList<String> setSpecialCodeData(String json) {
        ArrayList<String> setSpecialCodeDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            setSpecialCodeDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            if (setSpecialCodeDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObject = new JSONObject(data);
                    String Success = jsonObject.getString("Success");
                    String ResponseId = jsonObject.getString("ResponseId");
                    String RequestGuid = jsonObject.getString("RequestGuid");
                    String IsCashBack = jsonObject.getString("IsCashBack");
                    String CashBackAmount = jsonObject.getString("CashBackAmount");
                    String AccountNumber = jsonObject.getString("AccountNumber");

                    // These six adds run before "Message" is parsed. If "Message" is missing or
                    // not a JSON object, the list keeps the six fields but not Id or MessageText.
                    setSpecialCodeDataOut.add(Success);
                    setSpecialCodeDataOut.add(ResponseId);
                    setSpecialCodeDataOut.add(RequestGuid);
                    setSpecialCodeDataOut.add(IsCashBack);
                    setSpecialCodeDataOut.add(CashBackAmount);
                    setSpecialCodeDataOut.add(AccountNumber);

                    String Message = jsonObject.getString("Message");
                    // jsonObject is reused here for the nested "Message" object, so later reads in
                    // this block no longer see the outer fields.
                    jsonObject = new JSONObject(Message);
                    String Id = jsonObject.getString("Id");
                    String MessageText = jsonObject.getString("MessageText");

                    setSpecialCodeDataOut.add(Id);
                    setSpecialCodeDataOut.add(MessageText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return setSpecialCodeDataOut;
    }

    /**
     * Appends invoiceId and then transactionId when index 1 is "false".
     */
    public ArrayList<String> shopData(String json) {
        ArrayList<String> shopDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            shopDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            if (shopDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObject = new JSONObject(data);
                    String invoiceId = jsonObject.getString("invoiceId");
                    String transactionId = jsonObject.getString("transactionId");

                    shopDataOut.add(invoiceId);
                    shopDataOut.add(transactionId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return shopDataOut;
    }

    /**
     * Appends the whole "data" value as one raw string and does not parse it further.
     */
    public ArrayList<String> symbolOrderSahamEdalatData(String json) {
        ArrayList<String> symbolOrderSahamEdalatDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObjectSecond = null;
            symbolOrderSahamEdalatDataOut = parseJson(json);
            rootJsonObjectSecond = new JSONObject(json);
            String data = rootJsonObjectSecond.getString("data");
            if (data != null && !data.equals("") && !data.equals("null")) {
                symbolOrderSahamEdalatDataOut.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return symbolOrderSahamEdalatDataOut;
    }

    /**
     * Appends initializeToken, merchantName, profilePicture and invoiceNumber. It does not check
     * index 1 first.
     */
    public ArrayList<String> tabrizlySearchData(String json) {
        ArrayList<String> tabrizlySearchDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObjectSecond;
            tabrizlySearchDataOut = parseJson(json);
            rootJsonObjectSecond = new JSONObject(json);
            String data = rootJsonObjectSecond.getString("data");
            if (data != null && !data.equals("") && !data.equals("null")) {
                JSONObject jsonObject = new JSONObject(data);
                String initializeToken = jsonObject.getString("initializeToken");
                String merchantName = jsonObject.getString("merchantName");
                String profilePicture = jsonObject.getString("profilePicture");
                String invoiceNumber = jsonObject.getString("invoiceNumber");

                tabrizlySearchDataOut.add(initializeToken);
                tabrizlySearchDataOut.add(merchantName);
                tabrizlySearchDataOut.add(profilePicture);
                tabrizlySearchDataOut.add(invoiceNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tabrizlySearchDataOut;
    }

    /**
     * Appends invoiceNumber, tabrizliUniqueNumber and amount. It does not check index 1 first.
     */
    public ArrayList<String> tabrizlyTransactionData(String json) {
        ArrayList<String> tabrizlyTransactionDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObjectSecond;
            tabrizlyTransactionDataOut = parseJson(json);
            rootJsonObjectSecond = new JSONObject(json);
            String data = rootJsonObjectSecond.getString("data");
            if (data != null && !data.equals("") && !data.equals("null")) {
                JSONObject jsonObject = new JSONObject(data);
                String invoiceNumber = jsonObject.getString("invoiceNumber");
                String tabrizliUniqueNumber = jsonObject.getString("tabrizliUniqueNumber");
                String amount = jsonObject.getString("amount");

                tabrizlyTransactionDataOut.add(invoiceNumber);
                tabrizlyTransactionDataOut.add(tabrizliUniqueNumber);
                tabrizlyTransactionDataOut.add(amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tabrizlyTransactionDataOut;
    }

    /**
     * Appends seven header fields. After them come nine entries for each element of
     * walletAccountResponseList. Callers find account k at offset 7 + 9*k past the parseJson
     * entries; for example, the third account (k = 2) starts at offset 25.
     */
    public ArrayList<String> taraWalletAccountData(String json) {
        ArrayList<String> taraWalletAccountDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            taraWalletAccountDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            if (taraWalletAccountDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObjectSecond = new JSONObject(data);
                    String result = jsonObjectSecond.getString("result");
                    String description = jsonObjectSecond.getString("description");
                    String doTime = jsonObjectSecond.getString("doTime");
                    String mobile = jsonObjectSecond.getString("mobile");
                    String totalElements = jsonObjectSecond.getString("totalElements");
                    String totalPages = jsonObjectSecond.getString("totalPages");
                    String numberOfElements = jsonObjectSecond.getString("numberOfElements");

                    // The header adds finish before the array is read. A missing or malformed
                    // walletAccountResponseList therefore keeps the header but adds no accounts.
                    taraWalletAccountDataOut.add(result);
                    taraWalletAccountDataOut.add(description);
                    taraWalletAccountDataOut.add(doTime);
                    taraWalletAccountDataOut.add(mobile);
                    taraWalletAccountDataOut.add(totalElements);
                    taraWalletAccountDataOut.add(totalPages);
                    taraWalletAccountDataOut.add(numberOfElements);


                    String walletAccountResponseList = jsonObjectSecond.getString("walletAccountResponseList");
                    JSONArray walletAccountResponseListArray = new JSONArray(walletAccountResponseList);
                    JSONObject jsonObject;
                    // An error on one element stops the loop. Earlier accounts stay in the list,
                    // and a partial group for the failing element is never added because all reads
                    // come before the adds.
                    for (int i = 0; i < walletAccountResponseListArray.length(); i++) {
                        // Each element is turned back into text and reparsed, so an element that
                        // is not a JSON object throws and ends the loop.
                        jsonObject = new JSONObject(walletAccountResponseListArray.get(i).toString());
                        String accountNumber = jsonObject.getString("accountNumber");
                        String secretKey = jsonObject.getString("secretKey");
                        String expirationTimeTimeStamp = jsonObject.getString("expirationTimeTimeStamp");
                        String balance = jsonObject.getString("balance");
                        String accountTypeCode = jsonObject.getString("accountTypeCode");
                        String accountTypeName = jsonObject.getString("accountTypeName");
                        String accountGroupCode = jsonObject.getString("accountGroupCode");
                        String accountGroupName = jsonObject.getString("accountGroupName");
                        // This reads "mobile" from the outer data object, not from the account
                        // element. Every account group repeats the same header mobile value.
                        String accountMobile = jsonObjectSecond.getString("mobile");

                        taraWalletAccountDataOut.add(accountNumber);
                        taraWalletAccountDataOut.add(secretKey);
                        taraWalletAccountDataOut.add(expirationTimeTimeStamp);
                        taraWalletAccountDataOut.add(balance);
                        taraWalletAccountDataOut.add(accountTypeCode);
                        taraWalletAccountDataOut.add(accountTypeName);
                        taraWalletAccountDataOut.add(accountGroupCode);
                        taraWalletAccountDataOut.add(accountGroupName);
                        taraWalletAccountDataOut.add(accountMobile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taraWalletAccountDataOut;
    }

    /**
     * Appends seven fields when index 1 is "false": result, description, doTime, mobile,
     * channelCode, totpTimeToLive, totpWindowSize. The refresh-secret-key and third-party-setting
     * methods below use the same layout.
     */
    public ArrayList<String> taraWalletBalanceData(String json) {
        ArrayList<String> taraWalletBalanceDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            taraWalletBalanceDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            if (taraWalletBalanceDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("result");
                    String description = jsonObject.getString("description");
                    String doTime = jsonObject.getString("doTime");
                    String mobile = jsonObject.getString("mobile");
                    String channelCode = jsonObject.getString("channelCode");
                    String totpTimeToLive = jsonObject.getString("totpTimeToLive");
                    String totpWindowSize = jsonObject.getString("totpWindowSize");

                    taraWalletBalanceDataOut.add(result);
                    taraWalletBalanceDataOut.add(description);
                    taraWalletBalanceDataOut.add(doTime);
                    taraWalletBalanceDataOut.add(mobile);
                    taraWalletBalanceDataOut.add(channelCode);
                    taraWalletBalanceDataOut.add(totpTimeToLive);
                    taraWalletBalanceDataOut.add(totpWindowSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taraWalletBalanceDataOut;
    }

    /**
     * Appends eight fields when index 1 is "false", ending with uid, accountNumber, balance and
     * invoiceNumber after the four shared header fields.
     */
    public ArrayList<String> taraWalletCashInData(String json) {
        ArrayList<String> taraWalletCashInDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            taraWalletCashInDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            if (taraWalletCashInDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("result");
                    String description = jsonObject.getString("description");
                    String doTime = jsonObject.getString("doTime");
                    String mobile = jsonObject.getString("mobile");
                    String uid = jsonObject.getString("uid");
                    String accountNumber = jsonObject.getString("accountNumber");
                    String balance = jsonObject.getString("balance");
                    String invoiceNumber = jsonObject.getString("invoiceNumber");

                    taraWalletCashInDataOut.add(result);
                    taraWalletCashInDataOut.add(description);
                    taraWalletCashInDataOut.add(doTime);
                    taraWalletCashInDataOut.add(mobile);
                    taraWalletCashInDataOut.add(uid);
                    taraWalletCashInDataOut.add(accountNumber);
                    taraWalletCashInDataOut.add(balance);
                    taraWalletCashInDataOut.add(invoiceNumber);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taraWalletCashInDataOut;
    }

    /**
     * Appends six header fields and then three entries per statementTransaction element: amount,
     * transactionTime, desc. Transaction k starts at offset 6 + 3*k past the parseJson entries;
     * for example, k = 1 starts at 9.
     */
    public ArrayList<String> taraWalletLastTransactionData(String json) {
        ArrayList<String> taraWalletLastTransactionDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            taraWalletLastTransactionDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            if (taraWalletLastTransactionDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("result");
                    String description = jsonObject.getString("description");
                    String doTime = jsonObject.getString("doTime");
                    String mobile = jsonObject.getString("mobile");
                    String balance = jsonObject.getString("balance");
                    String accountNumber = jsonObject.getString("accountNumber");

                    // The header is added before the statement array is parsed. An absent or
                    // malformed array keeps the header and adds no transactions.
                    taraWalletLastTransactionDataOut.add(result);
                    taraWalletLastTransactionDataOut.add(description);
                    taraWalletLastTransactionDataOut.add(doTime);
                    taraWalletLastTransactionDataOut.add(mobile);
                    taraWalletLastTransactionDataOut.add(balance);
                    taraWalletLastTransactionDataOut.add(accountNumber);

                    String statementTransaction = jsonObject.getString("statementTransaction");
                    JSONArray statementTransactionArray = new JSONArray(statementTransaction);
                    JSONObject jsonObjectSecond;
                    // Only complete three-field groups are added. An element missing a key stops
                    // the loop after the previous full group.
                    for (int i = 0; i < statementTransactionArray.length(); i++) {
                        jsonObjectSecond = new JSONObject(statementTransactionArray.get(i).toString());
                        String amount = jsonObjectSecond.getString("amount");
                        String transactionTime = jsonObjectSecond.getString("transactionTime");
                        String desc = jsonObjectSecond.getString("desc");

                        taraWalletLastTransactionDataOut.add(amount);
                        taraWalletLastTransactionDataOut.add(transactionTime);
                        taraWalletLastTransactionDataOut.add(desc);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taraWalletLastTransactionDataOut;
    }

    /**
     * Same seven-field layout as taraWalletBalanceData, under the same index 1 check.
     */
    public ArrayList<String> taraWalletRefreshSecretKeyData(String json) {
        ArrayList<String> taraWalletRefreshSecretKeyDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            taraWalletRefreshSecretKeyDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            if (taraWalletRefreshSecretKeyDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("result");
                    String description = jsonObject.getString("description");
                    String doTime = jsonObject.getString("doTime");
                    String mobile = jsonObject.getString("mobile");
                    String channelCode = jsonObject.getString("channelCode");
                    String totpTimeToLive = jsonObject.getString("totpTimeToLive");
                    String totpWindowSize = jsonObject.getString("totpWindowSize");

                    taraWalletRefreshSecretKeyDataOut.add(result);
                    taraWalletRefreshSecretKeyDataOut.add(description);
                    taraWalletRefreshSecretKeyDataOut.add(doTime);
                    taraWalletRefreshSecretKeyDataOut.add(mobile);
                    taraWalletRefreshSecretKeyDataOut.add(channelCode);
                    taraWalletRefreshSecretKeyDataOut.add(totpTimeToLive);
                    taraWalletRefreshSecretKeyDataOut.add(totpWindowSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taraWalletRefreshSecretKeyDataOut;
    }

    /**
     * Same seven-field layout as taraWalletBalanceData, under the same index 1 check.
     */
    public ArrayList<String> taraWalletThirdPartySettingData(String json) {
        ArrayList<String> taraWalletThirdPartySettingDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            taraWalletThirdPartySettingDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            if (taraWalletThirdPartySettingDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("result");
                    String description = jsonObject.getString("description");
                    String doTime = jsonObject.getString("doTime");
                    String mobile = jsonObject.getString("mobile");
                    String channelCode = jsonObject.getString("channelCode");
                    String totpTimeToLive = jsonObject.getString("totpTimeToLive");
                    String totpWindowSize = jsonObject.getString("totpWindowSize");

                    taraWalletThirdPartySettingDataOut.add(result);
                    taraWalletThirdPartySettingDataOut.add(description);
                    taraWalletThirdPartySettingDataOut.add(doTime);
                    taraWalletThirdPartySettingDataOut.add(mobile);
                    taraWalletThirdPartySettingDataOut.add(channelCode);
                    taraWalletThirdPartySettingDataOut.add(totpTimeToLive);
                    taraWalletThirdPartySettingDataOut.add(totpWindowSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taraWalletThirdPartySettingDataOut;
    }

    /**
     * Appends rrn, issrRn, stan and transactionDate, then three entries per responseStaus element.
     * It does not check index 1 first. The key is spelled "responseStaus" and must match the
     * response exactly.
     */
    public ArrayList<String> tehranMarketTransactionData(String json) {
        ArrayList<String> tehranMarketTransactionDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            tehranMarketTransactionDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            String data = rootJsonObject.getString("data");
            if (data != null && !data.equals("") && !data.equals("null")) {
                JSONObject jsonObject = new JSONObject(data);
                String rrn = jsonObject.getString("rrn");
                String issrRn = jsonObject.getString("issrRn");
                String stan = jsonObject.getString("stan");
                String transactionDate = jsonObject.getString("transactionDate");

                tehranMarketTransactionDataOut.add(rrn);
                tehranMarketTransactionDataOut.add(issrRn);
                tehranMarketTransactionDataOut.add(stan);
                tehranMarketTransactionDataOut.add(transactionDate);

                // The four header fields are already in the list, so a missing responseStaus array
                // leaves only those four after the parseJson entries.
                String responseStaus = jsonObject.getString("responseStaus");
                JSONArray responseStausJsonArray = new JSONArray(responseStaus);
                JSONObject jsonObjectSecond;
                for (int i = 0; i < responseStausJsonArray.length(); i++) {
                    jsonObjectSecond = new JSONObject(responseStausJsonArray.get(i).toString());
                    String status = jsonObjectSecond.getString("status");
                    String messageCode = jsonObjectSecond.getString("messageCode");
                    String faMessageDesc = jsonObjectSecond.getString("faMessageDesc");

                    tehranMarketTransactionDataOut.add(status);
                    tehranMarketTransactionDataOut.add(messageCode);
                    tehranMarketTransactionDataOut.add(faMessageDesc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tehranMarketTransactionDataOut;
    }

    /**
     * Layout after the parseJson entries: Description, then eleven sections in a fixed order. Each
     * section is a count followed by that many groups. Groups are Id,Title pairs, except
     * Companies, which adds Id, Title and LogoUrl. Callers must walk the sections one after
     * another, using each count to skip forward. For example, with 3 coverage types, the Brands
     * count is at offset 1 + 1 + 3*2 = 8.
     */
    public ArrayList<String> thirdPartyBasicData(String json) {
        ArrayList<String> thirdPartyBasicDataOut = new ArrayList<String>();
        try {
            JSONObject rootJsonObject;
            thirdPartyBasicDataOut = parseJson(json);
            rootJsonObject = new JSONObject(json);
            if (thirdPartyBasicDataOut.get(1).equals("false")) {
                String data = rootJsonObject.getString("data");
                if (data != null && !data.equals("") && !data.equals("null")) {
                    JSONObject jsonObject = new JSONObject(data);
                    String Description = jsonObject.getString("Description");

                    thirdPartyBasicDataOut.add(Description);

                    String CoverageTypes = jsonObject.getString("CoverageTypes");
                    JSONArray CoverageTypesArray = new JSONArray(CoverageTypes);
                    JSONObject jsonObjectSecond;
                    // The count is added before its loop. If an element in that loop fails, the
                    // count is already written but fewer groups follow, and every later section is
                    // missing. Readers that trust the count can then run past the real data.
                    thirdPartyBasicDataOut.add(String.valueOf(CoverageTypesArray.length()));
                    for (int i = 0; i < CoverageTypesArray.length(); i++) {
                        jsonObjectSecond = new JSONObject(CoverageTypesArray.get(i).toString());
                        String Id = jsonObjectSecond.getString("Id");
                        String Title = jsonObjectSecond.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    // Brands starts right after the last CoverageTypes pair, so its count's
                    // position depends on the coverage count.
                    String Brands = jsonObject.getString("Brands");
                    JSONArray BrandsArray = new JSONArray(Brands);
                    JSONObject jsonObjectThird;
                    thirdPartyBasicDataOut.add(String.valueOf(BrandsArray.length()));
                    for (int i = 0; i < BrandsArray.length(); i++) {
                        jsonObjectThird = new JSONObject(BrandsArray.get(i).toString());
                        String Id = jsonObjectThird.getString("Id");
                        String Title = jsonObjectThird.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    String ThirdPartyDiscounts = jsonObject.getString("ThirdPartyDiscounts");
                    JSONArray ThirdPartyDiscountsArray = new JSONArray(ThirdPartyDiscounts);
                    JSONObject jsonObjectFourth;
                    thirdPartyBasicDataOut.add(String.valueOf(ThirdPartyDiscountsArray.length()));
                    for (int i = 0; i < ThirdPartyDiscountsArray.length(); i++) {
                        jsonObjectFourth = new JSONObject(ThirdPartyDiscountsArray.get(i).toString());
                        String Id = jsonObjectFourth.getString("Id");
                        String Title = jsonObjectFourth.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    String DriverDiscounts = jsonObject.getString("DriverDiscounts");
                    JSONArray DriverDiscountsArray = new JSONArray(DriverDiscounts);
                    JSONObject jsonObjectFifth;
                    thirdPartyBasicDataOut.add(String.valueOf(DriverDiscountsArray.length()));
                    for (int i = 0; i < DriverDiscountsArray.length(); i++) {
                        jsonObjectFifth = new JSONObject(DriverDiscountsArray.get(i).toString());
                        String Id = jsonObjectFifth.getString("Id");
                        String Title = jsonObjectFifth.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    String LifeLosses = jsonObject.getString("LifeLosses");
                    JSONArray LifeLossesArray = new JSONArray(LifeLosses);
                    JSONObject jsonObjectSixth;
                    thirdPartyBasicDataOut.add(String.valueOf(LifeLossesArray.length()));
                    for (int i = 0; i < LifeLossesArray.length(); i++) {
                        jsonObjectSixth = new JSONObject(LifeLossesArray.get(i).toString());
                        String Id = jsonObjectSixth.getString("Id");
                        String Title = jsonObjectSixth.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    String PropertyLosses = jsonObject.getString("PropertyLosses");
                    JSONArray PropertyLossesArray = new JSONArray(PropertyLosses);
                    JSONObject jsonObjectSeventh;
                    thirdPartyBasicDataOut.add(String.valueOf(PropertyLossesArray.length()));
                    for (int i = 0; i < PropertyLossesArray.length(); i++) {
                        jsonObjectSeventh = new JSONObject(PropertyLossesArray.get(i).toString());
                        String Id = jsonObjectSeventh.getString("Id");
                        String Title = jsonObjectSeventh.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    String DriverLosses = jsonObject.getString("DriverLosses");
                    JSONArray DriverLossesArray = new JSONArray(DriverLosses);
                    JSONObject jsonObjectEighth;
                    thirdPartyBasicDataOut.add(String.valueOf(DriverLossesArray.length()));
                    for (int i = 0; i < DriverLossesArray.length(); i++) {
                        jsonObjectEighth = new JSONObject(DriverLossesArray.get(i).toString());
                        String Id = jsonObjectEighth.getString("Id");
                        String Title = jsonObjectEighth.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    // Companies adds three entries per element, unlike the pairs used elsewhere.
                    // The step for skipping this section is count*3.
                    String Companies = jsonObject.getString("Companies");
                    JSONArray CompaniesArray = new JSONArray(Companies);
                    JSONObject jsonObjectNineth;
                    thirdPartyBasicDataOut.add(String.valueOf(CompaniesArray.length()));
                    for (int i = 0; i < CompaniesArray.length(); i++) {
                        jsonObjectNineth = new JSONObject(CompaniesArray.get(i).toString());
                        String Id = jsonObjectNineth.getString("Id");
                        String Title = jsonObjectNineth.getString("Title");
                        String LogoUrl = jsonObjectNineth.getString("LogoUrl");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                        thirdPartyBasicDataOut.add(LogoUrl);
                    }

                    // ProductionYears follows Companies, so finding its count means skipping three
                    // entries per company.
                    String ProductionYears = jsonObject.getString("ProductionYears");
                    JSONArray ProductionYearsArray = new JSONArray(ProductionYears);
                    JSONObject jsonObjectTenth;
                    thirdPartyBasicDataOut.add(String.valueOf(ProductionYearsArray.length()));
                    for (int i = 0; i < ProductionYearsArray.length(); i++) {
                        jsonObjectTenth = new JSONObject(ProductionYearsArray.get(i).toString());
                        String Id = jsonObjectTenth.getString("Id");
                        String Title = jsonObjectTenth.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    String UsingTypes = jsonObject.getString("UsingTypes");
                    JSONArray UsingTypesArray = new JSONArray(UsingTypes);
                    JSONObject jsonObjectEleventh;
                    thirdPartyBasicDataOut.add(String.valueOf(UsingTypesArray.length()));
                    for (int i = 0; i < UsingTypesArray.length(); i++) {
                        jsonObjectEleventh = new JSONObject(UsingTypesArray.get(i).toString());
                        String Id = jsonObjectEleventh.getString("Id");
                        String Title = jsonObjectEleventh.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    String Durations = jsonObject.getString("Durations");
                    JSONArray DurationsArray = new JSONArray(Durations);
                    JSONObject jsonObjectTwelveth;
                    thirdPartyBasicDataOut.add(String.valueOf(DurationsArray.length()));
                    for (int i = 0; i < DurationsArray.length(); i++) {
                        jsonObjectTwelveth = new JSONObject(DurationsArray.get(i).toString());
                        String Id = jsonObjectTwelveth.getString("Id");
                        String Title = jsonObjectTwelveth.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }

                    // InsuranceStatuses is the last section, and nothing is appended after its
                    // pairs.
                    String InsuranceStatuses = jsonObject.getString("InsuranceStatuses");
                    JSONArray InsuranceStatusesArray = new JSONArray(InsuranceStatuses);
                    JSONObject jsonObjectThirteenth;
                    thirdPartyBasicDataOut.add(String.valueOf(InsuranceStatusesArray.length()));
                    for (int i = 0; i < InsuranceStatusesArray.length(); i++) {
                        jsonObjectThirteenth = new JSONObject(InsuranceStatusesArray.get(i).toString());
                        String Id = jsonObjectThirteenth.getString("Id");
                        String Title = jsonObjectThirteenth.getString("Title");

                        thirdPartyBasicDataOut.add(Id);
                        thirdPartyBasicDataOut.add(Title);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return thirdPartyBasicDataOut;
    }



    /**
     * Built eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one parser.
     */

    /**
     * Appends inquiry data after the entries from parseJson as a flat list of strings, so callers
     * must read it by position. Each section starts with its own element count: Inquiries (16
     * strings per entry), Coverages (2 per entry), Companies (13 per entry), then Durations (2 per
     * entry). For example, with 3 parseJson entries, 2 inquiries and 1 coverage, the coverage
     * count is at index 3 + 1 + 32 = 36 and the companies count is at index 39.
     */
    public ArrayList<String> thirdPartyInquiryData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);

            // Index 1 of the parseJson result must be the text "false" before any data is read. If
            // that list has fewer than two entries, get(1) throws, the outer catch handles it, and
            // only the parseJson entries are returned.
            if (list.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                // The server may send data as a missing value or as the literal text "null". Both
                // cases, and an empty string, leave the list with only the parseJson entries.
                if (!(data == null) && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObject1 = new JSONObject(data);

                    String Inquiries = jsonObject1.getString("Inquiries");
                    JSONArray inquiriesJSONArray = new JSONArray(Inquiries);
                    // The count goes in before the entries so a reader knows how many 16-string
                    // groups follow. Without it, the start of the Coverages section could not be
                    // found.
                    list.add(String.valueOf(inquiriesJSONArray.length()));

                    for (int i = 0; i < inquiriesJSONArray.length(); i++) {
                        // Each element is converted to text and parsed again, so every element
                        // must be a JSON object. A plain value throws and ends parsing for the
                        // whole response.
                        JSONObject inquiriesJSONObject =
                                new JSONObject(inquiriesJSONArray.get(i).toString());

                        String UniqueId = inquiriesJSONObject.getString("UniqueId");
                        list.add(UniqueId);

                        String Details = inquiriesJSONObject.getString("Details");
                        // Details and CashPrice are nested objects. They are read as strings and
                        // parsed again, and a missing key throws and stops the method.
                        JSONObject detailsJSONObject = new JSONObject(Details);

                        String PenaltyDayCount = detailsJSONObject.getString("PenaltyDayCount");
                        String CoverageId = detailsJSONObject.getString("CoverageId");
                        String DelayPenalty = detailsJSONObject.getString("DelayPenalty");
                        String Description = detailsJSONObject.getString("Description");

                        // These four are added in a different order from the order in which they
                        // are read above, so keep this order if the field names change.
                        list.add(PenaltyDayCount);
                        list.add(CoverageId);
                        list.add(DelayPenalty);
                        list.add(Description);

                        String MoreDetails = inquiriesJSONObject.getString("MoreDetails");
                        String HasInstallments = inquiriesJSONObject.getString("HasInstallments");
                        String Title = inquiriesJSONObject.getString("Title");
                        String SubTitle = inquiriesJSONObject.getString("SubTitle");
                        String Duration = inquiriesJSONObject.getString("Duration");
                        String DurationId = inquiriesJSONObject.getString("DurationId");
                        String CompanyId = inquiriesJSONObject.getString("CompanyId");
                        String Hint = inquiriesJSONObject.getString("Hint");

                        list.add(MoreDetails);
                        list.add(HasInstallments);
                        list.add(Title);
                        list.add(SubTitle);
                        list.add(Duration);
                        list.add(DurationId);
                        list.add(CompanyId);
                        list.add(Hint);

                        String CashPrice = inquiriesJSONObject.getString("CashPrice");
                        JSONObject cashPriceJSONObject = new JSONObject(CashPrice);

                        String FirstAmount = cashPriceJSONObject.getString("FirstAmount");
                        String FinalAmount = cashPriceJSONObject.getString("FinalAmount");
                        String Hint1 = cashPriceJSONObject.getString("Hint");

                        list.add(FirstAmount);
                        list.add(FinalAmount);
                        list.add(Hint1);
                    }

                    // Every section after Inquiries is required. If a key is missing here, the
                    // list ends after the inquiries with no further counts.
                    String Coverages = jsonObject1.getString("Coverages");
                    JSONArray coveragesJSONArray = new JSONArray(Coverages);
                    // Coverage groups are 2 strings each: Id, then Title.
                    list.add(String.valueOf(coveragesJSONArray.length()));

                    for (int i = 0; i < coveragesJSONArray.length(); i++) {
                        JSONObject coveragesJSONObject =
                                new JSONObject(coveragesJSONArray.get(i).toString());

                        String Id = coveragesJSONObject.getString("Id");
                        String Title = coveragesJSONObject.getString("Title");

                        list.add(Id);
                        list.add(Title);
                    }

                    String Companies = jsonObject1.getString("Companies");
                    JSONArray companiesJSONArray = new JSONArray(Companies);
                    // Company groups are 13 strings each, in the order added below. Adding or
                    // removing a field shifts the Durations count for every reader.
                    list.add(String.valueOf(companiesJSONArray.length()));

                    for (int i = 0; i < companiesJSONArray.length(); i++) {
                        JSONObject companiesJSONObject =
                                new JSONObject(companiesJSONArray.get(i).toString());

                        String Id = companiesJSONObject.getString("Id");
                        String Title = companiesJSONObject.getString("Title");
                        String LogoURL = companiesJSONObject.getString("LogoURL");
                        String PrivateConditions = companiesJSONObject.getString("PrivateConditions");
                        String FinancialStrength = companiesJSONObject.getString("FinancialStrength");
                        String HasOnlineIssue = companiesJSONObject.getString("HasOnlineIssue");
                        String FinancialDetails = companiesJSONObject.getString("FinancialDetails");
                        String CompensationBranchCount = companiesJSONObject.getString("CompensationBranchCount");
                        String CorporateLogoURL = companiesJSONObject.getString("CorporateLogoURL");
                        String CorporateName = companiesJSONObject.getString("CorporateName");
                        String FastDelivery = companiesJSONObject.getString("FastDelivery");
                        String Tag = companiesJSONObject.getString("Tag");
                        String Notice = companiesJSONObject.getString("Notice");

                        list.add(Id);
                        list.add(Title);
                        list.add(LogoURL);
                        list.add(PrivateConditions);
                        list.add(FinancialStrength);
                        list.add(HasOnlineIssue);
                        list.add(FinancialDetails);
                        list.add(CompensationBranchCount);
                        list.add(CorporateLogoURL);
                        list.add(CorporateName);
                        list.add(FastDelivery);
                        list.add(Tag);
                        list.add(Notice);
                    }

                    String Durations = jsonObject1.getString("Durations");
                    JSONArray durationsJSONArray = new JSONArray(Durations);
                    // This last section has no terminator, so its count is the only way to know
                    // where the list ends.
                    list.add(String.valueOf(durationsJSONArray.length()));

                    for (int i = 0; i < durationsJSONArray.length(); i++) {
                        JSONObject durationsJSONObject = new JSONObject(durationsJSONArray.get(i).toString());

                        String Id = durationsJSONObject.getString("Id");
                        String Title = durationsJSONObject.getString("Title");

                        list.add(Id);
                        list.add(Title);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The result is the parseJson entries, then 19 reservation fields, then 8 strings per ticket.
     * No ticket count is added, so the number of tickets is (size - base - 19) / 8, where base is
     * the number of parseJson entries.
     */
    public ArrayList<String> ticketReserveData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);

            if (list.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (!(data == null) && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObject1 = new JSONObject(data);

                    String id = jsonObject1.getString("id");
                    String deleted = jsonObject1.getString("deleted");
                    String epochDate = jsonObject1.getString("epochDate");
                    String reservedId = jsonObject1.getString("reservedId");
                    String orderId = jsonObject1.getString("orderId");
                    String number = jsonObject1.getString("number");
                    String totalPrice = jsonObject1.getString("totalPrice");
                    String pathTitle = jsonObject1.getString("pathTitle");
                    String pathCode = jsonObject1.getString("pathCode");
                    String inventoryCode = jsonObject1.getString("inventoryCode");
                    String remaining = jsonObject1.getString("remaining");
                    String startDateTime = jsonObject1.getString("startDateTime");
                    String estimateTime = jsonObject1.getString("estimateTime");
                    String driverMobile = jsonObject1.getString("driverMobile");
                    String driverName = jsonObject1.getString("driverName");
                    String vehicleType = jsonObject1.getString("vehicleType");
                    String vehicleTypeTitle = jsonObject1.getString("vehicleTypeTitle");
                    String vehicleColor = jsonObject1.getString("vehicleColor");
                    String vehiclePlaque = jsonObject1.getString("vehiclePlaque");

                    list.add(id);
                    list.add(deleted);
                    list.add(epochDate);
                    list.add(reservedId);
                    list.add(orderId);
                    list.add(number);
                    list.add(totalPrice);
                    list.add(pathTitle);
                    list.add(pathCode);
                    list.add(inventoryCode);
                    list.add(remaining);
                    list.add(startDateTime);
                    list.add(estimateTime);
                    list.add(driverMobile);
                    list.add(driverName);
                    list.add(vehicleType);
                    list.add(vehicleTypeTitle);
                    list.add(vehicleColor);
                    list.add(vehiclePlaque);

                    String tickets = jsonObject1.getString("tickets");
                    // A null or empty tickets value keeps the 19 reservation fields and adds no
                    // ticket groups. A tickets key that is missing altogether makes getString
                    // throw, and the outer catch handles it.
                    if (!(tickets == null) && !tickets.equals("") && !tickets.equals("null")) {
                        JSONArray ticketsJSONArray = new JSONArray(tickets);
                        for (int i = 0; i < ticketsJSONArray.length(); i++) {
                            JSONObject ticketsJSONObject =
                                    new JSONObject(ticketsJSONArray.get(i).toString());

                            String ticketId = ticketsJSONObject.getString("id");
                            String ticketDeleted = ticketsJSONObject.getString("deleted");
                            String ticketCode = ticketsJSONObject.getString("code");
                            String ticketPrice = ticketsJSONObject.getString("price");
                            String ticketTimeSet = ticketsJSONObject.getString("timeSet");
                            String ticketLastModified = ticketsJSONObject.getString("lastModified");
                            String ticketTicketStatus = ticketsJSONObject.getString("behamrahTicketStatus");
                            String ticketTicketStatusTitle = ticketsJSONObject.getString("behamrahTicketStatusTitle");

                            // Each ticket adds exactly these 8 strings in this order. Readers step
                            // through the tickets in blocks of 8.
                            list.add(ticketId);
                            list.add(ticketDeleted);
                            list.add(ticketCode);
                            list.add(ticketPrice);
                            list.add(ticketTimeSet);
                            list.add(ticketLastModified);
                            list.add(ticketTicketStatus);
                            list.add(ticketTicketStatusTitle);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The result is the parseJson entries, then 7 card fields, then 4 optional slots, then 7 bank
     * fields only if a bank object is present. Readers must check the list size before reading the
     * bank block.
     */
    public ArrayList<String> transferCard(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);

            if (list.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (!(data == null) && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObject1 = new JSONObject(data);

                    String id = jsonObject1.getString("id");
                    String cardNumber = jsonObject1.getString("cardNumber");
                    String destination = jsonObject1.getString("destination");
                    String holder = jsonObject1.getString("holder");
                    String bankId = jsonObject1.getString("bankId");
                    String userId = jsonObject1.getString("userId");
                    String expirationDate = jsonObject1.getString("expirationDate");

                    list.add(id);
                    list.add(cardNumber);
                    list.add(destination);
                    list.add(holder);
                    list.add(bankId);
                    list.add(userId);
                    list.add(expirationDate);

                    // The check searches the whole object's text for the key name, nested bank
                    // fields included. Any optional key that is absent still adds an empty string,
                    // so the slot positions stay fixed.
                    if (jsonObject1.toString().contains("cardNumberPlain"))
                        list.add(jsonObject1.getString("cardNumberPlain"));
                    else list.add("");
                    if (jsonObject1.toString().contains("gateway"))
                        list.add(jsonObject1.getString("gateway"));
                    else list.add("");
                    if (jsonObject1.toString().contains("hasShaparakData"))
                        list.add(jsonObject1.getString("hasShaparakData"));
                    else list.add("");
                    if (jsonObject1.toString().contains("hasPaypodData"))
                        list.add(jsonObject1.getString("hasPaypodData"));
                    else list.add("");

                    // The bank key itself is required. If it is missing, getString throws after
                    // the 11 card slots are already in the list.
                    String bank = jsonObject1.getString("bank");
                    if (!(bank == null) && !bank.equals("") && !bank.equals("null")) {

                        JSONObject jsonObject_bank = new JSONObject(bank);

                        String id2 = jsonObject_bank.getString("id");
                        String title = jsonObject_bank.getString("title");
                        String title_fa = jsonObject_bank.getString("title_fa");
                        String card_text_color = jsonObject_bank.getString("card_text_color");
                        String card_bg_color = jsonObject_bank.getString("card_bg_color");
                        String card_bg_color2 = jsonObject_bank.getString("card_bg_color2");
                        String logo_url = jsonObject_bank.getString("logo_url");

                        list.add(id2);
                        list.add(title);
                        list.add(title_fa);
                        list.add(card_text_color);
                        list.add(card_bg_color);
                        list.add(card_bg_color2);
                        list.add(logo_url);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike most methods here, this one does not check index 1 of the parseJson result first. The
     * id and description are appended whenever data is present.
     */
    public ArrayList<String> transferToContactData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);
            String data = jsonObject.getString("data");

            if (!(data == null) && !data.equals("") && !data.equals("null")) {
                JSONObject innerJsonObject = new JSONObject(data);
                list.add(innerJsonObject.getString("id"));
                list.add(innerJsonObject.getString("description"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Adds 4 strings after the parseJson entries: id, trackerId, status and nationalCode.
     */
    public ArrayList<String> verificationImageData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);

            if (list.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (!(data == null) && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObject1 = new JSONObject(data);

                    String id = jsonObject1.getString("id");
                    String trackerId = jsonObject1.getString("trackerId");
                    String status = jsonObject1.getString("status");
                    String national_code = jsonObject1.getString("nationalCode");

                    list.add(id);
                    list.add(trackerId);
                    list.add(status);
                    list.add(national_code);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The fields and their order are the same as in verificationImageData, so both results can be
     * read with the same indexes.
     */
    public ArrayList<String> verificationImageStatusData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);

            if (list.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (!(data == null) && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObject1 = new JSONObject(data);

                    String id = jsonObject1.getString("id");
                    String trackerId = jsonObject1.getString("trackerId");
                    String status = jsonObject1.getString("status");
                    String national_code = jsonObject1.getString("nationalCode");

                    list.add(id);
                    list.add(trackerId);
                    list.add(status);
                    list.add(national_code);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Adds result and then description, only when index 1 of the parseJson result is "false" and
     * data is present.
     */
    public ArrayList<String> verifyOTPVehicleNumberData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);

            if (list.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (!(data == null) && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObject1 = new JSONObject(data);

                    String result = jsonObject1.getString("result");
                    String description = jsonObject1.getString("description");

                    list.add(result);
                    list.add(description);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * There is no check on index 1 of the parseJson result here. The 14 fields are appended
     * whenever data is present, in the order listed below.
     */
    public ArrayList<String> verifyRegistrationSahamEdalatData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);
            String data = jsonObject.getString("data");

            if (!(data == null) && !data.equals("") && !data.equals("null")) {

                JSONObject jsonObject1 = new JSONObject(data);

                String id = jsonObject1.getString("id");
                String userName = jsonObject1.getString("userName");
                String nationalId = jsonObject1.getString("nationalId");
                String ownerName = jsonObject1.getString("ownerName");
                String mobile = jsonObject1.getString("mobile");
                String state = jsonObject1.getString("state");
                String firstName = jsonObject1.getString("firstName");
                String lastName = jsonObject1.getString("lastName");
                String fatherName = jsonObject1.getString("fatherName");
                String birthCertificated = jsonObject1.getString("birthCertificated");
                String iban = jsonObject1.getString("iban");
                String bankCode = jsonObject1.getString("bankCode");
                String city = jsonObject1.getString("city");
                String province = jsonObject1.getString("province");

                list.add(id);
                list.add(userName);
                list.add(nationalId);
                list.add(ownerName);
                list.add(mobile);
                list.add(state);
                list.add(firstName);
                list.add(lastName);
                list.add(fatherName);
                list.add(birthCertificated);
                list.add(iban);
                list.add(bankCode);
                list.add(city);
                list.add(province);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The layout is plateNumber, totalAmount, 4 plate slots, paymentID, billID, inquiryDate, then
     * 12 strings per detail entry. The fixed part is always 9 strings long, so detail i starts at
     * base + 9 + 12 * i, where base is the number of parseJson entries.
     */
    public ArrayList<String> violationInquiryData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);

            if (list.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (!(data == null) && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObject1 = new JSONObject(data);

                    String plateNumber = jsonObject1.getString("plateNumber");
                    String totalAmount = jsonObject1.getString("totalAmount");
                    list.add(plateNumber);
                    list.add(totalAmount);

                    // The plate block always aims to add 4 slots: the array's first four elements,
                    // or empty strings when the value is "null", empty or missing.
                    try {
                        String plateNumberArray = jsonObject1.getString("plateNumberArray");
                        if (!plateNumberArray.equals("null") && !plateNumberArray.equals("")) {

                            JSONArray plateNumberArray_JSONArray = jsonObject1.getJSONArray("plateNumberArray");
                            list.add(plateNumberArray_JSONArray.get(0).toString());
                            list.add(plateNumberArray_JSONArray.get(1).toString());
                            list.add(plateNumberArray_JSONArray.get(2).toString());
                            list.add(plateNumberArray_JSONArray.get(3).toString());
                        } else {
                            list.add("");
                            list.add("");
                            list.add("");
                            list.add("");
                        }
                    } catch (Exception e) {
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add("");
                    }

                    String paymentID = jsonObject1.getString("paymentID");
                    String billID = jsonObject1.getString("billID");
                    list.add(paymentID);
                    list.add(billID);

                        // inquiryDate is optional but always takes one slot, so the detail entries
                        // keep their fixed start position.
                        if (jsonObject1.toString().contains("inquiryDate"))
                            list.add(jsonObject1.getString("inquiryDate"));
                        else list.add("");

                    // details is required. If it is missing, the outer catch returns the list
                    // without any detail entries.
                    String details = jsonObject1.getString("details");
                    JSONArray detailsJSONArray = new JSONArray(details);

                    for (int i = 0; i < detailsJSONArray.length(); i++) {
                        JSONObject jsonObject_detail =
                                new JSONObject(detailsJSONArray.get(i).toString());

                        String amount = jsonObject_detail.getString("amount");
                        String billId = jsonObject_detail.getString("billID");
                        String paymentId = jsonObject_detail.getString("paymentID");
                        String city = jsonObject_detail.getString("city");
                        String location = jsonObject_detail.getString("location");
                        String type = jsonObject_detail.getString("type");
                        String dateTime = jsonObject_detail.getString("dateTime");
                        String delivery = jsonObject_detail.getString("delivery");
                        String paid = jsonObject_detail.getString("paid");
                        String payable = jsonObject_detail.getString("payable");
                        String hasImage = jsonObject_detail.getString("hasImage");
                        String serialNumber = jsonObject_detail.getString("serialNumber");

                        list.add(amount);
                        list.add(billId);
                        list.add(paymentId);
                        list.add(city);
                        list.add(location);
                        list.add(type);
                        list.add(dateTime);
                        list.add(delivery);
                        list.add(paid);
                        list.add(payable);
                        list.add(hasImage);
                        list.add(serialNumber);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The layout of violationInquiryData, which the fines screen reads for both: the history's
     * details have no hasImage and serialNumber, so those slots hold "false" and "" unless given.
     */
    public ArrayList<String> violationInquiryHistoryData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);

            if (list.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (!(data == null) && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObject1 = new JSONObject(data);

                    String plateNumber = jsonObject1.getString("plateNumber");
                    String totalAmount = jsonObject1.getString("totalAmount");
                    list.add(plateNumber);
                    list.add(totalAmount);

                    try {
                        String plateNumberArray = jsonObject1.getString("plateNumberArray");
                        if (!plateNumberArray.equals("null") && !plateNumberArray.equals("")) {

                            JSONArray plateNumberArray_JSONArray = jsonObject1.getJSONArray("plateNumberArray");
                            list.add(plateNumberArray_JSONArray.get(0).toString());
                            list.add(plateNumberArray_JSONArray.get(1).toString());
                            list.add(plateNumberArray_JSONArray.get(2).toString());
                            list.add(plateNumberArray_JSONArray.get(3).toString());
                        } else {
                            list.add("");
                            list.add("");
                            list.add("");
                            list.add("");
                        }
                    } catch (Exception e) {
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add("");
                    }

                    String billID = jsonObject1.getString("billID");
                    String paymentID = jsonObject1.getString("paymentID");
                    list.add(paymentID);
                    list.add(billID);
                    list.add(jsonObject1.optString("inquiryDate"));

                    String details = jsonObject1.getString("details");
                    JSONArray detailsJSONArray = new JSONArray(details);

                    for (int i = 0; i < detailsJSONArray.length(); i++) {
                        JSONObject jsonObject_detail =
                                new JSONObject(detailsJSONArray.get(i).toString());

                        String amount = jsonObject_detail.getString("amount");
                        String billId = jsonObject_detail.getString("billID");
                        String paymentId = jsonObject_detail.getString("paymentID");
                        String city = jsonObject_detail.getString("city");
                        String location = jsonObject_detail.getString("location");
                        String type = jsonObject_detail.getString("type");
                        String dateTime = jsonObject_detail.getString("dateTime");
                        String delivery = jsonObject_detail.getString("delivery");
                        String paid = jsonObject_detail.getString("paid");
                        String payable = jsonObject_detail.getString("payable");

                        list.add(amount);
                        list.add(billId);
                        list.add(paymentId);
                        list.add(city);
                        list.add(location);
                        list.add(type);
                        list.add(dateTime);
                        list.add(delivery);
                        list.add(paid);
                        list.add(payable);
                        list.add(jsonObject_detail.optString("hasImage", "false"));
                        list.add(jsonObject_detail.optString("serialNumber"));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Adds 11 bill fields, then key/value pairs from extraInfo: key at the even offset, value
     * right after it. The pair order follows HashMap iteration, which is not defined, so readers
     * should match pairs by key, not by position.
     */
    public ArrayList<String> waterBillInquiryData(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list = parseJson(str);
            JSONObject jsonObject = new JSONObject(str);

            if (list.get(1).equals("false")) {
                String data = jsonObject.getString("data");
                if (!(data == null) && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObject1 = new JSONObject(data);

                    String fullName = jsonObject1.getString("fullName");
                    String address = jsonObject1.getString("address");
                    String amount = jsonObject1.getString("amount");
                    String billID = jsonObject1.getString("billID");
                    String paymentID = jsonObject1.getString("paymentID");
                    String previousDate = jsonObject1.getString("previousDate");
                    String currentDate = jsonObject1.getString("currentDate");
                    String paymentDate = jsonObject1.getString("paymentDate");
                    String billPdfUrl = jsonObject1.getString("billPdfUrl");
                    String paid = jsonObject1.getString("paid");
                    String payable = jsonObject1.getString("payable");
                    list.add(fullName);
                    list.add(address);
                    list.add(amount);
                    list.add(billID);
                    list.add(paymentID);
                    list.add(previousDate);
                    list.add(currentDate);
                    list.add(paymentDate);
                    list.add(billPdfUrl);
                    list.add(paid);
                    list.add(payable);

                    String extraInfo = jsonObject1.getString("extraInfo");
                    // Only the literal text "null" is skipped here. Any other value is passed on
                    // to getHashMapFromJson.
                    if (!extraInfo.equals("null")) {
                        try {
                            HashMap<String, Object> extraInfo_hashMap =
                                    getHashMapFromJson(extraInfo);
                            for (String tmp : extraInfo_hashMap.keySet()) {
                                list.add(tmp);
                                list.add(extraInfo_hashMap.get(tmp).toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the shared instance. No method here keeps state between calls, because each call
     * builds its own list.
     */
    public static ParseResponseAPI getInstance() {
        return instance;
    }
}
