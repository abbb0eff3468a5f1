/*
 * Mutable data holder for one white-noise sound: its identity, size, name, remote object id,
 * download progress and local and availability flags. Equality and hashing use only id, isFree,
 * size, name and objectId. Two instances that differ only in isDownloading, downloadProcess,
 * isLocal or isAvailable therefore compare equal and share a hash bucket.
 */
package com.pl.getaway.whitenoise;

import androidx.annotation.Keep;

import app.core.ObjectUtils;

@Keep
public class WhiteNoise {

    public Long id;
    // 是否免费提供
    public boolean isFree;
    public long size;
    public String name;
    public String objectId;
    public boolean isDownloading;
    public int downloadProcess;
    public boolean isLocal;
    // 是否下架了或者已经失效
    public boolean isAvailable = true;

    public WhiteNoise() {
    }

    /**
     * Defaults isLocal to false and isAvailable to true, matching the field initializer.
     */
    public WhiteNoise(Long id, boolean isFree, long size, String name, String objectId, boolean isDownloading, int downloadProcess) {
        this(id, isFree, size, name, objectId, isDownloading, downloadProcess, false, true);
    }

    public WhiteNoise(Long id, boolean isFree, long size, String name, String objectId, boolean isDownloading, int downloadProcess, boolean isLocal, boolean isAvailable) {
        this.id = id;
        this.isFree = isFree;
        this.size = size;
        this.name = name;
        this.objectId = objectId;
        this.isDownloading = isDownloading;
        this.downloadProcess = downloadProcess;
        this.isLocal = isLocal;
        this.isAvailable = isAvailable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        WhiteNoise that = (WhiteNoise) o;
        // id, name and objectId go through ObjectUtils.equal, so two null ids or names count as
        // equal here.
        return isFree == that.isFree
                && size == that.size
                && ObjectUtils.equal(id, that.id)
                && ObjectUtils.equal(name, that.name)
                && ObjectUtils.equal(objectId, that.objectId);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(id, isFree, size, name, objectId);
    }
}
