// Stand-in for the device's EGL, which Robolectric lacks: this class comes before android-all's on the
// test classpath, so that getEGL() hands out an EGL10 that reports one config and accepts every other call.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext
{

	private static final EGL	EGL_INSTANCE	= (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig")) {
					((int[]) args[4])[0] = 1;
				}
				// Calls that return objects give null, unlike Android's EGL.
				return method.getReturnType() == boolean.class ? true : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
