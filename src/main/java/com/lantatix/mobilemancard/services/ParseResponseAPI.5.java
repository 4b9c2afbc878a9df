package com.lantatix.mobilemancard.services;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each getter returns one flat list of strings: first whatever parseJson(json) returns, then the
 * parsed fields in a fixed order. Callers read the fields back by position, so any change to the
 * order or count of the add calls breaks their indexing.
 */
public class ParseResponseAPI {

    public ArrayList<String> getAllSchedulesData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            // The payload is read only when element 1 of parseJson's list is the string "false".
            // If that list has fewer than two entries, get(1) throws, the catch block swallows it,
            // and the caller gets parseJson's list with nothing appended.
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                // A missing, empty or literal "null" data field yields the header list alone. A
                // data field that is absent entirely makes getString throw instead, with the same
                // result through the catch block.
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each day adds persianDate, day, date and then its place count. Each place adds
                // its block count, then eight fields, then five fields per block. For example, one
                // day with one place holding two blocks adds 4 + 9 + 10 = 23 strings.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject pls = new JSONObject(resultsJSON.get(i).toString());
                    String persianDate = pls.getString("persianDate");
                    String day = pls.getString("day");
                    String date = pls.getString("date");
                    data.add(persianDate);
                    data.add(day);
                    data.add(date);
                    String schedulePlaces = pls.getString("schedulePlaces");
                    JSONArray spJSON = new JSONArray(schedulePlaces);
                    // This count lets a reader know how many place records follow for this day.
                    // Without it, the variable-length list cannot be walked.
                    data.add(String.valueOf(spJSON.length()));
                    for (int j = 0; j < spJSON.length(); j++) {
                        JSONObject sp = new JSONObject(spJSON.get(j).toString());
                        String blocks = sp.getString("blocks");
                        JSONArray blocksJSON = new JSONArray(blocks);
                        // The block count comes before the place's own eight fields, not after
                        // them, so a reader must take it first to find where the block records
                        // end.
                        data.add(String.valueOf(blocksJSON.length()));
                        String id = sp.getString("id");
                        String title = sp.getString("title");
                        String description = sp.getString("description");
                        // Only the first entry of "prices" is kept. An empty prices array throws
                        // here and ends the whole parse.
                        String price = ((JSONArray) sp.get("prices")).get(0).toString();
                        String date2 = sp.getString("date");
                        String start_at = sp.getString("start_at");
                        String persian_date = sp.getString("persian_date");
                        String venue_name = sp.getString("venue_name");
                        data.add(id);
                        data.add(title);
                        data.add(description);
                        data.add(price);
                        data.add(date2);
                        data.add(start_at);
                        data.add(persian_date);
                        data.add(venue_name);
                        for (int k = 0; k < blocksJSON.length(); k++) {
                            JSONObject b = new JSONObject(blocksJSON.get(k).toString());
                            String id_b = b.getString("id");
                            String name = b.getString("name");
                            String kind = b.getString("kind");
                            String capacity = b.getString("capacity");
                            String current_capacity = b.getString("current_capacity");
                            data.add(id_b);
                            data.add(name);
                            data.add(kind);
                            data.add(capacity);
                            data.add(current_capacity);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllSchedulesSeatsData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each seat adds eight fields followed by four fields from its nested seatStatus
                // object, for a fixed stride of 12 strings per seat.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String block_id = rj.getString("block_id");
                    String schedule_seat_id = rj.getString("schedule_seat_id");
                    String seat_id = rj.getString("seat_id");
                    String x = rj.getString("x");
                    String y = rj.getString("y");
                    String row = rj.getString("row");
                    String number = rj.getString("number");
                    String price = rj.getString("price");
                    data.add(block_id);
                    data.add(schedule_seat_id);
                    data.add(seat_id);
                    data.add(x);
                    data.add(y);
                    data.add(row);
                    data.add(number);
                    data.add(price);
                    String seatStatus = rj.getString("seatStatus");
                    JSONObject ss = new JSONObject(seatStatus);
                    String s_id = ss.getString("id");
                    String statusName = ss.getString("statusName");
                    String selectable = ss.getString("selectable");
                    String iranticCode = ss.getString("iranticCode");
                    data.add(s_id);
                    data.add(statusName);
                    data.add(selectable);
                    data.add(iranticCode);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllSeatsStatusTypeData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each status type adds four strings: id, statusName, selectable, iranticCode.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String id = rj.getString("id");
                    String statusName = rj.getString("statusName");
                    String selectable = rj.getString("selectable");
                    String iranticCode = rj.getString("iranticCode");
                    data.add(id);
                    data.add(statusName);
                    data.add(selectable);
                    data.add(iranticCode);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllShowActiveDateData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each active date adds three strings: date, epochDate, persianDate.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String date = rj.getString("date");
                    String epochDate = rj.getString("epochDate");
                    String persianDate = rj.getString("persianDate");

                    data.add(date);
                    data.add(epochDate);
                    data.add(persianDate);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllShowCategoriesData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each category adds three strings: id, category, order.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String category_id = rj.getString("id");
                    String category = rj.getString("category");
                    String order = rj.getString("order");

                    data.add(category_id);
                    data.add(category);
                    data.add(order);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAllShowMoviesListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                // The data field here is an object, not an array. Its three paging values come
                // first, before any movie entries.
                JSONObject rjs = new JSONObject(dataStr);

                String totalCount = rjs.getString("totalCount");
                String size = rjs.getString("size");
                String offset = rjs.getString("offset");
                data.add(totalCount);
                data.add(size);
                data.add(offset);

                String resultsStr = rjs.getString("results");
                JSONArray resultsJSON = new JSONArray(resultsStr);
                // Each movie adds six fields, then its genre count, then three strings per genre.
                // For example, a movie with two genres adds 6 + 1 + 6 = 13 strings.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String movie_id = rj.getString("id");
                    String title = rj.getString("title");
                    String time = rj.getString("time");
                    String age_category = rj.getString("age_category");
                    String release_year = rj.getString("release_year");
                    String image_url = rj.getString("image_url");
                    data.add(movie_id);
                    data.add(title);
                    data.add(time);
                    data.add(age_category);
                    data.add(release_year);
                    data.add(image_url);

                    String genres = rj.getString("genres");
                    JSONArray genresJSON = new JSONArray(genres);
                    data.add(String.valueOf(genresJSON.length()));
                    for (int j = 0; j < genresJSON.length(); j++) {
                        JSONObject gen = new JSONObject(genresJSON.get(j).toString());
                        String id = gen.getString("id");
                        String t = gen.getString("title");
                        // Each genre triple begins with the enclosing movie's title, then the
                        // genre id and genre title.
                        data.add(title);
                        data.add(id);
                        data.add(t);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getAvandProductListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject rjs = new JSONObject(dataStr);
                String merchant = rjs.getString("merchant");
                JSONObject mjs = new JSONObject(merchant);

                // The presence test searches the whole serialized object text, not just its keys.
                if (mjs.toString().contains("id")) {
                    data.add(mjs.getString("id"));
                } else {
                    data.add("");
                }

                if (mjs.toString().contains("name")) {
                    data.add(mjs.getString("name"));
                } else {
                    data.add("-");
                }

                String productStr = rjs.getString("products");
                JSONArray productListJSON = new JSONArray(productStr);
                // Each product adds five strings: id, name, description, discount, price. Missing
                // text fields default to "" or "-", and missing numeric fields default to "0".
                if (productListJSON.length() > 0) {
                    for (int i = 0; i < productListJSON.length(); i++) {
                        JSONObject plj = new JSONObject(productListJSON.get(i).toString());
                        if (plj.toString().contains("id")) {
                            data.add(plj.getString("id"));
                        } else {
                            data.add("");
                        }

                        if (plj.toString().contains("name")) {
                            data.add(plj.getString("name"));
                        } else {
                            data.add("-");
                        }

                        if (plj.toString().contains("description")) {
                            data.add(plj.getString("description"));
                        } else {
                            data.add("-");
                        }

                        if (plj.toString().contains("discount")) {
                            data.add(plj.getString("discount"));
                        } else {
                            data.add("0");
                        }

                        if (plj.toString().contains("price")) {
                            data.add(plj.getString("price"));
                        } else {
                            data.add("0");
                        }
                    }
                } else {
                    // An empty product array still adds one "" entry, so the list is one longer
                    // than the two merchant fields. A reader must not treat that entry as a
                    // product id.
                    data.add("");
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getBankLogo(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each bank adds four strings: id, title, title_fa, logo_url.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject b = new JSONObject(resultsJSON.get(i).toString());
                    String id = b.getString("id");
                    String title = b.getString("title");
                    String title_fa = b.getString("title_fa");
                    String logo_url = b.getString("logo_url");

                    data.add(id);
                    data.add(title);
                    data.add(title_fa);
                    data.add(logo_url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getBasicData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject rjs = new JSONObject(dataStr);
                String availableServices = rjs.getString("availableServices");
                JSONArray asJSON = new JSONArray(availableServices);
                // Only availableServices is read from the data object. Each service adds six
                // strings.
                for (int i = 0; i < asJSON.length(); i++) {
                    JSONObject b = new JSONObject(asJSON.get(i).toString());
                    String code = b.getString("code");
                    String title = b.getString("title");
                    String icon = b.getString("icon");
                    String order = b.getString("order");
                    String active = b.getString("active");
                    String icon_url = b.getString("icon_url");

                    data.add(code);
                    data.add(title);
                    data.add(icon);
                    data.add(order);
                    data.add(active);
                    data.add(icon_url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getBillInfoData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject reader2 = new JSONObject(dataStr);


                // Exactly two strings are added: amount then utility.
                String amount = reader2.getString("amount");
                String utility = reader2.getString("utility");
                data.add(amount);
                data.add(utility);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getBillingData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                // The raw data string is appended unparsed. Unlike the other getters, it may be
                // "", "null" or nested JSON text.
                data.add(dataStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCaptchaSahamEdalatData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            // This skips the element 1 check that most getters use, so the payload is read
            // whatever parseJson reports.
            JSONObject reader = new JSONObject(json);
            String dataStr = reader.getString("data");
            if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                return data;
            JSONObject foreignInvestorsJSON = new JSONObject(dataStr);
            String url = foreignInvestorsJSON.getString("captchaByteData");
            String code = foreignInvestorsJSON.getString("code");

            // The captchaByteData value is passed on as-is, followed by code.
            data.add(url);
            data.add(code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCarTaxDebtData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject reader2 = new JSONObject(dataStr);


                // Six strings are added in this order: model, billId, vehicleId, bill, amount,
                // count.
                String model = reader2.getString("model");
                String billId = reader2.getString("billId");
                String vehicleId = reader2.getString("vehicleId");
                String bill = reader2.getString("bill");
                String amount = reader2.getString("amount");
                String count = reader2.getString("count");

                data.add(model);
                data.add(billId);
                data.add(vehicleId);
                data.add(bill);
                data.add(amount);
                data.add(count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCardInfoData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONObject reader2 = new JSONObject(dataStr);


                // Nine strings are added in a fixed order. All nine keys are required, and any
                // missing key aborts the parse after the header.
                String id = reader2.getString("id");
                String cardNumber = reader2.getString("cardNumber");
                String holder = reader2.getString("holder");
                String destination = reader2.getString("destination");
                String bankId = reader2.getString("bankId");
                String userId = reader2.getString("userId");
                String gateway = reader2.getString("gateway");
                String hasShaparakData = reader2.getString("hasShaparakData");
                String hasPaypodData = reader2.getString("hasPaypodData");

                data.add(id);
                data.add(cardNumber);
                data.add(holder);
                data.add(destination);
                data.add(bankId);
                data.add(userId);
                data.add(gateway);
                data.add(hasShaparakData);
                data.add(hasPaypodData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCardListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each card adds seven required fields plus four optional ones defaulting to "".
                // It then adds seven bank fields only when bank is present, so a record is 18
                // strings with a bank and 11 without. The stride therefore varies per card.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String id = rj.getString("id");
                    String cardNumber = rj.getString("cardNumber");
                    String destination = rj.getString("destination");
                    String holder = rj.getString("holder");
                    String bankId = rj.getString("bankId");
                    String userId = rj.getString("userId");
                    String expirationDate = rj.getString("expirationDate");
                    data.add(id);
                    data.add(cardNumber);
                    data.add(destination);
                    data.add(holder);
                    data.add(bankId);
                    data.add(userId);
                    data.add(expirationDate);

                    if (rj.toString().contains("cardNumberPlain")) {
                        data.add(rj.getString("cardNumberPlain"));
                    } else {
                        data.add("");
                    }

                    if (rj.toString().contains("gateway")) {
                        data.add(rj.getString("gateway"));
                    } else {
                        data.add("");
                    }

                    if (rj.toString().contains("hasShaparakData")) {
                        data.add(rj.getString("hasShaparakData"));
                    } else {
                        data.add("");
                    }

                    if (rj.toString().contains("hasPaypodData")) {
                        data.add(rj.getString("hasPaypodData"));
                    } else {
                        data.add("");
                    }

                    String bank = rj.getString("bank");
                    // Skipping here leaves this card's record without bank fields. The next card's
                    // id follows immediately, with no marker between them.
                    if (bank == null || bank.equals("") || bank.equals("null"))
                        continue;
                    JSONObject bj = new JSONObject(bank);
                    String id_b = bj.getString("id");
                    String title = bj.getString("title");
                    String title_fa = bj.getString("title_fa");
                    String card_text_color = bj.getString("card_text_color");
                    String card_bg_color = bj.getString("card_bg_color");
                    String card_bg_color2 = bj.getString("card_bg_color2");
                    String logo_url = bj.getString("logo_url");
                    data.add(id_b);
                    data.add(title);
                    data.add(title_fa);
                    data.add(card_text_color);
                    data.add(card_bg_color);
                    data.add(card_bg_color2);
                    data.add(logo_url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getChargeListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each charge adds five top-level fields followed by three from purchaseHistory,
                // for eight strings per entry.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String id = rj.getString("id");
                    String purchaseIdentifier = rj.getString("purchaseIdentifier");
                    String amount = rj.getString("amount");
                    String purchaseChargeDate = rj.getString("purchaseChargeDate");
                    String purchaseHistoryState = rj.getString("purchaseHistoryState");

                    data.add(id);
                    data.add(purchaseIdentifier);
                    data.add(amount);
                    data.add(purchaseChargeDate);
                    data.add(purchaseHistoryState);

                    String purchaseHistory = rj.getString("purchaseHistory");
                    JSONObject bj = new JSONObject(purchaseHistory);
                    String ordinal = bj.getString("ordinal");
                    String value = bj.getString("value");
                    String purchaseState = bj.getString("purchaseState");

                    data.add(ordinal);
                    data.add(value);
                    data.add(purchaseState);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getChargeOnlineCitiesListData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            if (data.get(1).equals("false")) {
                String dataStr = reader.getString("data");
                if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                    return data;
                JSONArray resultsJSON = new JSONArray(dataStr);
                // Each city adds appId, cityUrl and discount from the nested "code" object first,
                // then name and priority. That gives five strings, in an order different from the
                // JSON nesting.
                for (int i = 0; i < resultsJSON.length(); i++) {
                    JSONObject rj = new JSONObject(resultsJSON.get(i).toString());
                    String code = rj.getString("code");
                    JSONObject cjs = new JSONObject(code);
                    String appId = cjs.getString("appId");
                    String cityUrl = cjs.getString("cityUrl");
                    String discount = cjs.getString("discount");
                    data.add(appId);
                    data.add(cityUrl);
                    data.add(discount);

                    String name = rj.getString("name");
                    String priority = rj.getString("priority");
                    data.add(name);
                    data.add(priority);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getCompaniesSahamEdalatData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            // As with the captcha getter, element 1 of parseJson's list is not checked before data
            // is read.
            String dataStr = reader.getString("data");
            if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                return data;
            JSONArray resultsJSON = new JSONArray(dataStr);
            // Each company adds two strings: title, isin.
            for (int i = 0; i < resultsJSON.length(); i++) {
                JSONObject foreignInvestorsJSON = new JSONObject(resultsJSON.get(i).toString());
                String title = foreignInvestorsJSON.getString("title");
                String isin = foreignInvestorsJSON.getString("isin");

                data.add(title);
                data.add(isin);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * The result holds two entries: the whole response mapped by Gson, then the data field mapped
     * separately. If reading data fails, only the first entry is present.
     */
    public ArrayList<getConfigPojo> getConfigData(String json) {
        ArrayList<getConfigPojo> data = new ArrayList<>();
        try {
            data.add((getConfigPojo) new Gson().b(getConfigPojo.class, json));
            JSONObject reader = new JSONObject(json);
            String dataStr = reader.getString("data");
            data.add((getConfigPojo) new Gson().b(getConfigPojo.class, dataStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The id is always added when data is present. It is followed by the linked username, or ""
     * when no linkedUser text appears in the object.
     */
    public ArrayList<String> getContactInfoData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            String dataStr = reader.getString("data");
            if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                return data;
            JSONObject dataJSON = new JSONObject(dataStr);
            String id = dataJSON.getString("id");
            data.add(id);
            // The check is a substring search of the serialized object. When it matches but
            // linkedUser is not a parseable object, the username is not added and the list ends
            // after id.
            if (dataJSON.toString().contains("linkedUser")) {
                String linked_user = dataJSON.getString("linkedUser");
                JSONObject reader1 = new JSONObject(linked_user);
                String linked_username = reader1.getString("username");
                data.add(linked_username);
            } else {
                data.add("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> getContractSahamEdalatData(String json) {
        ArrayList<String> data = new ArrayList<>();
        try {
            data = parseJson(json);
            JSONObject reader = new JSONObject(json);
            String dataStr = reader.getString("data");
            if (dataStr == null || dataStr.equals("") || dataStr.equals("null"))
                return data;
            // Two strings are added: userCommitment then conditions.
            JSONObject rj = new JSONObject(dataStr);

            String user_commitment = rj.getString("userCommitment");
            String conditions = rj.getString("conditions");

            data.add(user_commitment);
            data.add(conditions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

}
