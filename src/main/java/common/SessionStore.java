package common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lantatix.mobilemancard.G;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import com.lantatix.mobilemancard.services.WebServiceRequestAPI;
import com.lantatix.mobilemancard.services.getConfigPojo;
import java.util.List;

/**
 * The user's session and settings, kept in SharedPreferences: plain values (the phone number,
 * flags, config texts) in one file and sensitive ones (tokens, device id, password, sheba) in
 * another, encrypted with AES under a key made once per install. A missing value reads as "".
 * Plain reads fall back to the encrypted file and encrypted reads to the plain one, so a value
 * reads the same whichever name a screen uses for it.
 */
public class SessionStore {

    /** The bill kinds the server knows; screens compare their names. */
    public enum BillType {
        BillType_BUILDING_BT, BillType_BUILDING_BWT, BillType_BUILDING_RT, BillType_BUILDING_RWT,
        BillType_EL, BillType_FN, BillType_FNM, BillType_FNP_TLCM_FIXLINE, BillType_GA,
        BillType_GA_BILL_ID, BillType_MCI, BillType_MTN, BillType_RGHTL, BillType_TC, BillType_WA
    }

    private static final String PLAIN_FILE = "session";
    private static final String SECURE_FILE = "session_secure";
    private static final String KEY_ENTRY = "session_key";
    /** Values older versions kept in the plain file; encryptAllValues moves them to the encrypted one. */
    private static final String[] SENSITIVE = {"access_token", "refresh_token", "urDvc", "urPss", "sheba",
            "userId", "userPostalCode", "userAddress", "card2CardAddress", "shaparakAddress", "ipgAddress",
            "mpgAddress", "passwordForPay", "obmemexPassword", "ObmemexPaid"};

    public static final SessionStore instance = new SessionStore();
    public static final SessionStore INSTANCE = instance;
    public static final SessionStore DEFAULT = instance;
    public static final SessionStore appAccess = instance;
    public static final SessionStore defaultConfig = instance;
    public static final SessionStore config = instance;

    public Context context;
    public Activity activity;
    public Activity currentActivity;
    public Activity host;

    private SecretKeySpec key;

    public static SessionStore getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private Context app() {
        Context c = context != null ? context : G.context;
        if (c == null) throw new IllegalStateException("SessionStore used before the application started");
        Context a = c.getApplicationContext();
        return a != null ? a : c;
    }

    private SharedPreferences plain() {
        return app().getSharedPreferences(PLAIN_FILE, Context.MODE_PRIVATE);
    }

