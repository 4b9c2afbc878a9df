package common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.application.App;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The screens' common helpers: messages, fonts, amount and digit formatting, keyboard, network
 * checks, icons and their tints, bank lookup by card prefix, QR codes and update dialogs.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";
    private static final String FONT_REGULAR = "fonts/IRANSans(FaNum).ttf";
    private static final String FONT_BOLD = "fonts/RANSans(FaNum)_Bold.ttf";
    private static Typeface regular;
    private static Typeface bold;

    private AppUtils() {
    }

    // ---- messages

    public static void showToast(Context context, String message) {
        if (context == null || message == null || message.isEmpty()) return;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String message) { showToast(context, message); }
    public static void themeMode(Context context, String message) { showToast(context, message); }

    // ---- fonts: 0 the regular face, anything else the bold one

    public static Typeface getTypeface(int style, Context context) {
        if (style == 0) {
            if (regular == null) regular = load(context, FONT_REGULAR, Typeface.DEFAULT);
            return regular;
        }
        if (bold == null) bold = load(context, FONT_BOLD, Typeface.DEFAULT_BOLD);
        return bold;
    }

    public static Typeface getTypeface(Context context) { return getTypeface(0, context); }
    public static Typeface getTypeface(Context context, boolean bold) { return getTypeface(bold ? 1 : 0, context); }
    public static Typeface getFont(int style, Context context) { return getTypeface(style, context); }
    public static Typeface loadTypeface(int style, Context context) { return getTypeface(style, context); }

    /** Typeface.NORMAL gives the regular face, Typeface.BOLD the bold one. */
    public static Typeface createTypeface(int typefaceStyle, Context context) {
        return getTypeface(typefaceStyle == Typeface.NORMAL ? 0 : 1, context);
    }

    private static Typeface load(Context context, String asset, Typeface fallback) {
        try {
            return Typeface.createFromAsset(context.getAssets(), asset);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- amounts: digits grouped by thousands with ',' ("1234567" -> "1,234,567")

    public static String formatAmount(long amount) {
        DecimalFormat f = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US));
        return f.format(amount);
    }

    /** A text amount is formatted when it is a whole number, else returned as it is. */
    public static String formatAmount(String amount) {
        if (amount == null) return "";
        String digits = toEnglishDigits(amount).replace(",", "").trim();
        try {
            return formatAmount(Long.parseLong(digits));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public static String formatNumber(long amount) { return formatAmount(amount); }
    public static String formatNumber(String amount) { return formatAmount(amount); }
    public static String formatPrice(long amount) { return formatAmount(amount); }
    public static String formatPrice(String amount) { return formatAmount(amount); }
    public static String changeAmountFormat(long amount) { return formatAmount(amount); }
    public static String changeAmountFormat(String amount) { return formatAmount(amount); }
    public static String formatThousands(long amount) { return formatAmount(amount); }
    public static String formatThousands(String amount) { return formatAmount(amount); }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date(millis));
    }

    public static String formatDateTime(String dateTime) {
        return dateTime == null ? "" : dateTime;
    }

    // ---- digits and text

    /** Persian and Arabic-Indic digits become ASCII digits; everything else stays. */
    public static String toEnglishDigits(String text) {
        if (text == null) return "";
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') c = (char) ('0' + (c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669') c = (char) ('0' + (c - '\u0660'));
            b.append(c);
        }
        return b.toString();
    }

    public static String convertPersianToEnglish(String text) { return toEnglishDigits(text); }
    public static String persian2English(String text) { return toEnglishDigits(text); }
    public static String normalizeDigits(String text) { return toEnglishDigits(text); }

    /** ASCII digits with the separators a user types ('-', ',', spaces) taken out. */
    public static String removeSeparators(String text) {
        return toEnglishDigits(text).replaceAll("[-,\\s]", "");
    }

    public static String normalizeCode(String text) { return removeSeparators(text); }

    /** A phone number as the server keeps it: ASCII digits, no separators, "+98"/"0098" as "0". */
    public static String normalizeNumber(String text) {
        String n = removeSeparators(text);
        if (n.startsWith("+98")) n = "0" + n.substring(3);
        else if (n.startsWith("0098")) n = "0" + n.substring(4);
        return n;
    }

    /** Arabic yeh and kaf become the Persian letters, digits ASCII, and the text is trimmed. */
    public static String normalizeText(String text) {
        return toEnglishDigits(text).replace('\u064A', '\u06CC').replace('\u0643', '\u06A9').trim();
    }

    // ---- keyboard and leaving a screen

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity, Context context) { hideKeyboard(activity); }
    public static void closeKeyboard(Activity activity, Context context) { hideKeyboard(activity); }
    public static void hideSoftKeyboard(Activity activity) { hideKeyboard(activity); }
    public static void prepareToLeave(Activity activity) { hideKeyboard(activity); }
    public static void handleBack(Activity activity, Context context) { hideKeyboard(activity); }
    public static void finishActivity(Activity activity, Context context) { hideKeyboard(activity); }

    public static void closeWithAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** The mobile-charge screens start with the keyboard hidden. */
    public static void prepareActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void setupActivity(Activity activity) { prepareActivity(activity); }
    public static void initActivity(Activity activity) { prepareActivity(activity); }

    /** Starts the app again from its launcher screen. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    // ---- layout sizes

    /**
     * The parameters of a screen's root layout (fullScreen: as high as the window, for a root under
     * the content frame) or of a list inside a LinearLayout (its height and side margins in dp).
     */
    public static LinearLayout.LayoutParams createLayoutParams(Activity activity, boolean fullScreen, int heightDp, int marginStartDp, int marginEndDp) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (fullScreen) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels);
        }
        int height = heightDp > 0 ? dp(dm, heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        p.setMargins(dp(dm, marginStartDp), 0, dp(dm, marginEndDp), 0);
        return p;
    }

    public static LinearLayout.LayoutParams getLayoutParams(Activity a, boolean f, int h, int s, int e) { return createLayoutParams(a, f, h, s, e); }
    public static LinearLayout.LayoutParams buildLayoutParams(Activity a, boolean f, int h, int s, int e) { return createLayoutParams(a, f, h, s, e); }
    public static LinearLayout.LayoutParams getListLayoutParams(Activity a, boolean f, int h, int s, int e) { return createLayoutParams(a, f, h, s, e); }
    public static LinearLayout.LayoutParams getActivityLayoutParams(Activity a, boolean f, int h, int s, int e) { return createLayoutParams(a, f, h, s, e); }

    private static int dp(DisplayMetrics dm, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm));
    }

    // ---- network

    public static boolean checkingInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the device is online; otherwise the message (when there is one) is shown. */
    public static boolean isNetworkAvailable(Context context, String message) {
        boolean online = checkingInternetConnection(context);
        if (!online) showToast(context, message);
        return online;
    }

    public static boolean isConnected(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean checkConnection(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean canProceed(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean isActionAllowed(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean checkNetwork(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean isClickAllowed(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean isAllowed(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean isOnline(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean checkSession(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean isReady(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean canClick(Context c, String m) { return isNetworkAvailable(c, m); }
    public static boolean checkAccess(Context c, String m) { return isNetworkAvailable(c, m); }

    // ---- icons: the drawable tinted with the colour ("#rrggbb"); size is the icon's padding in dp

    public static void setIcon(Context context, View view, int drawableId, int size, String color) {
        Drawable d = ContextCompat.getDrawable(context, drawableId);
        if (d == null) return;
        d = DrawableCompat.wrap(d.mutate());
        try {
            DrawableCompat.setTint(d, Color.parseColor(color));
        } catch (RuntimeException badColour) {
            // an unknown colour leaves the icon as drawn
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(d);
        } else {
            view.setBackground(d);
        }
        int pad = dp(context.getResources().getDisplayMetrics(), size);
        if (view instanceof ImageView) view.setPadding(pad, pad, pad, pad);
    }

    public static void tintIcon(Context c, View v, int d, int s, String color) { setIcon(c, v, d, s, color); }
    public static void setIconColor(Context c, View v, int d, int s, String color) { setIcon(c, v, d, s, color); }
    public static void loadIcon(Context c, View v, int d, int s, String color) { setIcon(c, v, d, s, color); }
    public static void setIconWithColor(Context c, View v, int d, int s, String color) { setIcon(c, v, d, s, color); }
    public static void setSvgIcon(Context c, View v, int d, int s, String color) { setIcon(c, v, d, s, color); }
    public static void setImageTintColor(Context c, View v, int d, int s, String color) { setIcon(c, v, d, s, color); }
    public static void setIconStyle(Context c, View v, int d, int s, String color) { setIcon(c, v, d, s, color); }
    public static void setTintedImage(Context c, View v, int d, int s, String color) { setIcon(c, v, d, s, color); }

    public static void setImageTint(Context context, ImageView view, String color) {
        view.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
    }

    // ---- banks, by the first six digits of a card number

    private static final String[][] BANKS = {
            {"502806,504706", "\u0634\u0647\u0631", "shahr"},
            {"639347,502229", "\u067e\u0627\u0633\u0627\u0631\u06af\u0627\u062f", "pasargad"},
            {"603799,507677,636214", "\u0645\u0644\u06cc", "melli"},
            {"603770,639217", "\u06a9\u0634\u0627\u0648\u0631\u0632\u06cc", "keshavarzi"},
            {"589463", "\u0631\u0641\u0627\u0647 \u06a9\u0627\u0631\u06af\u0631\u0627\u0646", "refah"},
            {"606373", "\u0645\u0647\u0631", "mehr_iran"},
            {"589210,604932,627381,636949,639599", "\u0633\u067e\u0647", "sepah"},
            {"505416", "\u06af\u0631\u062f\u0634\u06af\u0631\u06cc", "gardeshgari"},
            {"610433", "\u0645\u0644\u062a", "mellat"},
            {"504172", "\u0631\u0633\u0627\u0644\u062a", "resalat"},
            {"606256", "\u0645\u0644\u0644", "melal"},
            {"627648", "\u062a\u0648\u0633\u0639\u0647 \u0635\u0627\u062f\u0631\u0627\u062a", "toseeh_saderat"},
            {"603769", "\u0635\u0627\u062f\u0631\u0627\u062a", "saderat"},
            {"585983,627353", "\u062a\u062c\u0627\u0631\u062a", "tajarat"},
            {"627488", "\u06a9\u0627\u0631\u0622\u0641\u0631\u06cc\u0646", "karafarin"},
            {"585947", "\u062e\u0627\u0648\u0631\u0645\u06cc\u0627\u0646\u0647", "khavarmianeh"},
            {"502908", "\u062a\u0648\u0633\u0639\u0647 \u062a\u0639\u0627\u0648\u0646", "toseeh_taavon"},
            {"627412", "\u0627\u0642\u062a\u0635\u0627\u062f \u0646\u0648\u06cc\u0646", "egtasad"},
            {"622106", "\u067e\u0627\u0631\u0633\u06cc\u0627\u0646", "parsian"},
    };

    private static String[] bank(String cardOrBin) {
        String digits = removeSeparators(cardOrBin);
        if (digits.length() < 6) return null;
        String bin = digits.substring(0, 6);
        for (String[] b : BANKS) {
            for (String p : b[0].split(",")) if (p.equals(bin)) return b;
        }
        return null;
    }

    /** The bank's Persian name, or "" for a prefix no bank here issues. */
    public static String getBankName(String cardOrBin) {
        String[] b = bank(cardOrBin);
        return b == null ? "" : b[1];
    }

    /** The bank's icon, or the plain card icon for a prefix no bank here issues. */
    public static int bankIcon(String cardOrBin) {
        String[] b = bank(cardOrBin);
        if (b == null) return R.drawable.ic_bank_card;
        switch (b[2]) {
            case "shahr": return R.drawable.ic_bank_shahr_1;
            case "pasargad": return R.drawable.ic_bank_pasargad_1;
            case "melli": return R.drawable.ic_bank_melli_1;
            case "keshavarzi": return R.drawable.ic_bank_keshavarzi_1;
            case "refah": return R.drawable.ic_bank_refah_1;
            case "mehr_iran": return R.drawable.ic_bank_mehr_iran_1;
            case "sepah": return R.drawable.ic_bank_sepah_1;
            case "gardeshgari": return R.drawable.ic_bank_gardeshgari_1;
            case "mellat": return R.drawable.ic_bank_mellat_1;
            case "resalat": return R.drawable.ic_bank_resalat_1;
            case "melal": return R.drawable.ic_bank_melal_1;
            case "toseeh_saderat": return R.drawable.ic_bank_toseeh_saderat_1;
            case "saderat": return R.drawable.ic_bank_saderat_1;
            case "tajarat": return R.drawable.ic_bank_tajarat_1;
            case "karafarin": return R.drawable.ic_bank_karafarin_1;
            case "khavarmianeh": return R.drawable.ic_bank_khavarmianeh_1;
            case "toseeh_taavon": return R.drawable.ic_bank_toseeh_taavon_1;
            case "egtasad": return R.drawable.ic_bank_egtasad_1;
            default: return R.drawable.ic_bank_parsian_1;
        }
    }

    public static int getBankIconResource(String cardOrBin) { return bankIcon(cardOrBin); }
    public static int getBankIcon(String cardOrBin) { return bankIcon(cardOrBin); }
    public static int getBankIconId(String cardOrBin) { return bankIcon(cardOrBin); }
    public static int getBankIconRes(String cardOrBin) { return bankIcon(cardOrBin); }

    /** A card number in groups of four ("6037991234567890" -> "6037-9912-3456-7890"). */
    public static String formatPan(String pan) {
        String digits = removeSeparators(pan);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) b.append('-');
            b.append(digits.charAt(i));
        }
        return b.toString();
    }

    // ---- QR codes

    public static Bitmap createQrCode(String content, int width, int height) {
        try {
            BitMatrix m = new QRCodeWriter().encode(content == null ? "" : content, BarcodeFormat.QR_CODE, width, height);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            return bmp;
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "QR code", e);
            return null;
        }
    }

    public static Bitmap createQrCode(int width, int height, String content) { return createQrCode(content, width, height); }
    public static Bitmap createQRCodeBitmap(int width, int height, String content) { return createQrCode(content, width, height); }
    public static Bitmap generateQrCode(int width, int height, String content) { return createQrCode(content, width, height); }
    public static Bitmap generateQrBitmap(int width, int height, String content) { return createQrCode(content, width, height); }

    // ---- payment types of a service's metaData: {"paymentTypes": [{"code", "name", "display", "active"}, ...]}

    public static ArrayList<PaymentTypeDataItem> parsePaymentTypes(String metaData) {
        ArrayList<PaymentTypeDataItem> list = new ArrayList<>();
        if (metaData == null || metaData.isEmpty() || metaData.equals("null")) return list;
        try {
            JSONObject json = new JSONObject(metaData);
            JSONArray types = json.optJSONArray("paymentTypes");
            if (types == null) types = json.optJSONArray("paymentType");
            if (types == null) return list;
            for (int i = 0; i < types.length(); i++) {
                JSONObject t = types.getJSONObject(i);
                list.add(new PaymentTypeDataItem(t.optString("code"), t.optString("name"),
                        t.optBoolean("display", t.optBoolean("isDisplay", true)),
                        t.optBoolean("active", t.optBoolean("isActive", true))));
            }
        } catch (org.json.JSONException e) {
            Log.e(TAG, "payment types", e);
        }
        return list;
    }

    public static ArrayList<PaymentTypeDataItem> parsePaymentTypeValues(String metaData) { return parsePaymentTypes(metaData); }

    // ---- device and app

    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 33) return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] storagePermissions() { return getStoragePermissions(); }

    public static String getDeviceName() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return model.toLowerCase(Locale.US).startsWith(maker.toLowerCase(Locale.US)) ? model : (maker + " " + model).trim();
    }

    public static String getDeviceId() {
        Context c = G.context;
        String id = c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppVersion() { return App.getApplicationVersion(); }

    /** What the signing call sends about the client: the platform, its version and the app's. */
    public static String getClientInfo() {
        return "android|" + Build.VERSION.RELEASE + "|" + App.getApplicationVersion();
    }

    public static String getSignatureParam() { return getClientInfo(); }

    public static boolean checkBiometricSupport(Context context, boolean showMessage) {
        boolean ok = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
        if (!ok && showMessage) showToast(context, context.getString(R.string.shared_biometric_unavailable));
        return ok;
    }

    public static boolean isChromeInstalled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.android.chrome", 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isChromeAvailable(Context context) { return isChromeInstalled(context); }
    public static boolean isChromeEnabled(Context context) { return isChromeInstalled(context); }

    public static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return "";
        }
    }

    public static String loadAssetText(Context context, String path) { return readAsset(context, path); }

    /** Forgets a one-shot flag the screens keep in the session (e.g. "increaseCredit"). */
    public static void clearFlag(Context context, String key) {
        SessionStore.getInstance().remove(key);
    }

    // ---- analytics: written to the log

    public static void metrixEvent(String event, String key, String value) { Log.i(TAG, "event " + event + " " + key + "=" + value); }
    public static void firebaseEvent(Context context, String event, String key, String value) { metrixEvent(event, key, value); }
    public static void logEvent(Context context, String event) { metrixEvent(event, "", ""); }
    public static void trackEvent(Context context, String event) { metrixEvent(event, "", ""); }

    // ---- sharing and updates

    public static void shareApp(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        String address = SessionStore.getInstance().getValue("download_address_google");
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.shared_share_text) + (address.isEmpty() ? "" : "\n" + address));
        Intent chooser = Intent.createChooser(send, context.getString(R.string.shared_share_title));
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void sendToFriend(Activity activity) { shareApp(activity); }

    /** The dialog that stops the user until the app is updated; its button opens the download address. */
    public static void forceUpdateKipod(Activity activity, Context context, String url) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.shared_update_required)
                .setCancelable(false)
                .setPositiveButton(R.string.shared_update, (d, w) -> {
                    if (url != null && !url.isEmpty()) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (RuntimeException noBrowser) {
                            showToast(activity, url);
                        }
                    }
                })
                .show();
    }

    public static void showUpdateRequired(Activity activity) {
        forceUpdateKipod(activity, activity, SessionStore.getInstance().getValue("download_address_google"));
    }

    public static void showForceUpdate(Activity activity) { showUpdateRequired(activity); }
    public static void showInvalidVersionDialog(Activity activity) { showUpdateRequired(activity); }

    public static Typeface getTypeface(Context context, int style) {
        return getTypeface(style, context);
    }


    /** Hides the screen's own progress bar (a view with the id "progressBar"), when it has one. */
    public static void hideProgress(Activity activity) {
        int id = activity.getResources().getIdentifier("progressBar", "id", activity.getPackageName());
        View bar = id == 0 ? null : activity.findViewById(id);
        if (bar != null) bar.setVisibility(View.GONE);
    }

    public static Typeface getFont(Context context, int style) { return getTypeface(style, context); }

    /** As isNetworkAvailable (the form of the side menu's CashOutActivity call). */
    public static boolean checkingInternetConnection(Context context, String message) { return isNetworkAvailable(context, message); }


    /** The device's id (getDeviceId) as UTF-8 bytes. */
    public static byte[] getDeviceUuid() { return getDeviceId().getBytes(java.nio.charset.StandardCharsets.UTF_8); }
}
