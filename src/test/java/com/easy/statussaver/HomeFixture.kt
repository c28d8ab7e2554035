/*
 * Shared setup for the Robolectric tests. Each test gets a status folder under external storage
 * holding four files with increasing modification times. start() brings HomeActivity up with
 * permission granted and the first load finished. AsyncTask work runs inline and the main looper
 * is drained before start() returns, so assertions can read the adapter at once. The listed() and
 * row() extensions read the list back as file names or as bound item views.
 */
package com.easy.statussaver

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.easy.statussaver.home.HomeActivity
import com.easy.statussaver.home.StatusAdapter
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

/**
 * Statuses in external storage (three images and a video, oldest first) and HomeActivity started
 * as the app starts it, with the status list loaded at once.
 */
abstract class HomeFixture {
    protected val storage = Environment.getExternalStorageDirectory()
    /**
     * This is the folder HomeActivity scans for statuses; tests add files here to change what it
     * lists.
     */
    protected val statuses = File(storage, "WhatsApp/Media/.Statuses")
    /**
     * Shadow of the application, used to grant or deny permissions and to read sent broadcasts.
     */
    protected val app = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        // Runs every AsyncTask body on the calling thread, so the status load completes during
        // activity setup; a test can override this again.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        statuses.mkdirs()
        // The times are 1, 2, 3 and 4 million ms in list order, so mid.jpg is newest and old.jpg
        // oldest. Each file's content is its own name, so a copy can be checked by reading it.
        listOf("old.jpg", "clip.mp4", "new.png", "mid.jpg").forEachIndexed { i, name ->
            File(statuses, name).apply { writeText(name) }.setLastModified(1_000_000L * (i + 1))
        }
    }

    protected fun start(): HomeActivity {
        // Granted before the activity is built, so no permission dialog appears.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Delivers work posted to the main thread, such as the load's result and ad callbacks.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    protected fun HomeActivity.listed() =
        (findViewById<RecyclerView>(R.id.statusRcV).adapter as StatusAdapter).dataList.map { it.name }

    protected fun HomeActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.statusRcV)
        // RecyclerView binds no rows until it is measured and laid out; a 1080 by 4000 area gives
        // room for the rows the tests touch.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        // Throws if no holder is bound at that position.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
