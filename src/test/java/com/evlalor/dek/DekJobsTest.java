/*
 * Runs KCDek under Robolectric. Bytes, and a file holding the encrypted bytes, must decrypt back
 * to the plain text only with the same key. Empty data, an empty key, an empty path and a
 * zero-byte file must each give null or false, and no output file may be created.
 */
package com.evlalor.dek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The native cipher that safetyApi, the access token and the bundle deploy rest on. */
@RunWith(RobolectricTestRunner.class)
public class DekJobsTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] key = "bundle-key".getBytes();
    private final byte[] plain = "<html>index</html>".getBytes();

    @Test
    public void bytesAndBundleFilesRoundTripUnderTheirKeyOnly() throws Exception {
        byte[] sealed = KCDek.encrypt(plain, key);
        assertFalse(Arrays.equals(plain, sealed));
        assertArrayEquals(plain, KCDek.decrypt(sealed, key));
        // A wrong key only has to avoid giving back the plain bytes, so a null result also passes.
        assertFalse(Arrays.equals(plain, KCDek.decrypt(sealed, "other-key".getBytes())));

        // a bundle as the server sends it, decrypted to a file as DekUpgradeUtil does
        File dek = tmp.newFile("html.dek");
        File zip = new File(tmp.getRoot(), "tmp.zip");
        Files.write(dek.toPath(), sealed);
        // Writes the sealed bytes to a .dek file and decrypts that file into tmp.zip.
        assertTrue(KCDek.decryptFile(dek.getPath(), zip.getPath(), key));
        assertArrayEquals(plain, Files.readAllBytes(zip.toPath()));
    }

    @Test
    public void emptyInputIsRefused() throws Exception {
        assertNull(KCDek.encrypt(new byte[0], key));
        assertNull(KCDek.decrypt(plain, new byte[0]));
        File zip = new File(tmp.getRoot(), "tmp.zip");
        assertFalse(KCDek.decryptFile("", zip.getPath(), key));
        assertFalse(KCDek.decryptFile(tmp.newFile("empty.dek").getPath(), zip.getPath(), key));
        // Neither refused decryptFile call may leave an output file behind.
        assertFalse(zip.exists());
    }
}
