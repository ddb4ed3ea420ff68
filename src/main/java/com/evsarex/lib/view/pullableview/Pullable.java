package com.evsarex.lib.view.pullableview;

/**
 * Contract of a content view placed inside a PullToRefreshLayout: it tells the layout whether a
 * pull down (refresh) or a pull up (load more) may start from where the content is scrolled now.
 */
public interface Pullable {

	/** True when the content shows its top and pulling down may start a refresh. */
	boolean canPullDown();

	/** True when the content shows its end and pulling up may start a load-more. */
	boolean canPullUp();
}
