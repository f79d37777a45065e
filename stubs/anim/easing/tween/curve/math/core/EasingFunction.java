// Stand-in for an easing library's function type (served by no registry): the value at time t of a
// move that starts at b, changes by c and lasts d.
package anim.easing.tween.curve.math.core;

public interface EasingFunction {
    double ease(double t, double b, double c, double d);
}
