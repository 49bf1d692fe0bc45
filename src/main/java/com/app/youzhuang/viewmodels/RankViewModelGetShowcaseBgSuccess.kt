package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ShowCaseBg
import com.app.youzhuang.repositories.AuthRepository

import kotlinx.coroutines.CoroutineScope

/*
这是一个 Kotlin 类，名为 RankViewModelGetShowcaseBgSuccess。它的作用是获取展示背景的数据。


- 它有一个 authRepository 属性，这是一个指向数据仓库的引用。
- 这个类有一个挂起的操作符函数 invoke，这使得你可以像调用函数一样使用这个类的实例。

在 invoke 函数中，它返回 authRepository.getShowcaseBg 函数的结果，即一个 ShowCaseBg 对象列表。
 */
class RankViewModelGetShowcaseBgSuccess(

    private val authRepository: AuthRepository
) {
    /**
     * scope and unit are unused; this only forwards to the repository.
     */
    suspend operator fun invoke(

        scope: CoroutineScope,

        unit: Void?

    ): List<ShowCaseBg> {
        // The list is returned as given, so an empty result is passed on and errors propagate.
        return authRepository.getShowcaseBg()!!
    }
}
