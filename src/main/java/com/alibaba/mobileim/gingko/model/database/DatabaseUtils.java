/*
 * Routes database reads and writes through either the app's ContentResolver or one in-process
 * WXProvider. WXProvider.useContentProvider() decides which one at the moment each operation runs.
 * query runs on the caller's thread and returns a Cursor. Every write method posts a Runnable to
 * the handler from Business.getHandler() and returns at once, with no result or callback. In each
 * path the target is wxContent with the uri segment appended. Failures are rethrown as
 * RuntimeException when IMChannel.DEBUG is set; otherwise they are logged and swallowed, so
 * outside debug a failed write gives no signal to the caller.
 */
package com.alibaba.mobileim.gingko.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.database.Cursor;
import android.os.Handler;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.Business;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;

import java.util.List;

/**
 * 数据库增删改查的工具类，写操作在后台Handler中异步执行。
 */
public class DatabaseUtils {

    /**
     * The class has only static methods and is never instantiated.
     */
    private DatabaseUtils() {

    }

    /**
     * Built lazily by ensureProvider and used only when the content provider is not in use. It is
     * volatile so that a thread reading it as non-null also sees the work done by initialize.
     */
    private static volatile WXProvider provider;

    /**
     * @param mContext
     *            上下文
     * @return 查询结果，出错时为null
     */
    public static Cursor query(Context mContext, Uri wxContent, String uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        try {
            // A null context gives null rather than an exception. Callers must handle null here as
            // well as after a swallowed error, and must close any Cursor that is returned.
            if (mContext == null) {
                return null;
            }
            wxContent = Uri.withAppendedPath(wxContent, uri);

            if (WXProvider.useContentProvider()) { // 使用contentProvider的时候
                return mContext.getContentResolver().query(wxContent, projection, selection, selectionArgs, sortOrder);
            } else {
                ensureProvider();
                return provider.query(wxContent, projection, selection, selectionArgs, sortOrder);
            }
        } catch (Exception e) {
            if (isDebug()) {
                // In debug the error reaches the caller wrapped in a RuntimeException; otherwise
                // it is logged and null is returned below.
                throw new RuntimeException(e);
            } else {
                WxLog.w("DataBaseUtils", e);
            }
            return null;
        }
    }

