package com.lantatix.mobilemancard.services;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns JSON replies from the server into lists of strings.
 */
public class ParseResponseAPI {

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
}
