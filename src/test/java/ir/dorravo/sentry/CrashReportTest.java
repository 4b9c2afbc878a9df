package ir.dorravo.sentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.sentry.model.ExceptionModel;
import ir.dorravo.sentry.model.SentryCrashModel;
import ir.dorravo.sentry.network.SentryApiProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;
import stub.StubServer;

/** A crash is captured into a report, written as JSON and sent to the report server. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SentryCrashModel reportOf(Throwable crash) {
        return new SentryCrashModel(crash.getMessage(), "1.0", null, null, null, null,
                Collections.singletonList(new ExceptionModel(crash.getClass().getName(), crash.getMessage())));
    }

    @Test
    public void aCrashIsSentAsJson() throws Exception {
        SentryCrashModel report;
        try {
            Integer.parseInt("not a number");
            throw new AssertionError("no crash");
        } catch (NumberFormatException crash) {
            report = reportOf(crash);
        }

        Response<?> answer = new SentryApiProvider(new MetrixMoshi()).getService().sendCrashReport(report).execute();

        assertTrue(answer.isSuccessful());
        @SuppressWarnings("unchecked")
        List<String> received = (List<String>) server.store.get("crash.reports");
        assertEquals(1, received.size());
        assertTrue(received.get(0).contains("\"sentry.interfaces.Exception\":[{\"type\":\"java.lang.NumberFormatException\""));
        assertTrue(received.get(0).contains("\"release\":\"1.0\""));
    }

    @Test
    public void aReportReadsBackWithItsEmptyPartsLeftNull() throws Exception {
        JsonAdapter<SentryCrashModel> adapter = new MetrixMoshi().adapter(SentryCrashModel.class);

        SentryCrashModel back = adapter.fromJson(adapter.toJson(reportOf(new IllegalStateException("boom"))));

        assertEquals("boom", back.message);
        assertNull(back.tags);
        assertEquals("java.lang.IllegalStateException", back.exception.get(0).type);
    }
}
