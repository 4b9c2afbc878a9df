package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import reader.ParcelReader;

/**
 * Unknown field ids are skipped and fields may arrive in any order.
 */
public final class TextCountParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // When field 3 is missing, count defaults to 0.
        int i = 0;
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        String str = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The field id is held in the low 16 bits of the header.
            char fieldId = (char) readHeader;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        ParcelReader.skipUnknownField(parcel, readHeader);
                    } else {
                        i = ParcelReader.getInt(parcel, readHeader);
                    }
                } else {
                    str = ParcelReader.getString(parcel, readHeader);
                }
            } else {
                // The version value is discarded; the constructor always stores 1.
                ParcelReader.getInt(parcel, readHeader);
            }
        }
        // Throws if the fields consumed do not end exactly at the object's boundary.
        ParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new TextCountParcel(str, i, 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TextCountParcel[size];
    }
}
