/*
 * Callback that CustomDialog.showConfirm runs with its two extra values when yes is pressed.
 */
package com.taldevel.utility;

public interface ConfirmAction {
    void callAction(Object o1, Object o2);
}
