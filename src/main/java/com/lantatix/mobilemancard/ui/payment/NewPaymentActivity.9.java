package com.lantatix.mobilemancard.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager2.widget.ViewPager2;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.CardDataItem;
import com.lantatix.mobilemancard.datatypes.PaymentTypeDataItem;
import com.lantatix.mobilemancard.dialogs.JsonCustomProgressDialog;
import com.lantatix.mobilemancard.messagescreen.MessageScreen;
import com.lantatix.mobilemancard.model.SourceCardInfoAdapter;
import com.lantatix.mobilemancard.ui.update.UpdateActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import java.util.ArrayList;
import java.util.List;
import compat.ResourceCompat;

public class NewPaymentActivity extends AppCompatActivity implements View.OnClickListener, SourceCardInfoAdapter.Onlick
{
    public SessionStore preferences = SessionStore.DEFAULT;
    public Context context;
    public static Activity activity;

    public HorizontalScrollView paymentTypeHorizontalScrollView;
    public ArrayList<PaymentTypeDataItem> paymentTypeValues = new ArrayList<>();
    public LinearLayout paymentTypeLayout;
    public Typeface tf_bold;
    public LinearLayout walletLayout;
    public ViewPager2 cardViewPager;
    public ArrayList<CardDataItem> cardValues = new ArrayList<>();
    public static RealtimeBlurView transparentLayout;

    public List<String> result = new ArrayList<>();
    public String cardId = "";

    public static void previewBothSide(float position, View view, float reductionScale) {
        onPreviewBothSide(position, view, reductionScale);
    }

    @Override
    public void addNewCard() {

    }

    @Override
    public void inTrackEvent() {

    }

    @Override
    public void cardNumberLayoutClicked(CardDataItem value) {

    }

    public ImageView imgIcon;
    public TextView txtPaymentTypeText;
    public LinearLayout retryLayout;
    public SwitchCompat switchGift;
    public RelativeLayout selectPaymentTypeLayout;
    public JsonCustomProgressDialog customProgressDialog;

    public void updatePaymentTypeList()
    {
        float scale = getResources().getDisplayMetrics().density;
        // Sizes are in dp converted to pixels; adding 0.5 before the int cast rounds to nearest,
        // so at density 2.0 the 110x60 dp tile becomes 220x120 px.
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams((int) (110 * scale + 0.5f),(int) (60 * scale + 0.5f));
        mainLayoutParams.setMargins((int) (8 * scale + 0.5f), (int) (0 * scale + 0.5f), (int) (0 * scale + 0.5f),(int) (0 * scale + 0.5f));
        LinearLayout.LayoutParams imgIconLayoutParams = new LinearLayout.LayoutParams((int) (25 * scale + 0.5f),(int) (25 * scale + 0.5f));
        LinearLayout.LayoutParams paymentTypeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        // Clears tiles from any earlier call so calling this again after the list changes does not
        // stack duplicates.
        paymentTypeLayout.removeAllViews();

        // The arrays are indexed like paymentTypeValues; the click listener below depends on tile,
        // icon and label sharing the same index j.
        LinearLayout[] tmpMainLayout = new LinearLayout[paymentTypeValues.size()];
        ImageView[] imgIcon = new ImageView[paymentTypeValues.size()];
        TextView[] txtPaymentTypeName = new TextView[paymentTypeValues.size()];
        for (int i = 0; i < paymentTypeValues.size() ; i++)
        {
            tmpMainLayout[i] = new LinearLayout(context);
            // The id is the list index, and the click handler finds the tapped tile by comparing
            // ids. Icon and label get the same id, so ids here are unique only per tile, not
            // across the whole view tree.
            tmpMainLayout[i].setId(i);
            tmpMainLayout[i].setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_payment_type_deactive_button));
            tmpMainLayout[i].setGravity(Gravity.CENTER);
            tmpMainLayout[i].setOrientation(LinearLayout.VERTICAL);
            tmpMainLayout[i].setLayoutParams(mainLayoutParams);

