/*
 * Thrown by handleResponseError for HTTP 409, carrying the server message or a default.
 */
package com.app.youzhuang.extensions

class ConflictException(message: String) : Throwable(message)
