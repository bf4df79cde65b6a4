/*
 * Holds one share request at a time. init binds the activity, the source platform id and its
 * params. doShare copies the request map into fields and sets the has* flags, and callers then
 * read images through the getters. The share ends with doShareSuccess or doShareFailure, which
 * report through the SIShareFinal module and then clear the request state, so a finished share
 * leaves no bitmaps or strings behind. Image getters may decode files or download over the network
 * while a progress dialog is shown.
 */
package com.mirabex.plugin.share.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirabex.core.common.SDataCenter;
import com.mirabex.core.entity.SError;
import com.mirabex.core.module.SModuleManager;
import com.mirabex.core.plugin.share.SIShareFinal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享模块
 */
public class SBaseShare implements SIShareFinal {
    // 来源平台ID
    public int social = -1;
    // 去往分享平台
    public int toSocial = -1;

    /**
     * Set by init and used as the owner of the progress dialog, so it must be set before any
     * download.
     */
    protected Activity activity;

    // DoShare Params
    protected JSONObject params;
    /**
     * The request fields below are filled by doShare and reset by release, and describe only the
     * share in progress.
     */
    protected String shareExtend;
    protected String shareTitle;
    protected String shareText;
    protected String shareDescription;
    protected Bitmap shareImageData;
    protected String shareImageURL;
    protected String shareImageLocalPath;
    protected String shareVideoPath;
    protected List<String> shareSystemPackage;
    protected Bitmap shareThumbImageData;
    protected String shareThumbImageURL;
    protected String shareThumbImageLocalPath;
    protected String shareLinkURL;
    /**
     * Each has* flag is true when at least one non-empty source exists for that content; the flags
     * are computed once in doShare.
     */
    protected boolean hasText;
    protected boolean hasImage;
    protected boolean hasThumbImage;
    protected boolean hasVideo;
    protected boolean hasLinkURL;

    // UI
    private ProgressDialog progressDialog;

    // Final
    private final int DEFAULT_THUMB_IMAGE_SIZE = 32;


    /**
     * Empty by default, so activity results and new intents are ignored unless overridden.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Intent intent) {}

    /**
     * Always returns true; params is stored as given and not inspected here. The share registers
     * itself as the SIShareFinal module that its results go to.
     */
    public boolean init(Activity context, int socialId, JSONObject socialParams) {
        activity = context;
        social = socialId;
        params = socialParams;
        SModuleManager.getInstance().setModule(SIShareFinal.class, this);
        return true;
    }

    /**
     * Recycles any bitmaps given in the request, so a Bitmap passed in through shareInfo can no
     * longer be drawn once the share ends.
     */
    private void release() {
        shareTitle = null;
        shareText = null;
        shareDescription = null;
        if (shareImageData != null) {
            shareImageData.recycle();
            shareImageData = null;
        }
        shareImageURL = null;
        shareImageLocalPath = null;
        shareVideoPath = null;
        shareSystemPackage = null;
        if (shareThumbImageData != null) {
            shareThumbImageData.recycle();
            shareThumbImageData = null;
        }
        shareThumbImageURL = null;
        shareThumbImageLocalPath = null;
        shareLinkURL = null;
        shareExtend = null;
        hasText = false;
        hasImage = false;
        hasThumbImage = false;
        hasVideo = false;
        hasLinkURL = false;
    }

    /**
     * Each value is cast directly, so a value of the wrong type throws ClassCastException, while a
     * missing key just leaves the field null. Fields from an earlier unfinished share are
     * overwritten.
     */
    public void doShare(Map<String, Object> shareInfo, int toSocialid) {
        // 1、获取参数
        shareTitle = (String) shareInfo.get("title");
        shareText = (String) shareInfo.get("text");
        shareDescription = (String) shareInfo.get("description");
        shareImageData = (Bitmap) shareInfo.get("imageData");
        shareImageURL = (String) shareInfo.get("imageURL");
        shareImageLocalPath = (String) shareInfo.get("imageLocalPath");
        shareVideoPath = (String) shareInfo.get("videoLocalPath");
        // Null when the value is absent or is not a List.
        shareSystemPackage = castList(shareInfo.get("systemSharePackage"), String.class);
        shareThumbImageData = (Bitmap) (shareInfo.get("thumbImageData"));
        shareThumbImageURL = (String) (shareInfo.get("thumbImageURL"));
        shareThumbImageLocalPath = (String) (shareInfo.get("thumbImageLocalPath"));
        shareLinkURL = (String) shareInfo.get("linkURL");
        shareExtend = (String) shareInfo.get("extend");

        // 2、校验参数
        hasText = shareText != null && shareText.length() > 0;
        // Sources are checked in the same order getShareImageBitmap uses them: bitmap, then local
        // path, then URL.
        hasImage = (shareImageData != null && shareImageData.getByteCount() > 0) || (shareImageLocalPath != null && shareImageLocalPath.length() > 0) || (shareImageURL != null && shareImageURL.length() > 0);
        hasThumbImage = (shareThumbImageData != null && shareThumbImageData.getByteCount() > 0) || (shareThumbImageLocalPath != null && shareThumbImageLocalPath.length() > 0) || (shareThumbImageURL != null && shareThumbImageURL.length() > 0);
        hasVideo = shareVideoPath != null && shareVideoPath.length() > 0;
        hasLinkURL = shareLinkURL != null && shareLinkURL.length() > 0;

        // toSocial stays -1 until the first doShare, and callback reports it as a string.
        toSocial = toSocialid;
    }

