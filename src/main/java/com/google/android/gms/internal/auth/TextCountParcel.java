/*
 * Pairs a required string with an int count for transport in the SafeParcel layout: version as id
 * 1, text as id 2, count as id 3. TextCountParcelCreator reads it back. Only the text is
 * null-checked; count accepts any int, including zero or negatives.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TextCountParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TextCountParcel> CREATOR = new TextCountParcelCreator();
    public final int count;
    public final String text;
    public final int version;

    public TextCountParcel(String text, int count) {
        this(text, count, 0);
    }

    // The version argument is ignored; the stored version is always 1.
    public TextCountParcel(String text, int count, int version) {
        this.version = 1;
        Preconditions.checkNotNull(text);
        this.text = text;
        this.count = count;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        // Field 1 header: id 1 in the low 16 bits, size 4 in the high 16, giving 0x00040001.
        dest.writeInt((4 << 16) | 1);
        dest.writeInt(this.version);
        SafeParcelWriter.writeString(dest, 2, this.text, false);
        // The count uses the same hand-built header shape: (4 << 16) | 3 = 0x00040003, which is id
        // 3 carrying 4 bytes.
        dest.writeInt((4 << 16) | 3);
        dest.writeInt(this.count);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }
}
