/*
 * Declares one instance method, saveData, whose body performs no action.
 */
package com.sdk.tracking.utils;

public class PersistentUtils {

    public void saveData() {
    }

}
