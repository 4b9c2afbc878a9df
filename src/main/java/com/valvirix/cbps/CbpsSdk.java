package com.valvirix.cbps;

import arith.ModMath;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ExpandableListView;

import com.engine.support.hooks.CryptoDispatcher;
import com.valvirix.cbps.impl.PaymentService;
import com.valvirix.cbps.impl.PaymentServiceImpl2;
import com.valvirix.cbps.impl.TspClient;

/**
 * Public entry point. The SDK instance is created by {@link Provider}
 * when the host process starts.
 */
public class CbpsSdk {

    /**
     * Volatile so a session created on another thread sees the instance assigned in
     * Provider.onCreate.
     */
    public static volatile PaymentService sdkInstance;
    public static int counter;
    public static int parity = 1;

    /**
     * Creates a session bound to the current SDK instance.
     *
     * @throws IllegalStateException if the SDK instance has not been created
     */
    public static PaymentServiceImpl2 createSession() {
        // Counter bookkeeping; an odd state throws.
        int step = parity + 101;
        // With the initial parity of 1, step is 102, which is even, so the throw below is not
        // taken.
        counter = step % 128;
        if (step % 2 != 0) {
            // A throw of null raises a NullPointerException.
            throw null;
        }
        PaymentService p = sdkInstance;
        // This stays null until Provider.onCreate has run.
        if (p == null) throw new IllegalStateException();
        PaymentServiceImpl2 s = new PaymentServiceImpl2();
        // The same instance fills both the service and provider fields.
        s.service = p;
        s.provider = p;
        // Dereferences p.link, so a PaymentService without a link fails here with a
        // NullPointerException.
        s.token = p.link.token;
        PaymentService.counter = (PaymentService.parity + 97) % 128;
        int seed = parity;
        counter = ModMath.combine((seed | 0x74) << 1, seed ^ 0x74, 1, 128);
        return s;
    }

    /**
     * Returns the current SDK instance, or {@code null} if it has not been created.
     */
    public static PaymentService getInstance() {
        // Reads sdkInstance after this update; the counter arithmetic never changes which instance
        // is returned.
        parity = (counter + 49) % 128;
        PaymentService p = sdkInstance;
        // Counter bookkeeping; an odd state throws.
        int seed = parity;
        int doubled = (seed ^ 0x73 | seed & 0x73) << 1;
        int negated = -(~seed & 0x73 | seed & ~0x73);
        // The expression reduces to doubled plus negated, and its parity decides whether the call
        // throws.
        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
        counter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return p;
    }

    /**
     * Creates the SDK instance from the provider's context on startup.
     * All data operations are unsupported.
     */
    public static final class Provider extends ContentProvider {
        public static int counter;
        public static int parity = 1;

        @Override public final boolean onCreate() {
            parity = (counter + 81) % 128;
            // The provider must be installed before PaymentService.create runs below, which
            // depends on that order.
            // new SwitchingProvider(26), the SDK's hooks object, waits in src/pending (hiding machinery).
            Object provider = null;
            int step = CryptoDispatcher.parity + 93;
            CryptoDispatcher.counter = step % 128;
            if (step % 2 != 0) {
                CryptoDispatcher.install(provider);
                // On an odd step the provider is still installed, but startup then fails with a
                // NullPointerException.
                throw null;
            }
            CryptoDispatcher.install(provider);
            // getContext() is non-null once onCreate is called by the platform.
            Object[] args = {getContext()};
            System.currentTimeMillis();
            Context context = (Context) args[0];
            int seed = CbpsSdk.parity;
            int doubled = (seed | 0x19) << 1;
            int negated = -(~seed & 0x19 | seed & ~0x19);
            int sum = (doubled & negated) + (negated | doubled);
            CbpsSdk.counter = sum % 128;
            if (sum % 2 != 0) {
                CbpsSdk.sdkInstance = PaymentService.create(context);
                // On this branch the instance is assigned first, then integer division by zero
                // throws an ArithmeticException, so it stays set even though startup fails.
                int trap = 13 / 0;
            } else {
                CbpsSdk.sdkInstance = PaymentService.create(context);
            }
            ExpandableListView.getPackedPositionForChild(0, 0);
            counter = (parity + 67) % 128;
            // Returning true reports successful creation to the platform.
            return true;
        }

        /**
         * The provider exists only for its startup hook; every data operation throws.
         */
        @Override public final Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            throw new UnsupportedOperationException();
        }

        @Override public final String getType(Uri u) { throw new UnsupportedOperationException(); }

        @Override public final Uri insert(Uri u, ContentValues v) {
            throw new UnsupportedOperationException();
        }

        @Override public final int delete(Uri u, String s, String[] a) {
            throw new UnsupportedOperationException();
        }

        @Override public final int update(Uri u, ContentValues v, String s, String[] a) {
            throw new UnsupportedOperationException();
        }
    }

    /** The token-service client of the SDK instance. */
    public static TspClient getTspClient() {
        return new TspClient(getInstance());
    }

    // provisioning, consumer QR and payment jobs

    /** The provisioning client of the SDK instance: its token-service client. */
    public static TspClient getProvisioningClient() {
        return getTspClient();
    }
}
