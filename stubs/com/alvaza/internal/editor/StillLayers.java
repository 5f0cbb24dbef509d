package com.alvaza.internal.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.MaskObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionLiteObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the editor stand-in (no renderer): what a still snapshot draws besides pictures, on a Canvas —
 * colour filters from a 3D look-up table (.cube file) over a picture or over everything below the filter,
 * a picture cut to its shape mask (the mask picture's alpha), stickers (a CaptionLiteObject's picture)
 * and text (a CaptionExtObject's words in its colour) in their rects.
 */
final class StillLayers {
    private StillLayers() {
    }

    /** Draws the non-picture layers (filters, stickers, text) of a build, bottom first. */
    static void draw(Canvas canvas, Bitmap frame, List<Object> layers) {
        for (Object layer : layers) {
            if (layer instanceof EffectInfo && ((EffectInfo) layer).getFilterConfig() != null) {
                VisualFilterConfig config = ((EffectInfo) layer).getFilterConfig();
                filter(frame, config, lut(config));
            } else if (layer instanceof CaptionLiteObject) {
                CaptionLiteObject sticker = (CaptionLiteObject) layer;
                Bitmap picture = decode(sticker.getPath());
                if (picture == null) continue;
                RectF dst = place(sticker.getShowRectF(), frame);
                canvas.save();
                canvas.rotate(sticker.getAngle(), dst.centerX(), dst.centerY());
                canvas.drawBitmap(picture, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
                canvas.restore();
            } else if (layer instanceof CaptionExtObject) {
                text(canvas, (CaptionExtObject) layer, frame);
            }
        }
    }

    /** The picture with the LUT filters of its list applied, or itself when it has none. */
    static Bitmap filtered(Bitmap source, List<VisualFilterConfig> filters) {
        if (filters == null) return source;
        Bitmap out = source;
        for (VisualFilterConfig config : filters) {
            float[] table = config != null ? lut(config) : null;
            if (table == null) continue;
            if (out == source) out = source.copy(Bitmap.Config.ARGB_8888, true);
            filter(out, config, table);
        }
        return out;
    }

    /** Draws source (its src part) into dst cut to the mask picture's shape (its alpha, stretched over dst). */
    static void drawMasked(Canvas canvas, Bitmap source, Rect src, RectF dst, Paint paint, MaskObject mask) {
        Bitmap shape = mask != null && mask.getMediaPath() != null ? decode(mask.getMediaPath()) : null;
        if (shape == null) {
            canvas.drawBitmap(source, src, dst, paint);
            return;
        }
        // on whole pixels, so no half-covered edge escapes the cut
        RectF cell = new RectF(Math.round(dst.left), Math.round(dst.top), Math.round(dst.right), Math.round(dst.bottom));
        int layer = canvas.saveLayer(cell, null);
        canvas.drawBitmap(source, src, cell, paint);
        Paint cut = new Paint(Paint.FILTER_BITMAP_FLAG);
        cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(shape, null, cell, cut);
        canvas.restoreToCount(layer);
    }

    /**
     * A picture of a layer, one decoding at a time: decoders running at once (a preview and an export) can
     * abort the host's native graphics while it first sets up for a picture with alpha.
     */
    private static synchronized Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }

    private static RectF place(RectF show, Bitmap frame) {
        return new RectF(show.left * frame.getWidth(), show.top * frame.getHeight(),
                show.right * frame.getWidth(), show.bottom * frame.getHeight());
    }

    private static void text(Canvas canvas, CaptionExtObject caption, Bitmap frame) {
        CaptionItem item = caption.getCaptionItem();
        String words = caption.getText();
        if (item == null || words == null || words.isEmpty() || caption.getShowRectF().isEmpty()) return;
        RectF dst = place(caption.getShowRectF(), frame);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(item.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dst.height() * 0.8f);
        float width = paint.measureText(words);
        if (width > dst.width()) paint.setTextSize(paint.getTextSize() * dst.width() / width);
        canvas.save();
        canvas.rotate(caption.getRotateCaption(), dst.centerX(), dst.centerY());
        canvas.drawText(words, dst.centerX(), dst.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        canvas.restore();
    }

    /** Maps each pixel through the filter's 3D table (trilinear; none: nothing changes), mixed with the original by the filter's strength. */
    private static void filter(Bitmap frame, VisualFilterConfig config, float[] table) {
        if (table == null) return;
        int n = (int) Math.round(Math.cbrt(table.length / 3));
        float strength = Float.isNaN(config.getDefaultValue()) ? 1f : Math.max(0f, Math.min(1f, config.getDefaultValue()));
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = ((p >> 16) & 255) / 255f, g = ((p >> 8) & 255) / 255f, b = (p & 255) / 255f;
            sample(table, n, r, g, b, rgb);
            pixels[i] = (p & 0xFF000000) | channel(r, rgb[0], strength) << 16 | channel(g, rgb[1], strength) << 8
                    | channel(b, rgb[2], strength);
        }
        frame.setPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
    }

    private static int channel(float from, float to, float strength) {
        return Math.round(Math.max(0f, Math.min(1f, from + (to - from) * strength)) * 255);
    }

    private static void sample(float[] t, int n, float r, float g, float b, float[] out) {
        float x = r * (n - 1), y = g * (n - 1), z = b * (n - 1);
        int x0 = Math.min((int) x, n - 2), y0 = Math.min((int) y, n - 2), z0 = Math.min((int) z, n - 2);
        float fx = x - x0, fy = y - y0, fz = z - z0;
        for (int c = 0; c < 3; c++) {
            float v = 0;
            for (int k = 0; k < 8; k++) {
                int dx = k & 1, dy = (k >> 1) & 1, dz = k >> 2;
                float weight = (dx == 1 ? fx : 1 - fx) * (dy == 1 ? fy : 1 - fy) * (dz == 1 ? fz : 1 - fz);
                v += weight * t[(((z0 + dz) * n + (y0 + dy)) * n + (x0 + dx)) * 3 + c];
            }
            out[c] = v;
        }
    }

    /** The .cube table of a 3D LUT filter (red fastest, as the format lists it), or null for other filters. */
    private static float[] lut(VisualFilterConfig config) {
        if (config.getId() != VisualFilterConfig.FILTER_ID_3D_LUT_CUBE || config.getFilterFilePath() == null) return null;
        List<Float> values = new ArrayList<>();
        int size = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(config.getFilterFilePath()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("LUT_3D_SIZE")) size = Integer.parseInt(line.substring(11).trim());
                if (line.isEmpty() || !(Character.isDigit(line.charAt(0)) || line.charAt(0) == '.' || line.charAt(0) == '-')) continue;
                for (String v : line.split("\\s+")) values.add(Float.parseFloat(v));
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (size < 2 || values.size() != size * size * size * 3) return null;
        float[] table = new float[values.size()];
        for (int i = 0; i < table.length; i++) table[i] = values.get(i);
        return table;
    }
}
