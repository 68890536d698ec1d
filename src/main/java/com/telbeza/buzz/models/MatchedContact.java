/*
 * Holds one contact's name, phone number and email together with two flags that record whether the
 * email or the phone number matched. Callers read and write each value through its getter and
 * setter, and toString prints every field for logging.
 */
package com.telbeza.buzz.models;

public class MatchedContact {
    private int Id;
    private String Name;
    private String Number;
    private String Email;
    /**
     * Neither match flag is set by any constructor. Both start as false and change only through
     * their setters.
     */
    private boolean matchedEmail;
    private boolean matchedPhone;

    public MatchedContact() {
    }

    public MatchedContact(int id, String name, String number, String email) {
        Id = id;
        Name = name;
        Number = number;
        Email = email;
    }

    /**
     * Id keeps its default of 0 here, so getId alone can't tell a contact built this way from one
     * whose id really is 0.
     */
    public MatchedContact(String name, String number, String email) {
        Name = name;
        Number = number;
        Email = email;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public boolean isMatchedEmail() {
        return matchedEmail;
    }

    public void setMatchedEmail(boolean matchedEmail) {
        this.matchedEmail = matchedEmail;
    }

    public boolean isMatchedPhone() {
        return matchedPhone;
    }

    public void setMatchedPhone(boolean matchedPhone) {
        this.matchedPhone = matchedPhone;
    }

    @Override
    public String toString() {
        // The two booleans are printed in quotes like the strings, for example
        // matchedEmail='true'.
        return "MatchedContact{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", Number='" + Number + '\'' +
                ", Email='" + Email + '\'' +
                ", matchedEmail='" + matchedEmail + '\'' +
                ", matchedPhone='" + matchedPhone + '\'' +
                '}';
    }
}
