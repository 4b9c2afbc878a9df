/*
 * Declares an empty public class in this package with no fields or methods.
 */
package com.valvirix.cbps.impl;

public class MLog {}
