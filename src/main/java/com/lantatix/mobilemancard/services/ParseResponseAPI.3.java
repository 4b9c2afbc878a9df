package com.lantatix.mobilemancard.services;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response parsers that turn JSON service replies into flat lists of strings.
 */
public class ParseResponseAPI {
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

                    // This is the count of inquiries. Each inquiry then adds 12 entries: 8 inquiry
                    // fields, 3 cash-price fields and 1 coverage-details field. For example, 2
                    // inquiries add "2" followed by 24 entries.
                    responseViewData.add(String.valueOf(currentsArray.length()));

                    for (int i = 0; i < currentsArray.length(); i++) {
                        // Every key below is required. A missing key makes getString throw, which
                        // ends the whole parse, not just this item.
                        JSONObject currentObject = new JSONObject(currentsArray.get(i).toString());
                        String uniqueId = currentObject.getString("UniqueId");
                        String duration = currentObject.getString("Duration");
                        String hasInstallments = currentObject.getString("HasInstallments");
                        String title = currentObject.getString("Title");
                        String franchisePercent = currentObject.getString("FranchisePercent");
                        String durationId = currentObject.getString("DurationId");
                        String companyId = currentObject.getString("CompanyId");
                        String hint = currentObject.getString("Hint");
                        responseViewData.add(uniqueId);
                        responseViewData.add(duration);
                        responseViewData.add(hasInstallments);
                        responseViewData.add(title);
                        responseViewData.add(franchisePercent);
                        responseViewData.add(durationId);
                        responseViewData.add(companyId);
                        responseViewData.add(hint);

                        // CashPrice and Details are nested objects stored as text, so each is
                        // parsed again into its own JSONObject.
                        element = currentObject.getString("CashPrice");
                        JSONObject cashPriceObject = new JSONObject(element);
                        String firstAmount = cashPriceObject.getString("FirstAmount");
                        String finalAmount = cashPriceObject.getString("FinalAmount");
                        String cashHint = cashPriceObject.getString("Hint");
                        responseViewData.add(firstAmount);
                        responseViewData.add(finalAmount);
                        responseViewData.add(cashHint);

                        element = currentObject.getString("Details");
                        JSONObject detailsObject = new JSONObject(element);
                        responseViewData.add(detailsObject.getString("CoverageDetails"));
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

}
