/*
 * Holds one point-history record as an immutable value that can travel through Java serialization.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class PointDetail(val pl_No: Int, val pl_memNo: Int, val pl_Type: String, val pl_Point: Int, val pl_Content: String,
                       val pl_Details: String, val pl_TotalPoint: Int, val pl_RegDt: String, val pl_Event: Int) : Serializable {

}
