/*
 * Robolectric tests that start the app's launcher activity and check how its WebView is wired: the
 * bundled page loads, the chrome client gates camera access on the runtime permission and the page
 * origin, a special prompt returns the device id, and back steps through page history before
 * finishing. Every test gets a fresh activity and client from start.
 */
package vn.obvivo.qlc;

import static android.Manifest.permission.CAMERA;
import static android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.Settings;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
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
        // The test fails early if the manifest's launcher ever stops resolving to Main.
        assertEquals(Main.class.getName(), i.getComponent().getClassName());
        m = Robolectric.buildActivity(Main.class, i).setup().get();
        // Tests call this client directly rather than from page script.
        c = shadowOf(m.web).getWebChromeClient();
    }

    /**
     * Fake request that records whether it was granted or denied, and always asks for video
     * capture only.
     */
    static class Req extends PermissionRequest {
        Uri origin; String[] granted; boolean denied;
        Req(String o) { origin = Uri.parse(o); }
        public Uri getOrigin() { return origin; }
        public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
        public void grant(String[] r) { granted = r; }
        public void deny() { denied = true; }
    }

    @Test
    public void launcherStartsMainOnBundledPage() throws Exception {
        assertEquals("file:///android_asset/index.html", shadowOf(m.web).getLastLoadedUrl());
        assertTrue(c instanceof Chrome);
        // open throws if index.html is not bundled.
        m.getAssets().open("index.html").close();
    }

    @Test
    public void cameraIsAskedThenGrantedOnlyToLocalPage() {
        Req r = new Req("file:///");
        c.onPermissionRequest(r);
        // Code 7 is reused below when the result is delivered.
        assertEquals(7, shadowOf(m).getLastRequestedPermission().requestCode);
        assertEquals(CAMERA, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        // The request stays pending until the permission result arrives.
        assertTrue(r.granted == null && !r.denied);
        // The grant is recorded before the result, so the result and the real permission state
        // agree.
        shadowOf(m.getApplication()).grantPermissions(CAMERA);
        m.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{0});
        assertEquals(RESOURCE_VIDEO_CAPTURE, r.granted[0]);
        // A web origin is denied even though the camera is now granted.
        Req web = new Req("https://a.vn");
        c.onPermissionRequest(web);
        assertTrue(web.denied);
    }

    @Test
    public void idPromptAnswersAndroidIdOrEmptyAndLeavesOthers() {
        JsPromptResult r = new JsPromptResult(x -> {});
        Settings.Secure.putString(m.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertTrue(c.onJsPrompt(m.web, "", "__xcode_id__", "", r));
        assertEquals("abc", r.getStringResult());
        // A null id must come back as an empty string.
        Settings.Secure.putString(m.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        c.onJsPrompt(m.web, "", "__xcode_id__", "", r);
        assertEquals("", r.getStringResult());
        // Any other prompt returns false, so the WebView's default handling applies.
        assertFalse(c.onJsPrompt(m.web, "", "name?", "", r));
    }

    @Test
    public void backGoesBackInPageThenLeaves() {
        // With two entries, the first back returns to "a" and the second, with no history left,
        // finishes the activity.
        shadowOf(m.web).pushEntryToHistory("a");
        shadowOf(m.web).pushEntryToHistory("b");
        m.onBackPressed();
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }
}
