/*
 * Replaces the process-wide uncaught exception handler so that a crash is first appended to a
 * daily log file and then either handed to the previously installed handler or turned into an app
 * restart. init must run before any crash, because it stores the application used for the restart
 * and the earlier handler used for the hand-off. On a crash the flow is uncaughtException, then
 * buildExceptionInfo to format the text, then writeCrashLog to append it, then the hand-off or
 * restartApp.
 */
package com.cybezo;

import android.content.Intent;

import com.cybezo.ext.AppDebug;
import com.cybezo.model.filecache.CybezoFileCache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** 异常处理 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created eagerly, so getInstance builds a new one only if this public field has been set to
     * null.
     */
    public static CrashHandler instance = new CrashHandler();
    private CybezoApplication application;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 获取异常信息
     */
    private String buildExceptionInfo(Throwable ex) {
        // The leading blank lines separate this entry from earlier ones, since the same file
        // collects a whole day's crashes.
        StringBuilder logBuilder = new StringBuilder("\r\n\r\n");
        logBuilder.append("Exception occured at ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .append("\r\n");
        if (ex != null) {
            StringWriter buffer = new StringWriter();
            PrintWriter pw = new PrintWriter(buffer);
            try {
                ex.printStackTrace(pw);
                Throwable cause = ex.getCause();
                // 循环着把所有的异常信息写入writer中
                while (cause != null) {
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }
                logBuilder.append(buffer.toString());
            } finally {
                try {
                    buffer.close();
                    pw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return logBuilder.toString();
    }


    private void writeCrashLog(String exception) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            String logDirPath = CybezoFileCache.getCybezoLogPath();
            // One file per day: the name is crash- plus the date as eight digits, so crashes on
            // the same day share a file.
            String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
            File crashFile = new File(logDirPath + File.separator + fileName);
            if (!crashFile.exists() && !crashFile.createNewFile()) {
                // Try to create first, if failed
                AppDebug.logError("CrashHandler", "文件创建失败，可能是没有存储卡");
                return;
            }

            // true opens the file in append mode, so earlier entries of the day are kept.
            fw = new FileWriter(crashFile, true);
            bw = new BufferedWriter(fw);
            // Writes every character of the built text except the last one.
            bw.write(exception, 0, exception.length() - 1);
            bw.flush();
        } catch (Exception e) {
            //Write error, cannot notify user, so print log for debug
            e.printStackTrace();
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void restartApp() {
        if (this.application != null) {
            this.application.finishAllActivities();
        }
        // FLAG_ACTIVITY_NEW_TASK is required when starting from the application context rather
        // than an activity; with CLEAR_TASK the splash page becomes the root of a fresh task.
        Intent intent = new Intent(this.application, SplashPageActivity.class);
        //Clear stack, start a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        this.application.startActivity(intent);
        // The start request is issued before the process ends.
        System.exit(0);
    }

    public void init(CybezoApplication app) {
        application = app;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppDebug.log("CrashHandler", " =============================>>>>>> throwable " + ex);
        ex.printStackTrace();
        this.writeCrashLog(this.buildExceptionInfo(ex));
        // Outside debug mode the crash goes on to the earlier handler; in debug mode the app
        // restarts at the splash page instead.
        if (!AppDebug.isDebug()) {
            this.defaultHandler.uncaughtException(thread, ex);
        } else {
            this.restartApp();
        }
    }
}
