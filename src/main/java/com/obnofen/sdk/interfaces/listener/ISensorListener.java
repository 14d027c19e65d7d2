/*
 * Single-method callback; implementations supply the work that action() runs.
 */
package com.obnofen.sdk.interfaces.listener;

public interface ISensorListener {
    void action();
}
