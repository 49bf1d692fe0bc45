/*
 * Throwable subclass carrying only the given message, so callers can catch this failure by type.
 */
package com.app.youzhuang.extensions

class ManyRequestException(message: String) : Throwable(message)
