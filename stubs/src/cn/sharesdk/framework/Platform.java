// Stand-in for ShareSDK, written for this project; not the real SDK. No third-party platform can
// be reached from it, so an authorization completes with a new local identity.
package cn.sharesdk.framework;

import java.util.UUID;

/**
 * One third-party platform with its stored authorization. No third-party service can be reached
 * from this stand-in, so authorize() completes at once with a new local identity: a random user id
 * and token, stored in the platform's db.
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
	 * the db gets a new local identity (userID, nickname, token) and the listener, if any, gets
	 * onComplete at once.
	 */
	public void authorize() {
		String userId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		db.put(PlatformDb.KEY_USER_ID, userId);
		db.put(PlatformDb.KEY_USER_NAME, getName() + " " + userId.substring(0, 6));
		db.put(PlatformDb.KEY_TOKEN, UUID.randomUUID().toString().replace("-", ""));
		PlatformActionListener l = listener;
		if (l != null) {
			l.onComplete(this, ACTION_AUTHORIZING, null);
		}
	}

	/** Forgets the stored authorization. */
	public void removeAccount() {
		db.clear();
	}
}
