package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Decodes TextParcel.writeToParcel output. It steps through field headers until the end position
 * that validateObjectHeader returned, keeping only the string from id 2.
 */
public final class TextParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        // Ids may come in any order. Unknown ones are skipped by their size, and if id 2 repeats,
        // the last string wins.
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
                // Consumed only to advance, as the constructor always records version 1.
                SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // str is null if no id 2 field was seen, and the constructor's checkNotNull then rejects
        // it.
        return new TextParcel(str, 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TextParcel[size];
    }
}
