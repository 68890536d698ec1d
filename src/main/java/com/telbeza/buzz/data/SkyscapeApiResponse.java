package com.telbeza.buzz.data;

/**
 * Answer of the MedBeats (Skyscape) API at api.vendor.example: success, a status (for example
 * "subscribed") and a message for the user.
 */
@SuppressWarnings("unused")
public class SkyscapeApiResponse {
    private boolean success;
    private String status;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
