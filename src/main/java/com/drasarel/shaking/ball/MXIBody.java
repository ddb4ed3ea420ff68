/*
 * Contract for a body that draws itself, advances one step and reports edge collisions to a
 * listener.
 */
package com.drasarel.shaking.ball;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract interface  MXIBody {

	public void draw(Canvas _canvas, Paint _paint);
	
	public boolean isCollision();
	
	public void move();
	
	public interface BodyCollisionListener{
    	public void onCollision(MXIBody body);
    }
}
