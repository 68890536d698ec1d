package com.telbeza.buzz.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

//Converts a JSON string into a list of strings and vice versa
public class ListStringConverter {
    public static ArrayList<String> fromString(String value) {
        // The TypeToken subclass keeps the element type that Gson needs to build
        // ArrayList<String>. A null value gives null.
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return new Gson().fromJson(value, listType);
    }

    public static String fromArrayList(ArrayList<String> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;
    }
}
