/*
 * Thin adapter under an obfuscated name that hands on to Universal Image Loader's ImageLoader
 * (com.nostra13.universalimageloader, on Maven Central).
 */
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 instance = new d_2();

    /** The shared instance. */
    public static d_2 a() {
        return instance;
    }

    /** Initialises the loader with the configuration. */
    public void a(e_2 config) {
        ImageLoader.getInstance().init(config.configuration);
    }

    /** Loads the image at the uri into the view. */
    public void a(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    /** Clears the memory cache. */
    public void b() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** Clears the disk cache. */
    public void c() {
        ImageLoader.getInstance().clearDiskCache();
    }
}
