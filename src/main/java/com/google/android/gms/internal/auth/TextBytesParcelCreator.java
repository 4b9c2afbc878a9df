package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Decodes the layout written by TextBytesParcel.writeToParcel. It collects the string from field 2
 * and the bytes from field 3 until the object's end position is reached.
 */
public final class TextBytesParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        byte[] bArr = null;
        // Order of fields does not matter. Unknown ids are skipped by size, and a repeated id
        // overwrites the earlier value.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The field id is held in the low 16 bits of the header.
            char fieldId = (char) readHeader;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader);
                    } else {
                        bArr = SafeParcelReader.createByteArray(parcel, readHeader);
                    }
                } else {
                    str = SafeParcelReader.createString(parcel, readHeader);
                }
            } else {
                // The version is consumed only to advance the parcel, since the constructor fixes
                // it at 1.
                SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // A missing field 2 or 3 leaves a null that the constructor rejects. Text is checked
        // first, so a parcel lacking both fails on the string.
        return new TextBytesParcel(str, bArr, 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TextBytesParcel[size];
    }
}
