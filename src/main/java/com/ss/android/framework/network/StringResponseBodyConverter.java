/*
 * Reads a whole response body into a String; JsonConverterFactory returns this converter when a
 * Retrofit method declares a String response type.
 */
package com.ss.android.framework.network;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Converter;

/**
 * This converter is used to convert response to a string.
 */
class StringResponseBodyConverter implements Converter<ResponseBody, String> {
    final JsonConverterFactory factory;

    StringResponseBodyConverter(JsonConverterFactory factory) {
        this.factory = factory;
    }

    @Override
    public String convert(ResponseBody value) throws IOException {
        return readBody(value);
    }

    /**
     * string() consumes the body, so it can be read only once.
     */
    public String readBody(ResponseBody value) throws IOException {
        return value.string();
    }
}
