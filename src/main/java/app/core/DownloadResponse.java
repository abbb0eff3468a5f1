package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends Closeable, so callers must close it after they read the body.
 */
public interface DownloadResponse extends Closeable {
    /**
     * 检查下载响应是否成功。
     */
    boolean isSuccessful();

    /**
     * 获取错误消息。
     * @return 错误消息字符串或 null。
     */
    @Nullable
    String getErrorMessage();

    /**
     * 打开响应体的输入流。
     * @return InputStream
     * @throws IOException 如果打开流失败。
     */
    @NonNull
    InputStream openBodyStream() throws IOException;

    /**
     * 获取响应返回的 Content-Type。
     * 可能为 null。
     * @return Content-Type 或 null。
     */
    @Nullable
    String getContentType();
}
