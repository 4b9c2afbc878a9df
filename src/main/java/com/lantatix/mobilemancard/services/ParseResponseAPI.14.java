package com.lantatix.mobilemancard.services;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// Reads JSON API responses and collects the needed fields into string lists.
public class ParseResponseAPI {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one parser.
     */
    private static final ParseResponseAPI instance = new ParseResponseAPI();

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
     * The layout matches violationInquiryData except for three things: billID comes before
     * paymentID, there is no inquiryDate slot, and each detail entry is 10 strings. Detail i
     * starts at base + 8 + 10 * i.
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

                    // This order is the reverse of the one in violationInquiryData. Code that
                    // reads both results must use different indexes here.
                    String billID = jsonObject1.getString("billID");
                    String paymentID = jsonObject1.getString("paymentID");
                    list.add(billID);
                    list.add(paymentID);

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
