/*
 * A parcelable record of a version number and a label. It is written in the SafeParcel layout that
 * AuthInfoCreator reads back field by field.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AuthInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AuthInfo> CREATOR = new AuthInfoCreator();
    public final int version;
    public String label;

    public AuthInfo() {
        this.version = 1;
    }

    public AuthInfo(int i, String str) {
        this.version = i;
        this.label = str;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // The header for field 1 is written by hand: the low 16 bits hold the field id and the
        // high 16 bits the byte size. So (4 << 16) | 1 = 262145 announces 4 bytes for the int that
        // follows.
        parcel.writeInt((4 << 16) | 1);
        parcel.writeInt(this.version);
        SafeParcelWriter.writeString(parcel, 2, this.label, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
