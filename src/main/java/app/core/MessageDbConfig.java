package app.core;

/**
 * 数据库配置信息
 */
public class MessageDbConfig {

    /**
     * 数据库大小上限
     */
    public static long maxDatabaseSize = 50 * 1024 * 1024;

    /**
     * 数据库名
     */
    public static String databaseName = "MessageInfo.db";

}
