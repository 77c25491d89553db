package com.evlalor.rpo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.config.H5Config;
import com.cyvarex.kerkee.webview.KCWebPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import server.Backend;
import server.Server;

/** The web app's first-install bundle and its updates from the backend. */
@RunWith(RobolectricTestRunner.class)
public class WebAppBundleJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String root = new KCWebPath(app).getResRootPath();

    /** The launcher deploys the bundled web app, one page per H5 path, then asks the backend for updates. */
    @Test
    public void freshInstallUnpacksTheBundledWebApp() throws Exception {
        Pages.launch();
        Await.until(() -> !Server.received("rpo/dek/manifest").isEmpty());
        for (Field path : H5Config.class.getFields()) {
            if (String.valueOf(path.get(null)).endsWith(".html")) {
                assertTrue(path.getName(), new File(root + path.get(null)).isFile());
            }
        }
    }

    /** A newer bundle on the backend is fetched, md5-checked, decrypted, unzipped and announced. */
    @Test
    public void newerBundleOnTheBackendIsDeployed() throws Exception {
        Backend.publishBundle("1.0.1");
        DekUpgradeUtil.check();
        // the bundled app is deployed now; the backend's reply waits for the main looper
        assertTrue(new File(root, "index.html").delete());
        Await.until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> DekUpgradeUtil.UPDATE_DEK_ACTION.equals(i.getAction())));
        assertEquals(1, Server.received("/dek/1.0.1/html-1.0.1.dek").size());
        assertTrue(new String(Files.readAllBytes(new File(root, "cache.manifest").toPath()), "UTF-8").contains("version: 1.0.1"));
        assertTrue(new File(root, "index.html").isFile());
    }
}
