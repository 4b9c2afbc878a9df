/*
 * Static helpers used across the screens. They cover amount codes, a connectivity check that
 * combines a network-type test and a VPN test with toast feedback, a SHA-256 code challenge, a
 * device name and Persian-digit conversion. Fonts are loaded lazily into a static cache by
 * getTypeface, which showToast uses to style its text.
 */
package com.lantatix.mobilemancard.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.lantatix.mobilemancard.R;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.util.Base64;

public class Definitions {
    /**
     * Maps fixed amounts to codes: 1000 gives "10", 25000 gives "7". Any amount not listed, such
     * as 300, falls back to "1", the same code as 100.
     */
    public static String AmountToAmountCode(int amount) {
        String amountCode = "1";

        if (amount == 100) {
            amountCode = "1";
        } else if (amount == 200) {
            amountCode = "2";
        } else if (amount == 500) {
            amountCode = "3";
        } else if (amount == 2000) {
            amountCode = "4";
        } else if (amount == 5000) {
            amountCode = "5";
        } else if (amount == 10000) {
            amountCode = "6";
        } else if (amount == 25000) {
            amountCode = "7";
        } else if (amount == 1000) {
            amountCode = "10";
        }
        return amountCode;
    }

    /**
     * True only when an active network exists and it is Wi-Fi or mobile. No network, or another
     * type such as Ethernet, gives false.
     */
    static boolean isNetworkConnected(Context applicationContext) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            int type = activeNetwork.getType();
            result = type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE;
        }
        return result;
    }

    /**
     * Up to Android M, this scans the interfaces that are up for "tun0"; if enumeration fails, the
     * list stays empty and the VPN counts as inactive. Later versions ask ConnectivityManager for
     * TYPE_VPN instead. Any exception there, including a null NetworkInfo, leaves the result true.
     */
    static boolean isVpnInactive(Context applicationContext) {
        boolean result = true;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                List<String> networkList = new ArrayList<>();
                try {
                    for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        if (networkInterface.isUp())
                            networkList.add(networkInterface.getName());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                result = !networkList.contains("tun0");
            } else {
                ConnectivityManager connMgr = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                result = !networkInfo.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace, leaving every other
     * character as is. Non-letters do not clear the pending flag, so "a 2b" becomes "A 2B".
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // The continue skips the append below so the letter is not added twice.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    /**
     * The network is checked before the VPN, so only the first failing check shows its toast. The
     * method returns true only when both pass.
     */
    public static boolean checkingInternetConnection(Context applicationContext) {
        boolean result = false;
        if (!isNetworkConnected(applicationContext)) {
            showToast(applicationContext, applicationContext.getString(R.string.network_failed));
        } else if (!isVpnInactive(applicationContext)) {
            showToast(applicationContext, applicationContext.getString(R.string.check_vpn));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Hashes the ASCII bytes of the verifier with SHA-256 and returns them as URL-safe Base64. If
     * SHA-256 is unavailable it returns an empty string, and a null verifier throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getCodeChallenge(String codeVerifier) {
        String codeChallenge = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(codeVerifier.getBytes(Charset.forName("ASCII")));
            byte[] bytes = digest.digest();
            codeChallenge = Base64.encodeBase64URLSafeString(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return codeChallenge;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This case-sensitive prefix test keeps the manufacturer from being repeated. For example,
        // manufacturer "abc" with model "abc z1" gives "Abc Z1", and with model "z1" also gives
        // "Abc Z1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer + " " + model);
        }
    }

    /**
     * loadFonts reads fontPath[i] for each slot of fonts, so both arrays must keep the same length
     * and order.
     */
    private static String[] fontPath = {
            "fonts/IRANSans(FaNum).ttf", "fonts/RANSans(FaNum)_Bold.ttf",
    };

    private static Typeface[] fonts = new Typeface[2];
    /**
     * This is set only after every font loads. After a failure it stays false, so the next
     * getTypeface call tries to load again.
     */
    private static boolean fontsLoaded = false;

    /**
     * neededFont must be 0 or 1, or the array access throws. If loading failed, any slot that was
     * not filled returns null.
     */
    public static Typeface getTypeface(Context context, int neededFont) {
        if (!fontsLoaded) {
            loadFonts(context);
        }
        return fonts[neededFont];
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new unattached View stands in so that getWindowToken is not
        // called on null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public static void hideSoftKeyboard(Activity activity) {
        // This sets the window's soft-input state instead of asking InputMethodManager to dismiss
        // the keyboard, unlike hideKeyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private static void loadFonts(Context context) {
        try {
            for (int i = 0; i < fonts.length; i++) {
                fonts[i] = Typeface.createFromAsset(context.getAssets(), fontPath[i]);
            }
            fontsLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts character by character: each Persian digit becomes its ASCII digit and every other
     * character is copied unchanged. For example, "۱۲a" becomes "12a".
     */
    public static String persian2English(String persianNumbers){
        String englishNumbers = "";
        for(int i=0;i<persianNumbers.length();i++)
        {
            if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۰"))
                englishNumbers += "0";
            else if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۱"))
                englishNumbers += "1";
            else if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۲"))
                englishNumbers += "2";
            else if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۳"))
                englishNumbers += "3";
            else if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۴"))
                englishNumbers += "4";
            else if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۵"))
                englishNumbers += "5";
            else if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۶"))
                englishNumbers += "6";
            else if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۷"))
                englishNumbers += "7";
            else if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۸"))
                englishNumbers += "8";
            else if(persianNumbers.substring(i,i+1).equalsIgnoreCase("۹"))
                englishNumbers += "9";
            else
                englishNumbers += persianNumbers.substring(i,i+1);
        }
        return englishNumbers;
    }

    /**
     * Restyles the toast's default view, assuming it is a LinearLayout whose first child is a
     * TextView. Any failure before show(), including that assumption not holding, is caught and
     * the toast is not shown.
     */
    public static void showToast(Context context, String Message) {
        try {
            Typeface typeface = getTypeface(context, 0);
            Toast t = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
            LinearLayout ll = (LinearLayout) t.getView();
            ll.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_show_toast));
            TextView tv = (TextView) ll.getChildAt(0);
            tv.setTypeface(typeface);
            tv.setPadding(10, 0, 10, 0);
            tv.setGravity(Gravity.CENTER);
            t.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
