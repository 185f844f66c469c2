// Stand-in for JMessage's upload HashUtil: MD5 digest of a file.
package cn.jpush.im.android.upload;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashUtil {

    /** MD5 of the file's content, or null if it cannot be read. */
    public static byte[] digestFile(String localPath) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(localPath);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    md5.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return md5.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
