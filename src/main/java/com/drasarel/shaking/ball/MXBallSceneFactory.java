/*
 * Generates starting positions and accelerations for a number of balls in four layouts; callers
 * use the accelerations as each ball's initial direction vector. All randomness goes through
 * Random, which returns 1 to the bound inclusive and logs each value.
 */
package com.drasarel.shaking.ball;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MXBallSceneFactory {
	private static String TAG = "MXBallSceneFactory";
	private static final int space=20;
	
	private static final int maxAcceleration = 7;
	
	public static class BallMoveParams{
		public float accelerationX = 0f;
		public float accelerationY = 0f;
		public float x = 0f;
		public float y = 0f;
	}
	
	/**
	 * Balls along the top: x from 11 to w - r - 10, y from 1 to 20, downward acceleration from 1.0
	 * to 2.8; needs w - r > 20.
	 */
	public static List<BallMoveParams> getBallScene1(int w,int h, int r,int nums){
		List<BallMoveParams> params = new ArrayList<BallMoveParams>();
		for(int i=0;i<nums;i++){
			BallMoveParams pa = new BallMoveParams();
			pa.accelerationX = 0f;
			pa.accelerationY = Randomf(maxAcceleration);
			pa.x = (Random(w -r - space )) + 10;
			pa.y = Random(20);
			params.add(pa);
		}
		return params;
	}
	
	public static List<BallMoveParams> getBallScene2(int w,int h, int r,int nums){
		List<BallMoveParams> params = new ArrayList<BallMoveParams>();
		// Snaps positions to a 20 px grid in the upper half; e.g. w 500 and r 100 give 20 slots,
		// so x runs from 20 to 400.
		int ballXPositionMaxNum = (w -  r) / space;
		int ballYPositionMaxNum = ((h / 2) -  space) / space;
		for(int i=0;i<nums;i++){
			int cX = Random(ballXPositionMaxNum);
			int cY = Random(ballYPositionMaxNum);
			BallMoveParams pa = new BallMoveParams();
			// Even indices push right and odd ones left, by 0.3 to 2.1.
			pa.accelerationX = i%2 == 0 ? Random(maxAcceleration)  * 0.3f : -Random(maxAcceleration) * 0.3f;
			pa.accelerationY = (Random(maxAcceleration) * 0.5f);
			pa.x = cX * space;
			pa.y = cY * space;
			params.add(pa);
		}
		return params;
	}
	
	/**
	 * Stacks every ball at one x and at y + 1 to y + 8, with an alternating horizontal push of 0.1
	 * to 0.7 and a downward push of 0.21 to 1.41.
	 */
	public static List<BallMoveParams> getBallScene3(int x,int y, int nums){
		List<BallMoveParams> params = new ArrayList<BallMoveParams>();
		for(int i=0;i<nums;i++){
			BallMoveParams pa = new BallMoveParams();
			pa.accelerationX = i%2 == 0 ? Random(maxAcceleration)  * 0.1f : -Random(maxAcceleration) * 0.1f;
			pa.accelerationY = (Random(maxAcceleration) * 0.2f + 0.01f);
			pa.x = x;
			pa.y = Random(8) + y;
			params.add(pa);
		}
		return params;
	}
	
	public static List<BallMoveParams> getBallScene4(int w,int h, int r,int nums){
		List<BallMoveParams> params = new ArrayList<BallMoveParams>();
		int ballXPositionMaxNum = (w -  r) / space;
		for(int i=0;i<nums;i++){
			int cX = Random(ballXPositionMaxNum);
			// Starts each ball above the top, between -(r + 1) and -2r.
			int cY = -Random(r) - r;
			BallMoveParams pa = new BallMoveParams();
			pa.accelerationX = 0f;
			pa.accelerationY = Random(maxAcceleration) * 0.25f + 0.01f;
			pa.x = cX * space;
			pa.y = cY ;
			params.add(pa);
		}
		return params;
	}
	
	/**
	 * nextInt needs a positive bound, so maxRandrom of 0 or less throws; a new generator is
	 * created per call.
	 */
	public static int Random(int maxRandrom){
		Random rd = new Random();
		int i =	rd.nextInt(maxRandrom) + 1;
		MXDebugLog.log(TAG,"Randrom:"+i);
		return i; 
	}
	
	public static float Randomf(int maxRandrom){
		Random rd = new Random();
		float i =	(rd.nextInt(maxRandrom) * 0.3f)+1f;
		MXDebugLog.log(TAG,"Randromf:"+i);
		return i; 
	}
	
}
