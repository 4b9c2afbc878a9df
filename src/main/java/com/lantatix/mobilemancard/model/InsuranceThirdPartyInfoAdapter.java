/*
 * Binds a list of third-party insurance quotes to rows, each showing the matching company's logo,
 * star rating and branch count, the formatted final amount, a collapsible details panel, and cash
 * and installment purchase buttons. getView finds each inquiry's company by id in the companies
 * list. It also copies the row's expanded state and button visibility onto the inquiry item, which
 * onClick later reads to decide between collapsing and expanding. Pressing a purchase button
 * stores the row's uniqueId in a shared field and runs one of two AsyncTasks. Each task calls the
 * API off the main thread, then opens the next screen or shows an error. The hosting context must
 * be a ThirdPartyInsuranceActivity, because several methods cast it to reach its selected-row
 * index, overlay and list helpers.
 */
package com.lantatix.mobilemancard.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppUtils;
import common.SessionStore;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyCompaniesDataItem;
import com.lantatix.mobilemancard.datatypes.InsuranceThirdPartyInquiriesDataItem;
import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;
import com.lantatix.mobilemancard.config.MessageScreen;
import com.lantatix.mobilemancard.messagescreen.ShowErrorMessage;
import com.lantatix.mobilemancard.ui.insurance.InsuranceInstallmentActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.third_party.ThirdPartyInsurerDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Also acts as the one click listener for every row's details toggles, telling rows apart by the
 * position stored in each view's tag.
 */
public class InsuranceThirdPartyInfoAdapter extends BaseAdapter implements View.OnClickListener {

    // Declare Variables
    public Context context;
    /**
     * Loaded from AppUtils with index 0 for regular and 1 for bold; reloaded each time a row is
     * inflated and shared by all rows.
     */
    public Typeface tf, tf_bold;

    public Activity activity;

    /**
     * One dialog shared by both purchase tasks. It is created only when null, then dismissed and
     * set back to null once a response is handled or a network error is shown, so a later task
     * creates a fresh one.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Searched by id for each row; only the first entry whose id matches an inquiry's companyId is
     * used.
     */
    public List<InsuranceThirdPartyCompaniesDataItem> companiesValues;
    /**
     * Drives the row count, one row per element, and also receives the visibility flags written
     * during binding.
     */
    public List<InsuranceThirdPartyInquiriesDataItem> inquiriesValues;

    /**
     * Row index of the last clicked details toggle, parsed from its tag in onClick.
     */
    public int position;

    public SessionStore apiClient=SessionStore.INSTANCE;

    /**
     * Chooses which create API the cash task calls and which originActivity extra the next screen
     * receives; any value other than the two names checked leaves the create result empty.
     */
    public String originActivity = "";

    public String productId = "";

    /**
     * Set by a purchase button's touch listener just before its task starts, and read by that
     * task's doInBackground and onPostExecute.
     */
    public String uniqueId = "";

    /**
     * Scratch copy of the clicked row's expanded flag, read in onClick before the other rows are
     * handed to the activity.
     */
    public boolean listViewVisibility = false;

    /**
     * Keeps the caller's lists rather than copies, so changes made to them show once the list view
     * refreshes.
     */
    public InsuranceThirdPartyInfoAdapter(Activity activity, Context context, List<InsuranceThirdPartyInquiriesDataItem> inquiriesValues, List<InsuranceThirdPartyCompaniesDataItem> companiesValues, String originActivity, String productId) {
        this.inquiriesValues = inquiriesValues;
        this.companiesValues = companiesValues;
        this.activity=activity;
        this.context = context;
        this.originActivity = originActivity;
        this.productId = productId;
    }

