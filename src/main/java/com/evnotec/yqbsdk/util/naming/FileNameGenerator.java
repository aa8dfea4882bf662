package com.evnotec.yqbsdk.util.naming;

/**
 * Makes the cache file name of a URL.
 */
public interface FileNameGenerator {
    String generate(String imageUri);
}
