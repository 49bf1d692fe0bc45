/*
 * Groups three non-null Review lists: reviews, comment and list.
 */
package com.app.youzhuang.models

data class ReviewList(
    val reviews: List<Review>,
    val comment: List<Review>,
    val list: List<Review>
)