    @Override
    public int getCount() {
        // A null inquiries list throws here.
        return inquiriesValues.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, boxed, rather than the inquiry item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of one inflated row so a recycled row skips findViewById; it is
     * stored as the row view's tag.
     */
    public class ViewHolder {
        public TextView txtFinalAmount, txtMoreDetails, txtFinancialStrengthText, txtCompensationBranchCount;
        public ImageView imgInsuranceIcon, imgStar1, imgStar2, imgStar3, imgStar4, imgStar5, imgDropDown1, imgDropDown2;
        public Button btnCashPurchase, btnInstallmentPurchase;
        public LinearLayout moreDetailLayout, moreDetailsLayout;
        public HorizontalScrollView moreDetailsHorizontalScrollView;

        private ViewHolder() {}
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        try {
            final ViewHolder holder;
            // A null view means no recycled row is available, so the layout is inflated and its
            // views are found and styled once. Otherwise the holder is read back from the tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.layout_insurance_third_party, parent, false);

                holder = new ViewHolder();

                tf = AppUtils.getTypeface(0, context);
                tf_bold = AppUtils.getTypeface(1, context);

                holder.txtFinancialStrengthText = (TextView) view.findViewById(R.id.txtFinancialStrengthText);
                holder.txtCompensationBranchCount = (TextView) view.findViewById(R.id.txtCompensationBranchCount);
                holder.txtFinalAmount = (TextView) view.findViewById(R.id.txtFinalAmount);

                holder.txtFinancialStrengthText.setTypeface(tf);
                holder.txtCompensationBranchCount.setTypeface(tf);
                holder.txtFinalAmount.setTypeface(tf_bold);

                holder.imgInsuranceIcon = (ImageView) view.findViewById(R.id.imgInsuranceIcon);
                holder.imgStar1 = (ImageView) view.findViewById(R.id.imgStart1);
                holder.imgStar2 = (ImageView) view.findViewById(R.id.imgStart2);
                holder.imgStar3 = (ImageView) view.findViewById(R.id.imgStart3);
                holder.imgStar4 = (ImageView) view.findViewById(R.id.imgStart4);
                holder.imgStar5 = (ImageView) view.findViewById(R.id.imgStart5);

                // Every star gets the same drawable; how many are shown is decided per row later,
                // by visibility alone.
                holder.imgStar1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar3.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar4.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));
                holder.imgStar5.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_star));

                holder.btnCashPurchase = (Button) view.findViewById(R.id.btnCashPurchase);
                holder.btnInstallmentPurchase = (Button) view.findViewById(R.id.btnInstallmentPurchase);

                holder.btnCashPurchase.setTypeface(tf_bold);
                holder.btnInstallmentPurchase.setTypeface(tf_bold);

                holder.txtMoreDetails = (TextView) view.findViewById(R.id.txtMoreDetails);
                holder.txtMoreDetails.setTypeface(tf);
                holder.imgDropDown1 = (ImageView) view.findViewById(R.id.imgDropDown1);
                // The down and up arrows are two separate views, toggled further down so only one
                // shows at a time for a row.
                holder.imgDropDown1.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_drawable));
                holder.imgDropDown2 = (ImageView) view.findViewById(R.id.imgDropDown2);
                holder.imgDropDown2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_up_drawable));

                holder.moreDetailLayout = (LinearLayout) view.findViewById(R.id.moreDetailLayout);
                holder.moreDetailsLayout  = (LinearLayout) view.findViewById(R.id.moreDetailsLayout);
                holder.moreDetailsHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.moreDetailsHorizontalScrollView);

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            // Tags are rewritten on every bind because a recycled row may now stand for a
            // different position; onClick reads them back.
            holder.txtMoreDetails.setTag(position);
            holder.imgDropDown1.setTag(position);
            holder.imgDropDown2.setTag(position);

            // fullScroll needs the laid-out width, so the scroll waits for the next layout change.
            // The listener then removes itself, so it runs once per bind and leaves the strip
            // scrolled to its right end.
            holder.moreDetailsHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    holder.moreDetailsHorizontalScrollView.removeOnLayoutChangeListener(this);
                    holder.moreDetailsHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });

            // The clearing below must run on every bind, since a recycled row still holds the
            // previous row's logo, stars and count.
            int inquiryCompanyId = inquiriesValues.get(position).getCompanyId();
            // The logo, stars and branch count come from the first company whose id equals the
            // inquiry's companyId; if none matches, those views are left cleared.
            Glide.with(context).clear(holder.imgInsuranceIcon);
            holder.txtCompensationBranchCount.setText("");
            holder.imgStar1.setVisibility(View.GONE);
            holder.imgStar2.setVisibility(View.GONE);
            holder.imgStar3.setVisibility(View.GONE);
            holder.imgStar4.setVisibility(View.GONE);
            holder.imgStar5.setVisibility(View.GONE);
            for (int i = 0; i < companiesValues.size(); i++) {
                if (inquiryCompanyId == companiesValues.get(i).getId()) {
                    // Glide loads the logo URL as a bitmap into the icon. A financial strength of
                    // 3, for example, falls to the third branch and shows stars 1 to 3, while 4
                    // and 5 stay hidden from the reset above.
                    Glide.with(context)
                            .asBitmap()
                            .load(companiesValues.get(i).getLogoURL())
                            .into(holder.imgInsuranceIcon);
                    // Star views are hidden above and only made visible here; ratings outside 1 to
                    // 5 show none.
                    if (companiesValues.get(i).getFinancialStrength() == 1) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                    } else if (companiesValues.get(i).getFinancialStrength() == 2) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                    } else if (companiesValues.get(i).getFinancialStrength() == 3) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                        holder.imgStar3.setVisibility(View.VISIBLE);
                    } else if (companiesValues.get(i).getFinancialStrength() == 4) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                        holder.imgStar3.setVisibility(View.VISIBLE);
                        holder.imgStar4.setVisibility(View.VISIBLE);
                    } else if (companiesValues.get(i).getFinancialStrength() == 5) {
                        holder.imgStar1.setVisibility(View.VISIBLE);
                        holder.imgStar2.setVisibility(View.VISIBLE);
                        holder.imgStar3.setVisibility(View.VISIBLE);
                        holder.imgStar4.setVisibility(View.VISIBLE);
                        holder.imgStar5.setVisibility(View.VISIBLE);
                    }
                    // The branch count is followed by a space and a fixed text suffix, then the
                    // break stops the search at this first match.
                    holder.txtCompensationBranchCount.setText(companiesValues.get(i).getCompensationBranchCount() + " " + "\u0634\u0639\u0628\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u062e\u0633\u0627\u0631\u062a");
                    break;
                }
            }

            // The amount is formatted by AppUtils and followed by a space and the rial string
            // resource.
            holder.txtFinalAmount.setText(AppUtils.formatAmount(inquiriesValues.get(position).getFinalAmount()) + " " + context.getString(R.string.rial));
            // Installment button visibility follows isHasInstallments, and the same flag is copied
            // onto the inquiry item.
            if (inquiriesValues.get(position).isHasInstallments()) {
                holder.btnInstallmentPurchase.setVisibility(View.VISIBLE);
                inquiriesValues.get(position).setBtnInstallmentVisibility(true);
            }
            else {
                holder.btnInstallmentPurchase.setVisibility(View.GONE);
                inquiriesValues.get(position).setBtnInstallmentVisibility(false);
            }
            // The expanded row is the activity's selectedValueForGetList; -1 means no row is
            // expanded. Each branch also records the arrow and panel state on the item, which
            // onClick reads back as isListViewVisibility.
            if (((ThirdPartyInsuranceActivity) context).selectedValueForGetList == position && ((ThirdPartyInsuranceActivity) context).selectedValueForGetList != -1) {
                holder.imgDropDown1.setVisibility(View.GONE);
                inquiriesValues.get(position).setImgDropDown1Visibility(false);
                holder.imgDropDown2.setVisibility(View.VISIBLE);
                inquiriesValues.get(position).setImgDropDown2Visibility(true);
                holder.moreDetailsLayout.setVisibility(View.VISIBLE);
                inquiriesValues.get(position).setListViewVisibility(true);
            } else {
                holder.imgDropDown1.setVisibility(View.VISIBLE);
                inquiriesValues.get(position).setImgDropDown1Visibility(true);
                holder.imgDropDown2.setVisibility(View.GONE);
                inquiriesValues.get(position).setImgDropDown2Visibility(false);
                holder.moreDetailsLayout.setVisibility(View.GONE);
                inquiriesValues.get(position).setListViewVisibility(false);
            }
            // All three toggles share this adapter's onClick, which tells them apart by view id.
            holder.txtMoreDetails.setOnClickListener(this);
            holder.imgDropDown1.setOnClickListener(this);
            holder.imgDropDown2.setOnClickListener(this);
            holder.btnCashPurchase.getX();
            holder.btnCashPurchase.getY();
            // Swaps in the pressed background on down and restores it on up or cancel-like
            // actions. It returns false so the button's own handling of the event still runs.
            holder.btnCashPurchase.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    event.getX();
                    event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                            break;
                        case MotionEvent.ACTION_UP:
                            // uniqueId is copied into the field before execute, because
                            // doInBackground reads the field rather than a parameter.
                            uniqueId = inquiriesValues.get(position).getUniqueId();
                            // An empty Intent array is passed because the task never reads its
                            // params.
                            new createCustomTask().execute(new Intent[0]);
                            holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_HOVER_MOVE:
                        case MotionEvent.ACTION_SCROLL:
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                            holder.btnCashPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            break;
                    }
                    return false;
                }
            });
            holder.btnInstallmentPurchase.getX();
            holder.btnInstallmentPurchase.getY();
            holder.btnInstallmentPurchase.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    event.getX();
                    event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small_clicked));
                            break;
                        case MotionEvent.ACTION_UP:
                            // Same flow as the cash button, but this one starts the installment
                            // lookup.
                            uniqueId = inquiriesValues.get(position).getUniqueId();
                            new installmentCustomTask().execute(new Intent[0]);
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_HOVER_MOVE:
                        case MotionEvent.ACTION_SCROLL:
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                            holder.btnInstallmentPurchase.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_small));
                            break;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // Any exception while binding, including a failed cast of context, is only logged, and
            // the view is returned as it stands.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position set in getView, so parsing it gives the tapped row.
        position = Integer.parseInt(v.getTag().toString());
        switch (v.getId()) {
            case R.id.txtMoreDetails:
            case R.id.imgDropDown1:
            case R.id.imgDropDown2:
                ((ThirdPartyInsuranceActivity) context).selectedValueForGetList = -1;
                // The selection is reset to -1 first, so the next bind leaves every row collapsed
                // unless the activity sets it again. The clicked row's own flag is read before the
                // other rows are handed over.
                listViewVisibility = inquiriesValues.get(position).isListViewVisibility();
                // Every other row still flagged as expanded is passed to the activity's
                // visibleListItem.
                for (int i = 0; i < inquiriesValues.size(); i++) {
                    if (i != position && inquiriesValues.get(i).isListViewVisibility()) {
                        ((ThirdPartyInsuranceActivity) context).visibleListItem(i);
                    }
                }
                // A collapsed row goes to updateList with the list, and an expanded one goes to
                // visibleListItem. For example, tapping row 2 while row 0 is open sends 0 to
                // visibleListItem, then 2 to updateList.
                if (!listViewVisibility) {
                    ((ThirdPartyInsuranceActivity) context).updateList(position, inquiriesValues);
                } else {
                    ((ThirdPartyInsuranceActivity) context).visibleListItem(position);
                }
                break;
        }
    }

    /**
     * Runs the create call for the stored uniqueId on a background thread, then on the main thread
     * opens the insurer details screen or shows an error.
     */
    public class createCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private createCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                // Creates and shows a dialog only when none exists, so a second press while a task
                // is running reuses the same dialog.
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Picks the API by originActivity. With any other value, result stays the empty list
            // it started as, which onPostExecute treats as a network failure.
            if (originActivity.equals("ThirdPartyInsuranceConfirmDetailsActivity"))
                result = apiClient.api.thirdPartyCreate(uniqueId);
            else if (originActivity.equals("MotorCycleInsuranceConfirmDetailsActivity"))
                result = apiClient.api.motorCycleCreate(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                // A null result goes straight to the network error path, which also dismisses the
                // dialog.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                // Index 1 is parsed with Boolean.parseBoolean, so only "true" in any case leads to
                // the error branch, and anything else opens the next screen. Index 2 holds the
                // error text and index 3 the request id. Fewer than two entries counts as a
                // network failure.
                if (result.size()>1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((ThirdPartyInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    if (!Boolean.parseBoolean(result.get(1))) {
                        Intent intent = new Intent(context, ThirdPartyInsurerDetailsActivity.class);
                        if (originActivity.equals("ThirdPartyInsuranceConfirmDetailsActivity"))
                            intent.putExtra("originActivity", "ThirdPartyActivity");
                        else if (originActivity.equals("MotorCycleInsuranceConfirmDetailsActivity"))
                            intent.putExtra("originActivity", "MotorCycleActivity");
                        intent.putExtra("uniqueId", uniqueId);
                        // result.get(3) must parse as an int. A shorter list or a non-number
                        // throws, and the catch below then shows the network error.
                        intent.putExtra("requestId", Integer.parseInt(result.get(3)));
                        intent.putExtra("productId", productId);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                    else {
                        // When ShowErrorMessage returns false, a generic unsuccessful screen shows
                        // the text at index 2; a two-entry list throws there and lands in the
                        // catch.
                        if (!ShowErrorMessage.ShowErrorMessage((Activity) context, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                    context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                // Any failure while handling the response, such as a missing index, ends in the
                // network error path.
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Fetches installment plans for the stored uniqueId and passes the whole result list on to the
     * installment screen.
     */
    public class installmentCustomTask extends AsyncTask<Intent, Void, Void> {

        public List<String> result = new ArrayList<>();

        private installmentCustomTask() {}

        @Override
        public void onPreExecute() {
            try {
                if (progressDialog == null) {
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Unlike the cash task, this call does not depend on originActivity.
            result = apiClient.getInstallments(uniqueId);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            try {
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }
                if (result.size()>1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    ((ThirdPartyInsuranceActivity) context).transparentLayout.setVisibility(View.VISIBLE);

                    if (!Boolean.parseBoolean(result.get(1))) {
                        // More than four entries are needed to open the installment screen. With
                        // two to four entries and a non-true flag, the overlay is hidden again and
                        // a fixed message is shown instead. For example, five entries open the
                        // screen but four do not.
                        if (result.size() > 4) {
                            Intent intent = new Intent(context, InsuranceInstallmentActivity.class);
                            if (originActivity.equals("ThirdPartyInsuranceConfirmDetailsActivity"))
                                intent.putExtra("originActivity", "ThirdPartyActivity");
                            else if (originActivity.equals("MotorCycleInsuranceConfirmDetailsActivity"))
                                intent.putExtra("originActivity", "MotorCycleActivity");
                            Bundle bundle = new Bundle();
                            // The cast needs result to be an ArrayList at runtime; any other List
                            // type throws here and lands in the catch.
                            bundle.putStringArrayList("result", (ArrayList<String>) result);
                            intent.putExtras(bundle);
                            intent.putExtra("productId", productId);
                            // Request code 102 lets the hosting activity tell this screen's result
                            // apart in onActivityResult.
                            activity.startActivityForResult(intent, 102);
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else {
                            ((ThirdPartyInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
                            AppUtils.showMessage(context, "\u0627\u0642\u0633\u0627\u0637 \u0645\u0648\u062c\u0648\u062f \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f.");
                        }
                    }
                    else {
                        if (!ShowErrorMessage.ShowErrorMessage((Activity) context, context, result)) {
                            MessageScreen.unsuccessfulMessageScreen(context, activity, "unsuccessful", "",
                                    context.getString(R.string.error), result.get(2));
                            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    }
                }
                else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }
    }

    /**
     * Shared failure path for both tasks. It hides the activity's overlay, dismisses and clears
     * the shared dialog so the next task can create one, and shows the network failure string.
     */
    public void showNetworkErrorMessage() {
        ((ThirdPartyInsuranceActivity) context).transparentLayout.setVisibility(View.GONE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppUtils.showMessage(context, context.getString(R.string.network_failed));
    }
}
