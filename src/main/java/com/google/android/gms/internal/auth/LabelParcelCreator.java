/*
 * Rebuilds a LabelParcel from the layout its writeToParcel produces. It walks field headers up to
 * the object's end position and dispatches on each field id.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LabelParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        // Fields may arrive in any order. An unknown id is skipped by its recorded size, and a
        // repeated id 2 keeps the last string read.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The field id is held in the low 16 bits of the header.
            char fieldId = (char) readHeader;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                } else {
                    str = SafeParcelReader.createString(parcel, readHeader);
                }
            } else {
                // Read only to move past the value, because the constructor stores 1 whatever it
                // is given.
                SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // When no field 2 was present, str is still null and the constructor's checkNotNull
        // rejects it.
        return new LabelParcel(str, 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LabelParcel[size];
    }
}
