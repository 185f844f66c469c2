// Stand-in for the Upyun uploader's ChecksumCalculator (as bundled with JMessage): CRC32 of a file.
package thirdparty.upyun.android.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class ChecksumCalculator {

    public static int calculate(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                crc.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return (int) crc.getValue();
    }
}
