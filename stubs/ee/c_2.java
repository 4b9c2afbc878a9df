// Stand-in for the spotlight tutorial library's view target (shrunk name ee.c_2, see be.i_2).
package ee;

import android.view.View;

public class c_2 {
    public final View a;

    public c_2(View view) {
        this.a = view;
    }
}
