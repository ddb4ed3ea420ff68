package com.evsarex.lib.view;

/**
 * Notification helper of the view library. The first commit only declares a field of this
 * type (CouponDetailsActivity) and never creates or calls it, so it has no members yet.
 */
public class NotificationUtil {
}
