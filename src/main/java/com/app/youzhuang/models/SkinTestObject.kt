/*
 * Holds four separate, mutable lists of skin test results.
 */
package com.app.youzhuang.models

import java.util.ArrayList

data class SkinTestObject (
    val one: ArrayList<SkinTestResult>,
    val two: ArrayList<SkinTestResult>,
    val three: ArrayList<SkinTestResult>,
    val four: ArrayList<SkinTestResult>
)
