/*
 * Three Robolectric tests of the template editor, run with native graphics so that draw() produces
 * real pixels to sample. The first goes from the store's first page through the detail to the use
 * editor. It replaces a slot's picture with an album result, checks the preview pixel, the refused
 * export, undo, and a cancelled filter. The second writes a sticker to JSON, reads it back, and
 * checks that its image can still be moved. The third closes the backup page during an upload and
 * waits for the draft to receive its cloud id.
 */
package com.lannovo.uisdk;

import static com.lannovo.uisdk.TemplateStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lannovo.album.api.AlbumContracts;
import com.lannovo.album.ui.AlbumPickerActivity;
import com.lannovo.api.ActivityResultContract.TemplateDetailsContract;
import com.lannovo.bean.DataBean;
import com.lannovo.net.repository.PENetworkRepository;
import com.alvaza.base.http.MD5;
import com.alvaza.models.VisualFilterConfig;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.bean.template.bean.TemplateSticker;
import com.lannovo.uisdk.draft.BackupFragment;
import com.lannovo.uisdk.edit.DraftManager;
import com.lannovo.uisdk.ui.template.TemplateDetailActivity;
import com.lannovo.uisdk.ui.template.TemplateUseActivityImpl;
import com.selledex.palmpuzzle.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A sandbox of its own (as MaterialServerTest's): the app reads its server setting once per sandbox.
@Config(instrumentedPackages = "stubserver.freshprocess")
public class TemplateUseTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Uses EXACTLY specs 1080 px wide and the given height. The activities here are not made
     * visible, so lists are measured and laid out by hand before their children are used.
     */
    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    @Test
    public void theStoresTemplateTakesAPictureFromTheAppsAlbumAndExportsBehindTheLicence() throws Exception {
        LocalServers.INSTANCE.url();
        // The user agreed to the consent dialog, so the app set its SDKs up.
        ((MyApplication) app).initSDK();
        // The store's first page, as the store asks for it, opened in the detail.
        ArrayList<TemplateShowInfo> page = new ArrayList<>();
        // Fetches page 1 through the same repository call the store uses and wraps each entry in a
        // TemplateShowInfo.
        for (DataBean bean : PENetworkRepository.getDataList("templateApiImage", "", 1).getData().getData()) {
            page.add(new TemplateShowInfo(bean));
        }
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class,
                new TemplateDetailsContract().createIntent(app, new TemplateDetailsContract.Param(page, 0, 1, 1, "", ""))).setup().get();
        RecyclerView details = detail.findViewById(R.id.rv_detail);
        // Lays out the detail list so its first page, with the "Use" button, exists as a child.
        layOut(details, 1920);
        // "Use" downloads the template, then opens the use editor with the template's own pictures.
        details.getChildAt(0).findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult[] use = new ShadowActivity.IntentForResult[1];
        // The download finishes off the main thread, so the test polls until the editor's
        // start-for-result intent has been recorded.
        waitFor(() -> (use[0] = shadowOf(detail).getNextStartedActivityForResult()) != null);

        TemplateUseActivityImpl editor = Robolectric.buildActivity(TemplateUseActivityImpl.class, use[0].intent).setup().get();
        RecyclerView slots = editor.findViewById(R.id.rv_media);
        layOut(slots, 400);
        // Two slots: the background and the picture on it.
        assertEquals(2, slots.getAdapter().getItemCount());
        // The slot drops taps within 500 ms of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 1 is the picture slot, the second of the two; tapping its cover opens the album
        // picker.
        slots.getChildAt(1).findViewById(R.id.previewCover).performClick();

        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AlbumPickerActivity.class.getName(), album.intent.getComponent().getClassName());
        File mine = new File(app.getCacheDir(), "mine.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(mine)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(mine.getAbsolutePath());
        // Delivers a RESULT_OK from the album with one path, as if the user had picked mine.png;
        // receiveResult routes it to the editor's result handler.
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, AlbumContracts.Companion.getIntent(paths));
        shadowOf(Looper.getMainLooper()).idle();
        // The picture slot is collage 0, so that collage now points at the chosen file.
        assertEquals(mine.getAbsolutePath(), editor.getVirtualImageInfo().getCollageInfos().get(0).getMediaPath());
        // The preview shows my picture in the template's middle slot.
        View preview = editor.findViewById(R.id.preview);
        // The bitmap matches the preview's laid-out size. The preview loads asynchronously, so the
        // test redraws until the centre pixel is exactly red.
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            preview.draw(new Canvas(shown));
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED;
        });

        // Save exports through the engine, whose licence check refuses: the editor says so and stays.
        editor.findViewById(R.id.save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast carries the engine's return code, -401.
        assertEquals("Export failed (-401)", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The replacement was one step: undo puts the template's picture back.
        assertTrue(editor.getParamHandler().onUndo());
        assertTrue(editor.getVirtualImageInfo().getCollageInfos().get(0).getMediaPath().endsWith("media/pip.png"));

        // A filter picked for the selected picture and then cancelled leaves the picture's filters as they were.
        CollageInfo layer = editor.getParamHandler().getParam().getCollageInfos().get(0);
        // A copy of the list, so changes to the layer's own list cannot alter the baseline.
        List<VisualFilterConfig> before = new ArrayList<>(layer.getImageObject().getFilterList());
        editor.onSelectData(layer.getId());
        editor.onFilter();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the child container is the filter panel. Its child 1 is the entry
        // that applies the gray filter.
        ViewGroup filters = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.childFragmentContainer)).getChildAt(0);
        filters.getChildAt(1).performClick();
        assertEquals(VisualFilterConfig.FILTER_ID_GRAY, layer.getImageObject().getFilterList().get(0).getId());
        // Back closes the panel without applying, so the filter list must equal the copy taken
        // before.
        editor.onBackPressed();
        assertEquals(before, layer.getImageObject().getFilterList());
    }

    @Test
    public void aStickerEntryReadBackFromItsJsonStillMovesItsImage() throws Exception {
        // The folder sits at template/sticker/star, which is where "sticker/star" resolves against
        // the template folder passed to getData below.
        File folder = new File(app.getCacheDir(), "template/sticker/star");
        // mkdirs returns false when the folder already exists, so isDirectory accepts a folder
        // left from an earlier run.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "star.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, "config.json"))) {
            out.write("{\"name\":\"star\"}".getBytes());
        }
        // The template's sticker as the editor gets it, then saved back into an entry.
        TemplateSticker loaded = new TemplateSticker();
        loaded.readJson(new JSONObject().put("imageFolderPath", "sticker/star").put("scale", 1));
        TemplateSticker saved = new TemplateSticker();
        // getData resolves the folder against the template path, and setData must accept the
        // result.
        assertTrue(saved.setData(loaded.getData(new File(app.getCacheDir(), "template").getPath())));

        TemplateSticker entry = new TemplateSticker();
        // Reads the entry back from saved's JSON; the move below must still find the image.
        entry.readJson(saved.toJson());
        File target = new File(app.getCacheDir(), "mine/sticker");
        assertTrue(entry.moveFile(target.getParent(), target.getPath(), "sticker_1"));
        // The image must land under a folder named by the MD5 of "star" inside the target.
        assertTrue(new File(new File(target, MD5.getMD5("star")), "star.png").exists());
    }

    @Test
    public void closingTheBackupPageWhileItUploadsStillSavesTheCloudId() throws Exception {
        LocalServers.INSTANCE.url();
        ((MyApplication) app).initSDK();
        // A draft the editor saved, with one file in its folder.
        VirtualIImageInfo draft = new VirtualIImageInfo();
        // The file is written straight into the draft's base path, so that folder is not empty.
        try (FileOutputStream out = new FileOutputStream(new File(draft.getBasePath(), "config.json"))) {
            out.write("{}".getBytes());
        }
        // Registers the draft with the draft manager before the backup page opens, so the page
        // lists it as its one row.
        DraftManager.getInstance().update(draft);

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BackupFragment.newInstance(0)).commitNow();
        RecyclerView rows = host.get().findViewById(R.id.rvDraft);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.cbSelected).performClick();
        host.get().findViewById(R.id.btnBackup).performClick();
        // Close while the upload runs; the page and its activity go away.
        host.get().findViewById(R.id.btnClose).performClick();
        // Runs the host through pause, stop and destroy, so the fragment is gone while the upload
        // is still running.
        host.pause().stop().destroy();
        // The same draft object must still get its cloud id after the page and its activity are
        // destroyed.
        waitFor(() -> draft.getCloudId() != null);
    }
}
