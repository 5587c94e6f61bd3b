/*
 * Holds one report choice's label and value; it is valid when the label is non-empty and the value
 * is not negative.
 */
package com.ss.android.application.article.report;

import com.ss.android.utils.kit.string.StringUtils;

public class ReportOption {
  public String optionText;
  public int optionValue;

  public boolean isValid() {
    return !StringUtils.isEmpty(optionText) && optionValue >= 0;
  }
}
