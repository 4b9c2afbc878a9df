/*
 * Binds a list of service entries to rows that show a title and an SVG icon, tinted blue at rest
 * and yellow while pressed. A touch released inside a row's button area logs an analytics event
 * and then dispatches on the entry's code. The metro and BRT codes run getGiftCustomTask and then
 * getProductListCustomTask, which opens PaymentActivity. The man-card code runs
 * getChargeOnlineCitiesListCustomTask, which parses a city list and opens
 * NewMobileChargeMainActivity on NFC devices, and other codes go to ButtonActionHandler. The touch
 * handler sets shared adapter fields before a task starts, and the result handlers cast the
 * context to CitizenServicesActivity.
 */
package com.lantatix.mobilemancard.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import a6.AsyncTaskHelper;
import a6.TaskCallback;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ChargeOnlineCitiesListDataItem;
import com.lantatix.mobilemancard.datatypes.LoanGrantorDataItem;
import com.lantatix.mobilemancard.datatypes.LoanPlanDataItem;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenServicesActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.NewMobileChargeMainActivity;
import com.lantatix.mobilemancard.ui.PaymentActivity;

import analytics.AnalyticsLogger;

import actions.ButtonActionHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * The public fields below are shared mutable state: the touch handler writes productId,
 * helpDescription and the two config flags, and the task classes read them later, so a second tap
 * before a task ends changes what that task reads.
 */
@SuppressWarnings("deprecation")
public class NewActivitiesAdapter extends BaseAdapter {

    public Activity activity;
    public List<ServicesDataItem> values;
    public Context context;
    /**
     * Progress dialog for the gift/product chain; null means none is shown, and each closing path
     * resets it to null so the next task builds a fresh one.
     */
    public CustomProgressDialog progressDialog;
    /**
     * Loading dialog for the city-list task, kept separate from progressDialog and managed the
     * same way.
     */
    public JsonCustomProgressDialog customProgressDialog;
    /**
     * Shared handler that receives every service code not handled by the switch in getView.
     */
    public ButtonActionHandler clickButtons = ButtonActionHandler.instance;

    public String helpDescription;
    public Typeface tf, tf_bold;
    public String productId;
    /**
     * Filled by getGiftCustomTask and sent to PaymentActivity; it is created as an ArrayList and
     * only cleared or appended to, which is what lets the later cast to ArrayList succeed.
     */
    public List<String> giftResult = new ArrayList<>();

    /**
     * Both loan lists are created as ArrayList, which is Serializable, so the casts in
     * getProductListCustomTask hold.
     */
    public List<LoanGrantorDataItem> loanGrantorValues = new ArrayList<>();
    public List<LoanPlanDataItem> loanPlanValues = new ArrayList<>();
    /**
     * Holds the parsed cities from the latest city-list reply; it is cleared before each parse.
     */
    public ArrayList<ChargeOnlineCitiesListDataItem> chargeOnlineValues = new ArrayList<>();
    public SessionStore dataManager = SessionStore.instance;
    /**
     * Set in pairs by the metro and BRT branches so that exactly one is true;
     * getProductListCustomTask uses them to pick the originActivity extra.
     */
    public boolean getQRMashhadConfig = false, getBRTMashhadConfig = false;

    /**
     * The activity is used for screen transitions and the action handler, and the context for
     * inflation, dialogs and casts; the list is stored as given, so getCount and getView read it
     * directly.
     */
    public NewActivitiesAdapter(Activity activity, Context context, List<ServicesDataItem> values) {
        super();
        this.activity = activity;
        this.context = context;
        this.values = values;
    }

    /**
     * Cached in each row's tag so that recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView txtTitle;
        public ImageView imgIcon, imgNextIcon;
        public RelativeLayout buttonLayout;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position itself as the id, so ids are stable only while the list keeps its
        // order.
        return i;
    }

    /**
     * Always repaints the arrow icon; the main icon is repainted only for the three known codes,
     * and for any other code imgIcon is left as it is.
     */
    public void changeSVGColor(ViewHolder holder, String type, String color) {
        AppUtils.setSvgIcon(context, holder.imgNextIcon, R.drawable.icon_left_flesh_blue, 2, color);
        switch (type) {
            case "metro_mashhad":
                AppUtils.setSvgIcon(context, holder.imgIcon, R.drawable.icon_ghatar_shahri, 4, color);
                break;
            case "brt_mashhad":
                AppUtils.setSvgIcon(context, holder.imgIcon, R.drawable.icon_brt, 16, color);
                break;
            case "mancard_mashhad":
                AppUtils.setSvgIcon(context, holder.imgIcon, R.drawable.icon_charge_online_man_card, 7, color);
                break;
        }
    }

