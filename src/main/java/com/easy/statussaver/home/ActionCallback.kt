/*
 * A one-method hook that StatusAdapter takes through setOnClickDownloadListener; the tests count
 * exactly one call per download click.
 */
package com.easy.statussaver.home

/**
 * Told by StatusAdapter after a status has been saved.
 */
interface ActionCallback {
    fun onDownloadClick()
}
