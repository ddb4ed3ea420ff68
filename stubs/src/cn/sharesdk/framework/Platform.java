// Stand-in for ShareSDK, written for this project; not the real SDK.
package cn.sharesdk.framework;

/**
 * One third-party platform with its stored authorization. No third-party service can be reached
 * from this stand-in, so authorize() always ends in the listener's onError.
 */
public abstract class Platform {
	/** Action code passed to the listener for an authorization. */
	private static final int ACTION_AUTHORIZING = 1;

	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform() {
		db = new PlatformDb(getName());
	}

	/** The platform's name, such as "SinaWeibo". */
	public abstract String getName();

	/** The platform's stored authorization. */
	public PlatformDb getDb() {
		return db;
	}

	/** Whether an authorization (a non-empty token) is stored. */
	public boolean isValid() {
		return db.hasToken();
	}

	/** The listener that receives the outcome of authorize(); null for none. */
	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Asks the user to authorize the app on the platform. The platform cannot be reached here, so
	 * the listener, if any, gets onError at once.
	 */
	public void authorize() {
		PlatformActionListener l = listener;
		if (l != null) {
			l.onError(this, ACTION_AUTHORIZING, new Throwable(getName() + " authorization is not available"));
		}
	}

	/** Forgets the stored authorization. */
	public void removeAccount() {
		db.clear();
	}
}
