/*
 * Specialises Handler2 for HceCbpsScheme: each constructor passes the superclass a default
 * HceCbpsScheme built over Element.EMPTY, together with whatever delegate and mode it was given.
 * wrap and withDelegate both build a new HceCbpsSchemes around the supplied element, leaving this
 * instance unchanged, and both update the static counters that all instances share.
 */
package com.valvirix.cbps.impl.protocol.hce.app;

import arith.ArithGuard;

import com.sdk.engine.model.dispatch.Digest;
import com.sdk.engine.model.dispatch.Element;
import com.e.a.a.dispatch.Handler2;
import com.e.a.a.dispatch.ZoneAdjustable;

public final class HceCbpsSchemes extends Handler2<HceCbpsScheme> {

    // counters advanced by the guard arithmetic in every method
    public static int schemesGuardState;
    public static int schemesGuardStep = 1;

    public HceCbpsSchemes() {
        super(new HceCbpsScheme(Element.EMPTY));
    }

    public HceCbpsSchemes(Element delegate) {
        super(delegate, new HceCbpsScheme(Element.EMPTY));
    }

    public HceCbpsSchemes(Element delegate, int mode) {
        super(delegate, mode, new HceCbpsScheme(Element.EMPTY));
    }

    @Override
    public final ZoneAdjustable wrap(Digest digest) {
        int step = schemesGuardStep;
        schemesGuardState = ArithGuard.combine((step | 0x3a) << 1, step ^ 0x3a, 1, 128);
        // A digest that is not an Element fails this cast with ClassCastException before any new
        // handler is built.
        Element element = (Element) digest;
        HceCbpsSchemes schemes = new HceCbpsSchemes(element);
        int raised = schemesGuardStep + 10;
        int state = (~raised + (raised << 1)) % 128;
        schemesGuardState = state;
        schemesGuardStep = ArithGuard.fold(state ^ 0x14, (state & 0x14) << 1, 1, 128);
        return schemes;
    }

    @Override
    public final Handler2 withDelegate(Element delegate) {
        int state = schemesGuardState;
        schemesGuardStep = (-2 - ~(((state | 0x6c) << 1) - (state ^ 0x6c))) % 128;
        // The one-argument constructor is used, so a mode given to this instance through the
        // three-argument constructor is not carried over to the new one.
        HceCbpsSchemes hceCbpsSchemeHandler2 = new HceCbpsSchemes(delegate);
        int step = schemesGuardStep;
        int shifted = (step | 7) << 1;
        int negated = -(step ^ 7);
        int next = ((shifted | negated) << 1) - (negated ^ shifted);
        schemesGuardState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return hceCbpsSchemeHandler2;
    }
}
