package com.welrodor.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for turning the fax lists into JSON for the cache and back.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
