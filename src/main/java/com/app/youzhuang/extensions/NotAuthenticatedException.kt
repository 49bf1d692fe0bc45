package com.app.youzhuang.extensions

/**
 * Thrown for HTTP 401 responses.
 */
class NotAuthenticatedException(message: String) : Throwable(message)
