package com.evlalor.rpo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.Backend;

/**
 * The start command (README "## Start"), not a test: {@code mvn -B -q test -Dtest=StartApp}.
 * TestApp starts the backend stand-in and points the app at it; this runs the app from its
 * manifest's launcher (LaunchActivity), follows it to the next screen and shows each screen: its
 * visible texts (printed last and kept in target/start/screens.txt) and a PNG in target/start/.
 * With {@code -Dstart.login=true} a user is registered on the stand-in and logged in through the
 * app's user service first, so the launcher goes on to the main tabs, shown one tab at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File OUT = new File("target/start");
    private static final StringBuilder REPORT = new StringBuilder();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OUT.mkdirs();
        if (Boolean.getBoolean("start.login")) {
            logIn("13800000000", "secret1");
        }
        Intent launcher = Pages.launcher();
        Activity launch = open(launcher);
        show(1, launch);
        Await.until(() -> !server.Server.received("devicetoken").isEmpty());
        // The splash waits 3 s before it moves on.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            print("== the launcher opened no next screen");
        } else {
            Activity screen = open(next);
            if (screen instanceof MainTabActivity) {
                ViewGroup tabs = screen.findViewById(R.id.mTabLayout);
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    tabs.getChildAt(i).performClick();
                    settle();
                    show(2 + i, screen);
                }
            } else {
                show(2, screen);
            }
        }
        // After the app's own log output, so the screens read as one block.
        System.out.println();
        System.out.print(REPORT);
        Files.write(new File(OUT, "screens.txt").toPath(), REPORT.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void print(String line) {
        REPORT.append(line).append('\n');
    }

    /** Registers the user on the stand-in and logs in as the login page's UCApi.logIn does. */
    private static void logIn(String mobile, String password) {
        Backend.addUser(mobile, password);
        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        boolean[] done = new boolean[1];
        service.logIn(null, mobile, password, null, "", reply -> done[0] = true, error -> {
            throw new IllegalStateException("login failed: " + error);
        });
        Await.until(() -> done[0]);
        print("== logged in on the stand-in as " + mobile + ": " + service.isLogin());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets replies from the stand-in arrive on the main looper for a moment. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = n + "-" + activity.getClass().getSimpleName();
        print("== screen " + name);
        texts(root, "   ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("   image: " + png.getPath());
    }

    /** Prints the texts of the shown views; a web view shows the text of the page it loaded. */
    private static void texts(View view, String indent) throws Exception {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            print(indent + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            File file = url != null && url.startsWith("file:") ? new File(URI.create(url.split("[?#]")[0])) : null;
            String page = file != null && file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim() : "";
            print(indent + "[web page " + url + "] " + page);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
