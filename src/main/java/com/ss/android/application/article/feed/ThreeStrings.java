/*
 * Holds three public, mutable strings that the constructor sets together.
 */
package com.ss.android.application.article.feed;

public class ThreeStrings {
  public String first;
  public String second;
  public String third;

  public ThreeStrings(String first, String second, String third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
}
