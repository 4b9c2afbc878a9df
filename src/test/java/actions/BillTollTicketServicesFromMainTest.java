package actions;

import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapInGroup;
import static actions.MainScreenTaps.tapService;
import static org.junit.Assert.assertEquals;

import com.lantatix.mobilemancard.ui.behamrah.BehamrahStationSelectionActivity;
import com.lantatix.mobilemancard.ui.bill.BillActivity;
import com.lantatix.mobilemancard.ui.bill.BillListActivity;
import com.lantatix.mobilemancard.ui.bill.BillRenovationActivity;
import com.lantatix.mobilemancard.ui.bill.BillingActivity;
import com.lantatix.mobilemancard.ui.bill.GhabzinoBillActivity;
import com.lantatix.mobilemancard.ui.citizenship_services.CitizenServicesActivity;
import com.lantatix.mobilemancard.ui.irantic.IranticGetAllShowMoviesActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.pay_toll.FreewayTollActivity;
import com.lantatix.mobilemancard.ui.pay_toll.PayTollActivity;
import com.lantatix.mobilemancard.ui.pay_toll.VehicleListActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;
import com.lantatix.mobilemancard.ui.tehran_ticket.TehranTicketActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.gate_charge.GateChargeUserRegisteredChargeCardListActivity;
import com.lantatix.mobilemancard.ui.tehran_ticket.one_way_ticket.OneWayTicketTicketTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The bill, toll and ticket services, tapped on the main screen (or on the services page of their group), open their screens. */
@RunWith(RobolectricTestRunner.class)
public class BillTollTicketServicesFromMainTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        main = NewUser.reachMainScreen(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
    }

    @Test
    public void behamrahTickets() throws Exception {
        BehamrahStationSelectionActivity screen = open(tapService(main, "behamrah"), BehamrahStationSelectionActivity.class);
        assertEquals("0", screen.productId);
    }

    @Test
    public void aBill() throws Exception {
        BillingActivity bill = open(tapService(main, "payBill"), BillingActivity.class);
        assertEquals("19398", bill.productId);
    }

    @Test
    public void theElectricityBillsOfTheUser() throws Exception {
        BillActivity bills = open(tapService(main, "bills"), BillActivity.class);
        BillListActivity list = open(tapInGroup(bills, "BillType_EL"), BillListActivity.class);
        assertEquals("BillType_EL", list.billType);
        assertEquals("23826", list.productId);
    }

    @Test
    public void buildingBills() throws Exception {
        BillRenovationActivity bills = open(tapService(main, "billRenovation"), BillRenovationActivity.class);
        assertEquals(2, bills.childValues.size() + bills.childValues1.size());
    }

    @Test
    public void ghabzinoBills() throws Exception {
        open(tapService(main, "ghabzino"), GhabzinoBillActivity.class);
    }

    @Test
    public void cinemaTickets() throws Exception {
        IranticGetAllShowMoviesActivity cinema = open(tapService(main, "irantic"), IranticGetAllShowMoviesActivity.class);
        assertEquals("51292", cinema.productId);
    }

    @Test
    public void aFreewayTollOfTheUsersVehicles() throws Exception {
        PayTollActivity tolls = open(tapService(main, "payToll"), PayTollActivity.class);
        VehicleListActivity vehicles = open(tapInGroup(tolls, "FanToll"), VehicleListActivity.class);
        assertEquals("FanToll", vehicles.debtType);
        assertEquals("1248774", vehicles.productId);
    }

    @Test
    public void freewayTolls() throws Exception {
        FreewayTollActivity tolls = open(tapService(main, "freewayToll"), FreewayTollActivity.class);
        open(tapInGroup(tolls, "PayToll"), VehicleListActivity.class);
    }

    @Test
    public void metroGateChargeAndTicketsFromTheCitizenServices() throws Exception {
        CitizenServicesActivity citizen = open(tapService(main, "citizenServices"), CitizenServicesActivity.class);
        assertEquals("19500", citizen.gateChargeProductId);
        TehranTicketActivity metro = open(MainScreenTaps.tapInCitizenServices(citizen, "tehranTicket"), TehranTicketActivity.class);
        GateChargeUserRegisteredChargeCardListActivity gate = open(tapInGroup(metro, "gateCharge"), GateChargeUserRegisteredChargeCardListActivity.class);
        assertEquals("19500", gate.getIntent().getData().getQueryParameter("pi"));
        metro = open(MainScreenTaps.tapInCitizenServices(open(tapService(main, "citizenServices"), CitizenServicesActivity.class), "tehranTicket"), TehranTicketActivity.class);
        OneWayTicketTicketTypeActivity ticket = open(tapInGroup(metro, "oneWayTicket"), OneWayTicketTicketTypeActivity.class);
        assertEquals("19501", ticket.getIntent().getData().getQueryParameter("pi"));
    }
}
