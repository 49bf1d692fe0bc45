package com.app.youzhuang.models

import java.io.Serializable

/**
 * Data class of Element
 * name of various element chemicals
 * eng_name of various element chemicals
 * risk stands for risk coefficient of various element chemicals
 * use stands for main effects of various element chemicals
 * skill_kangziwaixian, skill_meibai and skill_gaishanzhouwen flag the element's effects
 *
 **/
data class Element (
    val id: Int,
    val name: String,
    val eng_name: String,
    val risk: Int,
    val use: String,
    val content: String,
    val skill_kangziwaixian: Boolean,
    val skill_meibai: Boolean,
    val skill_gaishanzhouwen: Boolean,
    val ele_name: String,
    val ele_EngNm: String,
    val ele_Content: String,
    val ele_Riskclass: String,
    val ele_Mixuse: String,
    val ele_Oily_skin: String,
    val ele_Dry_skin: String,
    val ele_Sensitive_skin: String
    ): Serializable
