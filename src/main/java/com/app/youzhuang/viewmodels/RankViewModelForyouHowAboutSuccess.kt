package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Product
import com.app.youzhuang.repositories.RankRepository
import com.google.gson.internal.LinkedTreeMap

import kotlinx.coroutines.CoroutineScope

/*
这是一个 Kotlin 类，名为 RankViewModelForyouHowAboutSuccess。它的作用是获取推荐给用户的产品。


- 它有一个 rankRepository 属性，这是一个指向数据仓库的引用。
- 这个类有一个挂起的操作符函数 invoke，这使得你可以像调用函数一样使用这个类的实例。

在 invoke 函数中，它返回 rankRepository.foryouHowAbout 函数的结果，即一个映射，其中的键是字符串，值是一个产品列表。
 */
class RankViewModelForyouHowAboutSuccess(

    private val rankRepository: RankRepository



) {
    /**
     * Parameters are unused. The return type is Gson's LinkedTreeMap, so callers depend on that
     * concrete map type.
     */
    suspend operator fun invoke(

        scope: CoroutineScope,

        unit: Void?

    ): LinkedTreeMap<String, ArrayList<Product>> {
        // Whatever map the repository returns is passed through unchanged, including an empty one.
        return rankRepository.foryouHowAbout()!!
    }
}
