// Stand-in for Tencent UGCKit's FileUtils: file helpers.
package com.tencent.qcloud.ugckit.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
