/*
 * Holds a thread's root, its member id list, a date set at construction and a YES or NO root
 * marker. The package-private constructor may append one member while building, and the private
 * constructor with no arguments leaves every field at its default.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.Exclude;
import com.telbeza.buzz.utils.TimeHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class Threads implements Serializable {
    private Object date;
    /**
     * isRoot starts as NO and becomes YES only when the constructor is called with putMember true.
     * The class has no getter or setter for it.
     */
    private String root, isRoot = "NO";
    private ArrayList<String> members;

    private Threads() {

    }

    /**
     * Stores the caller's members list itself, not a copy. With putMember true and members [a],
     * adding b leaves [a, b] in both this object and the caller's list. A null members list is
     * replaced with a new list that holds only addMember.
     */
    Threads(boolean putMember, String root, String addMember, ArrayList<String> members) {
        this.date = TimeHelper.serverTimeMillis();
        this.root = root;
        this.members = members;
        if (putMember) {
            this.isRoot = "YES";
            this.addMembers(addMember);
        }
    }

    public Object getDate() {
        return date;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public ArrayList<String> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<String> members) {
        this.members = members;
    }

    /**
     * Creates the list on first use, and adds the id even when it is already present.
     */
    @Exclude
    private void addMembers(String id) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        this.members.add(id);
    }
}
