// Stand-in for the device's OpenGL ES 2.0 driver: shaders compile and link with no active uniforms or
// attributes, and the driver names no extensions. Every other call does nothing, as Robolectric leaves it.
package gpu;

import java.nio.IntBuffer;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Compiling extends ShadowGLES20
{

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		// Any other pname reads 0, unlike a real driver.
		params.put(0, pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(0, pname == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		return "";
	}
}
