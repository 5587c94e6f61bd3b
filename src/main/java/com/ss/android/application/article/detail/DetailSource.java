/*
 * Plain enum of three detail source constants, with no fields or behavior.
 */
package com.ss.android.application.article.detail;

public enum DetailSource {
  DETAIL_MENU,
  DETAIL_SHARE,
  LIST_VIDEO,
}
