/*
 * A Throwable whose only content is the message string passed in.
 */
package com.app.youzhuang.extensions

class ApiException(message: String) : Throwable(message)
