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
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/taxiTransaction", arrays,
                new String[]{user, password, String.valueOf(amount), String.valueOf(invoiceAmount), terminalId, instituteId, String.valueOf(creditAmount), contractId, planId}));
    }


    public List<String> payCarTaxDebt(String user, String[] licensePlate, String[] delegationHash, String[] delegatorId, String password, String carTaxBill, String carTaxBillId, int invoiceAmount, String vehicleId, int creditAmount, String contractId, String planId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(licensePlate);
        arrays.add(delegationHash);
        arrays.add(delegatorId);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(com.lantatix.mobilemancard.services.RESTAPI.PAY_CAR_TAX_DEBT, "wallet/payCarTaxDebt", arrays,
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
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(com.lantatix.mobilemancard.services.RESTAPI.DEFERRED_FAN_TOLL, "wallet/fanTollPayment", arrays,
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


    /** The forms services.UpdateService reads and writes its values in (core.ApiService's names). */
    public void setPref(String key, String value) { setValue(key, value); }

    public String getSecurePref(String key) { return getSecureValue(key); }

    public void setSecurePref(String key, String value) { setSecureValue(key, value); }

    /** user/refreshToken: new tokens for the refresh token (the form of services.UpdateService's call). */
    public List<String> refreshTokens(String cellphoneNumber, String refreshToken) { return this.api.getRefreshToken(cellphoneNumber, refreshToken); }


    // ---- the payment screen's calls (ui.PaymentActivity): each kind of payment from the wallet, with the chosen
    // gifts' delegation hashes and delegators, the user's password and the amount left for the loan credit

    public List<String> buyGateCharge(String cellphoneNumber, String gateChargeCardSerial, String arg2, int invoiceAmount, boolean arg4, String[] ticketIdArray, String[] ticketTypeArray, String passwordForPay, int arg8, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(ticketIdArray);
        arrays.add(ticketTypeArray);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(com.lantatix.mobilemancard.services.RESTAPI.GATE_CHARGE_PURCHASE_CHARGE_VOUCHER, "wallet/buyGateCharge", arrays,
                new String[]{cellphoneNumber, gateChargeCardSerial, arg2, String.valueOf(invoiceAmount), String.valueOf(arg4), passwordForPay, String.valueOf(arg8), contractId, additionalInfo2});
    }


    public List<String> buyOneWayTicket(String cellphoneNumber, String oneWayTicketMunicipalCode, int ticketCount, int arg3, String oneWayTicketDescription, String arg5, boolean arg6, String[] ticketIdArray, String[] ticketTypeArray, String passwordForPay, int arg10, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(ticketIdArray);
        arrays.add(ticketTypeArray);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(com.lantatix.mobilemancard.services.RESTAPI.ONE_WAY_TICKET_PURCHASE_VOUCHER, "wallet/buyOneWayTicket", arrays,
                new String[]{cellphoneNumber, oneWayTicketMunicipalCode, String.valueOf(ticketCount), String.valueOf(arg3), oneWayTicketDescription, arg5, String.valueOf(arg6), passwordForPay, String.valueOf(arg10), contractId, additionalInfo2});
    }


    public List<String> buyProduct(String cellphoneNumber, int invoiceAmount, String accountNumber2, String additionalData, boolean arg4, String[] selectedNames, String[] selectedValues, String passwordForPay, String description, int arg9, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(selectedNames);
        arrays.add(selectedValues);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/buyProduct", arrays,
                new String[]{cellphoneNumber, String.valueOf(invoiceAmount), accountNumber2, additionalData, String.valueOf(arg4), passwordForPay, description, String.valueOf(arg9), contractId, additionalInfo2});
    }


    public List<String> fetchLastDocument(String token, String billIdentifier) { return getLastElectricBillDocument(token, billIdentifier); }

    public List<String> fetchPreviousPayment(String cellphoneNumber, String billIdentifier, String arg2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/fetchPreviousPayment", arrays,
                new String[]{cellphoneNumber, billIdentifier, arg2}));
    }


    public List<String> getAioInfo(String cellphoneNumber) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/getAioInfo", arrays,
                new String[]{cellphoneNumber}));
    }


    public List<String> getDebts(String cellphoneNumber, String[] plateFilter) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(plateFilter);
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/getDebts", arrays,
                new String[]{cellphoneNumber}));
    }


    public List<String> getFines(String user, String[] plaque) { return getDeptDetailTehranTraffic(user, plaque); }

    public List<String> getPasswordStatus(String token) { return hasPassword(token); }

    public List<String> getProductsInfo(String cellphoneNumber, int arg1, int arg2, String[] arg3, String arg4) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(arg3);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/getProductsInfo", arrays,
                new String[]{cellphoneNumber, String.valueOf(arg1), String.valueOf(arg2), arg4});
    }


    public List<String> getPurchasedTickets(String cellphoneNumber, int arg1, int arg2, String arg3, String arg4, String arg5, String billId) {
        return api.getPurchasedMetroBRTTicketMashhadList(cellphoneNumber, arg1, arg2, arg3, arg4, arg5, billId);
    }


    public String getSetting(String key) { return getValue(key); }

    public List<String> getSideParkPayments(String user, String[] serials) { return getSideParkDetail(user, serials); }

    public String getTokenPreference(String key) { return getSecureValue(key); }

    public List<String> getTollPayments(String user, String[] vehicleNumber) { return getDeptDetailPayToll(user, vehicleNumber); }

    public List<String> inquireDelayedTraffic(String cellphoneNumber, String[] names) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(names);
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/inquireDelayedTraffic", arrays,
                new String[]{cellphoneNumber}));
    }


    public List<String> inquireFanTollPayments(String cellphoneNumber, String[] plates) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(plates);
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/inquireFanTollPayments", arrays,
                new String[]{cellphoneNumber}));
    }


    public List<String> pay(String cellphoneNumber, String access_token, String arg2, int invoiceAmount, String operatorCode, String description, boolean arg6, String[] _itemNames, String[] _selectedValues, String passwordForPay, int arg10, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(_itemNames);
        arrays.add(_selectedValues);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/pay", arrays,
                new String[]{cellphoneNumber, access_token, arg2, String.valueOf(invoiceAmount), operatorCode, description, String.valueOf(arg6), passwordForPay, String.valueOf(arg10), contractId, additionalInfo2});
    }


    public List<String> payCharity(String cellphoneNumber, boolean arg1, String[] selectedItemsArray, String[] selectedValuesArray, String passwordForPay, int invoiceAmount, int arg6, String terminalId, String instituteId, int arg9, String billCode, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(selectedItemsArray);
        arrays.add(selectedValuesArray);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payCharity", arrays,
                new String[]{cellphoneNumber, String.valueOf(arg1), passwordForPay, String.valueOf(invoiceAmount), String.valueOf(arg6), terminalId, instituteId, String.valueOf(arg9), billCode, additionalInfo2});
    }


    public List<String> payInsurance(int feeAmount, boolean arg1, String[] selectedNames, String[] selectedValues, String passwordForPay, int arg5, String contractId, String additionalInfo3) {
        return api.payInsurance(feeAmount, arg1, selectedNames, selectedValues, passwordForPay, arg5, contractId, additionalInfo3);
    }


    public List<String> payInvoice(String cellphoneNumber, int invoiceId, boolean invoiceAmount, String[] arg3, String[] selectedNames, String selectedValues, int passwordForPay, String arg7, String contractId) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(arg3);
        arrays.add(selectedNames);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payInvoice", arrays,
                new String[]{cellphoneNumber, String.valueOf(invoiceId), String.valueOf(invoiceAmount), selectedValues, String.valueOf(passwordForPay), arg7, contractId});
    }


    public List<String> payInvoice(String cellphoneNumber, String invoiceId, int invoiceAmount, boolean arg3, String[] selectedNames, String[] selectedValues, String passwordForPay, int arg7, String contractId, String additionalInfo2, String arpaApplicationCode, String arg11) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(selectedNames);
        arrays.add(selectedValues);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payInvoice", arrays,
                new String[]{cellphoneNumber, invoiceId, String.valueOf(invoiceAmount), String.valueOf(arg3), passwordForPay, String.valueOf(arg7), contractId, additionalInfo2, arpaApplicationCode, arg11});
    }


    public List<String> payIrancellSim(String cellphoneNumber, String destinationCode, String irancellSimBlockMsisdn, String expireDate, String irancellSimBirthDate, String irancellSimEmail, String irancellSimFatherName, String irancellSimFirstName, String dueDate, String irancellSimGender, String bankName, String irancellSimIdentityCode, String billCode, String irancellSimPhoneNumber, String irancellSimPhoneNumberCode, String irancellSimEducation, String irancellSimJob, String balanceCode, String insuranceInvoiceId, String infoNote, String driverCode, String historyNote, String cancelCode, String driverName, String irancellSimDeliveryPostalCode, String headerCode, String avatarCode, boolean arg27, String[] selectedNames, String[] selectedValues, String passwordForPay, String callbackToken) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(selectedNames);
        arrays.add(selectedValues);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payIrancellSim", arrays,
                new String[]{cellphoneNumber, destinationCode, irancellSimBlockMsisdn, expireDate, irancellSimBirthDate, irancellSimEmail, irancellSimFatherName, irancellSimFirstName, dueDate, irancellSimGender, bankName, irancellSimIdentityCode, billCode, irancellSimPhoneNumber, irancellSimPhoneNumberCode, irancellSimEducation, irancellSimJob, balanceCode, insuranceInvoiceId, infoNote, driverCode, historyNote, cancelCode, driverName, irancellSimDeliveryPostalCode, headerCode, avatarCode, String.valueOf(arg27), passwordForPay, callbackToken});
    }


    public List<String> payNewBill(String cellphoneNumber, String operatorCode, String billIdentifier, String paymentIdentifier, String arg4, boolean arg5, String[] itemNames, String[] itemValues, String passwordForPay, int arg9, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(itemNames);
        arrays.add(itemValues);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payNewBill", arrays,
                new String[]{cellphoneNumber, operatorCode, billIdentifier, paymentIdentifier, arg4, String.valueOf(arg5), passwordForPay, String.valueOf(arg9), contractId, additionalInfo2});
    }


    public List<String> payOperator(String cellphoneNumber, String destinationMobileNumber, String arg2, String columnText, int invoiceAmount, String operatorCode, boolean arg6, String[] selectedItemsArray, String[] selectedValuesArray, String passwordForPay, int arg10, String billCode, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(selectedItemsArray);
        arrays.add(selectedValuesArray);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payOperator", arrays,
                new String[]{cellphoneNumber, destinationMobileNumber, arg2, columnText, String.valueOf(invoiceAmount), operatorCode, String.valueOf(arg6), passwordForPay, String.valueOf(arg10), billCode, additionalInfo2});
    }


    public List<String> payPlateDebts(String cellphoneNumber, String[] driverCodes, String[] plateInfo, int invoiceAmount, String operatorCode, boolean arg5, String[] firstParts, String[] secondParts, String passwordForPay, int arg9, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(driverCodes);
        arrays.add(plateInfo);
        arrays.add(firstParts);
        arrays.add(secondParts);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payPlateDebts", arrays,
                new String[]{cellphoneNumber, String.valueOf(invoiceAmount), operatorCode, String.valueOf(arg5), passwordForPay, String.valueOf(arg9), contractId, additionalInfo2});
    }


    public List<String> payProducts(String cellphoneNumber, String[] amount, String[] merchantCode, String[] quantity, String[] com_code, String[] count, String passwordForPay, int arg7, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(amount);
        arrays.add(merchantCode);
        arrays.add(quantity);
        arrays.add(com_code);
        arrays.add(count);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(com.lantatix.mobilemancard.services.RESTAPI.AVAND_PRODUCT_PAYMENT, "wallet/payProducts", arrays,
                new String[]{cellphoneNumber, passwordForPay, String.valueOf(arg7), contractId, additionalInfo2});
    }


    public List<String> payRialTaxi(String cellphoneNumber, String merchantUid, String lastPayDate, int invoiceAmount, boolean arg4, String[] keys, String[] values, String passwordForPay, int arg8, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(keys);
        arrays.add(values);
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payRialTaxi", arrays,
                new String[]{cellphoneNumber, merchantUid, lastPayDate, String.valueOf(invoiceAmount), String.valueOf(arg4), passwordForPay, String.valueOf(arg8), contractId, additionalInfo2}));
    }


    public List<String> payRide(String cellphoneNumber, String cancelNote, String inventoryCode, int behamrahCount, boolean arg4, String[] selectedNames, String[] selectedValues, String passwordForPay, int arg8, String contractId, String additionalInfo3) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(selectedNames);
        arrays.add(selectedValues);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(com.lantatix.mobilemancard.services.RESTAPI.TICKET_RESERVE_BEHAMRAH, "wallet/payRide", arrays,
                new String[]{cellphoneNumber, cancelNote, inventoryCode, String.valueOf(behamrahCount), String.valueOf(arg4), passwordForPay, String.valueOf(arg8), contractId, additionalInfo3});
    }


    public List<String> payService(String cellphoneNumber, int invoiceAmount, String operatorCode, String paymentDescription, String isQrScan, boolean arg5, String[] com_code, String[] count, String passwordForPay, String pendingMessage, String destinationAccount, int arg11, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(com_code);
        arrays.add(count);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payService", arrays,
                new String[]{cellphoneNumber, String.valueOf(invoiceAmount), operatorCode, paymentDescription, isQrScan, String.valueOf(arg5), passwordForPay, pendingMessage, destinationAccount, String.valueOf(arg11), contractId, additionalInfo2});
    }


    public List<String> paySideParkDebt(String cellphoneNumber, String[] paymentItemsCodes, String[] plates, boolean arg3, String[] itemNameArray, String[] valueArray, String passwordForPay, int arg7, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(paymentItemsCodes);
        arrays.add(plates);
        arrays.add(itemNameArray);
        arrays.add(valueArray);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/paySideParkDebt", arrays,
                new String[]{cellphoneNumber, String.valueOf(arg3), passwordForPay, String.valueOf(arg7), contractId, additionalInfo2});
    }


    public List<String> payTehranTaxi(String cellphoneNumber, boolean arg1, String[] keys, String[] values, String passwordForPay, int invoiceAmount, int arg6, String plateLetter, String instituteId, int arg9, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(keys);
        arrays.add(values);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payTehranTaxi", arrays,
                new String[]{cellphoneNumber, String.valueOf(arg1), passwordForPay, String.valueOf(invoiceAmount), String.valueOf(arg6), plateLetter, instituteId, String.valueOf(arg9), contractId, additionalInfo2});
    }


    public List<String> payTransaction(String cellphoneNumber, String coronaProductCode, boolean arg2, String[] telecom, String[] quantity, String[] com_code, String[] count, String passwordForPay, int arg8, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(telecom);
        arrays.add(quantity);
        arrays.add(com_code);
        arrays.add(count);
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payTransaction", arrays,
                new String[]{cellphoneNumber, coronaProductCode, String.valueOf(arg2), passwordForPay, String.valueOf(arg8), contractId, additionalInfo2}));
    }


    public List<String> payVehicleBills(String cellphoneNumber, String[] plateInfo, String[] debtNames, boolean arg3, String[] firstParts, String[] secondParts, String passwordForPay, int arg7, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(plateInfo);
        arrays.add(debtNames);
        arrays.add(firstParts);
        arrays.add(secondParts);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payVehicleBills", arrays,
                new String[]{cellphoneNumber, String.valueOf(arg3), passwordForPay, String.valueOf(arg7), contractId, additionalInfo2});
    }


    public List<String> payVehicleDebt(String cellphoneNumber, String[] plates, boolean arg2, String[] itemNameArray, String[] valueArray, String passwordForPay, String carTaxBill, String carTaxBillId, int invoiceAmount, String carTaxVehicleId, int arg10, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(plates);
        arrays.add(itemNameArray);
        arrays.add(valueArray);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payVehicleDebt", arrays,
                new String[]{cellphoneNumber, String.valueOf(arg2), passwordForPay, carTaxBill, carTaxBillId, String.valueOf(invoiceAmount), carTaxVehicleId, String.valueOf(arg10), contractId, additionalInfo2});
    }


    public List<String> payViolation(String cellphoneNumber, String billId, String extraCode1, String operatorCode, boolean arg4, String[] keys, String[] values, String passwordForPay, int arg8, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(keys);
        arrays.add(values);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payViolation", arrays,
                new String[]{cellphoneNumber, billId, extraCode1, operatorCode, String.valueOf(arg4), passwordForPay, String.valueOf(arg8), contractId, additionalInfo2});
    }


    public List<String> processPayment(String cellphoneNumber, int invoiceAmount, int arg2, Integer arg3, boolean arg4, String[] namesArray, String[] valuesArray, String passwordForPay, int arg8, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(namesArray);
        arrays.add(valuesArray);
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/processPayment", arrays,
                new String[]{cellphoneNumber, String.valueOf(invoiceAmount), String.valueOf(arg2), String.valueOf(arg3), String.valueOf(arg4), passwordForPay, String.valueOf(arg8), contractId, additionalInfo2}));
    }


    public List<String> processRidePayment(String cellphoneNumber, String initializeToken, int invoiceAmount, boolean arg3, String[] namesArray, String[] valuesArray, String passwordForPay, int arg7, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(namesArray);
        arrays.add(valuesArray);
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/processRidePayment", arrays,
                new String[]{cellphoneNumber, initializeToken, String.valueOf(invoiceAmount), String.valueOf(arg3), passwordForPay, String.valueOf(arg7), contractId, additionalInfo2}));
    }


    public List<String> processTaxiPayment(String cellphoneNumber, String initializeToken, int invoiceAmount, String invoiceId, String driverCodeValue, boolean arg5, String[] namesArray, String[] valuesArray, String passwordForPay, int arg9, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(namesArray);
        arrays.add(valuesArray);
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/processTaxiPayment", arrays,
                new String[]{cellphoneNumber, initializeToken, String.valueOf(invoiceAmount), invoiceId, driverCodeValue, String.valueOf(arg5), passwordForPay, String.valueOf(arg9), contractId, additionalInfo2}));
    }


    public List<String> purchaseCinemaTicket(String cellphoneNumber, String bankCode, boolean arg2, String[] _itemNames, String[] _selectedValues, String passwordForPay, int arg6, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(_itemNames);
        arrays.add(_selectedValues);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(com.lantatix.mobilemancard.services.RESTAPI.PURCHASE_IRANTIC, "wallet/purchaseCinemaTicket", arrays,
                new String[]{cellphoneNumber, bankCode, String.valueOf(arg2), passwordForPay, String.valueOf(arg6), contractId, additionalInfo2});
    }


    public List<String> purchaseFanToll(String cellphoneNumber, String[] plates, boolean arg2, String[] itemNameArray, String[] valueArray, String[] fanTollNames, String[] fanTollCodes, int[] fanTollValues, String passwordForPay, int arg9, String contractId, String additionalInfo2) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(plates);
        arrays.add(itemNameArray);
        arrays.add(valueArray);
        arrays.add(fanTollNames);
        arrays.add(fanTollCodes);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/purchaseFanToll", arrays,
                new String[]{cellphoneNumber, String.valueOf(arg2), java.util.Arrays.toString(fanTollValues), passwordForPay, String.valueOf(arg9), contractId, additionalInfo2});
    }


    public List<String> purchaseMetroTicket(String cellphoneNumber, String arg1, boolean arg2, String[] _itemNames, String[] _selectedValues, String passwordForPay, int arg6, String contractId, String additionalInfo2, String code) {
        return api.buyMetroBRTTicketMashhad(cellphoneNumber, arg1, arg2, _itemNames, _selectedValues, passwordForPay, arg6, contractId, additionalInfo2, code);
    }


    public List<String> requestIpgSign(String cellphoneNumber, int amount, String userId, String deviceUid, String arg4) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/requestIpgSign", arrays,
                new String[]{cellphoneNumber, String.valueOf(amount), userId, deviceUid, arg4}));
    }


    public void setPreference(String key, String value) { setValue(key, value); }


    public List<String> payBill(String user, String billId, String paymentId, String productId, boolean useLoan, String[] delegationHash, String[] delegatorId, String password, int creditAmount, String contractId, String planId) {
        return payBill(user, billId, paymentId, productId, delegationHash, delegatorId, password, creditAmount, contractId, planId);
    }


    public List<String> payTopUp(String cellphoneNumber, String accessToken, String operatorCode, boolean useLoan, String[] selectedNames, String[] selectedValues, String passwordForPay, int creditAmount, String contractId, String additionalInfo) {
        java.util.ArrayList<String[]> arrays = new java.util.ArrayList<>();
        arrays.add(selectedNames);
        arrays.add(selectedValues);
        return com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "wallet/payTopUp", arrays,
                new String[]{cellphoneNumber, accessToken, operatorCode, String.valueOf(useLoan), passwordForPay, String.valueOf(creditAmount), contractId, additionalInfo});
    }


    /** A value of the server's initial config, as the splash screen stored it. */
    public String getConfig(String key) { return getValue(key); }


    public List<String> fetchCardList(String application) { return this.api.getCardList(application); }

    public List<String> getChargeInfo(String cellphoneNumber) { return this.api.chargeListRequest(cellphoneNumber); }
    public List<String> getChargeHistory(String cellphoneNumber) { return this.api.chargeHistoryListRequest(cellphoneNumber); }
    public String getAuthValue(String key) { return getSecureValue(key); }
    public List<String> getProductList(String username, String[] productSearchPhrases) { return fetchProductList(username, productSearchPhrases); }
    public void setCurrentActivity(Activity activity) { this.currentActivity = activity; }
    public List<String> isUserExistAIo(String token) { return com.lantatix.mobilemancard.config.User.getInstance().isUserExistAIo(token); }
    public List<String> addNewSubscriberAIO(String token) { return com.lantatix.mobilemancard.config.User.getInstance().addNewSubscriberAIO(token); }
    public List<String> getCurrentChannelAIO(String token) { return com.lantatix.mobilemancard.config.User.getInstance().getCurrentChannelAIO(token); }


    public List<String> productList(String token, String tokenIssuer, String productId, String offset, String size) { return this.api.restAPI.getACK(com.lantatix.mobilemancard.services.RESTAPI.PRODUCT_LIST, "getProductList", new java.util.ArrayList<>(), new String[]{token, tokenIssuer, productId, offset, size}); }


    public List<String> rialoTransaction(String token, String merchantUid, String transactionUuid, int amount, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature) { return this.api.rialoTransaction(token, merchantUid, transactionUuid, amount, isHamrahCard, orderList, cardNumberToCharge, signature, 0, "", "android"); }


    public List<String> tabrizlyTransaction(String token, String initializeToken, int amount, String invoiceNumber, String qrCode, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature) { return this.api.tabrizlyTransaction(token, initializeToken, amount, invoiceNumber, qrCode, isHamrahCard, orderList, cardNumberToCharge, signature, 0, "", "android"); }

    public List<String> getDynamicPassword(String username, String cardId, int amount) { return this.api.getDynamicPassword(username, cardId, amount, "false"); }


    public List<String> checkPassword(String token, String password) { return this.api.checkPassword(token, password); }


    public List<String> disablePassword(String token, String password) { return this.api.disablePassword(token, password); }


    /** Whether the user has logged in (the "login" value G.UserSession reads too). */
    public boolean isLoggedIn() { return Boolean.parseBoolean(getValue("login")); }
    /** The answers the payment screens read entry by entry (ui.PaymentActivity's lookups, the taxi fares, a market stall's and a store's payment): the envelope's code, hasError and message, then each entry of its "data" list. */
    static List<String> flatList(List<String> answer) {
        if (answer.size() < 4 || !answer.get(3).startsWith("[")) return answer;
        List<String> flat = new java.util.ArrayList<>(answer.subList(0, 3));
        try {
            org.json.JSONArray data = new org.json.JSONArray(answer.get(3));
            for (int i = 0; i < data.length(); i++) flat.add(data.optString(i));
        } catch (org.json.JSONException e) {
            return answer;
        }
        return flat;
    }

    /** The cash-out customer check of CashOutCardListActivity: params [customerId]; the answer's envelope says whether the customer may cash out. */
    public List<String> checkCustomer(String customerId) { return this.api.restAPI.getACK(0, "cashOut/checkCustomer", new java.util.ArrayList<>(), new String[]{customerId}); }

    /** The destination card check of Card2CardDestinationCardListActivity: params [cardNumber]; the answer's envelope says whether the card may be added. */
    public List<String> checkCardNumber(String cardNumber) { return this.api.restAPI.getCard2CardAck(0, "checkCardNumber", new java.util.ArrayList<>(), new String[]{cardNumber}); }

    /** The violation payment of GhabzinoBillViolationPaymentActivity: the gifts used go as the call's two arrays, no credit part. */
    public List<String> payBill(String user, String billId, String paymentId, String productId, boolean useLoan, String[] giftIds, String[] giftTitles, String password) {
        return payBill(user, billId, paymentId, productId, giftIds, giftTitles, password, 0, "", "");
    }

    /** GhabzinoBillListActivity's electric bill registration: the bill ids and titles go as the call's arrays (config.User's eBill/add). */
    public List<String> addElectricBill(String user, String cnSamah, String nationalCode, String[] billIds, String[] titles) { return com.lantatix.mobilemancard.config.User.getInstance().addElectricBill(user, cnSamah, nationalCode, billIds, titles); }

    /** The bill inquiries of GhabzinoBillListActivity by a single identifier: no secondary identifier, app or schedule. */
    public List<String> gazBillInquiry(String token, String billIdentifier) { return this.api.gazBillInquiry(token, billIdentifier, "", "", false, 0, false, 0); }

    public List<String> waterBillInquiry(String token, String billIdentifier) { return this.api.waterBillInquiry(token, billIdentifier, "", false, 0, false, 0); }

    public List<String> phoneBillInquiry(String token, String billIdentifier) { return this.api.phoneBillInquiry(token, billIdentifier, "", false, 0, false, 0); }

    public List<String> MCIBillInquiry(String token, String billIdentifier) { return this.api.MCIBillInquiry(token, billIdentifier, "", false, 0, false, 0); }

    public List<String> MTNBillInquiry(String token, String billIdentifier) { return this.api.MTNBillInquiry(token, billIdentifier, "", false, 0, false, 0); }

    public List<String> rightelBillInquiry(String token, String billIdentifier) { return this.api.rightelBillInquiry(token, billIdentifier, "", false, 0, false, 0); }

    /**
     * The fines of a vehicle card's barcode (GhabzinoBillListActivity): params [cellphone, barcode]. The answer's data is
     * the flat list GhabzinoBillViolationPaymentActivity reads after the envelope (unused, total, four plate parts, then
     * nine values per fine), put in place of the data text.
     */
    public List<String> violationInquiry(String token, String barcode) {
        List<String> result = this.api.restAPI.getACK(0, "bill/ghabzino/getViolationInquiry", new java.util.ArrayList<>(), new String[]{token, barcode});
        if (result.size() == 4 && result.get(3).startsWith("[")) {
            try {
                org.json.JSONArray data = new org.json.JSONArray(result.remove(3));
                for (int i = 0; i < data.length(); i++) result.add(data.optString(i));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // ---- the charge app's account (com.lantatix.mobilecharge.ui: splash, pay, forget-password and activation screens)

    /** The charge app's splash: the store works on the application context it is given. */
    public void init(Context context) { setContext(context); }
    /** The values are read from the preferences on each call, so nothing is loaded ahead. */
    public void load() { }
    /** True until a login or password reset sets the first run over. */
    public boolean isFirstLaunch() { return getBoolean("chargeFirstRun", true); }
    public void setFirstRun(boolean firstRun) { setBoolean("chargeFirstRun", firstRun); }
    /** The app version saved by an earlier start; -1 when none was saved. */
    public int getSavedVersion() {
        try { return Integer.parseInt(getValue("chargeSavedVersion")); } catch (RuntimeException e) { return -1; }
    }
    /** Keeps whether the device is rooted and gives it back. */
    public boolean setRooted(boolean rooted) { setBoolean("chargeRooted", rooted); return rooted; }
    /** The signed-in user's cellphone number (the value G.session reads). */
    public String getPhoneNumber() { return getValue("cellphoneNumber"); }
    public String getUsername() { return getValue("chargeUsername"); }
    public void setUsername(String username) { setValue("chargeUsername", username); }
    public String getPassword() { return getSecureValue("chargePassword"); }
    public void setPassword(String password) { setSecureValue("chargePassword", password); }
    public void setLoggedIn(boolean loggedIn) { setBoolean("chargeLogin", loggedIn); }
    public void setCancelled(boolean cancelled) { setBoolean("chargeCancelled", cancelled); }
    public void setActivated(boolean activated) { setBoolean("chargeActivated", activated); }

    /** Buys the charge by the operator's USSD code *720*amount#, which the dialer runs. */
    public void payByUssd(Context context, int amount) {
        context.startActivity(new android.content.Intent(android.content.Intent.ACTION_DIAL,
                android.net.Uri.parse("tel:*720*" + amount + android.net.Uri.encode("#"))));
    }

    /**
     * The charge app's account calls: params [username, password] or [username, code]; the server's answer code
     * (100 done, 101 wrong user or password, 110 version too old, other codes as its screens read them), 0 when
     * no answer came.
     */
    public int login(String username, String password) { return chargeCode("charge/login", username, password); }
    public int activate(String code) { return chargeCode("charge/activate", getUsername(), code); }
    public int resetPassword(String username, String password) { return chargeCode("charge/resetPassword", username, password); }

    private int chargeCode(String path, String... params) {
        List<String> answer = this.api.restAPI.getACK(0, path, new java.util.ArrayList<>(), params);
        try { return Integer.parseInt(answer.get(0)); } catch (RuntimeException e) { return 0; }
    }


    /** The card request of main_page.HarimActivity: params [cardNumber, transactionType, otpCode, panId, accountTypeId, sendFlag]; entry 3 of the answer is the code its OTP request sends next. */
    public List<String> requestCardTransfer(String cardNumber, String transactionType, String otpCode, String panId, String accountTypeId, String sendFlag) { return this.api.restAPI.getCard2CardAck(0, "harim/cardTransfer", new java.util.ArrayList<>(), new String[]{cardNumber, transactionType, otpCode, panId, accountTypeId, sendFlag}); }


    /** The profile change of main_page.UserProfileEditConfirmActivity: params [token, issuer, user, first name, last name, nickname, birth date, national code, sheba, state, city, postal code, address]. */
    public List<String> editUserProfile(String token, String issuer, String userName, String firstName, String lastName, String nickName, String birthDate, String nationalCode, String sheba, String state, String city, String postalCode, String address) { return this.api.restAPI.getACK(com.lantatix.mobilemancard.services.RESTAPI.EDIT_USER_PROFILE, "user/editProfile", new java.util.ArrayList<>(), new String[]{token, issuer, userName, firstName, lastName, nickName, birthDate, nationalCode, sheba, state, city, postalCode, address}); }


    /** The code of that profile change: params [token, issuer, user, code]. */
    public List<String> editUserProfileConfirm(String token, String issuer, String userName, String code) { return this.api.restAPI.getACK(com.lantatix.mobilemancard.services.RESTAPI.EDIT_USER_PROFILE_CONFIRM, "user/confirmEditProfile", new java.util.ArrayList<>(), new String[]{token, issuer, userName, code}); }


    /** The password set of EnterOTPActivity: (cellphone number, key id, one-time code, new password), WebServiceRequestAPI's user/setPassword in that order. */
    public List<String> setPassword(String token, String password, String confirmPassword, String diversityApp) { return this.api.setPassword(token, password, confirmPassword, diversityApp); }


    /** The minimum amount paid with the password (EnterOTPActivity, SetMinimumAmountActivity). */
    public List<String> setMinimumAmount(String token, String rnd, int minAmount) { return this.api.setMinimumAmount(token, rnd, minAmount); }


    /** The cash-out of the side menu's CashOutActivity: (cellphone number, amount in rials, payment password), WebServiceRequestAPI's wallet/requestSettlementNew with the password as its OTP and no card, descriptions, callback or signature. */
    public List<String> cashOut(String token, int amount, String otp) { return this.api.cashOut(token, amount, otp, "", "", "", "", ""); }


    /** The traffic fines inquiry of pay_toll/ViolationInquiryPaymentActivity (the api's getCarTrafficFinesInquiry). */
    public List<String> requestFinePayment(String token, String vehicleType, String plaque, boolean isHamrahCard, String[] orderList, String[] cardNumberToCharge, String signature, int signatureIndex, String paymentId, String terminalType) { return this.api.getCarTrafficFinesInquiry(token, vehicleType, plaque, isHamrahCard, orderList, cardNumberToCharge, signature, signatureIndex, paymentId, terminalType); }

    /** The fines inquiry history of pay_toll/ViolationInquiryPaymentActivity (the api's getTrafficFinesInquiryHistory). */
    public List<String> requestViolationHistory(String token, String vehicleId) { return this.api.getTrafficFinesInquiryHistory(token, vehicleId); }

    /** The password threshold check before a fine is paid: [.., minAmountWithPassword, passwordSet] (the api's hasPassword). */
    public List<String> checkFinePayment(String token) { return this.api.hasPassword(token); }


    /** The plate debt inquiries and plate registration of pay_toll/AddNewVehicleLicensePlateActivity, on the api's vehicle calls. */
    public List<String> tehranTrafficInquiry(String token, String[] plate) { return this.api.getDeptDetailTehranTraffic(token, plate); }

    public List<String> sideParkInquiry(String token, String[] plate) { return this.api.getSideParkDetail(token, plate); }

    public List<String> fanTollInquiry(String token, String[] plate) { return this.api.getDeptDetailFanToll(token, plate); }

    public List<String> payTollInquiry(String token, String[] plate) { return this.api.getDeptDetailPayToll(token, plate); }

    public List<String> registerVehicle(String token, String vehicleId, String mobileNumber, String nationalCode, String owner, String vehicleType, String vehicleCode, String[] plate) { return this.api.checkStatusVehicleNumber(token, vehicleId, mobileNumber, nationalCode, owner, vehicleType, vehicleCode, plate); }

    public List<String> addLicensePlate(String token, String[] plate, String vehicleCode, String owner, String vehicleType, String nationalCode, String vin, String engineNumber, boolean scheduledInquiry, int scheduleDayOfMonth, boolean payableSchedule, int maxAmount, String serviceName) { return this.api.addVehicleNumber(token, plate, vehicleCode, owner, vehicleType, nationalCode, vin, engineNumber, scheduledInquiry, scheduleDayOfMonth, payableSchedule, maxAmount, serviceName); }

    public List<String> carTaxInquiry(String token, String vehicleId) { return this.api.getCarTaxDebt(token, vehicleId); }

    public List<String> requestVehicleOtp(String token, String mobileNumber) { return this.api.sendOTPVehicleNumber(token, mobileNumber); }


    /** The screen in front, as tehran_ticket/gate_charge/GateChargeUserRegisteredChargeCardListActivity registers itself. */
    public void setActivity(Activity activity) { this.activity = activity; this.currentActivity = activity; }

    /** The gate charge cards registered to the user (the api's gateChargeGetUserRegisteredCardList): pairs of serial and owner. */
    public List<String> getChargeCards(String token) { return this.api.gateChargeGetUserRegisteredCardList(token); }

    /** Removes a registered gate charge card (the api's gateChargeRemoveChargeCard). */
    public List<String> deleteChargeCard(String token, String cardSerial, String owner) { return this.api.gateChargeRemoveChargeCard(token, cardSerial, owner); }


    /** The plate list and its calls of pay_toll/VehicleLicensePlateListActivity, on the api's vehicle calls (as pay_toll/VehicleListActivity makes them). */
    public List<String> fetchVehicleList(String token, String vehicleType, String service) { return this.api.getVehicleNumber(token, vehicleType, service); }

    public List<String> verifyVehicle(String token, String vehicleId) { return this.api.removeVehicleNumber(token, vehicleId); }

    public List<String> requestOtp(String token, String mobileNumber) { return this.api.sendOTPVehicleNumber(token, mobileNumber); }

    public List<String> inquireDebt(String token, String[] plateBefore, String[] plate, String vehicleCode, String owner, String nationalId, String vin, String engineNumber, boolean scheduledInquiry, int scheduleDayOfMonth, boolean payableSchedule, int maxAmount, String service) { return this.api.editVehicleNumber(token, plateBefore, plate, vehicleCode, owner, nationalId, vin, engineNumber, scheduledInquiry, scheduleDayOfMonth, payableSchedule, maxAmount, service); }

    public List<String> inquireViolation(String token, String vehicleId, String mobileNumber, String nationalId, String owner, String vehicleType, String vehicleCode, String[] plate) { return this.api.checkStatusVehicleNumber(token, vehicleId, mobileNumber, nationalId, owner, vehicleType, vehicleCode, plate); }


    /** The Mashhad metro QR tickets of citizenship_services/QRMetroMashhadListActivity: params [cellphone, page, size]; the answer's "data" is five entries per ticket (id, serial, QR code, expiry, creation), flattened after the envelope. */
    public List<String> getQRMetroMashhadList(String token, String page, String size) { return flatList(com.lantatix.mobilemancard.services.RESTAPI.getInstance().getACK(0, "mashhad/qr/metro/tickets", new java.util.ArrayList<>(), new String[]{token, page, size})); }


    /** The toll payment of pay_toll/ShowingTollDetailActivity, as ui.payment.NewPaymentActivity makes it (the api's deferredPayToll, paid from the wallet). */
    public List<String> deferredPayToll(String token, String[] plate, String[] tollIds, boolean hasSTPackage, String[] discountIds, String[] discountNames, String password) { return this.api.deferredPayToll(token, plate, tollIds, hasSTPackage, discountIds, discountNames, password, 0, "", ""); }


    /** The saved plates of pay_toll/SelectVehicleTypeActivity, in the older plate calls: params [cellphone, ...], the plates in "arrays". */
    public List<String> getVehicleNumber(String token) { return com.lantatix.mobilemancard.config.User.getInstance().getVehicleNumber(token); }

    public List<String> addVehicleNumber(String token, String[] plate, String plateType, String plateSerial) { return this.api.restAPI.getACK(com.lantatix.mobilemancard.services.RESTAPI.ADD_VEHICLE_NUMBER, "vehicle/v2/add", new java.util.ArrayList<>(java.util.Arrays.<String[]>asList(plate)), new String[]{token, plateType, plateSerial}); }

    public List<String> editVehicleNumber(String token, String[] oldPlate, String[] plate, String plateType, String plateSerial) { return this.api.restAPI.getACK(com.lantatix.mobilemancard.services.RESTAPI.EDIT_VEHICLE_NUMBER, "vehicle/v2/edit", new java.util.ArrayList<>(java.util.Arrays.<String[]>asList(oldPlate, plate)), new String[]{token, plateType, plateSerial}); }

    public List<String> removeVehicleNumber(String token, String[] plate) { return this.api.restAPI.getACK(com.lantatix.mobilemancard.services.RESTAPI.REMOVE_VEHICLE_NUMBER, "vehicle/v2/remove", new java.util.ArrayList<>(java.util.Arrays.<String[]>asList(plate)), new String[]{token}); }


    /** The corona insurance inquiry of ui/insurance/corona/InsuranceCoronaDetailsActivity (the api's, by the birth date). */
    public List<String> coronaInquiry(String[] birthDate) { return this.api.coronaInquiry(birthDate); }


    public List<String> gazBillInquiry(String token, String billIdentifier, String secondaryIdentifier) { return this.api.gazBillInquiry(token, billIdentifier, secondaryIdentifier, "", false, 0, false, 0); }


    public List<String> renovationTollBillInquiry(String token, String billIdentifier) { return this.api.renovationTollBillInquiry(token, billIdentifier, "", false, 0, false, 0); }


    public List<String> renovationWasteTollBillInquiry(String token, String billIdentifier) { return this.api.renovationWasteTollBillInquiry(token, billIdentifier, "", false, 0, false, 0); }


    public List<String> businessTollBillInquiry(String token, String billIdentifier) { return this.api.businessTollBillInquiry(token, billIdentifier, "", false, 0, false, 0); }


    public List<String> businessWasteTollBillInquiry(String token, String billIdentifier) { return this.api.businessWasteTollBillInquiry(token, billIdentifier, "", false, 0, false, 0); }


    public List<String> payTehranTraffic(String token, String[] plaque, String[] settlementRefNo, int payableTollAmount, String ucc, boolean hasSTPackage, String[] transactionId, String[] gateId, String signature) { return this.api.payTehranTraffic(token, plaque, settlementRefNo, payableTollAmount, ucc, hasSTPackage, transactionId, gateId, signature, 0, "", ""); }


    public List<String> paySidePark(String token, String[] order, String[] sideParkServiceNo, boolean hasSTPackage, String[] transactionId, String[] gateId, String signature) { return this.api.paySidePark(token, order, sideParkServiceNo, hasSTPackage, transactionId, gateId, signature, 0, "", ""); }


    public List<String> getOperatorData(String token) { return this.api.getOperatorData(token, true); }


    public List<String> getInternetPackageInfo(String token, String operatorCode, String simTypeCode, String periodType) { return this.api.getInternetPackageInfo(token, operatorCode, simTypeCode, periodType); }


    /** The one-time password and the transfer of ui/card2card/ConfirmCard2CardActivity, on the api's calls as card2card/Card2CardConfirmActivity makes them. */
    public List<String> getDynamicPassword(String username, String sourceCardId, String destinationCardId, int amount) { return this.api.getDynamicPassword(username, sourceCardId, destinationCardId, amount, ""); }


    public List<String> card2Card(String sourceCardId, String destinationCardId, String transactionId, String expire, String cvv2Old, String cvv2, String password, String description, String rnd, int amount, String api) { return this.api.card2Card(sourceCardId, destinationCardId, transactionId, expire, cvv2Old, cvv2, password, description, rnd, amount, api); }


    /**
     * The source cards of card2card/PaymentMakerAddNewCardActivity as it reads them (the answer's code, error flag and
     * message, then four values a card: id, number, destination flag, holder), their Shaparak enrollment (its answer's
     * transaction id and the address the user goes on to) and the key the enrollment gives back, on the api's card calls.
     */
    public List<String> getCardList() {
        String answer = this.api.restAPI.post("card2card/api/user/card", com.lantatix.mobilemancard.services.RESTAPI.CARD_2_CARD_GET_CARD_LIST,
                new java.util.ArrayList<>(), new String[]{"source"});
        List<String> list = this.api.restAPI.parse(answer);
        if (list.size() < 4) return list;
        list = new java.util.ArrayList<>(list.subList(0, 3));
        try {
            org.json.JSONArray cards = new org.json.JSONObject(answer).getJSONArray("data");
            for (int i = 0; i < cards.length(); i++) {
                for (String key : new String[]{"id", "cardNumber", "destination", "holder"}) list.add(cards.getJSONObject(i).getString(key));
            }
        } catch (org.json.JSONException e) {
            list.clear();
        }
        return list;
    }


    public List<String> addNewSourceCard(String application) { return this.api.cardEnrollment(application, ""); }


    public List<String> getKeyFromShaparak(String transactionId, String keyId) { return this.api.getShaparakPublicKey(transactionId, keyId); }
}
