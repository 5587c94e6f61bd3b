package com.ss.android.framework.network;

import okhttp3.RequestBody;

import java.io.IOException;

import retrofit2.Converter;

/**
 * This converter is used to convert string object to aq
 */
class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    final JsonConverterFactory factory;

    JsonRequestBodyConverter(JsonConverterFactory factory) {

        this.factory = factory;
    }

    /**
     * The factory hands out this converter for String bodies only, so the value is JSON text.
     */
    @Override
    public RequestBody convert(T value) throws IOException {
        return createBody((String) value);
    }


    public RequestBody createBody(String jsonString) throws IOException {
        return RequestBody.create(JsonConverterFactory.mediaType, jsonString);
    }
}
