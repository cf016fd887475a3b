/*
 * Stores a list as one JSON string in a private SharedPreferences file and reads it back with
 * Gson.
 */
package com.torreza.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListPreferences {

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    public ListPreferences(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public <T> void saveList(String key, List<T> list) {
        // A null or empty list is ignored, so saving an empty list leaves the earlier value in
        // place.
        if (list == null || list.size() <= 0)
            return;
        Gson gson = new Gson();
        String json = gson.toJson(list);
        // clear() drops every key in this file first, so after the commit only this key remains;
        // commit() writes synchronously.
        editor.clear();
        editor.putString(key, json);
        editor.commit();
    }

    public <T> List<T> loadList(String key) {
        List<T> list = new ArrayList<>();
        String json = prefs.getString(key, null);
        if (json == null) {
            return list;
        }
        Gson gson = new Gson();
        list = gson.fromJson(json, new TypeToken<List<String>>() {

        }.getType());
        return list;
    }
}
