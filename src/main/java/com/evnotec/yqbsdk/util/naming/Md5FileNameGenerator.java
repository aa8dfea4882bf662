package com.evnotec.yqbsdk.util.naming;

import com.evnotec.yqbsdk.util.Tools;

/**
 * The MD5 of the URL, so one URL always maps to one file.
 */
public class Md5FileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return Tools.md5(imageUri);
    }
}
