/*
 * Reads back what TextCountParcel.writeToParcel writes. It loops over field headers until the
 * object's end, keeps the string from id 2 and the int from id 3, and passes both to the
 * constructor.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TextCountParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The count stays 0 when the parcel carries no field 3.
        int i = 0;
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The field id is held in the low 16 bits of the header.
            char fieldId = (char) readHeader;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader);
                    } else {
                        // A header of 0x00040003 casts to field id 3 and lands here; a repeated id
                        // 3 keeps the last value.
                        i = SafeParcelReader.readInt(parcel, readHeader);
                    }
                } else {
                    str = SafeParcelReader.createString(parcel, readHeader);
                }
            } else {
                // Skips past the version, since the constructor always stores 1.
                SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // A parcel without field 2 reaches here with str null, and checkNotNull in the constructor
        // rejects it.
        return new TextCountParcel(str, i, 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TextCountParcel[size];
    }
}
