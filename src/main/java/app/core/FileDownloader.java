/*
 * Downloads one URL synchronously into a local file and reports the outcome through a callback.
 * Only an HTTP 200 response is written; any other status, and any exception along the way, reaches
 * onDownloadFailed. Both callbacks run on the calling thread.
 */
package app.core;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    public interface DownloadCallback {
        void onFileDownloaded(File file);
        void onDownloadFailed(Throwable throwable);
    }

    @WorkerThread
    public static void download(String fileURL, String dirPath, DownloadCallback callback) {
        try {
            URL url = new URL(fileURL);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.connect();

            // 检查HTTP响应码
            int responseCode = httpConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                httpConn.getContentLength();

                // 打开输入流并准备写到文件
                File file = new File(dirPath);
                // Removes an existing file first, so a failed download leaves either nothing or a
                // partial file, never the old content.
                if (file.exists()) {
                    file.delete();
                }
                try (InputStream inputStream = httpConn.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(file)) {
                    // 缓冲区字节数组
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    // Copies in 4 KB chunks until read returns -1; both streams close when the try
                    // block ends.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    callback.onFileDownloaded(file);
                }
            } else {
                // Sends the non-200 status through the same catch block, so the caller sees it as
                // a failure.
                throw new IOException("Server returned HTTP " + httpConn.getResponseCode());
            }
        } catch (Throwable e) {
            callback.onDownloadFailed(e);
        }
    }
}
