/*
 * A right-hand row: both null marks the header, otherwise one or two children.
 */
package com.drasarel.classify;

import com.evsarex.adapter.MXClassifyBaseData;

/**
 * 右边子列表Item
 * 
 */
public class MXAllClassifyShowItem {
	public MXClassifyBaseData leftItem = null;
	public MXClassifyBaseData rightItem = null;
	
}
