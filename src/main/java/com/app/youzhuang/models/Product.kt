/*
 * Makes a concrete, Serializable type from AProduct without adding members of its own.
 */
package com.app.youzhuang.models

import java.io.Serializable

class Product : AProduct(), Serializable {

}
