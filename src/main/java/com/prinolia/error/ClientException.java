package com.prinolia.error;

/** A malformed or refused message from the launcher link or a server answer. */
public class ClientException extends RuntimeException {
    public ClientException(String message) {
        super(message);
    }
}
