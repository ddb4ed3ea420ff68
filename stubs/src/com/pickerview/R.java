// Stand-in for the resource class of the com.pickerview picker library, written for this project; not the real library.
package com.pickerview;

/**
 * Alias of the picker library's resource ids that the app uses, pointing at the app's own
 * resources of the same name.
 */
public final class R {

	public static final class id {
		public static final int tvTime = com.vellarex.evsarex.R.id.tvTime;
	}
}
