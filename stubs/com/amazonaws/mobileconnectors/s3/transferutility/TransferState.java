/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.mobileconnectors.s3.transferutility): the
 * states a transfer goes through.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED
}
