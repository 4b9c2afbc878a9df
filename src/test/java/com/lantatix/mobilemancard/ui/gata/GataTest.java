package com.lantatix.mobilemancard.ui.gata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/** The voice assistant, started as the main screen starts it (new Intent(context, GataActivity.class)). */
@RunWith(RobolectricTestRunner.class)
public class GataTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long calls(String path) {
        return server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    private GataActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GataActivity.class);
        GataActivity activity = Robolectric.buildActivity(GataActivity.class, intent).setup().get();
        await(() -> calls("/gata/textToAudio") > 0);
        return activity;
    }

    /** The screen greets the user and asks the assistant to speak the greeting. */
    @Test
    public void opensAndSpeaksTheGreeting() throws Exception {
        GataActivity activity = open();
        String greeting = ((TextView) activity.findViewById(R.id.txtGuideText)).getText().toString();
        assertTrue(greeting.startsWith("سلام"));
        assertEquals(1, calls("/gata/textToAudio"));
    }

    /** A typed charge request without an amount shows the assistant's answer and speaks its question. */
    @Test
    public void typedRequestWithoutAmountIsAnswered() throws Exception {
        GataActivity activity = open();
        ((EditText) activity.findViewById(R.id.txtRequest)).setText("شارژ می خواهم");
        activity.findViewById(R.id.btnSendRequest).performClick();
        TextView answer = activity.findViewById(R.id.txtAnswer);
        await(() -> answer.getText().length() > 0 && calls("/gata/textToAudio") > 1);
        assertEquals("مبلغ شارژ گفته نشد.", answer.getText().toString());
        assertEquals(2, calls("/gata/textToAudio"));
    }

    /** An empty request field sends nothing. */
    @Test
    public void emptyRequestIsIgnored() throws Exception {
        GataActivity activity = open();
        activity.findViewById(R.id.btnSendRequest).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls("/gata/understandText"));
    }
}
