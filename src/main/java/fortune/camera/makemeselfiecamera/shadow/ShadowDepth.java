package fortune.camera.makemeselfiecamera.shadow;

/**
 * How far a shadow reaches out of its shape, in dp.
 */
public enum ShadowDepth {
    Depth3(3);

    final float dp;

    ShadowDepth(float dp) {
        this.dp = dp;
    }
}
