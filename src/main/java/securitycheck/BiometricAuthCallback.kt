/*
 * Calling this function always throws a RuntimeException with an empty message.
 */
package securitycheck

val BiometricAuthCallback: () -> Any? = {
    throw RuntimeException("")
}
