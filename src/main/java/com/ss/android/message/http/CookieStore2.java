/*
 * Parses the request's cookie header into name-value pairs and iterates over their names;
 * applyCookies adds one Set-Cookie header for each Cookie in cookieList. The header is split on
 * semicolons, and each part is trimmed and split at its first '=' only, so a value may itself
 * contain '='. Parts without '=' are skipped, and a repeated name keeps its last value.
 */
package com.ss.android.message.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CookieStore2
  implements Iterable<String>
{
  final HttpServer owner;
  private HashMap<String, String> cookies;
  private ArrayList<Cookie> cookieList;

  public CookieStore2(HttpServer server, Map<String, String> headers)
  {
    this.owner = server;
    this.cookies = new HashMap();
    this.cookieList = new ArrayList();
    String cookieHeader = (String)headers.get("cookie");
    if (cookieHeader != null)
    {
      String[] pairs = cookieHeader.split(";");
      int count = pairs.length;
      for (int i = 0; i < count; i++)
      {
        String[] parts = pairs[i].trim().split("=", 2);
        if (parts.length == 2)
          this.cookies.put(parts[0], parts[1]);
      }
    }
  }

  @Override
  public Iterator<String> iterator()
  {
    return this.cookies.keySet().iterator();
  }

  public void applyCookies(HttpResponse2 response)
  {
    Iterator iterator = this.cookieList.iterator();
    while (iterator.hasNext())
      response.addHeader("Set-Cookie", ((Cookie)iterator.next()).toHeaderValue());
  }
}
