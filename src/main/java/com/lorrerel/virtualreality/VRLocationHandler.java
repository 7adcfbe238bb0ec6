package com.lorrerel.virtualreality;

/**
 * Each frame the view translates by the negated position. Scene coordinates are therefore world
 * coordinates and must use the same unit.
 */
public interface VRLocationHandler {
	/**
	 * Returns the current x-position. Any units can be used, but
	 * they must be the same as for the y- and z-position and for the sides and position
	 * of scene objects.
	 * 
	 * @return X-position of the user.
	 */
	public float getX();
	/**
	 * Returns the current y-position. Any units can be used, but
	 * they must be the same as for the x- and z-position and for the sides and position
	 * of scene objects.
	 * 
	 * @return y-position of the user.
	 */
	public float getY();
	/**
	 * Returns the current z-position. Any units can be used, but
	 * they must be the same as for the x- and y-position and for the sides and position
	 * of scene objects.
	 * 
	 * @return z-position of the user.
	 */
	public float getZ();
}
