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
     * The value must already be a String of JSON text, since anything else throws a
     * ClassCastException here and nothing is serialized.
     */
    @Override
    public RequestBody convert(T value) throws IOException {
        return createBody((String) value);
    }


    public RequestBody createBody(String jsonString) throws IOException {
        return RequestBody.create(JsonConverterFactory.mediaType, jsonString);
    }
}
