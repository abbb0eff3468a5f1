/*
 * Builds one zip archive from files and directory trees. zipExternalPaths resolves paths under
 * external storage, drops those that do not exist and hands the rest to zipFiles. zipFiles opens
 * the archive and calls addToZip for each input, and addToZip recurses into directories and writes
 * each regular file as its own entry.
 */
package app.core;

import android.os.Environment;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把多个文件压缩成zip的工具
 */
public class ZipTask {
    /**
     * The archive file, set by the constructor and written by zipExternalPaths.
     */
    public File outputFile;

    /**
     * 压缩文件过程中的递归函数，主要是如何把一个文件夹里面的文件通过递归方式写入到一个压缩文件中
     *
     * @param file          文件夹
     * @param outputStream  输出
     * @param relativePath  相对路径
     * @throws Exception 异常
     */
    public final void addToZip(File file, ZipOutputStream outputStream, String relativePath) throws Exception {
        // A blank or whitespace-only prefix gives just the name. For example, top-level directory
        // logs gets prefix 'logs', and its child a.txt becomes 'logs' + File.separator + 'a.txt'.
        String entryName = relativePath + ((relativePath.trim().length() == 0) ? "" : File.separator) + file.getName();
        if (file.isDirectory()) {
            // An empty directory adds no entry at all.
            for (File child : file.listFiles()) {
                addToZip(child, outputStream, entryName);
            }
        } else {
            DebugLogger.i("ZipTask", "current file " + entryName + "/" + file.getName() + " size is " + file.length() / 1024 + "KB");
            // The size is checked before putNextEntry, so a skipped file leaves no entry rather
            // than an empty one; a file of exactly 10485760 bytes is skipped too.
            if (file.length() >= 10 * 1024 * 1024) {
                //超过10M的文件不压缩
                return;
            }
            // The 1 MB array serves both as the read buffer and as the input stream's buffer size.
            byte[] buffer = new byte[1024 * 1024];
            BufferedInputStream bi = new BufferedInputStream(new FileInputStream(file), buffer.length);
            outputStream.putNextEntry(new ZipEntry(entryName));
            int readLength;
            while ((readLength = bi.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLength);
            }
            bi.close();
            // close the current entry
            outputStream.flush();
            outputStream.closeEntry();
        }
    }

    /**
     * 压缩文件到压缩文件中
     *
     * @param inputFiles 待压缩的文件夹
     * @param output     压缩文件
     * @throws Exception 异常
     */
    public final void zipFiles(Collection<File> inputFiles, File output) throws Exception {
        // FileOutputStream opens without append, so an existing archive is overwritten.
        ZipOutputStream outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(output), 1024 * 1024));
        for (File file : inputFiles) {
            addToZip(file, outputStream, "");
        }

        // remember close it
        outputStream.close();
    }

    public ZipTask(String output) {
        outputFile = new File(output);
    }

    /**
     * 执行压缩
     *
     * @param externalPaths 这里的文件路径需要是给定的相对于external的路径
     * @return 是否成功
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "UnusedReturnValue"})
    public boolean zipExternalPaths(List<String> externalPaths) throws Exception {
        // Creates missing parent directories before zipFiles opens the output stream.
        if (!outputFile.exists()) {
            // 确保压缩文件所在的目录存在
            outputFile.getParentFile().mkdirs();
        }

        List<File> files = new ArrayList<>();
        String externalBase = Environment.getExternalStorageDirectory().getAbsolutePath();
        // keep only the files that exist
        for (String pathStr : externalPaths) {
            // Plain concatenation, so each path must begin with a separator: base + '/logs/a.txt'
            // gives base/logs/a.txt.
            File temp = new File(externalBase + pathStr);
            if (temp.exists()) {
                files.add(temp);
            }
        }

        // compress files
        zipFiles(files, outputFile);
        // Returns true whenever no exception was thrown.
        return true;
    }
}
