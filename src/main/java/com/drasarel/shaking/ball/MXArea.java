package com.drasarel.shaking.ball;

/**
 * Rectangle a ball moves in. x and y are the left and top edges; w and h are used as the right
 * and bottom coordinates (MXBall bounces at x, y, w - r and h - r).
 */
public class MXArea {
	public int x;
	public int y;
	public int w;
	public int h;

	public MXArea(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
