/*
 * Holds three integer fields, each zero unless supplied, in a Serializable class.
 */
package com.app.youzhuang.models

import java.io.Serializable

class IsBinding(
    val is_wx: Int = 0,
    val is_apple: Int = 0,
    val is_paw: Int = 0
) : Serializable
