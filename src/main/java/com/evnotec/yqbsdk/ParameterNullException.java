/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.evnotec.yqbsdk;

/**
 * 必需参数为空时抛出
 */
public class ParameterNullException extends Exception {
    public ParameterNullException(String message) {
        super(message);
    }
}
