package com.google.android.gms.internal.auth;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a TextIntentParcel from the SafeParcel layout. It reads headers until the object's end
 * position, takes the string from id 2, and builds the PendingIntent for id 3 through
 * PendingIntent.CREATOR.
 */
public final class TextIntentParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        PendingIntent pendingIntent = null;
        // Field order is free. Ids other than 1 to 3 are skipped by their size, and a repeated id
        // replaces the earlier value.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The field id is held in the low 16 bits of the header.
            char fieldId = (char) readHeader;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readHeader);
                    } else {
                        pendingIntent = (PendingIntent) SafeParcelReader.createParcelable(parcel, readHeader, PendingIntent.CREATOR);
                    }
                } else {
                    str = SafeParcelReader.createString(parcel, readHeader);
                }
            } else {
                // The version is read only to step over it; the constructor sets 1 itself.
                SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Missing field 2 or 3 leaves a null here, and the constructor rejects it, with the string
        // checked before the PendingIntent.
        return new TextIntentParcel(str, pendingIntent, 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TextIntentParcel[size];
    }
}
