package com.app.youzhuang.extensions

/**
 * Thrown for HTTP 402 responses.
 */
class PaymentRequiredException(message: String) : Throwable(message)
