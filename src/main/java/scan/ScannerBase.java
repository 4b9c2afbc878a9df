/*
 * Abstract class with no fields or methods, so it can be subclassed but never instantiated
 * directly.
 */
package scan;

public abstract class ScannerBase {

	
}
