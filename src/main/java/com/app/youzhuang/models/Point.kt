/*
 * Holds a current point balance with optional lists of point details.
 */
package com.app.youzhuang.models

import java.util.ArrayList

/**
 * Only save_point lacks a default, though all three lists may be null.
 */
data class Point(
    val now_point: Int,
    val save_point: ArrayList<PointDetail>?,
    val use_point: ArrayList<PointDetail>?=null,
    val all_point: ArrayList<PointDetail>?=null
)
