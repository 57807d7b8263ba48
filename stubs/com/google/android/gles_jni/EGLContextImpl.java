// Stand-in for the device's EGL context: android-all's binds native OpenGL ES, which Robolectric lacks.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext
{

	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		// Gives null, unlike Android's, which returns the context's GL.
		return null;
	}
}
