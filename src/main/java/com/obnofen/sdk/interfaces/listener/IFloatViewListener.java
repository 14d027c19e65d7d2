/*
 * Notified when the float view enters its hide area or when the float window opens.
 */
package com.obnofen.sdk.interfaces.listener;

public interface IFloatViewListener {
    void onTriggerHideFloatViewArea();

    void onOpenFloatWindow();
}
