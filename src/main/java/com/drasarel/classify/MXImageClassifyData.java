/*
 * A top-level category plus its drawable; 0 means no drawable set.
 */
package com.drasarel.classify;

import com.evsarex.adapter.MXClassifyBaseData;

public class MXImageClassifyData extends MXClassifyBaseData {
	public int drawableId = 0;
}
