package com.evsarex.interfaces;

/**
 * 定位结果回调：state 为所在区域，1 在中国（用高德地图），0 在国外（用谷歌地图），-1 定位失败。
 */
public interface LocationRectListener {

	void OnRectState(int state);
}
