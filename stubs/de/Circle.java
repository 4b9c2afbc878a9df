// Stand-in for the spotlight tutorial library's circle around the target (see be.SpotlightView).
package de;

public class Circle {
    public final ee.ViewTarget target;
    public final int padding;

    public Circle(ee.ViewTarget target, int padding) {
        this.target = target;
        this.padding = padding;
    }
}
