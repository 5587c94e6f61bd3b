package com.ss.android.framework.network;

import com.google.gson.reflect.TypeToken;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * This factory is used to convert json and string.
 */
public class JsonConverterFactory extends Converter.Factory {

    /**
     * This media type is used for every request body created by JsonRequestBodyConverter.
     */
    static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    public JsonConverterFactory() {
    }

    /**
     * Only the String type gets a StringResponseBodyConverter. Other types go to the base Retrofit
     * factory, which returns null so that the next factory is tried.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                  Annotation[] annotations, Retrofit retrofit) {

        // Check if the type is string, if so, create a string response.
        if (type == new TypeToken<String>(){}.getType()) {
            return new StringResponseBodyConverter(this);
        }

        return super.responseBodyConverter(type, annotations, retrofit);
    }

    /**
     * Only the String type gets a JsonRequestBodyConverter. Other types go to the base Retrofit
     * factory, which returns null so that the next factory is tried.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                 Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return new JsonRequestBodyConverter(this);
        }

        return super.requestBodyConverter(type, annotations, methodAnnotations, retrofit);
    }
}
