package com.pl.getaway.cropper.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the picture cut to the asked aspect ratio (centred), and on confirm
 * writes it, scaled down to fit the requested size, to a file in the cache and returns it as a
 * CropImage.ActivityResult. Cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private static final int MAX_DECODE_SIDE = 2048;

    public Bitmap cropped;
    public CropImage.Options options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        options = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new CropImage.Options();
        }
        try {
            cropped = crop(decode(source), options);
        } catch (IOException | RuntimeException e) {
            finishWithError(e.toString());
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(cropped);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> saveAndFinish());
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_DECODE_SIDE || bounds.outHeight / (sample * 2) >= MAX_DECODE_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        return bitmap;
    }

    /**
     * The largest centred part of the picture with the asked ratio, less the padding ratio on each
     * side.
     */
    public static Bitmap crop(Bitmap bitmap, CropImage.Options options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int padX = (int) (width * options.paddingRatio);
        int padY = (int) (height * options.paddingRatio);
        Rect rect = new Rect(padX, padY, width - padX, height - padY);
        if (options.fixAspectRatio || options.oval) {
            float ratioX = options.aspectRatioX;
            float ratioY = options.aspectRatioY;
            if (options.requestedWidth > 0 && options.requestedHeight > 0 && ratioX == 1 && ratioY == 1 && !options.oval) {
                ratioX = options.requestedWidth;
                ratioY = options.requestedHeight;
            }
            float ratio = ratioX / ratioY;
            int w = rect.width();
            int h = rect.height();
            if (w > h * ratio) {
                int newW = (int) (h * ratio);
                rect.left += (w - newW) / 2;
                rect.right = rect.left + newW;
            } else {
                int newH = (int) (w / ratio);
                rect.top += (h - newH) / 2;
                rect.bottom = rect.top + newH;
            }
        }
        Bitmap result = Bitmap.createBitmap(bitmap, rect.left, rect.top, Math.max(1, rect.width()), Math.max(1, rect.height()));
        if (options.requestedWidth > 0 && options.requestedHeight > 0
                && (result.getWidth() > options.requestedWidth || result.getHeight() > options.requestedHeight)) {
            float scale = Math.min(options.requestedWidth / (float) result.getWidth(), options.requestedHeight / (float) result.getHeight());
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)),
                    Math.max(1, Math.round(result.getHeight() * scale)), true);
        }
        return result;
    }

    private void saveAndFinish() {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(options.compressFormat);
        String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + suffix);
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(format, 90, out);
        } catch (IOException e) {
            finishWithError(e.toString());
            return;
        }
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(file), null));
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithError(String error) {
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, error));
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
