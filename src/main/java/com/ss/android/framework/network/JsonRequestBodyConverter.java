package com.ss.android.framework.network;

import c.aq;

import java.io.IOException;

import retrofit2.Converter;

/**
 * This converter is used to convert string object to aq
 */
class JsonRequestBodyConverter<T> implements Converter<T, aq> {
    final JsonConverterFactory factory;

    JsonRequestBodyConverter(JsonConverterFactory factory) {

        this.factory = factory;
    }

    /**
     * The value must already be a String of JSON text, since anything else throws a
     * ClassCastException here and nothing is serialized.
     */
    @Override
    public aq convert(T value) throws IOException {
        return createBody((String) value);
    }


    public aq createBody(String jsonString) throws IOException {
        return aq.create(JsonConverterFactory.mediaType, jsonString);
    }
}
