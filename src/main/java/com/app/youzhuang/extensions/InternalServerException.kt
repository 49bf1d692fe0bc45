/*
 * Throwable subclass carrying only the given message, so callers can catch this failure by type.
 */
package com.app.youzhuang.extensions

class InternalServerException(message: String) : Throwable(message)
