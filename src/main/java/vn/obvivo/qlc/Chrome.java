/*
 * Bridges the loaded page and the activity: camera requests from the page are handed to Main, and
 * a JavaScript prompt carrying a fixed marker message is answered with the device's Android ID.
 */
package vn.obvivo.qlc;

import android.provider.Settings;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class Chrome extends WebChromeClient {
    public Main main;
    public Chrome(Main m) { main = m; }

    // Xin quyền Camera cho trang web
    public void onPermissionRequest(PermissionRequest req) { main.ask(req); }

    // ID thiết bị cho web
    public boolean onJsPrompt(WebView v, String u, String m, String d, JsPromptResult r) {
        if ("__xcode_id__".equals(m)) {
            String id = Settings.Secure.getString(main.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            r.confirm(id == null ? "" : id);
            return true;
        }
        // Any other prompt message is left to the WebView's default handling; a null ID is
        // answered as an empty string.
        return false;
    }
}
