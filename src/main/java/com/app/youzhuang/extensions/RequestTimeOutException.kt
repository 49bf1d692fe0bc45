package com.app.youzhuang.extensions

/**
 * Thrown for HTTP 408 responses.
 */
class RequestTimeOutException(message: String) : Throwable(message)
