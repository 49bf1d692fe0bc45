package com.app.youzhuang.app

//启动相机
private const val CAMERA_REQUEST = 3

//启动定位
private const val LOCATION_REQUEST = 4
/**
 * Request codes must stay distinct so each result reaches its handler.
 */
private const val OPEN_GALLERY = 1
private const val SELECT_MULTIPLE_IMAGE = 2
private const val OPEN_SCAN = 5
