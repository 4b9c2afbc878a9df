/*
 * Shows the result screen after a payment or a history lookup. onCreate finds every view through
 * initUI, then getBundleExtra reads the intent extras and, when the result is successfulPayment,
 * uses the originActivity string to pick one fill routine. That routine labels and fills a fixed
 * grid of ten title rows, an amount row and optional discount, plate, driver and QR blocks. The
 * public fields hold values copied from the extras, so each routine reads them only after its
 * dispatch branch has stored them, and onResume later applies fonts to the same views. The share
 * control either captures messageScreenLayout to the external cache and offers it through a share
 * chooser (request 101), or, for one-way ticket origins, opens the ticket list (request 100);
 * onActivityResult then closes the receipt through onBackPressed. A stored pop-up JSON, when
 * present, is shown through an alert three seconds after the receipt is filled.
 */
package com.lantatix.mobilemancard.ui.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import common.AppUtils;
import common.SessionStore;

import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

import analytics.AnalyticsLogger;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.TehranTicketOneWayTicketPurchaseVoucherDataItem;
import com.lantatix.mobilemancard.datatypes.paymentpopup.PopUpAfterRecipt;
import com.lantatix.mobilemancard.dialogs.AlertActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticSeatsNumberActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket.OneWayTicketTicketsListActivity;
import com.lantatix.mobilemancard.util.back.RealtimeBlurView;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One receipt screen reused by many payment flows. Nearly all of its state is public fields that
 * the dispatch in initSuccessfulPaymentBundleExtra fills from the extras before it calls a single
 * fill routine. It also handles clicks for the ticket-number, return and support-phone views
 * registered in onCreate.
 */
public class ReceiptActivity extends AppCompatActivity implements View.OnClickListener {

    // define xml views
    public TextView supportTellText;
    /**
     * QR image shown only by the metro/BRT and one-way ticket routines, which make it visible and
     * set a generated bitmap on it.
     */
    public ImageView imgQRCode;
    /**
     * txtElectricBillBillId and txtElectricBillTitle are bound to the generic txtData and txtOwner
     * ids; apart from their lookup, only onResume touches them, to set their font.
     */
    public TextView txtToolbarText, txtElectricBillBillId, txtElectricBillTitle;
    public TextView txtOperationResult;
    /**
     * Value views of the ten receipt rows; row n pairs txtTitleTextn (label) with txtTitlen
     * (value) inside titlenLayout. Each fill routine relabels rows for its own data, so one row
     * means different things per origin, e.g. row 2 is the tracking code on the electric bill
     * receipt but the driver name on the taxi receipts.
     */
    public TextView txtTitle1, txtTitle2, txtTitle3, txtTitle4, txtTitle5, txtTitle6, txtTitle7, txtTitle8, txtTitle9, txtTitle10;
    /**
     * imgTitle1Image and imgTitle2Image are icons beside rows 1 and 2, shown by making
     * imgTitle1Layout or imgTitle2Layout visible; they get either a drawable background or an
     * image loaded by Glide from a URL.
     */
    public ImageView imgOperationResult, imgTitle1Image, imgTitle2Image, imgElectricBillIcon;
    /**
     * Amount row and optional discount row; txtAmount gets a formatted number plus a currency
     * suffix chosen by each routine.
     */
    public TextView txtAmount, txtDiscountAmount,txtAmountText, txtDiscountAmountText;
    public TextView txtTitleText1, txtTitleText2, txtTitleText3, txtTitleText4, txtTitleText5, txtTitleText6, txtTitleText7, txtTitleText8, txtTitleText9, txtTitleText10;
    /**
     * imgLicensePlate_2 replaces the letter text on the car plate when setLicensePlateData meets
     * its one special plate value.
     */
    public ImageView imgLicensePlate_2, imgLicensePlate_02;
    /**
     * txtLicensePlate_Iran is looked up in initUI because plate colours may be set while the
     * extras are read; txtLicensePlate_Iran_0 is looked up only in onResume, so it stays null
     * until the first resume.
     */
    public TextView txtLicensePlate_Iran, txtLicensePlate_Iran_0;
    /**
     * Driver block texts, filled only by the two shared-ride routines, each of which prefixes its
     * value with a fixed label.
     */
    public TextView txtVehicleType, txtDriverName, txtDriverMobile;
    /**
     * txtLicensePlate_1 to 4 form the plate inside licensePlateLayout used by setLicensePlateData;
     * the 01 to 04 set forms the plate inside the driver block's plate layout used by the
     * shared-ride routines.
     */
    public TextView txtLicensePlate_1, txtLicensePlate_2, txtLicensePlate_3, txtLicensePlate_4;
    public TextView txtLicensePlate_01, txtLicensePlate_02, txtLicensePlate_03, txtLicensePlate_04;
    /**
     * Two-part plate used when setLicensePlateData gets a vehicle type other than CAR.
     */
    public TextView txtLicensePlateMotor_1, txtLicensePlateMotor_2;
    /**
     * btnShare is only the label inside shareLayout; the tap itself is handled by shareLayout's
     * touch listener, and onResume replaces this text for the one-way ticket origins.
     */
    public TextView btnShare;
    public Button btnReturn, btnTicketNumber;
    /**
     * Blur overlay made visible just before another screen is launched on top (ticket list, seat
     * list, alert) and hidden again in onResume and after the extras are read.
     */
    public RealtimeBlurView transparentLayout;
    public ImageView imgShare;
    /**
     * Touch target for sharing; the touch listener swaps its background between a pressed shape
     * and the normal shape.
     */
    public LinearLayout shareLayout;
    public LinearLayout messageScreenDetailLayout;
    /**
     * The area captured as a bitmap when sharing, so whatever is drawn inside it is what appears
     * in the shared image.
     */
    public View messageScreenLayout;
    /**
     * Header with the result icon and heading text; the history and stored-ticket routines hide
     * it.
     */
    public LinearLayout operationResultLayout;
    public LinearLayout imgTitle1Layout, imgTitle2Layout;
    public RelativeLayout billDetailLayout;
    public LinearLayout behamrahDriverDetail;
    public LinearLayout behamrahLicensePlateLayout;
    /**
     * discountLayout is shown only by the product purchase routine; amountLayout is hidden by the
     * stored-ticket and metro/BRT routines, which have no amount to show.
     */
    public LinearLayout discountLayout, amountLayout;
    /**
     * Every routine that fills row 6 or above makes that row visible first, and rows among 1 to 5
     * that a routine leaves empty are hidden by it, together with the neighbouring separator.
     */
    public LinearLayout title1Layout, title2Layout, title3Layout,
            title4Layout, title5Layout, title6Layout, title7Layout,
            title8Layout, title9Layout, title10Layout;
    /**
     * Separators between rows; each one is toggled with a neighbouring row, e.g. view1 with row 1,
     * view4 with row 5, view5 with row 6, and in the gateway rows view6 and view7 go with rows 8
     * and 9.
     */
    public View view1, view2, view3, view4, view5, view6, view7, view8;
    /**
     * Support phone line and logo, shown only together with the gateway rows; supportTellText also
     * opens the dialer with the stored help number on click.
     */
    public LinearLayout supportTelLayout;
    public LinearLayout LogoLayout;
    public LinearLayout licensePlateLayout;
    public LinearLayout licensePlateMotorLayout;
    /**
     * Outer card of the receipt; onCreate gives it an empty click listener.
     */
    public LinearLayout activityLayout;

    // define session manager
    public SessionStore storage = SessionStore.INSTANCE;

    // define global variables
    public Activity activity;
    /**
     * activity and context both point at this instance; context is what the fill routines pass to
     * ContextCompat and Glide.
     */
    public Context context;
    public Intent intent;
    /**
     * Starts empty so the comparisons in onResume, the share listener and onBackPressed have a
     * value when no extras arrive; it is replaced only when operationResult is successfulPayment.
     */
    public String originActivity = "";
    /**
     * Set from the operationResult extra; the whole fill path and the share action run only when
     * it equals successfulPayment.
     */
    public String operationResult = "";
    public String billId, paymentId, billType;
    /**
     * Selects the row 2 text of the road-debt receipt: PayToll, TehranTraffic, SidePark, FanToll
     * or CarTax.
     */
    public String debtType;
    /**
     * Vehicle type for the violation plate; the value CAR selects the four-part plate, and any
     * other value selects the two-part one.
     */
    public String selectedVehicleType;
    /**
     * Plate parts as separate strings. A car plate needs at least four elements and the other
     * plate at least two, or setLicensePlateData throws ArrayIndexOutOfBoundsException.
     */
    public String[] licensePlateInfo = new String[0];
    public String fanTollDescriptionReceipt;
    /**
     * Filled from the card prefix for the wallet top-up, or from the bankName extra only when
     * paymentType is ipg; otherwise it stays empty and is still sent in the charge analytics
     * events.
     */
    public String bankName = "";
    public String paymentTime, paymentTrackingCode;
    public String productName;
    public String acceptorName;
    /**
     * shippingPrice and coronaInvoiceAmount are shown divided by 10 with integer division, so any
     * remainder digit is dropped.
     */
    public int shippingPrice;
    public int coronaInvoiceAmount;
    /**
     * paymentType equal to ipg adds the gateway rows. userCellphoneNumber stays empty unless the
     * common fields are read, where it becomes user or other.
     */
    public String paymentType, userCellphoneNumber = "";
    /**
     * Operator code such as MCI or MTN; it picks the name and icon in row 1 and is sent in the
     * charge analytics events.
     */
    public String operator;


    /**
     * Per-origin values; each is filled only by its own dispatch branch, so a fill routine must be
     * called only after its branch has stored them. Fields that are never assigned stay null,
     * except iconUrl, which starts empty.
     */
    public String pathCode, reservedId, orderId, driverName, driverMobile,
            vehicleTypeTitle, vehiclePlaque, vehicleColor, pathTitle, startTime,
            merchantName, vehicleType, issrRn, iconUrl = "", phoneNumber,
            invoiceId, description, issuerName,
            nationalCode, name, IrancellSimBlockMsisdn,
            IrancellSimFullName, identificationDesc,
            insuranceTransactionId, insuranceDescription, insuranceInvoiceId,
            gateChargeVoucherExpireDate, gateChargeCardSerial,
            gateChargeTitle, oneWayTicketSerialNumber, oneWayTicketExpireDate,
            oneWayTicketTitle, oneWayTicketVoucherCode,oneWayTicketDescription;

    public String charityCode;

    // BRT / METRO variables
    public String qrCode,qrCodeSerial,qrCodeExpireDate,qrCodeCreateDate;

    // TehranTicket one way ticket purchase voucher variables
    public int onewayTicketTicketNumber;
    /**
     * Voucher items read from the nested BUNDLE extra; the share control forwards the same list to
     * the ticket list screen, so the list must stay Serializable.
     */
    public List<TehranTicketOneWayTicketPurchaseVoucherDataItem> oneWayTicketPurchaseVoucherValues = new ArrayList<>();

    public String destinationCardNumber;

    /**
     * invoiceAmount comes from the invoiceAmount extra, and its unit depends on the routine: most
     * print it as is in rial or toman, two divide it by 10, and the gateway history multiplies it
     * by 10. passengerNumber is the ticket count on the ride receipt.
     */
    public int invoiceAmount, passengerNumber;
    /**
     * Read with getInt, stored as a double and cast back to int for display, so it never carries a
     * fraction.
     */
    public double discountAmount;
    public int productQuantity;
    public int price;
    /**
     * Milliseconds since the epoch, passed straight to new Date for the wallet report.
     */
    public long issueDateTime;

    /**
     * Card-to-card and top-up values. amount may hold a number followed by a space and more text;
     * only the text before the first space is parsed.
     */
    public String destinationCardIdImgUrl, cardHolder, traceNumber, transDate,
            referenceId, amount, sourceComment;

    /**
     * Seat rows and seat numbers kept in parallel: index i in each describes the same seat, so
     * rows must be at least as long as numbers.
     */
    public List<String> rows = new ArrayList<>();
    public List<Integer> numbers = new ArrayList<>();

    public String sourceCardNumber, errorResult, successfulResult;

    public String cinemaName, movieDateTime;

    public String movieName;

    public String vehicleBarcode;

    public String P2PDestContact, P2PDescription;

    public String sourceCardIdImgUrl;

    /**
     * fineDateTime is parsed with the pattern MM/dd/yyyy HH:mm:ss; fineType is shown as is.
     */
    public String fineDateTime, fineType;

    /**
     * Boxed Long set from getLong, which yields 0 when the key is absent; the value is used as
     * milliseconds.
     */
    public Long ipgPayDateTime;
    public String ipgSecondState;

    /**
     * The string 1 marks a successful transfer on the card-list receipt; any other value draws the
     * failed layout.
     */
    public String card2CardState;
    public String ipgRefId, ipgTransId, ipgType;

    /**
     * Parallel lists: quantities.get(i) is the count for productNames.get(i).
     */
    public List<String> productNames = new ArrayList<>();
    public List<String> quantities = new ArrayList<>();

    /**
     * Driver id shown in row 3 of the ride-fare receipt.
     */
    public String merchantUID;

