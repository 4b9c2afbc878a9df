/*
 * Builds a post-payment receipt screen from the launching intent's extras. onCreate wires the
 * header and tap-to-close views, then findViews binds every row, label, plate and layout view.
 * After that, readOperationResult passes the bundle to populateFromBundle only when the operation
 * result is "successfulPayment". populateFromBundle reads originActivity, copies that flow's keys
 * into fields and calls one fill method, which relabels up to seven title rows plus the amount row
 * and shows or hides rows and separators. The same fields are read again later by the share
 * handler, the seat-list button, the electric-bill document task and onBackPressed, which returns
 * transactionId and invoiceId to the wish-tree caller.
 */
package com.lantatix.mobilemancard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.bill.ElectricBillLastDocumentActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticSeatsNumberActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket.OneWayTicketTicketsListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketPurchaseVoucherDataItem;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import com.lantatix.mobilemancard.dialogs.CustomProgressDialog;

import com.lantatix.mobilemancard.config.MessageScreen;
import x3.ErrorHandler;

/**
 * Receipt screen shown after the various payments, such as operator charges, bill payments and ticket purchases.
 */

public class ReceiptActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Starts as an empty string so the equals checks in onBackPressed, onResume and the share
     * handler can run even when readOperationResult never reaches populateFromBundle, for example
     * when there are no extras or the result is not a success.
     */
    String originActivity = "";
    /**
     * Set by readOperationResult; the share handler acts only when this equals
     * "successfulPayment", so a screen opened with any other result ignores share taps.
     */
    String operationResult = "";

    /**
     * Shared between this activity and the inner document task: onPreExecute creates it only when
     * null, and every result path of onPostExecute dismisses it and sets it back to null so the
     * next run builds a fresh dialog.
     */
    CustomProgressDialog progressDialog;
    /**
     * Holds getIntent() after onCreate, but the document task reuses the field for the ACTION_VIEW
     * intent it starts, so after a PDF is opened it no longer refers to the launching intent.
     */
    Intent launchIntent;
    /**
     * Process-wide SessionStore instance; the document task reads the phone number and bill
     * identifier from it and uses it to hand large image data to the viewer screen.
     */
    SessionStore dataService = SessionStore.getInstance();

    /**
     * Both fields point at this activity once onCreate runs; context feeds drawable lookups and
     * dialogs, and hostActivity is passed to ErrorHandler.
     */
    Activity hostActivity;
    Context context;

    TextView toolbarText;
    ImageView iconImage;
    ImageView qrCodeImage;
    TextView dataText;
    TextView ownerText;
    ImageView operationResultImage;
    TextView operationResultText;
    /**
     * Value side of the seven generic receipt rows; each fill method pairs titleNText with
     * titleLabelN and decides which of the seven rows stay visible.
     */
    TextView title1Text, title2Text, title3Text, title4Text, title5Text, title6Text, title7Text;
    TextView amountText;
    TextView discountAmountText;
    TextView discountAmountLabel;
    /**
     * Caption side of the same seven rows plus the amount row; fill methods overwrite these texts
     * per flow, so a row's meaning depends entirely on which fill method ran.
     */
    TextView titleLabel1, titleLabel2, titleLabel3, titleLabel4, titleLabel5, titleLabel6, titleLabel7, amountLabel;
    /**
     * Optional icons beside rows 1 and 2; they are visible only when imageTitle1Layout or
     * imageTitle2Layout is shown.
     */
    ImageView title1Image, title2Image;
    ImageView plateImage2;
    TextView vehicleTypeText;
    TextView driverNameText;
    TextView driverMobileText;
    LinearLayout licensePlateLayout;
    TextView licensePlateText1;
    /**
     * plateText2 to plateText4 belong to the car plate in licensePlateLayout, filled by
     * fillLicensePlates; plateText01 to plateText04 belong to the plate inside the driver block,
     * filled from vehiclePlaque.
     */
    TextView plateText2, plateText3, plateText4, plateText01, plateText02, plateText03, plateText04;
    TextView iranPlateText, iranPlateText0;
    LinearLayout licensePlateMotorLayout;
    TextView motorPlateText1, motorPlateText2;

    Button ticketNumberButton;
    TextView shareText;
    Button returnButton;
    ImageView shareImage;
    LinearLayout shareLayout;
    LinearLayout operationResultLayout;
    LinearLayout messageScreenDetailLayout;
    View messageScreenLayout;
    LinearLayout imageTitle1Layout, imageTitle2Layout;
    /**
     * discountLayout, behamrahDriverLayout and amountLayout are toggled as whole blocks by the
     * fill methods that need or drop them.
     */
    LinearLayout discountLayout; LinearLayout behamrahDriverLayout; LinearLayout amountLayout;
    /**
     * Each row container; hiding one removes caption and value together, which is how fill methods
     * shorten the receipt for flows with fewer fields.
     */
    LinearLayout title1Layout, title2Layout, title3Layout, title4Layout, title5Layout, title6Layout, title7Layout;
    /**
     * Fill methods hide or show a separator together with the row it borders, mostly row N+1 with
     * separatorViewN (for example title5Layout with separatorView4, title7Layout with
     * separatorView6), plus title1Layout with separatorView1.
     */
    View separatorView1, separatorView2, separatorView3, separatorView4, separatorView5, separatorView6;

    /**
     * Overlay made visible just before a child screen is opened from here; onResume hides it again
     * when this screen comes back.
     */
    RealtimeBlurView blurLayout;

    /**
     * Card-transfer and wallet-charge fields; transDate is parsed differently per flow, as a
     * pattern-formatted string for wallet charge and as epoch seconds for the two card-transfer
     * receipts.
     */
    String cardNumber, destinationCardNumber;
    String transDate, transactionAmount, referenceId, traceNumber;
    String cardHolder, sourceComment, card2CardState;
    String p2pDestinationContact, p2pDescription;

    /**
     * Common fields read from the bundle for most origins; invoiceAmount falls back to 0 when the
     * key is absent because Bundle.getInt returns 0 for missing keys.
     */
    String operator, phoneNumber, paymentTime, paymentTrackingCode, productName;
    int invoiceAmount;

    String billId, paymentId, billType;
    String qrCode, qrCodeSerial, qrCodeExpireDate, qrCodeCreateDate;
    String merchantName;
    String debtType; String fanTollDescription;
    String fineType, fineDateTime, selectedVehicleType;
    /**
     * Starts empty and is replaced from the "licensePlateInfo" extra; fillLicensePlates reads
     * indexes 0 to 3 for the car layout and 0 to 1 for the motorcycle layout.
     */
    String[] licensePlates = {};

    String acceptorName;
    int productQuantity;
    /**
     * Declared double but filled through getInt, so only whole values arrive;
     * fillProductPurchaseReceipt divides it by 10.0 and truncates.
     */
    double discountAmount;

    String movieName, cinemaName, movieDateTime;
    /**
     * Parallel lists: seatRows.get(i) and seatNumbers.get(i) describe one seat, and both the
     * receipt row and the seat list in onClick index them together.
     */
    List<String> seatRows = new ArrayList<String>();
    List<Integer> seatNumbers = new ArrayList<Integer>();

    int coronaInvoiceAmount, shippingPrice;
    /**
     * Parallel lists of product names and their quantities; fillCoronaProductsReceipt reads
     * quantities.get(i) for each index of productNames.
     */
    List<String> productNames = new ArrayList<String>();
    List<String> quantities = new ArrayList<String>();

    String issrRn;
    String driverName;
    String merchantUid;
    String fullName, nationalCode;
    String identificationDesc;
    String charityCode;
    String insuranceDescription, insuranceTransactionId, insuranceInvoiceId;
    String pathTitle, pathCode, reservedId, orderId, startTime, driverMobile, vehicleTypeTitle,
            vehicleColor, vehiclePlaque;
    int passengerNumber;

    String issuerName, description, invoiceId;
    /**
     * Epoch milliseconds, turned straight into a Date in fillWalletReportReceipt.
     */
    long issueDateTime;
    int walletAmount;

    String ipgType;
    String ipgSecondState;
    /**
     * Boxed Long filled from getLong, which yields 0 when the key is absent, so
     * fillIpgHistoryReceipt always receives a non-null value to unbox.
     */
    Long ipgPayDateTime;
    String ipgTransId;
    String ipgRefId;

    String irancellBlockMsisdn, irancellFullName;

    String gateCardSerial;
    String gateTitle;
    String gateVoucherExpireDate;

    /**
     * The one-way ticket list taken from the nested "BUNDLE" extra; the share handler sends it on
     * unchanged to OneWayTicketTicketsListActivity.
     */
    List<TehranTicketOneWayTicketPurchaseVoucherDataItem> oneWayTicketPurchaseValues = new ArrayList<TehranTicketOneWayTicketPurchaseVoucherDataItem>();
    String oneWayTicketDescription;
    int oneWayTicketNumber;

    String voucherCode;
    String oneWayTicketTitle;
    String serialNumber;
    String expireDate;

    /**
     * Fetches the last electric-bill document off the main thread and opens it on the main thread.
     * As the code reads it, results holds a flag string at index 1, where anything but "true"
     * means success, a message at 2, a file extension at 3 and Base64 content at 4. A PDF is
     * written to the external cache and opened in an external viewer, while a JPEG is handed to
     * ElectricBillLastDocumentActivity through SessionStore. Each new request needs a new
     * instance, because an AsyncTask runs only once.
     */
    private class ElectricBillDocumentTask extends AsyncTask<Intent, Void, Void> {

        /**
         * Starts empty so onPostExecute finds size 0, and shows the network toast, if the
         * background step leaves it unchanged.
         */
        List<String> results = new ArrayList<String>();
        @Override
        protected Void doInBackground(Intent... params) {
            // Runs on the worker thread; the Intent varargs are ignored, and both request values
            // come from SessionStore keys set elsewhere.
            results = dataService.getLastElectricBillDocument(dataService.getValue("cellphoneNumber"), dataService.getValue("bill_identifier"));
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Fewer than two entries means no usable reply and goes to the network-failed
                // branch; a list that has index 1 but lacks index 3 or 4 throws on get, which the
                // catch below turns into the same toast.
                if (results.size() > 1) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so
                    // "false", any other text or null all take this success branch.
                    if (!Boolean.parseBoolean(results.get(1))) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // The extension is matched with contains and a leading dot, so a value
                        // such as ".pdf" selects the PDF branch and also becomes the saved file's
                        // suffix.
                        String fileExtension = results.get(3);
                        String fileStringImage = results.get(4);
                        // Malformed input throws
                        // IllegalArgumentException, which lands in the catch below and shows the
                        // network-failed toast.
                        byte[] fileByteImage = Base64.decode(fileStringImage, Base64.DEFAULT);
                        // The PDF goes to a fixed name inside electricBillLastDocumentDir, so each
                        // fetch replaces the previous document rather than piling up files.
                        if (fileExtension.contains(".pdf")) {
                            File receivedFileDirectory = new File(getExternalCacheDir() + "/electricBillLastDocumentDir");
                            // mkdirs returns false when the folder already exists; the result is
                            // ignored and the following file steps still run.
                            receivedFileDirectory.mkdirs();
                            File receivedFile = new File(receivedFileDirectory.getPath() + "/electricBillLastDocument" + fileExtension);
                            // createNewFile is a no-op for an existing file; opening the stream
                            // with append set to false then truncates it, so stale bytes from a
                            // longer earlier document cannot remain.
                            receivedFile.createNewFile();
                            FileOutputStream fileOutputStream = new FileOutputStream(receivedFile, false);
                            // The finally block closes the stream even when write or flush throws;
                            // the exception still reaches the outer catch, which dismisses nothing
                            // further and shows the network toast.
                            try {
                                fileOutputStream.write(fileByteImage);
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                            if (Build.VERSION.SDK_INT >= 24) {
                                Uri uri = FileProvider.getUriForFile(ReceiptActivity.this,
                                        getPackageName() + ".provider", receivedFile);
                                launchIntent = new Intent(Intent.ACTION_VIEW);
                                // Only the data URI is set, so the intent's type is resolved from
                                // the provider for this URI rather than given explicitly.
                                launchIntent.setData(uri);
                                // Without the read grant the receiving viewer could not open the
                                // content URI.
                                launchIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(launchIntent);

                            } else {
                                // Below API 24 a plain file URI with an explicit PDF MIME type is
                                // used, since FileProvider is not needed there.
                                launchIntent = new Intent(Intent.ACTION_VIEW);
                                launchIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                launchIntent.setDataAndType(Uri.fromFile(receivedFile), "application/pdf");
                                // FLAG_ACTIVITY_NO_HISTORY keeps the launched viewer out of the
                                // back stack once the user leaves it.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(launchIntent);
                            }
                        } else if (fileExtension.contains(".jpg") || fileExtension.contains(".jpeg")) {
                            // JPEG content is passed to the viewer screen through SessionStore
                            // under the key "imageDecode" rather than as an intent extra. This
                            // avoids the size limit on intent extras for large images.
                            dataService.setValue("imageDecode", fileStringImage);
                            // The viewer reads the image from SessionStore under "imageDecode", so
                            // that value has to be stored before this activity starts, as the line
                            // above does.
                            Intent intent = new Intent(context, ElectricBillLastDocumentActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // Failure reply: the dialog is dismissed first so the error screen or
                        // handler UI is not shown behind a spinner.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // ErrorHandler gets the whole reply first; only when it returns false does
                        // this screen show its own failure message, using results.get(2) as the
                        // text.
                        if (!ErrorHandler.handleError(hostActivity, context, results)) {
                            MessageScreen.unsuccessfulMessageScreen(context, (Activity) context,
                                    "unsuccessful", "", context.getString(R.string.error), results.get(2));
                            // Sets the slide-up transition for the message screen that the line
                            // above has just opened.
                            ReceiptActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }

                    }
                } else {
                    // Reached when the reply has at most one entry; the dialog is cleared and a
                    // network-failed toast is shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppUtils.showToast(context, getString(R.string.network_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(context, getString(R.string.network_failed));
            }

        }

        /**
         * Runs on the main thread before the background work; the null check lets an existing
         * dialog be reused instead of stacking a second one.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (progressDialog == null) {
                    // ctor returns a general type, so the result is cast back to
                    // CustomProgressDialog to fit the field.
                    progressDialog = (CustomProgressDialog) CustomProgressDialog.ctor(context);
                    progressDialog.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * One-way ticket purchase layout: four rows, with row 5 and its separator hidden; row 2 shows
     * the ticket count as a string, for example 3 becomes "3".
     */
    void fillOneWayTicketTypeReceipt() {
        title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("نوع بلیت");

        titleLabel2.setText("تعداد بلیت");
        titleLabel3.setText("کد پیگیری");
        titleLabel4.setText("تاریخ پرداخت");
        amountLabel.setText("مبلغ پرداخت شده");

        title1Text.setText(oneWayTicketDescription);
        title2Text.setText(String.valueOf(oneWayTicketNumber));
        title3Text.setText(paymentTrackingCode);
        title4Text.setText(paymentTime);
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Gate charge layout uses all five default rows, including the voucher expiry date in row 5,
     * and leaves visibility as the layout defines it.
     */
    void fillGateChargeReceipt() {
        titleLabel1.setText("نوع بلیت");
        titleLabel2.setText("سریال کارت");
        titleLabel3.setText("کد پیگیری");
        titleLabel4.setText("تاریخ پرداخت");
        titleLabel5.setText("تاریخ انقضا");
        amountLabel.setText("مبلغ پرداخت شده");

        title1Text.setText(gateTitle);
        title2Text.setText(gateCardSerial);
        title3Text.setText(paymentTrackingCode);
        title4Text.setText(paymentTime);
        title5Text.setText(gateVoucherExpireDate);
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Three-row layout built only from the common fields; rows 4 and 5 and their separators are
     * hidden.
     */
    void fillTaraWalletReceipt() {
        title4Layout.setVisibility(View.GONE); title5Layout.setVisibility(View.GONE);
        separatorView3.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("نوع پرداخت");
        titleLabel2.setText("تاریخ پرداخت");
        titleLabel3.setText("کد پیگیری");
        amountLabel.setText("مبلغ پرداخت شده");

        title1Text.setText(productName);
        title2Text.setText(paymentTime);
        title3Text.setText(paymentTrackingCode);
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Dispatches on originActivity. It first sets the success icon and headline, then loads the
     * common fields unless the origin is one of the seven excluded ones. It then reads that
     * origin's own keys and calls at most one fill method. An originActivity that matches no
     * branch leaves the rows with their XML defaults. A null originActivity, when the key is
     * missing, throws at the first equals.
     */
    private void populateFromBundle(Bundle bundle) {
        originActivity = bundle.getString("originActivity");
        // The success icon is set for every origin; fillUserCardTransferReceipt later replaces it
        // with the failure icon when the transfer state is not "1".
        operationResultImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_success));
        // Four origins get their own headline text, and every other origin falls through to the
        // shared payment headline.
        if (originActivity.equals("P2PConfirmActivity")) {
            operationResultText.setText("انتقال با موفقیت انجام شد.");
        } else if (originActivity.equals("ConfirmCard2CardActivity")) {
            operationResultText.setText("کارت به کارت با موفقیت انجام شد.");
        } else if (originActivity.equals("EnterAmountIncreaseCreditActivity")) {
            operationResultText.setText("افزایش موجودی با موفقیت انجام شد.");
        } else if (originActivity.equals("CoronaSpecificProductsActivity")) {
            operationResultText.setText("خرید با موفقیت انجام شد.");
        } else {
            operationResultText.setText("پرداخت با موفقیت انجام شد.");
        }

        // These two origins hide the whole result header, so neither the icon nor the headline set
        // above is visible for them.
        if (originActivity.equals("WalletReportActivity") || originActivity.equals("IPGHistoryActivity")) {
            operationResultLayout.setVisibility(View.GONE);
        }

        // The detail block is made visible only here, so a screen that never reaches this method
        // shows no receipt rows.
        messageScreenDetailLayout.setVisibility(View.VISIBLE);

        // The seven listed origins either carry their own time, code and amount keys or need none,
        // so they skip the common keys; every other origin reads these five, with null for missing
        // strings and 0 for a missing amount.
        if (!(originActivity.equals("QRMetroMashhadListActivity") || originActivity.equals("BRTMashhadListActivity") ||
                originActivity.equals("ConfirmCard2CardActivity") || originActivity.equals("EnterAmountIncreaseCreditActivity") ||
                originActivity.equals("WalletReportActivity") || originActivity.equals("IPGHistoryActivity") ||
                originActivity.equals("OneWayTicketPurchasedTicketsReportActivity"))) {
            phoneNumber = bundle.getString("phoneNumber");
            paymentTime = bundle.getString("paymentTime");
            paymentTrackingCode = bundle.getString("paymentTrackingCode");
            productName = bundle.getString("productName");
            invoiceAmount = bundle.getInt("invoiceAmount");
        }

        // Wallet top-up reads the amount as the string key "amount"; fillWalletChargeReceipt later
        // parses its first space-separated token.
        if (originActivity.equals("EnterAmountIncreaseCreditActivity")) {
            cardNumber = bundle.getString("cardNumber");
            transDate = bundle.getString("transDate");
            transactionAmount = bundle.getString("amount");
            referenceId = bundle.getString("referenceId");
            traceNumber = bundle.getString("traceNumber");
            fillWalletChargeReceipt();
        } else if (originActivity.equals("P2PConfirmActivity")) {
            p2pDestinationContact = bundle.getString("P2PDestContact");
            p2pDescription = bundle.getString("P2PDescription");
            fillP2pReceipt();
        } else if (originActivity.equals("ConfirmCard2CardActivity")) {
            cardNumber = bundle.getString("sourceCardNumber");
            destinationCardNumber = bundle.getString("destinationCardNumber");
            transDate = bundle.getString("transDate");
            transactionAmount = bundle.getString("amount");
            referenceId = bundle.getString("referenceId");
            traceNumber = bundle.getString("traceNumber");
            cardHolder = bundle.getString("cardHolder");
            sourceComment = bundle.getString("sourceComment");
            fillCardTransferReceipt();
        } else if (originActivity.equals("UserCard2CardListActivity")) {
            cardNumber = bundle.getString("sourceCardNumber");
            destinationCardNumber = bundle.getString("destinationCardNumber");
            transDate = bundle.getString("transDate");
            transactionAmount = bundle.getString("amount");
            referenceId = bundle.getString("referenceId");
            traceNumber = bundle.getString("traceNumber");
            cardHolder = bundle.getString("cardHolder");
            card2CardState = bundle.getString("card2CardState");
            sourceComment = bundle.getString("sourceComment");
            fillUserCardTransferReceipt();
        } else if (originActivity.equals("QRScanActivity")) {
            fillQrScanReceipt();
        } else if (originActivity.equals("AvadProductPaymentActivity")) {
            acceptorName = bundle.getString("acceptorName");
            productQuantity = bundle.getInt("productQuantity");
            // getInt widened into the double field; fillProductPurchaseReceipt later divides it by
            // 10.0 and truncates.
            discountAmount = bundle.getInt("discountAmount");
            fillProductPurchaseReceipt();
        } else if (originActivity.equals("CoronaSpecificProductsActivity")) {
            // The lists can be null when their keys are missing; fillCoronaProductsReceipt runs
            // its loop inside a try, so such a failure skips the remaining rows instead of leaving
            // this method.
            shippingPrice = bundle.getInt("shippingPrice");
            coronaInvoiceAmount = bundle.getInt("coronaInvoiceAmount");
            productNames = bundle.getStringArrayList("productNames");
            quantities = bundle.getStringArrayList("quantities");
            fillCoronaProductsReceipt();
        } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
            operator = bundle.getString("operator");
            fillOperatorChargeReceipt();
        } else if (originActivity.equals("AddNewBillActivity") || originActivity.equals("AddNewBillActivity-phone") ||
        originActivity.equals("AddNewBillActivity-fennolinTelecom") ||
        originActivity.equals("AddNewBillActivity-Renovation")) {
            billId = bundle.getString("billId");
            paymentId = bundle.getString("paymentId");
            billType = bundle.getString("billType");
            if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                fillElectricBillReceipt();
            } else {
                fillBillReceipt();
            }
        } else if (originActivity.equals("BillingActivity")){
            billId = bundle.getString("billId");
            paymentId = bundle.getString("paymentId");
            fillBillingReceipt();
        } else if (originActivity.equals("ShowingVehicleDetailActivity")) {
            debtType = bundle.getString("debtType");

            bundle.getString("vehicleType");
            // The plate parts feed fillVehicleFineReceipt, which always renders them with the
            // "CAR" layout, so the array needs at least four entries.
            licensePlates = bundle.getStringArray("licensePlateInfo");

            // The description key is read only for "FanToll" debts, the one debtType whose row 2
            // text comes from the bundle rather than a fixed literal.
            if (debtType.equals("FanToll")) {
                fanTollDescription = bundle.getString("fanTollDescriptionReceipt");
            }
            fillVehicleFineReceipt();
        } else if (originActivity.equals("InquiryPaymentActivity")) {
            billId = bundle.getString("billId");
            paymentId = bundle.getString("paymentId");
            fineDateTime = bundle.getString("fineDateTime");
            fineType = bundle.getString("fineType");
            selectedVehicleType = bundle.getString("selectedVehicleType");
            licensePlates = bundle.getStringArray("licensePlateInfo");

            fillInquiryPaymentReceipt();
        } else if (originActivity.equals("IranticActivity")) {
            movieName = bundle.getString("movieName");
            cinemaName = bundle.getString("cinemaName");
            movieDateTime = bundle.getString("movieDateTime");
            seatRows = bundle.getStringArrayList("rows");
            seatNumbers = bundle.getIntegerArrayList("numbers");
            fillIranticReceipt();
        } else if (originActivity.equals("ETFAmountActivity")) {
            // The full name arrives under the literal key "firstName&lastName".
            fullName = bundle.getString("firstName&lastName");
            nationalCode = bundle.getString("nationalCode");
            fillEtfReceipt();
        } else if (originActivity.equals("TehranTaxiActivity")) {
            driverName = bundle.getString("driverName");
            issrRn = bundle.getString("issrRn");
            fillTehranTaxiReceipt();
        } else if (originActivity.equals("RialoTaxiActivity")) {
            driverName = bundle.getString("driverName");
            merchantUid = bundle.getString("merchantUID");
            fillRialoTaxiReceipt();
        } else if (originActivity.equals("MashhadTaxiActivity")) {
            // Tabrizly origin below reuses this same fillMashhadTaxiReceipt layout with
            // merchantName.
            merchantName = bundle.getString("merchantName");
            fillMashhadTaxiReceipt();
        } else if (originActivity.equals("BehamrahInventorySelectionActivity")) {
            // Seat reservation carries passengerNumber, reservedId and orderId, while the
            // purchased-ticket branch below carries startTime instead.
            pathTitle = bundle.getString("pathTitle");
            pathCode = bundle.getString("pathCode");
            passengerNumber = bundle.getInt("passengerNumber");
            reservedId = bundle.getString("reservedId");
            orderId = bundle.getString("orderId");
            driverMobile = bundle.getString("driverMobile");
            driverName = bundle.getString("driverName");
            vehicleTypeTitle = bundle.getString("vehicleTypeTitle");
            vehicleColor = bundle.getString("vehicleColor");
            vehiclePlaque = bundle.getString("vehiclePlaque");
            fillBehamrahSeatReceipt();
        } else if (originActivity.equals("BehamrahPurchasedTicketsActivity")) {
            // For this origin the path code is read from the key "code", not "pathCode" as in the
            // seat branch above.
            pathTitle = bundle.getString("pathTitle");
            pathCode = bundle.getString("code");
            startTime = bundle.getString("startTime");
            driverMobile = bundle.getString("driverMobile");
            driverName = bundle.getString("driverName");
            vehicleTypeTitle = bundle.getString("vehicleTypeTitle");
            vehicleColor = bundle.getString("vehicleColor");
            vehiclePlaque = bundle.getString("vehiclePlaque");
            fillBehamrahTicketReceipt();
        } else if (originActivity.equals("TabrizlyTaxiActivity")) {
            merchantName = bundle.getString("merchantName");
            fillMashhadTaxiReceipt();
        } else if (originActivity.equals("QRMetroMashhadActivity") || originActivity.equals("BRTMashhadActivity")) {
            qrCode = bundle.getString("qrCode");
            qrCodeSerial = bundle.getString("qrCodeSerial");
            qrCodeExpireDate = bundle.getString("qrCodeExpireDate");
            fillQrMetroReceipt();
        } else if (originActivity.equals("QRMetroMashhadListActivity") || originActivity.equals("BRTMashhadListActivity")) {
            qrCode = bundle.getString("qrCode");
            qrCodeSerial = bundle.getString("qrCodeSerial");
            qrCodeExpireDate = bundle.getString("qrCodeExpireDate");
            qrCodeCreateDate = bundle.getString("qrCodeCreateDate");
            fillMetroTicketReceipt();
        } else if (originActivity.equals("MarketPlaceActivity")) {
            fullName = bundle.getString("name");
            paymentTime = bundle.getString("paymentTime");
            issrRn = bundle.getString("issrRn");
            paymentTrackingCode = bundle.getString("paymentTrackingCode");
            identificationDesc = bundle.getString("identificationDesc");
            invoiceAmount = bundle.getInt("invoiceAmount");
            fillMarketplaceReceipt();
        } else if (originActivity.equals("AIOActivity")) {
            fillAioReceipt();
        }  else if (originActivity.equals("CharityActivity")) {
            charityCode = bundle.getString("charityCode");
            fillCharityReceipt();
        } else if (originActivity.equals("InsuranceActivity")) {
            insuranceDescription = bundle.getString("insurance_description");
            insuranceTransactionId = bundle.getString("insurance_transaction_id");
            insuranceInvoiceId = bundle.getString("insurance_invoice_id");
            fillInsuranceReceipt();
        } else if (originActivity.equals("IrancellSimCardActivity")) {
            irancellBlockMsisdn = bundle.getString("IrancellSimBlockMsisdn");
            irancellFullName = bundle.getString("IrancellSimFullName");
            fillIrancellSimReceipt();
        } else if (originActivity.equals("GateChargeAmountListActivity")) {
            gateCardSerial = bundle.getString("gateChargeCardSerial");
            gateTitle = bundle.getString("gateChargeTitle");
            gateVoucherExpireDate = bundle.getString("gateChargeVoucherExpireDate");
            fillGateChargeReceipt();
        } else if (originActivity.equals("OneWayTicketTicketTypeActivity") || originActivity.equals("TehranTicketOneWayTicketActivity")) {
            // The purchase list travels in a nested Bundle under "BUNDLE" of the launching intent,
            // not in the top-level extras passed in; the cast is unchecked and relies on that
            // extra holding an ArrayList of voucher items.
            Bundle extras = getIntent().getBundleExtra("BUNDLE");
            oneWayTicketPurchaseValues = (ArrayList<TehranTicketOneWayTicketPurchaseVoucherDataItem>)extras.getSerializable("oneWayTicketPurchaseValues");
            oneWayTicketDescription = bundle.getString("oneWayTicketDescription");
            // The ticket count key is spelled "onewayTicketTicketNumber", with a lower-case w.
            oneWayTicketNumber = bundle.getInt("onewayTicketTicketNumber");
            fillOneWayTicketTypeReceipt();
        } else if (originActivity.equals("OneWayTicketPurchasedTicketsReportActivity")) {
            voucherCode = bundle.getString("oneWayTicketVoucherCode");
            oneWayTicketTitle = bundle.getString("oneWayTicketTitle");
            serialNumber = bundle.getString("oneWayTicketSerialNumber");
            expireDate = bundle.getString("oneWayTicketExpireDate");
            fillOneWayTicketReceipt();
        } else if (originActivity.equals("ReceiptWebViewActivity") || originActivity.equals("WishTreeWebViewActivity")) {
            fillGenericReceipt();
        } else if (originActivity.equals("WalletReportActivity")) {
            // Wallet history reads its own "amount" int into walletAmount rather than
            // invoiceAmount; issueDateTime is epoch milliseconds.
            issuerName = bundle.getString("issuerName");
            description = bundle.getString("description");
            issueDateTime = bundle.getLong("issueDateTime");
            invoiceId = bundle.getString("invoiceId");
            walletAmount = bundle.getInt("amount");
            fillWalletReportReceipt();
        } else if (originActivity.equals("IPGHistoryActivity")) {
            // IPG history is in the excluded list above, so it reads invoiceAmount here itself;
            // the pay time is epoch milliseconds.
            ipgType = bundle.getString("ipgType");
            ipgSecondState = bundle.getString("ipgSecondState");
            ipgPayDateTime = bundle.getLong("ipgPayDateTime");
            ipgTransId = bundle.getString("ipgTransId");
            ipgRefId = bundle.getString("ipgRefId");
            description = bundle.getString("ipgDescription");
            invoiceAmount = bundle.getInt("invoiceAmount");
            fillIpgHistoryReceipt();
        } else if (originActivity.equals("TaraWalletCashInActivity")) {
            fillTaraWalletReceipt();
        }
    }

    /**
     * Fine or toll payment layout: row 1 and row 5 hidden, row 2 shows a service name chosen by
     * debtType, and the car plate block is shown. A debtType matching none of the five literals
     * leaves row 2's value at its default.
     */
    private void fillVehicleFineReceipt() {
        licensePlateLayout.setVisibility(View.VISIBLE);
        title1Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE);
        separatorView1.setVisibility(View.GONE);
        separatorView4.setVisibility(View.GONE);

        titleLabel2.setText("نوع سرويس");
        titleLabel3.setText("تاریخ پرداخت");
        if (debtType.equals("PayToll")) {
            title2Text.setText("عوارض آزادراهی");
        } else if (debtType.equals("TehranTraffic")) {
            title2Text.setText("طرح ترافيك تهران");
        } else if (debtType.equals("SidePark")) {
            title2Text.setText("پارك حاشیه‌ای");
        } else if (debtType.equals("FanToll")) {
            title2Text.setText(fanTollDescription);
        } else if (debtType.equals("CarTax")) {
            title2Text.setText("عوارض سالیانه خودرو");
        }
        title3Text.setText(paymentTime);

        // paymentTrackingCode comes from the common keys; an empty string hides row 4 and its
        // separator, while a null value would throw here.
        if (paymentTrackingCode.equals("")) {
            title4Layout.setVisibility(View.GONE);
            separatorView3.setVisibility(View.GONE);
        } else {
            titleLabel4.setText("کد پیگیری");
            title4Text.setText(paymentTrackingCode);
        }

        // Always rendered as a car plate for this flow, whatever vehicle type the sender had.
        fillLicensePlates(licensePlates, "CAR");

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * vehicleType "CAR" fills the four-part car plate from indexes 0 to 3 and hides the motorcycle
     * block; any other value, including an empty string, fills the two-part motorcycle plate from
     * indexes 0 and 1.
     */
    private void fillLicensePlates(String[] licensePlates, String vehicleType) {
        if (vehicleType.equals("CAR")) {
            licensePlateLayout.setVisibility(View.VISIBLE); licensePlateMotorLayout.setVisibility(View.GONE);
            licensePlateText1.setText(licensePlates[0]);
            plateText3.setText(licensePlates[2]); plateText4.setText(licensePlates[3]);
            // When the second plate part equals this literal, the icon_maloolin drawable replaces
            // the text view; otherwise the text is shown and the icon hidden, so both states are
            // set explicitly on each call.
            if (licensePlates[1].equals("معلولین")) {
                plateText2.setVisibility(View.GONE);
                plateImage2.setVisibility(View.VISIBLE); plateImage2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_maloolin));
            } else {
                plateImage2.setVisibility(View.GONE);
                plateText2.setVisibility(View.VISIBLE); plateText2.setText(licensePlates[1]);
            }
        } else {
            licensePlateLayout.setVisibility(View.GONE); licensePlateMotorLayout.setVisibility(View.VISIBLE);
            motorPlateText1.setText(licensePlates[0]);
            motorPlateText2.setText(licensePlates[1]);
        }
    }

    /**
     * General bill layout with rows 1 and 3 to 6 filled. Row 2 holds the phone number for
     * phone-type bills, and for the water, gas and four building types it is hidden with its
     * separator. A billType matching no constant leaves row 1's text and icon at their defaults.
     */
    private void fillBillReceipt() {
        imageTitle1Layout.setVisibility(View.VISIBLE);
        title6Layout.setVisibility(View.VISIBLE);
        separatorView5.setVisibility(View.VISIBLE);

        titleLabel1.setText("نوع قبض");
        titleLabel3.setText("شماره پیگیری");
        titleLabel4.setText("تاریخ پرداخت");
        titleLabel5.setText("شناسه قبض");
        titleLabel6.setText("شناسه پرداخت");

        title3Text.setText(paymentTrackingCode);
        title4Text.setText(paymentTime);
        title5Text.setText(billId);
        title6Text.setText(paymentId);

        // Each branch sets the bill name and icon; the two gas constants share one branch.
        if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
            title2Layout.setVisibility(View.GONE); separatorView2.setVisibility(View.GONE);
            title1Text.setText("قبض آب");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_water_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) || billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
            title2Layout.setVisibility(View.GONE); separatorView2.setVisibility(View.GONE);
            title1Text.setText("قبض گاز");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gas_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
            title1Text.setText("قبض همراه اول");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
            titleLabel2.setText("شماره همراه");
            title2Text.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
            title1Text.setText("قبض ایرانسل");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
            titleLabel2.setText("شماره همراه");
            title2Text.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
            title1Text.setText("قبض رایتل");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
            titleLabel2.setText("شماره همراه");
            title2Text.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
            title1Text.setText("قبض تلفن ثابت");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));
            titleLabel2.setText("شماره تلفن");
            title2Text.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
            title1Text.setText("قبض تلفن فناپ تلکام");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_fennolin_telecom_bill));
            titleLabel2.setText("شماره تلفن");
            title2Text.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
            title2Layout.setVisibility(View.GONE); separatorView2.setVisibility(View.GONE);
            title1Text.setText("عوارض مسکونی");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_toll_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
            title2Layout.setVisibility(View.GONE); separatorView2.setVisibility(View.GONE);
            title1Text.setText("پسماند مسکونی");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_waste_toll_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
            title2Layout.setVisibility(View.GONE); separatorView2.setVisibility(View.GONE);
            title1Text.setText("عوارض کسبی");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_toll_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
            title2Layout.setVisibility(View.GONE); separatorView2.setVisibility(View.GONE);
            title1Text.setText("پسماند کسبی");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_waste_toll_bill));
        }

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Derives the bill kind from substrings of productName, and the first match wins, so order
     * matters. The first test requires its token without the mobile token, so a name containing
     * both falls to the second test. A name matching none leaves row 1's text and icon at their
     * defaults.
     */
    private void fillBillingReceipt() {
        imageTitle1Layout.setVisibility(View.VISIBLE);

        titleLabel1.setText("نوع قبض");
        titleLabel2.setText("شماره پیگیری");
        titleLabel3.setText("تاریخ پرداخت");
        titleLabel4.setText("شناسه قبض");
        titleLabel5.setText("شناسه پرداخت");

        title2Text.setText(paymentTrackingCode);
        title3Text.setText(paymentTime);
        title4Text.setText(billId);
        title5Text.setText(paymentId);

        if (productName.contains("تلفن") && !productName.contains("همراه")) {
            title1Text.setText("قبض تلفن ثابت");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));
        } else if (productName.contains("تلفن همراه")) {
            title1Text.setText("قبض تلفن همراه");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        } else if (productName.contains("برق")) {
            title1Text.setText("قبض برق");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));
        } else if (productName.contains("گاز")) {
            title1Text.setText("قبض گاز");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gas_bill));
        } else if (productName.contains("آب")) {
            title1Text.setText("قبض آب");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_water_bill));
        } else if (productName.contains("شهرداری")) {
            title1Text.setText("قبض شهرداری");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_city_hall_bill));
        }

        amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Fixed electric-bill layout: the icon is set explicitly and rows 1 to 5 hold name, tracking
     * code, payment time, bill ID and payment ID.
     */
    private void fillElectricBillReceipt() {
        titleLabel1.setText("نوع قبض");
        titleLabel2.setText("شماره پیگیری");
        titleLabel3.setText("تاریخ پرداخت");
        titleLabel4.setText("شناسه قبض");
        titleLabel5.setText("شناسه پرداخت");

        title1Text.setText("قبض برق");
        title2Text.setText(paymentTrackingCode);
        title3Text.setText(paymentTime);
        title4Text.setText(billId);
        title5Text.setText(paymentId);

        imageTitle1Layout.setVisibility(View.VISIBLE); title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    private void fillInquiryPaymentReceipt() {
        try {
            // fineDateTime is expected in "MM/dd/yyyy HH:mm:ss" form; a ParseException lands in
            // the catch below and skips the plate and amount steps after it.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            titleLabel1.setText("تاریخ پرداخت");
            titleLabel2.setText("شناسه قبض");
            titleLabel3.setText("شناسه پرداخت");
            titleLabel4.setText("شماره پیگیری");
            titleLabel5.setText("نوع تخلف");

            title1Text.setText(paymentTime);
            title2Text.setText(billId);
            title3Text.setText(paymentId);
            title4Text.setText(paymentTrackingCode);
            title5Text.setText(fineType);

            // An empty fineDateTime keeps row 6 hidden; only a present value shows the row and its
            // separator and converts the date.
            if (!fineDateTime.equals("")) {
                title6Layout.setVisibility(View.VISIBLE); separatorView5.setVisibility(View.VISIBLE);

                titleLabel6.setText("زمان تخلف");

                Date fineDate = sdf.parse(fineDateTime);
                // The converted text has two spaces between date and time, which are replaced with
                // " | " to show them as separate parts.
                title6Text.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(fineDate).replace("  ", " | "));
            }
            // Uses the sender's selectedVehicleType, so this flow can show either the car or the
            // motorcycle plate.
            fillLicensePlates(licensePlates, selectedVehicleType);
            amountLabel.setText("مبلغ پرداخت شده");
            amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four-row marketplace layout, with row 5 hidden; row 4 shows identificationDesc under its
     * caption.
     */
    private void fillMarketplaceReceipt() {
        title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("نام فروشنده");
        titleLabel2.setText("تاریخ تراکنش");
        titleLabel3.setText("شماره پیگیری");
        titleLabel4.setText("آدرس غرفه");

        title1Text.setText(fullName);
        title2Text.setText(paymentTime);
        title3Text.setText(paymentTrackingCode);
        title4Text.setText(identificationDesc);

        amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Reopened metro or bus ticket: the result header and amount row are hidden and the toolbar
     * title comes from originActivity. Dates are converted from epoch milliseconds, and the
     * ticket's QR is drawn at 400 by 400. Any failure inside the try leaves the remaining rows and
     * the QR unset.
     */
    private void fillMetroTicketReceipt() {
        title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);
        operationResultLayout.setVisibility(View.GONE); amountLayout.setVisibility(View.GONE);

        if (originActivity.equals("QRMetroMashhadListActivity")) {
            toolbarText.setText("بلیت تک سفره قطار شهری مشهد");
        } else if (originActivity.equals("BRTMashhadListActivity")) {
            toolbarText.setText("بلیت BRT مشهد");
        }

        titleLabel1.setText("بلیت");
        titleLabel2.setText("تاریخ پرداخت");
        titleLabel3.setText("تاریخ انقضا");
        titleLabel4.setText("شماره سریال بلیت");

        try {
            // Long.parseLong requires plain digits; a non-numeric string throws
            // NumberFormatException and jumps to the catch below, skipping everything after.
            Date createDate = new Date(Long.parseLong(qrCodeCreateDate));
            Date expireDate = new Date(Long.parseLong(qrCodeExpireDate));

            if (originActivity.equals("QRMetroMashhadListActivity")) {
                title1Text.setText("قطار شهری مشهد");
            } else if (originActivity.equals("BRTMashhadListActivity")) {
                title1Text.setText("BRT مشهد");
            }
            title2Text.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(createDate));
            title3Text.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(expireDate));
            title4Text.setText(qrCodeSerial);

            imageTitle1Layout.setVisibility(View.VISIBLE);
            if (originActivity.equals("QRMetroMashhadListActivity")) {
                title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_ghatar_shahri));
            } else if (originActivity.equals("BRTMashhadListActivity")) {
                title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_brt));
            }

            // The QR view is made visible before the bitmap is generated, so a failure in
            // createQrCode leaves an empty visible image.
            qrCodeImage.setVisibility(View.VISIBLE);

            // draw qr code image
            Bitmap qrBitmap = AppUtils.createQrCode(qrCode, 400, 400);
            qrCodeImage.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopened one-way ticket: three rows with no amount or result header; the toolbar repeats the
     * ticket title, the expiry is shown as received, and the QR encodes voucherCode.
     */
    private void fillOneWayTicketReceipt() {
        title4Layout.setVisibility(View.GONE); title5Layout.setVisibility(View.GONE);
        separatorView3.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);
        operationResultLayout.setVisibility(View.GONE); amountLayout.setVisibility(View.GONE);

        toolbarText.setText(oneWayTicketTitle);

        titleLabel1.setText("بلیت");
        titleLabel2.setText("سریال بلیت");
        titleLabel3.setText("تاریخ انقضا");

        try {
            title1Text.setText(oneWayTicketTitle);
            title2Text.setText(serialNumber);
            title3Text.setText(expireDate);

            imageTitle1Layout.setVisibility(View.VISIBLE);
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_one_way_ticket));

            qrCodeImage.setVisibility(View.VISIBLE);

            // draw qr code image
            Bitmap qrBitmap = AppUtils.createQrCode(voucherCode, 400, 400);
            qrCodeImage.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row 1 shows only the icon, since its value text is hidden; rows 2 to 4 hold the phone
     * number, the tracking code under the subscription-code caption, and the payment time.
     */
    private void fillAioReceipt() {
        title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("آیو");
        titleLabel2.setText("شماره همراه");
        titleLabel3.setText("کد اشتراک آیو");
        titleLabel4.setText("تاریخ پرداخت");

        imageTitle1Layout.setVisibility(View.VISIBLE); title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_aio));

        title1Text.setVisibility(View.GONE); title2Text.setText(phoneNumber);
        title3Text.setText(paymentTrackingCode);
        title4Text.setText(paymentTime);

        amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Cinema ticket layout using all seven rows. paymentTrackingCode is expected as two parts
     * joined by " - ". With "123 - 456", row 2 shows "456" and row 6 shows "123". Without that
     * separator, index 1 throws.
     */
    private void fillIranticReceipt() {
        title6Layout.setVisibility(View.VISIBLE);
        title7Layout.setVisibility(View.VISIBLE);
        separatorView5.setVisibility(View.VISIBLE);
        separatorView6.setVisibility(View.VISIBLE);
        operationResultText.setVisibility(View.VISIBLE); toolbarText.setText("رسید خرید");

        // Row 3 uses a smaller text size, 11 scaled pixels, so the cinema name fits.
        title3Text.setTextSize(11);

        titleLabel1.setText("نام فیلم");
        titleLabel2.setText("کد دریافت بلیت");
        titleLabel3.setText("نام سینما");
        titleLabel4.setText("زمان شروع فیلم");
        titleLabel5.setText("تاریخ پرداخت");
        titleLabel6.setText("کد پیگیری");
        titleLabel7.setText("شماره صندلی");
        title1Text.setText(movieName);
        title2Text.setText(paymentTrackingCode.split(" - ")[1]);
        title3Text.setText(cinemaName);
        title4Text.setText(movieDateTime);
        title5Text.setText(paymentTime);
        title6Text.setText(paymentTrackingCode.split(" - ")[0]);

        // With more than one seat, row 7 shows the first seat and an ellipsis, and the guide
        // button appears so onClick can list every seat.
        if (seatNumbers.size() > 1) {
            title7Text.setText("ردیف " + seatRows.get(0) + " - صندلی " + String.valueOf(seatNumbers.get(0)) + " , ...");
            ticketNumberButton.setVisibility(View.VISIBLE);
        } else {
            title7Text.setText("ردیف " + seatRows.get(0) + " - صندلی " + String.valueOf(seatNumbers.get(0)));
        }
        amountLabel.setText("مبلغ پرداخت شده");
        // Integer division by 10 drops the remainder, so 125005 is shown formatted as 12500.
        amountText.setText(AppUtils.formatAmount(invoiceAmount / 10) + " " + "تومان");
    }

    /**
     * Row 1 has no value: productName is used as its caption instead. Rows 2 to 6 show phone,
     * name, national code, time and tracking code, and the amount is divided by 10 as in the
     * cinema receipt.
     */
    private void fillEtfReceipt() {
        title1Text.setVisibility(View.GONE); title6Layout.setVisibility(View.VISIBLE);
        separatorView1.setVisibility(View.GONE); separatorView5.setVisibility(View.VISIBLE);
        operationResultText.setVisibility(View.VISIBLE); toolbarText.setText("رسید خرید");

        titleLabel1.setText(productName);
        titleLabel2.setText("شماره تلفن همراه");
        titleLabel3.setText("نام و نام خانوادگی");
        titleLabel4.setText("کد ملی");
        titleLabel5.setText("تاریخ پرداخت");
        titleLabel6.setText("کد پیگیری");

        title2Text.setText(phoneNumber);
        title3Text.setText(fullName);
        title4Text.setText(nationalCode);
        title5Text.setText(paymentTime);
        title6Text.setText(paymentTrackingCode);

        amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount / 10) + " " + "تومان");
    }

    /**
     * Three-row donation layout; charityCode picks the row 1 icon, and a code matching none of the
     * eight literals leaves the icon unset while the row stays visible.
     */
    private void fillCharityReceipt() {
        title4Layout.setVisibility(View.GONE); title5Layout.setVisibility(View.GONE);
        separatorView3.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("نام موسسه");
        titleLabel2.setText("تاریخ پرداخت");
        titleLabel3.setText("کد پیگیری");
        title2Text.setText(paymentTime);
        title3Text.setText(paymentTrackingCode);
        title1Text.setText(productName);
        imageTitle1Layout.setVisibility(View.VISIBLE);
        if (charityCode.equals("helale_ahmar")) {
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_helal_ahmar));
        } else if (charityCode.equals("payame_omid")) {
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_payam_omid));
        } else if (charityCode.equals("behzisti")) {
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_behzisti));
        } else if (charityCode.equals("otism")) {
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_outism));
        } else if (charityCode.equals("mehrabane")) {
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_mehrabane));
        } else if (charityCode.equals("pooyeshe_mardomi")) {
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_people));
        } else if (charityCode.equals("kahrizak")) {
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_kahrizak));
        } else if (charityCode.equals("parkinson")) {
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_charity_parkinson));
        }

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Four-row insurance layout; rows 2 and 3 show the insurance transaction and invoice IDs
     * rather than the common tracking code.
     */
    private void fillInsuranceReceipt() {
        title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("مشخصات بیمه");
        titleLabel2.setText("کد پیگیری");
        titleLabel3.setText("شماره فاکتور");
        titleLabel4.setText("تاریخ پرداخت");

        title1Text.setText(insuranceDescription);
        title2Text.setText(insuranceTransactionId);
        title3Text.setText(insuranceInvoiceId);
        title4Text.setText(paymentTime);

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Four-row SIM layout: owner name, line number, tracking code and payment time.
     */
    private void fillIrancellSimReceipt() {
        title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("مالک سیم‌کارت");
        titleLabel2.setText("شماره سیم‌کارت");
        titleLabel3.setText("کد پیگیری");
        titleLabel4.setText("تاریخ پرداخت");

        title1Text.setText(irancellFullName);
        title2Text.setText(irancellBlockMsisdn);
        title3Text.setText(paymentTrackingCode);
        title4Text.setText(paymentTime);

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Product purchase layout with the discount row shown. A quantity of 0, which is also what a
     * missing key gives, hides row 3 and separatorView2. The paid amount is shown as received and
     * only the discount is divided.
     */
    private void fillProductPurchaseReceipt() {

        discountLayout.setVisibility(View.VISIBLE);

        titleLabel1.setText("فروشنده");
        titleLabel2.setText("نام محصول");
        titleLabel3.setText("تعداد خریداری شده");
        titleLabel4.setText("شماره پیگیری");
        titleLabel5.setText("تاریخ پرداخت");
        amountLabel.setText("مبلغ پرداخت شده");

        title1Text.setText(acceptorName);
        title2Text.setText(productName);
        title4Text.setText(paymentTrackingCode);
        title5Text.setText(paymentTime);

        if (productQuantity == 0) {
            title3Layout.setVisibility(View.GONE); separatorView2.setVisibility(View.GONE);
        } else {
            title3Text.setText(String.valueOf(productQuantity));
        }
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
        // The discount is divided by 10.0 and truncated by the int cast, so 12345 gives 1234.5 and
        // shows as 1234.
        discountAmountText.setText(AppUtils.formatAmount((int)(discountAmount / 10.0)) + " " + "تومان");
    }

    /**
     * Six-row payment gateway history layout; row 5 converts the epoch-millisecond pay time and
     * row 6 shows the description.
     */
    private void fillIpgHistoryReceipt() {
        title6Layout.setVisibility(View.VISIBLE); separatorView5.setVisibility(View.VISIBLE);

        titleLabel1.setText("نوع پرداخت");
        titleLabel2.setText("وضعیت پرداخت");
        titleLabel3.setText("شماره تراکنش");
        titleLabel4.setText("شماره مرجع بانکی");
        titleLabel5.setText("تاریخ و زمان");
        titleLabel6.setText("توضیحات");

        title1Text.setText(ipgType);
        title2Text.setText(ipgSecondState);
        title3Text.setText(ipgTransId);
        title4Text.setText(ipgRefId);
        title5Text.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(ipgPayDateTime)));
        title6Text.setText(description);
        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Four-row wallet history layout; the amount comes from walletAmount, and the date is
     * converted from epoch milliseconds.
     */
    private void fillWalletReportReceipt() {
        title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("کاربر");
        titleLabel2.setText("توضیحات");
        titleLabel3.setText("تاریخ و زمان");
        titleLabel4.setText("شماره پیگیری");

        title1Text.setText(issuerName);
        title2Text.setText(description);
        title3Text.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(issueDateTime)));
        title4Text.setText(invoiceId);

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(walletAmount) + " " + "تومان");
    }

    /**
     * Three-row generic layout built only from the common fields.
     */
    private void fillGenericReceipt() {
        title4Layout.setVisibility(View.GONE); title5Layout.setVisibility(View.GONE);
        separatorView3.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("محصول");
        titleLabel2.setText("کد پیگیری");
        titleLabel3.setText("تاریخ پرداخت");

        title1Text.setText(productName);
        title2Text.setText(paymentTrackingCode);
        title3Text.setText(paymentTime);

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Wallet top-up layout. transDate must match "yyyy/MM/dd HH:mm:ss", and a parse failure skips
     * every row below. The masked card number has "-X-" replaced by six asterisks, and its first
     * six characters pick the bank icon.
     */
    private void fillWalletChargeReceipt() {
        operationResultText.setVisibility(View.VISIBLE); imageTitle2Layout.setVisibility(View.VISIBLE);
        toolbarText.setText("رسید شارژ کیف پول");

        titleLabel1.setText("نوع تراکنش");
        titleLabel2.setText("شماره کارت");
        titleLabel3.setText("تاریخ و زمان");
        titleLabel4.setText("شماره پیگیری");
        titleLabel5.setText("شماره مرجع");

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = sdf.parse(transDate);

            title1Text.setText("شارژ کیف پول");
            title2Text.setText(cardNumber.replace("-X-", "******"));
            title2Image.setBackground(ContextCompat.getDrawable(context, AppUtils.getBankIconResource(cardNumber.substring(0, 6))));

            title3Text.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(date).replace("  ", " | "));
            title4Text.setText(referenceId);
            title5Text.setText(traceNumber);

            amountLabel.setText("مبلغ پرداخت شده");
            // Takes the first space-separated token of the amount text, parses it and divides by
            // 10 with integer division, so "50005 ..." is shown as 5000.
            amountText.setText(AppUtils.formatAmount(Integer.parseInt(transactionAmount.split(" ")[0]) / 10) + " " + "تومان");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transfer opened from the user's history. card2CardState "1" shows the success icon and all
     * seven rows, with row 7 dropped when there is no comment. Any other state shows the failure
     * icon and hides rows 5 to 7.
     */
    private void fillUserCardTransferReceipt() {
        operationResultText.setVisibility(View.VISIBLE);
        imageTitle1Layout.setVisibility(View.VISIBLE); imageTitle2Layout.setVisibility(View.VISIBLE);
        title6Layout.setVisibility(View.VISIBLE);
        title7Layout.setVisibility(View.VISIBLE);

        separatorView5.setVisibility(View.VISIBLE);
        separatorView6.setVisibility(View.VISIBLE);
        if (card2CardState.equals("1")) {
            operationResultImage.setVisibility(View.VISIBLE); operationResultImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_success));
            operationResultText.setText("رسید موفق");
            // The literal text "null" is treated the same as an empty comment.
            if (sourceComment.equals("") || sourceComment.equals("null")) {
                title7Layout.setVisibility(View.GONE); separatorView6.setVisibility(View.GONE);
            }
        } else {
            title5Layout.setVisibility(View.GONE); title6Layout.setVisibility(View.GONE);  title7Layout.setVisibility(View.GONE);
            separatorView4.setVisibility(View.GONE); separatorView5.setVisibility(View.GONE);  separatorView6.setVisibility(View.GONE);
            operationResultImage.setVisibility(View.VISIBLE); operationResultImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_faild));
            operationResultText.setText("رسید ناموفق");
        }

        toolbarText.setText("رسید پرداخت");

        titleLabel1.setText("شماره کارت مبدا"); titleLabel2.setText("شماره کارت مقصد");
        titleLabel3.setText("به نام"); titleLabel4.setText("تاریخ و زمان");
        titleLabel5.setText("شماره پیگیری"); titleLabel6.setText("شماره مرجع");titleLabel7.setText("توضیحات");
        try {

            title1Text.setText(cardNumber.replace("-X-", "******"));
            title1Image.setBackground(ContextCompat.getDrawable(context, AppUtils.getBankIconResource(cardNumber.substring(0, 6))));
            title2Text.setText(destinationCardNumber.replace("-X-", "******"));
            title2Image.setBackground(ContextCompat.getDrawable(context, AppUtils.getBankIconResource(destinationCardNumber.substring(0, 6))));
            // transDate here is epoch seconds, multiplied by 1000 for Date; the multiplication is
            // done in long, so large second counts do not overflow.
            title3Text.setText(cardHolder); title4Text.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.parseLong(transDate)*1000)).replace("  ", " | "));
            title5Text.setText(traceNumber); title6Text.setText(referenceId); title7Text.setText(sourceComment);

            amountLabel.setText("مبلغ پرداخت شده");
            // The amount is shown undivided, with the rial suffix instead of the toman suffix used
            // by most other receipts.
            amountText.setText(AppUtils.formatAmount(Integer.parseInt(transactionAmount.split(" ")[0])) + " " + "ریال");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direct transfer receipt with up to seven rows and both bank icons. referenceId, traceNumber
     * and sourceComment are each checked for empty or the literal "null", and each check hides one
     * of rows 5, 6 and 7 in that order.
     */
    private void fillCardTransferReceipt() {
        imageTitle1Layout.setVisibility(View.VISIBLE); imageTitle2Layout.setVisibility(View.VISIBLE);
        title6Layout.setVisibility(View.VISIBLE);
        title7Layout.setVisibility(View.VISIBLE);

        separatorView5.setVisibility(View.VISIBLE);
        separatorView6.setVisibility(View.VISIBLE);
        if (referenceId.equals("") || referenceId.equals("null")) {
            title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);
        }
        if (traceNumber.equals("") || traceNumber.equals("null")) {
            title6Layout.setVisibility(View.GONE); separatorView5.setVisibility(View.GONE);
        }
        if (sourceComment.equals("") || sourceComment.equals("null")) {
            title7Layout.setVisibility(View.GONE); separatorView6.setVisibility(View.GONE);
        }

        titleLabel1.setText("شماره کارت مبدا"); titleLabel2.setText("شماره کارت مقصد");
        titleLabel3.setText("به نام"); titleLabel4.setText("تاریخ و زمان");
        titleLabel5.setText("شماره پیگیری"); titleLabel6.setText("شماره مرجع");titleLabel7.setText("توضیحات");
        try {

            title1Text.setText(cardNumber.replace("-X-", "******"));
            title1Image.setBackground(ContextCompat.getDrawable(context, AppUtils.getBankIconResource(cardNumber.substring(0, 6))));
            title2Text.setText(destinationCardNumber.replace("-X-", "******"));
            title2Image.setBackground(ContextCompat.getDrawable(context, AppUtils.getBankIconResource(destinationCardNumber.substring(0, 6))));
            title3Text.setText(cardHolder); title4Text.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.parseLong(transDate)*1000)).replace("  ", " | "));
            title5Text.setText(traceNumber); title6Text.setText(referenceId); title7Text.setText(sourceComment);

            amountLabel.setText("مبلغ پرداخت شده");
            amountText.setText(AppUtils.formatAmount(Integer.parseInt(transactionAmount.split(" ")[0])) + " " + "ریال");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wallet-to-user transfer layout; row 5 is always hidden, and row 4 is hidden too when the
     * description is empty or the text "null".
     */
    private void fillP2pReceipt() {
        title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        if (p2pDescription.equals("") || p2pDescription.equals("null")) {
            title4Layout.setVisibility(View.GONE); separatorView3.setVisibility(View.GONE);
        }

        titleLabel1.setText("شماره همراه کاربر");
        titleLabel2.setText("نام کاربر");
        titleLabel3.setText("تاریخ انتقال");
        titleLabel4.setText("توضیحات");

        title1Text.setText(phoneNumber);
        title2Text.setText(p2pDestinationContact);
        title3Text.setText(paymentTime);
        title4Text.setText(p2pDescription);

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Three-row QR payment layout; row 1 shows only the text before the first line break in
     * productName.
     */
    private void fillQrScanReceipt() {
        title4Layout.setVisibility(View.GONE); title5Layout.setVisibility(View.GONE);
        separatorView3.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);

        titleLabel1.setText("نام پذیرنده");
        titleLabel2.setText("تاریخ پرداخت");
        titleLabel3.setText("کد پیگیری");

        title1Text.setText(productName.split("\n")[0]);
        title2Text.setText(paymentTime);
        title3Text.setText(paymentTrackingCode);

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Fresh metro or bus ticket with the amount row hidden. qrCodeExpireDate is parsed with
     * "yyyy-MM-dd HH:mm:ss", and a failure skips the rows and QR below. The QR is drawn at 300 by
     * 300.
     */
    private void fillQrMetroReceipt() {
        amountLayout.setVisibility(View.GONE);

        titleLabel1.setText("بلیت");
        titleLabel2.setText("شماره پیگیری");
        titleLabel3.setText("تاریخ پرداخت");
        titleLabel4.setText("تاریخ انقضا");
        titleLabel5.setText("شماره سریال بلیت");

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(qrCodeExpireDate);

            title1Text.setText(productName);
            title2Text.setText(paymentTrackingCode);
            title3Text.setText(paymentTime);
            title4Text.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(date));
            title5Text.setText(qrCodeSerial);

            imageTitle1Layout.setVisibility(View.VISIBLE);
            if (originActivity.equals("QRMetroMashhadActivity")) {
                title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_ghatar_shahri));
            } else if (originActivity.equals("BRTMashhadActivity")) {
                title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_brt));
            }

            qrCodeImage.setVisibility(View.VISIBLE);

            // draw qr code image
            Bitmap qrBitmap = AppUtils.createQrCode(qrCode, 300, 300);
            qrCodeImage.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taxi fare layout shared by the Mashhad and Tabrizly origins: rows 2 to 4 show merchantName,
     * payment time and tracking code.
     */
    private void fillMashhadTaxiReceipt() {
        title1Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE); separatorView1.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);
        operationResultText.setVisibility(View.VISIBLE); toolbarText.setText("رسید پرداخت کرایه تاکسی");

        titleLabel2.setText("نام راننده");
        titleLabel3.setText("تاریخ پرداخت");
        titleLabel4.setText("کد پیگیری");

        try {
            title2Text.setText(merchantName);
            title3Text.setText(paymentTime);
            title4Text.setText(paymentTrackingCode);

            amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taxi fare layout with row 1 hidden; rows 2 to 4 show driver name, payment time and tracking
     * code, and issrRn is written to row 5.
     */
    private void fillTehranTaxiReceipt() {
        title1Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE); separatorView1.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);
        operationResultText.setVisibility(View.VISIBLE); toolbarText.setText("رسید پرداخت کرایه تاکسی تهران");

        titleLabel2.setText("نام راننده");
        titleLabel3.setText("تاریخ پرداخت");
        titleLabel4.setText("کد پیگیری");
        titleLabel5.setText("issrRn");

        try {
            title2Text.setText(driverName);
            title3Text.setText(paymentTime);
            title4Text.setText(paymentTrackingCode);
            title5Text.setText(issrRn);

            amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top-up and internet package layout. The operator code picks the row 1 name and icon, and a
     * code matching none of the six literals leaves both at their defaults. The row 5 caption
     * depends on which of the two origins opened the screen.
     */
    private void fillOperatorChargeReceipt() {

        imageTitle1Layout.setVisibility(View.VISIBLE);

        titleLabel1.setText("اپراتور");
        titleLabel2.setText("شماره همراه");
        titleLabel3.setText("کد رهگیری");
        titleLabel4.setText("تاریخ پرداخت");
        if (originActivity.equals("OperatorChargeActivity")) {
            titleLabel5.setText("نوع شارژ");
        } else if (originActivity.equals("InternetPackageActivity")) {
            titleLabel5.setText("نوع بسته");
        }

        if (operator.equals("MCI")) {
            title1Text.setText("همراه اول");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        } else if (operator.equals("MTN")) {
            title1Text.setText("ایرانسل");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        } else if (operator.equals("RIGHTEL")) {
            title1Text.setText("رایتل");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        } else if (operator.equals("SHATEL")) {
            title1Text.setText("شاتل");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_shatel_active));
        } else if (operator.equals("TDD")) {
            title1Text.setText("اینترنت tdlte");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_tdlte_irancell_active));
        } else if (operator.equals("FENNOLIN")) {
            title1Text.setText("فناپ موبایل");
            title1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_fennolin_mobile_active));

        }
        title2Text.setText(phoneNumber);
        title3Text.setText(paymentTrackingCode);
        title4Text.setText(paymentTime);
        title5Text.setText(productName);

        amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");

    }

    /**
     * Builds one multi-line text for row 2. Each product name longer than 25 characters is cut to
     * 25 plus "...". It is followed by seven spaces, the quantity and the unit word, with a
     * newline between entries but none after the last. The subtotal and shipping are divided by
     * 10, while the paid amount is not.
     */
    private void fillCoronaProductsReceipt() {
        title1Layout.setVisibility(View.GONE);
        title6Layout.setVisibility(View.VISIBLE);
        separatorView1.setVisibility(View.GONE); separatorView5.setVisibility(View.VISIBLE);
        operationResultText.setVisibility(View.VISIBLE); toolbarText.setText("رسید خرید");

        titleLabel2.setText("نام محصولات");
        titleLabel3.setText("کد پیگیری");
        titleLabel4.setText("تاریخ پرداخت");
        titleLabel5.setText("هزینه کل محصولات");
        titleLabel6.setText("هزینه ارسال");

        String combinedString = "";
        try {
            // quantities must have at least as many entries as productNames; a shorter list throws
            // and the catch skips the remaining rows.
            for (int i = 0; i < productNames.size(); i++) {
                if (i == productNames.size() - 1) {
                    String s = productNames.get(i);
                    if (s.length() > 25) {
                        s = s.substring(0, 25) + "...";
                    }
                    combinedString += s + "       " + quantities.get(i) + " عدد";
                } else {
                    String s = productNames.get(i);
                    if (s.length() > 25) {
                        s = s.substring(0, 25) + "...";
                    }
                    combinedString += s + "       " + quantities.get(i) + " عدد" + "\n";
                }

            }
            // Row 2 text is shrunk to 10 scaled pixels because the combined list can span several
            // lines.
            title2Text.setTextSize(10);
            title2Text.setText(combinedString);
            title3Text.setText(paymentTrackingCode);
            title4Text.setText(paymentTime);
            title5Text.setText(AppUtils.formatAmount(coronaInvoiceAmount / 10) + " " + "تومان");
            title6Text.setText(AppUtils.formatAmount(shippingPrice / 10) + " " + "تومان");

            amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taxi fare layout that explicitly shows row 5 and separatorView4 for the tracking code, with
     * the driver's merchant ID in row 3.
     */
    private void fillRialoTaxiReceipt() {
        title1Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.VISIBLE); separatorView1.setVisibility(View.GONE); separatorView4.setVisibility(View.VISIBLE);
        operationResultText.setVisibility(View.VISIBLE); toolbarText.setText("رسید پرداخت کرایه تاکسی");

        titleLabel2.setText("نام راننده");
        titleLabel3.setText("شناسه راننده");
        titleLabel4.setText("تاریخ پرداخت");
        titleLabel5.setText("کد پیگیری");

        try {
            title2Text.setText(driverName);
            title3Text.setText(merchantUid);
            title4Text.setText(paymentTime);
            title5Text.setText(paymentTrackingCode);

            amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchased ride ticket layout with the driver block shown and the result header hidden.
     * vehiclePlaque is split on "-" and needs at least four parts, for example "12-B-345-67" fills
     * the four plate texts in order.
     */
    private void fillBehamrahTicketReceipt() {
        behamrahDriverLayout.setVisibility(View.VISIBLE);
        title5Layout.setVisibility(View.GONE); separatorView4.setVisibility(View.GONE);
        operationResultLayout.setVisibility(View.GONE);

        titleLabel1.setText("مسیر");
        titleLabel2.setText("کد بلیت");
        titleLabel3.setText("زمان خرید بلیت");
        titleLabel4.setText("زمان حرکت");

        title1Text.setText(pathTitle);
        title2Text.setText(pathCode);
        title3Text.setText(paymentTime);
        title4Text.setText(startTime);

        vehicleTypeText.setText("خودرو: " + vehicleTypeTitle + " " + vehicleColor);
        driverNameText.setText("راننده: " + driverName);
        driverMobileText.setText("موبایل: " + driverMobile);

        String[] licensePlates = vehiclePlaque.split("-");
        plateText01.setText(licensePlates[0]);
        plateText02.setText(licensePlates[1]);
        plateText03.setText(licensePlates[2]);
        plateText04.setText(licensePlates[3]);

        amountLabel.setText("مبلغ پرداخت شده"); amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");

    }

    /**
     * Seat reservation layout with six rows and the driver block; the plate is split from
     * vehiclePlaque the same way as in the ticket layout.
     */
    private void fillBehamrahSeatReceipt() {
        behamrahDriverLayout.setVisibility(View.VISIBLE);
        title6Layout.setVisibility(View.VISIBLE); separatorView5.setVisibility(View.VISIBLE);

        titleLabel1.setText("مسیر");
        titleLabel2.setText("تعداد بلیت");
        titleLabel3.setText("کد سفر");
        titleLabel4.setText("زمان خرید");
        titleLabel5.setText("کد رزرو");
        titleLabel6.setText("کد سفارش");

        title1Text.setText(pathTitle);
        title2Text.setText(String.valueOf(passengerNumber));
        title3Text.setText(pathCode);
        title4Text.setText(paymentTime);
        title5Text.setText(reservedId);
        title6Text.setText(orderId);

        vehicleTypeText.setText("خودرو: " + vehicleTypeTitle + " " + vehicleColor);
        driverNameText.setText("راننده: " + driverName);
        driverMobileText.setText("موبایل: " + driverMobile);

        String[] licensePlates = vehiclePlaque.split("-");
        plateText01.setText(licensePlates[0]);
        plateText02.setText(licensePlates[1]);
        plateText03.setText(licensePlates[2]);
        plateText04.setText(licensePlates[3]);

        amountLabel.setText("مبلغ پرداخت شده");
        amountText.setText(AppUtils.formatAmount(invoiceAmount) + " " + "تومان");
    }

    /**
     * Only the exact result "successfulPayment" fills the receipt; any other value leaves the XML
     * defaults, and originActivity stays an empty string.
     */
    void readOperationResult(Bundle bundle) {

        operationResult = bundle.getString("operationResult");

        if (operationResult.equals("successfulPayment")) {
            populateFromBundle(bundle);
        }
    }

    /**
     * Binds the view fields and sets a few fixed drawables. It must run after setContentView and
     * before readOperationResult, because every fill method writes to these fields.
     */
    void findViews() {
        toolbarText = (TextView) findViewById(R.id.txtToolbarText);

        iconImage = (ImageView) findViewById(R.id.imgIcon);
        iconImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));
        qrCodeImage = (ImageView) findViewById(R.id.imgQRCode);

        dataText = (TextView) findViewById(R.id.txtData);
        ownerText = (TextView) findViewById(R.id.txtOwner);

        operationResultImage = (ImageView) findViewById(R.id.imgOperationResult);
        operationResultText = (TextView) findViewById(R.id.txtOperationResult);

        title1Text = (TextView) findViewById(R.id.txtTitle1); title2Text = (TextView) findViewById(R.id.txtTitle2); title3Text = (TextView) findViewById(R.id.txtTitle3);
        title4Text = (TextView) findViewById(R.id.txtTitle4); title5Text = (TextView) findViewById(R.id.txtTitle5); title6Text = (TextView) findViewById(R.id.txtTitle6);
        title7Text = (TextView) findViewById(R.id.txtTitle7); amountText = (TextView) findViewById(R.id.txtAmount); discountAmountText = (TextView) findViewById(R.id.txtDiscountAmount);

        titleLabel1 = (TextView) findViewById(R.id.txtTitleText1); titleLabel2 = (TextView) findViewById(R.id.txtTitleText2); titleLabel3 = (TextView) findViewById(R.id.txtTitleText3);
        titleLabel4 = (TextView) findViewById(R.id.txtTitleText4); titleLabel5 = (TextView) findViewById(R.id.txtTitleText5); titleLabel6 = (TextView) findViewById(R.id.txtTitleText6);
        titleLabel7 = (TextView) findViewById(R.id.txtTitleText7); amountLabel = (TextView) findViewById(R.id.txtAmountText); discountAmountLabel = (TextView) findViewById(R.id.txtDiscountAmountText);
        title1Image = (ImageView) findViewById(R.id.imgTitle1Image); title2Image = (ImageView) findViewById(R.id.imgTitle2Image); plateImage2 = (ImageView) findViewById(R.id.imgLicensePlate_2); ImageView plateImage02 = (ImageView) findViewById(R.id.imgLicensePlate_02);

        vehicleTypeText = (TextView) findViewById(R.id.txtVehicleType); driverNameText = (TextView) findViewById(R.id.txtDriverName); driverMobileText = (TextView) findViewById(R.id.txtDriverMobile);

        licensePlateLayout = (LinearLayout) findViewById(R.id.licensePlateLayout); licensePlateText1 = (TextView) findViewById(R.id.txtLicensePlate_1); plateText2 = (TextView) findViewById(R.id.txtLicensePlate_2);
        plateText3 = (TextView) findViewById(R.id.txtLicensePlate_3); plateText4 = (TextView) findViewById(R.id.txtLicensePlate_4);
        plateText01 = (TextView) findViewById(R.id.txtLicensePlate_01); plateText02 = (TextView) findViewById(R.id.txtLicensePlate_02); plateText03 = (TextView) findViewById(R.id.txtLicensePlate_03); plateText04 = (TextView) findViewById(R.id.txtLicensePlate_04);
        licensePlateMotorLayout = (LinearLayout) findViewById(R.id.licensePlateMotorLayout); motorPlateText1 = (TextView) findViewById(R.id.txtLicensePlateMotor_1); motorPlateText2 = (TextView) findViewById(R.id.txtLicensePlateMotor_2);

        ticketNumberButton = (Button) findViewById(R.id.btnTicketNumber);
        ticketNumberButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_guide));
        shareText = (TextView) findViewById(R.id.btnShare);
        returnButton = (Button) findViewById(R.id.btnReturn);
        shareImage = (ImageView) findViewById(R.id.imgShare);
        shareImage.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_share_white));
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);

        messageScreenDetailLayout = (LinearLayout) findViewById(R.id.messageScreenDetailLayout);
        messageScreenLayout = findViewById(R.id.messageScreenLayout);
        operationResultLayout = (LinearLayout) findViewById(R.id.operationResultLayout);
        imageTitle1Layout = (LinearLayout) findViewById(R.id.imgTitle1Layout); imageTitle2Layout = (LinearLayout) findViewById(R.id.imgTitle2Layout);
        RelativeLayout billDetailLayout = (RelativeLayout) findViewById(R.id.billDetailLayout);

        behamrahDriverLayout = (LinearLayout) findViewById(R.id.behamrahDriverDetail);
        discountLayout = (LinearLayout) findViewById(R.id.discountLayout); amountLayout = (LinearLayout) findViewById(R.id.amountLayout);

        title1Layout = (LinearLayout) findViewById(R.id.title1Layout); title2Layout = (LinearLayout) findViewById(R.id.title2Layout); title3Layout = (LinearLayout) findViewById(R.id.title3Layout);
        title4Layout = (LinearLayout) findViewById(R.id.title4Layout); title5Layout = (LinearLayout) findViewById(R.id.title5Layout); title6Layout = (LinearLayout) findViewById(R.id.title6Layout);
        title7Layout = (LinearLayout) findViewById(R.id.title7Layout);

        separatorView1 = findViewById(R.id.view1); separatorView2 = findViewById(R.id.view2); separatorView3 = findViewById(R.id.view3);
        separatorView4 = findViewById(R.id.view4); separatorView5 = findViewById(R.id.view5); separatorView6 = findViewById(R.id.view6);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.activityLayout);

        blurLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }
    /**
     * Order matters: the layout is inflated and context set before any lookups, findViews runs
     * before the bundle is read, and the share and button listeners are attached last. The
     * orientation is locked to portrait only below Android O.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        hostActivity = this;
        context = this;

        // The menu button, the outer mainLayout and rightMenuLayout all close the screen through
        // onBackPressed, so the receipt result and exit animation apply to each.
        Button rightMenuButton = (Button) ((Activity)context).findViewById(R.id.rightMenu);
        rightMenuButton.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        LinearLayout rightMenuLayout = (LinearLayout) ((Activity)context).findViewById(R.id.rightMenuLayout);
        rightMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        RelativeLayout mainLayout = (RelativeLayout) ((Activity)context).findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        LinearLayout activityLayout = (LinearLayout) ((Activity)context).findViewById(R.id.activityLayout);
        // An empty listener makes the inner card consume its own taps, so only taps outside it
        // reach mainLayout's close handler.
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // Back-arrow display on the support action bar is enabled with true; the receipt's title is txtToolbarText, under it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); setSupportActionBar(toolbar); getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Keeps the launching intent; the document task may later overwrite this field with the
        // intent it starts.
        launchIntent = getIntent();
        findViews();

        // getExtras returns null when the intent has no extras, in which case no receipt data is
        // loaded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            readOperationResult(bundle);
        }

        // Position captured once here and reused on every release; ACTION_UP counts as a tap only
        // when the release point lies within startX to startX plus width and startY to startY plus
        // height.
        final float startX = shareLayout.getX();
        final float startY = shareLayout.getY();
        shareLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                // ACTION_DOWN switches to the pressed background; returning true for it keeps the
                // following ACTION_UP coming to this listener, which acts and then restores the
                // normal background.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (x >= startX && x <= (startX + shareLayout.getWidth()) && y >= startY && y <= (startY + shareLayout.getHeight())) {
                            if (operationResult.equals("successfulPayment")) {
                                // One-way ticket origins open the ticket list instead of sharing
                                // an image; request code 100 makes onActivityResult close this
                                // screen once the list returns, whatever its result.
                                if (originActivity.equals("OneWayTicketTicketTypeActivity") || originActivity.equals("TehranTicketOneWayTicketActivity")) {
                                    blurLayout.setVisibility(View.VISIBLE);
                                    Intent intent = new Intent(context, OneWayTicketTicketsListActivity.class);

                                    Bundle extras = new Bundle();
                                    // The list is put both inside a nested "BUNDLE" extra and as
                                    // top-level extras, so the receiving screen can read it either
                                    // way.
                                    extras.putSerializable("oneWayTicketPurchaseValues", (Serializable) oneWayTicketPurchaseValues);
                                    intent.putExtra("BUNDLE", extras);
                                    intent.putExtras(extras);
                                    startActivityForResult(intent, 100);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                } else {
                                    // Renders the receipt area to a bitmap and shares it only when
                                    // capture produced one.
                                    Bitmap bitmap = captureView(messageScreenLayout);
                                    if (bitmap != null) {
                                        saveAndShareBitmap(bitmap);
                                    }
                                }
                            }
                        }
                        shareLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                    case MotionEvent.ACTION_DOWN:
                        shareLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));
                        break;
                }
                return true;
            }
        });
        ticketNumberButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }


    /**
     * Writes the bitmap as PNG to ExtractedApk/image.png under the external cache and shares it.
     * The same file is overwritten each time. If the folder or file cannot be created, it returns
     * without sharing. The quality value is ignored for PNG, which is lossless.
     */
    void saveAndShareBitmap(Bitmap bitmap) {
        try {
            File extractedApkFolder = new File(getExternalCacheDir() + "/ExtractedApk");
            if (extractedApkFolder.isDirectory() || extractedApkFolder.mkdirs()) {
                File receiptFile = new File(extractedApkFolder.getPath() + "/image.png");
                if (!receiptFile.exists() && !receiptFile.createNewFile()) {
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                // The stream is opened in overwrite mode, so a smaller new image fully replaces an
                // older larger one.
                FileOutputStream fileOutputStream = new FileOutputStream(receiptFile);
                try {
                    fileOutputStream.write(bytes.toByteArray());
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                shareImageFile(receiptFile);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares through a chooser with request code 101; onActivityResult closes this screen only
     * when the chooser returns RESULT_OK. For the wish-tree origin, the transaction and invoice
     * result is set here as well, so it is in place before the screen closes.
     */
    void shareImageFile(File imageFile) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The provider authority is written out in full here, while the document task builds it
        // from getPackageName().
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", imageFile));
        startActivityForResult(Intent.createChooser(shareIntent, "Share"), 101);
        if (originActivity.equals("WishTreeWebViewActivity")) {
            Intent intent = new Intent();
            intent.putExtra("transactionId", paymentTrackingCode);
            intent.putExtra("invoiceId", invoiceId);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Draws the view's own background, or the app background color when it has none, and then the
     * view itself into a new ARGB_8888 bitmap. The view must already be measured, because
     * createBitmap rejects a width or height of 0.
     */
    Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(ContextCompat.getColor(context, R.color.background_color));
        }
        view.draw(canvas);
        return returnedBitmap;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the one-way ticket list and closes on any result; 101 is the share chooser and
        // closes only on RESULT_OK.
        if (requestCode == 100 || (requestCode == 101 && resultCode == Activity.RESULT_OK)) {
            onBackPressed();
        }
    }

    /**
     * For the wish-tree origin, the result is set before super.onBackPressed so the caller
     * receives transactionId and invoiceId. The exit animation is applied after the screen
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (originActivity.equals("WishTreeWebViewActivity")) {
            Intent intent = new Intent();
            intent.putExtra("transactionId", paymentTrackingCode);
            intent.putExtra("invoiceId", invoiceId);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    @Override
    public void onClick(View v) {
        // btnReturn closes the screen, btnTicketNumber lists every cinema seat, and
        // txtPictureLastElectricBill starts a new document task.
        switch (v.getId()) {
            case R.id.btnReturn:
                onBackPressed();
                break;
            case R.id.btnTicketNumber:
                blurLayout.setVisibility(View.VISIBLE);

                // One line per seat in "row - number" form; rows ["5","5"] with numbers [7,8] give
                // "5 - 7\n5 - 8\n".
                String stringList = "";
                for (int i = 0; i < seatNumbers.size(); i++) {
                    stringList += seatRows.get(i) + " - " + String.valueOf(seatNumbers.get(i)) + "\n";
                }

                Intent intent = new Intent(context, IranticSeatsNumberActivity.class);
                intent.putExtra("ticketNumber", stringList);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
                case R.id.txtPictureLastElectricBill:
                    // A new task instance is made per click because an AsyncTask can be executed
                    // only once.
                    ElectricBillDocumentTask electricBillDocumentTask = new ElectricBillDocumentTask();
                    electricBillDocumentTask.execute();
                    break;
        }
    }

    /**
     * Runs on every return to this screen: it hides the blur overlay left visible when a child
     * screen was opened and reapplies the fonts. For one-way ticket origins it relabels the share
     * button to open the ticket list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        blurLayout.setVisibility(View.GONE);
        // getTypeface is called with 0 and with 1, and the results are used as the normal and bold
        // fonts for captions and values.
        Typeface normalFont = AppUtils.getTypeface(context, 0);
        Typeface boldFont = AppUtils.getTypeface(context, 1);
        toolbarText.setTypeface(boldFont);
        operationResultText.setTypeface(boldFont);
        dataText.setTypeface(normalFont); ownerText.setTypeface(normalFont);
        // The two plate caption views are looked up here rather than in findViews, so they are
        // bound again on each resume.
        iranPlateText = (TextView) findViewById(R.id.txtLicensePlate_Iran); iranPlateText0 = (TextView) findViewById(R.id.txtLicensePlate_Iran_0); iranPlateText.setTypeface(boldFont); iranPlateText0.setTypeface(boldFont);
        licensePlateText1.setTypeface(boldFont); plateText2.setTypeface(boldFont); plateText3.setTypeface(boldFont); plateText4.setTypeface(boldFont);
        plateText01.setTypeface(boldFont); plateText02.setTypeface(boldFont); plateText03.setTypeface(boldFont); plateText04.setTypeface(boldFont);
        motorPlateText1.setTypeface(boldFont); motorPlateText2.setTypeface(boldFont);
        title1Text.setTypeface(boldFont); title2Text.setTypeface(boldFont); title3Text.setTypeface(boldFont);
        title4Text.setTypeface(boldFont); title5Text.setTypeface(boldFont); title6Text.setTypeface(boldFont);
        title7Text.setTypeface(boldFont); amountText.setTypeface(boldFont); discountAmountText.setTypeface(boldFont);
        titleLabel1.setTypeface(normalFont); titleLabel2.setTypeface(normalFont); titleLabel3.setTypeface(normalFont);
        titleLabel4.setTypeface(normalFont); titleLabel5.setTypeface(normalFont); titleLabel6.setTypeface(normalFont);
        titleLabel7.setTypeface(normalFont); amountLabel.setTypeface(normalFont); discountAmountLabel.setTypeface(boldFont);
        vehicleTypeText.setTypeface(boldFont); driverNameText.setTypeface(boldFont); driverMobileText.setTypeface(boldFont);
        shareText.setTypeface(boldFont); returnButton.setTypeface(boldFont);
        if (originActivity.equals("OneWayTicketTicketTypeActivity") || originActivity.equals("TehranTicketOneWayTicketActivity")) {
            shareText.setText("مشاهده بلیت‌ها");
        }
    }
}
