package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.recyclerview.widget.RecyclerView;

import androidx.test.core.app.ApplicationProvider;

import com.lannovo.api.SdkEntry;
import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.api.manager.UIConfiguration;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.ui.template.TemplateUseActivityImpl;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;
import com.lannovo.uisdk.ui.template.helper.TemplateData;
import com.alvaza.models.PEImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class TemplateUseTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    private File picture(String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A one-pip template in the cache, read as the template store hands it over. */
    private TemplateData loadTemplate() throws Exception {
        SdkEntry.initialize(app, "key", new UIConfiguration.Builder().get(), new ExportConfiguration.Builder().get());
        File folder = new File(app.getCacheDir(), "template_one_pip");
        new File(folder, "media").mkdirs();
        File templatePicture = picture("pip.png", Color.GRAY);
        Files.copy(templatePicture.toPath(), new File(folder, "media/media_0.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(templatePicture.toPath(), new File(folder, "media/bg.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        String config = "{\"base\":{\"ver\":8,\"name\":\"one\",\"size\":{\"width\":1080,\"height\":1080}},"
                // A locked background scene, then one replaceable picture.
                + "\"scenes\":[{\"identifier\":\"bg\",\"media\":[{\"path\":\"media/bg.png\",\"replaceType\":0}]}],"
                + "\"pip\":[{\"identifier\":\"pip_1\",\"groupId\":0,\"media\":{\"path\":\"media/media_0.png\","
                + "\"showRectF\":{\"x\":0.1,\"y\":0.1,\"w\":0.8,\"h\":0.8},\"level\":1,\"replaceType\":1}}]}";
        Files.write(new File(folder, "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));

        TemplateData data = new TemplateData();
        CountDownLatch loaded = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean();
        data.setLocalPath(folder.getAbsolutePath(), ok -> {
            success.set(ok);
            loaded.countDown();
        });
        // The template is read on a worker thread and reported on the main thread.
        for (int i = 0; i < 500 && loaded.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded.await(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, loaded.getCount());
        assertTrue(success.get());
        return data;
    }

    /** The host's album as a test answers it: the picked paths travel in the result. */
    private static class PickContract extends ActivityResultContract<Void, ArrayList<String>> {
        @Override
        public Intent createIntent(Context context, Void input) {
            return new Intent("pick");
        }

        @Override
        public ArrayList<String> parseResult(int resultCode, Intent intent) {
            return intent == null ? null : intent.getStringArrayListExtra("paths");
        }
    }

    @Test
    public void theUseEditorOpensFromItsContractAndReplacesATappedMediumFromTheAlbum() throws Exception {
        TemplateData data = loadTemplate();
        SdkEntry.setAlbumContracts(new PickContract(), null);
        File mine = picture("mine.png", Color.RED);
        ArrayList<PEImageObject> media = new ArrayList<>();
        media.add(new PEImageObject(mine.getAbsolutePath()));
        Intent intent = new com.lannovo.api.ActivityResultContract.TemplateUseContract()
                .createIntent(app, new TemplateImp(data, media, false));

        TemplateUseActivityImpl activity = Robolectric.buildActivity(TemplateUseActivityImpl.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mine.getAbsolutePath(), activity.getVirtualImageInfo().getCollageInfos().get(0).getMediaPath());

        RecyclerView list = activity.findViewById(R.id.rv_media);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 400);
        assertEquals(1, list.getAdapter().getItemCount());
        // The slot drops taps within 500 ms of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).findViewById(R.id.previewCover).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("pick", pick.intent.getAction());
        File album = picture("album.png", Color.BLUE);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(album.getAbsolutePath());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        shadowOf(Looper.getMainLooper()).idle();

        VirtualIImageInfo info = activity.getVirtualImageInfo();
        assertEquals(album.getAbsolutePath(), info.getCollageInfos().get(0).getMediaPath());
        // The replacement is one step: undo puts the user's first picture back.
        assertTrue(activity.getParamHandler().onUndo());
        assertEquals(mine.getAbsolutePath(), info.getCollageInfos().get(0).getMediaPath());
    }
}
