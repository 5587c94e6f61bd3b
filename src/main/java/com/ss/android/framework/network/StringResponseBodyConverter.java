package com.ss.android.framework.network;

import c.at;

import java.io.IOException;

import retrofit2.Converter;

/**
 * This converter is used to convert response to a string.
 */
class StringResponseBodyConverter implements Converter<at, String> {
    final JsonConverterFactory factory;

    StringResponseBodyConverter(JsonConverterFactory factory) {
        this.factory = factory;
    }

    @Override
    public String convert(at value) throws IOException {
        return readBody(value);
    }

    /**
     * The whole body is returned as one String without JSON parsing, so callers get the raw text.
     */
    public String readBody(at value) throws IOException {
        return value.string();
    }
}