    /**
     * Builds the screen in a fixed order: layout, back handlers, hidden toolbar, view lookup in
     * initUI, extras through getBundleExtra, then the share touch listener and the click
     * listeners. initUI must come before getBundleExtra because every fill routine writes into the
     * views it finds, and shareLayout must be found before its listener is attached.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        // Portrait is requested in code only below API 26; from API 26 up this call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Define Activity Value
        activity = this;

        // Define Context Value
        context = this;

        // Three separate controls close the receipt through onBackPressed: this arrow button, its
        // surrounding layout and the full-screen mainLayout.
        Button rightMenu = (Button) findViewById(R.id.rightMenu);
        rightMenu.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down));
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((LinearLayout) ((Activity) context).findViewById(R.id.rightMenuLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((RelativeLayout) ((Activity) context).findViewById(R.id.mainLayout)).setOnClickListener(new View.OnClickListener() {
            // Tapping anywhere on mainLayout outside the receipt card dismisses the screen.
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        (((LinearLayout) ((Activity) context).findViewById(R.id.activityLayout))).setOnClickListener(new View.OnClickListener() {
            // The empty listener makes the card clickable, so taps on it are consumed there and do
            // not reach mainLayout's dismiss listener.
            @Override
            public void onClick(View view) {
            }
        });

        // set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is registered and then hidden; each routine writes its title into
        // txtToolbarText.
        getSupportActionBar().hide();

        // define intent
        intent = getIntent();

        // define xml views
        initUI();

        // initialize bundle extras
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is filled and operationResult keeps its empty default, so only
        // the inflated layout shows.
        if (bundle != null) {
            getBundleExtra(bundle);
        }

        // share screen action
        final float LayoutViewShareX = shareLayout.getX();
        final float LayoutViewShareY = shareLayout.getY();
        // On press the background becomes the pressed shape. On release it is restored, and the
        // share runs if the release point lies inside the box built from the position captured
        // just above plus the current width and height. Returning true consumes the whole gesture.
        shareLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        shareLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button_clicked));

                        break;
                    case MotionEvent.ACTION_UP:
                        if (x >= LayoutViewShareX && x <= LayoutViewShareX + shareLayout.getWidth()) {
                            if (y >= LayoutViewShareY && y <= LayoutViewShareY + shareLayout.getHeight()) {
                                // Nothing is shared unless the payment succeeded. One-way ticket
                                // origins open the ticket list with request code 100; every other
                                // origin captures messageScreenLayout and shares it through a
                                // chooser that returns with request code 101.
                                if (operationResult.equals("successfulPayment")) {
                                    if (originActivity.equals("OneWayTicketTicketTypeActivity") || originActivity.equals("TehranTicketOneWayTicketActivity")) {
                                        transparentLayout.setVisibility(View.VISIBLE);
                                        Intent intent = new Intent(context, OneWayTicketTicketsListActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The list goes into a nested bundle that is stored under
                                        // the key BUNDLE and also merged into the extras, so the
                                        // next screen can read it either way; the cast needs the
                                        // runtime list to be Serializable.
                                        bundle.putSerializable("oneWayTicketPurchaseValues", (Serializable) oneWayTicketPurchaseVoucherValues);
                                        intent.putExtra("BUNDLE", bundle);
                                        intent.putExtras(bundle);
                                        // Request code 100 makes onActivityResult close this
                                        // receipt when the list screen returns, whatever its
                                        // result.
                                        startActivityForResult(intent, 100);
                                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    } else {
                                        // For the charge origin the analytics event with share
                                        // flag yes is logged after saveScreenshot returns, whether
                                        // or not the file was written; onBackPressed logs the same
                                        // event with flag no.
                                        Bitmap bitmap = takeScreenshot(messageScreenLayout);
                                        if (bitmap != null) {
                                            saveScreenshot(bitmap);
                                            if (originActivity.equals("OperatorChargeActivity")) {
                                                AnalyticsLogger.logEvent(
                                                        getString(R.string.intrack_charge_receipt_event),
                                                        getString(R.string.intrack_charge_receipt_category),
                                                        getString(R.string.intrack_charge_receipt_code),
                                                        getString(R.string.intrack_charge_receipt_name),
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        invoiceAmount,
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        operator,
                                                        userCellphoneNumber,
                                                        bankName,
                                                        "yes",
                                                        ""
                                                );
                                            }
                                        }
                                    }
                                }

                            }
                        }
                        // Reached on every release, inside the box or not, so the pressed look
                        // ends with each release.
                        shareLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_button));
                        break;
                }
                return true;
            }
        });

        // event of click button ticket number
        btnTicketNumber.setOnClickListener(this);

        // event of click button return
        btnReturn.setOnClickListener(this);

        // on touch support tell
        supportTellText.setOnClickListener(this);
    }

    /**
     * Runs after onCreate and on each return to this screen: it hides the overlay shown before any
     * child screen was launched and applies fonts to the views found in initUI.
     */
    @Override
    public void onResume() {
        super.onResume();

        transparentLayout.setVisibility(View.GONE);

        // define font typeFace
        Typeface typeFaceRegular = AppUtils.getTypeface(0, context);
        Typeface typeFaceBold = AppUtils.getTypeface(1, context);

        // apply fonts
        txtToolbarText.setTypeface(typeFaceBold);
        txtOperationResult.setTypeface(typeFaceBold);
        txtElectricBillBillId.setTypeface(typeFaceRegular);
        txtElectricBillTitle.setTypeface(typeFaceRegular);
        // Both plate country labels are looked up again here; txtLicensePlate_Iran_0 gets its only
        // lookup at this point, so code that runs before the first onResume cannot use it.
        txtLicensePlate_Iran = (TextView) findViewById(R.id.txtLicensePlate_Iran);
        txtLicensePlate_Iran_0 = (TextView) findViewById(R.id.txtLicensePlate_Iran_0);
        txtLicensePlate_Iran.setTypeface(typeFaceBold);
        txtLicensePlate_Iran_0.setTypeface(typeFaceBold);
        txtLicensePlate_1.setTypeface(typeFaceBold);
        txtLicensePlate_2.setTypeface(typeFaceBold);
        txtLicensePlate_3.setTypeface(typeFaceBold);
        txtLicensePlate_4.setTypeface(typeFaceBold);
        txtLicensePlate_01.setTypeface(typeFaceBold);
        txtLicensePlate_02.setTypeface(typeFaceBold);
        txtLicensePlate_03.setTypeface(typeFaceBold);
        txtLicensePlate_04.setTypeface(typeFaceBold);
        txtLicensePlateMotor_1.setTypeface(typeFaceBold);
        txtLicensePlateMotor_2.setTypeface(typeFaceBold);
        txtTitle1.setTypeface(typeFaceBold);
        txtTitle2.setTypeface(typeFaceBold);
        txtTitle3.setTypeface(typeFaceBold);
        txtTitle4.setTypeface(typeFaceBold);
        txtTitle5.setTypeface(typeFaceBold);
        txtTitle6.setTypeface(typeFaceBold);
        txtTitle7.setTypeface(typeFaceBold);
        txtTitle8.setTypeface(typeFaceBold);
        txtTitle9.setTypeface(typeFaceBold);
        txtTitle10.setTypeface(typeFaceBold);
        txtAmount.setTypeface(typeFaceBold);
        txtDiscountAmount.setTypeface(typeFaceBold);
        txtTitleText1.setTypeface(typeFaceRegular);
        txtTitleText2.setTypeface(typeFaceRegular);
        txtTitleText3.setTypeface(typeFaceRegular);
        txtTitleText4.setTypeface(typeFaceRegular);
        txtTitleText5.setTypeface(typeFaceRegular);
        txtTitleText6.setTypeface(typeFaceRegular);
        txtTitleText7.setTypeface(typeFaceRegular);
        txtTitleText8.setTypeface(typeFaceRegular);
        txtTitleText9.setTypeface(typeFaceRegular);
        txtTitleText10.setTypeface(typeFaceRegular);
        txtAmountText.setTypeface(typeFaceRegular);
        txtDiscountAmountText.setTypeface(typeFaceBold);
        txtVehicleType.setTypeface(typeFaceBold);
        txtDriverName.setTypeface(typeFaceBold);
        txtDriverMobile.setTypeface(typeFaceBold);
        btnShare.setTypeface(typeFaceBold);
        btnReturn.setTypeface(typeFaceBold);

        // onResume runs after the extras were read, so for the one-way ticket origins this
        // replaces the share label each time the screen resumes.
        if (originActivity.equals("OneWayTicketTicketTypeActivity") || originActivity.equals("TehranTicketOneWayTicketActivity")) {
            btnShare.setText("مشاهده بلیت\u200cها");
        }
    }

    /**
     * Looks up every view field by id and sets a few fixed icon backgrounds; it fills no data. It
     * must run before getBundleExtra because the fill routines use these fields directly.
     */
    @SuppressLint("SetTextI18n")
    public void initUI() {

        // define xml views
        txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);