    /**
     * Binds one row and installs its touch listener, which carries all click handling for the row.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        final ViewHolder viewHolder;
        // Inflates and sets up the holder only for a new row; the typefaces are reloaded on each
        // inflation and stored in the shared tf fields.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.layout_activities, parent, false);
            viewHolder = new ViewHolder();
            tf = AppUtils.getTypeface(0, this.context);
            tf_bold = AppUtils.getTypeface(1, this.context);
            viewHolder.txtTitle = rowView.findViewById(R.id.txtTitle);
            viewHolder.txtTitle.setTypeface(tf_bold);
            viewHolder.imgIcon = rowView.findViewById(R.id.imgIcon);
            viewHolder.imgNextIcon = rowView.findViewById(R.id.imgNextIcon);
            viewHolder.buttonLayout = rowView.findViewById(R.id.buttonLayout);
            viewHolder.buttonLayout.setBackground(ContextCompat.getDrawable(this.context, R.drawable.shape_edit_text_with_shadow));
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // Tags are reset on every bind because a recycled row may now show a different position.
        viewHolder.txtTitle.setTag(position);
        viewHolder.imgIcon.setTag(position);
        viewHolder.imgNextIcon.setTag(position);
        viewHolder.buttonLayout.setTag(position);

        viewHolder.txtTitle.setText(values.get(position).getName());

        // Starts each bound row in the resting blue tint, so a recycled row never keeps a pressed
        // yellow.
        changeSVGColor(viewHolder, values.get(position).getCode(), "#0f62b2");

        // The button bounds are read once at bind time in the row's coordinates, then compared
        // with the release point; before the first layout pass these may still be zero.
        final float w1 = viewHolder.buttonLayout.getX(), h1 = viewHolder.buttonLayout.getY();
        // A new listener replaces the old one on every bind, and it captures this bind's final
        // position and holder, so a recycled row acts on its current entry.
        rowView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x2 = motionEvent.getX();
                float y2 = motionEvent.getY();
                // Switches on the raw action code, not on the masked action.
                switch (motionEvent.getAction()) {
                    // Finger down tints the icons yellow as press feedback.
                    case MotionEvent.ACTION_DOWN:
                        changeSVGColor(viewHolder, values.get(position).getCode(), "#ffc11a");
                        break;
                    // These events restore blue; ACTION_MOVE is not listed, so a drag keeps the
                    // yellow tint until release or cancel.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                        changeSVGColor(viewHolder, values.get(position).getCode(), "#0f62b2");
                        break;
                    case MotionEvent.ACTION_UP:
                        // Hit test on release: with buttonLayout at x=16 and width 300, a release
                        // at x=200 falls inside and runs the action, while one at x=400 falls
                        // outside and only restores the colour.
                        if ((x2 >= w1) && (x2 <= w1 + viewHolder.buttonLayout.getWidth()) && (y2 >= h1) && (y2 <= h1 + viewHolder.buttonLayout.getHeight())) {
                            // These values are stored on the adapter because the task classes read
                            // productId and helpDescription after this handler returns.
                            helpDescription = values.get(position).getHelpDescription();
                            productId = values.get(position).getProductId();
                            // log the service selection event
                            AnalyticsLogger.logEvent("select_service",
                                    "mashhad_citizen_services",
                                    values.get(position).getCode(),
                                    values.get(position).getName(), "", "", "", "", "", -1, "", "", "", "", "", "", "", "", "");
                            // Only entries with isShow true start work; a hidden entry just gets a
                            // fixed toast.
                            switch (values.get(position).getCode()) {
                                case "metro_mashhad":
                                    if (values.get(position).isShow()) {
                                        getQRMashhadConfig = true;
                                        getBRTMashhadConfig = false;
                                        // Takes the text between the first and second "=", so
                                        // "price=5000" stores "5000"; a description with no "="
                                        // throws ArrayIndexOutOfBoundsException from inside
                                        // onTouch.
                                        dataManager.put("qrTicketPrice", values.get(position).getDescription().split("=")[1]);
                                        // Starts the two-step chain; its dialog stays open until
                                        // getProductListCustomTask or showNetworkErrorMessage
                                        // closes it.
                                        new getGiftCustomTask().execute();
                                    } else {
                                        AppUtils.showToast(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                    }
                                    break;
                                case "brt_mashhad":
                                    if (values.get(position).isShow()) {
                                        getQRMashhadConfig = false;
                                        getBRTMashhadConfig = true;
                                        dataManager.put("qrTicketPrice", values.get(position).getDescription().split("=")[1]);
                                        new getGiftCustomTask().execute();
                                    } else {
                                        AppUtils.showToast(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                    }
                                    break;
                                case "mancard_mashhad":
                                    if (values.get(position).isShow()) {
                                        // Stores the product id under a session key for the charge
                                        // screens before the city list is fetched.
                                        dataManager.put("chargeOnline", values.get(position).getProductId());
                                        // Passes the row position to the task, which stores it in
                                        // itemPosition.
                                        new getChargeOnlineCitiesListCustomTask().execute(position);
                                    } else {
                                        AppUtils.showToast(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                    }
                                    break;
                                default:
                                    // All remaining codes are handed to the shared handler along
                                    // with the entry's fields and the item itself.
                                    clickButtons.handle(activity, context, values.get(position).getName(), values.get(position).getCode(), values.get(position).getHelpDescription(), values.get(position).getDescription(), values.get(position).getProductId(), null, null, values.get(position).getMetaData(), values.get(position));
                            }
                        }
                        // Runs on every release, both inside and outside the button, so the row
                        // always returns to blue.
                        changeSVGColor(viewHolder, values.get(position).getCode(), "#0f62b2");
                        break;
                }
                // Consumes every event, so the row's own click and long-click listeners never
                // fire.
                return true;
            }
        });
        return rowView;
    }

    /**
     * Callback-based first step: execute shows the dialog and starts an
     * AsyncTaskHelper.ServiceTask for productId, and onTaskComplete receives that task's result
     * list.
     */
    public class getGiftCustomTask implements TaskCallback<List<String>> {
        public String[] giftList;
        /**
         * Built with the adapter's context when the task object is created.
         */
        public AsyncTaskHelper asyncClass = new AsyncTaskHelper(context);

