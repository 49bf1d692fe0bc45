/*
 * Groups a ranking list, rule strings and a MyInfo value into one response.
 */
package com.app.youzhuang.models

data class CircleRankingResponse(
    var list: List<CircleRanking>,
    var rule: ArrayList<String>,
    var my: MyInfo
)
