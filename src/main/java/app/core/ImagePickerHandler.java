/*
 * Drives an image pick-and-crop flow for an activity and hands the cropped file to an
 * ImageCallback. pickImage opens the gallery picker. The picked uri, or the pending path after
 * request 10000, goes to startCrop, which opens the crop screen sized to the display. The crop
 * result finally reaches onImageReady. Results arrive through onActivityResult, which the
 * constructor registers only when the activity is a BaseActivity; otherwise they arrive only if
 * forwarded to it.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.pl.getaway.cropper.handler.CropImage;
import com.pl.getaway.cropper.handler.CropImageView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

import java.io.File;

public class ImagePickerHandler implements PreferenceManager.OnActivityResultListener {
    public Activity activity;
    public ImageCallback callback;
    /**
     * Read when request 10000 returns OK; nothing in this class assigns it, so it must be set from
     * outside.
     */
    public String pendingPath;

    public ImagePickerHandler(Activity activity, ImageCallback callback){
        this.activity = activity;
        this.callback = callback;
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).addActivityResultListener(this);
        }
    }

    public String getPendingPath(){
        return pendingPath;
    }

    public void startCrop(Uri uri){
        // The screen size sets the fixed aspect ratio and an output size of twice each dimension;
        // e.g. a 1080x1920 screen requests a 2160x3840 PNG.
        int screenWidth = DensityUtil.getScreenWidth(activity);
        int screenHeight = DensityUtil.getScreenHeight(activity);
        CropImage.activity(uri)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(true)
                .setAspectRatio(screenWidth, screenHeight)
                .setAutoZoomEnabled(true)
                .setInitialCropWindowPaddingRatio(0f)
                .setRequestedSize(screenWidth * 2, screenHeight * 2)
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .start(activity);
    }

    public void pickImage(){
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.choose_pic_title));
        intent.setType("image/*");
        // 10086 is the code onActivityResult matches to send the picked image into cropping.
        activity.startActivityForResult(intent, 10086);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The return value reports whether this handler consumed the result; only codes 10000,
        // 10086 and 203 are claimed.
        boolean finish = false;
        switch (requestCode) {
            case 10000:
                // Only a successful 10000 result crops the pending file; a cancelled one is still
                // consumed.
                if (resultCode == Activity.RESULT_OK){
                    startCrop(Uri.fromFile(new File(getPendingPath())));
                }
                finish = true;
                break;
            case 10086:
                // A 10086 result with no data or no uri shows the failure toast; the result code
                // itself is not checked.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        startCrop(selectedImage);
                        Analytics2.onEvent("click_custom_pic_clip");
                    }else {
                        ToastUtil.show(R.string.save_pic_failed);
                    }
                }else {
                    ToastUtil.show(R.string.save_pic_failed);
                }
                finish = true;
                break;
            // 203 carries the crop screen's result, with the output uri in a parcelable under
            // CROP_IMAGE_EXTRA_RESULT.
            case 203:
                finish = true;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Intent result = data;
                    CropImage.ActivityResult extras = result.getExtras().getParcelable("CROP_IMAGE_EXTRA_RESULT");
                    File file = new File(extras.getUri().getPath());
                    // The callback fires only when the cropped file exists on disk.
                    if(file.exists()) {
                        callback.onImageReady(file);
                    }else{
                        ToastUtil.show(R.string.save_pic_failed);
                    }
                }
                break;
            default:
                break;
        }
        return finish;
    }

    /**
     * Receives the cropped image file after a successful crop.
     */
    public interface ImageCallback {
        void onImageReady(File imageFile);
    }
}
