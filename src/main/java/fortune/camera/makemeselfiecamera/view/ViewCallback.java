/*
 * A pair of callbacks, one for showing and one for hiding.
 */
package fortune.camera.makemeselfiecamera.view;

public interface ViewCallback {
    void onShow();
    void onHide();
}
