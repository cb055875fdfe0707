/* Image scale type under an obfuscated name; c_2.a hands it on to Universal Image Loader's. */
package com.a.a.b.a;

public enum d {
    EXACTLY
}