    private SharedPreferences secure() {
        return app().getSharedPreferences(SECURE_FILE, Context.MODE_PRIVATE);
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    // ---- plain values

    public String getValue(String key) {
        String v = plain().getString(key, null);
        return v != null ? v : readSecure(key, true);
    }

    public void setValue(String key, Object value) {
        secure().edit().remove(key).apply();
        plain().edit().putString(key, text(value)).apply();
    }

    public String getString(String key) { return getValue(key); }
    public String getString(String key, String def) {
        String v = plain().getString(key, null);
        return v != null ? v : def;
    }
    public String get(String key) { return getValue(key); }
    public String read(String key) { return getValue(key); }
    public String readValue(String key) { return getValue(key); }
    public String readString(String key) { return getValue(key); }
    public String getOrEmpty(String key) { return getValue(key); }
    public String getPreference(String key) { return getValue(key); }
    public String getStringValue(String key) { return getValue(key); }
    public String getStored(String key) { return getValue(key); }
    public String getAddress(String key) { return getValue(key); }
    public String resolve(String key) { return getValue(key); }
    public String getSessionValue(String key) { return getValue(key); }

    public void put(String key, Object value) { setValue(key, value); }
    public void putString(String key, Object value) { setValue(key, value); }
    public void putValue(String key, Object value) { setValue(key, value); }
    public void write(String key, Object value) { setValue(key, value); }
    public void setStored(String key, Object value) { setValue(key, value); }
    public void setString(String key, Object value) { setValue(key, value); }

    public boolean getBoolean(String key, boolean def) {
        String v = getString(key, null);
        return v == null || v.isEmpty() ? def : Boolean.parseBoolean(v);
    }

    public void setBoolean(String key, boolean value) {
        setValue(key, Boolean.toString(value));
    }

    public void remove(String key) {
        plain().edit().remove(key).apply();
        secure().edit().remove(key).apply();
    }

    public void removeValue(String key) { remove(key); }

    /** Forgets everything the user stored (log-out); the encryption key stays. */
    public void clear() {
        plain().edit().clear().apply();
        secure().edit().clear().apply();
    }

    // ---- encrypted values

    public String getSecureValue(String key) {
        String v = readSecure(key, false);
        if (v != null) return v;
        v = plain().getString(key, null);
        return v != null ? v : "";
    }

    public void setSecureValue(String key, Object value) {
        plain().edit().remove(key).apply();
        String v = text(value);
        secure().edit().putString(key, v == null ? null : encrypt(v)).apply();
    }

    public String getValueEncoded(String key) { return getSecureValue(key); }
    public String getSecure(String key) { return getSecureValue(key); }
    public String getSecureString(String key) { return getSecureValue(key); }
    public String getSecret(String key) { return getSecureValue(key); }
    public String readSensitive(String key) { return getSecureValue(key); }
    public String getToken(String key) { return getSecureValue(key); }
    public String readToken(String key) { return getSecureValue(key); }
    public String getAuthHeader(String key) { return getSecureValue(key); }
    public String getStoredString(String key) { return getSecureValue(key); }

    public void setValueEncoded(String key, Object value) { setSecureValue(key, value); }
    public void putSecure(String key, Object value) { setSecureValue(key, value); }
    public void putSecureString(String key, Object value) { setSecureValue(key, value); }
    public void putSecret(String key, Object value) { setSecureValue(key, value); }
    public void writeSensitive(String key, Object value) { setSecureValue(key, value); }

    /** Moves the sensitive values an older version left in the plain file into the encrypted one. */
    public void encryptAllValues() {
        SharedPreferences p = plain();
        for (String k : SENSITIVE) {
            String v = p.getString(k, null);
            if (v != null) setSecureValue(k, v);
        }
    }

    private String readSecure(String key, boolean orEmpty) {
        String stored = secure().getString(key, null);
        if (stored == null) return orEmpty ? "" : null;
        String v = decrypt(stored);
        return v != null ? v : (orEmpty ? "" : null);
    }

    private synchronized SecretKeySpec key() {
        if (key == null) {
            SharedPreferences p = plain();
            String k = p.getString(KEY_ENTRY, null);
            byte[] raw;
            if (k == null) {
                raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                p.edit().putString(KEY_ENTRY, Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
            } else {
                raw = Base64.decode(k, Base64.NO_WRAP);
            }
            key = new SecretKeySpec(raw, "AES");
        }
        return key;
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] out = c.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + out.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(out, 0, all, iv.length, out.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] all = Base64.decode(stored, Base64.NO_WRAP);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveValue(String key, Object value) { setValue(key, value); }

    /** The app's server calls, under the names the screens use for them. */
    public com.lantatix.mobilemancard.services.WebServiceRequestAPI api = com.lantatix.mobilemancard.services.WebServiceRequestAPI.getInstance();
    public com.lantatix.mobilemancard.services.WebServiceRequestAPI webService = api;
    public com.lantatix.mobilemancard.services.WebServiceRequestAPI service = api;
    public com.lantatix.mobilemancard.services.WebServiceRequestAPI apiClient = api;
    public com.lantatix.mobilemancard.services.WebServiceRequestAPI apiService = api;
    public com.lantatix.mobilemancard.services.WebServiceRequestAPI client = api;

    public final WebServiceRequestAPI connection = api;

    public final WebServiceRequestAPI services = api;

    public final WebServiceRequestAPI serviceClient = api;

    public final WebServiceRequestAPI httpServicesClass = api;

    public final WebServiceRequestAPI soapServiceRaw = api;


    // ---- server calls made through the session (the same calls as api's)

    public List<String> getRefreshToken(String refreshToken, String deviceDetail) { return this.api.getRefreshToken(refreshToken, deviceDetail); }

    public List<getConfigPojo> getConfig(String token, String diversityApp) { return this.api.getConfig(token, diversityApp); }

    public List<String> getCardList(String application) { return this.api.getCardList(application); }

    public List<String> getCaptcha(String serviceTypeId) { return this.api.getCaptcha(serviceTypeId); }

    public List<String> hasPassword(String token) { return this.api.hasPassword(token); }

    public List<String> pokeForUpdateProfile(String userName, String verifyHash, String source, String diversityApp) { return this.api.pokeForUpdateProfile(userName, verifyHash, source, diversityApp); }

    public List<String> getBillInquiryList(String token, String billType) { return this.api.getBillInquiryList(token, billType); }

    public List<String> editUserProfile(String userName, String nickName, String mobileNumber, String nationCode, String birthDate, String cityId, String cityNameCode, String name, String family, String stateId, String gender, String token) { return this.api.editUserProfile(userName, nickName, mobileNumber, nationCode, birthDate, cityId, cityNameCode, name, family, stateId, gender, token); }

    public List<String> deleteCard(String abbreviatedPan) { return this.api.deleteCard(abbreviatedPan); }

    public List<String> addNewCard(String username, String rnd, String pan, String expire, String isDefaultCard, String cvv2) { return this.api.addNewCard(username, rnd, pan, expire, isDefaultCard, cvv2); }

    public List<String> getSignature(String username, int transactionType, String amount, String desc, String callBackUrl) { return this.api.getSignature(username, transactionType, amount, desc, callBackUrl); }

    public List<String> productList(String username, int productCategoryId, int doPaging, String[] productSearchPhrases, String forceRequest) { return this.api.productList(username, productCategoryId, doPaging, productSearchPhrases, forceRequest); }

    public List<String> getSideParkDetail(String token, String[] SN) { return this.api.getSideParkDetail(token, SN); }

    public List<String> getDeptDetailTehranTraffic(String token, String[] plaque) { return this.api.getDeptDetailTehranTraffic(token, plaque); }

    public List<String> getDeptDetailPayToll(String token, String[] vehicleNumber) { return this.api.getDeptDetailPayToll(token, vehicleNumber); }

    public List<String> getActiveBankList() { return this.api.getActiveBankList(); }

    public List<String> getAccountBill(String token, String dateFrom, String dateTo, String moin, int type) { return this.api.getAccountBill(token, dateFrom, dateTo, moin, type); }

    public List<String> mpg(String rnd, String type, String desc, String api, String callBack, int amt) { return this.api.mpg(rnd, type, desc, api, callBack, amt); }

    public List<String> addBillInquiry(String token, String billName, String billId, String diversityApp) { return this.api.addBillInquiry(token, billName, billId, diversityApp); }

    public List<String> removeBillInquiry(String token, String billInquiryIdHash, String diversityApp) { return this.api.removeBillInquiry(token, billInquiryIdHash, diversityApp); }

    public List<String> getBranchData(String token, String billIdentifier) { return this.api.getBranchData(token, billIdentifier); }

    public List<String> getElectricBillList(String token, String diversityApp) { return this.api.getElectricBillList(token, diversityApp); }

    public List<String> removeElectricBill(String token, String billIdentifier, String CNSamah, String diversityApp) { return this.api.removeElectricBill(token, billIdentifier, CNSamah, diversityApp); }

    public List<String> getActiveDevicesList(String sort, String limit, String token, String activeDeviceId) { return this.api.getActiveDevicesList(sort, limit, token, activeDeviceId); }

    public List<String> exitActiveDevices(String token, String activeDeviceId) { return this.api.exitActiveDevices(token, activeDeviceId); }

    public List<String> getOTP(String userName, String verifyHash, String source, String sourceAppVer, String address, String forgotPassword, String forgotPasswordParam, String diversityApp) { return this.api.getOTP(userName, verifyHash, source, sourceAppVer, address, forgotPassword, forgotPasswordParam, diversityApp); }

    public List<String> isAvandUser(String token) { return this.api.isAvandUser(token); }

    public List<String> isAvandProduct(String productCategory, String token) { return this.api.isAvandProduct(productCategory, token); }

    public List<String> getUserSpecificProducts(String token, String UID, String NationalCode, String Mobile, String version) { return this.api.getUserSpecificProducts(token, UID, NationalCode, Mobile, version); }

    public List<String> getTehranTaxiInfo(String token, String terminalNumber) { return this.api.getTehranTaxiInfo(token, terminalNumber); }

    public List<String> getMashhadTaxiInfo(String token, String terminalNumber) { return this.api.getMashhadTaxiInfo(token, terminalNumber); }

    public List<String> rialoSearch(String userId, String token, String address_rial_o) { return this.api.rialoSearch(userId, token, address_rial_o); }

    public List<String> rialoSearchQR(String userId, String token, String qrString) { return this.api.rialoSearchQR(userId, token, qrString); }

    public List<String> tabrizlySearch(String userId, String token) { return this.api.tabrizlySearch(userId, token); }

    public List<String> removeVehicleNumber(String token, String vehicleId) { return this.api.removeVehicleNumber(token, vehicleId); }

    public List<String> airPollutionTrafficData(String token, String[] plaque) { return this.api.airPollutionTrafficData(token, plaque); }

    public List<String> getCardInfo(String token) { return this.api.getCardInfo(token); }

    public List<String> getUserCard2CardList(int userId, String cvv2, String destPAN, String expire, String orgPAN) { return this.api.getUserCard2CardList(userId, cvv2, destPAN, expire, orgPAN); }

    public List<String> getAIOPrice(String token) { return this.api.getAIOPrice(token); }


    public List<getConfigPojo> loadConfig(String token, String diversityApp) { return this.api.getConfig(token, diversityApp); }

    public List<String> registerDevice(String userName, String verifyHash, String source, String diversityApp) { return this.api.pokeForUpdateProfile(userName, verifyHash, source, diversityApp); }

    public List<String> pokeForUpdate(String userName, String verifyHash, String source, String diversityApp) { return this.api.pokeForUpdateProfile(userName, verifyHash, source, diversityApp); }

    public static final SessionStore ConfigStore = instance;

    public String getStoredValue(String key) { return getValue(key); }

    public String getSavedValue(String key) { return getValue(key); }

    public List<String> festival(String eventCode) { return this.api.festival(eventCode); }

    public List<String> getAIOURL(String token) { return this.api.getAIOURL(token); }


    /** The installment plans of an insurance inquiry (each kind's screens name the call differently). */
    public List<String> getInstallments(String uniqueId) { return api.installment(uniqueId); }

    public List<String> themeMode(String uniqueId) { return api.installment(uniqueId); }

    public List<String> healthInstallment(String uniqueId) { return api.installment(uniqueId); }

    public String getPref(String key) { return getValue(key); }

    /** The application's context, set by the main screen before it opens. */
    public Context appContext;

    public void saveString(String key, String value) { putString(key, value); }


    /** The insurer-details steps of the insurance kinds, under the names each kind's screens use. */
    public List<String> getAddresses(int productId) { return api.getAddressInsurance(productId); }

    public List<String> getInsuranceAddresses(int productId) { return api.getAddressInsurance(productId); }

    public List<String> getProvinces(int productId) { return api.getProvinceInsurance(productId); }

    public List<String> getInsurerProvinces(int productId) { return api.getProvinceInsurance(productId); }

    public List<String> getInsuranceProvinces(int productId) { return api.getProvinceInsurance(productId); }

    public List<String> getCities(int productId, int provinceId) { return api.getProvinceCityInsurance(productId, provinceId); }

    public List<String> getInsurerCities(int productId, int provinceId) { return api.getProvinceCityInsurance(productId, provinceId); }

    public List<String> getInsuranceProvinceCities(int productId, int provinceId) { return api.getProvinceCityInsurance(productId, provinceId); }

    public List<String> postAddress(String address, int cityId, String postalCode) { return api.postAddressInsurance(address, cityId, postalCode); }

    public List<String> postInsuranceAddress(String address, int cityId, String postalCode) { return api.postAddressInsurance(address, cityId, postalCode); }

    public List<String> validateAddress(String address, int cityId, String postalCode) { return api.postAddressInsurance(address, cityId, postalCode); }

    public List<String> getLogisticsRequirement(int purchaseId) { return api.getLogisticsRequirementInsurance(purchaseId); }

    public List<String> getLogisticsRequirements(int purchaseId) { return api.getLogisticsRequirementInsurance(purchaseId); }

    public List<String> getRequiredFiles(int purchaseId) { return api.getRequiredFilesInsurance(purchaseId); }

    public List<String> postRequiredFile(int purchaseId, String image, String type) { return api.postRequiredFilesInsurance(purchaseId, image, type); }


    public void putEncrypted(String key, String value) { setSecureValue(key, value); }

    public List<String> requestOtp(String userName, String verifyHash, String source, String sourceAppVer, String address, String forgotPassword, String forgotPasswordParam, String diversityApp) { return getOTP(userName, verifyHash, source, sourceAppVer, address, forgotPassword, forgotPasswordParam, diversityApp); }

    public List<String> updateProfile(String userName, String nickName, String mobileNumber, String nationCode, String birthDate, String cityId, String cityNameCode, String name, String family, String stateId, String gender, String token) { return editUserProfile(userName, nickName, mobileNumber, nationCode, birthDate, cityId, cityNameCode, name, family, stateId, gender, token); }
    public List<String> fetchProductList(String username, String[] productSearchPhrases) { return api.productList(username, 0, 0, productSearchPhrases, "0"); }
    public List<String> getActiveBankImages() { return api.getBankLogo(); }



    // ---- the payment screen's calls (ui.payment.NewPaymentActivity): paid from the wallet, with the chosen gifts'
    // delegation hashes and delegators, the user's password and the amount left for the loan credit

    public List<String> requestList(String application) { return this.api.getCardList(application); }


    public List<String> requestData(String token) { return this.api.hasPassword(token); }


    public List<String> payBill(String user, String billId, String paymentId, String productId, String[] delegationHash, String[] delegatorId, String password, int creditAmount, String contractId, String planId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(delegationHash);
        arrays.add(delegatorId);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payBill", arrays,
                new String[]{user, billId, paymentId, productId, password, String.valueOf(creditAmount), contractId, planId});
    }


    public List<String> payGhabzinoBill(String user, String billId, String paymentId, String productId, String[] delegationHash, String[] delegatorId, String password, int creditAmount, String contractId, String planId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(delegationHash);
        arrays.add(delegatorId);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payGhabzinoBill", arrays,
                new String[]{user, billId, paymentId, productId, password, String.valueOf(creditAmount), contractId, planId});
    }


