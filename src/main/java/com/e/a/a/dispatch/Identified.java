/*
 * Exposes an integer id, and another integer through name().
 */
package com.e.a.a.dispatch;

public interface Identified {
	int getId();
	int name();
}
