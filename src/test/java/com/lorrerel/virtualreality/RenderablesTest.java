/*
 * Renders a BasicScene, a Block and a TexturedSurface into a RecordingGL and checks the recorded
 * calls and the vertex buffers they pass. Tests find a call by name and then check its neighbours.
 * The order they expect is: bind and enable arrays, translate to the position, draw, translate
 * back, disable. The names helper is also used by VRFirstTest.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.stubs.RecordingGL;
import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.renderable.Renderable;
import com.lorrerel.virtualreality.renderable.predefined.Block;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * BasicScene, Block and TexturedSurface drawing into the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderablesTest {

	private RecordingGL recording = new RecordingGL();

	/**
	 * The names of the recorded calls, without their arguments.
	 */
	static List<String> names(RecordingGL recording) {
		// Cuts each entry at its first '[', where RecordingGL starts the argument list.
		return recording.calls.stream().map(call -> call.substring(0, call.indexOf('[')))
				.collect(Collectors.toList());
	}

	@Test
	public void sceneDrawsInOrderAndRemovesOnlyTheFirstMatch() {
		BasicScene scene = new BasicScene();
		Renderable first = gl -> gl.glEnable(1);
		scene.addRenderable(first);
		scene.addRenderable(gl -> gl.glEnable(2));
		// first is added twice, and one removal drops only its earlier copy, so the later copy is
		// drawn after the second renderable.
		scene.addRenderable(first);
		scene.removeRenderable(first);
		scene.render(recording.gl);
		assertEquals(Arrays.asList("glEnable[2]", "glEnable[1]"), recording.calls);
	}

	@Test
	public void blockDrawsItsCornersAtItsPosition() {
		Block block = new Block(new MathVector(1, 2, 3));
		block.setPosition(new MathVector(4, 5, 6));
		block.render(recording.gl);

		// Argument 3 of glVertexPointer is the buffer, read by absolute index so its position
		// doesn't matter.
		FloatBuffer vertices = (FloatBuffer)recording.arguments.get(names(recording).indexOf("glVertexPointer"))[3];
		for(int corner = 0; corner < 8; corner++) {
			// Bits 0, 1 and 2 of the corner number pick the sign of x, y and z. The corners sit at
			// plus or minus the size (1, 2, 3) around the origin, and the position comes only from
			// translation.
			assertEquals((corner & 1) == 0 ? -1 : 1, vertices.get(corner*3), 0);
			assertEquals((corner & 2) == 0 ? -2 : 2, vertices.get(corner*3 + 1), 0);
			assertEquals((corner & 4) == 0 ? -3 : 3, vertices.get(corner*3 + 2), 0);
		}
		int draw = names(recording).indexOf("glDrawElements");
		// Only the leading arguments are matched, since the last one is a buffer object.
		assertTrue(recording.calls.get(draw).startsWith("glDrawElements[4, 36, 5121, "));
		assertEquals("glTranslatef[4.0, 5.0, 6.0]", recording.calls.get(draw - 1));
		// After drawing, the block translates back and disables its vertex array, with nothing
		// recorded after that.
		assertEquals(Arrays.asList("glTranslatef[-4.0, -5.0, -6.0]", "glDisableClientState[32884]"),
				recording.calls.subList(draw + 1, recording.calls.size()));
	}

	@Test
	public void surfaceDrawsWithTheLoadedTexture() {
		TexturedSurface.loadTexture(recording.gl, RuntimeEnvironment.getApplication());
		// The recording GL hands out 1 as the first texture name. The filters follow loadTexture's
		// order, minification then magnification. GLUtils.texImage2D doesn't go through the GL
		// object, so it isn't recorded.
		assertEquals(Arrays.asList("glGenTextures[1, [1], 0]", "glBindTexture[3553, 1]",
				"glTexParameterf[3553, 10241, 9729.0]", "glTexParameterf[3553, 10240, 9729.0]"),
				recording.calls);
		// Both lists are cleared together so call indices still match argument indices.
		recording.calls.clear();
		recording.arguments.clear();

		TexturedSurface surface = new TexturedSurface();
		surface.setPosition(new MathVector(0, 20, 0));
		surface.render(recording.gl);

		FloatBuffer vertices = (FloatBuffer)recording.arguments.get(names(recording).indexOf("glVertexPointer"))[3];
		for(int corner = 0; corner < 4; corner++) {
			// Each corner is at plus or minus 1 in x and z with y at 0, a flat square in the x-z
			// plane.
			assertEquals(1, Math.abs(vertices.get(corner*3)), 0);
			assertEquals(0, vertices.get(corner*3 + 1), 0);
			assertEquals(1, Math.abs(vertices.get(corner*3 + 2)), 0);
		}
		// The static texture name from loadTexture above is bound first.
		assertEquals("glBindTexture[3553, 1]", recording.calls.get(0));
		int draw = recording.calls.indexOf("glDrawArrays[5, 0, 4]");
		assertEquals("glTranslatef[0.0, 20.0, 0.0]", recording.calls.get(draw - 1));
		// Negating a float zero gives -0.0. Texture coordinates are disabled before vertices, the
		// reverse of the order they were enabled in.
		assertEquals(Arrays.asList("glTranslatef[-0.0, -20.0, -0.0]", "glDisableClientState[32888]",
				"glDisableClientState[32884]"), recording.calls.subList(draw + 1, recording.calls.size()));
	}
}
