/* Disk cache file name generator under an obfuscated name: Universal Image Loader's MD5 one. */
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
