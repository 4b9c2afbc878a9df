/*
 * Carries one required string across a Parcel in the SafeParcel layout. writeToParcel opens an
 * object header, writes a version field with id 1 and the text with id 2, then closes the header.
 * LabelParcelCreator reads that layout back into a new instance.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LabelParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LabelParcel> CREATOR = new LabelParcelCreator();
    public final String text;
    public final int version;

    public LabelParcel(String text) {
        this(text, 0);
    }

    // The version argument is ignored; the stored version is always 1.
    public LabelParcel(String text, int version) {
        this.version = 1;
        Preconditions.checkNotNull(text);
        this.text = text;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        // Hand-built field header: id 1 sits in the low 16 bits and a 4-byte payload size in the
        // high 16, so (4 << 16) | 1 is 0x00040001, and the version int follows it.
        dest.writeInt((4 << 16) | 1);
        dest.writeInt(this.version);
        SafeParcelWriter.writeString(dest, 2, this.text, false);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }
}
