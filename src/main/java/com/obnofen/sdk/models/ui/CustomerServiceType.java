/*
 * Six constants naming the kinds of customer-service request, with no fields or behavior.
 */
package com.obnofen.sdk.models.ui;

public enum CustomerServiceType {
    DEFAULT,
    FIND_PASSWORD,
    FIND_ACCOUNT,
    RED_BAG_SERVICE,
    RED_BAG_REAL_NAME_AUTH_INFO,
    RED_BAG_VIP_AUTH,
}
