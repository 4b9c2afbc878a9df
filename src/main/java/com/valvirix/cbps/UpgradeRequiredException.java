/*
 * Subclass of CbpsException that adds no state or behaviour.
 */
package com.valvirix.cbps;

public class UpgradeRequiredException extends CbpsException {}
