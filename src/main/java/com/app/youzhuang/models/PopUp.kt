/*
 * Describes one pop-up entry that Gson reads from JSON, renaming server keys to Kotlin properties.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Defaults on every parameter give a no-argument constructor, so keys absent from the JSON leave
 * zero or empty strings.
 */
data class PopUp(@SerializedName("pop_No") var id: Int = 0,
                 @SerializedName("pop_Title") var title: String = "",
                 @SerializedName("pop_Start_date") var startDate: String = "",
                 @SerializedName("pop_Url") var serverUrl: String = "",
                 @SerializedName("pop_UploadFileNm") var fileName: String = "",
                 @SerializedName("pop_SaveFileNm") var imageUrl: String = "",
                 @SerializedName("pop_Memo") var memo: String = "",
                 @SerializedName("pop_FilePath") var filePath: String = "")
