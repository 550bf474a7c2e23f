/*
 * Shows one template category as a two-column grid. The factory stores the category id in the
 * arguments, initArguments reads it back and asks the presenter for data, and onDataLoaded refills
 * the rows list that the adapter shares. Clicking an item opens MediaListActivity with that item
 * as the "template" extra.
 */
package com.selronex.videoedit.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.R
import com.selronex.videoedit.adapter.TemplateAdapter
import com.selronex.videoedit.mvp.m.NetTemplate
import com.selronex.videoedit.mvp.p.TemplatePresent
import com.selronex.videoedit.ui.MediaListActivity
import unnamed.AppContextHolder
import unnamed.BaseMvpFragment
import unnamed.TemplateView

class TemplateTypeItemFragment : BaseMvpFragment<TemplatePresent>(), TemplateView {
    private var recyclerView: RecyclerView? = null
    /**
     * The adapter receives this same list instance. onDataLoaded changes it in place rather than
     * replacing it, so the adapter sees the new rows once it is notified.
     */
    private val rows = mutableListOf<NetTemplate.DataBean.RowsBean>()
    override fun getLayoutId() = R.layout.fragment_template_item

    override fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.recycle_view_template)
        recyclerView?.layoutManager = GridLayoutManager(AppContextHolder.getContext(), 2)
        recyclerView?.adapter = TemplateAdapter(rows)
        (recyclerView?.adapter as TemplateAdapter).itemClick = { data ->
            startActivity(Intent(context, MediaListActivity::class.java).apply {
                putExtra("template", data)
            })
        }
    }

    override fun initArguments() {
        // Bundle.getInt returns 0 when the key is missing, so templateType is null only when there
        // are no arguments at all. In that case no request is sent.
        val templateType = arguments?.getInt("templateType")
        templateType?.let {
            presenter.requestData(it)
        }
    }

    override fun checkArguments() {
        arguments?.getInt("templateType")
    }

    override fun createPresenter() = TemplatePresent()

    /**
     * A null data leaves the rows already shown in place. id and msg are not used.
     */
    override fun onDataLoaded(id: Int, msg: Any?, data: NetTemplate.DataBean?) {
        if (data != null) {
            rows.clear()
            rows.addAll(data.rows)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onLoadStart() {
    }

    override fun onLoadError(msg: String?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun createFragment(templateType: Int): Fragment {
            return TemplateTypeItemFragment().apply {
                // The key written here must match the one initArguments reads, or the fragment
                // would request category 0.
                arguments = Bundle()
                arguments?.putInt("templateType", templateType)
            }
        }
    }
}
