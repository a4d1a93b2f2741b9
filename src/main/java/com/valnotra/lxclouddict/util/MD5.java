/*
 * Hands the text to CommonUtil.Md5Encryp and returns its result unchanged.
 */
package com.valnotra.lxclouddict.util;

/**
 * MD5加密：32位小写十六进制
 */
public class MD5 {

    public static String Md5Encryp(String plainText) {
        return CommonUtil.Md5Encryp(plainText);
    }
}
