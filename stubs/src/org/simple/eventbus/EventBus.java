// Stand-in for the org.simple.eventbus library (an Android event bus), written for this project; not the real library.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide event bus. register() finds the object's methods marked @Subcriber (in its class
 * and superclasses, private ones included); post() calls every registered method whose tag matches
 * and whose parameter type accepts the event, on the thread its annotation asks for.
 */
public class EventBus {

	public static final String DEFAULT_TAG = "default_tag";

	private static EventBus sDefault;

	/** One registered receiver method of one object. */
	private static class Subscription {
		final Object subscriber;
		final Method method;
		final Class<?> eventType;
		final String tag;
		final ThreadMode mode;

		Subscription(Object subscriber, Method method, Subcriber annotation) {
			this.subscriber = subscriber;
			this.method = method;
			this.eventType = box(method.getParameterTypes()[0]);
			this.tag = annotation.tag();
			this.mode = annotation.mode();
		}
	}

	private final List<Subscription> subscriptions = new ArrayList<Subscription>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized EventBus getDefault() {
		if (sDefault == null) {
			sDefault = new EventBus();
		}
		return sDefault;
	}

	/** Adds the object's receiver methods. Registering an object twice has no extra effect. */
	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		synchronized (subscriptions) {
			for (Subscription s : subscriptions) {
				if (s.subscriber == subscriber) {
					return;
				}
			}
			for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				String name = c.getName();
				if (name.startsWith("java.") || name.startsWith("android.")) {
					break;
				}
				for (Method m : c.getDeclaredMethods()) {
					Subcriber annotation = m.getAnnotation(Subcriber.class);
					if (annotation == null || m.getParameterTypes().length != 1) {
						continue;
					}
					m.setAccessible(true);
					subscriptions.add(new Subscription(subscriber, m, annotation));
				}
			}
		}
	}

	/** Removes every receiver method of the object. */
	public void unregister(Object subscriber) {
		synchronized (subscriptions) {
			for (int i = subscriptions.size() - 1; i >= 0; i--) {
				if (subscriptions.get(i).subscriber == subscriber) {
					subscriptions.remove(i);
				}
			}
		}
	}

	/** Posts the event with the default tag. */
	public void post(Object event) {
		post(event, DEFAULT_TAG);
	}

	/** Posts the event to the receivers whose tag equals tag and whose parameter accepts it. */
	public void post(Object event, String tag) {
		if (event == null) {
			return;
		}
		List<Subscription> targets = new ArrayList<Subscription>();
		synchronized (subscriptions) {
			for (Subscription s : subscriptions) {
				if (s.tag.equals(tag) && s.eventType.isInstance(event)) {
					targets.add(s);
				}
			}
		}
		boolean onMain = Looper.myLooper() == Looper.getMainLooper();
		for (final Subscription s : targets) {
			final Object e = event;
			if (s.mode == ThreadMode.MAIN && !onMain) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						invoke(s, e);
					}
				});
			} else {
				invoke(s, e);
			}
		}
	}

	private void invoke(Subscription s, Object event) {
		// A receiver unregistered after the post was queued gets nothing.
		synchronized (subscriptions) {
			if (!subscriptions.contains(s)) {
				return;
			}
		}
		try {
			s.method.invoke(s.subscriber, event);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	/** The wrapper type of a primitive parameter, so isInstance works on boxed events. */
	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == boolean.class) return Boolean.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		return Character.class;
	}
}
