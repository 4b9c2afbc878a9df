/*
 * Wraps a single required string for transport in the SafeParcel layout, with a version field as
 * id 1 and the text as id 2 inside an object header. TextParcelCreator turns that layout back into
 * an instance.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TextParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TextParcel> CREATOR = new TextParcelCreator();
    public final String text;
    public final int version;

    public TextParcel(String text) {
        this(text, 0);
    }

    // The version argument is ignored; the stored version is always 1.
    public TextParcel(String text, int version) {
        this.version = 1;
        Preconditions.checkNotNull(text);
        this.text = text;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        // (4 << 16) | 1 = 0x00040001: field id 1 in the low half, a 4-byte size in the high half,
        // then the version int.
        dest.writeInt((4 << 16) | 1);
        dest.writeInt(this.version);
        SafeParcelWriter.writeString(dest, 2, this.text, false);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }
}
