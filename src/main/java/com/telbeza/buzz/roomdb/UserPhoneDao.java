/*
 * Contract for storing, deleting, looking up, observing and counting UserPhone rows, implemented
 * by UserPhoneDao_Impl.
 */
package com.telbeza.buzz.roomdb;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface UserPhoneDao {

    void insertPhoneNumber(UserPhone phoneNumber);

    void insertAll(List<UserPhone> phoneNumbers);

    void deletePhoneNumber(UserPhone task);

    int deleteAll();

    UserPhone getPhoneNumberById(int id);

    LiveData<List<UserPhone>> getAll();

    int getCount();

}
