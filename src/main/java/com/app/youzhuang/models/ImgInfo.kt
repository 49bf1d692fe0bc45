/*
 * Pairs a nullable path with a mutable isShow flag.
 */
package com.app.youzhuang.models

class ImgInfo(var isShow: Boolean, var path: String?)
