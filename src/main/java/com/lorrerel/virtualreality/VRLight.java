package com.lorrerel.virtualreality;

import javax.microedition.khronos.opengles.GL10;

/**
 * Interface that should be implemented by all light classes that can be used with the framework.
 */
public interface VRLight {
	/**
	 * The render function should in all implementing classes be called from the draw loop and
	 * the concrete implementation should enable the light and set it's position and parameters.
	 * 
	 * @param gl Reference to the GL context, in case some GL-calls need to be made.
	 */
	public void render(GL10 gl);
}
