/*
 * Shows one vehicle's unpaid items for one of three services picked by the "selectedActivity"
 * extra (toll, Tehran traffic or side park), lets the user choose items and pays for them from the
 * wallet. Server replies arrive as flat string lists: entry 0 is a code, entry 1 an error flag,
 * entry 2 a message, and later entries hold totals and fixed-size item records. The show methods
 * and detail tasks cut those records into item objects, sort them newest first and hand them to a
 * list adapter. Selection lives in static lists and a static running total, so the static
 * isCheckedCheckBoxItem overloads can change it and the shown amount without an activity instance.
 * Paying goes through credit, gift and password or biometric checks before a pay task runs. An
 * expired token sets a pending flag that RefreshTokenTask reads to rerun the request, and low
 * credit leads to a wallet top-up or a signed web gateway form, after which onResume restarts the
 * payment.
 */
package com.lantatix.mobilemancard.ui.pay_toll;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.MessageScreenActivity;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditEnterAmountActivity;
import com.lantatix.mobilemancard.ui.register.RegisterActivity;
import com.lantatix.mobilemancard.ui.security_settings.SecurityEnterPasswordActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import androidx.core.content.ContextCompat;
import a6.AsyncTaskHelper;
import helpers.CreditViewUpdater;
import a6.TaskCallback;
import biometric.BiometricCallback;
import biometric.BiometricPrompt2;
import common.AppUtils;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import shared.HtmlFileUtils;
import com.lantatix.mobilemancard.config.MessageScreen;
import common.SessionStore;
import com.lantatix.mobilemancard.datatypes.SideParkDataItem;
import com.lantatix.mobilemancard.datatypes.TehranTrafficDataItem;
import com.lantatix.mobilemancard.datatypes.PayTollDataItem;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import adapters.SideParkItemAdapter;
import adapters.TehranTrafficItemAdapter;
import adapters.TollItemAdapter;

/**
 * Click listener for the pay button, select-all box and back layout, dispatched by view id in
 * onClick. The static members below are shared by every instance and are what the static item
 * handlers read and write.
 */
