package com.calnenia.preflopplus.util.json;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses server replies with Gson; field names in the JSON match the Java field names.
 */
public class JsonHandler {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Parses a JSON array into a list. A JSON null gives null.
     */
    public static <T> List<T> fromJsonList(String json, Class<T[]> arrayType) {
        T[] values = GSON.fromJson(json, arrayType);
        return values == null ? null : new ArrayList<>(Arrays.asList(values));
    }
}
