/*
 * Unchecked exception that carries only a message and no cause.
 */
package cn.quavotia.exception;

public class QuavotiaException extends RuntimeException {

    private static final long serialVersionUID = -6731764379312396899L;

    public QuavotiaException(String message) {
        super(message);
    }
}
