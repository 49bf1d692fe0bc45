/*
 * Defines a member's shared account fields as constructor properties that all have defaults, so a
 * subclass such as User can call the no-argument form. SerializedName annotations tie each
 * property to a JSON key, and most of those keys carry the mem_ prefix.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Being abstract, it is only created through subclasses. The two sex properties read separate
 * keys, mem_Sex and sex, and skinTrouble is the only nullable property, defaulting to null.
 */
abstract class UserDetailModel(
    @SerializedName("mem_No")
    var id: Int = 0,
    var token: String = "",
    @SerializedName("mem_Email")
    var email: String = "",

    @SerializedName("mem_Nick")
    var username: String = "",

    @SerializedName("mem_Hp")
    var phone: String = "",

    @SerializedName("mem_Id")
    val memId: String = "",
    @SerializedName("mem_Sex")
    var sex: String = "",
    @SerializedName("sex")
    var userInfoSex: String = "",
    @SerializedName("mem_KidFl")
    var haveKid: String = "",
    @SerializedName("mem_Year")
    var year: String = "",
    var birth: String = "",
    @SerializedName("mem_Age")
    var age: String = "",
    @SerializedName("mem_Skintype")
    var skinType: Int = 0,
    @SerializedName("mem_Skinpu")
    var skinTrouble: String?=null,
    @SerializedName("mem_Addr")
    var address: String = "",
    @SerializedName("mem_Addname")
    var addName: String = "",
    @SerializedName("mem_Zipcode")
    var zipCode: String = "",
    @SerializedName("mem_Addrsub")
    var subAddress: String = "",
    @SerializedName("mem_Point")
    var point: Int = 0,
    @SerializedName("mem_Version")
    var version: String = "",
    @SerializedName("mem_SaveFileNm")
    var image: String = "",
    @SerializedName("mem_Profile")
    var intro: String = "",
    @SerializedName("mem_FilePath")
    var filePath: String = "",
    @SerializedName("to_idx")
    var to_idx: String = ""
)
