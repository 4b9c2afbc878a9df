package com.lantatix.mobilemancard.services;

import android.content.SharedPreferences;

import com.lantatix.mobilemancard.application.App;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import preferences.CipherPrefs;

// Response parsers that turn JSON service replies into string lists.
public class ParseResponseAPI {

    /**
     * The method argument in phoneBillInquiryData is compared against constants read through this
     * instance.
     */
    public RESTAPI restAPI = RESTAPI.getInstance();

    /**
     * Returns a positional list. Entries 0 to 9 are name through productId, 10 to 12 are metaData,
     * adsImageUrl and backgroundUrl, 13 to 16 are the four colours, 17 is isFavorite and 18 is
     * applicationCode. Every key read before "colors" is required. If one is missing, the
     * exception is caught and the partly filled list is returned, so callers cannot rely on its
     * length.
     */
    public ArrayList<String> parseMenuServiceData(JSONObject data) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String name = data.getString("name");
            String priority = data.getString("priority");
            String iconUrl = data.getString("iconUrl");
            String tooltip = data.getString("tooltip");
            String description = data.getString("description");
            String helpDescription = data.getString("helpDescription");
            String show = data.getString("show");
            String active = data.getString("active");
            String code = data.getString("code");
            String productId = data.getString("productId");
            list.add(name);
            list.add(priority);
            list.add(iconUrl);
            list.add(tooltip);
            list.add(description);
            list.add(helpDescription);
            list.add(show);
            list.add(active);
            list.add(code);
            list.add(productId);
            String metaData = data.getString("metaData");
            String adsImageUrl = data.getString("adsImageUrl");
            String backgroundUrl = data.getString("backgroundUrl");
            list.add(metaData);
            list.add(adsImageUrl);
            list.add(backgroundUrl);
            String colors = data.getString("colors");
            // This is a substring test on the raw colors text, not a key lookup. Any value that
            // merely mentions "iconColor" enters this branch and is then parsed as a JSON object.
            // If that parse fails, the method stops here and returns only the first thirteen
            // entries.
            if (colors.contains("iconColor")) {
                JSONObject objectColor = new JSONObject(colors);
                String iconColor = objectColor.getString("iconColor");
                String titleColor = objectColor.getString("titleColor");
                String gradiantColor = objectColor.getString("gradiantColor");
                // gradiantColor is itself a JSON object that holds the start and end colours. That
                // is why it is parsed a second time.
                JSONObject objectGradiantColor = new JSONObject(gradiantColor);
                String gradiantColorStart =
                        objectGradiantColor.getString("gradiantColorStart");
                String gradiantColorEnd =
                        objectGradiantColor.getString("gradiantColorEnd");
                list.add(iconColor);
                list.add(titleColor);
                list.add(gradiantColorStart);
                list.add(gradiantColorEnd);
            } else {
                // The fallback adds the same four slots as the branch above: icon, title, gradient
                // start and gradient end. This keeps the positions of the later entries fixed
                // whichever branch runs.
                list.add("#ff9800");
                list.add("#626262");
                list.add("#ffffff");
                list.add("#ffffff");
            }

            // A missing isFavorite becomes "false", so that position is always filled once this
            // point is reached.
            if (data.has("isFavorite")) {
                String isFavorite = data.getString("isFavorite");
                list.add(isFavorite);
            } else
                list.add("false");

            // A missing applicationCode becomes an empty string, which keeps it at index 18.
            if (data.has("applicationCode")) {
                String applicationCode = data.getString("applicationCode");
                list.add(applicationCode);
            } else
                list.add("");

