/*
 * Mutable float pair used as a ball's speed and direction push.
 */
package com.drasarel.shaking.ball;

public class MX2DVector {
	public float x;
	public float y;
	public MX2DVector(float _x, float _y){
		this.x = _x;
		this.y = _y;
	}
}
