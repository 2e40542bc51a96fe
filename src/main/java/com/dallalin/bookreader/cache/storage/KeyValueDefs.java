/*
 * Annotations for the enum keys used by KeyValueStorage: StorageScope on an enum type picks a
 * shared or per-user file, and DefaultValue on each constant gives its type and fallback value.
 */
package com.dallalin.bookreader.cache.storage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface KeyValueDefs {

	public static final int SCOPE_SHARED = 0;
	public static final int SCOPE_PER_USER = 1;

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface StorageScope {
		int scope() default KeyValueDefs.SCOPE_PER_USER;
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD })
	public @interface DefaultValue {
		short defaultShort() default 0;

		int defaultInt() default 0;

		boolean defaultBoolean() default false;

		long defaultLong() default 0;

		byte defaultByte() default 0;

		String defaultString() default "";

		String[] defaultStringSet() default {};

		char defaultChar() default '\0';

		float defaultFloat() default 0.0f;

		double defaultDouble() default 0.0d;

		// Must match the accessor used, for example int.class for putInt and getInt; the Object
		// default fails every type check.
		Class defaultType() default Object.class;
	}

}
