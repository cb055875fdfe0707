/*
 * Thin adapter under an obfuscated name over Universal Image Loader's DisplayImageOptions and its
 * builder.
 */
package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Whether the view is cleared before loading. */
        public a a(boolean resetViewBeforeLoading) {
            builder.resetViewBeforeLoading(resetViewBeforeLoading);
            return this;
        }

        /** Whether images are kept in memory. */
        public a b(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** Whether images are kept on disk. */
        public a c(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /** Whether EXIF orientation is applied. */
        public a d(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public a a(com.a.a.b.a.d scaleType) {
            builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
            return this;
        }

        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public a a(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        /** Builds the options. */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
