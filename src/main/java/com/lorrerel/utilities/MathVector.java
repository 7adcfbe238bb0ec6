package com.lorrerel.utilities;

/**
 * A vector of three floats, used for positions and sizes.
 */
public class MathVector {
	/**
	 * Public, mutable fields: every holder of the same vector sees changes.
	 */
	public float x;
	public float y;
	public float z;

	public MathVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
