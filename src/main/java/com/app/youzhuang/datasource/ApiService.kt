/*
 * Declares the Retrofit contract the app uses to call its backend: every method maps a relative
 * path, resolved against the client's base URL, to an HTTP POST and returns a Call wrapping
 * ApiResponse of the declared payload type. Requests take one of three shapes. The first is a
 * Map<String, String> serialized as the body by the configured converter. The second is a prebuilt
 * RequestBody sent as given. The third is multipart, built from a map of RequestBody parts plus
 * file parts. Nothing is sent until the returned Call is executed or enqueued, and each Call runs
 * once, so a retry needs clone(). The type argument drives response parsing, and LoadMoreResponse
 * wraps the paged lists.
 */
package com.app.youzhuang.datasource

import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.AlarmModel
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.BannerV2
import com.app.youzhuang.models.BrandList
import com.app.youzhuang.models.CarefullyChosen
import com.app.youzhuang.models.CarefullyChosenList
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.models.CircleRankingResponse
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.EarnPointData
import com.app.youzhuang.models.ElementInfo
import com.app.youzhuang.models.Event
import com.app.youzhuang.models.EventData
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.GProduct
import com.app.youzhuang.models.GoodPoint
import com.app.youzhuang.models.HomeRecommend
import com.app.youzhuang.models.IsBinding
import com.app.youzhuang.models.Keyword
import com.app.youzhuang.models.MessageHavior
import com.app.youzhuang.models.NewFollowerListBase
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.NotificationModel
import com.app.youzhuang.models.Notify
import com.app.youzhuang.models.NotifyNumResponse
import com.app.youzhuang.models.NotifyResponse
import com.app.youzhuang.models.Order
import com.app.youzhuang.models.Point
import com.app.youzhuang.models.PointShop
import com.app.youzhuang.models.PopUp
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.ProductSearch
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.models.ReviewKeyword
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.Reviewer
import com.app.youzhuang.models.SProduct
import com.app.youzhuang.models.Search
import com.app.youzhuang.models.SearchProduct
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.models.ShoppingAddressList
import com.app.youzhuang.models.ShowCaseBg
import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.models.SkinTest
import com.app.youzhuang.models.SkinTestCheck
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.Topic
import com.app.youzhuang.models.Topic1
import com.app.youzhuang.models.TopicComment
import com.app.youzhuang.models.TopicCommentHeart
import com.app.youzhuang.models.TopicCommentList
import com.app.youzhuang.models.User
import com.app.youzhuang.models.UserBlock
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.Version
import com.app.youzhuang.models.Welfare
import com.app.youzhuang.models.WelfareContras
import com.app.youzhuang.models.form.ReviewFormResponse
import com.google.gson.internal.LinkedTreeMap

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * The Suppress annotation only silences an IDE inspection and has no runtime effect.
 * JvmSuppressWildcards matters: without it, Kotlin would compile parameters such as Map<String,
 * RequestBody> to Map<String, ? extends RequestBody>, and Retrofit rejects wildcard parameter
 * types when it builds the proxy. Removing it would make every multipart method fail the first
 * time it is called. The interface is used through the proxy that Retrofit creates.
 */
@Suppress("MemberVisibilityCanBePrivate")
@JvmSuppressWildcards
interface ApiService {

    /*-----------------------------------------------首页------------------------------------------*/


    /**
     * 主页banner
     */
    @POST("banner")
    fun banner(): Call<ApiResponse<List<Banner>>>

    /*-----------------------------------------------活动------------------------------------------*/

    /**
     *获取话题列表活动
     * gotoStoreType 0 社区经验 1 商品使用心得 2 文章经验
     */
    @POST("activity/topic")
    fun getTopicList(): Call<ApiResponse<List<Topic>>>


    /**
     * 活动
     */
    @POST("home_event_list")
    fun homeEventList():Call<ApiResponse<List<Event>>>

    /**
     * 话题详情
     */
    @POST("activity/activity_detail")
    fun topicDetail(@Body body: Map<String, String>): Call<ApiResponse<Topic>>

