package com.easy.statussaver

import android.Manifest
import android.os.Environment
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.easy.statussaver.home.HomeActivity
import com.easy.statussaver.home.StatusAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val statuses = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")

    @Before
    fun setUp() {
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        statuses.mkdirs()
        listOf("old.jpg", "clip.mp4", "new.png", "mid.jpg").forEachIndexed { i, name ->
            File(statuses, name).apply { writeText(name) }.setLastModified(1_000_000L * (i + 1))
        }
    }

    private fun start(): HomeActivity {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun HomeActivity.listed() =
        (findViewById<RecyclerView>(R.id.statusRcV).adapter as StatusAdapter).dataList.map { it.name }

    @Test
    fun startListsImagesNewestFirst() {
        assertEquals(listOf("mid.jpg", "new.png", "old.jpg"), start().listed())
    }
}
