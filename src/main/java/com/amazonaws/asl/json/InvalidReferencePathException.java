/*
 * Unchecked exception that carries the reason a reference path was rejected.
 */
package com.amazonaws.asl.json;

public class InvalidReferencePathException extends RuntimeException
{
    private static final long serialVersionUID = -403171840186093287L;

    public InvalidReferencePathException(String cause)
    {
        super(cause);
    }
}
