package com.lantatix.mobilemancard.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns JSON responses into flat string lists. The first entries always come from parseJson. Each
 * method then appends its own fields in a fixed order, so callers read them by position and
 * stride. Any change to the append order shifts every index after it.
 */
public class ParseResponseAPI {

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

                        // A present currency adds two entries (name, code), but an absent one adds
                        // only one empty string. A record is therefore 17 or 16 entries long, and
                        // readers cannot use a fixed stride here.
                        if (obj.toString().contains("currency")) {
                            String currency = obj.getString("currency");

                            JSONObject obj1 = new JSONObject(currency);

                            String name1 = obj1.getString("name");
                            String code1 = obj1.getString("code");

                            results.add(name1);
                            results.add(code1);

                        } else {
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

}