    /**
     * 活动-发布社区
     * uid 用户id
     * experienceTopicId 体验记录主id
     * coverImage 封面
     * photos 上传参数名
     * location 位置
     * beforeAfter 0无对比 1 前后对比
     * beforeAfterType 0图片 1视频
     * keywords 关键词
     * contentBase64 body内容）
     */
    @Multipart
    @POST("community/save")
    fun saveCommunity(@PartMap buildMultipart: Map<String, RequestBody>,
                      @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * 宝贝体验心得
     */
    @POST("activity/experience")
    fun getCullingById(@Body body: Map<String, String>): Call<ApiResponse<CarefullyChosen>>

    /**
     * 获取活动
     */
    @POST("activity/list")
    fun getActivityList(): Call<ApiResponse<EventData>>

    /**
     * 投票
     * topicId  体验心得id
     */
    @POST("activity/vote")
    fun topicVote(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * 话题 banner
     */
    @POST("activity/topic_img")
    fun topicBanner(): Call<ApiResponse<BannerV2>>



    /*-----------------------------------------------我的------------------------------------------*/


    /**
     * 签到列表数据
     */
    @POST("mypage/integral_rule_new")
    fun checkInList(): Call<ApiResponse<EarnPointData>>

    /**
     * 消费记录
     */
    @POST("mypage/product_sign_list")
    fun commentLog(): Call<ApiResponse<EarnPointData>>

    /**
     * 绑定手机号
     * wechat_openid
     * phone
     * veest_code
     */
    @POST("wx_login")
    fun bindPhone(@Body body: Map<String, String>): Call<ApiResponse<User>>

    /**
     * 修改我的信息
     */
    @Multipart
    @POST("mypage/save_my_info")
    fun updateProfile(@PartMap buildMultipart: Map<String, RequestBody>,
                      @Part file: MultipartBody.Part?
    ): Call<ApiResponse<Any>>

    /**
     * 参加活动
     */
    @POST("mypage/product_sign")
    fun joinComment(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * 碗友关注我的社区
     */
    @POST("follow/my_community_list")
    fun followDiaryList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Concern>>>

    /**
     * 是否有提交信息的权限
     */
    @POST("mypage/is_binding")
    fun isBinding(): Call<ApiResponse<IsBinding>>

    /**
     * 角色选择
     * roleId
     */
    @POST("mypage/character")
    fun getCharacter(@Body body: Map<String, String>): Call<ApiResponse<UserProfile>>

    /**
     * 微信登录
     */
    @POST("wx_isphone")
    fun wxLogin(@Body body: Map<String, String>): Call<ApiResponse<User>>

    /**
     * 绑定微信
     * openId
     * avatar
     * name
     * sex: 1 nam 2 nu
     * age:
     */
    @POST("mypage/wx_binding")
    fun wxBinding(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /*-----------------------------------------------发现------------------------------------------*/

    /**
     * 排行分类
     */
    @POST("home_rank_cate")
    fun homeRankCate(): Call<ApiResponse<List<RankCategory>>>


    /**
     * 排行分类
     * cid: id
     */
    @POST("ranking_list")
    fun rankingListByCate(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>


    /**
     * 首页排行榜
     * homeType 传1 即可
     */
    @POST("home_rank")
    fun homeRank(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>


    /**
     * 达人排行
     */
    @POST("rank/talent_list")
    fun talentList(@Body body: Map<String, String>): Call<ApiResponse<CircleRankingResponse>>

    /**
     * 福利
     * ranking_id: id
     */
    @POST("rank/new_welfare")
    fun getWelfare(@Body body: Map<String, String>): Call<ApiResponse<List<Welfare>>>

    /**
     * 排行榜 搜索
     * keyword:
     */
    @POST("rank/list")
    fun skinRankingList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    /**
     * 福利对比
     * ranking_id: id
     */
    @POST("rank/new_contrast")
    fun getWelfareContrast(@Body body: Map<String, String>): Call<ApiResponse<List<WelfareContras>>>


    /**
     * 精选
     */
    @POST("rank/boutique")
    fun getBoutique(@Body body: Map<String, String>): Call<ApiResponse<CarefullyChosenList>>


    /**
     * 获取相关抵挡列表
     * dianping_id
     */
    @POST("rank/review_related_list")
    fun getSkinData(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    /*-----------------------------------------------文章------------------------------------------*/


    /**
     * 我的文章评价
     */
    @POST("article/article_content")
    fun getMyArticleReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    /**
     * 我的社区评价
     */
    @POST("community/community_content")
    fun getMyNotesReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    /**
     * 我的商品评价
     */
    @POST("product/my_published_review")
    fun getMyProductReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    /**
     * 文章列表
     * cate_id
     */
    @POST("article/list")
    fun articleList(@Body body: Map<String, String>): Call<ApiResponse<ArticleList>>

    /**
     * 文章分类
     */
    @POST("article/get_category")
    fun articleGetCategory(): Call<ApiResponse<Category>>


    /**
     * 文章详情
     */
    @POST("article/get_info_by_id")
    fun articleDetail(@Body body: Map<String, String>): Call<ApiResponse<ArticleDetail>>

    /**
     * 文章详情 保存评论
     * contnet_id  文章ID
     * comment_content  评论内容
     * father_id    父评论ID
     * uid  用户ID
     * token   用户token
     */
    @POST("article/save_comment")
    fun articleSaveComment(@Body body: Map<String, String>): Call<ApiResponse<ArticleComment>>


    /**
     * 删除评论通用接口
     * id
     */
    @POST("article/remove_comment")
    fun articleRemoveComment(@Body body: Map<String, String>): Call<ApiResponse<Any>>


    /**
     * 文章详情
     * 点赞0
     * 收藏1
     * id
     */
    @POST("article/set_thumbs_up")
    fun articleSetThumbsUp(@Body body: Map<String, String>): Call<ApiResponse<Article>>


    /**
     * 文章详情
     * 点赞0
     * 收藏1
     * id
     */
    @POST("article/set_store_up")
    fun articleSetStoreUp(@Body body: Map<String, String>): Call<ApiResponse<Article>>

    /**
     * 文章详情 点赞评论
     * contnet_id  文章ID
     * comment_id  评论内容
     * uid  用户ID
     * token   用户token
     * add_mode 1 加 0 减
     */
    @POST("article/set_comment_thumbs_up")
    fun articleLikeComment(@Body body: Map<String, String>): Call<ApiResponse<ArticleComment>>

    /**
     * 文章详情 加载更多评论
     * contnet_id  文章ID
     */
    @POST("article/get_comment_main_list")
    fun articleCommentMainList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<ArticleComment>>>

    /**
     * 文章详情 加载更多回复 (子)评论
     * contnet_id  文章ID
     */
    @POST("article/get_comment_sub_list_new")
    fun articleCommentSubList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<ArticleComment>>>

    /**
     * 文章 - 我的收藏
     * uid
     * token
     * per_page
     * current_page
     */
    @POST("article/my_store_article")
    fun myStoreArticle(@Body body: Map<String, String>): Call<ApiResponse<ArticleList>>

    /**
     * 文章-我的发表
     * uid
     * token
     * per_page
     * current_page
     */
    @POST("article/article_like")
    fun storeArticleLike(@Body body: Map<String, String>): Call<ApiResponse<ArticleList>>

    /**
     * 首页推荐商品
     */
    @POST("home/recommend")
    fun getHomeRecommend(@Body body: Map<String, String>): Call<ApiResponse<List<HomeRecommend>>>


    /**
     * 文章-提交 投诉
     * uid
     * token
     * per_page
     * content
     */
    @Multipart
    @POST("article/set_comment_complain")
    fun reportArticleSave(@PartMap buildMultipart: Map<String, RequestBody>,
                      @Part photos: Array<MultipartBody.Part>): Call<ApiResponse<Any>>


    /**
     * Multipart like reportArticleSave. Each PartMap entry becomes a form part named by its key,
     * and each element of photos is appended unchanged. An empty photos array simply adds no file
     * parts. The parts must already carry their own form-data names, because Retrofit does not
     * name MultipartBody.Part values.
     */
    @Multipart
    @POST("article/set_article_complain")
    fun setArticleComplain(@PartMap buildMultipart: Map<String, RequestBody>,
                      @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * ---------------------------------------------END MODULE -----------------------------------------------------
     */
    /*-----------------------------------------------个人页面--------------------------------------------------------*/

    /**
     * 个人信息:
     * uid
     * token
     */
    @POST("mypage_sign")
    fun checkInfoGetStatus(): Call<ApiResponse<User>>

    /**
     * 签到:
     * uid
     * token
     */
    @POST("checkin/get_status")
    fun checkInGetStatus(): Call<ApiResponse<CheckIn>>

    /**
     * 签到 post:
     * uid
     * token
     */
    @POST("checkin/daily_check_in")
    fun dailyCheckIn(): Call<ApiResponse<CheckIn>>

    /**
     * 检测昵称变更:
     * uid
     * token
     * nick_name
     */
    @POST("nick_check")
    fun checkNickName(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<User>>

    /*-------------------------------------关注者-------------------------------------------------*/
    /**
     * 关注者列表
     * uid
     * token
     * member_id
     * to_uid
     */
    @POST("mypage_follow_list")
    fun myPageFollowList(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<NewFollowerListBase>>

    /**
     * TA的关注 列表
     * uid
     */
    @POST("others_follow_list")
    fun otherFollowList(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<NewFollowerListBase>>


    /**
     * 关注 新
     * uid
     * member_id
     */
    @POST("mypage_add_follow")
    fun myPageAddFollow(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 关闭 删除关注
     * uid
     * member_id
     */
    @POST("mypage_del_follow")
    fun myPageDelFollow(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>


    /**
     * 个人页面用户信息:
     * uid
     * token
     */
    @POST("mypage")
    fun getProfile(): Call<ApiResponse<UserProfile>>

    /**
     * 积分商城
     * uid
     * token
     */
    @POST("point_shop")
    fun pointShop(): Call<ApiResponse<List<PointShop>>>



    /**
     * 删除关注人员
     * ids
     * uid
     * token
     */
    @POST("follow/remove")
    fun followRemove(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /*-------------------------------------END 关注者-------------------------------------------------*/

    /**
     * 用户信息更新:
     * uid
     * token
     */
    @POST("mypage/get_my_info")
    fun getProfileUpdate(): Call<ApiResponse<UserProfile>>

    /**
     * 用户积分:
     * uid
     * token
     */
    @POST("mypage_point")
    fun mypagePoint(): Call<ApiResponse<Point>>

    /**
     * 消息提醒设置 获取
     */
    @POST("mypage_alarm")
    fun mypageAlarm(): Call<ApiResponse<AlarmModel>>

    /**
     * 消息提醒设置 开关
     */
    @POST("mypage_alarm_onoff_ok")
    fun updateStateAlarm(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * 用户头像上传:
     * uid
     * token
     */
    @Multipart
    @POST("mypage_profile")
    fun updateImageProfile(@Part file: MultipartBody.Part?): Call<ApiResponse<Any>>

    /**
     * 用户背景上传:
     * uid
     * token
     */
    @Multipart
    @POST("mypage/save_bgimage")
    fun updateImageBgImage(@Part file: MultipartBody.Part?): Call<ApiResponse<Any>>

    /**
     * 删除头像:
     */
    @POST("mypage_profile_del")
    fun deleteImageProfile(): Call<ApiResponse<Any>>

    /**
     * 更新基础信息:
     * uid
     * token
     */
    @POST("profile_update")
    fun updateInto(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 是否存在 该手机号:
     */
    @POST("user_phone_check")
    fun checkPhone(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<String>>

    /**
     * 设置密码:
     */
    @POST("user/set_password")
    fun setPassword(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<String>>

    /**
     *  修改密码
     */
    @POST("user/change-password")
    fun changePassword(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 用户收货地址 列表
     */
    @POST("mypage/address/list")
    fun shoppingAddressList(): Call<ApiResponse<ShoppingAddressList>>

    /**
     * 用户收货地址 详情
     */
    @POST("mypage/address/detail")
    fun getMyShippingAddress(@Body body: Map<String, String>): Call<ApiResponse<ShoppingAddress>>

    /**
     * 确认收货
     */
    @POST("point_store/order_status")
    fun confirmReceipt(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 修改收货地址
     * id(可在储存获取时从shipping_address - id参数框获取)
     * uid
     * token
     * recipient
     * cellphone
     * address
     * province(省份)
     * city
     * district(区)
     * is_def(是否为默认地址, int类型, 1:是, 2:否)
     */
    @POST("mypage/address/save")
    fun updateShippingAddress(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 删除收货地址
     * id(收货地址id, 必传)
     */
    @POST("mypage/address/remove")
    fun deleteShippingAddress(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 设置密码:
     * uid
     * token
     */
    @POST("mypage/set_paw")
    fun setPwd(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 修改密码:
     */
    @POST("mypage/change_pwd")
    fun updatePwd(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 获取评价关键词
     */
    @POST("product/get_review_keywords")
    fun getReviewKeywords(): Call<ApiResponse<ReviewKeyword>>

    /**
     * 文章 商品缺口 提交
     * （只有文章分类才有必填项）
     * （商品 测评 必有可填项）
     * id 产品ID
     * department 部门
     * location 地点 / 商品价格(仅商品点赞测评使用)
     * productTitle 产品名称（只有商品 测评必填 且可填）
     * tags 标签 逗號前加'-' 表示為減法 例： -物流慢
     * title 标题 （仅 文章类必填且可填）
     * content 内容
     * catId 类别ID ()
     * catName 类别名称
     * departmentCat 部门类别
     * buyQuantity 购买数量
     * audioDuration 语音时长（秒）
     * coverImg0 封面
     * isCommonProblem（0 不设成常见问题）
     * 测评文章，没有所有有问题字段
     * isHelpPublic 0不公开
     * keywords 关键词
     * problem 文章特有的 是否发布关键字
     * similarProductId 仅商品测评使用，同款产品则为true
     * curVer 当前的版本码            ※若无文章不需要填写文章内容
     */
    @Multipart
    @POST("product/save_main_review")
    fun productSaveMainReview(
        @PartMap buildMultipart: Map<String, RequestBody>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * 提交子评价
     */
    @POST("product/save_second_review")
    fun productSaveSubReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewFormResponse>>


    /**
     * 品牌列表
     */
    @POST("product/brand")
    fun brandList(@Body body: Map<String, String>): Call<ApiResponse<BrandList>>


    /**
     * 关闭账号确认
     * verify_code：用户输入的验证码
     */
    @POST("user_logoff")
    fun cancelAccount(@Body body: Map<String, String>): Call<ApiResponse<Any>>


    /**
     * 版本检查
     */
    @POST("mypage_version")
    fun checkVersionApp():Call<ApiResponse<Version>>


    /**
     * 获取消息
     */
    @POST("push/push_official_new")
    fun getMessage():Call<ApiResponse<NotifyResponse>>


    /**
     * 获取个数
     */
    @POST("push/push_num")
    fun getMessageNum():Call<ApiResponse<NotifyNumResponse>>


    /**
     * 清理
     */
    @POST("push/push_status")
    fun clearMessageNum(@Body body: Map<String, String>):Call<ApiResponse<Any>>


    /**
     * 查找加载更多消息
     * uid
     * token
     * current_page	当前页数
     * per_page	每页显示条数
     */
    @POST("mypage_notify")
    fun getNotiList(@Body body: Map<String, String>):Call<ApiResponse<LoadMoreResponse<NotificationModel>>>

    /**
     * -------------------------------------------END MODULE ---------------------------------------------------
     */

    @POST("comment/list_main_new")
    fun commentList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Comment>>>

    /**
     * Fetches one page of replies under a main comment. It uses the same LoadMoreResponse<Comment>
     * shape as commentList, so parent and child items share one model. The body keys that choose
     * the parent and the page are not fixed by this signature, so a caller must build them to
     * match the server.
     */
    @POST("comment/list_sub_new")
    fun commentSubList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Comment>>>

    /**
     * Saves a comment or reply and returns the stored Comment rather than Any. The response
     * therefore has to parse into that model, or the call fails in conversion even when the save
     * itself worked on the server.
     */
    @POST("comment/savenew")
    fun commentSave(@Body body: Map<String, String>): Call<ApiResponse<Comment>>

    /**
     * Deletes a comment. The payload is typed Any, so only the ApiResponse envelope carries a
     * usable result. A caller that needs the updated list must request it again through
     * commentList or commentSubList.
     */
    @POST("comment/remove")
    fun commentRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Reports a comment with optional evidence images. The text fields go in the PartMap, each
     * RequestBody keyed by its form name. The images go in photos as complete MultipartBody.Part
     * values, and an empty array sends the report with no files.
     */
    @Multipart
    @POST("comment/report_save")
    fun commentReportSave(@PartMap buildMultipart: Map<String, RequestBody>,
                          @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * Withdraws a comment report. It is a plain JSON body with an untyped result, unlike
     * commentReportSave, which is multipart. The two calls are therefore built differently even
     * though they act on the same report.
     */
    @POST("comment/report_remove")
    fun commentReportRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Toggles or records a like on a comment and returns the Comment. The caller can read the new
     * like state from the response rather than assuming its local change was applied.
     */
    @POST("comment/heart_save")
    fun commentHeartSave(@Body body: Map<String, String>): Call<ApiResponse<Comment>>

    /*-------------------------------------商品---------------------------------------------------*/

    @POST("product/get_info")
    fun productGetInfo(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    /**
     * Returns the same DProduct model as productGetInfo. The two endpoints share one parse target,
     * so any change to DProduct affects both responses, and which fields each one fills is decided
     * by the server.
     */
    @POST("product/get_elements")
    fun productGetElements(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    /**
     * Loads reviews for a product as a ReviewList. That is the same container the getMy*Review
     * methods use, so one adapter path can render all of them.
     */
    @POST("product/get_reviews")
    fun productGetListReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    /**
     * Loads replies to a product review. Unlike the comment endpoints, it parses into
     * ReviewCommentList rather than a LoadMoreResponse, so any paging data comes from that model
     * and not from the shared wrapper.
     */
    @POST("product/get_second_reviews_new")
    fun productCommentSubList(@Body body: Map<String, String>): Call<ApiResponse<ReviewCommentList>>

    /**
     * Fetches detail for a single product element as ElementInfo. The element list itself comes
     * from productGetElements.
     */
    @POST("product/get_element_info")
    fun productGetElementInfo(@Body body: Map<String, String>): Call<ApiResponse<ElementInfo>>

    /**
     * Likes a main review and returns the updated Review. It shares the Review return type with
     * productLikeSubReview, so both like actions can update a list item in the same way.
     */
    @POST("product/heart_review")
    fun productLikeReview(@Body body: Map<String, String>): Call<ApiResponse<Review>>

    /**
     * Likes a reply to a review. The body must identify the sub review rather than the main
     * review; the result is parsed into Review just as for the main-review like.
     */
    @POST("product/heart_sub_review")
    fun productLikeSubReview(@Body body: Map<String, String>): Call<ApiResponse<Review>>

    /**
     * Removes a main review. The result is untyped, and nothing in this contract removes the
     * review's replies separately, so whatever happens to them is up to the server.
     */
    @POST("product/remove_main_review")
    fun productRemoveReview(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Removes one reply to a review through its own path, distinct from productRemoveReview.
     * Calling the wrong one with a reply id sends it to the main-review handler.
     */
    @POST("product/remove_second_review")
    fun productRemoveSubReview(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Records a heart on a product and returns DProduct. The response is parsed with the same
     * model as the product detail calls, so the caller can refresh the product from it.
     */
    @POST("product/heart_save")
    fun heartProduct(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    /**
     * Stores or bookmarks a product and returns DProduct. The stored items are later listed as
     * SProduct through productScrapList, which is a different model from the one returned here.
     */
    @POST("product/store_product")
    fun storeProduct(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    /**
     * Lists stored products page by page, as LoadMoreResponse of SProduct. The page fields in the
     * body must follow whatever LoadMoreResponse reports to move to the next page.
     */
    @POST("product/store_list")
    fun productScrapList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<SProduct>>>

    /**
     * Multipart report on a product review comment. The path is joined to the base URL exactly as
     * written, mixed case included, because Retrofit does not normalise it. The text fields and
     * photos are built as in the other report calls.
     */
    @Multipart
    @POST("product/ReportSave")
    fun productCommentReport(@PartMap buildMultipart: Map<String, RequestBody>,
                             @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * Parses into Product, not DProduct, so this detail endpoint and productGetInfo fill different
     * models. Code switching between them has to map fields across the two.
     */
    @POST("product/detail")
    fun productDetail(@Body body: Map<String, String>): Call<ApiResponse<Product>>

    /**
     * Pages products related to a review, parsing into LoadMoreResponse of Product. The rank
     * variant getSkinData returns Rank items instead.
     */
    @POST("product/review_related_list")
    fun productReviewRelatedList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Product>>>

    /**
     * Logs a product view with an untyped result. Recent views are then read back through
     * todayView and getTodayList, which parse into ProductRecent.
     */
    @POST("product/browse")
    fun browseProduct(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Registers the device's push identifier with the backend. Its path stands outside the product
     * paths even though it is declared here. A failure only shows up in the returned Call's
     * result.
     */
    @POST("push_save_device_id")
    fun pushSaveDeviceId(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /*-----------------------------------------------商品-----------------------------------------------------*/

    /**
     * 今日查看
     * today_view
     */
    @POST("today_view")
    fun todayView(): Call<ApiResponse<ProductRecent>>

    /**
     * 最近浏览
     */
    @POST("foryou/recent_view")
    fun getTodayList(): Call<ApiResponse<ProductRecent>>

    /* 根据关键字查询 并存入数据库
    * @param body：
    * keyword 关键字
    * sub_keyword  条件 值
    * filter 过滤条件  0 价格 1 评分
    * */
    @POST("search_keyword")
    fun searchKeyword(@Body body: Map<String, String>): Call<ApiResponse<ProductSearch>>

    /* 根据关键字查询 查询是否存在建议
    * @param body：
    * keyword 关键字
    * */
    @POST("search")
    fun search(@Body body: RequestBody): Call<ApiResponse<SearchProduct>>

    /**
     * 商品分类
     */
    @POST("search_category_list")
    fun searchCategoryList(): Call<ApiResponse<List<Category>>>


    /**
     * 商品分类更多
     * cate_id
     * use_type 界面
     */
    @Multipart
    @POST("search_category")
    fun searchCategory(@PartMap buildMultipart: Map<String, RequestBody>): Call<ApiResponse<LoadMoreResponse<Product>>>

    /**
     * 商品录入条形码 搜索
     * barcode 条形码
     */
    @POST("search_barcode")
    fun searchBarcode(@Body body: Map<String, String>): Call<ApiResponse<Product>>

    /**
     * 搜索首页
     */
    @POST("search_main")
    fun searchMain(): Call<ApiResponse<Search>>


    /*-------------------------------------社区相关---------------------------------------------------*/

    @POST("community/list")
    fun communityList(@Body requestBody: RequestBody): Call<ApiResponse<LoadMoreResponse<Community>>>

    /**
     * 猜你喜欢
     */
    @POST("community/community_like")
    fun communityLike(@Body requestBody: RequestBody): Call<ApiResponse<LoadMoreResponse<Community>>>

    /**
     * Unlike communityList and communityLike, which take a prebuilt RequestBody, this list takes a
     * Map. The converter serializes it, so the body format depends on that converter rather than
     * on the caller.
     */
    @POST("community/tuijian_list")
    fun communityTuijianList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Community>>>

    /**
     * Loads one community post as a Community. heart_save and collection_save return the same
     * model, so the detail view can be refreshed from either action's result.
     */
    @POST("community/detail")
    fun communityDetail(@Body body: Map<String, String>): Call<ApiResponse<Community>>

    /**
     * Toggles a like on a community post and returns the updated Community. The caller can take
     * the like count and state from the server's answer.
     */
    @POST("community/heart_save")
    fun communityHeartSave(@Body body: Map<String, String>): Call<ApiResponse<Community>>

    /**
     * Toggles a collection or favourite on a community post and also returns the full Community,
     * parsed the same way as communityDetail.
     */
    @POST("community/collection_save")
    fun communityCollectionSave(@Body body: Map<String, String>): Call<ApiResponse<Community>>

    /**
     * Loads community topics into Topic1. That is a different model from the activity Topic used
     * by getTopicList and topicDetail, so the two topic lists cannot share a parser.
     */
    @POST("community/topics")
    fun communityTopicList(@Body body: Map<String, String>): Call<ApiResponse<Topic1>>

    /**
     * Records a share or forward of a community post. The result is untyped, so only the envelope
     * signals success.
     */
    @POST("community/forward_save")
    fun communityDetailShare(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Pages the stored search history as Keyword items inside a LoadMoreResponse. By contrast,
     * communityKeywordList returns a single Keyword object and takes no body.
     */
    @POST("community/search_history_db")
    fun searchHistoryDB(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Keyword>>>

    /**
     * Loads the main community feed as LoadMoreResponse of Community. It uses the same element
     * model as the other community lists, so one adapter can show any of them.
     */
    @POST("community/main_list")
    fun communityMainList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Community>>>

    /**
     * Takes no arguments and returns one Keyword object rather than a list. Any collection inside
     * it comes from fields of the Keyword model.
     */
    @POST("community/keywords")
    fun communityKeywordList(): Call<ApiResponse<Keyword>>

    /**
     * Deletes a community post. The result is untyped, so lists already on screen keep the post
     * until they are reloaded or edited locally.
     */
    @POST("community/remove")
    fun communityRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * 社区举报
     */
    @Multipart
    @POST("community/report_save")
    fun communityReportSave(@PartMap buildMultipart: Map<String, RequestBody>,
                            @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * Registers a user and returns the User. The default empty map lets callers omit the argument,
     * but an empty map is still serialized and posted as the body, not skipped.
     */
    @POST("user_register_sms")
    fun register(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<User>>

    /**
     * Saves the chosen showcase skin. The choices come from getShowcaseBg, and the default empty
     * map still produces a request body.
     */
    @POST("mypage/myskin_update")
    fun setShowcaseSkin(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * Requests an SMS verification code. Only success matters here. The code itself is checked by
     * verifyCheckSms, which must run after this call for the same phone.
     */
    @POST("verify_send_sms")
    fun verifySendSMS(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Checks the SMS code the user entered. The payload is a String rather than User, so the
     * caller reads the verification result from that string and the envelope.
     */
    @POST("verify_check_sms")
    fun verifyCheckSms(@Body body: Map<String, String>): Call<ApiResponse<String>>

    /**
     * Logs in by phone and returns the User. userLoginSMS and loginOrRegister also return User, so
     * every login path ends with the same model.
     */
    @POST("user_login_phone")
    fun login(@Body body: Map<String, String>): Call<ApiResponse<User>>

    /**
     * SMS-code login. It needs a code sent earlier through verifySendSMS, and like login it yields
     * a User on success.
     */
    @POST("user_login_sms")
    fun userLoginSMS(@Body body: Map<String, String>): Call<ApiResponse<User>>

    /**
     * One call that either logs in or registers, returning a User in both cases. The caller cannot
     * tell from the type alone which of the two happened.
     */
    @POST("new_login")
    fun loginOrRegister(@Body body: Map<String, String>): Call<ApiResponse<User>>

    /**
     * 退出登录
     */
    @POST("auth/logout")
    fun logout(): Call<ApiResponse<Any>>

    /**
     * 移除拉黑的用户
     */
    @POST("remove_block_user")
    fun removeBlockUser(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * 获取拉黑的所有用户
     */
    @POST("get_block_user")
    fun getBlockUser(): Call<ApiResponse<UserBlock>>

    /**
     * 保存用户渠道
     */
    @POST("save_user_channel")
    fun saveUserChannel(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 主页-弹窗
     */
    @POST("popup")
    fun popup(): Call<ApiResponse<List<PopUp>>>
    /**
     * foryou热门搜索
     */
    @POST("product/main_list")
    fun forYouHotSearchList(): Call<ApiResponse<List<NewProduct>>>


    /**
     * 文章搜索
     */
    @POST("community/search_list")
    fun searchArticleList(@Body body: RequestBody): Call<ApiResponse<List<Article>>>

    /**
     * 用户搜索
     */
    @POST("community/search_list")
    fun searchUserList(@Body body: RequestBody): Call<ApiResponse<List<User>>>
    /**
     * 社区搜索
     */
    @POST("community/search_list")
    fun searchCommunityList(@Body body: RequestBody): Call<ApiResponse<List<Community>>>


    /**
     * 设定头像和昵称
     */
    @POST("mypage_update_ok")
    fun update(@Body body: Map<String, String>): Call<ApiResponse<Any>>


    /**
     * foryou get list
     */
    @POST("foryou_list")
    fun forYouList(): Call<ApiResponse<ProductForYou>>

    /**
     * foryou list 通过id
     */
    @POST("foryou/how_about")
    fun foryouHowAbout(): Call<ApiResponse<LinkedTreeMap<String,ArrayList<Product>>>>

    /**
     * 订单列表
     */
    @POST("point_store/order_list")
    fun orderList(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<List<Order>>>

    /**
     * 订单详情
     */
    @POST("point_store/order_detail")
    fun orderDetails(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Order>>

    /**
     * 话题评论列表
     */
    @POST("comment/topci_main_new")
    fun topicCommentList(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<TopicCommentList>>


    /**
     * 话题子评论列表
     */
    @POST("comment/topci_sub_new")
    fun topicCommentSubList(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<TopicCommentList>>

    /**
     * 发送主评论或者子评论
     */
    @POST("comment/topci_save_new")
    fun topicCommentSave(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<TopicComment>>

    /**
     * 点赞话题评论
     */
    @POST("comment/topci_heart")
    fun topicCommentHeart(@Body body: Map<String, String>): Call<ApiResponse<TopicCommentHeart>>


    /**
     * 获取成就
     */
    @POST("showcase")
    fun getShowcase(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<ShowCaseList>>


    /**
     * 删除主评论或子评论
     */
    @POST("comment/topci_remove")
    fun topicCommentRemove(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Any>>

    /**
     * 肌肤问题
     */
    @POST("skin_trouble")
    fun skinTrouble(): Call<ApiResponse<List<SkinTrouble>>>

    /**
     * 最新发现
     */
    @POST("new_product_list")
    fun newProductList(): Call<ApiResponse<List<NewProduct>>>


    /**
     * 产品列表更多
     */
    @Multipart
    @POST("product/list")
    fun productList(@PartMap buildMultipart: Map<String, RequestBody>): Call<ApiResponse<LoadMoreResponse<Product>>>

    /*-------------------------------------积分相关---------------------------------------------------*/

    @POST("gold/shop/list")
    fun getGoodListGold(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<GoodPoint>>

    /**
     * Exchanges goods using gold and returns the resulting Order. That is the same model returned
     * by changeGoods and orderDetails, so an order confirmation screen can show any of them.
     */
    @POST("gold/shop/exchange")
    fun changeGoodsGold(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Order>>

    /**
     * Point-store goods list with no body, parsed into GoodPoint. It shares that model with
     * getGoodListGold, even though the two calls use different paths and request shapes.
     */
    @POST("point_store/goods_list")
    fun getGoodListPoint(): Call<ApiResponse<GoodPoint>>

    /**
     * Exchanges goods with points and returns an Order. The default empty map lets it compile
     * without an argument, but the server still receives an empty body.
     */
    @POST("point_store/exchange_goods")
    fun changeGoods(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<Order>>

    /**
     * Loads one point-store item as GProduct, a model separate from the catalogue's Product and
     * DProduct. Fields do not carry over between them.
     */
    @POST("point_store/goodsdetails")
    fun goodsDetails(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<GProduct>>


    /**
     * 测肤选品
     */
    @Headers("Content-Type: application/json")
    @POST("skin/get_score")
    fun getSkinScore(@Body body: RequestBody): Call<ApiResponse<SkinTestCheck>>

    /**
     * 获取全部肤质分数
     */
    @POST("skin/get_all_score")
    fun getAllScore(): Call<ApiResponse<SkinTest>>

    /**
     * 肤质提示
     */
    @POST("mypage/skin")
    fun skinTips(@Body body: Map<String, String> = mapOf()): Call<ApiResponse<SkinTestObject>>

    /**
     * 选择 对比过程中的陈列图
     */
    @POST("mypage/showcase_skin")
    fun getShowcaseBg(): Call<ApiResponse<MutableList<ShowCaseBg>>>


    /**
     * 操作关注
     * uid 关注的人
     * member_id 人id
     */
    @POST("follow/save")
    fun followSave(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * 是否已关注
     */
    @POST("follow/check")
    fun followCheck(@Body body: Map<String, String>): Call<ApiResponse<Follower>>

    /**
     * 关注成员列表
     */
    @POST("follow/member_list")
    fun followMemberList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Follower>>>

    /**
     * 消息分类
     * uid
     */
    @POST("push/push_official_list")
    fun getMessageList(@Body body: Map<String, String>): Call<ApiResponse<MutableList<Notify>>>


    /**
     * 消息-获取点赞
     * uid
     */
    @POST("push/push_herart")
    fun getPushHerart(@Body body: Map<String, String>): Call<ApiResponse<MutableList<MessageHavior>>>

    /**
     * 消息-获取评论
     * uid
     */
    @POST("push/push_comment")
    fun getPushComment(@Body body: Map<String, String>): Call<ApiResponse<MutableList<MessageHavior>>>

    /**
     * 消息-获取系统
     * uid
     */
    @POST("push/push_system")
    fun getPushSystem(@Body body: Map<String, String>): Call<ApiResponse<MutableList<MessageHavior>>>


    /**
     * 版本管理
     */
    @POST("ver_manage")
    fun versionManager(@Body body: Map<String, String>): Call<ApiResponse<Version>>


    /**
     * 社区，屏蔽用户
     */
    @POST("community/blockUser")
    fun blockUser(@Body body: Map<String, String>): Call<ApiResponse<Any>>


    /**
     * 社区，屏蔽日志
     */
    @POST("community/blockCommunity")
    fun blockCommunity(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * 个人主页 获取数据
     * uid
     * token
     * member_id
     */
    @POST("community/topage")
    fun getProfile(@Body body: Map<String, String>): Call<ApiResponse<UserProfile>>

    /**
     * 精选，最佳美妆达人
     */
    @POST("best_reviewer")
    fun bestReviewer(): Call<ApiResponse<MutableList<Reviewer>>>

}
