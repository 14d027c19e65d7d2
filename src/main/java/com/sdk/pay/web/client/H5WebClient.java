/*
 * Payment WebView client that adds nothing to BaseWebClient beyond passing the context.
 */
package com.sdk.pay.web.client;

import android.content.Context;

import com.pillow.web.client.BaseWebClient;

public class H5WebClient extends BaseWebClient {
    public H5WebClient(Context context) {
        super(context);
    }
}
