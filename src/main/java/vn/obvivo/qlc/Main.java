/*
 * Hosts one WebView that loads a bundled HTML page from the app's assets, with JavaScript and DOM
 * storage enabled. A camera request from the page is stored in req, then answered at once or held
 * while the system camera permission is requested, and the permission result callback resumes it.
 * The request is granted video capture only if it asks for the camera, its origin uses the file
 * scheme, and the app holds the camera permission; otherwise it is denied.
 */
package vn.obvivo.qlc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Main extends Activity {
    public WebView web;
    public PermissionRequest req;

    public void ask(PermissionRequest r) {
        req = r;
        if (checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) grant();
        else requestPermissions(new String[]{Manifest.permission.CAMERA}, 7);
    }

    public void grant() {
        PermissionRequest r = req;
        if (r == null) return;
        // Clearing req before answering means each request is answered at most once, even if grant
        // runs again from a later permission result.
        req = null;
        try {
            if (wantsCamera(r) && isLocalPage(r.getOrigin())
                    && checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED)
                r.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
            else r.deny();
        } catch (Throwable ignored) {}
    }

    private static boolean wantsCamera(PermissionRequest r) {
        String[] res = r.getResources();
        if (res == null) return false;
        for (String s : res) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(s)) return true;
        }
        return false;
    }

    private static boolean isLocalPage(Uri origin) {
        return origin != null && "file".equalsIgnoreCase(origin.getScheme());
    }

    /**
     * Whatever the user chose, grant rechecks the permission itself, so a refusal ends in deny.
     */
    public void onRequestPermissionsResult(int code, String[] p, int[] g) { grant(); }

    // Nút Back của máy: lùi trang web thay vì thoát app.
    public void onBackPressed() {
        if (web.canGoBack()) web.goBack();
        else super.onBackPressed();
    }

    public void onCreate(Bundle s) {
        super.onCreate(s);
        web = new WebView(this);
        WebSettings x = web.getSettings();
        x.setJavaScriptEnabled(true);
        x.setDomStorageEnabled(true);
        x.setAllowFileAccess(true);
        x.setAllowUniversalAccessFromFileURLs(false);
        // Cho phép tự phát âm thanh/video không cần bấm tay.
        x.setMediaPlaybackRequiresUserGesture(false);
        x.setUserAgentString(
                "XcodeChuoi/1.0 (Linux; Android) Mobile");
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new Chrome(this));
        setContentView(web);
        web.loadUrl("file:///android_asset/index.html");
    }
}
