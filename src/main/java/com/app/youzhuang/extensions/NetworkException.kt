package com.app.youzhuang.extensions

/**
 * Thrown when the response has no body or an HTTP code no other exception covers.
 */
class NetworkException(message: String) : Throwable(message)
