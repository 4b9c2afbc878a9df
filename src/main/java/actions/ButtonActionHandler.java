package actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.ServicesDataItem;
import com.lantatix.mobilemancard.model.RightNavigationDrawerAdapter;
import com.lantatix.mobilemancard.ui.TaxiActivity;
import com.lantatix.mobilemancard.ui.aio.AIOActivity;
import com.lantatix.mobilemancard.ui.behamrah.BehamrahStationSelectionActivity;
import com.lantatix.mobilemancard.ui.bill.BillActivity;
import com.lantatix.mobilemancard.ui.bill.BillRenovationActivity;
import com.lantatix.mobilemancard.ui.bill.BillingActivity;
import com.lantatix.mobilemancard.ui.bill.GhabzinoBillActivity;
import com.lantatix.mobilemancard.ui.card2card.CardListActivity;
import com.lantatix.mobilemancard.ui.card2card.PaymentMakerAddNewCardActivity;
import com.lantatix.mobilemancard.ui.cashout.CashOutActivity;
import com.lantatix.mobilemancard.ui.cashout.CashOutDetailsActivity;
import com.lantatix.mobilemancard.ui.charity.CharityActivity;
import com.lantatix.mobilemancard.ui.charity.CharityDetailsActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenServicesActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenshipServicesActivity;
import com.lantatix.mobilemancard.ui.etf.ETFActivity;
import com.lantatix.mobilemancard.ui.farhangian.FarhangianPersonnelCodeActivity;
import com.lantatix.mobilemancard.ui.insurance.InsuranceActivity;
import com.lantatix.mobilemancard.ui.insurance.corona.CoronaInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.fire.FireInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.health.HealthInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.medical_liability.MedicalLiabilityDetailsActivity;
import com.lantatix.mobilemancard.ui.insurance.motor_cycle.MotorCycleInsuranceDetailsActivity;
import com.lantatix.mobilemancard.ui.ipg_history.IPGHistoryActivity;
import com.lantatix.mobilemancard.ui.main_page.FestivalActivity;
import com.lantatix.mobilemancard.ui.main_page.HarimActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.operator.OperatorChargeActivity;
import com.lantatix.mobilemancard.ui.operator.OperatorInternetPackageActivity;
import com.lantatix.mobilemancard.ui.pay_toll.FreewayTollActivity;
import com.lantatix.mobilemancard.ui.pay_toll.PayTollActivity;
import com.lantatix.mobilemancard.ui.report.PaymentReportActivity;
import com.lantatix.mobilemancard.ui.right_menu.AboutKipaadActivity;
import com.lantatix.mobilemancard.ui.right_menu.ActiveDevicesListActivity;
import com.lantatix.mobilemancard.ui.right_menu.GiftCardActivity;
import com.lantatix.mobilemancard.ui.right_menu.MenuActivity;
import com.lantatix.mobilemancard.ui.saham_edalat.SahamEdalatNationalCodeListActivity;
import com.lantatix.mobilemancard.ui.tara.TaraWalletActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.TehranTicketActivity;
import com.lantatix.mobilemancard.ui.wallet_report.AccountBillActivity;
import com.lantatix.mobilemancard.ui.wallet_report.WalletReportActivity;
import com.lantatix.mobilemancard.ui.webview.WebViewActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import common.AppUtils;
import common.SessionStore;

/**
 * What a service, a button or a link of the app leads to. A service of the main screen's list, the side menus or
 * the services pages opens, in this order: the web page its metaData describes (data.webView, in the app's web view,
 * as the main screen's festival button opens it), the address or deep link its metaData holds, else the screen of its
 * code: with the extras that screen reads (the service's name, code, help, description, product id, metaData and its
 * sub-services), after the call whose answer the screen reads as "result", through the app's deep link that the
 * screen reads, or through the side menu's own task. A deep link of the app (deeplink_outer_pattern) opens the screen
 * the manifest declares for it; with "?code=" it opens the service of that code.
 */
