package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.HomeRepository
import com.app.youzhuang.repositories.RankRepository

/**
 * Each screen request is a pair: a SingleLiveEvent trigger whose value is the request argument,
 * and a mapped result derived from it with the repository call named beside it. The mapped results
 * only fire when their trigger is set.
 */
class HomeViewModel(
        homeRepository: HomeRepository,
        rankRepository: RankRepository,
        communityRepository: CommunityRepository
) : AppViewModel() {

    //弹窗
    val popUp = SingleLiveEvent<Void>()
    /**
     * Unlike most pairs below, no loading callback is passed here, so this request never drives
     * refreshLoading.
     */
    val popUpSuccess = popUp.map(homeRepository::popUp)

    //최근 열람목록
    val todayView = SingleLiveEvent<Void>()
    /**
     * The second argument, refreshLoading, is handed to map alongside the repository call, so this
     * request drives the screen's refresh loading state.
     */
    val todayViewSuccess = todayView.map(homeRepository::todayView, ::refreshLoading)

    //인기최신
    val productRecent = SingleLiveEvent<Void>()
    val productRecentSuccess = productRecent.map(rankRepository::productRecent, ::refreshLoading)

    //이벤트 목록
    val eventList = SingleLiveEvent<Void>()
    val evenListSuccess = eventList.map(homeRepository::eventList)
    //배너
    val banner = SingleLiveEvent<Void>()
    val bannerSuccess = banner.map(homeRepository::banner, ::refreshLoading)
    //추천 제품 목록
    val forYouList = SingleLiveEvent<Void>()
    val forYouListSuccess = forYouList.map(homeRepository::productForYou, ::refreshLoading)
    //순위 분류
    val homeRankCate = SingleLiveEvent<Void>()
    val homeRankCateSuccess = homeRankCate.map(homeRepository::homeRankCate, ::refreshLoading)
    //제품별 순위
    val homeRank = SingleLiveEvent<Int>()
    /**
     * The Int carried by homeRank is passed straight to homeRepository.homeRank as its argument.
     */
    val homeRankSuccess = homeRank.map(homeRepository::homeRank)
    //리뷰가 있는 제품
    val productReviewRelatedList = SingleLiveEvent<Int>()
    val productReviewRelatedListSuccess = productReviewRelatedList.map(homeRepository::productReviewRelated)
    //신상품목록
    val newProductList = SingleLiveEvent<Void>()
    val newProductListSuccess = newProductList.map(homeRepository::newProduct, ::refreshLoading)
    //포인트 교환
    val pointShop = SingleLiveEvent<Void>()
    val pointShopSuccess = pointShop.map(homeRepository::pointShop)
    //금주의 베스트 리뷰어
    val bestReviewer = SingleLiveEvent<Void>()
    val bestReviewerSuccess = bestReviewer.map(homeRepository::bestReviewer,::refreshLoading)
    //바코드 검색
    val searchBarcode = SingleLiveEvent<String>()
    /**
     * The String carried by searchBarcode is passed unchanged to homeRepository.searchBarcode.
     */
    val searchBarcodeSuccess = searchBarcode.map(homeRepository::searchBarcode)
    //커뮤니티 추천목록
    val communityMainList = SingleLiveEvent<Void>()
    val communityMainListSuccess = communityMainList.map(homeRepository::communityMainList, ::refreshLoading)
    //이 제품과 피부타입에 사용할 수 있는 목록
    val skinRankingList = SingleLiveEvent<Triple<Int, String, Int>>()
    /**
     * The Triple is handed whole to rankRepository.skinRankingList, so its three values must
     * match that method's expected order.
     */
    val skinRankingListSuccess = skinRankingList.map(rankRepository::skinRankingList, ::refreshLoading)
    //제품별 추천목록/ 정렬
    val homeRankingList = SingleLiveEvent<String>()
    val homeRankingListSuccess = homeRankingList.map(rankRepository::homeRankingList, ::refreshLoading)

    val articleList = SingleLiveEvent<Pair<String,String>>()
    /**
     * These two calls share communityRepository but take a Pair and a Triple of Strings
     * respectively, so each trigger must be set with the matching shape.
     */
    val articleListSuccess = articleList.map(this, refreshLoading) { communityRepository.articleList(it.first, it.second) }
    //board firstfilter
    val articleList1 = SingleLiveEvent<Triple<String,String,String>>()
    val articleList1Success = articleList1.map(this, refreshLoading) { communityRepository.articleList(it.first, it.second, it.third) }
    //main topic banner
    val topicBanner = SingleLiveEvent<Void>()
    val topicBannerSuccess = topicBanner.map(homeRepository::getTopicBanner)
    //내 메시지 목록
    val getMessage = SingleLiveEvent<Void>()
    val getMessageSuccess = getMessage.map(homeRepository::getMessage,::refreshLoading)
    //확인 필요한 메시지 번호
    val getMessageNum = SingleLiveEvent<Void>()
    val getMessageNumSuccess = getMessageNum.map(homeRepository::getMessageNum,::refreshLoading)
    //메시지 처리
    val clearMessageNum = SingleLiveEvent<String>()
    val clearMessageNumSuccess = clearMessageNum.map(homeRepository::clearMessage,::refreshLoading)
    //메시지 목록 처리
    val clearMessageListNum = SingleLiveEvent<Pair<String,String>>()
    /**
     * Unlike clearMessageNum, which carries a single String, this takes a Pair of Strings for the
     * list variant.
     */
    val clearMessageListNumSuccess = clearMessageListNum.map(homeRepository::clearMessageList,::refreshLoading)
    //알림 메시지 목록
    val getMessageList = SingleLiveEvent<String>()
    val getMessageListSuccess = getMessageList.map(homeRepository::getMessageList,::refreshLoading)
    //id 별 댓글, 피드백 등에 대한 상세게시글
    val getMessageHavior = SingleLiveEvent<Pair<Int,Int>>()
    val getMessageHaviorSuccess = getMessageHavior.map(homeRepository::getMessageHavior,::refreshLoading)
    //id 별 알림 상세 페이지
    val getMessageNotify = SingleLiveEvent<Int>()
    val getMessageNotifySuccess = getMessageNotify.map(homeRepository::getMessageNotify,::refreshLoading)
    //메인 화면 추천 내 - 계정 추천목록
    val getHomeRecommend = SingleLiveEvent<Triple<Int, Int, Int>>()
    val getHomeRecommendSuccess = getHomeRecommend.map(homeRepository::homeRecommend, ::refreshLoading)

    //팔로우 하지 않음
    val deleteFollow = SingleLiveEvent<Int>()
    /**
     * Follow, unfollow, heart and collection actions pass no loading callback, so they never drive
     * refreshLoading.
     */
    val deleteFollowSuccess = deleteFollow.map(communityRepository::followRemove)

    //팔로우하기
    val followSave = SingleLiveEvent<Int>()
    val followSaveSuccess = followSave.map(communityRepository::followSave)

    //커뮤니티 상세-좋아요
    val communityHeartSave = SingleLiveEvent<Int>()
    val communityHeartSaveSuccess = communityHeartSave.map(communityRepository::communityHeartSave)
    //커뮤니티 상세-수집
    val communityCollectionSave = SingleLiveEvent<Int>()
    val communityCollectionSaveSuccess = communityCollectionSave.map(communityRepository::communityCollectionSave)
    //유저 검색
    val searchUserList = SingleLiveEvent<Pair<String,String?>>()
    /**
     * User search goes to communityRepository.searchUserList with the Pair as (keyword, offset).
     */
    val searchUserListSuccess = searchUserList.map(this, refreshLoading) { communityRepository.searchUserList(it.first, it.second) }
}
