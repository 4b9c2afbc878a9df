/*
 * Declares adjust, which takes a TaggedBuffer node and returns a ZoneAdjustable, on a
 * ClosableSource.
 */
package com.e.a.a.dispatch;

public interface ZoneAdjustable<T extends ZoneAdjustable<T, J>, J extends TaggedBuffer> extends ClosableSource {
    ZoneAdjustable adjust(TaggedBuffer node);
}