public class ButtonActionHandler {
    public static final ButtonActionHandler DEFAULT = new ButtonActionHandler();
    public static final ButtonActionHandler instance = DEFAULT;
    public static final ButtonActionHandler INSTANCE = DEFAULT;

    /** The screen or list whose click the handler serves (the side menu's adapter sets itself). */
    public Object caller;

    /** The screen whose blur overlay the handler shows while it opens a service (the side menu's MenuActivity sets itself). */
    public com.lantatix.mobilemancard.model.MainAdapter.TransparentController transparentController;

    /** How a service's code leads to its screen: a screen (opened after call, when there is one), a link or a side menu task. */
    static final class Target {
        Class<?> screen;
        String link;
        Function<SessionStore, List<String>> call;
        BiConsumer<RightNavigationDrawerAdapter, String> sideMenuTask;
    }

    static final Map<String, Target> SERVICES = new HashMap<>();

    static Target screen(String code, Class<?> screen) {
        Target t = new Target();
        t.screen = screen;
        SERVICES.put(code, t);
        return t;
    }

    /** The app's deep link, deeplink_outer_pattern + link, with {code}, {productId} and {adsImageUrl} taken from the service. */
    static void link(String code, String link) {
        Target t = new Target();
        t.link = link;
        SERVICES.put(code, t);
    }

    static void afterCall(String code, Class<?> screen, Function<SessionStore, List<String>> call) {
        screen(code, screen).call = call;
    }

    static void sideMenu(String code, BiConsumer<RightNavigationDrawerAdapter, String> task) {
        Target t = new Target();
        t.sideMenuTask = task;
        SERVICES.put(code, t);
    }

