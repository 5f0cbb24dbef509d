/*
 * Holds one text line's look and word-art choice, and moves it between the engine's CaptionItem
 * (setData, getData), JSON (readJson, toJson) and the file system (moveFile). The font and flower
 * paths may be absolute or relative to a template folder. getData resolves a relative font path
 * against the folder it is given. moveFile copies files named by absolute paths into the template
 * and rewrites the fields to relative paths.
 */
package com.lannovo.uisdk.bean.template.bean;

import com.lannovo.uisdk.bean.model.flower.Flower;
import com.alvaza.models.caption.CaptionItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * One line of a template's text: its words and look (colours, font file, size, alignment, bold,
 * italic, outline, background) and its word-art style (flower: material id, category, folder).
 */
public class WordItem {
    private static final String KEY_TEXT = "text";
    private static final String KEY_COLOR = "textColor";
    private static final String KEY_FONT = "font";
    private static final String KEY_SIZE = "fontSize";
    private static final String KEY_ALIGN_H = "alignH";
    private static final String KEY_ALIGN_V = "alignV";
    private static final String KEY_BOLD = "bold";
    private static final String KEY_ITALIC = "italic";
    private static final String KEY_OUTLINE = "outlineColor";
    private static final String KEY_BG = "bgColor";
    private static final String KEY_FLOWER_PATH = "flowerPath";
    private static final String KEY_FLOWER_CATEGORY = "flowerCategoryId";
    private static final String KEY_FLOWER_RESOURCE = "flowerResourceId";

    public String text;
    /**
     * Opaque white by default; readJson keeps the current value when the key is missing.
     */
    public int textColor = 0xFFFFFFFF;
    public String fontPath;
    public float fontSize;
    public int alignmentHor, alignmentVer;
    public boolean bold, italic;
    public int outlineColor, backgroundColor;
    public String flowerPath;
    /**
     * "-1" is the category used when there is no flower; both setFlower(null) and readJson without
     * the key fall back to it.
     */
    public String flowerCategoryId = "-1";
    public String flowerResourceId;

    /**
     * Copies text and style only; the three flower fields keep whatever they held before.
     */
    public void setData(CaptionItem item) {
        text = item.getTextContent();
        textColor = item.getTextColor();
        fontPath = item.getFontFile();
        fontSize = item.getFontSize();
        alignmentHor = item.getAlignmentHor();
        alignmentVer = item.getAlignmentVer();
        bold = item.isBold();
        italic = item.isItalic();
        outlineColor = item.getOutlineColor();
        backgroundColor = item.getBackgroundColor();
    }

    public void setFlower(Flower flower) {
        if (flower == null) {
            flowerPath = null;
            flowerCategoryId = "-1";
            flowerResourceId = null;
        } else {
            flowerPath = flower.getLocalPath();
            flowerResourceId = flower.getId();
            // Only two categories come from here: "0" whenever the flower has an id, "-1"
            // otherwise.
            flowerCategoryId = flower.getId() != null ? "0" : "-1";
        }
    }

