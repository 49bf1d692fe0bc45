package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.repositories.RankRepository

import kotlinx.coroutines.CoroutineScope

/*
这是一个 Kotlin 类，名为 RankViewModelForYouListSuccess。它的作用是获取为用户推荐的产品列表。


- 它有一个 rankRepository 属性，这是一个指向数据仓库的引用。
- 这个类有一个挂起的操作符函数 invoke，这使得你可以像调用函数一样使用这个类的实例。

在 invoke 函数中，它返回 rankRepository.forYouList 函数的结果，即一个 ProductForYou 对象。
 */
class RankViewModelForYouListSuccess(

    private val rankRepository: RankRepository

) {
    /**
     * scope and unit are ignored; this only forwards to the repository.
     */
    suspend operator fun invoke(

        scope: CoroutineScope,

        unit: Void?

    ): ProductForYou {
        // Returns the repository result directly, with no null check or caching.
        return rankRepository.forYouList()!!
    }
}