    static {
        // the side menu's services run its adapter's tasks, which fetch what their screens show
        sideMenu("userProfile", (a, code) -> a.new getUserProfileCustomTask().execute());
        sideMenu("support", (a, code) -> { a.supportButtonClick = true; a.new getConfigCustomTask().execute(); });
        sideMenu("specialCode", (a, code) -> { a.specialCodeButtonClick = true; a.new getConfigCustomTask().execute(); });
        sideMenu("introductionFriends", (a, code) -> { a.introductionFriendsButtonClick = true; a.new getConfigCustomTask().execute(); });
        sideMenu("directHarvest", (a, code) -> { a.directHarvestButtoClick = true; a.new getConfigCustomTask().execute(); });
        sideMenu("securitySettings", (a, code) -> a.new hasPasswordCustomTask().execute());
        sideMenu("questions", (a, code) -> a.new getAllQuestionsCustomTask().execute());
        sideMenu("messageInbox", (a, code) -> a.new MessageCustomTask().execute());
        sideMenu("uploading_teachers_documents", (a, code) -> a.new getHelpCustomTask().execute(code));
        screen("newSideMenu", MenuActivity.class);
        screen("aboutUs", AboutKipaadActivity.class);
        screen("activeDevices", ActiveDevicesListActivity.class);
        screen("giftCard", GiftCardActivity.class);
        screen("harim", HarimActivity.class);
        screen("festival", FestivalActivity.class);
        screen("accountBill", AccountBillActivity.class);
        // payments and cards
        afterCall("card2card", CardListActivity.class, s -> s.getCardList("source"));
        screen("paymentMaker", PaymentMakerAddNewCardActivity.class);
        screen("cashOut", CashOutActivity.class);
        // the cash-out to a card or a sheba, by the flow's name its screen reads (that screen opens the card list itself)
        screen("CashOutTransfer2Card", CashOutDetailsActivity.class);
        screen("CashOutTransfer2Sheba", CashOutDetailsActivity.class);
        screen("walletReport", WalletReportActivity.class);
        screen("paymentReport", PaymentReportActivity.class);
        screen("ipgHistory", IPGHistoryActivity.class);
        // the taxi and market services' QR payment, by the origin names its deep link reads
        for (String origin : new String[]{"TehranTaxiActivity", "RialoTaxiActivity", "MashhadTaxiActivity", "TabrizlyTaxiActivity", "MarketPlaceActivity"}) {
            link(origin, "/payment/qr/QRScanActivity?oa={code}");
        }
        // bills, tolls and tickets
        screen("taxi", TaxiActivity.class);
        screen("behamrah", BehamrahStationSelectionActivity.class);
        screen("payBill", BillingActivity.class);
        screen("bills", BillActivity.class);
        screen("billRenovation", BillRenovationActivity.class);
        screen("ghabzino", GhabzinoBillActivity.class);
        for (String billType : new String[]{"BillType_EL", "BillType_WA", "BillType_GA", "BillType_GA_BILL_ID", "BillType_MCI", "BillType_MTN",
                "BillType_RGHTL", "BillType_TC", "BillType_FNP_TLCM_FIXLINE", "BillType_BUILDING_RT", "BillType_BUILDING_RWT",
                "BillType_BUILDING_BT", "BillType_BUILDING_BWT"}) {
            link(billType, "/bill/BillListActivity?bt={code}");
        }
        link("irantic", "/irantic/IranticGetAllShowMoviesActivity");
        screen("payToll", PayTollActivity.class);
        screen("freewayToll", FreewayTollActivity.class);
        for (String debtType : new String[]{"PayToll", "FanToll", "SidePark", "TehranTraffic", "CarTax", "Violation"}) {
            link(debtType, "/pay_toll/VehicleListActivity?dt={code}");
        }
        screen("tehranTicket", TehranTicketActivity.class);
        link("gateCharge", "/tehran_ticket/gate_charge/GateChargeUserRegisteredChargeCardListActivity?pi={productId}");
        link("oneWayTicket", "/tehran_ticket/one_way_ticket/OneWayTicketTicketTypeActivity?pi={productId}");
        // the insurance services, by the origin names their flows pass on
        screen("insurance", InsuranceActivity.class);
        link("ThirdPartyActivity", "/insurance/third_party/ThirdPartyInsuranceDetailsActivity");
        link("CarBodyActivity", "/insurance/car_body/CarBodyInsuranceDetailsActivity");
        afterCall("FireActivity", FireInsuranceDetailsActivity.class, s -> s.api.fireBasicData());
        afterCall("HealthActivity", HealthInsuranceDetailsActivity.class, s -> s.api.healthBasicData());
        afterCall("CoronaActivity", CoronaInsuranceDetailsActivity.class, s -> s.api.coronaBasicData());
        afterCall("ElectronicEquipmentActivity", ElectronicEquipmentInsuranceDetailsActivity.class, s -> s.api.electronicEquipmentBasicData());
        afterCall("MedicalLiabilityActivity", MedicalLiabilityDetailsActivity.class, s -> s.api.medicalLiabilityBasicData());
        afterCall("MotorCycleActivity", MotorCycleInsuranceDetailsActivity.class, s -> s.api.motorCycleBasicData());
        // operators and top-ups
        screen("operatorCharge", OperatorChargeActivity.class);
        screen("InternetPackage", OperatorInternetPackageActivity.class);
        link("irancellSim", "/irancell_sim_card/IrancellSimDetailsActivity?ba={adsImageUrl}");
        // citizen services, loans and other services
        screen("citizenServices", CitizenServicesActivity.class);
        afterCall("chargeOnline", CitizenshipServicesActivity.class, s -> s.webService.getChargeOnlineCitiesList(s.getValue("cellphoneNumber")));
        screen("aio", AIOActivity.class);
        screen("charity", CharityActivity.class);
        for (String charity : new String[]{"helale_ahmar", "payame_omid", "behzisti", "otism", "mehrabane", "pooyeshe_mardomi"}) {
            screen(charity, CharityDetailsActivity.class);
        }
        screen("etf", ETFActivity.class);
        screen("taraWallet", TaraWalletActivity.class);
        // the teachers' loan starts at the fund's personnel code (the message screen's "register again" of a refused loan opens it)
        screen("farhangianLoan", FarhangianPersonnelCodeActivity.class);
        afterCall("sahamEdalat", SahamEdalatNationalCodeListActivity.class, s -> s.api.getNationalCodeList(s.getValue("cellphoneNumber")));
    }

