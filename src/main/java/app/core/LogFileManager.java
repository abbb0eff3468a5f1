/*
 * Manages a directory of daily log files named by date: each cleanup pass sends the newest
 * finished log to the Reporter as a JSON string and deletes the older files. Today's file is
 * neither sent nor deleted while it sorts last, and the sent file is kept when the upload fails.
 * cleanOldLogs runs directly, through flush, or on a new thread via startCleanup.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报日志文件并清理日志目录
 */
public class LogFileManager {

    public File logDir = null;
    public Reporter reporter = null;

    /**
     * 构造函数
     * 
     * @param rootDir
     * @param reporter
     */
    public LogFileManager(String rootDir, Reporter reporter) {
        logDir = new File(rootDir);
        this.reporter = reporter;
    }

    /**
     * 在新线程中清理日志文件
     * 
     * @param context
     */
    public void startCleanup(Context context) {
        // The context argument is not used; the task receives only this manager.
        Thread thread = new Thread(new LogCleanupTask(this));
        thread.start();
    }

    /**
     * 生成当天的日志文件名
     * 
     * @return 当天日志文件名
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTodayLogName() {
        Date date = Calendar.getInstance().getTime();
        // yyyyMMdd names sort as text in the same order as their dates, which cleanOldLogs relies
        // on.
        return new SimpleDateFormat("yyyyMMdd").format(date) + ".log";
    }

    /**
     * 上报日志并清理旧文件
     * @param fileMgr LogFileManager实例
     */
    public static void flush(LogFileManager fileMgr) throws JSONException {
        fileMgr.cleanOldLogs();
    }

    /**
     * synchronized keeps two passes on one instance from sending or deleting the same files at
     * once.
     */
    public final synchronized void cleanOldLogs() throws JSONException {
        if (logDir == null)
            return;
        if (!logDir.exists() || !logDir.isDirectory())
            return;
        // Returning here on an empty directory keeps get(size - 1) below from failing on an empty
        // list.
        if (logDir.list().length == 0) {
            return;
        }
        List<String> logFiles = new ArrayList<String>();
        // 检查文件列表
        String[] filelist = logDir.list();
        for (String logFile : filelist) {
            logFiles.add(logFile);
        }
        // 文件名按时间先后排序
        Collections.sort(logFiles);
        // 排序后最后一个即最新的日志文件
        String logFileName = logFiles.get(logFiles.size() - 1);
        int fileCount = logFiles.size();
        // 如果最新文件是当天的日志，则改用倒数第二个文件
        if (logFileName.equals(getTodayLogName())) {
            if (logFiles.size() < 2) {
                return;
            }
            // 取倒数第二个文件
            logFileName = logFiles.get(logFiles.size() - 2);
            // With sorted names a, b and today's file, b is sent and a fileCount of 2 deletes a
            // and b, leaving today's file.
            fileCount = logFiles.size() - 1;
        }
        String logContent = FileReader2.readFileLines(logDir.getAbsolutePath(), logFileName);
        logContent = buildErrorJson(logContent);
        // 上报失败时不删除该文件
        if (!reporter.logCollect(logContent)) {
            // The sent file is last in the deletion range, so lowering the count by one spares it:
            // in the example above only a is deleted.
            fileCount --;
        }

        // 删除旧文件
        for (int i = 0; i < fileCount; ++i) {
            String file = logFiles.get(i);
            File subFile = new File(logDir, file);
            subFile.delete();
        }
    }

    public static String buildErrorJson(String errorStr)  {
        JSONObject errorJson = new JSONObject();
        try {

            errorJson.put("type", "id");
            errorJson.put("error", errorStr);
        } catch (Exception e) {
            // Any failure while building the JSON yields an empty string, which is still sent to
            // the reporter.
            return "";
        }

        return errorJson.toString();
    }
}
