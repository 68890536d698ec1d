/*
 * Room entity for a contact in the "phonenumber" table, holding an auto-assigned integer Id, a
 * name, and lists of phone numbers and email addresses. Each list is stored in a single column, so
 * the DAO converts it with ListStringConverter when binding and when reading rows. addNumber and
 * addEmail create their list on first use, while the setters and the four-argument constructor
 * keep whatever list they are given, including null.
 */
package com.telbeza.buzz.roomdb;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

@Entity(tableName = "phonenumber")
public class UserPhone {

    /**
     * A value of 0 marks an entity not yet saved, and the insert statement turns 0 into NULL so
     * SQLite assigns a new id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    private int Id;

    @ColumnInfo(name = "Name")
    private String Name;

    @ColumnInfo(name = "Number")
    private ArrayList<String> Number;

    @ColumnInfo(name = "Email")
    private ArrayList<String> Email;

    public UserPhone() {
    }

    public UserPhone(int id, String name, ArrayList<String> number, ArrayList<String> email) {
        this.Id = id;
        this.Name = name;
        this.Number = number;
        this.Email = email;
    }

    /**
     * Id keeps its default 0 here, so inserting this entity creates a new row rather than
     * replacing one.
     */
    public UserPhone(String name, ArrayList<String> number, ArrayList<String> email) {
        this.Name = name;
        this.Number = number;
        this.Email = email;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public ArrayList<String> getNumber() {
        return Number;
    }

    public void setNumber(ArrayList<String> number) {
        this.Number = number;
    }

    /**
     * Creating the list lazily lets this work on an entity built with the no-arg constructor or a
     * null list; the value is appended even if it is null or already present.
     */
    public void addNumber(String number) {
        if (Number == null) Number = new ArrayList<>();
        Number.add(number);
    }

    public ArrayList<String> getEmail() {
        return Email;
    }

    public void setEmail(ArrayList<String> email) {
        this.Email = email;
    }

    public void addEmail(String Email) {
        if (this.Email == null) this.Email = new ArrayList<>();
        this.Email.add(Email);
    }

    @NonNull
    @Override
    public String toString() {
        return "NoteEntity{" +
                "Id=" + Id +
                ", Name=" + Name + '\'' +
                ", Number='" + Number + '\'' +
                ", Email='" + Email + '\'' +
                '}';
    }

}
