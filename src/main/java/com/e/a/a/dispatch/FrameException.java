/*
 * An unchecked exception type that adds no state or behaviour to RuntimeException.
 */
package com.e.a.a.dispatch;

public final class FrameException extends RuntimeException {
}
