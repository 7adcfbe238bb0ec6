package com.lorrerel.virtualreality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.renderable.Renderable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Flat textured square centered on its position, lying in the x-z plane so that it faces a user
 * looking along the y-axis.
 */
public class TexturedSurface implements Renderable {

	/**
	 * The texture name from the last call to loadTexture, which every surface draws with.
	 */
	private static int textureName = 0;

	/**
	 * Corners at +-1 in triangle strip order: bottom left, bottom right, top left, top right.
	 */
	private float[] vertices = {-1, 0, -1, 1, 0, -1, -1, 0, 1, 1, 0, 1};
	/**
	 * The image's top row (t = 0) is at the top of the surface (+z).
	 */
	private float[] textureCoordinates = {0, 1, 1, 1, 0, 0, 1, 0};
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	private MathVector position;

	public TexturedSurface() {
		position = new MathVector(0, 0, 0);
		vertexBuffer = createBuffer(vertices);
		textureBuffer = createBuffer(textureCoordinates);
	}

	/**
	 * Puts the floats in a direct buffer in native order, so GL reads them as written.
	 */
	private static FloatBuffer createBuffer(float[] values) {
		// Four bytes per float; a direct buffer lies outside the Java heap, where GL can read it.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = byteBuffer.asFloatBuffer();
		buffer.put(values);
		// Rewinds to the start, because GL reads from the buffer's current position, which is past
		// the data after put.
		buffer.position(0);
		return buffer;
	}

	/**
	 * Loads the texture image into the GL context. Must be called on the GL thread each time the
	 * surface is created.
	 * 
	 * @param gl Reference to the GL context.
	 * @param context The context whose resources hold the image.
	 */
	public static void loadTexture(GL10 gl, Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture);

		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		// This replaces the shared name, so surfaces created earlier also draw with the newest
		// texture.
		textureName = names[0];

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Uploads into whichever texture is bound, so it must come after the bind above.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The pixels are in GL now; the bitmap must not be used after this.
		bitmap.recycle();
	}

	/**
	 * Keeps the reference, so later changes to the vector move the surface.
	 */
	public void setPosition(MathVector position) {
		this.position = position;
	}

	@Override
	public void render(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glTranslatef(position.x, position.y, position.z);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Undoes the translation so the matrix is unchanged for later objects.
		gl.glTranslatef(-position.x, -position.y, -position.z);
		// Disables what render enabled, so later draws start without these arrays.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

}
