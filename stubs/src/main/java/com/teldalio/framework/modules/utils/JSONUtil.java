// Stand-in for the maker's base framework (not available): JSON reading via Jackson.
package com.teldalio.framework.modules.utils;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class JSONUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JSONUtil() {
    }

    public static <T> T readValue(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read JSON as " + type.getName(), e);
        }
    }
}
