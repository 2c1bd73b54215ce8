/*
 * Plain stand-in for Crosswalk's JavascriptInterface annotation (browser engine, not rebuilt):
 * marks the methods of an object given to XWalkView.addJavascriptInterface that pages may call.
 */
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
