/*
 * Extends the float pair with a mutable z component.
 */
package com.drasarel.shaking.ball;

public class MX3DVector extends MX2DVector {

	public float z;
	public MX3DVector(float _x, float _y,float _z) {
		super(_x, _y);
		this.z = _z;
	}

}
