/*
 * Simulates one ball confined to a rectangular area and draws it. Each move() adds the direction
 * vector, scaled by goFast, to the speed. It turns the speed into a displacement, clamps the
 * position inside the area and runs the edge check. That check reverses the matching speed
 * component with energy loss and notifies the collision listener. setActivityArea must be called
 * before move() or isCollision(), since both read the area fields without a null check.
 */
package com.drasarel.shaking.ball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class MXBall implements MXIBody {
	
	public static final float ZERO = 0.01f; 
	public static final int COLLISION_X = 0;
	public static final int COLLISION_Y = 1;
	private final float DEFAULT_R = 50;
	/**
	 * Top-left corner of the ball, as used by draw and the edge checks.
	 */
	private float x, y;  
	private Bitmap bitmap = null;
	private MX2DVector speed;
	private MX2DVector directionVector;
	/**
	 * Diameter rather than radius: draw bounds span x to x + r, and for bitmap balls it is the
	 * bitmap height.
	 */
	private float r;
	/**
	 * With stepTime 30 and slowRate 600 a frame moves speed * 0.05, so speed 100 advances 5 px.
	 */
	private final float stepTime = 30;// 每帧的时间(ms)
	private final float slowRate = 600;// 速度换算位移时的除数
	/**
	 * Each frame adds directionVector * 8 to speed, e.g. direction 1.0 raises speed by 8.
	 */
	private final float goFast = 8; // 加速
	private float energyDecayRate = 0.8f; // 碰撞能量损耗率
	private BodyCollisionListener collisionListener = null;  
    private boolean visible = true; 
	/**
	 * Right and bottom limits come from area.w and area.h, compared against x + r and y + r.
	 */
	private MXArea area;
	private ShapeDrawable mBall = null;  
    private int color = 0xff80ff1e; 
    private boolean shape3D = true;
    private MXShakeBallView parent;
    
    public MXBall(float x, float y, float r, MXShakeBallView _parent){
    	this(x, y, r, 0xff80ff1e, true, _parent);
    }
    
    public MXBall(float x, float y, float r, int _color,boolean _shape3D, MXShakeBallView _parent){
    	this.x = x;
    	this.y = y;
    	this.r = r;
    	this.shape3D = _shape3D;
    	this.parent = _parent;
    	if(r < 1f){
    		r = DEFAULT_R;
    		this.r = r;
    	}
    	color = _color;
    	speed = new MX2DVector(0.0f,0.0f);
    	directionVector = new MX2DVector(0.0f,0.0f);
    	// Built last because createBall reads color and shape3D, which must already be set.
    	mBall = createBall(r);
    }
    
    public MXBall(float x, float y, Bitmap _bitmap, MXShakeBallView _parent){
    	this(x, y, _bitmap, new MX2DVector(0.0f, 0.0f), _parent);
    }
    
    public void reSetPosition(float x ,float y){
    	this.x = x;
    	this.y = y;
    }
    
    /**
     * Rebuilds the oval so the new gradient applies; balls with a bitmap still draw the bitmap.
     */
    public void setBallColor(int _color){
    	color = _color;
    	mBall = createBall(r);
    }
    
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public void setActivityArea(MXArea _area){
    	this.area = _area;
    }
    
    public void setCollisionListener(BodyCollisionListener _listener){
    	collisionListener = _listener;
    }
    
    private MXBall(float x, float y, Bitmap _bitmap, MX2DVector _inithvelocity, MXShakeBallView _parent){  
    	this.x = x;  
    	this.y = y;  
    	this.parent = _parent;
    	if(_bitmap != null){
        	this.bitmap = _bitmap;  
            r = this.bitmap.getHeight();
    	}else{
    		r = DEFAULT_R;
    		if(mBall == null){
    			mBall = createBall(r);
    		}
    	}
        // Keeps the passed vector itself, so later speed changes act on that object.
        this.speed = _inithvelocity;  
        directionVector = new MX2DVector(0.0f,0.0f);
    }  
    
    public void setDirectionVector(float x, float y){
    	this.directionVector.x = x;
    	this.directionVector.y = y;
    }
    
    public void setEnergyDecayRate(float _rate){
    	this.energyDecayRate = _rate;
    }
    
    /**
     * Stores the reference, so move() and rebound() change the caller's vector in place.
     */
    public void setDirectionVector(MX2DVector _vadd){
    	this.directionVector = _vadd;
    }
    
    public MX2DVector getDirectionVector(){
    	return directionVector;
    }
    
	@Override
	public void draw(Canvas _canvas, Paint _paint) {
		if(bitmap != null){
            _canvas.drawBitmap(bitmap, x, y, _paint);  
		}else if(mBall != null){
			mBall.setBounds((int)x, (int)y, (int)(x + r), (int)(y + r));
			mBall.draw(_canvas);
		}
	}
	
	public ShapeDrawable createBall(float _ballwidth){
		ShapeDrawable _ball = new ShapeDrawable(new OvalShape());
		int red 	= ((color >> 16) & 0xFF);
		int green 	= ((color >> 8) & 0xFF);
		int blue 	= ((color) & 0xFF); 
		int mColor = color;
		// Darkens the rim colour to a quarter per channel with full alpha: 0xff80ff1e gives
		// 0xff203f07. Otherwise both gradient stops match and the fill is flat.
		if(shape3D){ 
			mColor =  0xff000000 | 	
				(( red/4) << 16)	|
				(( green /4 ) << 8) |
				( blue/4 );
		}
		Paint _paint = _ball.getPaint();
		// Gradient centred at half the width with radius half the width, running from color at the
		// centre to mColor at the rim.
		RadialGradient _gadient = new RadialGradient(_ballwidth/2, _ballwidth/2, _ballwidth/2, color , mColor, Shader.TileMode.CLAMP);
		_paint.setShader(_gadient);
		_paint.setAntiAlias(true);
		_ball.setBounds((int)x, (int)y, (int)(x + _ballwidth), (int)(y + _ballwidth));
		return _ball;
	}

	@Override
	public boolean isCollision() {
		boolean isCollision = false;
		// && binds tighter than ||, so the top edge counts only while moving up, but touching the
		// bottom counts at any speed. A ball resting on the bottom therefore rebounds and notifies
		// on every frame it moves.
		if(area.y >= this.y && speed.y < 0 || this.y + r >= area.h) { //碰撞到上边或下边界面
			if(collisionListener != null){
				collisionListener.onCollision(this);
			}
			rebound(COLLISION_X);
			isCollision = true;
		} else if(this.x <= area.x && speed.x < 0 || (this.x >= (area.w - r))) {  //碰撞到左边或右边界面
			rebound(COLLISION_Y);
			if(collisionListener != null){
				collisionListener.onCollision(this);
			}
			isCollision = true;
		}
		return isCollision;
	}
	
	/*
	 * 移动小球，同时会做碰撞检测，检测是否碰撞到边框。
	 * 如果碰撞到了边框则反弹。
	 */
	
	@Override
	public void move() {
		move(area.x, area.y, area.w, area.h);
	}

	
	private void move(float lx, float ty, float rx, float by) {
		speed.x += directionVector.x * goFast;
		speed.y += directionVector.y * goFast;
		// While the direction vector is near zero the position is frozen, even if speed is not.
		if(isMoveStop()){
			directionVector.x = 0;
			directionVector.y = 0;
		}else{
			float dx =  x + speed.x * stepTime/slowRate ; 
			float dy =  y + speed.y * stepTime/slowRate ;
			// The top and left clamps apply only while moving that way, so a ball starting above
			// the top edge can fall in.
			if(dy < ty &&  speed.y < 0){ dy = ty; }
			if(dy > by - r){ dy = by - r;}
			if(dx < lx &&  speed.x < 0){dx = lx;}
			if(dx > rx - r){dx = rx - r;}
			x = dx;
			y = dy;
			// Runs after clamping, so a clamped ball sits exactly on the edge and triggers the
			// rebound.
			isCollision();
		}
	}
	
	private boolean isMoveStop(){
		return Math.abs(directionVector.x) < ZERO && Math.abs(directionVector.y) < ZERO ;
	}

	/**
	 * Boundary variant with explicit limits; it ignores speed direction and does not call the
	 * listener.
	 */
	public boolean isCollision(float lx,float ty,float rx,float by) {
		boolean isCollision = false;
		if( ty >= y ||this.y + r >= by) { //碰撞到上边或下边界面
			rebound(COLLISION_X);
			isCollision = true;
		} else if(this.x <= lx || ( this.x >= rx - r)) {  //碰撞到左边或右边界面
			rebound(COLLISION_Y);
			isCollision = true;
		}
		return isCollision;
	}
	
	public boolean isCollision(MXBall _otherBall){
		// Compares centre-to-centre distance with half the sum of both r values, since r is the
		// diameter; e.g. r 50 and 50 collide at distance 50 or less.
		double _distance= Math.sqrt(Math.pow(this.x + this.r/2 - (_otherBall.getX() + _otherBall.getR()/2), 2) + Math.pow(this.y + this.r/2 - (_otherBall.getY() + _otherBall.getR()/2), 2));
		boolean isCollision = false;
		float _r = (this.r + _otherBall.getR()) / 2;
		if(_distance <= _r){
			isCollision = true;
		}
		return isCollision;
	}
	
	/**
	 * Negates both balls' full speeds on overlap, without decay; parent must be non-null.
	 */
	public void checkCollision(){
		for(int i= 0; i < parent.getBalls().size();i++){
			if(parent.getBalls().get(i) != this){
				if(isCollision(parent.getBalls().get(i)) ){
					speed.x *= -1;
					speed.y *= -1;
					parent.getBalls().get(i).speed.x *= -1;
					parent.getBalls().get(i).speed.y *= -1;
				}
			}
		}
	}
	
	/**
	 * Decays direction and speed by energyDecayRate; e.g. speed (10, 20) at 0.8 with COLLISION_X
	 * becomes (8, -16). Other index values only decay the direction.
	 */
	public void rebound(int index){
		//碰撞能量衰减
		directionVector.x = directionVector.x * energyDecayRate;
		directionVector.y = directionVector.y * energyDecayRate;
		
		if(index == COLLISION_X){ //碰撞到上边或下边界面
			speed.x = speed.x * energyDecayRate;
			speed.y = -(speed.y * energyDecayRate); 
		}else if (index == COLLISION_Y){ //碰撞到左边或右边界面
			speed.x = -(speed.x * energyDecayRate);
			speed.y = speed.y * energyDecayRate;
		}
	}
	
	
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	public float getR() {
		return r;
	}
	public void setR(float r) {
		this.r = r;
	}
	
}
