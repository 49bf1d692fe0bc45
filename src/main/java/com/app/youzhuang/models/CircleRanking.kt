/*
 * Ranking entry built on UserDetailModel, adding grade, rank, status and frame image fields.
 */
package com.app.youzhuang.models

data class CircleRanking(
    var re_memNo: Int = 0,
    var grade: Int = 0,
    var ranking: Int = 0,
    var status: Int = 0,
    var isOpen: Boolean = false,
    var frame_file: String = "",
    var frame_imgpath: String = ""
) : UserDetailModel()
