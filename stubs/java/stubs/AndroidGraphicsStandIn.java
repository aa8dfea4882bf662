/*
 * Stand-in for the phone's GPU check: there is no EGL here, so libGDX's test for OpenGL ES 2.0
 * answers yes. The GL itself comes from Device.
 */
package stubs;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class AndroidGraphicsStandIn {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
