/*
 * Records one user's answer as a list of integer codes, with the user's id and name. The create
 * methods fill in the current user from ProfileManager. isAttending reads the first code, and the
 * @Exclude mark keeps that result out of the stored properties.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.Exclude;
import com.telbeza.buzz.utils.ProfileManager;

import java.io.Serializable;
import java.util.ArrayList;

public class Response implements Serializable {
    /**
     * The codes stored in the response list. The first entry decides isAttending.
     */
    public static final int YES = 0;
    public static final int NO = 1;
    private String userId;
    private String userName;
    /**
     * Created empty, so an instance made by the no-argument constructor has a non-null list until
     * something replaces it.
     */
    private ArrayList<Integer> response = new ArrayList<>();

    public Response() {
    }

    private Response(String userId, String userName, int response) {
        this.userId = userId;
        this.userName = userName;
        this.response = new ArrayList<>();
        this.response.add(response);
    }

    /**
     * Copies the given list into a new one, so later changes to the caller's list don't reach this
     * response.
     */
    private Response(String userId, String userName, ArrayList<Integer> response) {
        this.userId = userId;
        this.userName = userName;
        this.response = new ArrayList<>();
        this.response.addAll(response);
    }

    /**
     * Both create methods need a current user, because they read the id and the full name from
     * ProfileManager.
     */
    public static Response create(int response) {
        return new Response(ProfileManager.getUserId(), ProfileManager.getUser().getFullName(), response);
    }

    public static Response create(ArrayList<Integer> response) {
        return new Response(ProfileManager.getUserId(), ProfileManager.getUser().getFullName(), response);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public ArrayList<Integer> getResponse() {
        return response;
    }

    /**
     * True only when the list is non-empty and its first entry unboxes to YES. For example, [0, 1]
     * gives true, while [] or [1] gives false; a null first entry would throw on unboxing.
     */
    @Exclude
    public boolean isAttending() {
        return (response.size() > 0 && response.get(0) == YES);
    }

    @Override
    public String toString() {
        return "Response{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", response=" + response +
                '}';
    }
}
