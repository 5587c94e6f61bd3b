/*
 * Defines and migrates the SQLite schema of the "article.db" database. onCreate builds the whole
 * current schema in one pass: article, detail and category-list tables with their indexes, two
 * item-action tables, per-category refresh times and impressions. onUpgrade hands off to
 * upgradeTables, which runs numbered migration steps keyed only on oldVersion, so a device several
 * versions behind runs every later step in ascending order. Errors from both paths are caught and
 * logged or printed, not rethrown.
 */
package com.ss.android.application.app.appdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.android.utils.kit.Logger;

class ArticleDbHelper2 extends SQLiteOpenHelper {
    public ArticleDbHelper2(Context context) {
        // Schema version 34 must match the highest threshold checked in upgradeTables; raising it
        // needs a new step there and the same change in onCreate so fresh and upgraded installs
        // end with the same columns.
        super(context, "article.db", null, 34);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One try wraps every CREATE statement, so if one statement throws, the statements after
        // it are skipped and the error is only logged.
        try {
            db.execSQL("CREATE TABLE v30_article ( _id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR NOT NULL, item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, tag VARCHAR, level INTEGER NOT NULL DEFAULT 0, behot_time INTEGER NOT NULL, share_url VARCHAR, digg_count INTEGER NOT NULL, bury_count INTEGER NOT NULL, repin_count INTEGER NOT NULL, comment_count INTEGER NOT NULL, user_digg INTEGER, user_bury INTEGER, user_repin INTEGER, user_repin_time INTEGER, source VARCHAR, title VARCHAR, url VARCHAR, city VARCHAR, keywords VARCHAR, publish_time INTEGER, hot INTEGER NOT NULL DEFAULT 0, tip INTEGER NOT NULL DEFAULT 0, has_image INTEGER NOT NULL DEFAULT 0, has_video INTEGER NOT NULL DEFAULT 0, abstract TEXT, image_list TEXT, comment_json TEXT, large_image_json TEXT, middle_image_json TEXT, group_type INTEGER NOT NULL DEFAULT 0, subject_label VARCHAR, item_version INTEGER NOT NULL DEFAULT 0, subject_group_id INTEGER NOT NULL DEFAULT 0, article_type INTEGER NOT NULL DEFAULT 0, article_sub_type INTEGER NOT NULL DEFAULT 0, article_url VARCHAR, article_alt_url VARCHAR, display_url VARCHAR, display_title VARCHAR, preload_web INTEGER NOT NULL DEFAULT 0, ban_comment INTEGER NOT NULL DEFAULT 0, natant_level INTEGER NOT NULL DEFAULT 0,group_flags INTEGER NOT NULL DEFAULT 0,tc_head_text TEXT, open_url VARCHAR, read_timestamp INTEGER, web_type_loadtime INTEGER NOT NULL DEFAULT 0, web_tc_loadtime INTEGER NOT NULL DEFAULT 0, stats_timestamp INTEGER, from_stream INTEGER NOT NULL DEFAULT 0, max_behot_time INTEGER NOT NULL DEFAULT 0, user_dislike INTEGER NOT NULL DEFAULT 0, user_dislike_time INTEGER NOT NULL DEFAULT 0, flag_dislike INTEGER NOT NULL DEFAULT 0, flag_repin INTEGER NOT NULL DEFAULT 0, flag_digg INTEGER NOT NULL DEFAULT 0, user_digg_time INTEGER NOT NULL DEFAULT 0, ext_json TEXT )");

            db.execSQL(" CREATE TABLE v30_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL DEFAULT 0, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, content TEXT, timestamp INTEGER, expire_seconds INTEGER, cache_token VARCHAR, image_detail TEXT, thumb_image TEXT,gallery_detail TEXT )");

            // card_id and card_order are the columns that the version-34 step adds to existing
            // installs.
            db.execSQL("CREATE TABLE v30_category_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, category VARCHAR NOT NULL, cell_id VARCHAR NOT NULL, cell_type INTEGER NOT NULL DEFAULT -1, cell_data TEXT, ad_id INTEGER DEFAULT 0, cate_behot_time INTEGER NOT NULL DEFAULT 0, card_id INTEGER DEFAULT 0, card_order INTEGER DEFAULT 0  )");

            db.execSQL("CREATE INDEX idx_stream ON v30_article (item_id, group_item_id)");
            db.execSQL("CREATE INDEX idx_stream_rank ON v30_article (behot_time DESC)");
            db.execSQL("CREATE INDEX idx_category ON v30_category_list (category, cell_id, cell_type)");
            // Supports reading one category's cells ordered by cate_behot_time, newest first.
            db.execSQL("CREATE INDEX idx_category_rank ON v30_category_list (category, cate_behot_time DESC)");
            db.execSQL("CREATE INDEX idx_max_behot ON v30_article ( max_behot_time DESC)");

            // 点击行为
            db.execSQL("CREATE TABLE item_action (item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, action INTEGER NOT NULL, timestamp INTEGER NOT NULL, target_type INTEGER NOT NULL, ext_json TEXT NOT NULL );");
            //v3
            db.execSQL("CREATE TABLE item_action_v3 (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, target_type INTEGER NOT NULL, action VARCHAR NOT NULL, timestamp INTEGER NOT NULL, extra_data TEXT NOT NULL );");
            // Only item_action gets a timestamp index; item_action_v3 has none here.
            db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");


            db.execSQL("CREATE TABLE article_category (category VARCHAR NOT NULL, last_refresh_time INTEGER NOT NULL DEFAULT 0, last_loadmore_time INTEGER NOT NULL DEFAULT 0, top_time INTEGER NOT NULL DEFAULT 0, bottom_time INTEGER NOT NULL DEFAULT 0  )");

            db.execSQL("CREATE TABLE impression (key_name VARCHAR, list_type INTEGER NOT NULL DEFAULT 0, session_id INTEGER NOT NULL DEFAULT 0, impression TEXT " + " )");
        } catch (Exception e) {
            Logger.error("DBHelper", "create db exception " + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Any exception that escapes upgradeTables is logged with both version numbers and not
            // rethrown.
            upgradeTables(db, oldVersion, newVersion);
        } catch (Exception e) {
            Logger.error("DBHelper", "onUpgrade " + oldVersion + " to " + newVersion
                    + " exception: " + e);
        }
    }

    private void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step has its own try, so a failing step does not stop later ones; for example
        // oldVersion 32 skips this block and runs the 33 and 34 steps. This step drops item_action
        // and recreates it, so its existing rows are discarded.
        if (oldVersion < 32) {
            try {
                db.execSQL("DROP TABLE IF EXISTS item_action");
                db.execSQL("CREATE TABLE item_action (item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, action INTEGER NOT NULL, timestamp INTEGER NOT NULL, target_type INTEGER NOT NULL, ext_json TEXT NOT NULL );");
                db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (oldVersion < 33) {
            try {
                // Adds the gallery_detail column that onCreate already puts in v30_detail.
                db.execSQL("ALTER TABLE v30_detail ADD COLUMN gallery_detail TEXT");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (oldVersion < 34) {
            try {
                // SQLite accepts only one ADD COLUMN per ALTER TABLE statement
                db.execSQL("ALTER TABLE v30_category_list ADD COLUMN card_id INTEGER NOT NULL DEFAULT 0");
                // Shares a try with the card_id statement, so if that statement throws, this
                // column is not added either.
                db.execSQL("ALTER TABLE v30_category_list ADD COLUMN card_order INTEGER NOT NULL DEFAULT 0");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