        // The generic imgIcon always gets the electric bill drawable, whatever the origin.
        imgElectricBillIcon = (ImageView) findViewById(R.id.imgIcon);
        imgElectricBillIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));

        // BRT / METRO
        imgQRCode = (ImageView) findViewById(R.id.imgQRCode);

        txtElectricBillBillId = (TextView) findViewById(R.id.txtData);
        txtElectricBillTitle = (TextView) findViewById(R.id.txtOwner);
        imgOperationResult = (ImageView) findViewById(R.id.imgOperationResult);
        txtOperationResult = (TextView) findViewById(R.id.txtOperationResult);
        txtTitle1 = (TextView) findViewById(R.id.txtTitle1);
        txtTitle2 = (TextView) findViewById(R.id.txtTitle2);
        txtTitle3 = (TextView) findViewById(R.id.txtTitle3);
        txtTitle4 = (TextView) findViewById(R.id.txtTitle4);
        txtTitle5 = (TextView) findViewById(R.id.txtTitle5);
        txtTitle6 = (TextView) findViewById(R.id.txtTitle6);
        txtTitle7 = (TextView) findViewById(R.id.txtTitle7);
        txtTitle8 = (TextView) findViewById(R.id.txtTitle8);
        txtTitle9 = (TextView) findViewById(R.id.txtTitle9);
        txtTitle10 = (TextView) findViewById(R.id.txtTitle10);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtDiscountAmount = (TextView) findViewById(R.id.txtDiscountAmount);
        txtTitleText1 = (TextView) findViewById(R.id.txtTitleText1);
        txtTitleText2 = (TextView) findViewById(R.id.txtTitleText2);
        txtTitleText3 = (TextView) findViewById(R.id.txtTitleText3);
        txtTitleText4 = (TextView) findViewById(R.id.txtTitleText4);
        txtTitleText5 = (TextView) findViewById(R.id.txtTitleText5);
        txtTitleText6 = (TextView) findViewById(R.id.txtTitleText6);
        txtTitleText7 = (TextView) findViewById(R.id.txtTitleText7);
        txtAmountText = (TextView) findViewById(R.id.txtAmountText);
        txtTitleText8 = (TextView) findViewById(R.id.txtTitleText8);
        txtTitleText9 = (TextView) findViewById(R.id.txtTitleText9);
        txtTitleText10 = (TextView) findViewById(R.id.txtTitleText10);
        txtDiscountAmountText = (TextView) findViewById(R.id.txtDiscountAmountText);
        imgTitle1Image = (ImageView) findViewById(R.id.imgTitle1Image);
        imgTitle2Image = (ImageView) findViewById(R.id.imgTitle2Image);
        imgLicensePlate_2 = (ImageView) findViewById(R.id.imgLicensePlate_2);
        imgLicensePlate_02 = (ImageView) findViewById(R.id.imgLicensePlate_02);
        txtVehicleType = (TextView) findViewById(R.id.txtVehicleType);
        txtDriverName = (TextView) findViewById(R.id.txtDriverName);
        txtDriverMobile = (TextView) findViewById(R.id.txtDriverMobile);
        licensePlateLayout = (LinearLayout) findViewById(R.id.licensePlateLayout);
        txtLicensePlate_1 = (TextView) findViewById(R.id.txtLicensePlate_1);
        txtLicensePlate_2 = (TextView) findViewById(R.id.txtLicensePlate_2);
        txtLicensePlate_3 = (TextView) findViewById(R.id.txtLicensePlate_3);
        txtLicensePlate_4 = (TextView) findViewById(R.id.txtLicensePlate_4);
        txtLicensePlate_01 = (TextView) findViewById(R.id.txtLicensePlate_01);
        txtLicensePlate_02 = (TextView) findViewById(R.id.txtLicensePlate_02);
        txtLicensePlate_03 = (TextView) findViewById(R.id.txtLicensePlate_03);
        txtLicensePlate_04 = (TextView) findViewById(R.id.txtLicensePlate_04);
        // needed before onResume, plate colors are set while reading the bundle
        txtLicensePlate_Iran = (TextView) findViewById(R.id.txtLicensePlate_Iran);
        licensePlateMotorLayout = (LinearLayout) findViewById(R.id.licensePlateMotorLayout);
        txtLicensePlateMotor_1 = (TextView) findViewById(R.id.txtLicensePlateMotor_1);
        txtLicensePlateMotor_2 = (TextView) findViewById(R.id.txtLicensePlateMotor_2);
        // The seat list button gets its background here; only the cinema ticket routine makes it
        // visible.
        btnTicketNumber = (Button) findViewById(R.id.btnTicketNumber);
        btnTicketNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_guide));
        btnShare = (TextView) findViewById(R.id.btnShare);
        btnReturn = (Button) findViewById(R.id.btnReturn);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgShare.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_share_white));
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        messageScreenDetailLayout = (LinearLayout) findViewById(R.id.messageScreenDetailLayout);
        // Cast only to View because takeScreenshot needs nothing beyond drawing and the measured
        // size.
        messageScreenLayout = (View) findViewById(R.id.messageScreenLayout);
        operationResultLayout = (LinearLayout) findViewById(R.id.operationResultLayout);
        imgTitle1Layout = (LinearLayout) findViewById(R.id.imgTitle1Layout);
        imgTitle2Layout = (LinearLayout) findViewById(R.id.imgTitle2Layout);
        billDetailLayout = (RelativeLayout) findViewById(R.id.billDetailLayout);
        behamrahDriverDetail = (LinearLayout) findViewById(R.id.behamrahDriverDetail);
        behamrahLicensePlateLayout = (LinearLayout) findViewById(R.id.behamrahLicensePlateLayout);
        discountLayout = (LinearLayout) findViewById(R.id.discountLayout);
        amountLayout = (LinearLayout) findViewById(R.id.amountLayout);
        title1Layout = (LinearLayout) findViewById(R.id.title1Layout);
        title2Layout = (LinearLayout) findViewById(R.id.title2Layout);
        title3Layout = (LinearLayout) findViewById(R.id.title3Layout);
        title4Layout = (LinearLayout) findViewById(R.id.title4Layout);
        title5Layout = (LinearLayout) findViewById(R.id.title5Layout);
        title6Layout = (LinearLayout) findViewById(R.id.title6Layout);
        title7Layout = (LinearLayout) findViewById(R.id.title7Layout);
        title8Layout = (LinearLayout) findViewById(R.id.title8Layout);
        title9Layout = (LinearLayout) findViewById(R.id.title9Layout);
        title10Layout = (LinearLayout) findViewById(R.id.title10Layout);
        view1 = (View) findViewById(R.id.view1);
        view2 = (View) findViewById(R.id.view2);
        view3 = (View) findViewById(R.id.view3);
        view4 = (View) findViewById(R.id.view4);
        view5 = (View) findViewById(R.id.view5);
        view6 = (View) findViewById(R.id.view6);
        view7 = (View) findViewById(R.id.view7);
        view8 = (View) findViewById(R.id.view8);
        supportTellText = (TextView) findViewById(R.id.supportTellText);
        supportTelLayout = (LinearLayout) findViewById(R.id.supportTelLayout);
        LogoLayout = (LinearLayout) findViewById(R.id.LogoLayout);
        activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
        transparentLayout = (RealtimeBlurView) findViewById(R.id.transparentLayout);
    }

    /**
     * Entry point for the extras, which must carry operationResult. Only the value
     * successfulPayment leads to filling; any other value leaves the layout as inflated. The
     * overlay is hidden afterwards whichever path was taken.
     */
    public void getBundleExtra(Bundle bundle) {
        operationResult = bundle.getString("operationResult");

        if (operationResult.equals("successfulPayment")) {
            initSuccessfulPaymentBundleExtra(bundle);
        }

        transparentLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the success header, reads the fields common to most origins, then picks one branch by
     * originActivity that reads that origin's extras and calls its fill routine; an unknown origin
     * gets only the header and common fields. Last, it schedules the stored pop-up. Each branch
     * stores its fields before calling its routine, so a read moved below that call would leave
     * null on screen.
     */
    private void initSuccessfulPaymentBundleExtra(Bundle bundle) {
        // define operating screen origin
        originActivity = bundle.getString("originActivity");

        imgOperationResult.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_success));

        // The heading depends on origin: three origins have their own literal text, the
        // card-to-card origin uses a string resource, and every other origin gets a general
        // success text.
        if (originActivity.equals("P2PConfirmActivity")) {
            txtOperationResult.setText("انتقال با موفقیت انجام شد.");
        } else if (originActivity.equals("ConfirmCard2CardActivity")) {
            txtOperationResult.setText(getString(R.string.card_to_card_successfully_done));
        } else if (originActivity.equals("EnterAmountIncreaseCreditActivity")) {
            txtOperationResult.setText("افزایش موجودی با موفقیت انجام شد.");
        } else if(originActivity.equals("CoronaSpecificProductsActivity"))
            txtOperationResult.setText("خرید با موفقیت انجام شد.");
        else{
            txtOperationResult.setText("پرداخت با موفقیت انجام شد.");
        }

        // The wallet and gateway history origins hide the whole header, so the heading chosen
        // above is not seen there.
        if (originActivity.equals("WalletReportActivity") || originActivity.equals("IPGHistoryActivity")) {
            operationResultLayout.setVisibility(View.GONE);
        }
        messageScreenDetailLayout.setVisibility(View.VISIBLE);

        // For every origin outside these seven, the common fields are read here; the seven read
        // their own fields or none. userCellphoneNumber starts as user and becomes other only when
        // a destMobileNumber is stored and differs from the stored cellphoneNumber, e.g.
        // destination A against own number B gives other, while A against A keeps user.
        if(!(originActivity.equals("QRMetroMashhadListActivity") || originActivity.equals("BRTMashhadListActivity") || originActivity.equals("ConfirmCard2CardActivity") ||
                originActivity.equals("EnterAmountIncreaseCreditActivity") || originActivity.equals("WalletReportActivity") || originActivity.equals("IPGHistoryActivity") ||
                originActivity.equals("OneWayTicketPurchasedTicketsReportActivity")) ) {
            phoneNumber = bundle.getString("phoneNumber");
            userCellphoneNumber = "user";
            if (storage.getValue("destMobileNumber") != null) {
                String destMobileNumber = storage.getValue("destMobileNumber");
                if (!destMobileNumber.equals(storage.getValue("cellphoneNumber"))) {
                    userCellphoneNumber = "other";
                }
            }
            paymentTime = bundle.getString("paymentTime");
            paymentTrackingCode = bundle.getString("paymentTrackingCode");
            productName = bundle.getString("productName");
            invoiceAmount = bundle.getInt("invoiceAmount");
        }

        errorResult = "";
        successfulResult = "";

        // The top-up card number is masked with dashes. Its first six digits, taken after the
        // dashes are removed, select the bank name.
        if (originActivity.equals("EnterAmountIncreaseCreditActivity")) {
            sourceCardNumber = bundle.getString("cardNumber");
            transDate = bundle.getString("transDate");
            amount = bundle.getString("amount");
            referenceId = bundle.getString("referenceId");
            traceNumber = bundle.getString("traceNumber");
            sourceCardIdImgUrl = bundle.getString("sourceCardIdImgUrl");

            // define bank name from the card's first six digits
            String CardNumb = sourceCardNumber.replace("-", "");
            // Needs at least six characters once dashes are removed, or substring throws; e.g.
            // 123456-X-7890 becomes 123456X7890, and the prefix 123456 goes to
            // AppUtils.getBankName.
            String CardNumbFirst6 = CardNumb.substring(0, 6);
            bankName = AppUtils.getBankName(CardNumbFirst6);
            initIncreaseCreditReceipt();
        } else if (originActivity.equals("P2PConfirmActivity")) {
            P2PDestContact = bundle.getString("P2PDestContact");
            P2PDescription = bundle.getString("P2PDescription");
            initP2PReceipt();
        } else if (originActivity.equals("ConfirmCard2CardActivity")) {
            sourceCardNumber = bundle.getString("sourceCardNumber");
            destinationCardNumber = bundle.getString("destinationCardNumber");
            transDate = bundle.getString("transDate");
            amount = bundle.getString("amount");
            referenceId = bundle.getString("referenceId");
            traceNumber = bundle.getString("traceNumber");
            cardHolder = bundle.getString("cardHolder");
            sourceComment = bundle.getString("sourceComment");
            sourceCardIdImgUrl = bundle.getString("sourceCardIdImgUrl");
            destinationCardIdImgUrl = bundle.getString("destinationCardIdImgUrl");
            initCard2CardReceipt();
        } else if (originActivity.equals("UserCard2CardListActivity")) {
            sourceCardNumber = bundle.getString("sourceCardNumber");
            destinationCardNumber = bundle.getString("destinationCardNumber");
            transDate = bundle.getString("transDate");
            amount = bundle.getString("amount");
            referenceId = bundle.getString("referenceId");
            traceNumber = bundle.getString("traceNumber");
            cardHolder = bundle.getString("cardHolder");
            card2CardState = bundle.getString("card2CardState");
            sourceComment = bundle.getString("sourceComment");
            sourceCardIdImgUrl = bundle.getString("sourceCardIdImgUrl");
            destinationCardIdImgUrl = bundle.getString("destinationCardIdImgUrl");
            initUserCard2CardList();
        } else if (originActivity.equals("QRScanActivity")) {
            initQRScannerReceipt();
        } else if (originActivity.equals("AvadProductPaymentActivity")) {
            acceptorName = bundle.getString("acceptorName");
            productQuantity = bundle.getInt("productQuantity");
            // The integer extra is widened into the double field.
            discountAmount = bundle.getInt("discountAmount");
            initAvadProductPaymentReceipt();
        }  else if (originActivity.equals("CoronaSpecificProductsActivity")) {
            shippingPrice = bundle.getInt("shippingPrice");
            coronaInvoiceAmount = bundle.getInt("coronaInvoiceAmount");
            // getStringArrayList returns null for a missing key; the order routine's loop would
            // then throw inside its try and leave rows 2 to 6 and the amount without values.
            productNames=bundle.getStringArrayList("productNames");
            quantities=bundle.getStringArrayList("quantities");
            initCoronaOrderReceipt();
        } else if (originActivity.equals("OperatorChargeActivity") || originActivity.equals("InternetPackageActivity")) {
            operator = bundle.getString("operator");
            paymentType = bundle.getString("paymentType");
            // bankName is read only for gateway payments; any other payment type leaves it empty.
            if (paymentType.equals("ipg")) {
                bankName = bundle.getString("bankName");
            }
            initOperatorReceipt();
        } else if (originActivity.equals("AddNewBillActivity") || originActivity.equals("AddNewBillActivity-phone")
                || originActivity.equals("AddNewBillActivity-fennolinTelecom")
                || originActivity.equals("AddNewBillActivity-Renovation")) {
            billId = bundle.getString("billId");
            paymentId = bundle.getString("paymentId");
            billType = bundle.getString("billType");
            paymentType = bundle.getString("paymentType");
            if (paymentType.equals("ipg")) {
                bankName = bundle.getString("bankName");
            }
            // billType is compared with enum constant names. Only the electric type gets the
            // dedicated layout; every other type, including unknown ones, goes to the general bill
            // routine.
            if (billType.equals(SessionStore.BillType.BillType_EL.toString())) {
                initElectricBillReceipt();
            } else {
                initGhabzinoBillingReceipt();
            }
        } else if (originActivity.equals("BillingActivity")) {
            billId = bundle.getString("billId");
            paymentId = bundle.getString("paymentId");
            paymentType = bundle.getString("paymentType");
            if (paymentType.equals("ipg")) {
                bankName = bundle.getString("bankName");
            }
            initBillingReceipt();
        } else if (originActivity.equals("ShowingVehicleDetailActivity")) {
            debtType = bundle.getString("debtType");
            vehicleType = bundle.getString("vehicleType");
            licensePlateInfo = bundle.getStringArray("licensePlateInfo");
            // Only FanToll carries a description text; the other debt types use fixed row texts.
            if (debtType.equals("FanToll")) {
                fanTollDescriptionReceipt = bundle.getString("fanTollDescriptionReceipt");
            }
            initPayTollReceipt();
        } else if (originActivity.equals("InquiryPaymentActivity")) {
            billId = bundle.getString("billId");
            paymentId = bundle.getString("paymentId");
            fineDateTime = bundle.getString("fineDateTime");
            fineType = bundle.getString("fineType");
            selectedVehicleType = bundle.getString("selectedVehicleType");
            licensePlateInfo = bundle.getStringArray("licensePlateInfo");
            paymentType = bundle.getString("paymentType");
            if (paymentType.equals("ipg")) {
                bankName = bundle.getString("bankName");
            }
            initViolationReceipt();
        } else if (originActivity.equals("IranticActivity")) {
            movieName = bundle.getString("movieName");
            cinemaName = bundle.getString("cinemaName");
            movieDateTime = bundle.getString("movieDateTime");
            rows = bundle.getStringArrayList("rows");
            numbers = bundle.getIntegerArrayList("numbers");
            initIrantic();
        } else if (originActivity.equals("ETFAmountActivity")) {
            // The name arrives under the key firstName&lastName, ampersand included.
            name = bundle.getString("firstName&lastName");
            nationalCode = bundle.getString("nationalCode");
            initETFPurchase();
        } else if (originActivity.equals("TehranTaxiActivity")) {
            driverName = bundle.getString("driverName");
            issrRn = bundle.getString("issrRn");
            initTehranTaxi();
        } else if (originActivity.equals("RialoTaxiActivity")) {
            driverName = bundle.getString("driverName");
            merchantUID = bundle.getString("merchantUID");
            initRialo();
        } else if (originActivity.equals("MashhadTaxiActivity")) {
            // This taxi origin uses the same merchant-name routine as the other taxi origin that
            // reads merchantName further down.
            merchantName = bundle.getString("merchantName");
            initTabrizly();
        } else if (originActivity.equals("BehamrahInventorySelectionActivity")) {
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
            initBehamrahTicketReceipt();
        } else if (originActivity.equals("BehamrahPurchasedTicketsActivity")) {
            pathTitle = bundle.getString("pathTitle");
            // The ticket code is read from the key code into pathCode, while the purchase branch
            // above reads the key pathCode.
            pathCode = bundle.getString("code");
            startTime = bundle.getString("startTime");
            driverMobile = bundle.getString("driverMobile");
            driverName = bundle.getString("driverName");
            vehicleTypeTitle = bundle.getString("vehicleTypeTitle");
            vehicleColor = bundle.getString("vehicleColor");
            vehiclePlaque = bundle.getString("vehiclePlaque");
            initBehamrahPurchasedTicketListReceipt();
        } else if (originActivity.equals("TabrizlyTaxiActivity")) {
            merchantName = bundle.getString("merchantName");
            initTabrizly();
        } else if (originActivity.equals("QRMetroMashhadActivity") || originActivity.equals("BRTMashhadActivity")) {
            qrCode = bundle.getString("qrCode");
            qrCodeSerial = bundle.getString("qrCodeSerial");
            qrCodeExpireDate = bundle.getString("qrCodeExpireDate");
            initPurchaseMetroBRTTicketMashhadReceipt();
        } else if (originActivity.equals("QRMetroMashhadListActivity") || originActivity.equals("BRTMashhadListActivity")) {
            qrCode = bundle.getString("qrCode");
            qrCodeSerial = bundle.getString("qrCodeSerial");
            qrCodeExpireDate = bundle.getString("qrCodeExpireDate");
            qrCodeCreateDate = bundle.getString("qrCodeCreateDate");
            initMetroBRTTicketMashhadList();
        } else if (originActivity.equals("MarketPlaceActivity")) {
            name = bundle.getString("name");
            paymentTime = bundle.getString("paymentTime");
            issrRn = bundle.getString("issrRn");
            paymentTrackingCode = bundle.getString("paymentTrackingCode");
            identificationDesc = bundle.getString("identificationDesc");
            invoiceAmount = bundle.getInt("invoiceAmount");
            initMarketPlaceReceipt();
        } else if (originActivity.equals("AIOActivity")) {
            initAIOReceipt();
        } else if (originActivity.equals("CharityActivity")) {
            charityCode = bundle.getString("charityCode");
            iconUrl = bundle.getString("iconUrl");
            initCharityReceipt();
        } else if (originActivity.equals("InsuranceActivity")) {
            insuranceDescription = bundle.getString("insurance_description");
            insuranceTransactionId = bundle.getString("insurance_transaction_id");
            insuranceInvoiceId = bundle.getString("insurance_invoice_id");
            initInsuranceReceipt();
        } else if (originActivity.equals("IrancellSimCardActivity")) {
            IrancellSimBlockMsisdn = bundle.getString("IrancellSimBlockMsisdn");
            IrancellSimFullName = bundle.getString("IrancellSimFullName");
            initIrancellSimCardReceipt();
        } else if (originActivity.equals("GateChargeAmountListActivity")) {
            gateChargeCardSerial = bundle.getString("gateChargeCardSerial");
            gateChargeTitle = bundle.getString("gateChargeTitle");
            gateChargeVoucherExpireDate = bundle.getString("gateChargeVoucherExpireDate");
            initGateChargePurchaseReceipt();
        } else if (originActivity.equals("OneWayTicketTicketTypeActivity") || originActivity.equals("TehranTicketOneWayTicketActivity")) {

            // The voucher list comes from the nested BUNDLE extra of the launching intent, not
            // from the flat extras passed in, so that intent must carry it; the unchecked cast
            // expects an ArrayList of voucher items.
            Bundle bundle1 = getIntent().getBundleExtra("BUNDLE");
            oneWayTicketPurchaseVoucherValues = (ArrayList<TehranTicketOneWayTicketPurchaseVoucherDataItem>) bundle1.getSerializable("oneWayTicketPurchaseValues");

           oneWayTicketDescription = bundle.getString("oneWayTicketDescription");
            onewayTicketTicketNumber = bundle.getInt("onewayTicketTicketNumber");
            initOneWayTicketPurchaseReceipt();
        } else if (originActivity.equals("OneWayTicketPurchasedTicketsReportActivity")) {
            oneWayTicketVoucherCode = bundle.getString("oneWayTicketVoucherCode");
            oneWayTicketTitle = bundle.getString("oneWayTicketTitle");
            oneWayTicketSerialNumber = bundle.getString("oneWayTicketSerialNumber");
            oneWayTicketExpireDate = bundle.getString("oneWayTicketExpireDate");
            initOneWayTicketPurchasedTicketList();
        } else if (originActivity.equals("ReceiptWebViewActivity")) {
            initWebViewReceipt();
        } else if (originActivity.equals("WalletReportActivity")) {
            issuerName = bundle.getString("issuerName");
            description = bundle.getString("description");
            // issueDateTime is a millisecond time; the amount is read from the key amount as an
            // int into price, not into invoiceAmount.
            issueDateTime = bundle.getLong("issueDateTime");
            invoiceId = bundle.getString("invoiceId");
            price = bundle.getInt("amount");
            initWalletReportReceipt();
        } else if (originActivity.equals("IPGHistoryActivity")) {
            ipgType = bundle.getString("ipgType");
            ipgSecondState = bundle.getString("ipgSecondState");
            // ipgPayDateTime is read as milliseconds, and the description field is filled from the
            // ipgDescription key.
            ipgPayDateTime = bundle.getLong("ipgPayDateTime");
            ipgTransId= bundle.getString("ipgTransId");
            ipgRefId = bundle.getString("ipgRefId");
            description = bundle.getString("ipgDescription");
            invoiceAmount = bundle.getInt("invoiceAmount");
            initIPGHistoryReceipt();
        } else if (originActivity.equals("TaraWalletCashInActivity")) {
            initTaraWalletCashInActivity();
        }

        // A non-empty stored PopUpPayment value schedules the pop-up 3000 ms later on this
        // thread's Handler. The value is read again when the delay ends, so a change made in
        // between is seen.
        if (!storage.getValue("PopUpPayment").equals("")) {
            new Handler().postDelayed(() -> displayPopUpAfterReceipt(), 3000);
        }
    }

    /**
     * Three-row receipt for the web view origin: rows 4 and 5 and their separators are hidden, and
     * the amount gets a literal rial suffix. onBackPressed also records this origin in storage.
     */
    @SuppressLint("SetTextI18n")
    private void initWebViewReceipt() {
        title4Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("محصول");
        txtTitleText2.setText("کد پیگیری");
        txtTitleText3.setText("تاریخ پرداخت");

        txtTitle1.setText(productName);
        txtTitle2.setText(paymentTrackingCode);
        txtTitle3.setText(paymentTime);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " ریال");
    }

    /**
     * Four-row wallet entry with row 5 hidden. The date comes from issueDateTime through the
     * Shamsi converter and the amount from price, since this origin skips the common invoiceAmount
     * read.
     */
    @SuppressLint("SetTextI18n")
    private void initWalletReportReceipt() {
        title5Layout.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("کاربر");
        txtTitleText2.setText("توضیحات");
        txtTitleText3.setText("تاریخ و زمان");
        txtTitleText4.setText("شماره پیگیری");

        txtTitle1.setText(issuerName);
        txtTitle2.setText(description);
        txtTitle3.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(issueDateTime)));
        txtTitle4.setText(invoiceId);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(price) + " " + getString(R.string.rial));
    }

    /**
     * Taxi fare receipt: rows 1 and 5 are hidden with view1 and view4, so rows 2 to 4 are what
     * show. The try guards only the value assignments; an exception there is printed and leaves
     * the later rows and the amount empty.
     */
    @SuppressLint("SetTextI18n")
    private void initTehranTaxi() {
        title1Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        txtOperationResult.setVisibility(View.VISIBLE);
        txtToolbarText.setText("رسید پرداخت کرایه تاکسی تهران");
        txtTitleText2.setText("نام راننده");
        txtTitleText3.setText("تاریخ پرداخت");
        txtTitleText4.setText("کد پیگیری");
        txtTitleText5.setText("issrRn");

        try {
            txtTitle2.setText(driverName);
            txtTitle3.setText(paymentTime);
            txtTitle4.setText(paymentTrackingCode);
            txtTitle5.setText(issrRn);

            txtAmountText.setText("مبلغ پرداخت شده");
            txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Ride-fare variant that explicitly shows row 5 and view4 for the tracking code and puts
     * merchantUID in row 3.
     */
    @SuppressLint("SetTextI18n")
    private void initRialo() {
        title1Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.VISIBLE);
        view1.setVisibility(View.GONE);
        view4.setVisibility(View.VISIBLE);
        txtOperationResult.setVisibility(View.VISIBLE);
        txtToolbarText.setText("رسید پرداخت کرایه تاکسی");
        txtTitleText2.setText("نام راننده");
        txtTitleText3.setText("شناسه راننده");
        txtTitleText4.setText("تاریخ پرداخت");
        txtTitleText5.setText("کد پیگیری");

        try {
            txtTitle2.setText(driverName);
            txtTitle3.setText(merchantUID);
            txtTitle4.setText(paymentTime);
            txtTitle5.setText(paymentTrackingCode);

            txtAmountText.setText("مبلغ پرداخت شده");
            txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " ریال");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shared by two taxi origins: merchantName goes under the driver label, and rows 1 and 5 are
     * hidden.
     */
    @SuppressLint("SetTextI18n")
    private void initTabrizly() {
        title1Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        txtOperationResult.setVisibility(View.VISIBLE);
        txtToolbarText.setText("رسید پرداخت کرایه تاکسی");
        txtTitleText2.setText("نام راننده");
        txtTitleText3.setText("تاریخ پرداخت");
        txtTitleText4.setText("کد پیگیری");

        try {
            txtTitle2.setText(merchantName);
            txtTitle3.setText(paymentTime);
            txtTitle4.setText(paymentTrackingCode);

            txtAmountText.setText("مبلغ پرداخت شده");
            txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Row 1 shows the operator name and icon. Six operator codes are mapped, and any other code
     * leaves row 1's text as inflated and its icon unset. Row 5's label depends on which of the
     * two origins called, and its value is productName.
     */
    @SuppressLint("SetTextI18n")
    private void initOperatorReceipt() {


        imgTitle1Layout.setVisibility(View.VISIBLE);

        txtTitleText1.setText("اپراتور");
        txtTitleText2.setText("شماره همراه");
        txtTitleText3.setText("کد رهگیری");
        txtTitleText4.setText("تاریخ پرداخت");

        if (originActivity.equals("OperatorChargeActivity")) {
            txtTitleText5.setText("نوع شارژ");
        } else if (originActivity.equals("InternetPackageActivity")) {
            txtTitleText5.setText("نوع بسته");
        }

        if (operator.equals("MCI")) {
            txtTitle1.setText("همراه اول");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        } else if (operator.equals("MTN")) {

            txtTitle1.setText("ایرانسل");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
        } else if (operator.equals("RIGHTEL")) {

            txtTitle1.setText("رایتل");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
        } else if (operator.equals("SHATEL")) {
            txtTitle1.setText("شاتل");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_shatel_active));
        } else if (operator.equals("TDD")) {

            txtTitle1.setText("اینترنت tdlte");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_tdlte_irancell_active));
        } else if (operator.equals("FENNOLIN")) {

            txtTitle1.setText("فناپ موبایل");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_fennolin_mobile_active));
        }

        txtTitle2.setText(phoneNumber);
        // An empty value and the literal text null both show a dash.
        if (paymentTrackingCode.equals("null") || paymentTrackingCode.equals("")) {
            txtTitle3.setText("-");
        } else {
            txtTitle3.setText(paymentTrackingCode);
        }
        txtTitle4.setText(paymentTime);
        txtTitle5.setText(productName);

        // Gateway payments add rows 6, 8 and 9 with separators view5 to view7, leaving row 7
        // hidden, plus the support line and logo; the unit id, terminal id and help number come
        // from stored values. The electric, general bill and violation routines repeat this block.
        if (paymentType.equals("ipg")) {
            view5.setVisibility(View.VISIBLE);
            title6Layout.setVisibility(View.VISIBLE);
            view6.setVisibility(View.VISIBLE);
            title8Layout.setVisibility(View.VISIBLE);
            view7.setVisibility(View.VISIBLE);
            title9Layout.setVisibility(View.VISIBLE);
            supportTelLayout.setVisibility(View.VISIBLE);
            LogoLayout.setVisibility(View.VISIBLE);
            txtTitleText6.setText(getString(R.string.bankName));
            txtTitle6.setText(bankName);
            txtTitleText8.setText(getString(R.string.shaparak_unitId));
            txtTitle8.setText(storage.getValue("shaparak_unitId"));
            txtTitleText9.setText(getString(R.string.terminal_id));
            txtTitle9.setText(storage.getValue("terminal_bill"));
            supportTellText.setText(getString(R.string.support) + " : " + storage.getValue("call_for_help"));
            // The support text gets its font here because onResume sets none for it.
            Typeface typeFaceRegular = AppUtils.getTypeface(0, context);
            supportTellText.setTypeface(typeFaceRegular);
        }


        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
    }

    /**
     * Wallet top-up: the bank rows, support line and logo are always shown here, whatever
     * paymentType is. Row 6 takes the terminal_increase value, row 8 the bank and row 9 the unit
     * id, an order different from the gateway block of the bill routines.
     */
    @SuppressLint("SetTextI18n")
    private void initIncreaseCreditReceipt() {

        txtOperationResult.setVisibility(View.VISIBLE);
        imgTitle2Layout.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);
        title6Layout.setVisibility(View.VISIBLE);
        view6.setVisibility(View.VISIBLE);
        title8Layout.setVisibility(View.VISIBLE);
        view7.setVisibility(View.VISIBLE);
        title9Layout.setVisibility(View.VISIBLE);
        supportTelLayout.setVisibility(View.VISIBLE);
        LogoLayout.setVisibility(View.VISIBLE);

        txtToolbarText.setText("رسید شارژ کیف پول");

        txtTitleText1.setText("نوع تراکنش");
        txtTitleText2.setText("شماره کارت");
        txtTitleText3.setText("تاریخ و زمان");
        txtTitleText4.setText("شماره پیگیری");
        txtTitleText5.setText("شماره مرجع");
        txtTitleText6.setText(getString(R.string.terminal_id));
        txtTitle6.setText(storage.getValue("terminal_increase"));
        txtTitleText8.setText(getString(R.string.bankName));
        txtTitle8.setText(bankName);
        txtTitleText9.setText(getString(R.string.shaparak_unitId));
        txtTitle9.setText(storage.getValue("shaparak_unitId"));
        supportTellText.setText(getString(R.string.support) + " : " + storage.getValue("call_for_help"));
        Typeface typeFaceRegular = AppUtils.getTypeface(0, context);
        supportTellText.setTypeface(typeFaceRegular);

        try {
            Date date;
            // transDate must match yyyy/MM/dd HH:mm:ss; a parse failure jumps to the catch before
            // any value row or the amount is set.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            date = simpleDateFormat.parse(transDate);

            txtTitle1.setText("شارژ کیف پول");
            txtTitle2.setText(sourceCardNumber.replace("-X-", "******"));
            Glide.with(context).load(sourceCardIdImgUrl).into(imgTitle2Image);
            // The double space between date and time in the converter output becomes space, bar,
            // space.
            txtTitle3.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(date).replace("  ", " | "));
            txtTitle4.setText(referenceId);
            txtTitle5.setText(traceNumber);

            txtAmountText.setText("مبلغ پرداخت شده");
            // Only the text before the first space is parsed as an int, e.g. 250000 followed by a
            // currency word gives 250000; a value above Integer.MAX_VALUE throws and leaves the
            // amount unset.
            txtAmount.setText(AppUtils.formatAmount(Integer.parseInt(amount.split(" ")[0])) + " " + getString(R.string.rial));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Product purchase with the discount row shown; a quantity of 0 hides row 3 and view2 rather
     * than printing zero.
     */
    @SuppressLint("SetTextI18n")
    private void initAvadProductPaymentReceipt() {

        discountLayout.setVisibility(View.VISIBLE);

        txtTitleText1.setText("فروشنده");
        txtTitleText2.setText("نام محصول");
        txtTitleText3.setText("تعداد خریداری شده");
        txtTitleText4.setText("شماره پیگیری");
        txtTitleText5.setText("تاریخ پرداخت");

        txtAmountText.setText("مبلغ پرداخت شده");

        txtTitle1.setText(acceptorName);
        txtTitle2.setText(productName);
        txtTitle4.setText(paymentTrackingCode);
        txtTitle5.setText(paymentTime);

        if (productQuantity == 0) {
            title3Layout.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else {
            txtTitle3.setText(String.valueOf(productQuantity));
        }

        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " ریال");

        // The double discount is truncated to int before formatting.
        txtDiscountAmount.setText(AppUtils.formatAmount((int) discountAmount) + " ریال");
    }

    /**
     * Order receipt: row 1 is hidden and row 6 shown. Row 2 lists every product in a smaller font,
     * and rows 5 and 6 show the product total and the shipping cost divided by 10 with the toman
     * suffix.
     */
    @SuppressLint("SetTextI18n")
    private void initCoronaOrderReceipt(){
        title1Layout.setVisibility(View.GONE);
        title6Layout.setVisibility(View.VISIBLE);
        view1.setVisibility(View.GONE);
        view5.setVisibility(View.VISIBLE);
        txtOperationResult.setVisibility(View.VISIBLE);
        txtToolbarText.setText("رسید خرید");
        txtTitleText2.setText("نام محصولات");
        txtTitleText3.setText("کد پیگیری");
        txtTitleText4.setText("تاریخ پرداخت");
        txtTitleText5.setText("هزینه کل محصولات");
        txtTitleText6.setText("هزینه ارسال");

        try{

            String ConcatenatedProducts="";
            // Names longer than 25 characters are cut to 25 plus an ellipsis, then seven spaces
            // and the quantity follow; every item except the last ends with a newline. E.g. names
            // A and a 30-character name with quantities 2 and 1 give two lines, the second holding
            // the first 25 characters, the ellipsis and 1. quantities needs at least as many
            // entries as productNames.
            for(int i=0;i<productNames.size();i++){
                String product = "";
                if(i == productNames.size()-1) {

                    product = productNames.get(i);
                    if (product.length() > 25) {
                        product = product.substring(0, 25) + "...";
                    }
                    ConcatenatedProducts +=  product + "       " + quantities.get(i) + " عدد";
                }

                else {
                    product = productNames.get(i);
                    if (product.length() > 25) {
                        product = product.substring(0, 25) + "...";
                    }
                    ConcatenatedProducts += product+ "       " + quantities.get(i) + " عدد\n";

                }

            }

            // setTextSize with a plain float uses sp, so row 2 becomes 10 sp to fit the multi-line
            // list.
            txtTitle2.setTextSize(10);
            txtTitle2.setText(ConcatenatedProducts);
            txtTitle3.setText(paymentTrackingCode);
            txtTitle4.setText(paymentTime);
            // Integer division drops the last digit, e.g. 123455 becomes 12345.
            txtTitle5.setText(AppUtils.formatAmount(coronaInvoiceAmount/10)+" تومان");
            txtTitle6.setText(AppUtils.formatAmount(shippingPrice/10)+" تومان");
            txtAmountText.setText("مبلغ پرداخت شده");
            // Unlike the two rows above, invoiceAmount arrives already divided by 10 (the payment
            // screen sends it in toman), so it carries the toman label as it is.
            txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " تومان");
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Transfer to another user: row 5 is always hidden, and row 4 only when the description is
     * empty or the text null.
     */
    @SuppressLint("SetTextI18n")
    private void initP2PReceipt() {
        title5Layout.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        if (P2PDescription.equals("") || P2PDescription.equals("null")) {
            title4Layout.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        }

        txtTitleText1.setText("شماره همراه کاربر");
        txtTitleText2.setText("نام کاربر");
        txtTitleText3.setText("تاریخ انتقال");
        txtTitleText4.setText("توضیحات");

        txtTitle1.setText(phoneNumber);
        txtTitle2.setText(P2PDestContact);
        txtTitle3.setText(paymentTime);
        txtTitle4.setText(P2PDescription);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
    }

    /**
     * Card-to-card receipt using icon rows 1 and 2 and rows 6 and 7; rows 5, 6 and 7 are hidden
     * again when the field checked for each is empty or the text null. Each card number has its
     * -X- mask marker shown as six asterisks, and both card images load through Glide.
     */
    @SuppressLint("SetTextI18n")
    private void initCard2CardReceipt() {

        imgTitle1Layout.setVisibility(View.VISIBLE);
        imgTitle2Layout.setVisibility(View.VISIBLE);
        title6Layout.setVisibility(View.VISIBLE);
        title7Layout.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);
        view6.setVisibility(View.VISIBLE);

        if (referenceId.equals("") || referenceId.equals("null")) {
            title5Layout.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        }

        if (traceNumber.equals("") || traceNumber.equals("null")) {
            title6Layout.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
        }

        if (sourceComment.equals("") || sourceComment.equals("null")) {
            title7Layout.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
        }

        txtTitleText1.setText("شماره کارت مبدا");
        txtTitleText2.setText("شماره کارت مقصد");
        txtTitleText3.setText("به نام");
        txtTitleText4.setText("تاریخ و زمان");
        txtTitleText5.setText("شماره پیگیری");
        txtTitleText6.setText("شماره مرجع");
        txtTitleText7.setText("توضیحات");

        try {
            txtTitle1.setText(sourceCardNumber.replace("-X-", "******"));
            Glide.with(context).load(sourceCardIdImgUrl).into(imgTitle1Image);
            txtTitle2.setText(destinationCardNumber.replace("-X-", "******"));
            Glide.with(context).load(destinationCardIdImgUrl).into(imgTitle2Image);
            txtTitle3.setText(cardHolder);
            // transDate here is epoch seconds as text, multiplied by 1000 for Date, e.g. 1000
            // becomes 1000000 ms.
            txtTitle4.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.parseLong(transDate)*1000)).replace("  ", " | "));
            txtTitle5.setText(traceNumber);
            txtTitle6.setText(referenceId);
            txtTitle7.setText(sourceComment);

            txtAmountText.setText("مبلغ پرداخت شده");
            // Same first-token parse as the top-up amount.
            txtAmount.setText(AppUtils.formatAmount(Integer.parseInt(amount.split(" ")[0])) + " ریال");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Card-to-card entry from the user's list: the state 1 keeps the success icon and text and
     * hides row 7 when there is no comment; any other state hides rows 5 to 7, switches to the
     * failure icon and replaces the heading set earlier.
     */
    @SuppressLint("SetTextI18n")
    private void initUserCard2CardList() {

        txtOperationResult.setVisibility(View.VISIBLE);
        imgTitle1Layout.setVisibility(View.VISIBLE);
        imgTitle2Layout.setVisibility(View.VISIBLE);
        title6Layout.setVisibility(View.VISIBLE);
        title7Layout.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);
        view6.setVisibility(View.VISIBLE);

        if (card2CardState.equals("1")) {
            imgOperationResult.setVisibility(View.VISIBLE);
            imgOperationResult.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_success));
            txtOperationResult.setText(getString(R.string.card_to_card_successfully_done));

            if (sourceComment.equals("") || sourceComment.equals("null")) {
                title7Layout.setVisibility(View.GONE);
                view6.setVisibility(View.GONE);
            }
        } else {
            title5Layout.setVisibility(View.GONE);
            title6Layout.setVisibility(View.GONE);
            title7Layout.setVisibility(View.GONE);

            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);

            imgOperationResult.setVisibility(View.VISIBLE);
            imgOperationResult.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_faild));
            txtOperationResult.setText("رسید ناموفق");
        }

        txtToolbarText.setText("رسید پرداخت");

        txtTitleText1.setText("شماره کارت مبدا");
        txtTitleText2.setText("شماره کارت مقصد");
        txtTitleText3.setText("به نام");
        txtTitleText4.setText("تاریخ و زمان");
        txtTitleText5.setText("شماره پیگیری");
        txtTitleText6.setText("شماره مرجع");
        txtTitleText7.setText("توضیحات");

        try {
            txtTitle1.setText(sourceCardNumber.replace("-X-", "******"));
            Glide.with(context).load(sourceCardIdImgUrl).into(imgTitle1Image);
            txtTitle2.setText(destinationCardNumber.replace("-X-", "******"));
            Glide.with(context).load(destinationCardIdImgUrl).into(imgTitle2Image);
            txtTitle3.setText(cardHolder);
            txtTitle4.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(Long.parseLong(transDate)*1000)).replace("  ", " | "));
            txtTitle5.setText(traceNumber);
            txtTitle6.setText(referenceId);
            txtTitle7.setText(sourceComment);

            txtAmountText.setText("مبلغ پرداخت شده");
            txtAmount.setText(AppUtils.formatAmount(Integer.parseInt(amount.split(" ")[0])) + " ریال");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Merchant payment after a QR scan: only the first line of productName is shown, as the
     * acceptor name, e.g. a name followed by a second line of detail keeps just the name. Rows 4
     * and 5 are hidden.
     */
    private void initQRScannerReceipt() {
        title4Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("نام پذیرنده");
        txtTitleText2.setText("تاریخ پرداخت");
        txtTitleText3.setText("کد پیگیری");

        String[] productNameArr = productName.split("\n");
        txtTitle1.setText(productNameArr[0]);
        txtTitle2.setText(paymentTime);
        txtTitle3.setText(paymentTrackingCode);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " ریال");
    }

    /**
     * Electric bill with a fixed type text and icon in row 1, then tracking code, time, bill id
     * and payment id in rows 2 to 5, plus the gateway block when paymentType is ipg.
     */
    @SuppressLint("SetTextI18n")
    private void initElectricBillReceipt() {
        txtTitleText1.setText("نوع قبض");
        txtTitleText2.setText("شماره پیگیری");
        txtTitleText3.setText("تاریخ پرداخت");
        txtTitleText4.setText("شناسه قبض");
        txtTitleText5.setText("شناسه پرداخت");

        txtTitle1.setText("قبض برق");
        txtTitle2.setText(paymentTrackingCode);
        txtTitle3.setText(paymentTime);
        txtTitle4.setText(billId);
        txtTitle5.setText(paymentId);

        imgTitle1Layout.setVisibility(View.VISIBLE);
        imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));

        if (paymentType.equals("ipg")) {

            view5.setVisibility(View.VISIBLE);
            title6Layout.setVisibility(View.VISIBLE);
            view6.setVisibility(View.VISIBLE);
            title8Layout.setVisibility(View.VISIBLE);
            view7.setVisibility(View.VISIBLE);
            title9Layout.setVisibility(View.VISIBLE);
            supportTelLayout.setVisibility(View.VISIBLE);
            LogoLayout.setVisibility(View.VISIBLE);

            txtTitleText6.setText(getString(R.string.bankName));
            txtTitle6.setText(bankName);
            txtTitleText8.setText(getString(R.string.shaparak_unitId));
            txtTitle8.setText(storage.getValue("shaparak_unitId"));
            txtTitleText9.setText(getString(R.string.terminal_id));
            txtTitle9.setText(storage.getValue("terminal_bill"));
            supportTellText.setText(getString(R.string.support) + " : " + storage.getValue("call_for_help"));
            Typeface typeFaceRegular = AppUtils.getTypeface(0, context);
            supportTellText.setTypeface(typeFaceRegular);
        }
    }

    /**
     * The bill type in row 1 is found by keyword tests on productName in a fixed order, and the
     * first match wins. The first test excludes names that also contain the second keyword. When
     * no keyword matches, row 1 keeps its inflated text and gets no icon.
     */
    @SuppressLint("SetTextI18n")
    private void initBillingReceipt() {

        imgTitle1Layout.setVisibility(View.VISIBLE);

        txtTitleText1.setText("نوع قبض");
        txtTitleText2.setText("شماره پیگیری");
        txtTitleText3.setText("تاریخ پرداخت");
        txtTitleText4.setText("شناسه قبض");
        txtTitleText5.setText("شناسه پرداخت");

        txtTitle2.setText(paymentTrackingCode);
        txtTitle3.setText(paymentTime);
        txtTitle4.setText(billId);
        txtTitle5.setText(paymentId);

        if (productName.contains("تلفن") && !productName.contains("همراه")) {
            txtTitle1.setText("قبض تلفن ثابت");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));
        } else if (productName.contains("تلفن همراه")) {
            txtTitle1.setText("قبض تلفن همراه");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
        } else if (productName.contains("برق")) {
            txtTitle1.setText("قبض برق");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_electric_bill));
        } else if (productName.contains("گاز")) {
            txtTitle1.setText("قبض گاز");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gas_bill));
        } else if (productName.contains("آب")) {
            txtTitle1.setText("قبض آب");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_water_bill));
        } else if (productName.contains("شهرداری")) {
            txtTitle1.setText("قبض شهرداری");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_city_hall_bill));
        }

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));

        if (paymentType.equals("ipg")) {

            view5.setVisibility(View.VISIBLE);
            title6Layout.setVisibility(View.VISIBLE);
            view6.setVisibility(View.VISIBLE);
            title8Layout.setVisibility(View.VISIBLE);
            view7.setVisibility(View.VISIBLE);
            title9Layout.setVisibility(View.VISIBLE);
            supportTelLayout.setVisibility(View.VISIBLE);
            LogoLayout.setVisibility(View.VISIBLE);

            txtTitleText6.setText(getString(R.string.bankName));
            txtTitle6.setText(bankName);
            txtTitleText8.setText(getString(R.string.shaparak_unitId));
            txtTitle8.setText(storage.getValue("shaparak_unitId"));
            txtTitleText9.setText(getString(R.string.terminal_id));
            txtTitle9.setText(storage.getValue("terminal_bill"));
            supportTellText.setText(getString(R.string.support) + " : " + storage.getValue("call_for_help"));
            Typeface typeFaceRegular = AppUtils.getTypeface(0, context);
            supportTellText.setTypeface(typeFaceRegular);
        }
    }

    /**
     * Violation receipt. The whole body sits in one try, so any exception, such as an unparsable
     * fineDateTime or a short plate array, prints its trace and leaves the remaining rows, the
     * plate and the amount unset.
     */
    @SuppressLint("SetTextI18n")
    private void initViolationReceipt() {
        try {
            DateFormat inputFormate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            txtTitleText1.setText("تاریخ پرداخت");
            txtTitleText2.setText("شناسه قبض");
            txtTitleText3.setText("شناسه پرداخت");
            txtTitleText4.setText("شماره پیگیری");
            txtTitleText5.setText("نوع تخلف");

            txtTitle1.setText(paymentTime);
            txtTitle2.setText(billId);
            txtTitle3.setText(paymentId);
            txtTitle4.setText(paymentTrackingCode);
            txtTitle5.setText(fineType);

            if (paymentType.equals("ipg")) {

                view5.setVisibility(View.VISIBLE);
                title6Layout.setVisibility(View.VISIBLE);
                view6.setVisibility(View.VISIBLE);
                title8Layout.setVisibility(View.VISIBLE);
                view7.setVisibility(View.VISIBLE);
                title9Layout.setVisibility(View.VISIBLE);
                supportTelLayout.setVisibility(View.VISIBLE);
                LogoLayout.setVisibility(View.VISIBLE);

                txtTitleText6.setText(getString(R.string.bankName));
                txtTitle6.setText(bankName);
                txtTitleText8.setText(getString(R.string.shaparak_unitId));
                txtTitle8.setText(storage.getValue("shaparak_unitId"));
                txtTitleText9.setText(getString(R.string.terminal_id));
                txtTitle9.setText(storage.getValue("terminal_bill"));
                supportTellText.setText(getString(R.string.support) + " : " + storage.getValue("call_for_help"));
                Typeface typeFaceRegular = AppUtils.getTypeface(0, context);
                supportTellText.setTypeface(typeFaceRegular);
            }
            // The violation time uses row 7, so the bank name in row 6 stays when paying by IPG.
            // fineDateTime must be "MM/dd/yyyy HH:mm:ss". A null value throws,
            // and that skips the plate and the amount.
            if (!fineDateTime.equals("")) {
                title7Layout.setVisibility(View.VISIBLE);
                view6.setVisibility(View.VISIBLE);
                txtTitleText7.setText("زمان تخلف");
                txtTitle7.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(inputFormate.parse(fineDateTime)).replace("  ", " | "));
            }
            // The plate follows selectedVehicleType, so the two-part plate can appear here, unlike
            // on the road-debt receipt.
            setLicensePlateData(licensePlateInfo, selectedVehicleType);

            txtAmountText.setText("مبلغ پرداخت شده");
            txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * General bill: row 1 holds the type and icon; row 2 shows the phone number for the operator
     * and fixed-line types and is hidden for water, gas and building types; rows 3 to 6 hold
     * tracking code, time, bill id and payment id. Because row 6 is taken, the gateway block uses
     * rows 8 to 10 with view6 to view8.
     */
    @SuppressLint("SetTextI18n")
    private void initGhabzinoBillingReceipt() {

        imgTitle1Layout.setVisibility(View.VISIBLE);
        title6Layout.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);

        txtTitleText1.setText("نوع قبض");
        txtTitleText3.setText("شماره پیگیری");
        txtTitleText4.setText("تاریخ پرداخت");
        txtTitleText5.setText("شناسه قبض");
        txtTitleText6.setText("شناسه پرداخت");

        txtTitle3.setText(paymentTrackingCode);
        txtTitle4.setText(paymentTime);
        txtTitle5.setText(billId);
        txtTitle6.setText(paymentId);

        // An unmatched billType leaves row 1 empty and row 2 shown with its inflated label.
        if (billType.equals(SessionStore.BillType.BillType_WA.toString())) {
            title2Layout.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            txtTitle1.setText("قبض آب");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_water_bill));

        } else if (billType.equals(SessionStore.BillType.BillType_GA.toString()) ||
                billType.equals(SessionStore.BillType.BillType_GA_BILL_ID.toString())) {
            title2Layout.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            txtTitle1.setText("قبض گاز");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_gas_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_MCI.toString())) {
            txtTitle1.setText("قبض همراه اول");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_hamrahaval_active));
            txtTitleText2.setText("شماره همراه");
            txtTitle2.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_MTN.toString())) {
            txtTitle1.setText("قبض ایرانسل");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_irancell_active));
            txtTitleText2.setText("شماره همراه");
            txtTitle2.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_RGHTL.toString())) {
            txtTitle1.setText("قبض رایتل");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_operator_rightel_active));
            txtTitleText2.setText("شماره همراه");
            txtTitle2.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_TC.toString())) {
            txtTitle1.setText("قبض تلفن ثابت");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_phone_bill));
            txtTitleText2.setText("شماره تلفن");
            txtTitle2.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_FNP_TLCM_FIXLINE.toString())) {
            txtTitle1.setText("قبض تلفن فناپ تلکام");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_fennolin_telecom_bill));
            txtTitleText2.setText("شماره تلفن");
            txtTitle2.setText(phoneNumber);
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RT.toString())) {
            title2Layout.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            txtTitle1.setText("عوارض مسکونی");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_toll_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_RWT.toString())) {
            title2Layout.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            txtTitle1.setText("پسماند مسکونی");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_renovation_waste_toll_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BT.toString())) {
            title2Layout.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            txtTitle1.setText("عوارض کسبی");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_toll_bill));
        } else if (billType.equals(SessionStore.BillType.BillType_BUILDING_BWT.toString())) {
            title2Layout.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            txtTitle1.setText("پسماند کسبی");
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_business_waste_toll_bill));
        }

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));

        if (paymentType.equals("ipg")) {

            view6.setVisibility(View.VISIBLE);
            title8Layout.setVisibility(View.VISIBLE);
            view7.setVisibility(View.VISIBLE);
            title9Layout.setVisibility(View.VISIBLE);
            view8.setVisibility(View.VISIBLE);
            title10Layout.setVisibility(View.VISIBLE);
            supportTelLayout.setVisibility(View.VISIBLE);
            LogoLayout.setVisibility(View.VISIBLE);

            txtTitleText8.setText(getString(R.string.bankName));
            txtTitle8.setText(bankName);
            txtTitleText9.setText(getString(R.string.shaparak_unitId));
            txtTitle9.setText(storage.getValue("shaparak_unitId"));
            txtTitleText10.setText(getString(R.string.terminal_id));
            txtTitle10.setText(storage.getValue("terminal_bill"));
            supportTellText.setText(getString(R.string.support) + " : " + storage.getValue("call_for_help"));
            Typeface typeFaceRegular = AppUtils.getTypeface(0, context);
            supportTellText.setTypeface(typeFaceRegular);
        }
    }

    /**
     * Road debt receipt: the car plate layout is shown, rows 1 and 5 are hidden, and debtType
     * picks the row 2 text; an unknown debtType leaves row 2 empty.
     */
    @SuppressLint("SetTextI18n")
    private void initPayTollReceipt() {
        licensePlateLayout.setVisibility(View.VISIBLE);
        title1Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText2.setText("\u0646\u0648\u0639 \u0633\u0631\u0648\u064a\u0633");
        txtTitleText3.setText("تاریخ پرداخت");

        if (debtType.equals("PayToll")) {
            txtTitle2.setText("عوارض آزادراهی");
        } else if (debtType.equals("TehranTraffic")) {
            txtTitle2.setText("\u0637\u0631\u062d \u062a\u0631\u0627\u0641\u064a\u0643 \u062a\u0647\u0631\u0627\u0646");
        } else if (debtType.equals("SidePark")) {
            txtTitle2.setText("\u067e\u0627\u0631\u0643 \u062d\u0627\u0634\u06cc\u0647\u200c\u0627\u06cc");
        } else if (debtType.equals("FanToll")) {
            txtTitle2.setText(fanTollDescriptionReceipt);
        } else if (debtType.equals("CarTax")) {
            txtTitle2.setText("عوارض سالیانه خودرو");
        }
        txtTitle3.setText(paymentTime);

        // Only an empty tracking code hides row 4; otherwise the row gets its label and value
        // here.
        if (paymentTrackingCode.equals("")) {
            title4Layout.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        } else {
            txtTitleText4.setText("کد پیگیری");
            txtTitle4.setText(paymentTrackingCode);
        }

        // The plate is always drawn as a car plate on this receipt.
        setLicensePlateData(licensePlateInfo, "CAR");

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
    }

    /**
     * Ride ticket purchase: the driver block and row 6 are shown, rows 1 to 6 hold path, passenger
     * count, trip code, time, reservation id and order id, and the amount is printed with the
     * toman suffix without division.
     */
    @SuppressLint("SetTextI18n")
    private void initBehamrahTicketReceipt() {
        behamrahDriverDetail.setVisibility(View.VISIBLE);
        title6Layout.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);

        txtTitleText1.setText("مسیر");
        txtTitleText2.setText("تعداد بلیت");
        txtTitleText3.setText("کد سفر");
        txtTitleText4.setText("زمان خرید");
        txtTitleText5.setText("کد رزرو");
        txtTitleText6.setText("کد سفارش");

        txtTitle1.setText(pathTitle);
        txtTitle2.setText(String.valueOf(passengerNumber));
        txtTitle3.setText(pathCode);
        txtTitle4.setText(paymentTime);
        txtTitle5.setText(reservedId);
        txtTitle6.setText(orderId);

        txtVehicleType.setText("خودرو: " + vehicleTypeTitle + " " + vehicleColor);
        txtDriverName.setText("راننده: " + driverName);
        txtDriverMobile.setText("موبایل: " + driverMobile);
        // vehiclePlaque must split on - into at least four parts, e.g. 12-A-345-67 gives 12, A,
        // 345 and 67; the second part picks the plate colour.
        String[] vehiclePlaqueArr = vehiclePlaque.split("-");
        txtLicensePlate_01.setText(vehiclePlaqueArr[0]);
        txtLicensePlate_02.setText(vehiclePlaqueArr[1]);
        txtLicensePlate_03.setText(vehiclePlaqueArr[2]);
        txtLicensePlate_04.setText(vehiclePlaqueArr[3]);
        // Letter groups map to yellow, blue, red, brown and green backgrounds, and any other
        // letter maps to white; only the green case turns the plate text white.
        if (vehiclePlaqueArr[1].equals("ت") || vehiclePlaqueArr[1].equals("ع") || vehiclePlaqueArr[1].equals("\u06a9")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_yellow));
        } else if (vehiclePlaqueArr[1].equals("ز") || vehiclePlaqueArr[1].equals("ف")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_blue));
        } else if (vehiclePlaqueArr[1].equals("الف")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_red));
        } else if (vehiclePlaqueArr[1].equals("ش")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_brown));
        } else if (vehiclePlaqueArr[1].equals("پ") || vehiclePlaqueArr[1].equals("ث")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_green));
            txtLicensePlate_01.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_02.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_03.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_04.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_Iran.setTextColor(Color.parseColor("#ffffff"));
        } else {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_white));
        }

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " تومان");
    }

    /**
     * Stored ride ticket: the header and row 5 are hidden, and rows 1 to 4 hold path, ticket code,
     * purchase time and departure time; the plate is coloured as in the purchase receipt.
     */
    @SuppressLint("SetTextI18n")
    private void initBehamrahPurchasedTicketListReceipt() {
        behamrahDriverDetail.setVisibility(View.VISIBLE);
        title5Layout.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        operationResultLayout.setVisibility(View.GONE);

        txtTitleText1.setText("مسیر");
        txtTitleText2.setText("کد بلیت");
        txtTitleText3.setText("زمان خرید بلیت");
        txtTitleText4.setText("زمان حرکت");

        txtTitle1.setText(pathTitle);
        txtTitle2.setText(pathCode);
        txtTitle3.setText(paymentTime);
        txtTitle4.setText(startTime);

        txtVehicleType.setText("خودرو: " + vehicleTypeTitle + " " + vehicleColor);
        txtDriverName.setText("راننده: " + driverName);
        txtDriverMobile.setText("موبایل: " + driverMobile);
        String[] vehiclePlaqueArr = vehiclePlaque.split("-");
        txtLicensePlate_01.setText(vehiclePlaqueArr[0]);
        txtLicensePlate_02.setText(vehiclePlaqueArr[1]);
        txtLicensePlate_03.setText(vehiclePlaqueArr[2]);
        txtLicensePlate_04.setText(vehiclePlaqueArr[3]);
        if (vehiclePlaqueArr[1].equals("ت") || vehiclePlaqueArr[1].equals("ع") || vehiclePlaqueArr[1].equals("\u06a9")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_yellow));
        } else if (vehiclePlaqueArr[1].equals("ز") || vehiclePlaqueArr[1].equals("ف")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_blue));
        } else if (vehiclePlaqueArr[1].equals("الف")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_red));
        } else if (vehiclePlaqueArr[1].equals("ش")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_brown));
        } else if (vehiclePlaqueArr[1].equals("پ") || vehiclePlaqueArr[1].equals("ث")) {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_green));
            txtLicensePlate_01.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_02.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_03.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_04.setTextColor(Color.parseColor("#ffffff"));
            txtLicensePlate_Iran.setTextColor(Color.parseColor("#ffffff"));
        } else {
            behamrahLicensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_white));
        }

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " تومان");
    }

    /**
     * Row 1 shows only its icon because its value text is hidden; rows 2 to 4 hold the phone
     * number, the tracking code and the time, and row 5 is hidden.
     */
    @SuppressLint("SetTextI18n")
    private void initAIOReceipt() {
        title5Layout.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("آیو");
        txtTitleText2.setText("شماره همراه");
        txtTitleText3.setText("کد اشتراک آیو");
        txtTitleText4.setText("تاریخ پرداخت");

        imgTitle1Layout.setVisibility(View.VISIBLE);
        imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_aio));
        txtTitle1.setVisibility(View.GONE);

        txtTitle2.setText(phoneNumber);
        txtTitle3.setText(paymentTrackingCode);
        txtTitle4.setText(paymentTime);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
    }

    /**
     * Three-row cash-in receipt, public unlike most fill routines; its amount suffix ends with a
     * trailing space.
     */
    public void initTaraWalletCashInActivity() {
        title4Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("نوع پرداخت");
        txtTitleText2.setText("تاریخ پرداخت");
        txtTitleText3.setText("کد پیگیری");

        txtTitle1.setText(productName);
        txtTitle2.setText(paymentTime);
        txtTitle3.setText(paymentTrackingCode);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " ریال ");
    }

    /**
     * Charity receipt: productName fills the organisation row, and the icon beside it loads from
     * iconUrl through Glide.
     */
    private void initCharityReceipt() {
        title4Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("نام موسسه");
        txtTitleText2.setText("تاریخ پرداخت");
        txtTitleText3.setText("کد پیگیری");

        txtTitle2.setText(paymentTime);
        txtTitle3.setText(paymentTrackingCode);
        txtTitle1.setText(productName);

        imgTitle1Layout.setVisibility(View.VISIBLE);
        Glide.with(context).load(iconUrl).into(imgTitle1Image);


        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
    }

    /**
     * Purchase receipt where row 1's label holds productName and its value view is hidden; rows 2
     * to 6 hold phone, name, national code, time and tracking code. The amount is divided by 10
     * with integer division and given the toman suffix, e.g. 125005 shows as 12500.
     */
    @SuppressLint("SetTextI18n")
    private void initETFPurchase() {
        txtTitle1.setVisibility(View.GONE);
        title6Layout.setVisibility(View.VISIBLE);
        view1.setVisibility(View.GONE);
        view5.setVisibility(View.VISIBLE);
        txtOperationResult.setVisibility(View.VISIBLE);
        txtToolbarText.setText("رسید خرید");
        txtTitleText1.setText(productName);
        txtTitleText2.setText("شماره تلفن همراه");
        txtTitleText3.setText("نام و نام خانوادگی");
        txtTitleText4.setText("کد ملی");
        txtTitleText5.setText("تاریخ پرداخت");
        txtTitleText6.setText("کد پیگیری");

        txtTitle2.setText(phoneNumber);
        txtTitle3.setText(name);
        txtTitle4.setText(nationalCode);
        txtTitle5.setText(paymentTime);
        txtTitle6.setText(paymentTrackingCode);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount / 10) + " تومان");
    }

    /**
     * SIM card receipt with owner, number, tracking code and time in rows 1 to 4; row 5 is hidden.
     */
    @SuppressLint("SetTextI18n")
    private void initIrancellSimCardReceipt() {
        title5Layout.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("مالک سیم\u200cکارت");
        txtTitleText2.setText("شماره سیم\u200cکارت");
        txtTitleText3.setText("کد پیگیری");
        txtTitleText4.setText("تاریخ پرداخت");

        txtTitle1.setText(IrancellSimFullName);
        txtTitle2.setText(IrancellSimBlockMsisdn);
        txtTitle3.setText(paymentTrackingCode);
        txtTitle4.setText(paymentTime);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
    }

    /**
     * Cinema ticket receipt. paymentTrackingCode must hold two parts joined by space, dash, space:
     * e.g. A - B puts B in row 2 and A in row 6, and a value without that separator throws
     * ArrayIndexOutOfBoundsException at index 1. Row 3 uses an 11 sp font.
     */
    @SuppressLint("SetTextI18n")
    private void initIrantic() {
        title6Layout.setVisibility(View.VISIBLE);
        title7Layout.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);
        view6.setVisibility(View.VISIBLE);
        txtOperationResult.setVisibility(View.VISIBLE);
        txtToolbarText.setText("رسید خرید");

        txtTitle3.setTextSize(11);

        txtTitleText1.setText("نام فیلم");
        txtTitleText2.setText("کد دریافت بلیت");
        txtTitleText3.setText("نام سینما");
        txtTitleText4.setText("زمان شروع فیلم");
        txtTitleText5.setText("تاریخ پرداخت");
        txtTitleText6.setText("کد پیگیری");
        txtTitleText7.setText("شماره صندلی");

        txtTitle1.setText(movieName);
        txtTitle2.setText(paymentTrackingCode.split(" - ")[1]);
        txtTitle3.setText(cinemaName);
        txtTitle4.setText(movieDateTime);
        txtTitle5.setText(paymentTime);
        txtTitle6.setText(paymentTrackingCode.split(" - ")[0]);
        // With more than one seat, row 7 shows only the first seat plus an ellipsis and the seat
        // list button appears; with one seat it shows that seat alone. Both branches read index 0,
        // so neither list may be empty.
        if (numbers.size() > 1) {
            String ticketNumber = "ردیف " + rows.get(0) + " - صندلی " + numbers.get(0) + " , ...";
            txtTitle7.setText(ticketNumber);
            btnTicketNumber.setVisibility(View.VISIBLE);
        } else {
            String ticketNumber = "ردیف " + rows.get(0) + " - صندلی " + numbers.get(0);
            txtTitle7.setText(ticketNumber);
        }

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount / 10) + " تومان");
    }

    /**
     * Market receipt; its branch re-reads name, time, tracking code and amount just before the
     * call, and the amount prints with the toman suffix without division.
     */
    @SuppressLint("SetTextI18n")
    private void initMarketPlaceReceipt() {
        title5Layout.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("نام فروشنده");
        txtTitleText2.setText("تاریخ تراکنش");
        txtTitleText3.setText("شماره پیگیری");
        txtTitleText4.setText("آدرس غرفه");

        txtTitle1.setText(name);
        txtTitle2.setText(paymentTime);
        txtTitle3.setText(paymentTrackingCode);
        txtTitle4.setText(identificationDesc);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " تومان");
    }

    /**
     * Gateway history entry: rows 1 to 6 hold type, state, transaction id, bank reference, the
     * time from milliseconds and the description. The amount is multiplied by 10 for the rial
     * display, e.g. 5000 shows as 50000; the int multiplication wraps for values above 214748364.
     */
    @SuppressLint("SetTextI18n")
    private void initIPGHistoryReceipt() {
        title6Layout.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);

        txtTitleText1.setText("نوع پرداخت");
        txtTitleText2.setText("وضعیت پرداخت");
        txtTitleText3.setText("شماره تراکنش");
        txtTitleText4.setText("شماره مرجع بانکی");
        txtTitleText5.setText("تاریخ و زمان");
        txtTitleText6.setText("توضیحات");

        txtTitle1.setText(ipgType);
        txtTitle2.setText(ipgSecondState);
        txtTitle3.setText(ipgTransId);
        txtTitle4.setText(ipgRefId);
        txtTitle5.setText(SolarDateTimeConvertor.getCurrentShamsiDateTime(new Date(ipgPayDateTime)));
        txtTitle6.setText(description);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount * 10) + " ریال");
    }

    @SuppressLint("SetTextI18n")
    private void initInsuranceReceipt() {
        title5Layout.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("مشخصات بیمه");
        txtTitleText2.setText("کد پیگیری");
        txtTitleText3.setText("شماره فاکتور");
        txtTitleText4.setText("تاریخ پرداخت");

        txtTitle1.setText(insuranceDescription);
        txtTitle2.setText(insuranceTransactionId);
        txtTitle3.setText(insuranceInvoiceId);
        txtTitle4.setText(paymentTime);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " " + getString(R.string.rial));
    }

    /**
     * Gate charge voucher: rows 1 to 5 hold type, serial, tracking code, time and expiry, and the
     * amount prints with the toman suffix.
     */
    @SuppressLint("SetTextI18n")
    public void initGateChargePurchaseReceipt() {
        txtTitleText1.setText("نوع بلیت");
        txtTitleText2.setText("سریال کارت");
        txtTitleText3.setText("کد پیگیری");
        txtTitleText4.setText("تاریخ پرداخت");
        txtTitleText5.setText("تاریخ انقضا");

        txtTitle1.setText(gateChargeTitle);
        txtTitle2.setText(gateChargeCardSerial);
        txtTitle3.setText(paymentTrackingCode);
        txtTitle4.setText(paymentTime);
        txtTitle5.setText(gateChargeVoucherExpireDate);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " تومان");
    }

    /**
     * Stored one-way ticket: no header or amount, three rows, the ticket icon, and a square QR
     * bitmap of oneWayTicketVoucherCode sized from the _170mdp dimension resource. Any exception,
     * including one from QR generation, is printed and leaves the later parts unset.
     */
    @SuppressLint("SetTextI18n")
    private void initOneWayTicketPurchasedTicketList() {
        title4Layout.setVisibility(View.GONE);
        title5Layout.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        operationResultLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);

        txtToolbarText.setText(oneWayTicketTitle);

        txtTitleText1.setText("بلیت");
        txtTitleText2.setText("سریال بلیت");
        txtTitleText3.setText("تاریخ انقضا");

        try {
            txtTitle1.setText(oneWayTicketTitle);
            txtTitle2.setText(oneWayTicketSerialNumber);
            txtTitle3.setText(oneWayTicketExpireDate);

            imgTitle1Layout.setVisibility(View.VISIBLE);
            imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_one_way_ticket));

            imgQRCode.setVisibility(View.VISIBLE);
            imgQRCode.setImageBitmap(AppUtils.createQRCodeBitmap(getResources().getDimensionPixelSize(R.dimen._170mdp),
                    getResources().getDimensionPixelSize(R.dimen._170mdp), oneWayTicketVoucherCode));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * One-way ticket purchase: rows 1 to 4 hold description, count, tracking code and time; the
     * tickets themselves are reached through the share control, which opens the ticket list for
     * this origin.
     */
    public void initOneWayTicketPurchaseReceipt() {
        title5Layout.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);

        txtTitleText1.setText("نوع بلیت");
        txtTitleText2.setText("تعداد بلیت");
        txtTitleText3.setText("کد پیگیری");
        txtTitleText4.setText("تاریخ پرداخت");

        txtTitle1.setText(oneWayTicketDescription);
        txtTitle2.setText(String.valueOf(onewayTicketTicketNumber));
        txtTitle3.setText(paymentTrackingCode);
        txtTitle4.setText(paymentTime);

        txtAmountText.setText("مبلغ پرداخت شده");
        txtAmount.setText(AppUtils.formatAmount(invoiceAmount) + " تومان");
    }

    /**
     * Stored metro or BRT ticket: the header, amount and row 5 are hidden, and the toolbar text,
     * row 1 text and icon follow the origin. Creation and expiry arrive as millisecond strings and
     * show as dates only; the QR is drawn at 400 by 400 pixels.
     */
    @SuppressLint("SetTextI18n")
    private void initMetroBRTTicketMashhadList() {
        title5Layout.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        operationResultLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);

        if (originActivity.equals("QRMetroMashhadListActivity")) {
            txtToolbarText.setText("بلیت تک سفره قطار شهری مشهد");
        } else if (originActivity.equals("BRTMashhadListActivity")) {
            txtToolbarText.setText("بلیت BRT مشهد");
        }

        txtTitleText1.setText("بلیت");
        txtTitleText2.setText("تاریخ پرداخت");
        txtTitleText3.setText("تاریخ انقضا");
        txtTitleText4.setText("شماره سریال بلیت");

        try {

            // A non-numeric value throws NumberFormatException here, which skips every value row
            // and the QR.
            Date createDate = new Date( Long.parseLong(qrCodeCreateDate));
            Date expireDate = new Date(Long.parseLong(qrCodeExpireDate));

            if (originActivity.equals("QRMetroMashhadListActivity")) {
                txtTitle1.setText("قطار شهری مشهد");
            } else if (originActivity.equals("BRTMashhadListActivity")) {
                txtTitle1.setText("BRT مشهد");
            }

            txtTitle2.setText(SolarDateTimeConvertor.getCurrentShamsiDate(createDate));
            txtTitle3.setText(SolarDateTimeConvertor.getCurrentShamsiDate(expireDate));
            txtTitle4.setText(qrCodeSerial);

            imgTitle1Layout.setVisibility(View.VISIBLE);
            if (originActivity.equals("QRMetroMashhadListActivity")) {
                imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_ghatar_shahri));
            } else if (originActivity.equals("BRTMashhadListActivity")) {
                imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_brt));
            }

            imgQRCode.setVisibility(View.VISIBLE);
            imgQRCode.setImageBitmap(AppUtils.createQRCodeBitmap(400, 400, qrCode));
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Metro or BRT purchase: the amount row is hidden but the header stays. The expiry string must
     * match yyyy-MM-dd HH:mm:ss; a parse failure skips all rows and the 300 by 300 QR.
     */
    private void initPurchaseMetroBRTTicketMashhadReceipt() {

        amountLayout.setVisibility(View.GONE);

        txtTitleText1.setText("بلیت");
        txtTitleText2.setText("شماره پیگیری");
        txtTitleText3.setText("تاریخ پرداخت");
        txtTitleText4.setText("تاریخ انقضا");
        txtTitleText5.setText("شماره سریال بلیت");

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date expireDate = simpleDateFormat.parse(qrCodeExpireDate);


            txtTitle1.setText(productName);
            txtTitle2.setText(paymentTrackingCode);
            txtTitle3.setText(paymentTime);
            txtTitle4.setText(SolarDateTimeConvertor.getCurrentShamsiDate(expireDate));
            txtTitle5.setText(qrCodeSerial);

            imgTitle1Layout.setVisibility(View.VISIBLE);
            if (originActivity.equals("QRMetroMashhadActivity")) {
                imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_ghatar_shahri));
            } else if (originActivity.equals("BRTMashhadActivity")) {
                imgTitle1Image.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_brt));
            }

            imgQRCode.setVisibility(View.VISIBLE);
            imgQRCode.setImageBitmap(AppUtils.createQRCodeBitmap(300, 300, qrCode));


        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Draws a plate from its parts. For CAR it shows the four-part plate, colours its background
     * from the letter in element 1 (green also whitens the text), and shows an icon in place of
     * the letter for one special value; e.g. 12, A, 345, 67 gives a white plate reading 12 A 345
     * 67. Any other type shows the two-part plate from elements 0 and 1.
     */
    private void setLicensePlateData(String[] licensePlateInfo, String selectedVehicleType) {
        if (selectedVehicleType.equals("CAR")) {
            licensePlateLayout.setVisibility(View.VISIBLE);
            licensePlateMotorLayout.setVisibility(View.GONE);
            if (licensePlateInfo[1].equals("ت") || licensePlateInfo[1].equals("ع") || licensePlateInfo[1].equals("\u06a9")) {
                licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_yellow));
            } else if (licensePlateInfo[1].equals("ز") || licensePlateInfo[1].equals("ف")) {
                licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_blue));
            } else if (licensePlateInfo[1].equals("الف")) {
                licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_red));
            } else if (licensePlateInfo[1].equals("ش")) {
                licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_brown));
            } else if (licensePlateInfo[1].equals("پ") || licensePlateInfo[1].equals("ث")) {
                licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_green));
                txtLicensePlate_1.setTextColor(Color.parseColor("#ffffff"));
                txtLicensePlate_2.setTextColor(Color.parseColor("#ffffff"));
                txtLicensePlate_3.setTextColor(Color.parseColor("#ffffff"));
                txtLicensePlate_4.setTextColor(Color.parseColor("#ffffff"));
                txtLicensePlate_Iran.setTextColor(Color.parseColor("#ffffff"));
            } else {
                licensePlateLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_license_plate_white));
            }
            txtLicensePlate_1.setText(licensePlateInfo[0]);
            txtLicensePlate_3.setText(licensePlateInfo[2]);
            txtLicensePlate_4.setText(licensePlateInfo[3]);
            if (licensePlateInfo[1].equals("معلولین")) {
                txtLicensePlate_2.setVisibility(View.GONE);
                imgLicensePlate_2.setVisibility(View.VISIBLE);
                imgLicensePlate_2.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_maloolin));
            } else {
                imgLicensePlate_2.setVisibility(View.GONE);
                txtLicensePlate_2.setVisibility(View.VISIBLE);
                txtLicensePlate_2.setText(licensePlateInfo[1]);
            }
        } else {
            licensePlateLayout.setVisibility(View.GONE);
            licensePlateMotorLayout.setVisibility(View.VISIBLE);
            txtLicensePlateMotor_1.setText(licensePlateInfo[0]);
            txtLicensePlateMotor_2.setText(licensePlateInfo[1]);
        }
    }

    /**
     * Reads the stored pop-up JSON again after the delay, parses it with Gson into
     * PopUpAfterRecipt and shows its description only when isActive is true; an empty value or a
     * null parse result shows nothing.
     */
    private void displayPopUpAfterReceipt() {
        String pref = storage.getValue("PopUpPayment");
        if (!pref.equals("")) {
            Gson gson = new Gson();
            PopUpAfterRecipt reciptPopUp = (PopUpAfterRecipt) gson.fromJson((String) pref, PopUpAfterRecipt.class);
            if (reciptPopUp != null) {
                if (reciptPopUp.isActive) {
                    showAlert(reciptPopUp.description);
                }
            }
        }
    }

    /**
     * The overlay is shown first and hidden again by onResume when the alert screen closes; the
     * slide animation matches the other child screens.
     */
    private void showAlert(String msg) {
        transparentLayout.setVisibility(View.VISIBLE);
        AlertActivity.execAlert(context, getString(R.string.attention_violation), msg, getString(R.string.ok), 0);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the ticket list (100) always closes the receipt. Returning from the share
        // chooser (101) closes it only on RESULT_OK.
        if (requestCode == 100) {
            onBackPressed();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // Both paths run onBackPressed, so after a completed share the charge origin also logs
            // its event with flag no.
            onBackPressed();
        }
    }

    /**
     * Handles the three views registered in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnTicketNumber:
                transparentLayout.setVisibility(View.VISIBLE);
                // Builds one line per seat as row, dash, number, e.g. rows 5 and 5 with numbers 3
                // and 4 give 5 - 3 and 5 - 4 on separate lines; rows needs at least as many
                // entries as numbers.
                String ticketNumber = "";
                for (int i = 0; i < numbers.size(); i++) {

                    ticketNumber += rows.get(i) + " - " + numbers.get(i) + "\n";
                }
                Intent seatsIntent = new Intent(context, IranticSeatsNumberActivity.class);
                seatsIntent.putExtra("ticketNumber", ticketNumber);
                startActivity(seatsIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;

            case R.id.btnReturn:
                onBackPressed();
                break;

            case R.id.supportTellText:
                // ACTION_DIAL only opens the dialer with the stored help number filled in; it
                // places no call and needs no call permission.
                Intent tellCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + storage.getValue("call_for_help")));
                startActivity(tellCallIntent);
                break;

        }
    }


    /**
     * Every dismiss path runs this: the arrow, its layout, mainLayout, the return button and both
     * activity results. After the default handling it records the web view origin in runAppPath,
     * logs the charge event with share flag no, then calls finish and sets the exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (originActivity.equals("ReceiptWebViewActivity")) {
            storage.setValue("runAppPath", "ReceiptWebViewActivity");
        }

        if (originActivity.equals("OperatorChargeActivity")) {
            AnalyticsLogger.logEvent(
                    context.getString(R.string.intrack_charge_receipt_event),
                    context.getString(R.string.intrack_charge_receipt_category),
                    context.getString(R.string.intrack_charge_receipt_code),
                    context.getString(R.string.intrack_charge_receipt_name),
                    "",
                    "",
                    "",
                    "",
                    "",
                    invoiceAmount,
                    "",
                    "",
                    "",
                    "",
                    operator,
                    userCellphoneNumber,
                    bankName,
                    "no",
                    ""
            );
        }

        finish();
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_in_top);
    }

    /**
     * Writes the bitmap as a PNG to image.png in an ExtractedApk folder of the external cache,
     * replacing the previous share, then hands the file to shareScreenshot. If the folder or the
     * file cannot be created it returns without sharing; other exceptions are printed.
     */
    public void saveScreenshot(Bitmap bitmap) {
        try {
            File file = new File(getExternalCacheDir() + "/ExtractedApk");
            if (!file.isDirectory() && !file.mkdirs()) {
                return;
            }
            File imageFile = new File(file.getPath() + "/image.png");
            // An existing image.png is kept and overwritten by the FileOutputStream below.
            if (!imageFile.exists() && !imageFile.createNewFile()) {
                return;
            }
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            try {
                fileOutputStream.write(byteStream.toByteArray());
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            shareScreenshot(imageFile);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Wraps the file in a content URI from FileProvider; the authority must match a provider
     * declared in the manifest whose paths cover the external cache. The chooser result comes back
     * with request code 101.
     */
    public void shareScreenshot(File file) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(context, "com.lantatix.mobilemancard.provider", file));
        startActivityForResult(Intent.createChooser(shareIntent, "Share"), 101);
    }

    /**
     * Draws the view into a new bitmap of its measured size: the view's background first, or the
     * background_color resource when it has none, then the view itself. A view with zero measured
     * width or height makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap takeScreenshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(ContextCompat.getColor(context, R.color.background_color));
        }
        view.draw(canvas);
        return bitmap;
    }
}
