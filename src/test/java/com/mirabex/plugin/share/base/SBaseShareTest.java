/*
 * Builds an anonymous SBaseShare whose _callback records each result code and report map, and
 * inits it with the launched activity and social id 1. Each test calls doShare with a request map
 * and a target id. doShare stores the request and loads any image; isValidContents and the image
 * getters read that stored request. doShareSuccess and doShareFailure report through _callback and
 * then clear it. getSacleBitmap is tested on its own.
 */
package com.mirabex.plugin.share.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.mirabex.plugin.share.entity.SShareError;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.TerransForce.AppLauncher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SBaseShareTest {

    /**
     * Records the codes passed to _callback in order; reports holds the matching map at the same
     * index.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private SBaseShare share;

    @Before
    public void shareFromTheGame() {
        // A share plugin's own _callback is where its results reach the game.
        share = new SBaseShare() {
            @Override
            public void _callback(int code, Map<String, String> other) {
                codes.add(code);
                reports.add(other);
            }
        };
        // This 1 comes back as socialId in every report.
        share.init(AppLauncher.start(), 1, new JSONObject());
    }

    /**
     * Uses the same pair layout as map in the platform test, but values may be any object, such as
     * a Bitmap.
     */
    private static Map<String, Object> request(Object... pairs) {
        Map<String, Object> info = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) info.put((String) pairs[i], pairs[i + 1]);
        return info;
    }

    @Test
    public void successReportsTheIdsExtendAndDebugThenClearsTheRequest() {
        share.doShare(request("text", "Join my fleet", "extend", "invite-42"), 2);
        assertTrue(share.isValidContents());
        share.doShareSuccess(new HashMap<>());
        // Success reports code 0; socialId is the init id, toSocialId is the id given to doShare,
        // and extend is copied from the request.
        assertEquals(List.of(0), codes);
        assertEquals(Map.of("socialId", "1", "toSocialId", "2", "extend", "invite-42", "debug", "1"), reports.get(0));
        // After success the stored request is gone, so the contents are no longer valid.
        assertFalse(share.isValidContents());
    }

    @Test
    public void failureCarriesTheErrorAndANullErrorOnlyTheIds() {
        share.doShare(request("linkURL", "https://example.org/fleet"), 3);
        share.doShareFailure(SShareError.getShareCancel());
        share.doShareFailure(null);
        // Failures report code 1 whether or not an error is given.
        assertEquals(List.of(1, 1), codes);
        // The cancel error adds its code "10" and its message.
        assertEquals("10", reports.get(0).get("code"));
        assertEquals("分享取消", reports.get(0).get("msg"));
        // A null error leaves only the ids and debug in the report.
        assertEquals(Map.of("socialId", "1", "toSocialId", "3", "debug", "1"), reports.get(1));
    }

    @Test
    public void onlyTextAnImageOrALinkMakeAShareValid() {
        share.doShare(request("videoLocalPath", "/sdcard/clip.mp4", "thumbImageURL", "http://host/t.png", "text", ""), 2);
        // A video, a thumbnail and empty text do not make a valid share, because empty text does
        // not count as text.
        assertFalse(share.isValidContents());
        share.doShare(request("imageLocalPath", "/sdcard/a.png"), 2);
        assertTrue(share.isValidContents());
        share.doShare(request("linkURL", "https://example.org"), 2);
        assertTrue(share.isValidContents());
    }

    @Test
    public void imagesComeFromABitmapAFileOrAUrl() throws Exception {
        Bitmap given = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        File file = new File(share.activity.getCacheDir(), "shot.png");
        Files.write(file.toPath(), share.bitmapToByteArray(given));

        share.doShare(request("imageData", given), 2);
        // When only imageData is given, the thumbnail falls back to the same bitmap object.
        assertSame(given, share.getShareImageBitmap());
        assertSame(given, share.getShareThumbImageBitmap());

        // Both images decode from the PNG written above, one by path and one by file URL, and keep
        // its 20x10 size.
        share.doShare(request("imageLocalPath", file.getPath(), "thumbImageURL", file.toURI().toString()), 2);
        assertEquals(20, share.getShareImageBitmap().getWidth());
        assertEquals(10, share.getShareThumbImageBitmap().getHeight());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Loading by URL opens a progress dialog and dismisses it once loading is done.
        assertFalse(progress.isShowing());

        share.doShare(request("imageURL", new File(file.getParent(), "missing.png").toURI().toString()), 2);
        // A missing file gives a null image and still closes the dialog.
        assertNull(share.getShareImageBitmap());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A port above 65535 cannot be connected to, so this URL fails the same way.
        share.doShare(request("imageURL", "http://localhost:99999/a.png"), 2);
        assertNull(share.getShareImageBitmap());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scalingShrinksByTenthsUntilUnderTheLimit() {
        Bitmap big = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Cutting each side to nine tenths and dropping the fraction goes 400, 360, 324, 291, 261,
        // 234, 210, 189, 170, which matches the size expected here.
        Bitmap scaled = share.getSacleBitmap(big, 32);
        assertEquals(170, scaled.getWidth());
        assertEquals(170, scaled.getHeight());
        Bitmap small = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A bitmap already under the limit comes back as the same object, and null comes back as
        // null.
        assertSame(small, share.getSacleBitmap(small, 32));
        assertNull(share.getSacleBitmap(null, 32));
    }
}
