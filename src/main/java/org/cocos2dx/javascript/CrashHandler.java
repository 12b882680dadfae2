/*
 * A process-wide singleton that, once installed as the default uncaught-exception handler, writes
 * each uncaught throwable's stack trace to crash.log in the app's files directory and then hands
 * the throwable to the handler that was installed before it. init must run before any crash and
 * before getFilePath, because it is what sets logFile.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

// 未捕获异常写入崩溃日志，下次启动时由 checkCrashLogFile 上传
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private File logFile;
    private boolean started = false;

    public static CrashHandler getInstance() {
        return instance;
    }

    // 每个进程只接管一次：其它SDK之后可能包装本处理器，再次接管会形成循环
    public void init(Context context) {
        // This is set on every call, so a later init with another context moves the log file even
        // though the handler is installed only once.
        logFile = new File(context.getFilesDir(), "crash.log");
        if (!started) {
            started = true;
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public String getFilePath() {
        return logFile.getAbsolutePath();
    }

    public String getFileName() {
        return getFilePath();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // FileWriter opens without append, so each crash overwrites the file and only the latest
        // stack trace is kept.
        try (PrintWriter writer = new PrintWriter(new FileWriter(logFile))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "write crash log failed", e);
        }
        // The previous handler runs after the log is written; when none was installed, the method
        // returns after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
