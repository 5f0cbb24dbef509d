/*
 * Reads a PNG file chunk by chunk until it meets acTL (animated) or image data or the end marker
 * (still), and returns false for a wrong signature or any read error.
 */
package com.alvaza.apng.animation.apng.decode;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Tells an animated PNG (a PNG with an acTL chunk before its image data) from a still one. */
public class APNGParser {
    static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    public static boolean isAPNG(String path) {
        try (InputStream in = new FileInputStream(path)) {
            DataInputStream data = new DataInputStream(in);
            byte[] signature = new byte[8];
            data.readFully(signature);
            if (!Arrays.equals(signature, SIGNATURE)) {
                return false;
            }
            while (true) {
                int length = data.readInt();
                byte[] type = new byte[4];
                data.readFully(type);
                // ISO-8859-1 maps each byte to one char, so the four type bytes compare directly
                // with the chunk names.
                String name = new String(type, "ISO-8859-1");
                if ("acTL".equals(name)) {
                    return true;
                }
                if ("IDAT".equals(name) || "IEND".equals(name)) {
                    return false;
                }
                // Skips the chunk body and its 4-byte CRC to land on the next chunk's length
                // field.
                data.skipBytes(length + 4);
            }
        } catch (IOException e) {
            return false;
        }
    }
}
