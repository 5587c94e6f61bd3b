/*
 * Plain holder of a url, screen count, percentage, maximum scroll height and page index, with a
 * toString that lists all of them except the page index.
 */
package com.ss.android.application.article.detail.gallery;

class PageImageInfo
{
  public int maxScrollHeight;
  public float percentage;
  public int screenCount;
  public String url;
  public int pageIndex = 0;
  
  private PageImageInfo() {}
  
  @Override
  public String toString()
  {
    return "url = " + this.url + ", screencount = " + this.screenCount + ", precentage = " + this.percentage + ", maxscrollheight = " + this.maxScrollHeight;
  }
}
