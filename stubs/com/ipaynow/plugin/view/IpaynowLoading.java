/*
 * Stand-in for the IPayNow plugin's loading-view type (com.ipaynow.plugin.view), which no package
 * registry serves. Callers only pass it around, so it declares nothing.
 */
package com.ipaynow.plugin.view;

public interface IpaynowLoading {
}
