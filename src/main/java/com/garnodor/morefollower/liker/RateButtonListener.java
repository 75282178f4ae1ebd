/*
 * Lets a caller act after the rate dialog has stored the choice; RateDialog calls it last in its
 * click handler.
 */
package com.garnodor.morefollower.liker;

/**
 * Told which button of the rate dialog was clicked, as a DialogInterface.BUTTON_* value.
 */
public interface RateButtonListener {
    /**
     * which is BUTTON_POSITIVE for rate now, BUTTON_NEUTRAL for later and BUTTON_NEGATIVE for
     * never.
     */
    void onClickButton(int which);
}
