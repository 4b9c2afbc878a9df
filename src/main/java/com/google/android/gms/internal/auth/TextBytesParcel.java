/*
 * Carries a required string and a required byte array across a Parcel in the SafeParcel layout, as
 * field ids 2 and 3 after a version field with id 1. TextBytesParcelCreator reverses this layout.
 * The full constructor checks text before data, so a null in either is rejected through
 * checkNotNull.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TextBytesParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TextBytesParcel> CREATOR = new TextBytesParcelCreator();
    public final byte[] data;
    public final String text;
    public final int version;

    public TextBytesParcel(String text, byte[] message) {
        this(text, message, 0);
    }

    // The version argument is ignored; the stored version is always 1.
    public TextBytesParcel(String text, byte[] data, int version) {
        this.version = 1;
        Preconditions.checkNotNull(text);
        this.text = text;
        Preconditions.checkNotNull(data);
        // Stores the caller's array reference, so later writes to that array show through this
        // object.
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        // Header 0x00040001 marks id 1 with a 4-byte size ahead of the version int.
        dest.writeInt((4 << 16) | 1);
        dest.writeInt(this.version);
        SafeParcelWriter.writeString(dest, 2, this.text, false);
        SafeParcelWriter.writeByteArray(dest, 3, this.data, false);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }
}
