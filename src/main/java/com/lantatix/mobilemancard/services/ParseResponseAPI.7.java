package com.lantatix.mobilemancard.services;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Turns JSON API responses into flat string lists.
public class ParseResponseAPI {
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

}