            imgIcon[i] = new ImageView(context);
            imgIcon[i].setId(i);
            imgIcon[i].setLayoutParams(imgIconLayoutParams);
            // The payment type code picks the icon. The three IPG codes share one icon, and any
            // unknown code falls to the generic icon with a different second argument (14 instead
            // of 2). This switch is repeated for the selected, unselected and clicked states, so a
            // new code has to be added in all of them.
            switch (paymentTypeValues.get(i).getCode())
            {
                case "internet_package_ipg":
                case "bill_ipg":
                case "operator_charge_ipg":
                    AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_ipg, 2, "#80000000");
                    break;
                case "wallet":
                    AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_wallet_new, 2, "#80000000");
                    break;
                case "soon":
                    AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_payment_type_soon, 2, "#80000000");
                    break;
                default:
                    AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_new_services, 14, "#80000000");
                    break;
            }

            txtPaymentTypeName[i] = new TextView(context);
            txtPaymentTypeName[i].setId(i);
            txtPaymentTypeName[i].setText(paymentTypeValues.get(i).getName());
            txtPaymentTypeName[i].setTypeface(tf_bold);
            txtPaymentTypeName[i].setTextSize(10.0f);
            txtPaymentTypeName[i].setTextColor(ResourceCompat.getColor(context, R.color.text_color_1));
            txtPaymentTypeName[i].setGravity(Gravity.CENTER);
            txtPaymentTypeName[i].setLayoutParams(paymentTypeTextParams);

            tmpMainLayout[i].addView(imgIcon[i]);
            tmpMainLayout[i].addView(txtPaymentTypeName[i]);

            // The first payment type starts out selected
            if (i == 0)
            {
                // Sets up the first type's view state without a tap. If the first type is
                // inactive, its tile is left out below, yet its state still decides which panel
                // shows.
                switch (paymentTypeValues.get(i).getCode())
                {
                    case "internet_package_ipg":
                    case "bill_ipg":
                    case "operator_charge_ipg":
                        AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_ipg, 2, "#ffffff");
                        if (paymentTypeValues.get(i).isDisplay())
                        {
                            walletLayout.setVisibility(View.GONE);
                            cardViewPager.setVisibility(View.VISIBLE);
                            // Loading the card list is delayed 700 ms only on this first automatic
                            // selection. A tap does it at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new getCardListCustomTask().execute();
                                }
                            }, 700);
                        }
                        else
                        {
                            AppUtils.showMessage(context,"این نوع پرداخت در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
                            walletLayout.setVisibility(View.GONE);
                            cardViewPager.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "wallet":
                        AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_wallet_new, 2, "#ffffff");
                        if (paymentTypeValues.get(i).isDisplay())
                        {
                            walletLayout.setVisibility(View.VISIBLE);
                            cardViewPager.setVisibility(View.GONE);
                        }
                        else
                        {
                            AppUtils.showMessage(context,"این نوع پرداخت در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
                            walletLayout.setVisibility(View.INVISIBLE);
                            cardViewPager.setVisibility(View.GONE);
                        }
                        break;
                    case "soon":
                        AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_payment_type_soon, 2, "#ffffff");
                        walletLayout.setVisibility(View.INVISIBLE);
                        cardViewPager.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        AppUtils.loadIcon(context, imgIcon[i], R.drawable.icon_new_services, 14, "#ffffff");
                        walletLayout.setVisibility(View.INVISIBLE);
                        cardViewPager.setVisibility(View.INVISIBLE);
                        break;
                }
                txtPaymentTypeName[i].setTextColor(ResourceCompat.getColor(context, R.color.white));
                tmpMainLayout[i].setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_payment_type_active_button));
            }

            // One listener per tile restyles every tile: the tapped one gets the active style and
            // runs its action, all others go back to the inactive style.
            tmpMainLayout[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLayout.setVisibility(View.GONE);
                    for(int j = 0; j < paymentTypeValues.size(); j++)
                    {
                        if (tmpMainLayout[j].getId() == v.getId())
                        {
                            // The gift switch is reset on every selection, including a tap on the
                            // tile that is already selected.
                            switchGift.setChecked(false);
                            switch (paymentTypeValues.get(j).getCode())
                            {
                                case "internet_package_ipg":
                                case "bill_ipg":
                                case "operator_charge_ipg":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_ipg, 2, "#ffffff");
                                    if (paymentTypeValues.get(j).isDisplay())
                                    {
                                        walletLayout.setVisibility(View.GONE);
                                        cardViewPager.setVisibility(View.VISIBLE);

                                        // The cached card list is reused only when it holds two or
                                        // more entries; null, empty or single-entry lists fetch
                                        // again, so a one-item list is always reloaded.
                                        if (cardValues != null && cardValues.size() != 0 && cardValues.size() != 1)
                                        {
                                            updateCardList();
                                        }
                                        else
                                        {
                                            new getCardListCustomTask().execute();
                                        }
                                    }
                                    else
                                    {
                                        AppUtils.showMessage(context,"این نوع پرداخت در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
                                        walletLayout.setVisibility(View.GONE);
                                        cardViewPager.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                                case "wallet":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_wallet_new, 2, "#ffffff");
                                    if (paymentTypeValues.get(j).isDisplay())
                                    {
                                        walletLayout.setVisibility(View.VISIBLE);
                                        cardViewPager.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        AppUtils.showMessage(context,"این نوع پرداخت در حال حاضر در دسترس نمی‌باشد. لطفاً زمان دیگر تلاش کنید.");
                                        walletLayout.setVisibility(View.INVISIBLE);
                                        cardViewPager.setVisibility(View.GONE);
                                    }
                                    break;
                                case "soon":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_payment_type_soon, 2, "#ffffff");
                                    walletLayout.setVisibility(View.INVISIBLE);
                                    cardViewPager.setVisibility(View.INVISIBLE);
                                    // "Soon" types only show a notice and hide both panels.
                                    // Nothing else runs.
                                    AppUtils.showMessage(context,"این نوع پرداخت به‌زوی پیاده‌سازی خواهد شد.");
                                    break;
                                default:
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_new_services, 14, "#ffffff");
                                    walletLayout.setVisibility(View.INVISIBLE);
                                    cardViewPager.setVisibility(View.INVISIBLE);
                                    // Any unknown code opens UpdateActivity; the blur overlay is
                                    // shown first so the screen behind looks dimmed during the
                                    // slide-up transition.
                                    if (transparentLayout != null)
                                        transparentLayout.setVisibility(View.VISIBLE);
                                    startActivity(new Intent(context, UpdateActivity.class));
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    break;
                            }
                            txtPaymentTypeName[j].setTextColor(ResourceCompat.getColor(context, R.color.white));
                            tmpMainLayout[j].setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_payment_type_active_button));
                        }
                        else
                        {
                            switch (paymentTypeValues.get(j).getCode())
                            {
                                case "internet_package_ipg":
                                case "bill_ipg":
                                case "operator_charge_ipg":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_ipg, 2, "#80000000");
                                    break;
                                case "wallet":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_wallet_new, 2, "#80000000");
                                    break;
                                case "soon":
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_payment_type_soon, 2, "#80000000");
                                    break;
                                default:
                                    AppUtils.loadIcon(context, imgIcon[j], R.drawable.icon_new_services, 14, "#80000000");
                                    break;
                            }
                            txtPaymentTypeName[j].setTextColor(ResourceCompat.getColor(context, R.color.text_color_1));
                            tmpMainLayout[j].setBackground(ResourceCompat.getDrawable(context, R.drawable.shape_payment_type_deactive_button));
                        }
                    }
                }
            });

        }

        // Added in reverse order so the first payment type ends up on the right
        for (int i = tmpMainLayout.length-1; i >= 0; i--)
        {
            if (paymentTypeValues.get(i).isActive())
                paymentTypeLayout.addView(tmpMainLayout[i]);
        }

        // The listener removes itself on its first layout pass, so the scroll to the right edge
        // happens only once after the tiles are measured. Scrolling before layout would do nothing
        // because widths are still zero.
        paymentTypeHorizontalScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                paymentTypeHorizontalScrollView.removeOnLayoutChangeListener(this);
                paymentTypeHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // With a single visible type there is nothing to choose, so the selector row and its title
        // are hidden and the outer layout is set to full width.
        if (paymentTypeLayout.getChildCount() == 1)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            selectPaymentTypeLayout.setLayoutParams(params);
            txtPaymentTypeText.setVisibility(View.GONE);
            paymentTypeHorizontalScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls so the view is centred in the scroll view. Example: view at left 300, right 420 in a
     * 200-wide scroll gives (300+420-200)/2 = 260. It is posted to the handler so left, right and
     * width are read after pending layout.
     */
    public void focusOnView(final HorizontalScrollView scroll, final View view){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    int vLeft = view.getLeft();
                    int vRight = view.getRight();
                    int sWidth = scroll.getWidth();
                    // A negative target for views near the start is clamped by smoothScrollTo
                    // itself.
                    scroll.smoothScrollTo(((vLeft + vRight - sWidth) / 2), 0);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the card in cardId on a background thread. On success it reloads the card list. On
     * failure it shows the server message.
     */
    public class deleteCardCustomTask
            extends AsyncTask<Void, Void, Void> {
        public List<String> result = new ArrayList<String>();

        private deleteCardCustomTask() {
        }

        @Override
        public void onPreExecute() {
            try {

                // The progress dialog is created only if none is already open, so a task started
                // while another is running reuses the same dialog.
                if(customProgressDialog == null)
                {
                    customProgressDialog = (JsonCustomProgressDialog) JsonCustomProgressDialog.ctor(context, "card2card");
                    customProgressDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Runs off the main thread; cardId must be set before execute(). The result list is
            // read by index in onPostExecute.
            result = preferences.api.deleteCard(cardId);
            return null;
        }
        @Override
        public void onPostExecute(Void paramResult) {
            try {
                // A null result is treated as a network error.
                if (result == null) {
                    showNetworkErrorMessage();
                    return;
                }

                // Index 1 holds an error flag: "false" means success. Boolean.parseBoolean returns
                // false for any text other than "true" (case-insensitive), so an unexpected value
                // also counts as success. On an error, index 2 is expected to hold the message, so
                // the list needs at least three entries.
                if (result.size() > 1) {
                    if (!Boolean.parseBoolean(result.get(1))) {
                        // On success the progress dialog is left open here; the card list task
                        // started next is left to close it.
                        new getCardListCustomTask().execute();
                    } else {

                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                            customProgressDialog = null;
                        }
                        if (transparentLayout != null)
                            transparentLayout.setVisibility(View.VISIBLE);
                        // Casting context to Activity assumes context was set to this activity.
                        MessageScreen.unsuccessfulMessageScreen(context, (Activity) context, "unsuccessful",
                                "", getString(R.string.error), result.get(2));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                } else {
                    showNetworkErrorMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkErrorMessage();
            }
        }

    }
}
