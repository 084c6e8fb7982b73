/*
 * Creates PermissionWebviewView instances for React Native and maps the sourceUri prop to the
 * view's loadUrl. Every new value of that prop sent from JavaScript therefore loads the given URL
 * in the view.
 */
package br.com.quavofen.wiztabhomeaccess.permissionwebview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class PermissionWebviewViewManager extends SimpleViewManager<PermissionWebviewView> {
    public static final String REACT_CLASS = "PermissionWebviewViewManager";

    @Override
    public PermissionWebviewView createViewInstance(ThemedReactContext context) {
        return new PermissionWebviewView(context);
    }

    @ReactProp(name = "sourceUri")
    public void setSource(PermissionWebviewView view, String url) {
        view.loadUrl(url);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
