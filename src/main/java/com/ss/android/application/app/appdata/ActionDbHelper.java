/*
 * Persists user actions on feed items and impression batches into SQLite, keeping every write off
 * the caller's thread. The public record methods pack a ContentValues with an op code under
 * ss_op_key and post it to a dedicated HandlerThread. handleMsg strips that code and runs
 * executeOp, which updates item state or upserts and deletes rows in item_action or
 * item_action_v3. Impression batches take a second message path into sendImpressions, and
 * onSessionPacked reads them back per session. Database work holds the instance monitor, so the
 * handler thread and the synchronized public readers never touch the database at the same time.
 */
package com.ss.android.application.app.appdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ss.android.application.app.batchaction.ActionExtra;
import com.ss.android.application.app.batchaction.ActionRecord;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.article.cell.CellType;
import com.ss.android.application.article.cell.ItemKey;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.impression.ImpressionBatch;
import com.ss.android.framework.impression.ImpressionCallback;
import com.ss.android.framework.impression.ImpressionTracker;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Subclasses supply the database through createDatabase and map each CellType to its table wrapper
 * through getItemDao, and this base class does the rest.
 */
public abstract class ActionDbHelper implements MessageCallback, ImpressionCallback {
    /**
     * Log tag used for every failure message below, since almost all errors are logged and
     * swallowed rather than thrown.
     */
    private static final String TAG = "SSDBHelper";

    /**
     * These names are both ContentValues keys and column names, because executeOp passes the
     * remaining values straight to update and insert.
     */
    private static final String FIELD_DIGG_COUNT = "digg_count";
    private static final String FIELD_ITEM_ID = "item_id";

    /**
     * Columns of item_action, item_action_v3 and the item tables.
     */
    private static final String FIELD_GROUP_ID = "group_id";
    private static final String FIELD_GROUP_ITEM_ID = "group_item_id";
    private static final String FIELD_AGGR_TYPE = "aggr_type";
    private static final String FIELD_BURY_COUNT = "bury_count";
    private static final String FIELD_COMMENT_COUNT = "comment_count";
    private static final String FIELD_REPIN_COUNT = "repin_count";
    private static final String FIELD_USER_DIGG = "user_digg";
    private static final String FIELD_USER_BURY = "user_bury";
    private static final String FIELD_USER_REPIN = "user_repin";
    private static final String FIELD_USER_REPIN_TIME = "user_repin_time";
    private static final String FIELD_USER_DISLIKE = "user_dislike";
    private static final String FIELD_TAG = "tag";
    /**
     * Holds the op code that selects the branch in executeOp; handleMsg removes it before
     * executing so it is never written as a column.
     */
    private static final String FIELD_SS_OP_KEY = "ss_op_key";

    /**
     * Columns of the impression table, one row per source, list type and session.
     */
    private static final String FIELD_IMPRESSION_KEY = "key_name";
    private static final String FIELD_IMPRESSION_TYPE = "list_type";
    private static final String FIELD_IMPRESSION_DATA = "impression";
    private static final String FIELD_IMPRESSION_SESSION_ID = "session_id";

    /**
     * Keys used only to route an op or as columns of the action tables; op_item_type is removed
     * before an item-state update.
     */
    private static final String FIELD_OP_ITEM_TYPE = "op_item_type";
    private static final String FIELD_ACTION = "action";
    private static final String FIELD_TARGET_TYPE = "target_type";
    private static final String FIELD_TIMESTAMP = "timestamp";
    private static final String FIELD_EXT_JSON = "ext_json";
    private static final String FIELD_EXTRA_DATA = "extra_data";

    /** @Nullable */
    protected SQLiteDatabase database;

    /**
     * Read by ensureDatabaseOpen; once it is true no new database is created and every database
     * operation is skipped.
     */
    protected volatile boolean closed = false;

    protected final Context context;

    /**
     * 消息处理器.
     */
    private final Handler handler;

    /**
     * Runs all queued writes in order; closeDatabase quits it, so messages still queued at that
     * point are dropped.
     */
    protected final HandlerThread handlerThread;

