package com.google.android.gms.internal.auth;

public abstract class AbstractMessageField extends MessageBase {
    protected FieldDelegate delegate;

    public AbstractMessageField() {
        int tag = FieldDelegate.DEFAULT_TAG;
        // construction always ends in a NullPointerException
        throw null;
    }
}
