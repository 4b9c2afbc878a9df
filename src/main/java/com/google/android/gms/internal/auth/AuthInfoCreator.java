/*
 * Rebuilds an AuthInfo from a SafeParcel. It reads the object header to find where the object
 * ends, then reads tagged fields up to that point, keeping ids 1 and 2 and skipping all others.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String label = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each field header give the field id; the whole header is passed
            // on so the reader can get the field size. A field that never appears leaves version
            // at 0 and label at null.
            switch (65535 & readInt) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    label = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthInfo(version, label);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AuthInfo[i];
    }
}
