/*
 * Runs one frame of VirtualRealityView's renderer on a RecordingGL with fixed handlers, lights and
 * scene, and checks the exact call sequence. Surface creation runs the init callback. A size
 * change sets the viewport and a perspective projection. Each frame clears and loads the identity,
 * then enables the camera light, applies the orientation and minus the location, enables the scene
 * light and draws the scene.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.opengl.GLSurfaceView;

import com.lorrerel.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * A frame of VirtualRealityView's renderer, with the stand-in playing the GPU.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualRealityViewTest {

	private VirtualRealityView view = new VirtualRealityView(RuntimeEnvironment.getApplication(), null);
	private GLSurfaceView.Renderer renderer = view.renderer;
	private RecordingGL recording = new RecordingGL();

	@Test
	public void drawsLightsTransformAndSceneInOrder() {
		float[] matrix = new float[16];
		// Entries 0 to 15 make the matrix easy to recognise in the recorded call text.
		for(int i = 0; i < 16; i++)
			matrix[i] = i;
		view.setOrientationHandler(() -> matrix);
		view.setLocationHandler(new VRLocationHandler() {
			public float getX() { return 1; }
			public float getY() { return 2; }
			public float getZ() { return 3; }
		});
		view.addCameraAttachedLight(gl -> gl.glEnable(GL10.GL_LIGHT0));
		view.addSceneAttachedLight(gl -> gl.glEnable(GL10.GL_LIGHT1));
		view.setScene(gl -> gl.glFlush());
		view.setVRInitCallback((gl, config) -> gl.glEnable(GL10.GL_TEXTURE_2D));

		renderer.onSurfaceCreated(recording.gl, null);
		renderer.onSurfaceChanged(recording.gl, 640, 480);
		renderer.onDrawFrame(recording.gl);

		// The call at index 4 may be any projection call. Arguments 1 and 3 must divide to the
		// aspect ratio, 4/3 here, and 4 and 5 must be the near and far planes, 0.1 and 100.
		Object[] frustum = recording.arguments.get(4);
		assertEquals(640f/480f, (Float)frustum[1]/(Float)frustum[3], 1e-6);
		assertEquals(0.1f, (Float)frustum[4], 0);
		assertEquals(100f, (Float)frustum[5], 0);
		// The handler's own array reaches glMultMatrixf.
		assertSame(matrix, recording.arguments.get(10)[0]);
		// The camera-attached light is enabled before the orientation and translation, and the
		// scene-attached light after them. The location (1, 2, 3) is applied as its negative.
		assertEquals(Arrays.asList("glEnable[3553]",
				"glViewport[0, 0, 640, 480]", "glMatrixMode[5889]", "glLoadIdentity[]",
				recording.calls.get(4), "glMatrixMode[5888]", "glLoadIdentity[]",
				"glClear[16640]", "glLoadIdentity[]", "glEnable[16384]",
				"glMultMatrixf[" + Arrays.toString(matrix) + ", 0]", "glTranslatef[-1.0, -2.0, -3.0]",
				"glEnable[16385]", "glFlush[]"), recording.calls);
	}

	@Test
	public void drawsAFrameWithoutHandlersOrScene() {
		renderer.onSurfaceCreated(recording.gl, null);
		renderer.onDrawFrame(recording.gl);
		// onSurfaceChanged is skipped, so no viewport or projection calls appear. With nothing
		// set, a frame only clears and loads the identity.
		assertEquals(Arrays.asList("glClear[16640]", "glLoadIdentity[]"), recording.calls);
	}
}
