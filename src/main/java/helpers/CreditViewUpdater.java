package helpers;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import android.app.Activity;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import common.AppUtils;
import common.SessionStore;

/**
 * Reads the loan answers for the payment screen: each grantor becomes six values (name, amount,
 * remaining amount, contract id, creation date, id), each plan four (id, name, contract id,
 * description). An answer with an error gives an empty list.
 */
public class CreditViewUpdater {
    public final Context context;

    public CreditViewUpdater(Context context) {
        this.context = context;
    }

    public ArrayList<String> parseLoanGrantorList(List<String> result) {
        return flatten(result, "name", "amount", "remainingAmount", "contractId", "creationDate", "id");
    }

    public ArrayList<String> parseLoanPlanList(List<String> result) {
        return flatten(result, "id", "name", "contractId", "description");
    }

    static ArrayList<String> flatten(List<String> result, String... keys) {
        ArrayList<String> out = new ArrayList<>();
        if (result == null || result.size() < 4 || !"false".equals(result.get(1))) return out;
        try {
            JSONArray items = new JSONArray(result.get(3));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                for (String k : keys) out.add(item.optString(k, "0"));
            }
        } catch (Exception e) {
            out.clear();
        }
        return out;
    }


    /** Profile fields in the order getUserProfileData gives them after the header. */
    private static final String[] PROFILE = {"firstName", "lastName", "cellphoneNumber", "nationalCode", "sheba",
            "version", "name", "nickName", "userId", "username", "birthDate", "nationalCode_verified", "ssoId",
            "userLevel", "userLevelName", "userLevelValue", "userLevelValueName", "userState", "userCity",
            "userPostalCode", "userAddress", "showAuthLevel4"};

    private static final String[] SENSITIVE = {"sheba", "userId", "userPostalCode", "userAddress"};


    /** True when the answer arrived and the server reports no error; otherwise the failure is shown. */
    private boolean accepted(List<String> result) {
        if (result == null || result.size() < 2) {
            AppUtils.showMessage(context, context.getString(R.string.shared_network_failed));
            return false;
        }
        if ("false".equals(result.get(1))) return true;
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null || !ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
            AppUtils.showMessage(context, result.size() > 2 ? result.get(2) : context.getString(R.string.shared_network_failed));
        }
        return false;
    }


    /** Keeps the user's profile in the session; true when the answer carried it. */
    public boolean updateGetUserProfileUI(List<String> result) {
        if (!accepted(result)) return false;
        SessionStore session = SessionStore.getInstance();
        for (int i = 0; i < PROFILE.length && 3 + i < result.size(); i++) {
            String key = PROFILE[i];
            String value = result.get(3 + i);
            if (java.util.Arrays.asList(SENSITIVE).contains(key)) session.setSecureValue(key, value);
            else session.setValue(key, value);
        }
        return true;
    }


    public boolean updateView(List<String> r) { return updateGetUserProfileUI(r); }

    public boolean updateUserProfile(List<String> r) { return updateGetUserProfileUI(r); }

    public boolean checkResult(List<String> r) { return updateGetUserProfileUI(r); }

    public boolean handleResult(List<String> r) { return updateGetUserProfileUI(r); }

    public boolean validate(List<String> r) { return updateGetUserProfileUI(r); }


    /**
     * Keeps the wallet's credit (and its currency) in the session and shows it in the screen's credit view
     * (txtWalletCredit, its creditLayout shown and creditProgress hidden, and the content a screen hid while the credit
     * loaded: contentLayout shown, loadingBar hidden); true when the answer carried it.
     */
    public boolean updateGetCreditUI(List<String> result) {
        if (!accepted(result) || result.size() < 4) return false;
        SessionStore session = SessionStore.getInstance();
        session.setValue("credit", result.get(3));
        if (result.size() > 5) {
            session.setValue("currencyName", result.get(4));
            session.setValue("currencyCode", result.get(5));
        }
        if (context instanceof Activity) {
            Activity screen = (Activity) context;
            android.view.View credit = screen.findViewById(R.id.txtWalletCredit), layout = screen.findViewById(R.id.creditLayout),
                    progress = screen.findViewById(R.id.creditProgress);
            if (credit instanceof android.widget.TextView) ((android.widget.TextView) credit).setText(AppUtils.formatAmount((long) Double.parseDouble(result.get(3))));
            if (layout != null) layout.setVisibility(android.view.View.VISIBLE);
            if (progress != null) progress.setVisibility(android.view.View.GONE);
            android.view.View content = screen.findViewById(R.id.contentLayout), loading = screen.findViewById(R.id.loadingBar);
            if (content != null) content.setVisibility(android.view.View.VISIBLE);
            if (loading != null) loading.setVisibility(android.view.View.GONE);
        }
        return true;
    }


    public boolean update(List<String> r) { return updateGetCreditUI(r); }

    public boolean updateCredit(List<String> r) { return updateGetCreditUI(r); }


    /** The fields after the header, for the screen to group into its items; empty on failure. */
    public ArrayList<String> fields(List<String> result) {
        ArrayList<String> data = new ArrayList<>();
        if (accepted(result)) data.addAll(result.subList(Math.min(3, result.size()), result.size()));
        return data;
    }


    public ArrayList<String> parseLoanPlans(List<String> r) { return fields(r); }

    public ArrayList<String> parseLoanPlanData(List<String> r) { return fields(r); }

    public ArrayList<String> formatPlans(List<String> r) { return fields(r); }

    public ArrayList<String> formatPlanData(List<String> r) { return fields(r); }

    public ArrayList<String> parseLoanGrantors(List<String> r) { return fields(r); }

    public ArrayList<String> parseLoanGrantorData(List<String> r) { return fields(r); }

    public ArrayList<String> formatGrantors(List<String> r) { return fields(r); }

    public ArrayList<String> formatGrantorData(List<String> r) { return fields(r); }

    public ArrayList<String> process(List<String> r) { return fields(r); }


    /** The help text the answer carries (title first), shown once as the screen's guide. */
    public void updateGetHelpUI(List<String> result) {
        if (result != null && result.size() > 3 && "false".equals(result.get(1))) new HelpDialog(context).show(result.get(3));
    }


    /** The gifts the answer lists, for the payment to offer; empty on failure. */
    public ArrayList<String> updateGetGiftUI(List<String> result) { return fields(result); }

    /** The gifts of the gift-list answer that are still usable, as the wallet list fills them in. */
    public java.util.List<com.lantatix.mobilemancard.datatypes.GiftListDataItem> giftListItems = new java.util.ArrayList<>();

    /**
     * The gift-list answer as the payment screen reads it: three values per gift, the amount first. The list is the one
     * the screen before handed on; handed on empty (no gifts asked for), it is no failed answer and shows nothing.
     */
    public ArrayList<String> parseList(List<String> result) { return result != null && result.isEmpty() ? new ArrayList<>() : fields(result); }

    public boolean isValid(List<String> r) { return updateGetUserProfileUI(r); }
}
