package com.pl.getaway.cropper.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Starts the crop screen (CropImageActivity) for a picture and carries its result back: the
 * caller gets request code 203 and, under "CROP_IMAGE_EXTRA_RESULT", an ActivityResult with the
 * cropped picture's file.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * How the picture is to be cropped, set before start.
     */
    public static final class ActivityBuilder {
        public final Uri source;
        public final Options options = new Options();

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            options.oval = cropShape == CropImageView.CropShape.OVAL;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.aspectRatioX = aspectRatioX;
            options.aspectRatioY = aspectRatioY;
            options.fixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            options.autoZoomEnabled = autoZoomEnabled;
            return this;
        }

        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            options.paddingRatio = ratio;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            options.requestedWidth = width;
            options.requestedHeight = height;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            options.compressFormat = format.name();
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CROP_IMAGE_EXTRA_OPTIONS, options);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * The crop settings handed to the crop screen. A fixed aspect ratio without an explicit one is
     * that of the requested size, else square.
     */
    public static final class Options implements Parcelable {
        public boolean oval;
        public boolean fixAspectRatio;
        public int aspectRatioX = 1;
        public int aspectRatioY = 1;
        public boolean autoZoomEnabled = true;
        public float paddingRatio = 0.1f;
        public int requestedWidth;
        public int requestedHeight;
        public String compressFormat = Bitmap.CompressFormat.JPEG.name();

        public Options() {
        }

        Options(Parcel in) {
            oval = in.readInt() != 0;
            fixAspectRatio = in.readInt() != 0;
            aspectRatioX = in.readInt();
            aspectRatioY = in.readInt();
            autoZoomEnabled = in.readInt() != 0;
            paddingRatio = in.readFloat();
            requestedWidth = in.readInt();
            requestedHeight = in.readInt();
            compressFormat = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(oval ? 1 : 0);
            dest.writeInt(fixAspectRatio ? 1 : 0);
            dest.writeInt(aspectRatioX);
            dest.writeInt(aspectRatioY);
            dest.writeInt(autoZoomEnabled ? 1 : 0);
            dest.writeFloat(paddingRatio);
            dest.writeInt(requestedWidth);
            dest.writeInt(requestedHeight);
            dest.writeString(compressFormat);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel in) {
                return new Options(in);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };
    }

    /**
     * The crop screen's answer: the file of the cropped picture, or the error that stopped it.
     */
    public static final class ActivityResult implements Parcelable {
        public final Uri uri;
        public final String error;

        public ActivityResult(Uri uri, String error) {
            this.uri = uri;
            this.error = error;
        }

        ActivityResult(Parcel in) {
            uri = in.readParcelable(Uri.class.getClassLoader());
            error = in.readString();
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeString(error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
