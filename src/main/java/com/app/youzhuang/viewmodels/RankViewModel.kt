/*
 * Exposes repository results to screens as pairs of a trigger event and a result stream. Each
 * trigger is a SingleLiveEvent, or a SearchForm for product search. Its value is handed to a
 * repository call inside map, and the mapped LiveData is typed to that call's result. The pairs
 * keep no state of their own beyond these fields. The inherited refreshLoading and loading values
 * are passed to map for some streams and left out for others.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.CircleRankingResponse
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.models.ShowCaseBg
import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.form.SearchForm
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.HomeRepository
import com.app.youzhuang.repositories.RankRepository
import com.google.gson.internal.LinkedTreeMap

/**
 * The four repositories are plain constructor parameters, not properties. They are captured by the
 * map lambdas in the property initializers below and are not reachable from anywhere else in the
 * class.
 */
class RankViewModel(
    rankRepository: RankRepository,
    homeRepository: HomeRepository,
    communityRepository: CommunityRepository,
    authRepository: AuthRepository) : AppViewModel(){

    /**
     * A Void trigger carries no payload, so its lambda ignores the event value and only makes the
     * repository call. Every Void trigger in this class follows this pattern.
     */
    val forYouList = SingleLiveEvent<Void>()
    val forYouListSuccess: LiveData<ProductForYou> = forYouList.map(this, refreshLoading) { rankRepository.forYouList() }


    val productRecent = SingleLiveEvent<Void>()
    val productRecentSuccess: LiveData<ProductRecent> = productRecent.map(this, refreshLoading) { rankRepository.productRecent() }


    /**
     * Community Post
     */
    val communityMainList = SingleLiveEvent<Void>()
    val communityMainListSuccess: LiveData<LoadMoreResponse<Community>> = communityMainList.map(this, refreshLoading) { homeRepository.communityMainList() }


    val foryouHowAbout = SingleLiveEvent<Void>()
    /**
     * The result is a map from string keys to lists of products, in the shape the repository
     * returns.
     */
    val foryouHowAboutSuccess: LiveData<LinkedTreeMap<String, ArrayList<Product>>> = foryouHowAbout.map(this, refreshLoading) { rankRepository.foryouHowAbout() }

    val newProductList = SingleLiveEvent<Void>()
    /**
     * Unlike the feeds above, this map call gets no loading argument. The hot search, profile and
     * search category streams are mapped the same way.
     */
    val newProductListSuccess: LiveData<List<NewProduct>> = newProductList.map(this) { rankRepository.newProductList() }


    /**
     * Hot Search
     */
    val forYouHotSearchList = SingleLiveEvent<Void>()
    val forYouHotSearchListSuccess: LiveData<List<NewProduct>> = forYouHotSearchList.map(this) { rankRepository.forYouHotSearchList() }

    /**
     * The Int payload is forwarded as the argument to getProfileById. The getProfile trigger below
     * takes no payload and goes through the rank repository instead.
     */
    val getProfileById = SingleLiveEvent<Int>()
    val getProfileByIdSuccess: LiveData<UserProfile> = getProfileById.map(this) { authRepository.getProfileById(it) }

    val getProfile = SingleLiveEvent<Void>()
    val getProfileSuccess: LiveData<UserProfile> = getProfile.map(this) { rankRepository.getProfile() }

    /**
     * The whole pair is forwarded to rankingListByCate, so that repository method fixes the
     * meaning and order of its elements. The same holds for the payloads of the skin, age and
     * all-ranking triggers below.
     */
    val rankingListByCate = SingleLiveEvent<Pair<Int, String>>()
    val rankingListByCateSuccess: LiveData<LoadMoreResponse<Rank>> = rankingListByCate.map(this, refreshLoading) { rankRepository.rankingListByCate(it) }

    val skinRankingList = SingleLiveEvent<Triple<Int, String, Int>>()
    val skinRankingListSuccess: LiveData<LoadMoreResponse<Rank>> = skinRankingList.map(this, refreshLoading) { rankRepository.skinRankingList(it) }

    val getSkinData = SingleLiveEvent<Triple<Int, Int, Int>>()
    val getSkinDataSuccess: LiveData<LoadMoreResponse<Rank>> = getSkinData.map(this, refreshLoading) { rankRepository.getSkinData(it) }


    val getAgeData = SingleLiveEvent<Pair<Int,Int>>()
    val getAgeDataSuccess: LiveData<LoadMoreResponse<Rank>> = getAgeData.map(this, refreshLoading) { rankRepository.getAgeData(it) }

    val rankingAllList = SingleLiveEvent<Pair<String,Int>>()
    val rankingAllListSuccess: LiveData<LoadMoreResponse<Rank>> = rankingAllList.map(this, refreshLoading) { rankRepository.rankingAllList(it) }

    val searchCategoryList = SingleLiveEvent<Void>()
    val searchCategoryListSuccess: LiveData<List<Category>> = searchCategoryList.map(this) { homeRepository.searchCategoryList() }

    val homeRankCate = SingleLiveEvent<Void>()
    val homeRankCateSuccess: LiveData<List<RankCategory>> = homeRankCate.map(this, refreshLoading) { homeRepository.homeRankCate() }


    /**
     * The form object itself is the map source instead of a SingleLiveEvent. Its value is passed
     * as is to productList.
     */
    val searchForm = SearchForm()
    val searchFormSuccess: LiveData<LoadMoreResponse<Product>> = searchForm.map(this, refreshLoading) { homeRepository.productList(it) }

    val todayView = SingleLiveEvent<Void>()
    val todayViewSuccess: LiveData<ProductRecent> = todayView.map(this, refreshLoading) { homeRepository.todayView() }

    val articleList = SingleLiveEvent<Pair<String,String>>()
    /**
     * The pair is split so that its first and second strings become the first and second arguments
     * of articleList.
     */
    val articleListSuccess: LiveData<ArticleList> = articleList.map(this, refreshLoading) { communityRepository.articleList(it.first, it.second) }

    val articleList1 = SingleLiveEvent<Triple<String, String?, String?>>()
    /**
     * Calls the same articleList method with three arguments. The first string is forced non-null
     * with !!, which throws if it is null, while the two nullable strings are passed through even
     * when null.
     */
    val articleList1Success: LiveData<ArticleList> = articleList1.map(this, refreshLoading) { communityRepository.articleList(it?.first!!, it?.second, it?.third) }

    val talentList = SingleLiveEvent<String>()
    val talentListSuccess: LiveData<CircleRankingResponse> = talentList.map(this, refreshLoading) { communityRepository.talentList(it) }

    /**
     * The nested pairs are unpacked into getShowcase in order, so callers must build them in the
     * order that repository call reads them.
     */
    val getShowcaseList = SingleLiveEvent<Pair<Pair<Int,String?>,Pair<Int,Int?>>>()
    /**
     * The showcase streams pass loading rather than refreshLoading to map, and so do the
     * background list and skin setter below.
     */
    val getShowcaseSuccess: LiveData<ShowCaseList> = getShowcaseList.map(this, loading) { authRepository.getShowcase(it.first.first, it.first.second, it.second.first, it.second.second) }


    val getShowcaseBgList = SingleLiveEvent<Void>()
    val getShowcaseBgSuccess: LiveData<List<ShowCaseBg>> = getShowcaseBgList.map(this, loading) { authRepository.getShowcaseBg() }

    val setShowcaseSkin = SingleLiveEvent<Int>()
    /**
     * The Int payload is forwarded to setShowcaseSkin. The stream is typed Any, so observers get
     * no typed data from it.
     */
    val setShowcaseSkinSuccess: LiveData<Any> = setShowcaseSkin.map(this, loading) { authRepository.setShowcaseSkin(it) }

}
