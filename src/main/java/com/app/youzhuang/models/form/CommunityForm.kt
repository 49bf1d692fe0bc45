/*
 * Mutable, Serializable form for a community post: title, content, topic strings, linked Product
 * objects and image strings, each with a default.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import com.app.youzhuang.models.Product

import java.io.Serializable
import java.util.ArrayList

/**
 * Only topics is typed as a mutable ArrayList; productList and images are read-only Lists, so
 * changing them means assigning a new list.
 */
class CommunityForm(var community_idx: Int = 0,
                    var title: String = "",
                    var content: String = "",
                    var topics: ArrayList<String> = arrayListOf(),
                    var productList: List<Product> = arrayListOf(),
                    var save_status: Int = 1,
                    var images:List<String> = arrayListOf()) : Submitter<CommunityForm>(), Serializable
