// Stand-in for the spotlight tutorial library's circle around the target (shrunk name de.a_2, see be.i_2).
package de;

public class a_2 {
    public final ee.c_2 target;
    public final int padding;

    public a_2(ee.c_2 target, int padding) {
        this.target = target;
        this.padding = padding;
    }
}
