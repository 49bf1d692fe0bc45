/*
 * Holds app version data that Gson fills from JSON, mapping each snake_case key named in an
 * annotation onto its property.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * update_link has no annotation, so Gson matches it by its own property name.
 */
data class Version (
    @SerializedName("now_version")
    var nowNersion: String? = "",
    @SerializedName("latest_version")
    var latestVersion: String = "",
    @SerializedName("os")
    var os: String = "",
    @SerializedName("version")
    var version: String = "",
    @SerializedName("update_type")
    var updateType: Int = 0,
    var update_link: String? = ""
)
