package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.repositories.CommunityRepository

import kotlinx.coroutines.CoroutineScope

/*
这是一个 Kotlin 类，名为 RankViewModelArticleListSuccess。它的作用是通过数据仓库（CommunityRepository）获取文章列表。


- 它有一个 communityRepository 属性，这是一个指向数据仓库的引用。
- 这个类有一个挂起的操作符函数 invoke，这使得你可以像调用函数一样使用这个类的实例。

在 invoke 函数中，如果传入的参数 seq 或 seq.first 是空的（null），就抛出一个空指针异常。

否则，它把 seq.first 和 seq.second 传递给 communityRepository.articleList 函数，并将其结果作为自己的结果返回。
 */
class RankViewModelArticleListSuccess(

    private val communityRepository: CommunityRepository



) {
    /**
     * Suspends until the repository call returns; the scope parameter is never read here. seq must
     * be non-null with a non-null first value, while second may be null.
     */
    suspend operator fun invoke(

        scope: CoroutineScope,

        seq: Pair<String, String>?

    ): ArticleList {
        // A null seq or null first throws NullPointerException before any repository call is made.
        return (
                communityRepository.articleList(

                seq?.first?: throw NullPointerException(),
                seq?.second
                )!!
                )
    }
}
