/*
 * Groups two lists of banners with one standalone banner.
 */
package com.app.youzhuang.models

data class BannerV2(
    var success_value:List<Banner>,
    var single_banners:List<Banner>,
    var single_banner:Banner,
)
