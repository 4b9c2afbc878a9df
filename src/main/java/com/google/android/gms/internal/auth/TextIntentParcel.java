/*
 * Bundles a required string with a required PendingIntent for transport in the SafeParcel layout:
 * version as id 1, text as id 2, and the PendingIntent nested as id 3. TextIntentParcelCreator
 * rebuilds it with PendingIntent.CREATOR. The full constructor checks text before pendingIntent,
 * so it rejects a null in either.
 */
package com.google.android.gms.internal.auth;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TextIntentParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TextIntentParcel> CREATOR = new TextIntentParcelCreator();
    public final PendingIntent pendingIntent;
    public final String text;
    public final int version;

    public TextIntentParcel(String text, PendingIntent pendingIntent) {
        this(text, pendingIntent, 0);
    }

    // The version argument is ignored; the stored version is always 1.
    public TextIntentParcel(String text, PendingIntent pendingIntent, int version) {
        this.version = 1;
        Preconditions.checkNotNull(text);
        this.text = text;
        Preconditions.checkNotNull(pendingIntent);
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        // Id 1 with a 4-byte size in the high half, 0x00040001, followed by the version int.
        dest.writeInt((4 << 16) | 1);
        dest.writeInt(this.version);
        SafeParcelWriter.writeString(dest, 2, this.text, false);
        // The caller's flags are handed on, so the nested PendingIntent is written with the same
        // flags as this object.
        SafeParcelWriter.writeParcelable(dest, 3, this.pendingIntent, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }
}
