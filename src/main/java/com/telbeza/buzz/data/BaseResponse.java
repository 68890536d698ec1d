/*
 * Holds the fields of a server reply, with getters for all but code. A result of "success" or
 * "processed" counts as success, and toString prints every field, code included.
 */
package com.telbeza.buzz.data;

import com.telbeza.buzz.utils.StringHelper;

@SuppressWarnings("unused")
public class BaseResponse {
    private String code;
    /**
     * Boxed, so getPrompt returns null when no value was ever set.
     */
    private Boolean prompt;
    private String result;
    private String response;
    private String url;
    private String reason;

    private static final String SUCCESS = "success";
    private static final String ERROR = "error";
    private static final String PROCESSED = "processed";

    public Boolean getPrompt() {
        return prompt;
    }

    /**
     * Any other result, such as "error", counts as failure.
     */
    public boolean isSuccess() {
        return StringHelper.equals(result, SUCCESS) || StringHelper.equals(result, PROCESSED);
    }

    public String getResult() {
        return result;
    }

    public String getResponse() {
        return response;
    }

    public String getReason() {
        return reason;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "{" +
                "code={" + code + "} " +
                "prompt={" + prompt + "} " +
                "url={" + url + "} " +
                "result={" + result + "} " +
                "reason={" + reason + "} " +
                "response={" + response + "} " +
                '}';
    }
}
