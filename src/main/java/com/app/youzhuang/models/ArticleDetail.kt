/*
 * Wraps a single Article in info, which stays null until assigned.
 */
package com.app.youzhuang.models

class ArticleDetail {
    var info: Article? = null
}