    /**
     * 插入一条数据,使用SQLite的replace语句来插入。
     */
    public static void insertReplaceAsync(final Context mContext, final Uri wxContent, final String uri, final ContentValues value) {
        // The write runs later on the handler's thread, so a query issued right after this call
        // may not see the row yet.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key is added to the caller's own ContentValues object when the task
                    // runs, so the caller should not reuse or change that object after posting.
                    value.put("_sqlReplace", true);
                    if (WXProvider.useContentProvider()) { // 使用contentProvider的时候
                        mContext.getContentResolver().insert(Uri.withAppendedPath(wxContent, uri), value);
                    } else {
                        ensureProvider();
                        provider.insert(Uri.withAppendedPath(wxContent, uri), value);
                    }
                } catch (Exception e) {
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        WxLog.w("DataBaseUtils", e);
                    }
                }
            }
        });

    }

    /**
     * 插入holder对应的数据。
     */
    public static void insertValuesAsync(final Context mContext, final Uri wxContent, final String uri, final ContentHolder holder) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // getContentValues is called when the task runs, not when it is posted, so the row
                // reflects the holder's state at that later moment.
                try {
                    if (WXProvider.useContentProvider()) { // 使用contentProvider的时候
                        mContext.getContentResolver().insert(Uri.withAppendedPath(wxContent, uri), holder.getContentValues());
                    } else {
                        ensureProvider();
                        provider.insert(Uri.withAppendedPath(wxContent, uri), holder.getContentValues());
                    }
                } catch (Exception e) {
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        WxLog.w("DataBaseUtils", e);
                    }
                }
            }
        });

    }

    public static void deleteAsync(final Context mContext, final Uri wxContent, final String uri, final String selection, final String[] selectionArgs) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // useContentProvider is checked again at run time in every write. A write
                    // posted under one setting runs under whatever setting holds when it executes.
                    if (WXProvider.useContentProvider()) { // 使用contentProvider的时候
                        mContext.getContentResolver().delete(Uri.withAppendedPath(wxContent, uri), selection, selectionArgs);
                    } else {
                        ensureProvider();
                        provider.delete(Uri.withAppendedPath(wxContent, uri), selection, selectionArgs);
                    }
                } catch (Exception e) {
                    // Because this exception is thrown from run on the handler's thread, it goes
                    // to that thread, not to the code that called deleteAsync.
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        WxLog.w("DataBaseUtils", e);
                    }
                }
            }
        });
    }

    /**
     * 更新数据
     */
    public static void updateAsync(final Context mContext, final Uri wxContent, final String uri, final String where, final String[] arg, final ContentValues values) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (WXProvider.useContentProvider()) { // 使用contentProvider的时候
                        // where and arg are passed after values, as the selection and
                        // selectionArgs of update.
                        mContext.getContentResolver().update(Uri.withAppendedPath(wxContent, uri), values, where, arg);
                    } else {
                        ensureProvider();
                        provider.update(Uri.withAppendedPath(wxContent, uri), values, where, arg);
                    }
                } catch (Exception e) {
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        WxLog.w("DataBaseUtils", e);
                    }
                }
            }
        });
    }

    public static void bulkInsertListAsync(final Context mContext, final Uri wxContent, final String uri, final List<ContentHolder> holders) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty list gives a zero-length array, which is still passed to
                    // bulkInsert. Each holder's values are read at run time.
                    ContentValues[] values = new ContentValues[holders.size()];
                    for (int i = 0, j = holders.size(); i < j; i++) {
                        ContentHolder holder = holders.get(i);
                        values[i] = holder.getContentValues();
                    }
                    if (WXProvider.useContentProvider()) { // 使用contentProvider的时候
                        mContext.getContentResolver().bulkInsert(Uri.withAppendedPath(wxContent, uri), values);
                    } else {
                        ensureProvider();
                        provider.bulkInsert(Uri.withAppendedPath(wxContent, uri), values);
                    }
                } catch (Exception e) {
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        WxLog.w("DataBaseUtils", e);
                    }
                }
            }
        });
    }

    public static void bulkReplaceAsync(final Context mContext, final Uri wxContent, final String uri, final ContentValues[] values) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every element gets the replace key, which changes the caller's array
                    // entries. A null element throws before bulkInsert is reached, so the catch
                    // below handles it and nothing from the batch is written.
                    for (ContentValues value : values) {
                        value.put("_sqlReplace", true);
                    }
                    if (WXProvider.useContentProvider()) { // 使用contentProvider的时候
                        mContext.getContentResolver().bulkInsert(Uri.withAppendedPath(wxContent, uri), values);
                    } else {
                        ensureProvider();
                        provider.bulkInsert(Uri.withAppendedPath(wxContent, uri), values);
                    }
                } catch (Exception e) {
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        WxLog.w("DataBaseUtils", e);
                    }
                }
            }
        });
    }

    public static void insertAsync(final Context mContext, final Uri wxContent, final String uri, final ContentValues values) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Works like insertReplaceAsync but without the _sqlReplace key, so the values
                    // are passed as given.
                    if (WXProvider.useContentProvider()) { // 使用contentProvider的时候
                        mContext.getContentResolver().insert(Uri.withAppendedPath(wxContent, uri), values);
                    } else {
                        ensureProvider();
                        provider.insert(Uri.withAppendedPath(wxContent, uri), values);
                    }
                } catch (Exception e) {
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        WxLog.w("DataBaseUtils", e);
                    }
                }
            }
        });
    }

    public static void bulkInsertAsync(final Context mContext, final Uri wxContent, final String uri, final ContentValues[] values) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike bulkReplaceAsync, the array is passed on unchanged.
                    if (WXProvider.useContentProvider()) { // 使用contentProvider的时候
                        mContext.getContentResolver().bulkInsert(Uri.withAppendedPath(wxContent, uri), values);
                    } else {
                        ensureProvider();
                        provider.bulkInsert(Uri.withAppendedPath(wxContent, uri), values);
                    }
                } catch (Exception e) {
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        WxLog.w("DataBaseUtils", e);
                    }
                }
            }
        });
    }

    private static boolean isDebug() {
        // This value decides, for every method here, between rethrowing and logging.
        return IMChannel.DEBUG;
    }

    private static Handler getHandler() {
        // Posted writes run on this handler's looper thread. When the same handler is returned
        // each time, they run one after another in the order they were posted.
        return Business.getHandler();
    }

    /** 确保provider实例被创建 */
    private static void ensureProvider() {
        // The null test is repeated inside the lock, so only one provider is created and it is
        // published after initialize completes. A provider is only built when the content
        // provider is not used.
        if (!WXProvider.useContentProvider() && provider == null) {
            synchronized (DatabaseUtils.class) {
                if (provider == null) {
                    WXProvider p = new WXProvider();
                    // If initialize throws, provider stays null and the exception reaches the
                    // caller's catch, so the next call tries again from scratch.
                    p.initialize();
                    provider = p;
                }
            }
        }
    }
}
