// Stand-in for the spotlight tutorial library's store of shown steps (see be.SpotlightView): its own
// preferences, one flag per step id.
package ce;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    public final SharedPreferences sharedPreferences;

    public PreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences("spotlight_view_preferences", Context.MODE_PRIVATE);
    }
}
