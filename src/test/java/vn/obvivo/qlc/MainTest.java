package vn.obvivo.qlc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebChromeClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    Main m;
    WebChromeClient c;

    @Before
    public void start() {
        var i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("vn.obvivo.qlc");
        assertEquals(Main.class.getName(), i.getComponent().getClassName());
        m = Robolectric.buildActivity(Main.class, i).setup().get();
        c = shadowOf(m.web).getWebChromeClient();
    }

    @Test
    public void launcherStartsMainOnBundledPage() throws Exception {
        assertEquals("file:///android_asset/index.html", shadowOf(m.web).getLastLoadedUrl());
        assertTrue(c instanceof Chrome);
        m.getAssets().open("index.html").close();
    }
}
