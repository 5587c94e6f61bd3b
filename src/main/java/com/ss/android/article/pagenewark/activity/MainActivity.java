/*
 * Concrete main screen; all behaviour comes from ArticleMainActivity.
 */
package com.ss.android.article.pagenewark.activity;

import com.ss.android.application.app.mainpage.ArticleMainActivity;

public class MainActivity extends ArticleMainActivity {
}
