/*
 * A final subtype of CodeTable that declares no members of its own.
 */
package com.e.a.a.dispatch;

public final class ScriptException extends CodeTable {
}
