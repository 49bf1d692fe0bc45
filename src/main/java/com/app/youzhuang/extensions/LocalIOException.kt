/*
 * Wraps the given throwable as cause, so its message becomes the cause's toString.
 */
package com.app.youzhuang.extensions

class LocalIOException(throwable: Throwable) : Throwable(throwable)