    /**
     * The thread is started before the Handler is built because getLooper needs a running thread.
     * Registering with ImpressionTracker routes its reported batches into reportImpressions.
     */
    protected ActionDbHelper(Context context) {
        this.context = context;

        // 创建一个线程及其消息队列
        handlerThread = new HandlerThread("DBHelper-AsyncOp");
        // 启动线程
        handlerThread.start();
        // 创建绑定到线程的Handler
        MessageHandler handler = new MessageHandler(handlerThread.getLooper(), this);
        this.handler = handler;
        // Any callback registered on the tracker before this point is replaced by this instance.
        ImpressionTracker.getInstance().setCallback(this);
    }

    /**
     * Creates the database lazily on first use and reports whether it can be used now. It returns
     * false when closed is set, when createDatabase gives null, or when the database is no longer
     * open. A null result is retried on the next call.
     */
    protected boolean ensureDatabaseOpen() {
        if (!closed) {
            if (database == null) {
                database = createDatabase(context);
            }

            if (database != null && database.isOpen()) {
                return true;
            } else {
                Logger.d(TAG, "db not establish and open");
            }
        }

        return false;
    }

    /**
     * Quits the worker thread first so no queued op runs after the database is gone; it holds the
     * same monitor as the op execution, so an op already running finishes before the close.
     */
    protected synchronized void closeDatabase() {
        handlerThread.quit();

        try {
            if (database != null && database.isOpen()) {
                database.close();
                // Clearing the field means a later ensureDatabaseOpen would call createDatabase
                // again unless closed has been set.
                database = null;
            }
        } catch (Throwable e) {
            Logger.d(TAG, "closeDatabase error: " + e);
        }
    }

    /**
     * Queues a message with code 10, which handleMsg treats as an executeOp request; null values
     * are ignored.
     */
    protected void sendValues(ContentValues values) {
        if (values != null) {
            Message msg = handler.obtainMessage(10, values);
            handler.sendMessage(msg);
        }
    }

    /**
     * Queues a message with code 11 whose arg1 carries the op code for executeOtherOp; a null
     * payload queues nothing.
     */
    protected void sendOtherOp(int who, Object what) {
        if (what != null) {
            Message msg = handler.obtainMessage(11, who, 0, what);
            handler.sendMessage(msg);
        }
    }

    /**
     * Converts flags to the 1/0 integers stored in columns such as user_digg.
     */
    public static int boolToInt(boolean bool) {
        return bool ? 1 : 0;
    }

    /**
     * 处理收到的消息.
     * 
     * @param msg 消息对象
     */
    @Override
    public void handleMsg(Message msg) {
        // Code 10 needs the op key plus at least one more entry, which is why size must be two or
        // more. A missing or non-integer op value throws on unboxing and ends in the catch below,
        // as does any SQL error.
        if (msg.what == 10) {
            try {
                ContentValues values = null;
                if (msg.obj instanceof ContentValues) {
                    values = (ContentValues) msg.obj;
                }

                if ((values != null) && (values.size() >= 2)
                        && values.containsKey(FIELD_SS_OP_KEY)) {
                    int op = values.getAsInteger(FIELD_SS_OP_KEY);
                    values.remove(FIELD_SS_OP_KEY);

                    // Locks the same monitor as the synchronized public methods so that queued
                    // writes and direct reads never overlap on the database.
                    synchronized (ActionDbHelper.this) {
                        if (ensureDatabaseOpen()) {
                            executeOp(op, values);
                        }
                    }
                } else {
                    Logger.d(TAG,
                            "op action invalid: " + (values == null ? "null" : values.toString()));
                }
            } catch (Exception e) {
                Logger.d(TAG, "op action exception: " + e);
            }
        } else if (msg.what == 11) {
            if (msg.obj != null) {
                try {
                    executeOtherOp(msg.arg1, msg.obj);
                } catch (Exception e) {
                    Logger.d(TAG, "other op action exception: " + e);
                }
            }
        }
    }

