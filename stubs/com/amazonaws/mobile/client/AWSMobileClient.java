/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.mobile.client): the app-wide AWS client.
 * S3 and Cognito are servers that can't be had; the local object store that replaces S3 keeps its
 * objects in the app's storage, so this client's one job is to know the app's Context. Every SDK
 * piece the app hands a Context (AWSConfiguration, CognitoCachingCredentialsProvider,
 * TransferUtility.Builder.context) initialises it with that Context.
 */
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public final class AWSMobileClient implements AWSCredentialsProvider {
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    private volatile Context mContext;

    private AWSMobileClient() {
    }

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    /** Keeps context's application Context (the latest one handed over). */
    public void initialize(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The app's Context, or null if no SDK piece has been handed one yet. */
    public Context getContext() {
        return mContext;
    }

    /** No credentials are needed by the local store: the client itself stands for them. */
    public AWSCredentialsProvider getCredentialsProvider() {
        return this;
    }

    /** A configuration for the known Context (null while none is known). */
    public AWSConfiguration getConfiguration() {
        return mContext == null ? null : new AWSConfiguration(mContext);
    }
}
