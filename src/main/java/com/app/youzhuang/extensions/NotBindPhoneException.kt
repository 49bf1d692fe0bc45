package com.app.youzhuang.extensions

/**
 * Thrown for status "210": the account has no phone bound yet.
 */
class NotBindPhoneException(message: String) : Throwable(message)
