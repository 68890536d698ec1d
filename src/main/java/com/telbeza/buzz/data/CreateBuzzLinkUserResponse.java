package com.telbeza.buzz.data;

/**
 * Answer of createBuzzLinkUser: a BaseResponse (result, reason) with the id of the BuzzLink user
 * made. WebServiceManager hands it to a BuzzCallback&lt;BaseResponse&gt;, hence the superclass.
 */
@SuppressWarnings("unused")
public class CreateBuzzLinkUserResponse extends BaseResponse {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
