/*
 * Groups two Article lists and a last_store_idx, all null until set.
 */
package com.app.youzhuang.models

class ArticleList {
    var list: List<Article>? = null
    var like: List<Article>? = null
    var last_store_idx:Int? = null
}
