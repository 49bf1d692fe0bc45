package com.app.youzhuang.extensions

/**
 * Thrown for HTTP 404 responses.
 */
class NotFoundException(message: String) : Throwable(message)
