/*
 * One shared Gson does all the work; both readers return null for null or empty text and for JSON
 * that Gson rejects, so callers test for null instead of catching exceptions.
 */
package com.helper.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson with null for input that is missing or can't be read.
 */
public class GsonParser {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // The TypeToken carries generic types, so new TypeToken<List<X>>(){} yields a list of
            // X rather than a list of maps.
            return gson.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJsonAll(String json, Class<T> classOfT) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> String toJson(Object object, TypeToken<T> typeToken) {
        // Writes by the declared type, so fields of that type are used rather than those of the
        // runtime class.
        return gson.toJson(object, typeToken.getType());
    }
}