    /**
     * A video or a thumbnail on its own does not make a share valid.
     */
    protected boolean isValidContents() {
        return hasText || hasImage || hasLinkURL;
    }

    /**
     * callback runs before release because it still reads shareExtend; reversing the two would
     * drop the extend value.
     */
    protected void doShareSuccess(Map<String, String> other) {
        callback(0, other);
        release();
    }

    /**
     * A null error sends the failure code with a map that holds only the fields callback adds.
     */
    protected void doShareFailure(SError error) {
        callback(1, (error != null) ? error.getPropertys() : null);
        release();
    }

    /**
     * 数据转换
     */
    private <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        // A null element passes the cast and is added as null, while an element of another type
        // throws ClassCastException.
        if(obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return null;
    }

    /**
     * 获取分享图片
     */
    protected Bitmap getShareImageBitmap() {
        // Returns the supplied bitmap itself, which release later recycles along with the request.
        // Returns null when decoding or the download fails.
        if (hasImage) {
            if (shareImageData != null) {
                return shareImageData;
            } else if (shareImageLocalPath != null && shareImageLocalPath.length() > 0) {
                return BitmapFactory.decodeFile(shareImageLocalPath);
            } else if (shareImageURL != null && shareImageURL.length() > 0) {
                return downloadImage(shareImageURL);
            }
        }
        return null;
    }

    /**
     * Null when no image is available, since getSacleBitmap passes null through.
     */
    protected Bitmap getShareImageBitmap(int maxKB) {
        return getSacleBitmap(getShareImageBitmap(), maxKB);
    }

    /**
     * 获取分享缩略图
     */
    protected Bitmap getShareThumbImageBitmap() {
        if (hasThumbImage) {
            if (shareThumbImageData != null) {
                return shareThumbImageData;
            } else if (shareThumbImageLocalPath != null && shareThumbImageLocalPath.length() > 0) {
                return BitmapFactory.decodeFile(shareThumbImageLocalPath);
            } else if (shareThumbImageURL != null && shareThumbImageURL.length() > 0) {
                return downloadImage(shareThumbImageURL);
            }
        } else if (hasImage) {
            // With no thumbnail source, falls back to the main image shrunk under
            // DEFAULT_THUMB_IMAGE_SIZE (32) KB.
            return getShareImageBitmap(DEFAULT_THUMB_IMAGE_SIZE);
        }
        return null;
    }

    protected Bitmap getShareThumbImageBitmap(int maxKB) {
        return getSacleBitmap(getShareThumbImageBitmap(), maxKB);
    }

    /**
     * 缩放图片
     */
    protected Bitmap getSacleBitmap(Bitmap image, int maxKB) {
        // 图片解码或下载失败时没有可缩放的图片
        if (image == null) {
            return null;
        }
        // Size is measured as row bytes times height, which is the pixel buffer size.
        int byteCount = image.getRowBytes() * image.getHeight();
        // The limit is maxKB*4096 bytes rather than maxKB*1024; for maxKB = 32 it is 131072 bytes.
        int max = maxKB * 1024 * 4;
        if (byteCount <= max) {
            return image;
        }

        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap cacheBitmap = null;
        // Each pass shrinks the previous width and height by 0.9 and rescales from the original
        // image. Example: a 400x400 bitmap at 4 bytes per pixel (640000 bytes) with maxKB 32 goes
        // to 360, 324, 291, 261, 234, 210, 189 and then 170, where it is 115600 bytes and the loop
        // stops.
        while (byteCount > max) {
            // Intermediate results that were still too big are recycled; the original image is
            // never recycled here.
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
            }
            float scale = 0.9f;
            width = (int)(width * scale);
            height = (int)(height * scale);
            cacheBitmap = Bitmap.createScaledBitmap(image, width, height, true);
            byteCount = cacheBitmap.getRowBytes() * cacheBitmap.getHeight();
        }
        // A new bitmap when scaling happened; otherwise the input was already returned above.
        return cacheBitmap;
    }

    protected byte[] bitmapToByteArray(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output size.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    protected Bitmap downloadImage(String url) {
        Bitmap bitmap = null;
        // The dialog cannot be cancelled, so it blocks input until the download ends.
        showProgressDialog("图片处理中···");
        try {
            URL imageUrl = new URL(url);
            URLConnection connection = imageUrl.openConnection();
            connection.connect();
            // decodeStream returns null if the data is not a decodable image.
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure, such as network access refused on the UI thread, is only logged, and
            // the method then returns null.
            e.printStackTrace();
        }
        // Reached after success or a failure, so the dialog is closed in both cases.
        dismissProgressDialog();
        return bitmap;
    }

    /**
     * 回调
     */
    private void callback(int code, Map<String, String> other) {
        // When a map is given, fields are added to the caller's map in place.
        if (other == null) {
            other = new HashMap<>();
        }

        // Ids are sent as decimal strings, so an unset id becomes "-1".
        other.put("socialId", social + "");
        other.put("toSocialId", toSocial + "");
        if (shareExtend != null) {
            other.put("extend", shareExtend);
        }
        if (SDataCenter.getInstance().isDebug()) {
            other.put("debug", "1");
        }
        // code is 0 for success and 1 for failure; the result goes to whichever module
        // SModuleManager holds for SIShareFinal.
        SModuleManager.getInstance().<SIShareFinal>getModule(SIShareFinal.class)._callback(code, other);
    }

    /**
     * 进度条
     */
    private void showProgressDialog(String msg) {
        // Closes any dialog already showing, then reuses the same instance instead of creating
        // another.
        dismissProgressDialog();

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
