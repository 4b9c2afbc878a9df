package com.lantatix.mobilemancard.services;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method here returns one flat list of strings that callers read by position. Whatever
 * parseJson puts in the list comes first, and the fields of the matching response are appended
 * after it in a fixed order. Reordering or inserting an add call shifts every later index that
 * callers rely on.
 */
public class ParseResponseAPI {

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

}
