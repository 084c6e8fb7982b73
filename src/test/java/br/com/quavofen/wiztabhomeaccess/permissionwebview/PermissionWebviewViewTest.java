/*
 * Creates the web view through its view manager with a sourceUri prop. It then checks that the
 * prop was loaded, JavaScript is on, and a page's camera and microphone request is granted in
 * full.
 */
package br.com.quavofen.wiztabhomeaccess.permissionwebview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.PermissionRequest;
import android.webkit.WebView;

import br.com.quavofen.wiztabhomeaccess.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionWebviewViewTest {

    @Test
    public void loadsSourceUriAndGrantsThePagesPermissionRequests() throws Exception {
        WebView view = (WebView) new Host().createView("PermissionWebviewViewManager",
                Map.of("sourceUri", "https://lessons.example/class"));
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};

        // Host.askPermissions calls the view's WebChromeClient directly and returns null on a
        // denial, so the array comparison also fails then.
        String[] granted = Host.askPermissions(view, asked);

        assertEquals("https://lessons.example/class", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertArrayEquals(asked, granted);
    }
}
