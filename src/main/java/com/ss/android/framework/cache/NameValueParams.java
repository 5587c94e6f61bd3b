/*
 * Holds a request URL with a mutable list of name-value pairs that callers fill after
 * construction.
 */
package com.ss.android.framework.cache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NameValueParams {
  public final List<BasicNameValuePair> params;
  public final String url;

  public NameValueParams(String url) {
    params = new ArrayList<>();
    this.url = url;
  }
}