    public List<String> registerPayElectricBill(String user, String productId, String billId, String paymentId, String requestTime, String[] delegationHash, String[] delegatorId, String password, int creditAmount, String contractId, String planId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(delegationHash);
        arrays.add(delegatorId);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/registerPayElectricBill", arrays,
                new String[]{user, productId, billId, paymentId, requestTime, password, String.valueOf(creditAmount), contractId, planId});
    }


    public List<String> submitTaxiTransaction(String user, String[] delegationHash, String[] delegatorId, String password, int amount, int invoiceAmount, String terminalId, String instituteId, int creditAmount, String contractId, String planId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(delegationHash);
        arrays.add(delegatorId);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/taxiTransaction", arrays,
                new String[]{user, password, String.valueOf(amount), String.valueOf(invoiceAmount), terminalId, instituteId, String.valueOf(creditAmount), contractId, planId});
    }


    public List<String> payCarTaxDebt(String user, String[] licensePlate, String[] delegationHash, String[] delegatorId, String password, String carTaxBill, String carTaxBillId, int invoiceAmount, String vehicleId, int creditAmount, String contractId, String planId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(licensePlate);
        arrays.add(delegationHash);
        arrays.add(delegatorId);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payCarTaxDebt", arrays,
                new String[]{user, password, carTaxBill, carTaxBillId, String.valueOf(invoiceAmount), vehicleId, String.valueOf(creditAmount), contractId, planId});
    }


    public List<String> requestFanTollPayment(String user, String[] licensePlate, String[] delegationHash, String[] delegatorId, String[] ids, String[] dates, int[] prices, String password, int creditAmount, String contractId, String planId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(licensePlate);
        arrays.add(delegationHash);
        arrays.add(delegatorId);
        arrays.add(ids);
        arrays.add(dates);
        String[] priceTexts = new String[prices.length];
        for (int i = 0; i < prices.length; i++) priceTexts[i] = String.valueOf(prices[i]);
        arrays.add(priceTexts);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/fanTollPayment", arrays,
                new String[]{user, password, String.valueOf(creditAmount), contractId, planId});
    }


    public List<String> requestTehranTrafficPayment(String user, String[] dates, String[] licensePlate, int invoiceAmount, String productId, String[] delegationHash, String[] delegatorId, String password, int creditAmount, String contractId, String planId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(dates);
        arrays.add(licensePlate);
        arrays.add(delegationHash);
        arrays.add(delegatorId);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/tehranTrafficPayment", arrays,
                new String[]{user, String.valueOf(invoiceAmount), productId, password, String.valueOf(creditAmount), contractId, planId});
    }


    public List<String> sendPayment(String user, String destMobileNumber, String payerMobileNumber, String operatorProductCode, int invoiceAmount, String productId, String[] delegationHash, String[] delegatorId, String password, int creditAmount, String contractId, String planId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(delegationHash);
        arrays.add(delegatorId);
        List<String> answer = com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/operatorCharge", arrays,
                new String[]{user, destMobileNumber, payerMobileNumber, operatorProductCode, String.valueOf(invoiceAmount), productId, password, String.valueOf(creditAmount), contractId, planId});
        // The answer's data is [the operator's reference, the tracking code]: read by position after code, hasError, message.
        if (answer.size() == 4 && answer.get(3).startsWith("[")) {
            try {
                org.json.JSONArray data = new org.json.JSONArray(answer.remove(3));
                for (int i = 0; i < data.length(); i++) answer.add(data.getString(i));
            } catch (org.json.JSONException e) {
                answer.clear();
            }
        }
        return answer;
    }


    public List<String> getFestivalList(String eventCode) { return api.festival(eventCode); }

    public List<String> getActiveBankImagesList() { return api.getBankLogo(); }


    public List<String> getLastElectricBillDocument(String token, String billIdentifier) { return this.api.getLastElectricBillDocument(token, billIdentifier); }


    /** The gateway screen's calls: a dynamic password for the card, and the card's expiry saved before paying. */
    public List<String> requestOtp(String username, String cardId, int amount, String type) { return this.api.getDynamicPassword(username, cardId, amount, type); }


    public List<String> confirmPayment(String cardId, String expireMonth, String expireYear, String holder, String hidden) { return this.api.updateCard(cardId, expireMonth, expireYear, holder, hidden); }


    /** The last document (image) of an electric bill (bill.DetailsActivity). */
    public List<String> fetchBillDocument(String token, String billIdentifier) { return this.api.getLastElectricBillDocument(token, billIdentifier); }


    public com.lantatix.mobilemancard.services.CardAPI cardApi = com.lantatix.mobilemancard.services.CardAPI.getInstance();

    public com.lantatix.mobilemancard.services.CardAPI cardAPI = cardApi;


    public List<String> getProductInfo(String username, String[] productCodes) { return fetchProductList(username, productCodes); }
}
