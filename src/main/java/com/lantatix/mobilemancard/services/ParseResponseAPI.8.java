package com.lantatix.mobilemancard.services;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns server JSON responses into flat string lists whose meaning depends only on position.
 * Callers must read entries by index, so changing the order or number of add calls in any method
 * shifts every later index the caller reads.
 */
public class ParseResponseAPI {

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

}
