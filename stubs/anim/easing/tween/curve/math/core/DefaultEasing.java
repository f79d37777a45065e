// Stand-in for an easing library's default curve (served by no registry): quadratic ease-out, fast at
// first and slowing to a stop at b + c when t reaches d.
package anim.easing.tween.curve.math.core;

public class DefaultEasing implements EasingFunction {
    @Override
    public double ease(double t, double b, double c, double d) {
        if (t >= d) {
            return b + c;
        }
        double p = t / d;
        return b + c * p * (2 - p);
    }
}
