/*
 * SurfaceView that animates bitmap balls on a render thread and steers them with the
 * accelerometer. init starts the thread at once, but it draws only while flag is true. delayDraw
 * sets flag one second after surfaceCreated builds the balls. surfaceDestroyed clears flag and
 * unregisters sensors, and exit or recycleBitmap ends the loop through stopThread. Sensor
 * callbacks write the direction vectors that the render thread reads, and strong shakes are
 * reported to OnShakingEnoughtListener.
 */
package com.drasarel.shaking.ball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class MXShakeBallView extends SurfaceView implements SurfaceHolder.Callback, Runnable, SensorEventListener, MXIBody.BodyCollisionListener{
	
	private static String TAG = "MXShakeBallView";
	
	private Bitmap bgBitmap, buttonBgBitmap;
	private RectF bgRectF, buttonBgRectF;
	private float accelerationX = 0f;
	private float accelerationY = 0f;
	
	private int height,width; // Surface的尺寸。
	private SensorManager sensorManager;
	private Thread thread;
	private SurfaceHolder holder;
	private Canvas canvas;
	private Paint paint;
	/**
	 * Gates drawing; volatile so changes made on the UI thread reach the render thread.
	 */
	private volatile boolean flag = false;
	private List<MXBall> mBalls = new ArrayList<MXBall>();
	private Bitmap ballBitmap = null;
	private List<MXBallSceneFactory.BallMoveParams> params;
	
	private AudioManager audioManager;
	// 碰撞声音池
	private SoundPool pool;
	private int soundID;
	private int currentVol;
	// 是否开启碰撞声音
	private boolean openCollisionSound = false;
	
	/**
	 * Upper bound on balls; intBall also stops at the number of decoded ball bitmaps.
	 */
	private int MAX_BALL_NUM = 10; 
	// 是否停止进程
	private volatile boolean stopThread = false;
	// 是否注册监听
	private boolean registerListenerFlag = false;
	
	private int [] ballResources = new int[]{
				R.drawable.shaking_ball_01
				,R.drawable.shaking_ball_02
				,R.drawable.shaking_ball_03
				,R.drawable.shaking_ball_04
				,R.drawable.shaking_ball_05
				,R.drawable.shaking_ball_06
				,R.drawable.shaking_ball_07
				,R.drawable.shaking_ball_08
				,R.drawable.shaking_ball_09
				,R.drawable.shaking_ball_10
	};
	
	private List<Bitmap> ballBitmaps = new ArrayList<Bitmap>();
	
	private int bgHeight;
	// 标题视图bar的高
	private int titleHeight;
	private Context mContext;
	
	/**
	 * Called directly from onSensorChanged when shake speed exceeds 1500, so it must be set before
	 * accelerometer events arrive.
	 */
	private OnShakingEnoughtListener listener;
	/**
	 * Previous accelerometer sample time and values, used to estimate shake speed between events.
	 */
	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;
	
	
	public MXShakeBallView(Context context) {
		super(context);
		init(context);
	}

	
	public MXShakeBallView(Context context, Bitmap ballBitmap,
			OnShakingEnoughtListener listener) {
		super(context);
		init(context);
		this.ballBitmap = ballBitmap;
		this.listener = listener;
	}


	public MXShakeBallView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	//初始化
	private void init(Context context) {
		this.mContext = context;
		this.setKeepScreenOn(true); // 屏幕常亮
		this.setFocusable(true);  // 获取焦点.
		this.setFocusableInTouchMode(true);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		
		holder = getHolder();
		holder.addCallback(this);
		//获取感应器管理器 
    	sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
    	//音量和声音池
    	audioManager = (AudioManager) mContext
    			.getSystemService(Context.AUDIO_SERVICE);
    	pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
    	soundID = pool.load(mContext, R.raw.shaking_01, 1);
    	// System stream volume is read once here and reused for every collision sound.
    	currentVol = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    	
    	BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds =  false;
		// Requests 16-bit RGB_565 decoding, half the memory of ARGB_8888.
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		bgBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.bg_shaking, op);
		
		buttonBgBitmap  = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.bg_shaking_01, op);
		bgHeight = buttonBgBitmap.getHeight();
		
		titleHeight = ToolsUtils.dip2px(mContext, 46f);
		for(int i=0;i<ballResources.length;i++){
			try {
				Bitmap _bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), ballResources[i], op);
				ballBitmaps.add(_bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
		}
		
		flag = false;
		stopThread = false;
		// The loop runs from here on; draw() does nothing while flag is false.
		thread = new Thread(this);
    	thread.start();
	}
	
	public void setBallBitmap(Bitmap bitmap){
		this.ballBitmap = bitmap;
	}
	
	public boolean isOpenCollisionSound() {
		return openCollisionSound;
	}

	public void setOpenCollisionSound(boolean _openCollisionSound) {
		this.openCollisionSound = _openCollisionSound;
	}
	
	
	@Override
	public void run() {
		while(!stopThread){
			draw();
		}
	}
	
	/**
	 * Each ball is drawn before it moves, so a frame shows positions from the previous step, and
	 * the overlay drawn last covers balls behind it. Exceptions are swallowed, and the canvas is
	 * posted only if lockCanvas returned one.
	 */
	private void draw() {
		if (flag) {
            try {  
                canvas = holder.lockCanvas();  
                canvas.drawBitmap(bgBitmap, null, bgRectF, null);
                for(int i = 0;i < mBalls.size();i++){
                	mBalls.get(i).draw(canvas, paint);
                	mBalls.get(i).move();
                }
                canvas.drawBitmap(buttonBgBitmap, null, buttonBgRectF, null);
            } catch(Exception ex){  
            }finally{  
            	try{ if (canvas != null) holder.unlockCanvasAndPost(canvas); }catch(Exception e2){
            	}
            }// 在 finally 中释放锁。
        } 
	}
	
	//设置方向向量
	private void setDirectionVector() {
		for(int i=0;i<mBalls.size();i++){
			// A zero reading leaves every ball's previous direction in place.
			if(accelerationX != 0f || accelerationY != 0f){
				mBalls.get(i).setDirectionVector(accelerationX, accelerationY);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		MXDebugLog.log(TAG, "surfaceChanged");
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		MXDebugLog.log(TAG, "surfaceCreated");
		width =  this.getWidth();
		height = this.getHeight();
		registerListener();
		MXDebugLog.log(TAG, "width:"+width+"height:"+height);
		intBall();
		bgRectF = new RectF(0,0,width,height);
		buttonBgRectF = new RectF(0,height - bgHeight,width,height);
		// Drawing begins one second later, when delayDraw sets flag.
		postDelayed(delayDraw, 1*1000);
		System.gc();
	}
	
	/**
	 * On the first call it builds balls from scene 3, centred by ballBitmap's width and starting
	 * 180 dp above the top. Each ball takes the next image from ballBitmaps and the area from
	 * titleHeight to the bottom. Later calls move the same balls back to the stored start values.
	 * Returns without balls if ballBitmap is null.
	 */
	private void intBall() {
		if(ballBitmap == null){
			return ;
		}
		if(mBalls.size() <= 0){
			mBalls.clear();
			params = MXBallSceneFactory.getBallScene3(
					(width - ballBitmap.getWidth())/2
					,-ToolsUtils.dip2px(mContext, 180f)
					,MAX_BALL_NUM);
			for(int i=0;i<params.size() && i < ballBitmaps.size();i++){
				MXBall mBall = new MXBall(params.get(i). x
						, params.get(i). y
						,ballBitmaps.get(i),MXShakeBallView.this);
				mBall.setDirectionVector(params.get(i).accelerationX
						, params.get(i).accelerationY);
				mBall.setActivityArea(new MXArea(0,titleHeight,width,height));
				mBalls.add(mBall);
			}
			System.gc();
		}else{
			for(int i=0;i<mBalls.size();i++){
				MXBall mBall = mBalls.get(i);
				// params holds at least as many entries as mBalls, since balls were created one
				// per entry.
				mBall.reSetPosition(params.get(i). x, params.get(i). y);
				mBall.setDirectionVector(params.get(i).accelerationX, params.get(i).accelerationY);
			}
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		MXDebugLog.log(TAG, "surfaceDestroyed");
		unRegisterListener();
		flag = false;
		System.gc();
	}
	
	private Runnable delayDraw = new Runnable() {
		
		@Override
		public void run() {
			if(!stopThread){
				flag = true;
			}
		}
	};
	
	/**
	 * Only pauses drawing; the thread stays alive.
	 */
	public void stopThread(){
		flag = false;
	}
	
	public void resumeThread(){
		flag = true;
	}
	
	/**
	 * The loop ends after its current pass, and the sound pool is released for good.
	 */
	public void exit(){
		stopThread = true;
		pool.release();
	}
	
	/**
	 * Also stops the loop and releases sounds; the background, overlay and ball bitmaps are
	 * recycled and must not be drawn again.
	 */
	public void recycleBitmap(){
		stopThread = true;
		pool.release();
		if(bgBitmap != null){
			bgBitmap.recycle();
		}
		bgBitmap = null;
		
		if(buttonBgBitmap != null){
			buttonBgBitmap.recycle();
		}
		buttonBgBitmap = null;
		
		if(ballBitmaps != null && ballBitmaps.size() > 0){
			for(int i=0;i<ballBitmaps.size();i++){
				Bitmap bitmap = ballBitmaps.get(i);
				if(bitmap != null){
					bitmap.recycle();
				}
			}
		}
		
		System.gc();
	}
	
	//注册感应器
	public boolean registerListener() {
		if (sensorManager != null && !registerListenerFlag) {
			Sensor oSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			Sensor aSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			Sensor gSensor = sensorManager
					.getDefaultSensor(9);// Gravity 
			if (gSensor != null) {
				sensorManager.registerListener(this, gSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
			if (oSensor != null) {
				sensorManager.registerListener(this, oSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
			
			if (aSensor != null) {
				sensorManager.registerListener(this, aSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
			registerListenerFlag = true;
			return true;
		} else {
			return false;
		}
	}
	
	public List<MXBall> getBalls() {
		return mBalls;
	}

	/**
	 * Removes this listener from every sensor it was registered for.
	 */
	public void unRegisterListener() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			registerListenerFlag = false;
		} 
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer events steer balls; other sensor types change nothing.
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			accelerationX = 0f;
			accelerationY = 0f;
			
			long curTime = System.currentTimeMillis();
			// 每10毫秒以上检测一次
			if ((curTime - lastTime) > 10) {
				long diffTime = (curTime - lastTime);
				lastTime = curTime;
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];
				// Change in the summed axes per millisecond, times 10000: a sum moving by 4 over
				// 20 ms gives 2000, which reports a shake and uses the x6 tier. The first event
				// sees lastTime 0, so the huge gap makes speed near zero.
				float speed = Math.abs(x + y + z - lastX - lastY - lastZ)
						/ diffTime * 10000;
				if(speed > 1500.0f){
					listener.shakingEnough();
					Log.i(TAG, "speed---->" + speed);
				}
				
				//设置加速
				if (speed > 400) {
					accelerationX = -x * 6f;
					accelerationY = y * 6f;
					setDirectionVector();
				} else if (speed > 100) {
					accelerationX = -x * 2f;
					accelerationY = y * 2f;
					setDirectionVector();
				} else {
					accelerationX = -x;
					accelerationY = y;
					setDirectionVector();
				}
				
				lastX = x;
				lastY = y;
				lastZ = z;
			}
		}else if(event.sensor.getType() == 9){
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
		}
	}

	@Override
	public void onCollision(MXIBody body) {
		if(openCollisionSound){
			// Uses half the captured fraction of the system volume, e.g. 7 of 15 gives about 0.23,
			// played at 1.5x rate without looping.
			float vol = currentVol / (2f * audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
			pool.play(soundID, vol, vol, 1, 0, 1.5f);
		}
	}
	
	public void setOnShakingEnoughListener(OnShakingEnoughtListener listener){
		this.listener = listener;
	}
	
	/**
	 * Callback for a shake that is strong enough, raised from onSensorChanged.
	 */
	public interface OnShakingEnoughtListener{
		//摇动幅度足够
		public void shakingEnough();
		
	}
}
