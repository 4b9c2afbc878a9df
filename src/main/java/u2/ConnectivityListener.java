package u2;

import android.content.Context;
import android.content.Intent;

/** Told when the device's network connectivity changes. */
public interface ConnectivityListener {
    void onChange(Context context, Intent intent);
}