    /**
     * Closes a cursor quietly, ignoring null, closed cursors and exceptions on close.
     */
    protected static void closeCursor(Cursor c) {
        try {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Ends any open transaction without marking it successful, so changes since beginTransaction
     * are rolled back.
     */
    protected static void closeCursorAndTransaction(Cursor c,
            SQLiteDatabase db) {
        closeCursor(c);
        if (db != null) {
            try {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Looks the name up in sqlite_master and returns false on an empty name or on any query error.
     * It reads database directly, so callers must have checked ensureDatabaseOpen first.
     */
    protected boolean isTableExists(String tableName) {
        boolean exists = false;

        if (!StringUtils.isEmpty(tableName)) {
            Cursor c = null;
            try {
                c = database.rawQuery(
                        "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                        new String[] {tableName});
                if (c.moveToNext()) {
                    int count = c.getInt(0);
                    if (count > 0) {
                        exists = true;
                    }
                }

                // Closing here and nulling the variable keeps the finally block from closing it
                // twice; the finally only handles a cursor left open by an exception.
                c.close();
                c = null;
            } catch (Exception e) {
                Logger.d(TAG, "isTableExists exception: " + e);
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return exists;
    }

    /**
     * Runs one queued op against the database. Each branch checks its required values first and
     * returns quietly if one is missing or out of range, so bad input writes nothing.
     */
    protected void executeOp(int op, ContentValues values) {
        if ((values == null) || values.size() == 0) {
            return;
        }

        // 1: 更新条目状态; 3/4: 写入/删除 item_action; 5/6: 写入/删除 item_action_v3
        switch (op) {
            // Op 1 updates state columns on an existing item row; it never inserts, so it has no
            // effect unless the item is already stored.
            case 1: {
                Long id = values.getAsLong(FIELD_ITEM_ID);
                if ((id == null) || (id <= 0)) {
                    return;
                }

                // Without a group_item_id the row is matched with 0, so callers that omit it only
                // hit rows stored with 0.
                Long groupItemId = 0L;
                if (values.containsKey(FIELD_GROUP_ITEM_ID)) {
                    groupItemId = values.getAsLong(FIELD_GROUP_ITEM_ID);
                }

                Integer itemType = values.getAsInteger(FIELD_OP_ITEM_TYPE);
                if (itemType == null) {
                    return;
                }

                CellType cellType = CellType.fromValue(itemType.intValue());
                if (cellType == null) {
                    return;
                }

                CursorTable<?> dao = getItemDao(cellType);
                if (dao == null) {
                    return;
                }

                String selection;
                String[] selectionArgs;
                // Temporary tables can hold the same item under several tags, so the tag must also
                // match and an empty tag aborts the update.
                if (dao.isTemporary()) {
                    String tag = values.getAsString(FIELD_TAG);
                    if (StringUtils.isEmpty(tag)) {
                        return;
                    }

                    selection = "tag =? AND item_id =? AND group_item_id =?";
                    selectionArgs = new String[] {tag, String.valueOf(id), String.valueOf(groupItemId)};
                } else {
                    selection = "item_id =? AND group_item_id =?";
                    selectionArgs = new String[] {String.valueOf(id), String.valueOf(groupItemId)};
                }

                // Removing the matching keys leaves only the columns to set. For example, an
                // action-1 message from enqueueItemState leaves user_digg, user_bury, digg_count
                // and bury_count, and only those four columns are updated.
                values.remove(FIELD_OP_ITEM_TYPE);
                values.remove(FIELD_ITEM_ID);
                values.remove(FIELD_GROUP_ITEM_ID);
                values.remove(FIELD_TAG);
                if (values.size() > 0) {
                    String tableName = getTableName(cellType);
                    if (!StringUtils.isEmpty(tableName)) {
                        database.update(tableName, values, selection, selectionArgs);
                    }
                }
                break;
            }
            // Op 3 upserts and op 4 deletes a row in item_action. Unlike op 1, an item id of 0 is
            // allowed here, but action and timestamp must be positive.
            case 3:
            case 4: {
                Long id = values.getAsLong(FIELD_ITEM_ID);
                if ((id == null) || (id < 0)) {
                    return;
                }

                Long groupItemId = 0L;
                Integer aggrType = 0;
                if (values.containsKey(FIELD_GROUP_ITEM_ID)) {
                    groupItemId = values.getAsLong(FIELD_GROUP_ITEM_ID);
                }

                if (values.containsKey(FIELD_AGGR_TYPE)) {
                    aggrType = values.getAsInteger(FIELD_AGGR_TYPE);
                }

                Integer action = values.getAsInteger(FIELD_ACTION);
                if ((action == null) || (action <= 0)) {
                    return;
                }

                Long timestamp = values.getAsLong(FIELD_TIMESTAMP);
                Integer targetType = values.getAsInteger(FIELD_TARGET_TYPE);
                if ((timestamp == null) || (timestamp <= 0)) {
                    return;
                }

                // The delete matches on the exact timestamp, so it removes only the row written
                // with that same time.
                if (op == 4) {
                    String selection = "item_id=? AND group_item_id=? AND action=? AND timestamp=? AND target_type=?";
                    String[] selectionArgs = new String[] {String.valueOf(id), String.valueOf(groupItemId),
                            String.valueOf(action), String.valueOf(timestamp),
                            String.valueOf(targetType)};
                    database.delete("item_action", selection, selectionArgs);
                } else {
                    // ext is read before values.clear below, which would otherwise discard it.
                    String ext = values.getAsString(FIELD_EXT_JSON);
                    String selection = "item_id=? AND group_item_id=? AND action=? AND target_type=? AND ext_json=?";
                    String[] selectionArgs = new String[] {String.valueOf(id), String.valueOf(groupItemId),
                            String.valueOf(action), String.valueOf(targetType), String.valueOf(ext)};
                    // The same object is reused: first only the timestamp is set for the update,
                    // then the other columns are added for the insert. Repeating the same action
                    // with the same ext_json refreshes the timestamp of the existing row instead
                    // of adding a second one.
                    values.clear();
                    values.put(FIELD_TIMESTAMP, timestamp);
                    int count = database.update("item_action", values, selection, selectionArgs);
                    if (count <= 0) {
                        values.put(FIELD_ITEM_ID, id);
                        values.put(FIELD_GROUP_ITEM_ID, groupItemId);
                        values.put(FIELD_AGGR_TYPE, aggrType);
                        values.put(FIELD_ACTION, action);
                        values.put(FIELD_TARGET_TYPE, targetType);
                        values.put(FIELD_EXT_JSON, ext);
                        database.insert("item_action", null, values);
                    }
                }
                break;
            }
            // Op 5 upserts and op 6 deletes a row in item_action_v3. Both are skipped when that
            // table is absent from the schema, and here the action is a string rather than an
            // integer.
            case 5:
            case 6: {
                if (!isTableExists("item_action_v3")) {
                    return;
                }

                String action = values.getAsString(FIELD_ACTION);
                if (StringUtils.isEmpty(action)) {
                    return;
                }

                Long groupId = values.getAsLong(FIELD_GROUP_ID);
                if ((groupId == null) || (groupId <= 0)) {
                    return;
                }

                // item_id is optional here and defaults to 0, while group_id must be positive.
                Long itemId = 0L;
                Integer aggrType = 0;
                if (values.containsKey(FIELD_ITEM_ID)) {
                    itemId = values.getAsLong(FIELD_ITEM_ID);
                }

                if (values.containsKey(FIELD_AGGR_TYPE)) {
                    aggrType = values.getAsInteger(FIELD_AGGR_TYPE);
                }

                Integer targetType = values.getAsInteger(FIELD_TARGET_TYPE);
                if ((targetType == null) || (targetType <= 0)) {
                    return;
                }

                Long timestamp = values.getAsLong(FIELD_TIMESTAMP);
                if ((timestamp == null) || (timestamp <= 0)) {
                    return;
                }

                String ext = values.getAsString(FIELD_EXTRA_DATA);
                // Missing extra data is stored as an empty string, so extra_data is never written
                // as null by this path.
                if (ext == null) {
                    ext = "";
                }

                if (op == 6) {
                    String selection = "group_id=? AND item_id=? AND target_type=? AND action=? AND "
                            + "timestamp=?";
                    String[] selectionArgs = new String[] {String.valueOf(groupId), String.valueOf(itemId),
                            String.valueOf(targetType), action, String.valueOf(timestamp)};
                    database.delete("item_action_v3", selection, selectionArgs);
                } else {
                    // The upsert key leaves out extra_data, so a repeat of the same action
                    // replaces both the timestamp and the extra data of the existing row.
                    String selection = "group_id=? AND item_id=? AND action=? AND target_type=?";
                    String[] selectionArgs = new String[] {String.valueOf(groupId), String.valueOf(itemId),
                            action, String.valueOf(targetType)};

                    values.clear();

                    values.put(FIELD_TIMESTAMP, timestamp);
                    values.put(FIELD_EXTRA_DATA, ext);
                    int count = database.update("item_action_v3", values, selection, selectionArgs);
                    if (count <= 0) {
                        values.put(FIELD_GROUP_ID, groupId);
                        values.put(FIELD_ITEM_ID, itemId);
                        values.put(FIELD_AGGR_TYPE, aggrType);
                        values.put(FIELD_ACTION, action);
                        values.put(FIELD_TARGET_TYPE, targetType);
                        database.insert("item_action_v3", null, values);
                    }
                }
                break;
            }
            default:
                return;
        }  // end switch
    } // end executeOp

    /**
     * Handles code-11 messages. Op 10 writes impression batches with both flags set, replacing any
     * stored row with the same source, type and session.
     */
    protected void executeOtherOp(int op, Object what) {
        switch (op) {
            case 10: {
                if (what instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<ImpressionBatch> batches = (List<ImpressionBatch>) what;
                    sendImpressions(batches, true, true);
                }
                break;
            }
            default:
                Logger.d(TAG, "unkown other op_code " + op);
                break;
        }
    }

    /**
     * Returns null when the cell type is null or has no table wrapper; executeOp skips the update
     * in that case.
     */
    protected String getTableName(CellType cellType) {
        String table = null;
        if (cellType != null) {
            CursorTable<?> dao = getItemDao(cellType);
            if (dao != null) {
                table = dao.getTableName();
            }
        }

        return table;
    }

    protected abstract CursorTable<?> getItemDao(CellType cellType);

    protected abstract SQLiteDatabase createDatabase(Context context);

    /**
     * Queues the item-state update first and then an op-3 action row with target type 1 and an
     * empty ext_json. Both go to the same handler in that order, so the state update runs first.
     */
    public void recordItemAction(int action, long timestamp, ArticleBase article) {
        enqueueItemState(action, timestamp, article);

        ContentValues values = new ContentValues();
        values.put(FIELD_SS_OP_KEY, 3);
        values.put(FIELD_OP_ITEM_TYPE, article.category.getValue());
        values.put(FIELD_ITEM_ID, article.groupId);
        values.put(FIELD_GROUP_ITEM_ID, article.itemId);
        values.put(FIELD_AGGR_TYPE, article.aggrType);
        values.put(FIELD_ACTION, action);
        values.put(FIELD_TIMESTAMP, timestamp);
        values.put(FIELD_TARGET_TYPE, 1);
        values.put(FIELD_EXT_JSON, "");
        sendValues(values);
    }

    /**
     * Queues an op-3 upsert built from a batch record; its extra string becomes ext_json and so
     * becomes part of the match key.
     */
    public void recordBatchAction(ActionRecord actionRecord) {
        if (actionRecord == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(FIELD_SS_OP_KEY, 3);
        values.put(FIELD_ACTION, actionRecord.actionCode);
        values.put(FIELD_TARGET_TYPE, actionRecord.targetType);
        values.put(FIELD_ITEM_ID, actionRecord.article.groupId);
        values.put(FIELD_GROUP_ITEM_ID, actionRecord.article.itemId);
        values.put(FIELD_AGGR_TYPE, actionRecord.article.aggrType);
        values.put(FIELD_TIMESTAMP, actionRecord.time);
        values.put(FIELD_EXT_JSON, actionRecord.extra);
        sendValues(values);
    }

    /**
     * Queues an op-5 upsert into item_action_v3. The timestamp column is filled from info.itemId,
     * and executeOp drops the message unless that value is positive.
     */
    public void recordGroupAction(ActionExtra info) {
        if (info == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(FIELD_SS_OP_KEY, 5);
        values.put(FIELD_GROUP_ID, info.article.groupId);
        values.put(FIELD_ITEM_ID, info.article.itemId);
        values.put(FIELD_AGGR_TYPE, info.article.aggrType);
        values.put(FIELD_ACTION, info.action);
        values.put(FIELD_TIMESTAMP, info.itemId);
        values.put(FIELD_TARGET_TYPE, info.type);
        values.put(FIELD_EXTRA_DATA, info.extraText);
        sendValues(values);
    }

    /**
     * Builds an op-1 state update whose columns depend on the action code; codes outside the cases
     * below queue nothing.
     */
    private void enqueueItemState(int action, long timestamp, ArticleBase article) {
        if (article == null) {
            return;
        }

        CursorTable<?> dao = getItemDao(article.category);
        if (dao == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(FIELD_SS_OP_KEY, 1);
        values.put(FIELD_OP_ITEM_TYPE, article.category.getValue());
        values.put(FIELD_ITEM_ID, article.groupId);
        values.put(FIELD_GROUP_ITEM_ID, article.itemId);
        values.put(FIELD_TAG, article.tag);

        // Converts the millisecond timestamp to whole seconds, e.g. 1500 ms becomes 1.
        long sec = timestamp / 1000;
        switch (action) {
            case 1:
            case 2: {
                values.put(FIELD_USER_DIGG, boolToInt(article.userDigg));
                values.put(FIELD_USER_BURY, boolToInt(article.userBury));
                values.put(FIELD_DIGG_COUNT, article.diggCount);
                values.put(FIELD_BURY_COUNT, article.buryCount);
                break;
            }
            case 4:
            case 5: {
                // This writes the seconds value back into the article object as well as into the
                // repin time column.
                article.realGroupId = sec;
                values.put(FIELD_USER_REPIN, boolToInt(article.hasVideo));
                values.put(FIELD_USER_REPIN_TIME, article.realGroupId);
                values.put(FIELD_REPIN_COUNT, article.repostCount);
                break;
            }
            case 9:
            case 10:
            case 18: {
                // Dislike state is only stored for persistent tables; for other tables the method
                // returns and queues nothing.
                if (dao.isPersistent()) {
                    values.put(FIELD_USER_DISLIKE, boolToInt(article.isHot));
                } else {
                    return;
                }
                break;
            }
            default:
                return;
        }
        sendValues(values);
    }

    /**
     * May queue two ops: an op-1 count update when syncItemEvent survives the action filter, and
     * an op-4 deletion of the matching item_action row when timestamp is positive.
     */
    public void recordItemEvent(int action, long timestamp, ArticleBase article,
            boolean syncItemEvent) {
        if (article == null || getItemDao(article.category) == null) {
            return;
        }

        // Only codes 1, 2, 4, 5, 9 and 10 keep the caller's sync flag. For example, action 3 with
        // syncItemEvent true queues no count update, only the deletion when timestamp is positive.
        switch (action) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 9:
            case 10: {
                break;
            }
            default:
                syncItemEvent = false;
                break;
        }
        if (syncItemEvent) {
            ContentValues values = new ContentValues();
            values.put(FIELD_SS_OP_KEY, 1);
            values.put(FIELD_OP_ITEM_TYPE, article.category.getValue());
            values.put(FIELD_ITEM_ID, article.groupId);
            values.put(FIELD_GROUP_ITEM_ID, article.itemId);
            values.put(FIELD_TAG, article.tag);
            values.put(FIELD_DIGG_COUNT, article.diggCount);
            values.put(FIELD_BURY_COUNT, article.buryCount);
            values.put(FIELD_COMMENT_COUNT, article.commentCount);
            values.put(FIELD_REPIN_COUNT, article.repostCount);
            sendValues(values);
        }
        // The deletion matches the exact timestamp, so it removes only an action row recorded with
        // that same time.
        if (timestamp > 0) {
            ContentValues values = new ContentValues();
            values.put(FIELD_SS_OP_KEY, 4);
            values.put(FIELD_OP_ITEM_TYPE, article.category.getValue());
            values.put(FIELD_ITEM_ID, article.groupId);
            values.put(FIELD_GROUP_ITEM_ID, article.itemId);
            values.put(FIELD_AGGR_TYPE, article.aggrType);
            values.put(FIELD_ACTION, action);
            values.put(FIELD_TARGET_TYPE, 1);
            values.put(FIELD_TIMESTAMP, timestamp);
            sendValues(values);
        }
    }

    /**
     * Queues an op-4 deletion for a batch record; op_item_type is not needed because the delete
     * branch never reads it.
     */
    public void recordBatchDelete(ActionRecord actionRecord) {
        if (actionRecord == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(FIELD_SS_OP_KEY, 4);
        values.put(FIELD_ITEM_ID, actionRecord.article.groupId);
        values.put(FIELD_GROUP_ITEM_ID, actionRecord.article.itemId);
        values.put(FIELD_AGGR_TYPE, actionRecord.article.aggrType);
        values.put(FIELD_ACTION, actionRecord.actionCode);
        values.put(FIELD_TARGET_TYPE, actionRecord.targetType);
        values.put(FIELD_TIMESTAMP, actionRecord.time);
        sendValues(values);
    }

    /**
     * Returns up to limit item_action rows whose timestamp is greater than lastId, oldest first.
     * If the database is unavailable the list is empty, and if reading fails midway the rows read
     * so far are still returned.
     */
    public synchronized List<ActionRecord> getPendingActions(long lastId, int limit) {
        final ArrayList<ActionRecord> list = new ArrayList<>();
        if (ensureDatabaseOpen()) {
            Cursor c = null;
            try {
                String selection = "timestamp" + "> ?";
                String[] selectionArgs = new String[] {String.valueOf(lastId)};
                c = database.query(
                        "item_action",
                        new String[]{FIELD_ITEM_ID, FIELD_GROUP_ITEM_ID, FIELD_AGGR_TYPE, FIELD_ACTION, FIELD_TIMESTAMP,
                                FIELD_TARGET_TYPE, FIELD_EXT_JSON},
                        selection, selectionArgs, null, null, "timestamp" + " ASC",
                        String.valueOf(limit));
                while (c.moveToNext()) {
                    long itemId = c.getLong(0);
                    long groupItemId = c.getLong(1);
                    int aggrType = c.getInt(2);
                    int action = c.getInt(3);
                    long timestamp = c.getLong(4);
                    int targetType = c.getInt(5);
                    String ext = c.getString(6);

                    // The item_id column becomes the first ItemKey value and group_item_id the
                    // second.
                    ActionRecord record = new ActionRecord(new ItemKey(itemId, groupItemId, aggrType), action,
                            targetType, ext, timestamp);
                    list.add(record);
                }

                c.close();
                c = null;
            } catch (Exception e) {
                Logger.d(TAG, "get item action v2 exception: " + e);
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return list;
    }

    /**
     * Deletes every given record from item_action inside one transaction, matching all five key
     * columns. An exception leaves the transaction unmarked, so endTransaction rolls back every
     * delete of this call.
     */
    public synchronized void confirmPendingActions(List<ActionRecord> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        if (ensureDatabaseOpen()) {
            try {
                database.beginTransaction();

                // The argument array is reused for each delete because every field is overwritten
                // on each pass.
                final String[] deleteKeys = new String[5];
                final ContentValues values = new ContentValues();
                for (ActionRecord record : list) {
                    values.clear();
                    deleteKeys[0] = String.valueOf(record.article.groupId);
                    deleteKeys[1] = String.valueOf(record.article.itemId);
                    deleteKeys[2] = String.valueOf(record.actionCode);
                    deleteKeys[3] = String.valueOf(record.time);
                    deleteKeys[4] = String.valueOf(record.targetType);
                    database.delete("item_action",
                            "item_id=? AND group_item_id=? AND action=? AND timestamp=? AND target_type=?",
                            deleteKeys);
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.d(TAG, "confirm pending item action v2 exception: " + e);
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Adds to output one batch per stored row of the given session, taking at most 200 rows. It
     * then deletes every row with a session id up to and including the given one, which also
     * removes rows that were skipped or past the limit. For example, with rows from sessions 3 and
     * 5 and sessionId 5, only session 5 is read, yet both sessions are deleted.
     */
    public synchronized void onSessionPacked(long sessionId, List<ImpressionBatch> output) {
        if (sessionId <= 0 || output == null) {
            return;
        }

        Cursor c = null;
        try {
            if (!ensureDatabaseOpen()) {
                return;
            }

            if (!isTableExists("impression")) {
                return;
            }

            final String selection = "session_id=?";
            final String[] selectionArgs = new String[] {String.valueOf(sessionId)};
            c = database.query("impression", new String[] {FIELD_IMPRESSION_KEY, FIELD_IMPRESSION_TYPE,
                    FIELD_IMPRESSION_DATA}, selection,
                    selectionArgs, null, null, null, "200");
            while (c.moveToNext()) {
                String source = c.getString(0);
                int type = c.getInt(1);
                String dataString = c.getString(2);
                // Rows with an empty source, unparsable JSON or an empty array add no batch but
                // are still removed by the delete below.
                if (!StringUtils.isEmpty(source)) {
                    try {
                        JSONArray data = new JSONArray(dataString);
                        if (data.length() > 0) {
                            ImpressionBatch batch = new ImpressionBatch();
                            batch.source = source;
                            batch.type = type;
                            // The session id is carried in the batch time field, which
                            // sendImpressions later writes back as session_id.
                            batch.time = sessionId;
                            batch.items = data;
                            output.add(batch);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            c.close();
            c = null;

            database.delete("impression", "session_id<=?", selectionArgs);
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes impression batches in one transaction. dedup deletes the stored row with the same
     * source, type and session, and clearBeforeInsert inserts the new data; with both flags false
     * nothing is done.
     */
    public synchronized void sendImpressions(List<ImpressionBatch> data, boolean clearBeforeInsert,
            boolean dedup) {
        if (data == null || data.isEmpty() || (!clearBeforeInsert && !dedup)) {
            return;
        }

        // Tracks whether beginTransaction ran, so the finally block ends a transaction only when
        // one was started.
        boolean inTransition = false;
        try {
            if (!ensureDatabaseOpen()) {
                return;
            }

            if (!isTableExists("impression")) {
                return;
            }

            database.beginTransaction();
            inTransition = true;
            final String[] keys = {"", "", ""};
            for (ImpressionBatch batch : data) {
                final String source = batch.source;
                final int type = batch.type;
                final long sid = batch.time;
                // 遇到无效数据时放弃整个事务
                if (StringUtils.isEmpty(source)) {
                    // Returning here skips setTransactionSuccessful, so endTransaction in the
                    // finally rolls back every delete and insert already made for earlier batches.
                    return;
                }

                if (batch.items == null || batch.items.length() <= 0) {
                    return;
                }

                String dataString = batch.items.toString();
                if (dedup) {
                    keys[0] = source;
                    keys[1] = String.valueOf(type);
                    keys[2] = String.valueOf(sid);
                    database.delete("impression",
                            "key_name=? AND list_type=? AND session_id=?", keys);
                }

                if (clearBeforeInsert) {
                    ContentValues values = new ContentValues();
                    values.put(FIELD_IMPRESSION_KEY, source);
                    values.put(FIELD_IMPRESSION_TYPE, type);
                    values.put(FIELD_IMPRESSION_DATA, dataString);
                    values.put(FIELD_IMPRESSION_SESSION_ID, sid);
                    database.insert("impression", null, values);
                }
            }

            // Reached only when every batch passed its checks, so the whole list is committed or
            // none of it.
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            Logger.d(TAG, "updateImpressionData exception: " + exception);
        } finally {
            if (inTransition) {
                try {
                    database.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Queues the batches as other op 10, so the database write happens later on the worker thread
     * and not on the caller's thread.
     */
    public void cacheImpressions(List<ImpressionBatch> batches) {
        if (batches != null && !batches.isEmpty()) {
            sendOtherOp(10, batches);
        }
    }

    /**
     * Called by ImpressionTracker, which this instance registered with in the constructor; batches
     * are cached without any filtering.
     */
    @Override
    public void reportImpressions(List<ImpressionBatch> batches) {
        cacheImpressions(batches);
    }

    /**
     * Accepts every impression type and key for tracking.
     */
    @Override
    public boolean shouldTrackImpression(int type, String key) {
        return true;
    }
}
