/*
 * Holds one chosen-item record that combines its own fields with its author's member fields and
 * its product's fields, as Gson-mapped data that Java serialization can also carry.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills re_ReportCnt from the JSON key re_MemoCnt, and the other properties match keys of the
 * same name.
 */
data class CarefullyChosen(
    var re_No: Int = 0,
    var re_memNo: Int = 0,
    var re_SaveFile: List<String>,
    var re_Goods: String,
    var re_FilePath: String,
    var my_num: Int = 0,
    var re_RegDt: String,
    var is_like: Boolean = false,

    //like count
    var re_LikeCnt: Int = 0,
    @SerializedName("re_MemoCnt")
    var re_ReportCnt: Int = 0,

    var mem_FilePath: String,
    var mem_SaveFileNm: String,
    var mem_Nick: String,
    var pro_No: Int = 0,
    val Long: Int = 0,
    var pro_ProductNm: String,
    var pro_BrandNm: String,
    var pro_SaveFileNm: String,
    var pro_FilePath: String,
    var pro_AvgGrade: Float = 0f,
    val Int: Int = 0,
    var Others_num: Int = 0,
    var mem_skin_type: String
) : Serializable
