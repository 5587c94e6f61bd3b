package com.ss.android.application.app.splash;

/**
 * A circle spot of StarChoiceLayout in design pixels: score and minScore are its centre's x and y,
 * maxScore its radius.
 */
class StarChoiceItem {
  final int score;
  final int minScore;
  final int maxScore;

  StarChoiceItem(StarChoiceLayout layout, int score, int minScore, int maxScore) {
    this.score = score;
    this.minScore = minScore;
    this.maxScore = maxScore;
  }
}
