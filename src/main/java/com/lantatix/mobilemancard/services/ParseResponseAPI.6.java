package com.lantatix.mobilemancard.services;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// This file is an excerpt of the class ParseResponseAPI. It holds a group of methods that
// read fields from JSON response strings and collect them into string lists.
// Member used here, declared elsewhere in the class:
//   public ArrayList<String> parseJson(String s)
public class ParseResponseAPI {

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

}
