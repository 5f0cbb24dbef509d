/*
 * Runs a video export and a picture export through the engine under Robolectric. Each test checks
 * that ExportListener ends with result -401 and that no output file is written. The video test
 * first registers a fake H.264 encoder with ShadowMediaCodecList and then builds a one-clip scene.
 * The picture test builds a single-image scene. Both tests construct a view before the
 * VirtualVideo or VirtualImage, and the video test also checks PECore.checkAppKey afterwards.
 */
package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alvaza.listener.ExportListener;
import com.alvaza.models.ImageConfig;
import com.alvaza.models.MediaObject;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;

/** Exports gated by the licence end with -401, since no key is ever given to the engine. */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Holds the last result code passed to onExportEnd. It starts at Integer.MIN_VALUE, so an
     * export that never reports its end fails the -401 check instead of matching it by chance.
     */
    private static class Result implements ExportListener {
        int result = Integer.MIN_VALUE;

        @Override
        public void onExportStart() {
        }

        @Override
        public boolean onExporting(int progress, int max) {
            return true;
        }

        @Override
        public void onExportEnd(int result, int extra, String info) {
            this.result = result;
        }
    }

    @Test
    public void videoExportIsRefused() throws Exception {
        // The device has an H.264 encoder, which the export config looks up.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        // The encoder advertises Baseline profile at level 3.1 plus one flexible YUV 4:2:0 colour
        // format, so a lookup of profile, level and colour format on it has an entry to find.
        MediaCodecInfo.CodecProfileLevel baseline = new MediaCodecInfo.CodecProfileLevel();
        baseline.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        baseline.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{baseline}).build())
                .build());
        new VirtualVideoView(context);
        VirtualVideo video = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(new File(context.getCacheDir(), "clip.mp4").getAbsolutePath()));
        video.addScene(scene);
        Result listener = new Result();

        // The export result is not checked here, because the listener only receives its end after
        // the main looper runs.
        video.export(context, new File(context.getCacheDir(), "out.mp4").getAbsolutePath(), new VideoConfig(), listener);
        // The listener hears of the end on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The result is -401 for video just as it is for pictures, and the absent out.mp4 shows
        // that nothing was written before the refusal.
        assertEquals(-401, listener.result);
        assertFalse(new File(context.getCacheDir(), "out.mp4").exists());
        // checkAppKey returns false for this context.
        assertFalse(PECore.checkAppKey(context));
    }

    @Test
    public void pictureExportIsRefused() throws Exception {
        new VirtualImageView(context);
        VirtualImage image = new VirtualImage();
        // setBackground returns the scene, so it can be chained straight into setPEScene.
        image.setPEScene(new PEScene(new PEImageObject(context, new File(context.getCacheDir(), "p.png").getAbsolutePath())).setBackground(0xFFFFFFFF));
        Result listener = new Result();

        // Unlike the video case, there is no looper idle before the check, so the test expects the
        // picture export to report its end before export returns.
        image.export(context, new File(context.getCacheDir(), "out.jpg").getAbsolutePath(), new ImageConfig(200, 100, 0), listener);

        assertEquals(-401, listener.result);
        assertFalse(new File(context.getCacheDir(), "out.jpg").exists());
    }
}
