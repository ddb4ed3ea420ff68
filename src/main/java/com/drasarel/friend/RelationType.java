/*
 * Lists the relation states one user can have toward another.
 */
package com.drasarel.friend;

public enum RelationType {
	NONE, FOLLOWER, FOLLOWING, FRIEND, BLACKLIST, REMARK, OUTBLACK
}
