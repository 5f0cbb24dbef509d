package com.lannovo.api.manager;

/**
 * Where and how the UI SDK exports: the save folder, whether the file also goes to the album (with
 * its artist and relative album folder) and the shortest side of the exported image.
 */
public class ExportConfiguration {
    public final String savePath;
    public final boolean saveToAlbum;
    public final String artist;
    public final String relativePath;
    public final int minSide;

    private ExportConfiguration(Builder builder) {
        savePath = builder.savePath;
        saveToAlbum = builder.saveToAlbum;
        artist = builder.artist;
        relativePath = builder.relativePath;
        minSide = builder.minSide;
    }

    public static class Builder {
        private String savePath;
        private boolean saveToAlbum;
        private String artist;
        private String relativePath;
        private int minSide;

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder saveToAlbum(boolean saveToAlbum) {
            this.saveToAlbum = saveToAlbum;
            return this;
        }

        public Builder setRelativePath(String artist, String relativePath) {
            this.artist = artist;
            this.relativePath = relativePath;
            return this;
        }

        public Builder setMinSide(int minSide) {
            this.minSide = minSide;
            return this;
        }

        public ExportConfiguration get() {
            return new ExportConfiguration(this);
        }
    }
}
