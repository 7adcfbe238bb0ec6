package com.lorrerel.virtualreality;

/**
 * The array is passed to glMultMatrixf at offset 0 and must hold 16 floats.
 */
public interface VROrientationHandler {
	/**
	 * Returns the user's current rotation matrix, same as the rotation matrix
	 * described for the glMultMatrixf OpenGL function.
	 * 
	 * @return The rotation matrix.
	 */
	public float[] getRotationMatrix();
}
