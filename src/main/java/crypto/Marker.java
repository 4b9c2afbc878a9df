/*
 * Declares no methods, so implementing it only tags a class with this type.
 */
package crypto;

public interface Marker {}
