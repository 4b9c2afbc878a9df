// Stand-in for the spotlight tutorial library's store of shown steps (shrunk name ce.a_2, see be.i_2): its own
// preferences, one flag per step id.
package ce;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {
    public final SharedPreferences a;

    public a_2(Context context) {
        a = context.getSharedPreferences("spotlight_view_preferences", Context.MODE_PRIVATE);
    }
}
