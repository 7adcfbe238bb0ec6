/*
 * Contract for anything that draws itself through an OpenGL ES GL10 context.
 */
package com.lorrerel.virtualreality.renderable;

import javax.microedition.khronos.opengles.GL10;

public interface Renderable {

	public void render(GL10 gl);

}
