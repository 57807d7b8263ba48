// Stand-in for the device's EGL surface: GLSurfaceView's GL thread gets a surface that always exists, an
// OpenGL ES 2.0 GL10 that draws nothing, and a swap that waits for the next refresh as a display does.
package gpu;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper
{

	@Implementation
	protected void start() {
	}

	@Implementation
	protected boolean createSurface() {
		// Always succeeds, unlike Android, where surface creation can fail.
		return true;
	}

	@Implementation
	protected GL createGL() {
		return (GL) Proxy.newProxyInstance(ShadowEglHelper.class.getClassLoader(), new Class<?>[] { GL10.class, GL.class },
				(proxy, method, args) -> method.getReturnType() == String.class ? "OpenGL ES 2.0" : null);
	}

	@Implementation
	protected int swap() throws InterruptedException {
		Thread.sleep(16);
		return EGL10.EGL_SUCCESS;
	}

	@Implementation
	protected void destroySurface() {
	}

	@Implementation
	protected void finish() {
	}
}
