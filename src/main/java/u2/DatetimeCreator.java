package u2;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorredex.push.Datetime;

/** Reads a Datetime back from a Parcel. */
public class DatetimeCreator implements Parcelable.Creator<Datetime> {
    @Override
    public Datetime createFromParcel(Parcel in) {
        return new Datetime(in);
    }

    @Override
    public Datetime[] newArray(int size) {
        return new Datetime[size];
    }
}