    /** Opens an address (in the app's web view) or a link: a deep link of the app opens the screen declared for it. */
    public void handle(Activity activity, Context context, String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        url = url.trim();
        Intent intent;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (url.startsWith(context.getString(R.string.deeplink_outer_pattern))) {
                intent.setPackage(context.getPackageName());
                ResolveInfo screen = context.getPackageManager().resolveActivity(intent, 0);
                if (screen != null) intent.setClassName(context.getPackageName(), screen.activityInfo.name);
            }
        }
        start(context, intent);
    }

    /** A deep link of the app (or an address) given by a screen, a slide or a message. */
    public void handleDeepLink(Activity activity, Context context, String deepLink) {
        if (deepLink == null || deepLink.trim().isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(deepLink.trim());
        String outer = context.getString(R.string.deeplink_outer_pattern);
        String code = deepLink.startsWith(outer) && uri.isHierarchical() ? uri.getQueryParameter("code") : null;
        if (code == null || code.isEmpty()) {
            handle(activity, context, deepLink);
            return;
        }
        ServicesDataItem item = find(code);
        if (item != null) {
            handleClick(activity, context, item.getName(), code, item.getHelpDescription(), item.getDescription(), item.getProductId(),
                    listOf(code), listOf(code), item.getMetaData(), item);
        } else {
            handleClick(activity, context, "", code, "", "", "", null, null, "", null);
        }
    }

    /** A service the main screen listed (its page, side menus and their sub-services), by its code. */
    public static ServicesDataItem find(String code) {
        for (List<ServicesDataItem> list : lists()) {
            for (ServicesDataItem item : list) {
                if (code.equals(item.getCode())) return item;
            }
        }
        return null;
    }

    static ArrayList<ServicesDataItem> listOf(String code) {
        for (ArrayList<ServicesDataItem> list : lists()) {
            for (ServicesDataItem item : list) {
                if (code.equals(item.getCode())) {
                    ArrayList<ServicesDataItem> all = new ArrayList<>();
                    for (ArrayList<ServicesDataItem> l : lists()) all.addAll(l);
                    return all;
                }
            }
        }
        return null;
    }

    static List<ArrayList<ServicesDataItem>> lists() {
        List<ArrayList<ServicesDataItem>> lists = new ArrayList<>();
        if (MainActivity.activity instanceof MainActivity) {
            MainActivity main = (MainActivity) MainActivity.activity;
            lists.add(main.mainPageValues);
            lists.add(main.mainPageChildValues);
            lists.add(main.mainPageChildValues1);
            lists.add(main.newSideMenuValues);
            lists.add(main.newSideMenuChildValues);
            lists.add(main.newSideMenuChildValues1);
        }
        lists.add(MainActivity.sideMenuValues);
        lists.add(MainActivity.sideMenuChildValues);
        lists.add(MainActivity.sideMenuChildValues1);
        return lists;
    }

    /**
     * A service button was pressed: its web page or address, else the screen of its code. values and values1 are the
     * lists its sub-services are taken from (those whose parent code holds the service's code).
     */
    public void handleClick(Activity activity, Context context, String name, String code, String helpDescription, String description,
                            String productId, java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values,
                            java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values1, String metaData,
                            com.lantatix.mobilemancard.datatypes.ServicesDataItem item) {
        if (openWebView(context, name, metaData)) {
            return;
        }
        String meta = metaData == null ? "" : metaData.trim();
        if (meta.startsWith("http://") || meta.startsWith("https://") || meta.startsWith(context.getString(R.string.deeplink_outer_pattern))) {
            handleDeepLink(activity, context, meta);
            return;
        }
        Target target = code == null ? null : SERVICES.get(code);
        if (target == null) {
            unavailable(context);
            return;
        }
        if (target.sideMenuTask != null) {
            if (caller instanceof RightNavigationDrawerAdapter) {
                target.sideMenuTask.accept((RightNavigationDrawerAdapter) caller, code);
            } else {
                unavailable(context);
            }
            return;
        }
        if (target.link != null) {
            String link = target.link.replace("{code}", code)
                    .replace("{productId}", Uri.encode(value(productId)))
                    .replace("{adsImageUrl}", Uri.encode(item == null ? "" : value(item.getAdsImageUrl())));
            handle(activity, context, context.getString(R.string.deeplink_outer_pattern) + link);
            return;
        }
        Intent intent = new Intent(context, target.screen);
        Bundle bundle = new Bundle();
        bundle.putString("name", value(name));
        bundle.putString("code", code);
        bundle.putString("helpDescription", value(helpDescription));
        bundle.putString("description", value(description));
        bundle.putString("productId", value(productId));
        bundle.putString("metaData", value(metaData));
        // the cash-out screen's guide (its sheba mode shows it) is the service's description
        bundle.putString("cashOutGuide", value(description));
        // the flow the screen starts is its own (the card list's rows lead on only from "CardListActivity")
        bundle.putString("originActivity", target.screen == CashOutDetailsActivity.class ? code : target.screen.getSimpleName());
        bundle.putSerializable("childValues", children(values, code));
        bundle.putSerializable("childValues1", children(values1, code));
        if (target.screen == CharityDetailsActivity.class) {
            // the charity's name and code under the names its screen reads
            bundle.putString("charityName", value(name));
            bundle.putString("charityCode", code);
            bundle.putString("iconUrl", item == null ? "" : value(item.getIconUrl()));
            bundle.putString("applicationCode", item == null ? "" : value(item.getApplicationCode()));
        }
        if (target.screen == MenuActivity.class && MainActivity.activity instanceof MainActivity) {
            // the newer side menu: its services, as the main screen read them from the services call
            MainActivity main = (MainActivity) MainActivity.activity;
            bundle.putSerializable("newSideMenuValues", main.newSideMenuValues);
            bundle.putSerializable("newSideMenuChildValues", main.newSideMenuChildValues);
            bundle.putSerializable("newSideMenuChildValues1", main.newSideMenuChildValues1);
            bundle.putString("newSideMenuMetaData", value(metaData));
            bundle.putString("appNewVersion", value(main.appNewVersion));
            bundle.putString("appNewFeatures", value(main.appNewFeatures));
        }
        if (target.screen == WalletReportActivity.class || target.screen == AccountBillActivity.class) {
            // the statement screens load their list on opening when asked to, as the festival page's statement tab asks
            SessionStore.instance.setValue("getReportList", "true");
        }
        intent.putExtra("BUNDLE", bundle);
        intent.putExtras(bundle);
        if (context instanceof BillActivity && target.screen == BillingActivity.class) {
            // the bills page reads the electric bill that the bill screen hands back (its ELECTRIC_PAPER_BILL result)
            ((BillActivity) context).startActivityForResult(intent, ((BillActivity) context).ELECTRIC_PAPER_BILL);
        } else if (target.call == null) {
            start(context, intent);
        } else {
            new ServiceCallTask(context, target.call, intent).execute();
        }
    }

    /** The service's web page, when its metaData describes one (data.webView): opened in the app's web view. */
    static boolean openWebView(Context context, String name, String metaData) {
        try {
            JSONObject data = new JSONObject(new JSONObject(metaData).getString("data"));
            JSONObject webView = new JSONObject(data.getString("webView"));
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("originActivity", value(name));
            intent.putExtra("url", webView.getString("address"));
            intent.putExtra("paymentConfirmAddress", webView.optString("paymentConfirmAddress"));
            intent.putExtra("productName", webView.optString("toolbarTitle", value(name)));
            intent.putExtra("toolbarDisplay", webView.optBoolean("toolbarDisplay", true));
            intent.putExtra("toolbarColor", webView.optString("toolbarColor"));
            start(context, intent);
            return true;
        } catch (Exception notAWebPage) {
            return false;
        }
    }

    /** The sub-services of a service: those whose parent code (the "-" joined path of their parents' codes) holds its code as one part. */
    static ArrayList<ServicesDataItem> children(ArrayList<ServicesDataItem> values, String code) {
        ArrayList<ServicesDataItem> children = new ArrayList<>();
        if (values == null) return children;
        for (ServicesDataItem child : values) {
            if (child.getParentCode() != null && ("-" + child.getParentCode() + "-").contains("-" + code + "-")) children.add(child);
        }
        return children;
    }

    static String value(String s) {
        return s == null ? "" : s;
    }

    static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        } catch (ActivityNotFoundException e) {
            // nothing on the device opens it
            hideOverlay();
        }
    }

    void unavailable(Context context) {
        hideOverlay();
        AppUtils.showMessage(context, "\u0627\u06cc\u0646 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u0632\u0645\u0627\u0646 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
    }

    static void hideOverlay() {
        if (MainActivity.transparentLayout != null) MainActivity.transparentLayout.setVisibility(View.GONE);
        if (DEFAULT.transparentController != null) DEFAULT.transparentController.transparentLayoutVisibility(false);
    }

    /** Makes the call whose answer the service's screen reads as "result", then opens the screen with it. */
    static final class ServiceCallTask extends AsyncTask<Void, Void, List<String>> {
        final Context context;
        final Function<SessionStore, List<String>> call;
        final Intent intent;

        ServiceCallTask(Context context, Function<SessionStore, List<String>> call, Intent intent) {
            this.context = context;
            this.call = call;
            this.intent = intent;
        }

        @Override
        protected List<String> doInBackground(Void... nothing) {
            return call.apply(SessionStore.instance);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (result != null && result.size() > 1 && "false".equals(result.get(1))) {
                intent.putStringArrayListExtra("result", new ArrayList<>(result));
                Bundle bundle = intent.getBundleExtra("BUNDLE");
                if (bundle != null) bundle.putStringArrayList("result", new ArrayList<>(result));
                start(context, intent);
            } else {
                hideOverlay();
                AppUtils.showMessage(context, result != null && result.size() > 2 ? result.get(2) : context.getString(R.string.network_failed));
            }
        }
    }

    /** A service of the side menu's detail list was pressed: as handleClick (the form of model.NewSideDetailMenuAdapter's call). */
    public void handle(Activity activity, Context context, String name, String code, String helpDescription, String description,
                       String productId, java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values,
                       java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values1, String metaData,
                       com.lantatix.mobilemancard.datatypes.ServicesDataItem item) {
        handleClick(activity, context, name, code, helpDescription, description, productId, values, values1, metaData, item);
    }

    /** A favourite service of the main page was pressed: as handleClick (the form of model.MainAdapterfav's call). */
    public void handleServiceClick(Activity activity, Context context, String name, String code, String helpDescription, String description,
                                   String productId, java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values,
                                   java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values1, String metaData,
                                   com.lantatix.mobilemancard.datatypes.ServicesDataItem item) {
        handleClick(activity, context, name, code, helpDescription, description, productId, values, values1, metaData, item);
    }

    /** A service of the citizen services pages was pressed: as handleClick (the form of model.NewActivitiesPagerAdapter's call). */
    public void onServiceClick(Activity activity, Context context, String name, String code, String helpDescription, String description,
                               String productId, java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values,
                               java.util.ArrayList<com.lantatix.mobilemancard.datatypes.ServicesDataItem> values1, String metaData,
                               com.lantatix.mobilemancard.datatypes.ServicesDataItem item) {
        handleClick(activity, context, name, code, helpDescription, description, productId, values, values1, metaData, item);
    }
}
