package com.valvirix.cbps;

/**
 * Caught by any handler for CommunicationException.
 */
public class NoActiveSessionException extends CommunicationException {}