            // The action id is stored only when the key is present and the menu code is exactly
            // "avand_new". Any other code ignores actionId, even if the reply carries one.
            if (data.has("actionId") && code.equals("avand_new")) {
                String actionId = data.getString("actionId");
                // The constructor prepares the shared preferences used below
                new CipherPrefs(App.context);
                SharedPreferences.Editor editor = CipherPrefs.preferences.edit();
                editor.putString(CipherPrefs.encode("avandActionId"), CipherPrefs.encode(actionId));
                // apply() writes asynchronously. A read straight after this returns the in-memory
                // value, but the disk write may not have finished yet.
                editor.apply();
            }
        } catch (Exception e) {
            // Any parse failure ends up here. The method never throws and returns whatever was
            // added before the failure.
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payCarTaxDebtData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // The list returned by parseJson is replaced in place and then extended. The extra
            // fields therefore follow its entries, starting at index 2 when parseJson yields two
            // entries.
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // The extra fields are read only when entry 1 is the string "false". If parseJson
            // yields fewer than two entries, get(1) throws, the exception is caught, and the list
            // from parseJson is returned unchanged.
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                // The data value is treated as absent when it is empty or the literal text "null".
                // getString turns a JSON null into "null", so both cases skip the nested parse.
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject dataObject = new JSONObject(values);
                    String rrn = dataObject.getString("rrn");
                    String issrRn = dataObject.getString("issrRn");
                    list.add(rrn);
                    list.add(issrRn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payInsuranceData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // Same gate as the other payment parsers: nested data is read only when entry 1 equals
            // "false".
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    // pod_payment comes back as a string holding a JSON object, so it is parsed
                    // again. The four payment fields are added before insurance_status is read. If
                    // insurance_status is missing, those four entries remain but TrackingCode does
                    // not.
                    String podPayment = data.getString("pod_payment");
                    JSONObject podPaymentObject = new JSONObject(podPayment);
                    String amount = podPaymentObject.getString("amount");
                    String description = podPaymentObject.getString("description");
                    String trackingId = podPaymentObject.getString("transaction_id");
                    String trackingCode = podPaymentObject.getString("kipod_invoice_id");
                    list.add(amount);
                    list.add(description);
                    list.add(trackingId);
                    list.add(trackingCode);

                    String insuranceStatus = data.getString("insurance_status");
                    JSONObject jsonObject2 = new JSONObject(insuranceStatus);
                    String trackingCode2 = jsonObject2.getString("TrackingCode");
                    list.add(trackingCode2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payInvoiceByCreditData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // This method has no entry 1 check. data is parsed whenever it is present and not
            // "null", whatever parseJson reported.
            String values = object.getString("data");
            if (values != null && !values.equals("") && !values.equals("null")) {
                JSONObject jsonObject = new JSONObject(values);
                String invoiceId = jsonObject.getString("invoiceId");
                list.add(invoiceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> paySideParkData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject jsonObject = new JSONObject(values);
                    // The inner "data" value is checked again before it is parsed as an array.
                    // billPaidCount and trackingId are added even when it is empty or "null".
                    String data = jsonObject.getString("data");
                    String report = jsonObject.getString("report");
                    JSONObject reportObject = new JSONObject(report);
                    String billPaidCount = reportObject.getString("billPaidCount");
                    String trackingId = reportObject.getString("trackingId");
                    list.add(billPaidCount);
                    list.add(trackingId);
                    if (data != null && !data.equals("") && !data.equals("null")) {
                        JSONArray jsonArray = new JSONArray(data);
                        // Each bill adds seven entries in a fixed order, starting with cpayTaxId
                        // and ending with exTrackingId. Three bills therefore add 21 entries after
                        // trackingId. The bill count follows from (size − offset) / 7.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                            String cpayTaxId = jsonObject1.getString("cpayTaxId");
                            String billAmount = jsonObject1.getString("billAmount");
                            String externalNumber = jsonObject1.getString("externalNumber");
                            String sepandarShare = jsonObject1.getString("sepandarShare");
                            String issuerShare = jsonObject1.getString("issuerShare");
                            String status = jsonObject1.getString("status");
                            String exTrackingId = jsonObject1.getString("exTrackingId");

                            list.add(cpayTaxId);
                            list.add(billAmount);
                            list.add(externalNumber);
                            list.add(sepandarShare);
                            list.add(issuerShare);
                            list.add(status);
                            list.add(exTrackingId);

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payTollAndTehranTrafficData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                // data is added as its raw string, with no check for emptiness or "null". The
                // caller receives the literal "null" when the field is a JSON null.
                String data = object.getString("data");
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> payWebViewData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String transactionId = data.getString("transactionId");
                    String invoiceId = data.getString("invoiceId");
                    String amount = data.getString("amount");
                    String state = data.getString("state");

                    list.add(transactionId);
                    list.add(invoiceId);
                    list.add(amount);
                    list.add(state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> phoneBillInquiryData(String result, int method) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    // method picks which part of the reply is read. Values other than the two
                    // constants add nothing after the parseJson entries.
                    if (method == restAPI.PHONE_BILL_INQUIRY) {
                        String finalTerm = data.getString("finalTerm");
                        // Each term adds either six fields (amount, billID, cycle, paymentID,
                        // paid, payable) or one marker string, "finalTerm" or "midTerm". A caller
                        // can tell which happened by checking the entry at that position against
                        // the marker.
                        if (!finalTerm.equals("null")) {
                            JSONObject object2 = new JSONObject(finalTerm);
                            String amount = object2.getString("amount");
                            String billID = object2.getString("billID");
                            String cycle = object2.getString("cycle");
                            String paymentID = object2.getString("paymentID");
                            String paid = object2.getString("paid");
                            String payable = object2.getString("payable");
                            list.add(amount);
                            list.add(billID);
                            list.add(cycle);
                            list.add(paymentID);
                            list.add(paid);
                            list.add(payable);
                        } else list.add("finalTerm");
                        // midTerm is read after finalTerm, so its position shifts with the
                        // finalTerm outcome. With both present it starts six entries later; with
                        // finalTerm absent it starts one entry later.
                        String midTerm = data.getString("midTerm");
                        if (!midTerm.equals("null")) {
                            JSONObject object2 = new JSONObject(midTerm);
                            String amount = object2.getString("amount");
                            String billID = object2.getString("billID");
                            String cycle = object2.getString("cycle");
                            String paymentID = object2.getString("paymentID");
                            String paid = object2.getString("paid");
                            String payable = object2.getString("payable");
                            list.add(amount);
                            list.add(billID);
                            list.add(cycle);
                            list.add(paymentID);
                            list.add(paid);
                            list.add(payable);
                        } else list.add("midTerm");
                    } else if (method == restAPI.PHONE_BILL_EXTRA_INFO_INQUIRY) {
                        String extraInfo = data.getString("extraInfo");
                        if (!extraInfo.equals("null")) {
                            // Only the extraInfo parse is wrapped here. A malformed extraInfo
                            // keeps the entries already added instead of being lost to the outer
                            // handler.
                            try {
                                HashMap<String, Object> extraInfoMap = getHashMapFromJson(extraInfo);
                                // Adds alternating key and value entries. The key order is
                                // whatever the returned HashMap gives, which need not match the
                                // JSON order. Callers must pair the entries up rather than rely on
                                // fixed positions.
                                for (String key : extraInfoMap.keySet()) {
                                    list.add(key);
                                    // A null value in the map would throw here. The inner catch
                                    // would then stop the loop with the earlier pairs kept.
                                    list.add(extraInfoMap.get(key).toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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

    public ArrayList<String> postAddressData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String id = data.getString("Id");
                    String address = data.getString("Address");
                    String city = data.getString("City");
                    String province = data.getString("Province");
                    String postalCode = data.getString("PostalCode");
                    String disabled = data.getString("Disabled");
                    list.add(id);
                    list.add(address);
                    list.add(city);
                    list.add(province);
                    list.add(postalCode);
                    list.add(disabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> postDeliveryData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    // Deliveries is an array of days. Each day adds Title, Date and a count of its
                    // times, then one UniqueId and Title pair per time.
                    String deliveriesValues = data.getString("Deliveries");
                    JSONArray jsonArray = new JSONArray(deliveriesValues);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object2 = new JSONObject(jsonArray.get(i).toString());
                        String title = object2.getString("Title");
                        String date = object2.getString("Date");
                        list.add(title);
                        list.add(date);
                        // A missing Times key throws, ends parsing and keeps the days already
                        // added, including this day's title and date.
                        String timesValues = object2.getString("Times");
                        JSONArray jsonArray1 = new JSONArray(timesValues);
                        // The count lets a reader walk the flat list. For example, a day with 2
                        // times adds 3 + 2×2 = 7 entries, and a day with 0 times adds just 3.
                        list.add(String.valueOf(jsonArray1.length()));
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject object3 = new JSONObject(jsonArray1.get(j).toString());
                            String uniqueId = object3.getString("UniqueId");
                            String title1 = object3.getString("Title");
                            list.add(uniqueId);
                            list.add(title1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> postLogisticsRequirementData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String insuranceRequestId = data.getString("InsuranceRequestId");
                    list.add(insuranceRequestId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> postRequiredFilesData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String id = data.getString("Id");
                    list.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> postVisitData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String visitsValues = data.getString("Visits");
                    // Uses the same flat layout as postDeliveryData, with a per-visit count
                    // followed by UniqueId and Title pairs.
                    JSONArray jsonArray = new JSONArray(visitsValues);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object2 = new JSONObject(jsonArray.get(i).toString());
                        String title = object2.getString("Title");
                        String date = object2.getString("Date");
                        list.add(title);
                        list.add(date);
                        String timesValues = object2.getString("Times");
                        JSONArray jsonArray1 = new JSONArray(timesValues);
                        list.add(String.valueOf(jsonArray1.length()));
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject object3 = new JSONObject(jsonArray1.get(j).toString());
                            String uniqueId = object3.getString("UniqueId");
                            String title1 = object3.getString("Title");
                            list.add(uniqueId);
                            list.add(title1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> productListData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String productsValues = data.getString("products");
                    JSONArray jsonArray = new JSONArray(productsValues);
                    // An empty products array adds one empty string. A caller can then tell "no
                    // products" apart from "data absent", where nothing is added.
                    if (jsonArray.length() > 0) {
                        // Each product adds five entries: entityId, price, name, business name and
                        // allowUserPrice. Two products add 10 entries.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            String entityId = jsonObject.getString("entityId");
                            list.add(entityId);
                            String price = jsonObject.getString("price");
                            list.add(price);
                            String name = jsonObject.getString("name");
                            list.add(name);
                            String business = jsonObject.getString("business");
                            // business is a nested object, and only its name is kept.
                            JSONObject object1 = new JSONObject(business);
                            String name2 = object1.getString("name");
                            list.add(name2);
                            // This is a substring test on the whole product text. A product whose
                            // other values contain "allowUserPrice" would still take this branch,
                            // and getString throws there if the key itself is absent.
                            if (jsonObject.toString().contains("allowUserPrice")) {
                                String allowUserPrice = jsonObject.getString("allowUserPrice");
                                list.add(allowUserPrice);
                            } else
                                list.add("");
                        }
                    } else
                        list.add("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> purchaseTehranTaxiData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // Like payInvoiceByCreditData, this reads data without looking at entry 1 first.
            String values = object.getString("data");
            if (values != null && !values.equals("") && !values.equals("null")) {
                JSONObject data = new JSONObject(values);
                String rrn = data.getString("rrn");
                String issrRn = data.getString("issrRn");
                String stan = data.getString("stan");
                String transactionDate = data.getString("transactionDate");
                list.add(rrn);
                list.add(issrRn);
                list.add(stan);
                list.add(transactionDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> purchaseTicketData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String orderId = data.getString("orderId");
                    String scheduleId = data.getString("scheduleId");
                    String totalPrice = data.getString("totalPrice");
                    String showName = data.getString("showName");
                    String placeName = data.getString("placeName");
                    String placeAddress = data.getString("placeAddress");
                    String venueName = data.getString("venueName");
                    String showImageUrl = data.getString("showImageUrl");
                    String code = data.getString("code");
                    String startAtHour = data.getString("startAtHour");
                    String startAt = data.getString("startAt");
                    String createdAt = data.getString("createdAt");
                    String ticketsCount = data.getString("ticketsCount");
                    String status = data.getString("status");
                    // The value read from userName is stored in the slot called fullName, which is
                    // position 15 among the sixteen order fields.
                    String fullName = data.getString("userName");
                    String date = data.getString("date");
                    list.add(orderId);
                    list.add(scheduleId);
                    list.add(totalPrice);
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
                    list.add(fullName);
                    list.add(date);
                    // tickets is checked for being empty or "null" before it is parsed. The
                    // sixteen order fields are already in the list either way.
                    String tickets = data.getString("tickets");
                    if (tickets != null && !tickets.equals("") && !tickets.equals("null")) {
                        JSONArray ticketsArray = new JSONArray(tickets);
                        // Each ticket adds eight entries, from iranticId to couponUsed. Two
                        // tickets add 16 entries after the order fields.
                        for (int i = 0; i < ticketsArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(ticketsArray.get(i).toString());
                            String iranticId = jsonObject.getString("iranticId");
                            String price = jsonObject.getString("price");
                            String finalPrice = jsonObject.getString("finalPrice");
                            String blockName = jsonObject.getString("blockName");
                            String row = jsonObject.getString("row");
                            String number = jsonObject.getString("number");
                            String code2 = jsonObject.getString("code");
                            String couponUsed = jsonObject.getString("couponUsed");
                            list.add(iranticId);
                            list.add(price);
                            list.add(finalPrice);
                            list.add(blockName);
                            list.add(row);
                            list.add(number);
                            list.add(code2);
                            list.add(couponUsed);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> registerSahamEdalatData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // There is no entry 1 check. Only nationalId is added.
            String values = object.getString("data");
            if (values != null && !values.equals("") && !values.equals("null")) {
                JSONObject data = new JSONObject(values);
                String nationalId = data.getString("nationalId");
                list.add(nationalId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> renovationQRScanData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String firstName = data.getString("firstName");
                    String lastName = data.getString("lastName");
                    String nationalCode = data.getString("nationalCode");
                    String barcodTypeDescription = data.getString("barcodTypeDescription");
                    String identificationCode = data.getString("identificationCode");
                    String identificationDesc = data.getString("identificationDesc");
                    String price = data.getString("price");
                    String barcodType = data.getString("barcodType");
                    list.add(firstName);
                    list.add(lastName);
                    list.add(nationalCode);
                    list.add(barcodTypeDescription);
                    list.add(identificationCode);
                    list.add(identificationDesc);
                    list.add(price);
                    list.add(barcodType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> renovationTollBillInquiryData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            if (list.get(1).equals("false")) {
                String values = object.getString("data");
                if (values != null && !values.equals("") && !values.equals("null")) {
                    JSONObject data = new JSONObject(values);
                    String amount = data.getString("amount");
                    String billID = data.getString("billID");
                    String paymentID = data.getString("paymentID");
                    String ownerName = data.getString("ownerName");
                    String address = data.getString("address");
                    String currentDate = data.getString("currentDate");
                    String paid = data.getString("paid");
                    String payable = data.getString("payable");

                    list.add(amount);
                    list.add(billID);
                    list.add(paymentID);
                    list.add(ownerName);
                    list.add(address);
                    list.add(currentDate);
                    list.add(paid);
                    list.add(payable);

                    // The value read from extraInfo is named finalTerm here. It is spread into key
                    // and value pairs after the eight fixed fields, in HashMap order.
                    String finalTerm = data.getString("extraInfo");
                    if (!finalTerm.equals("null")) {
                        // The inner catch keeps the eight fixed fields if extraInfo does not parse
                        // as a map.
                        try {
                            HashMap<String, Object> finalTermMap = getHashMapFromJson(finalTerm);
                            for (String key : finalTermMap.keySet()) {
                                list.add(key);
                                list.add(finalTermMap.get(key).toString());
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

    public ArrayList<String> requestCardActivationFarhangianData(String result) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = parseJson(result);
            JSONObject object = new JSONObject(result);
            // There is no entry 1 check. The seven card fields come first, then the five user
            // fields.
            String values = object.getString("data");
            if (values != null && !values.equals("") && !values.equals("null")) {
                JSONObject data = new JSONObject(values);
                String id = data.getString("id");
                String number = data.getString("number");
                String active = data.getString("active");
                String ownerNameInquiry = data.getString("ownerNameInquiry");
                String order = data.getString("order");
                String activated = data.getString("activated");
                // The JSON key "default" is a Java keyword, so the local variable takes a
                // different name.
                String defaultValues = data.getString("default");
                list.add(id);
                list.add(number);
                list.add(active);
                list.add(ownerNameInquiry);
                list.add(order);
                list.add(activated);
                list.add(defaultValues);

                String user = data.getString("user");
                // user is a nested object. A missing or invalid user keeps the seven card fields
                // and drops the user fields.
                JSONObject userObject = new JSONObject(user);
                String idUser = userObject.getString("id");
                String name = userObject.getString("name");
                String ssoId = userObject.getString("ssoId");
                String ssoIssuerCode = userObject.getString("ssoIssuerCode");
                String profileImage = userObject.getString("profileImage");
                list.add(idUser);
                list.add(name);
                list.add(ssoId);
                list.add(ssoIssuerCode);
                list.add(profileImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
