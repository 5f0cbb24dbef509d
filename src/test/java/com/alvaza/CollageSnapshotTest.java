/*
 * Robolectric tests, run with native graphics, for still-image composition and for model objects
 * that keep their settings. The rendering tests write small flat-colour PNGs to the cache
 * directory and build a VirtualVideo holding one Scene of pictures or stickers. They render frame
 * zero into a 200 by 100 bitmap on a worker thread and check single pixels against the rects they
 * set. The other tests copy a mask, or send a picture or a sticker through a Parcel, and compare
 * the settings that come back.
 */
package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionLiteObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The still-image path: a collage snapshot shows each picture in the rect it was given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageSnapshotTest {
    /**
     * Robolectric's application context, used for the cache directory, the player view and the
     * caption constructor.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /** A picture whose left half is one colour and right half another. */
    private File picture(String name, int leftColor, int rightColor) throws Exception {
        // A fixed 40 by 40 picture: columns x below 20 get leftColor and the rest get rightColor,
        // so passing one colour twice gives a flat picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, x < 20 ? leftColor : rightColor);
            }
        }
        File file = new File(context.getCacheDir(), name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        return file;
    }

    /**
     * Runs getSnapshot on a new thread and waits for it; the one-element arrays carry the result
     * and any throwable out of the lambda, which can only capture effectively final locals.
     */
    private boolean snapshot(final VirtualVideo video, final Bitmap out) throws Exception {
        // Snapshots are refused on the main thread, as in the app's export helper.
        final boolean[] result = new boolean[1];
        final Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = video.getSnapshot(context, 0f, out, true);
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        thread.start();
        // Waits at most ten seconds; if the thread is still running then, result is still false,
        // and the caller's assertTrue fails instead of hanging.
        thread.join(10000);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return result[0];
    }

    @Test
    public void twoPicturesComeOutInTheirRects() throws Exception {
        // The editor screen's player view brings the engine up, as in the app.
        new VirtualVideoView(context);
        File red = picture("red.png", Color.RED, Color.RED);
        File blue = picture("blue.png", Color.BLUE, Color.BLUE);

        VirtualVideo video = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.setBackground(Color.WHITE);
        MediaObject left = new MediaObject(red.getAbsolutePath());
        left.setShowRectF(new RectF(0f, 0f, 0.5f, 1f));
        MediaObject right = new MediaObject(blue.getAbsolutePath());
        right.setShowRectF(new RectF(0.5f, 0.5f, 1f, 1f));
        scene.addMedia(left);
        scene.addMedia(right);
        video.addScene(scene);

        // The test expects show rects as fractions of the output. On 200 by 100, the left rect
        // covers x 0 to 100 over all rows, so (50, 50) is red; the right rect covers x 100 to 200
        // and y 50 to 100, so (150, 75) is blue.
        Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        assertTrue(snapshot(video, out));
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(Color.BLUE, out.getPixel(150, 75));
        // The right picture covers only the lower right quarter; the scene colour shows above it.
        assertEquals(Color.WHITE, out.getPixel(150, 25));
    }

    @Test
    public void clipAndFlipChooseThePartShown() throws Exception {
        // Built again here, as in the first test; the mask, parcel and filter tests below skip it
        // because they never render.
        new VirtualVideoView(context);
        File twoTone = picture("twotone.png", Color.GREEN, Color.YELLOW);

        VirtualVideo video = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        MediaObject clipped = new MediaObject(twoTone.getAbsolutePath());
        // Only the left (green) half of the source, in the left half of the frame.
        clipped.setClipRectF(new RectF(0, 0, 20, 40));
        clipped.setShowRectF(new RectF(0f, 0f, 0.5f, 1f));
        MediaObject flipped = new MediaObject(twoTone.getAbsolutePath());
        // The whole source mirrored: yellow comes out on the left of its rect.
        flipped.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
        flipped.setShowRectF(new RectF(0.5f, 0f, 1f, 1f));
        scene.addMedia(clipped);
        scene.addMedia(flipped);
        video.addScene(scene);

        Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        assertTrue(snapshot(video, out));
        // The left rect ends at x 100, so (90, 50) shows the clipped green. The mirrored picture
        // fills x 100 to 200, with its first 50 columns yellow and its last 50 green, so (110, 50)
        // is yellow and (190, 50) is green.
        assertEquals(Color.GREEN, out.getPixel(90, 50));
        assertEquals(Color.YELLOW, out.getPixel(110, 50));
        assertEquals(Color.GREEN, out.getPixel(190, 50));
    }

    @Test
    public void stickerDeletedBeforeAnyPreviewIsNotDrawn() throws Exception {
        new VirtualVideoView(context);
        File red = picture("base.png", Color.RED, Color.RED);
        File blue = picture("sticker.png", Color.BLUE, Color.BLUE);

        VirtualVideo video = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        // The base picture has no show rect and is expected to fill the frame, so any pixel no
        // sticker covers should be red.
        scene.addMedia(new MediaObject(red.getAbsolutePath()));
        video.addScene(scene);
        CaptionLiteObject kept = new CaptionLiteObject(context, blue.getAbsolutePath());
        kept.setShowRectF(new RectF(0f, 0f, 0.5f, 1f));
        CaptionLiteObject deleted = new CaptionLiteObject(context, blue.getAbsolutePath());
        deleted.setShowRectF(new RectF(0.5f, 0f, 1f, 1f));
        video.addCaptionLiteObject(kept);
        video.addCaptionLiteObject(deleted);
        // No preview view is bound to this video.
        video.deleteSubtitleObject(deleted);

        Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        assertTrue(snapshot(video, out));
        // The kept sticker covers x 0 to 100, and the deleted one would have covered x 100 to 200,
        // so red at (150, 50) shows the deleted sticker was left out of the render.
        assertEquals(Color.BLUE, out.getPixel(50, 50));
        assertEquals(Color.RED, out.getPixel(150, 50));
    }

    @Test
    public void maskCopyKeepsItsClipAndPortraitFlag() throws Exception {
        MaskObject mask = new MaskObject(picture("mask.png", Color.BLACK, Color.WHITE).getAbsolutePath());
        mask.setClipRectF(new RectF(0.25f, 0f, 0.75f, 1f));
        mask.setPortrait(true);
        MaskObject copy = mask.copy();
        // The copy is expected to report the clip in pixels of the 40 by 40 picture: 0.25 and 0.75
        // of 40 give 10 and 30, and 1 of 40 gives 40.
        assertEquals(new Rect(10, 0, 30, 40), copy.getClipRectF());
        assertTrue(copy.isPortrait());
    }

    @Test
    public void pictureMadeFromABitmapKeepsItsSettingsThroughAParcel() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The picture comes from an in-memory 40 by 20 bitmap, not a file, and the round trip is
        // expected to bring back a bitmap with the same red pixels, checked at (5, 5).
        PEImageObject image = new PEImageObject(bitmap);
        image.changeFilterList(Collections.singletonList(new VisualFilterConfig(VisualFilterConfig.FILTER_ID_GRAY)));
        MediaObject media = image.getInternal();
        media.setAspectRatioFitMode(AspectRatioFitMode.IGNORE_ASPECTRATIO);
        media.setAudioMute(true);

        Parcel parcel = Parcel.obtain();
        image.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel wrote; without the
        // rewind, reading would begin at the end of the data.
        parcel.setDataPosition(0);
        MediaObject back = PEImageObject.CREATOR.createFromParcel(parcel).getInternal();
        parcel.recycle();
        assertNotNull(back.getBitmap());
        assertEquals(Color.RED, back.getBitmap().getPixel(5, 5));
        assertEquals(VisualFilterConfig.FILTER_ID_GRAY, back.getFilterList().get(0).getId());
        assertEquals(AspectRatioFitMode.IGNORE_ASPECTRATIO, back.getAspectRatioFitMode());
        assertTrue(back.isAudioMute());
    }

    @Test
    public void filterChangedByIdKeepsItsIntensity() throws Exception {
        MediaObject media = new MediaObject(picture("filtered.png", Color.RED, Color.RED).getAbsolutePath());
        media.changeFilter(VisualFilterConfig.FILTER_ID_VIGNETTE, 0.4f);
        assertEquals(0.4f, media.getFilterList().get(0).getDefaultValue(), 0f);
    }

    @Test
    public void stickerFrameKeepsItsFlipThroughAParcel() {
        // Built from a name and a 40 by 20 size, with no context; no file named frame.png is
        // written, because this test never renders the sticker.
        CaptionLiteObject lite = new CaptionLiteObject("frame.png", 40, 20);
        lite.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
        Parcel parcel = Parcel.obtain();
        lite.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CaptionLiteObject back = CaptionLiteObject.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, back.getFlipType());
    }
}
