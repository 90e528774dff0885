package com.norbevex.injectors.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * <p>
 * A scoping annotation to signify that an object in "in the scope" of a particular {@link
 * android.app.Activity} or {@link android.support.v4.app.Fragment}.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScope {
}
