/*
 * A callback for a back press, whose boolean tells the caller whether it was handled.
 */
package com.dorrevik.widget.common;

public interface OnBackListener {
    /**
     * @return true when the back press was consumed
     */
    boolean onBack();
}
