package com.drasarel.selecttime;

/**
 * 适配器的接口类
 * 由于需要显示的内容繁多，所有需要自定义内容。
 */
public interface WheelAdapter {
    /**
     * 获得 适配器的 总记录项
     */
    public int getItemsCount();
    
    /**
     * 获得当前 条目的内容
     */
    public String getItem(int index);
    
    /**
     * 适配器最大容量
     */
    public int getMaximumLength();
}
