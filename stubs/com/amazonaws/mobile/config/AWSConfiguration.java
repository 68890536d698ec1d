/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.mobile.config): the app's AWS settings. The
 * local object store has no settings to read; this hands the app's Context to the SDK stand-in
 * (AWSMobileClient), which keeps the store.
 */
package com.amazonaws.mobile.config;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;

public class AWSConfiguration {

    public AWSConfiguration(Context context) {
        AWSMobileClient.getInstance().initialize(context);
    }
}
