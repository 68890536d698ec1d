package com.telbeza.buzz.data;

/**
 * Answer of the Twilio Authy phone verification API: success and a message (for example
 * "Text message sent to +1 201-555-0123."). Kotlin reads success as a property, hence getSuccess.
 */
@SuppressWarnings("unused")
public class TwilioResponse {
    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
