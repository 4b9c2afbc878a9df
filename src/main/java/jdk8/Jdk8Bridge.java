/*
 * Holds one shared JDK8PlatformImplementations instance, created when this class initializes.
 */
package jdk8;

import kotlin.internal.jdk8.JDK8PlatformImplementations;

public abstract class Jdk8Bridge {
	public static final JDK8PlatformImplementations platform = new JDK8PlatformImplementations();
}
