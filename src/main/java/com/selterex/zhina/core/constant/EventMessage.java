/*
 * Carries an integer code and its optional arguments as one object for posting on EventBus. args
 * is the varargs array as passed, and empty when no arguments are given.
 */
package com.selterex.zhina.core.constant;

/**
 * EventBus message: a code, plus optional arguments (code 101 carries an entity.Location).
 */
public class EventMessage {
    private final int code;
    private final Object[] args;

    public EventMessage(int code, Object... args) {
        this.code = code;
        this.args = args;
    }

    public int getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }
}
