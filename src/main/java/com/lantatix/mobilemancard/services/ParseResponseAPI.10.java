package com.lantatix.mobilemancard.services;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method turns one JSON response into a flat list of strings. The list begins with whatever
 * parseJson returns, and the method then appends the fields of the "data" node in a fixed order.
 * Callers read values by position, so any change to the order or number of appends here moves
 * every later index and must be matched where the list is read.
 */
public class ParseResponseAPI {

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

}
