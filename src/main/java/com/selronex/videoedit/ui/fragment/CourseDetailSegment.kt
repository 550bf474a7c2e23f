/*
 * Fetches the content list for the course whose id comes from the CourseTypeBean given at
 * construction, sorts it by sortNum and shows it in a vertical RecyclerView. init sends the
 * request; on success showContent builds the adapter, and on error the fragment logs and shows a
 * toast. Each row, when bound, sends its own detail request with the entry's id. When the answer
 * comes back, and only if the holder still shows that entry, the row fills its drawer and the row
 * click starts to open or close it.
 */
package com.selronex.videoedit.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.R
import com.selronex.videoedit.mvp.m.NetCourse.CourseTypeBean
import com.selronex.videoedit.mvp.m.NetCourseContent
import com.selronex.videoedit.mvp.m.NetCourseContent.CourseContentTypeBean
import com.selronex.videoedit.mvp.m.NetCourseContentDetail
import kotlinx.android.synthetic.main.course_content_fragment.*
import kotlinx.android.synthetic.main.course_content_item.view.*
import unnamed.BaseFragment
import unnamed.DownloadCallback
import unnamed.ApiClient
import unnamed.Logger2
import unnamed.UrlUtils

class CourseDetailSegment(private val courseTypeBean: CourseTypeBean) : BaseFragment() {

    /**
     * Sorts CourseContentTypeBean entries by ascending sortNum. Any pair that is not two such
     * entries compares as equal, so the sort leaves its order as it was.
     */
    class CourseContentComparator<T> : Comparator<T> {

        override fun compare(o: T, o1: T): Int {
            if (o is NetCourseContent.CourseContentTypeBean && o1 is NetCourseContent.CourseContentTypeBean) {
                return compareValues(o.sortNum, o1.sortNum)
            }
            return 0
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the entry from the latest configure call. A detail response that arrives after
         * this recycled holder has been rebound to another entry no longer matches it and is
         * dropped.
         */
        private var bound: NetCourseContent.CourseContentTypeBean? = null

        fun configure(data: NetCourseContent.CourseContentTypeBean) = itemView.run {
            val context = itemView.context
            title_view.text = data.title
            bound = data
            // Both listeners are cleared first. Otherwise a recycled row would keep the previous
            // entry's click and drawer handlers until the new detail arrives, or for good if the
            // request fails.
            course_content_item.setOnClickListener(null)
            drawer.setOnDrawerListener(null)
            ApiClient.getInstance().request("findCourseDetailByID",
                object : DownloadCallback<NetCourseContentDetail> {
                    override fun onSuccess(resp: NetCourseContentDetail?) {
                        // This is an identity check, not equality. Only the request started for
                        // the entry the holder still shows may touch the views.
                        if (resp == null || bound !== data) return
                        run {
                            drawer.bindData(resp.data)
                            drawer.setOnDrawerListener {
                                // The listener's value is scaled by 180, so a value of 1 turns the
                                // row icon by 180 degrees and 0.5 turns it by 90.
                                row_icon.rotation = it * 180f
                            }
                            course_content_item.setOnClickListener {
                                // A radio of 1.0 or more counts as fully open, so the click
                                // collapses the drawer; any smaller value makes it expand.
                                if (drawer.radio >= 1.0) drawer.reverse() else drawer.expand()
                            }
                        }
                    }

                    // Failures are ignored, so the row shows only its title and has no click
                    // handler.
                    override fun onError(error: String?) {
                    }
                },
                data.id,
                UrlUtils.getBaseParam(context))
        }
    }

    class CourseContentAdapter(private val list: List<CourseContentTypeBean>) :
        RecyclerView.Adapter<ItemHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.course_content_item, parent, false)
            return ItemHolder(view)
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            // Every bind sends a new detail request, including rebinds when rows scroll back into
            // view.
            holder.configure(list[position])
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        ApiClient.getInstance().request("findCourseContentByID", object : DownloadCallback<NetCourseContent> {
            override fun onSuccess(resource: NetCourseContent?) {
                // A null response is dropped silently, without the error toast.
                resource?.let { showContent(it) }
            }

            override fun onError(error: String?) {
                Logger2.error("CourseDetailSegment", error ?: "ERROR")
                // The callback can arrive after the fragment is detached, so context is read with
                // safe calls.
                val errorText = context?.resources?.getString(R.string.request_resources_failed)
                Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show()
            }
        }, courseTypeBean.id, UrlUtils.getBaseParam(context))
    }

    fun showContent(courseContent: NetCourseContent) {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // If the view is already gone, list_view is null and nothing is shown.
        list_view?.run {
            this.layoutManager = layoutManager
            // Sorting runs on a new list, so the response's own data keeps its order.
            val items: MutableList<CourseContentTypeBean> = courseContent.data.toMutableList()
            items.sortWith(CourseContentComparator())
            adapter = CourseContentAdapter(items)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.course_content_fragment
    }

}
