/*
 * Lets a dialog report the button chosen: the positive listener passes false and the negative
 * listener passes true.
 */
package cn.allenex.constellation.ui;

public interface ConfirmCallback {
    void onConfirmed(boolean isTrue);
}
