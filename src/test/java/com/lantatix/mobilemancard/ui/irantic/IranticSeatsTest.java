package com.lantatix.mobilemancard.ui.irantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;
import com.lantatix.mobilemancard.ui.PaymentActivity;
import com.lantatix.mobilemancard.ui.ReceiptActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import actions.MainScreenTaps;
import stub.StubServer;
import stub.routes.PaymentRoutes;

/** The seat map of a show's schedule, reached from the main screen through the films and their cinemas. */
@RunWith(RobolectricTestRunner.class)
public class IranticSeatsTest {

    private StubServer server;
    private MainActivity main;
    private IranticGetAllPlacesActivity places;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() throws InterruptedException {
        MainScreenTaps.settle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** From the main screen (the new user's, reached first): the cinema service, the first film of the first category, its cinema at this place's first show time. */
    private IranticGetAllSchedulesSeatsActivity openWithSeats(int place) throws Exception {
        if (main == null) main = NewUser.reachMainScreen(server);
        IranticGetAllShowMoviesActivity films = MainScreenTaps.open(MainScreenTaps.tapService(main, "irantic"), IranticGetAllShowMoviesActivity.class);
        RecyclerView list = films.findViewById(R.id.moviesListView);
        // opened by its app link, it asks for the categories 400 ms later, then for the first one's films
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        MainScreenTaps.touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.movieLayout));
        places = MainScreenTaps.open(MainScreenTaps.next(films), IranticGetAllPlacesActivity.class);
        View cinema = cinemaRow(place);
        MainScreenTaps.touch(cinema.findViewById(R.id.sansLayout));
        LinearLayout times = cinema.findViewById(R.id.timeLayout);
        for (int i = 0; i < 100 && times.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        MainScreenTaps.touch(times.getChildAt(0));
        IranticGetAllSchedulesSeatsActivity a = MainScreenTaps.open(MainScreenTaps.next(places), IranticGetAllSchedulesSeatsActivity.class);
        ViewGroup layout = a.findViewById(R.id.layout);
        for (int i = 0; i < 100 && layout.getChildCount() < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return a;
    }

    /** The cinemas list's row of the cinema at this place, scrolled to as a user scrolls the list. */
    private View cinemaRow(int place) {
        ListView cinemas = places.findViewById(R.id.cinemasListView);
        cinemas.setSelection(place);
        shadowOf(Looper.getMainLooper()).idle();
        return cinemas.getChildAt(place - cinemas.getFirstVisiblePosition());
    }

    /** The hall's seats are drawn from the server, and a free seat can be chosen. */
    @Test
    public void seatsAreDrawnAndAFreeSeatIsChosen() throws Exception {
        IranticGetAllSchedulesSeatsActivity a = openWithSeats(0);
        ViewGroup layout = a.findViewById(R.id.layout);
        assertEquals(6, layout.getChildCount());
        MainScreenTaps.touch(layout.getChildAt(0));
        assertEquals(Arrays.asList("S11"), a.seats);
    }

    /**
     * A free seat of the second cinema is reserved and paid from the wallet at the price its show time lists, on the day
     * picked (the strip's first, today, by its solar weekday, day and month): the receipt names the film, the cinema, its
     * solar date, the seat and its pickup code.
     */
    @Test
    public void aFreeSeatIsReservedAndPaid() throws Exception {
        IranticGetAllSchedulesSeatsActivity a = openWithSeats(1);
        SolarDateTimeConvertor.SolarCalendar today = new SolarDateTimeConvertor().new SolarCalendar(new Date());
        LinearLayout days = places.findViewById(R.id.dateLayout);
        ViewGroup first = (ViewGroup) days.getChildAt(days.getChildCount() - 1), day = (ViewGroup) first.getChildAt(0);
        assertEquals(today.strWeekDay + " " + today.date + " " + today.strMonth, ((TextView) day.getChildAt(0)).getText() + " "
                + ((TextView) day.getChildAt(1)).getText() + " " + ((TextView) first.getChildAt(1)).getText());
        ViewGroup time = (ViewGroup) ((ViewGroup) cinemaRow(1).findViewById(R.id.timeLayout)).getChildAt(0);
        long listed = Long.parseLong(((TextView) time.getChildAt(1)).getText().toString().replaceAll("\\D", "")) * 10;
        // the credit of one seat at the listed price (toman, ten rials each) is all taken
        NewUser.addCredit(server, main, listed);
        MainScreenTaps.touch(((ViewGroup) a.findViewById(R.id.layout)).getChildAt(0));
        MainScreenTaps.touch(a.findViewById(R.id.btnReserveSeats));
        PaymentActivity payment = MainScreenTaps.open(MainScreenTaps.next(a), PaymentActivity.class);
        MainScreenTaps.touch(payment.findViewById(R.id.btnPayingFromWallet));
        ReceiptActivity receipt = MainScreenTaps.open(MainScreenTaps.next(payment), ReceiptActivity.class);
        assertEquals(0L, NewUser.refreshedCredit(main));
        assertEquals("ردیف 1 - صندلی 1", ((TextView) receipt.findViewById(R.id.txtTitle7)).getText().toString());
        assertEquals("/wallet/purchaseCinemaTicket 500000 " + ((TextView) receipt.findViewById(R.id.txtTitle2)).getText(),
                PaymentRoutes.payments(server, NewUser.PHONE).get(0));
        assertEquals("50,000 تومان", ((TextView) receipt.findViewById(R.id.txtAmount)).getText().toString());
        assertEquals(((TextView) places.findViewById(R.id.txtMovieName)).getText().toString(), ((TextView) receipt.findViewById(R.id.txtTitle1)).getText().toString());
        assertEquals(today.date + " " + today.strMonth + " " + today.year + " ساعت 18:30", ((TextView) receipt.findViewById(R.id.txtTitle4)).getText().toString());
        assertEquals("سینما آزادی - سالن 1", ((TextView) receipt.findViewById(R.id.txtTitle3)).getText().toString());

        // the seat map opened again shows the seat sold, and it cannot be chosen
        IranticGetAllSchedulesSeatsActivity again = openWithSeats(1);
        View seat = ((ViewGroup) again.findViewById(R.id.layout)).getChildAt(0);
        assertEquals(R.drawable.icon_irantic_seat_purchased, shadowOf(seat.getBackground()).getCreatedFromResId());
        MainScreenTaps.touch(seat);
        assertEquals(0, again.seats.size());

        // among the user's tickets, the ticket bought shows its code (its order's, numbered)
        IranticGetAllShowMoviesActivity films = MainScreenTaps.open(MainScreenTaps.tapService(main, "irantic"), IranticGetAllShowMoviesActivity.class);
        MainScreenTaps.touch(films.findViewById(R.id.txtPurchasedIranticTickets));
        IranticPurchasedTicketsActivity bought = MainScreenTaps.open(MainScreenTaps.next(films), IranticPurchasedTicketsActivity.class);
        MainScreenTaps.touch(((ListView) bought.findViewById(R.id.ticketsListView)).getChildAt(0).findViewById(R.id.txtTicketDetails));
        IranticPurchasedTicketDetailActivity ticket = MainScreenTaps.open(MainScreenTaps.next(bought), IranticPurchasedTicketDetailActivity.class);
        String code = ((TextView) ((ListView) ticket.findViewById(R.id.ticketsListView)).getChildAt(0).findViewById(R.id.txtTicketCode)).getText().toString();
        assertTrue(code, code.matches("IO\\d+-1"));
    }

    /** A bought seat cannot be chosen. */
    @Test
    public void boughtSeatIsNotChosen() throws Exception {
        IranticGetAllSchedulesSeatsActivity a = openWithSeats(0);
        MainScreenTaps.touch(((ViewGroup) a.findViewById(R.id.layout)).getChildAt(1));
        assertEquals(0, a.seats.size());
    }
}
