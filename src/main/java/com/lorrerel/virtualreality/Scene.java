package com.lorrerel.virtualreality;

import javax.microedition.khronos.opengles.GL10;

/**
 * Interface that should be fulfilled by every scene.
 */
public interface Scene {
	/**
	 * The method that should render the scene. Will be called from the VirtualRealityView
	 * onDrawFrame method.
	 * 
	 * @param gl Reference to the GL10 interface that can be used for rendering.
	 */
	public void render(GL10 gl);
}
