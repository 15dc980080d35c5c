package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.stepfunctions.local.http.HttpError;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/** The task tokens of the tasks that wait for one; a token is Base64 of its resource ARN and a UUID. */
public class TokenManager {
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Inject
    public TokenManager() {
    }

    public Token generateToken(String arn) {
        String text = arn + "#" + UUID.randomUUID();
        return new Token(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    public void addToken(Token token) {
        tokens.add(token.getTokenString());
    }

    public void removeToken(String token) {
        tokens.remove(token);
    }

    /** Throws InvalidToken for a malformed token, TaskDoesNotExist for an unknown or finished one. */
    public void checkToken(String token) {
        try {
            if (!new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).startsWith("arn:")) {
                throw HttpError.invalidToken(token);
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            throw HttpError.invalidToken(token);
        }
        if (!tokens.contains(token)) {
            throw HttpError.taskDoesNotExist(token);
        }
    }
}
