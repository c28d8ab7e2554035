package com.easy.statussaver

/**
 * Ids of the views that the screens look up; each equals R.id of the same name, so StatusAdapter
 * can compare a clicked view's id with R.id.
 */
object ViewIds {
    val toolbar = R.id.toolbar
    val nav_view = R.id.nav_view
    val navigation = R.id.navigation
    val statusRcV = R.id.statusRcV
    val thumbnailIv = R.id.thumbnailIv
    val playIv = R.id.playIv
    val downloadTv = R.id.downloadTv
    val shareTv = R.id.shareTv
    val imageView = R.id.imageView
    val titleTv = R.id.titleTv
    val messageTv = R.id.messageTv
    val okBtn = R.id.okBtn
    val cancelBtn = R.id.cancelBtn
}
