/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.auth): credentials from a Cognito identity
 * pool. Cognito is a server that can't be had, and the local object store needs no credentials;
 * this only hands the app's Context to the SDK stand-in (AWSMobileClient), which keeps the store.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, AWSConfiguration configuration) {
        AWSMobileClient.getInstance().initialize(context);
    }
}
