/*
 * Stand-in for the phone's download service, on top of Robolectric's ShadowDownloadManager, whose
 * query has no media type column: a finished download reports the MIME type and the destination
 * that its request was given.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.class)
public class DownloadManagerStandIn extends ShadowDownloadManager {

    @Implementation
    protected String getMimeTypeForDownloadedFile(long id) {
        DownloadManager.Request request = finished(id);
        return request == null ? null : String.valueOf(shadowOf(request).getMimeType());
    }

    @Implementation
    protected Uri getUriForDownloadedFile(long id) {
        DownloadManager.Request request = finished(id);
        return request == null ? null : shadowOf(request).getDestination();
    }

    private DownloadManager.Request finished(long id) {
        DownloadManager.Request request = getRequest(id);
        return request != null && shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL ? request : null;
    }
}
