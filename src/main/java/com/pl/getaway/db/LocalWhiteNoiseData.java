/*
 * A plain data holder for one local white-noise file, with an id, key, display name, relative
 * path, original file name, MIME type and size, all set through the full constructor or the
 * setters.
 */
package com.pl.getaway.db;

import androidx.annotation.Keep;

@Keep
public class LocalWhiteNoiseData {
    /**
     * The class itself never applies this prefix to localKey.
     */
    public static final String LOCAL_KEY_PREFIX = "local:";
    private Long id;

    private String localKey;

    private String name;

    // relative path
    private String relativePath;

    private String originalFileName;

    private String mimeType;

    /**
     * size is a primitive long, so it is 0 when the no-argument constructor is used, while id and
     * the string fields stay null.
     */
    private long size;

    public LocalWhiteNoiseData(Long id, String localKey, String name, String relativePath, String originalFileName, String mimeType, long size) {
        this.id = id;
        this.localKey = localKey;
        this.name = name;
        this.relativePath = relativePath;
        this.originalFileName = originalFileName;
        this.mimeType = mimeType;
        this.size = size;
    }

    public Long getId() {
        return this.id;
    }

    public String getLocalKey() {
        return this.localKey;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getName() {
        return this.name;
    }

    public String getOriginalFileName() {
        return this.originalFileName;
    }

    public String getRelativePath() {
        return this.relativePath;
    }

    public long getSize() {
        return this.size;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The no-argument constructor leaves every field at its default value, so callers must fill it
     * through the setters.
     */
    public LocalWhiteNoiseData() {
    }
}
