package com.amazonaws.stepfunctions.local.runtime;

/** A task token: an opaque string. */
public class Token {
    private final String tokenString;

    public Token(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