    /**
     * The engine's text line, its font looked up under the template folder.
     */
    public CaptionItem getData(String folder) {
        CaptionItem item = new CaptionItem();
        item.setTextContent(text);
        item.setTextColor(textColor);
        if (fontPath != null) {
            // A relative path is joined to the folder, e.g. "fonts/a.ttf" with folder "/sdcard/t"
            // gives "/sdcard/t/fonts/a.ttf"; an absolute path is used as is, and a null path
            // leaves the item's font unset.
            item.setFontFile(new File(fontPath).isAbsolute() ? fontPath : new File(folder, fontPath).getAbsolutePath());
        }
        // A size of 0 or below, which is what readJson yields for a missing key, leaves the item's
        // own size untouched.
        if (fontSize > 0) {
            item.setFontSize(fontSize);
        }
        item.setAlignment(alignmentHor, alignmentVer);
        item.setBold(bold);
        item.setItalic(italic);
        item.setOutlineColor(outlineColor);
        item.setBackgroundColor(backgroundColor);
        return item;
    }

    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        text = json.optString(KEY_TEXT);
        // Falls back to the field's current value, so a missing key keeps white on a new object
        // but the previous colour on a reused one.
        textColor = json.optInt(KEY_COLOR, textColor);
        fontPath = json.optString(KEY_FONT, null);
        // A missing size reads as 0, which getData treats as "not set".
        fontSize = (float) json.optDouble(KEY_SIZE, 0);
        alignmentHor = json.optInt(KEY_ALIGN_H);
        alignmentVer = json.optInt(KEY_ALIGN_V);
        bold = json.optBoolean(KEY_BOLD);
        italic = json.optBoolean(KEY_ITALIC);
        outlineColor = json.optInt(KEY_OUTLINE);
        backgroundColor = json.optInt(KEY_BG);
        flowerPath = json.optString(KEY_FLOWER_PATH, null);
        flowerCategoryId = json.optString(KEY_FLOWER_CATEGORY, "-1");
        flowerResourceId = json.optString(KEY_FLOWER_RESOURCE, null);
        return true;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TEXT, text);
            json.put(KEY_COLOR, textColor);
            // JSONObject.put with a null value removes the key, so a null path is simply left out
            // and readJson's null fallback restores it.
            json.put(KEY_FONT, fontPath);
            json.put(KEY_SIZE, fontSize);
            json.put(KEY_ALIGN_H, alignmentHor);
            json.put(KEY_ALIGN_V, alignmentVer);
            json.put(KEY_BOLD, bold);
            json.put(KEY_ITALIC, italic);
            json.put(KEY_OUTLINE, outlineColor);
            json.put(KEY_BG, backgroundColor);
            json.put(KEY_FLOWER_PATH, flowerPath);
            json.put(KEY_FLOWER_CATEGORY, flowerCategoryId);
            json.put(KEY_FLOWER_RESOURCE, flowerResourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies the font and the word-art folder into parentPath/folderPath/targetPath and keeps the
     * relative paths; false when a file can't be copied.
     */
    public boolean moveFile(String parentPath, String folderPath, String targetPath) {
        // Relative directory that goes inside parentPath, e.g. folderPath "tpl" and targetPath
        // "word0" give "tpl/word0", with files landing in parentPath/tpl/word0.
        String dir = folderPath + File.separator + targetPath;
        // The old paths are kept so the results can be compared with them after copying.
        String oldFont = fontPath;
        String oldFlower = flowerPath;
        fontPath = copy(parentPath, fontPath, dir);
        flowerPath = copy(parentPath, flowerPath, dir);
        // Success unless a path that named an existing absolute file came back unchanged;
        // relative, missing or null paths count as success.
        return !notCopied(oldFont, fontPath) && !notCopied(oldFlower, flowerPath);
    }

    private static boolean notCopied(String before, String after) {
        // Detects a failed copy: copy returns the very same absolute, existing path only from its
        // IOException branch.
        return before != null && before.equals(after) && new File(before).isAbsolute() && new File(before).exists();
    }

    private static String copy(String root, String path, String dir) {
        if (path == null) {
            return null;
        }
        File src = new File(path);
        // A relative path, taken as already inside the template, or a path to a missing file is
        // returned unchanged and not copied.
        if (!src.isAbsolute() || !src.exists()) {
            return path;
        }
        File dest = new File(new File(root, dir), src.getName());
        dest.getParentFile().mkdirs();
        try {
            // A directory, such as the word-art folder, is copied one level deep: only plain files
            // directly inside it are copied, and subfolders are skipped.
            if (src.isDirectory()) {
                dest.mkdirs();
                File[] files = src.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile()) {
                            Files.copy(f.toPath(), new File(dest, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            } else {
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returning the original path on failure is what lets notCopied report it.
            return path;
        }
        // Returns the new location relative to root, e.g. "tpl/word0/a.ttf", not an absolute path.
        return dir + File.separator + src.getName();
    }
}
