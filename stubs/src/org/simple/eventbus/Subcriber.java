// Stand-in for the org.simple.eventbus library (an Android event bus), written for this project; not the real library.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-parameter method of a registered object as a receiver of posted events whose type
 * fits the parameter and whose tag equals tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subcriber {

	/** Tag the event must be posted with; post(Object) uses EventBus.DEFAULT_TAG. */
	String tag() default EventBus.DEFAULT_TAG;

	/** Thread the method runs on. */
	ThreadMode mode() default ThreadMode.MAIN;
}
