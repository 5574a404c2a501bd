/*
 * Checked exception with no message, used to signal that a server fetch gave no usable content.
 */
package com.calnenia.preflopplus.server;

public class NoServerContentException extends Exception {
    public NoServerContentException() {
    }
}
