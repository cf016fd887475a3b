/*
 * Returns one shared Gson, built when getGson first loads the nested holder class.
 */
package com.torreza.core;

import com.google.gson.Gson;

public class GsonHolder {
    static class GsonInstance {
        private static final Gson gson = new Gson();
    }
    public static Gson getGson(){
        return GsonInstance.gson;
    }
}