public class VehicleDebtInquiryDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both point at this activity once onCreate runs. Inner tasks pass them to dialogs, helpers
     * and message screens, so nothing that uses them may run before onCreate.
     */
    public Activity activity;
    public Context context;
    /**
     * Loaded through AppUtils.getTypeface in bindViews and reused for every text view, including
     * the back text styled in onResume.
     */
    public Typeface appTypeface;
    public TextView ownerText;
    /**
     * Static so the static checkbox handlers can rewrite the shown total; it refers to the view of
     * whichever instance last ran bindViews.
     */
    public static TextView amountText;
    public TextView totalLabelText;
    public TextView emptyMessageText;
    public TextView dueText;
    public ListView itemListView;
    public TextView creditText;
    public TextView creditLabelText;
    public CustomProgressDialog loadingDialog;
    /**
     * Created along with the activity, so it posts to the thread that built the activity;
     * amountUpdater reposts itself through it every 5 ms while a gift countdown runs.
     */
    public Handler handler = new Handler();
    /**
     * Only the list that matches serviceType gets filled. The show methods and detail tasks sort
     * it before the matching adapter setter builds an adapter over this same list object.
     */
    public ArrayList<PayTollDataItem> tollItems = new ArrayList<>();
    public ArrayList<TehranTrafficDataItem> tehranItems = new ArrayList<>();
    public ArrayList<SideParkDataItem> sideParkItems = new ArrayList<>();

    public LinearLayout giftLayout;
    public LinearLayout contactLayout;
    public LinearLayout airPollutionLayout;
    public LinearLayout updateLayout;
    public LinearLayout selectionLayout;
    public ProgressBar loadingBar;
    public Button payButton;
    public ImageView disabilityIcon;
    public ImageView plateIcon;
    public TextView plateLabelText;
    public TextView updateRequiredText;
    public TextView plate1Text;
    public TextView plate2Text;
    public TextView plate3Text;
    public TextView plate4Text;
    public Button submitButton;
    public TextView plateExtraText;
    /**
     * Static overlay that is made visible before another screen opens and hidden again in
     * onResume; onDestroy sets the field to null.
     */
    public static View transparentLayout;
    /**
     * Static so the item handlers can toggle them. Select-all tracks whether the running total
     * equals the server total. Partial, when checked, runs the gift countdown and makes the pay
     * tasks send gift codes.
     */
    public static CheckBox selectAllCheckBox;
    public static CheckBox partialCheckBox;
    public TextView detailText1;
    public TextView detailText2;
    public TextView detailText3;
    public TextView detailText4;
    public TextView dayCount1Text;
    public TextView dayCount2Text;
    public TextView dayCount3Text;
    public TextView dayCount4Text;
    public RelativeLayout backLayout;
    /**
     * Running total of the selected items in server units, ten times the figure shown: 250000 is
     * displayed as 25000 after the division by 10. It is static and outlives an instance, which is
     * why onBackPressed zeroes it.
     */
    public static int totalAmount;
    /**
     * Totals reported by the server for toll, Tehran traffic and side park. The item handlers
     * compare totalAmount with the matching one to decide whether every item is selected.
     */
    public static int fullTollAmount;
    public static int fullTehranAmount;
    public static int fullSideParkAmount;
    /**
     * Gift credit in display units, giftTotal / 10 from the last GiftTask. A nonzero value lets
     * the partial box start the countdown.
     */
    public int giftAmount;

    /**
     * Shared SessionStore that serves both key-value settings through getValue and setValue and
     * the blocking server calls made in the doInBackground methods.
     */
    public SessionStore preferences = SessionStore.getInstance();
    /**
     * Holds "PayToll", "TehranTraffic" or "SidePark". Every service branch compares against these
     * three strings, so any other value makes those branches do nothing.
     */
    public String serviceType;
    /**
     * Owner and plate parts come straight from the intent extras. The four plate parts go as one
     * array with every detail, pollution and pay request.
     */
    public String licensePlateOwner;
    public String licensePlate1;
    public String licensePlate2;
    public String licensePlate3;
    public String licensePlate4;
    public String vehicleType;

    /**
     * These static selections mirror the item lists. The show methods and detail tasks fill them
     * with every item when select-all is checked and clear them otherwise, and the static handlers
     * add or remove single items. The pay tasks read them to build their item id arrays.
     */
    public static ArrayList<PayTollDataItem> selectedTollItems = new ArrayList<>();
    public static ArrayList<TehranTrafficDataItem> selectedTehranItems = new ArrayList<>();
    public static ArrayList<SideParkDataItem> selectedSideParkItems = new ArrayList<>();
    /**
     * True once the selected total differs from the server total and is not zero. While it is true
     * the select-all change listener skips reloading, and onClick reloads instead.
     */
    public static boolean hasPartialSelection = false;
    /**
     * Parallel lists holding one code and one value per gift, refilled by each GiftTask. The pay
     * tasks copy them into arrays and send them only when the partial box is checked.
     */
    public List<String> giftCodes = new ArrayList<>();
    public List<String> giftValues = new ArrayList<>();

    /**
     * Raw reply list from the "result" extra. The matching show method parses it 700 ms after
     * onCreate.
     */
    public List<String> resultList = new ArrayList<>();
    /**
     * Each pending flag names one request that failed with code "21" or "not_active_token".
     * RefreshTokenTask reruns the flagged work after a good refresh, and clearPendingFlags drops
     * every flag after a failed one.
     */
    public boolean loadCreditPending = false;
    public boolean loadGiftPending = false;
    public boolean detailPending = false;
    public boolean tollPending = false;
    public boolean tehranDetailPending = false;
    public boolean sideParkDetailPending = false;
    public boolean passwordPending = false;
    public boolean tollPayPending = false;
    public boolean tehranPayPending = false;
    public boolean sidePayPending = false;
    public boolean profilePending = false;
    public boolean signaturePending = false;
    /**
     * Set by showPaymentError. The next pay tap on the Tehran or side park screen consumes it by
     * showing the error toast once and clearing it.
     */
    public boolean hasLoadError = false;
    /**
     * Set when a detail or pollution reply carries "version_is_not_valid". onResume then leaves
     * the screen, so the exit happens once the app is back in front.
     */
    public boolean forceUpdateRequired = false;

    /**
     * Updates the shared selection when a toll item's check state changes. Checking adds the
     * price, and the selection is whole only if the new total equals fullTollAmount. Example: full
     * 300000 with items of 100000 and 200000, all selected; unchecking the 100000 item leaves
     * 200000, so hasPartialSelection turns true and select-all clears. The flag is set before
     * select-all changes, so its listener, which reloads only for a non-partial selection, stays
     * idle on a partial change but reloads the list when the last item is checked again.
     */
    public static void isCheckedCheckBoxItem(PayTollDataItem tollItem, boolean isChecked) {
        try {
            if (isChecked) {
                selectedTollItems.add(tollItem);
                totalAmount = totalAmount + tollItem.getPrice();
                // Clearing the partial box fires its listener if it was checked. The listener
                // stops any gift countdown and restores the gift credit text before the new total
                // is drawn.
                partialCheckBox.setChecked(false);
                if (totalAmount == fullTollAmount) {
                    hasPartialSelection = false;
                    selectAllCheckBox.setChecked(true);
                } else {
                    hasPartialSelection = true;
                    selectAllCheckBox.setChecked(false);
                }
                // Integer division drops the last digit, so a total of 125005 shows as 12500
                // before AppUtils formats it.
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
            } else if (!isChecked) {
                // Unchecking subtracts the price. At zero the selection counts as empty, not
                // partial, and select-all clears; if that box changes state, its listener reloads
                // the list with every item unchecked. A total equal to fullTollAmount here leaves
                // both flags unchanged.
                totalAmount = totalAmount - tollItem.getPrice();
                selectedTollItems.remove(tollItem);
                partialCheckBox.setChecked(false);
                if (totalAmount == fullTollAmount || totalAmount == 0) {
                    if (String.valueOf(totalAmount).equals("0")) {
                        hasPartialSelection = false;
                        selectAllCheckBox.setChecked(false);
                    }
                } else {
                    hasPartialSelection = true;
                    selectAllCheckBox.setChecked(false);
                }
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, and steps already done in this call stay done.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the toll overload, except the amount is a string parsed with Integer.parseInt
     * and compared with fullTehranAmount. A non-numeric amount throws into the catch below. When
     * checking, the item has already been added by then. When unchecking, the item has not yet
     * been removed.
     */
    public static void isCheckedCheckBoxItem(TehranTrafficDataItem tehranTrafficItem, boolean isChecked) {
        try {
            if (isChecked) {
                selectedTehranItems.add(tehranTrafficItem);
                totalAmount = totalAmount + Integer.parseInt(tehranTrafficItem.getAmount());
                partialCheckBox.setChecked(false);
                if (totalAmount == fullTehranAmount) {
                    hasPartialSelection = false;
                    selectAllCheckBox.setChecked(true);
                } else {
                    hasPartialSelection = true;
                    selectAllCheckBox.setChecked(false);
                }
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
            } else if (!isChecked) {
                totalAmount = totalAmount - Integer.parseInt(tehranTrafficItem.getAmount());
                selectedTehranItems.remove(tehranTrafficItem);
                partialCheckBox.setChecked(false);
                if (totalAmount == fullTehranAmount || totalAmount == 0) {
                    if (String.valueOf(totalAmount).equals("0")) {
                        hasPartialSelection = false;
                        selectAllCheckBox.setChecked(false);
                    }
                } else {
                    hasPartialSelection = true;
                    selectAllCheckBox.setChecked(false);
                }
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow again for side park items, whose amount is already an int and whose whole total is
     * fullSideParkAmount.
     */
    public static void isCheckedCheckBoxItem(SideParkDataItem sideParkItem, boolean isChecked) {
        try {
            if (isChecked) {
                selectedSideParkItems.add(sideParkItem);
                totalAmount = totalAmount + sideParkItem.getAmount();
                partialCheckBox.setChecked(false);
                if (totalAmount == fullSideParkAmount) {
                    hasPartialSelection = false;
                    selectAllCheckBox.setChecked(true);
                } else {
                    hasPartialSelection = true;
                    selectAllCheckBox.setChecked(false);
                }
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
            } else if (!isChecked) {
                totalAmount = totalAmount - sideParkItem.getAmount();
                selectedSideParkItems.remove(sideParkItem);
                partialCheckBox.setChecked(false);
                if (totalAmount == fullSideParkAmount || totalAmount == 0) {
                    if (String.valueOf(totalAmount).equals("0")) {
                        hasPartialSelection = false;
                        selectAllCheckBox.setChecked(false);
                    }
                } else {
                    hasPartialSelection = true;
                    selectAllCheckBox.setChecked(false);
                }
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the extras into fields and draws the plate at once. It runs after bindViews because
     * fillVehicleInfo writes into the plate views. Missing keys leave the fields null.
     */
    public void readIntentExtras(Bundle bundle) {
        serviceType = bundle.getString("selectedActivity");
        licensePlateOwner = bundle.getString("licensePlateOwner");
        vehicleType = bundle.getString("vehicleType");
        licensePlate1 = bundle.getString("licensePlate1");
        licensePlate2 = bundle.getString("licensePlate2");
        licensePlate3 = bundle.getString("licensePlate3");
        licensePlate4 = bundle.getString("licensePlate4");
        // Kept unparsed here; parsing waits for the delayed runnable at the end of onCreate.
        resultList = bundle.getStringArrayList("result");
        fillVehicleInfo();
    }

    /**
     * Draws toll items from a reply whose entry 3 is the total and whose item records start at
     * entry 4. Entry 3 sets both fullTollAmount and totalAmount. Only a positive total leads to
     * parsing, sorting, the adapter and a GiftTask; zero or less shows the empty message instead.
     */
    public void showPayTollItems(List<String> resultList) {
        List<String> row = new ArrayList<>();
        int order = 4;
        fullTollAmount = Integer.parseInt(resultList.get(3));
        totalAmount = Integer.parseInt(resultList.get(3));
        amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
        if (totalAmount > 0) {
            partialCheckBox.setChecked(false);
            tollItems.clear();
            selectedTollItems.clear();
            // every toll item spans four consecutive entries of the result
            for (int i = order; i < resultList.size(); i++) {
                if (row.size() < 4) {
                    row.add(resultList.get(i));
                    if (row.size() == 4) {
                        // Items take select-all's current state as their checked flag, so the list
                        // and the selection agree. A trailing group shorter than four entries
                        // never completes and is dropped: a 13-entry reply gives items from
                        // entries 4 to 11 and ignores entry 12.
                        PayTollDataItem item = new PayTollDataItem(row.get(0), row.get(1), Integer.parseInt(row.get(2)), Long.parseLong(row.get(3)), selectAllCheckBox.isChecked());
                        tollItems.add(item);
                        row.clear();
                    }
                }
            }

            selectionLayout.setVisibility(View.VISIBLE);
            // The selection starts as every item. Only the copy in tempArray is sorted, so
            // selectedTollItems keeps parse order while tollItems ends up sorted.
            selectedTollItems.addAll(tollItems);
            ArrayList<PayTollDataItem> tempArray = new ArrayList<>();
            for (int i = 0; i < selectedTollItems.size(); i++) {
                tempArray.add(selectedTollItems.get(i));
            }
            Collections.sort(tempArray, new Comparator<PayTollDataItem>() {
                @Override
                public int compare(PayTollDataItem firstItem, PayTollDataItem secondItem) {
                    // Compares the second item with the first, giving descending traverse time:
                    // 500, 900 and 700 come out as 900, 700, 500.
                    return Long.valueOf(secondItem.getTraverseTime()).compareTo(Long.valueOf(firstItem.getTraverseTime()));
                }
            });
            tollItems.clear();
            for (int i = 0; i < tempArray.size(); i++) {
                tollItems.add(tempArray.get(i));
            }
            setTollAdapter();

            // With select-all unchecked the items were built unchecked, so the total resets to 0
            // and the selection empties to match.
            if (selectAllCheckBox.isChecked()) {
                totalAmount = Integer.parseInt(resultList.get(3));
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                fullTollAmount = Integer.parseInt(resultList.get(3));
            } else {
                totalAmount = 0;
                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                selectedTollItems.clear();
            }
            // GiftTask reuses an open loading dialog or opens one, and its callback closes it.
            new GiftTask().execute();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            // No debt: any open dialog is closed. Both remaining branches show the empty message
            // without changing its text.
            loadingDialog.dismiss();
            loadingDialog = null;
            emptyMessageText.setVisibility(View.VISIBLE);
        } else {
            emptyMessageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws Tehran traffic items. Entry 2 holds the message for the no-item case, entry 3 the
     * total, and two-entry records start at entry 4. The adapter and both lists are cleared first,
     * so an old list never stays on screen.
     */
    public void showTehranTrafficItems(List<String> resultList) {
        List<String> row = new ArrayList<>();
        int order = 4;
        itemListView.setAdapter(null);
        tehranItems.clear();
        selectedTehranItems.clear();
        // More than three entries counts as having items. With exactly four entries, or any reply
        // whose entries after index 3 form no whole pair, tehranItems stays empty and nothing more
        // is drawn.
        if (resultList.size() > 3) {
            partialCheckBox.setChecked(false);
            // every Tehran traffic item spans two consecutive entries of the result
            for (int i = order; i < resultList.size(); i++) {
                if (row.size() < 4) {
                    row.add(resultList.get(i));
                    if (row.size() == 2) {
                        TehranTrafficDataItem item = new TehranTrafficDataItem(row.get(0), row.get(1), selectAllCheckBox.isChecked());
                        tehranItems.add(item);
                        row.clear();
                    }
                }
            }

            if (tehranItems.size() > 0) {
                selectionLayout.setVisibility(View.VISIBLE);
                selectedTehranItems.addAll(tehranItems);
                ArrayList<TehranTrafficDataItem> tempArray = new ArrayList<>();
                for (int i = 0; i < selectedTehranItems.size(); i++) {
                    tempArray.add(selectedTehranItems.get(i));
                }
                Collections.sort(tempArray, new Comparator<TehranTrafficDataItem>() {
                    @Override
                    public int compare(TehranTrafficDataItem firstItem, TehranTrafficDataItem secondItem) {
                        // Dates compare as plain strings in reverse, so newest first holds only
                        // when every date has the same fixed-width layout: "20" sorts above "19",
                        // but "9" would sort above "10".
                        String dateOne = firstItem.getDate();
                        String dateTwo = secondItem.getDate();
                        return dateTwo.compareToIgnoreCase(dateOne);
                    }
                });
                tehranItems.clear();
                for (int i = 0; i < tempArray.size(); i++) {
                    tehranItems.add(tempArray.get(i));
                }
                setTehranAdapter();

                // Entry 3 sets the total and fullTehranAmount only when select-all is checked;
                // otherwise the total and the selection reset to empty.
                if (selectAllCheckBox.isChecked()) {
                    totalAmount = Integer.parseInt(resultList.get(3));
                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                    fullTehranAmount = Integer.parseInt(resultList.get(3));
                } else {
                    totalAmount = 0;
                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                    selectedTehranItems.clear();
                }
                new GiftTask().execute();
            }
        } else {
            // Too few entries for items: entry 2 is shown as the message beside a zero amount, so
            // the reply needs at least three entries.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            amountText.setText("0 تومان");
            emptyMessageText.setVisibility(View.VISIBLE);
            emptyMessageText.setText(resultList.get(2));
            itemListView.setAdapter(null);
        }
    }

    /**
     * Side park replies shift by one: entry 4 is the total and twelve-entry records start at entry
     * 5, so more than five entries are needed before any record can exist.
     */
    public void showSideParkItems(List<String> resultList) {
        List<String> row = new ArrayList<>();
        int order = 5;
        itemListView.setAdapter(null);
        sideParkItems.clear();
        selectedSideParkItems.clear();
        if (resultList.size() > 5) {
            partialCheckBox.setChecked(false);
            sideParkItems.clear();
            selectedSideParkItems.clear();
            // every side park item spans twelve consecutive entries of the result
            for (int i = order; i < resultList.size(); i++) {
                if (row.size() < 12) {
                    row.add(resultList.get(i));
                    if (row.size() == 12) {
                        // Entries 1, 9 and 11 of each record are parsed as int, long and long. A
                        // non-numeric value there throws NumberFormatException out of this method.
                        SideParkDataItem item = new SideParkDataItem(row.get(0), Integer.parseInt(row.get(1)), row.get(2), row.get(3), row.get(4), row.get(5), row.get(6), row.get(7), row.get(8), Long.parseLong(row.get(9)), row.get(10), Long.parseLong(row.get(11)), selectAllCheckBox.isChecked());
                        sideParkItems.add(item);
                        row.clear();
                    }
                }
            }

            if (sideParkItems.size() > 0) {
                selectionLayout.setVisibility(View.VISIBLE);
                selectedSideParkItems.addAll(sideParkItems);
                ArrayList<SideParkDataItem> tempArray = new ArrayList<>();
                for (int i = 0; i < selectedSideParkItems.size(); i++) {
                    tempArray.add(selectedSideParkItems.get(i));
                }
                Collections.sort(tempArray, new Comparator<SideParkDataItem>() {
                    @Override
                    public int compare(SideParkDataItem firstItem, SideParkDataItem secondItem) {
                        // Sorted by bill date string, newest first, under the same fixed-width
                        // rule as the Tehran dates.
                        String dateOne = firstItem.getBillDate();
                        String dateTwo = secondItem.getBillDate();
                        return dateTwo.compareToIgnoreCase(dateOne);
                    }
                });
                sideParkItems.clear();
                for (int i = 0; i < tempArray.size(); i++) {
                    sideParkItems.add(tempArray.get(i));
                }
                setSideParkAdapter();

                if (selectAllCheckBox.isChecked()) {
                    // Entry 4, not 3, supplies the side park total.
                    totalAmount = Integer.parseInt(resultList.get(4));
                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                    fullSideParkAmount = Integer.parseInt(resultList.get(4));
                } else {
                    totalAmount = 0;
                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                    selectedSideParkItems.clear();
                }
                new GiftTask().execute();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // Unlike the Tehran case, no server message is set here, so the empty message keeps
            // whatever text it already had.
            amountText.setText("0 تومان");
            emptyMessageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared failure view for the payment tasks. It zeroes the total, shows a retry message and
     * sets hasLoadError, so the next pay tap on the Tehran or side park screen explains the error
     * once instead of saying nothing is selected.
     */
    public void showPaymentError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The overlay is hidden so the cleared list and the message below are visible.
        transparentLayout.setVisibility(View.GONE);
        totalAmount = 0;
        amountText.setText("0 تومان");
        emptyMessageText.setVisibility(View.VISIBLE);
        emptyMessageText.setText("خطایی پیش آمده است. مجددا تلاش کنید.");

        itemListView.setAdapter(null);
        hasLoadError = true;
        // Only the Tehran and side park pay tasks call this, so every serviceType other than
        // "SidePark" is treated as Tehran traffic here.
        if (serviceType.equals("SidePark")) {
            sideParkItems.clear();
            selectedSideParkItems.clear();
            setSideParkAdapter();
        } else {
            tehranItems.clear();
            selectedTehranItems.clear();
            setTehranAdapter();
        }
    }

    /**
     * Decides, per service, whether a tap pays, explains why not, or blocks. Only a positive
     * totalAmount reaches PasswordCheckTask.
     */
    public void onPayClicked() {
        if (serviceType.equals("PayToll")) {
            if (totalAmount > 0) {
                // Toll payments stop at 100. With 120 items all selected, both counts reach 100
                // and a message screen opens instead of paying; unchecking 21 items leaves 99
                // selected, and payment goes on.
                if (tollItems.size() >= 100 && selectedTollItems.size() >= 100) {
                    transparentLayout.setVisibility(View.VISIBLE);
                    MessageScreen.successfulMessageScreen(context, activity, "successfulOperation", "", getString(2131755065),
                            "به دلیل اینکه تعداد بدهی عوارضی شما بیشتر از 100 می باشد، بدهی شما در دو مرحله انجام می گیرد.");
                    overridePendingTransition(2130772004, 2130772006);
                } else {
                    new PasswordCheckTask().execute();
                }
            } else if (totalAmount == 0 && tollItems.size() > 0) {
                // A zero total with items on screen means everything was unchecked; a zero total
                // with no items means no debt.
                AppUtils.showToast(context, "موردی انتخاب نشده است.");
            } else {
                AppUtils.showToast(context, "این خودرو بدهی ندارد.");
            }
        } else if (serviceType.equals("TehranTraffic")) {
            if (totalAmount > 0) {
                new PasswordCheckTask().execute();
            } else if (!hasLoadError && totalAmount == 0 && (emptyMessageText.getVisibility() == View.INVISIBLE || emptyMessageText.getVisibility() == View.GONE)) {
                // For Tehran traffic, the empty message tells the cases apart. Hidden means items
                // were listed but none is selected, and visible means no debt, unless hasLoadError
                // marks a failed payment.
                AppUtils.showToast(context, "موردی انتخاب نشده است.");
            } else if (hasLoadError) {
                // The error flag is cleared as it is shown. A second tap then finds the empty
                // message visible and falls through to the no-debt toast.
                hasLoadError = false;
                AppUtils.showToast(context, "خطایی پیش آمده است. مجددا تلاش کنید.");
            } else {
                AppUtils.showToast(context, "این خودرو بدهی ندارد.");
            }
        } else if (serviceType.equals("SidePark")) {
            if (totalAmount > 0) {
                new PasswordCheckTask().execute();
            } else if (totalAmount == 0 && sideParkItems.size() > 0) {
                // Side park uses the item count instead. The error branch is reached only with an
                // empty list, which showPaymentError ensures by clearing it.
                AppUtils.showToast(context, "موردی انتخاب نشده است.");
            } else if (hasLoadError) {
                hasLoadError = false;
                AppUtils.showToast(context, "خطایی پیش آمده است. مجددا تلاش کنید.");
            } else {
                AppUtils.showToast(context, "این خودرو بدهی ندارد.");
            }
        }
    }

    // Counts the shown amount and gift credit down step by step while the gift is applied
    public Runnable amountUpdater = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before anything else, so each tick schedules the next one 5 ms later;
            // the stop branch removes that just-posted tick.
            handler.postDelayed(this, 5);
            // Stops when the gift or the amount is used up, or the amount has fallen by the whole
            // gift. Example: 25000 shown and a gift of 1200 give a floor of 23800. Ticks take 500,
            // 500 and then the remaining 200, ending at 23800 with no gift left, and the next tick
            // stops.
            if (remainingGift > 0 && remainingAmount > 0 && remainingAmount >= (totalAmount / 10) - giftAmount) {
                // Steps are at most 500. When the gift is under 500 while at least 500 remains,
                // the whole gift goes in one step; when under 500 remains, that remainder is the
                // step.
                if (remainingAmount >= 500 && remainingGift >= 500) {
                    reduceAmount(500);
                } else if (remainingGift < 500 && remainingAmount >= 500) {
                    reduceAmount(remainingGift);
                } else {
                    reduceAmount(remainingAmount);
                }
            } else {
                handler.removeCallbacks(amountUpdater);
            }
        }
    };
    /**
     * Countdown state in display units, seeded from totalAmount / 10 and giftAmount when the
     * partial box is checked.
     */
    public int remainingAmount;
    public int remainingGift;
    /**
     * Top-up amount set by increaseCredit. It is a display-unit shortfall for the wallet screen,
     * or ten times that, raised to mpgMinAmount, for the signed gateway form.
     */
    public int increaseCreditAmount;

    /**
     * Only a successful scan does anything: it starts the payment. The loading dialog is closed
     * before the prompt opens, so every other outcome leaves the screen as it was.
     */
    public BiometricCallback biometricAuthCallback = new BiometricCallback() {
        @Override
        public void onSdkVersionNotSupported() {
        }

        @Override
        public void onBiometricAuthenticationNotSupported() {
        }

        @Override
        public void onBiometricAuthenticationNotAvailable() {
        }

        @Override
        public void onBiometricAuthenticationPermissionNotGranted() {
        }

        @Override
        public void onBiometricAuthenticationInternalError(String error) {
        }

        @Override
        public void onAuthenticationFailed() {
        }

        @Override
        public void onAuthenticationCancelled() {
        }

        @Override
        public void onAuthenticationSuccessful() {
            startPayment();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }
    };

    /**
     * Takes the same value off the gift and the shown amount, clamps both at zero and redraws
     * them. totalAmount is untouched, so the pay request still carries the full selection and the
     * gift goes along as codes.
     */
    public void reduceAmount(int value) {
        remainingGift = remainingGift - value;
        remainingAmount = remainingAmount - value;
        if (remainingGift < 0) {
            remainingGift = 0;
        }
        if (remainingAmount < 0) {
            remainingAmount = 0;
        }
        amountText.setText(AppUtils.changeAmountFormat(remainingAmount) + " تومان");
        creditText.setText(AppUtils.changeAmountFormat(remainingGift) + " تومان");
    }

    /**
     * Runs when a payment fails for lack of credit. It works out the shortfall in display units
     * from the stored "credit" value and starts a top-up; if the credit covers the total, it closes
     * the loading dialog and shows an error toast.
     */
    public void increaseCredit() {
        // Credit is compared in display units. Example: credit "8000" and totalAmount 100000 give
        // 8000 − 10000 = −2000, a shortfall, which is then recomputed as 10000 − 8000 = 2000.
        increaseCreditAmount = Integer.parseInt(preferences.getValue("credit")) - (totalAmount / 10);
        if (increaseCreditAmount < 0) {
            increaseCreditAmount = (totalAmount / 10) - Integer.parseInt(preferences.getValue("credit"));
            // With gateway "mpg", the wallet top-up screen opens with the shortfall prefilled and
            // editable. The increaseCreditDueToLowCredit flag makes onResume retry the payment on
            // return.
            if (preferences.getValue("paymentGateway").equals("mpg")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                transparentLayout.setVisibility(View.VISIBLE);
                preferences.setValue("increaseCreditDueToLowCredit", "true");
                Intent increaseCreditIntent = new Intent(context, IncreaseCreditEnterAmountActivity.class);
                increaseCreditIntent.putExtra("increaseCreditAmount", increaseCreditAmount);
                increaseCreditIntent.putExtra("enableEditAmount", true);
                startActivity(increaseCreditIntent);
                overridePendingTransition(2130772004, 2130772006);
            } else {
                // Other gateways take the amount in server units with a floor: 2000 becomes 20000,
                // and if mpgMinAmount is 50000 the form asks for 50000. The IPG flag is read by
                // onResume together with runAppPath, and the loading dialog stays open through the
                // profile and signature steps.
                increaseCreditAmount = increaseCreditAmount * 10;
                if (increaseCreditAmount < Integer.parseInt(preferences.getValue("mpgMinAmount"))) {
                    increaseCreditAmount = Integer.parseInt(preferences.getValue("mpgMinAmount"));
                }
                preferences.setValue("increaseCreditDueToLowCreditUsingIPG", "true");
                new UserProfileLoader().execute();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            AppUtils.showToast(context, getString(2131755359));
        }
    }

    /**
     * Looks up every view and sets its typeface. It must run before readIntentExtras and before
     * the listeners in onCreate, since those touch these views, including the static ones the item
     * handlers use.
     */
    public void bindViews() {
        appTypeface = AppUtils.getTypeface(context, 0);
        plate1Text = findViewById(R.id.plate_1);
        plate2Text = findViewById(R.id.plate_2);
        plate3Text = findViewById(R.id.plate_3);
        plate4Text = findViewById(R.id.plate_4);
        plateExtraText = findViewById(R.id.plate_extra);
        plate1Text.setTypeface(appTypeface, Typeface.BOLD);
        plate2Text.setTypeface(appTypeface, Typeface.BOLD);
        plate3Text.setTypeface(appTypeface, Typeface.BOLD);
        plate4Text.setTypeface(appTypeface, Typeface.BOLD);
        plateExtraText.setTypeface(appTypeface);

        disabilityIcon = findViewById(R.id.disability_icon);

        plateLabelText = findViewById(R.id.plate_label);
        plateLabelText.setTypeface(appTypeface);
        detailText1 = findViewById(R.id.detail_message_1);
        detailText2 = findViewById(R.id.detail_message_2);
        detailText3 = findViewById(R.id.detail_message_3);
        detailText4 = findViewById(R.id.detail_message_4);
        detailText1.setTypeface(appTypeface);
        detailText2.setTypeface(appTypeface);
        detailText3.setTypeface(appTypeface);
        detailText4.setTypeface(appTypeface);
        dayCount1Text = findViewById(R.id.air_pollution_count_1);
        dayCount2Text = findViewById(R.id.air_pollution_count_2);
        dayCount3Text = findViewById(R.id.air_pollution_count_3);
        dayCount4Text = findViewById(R.id.air_pollution_count_4);
        dayCount1Text.setTypeface(appTypeface, Typeface.BOLD);
        dayCount2Text.setTypeface(appTypeface, Typeface.BOLD);
        dayCount3Text.setTypeface(appTypeface, Typeface.BOLD);
        dayCount4Text.setTypeface(appTypeface, Typeface.BOLD);

        ownerText = findViewById(R.id.owner);
        emptyMessageText = findViewById(R.id.empty_message);
        totalLabelText = findViewById(R.id.total_amount_label);
        amountText = findViewById(R.id.amount);
        dueText = findViewById(R.id.due);
        ownerText.setTypeface(appTypeface);
        emptyMessageText.setTypeface(appTypeface);
        totalLabelText.setTypeface(appTypeface, Typeface.BOLD);
        amountText.setTypeface(appTypeface, Typeface.BOLD);
        dueText.setTypeface(appTypeface);

        itemListView = findViewById(R.id.item_list_view);
        creditText = findViewById(R.id.credit);
        creditLabelText = findViewById(R.id.credit_label);
        creditText.setTypeface(appTypeface, Typeface.BOLD);
        creditLabelText.setTypeface(appTypeface);

        selectAllCheckBox = findViewById(R.id.select_all_checkbox);
        selectionLayout = findViewById(R.id.select_all_layout);
        partialCheckBox = findViewById(R.id.partial_checkbox);
        giftLayout = findViewById(R.id.gift_layout);

        plateIcon = findViewById(R.id.plate_icon);
        plateIcon.setBackground(ContextCompat.getDrawable(context, 2131231675));
        updateRequiredText = findViewById(R.id.result_message);
        updateRequiredText.setTypeface(appTypeface, Typeface.BOLD);
        payButton = findViewById(R.id.pay_button);
        payButton.setBackground(ContextCompat.getDrawable(context, 2131231447));
        submitButton = findViewById(R.id.submit);
        submitButton.setTypeface(appTypeface, Typeface.BOLD);
        updateLayout = findViewById(R.id.update_layout);
        loadingBar = findViewById(R.id.loading);
        airPollutionLayout = findViewById(R.id.air_pollution_layout);
        backLayout = findViewById(R.id.layout_back);
        contactLayout = findViewById(R.id.layout_contact);
        transparentLayout = findViewById(R.id.transparent_layout);
        // Alpha 200 of 255 leaves the overlay partly see-through.
        transparentLayout.getBackground().setAlpha(200);

    }

    /**
     * Last step before a pay task. It is reached from the biometric callback, the password
     * screen's result, PasswordCheckTask when no password is needed, and onResume after a top-up.
     * Each branch logs two events with the shown amount text before starting its task.
     */
    public void startPayment() {
        if (serviceType.equals("PayToll")) {
            AppUtils.firebaseEvent(context, "pay_toll_payment_request", amountText.getText().toString(), "");
            AppUtils.metrixEvent("qjqxz", amountText.getText().toString(), "");
            new PayTollTask().execute();
        } else if (serviceType.equals("TehranTraffic")) {
            AppUtils.firebaseEvent(context, "tehran_traffic_payment_request", amountText.getText().toString(), "");
            AppUtils.metrixEvent("jdpsl", amountText.getText().toString(), "");
            new TehranTrafficPayTask().execute();
        } else if (serviceType.equals("SidePark")) {
            AppUtils.firebaseEvent(context, "side_park_request_payment", amountText.getText().toString(), "");
            AppUtils.metrixEvent("aisuv", amountText.getText().toString(), "");
            new SidePayTask().execute();
        }
    }

    /**
     * One special value of the second plate part swaps its text for the disability icon; any other
     * value is shown as text. The owner row hides for an empty string or the literal text "null".
     */
    public void fillVehicleInfo() {
        plate1Text.setText(licensePlate1);
        plate3Text.setText(licensePlate3);
        plate4Text.setText(licensePlate4);
        if (licensePlate2.equals("معلولین")) {
            plate2Text.setVisibility(View.GONE);
            disabilityIcon.setVisibility(View.VISIBLE);
            disabilityIcon.setBackground(ContextCompat.getDrawable(context, 2131231352));
        } else {
            disabilityIcon.setVisibility(View.GONE);
            plate2Text.setVisibility(View.VISIBLE);
            plate2Text.setText(licensePlate2);
        }

        if (licensePlateOwner.equals("") || licensePlateOwner.equals("null")) {
            ownerText.setVisibility(View.GONE);
        } else {
            ownerText.setText(licensePlateOwner);
        }
    }

    /**
     * Each setter builds a fresh adapter over the current list and turns on multiple choice. The
     * show methods and detail tasks sort the list before calling these.
     */
    public void setTollAdapter() {
        TollItemAdapter adapter = new TollItemAdapter(this, tollItems);
        itemListView.setAdapter(adapter);
        itemListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    public void setSideParkAdapter() {
        SideParkItemAdapter adapter = new SideParkItemAdapter(this, sideParkItems);
        itemListView.setAdapter(adapter);
        itemListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    public void setTehranAdapter() {
        TehranTrafficItemAdapter adapter = new TehranTrafficItemAdapter(this, tehranItems);
        itemListView.setAdapter(adapter);
        itemListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 comes from the password screen: RESULT_OK with a true "data" extra starts the
        // payment, and anything else leaves the screen waiting. Every other request code, such as
        // 107 or 108 from the payment message screens, bumps commentedCounter, sets showBazar and
        // leaves this screen whatever the result code.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                boolean hasPassword = data.getBooleanExtra("data", false);
                if (hasPassword) {
                    startPayment();
                }
            }
        } else {
            String commentedCounterString = preferences.getValue("commentedCounter");
            int commentedCounter = 0;
            // An empty counter is stored as "0", and a stored value goes up by one: "" becomes
            // "0", "0" becomes "1", "3" becomes "4".
            if (commentedCounterString.equals("")) {
                preferences.setValue("commentedCounter", "0");
            } else {
                commentedCounter = Integer.parseInt(commentedCounterString);
                preferences.setValue("commentedCounter", String.valueOf(commentedCounter + 1));
            }
            showBazar = true;
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The static total and the Tehran selection would outlive this instance, so they are reset
        // here. The toll and side park selections are cleared the next time a list is drawn.
        super.onBackPressed();
        totalAmount = 0;
        selectedTehranItems.clear();
        finish();
        overridePendingTransition(2130772002, 2130772003);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The pay button appears with the update notice when credit could not load after a
            // refresh failure, so a tap reloads credit.
            case R.id.pay_button:
                new CreditTask().execute();
                break;
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.select_all_checkbox:
                // A click on select-all during a partial selection reloads the list here. The
                // change listener fires first during the toggle and skips reloading while
                // hasPartialSelection is true.
                if (hasPartialSelection) {
                    if (selectAllCheckBox.isChecked()) {
                        selectAllCheckBox.setChecked(true);
                    } else {
                        selectAllCheckBox.setChecked(false);
                    }
                    if (serviceType.equals("PayToll")) {
                        new PayTollDetailTask().execute();
                    } else if (serviceType.equals("TehranTraffic")) {
                        new TehranTrafficDetailTask().execute();
                    } else if (serviceType.equals("SidePark")) {
                        new SideParkDetailTask().execute();
                    }
                }
                break;
        }
    }

    /**
     * Static, so the value set in onActivityResult stays after this activity finishes.
     */
    public static boolean showBazar = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492915);
        // Portrait is forced only below API level 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        activity = this;

        Toolbar myToolbar = findViewById(R.id.my_action_bar);
        Button backButton = findViewById(R.id.btn_back);
        backButton.setBackground(ContextCompat.getDrawable(context, R.drawable.arrow_back));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        LinearLayout toolbarBackLayout = findViewById(R.id.layout_toolbar_back);
        toolbarBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The views must exist before readIntentExtras fills in the plate.
        bindViews();

        Bundle bundle = getIntent().getExtras();
        // The serviceType checks later in onCreate depend on these extras.
        if (bundle != null) {
            readIntentExtras(bundle);
        }

        // The payment fires on the release, not on click, and not while a task's loading dialog
        // shows; the down event only sets the pressed background. Returning false lets the
        // button's normal handling go on.
        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        submitButton.setBackground(ContextCompat.getDrawable(context, 2131231502));
                        break;
                    case MotionEvent.ACTION_UP:
                        submitButton.setBackground(ContextCompat.getDrawable(context, 2131231587));
                        if (loadingDialog == null || !loadingDialog.isShowing())
                            onPayClicked();
                }
                return false;
            }
        });

        // Checking partial starts the gift countdown only when a gift exists. Unchecking stops it
        // and redraws the gift credit and the full amount. The same box decides whether the pay
        // tasks send gift codes.
        partialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (isChecked) {
                    if (giftAmount != 0) {
                        remainingAmount = totalAmount / 10;
                        remainingGift = giftAmount;
                        handler.post(amountUpdater);
                    }
                } else {
                    handler.removeCallbacks(amountUpdater);
                    if (giftAmount != 0) {
                        creditText.setText(AppUtils.changeAmountFormat(giftAmount) + " تومان");
                    }
                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                }
            }
        });

        // A change of select-all reloads the whole list through the matching detail task, so every
        // item takes the new state. During a partial selection it does nothing, and onClick
        // reloads instead.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (!hasPartialSelection) {
                    if (serviceType.equals("PayToll")) {
                        new PayTollDetailTask().execute();
                    } else if (serviceType.equals("TehranTraffic")) {
                        new TehranTrafficDetailTask().execute();
                    } else if (serviceType.equals("SidePark")) {
                        new SideParkDetailTask().execute();
                    }
                }
            }
        });

        payButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);

        // Tehran traffic also shows air pollution day counts, loaded 700 ms after creation.
        if (serviceType.equals("TehranTraffic")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    airPollutionLayout.setVisibility(View.VISIBLE);
                    new AirPollutionTask().execute();
                }
            }, 700);
        }

        // Checking select-all before drawing means the parsed items start checked. If the box was
        // unchecked, the change also fires its listener, so a detail request runs as well and its
        // reply redraws the list when it arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectAllCheckBox.setChecked(true);
                if (serviceType.equals("PayToll")) {
                    showPayTollItems(resultList);
                } else if (serviceType.equals("TehranTraffic")) {
                    showTehranTrafficItems(resultList);
                } else if (serviceType.equals("SidePark")) {
                    showSideParkItems(resultList);
                }
            }
        }, 700);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops it from holding this activity's view after destruction.
        transparentLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay that was shown before another screen opened.
        transparentLayout.setVisibility(View.GONE);

        // Credit is reloaded on every resume, so a payment or top-up made on another screen shows
        // up here.
        new CreditTask().execute();

        TextView backText = findViewById(R.id.text_back);
        backText.setTypeface(appTypeface, Typeface.BOLD);

        // A return from a top-up resumes the payment. The gateway path needs both runAppPath
        // "fromIPG" and the IPG flag; the wallet path needs only its own flag. All three values
        // are reset first, so a later resume does not pay twice.
        if ((preferences.getValue("runAppPath").equals("fromIPG") && preferences.getValue("increaseCreditDueToLowCreditUsingIPG").equals("true"))
                || (preferences.getValue("increaseCreditDueToLowCredit").equals("true"))) {
            preferences.setValue("increaseCreditDueToLowCredit", "false");
            preferences.setValue("increaseCreditDueToLowCreditUsingIPG", "false");
            preferences.setValue("runAppPath", "");
            startPayment();
        }

        // A pending forced update ends the screen once the app is back in front.
        if (forceUpdateRequired) {
            onBackPressed();
        }
    }

    /**
     * Wraps AsyncTaskHelper.GetCreditTask with this object as its callback. execute swaps the
     * credit area for the loading bar, and the callback either asks for a token refresh or hands
     * the list, even an empty one, to CreditViewUpdater.
     */
    public class CreditTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper apiCaller = new AsyncTaskHelper(context);
        public CreditViewUpdater profileUpdater = new CreditViewUpdater(context);

        public CreditTask() {
        }

        public void execute() {
            updateLayout.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            apiCaller.new GetCreditTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> resultList) {
            if (resultList.size() > 0) {
                // Code "21" or "not_active_token" in entry 0 marks an expired session, and
                // loadCreditPending lets RefreshTokenTask rerun this request.
                if (resultList.get(0).equals("21") || resultList.get(0).equals("not_active_token")) {
                    loadCreditPending = true;
                    new RefreshTokenTask().execute();
                } else {
                    profileUpdater.updateGetCreditUI(resultList);
                }
            } else {
                profileUpdater.updateGetCreditUI(resultList);
            }
        }
    }

    /**
     * Loads pollution-day counts for the plate. Success fills four counters from entries 3, 7, 11
     * and 15, every fourth entry. Boolean.parseBoolean is true only for "true" in any case, so any
     * other flag text in entry 1 counts as success.
     */
    public class AirPollutionTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String[] plates = null;

        @Override
        public void onPreExecute() {
            try {
                // Opens a loading dialog only if none is open, so overlapping tasks share one
                // dialog. Whichever callback dismisses it also nulls the field.
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
                plates = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Runs off the main thread and only stores the reply; all view work waits for
            // onPostExecute.
            response = preferences.airPollutionTrafficData(preferences.getValue("cellphoneNumber"), plates);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        dayCount1Text.setText(response.get(3) + " روز");
                        dayCount2Text.setText(response.get(7) + " روز");
                        dayCount3Text.setText(response.get(11) + " روز");
                        dayCount4Text.setText(response.get(15) + " روز");
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            detailPending = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            // A version failure sets forceUpdateRequired, so onResume leaves after
                            // the message screen.
                            if (response.get(0).equals("version_is_not_valid")) {
                                forceUpdateRequired = true;
                            }
                            // Only when ShowErrorMessage returns false does the generic failure
                            // screen open, with entry 2 as its text.
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A successful reply with fewer than 16 entries throws here and ends in the toast.
                // Counters set before the throw keep their new text.
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(2131755359));
            }
        }
    }

    /**
     * Fetches toll debts for the plate again and redraws them when select-all changes and after a
     * token refresh. Success parses the reply like showPayTollItems: entry 3 is the total, and
     * four-entry records start at entry 4.
     */
    public class PayTollDetailTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        /**
         * The row buffer belongs to this task instance, so each run starts with an empty row.
         */
        public List<String> row = new ArrayList<>();
        public String[] plates;

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
                plates = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            response = preferences.getDeptDetailPayToll(preferences.getValue("cellphoneNumber"), plates);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // A reply with one entry or none skips to the branch that shows the getString text
                // in the empty message.
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        // The old adapter and both lists are cleared before parsing, so a failed
                        // parse leaves an empty list and the catch's message rather than stale
                        // rows.
                        itemListView.setAdapter(null);
                        tollItems.clear();
                        selectedTollItems.clear();
                        fullTollAmount = Integer.parseInt(response.get(3));
                        totalAmount = Integer.parseInt(response.get(3));
                        amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                        if (totalAmount > 0) {
                            partialCheckBox.setChecked(false);
                            for (int i = 4; i < response.size(); i++) {
                                if (row.size() < 4) {
                                    row.add(response.get(i));
                                    if (row.size() == 4) {
                                        PayTollDataItem item = new PayTollDataItem(row.get(0), row.get(1), Integer.parseInt(row.get(2)), Long.parseLong(row.get(3)), selectAllCheckBox.isChecked());
                                        tollItems.add(item);
                                        row.clear();
                                    }
                                }
                            }

                            selectionLayout.setVisibility(View.VISIBLE);
                            selectedTollItems.addAll(tollItems);
                            ArrayList<PayTollDataItem> tempArray = new ArrayList<>();
                            for (int i = 0; i < selectedTollItems.size(); i++) {
                                tempArray.add(selectedTollItems.get(i));
                            }
                            Collections.sort(tempArray, new Comparator<PayTollDataItem>() {
                                @Override
                                public int compare(PayTollDataItem firstItem, PayTollDataItem secondItem) {
                                    return Long.valueOf(secondItem.getTraverseTime()).compareTo(Long.valueOf(firstItem.getTraverseTime()));
                                }
                            });
                            tollItems.clear();
                            for (int i = 0; i < tempArray.size(); i++) {
                                tollItems.add(tempArray.get(i));
                            }
                            setTollAdapter();

                            // Same select-all rule as showPayTollItems: checked keeps entry 3 as
                            // the total, unchecked empties the selection.
                            if (selectAllCheckBox.isChecked()) {
                                totalAmount = Integer.parseInt(response.get(3));
                                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                                fullTollAmount = Integer.parseInt(response.get(3));
                            } else {
                                totalAmount = 0;
                                amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                                selectedTollItems.clear();
                            }

                            new GiftTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            emptyMessageText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Failures are checked in this order. An expired token retries after a
                        // refresh; a version failure starts the forced update; an incomplete
                        // profile and the four user or wallet codes open the failure screen with
                        // their own tags; anything else shows entry 2 in the empty message.
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            tollPending = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            if (response.get(0).equals("version_is_not_valid")) {
                                forceUpdateRequired = true;
                                String message = response.get(2);
                                AppUtils.forceUpdateKipod(activity, context, message);
                            } else if (response.get(0).equals("not_complete_pod_profile")) {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", context.getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else if (response.get(0).equals("not_found_user") || response.get(0).equals("not_found_wallet") || response.get(0).equals("not_matched_token_username") || response.get(0).equals("inactiveted_user")) {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", context.getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                itemListView.setAdapter(null);
                                // The no-debt code also zeroes the shown amount; other codes leave
                                // it as it was.
                                if (response.get(0).equals("sepandar.inquery_have_no_debt")) {
                                    amountText.setText("0 تومان");
                                    emptyMessageText.setVisibility(View.VISIBLE);
                                    emptyMessageText.setText(response.get(2));
                                } else {
                                    emptyMessageText.setVisibility(View.VISIBLE);
                                    emptyMessageText.setText(response.get(2));
                                }
                            }
                        }
                    }
                } else {
                    // Without a dismissed dialog the screen would stay blocked, so every error
                    // path closes it before showing text.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    emptyMessageText.setVisibility(View.VISIBLE);
                    emptyMessageText.setText(getString(2131755359));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                emptyMessageText.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(2131755359));
            }
        }
    }

    /**
     * Fetches Tehran traffic debts again. It hides the empty message first, which onPayClicked
     * relies on to tell "nothing selected" from "no debt", and it parses pairs only when the reply
     * has more than four entries.
     */
    public class TehranTrafficDetailTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public List<String> row = new ArrayList<>();
        public String[] plates = null;

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
                plates = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            response = preferences.getDeptDetailTehranTraffic(preferences.getValue("cellphoneNumber"), plates);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        // Hidden with INVISIBLE, one of the two states onPayClicked treats as
                        // items being listed.
                        emptyMessageText.setVisibility(View.INVISIBLE);
                        itemListView.setAdapter(null);
                        tehranItems.clear();
                        selectedTehranItems.clear();
                        if (response.size() > 4) {
                            partialCheckBox.setChecked(false);
                            for (int i = 4; i < response.size(); i++) {
                                if (row.size() < 4) {
                                    row.add(response.get(i));
                                    if (row.size() == 2) {
                                        TehranTrafficDataItem item = new TehranTrafficDataItem(row.get(0), row.get(1), selectAllCheckBox.isChecked());
                                        tehranItems.add(item);
                                        row.clear();
                                    }
                                }
                            }

                            if (tehranItems.size() > 0) {
                                selectionLayout.setVisibility(View.VISIBLE);
                                selectedTehranItems.addAll(tehranItems);
                                ArrayList<TehranTrafficDataItem> tempArray = new ArrayList<>();
                                for (int i = 0; i < selectedTehranItems.size(); i++) {
                                    tempArray.add(selectedTehranItems.get(i));
                                }
                                Collections.sort(tempArray, new Comparator<TehranTrafficDataItem>() {
                                    @Override
                                    public int compare(TehranTrafficDataItem firstItem, TehranTrafficDataItem secondItem) {
                                        String dateOne = firstItem.getDate();
                                        String dateTwo = secondItem.getDate();
                                        return dateTwo.compareToIgnoreCase(dateOne);
                                    }
                                });
                                tehranItems.clear();
                                for (int i = 0; i < tempArray.size(); i++) {
                                    tehranItems.add(tempArray.get(i));
                                }
                                setTehranAdapter();

                                if (selectAllCheckBox.isChecked()) {
                                    totalAmount = Integer.parseInt(response.get(3));
                                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                                    fullTehranAmount = Integer.parseInt(response.get(3));
                                } else {
                                    totalAmount = 0;
                                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                                    selectedTehranItems.clear();
                                }
                                new GiftTask().execute();
                            }
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // Four or fewer entries: entry 2 holds the server's message for the
                            // empty list.
                            amountText.setText("0 تومان");
                            emptyMessageText.setVisibility(View.VISIBLE);
                            emptyMessageText.setText(response.get(2));
                            itemListView.setAdapter(null);
                        }
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            tehranDetailPending = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            if (response.get(0).equals("version_is_not_valid")) {
                                forceUpdateRequired = true;
                                String message = response.get(2);
                                AppUtils.forceUpdateKipod(activity, context, message);
                            } else if (response.get(0).equals("not_complete_pod_profile")) {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", context.getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else if (response.get(0).equals("not_found_user") || response.get(0).equals("not_found_wallet") || response.get(0).equals("not_matched_token_username") || response.get(0).equals("inactiveted_user")) {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", context.getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                if (response.get(0).equals("sepandar.inquery_have_no_debt")) {
                                    amountText.setText("0 تومان");
                                    emptyMessageText.setVisibility(View.VISIBLE);
                                    emptyMessageText.setText(response.get(2));
                                    itemListView.setAdapter(null);
                                } else {
                                    amountText.setText("0 تومان");
                                    emptyMessageText.setVisibility(View.VISIBLE);
                                    emptyMessageText.setText(response.get(2));
                                    itemListView.setAdapter(null);
                                }
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    amountText.setText("0 تومان");
                    emptyMessageText.setVisibility(View.VISIBLE);
                    emptyMessageText.setText(getString(2131755359));
                    itemListView.setAdapter(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                amountText.setText("0 تومان");
                emptyMessageText.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(2131755359));
                itemListView.setAdapter(null);
            }
        }
    }

    /**
     * Fetches side park debts again using the shifted layout: the total is at entry 4,
     * twelve-entry records start at entry 5, and more than five entries are needed.
     */
    public class SideParkDetailTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();
        public List<String> row = new ArrayList<>();
        public String[] plates = null;

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
                plates = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            response = preferences.getSideParkDetail(preferences.getValue("cellphoneNumber"), plates);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        emptyMessageText.setVisibility(View.INVISIBLE);
                        itemListView.setAdapter(null);
                        sideParkItems.clear();
                        selectedSideParkItems.clear();
                        if (response.size() > 5) {
                            partialCheckBox.setChecked(false);
                            for (int i = 5; i < response.size(); i++) {
                                if (row.size() < 12) {
                                    row.add(response.get(i));
                                    if (row.size() == 12) {
                                        SideParkDataItem item = new SideParkDataItem(row.get(0), Integer.parseInt(row.get(1)), row.get(2), row.get(3), row.get(4), row.get(5), row.get(6), row.get(7), row.get(8), Long.parseLong(row.get(9)), row.get(10), Long.parseLong(row.get(11)), selectAllCheckBox.isChecked());
                                        sideParkItems.add(item);
                                        row.clear();
                                    }
                                }
                            }

                            if (sideParkItems.size() > 0) {
                                selectionLayout.setVisibility(View.VISIBLE);
                                selectedSideParkItems.addAll(sideParkItems);
                                ArrayList<SideParkDataItem> tempArray = new ArrayList<>();
                                for (int i = 0; i < selectedSideParkItems.size(); i++) {
                                    tempArray.add(selectedSideParkItems.get(i));
                                }
                                Collections.sort(tempArray, new Comparator<SideParkDataItem>() {
                                    @Override
                                    public int compare(SideParkDataItem firstItem, SideParkDataItem secondItem) {
                                        String dateOne = firstItem.getBillDate();
                                        String dateTwo = secondItem.getBillDate();
                                        return dateTwo.compareToIgnoreCase(dateOne);
                                    }
                                });
                                sideParkItems.clear();
                                for (int i = 0; i < tempArray.size(); i++) {
                                    sideParkItems.add(tempArray.get(i));
                                }
                                setSideParkAdapter();

                                if (selectAllCheckBox.isChecked()) {
                                    totalAmount = Integer.parseInt(response.get(4));
                                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                                    fullSideParkAmount = Integer.parseInt(response.get(4));
                                } else {
                                    totalAmount = 0;
                                    amountText.setText(AppUtils.changeAmountFormat(totalAmount / 10) + " تومان");
                                    selectedSideParkItems.clear();
                                }
                                new GiftTask().execute();
                            }
                        } else {
                            // No complete record: the amount reads zero, and the empty message is
                            // shown with whatever text it already had.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            amountText.setText("0 تومان");
                            emptyMessageText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            sideParkDetailPending = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            if (response.get(0).equals("version_is_not_valid")) {
                                forceUpdateRequired = true;
                                String message = response.get(2);
                                AppUtils.forceUpdateKipod(activity, context, message);
                            } else if (response.get(0).equals("not_complete_pod_profile")) {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "podNotComplete", context.getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else if (response.get(0).equals("not_found_user") || response.get(0).equals("not_found_wallet") || response.get(0).equals("not_matched_token_username") || response.get(0).equals("inactiveted_user")) {
                                transparentLayout.setVisibility(View.VISIBLE);
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "userNotFound", context.getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                if (response.get(0).equals("sepandar.inquery_have_no_debt")) {
                                    amountText.setText("0 تومان");
                                    emptyMessageText.setVisibility(View.VISIBLE);
                                    emptyMessageText.setText(response.get(2));
                                    itemListView.setAdapter(null);
                                } else {
                                    amountText.setText("0 تومان");
                                    emptyMessageText.setVisibility(View.VISIBLE);
                                    emptyMessageText.setText(response.get(2));
                                    itemListView.setAdapter(null);
                                }
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    amountText.setText("0 تومان");
                    emptyMessageText.setVisibility(View.VISIBLE);
                    emptyMessageText.setText(getString(2131755359));
                    itemListView.setAdapter(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                amountText.setText("0 تومان");
                emptyMessageText.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(2131755359));
                itemListView.setAdapter(null);
            }
        }
    }

    /**
     * Asks the server whether a payment password applies. Entry 4 says whether it is on, and entry
     * 3 holds the threshold, with the text "null" meaning 0. Example: with a threshold of 500000,
     * a totalAmount of 300000 pays at once while 600000 needs the check; with "null", any total
     * needs it when entry 4 is true.
     */
    public class PasswordCheckTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... intents) {
            response = preferences.hasPassword(preferences.getValue("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        int passwordThreshold = 0;
                        if (!response.get(3).equals("null")) {
                            passwordThreshold = Integer.parseInt(response.get(3));
                        }
                        if (Boolean.parseBoolean(response.get(4)) && (totalAmount >= passwordThreshold)) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // The biometric route needs device support, the user's setting and a
                            // stored passwordForPay, which the pay tasks send with the request.
                            // Otherwise the password screen opens with request code 99, and
                            // onActivityResult carries on from there.
                            if ((AppUtils.checkBiometricSupport(context, false) && preferences.getValue("enableFingerPrint").equals("true")) && !preferences.getValue("passwordForPay").equals("")) {
                                BiometricPrompt2 mBiometricPrompt = new BiometricPrompt2.BiometricDialogBuilder(context)
                                        .setTitle("پرداخت با اثر انگشت")
                                        .setDescription("برای پرداخت، لطفا انگشت خود را بر روی حسگر اثر انگشت قرار دهید.")
                                        .setNegativeButtonText("انصراف")
                                        .build();

                                mBiometricPrompt.authenticate(context, biometricAuthCallback);
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                transparentLayout.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(context, SecurityEnterPasswordActivity.class);
                                intent.putExtra("passwordOperation", "checkPassword");
                                startActivityForResult(intent, 99);
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        } else {
                            // Below the threshold, or with the password off, payment starts with
                            // no prompt. The loading dialog stays open for the pay task to reuse.
                            startPayment();
                        }
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            passwordPending = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // Every failure other than an expired token shows the overlay before
                            // the message screen or update flow opens.
                            transparentLayout.setVisibility(View.VISIBLE);
                            if (response.get(0).equals("version_is_not_valid")) {
                                String message = response.get(2);
                                AppUtils.forceUpdateKipod(activity, context, message);
                            } else if (response.get(0).equals("not_complete_pod_profile")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "podNotComplete", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else if (response.get(0).equals("not_found_user") || response.get(0).equals("not_found_wallet") || response.get(0).equals("not_matched_token_username") || response.get(0).equals("inactiveted_user")) {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "userNotFound", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            } else {
                                MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "", getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(2131755359));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(2131755359));
            }
        }
    }

    /**
     * Fetches gifts for the service's product code and sums them into giftAmount. It runs after
     * each list is drawn and after a token refresh, and its callback closes the loading dialog.
     */
    public class GiftTask implements TaskCallback<List<String>> {
        public AsyncTaskHelper apiCaller = new AsyncTaskHelper(context);
        public CreditViewUpdater profileUpdater = new CreditViewUpdater(context);
        /**
         * Holds the single product code that execute picks from serviceType; any other service
         * leaves it null.
         */
        public String[] productCodes;
        public Vector<String> amounts = new Vector<>();
        public ArrayList<String> gifts = new ArrayList<>();
        public ArrayList<String> giftRow = new ArrayList<>();
        /**
         * Sum for this task only, in server units. A new task starts at 0, so gifts are never
         * counted twice across runs.
         */
        public int giftTotal;

        public GiftTask() {
        }

        @Override
        public void onTaskComplete(List<String> resultList) {
            if (resultList.size() > 0) {
                if (resultList.get(0).equals("21") || resultList.get(0).equals("not_active_token")) {
                    loadGiftPending = true;
                    new RefreshTokenTask().execute();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // CreditViewUpdater turns the reply into a flat list. Codes and values are
                    // cleared first, so only this reply's gifts are sent later.
                    gifts = profileUpdater.updateGetGiftUI(resultList);
                    giftCodes.clear();
                    giftValues.clear();
                    // every gift spans three entries: amount, code and value
                    for (int i = 0; i < gifts.size(); i++) {
                        if (giftRow.size() < 3) {
                            giftRow.add(gifts.get(i));
                            if (giftRow.size() == 3) {
                                amounts.add(giftRow.get(0));
                                giftCodes.add(giftRow.get(1));
                                giftValues.add(giftRow.get(2));
                                giftRow.clear();
                            }
                        }
                    }
                    // If no complete gift arrives, giftAmount and the credit text keep their
                    // earlier values.
                    if (amounts.size() > 0) {
                        giftLayout.setVisibility(View.VISIBLE);
                        // giftTotal adds each amount, and giftAmount is recomputed at each step,
                        // ending at the whole sum divided by 10: amounts "20000" and "5000" give
                        // 25000 and a giftAmount of 2500.
                        for (int i = 0; i < amounts.size(); i++) {
                            giftTotal = giftTotal + Integer.parseInt(amounts.get(i));
                            giftAmount = giftTotal / 10;
                            creditText.setText(AppUtils.changeAmountFormat(giftAmount) + " تومان");
                        }
                    }
                }
            } else {
                // An empty reply still goes to the updater after the dialog closes.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                gifts = profileUpdater.updateGetGiftUI(resultList);
            }
        }

        public void execute() {
            if (loadingDialog == null) {
                loadingDialog = new CustomProgressDialog(context);
                loadingDialog.show();
            }
            if (serviceType.equals("PayToll")) {
                productCodes = new String[]{preferences.getValue("sepandar_postpay")};
            } else if (serviceType.equals("TehranTraffic")) {
                productCodes = new String[]{preferences.getValue("product_code_tehran_traffic_program")};
            } else if (serviceType.equals("SidePark")) {
                productCodes = new String[]{preferences.getValue("product_code_side_park")};
            }

            // Runs the gift request with this object as its callback.
            apiCaller.new GetGiftTask(context, this, productCodes, "").execute();
        }

    }

    /**
     * Pays the selected toll items. The ids from selectedTollItems go with the plate and the
     * stored passwordForPay, plus the gift codes and values only when the partial box is checked.
     * Success opens the payment message screen with request 107, and a credit shortfall goes to
     * increaseCredit.
     */
    public class PayTollTask extends AsyncTask<Void, Void, Void> {
        public List<String> response = new ArrayList<>();
        /**
         * The field arrays are sized when the task is built. execute follows straight after
         * construction, so itemIds matches the selection that onPreExecute copies from.
         */
        public String[] giftCodeArray = new String[giftCodes.size()];
        public String[] giftValueArray = new String[giftValues.size()];
        public boolean isPartial = false;
        public String[] licensePlates = null;
        public String[] itemIds = new String[selectedTollItems.size()];

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
                // Arrays.copyOf with String[].class turns the Object[] from toArray into a
                // String[] of the same length.
                giftCodeArray = Arrays.copyOf(giftCodes.toArray(), giftCodes.size(), String[].class);
                giftValueArray = Arrays.copyOf(giftValues.toArray(), giftValues.size(), String[].class);
                isPartial = partialCheckBox.isChecked();
                licensePlates = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
                for (int i = 0; i < selectedTollItems.size(); i++) {
                    itemIds[i] = selectedTollItems.get(i).getId();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            if (isPartial) {
                response = preferences.deferredPayToll(preferences.getValue("cellphoneNumber"), licensePlates, itemIds, false, giftCodeArray, giftValueArray, preferences.getValue("passwordForPay"));
            } else {
                response = preferences.deferredPayToll(preferences.getValue("cellphoneNumber"), licensePlates, itemIds, false, new String[]{}, new String[]{}, preferences.getValue("passwordForPay"));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent messageScreenIntent = new Intent(context, MessageScreenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("phoneNumber", preferences.getValue("cellphoneNumber"));
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                        bundle.putString("paymentTrackingCode", "");
                        bundle.putString("productName", "");
                        // The message screen gets the total in display units; the toll flow passes
                        // an empty tracking code and product name.
                        bundle.putInt("invoiceAmount", totalAmount / 10);
                        bundle.putString("vehicleType", vehicleType);
                        bundle.putStringArray("licensePlateInfo", licensePlates);
                        messageScreenIntent.putExtras(bundle);
                        // Request 107 comes back through onActivityResult's non-99 branch, which
                        // leaves this screen.
                        startActivityForResult(messageScreenIntent, 107);
                        overridePendingTransition(2130772004, 2130772006);
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            tollPayPending = true;
                            new RefreshTokenTask().execute();
                        } else {
                            // The two low-credit codes hand off to increaseCredit. It closes the
                            // dialog for the wallet route and keeps it open through the gateway
                            // steps.
                            if (response.get(0).equals("12") || response.get(0).equals("pod.not_enough_credit")) {
                                increaseCredit();
                            } else {
                                if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    transparentLayout.setVisibility(View.VISIBLE);
                                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(2131755186), response.get(2));
                                    overridePendingTransition(2130772004, 2130772006);
                                }
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(2131755359));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(2131755359));
            }
        }
    }

    /**
     * Pays the selected Tehran traffic items, using their dates as ids and sending the total and
     * the program's product code as well. Success opens the message screen with request 108, which
     * also leaves this screen when it returns.
     */
    public class TehranTrafficPayTask extends AsyncTask<Void, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String[] giftCodeArray = new String[giftCodes.size()];
        public String[] giftValueArray = new String[giftValues.size()];
        public String[] licensePlates = null;
        public boolean isPartial = false;

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
                giftCodeArray = Arrays.copyOf(giftCodes.toArray(), giftCodes.size(), String[].class);
                giftValueArray = Arrays.copyOf(giftValues.toArray(), giftValues.size(), String[].class);
                isPartial = partialCheckBox.isChecked();
                licensePlates = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // Built on the worker thread from the static selection as it stands when the task
            // runs.
            String[] itemIds = new String[selectedTehranItems.size()];
            for (int i = 0; i < selectedTehranItems.size(); i++) {
                itemIds[i] = selectedTehranItems.get(i).getDate();
            }

            if (isPartial) {
                response = preferences.payTehranTraffic(preferences.getValue("cellphoneNumber"), itemIds, licensePlates, totalAmount, preferences.getValue("product_code_tehran_traffic_program"), false, giftCodeArray, giftValueArray, preferences.getValue("passwordForPay"));
            } else {
                response = preferences.payTehranTraffic(preferences.getValue("cellphoneNumber"), itemIds, licensePlates, totalAmount, preferences.getValue("product_code_tehran_traffic_program"), false, new String[]{}, new String[]{}, preferences.getValue("passwordForPay"));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent messageScreenIntent = new Intent(context, MessageScreenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("phoneNumber", preferences.getValue("cellphoneNumber"));
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                        bundle.putString("paymentTrackingCode", "");
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", totalAmount / 10);
                        bundle.putString("vehicleType", vehicleType);
                        bundle.putStringArray("licensePlateInfo", licensePlates);
                        messageScreenIntent.putExtras(bundle);
                        startActivityForResult(messageScreenIntent, 108);
                        overridePendingTransition(2130772004, 2130772006);
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            tehranPayPending = true;
                            new RefreshTokenTask().execute();
                        } else {
                            // Except for the version and low-credit codes, each failure first
                            // clears the screen through showPaymentError; ShowErrorMessage or the
                            // generic failure screen then explains it.
                            if (!response.get(0).equals("version_is_not_valid") && !response.get(0).equals("pod.not_enough_credit") && !response.get(0).equals("12")) {
                                showPaymentError();
                            }
                            if (response.get(0).equals("12") || response.get(0).equals("pod.not_enough_credit")) {
                                increaseCredit();
                            } else {
                                if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    transparentLayout.setVisibility(View.VISIBLE);
                                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(2131755186), response.get(2));
                                    overridePendingTransition(2130772004, 2130772006);
                                }
                            }
                        }
                    }
                } else {
                    // A reply with one entry or none also clears the screen and leaves
                    // hasLoadError set for the next pay tap.
                    showPaymentError();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(2131755359));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showPaymentError();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(2131755359));
            }
        }
    }

    /**
     * Pays the selected side park items by id. Unlike the other pay tasks, it passes entry 4 of a
     * successful reply to the message screen as the tracking code.
     */
    public class SidePayTask extends AsyncTask<Void, Void, Void> {
        public List<String> response = new ArrayList<>();
        public String[] giftCodeArray = new String[giftCodes.size()];
        public String[] giftValueArray = new String[giftValues.size()];
        public String[] licensePlates = null;
        public boolean isPartial = false;

        @Override
        public void onPreExecute() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new CustomProgressDialog(context);
                    loadingDialog.show();
                }
                giftCodeArray = Arrays.copyOf(giftCodes.toArray(), giftCodes.size(), String[].class);
                giftValueArray = Arrays.copyOf(giftValues.toArray(), giftValues.size(), String[].class);
                isPartial = partialCheckBox.isChecked();
                licensePlates = new String[]{licensePlate1, licensePlate2, licensePlate3, licensePlate4};
            } catch (Exception ignored) {
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            String[] itemIds = new String[selectedSideParkItems.size()];
            for (int i = 0; i < selectedSideParkItems.size(); i++) {
                itemIds[i] = selectedSideParkItems.get(i).getId();
            }

            if (isPartial) {
                response = preferences.paySidePark(preferences.getValue("cellphoneNumber"), itemIds, licensePlates, false, giftCodeArray, giftValueArray, preferences.getValue("passwordForPay"));
            } else {
                response = preferences.paySidePark(preferences.getValue("cellphoneNumber"), itemIds, licensePlates, false, new String[]{}, new String[]{}, preferences.getValue("passwordForPay"));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        transparentLayout.setVisibility(View.VISIBLE);
                        Intent messageScreenIntent = new Intent(context, MessageScreenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("originActivity", "ShowingVehicleDetailActivity");
                        bundle.putString("operationResult", "successfulPayment");
                        bundle.putString("phoneNumber", preferences.getValue("cellphoneNumber"));
                        bundle.putString("paymentTime", SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date()));
                        // A successful reply shorter than five entries throws here, and the catch
                        // then shows the payment error.
                        bundle.putString("paymentTrackingCode", response.get(4));
                        bundle.putString("productName", "");
                        bundle.putInt("invoiceAmount", totalAmount / 10);
                        bundle.putString("vehicleType", vehicleType);
                        bundle.putStringArray("licensePlateInfo", licensePlates);
                        messageScreenIntent.putExtras(bundle);
                        startActivityForResult(messageScreenIntent, 108);
                        overridePendingTransition(2130772004, 2130772006);
                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            sidePayPending = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (!response.get(0).equals("version_is_not_valid") && !response.get(0).equals("pod.not_enough_credit") && !response.get(0).equals("12")) {
                                showPaymentError();
                            }
                            if (response.get(0).equals("12") || response.get(0).equals("pod.not_enough_credit")) {
                                increaseCredit();
                            } else {
                                if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    transparentLayout.setVisibility(View.VISIBLE);
                                    MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(2131755186), response.get(2));
                                    overridePendingTransition(2130772004, 2130772006);
                                }
                            }
                        }
                    }
                } else {
                    showPaymentError();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(2131755359));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showPaymentError();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(2131755359));
            }
        }
    }

    /**
     * Second step of a gateway top-up after increaseCredit. It loads the profile and asks for a
     * signature only if CreditViewUpdater accepts it; the loading dialog stays open across both
     * steps.
     */
    public class UserProfileLoader implements TaskCallback<List<String>> {
        public AsyncTaskHelper apiCaller = new AsyncTaskHelper(context);
        public CreditViewUpdater profileUpdater = new CreditViewUpdater(context);

        public void execute() {
            apiCaller.new GetUserProfileTask(context, this).execute();
        }

        @Override
        public void onTaskComplete(List<String> resultList) {
            // At least two entries are needed before entry 0 is checked for an expired token.
            if (resultList.size() > 1) {
                if (resultList.get(0).equals("21") || resultList.get(0).equals("not_active_token")) {
                    profilePending = true;
                    new RefreshTokenTask().execute();
                } else {
                    if (profileUpdater.updateGetUserProfileUI(resultList)) {
                        new SignatureTask().execute();
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                profileUpdater.updateGetUserProfileUI(resultList);
            }
        }

    }

    /**
     * Requests a signature for increaseCreditAmount, already in server units and raised to the
     * minimum, sending the user id, device id and device name. Success stores entries 3 to 7 as
     * sign, keyId, algorithm, timeStamp and redirectAddress, which IpgRedirectTask reads back to
     * build the form.
     */
    public class SignatureTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();

        /**
         * Nothing to set up: the dialog left open by increaseCredit is still showing.
         */
        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... params) {
            String deviceUid = preferences.getValue("deviceUID");
            String deviceInfo = AppUtils.getDeviceName();

            response = preferences.getSignature(preferences.getValue("cellphoneNumber"), increaseCreditAmount, preferences.getValue("userId"), deviceUid, deviceInfo);
            return null;
        }


        @Override
        public void onPostExecute(Void param) {
            try {
                if (response.size() > 1) {
                    if (!Boolean.parseBoolean(response.get(1))) {
                        String signature = response.get(3);
                        String keyId = response.get(4);
                        String algorithm = response.get(5);
                        String timeStamp = response.get(6);
                        String redirectAddress = response.get(7);

                        preferences.setValue("sign", signature);
                        preferences.setValue("keyId", keyId);
                        preferences.setValue("algorithm", algorithm);
                        preferences.setValue("timeStamp", timeStamp);
                        preferences.setValue("redirectAddress", redirectAddress);

                        new IpgRedirectTask().execute();

                    } else {
                        if (response.get(0).equals("21") || response.get(0).equals("not_active_token")) {
                            signaturePending = true;
                            new RefreshTokenTask().execute();
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            transparentLayout.setVisibility(View.VISIBLE);
                            if (!ShowErrorMessage.ShowErrorMessage(activity, context, response)) {
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful", "", context.getString(2131755186), response.get(2));
                                overridePendingTransition(2130772004, 2130772006);
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    AppUtils.showToast(context, getString(2131755359));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                AppUtils.showToast(context, getString(2131755359));

            }
        }
    }

    /**
     * Called after a failed refresh, so no stale flag triggers a retry after some later successful
     * refresh.
     */
    private void clearPendingFlags() {
        loadCreditPending = false;
        loadGiftPending = false;
        detailPending = false;
        tollPending = false;
        tehranDetailPending = false;
        sideParkDetailPending = false;
        passwordPending = false;
        tollPayPending = false;
        tehranPayPending = false;
        sidePayPending = false;
        profilePending = false;
        signaturePending = false;
    }

    /**
     * Trades the stored refresh token for new tokens and reruns the flagged request. Entry 1 must
     * be exactly "false" for success; entries 3, 4 and 6 are the access token, the expiry and the
     * new refresh token, and both tokens go through the encoded setters.
     */
    public class RefreshTokenTask extends AsyncTask<Intent, Void, Void> {
        public List<String> response = new ArrayList<>();

        @Override
        public Void doInBackground(Intent... params) {
            response = preferences.getRefreshToken(preferences.getValue("cellphoneNumber"), preferences.getValueEncoded("refresh_token"));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A reply shorter than two entries throws on this read and goes to the catch.
                if (response.get(1).equals("false")) {
                    preferences.setValueEncoded("access_token", response.get(3));
                    preferences.setValue("expires_in", response.get(4));
                    preferences.setValueEncoded("refresh_token", response.get(6));
                    // retry whatever request was waiting for a fresh token
                    if (loadCreditPending) {
                        loadCreditPending = false;
                        new CreditTask().execute();
                    }
                    if (loadGiftPending) {
                        loadGiftPending = false;
                        new GiftTask().execute();
                    }
                    // The credit and gift retries run on their own; after them only the first set
                    // flag in this chain runs. If both tollPending and passwordPending are set,
                    // only the toll detail reloads, and passwordPending waits for a later refresh.
                    if (detailPending) {
                        detailPending = false;
                        new AirPollutionTask().execute();
                    } else if (tollPending) {
                        tollPending = false;
                        new PayTollDetailTask().execute();
                    } else if (tehranDetailPending) {
                        tehranDetailPending = false;
                        new TehranTrafficDetailTask().execute();
                    } else if (sideParkDetailPending) {
                        sideParkDetailPending = false;
                        new SideParkDetailTask().execute();
                    } else if (passwordPending) {
                        passwordPending = false;
                        new PasswordCheckTask().execute();
                    } else if (tollPayPending) {
                        tollPayPending = false;
                        new PayTollTask().execute();
                    } else if (tehranPayPending) {
                        tehranPayPending = false;
                        new TehranTrafficPayTask().execute();
                    } else if (sidePayPending) {
                        sidePayPending = false;
                        new SidePayTask().execute();
                    } else if (profilePending) {
                        profilePending = false;
                        new UserProfileLoader().execute();
                    } else if (signaturePending) {
                        signaturePending = false;
                        new SignatureTask().execute();
                    }
                } else {
                    // An invalid grant logs the user out: haveBeenLoggedInBefore becomes "false",
                    // the register screen opens and this screen finishes.
                    if (response.get(0).equals("pod.invalid_grant")) {
                        preferences.setValue("haveBeenLoggedInBefore", "false");
                        startActivity(new Intent(context, RegisterActivity.class));
                        finish();
                        AppUtils.showToast(context, response.get(2));
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // When the credit load was the waiting request, the credit area turns into
                        // an update notice with the pay button, whose click reloads credit.
                        if (loadCreditPending) {
                            updateRequiredText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            updateRequiredText.setText("نیاز به بروزرسانی");
                            updateLayout.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.INVISIBLE);
                            payButton.setVisibility(View.VISIBLE);
                        }
                        clearPendingFlags();
                        AppUtils.showToast(context, getString(2131755203));
                    }
                }
            } catch (Exception e) {
                // Any failure while storing tokens or rerunning work lands here, and the flags are
                // cleared the same way as for a refused refresh.
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (loadCreditPending) {
                    updateRequiredText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    updateRequiredText.setText("نیاز به بروزرسانی");
                    updateLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.INVISIBLE);
                    payButton.setVisibility(View.VISIBLE);
                }
                clearPendingFlags();
                AppUtils.showToast(context, getString(2131755359));
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * String.valueOf turns null into the text "null". TextUtils.htmlEncode then escapes
     * ampersands, angle brackets and both quote marks, so a value cannot close the single-quoted
     * attribute it is placed in.
     */
    private static String htmlAttribute(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Final step of a gateway top-up: it writes an HTML page through HtmlFileUtils and opens that
     * page as a file URI in a browser, storing "buyCharge" under "ipgPage" before leaving.
     */
    public class IpgRedirectTask extends AsyncTask<Intent, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Intent... intents) {
            try {
                // auto-submitting form that posts the payment request to the gateway
                String html = "<html>" +
                        "<head>" +
                        "<meta name='viewport' content='width=device-width' />" +
                        "<title>در حال انتقال...</title>" +
                        "</head>" +
                        "<body onLoad=document.getElementById('form').submit()>" +
                        "<form id='form' method='POST' action='" + htmlAttribute(preferences.getValue("ipgAddress")) + "'>" +
                        "<input type='hidden' name='userid' value='" + htmlAttribute(preferences.getValue("userId")) + "'/>" +
                        "<input type='hidden' name='amount' value='" + String.valueOf(increaseCreditAmount) + "'/>" +
                        "<input type='hidden' name='wallet' value='" + htmlAttribute(preferences.getValue("wallet")) + "'/>" +
                        "<input type='hidden' name='keyid' value='" + htmlAttribute(preferences.getValue("keyId")) + "'/>" +
                        "<input type='hidden' name='timestamp' value='" + htmlAttribute(preferences.getValue("timeStamp")) + "'/>" +
                        "<input type='hidden' name='algorithm' value='" + htmlAttribute(preferences.getValue("algorithm")) + "'/>" +
                        "<input type='hidden' name='sign' value='" + htmlAttribute(preferences.getValue("sign")) + "'/>" +
                        "<input type='hidden' name='redirecturi' value='" + htmlAttribute(preferences.getValue("redirectAddress")) + "'/>" +
                        "</form>" +
                        "</body>" +
                        "</html>";
                // The amount is an int and goes into the form unescaped, while every stored text
                // value passes through htmlAttribute. A failure here is only printed, and
                // onPostExecute still tries to open the file.
                HtmlFileUtils.writeToFile(context, html);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An explicit component targets one browser package. If that package is missing,
                // startActivity throws and the catch below takes over.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.fromFile(HtmlFileUtils.htmlFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                preferences.setValue("ipgPage", "buyCharge");
                startActivity(intent);
            } catch (Exception e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // fall back to the default browser when Chrome is not available
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
                // Resolving a plain https view intent finds the default browser's activity, and
                // its package and class are then used to open the same file.
                ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;

                Intent intentRedirect = new Intent();
                intentRedirect.setClassName(packageName, className);
                intentRedirect.setAction(Intent.ACTION_VIEW);
                intentRedirect.setData(Uri.fromFile(HtmlFileUtils.htmlFile));
                intentRedirect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentRedirect);
            }
        }
    }
}
