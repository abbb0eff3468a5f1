package com.pl.getaway.cropper.handler;

/**
 * Names the crop settings of the crop screen (CropImageActivity draws and crops itself): the
 * shape of the crop window.
 */
public final class CropImageView {
    /** The shape of the crop window; OVAL gives a round picture (for an avatar). */
    public enum CropShape {
        RECTANGLE, OVAL
    }

    private CropImageView() {
    }
}
