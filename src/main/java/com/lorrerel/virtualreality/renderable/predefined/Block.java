/*
 * Builds a box centred on the origin from a half-diagonal, packs its eight corners and 36 triangle
 * indices into direct buffers once in the constructor, and draws it by translating to the current
 * position, drawing, then translating back.
 */
package com.lorrerel.virtualreality.renderable.predefined;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.renderable.Renderable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Block implements Renderable {

	private float[] vertices = new float[24];
	/**
	 * Twelve triangles, two per face; in each corner index bit 0 selects +x, bit 1 +y and bit 2
	 * +z.
	 */
	private byte[] indices = {4, 5, 6, 6, 5, 7, 6, 7, 2, 2, 7, 3, 2, 3, 0, 0, 3, 1, 0, 1, 4, 4, 1,
			5, 5, 1, 7, 7, 1, 3, 0, 4, 2, 2, 4, 6};
	private FloatBuffer vertexBuffer;
	private ByteBuffer indexBuffer;

	private MathVector position;

	public Block(MathVector halfDiagonal) {
		position = new MathVector(0, 0, 0);

		// Corners of the box, x varying fastest, then y, then z
		int counter = 0;
		for (int i = -1; i <= 1; i += 2) {
			float z;
			if (i == -1)
				z = -halfDiagonal.z;
			else
				z = halfDiagonal.z;
			for (int j = -1; j <= 1; j += 2) {
				float y;
				if (j == -1)
					y = -halfDiagonal.y;
				else
					y = halfDiagonal.y;
				for (int k = -1; k <= 1; k += 2) {
					float x;
					if (k == -1)
						x = -halfDiagonal.x;
					else
						x = halfDiagonal.x;

					vertices[counter] = x;
					vertices[counter + 1] = y;
					vertices[counter + 2] = z;

					counter += 3;
				}
			}
		}

		// Four bytes per float in native byte order, in a direct buffer that the GL pointer calls
		// can read.
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		vertexByteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = vertexByteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}

	/**
	 * Keeps the caller's vector itself, so setPosition(x, y, z) later writes into that object.
	 */
	public void setPosition(MathVector position) {
		this.position = position;
	}

	public void setPosition(float x, float y, float z) {
		this.position.x = x;
		this.position.y = y;
		this.position.z = z;
	}

	public MathVector getPosition() {
		return this.position;
	}

	@Override
	public void render(GL10 gl) {
		// Clockwise triangles count as front faces; this setting stays in effect after render
		// returns.
		gl.glFrontFace(GL10.GL_CW);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glTranslatef(position.x, position.y, position.z);
		// Draws all 36 indices because the index buffer's position is still 0.
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.remaining(), GL10.GL_UNSIGNED_BYTE,
				indexBuffer);
		// Reverses the translation so the modelview matrix is left as before, up to float
		// rounding.
		gl.glTranslatef(-position.x, -position.y, -position.z);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

	}

}
