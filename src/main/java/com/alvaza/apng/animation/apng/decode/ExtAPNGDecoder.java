/*
 * Streams an APNG's chunks once, collecting each frame's image data and writing it out as a
 * standalone PNG as soon as the next fcTL or the IEND chunk shows that the frame is complete. The
 * constructor runs the decode, and on any IOException it clears the frame list, so callers see an
 * empty list rather than a partial one. Chunks met before the first fcTL, except acTL, are copied
 * into every output file right after its IHDR.
 */
package com.alvaza.apng.animation.apng.decode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Splits an animated PNG into one PNG file per frame, written beside it as baseFileName + index + ".png".
 * Each frame keeps its own region's pixels (frames are not blended over the previous one). itemDuration is the
 * first frame's delay in milliseconds.
 */
public class ExtAPNGDecoder {
    private final List<String> frameList = new ArrayList<>();
    private int itemDuration;

    public ExtAPNGDecoder(String path, String baseFileName) {
        try {
            decode(new File(path), baseFileName);
        } catch (IOException e) {
            frameList.clear();
        }
    }

    public List<String> getFrameList() {
        return frameList;
    }

    public int getItemDuration() {
        return itemDuration;
    }

    private void decode(File file, String baseFileName) throws IOException {
        byte[] ihdr = null;
        // Chunks seen before the first fcTL, kept as {type, body} pairs in file order so they can
        // be replayed into each frame file.
        List<byte[][]> shared = new ArrayList<>();
        ByteArrayOutputStream frameData = null;
        byte[] frameHeader = null;
        int index = 0;
        try (InputStream in = new FileInputStream(file)) {
            DataInputStream data = new DataInputStream(in);
            byte[] signature = new byte[8];
            data.readFully(signature);
            while (true) {
                int length = data.readInt();
                byte[] typeBytes = new byte[4];
                data.readFully(typeBytes);
                byte[] body = new byte[length];
                data.readFully(body);
                // Reads and discards the CRC; writeChunk computes a new one for each output chunk.
                data.readInt();
                String type = new String(typeBytes, "ISO-8859-1");
                if ("IHDR".equals(type)) {
                    ihdr = body;
                } else if ("fcTL".equals(type)) {
                    if (frameData != null && frameData.size() > 0) {
                        // The previous frame is complete once the next fcTL arrives, so it is
                        // flushed here and the index advances.
                        writeFrame(file, baseFileName, index++, ihdr, frameHeader, shared, frameData.toByteArray());
                    }
                    frameHeader = body;
                    frameData = new ByteArrayOutputStream();
                    if (index == 0 && itemDuration == 0) {
                        // fcTL body bytes 20 to 23 hold the delay numerator and denominator as
                        // big-endian shorts, after the sequence number, width, height, x and y (4
                        // bytes each). Example: num 1 and den 10 give 1 * 1000 / 10 = 100 ms; a
                        // denominator of 0 is read as 100.
                        int num = ((body[20] & 0xff) << 8) | (body[21] & 0xff);
                        int den = ((body[22] & 0xff) << 8) | (body[23] & 0xff);
                        itemDuration = num * 1000 / (den == 0 ? 100 : den);
                    }
                } else if ("IDAT".equals(type)) {
                    // IDAT chunks before any fcTL are dropped, because frameData is still null.
                    if (frameData != null) {
                        frameData.write(body);
                    }
                } else if ("fdAT".equals(type)) {
                    if (frameData != null) {
                        // fdAT starts with a 4-byte sequence number; only the compressed data
                        // after it is appended.
                        frameData.write(body, 4, body.length - 4);
                    }
                } else if ("IEND".equals(type)) {
                    if (frameData != null && frameData.size() > 0) {
                        // The last frame uses the current index without incrementing, since no
                        // frame follows it.
                        writeFrame(file, baseFileName, index, ihdr, frameHeader, shared, frameData.toByteArray());
                    }
                    break;
                } else if (!"acTL".equals(type) && frameHeader == null && frameData == null) {
                    shared.add(new byte[][]{typeBytes, body});
                }
            }
        }
    }

    private void writeFrame(File source, String baseFileName, int index, byte[] ihdr, byte[] fctl,
                            List<byte[][]> shared, byte[] idat) throws IOException {
        byte[] header = ihdr.clone();
        if (fctl != null) {
            // Copies the frame's width and height (fcTL bytes 4 to 11) over the first eight bytes
            // of IHDR, so each file declares its own frame's size.
            System.arraycopy(fctl, 4, header, 0, 8);
        }
        File out = new File(source.getParentFile(), baseFileName + index + ".png");
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(out))) {
            os.write(APNGParser.SIGNATURE);
            writeChunk(os, "IHDR".getBytes("ISO-8859-1"), header);
            for (byte[][] chunk : shared) {
                writeChunk(os, chunk[0], chunk[1]);
            }
            writeChunk(os, "IDAT".getBytes("ISO-8859-1"), idat);
            writeChunk(os, "IEND".getBytes("ISO-8859-1"), new byte[0]);
        }
        frameList.add(out.getAbsolutePath());
    }

    private static void writeChunk(DataOutputStream os, byte[] type, byte[] body) throws IOException {
        os.writeInt(body.length);
        os.write(type);
        os.write(body);
        // The PNG CRC covers the type and the body but not the length field.
        CRC32 crc = new CRC32();
        crc.update(type);
        crc.update(body);
        os.writeInt((int) crc.getValue());
    }
}
