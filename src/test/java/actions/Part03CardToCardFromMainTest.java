package actions;

import static actions.MainScreenTaps.next;
import static actions.MainScreenTaps.open;
import static actions.MainScreenTaps.tapService;
import static actions.MainScreenTaps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.ui.card2card.Card2CardActivity;
import com.lantatix.mobilemancard.ui.card2card.Card2CardConfirmActivity;
import com.lantatix.mobilemancard.ui.card2card.CardListActivity;
import com.lantatix.mobilemancard.ui.main_page.MainActivity;
import com.lantatix.mobilemancard.ui.register.NewUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The card-to-card transfer, by taps from the main screen: the user's card list, a card, then another bank's card. */
@RunWith(RobolectricTestRunner.class)
public class Part03CardToCardFromMainTest {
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
    public void aValidDestinationCardGoesOnToTheConfirmation() throws Exception {
        CardListActivity cards = open(tapService(main, "card2card"), CardListActivity.class);
        for (int i = 0; i < 100 && cards.bankLogoList.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the user's Pasargad card, which holds the data a transfer needs
        cards.cardViewPager.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder card = cards.cardViewPager.findViewHolderForAdapterPosition(1);
        assertNotNull(card);
        card.itemView.findViewById(R.id.rowLayout).performClick();
        Card2CardActivity transfer = open(next(cards), Card2CardActivity.class);

        // a Mellat card: its bank's icon shows once the first six digits are typed
        ((EditText) transfer.findViewById(R.id.destinationCardNumberEditText)).setText("6104337812345674");
        ((EditText) transfer.findViewById(R.id.card2CardAmountEditText)).setText("150000");
        ImageView bankIcon = transfer.findViewById(R.id.imgDestinationCardBankIcon);
        for (int i = 0; i < 100 && bankIcon.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        touch(transfer.findViewById(R.id.btnConfirmCard2CardDetail));

        Card2CardConfirmActivity confirmation = open(next(transfer), Card2CardConfirmActivity.class);
        assertEquals("6104337812345674", confirmation.getIntent().getStringExtra("destinationCardNumberPlain"));
        assertEquals("رضا رضایی", confirmation.getIntent().getStringExtra("cardHolder"));
        assertEquals(150000, confirmation.getIntent().getIntExtra("card2CardAmount", 0));
    }
}
