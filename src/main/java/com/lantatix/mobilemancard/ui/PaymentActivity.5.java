package com.lantatix.mobilemancard.ui;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.increase_credit.IncreaseCreditActivity;
import com.github.mmin18.widget.RealtimeBlurView;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import api.ApiClient;
import api.CreditListParser;
import api.InquiryCallback;
import common.AppUtils;
import common.PaymentService;
import model.LoanGrantor;

import dialog.LoadingDialog;
import dialog.LoadingDialog2;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;

    String originActivity;
    String infoText;
    String paymentType;
    int invoiceAmount;
    int amount;

    int discount;
    int creditTotal;
    int creditSum;
    int bankAmount;
    int panelCount;
    int behamrahCount;
    LinearLayout creditLayout;
    LinearLayout cancelLayout;

    LinearLayout contentLayout3;

    List<String> itemNames = new ArrayList<>();
    List<String> selectedValues = new ArrayList<>();
    List<LoanGrantor> loanGrantors = new ArrayList<>();

    PaymentService preferences = PaymentService.getInstance();

    TextView costView;
    TextView infoView;
    TextView subtitleView2;
    TextView creditText;
    TextView amountLabel2;
    TextView discountText;
    TextView dueText;

    public EditText amountInput;
    EditText codeInput;

    LoadingDialog progressDialog;
    LoadingDialog2 progressDialog2;

    CheckBox checkBox;
    CheckBox loanCheckBox;

    public static RealtimeBlurView blurView;

    String charityCode;

    Vector<String> chosenCodes = new Vector<>();
    ArrayList<String> chosenTitles = new ArrayList<>();
    ArrayList<String> chosenIds = new ArrayList<>();

    int totalAmount = 0;
    int ticketCount = 1;

    public int loadCount = 0;

    public int selectedIndex = 0;

    String describePayment(String s, int amount, String name, String date) {
        if (s.equals("MobileChargePayActivity")) {
            // Amounts are divided by 10 with integer division before being shown as toman, so
            // 12345 shows as 1234.
            return "خرید " + name + " به مبلغ " + amount / 10 + " تومان در تاریخ " + date;
        }
        if (s.equals("QRScanActivity")) {
            return "خرید به مبلغ " + amount / 10 + " تومان از " + name + " در تاریخ " + date;
        }
        if (s.equals("CharityActivity")) {
            return "پرداخت به مبلغ " + amount / 10 + " تومان جهت کمک به " + name + " در تاریخ " + date;
        }
        // An origin not listed above gives an empty description.
        return "";
    }

    void populateCredits(List<String> credits) {
        chosenTitles = new CreditListParser(context).parse(credits);
        // Every three consecutive entries form one record.
        for (int i = 0; i < chosenTitles.size(); i++) {
            // A trailing group of fewer than three entries stays buffered in chosenIds and is
            // completed by the first entries of the next call.
            if (chosenIds.size() < 3) {
                chosenIds.add(chosenTitles.get(i));
                if (chosenIds.size() == 3) {
                    // The first field of each record is the credit amount, the second the item
                    // name and the third the selected value.
                    chosenCodes.add(chosenIds.get(0));
                    itemNames.add(chosenIds.get(1));
                    selectedValues.add(chosenIds.get(2));
                    chosenIds.clear();
                }
            }
        }
        if (chosenCodes.size() > 0) {
            creditLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < chosenCodes.size(); i++) {
                // creditSum is never reset here, so repeated calls keep adding onto the earlier
                // total. For example, amounts "50000" and "20000" give 70000, shown as 7000.
                creditSum += Integer.parseInt(chosenCodes.get(i));
                // Only the value written on the last pass matters: the summed amount divided by 10
                // with integer division.
                creditTotal = creditSum / 10;
                creditText.setText(AppUtils.formatAmount(creditTotal));
            }
        }
    }

    void showItemsTotal() {
        if (loanGrantors.size() > 0) {
            cancelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < loanGrantors.size(); i++) {
                discount += loanGrantors.get(i).getAmount();
                // bankAmount is rewritten on every pass. After the loop it holds the running
                // discount total divided by 10, and discount also keeps growing across calls.
                bankAmount = discount / 10;
                dueText.setText(AppUtils.formatAmount(bankAmount));
            }
        }
    }

    private class GatewayCheckCallback implements InquiryCallback<List<String>> {
        ApiClient client = new ApiClient(context);
        CreditListParser parser = new CreditListParser(context);

        public void loadList() {
            client.new RequestTask(context, this).execute();
        }

        @Override
        public void onCreditChecked(List<String> credits) {
            if (parser.isSuccessful(credits)) {
                // Signing starts only after the credit list reports success. Otherwise both
                // progress dialogs are dismissed and cleared so they are not shown again.
                new PaymentSignTask().execute();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }
            }
        }
    }

    void checkCredit() {
        AppUtils.logEvent(context, "increaseCredit");
        // Thousands separators are stripped first. An empty or non-numeric field makes parseInt
        // throw NumberFormatException.
        int amt = Integer.parseInt(amountInput.getText().toString().replace(",", ""));
        // credit minus the entered amount; a negative result means the balance is short. For
        // example, credit 3000 and input 5000 give -2000.
        amount = Integer.parseInt(preferences.getValue("credit")) - amt;
        if (amount < 0) {
            // The shortfall is flipped to a positive value, so 3000 and 5000 give 2000.
            amount = amt - Integer.parseInt(preferences.getValue("credit"));
            if (preferences.getValue("paymentGateway").equals("mpg")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                    progressDialog2 = null;
                }
                // blurView is static, so this visibility change applies wherever the shared view
                // is attached.
                blurView.setVisibility(View.VISIBLE);
                // The flag is stored before the activity starts, so the increase-credit screen can
                // read it as soon as it opens.
                preferences.setValue("increaseCreditDueToLowCredit", "true");
                Intent increaseCredit = new Intent(context, IncreaseCreditActivity.class);
                increaseCredit.putExtra("originActivity", "MainActivity");
                // The requested top-up is exactly the shortfall computed above.
                increaseCredit.putExtra("increaseCreditAmount", amount);
                increaseCredit.putExtra("enableEditAmount", true);
                startActivity(increaseCredit);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                // This gateway path scales the shortfall by 10 and then raises it to the
                // mpgMinAmount floor. For example, 2000 becomes 20000, or the minimum if that is
                // larger.
                amount *= 10;
                if (amount < Integer.parseInt(preferences.getValue("mpgMinAmount"))) {
                    amount = Integer.parseInt(preferences.getValue("mpgMinAmount"));
                }
                preferences.setValue("increaseCreditDueToLowCreditUsingIPG", "true");
                new GatewayCheckCallback().loadList();
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
            AppUtils.showMessage(context, "موجودی حساب کمتر از مقدار مورد نیاز می باشد.");
        }
    }

    void changeQuantity(int value) {
        if (originActivity.equals("TaxiPaymentActivity")) {
            if (value >= 1) {
                // The incremented count is the one validated and shown. For Tehran taxi it must
                // not exceed selectedIndex, and a selectedIndex of 0 or less means no capacity has
                // been chosen yet.
                value++;
                if (infoText.equals("TehranTaxiActivity")) {
                    if (selectedIndex <= 0) {
                        AppUtils.showMessage(context, "لطفا ابتدا تعداد ظرفیت سفر را انتخاب کنید.");
                        return;
                    }
                    if (value > selectedIndex) {
                        AppUtils.showMessage(context, "تعداد مسافر بیش از حد مجاز است.");
                        return;
                    }
                }
                codeInput.setText(String.valueOf(value));
                // Invoice equals quantity times the unit price in loadCount. The field shows it
                // divided by 10, so 3 × 25000 gives 75000, shown as 7500.
                invoiceAmount = value * loadCount;
                amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
                // Both checkboxes are cleared because the invoice amount has changed and any
                // earlier selection no longer matches it.
                checkBox.setChecked(false);
                loanCheckBox.setChecked(false);
            }
        } else if (originActivity.equals("BehamrahInventorySelectionActivity")) {
            // The count only grows once it is at least 1. A count of 0 or less leaves the invoice
            // untouched.
            if (behamrahCount >= 1) {
                behamrahCount = behamrahCount + 1;
                codeInput.setText(String.valueOf(behamrahCount));
                invoiceAmount = behamrahCount * panelCount;
                amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
                checkBox.setChecked(false);
                loanCheckBox.setChecked(false);
            }
        } else if (originActivity.equals("OneWayTicketTicketTypeActivity")) {
            if (ticketCount >= 1) {
                ticketCount = ticketCount + 1;
                codeInput.setText(String.valueOf(ticketCount));
                // ticketCount starts at 1, so the first call moves to 2 tickets at totalAmount
                // each.
                invoiceAmount = ticketCount * totalAmount;
                amountInput.setText(AppUtils.formatAmount(invoiceAmount / 10));
                checkBox.setChecked(false);
                loanCheckBox.setChecked(false);
            }
        }
    }

}
