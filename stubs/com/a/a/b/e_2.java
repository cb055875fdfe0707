/*
 * Thin adapter under an obfuscated name over Universal Image Loader's ImageLoaderConfiguration
 * and its builder.
 */
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a {
        private final ImageLoaderConfiguration.Builder builder;

        public a(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** The default display options. */
        public a a(c_2 options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        /** Names the files of the disk cache. */
        public a a(FileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        /** The disk cache size in bytes. */
        public a a(int diskCacheSize) {
            builder.diskCacheSize(diskCacheSize);
            return this;
        }

        /** Builds the configuration. */
        public e_2 a() {
            return new e_2(builder.build());
        }
    }
}
