package br.com.quavofen.wiztabhomeaccess.permissionwebview;

import android.content.Context;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A web view that runs the page's JavaScript and grants every permission the page asks for
 * (camera, microphone).
 */
public class PermissionWebviewView extends WebView {

    public PermissionWebviewView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                request.grant(request.getResources());
            }
        });
    }
}
