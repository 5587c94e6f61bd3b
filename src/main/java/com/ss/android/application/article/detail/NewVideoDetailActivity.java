package com.ss.android.application.article.detail;

/**
 * The detail screen opened for video detail types; NewDetailActivity picks the video fragment.
 */
public class NewVideoDetailActivity extends NewDetailActivity {
}
