/*
 * Unchecked exception that only carries a message, so code throwing it needs no throws clause.
 */
package com.selronex.opengllib.opengl;

/**
 * 描述：自定义GlOp操作异常
 */
public final class GlOpException extends RuntimeException {
    public GlOpException(String msg) {
        super(msg);
    }
}
