/*
 * Hashes a file's bytes with MD5 in 8 KB chunks and formats the digest through Util.getHashString.
 */
package com.dravovex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件md5
 */
public class FileMd5Util {

    /**
     * 文件内容的md5，32位小写十六进制；读取失败返回""
     */
    public static String md5File(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            return Util.getHashString(digest);
        } catch (Exception e) {
            e.printStackTrace();
            // Any error while opening, reading or digesting gives an empty string, never null.
            return "";
        }
    }
}
