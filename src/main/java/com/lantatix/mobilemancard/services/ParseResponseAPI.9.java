package com.lantatix.mobilemancard.services;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method turns one JSON response into a flat list of strings that callers read by position.
 * The list begins with whatever parseJson returns for the envelope, and the method's own fields
 * follow in a fixed order, so any reordering or insertion shifts every later index that a caller
 * depends on.
 */
public class ParseResponseAPI {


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

                        // When "child" is the text "null" or empty, no child count is written for
                        // that parent. A reader walking the layout by counts would then lose its
                        // alignment.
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


}
