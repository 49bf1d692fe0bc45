/*
 * Pairs each trigger with a result stream made by mapping it through a repository call, so
 * observers fire the trigger and watch its success value. Void events carry no input, string
 * events carry a text argument, and SearchForm instances carry query parameters.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.form.SearchForm
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.HomeRepository

class SearchViewModel(homeRepository: HomeRepository, authRepository: AuthRepository) : AppViewModel() {

    val searchMain = SingleLiveEvent<Void>()
    val searchMainSuccess = searchMain.map(this) { homeRepository.searchMain() }

    val searchCategoryList = SingleLiveEvent<Void>()
    val searchCategoryListSuccess = searchCategoryList.map(this) { homeRepository.searchCategoryList() }

    val searchForm = SearchForm()
    /**
     * Each query kind owns a separate SearchForm, so this one feeds only productList.
     */
    val searchFormSuccess = searchForm.map(this, refreshLoading) { homeRepository.productList(it) }

    val searchCategoryForm = SearchForm()
    val searchCategoryFormSuccess = searchCategoryForm.map(this, refreshLoading) { homeRepository.searchCategory(it) }

    val searchKeywordForm = SearchForm()
    val searchKeywordFormSuccess = searchKeywordForm.map(this, refreshLoading) { homeRepository.searchKeyword(it) }

    val searchBarcode = SingleLiveEvent<String>()
    /**
     * The !! throws if null is posted, so callers must send a string.
     */
    val searchBarcodeSuccess = searchBarcode.map(this) { homeRepository.searchBarcode(it!!) }

    val searchProductForm = SearchForm()
    val searchProductSuccess = searchProductForm.map(this, refreshLoading) { homeRepository.search(it) }


    val brandList = SingleLiveEvent<String>()
    /**
     * Takes loading instead of the refreshLoading used by the form-driven searches.
     */
    val brandListSuccess = brandList.map(this, loading) { homeRepository.brandList(it) }

    val commentLog = SingleLiveEvent<Void>()
    val commentLogSuccess = commentLog.map(this, refreshLoading) { authRepository.commentLog() }
}
