package com.ss.android.application.app.network;

import com.google.gson.annotations.SerializedName;

/**
 * The API's JSON envelope, {"message": "success", "data": ...}, read with Gson.
 */
public class ApiResponse<T> {
    @SerializedName("message")
    public String status;
    public T data;

    public boolean isSuccess() {
        return "success".equals(status);
    }

    public T getData() {
        return data;
    }
}
