package com.calnenia.preflopplus.server;

/**
 * Signals a fetch from the postflop webservice that failed, got a non-2xx status or got a blank
 * body.
 */
public class NoPokerDbContentException extends Exception {
    public NoPokerDbContentException() {
    }
}
