/*
 * Receives one chosen colour as an int.
 */
package mobi.alriro.lib.sysbackground.widget.listener;

public interface ColorSelectListener {
    void onColorSelected(int color);
}