        private getGiftCustomTask() {
        }

        public void execute() {
            try {
                // display progressbar
                if (progressDialog == null) {
                    // A dialog is created only when none exists, so a dialog left open by an
                    // earlier run is reused and not stacked.
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }

                // Reads productId when execute runs, which is the value the last tap stored.
                giftList = new String[]{productId};
                asyncClass.new ServiceTask(context, this, giftList, "").execute();
            } catch (Exception ex) {
            }
        }

        @Override
        public void onTaskComplete(List<String> resultList) {
            // The list is cleared before refilling, so each run replaces the previous gifts.
            giftResult.clear();
            // An empty result means the call failed: the error path closes the dialog and shows
            // the network toast. A non-empty result moves the chain on to fetching the product.
            if (resultList.size() > 0) {
                giftResult.addAll(0, resultList);
                new getProductListCustomTask().execute();
            } else {
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Second step: fetches product details off the main thread, then reads the reply by fixed
     * index, where 1 is the failure flag, 2 is a message, and 3, 4 and 5 are id, price and name.
     */
    public class getProductListCustomTask extends AsyncTask<Intent, Void, Void> {
        public List<String> result = new ArrayList<>();

        private getProductListCustomTask() {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Intent... intent) {
            // The blocking fetch runs here, keyed by the stored phone number and the current
            // productId.
            result = dataManager.fetchProductList(dataManager.get("cellphoneNumber"), new String[]{productId});
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A reply of one entry or fewer is treated as a network failure.
                if (result.size() > 1) {
                    // Only the exact string "false" at index 1 counts as success; any other value
                    // goes to the error screen with the message at index 2.
                    if (result.get(1).equals("false")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                        if (result.size() > 3) {
                            Intent payment = new Intent(context, PaymentActivity.class);
                            // If neither flag is set, no originActivity extra is added.
                            if (getQRMashhadConfig) {
                                payment.putExtra("originActivity", "QRMetroMashhadActivity");
                            } else if (getBRTMashhadConfig) {
                                payment.putExtra("originActivity", "BRTMashhadActivity");
                            }
                            Bundle bundle = new Bundle();
                            //put gift list into bundle then into intent
                            bundle.putStringArrayList("giftResult", (ArrayList<String>) giftResult);
                            bundle.putSerializable("loanGrantor", (Serializable) loanGrantorValues);
                            bundle.putSerializable("loanPlan", (Serializable) loanPlanValues);
                            // The same bundle is nested under "BUNDLE" and also merged as
                            // top-level extras, so the receiver can read it either way.
                            payment.putExtra("BUNDLE", bundle);
                            payment.putExtras(bundle);
                            payment.putExtra("productId", result.get(3));
                            payment.putExtra("productPrice", result.get(4));
                            payment.putExtra("productName", result.get(5));
                            // For a reply such as [_, "false", _, id, "12000", name],
                            // invoiceAmount becomes 12000; a non-integer price throws
                            // NumberFormatException, which the catch below turns into the network
                            // error toast.
                            payment.putExtra("invoiceAmount", Integer.parseInt(result.get(4)));
                            payment.putExtra("helpDescription", helpDescription);
                            context.startActivity(payment);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            // A successful reply of two or three entries lands here; with two
                            // entries result.get(2) throws, and the catch shows the network error
                            // instead.
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                    "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                "", context.getString(R.string.error), result.get(2));
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                // Any failure while handling the reply, including cast and index errors, ends in
                // the network error path, which also closes the dialogs.
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches the charge-online city list, parses it into chargeOnlineValues and, on NFC devices,
     * opens the mobile charge screen with the matching city's settings stored in the session.
     */
    public class getChargeOnlineCitiesListCustomTask extends AsyncTask<Integer, Void, Void> {
        public List<String> result = new ArrayList<>();
        public List<String> tmpResult = new ArrayList<>();

        public int itemPosition;

        private getChargeOnlineCitiesListCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {
                // Uses its own dialog field, so it never reuses or dismisses the gift-chain dialog
                // on success.
                if (customProgressDialog == null) {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "man_card_loading");
                    customProgressDialog.show();
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public Void doInBackground(Integer... integer) {
            itemPosition = integer[0];
            // Runs on the background thread; a null reply is handled first in onPostExecute.
            result = dataManager.webService.getChargeOnlineCitiesList(dataManager.get("cellphoneNumber"));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                // A null reply means no answer at all; this returns early after the error path has
                // closed the loading dialog.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size() > 0) {
                    // The loading dialog is dismissed here once a non-empty reply arrives; on a
                    // null or empty reply showNetworkErrorMessage closes it.
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                        customProgressDialog = null;
                    }
                    // parseBoolean is true only for "true" in any case, so "false", "0" or any
                    // other text at index 1 takes the success path.
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // Entries 0 to 2 are a header, so at least one data entry is needed.
                        if (result.size() > 3) {
                            chargeOnlineValues.clear();
                            // every five entries after the header describe one city
                            for (int i = 3; i < result.size(); i++) {
                                // tmpResult is a task field and collects five entries per city; a
                                // reply of 13 entries gives 10 after the header, which makes two
                                // cities, while a partial group at the end is left unused.
                                if (tmpResult.size() < 5) {
                                    tmpResult.add(result.get(i));
                                    if (tmpResult.size() == 5) {
                                        ChargeOnlineCitiesListDataItem obj = new ChargeOnlineCitiesListDataItem(tmpResult.get(0), tmpResult.get(1), tmpResult.get(2), tmpResult.get(3), tmpResult.get(4));
                                        // chargeOnlineValues is a field of the adapter and is
                                        // cleared before each reply is parsed; the lookup below
                                        // stops at the first match.
                                        chargeOnlineValues.add(obj);
                                        tmpResult.clear();
                                    }
                                }
                            }
                            ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                            // A null default adapter means the device has no NFC hardware.
                            NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
                            NfcAdapter adapter = manager.getDefaultAdapter();
                            if (adapter != null) {
                                // Looks for a city whose name equals a fixed string; if none
                                // matches, the session keys keep their earlier values and the
                                // charge screen still opens.
                                for (int i = 0; i < chargeOnlineValues.size(); i++) {
                                    if (chargeOnlineValues.get(i).getName().equals("\u0645\u0646 \u06a9\u0627\u0631\u062a \u0645\u0634\u0647\u062f")) {
                                        dataManager.put("onlineChargeName", "\u0645\u0646 \u06a9\u0627\u0631\u062a");
                                        dataManager.put("chargeOnlineAppId", chargeOnlineValues.get(i).getAppId());
                                        dataManager.put("CityUrl", chargeOnlineValues.get(i).getCityUrl());
                                        dataManager.put("chargeOnlineDiscount", chargeOnlineValues.get(i).getDiscount());
                                        break;
                                    }
                                }
                                Intent intent = new Intent(context, NewMobileChargeMainActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            } else {
                                // Devices without NFC get a notice screen and do not go to the
                                // charge screen.
                                MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                        "not_support_nfc", context.getString(R.string.attention), "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0639\u062f\u0645 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0627\u0632 nfc\u060c \u0642\u0627\u062f\u0631 \u0628\u0647 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0646\u06cc\u0633\u062a\u06cc\u062f.");
                                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            }
                        } else {
                            // A reply that has only the header gives a toast; the loading dialog
                            // is already closed by this point.
                            AppUtils.showToast(context, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
                        }
                    } else {
                        ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.VISIBLE);
                        // ShowErrorMessage gets the first chance to show the error; only when it
                        // returns false is the generic screen shown with the message at index 2.
                        if (!ShowErrorMessage.ShowErrorMessage(activity, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful",
                                    "", context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * The context must be a CitizenServicesActivity; the cast throws otherwise. This hides the
     * overlay and closes both progressDialog and the JSON loading dialog.
     */
    public void showNetworkErrorMessage() {
        ((CitizenServicesActivity) context).transparentLayout.setVisibility(View.GONE);
        // The null and isShowing checks let this run safely after a handler has already closed a
        // dialog; nulling the field lets the next task create a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
        AppUtils.showToast(context, context.getString(R.string.network_failed));
    }
}
