/*
 * Runs CosManager upload and delete against a local directory named by COSClient.ROOT_PROPERTY,
 * checking the engine callbacks recorded in NativeLog. An upload before StartCos answers OnFailure
 * with -11. After StartCos and SetSecretKey, getTencentCosSign yields a Base64 value whose first
 * 20 bytes are the HMAC-SHA1 of the rest. A missing source file then answers -10. A signed upload
 * reports progress and success, and a delete removes the stored file.
 */
package com.tencent.cos.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;
import com.tencent.cos.COSClient;

import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** B16 COS: signature, upload with progress, delete, and the error answers. */
public class CosManagerTest extends EngineTestBase {

    @Test
    public void uploadStoresTheFileAndDeleteRemovesIt() throws Exception {
        launchMain();
        File root = Files.createTempDirectory("cos").toFile();
        // The property points storage at the temporary directory; the finally block clears it so
        // other tests are not affected.
        System.setProperty(COSClient.ROOT_PROPERTY, root.getPath());
        try {
            File src = new File(root, "shot.png");
            // The file holds 20000 zero bytes. That size reappears as the stored file's length and
            // as both byte counts in OnSchedule.
            Files.write(src.toPath(), new byte[20000]);
            CosManager.AskCosUpload(1, src.getPath(), "/p/shot.png", false, "s", "bucket");
            assertEquals(-11, NativeLog.last("CosManager.OnFailure").args[1]);

            CosManager.StartCos("1250000000", "bucket", "cosUpload", "sh");
            CosUtils.SetSecretKey("secret");
            byte[] sign = Base64.decode(CosUtils.getTencentCosSign(), Base64.NO_WRAP);
            // An HMAC-SHA1 digest is 20 bytes, so the signed text starts at offset 20 of the
            // decoded value.
            String original = new String(sign, 20, sign.length - 20, StandardCharsets.UTF_8);
            assertTrue(original, original.startsWith("a=1250000000&b=bucket&k=&e="));
            assertArrayEquals(CosUtils.HmacSHA1Encrypt("secret", original), Arrays.copyOf(sign, 20));

            CosManager.AskCosUpload(2, new File(root, "none.png").getPath(), "/p/x.png", false, "s", "bucket");
            assertEquals(-10, NativeLog.last("CosManager.OnFailure").args[1]);

            CosManager.AskCosUpload(3, src.getPath(), "/p/shot.png", true, CosUtils.getTencentCosSign(), "bucket");
            // The second argument of OnSuccess is a URI of the stored file, which is turned back
            // into a File to check its size.
            File stored = new File(URI.create((String) awaitNative("CosManager.OnSuccess").args[1]));
            assertEquals(20000, stored.length());
            // The last progress callback carries request id 3, then 20000 sent out of 20000.
            assertEquals("native CosManager.OnSchedule 3 20000 20000", NativeLog.last("CosManager.OnSchedule").toString());

            // Clearing the log means the OnSuccess entry checked next can only come from the
            // delete.
            NativeLog.clear();
            CosManager.AskCosDelete(4, "/p/shot.png", CosUtils.getTencentCosSign(), "bucket");
            assertEquals("native CosManager.OnSuccess 4 ", awaitNative("CosManager.OnSuccess").toString());
            assertFalse(stored.exists());
        } finally {
            System.clearProperty(COSClient.ROOT_PROPERTY);
        }
    }
}
