package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lannovo.api.SdkEntry;
import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.api.manager.UIConfiguration;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.ui.template.helper.RestoreModel;
import com.lannovo.uisdk.ui.template.helper.TemplateData;
import com.alvaza.models.PEImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    @Test
    public void replacesTheTemplatesPictureWithTheUsersOwn() throws Exception {
        SdkEntry.initialize(app, "key", new UIConfiguration.Builder().get(), new ExportConfiguration.Builder().get());
        File folder = new File(app.getCacheDir(), "template_one_pip");
        new File(folder, "media").mkdirs();
        File templatePicture = picture("pip.png", Color.GRAY);
        Files.copy(templatePicture.toPath(), new File(folder, "media/media_0.png").toPath());
        String config = "{\"base\":{\"ver\":8,\"name\":\"one\",\"size\":{\"width\":1080,\"height\":1080}},"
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

        File mine = picture("mine.png", Color.RED);
        ArrayList<PEImageObject> media = new ArrayList<>();
        media.add(new PEImageObject(mine.getAbsolutePath()));
        data.setMediaList(media);

        VirtualIImageInfo info = new RestoreModel(data).process(app);
        assertNotNull(info);
        assertEquals(1, info.getCollageInfos().size());
        assertEquals(mine.getAbsolutePath(), info.getCollageInfos().get(0).getMediaPath());
    }
}
