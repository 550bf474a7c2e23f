/*
 * Shows music for one musicType, loaded by the presenter, and hands a chosen local file path back
 * to the hosting activity. initData asks the presenter to load, and results arrive in
 * showMusicList, which refills netMusicList in place. Because the adapter was built over that same
 * list in initView, notifying it is enough to show new data. Picking an item either shows a toast
 * or returns the path and closes the activity.
 */
package com.selronex.videoedit.ui.fragment

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.adapter.NetMusicAdapter
import com.selronex.videoedit.media.audio.MusicPlayCenter
import com.selronex.videoedit.mvp.m.NetMusic.NetMusicBean
import com.selronex.videoedit.mvp.p.MusicPresent
import java.io.File
import unnamed.AppContextHolder
import unnamed.BaseMvpFragment
import unnamed.NetMusicRepository
import unnamed.R

// Lists the music loaded by the presenter for one music type
class MusicNetFragment(
    private val musicType: Int,
    private val musicPlayCenter: MusicPlayCenter
) : BaseMvpFragment<MusicPresent>(), NetMusicRepository {

    /**
     * Arguments go straight into the constructor; no Bundle is used.
     */
    companion object {
        fun newInstance(musicType: Int, mediaPlayer: MusicPlayCenter): Fragment {
            return MusicNetFragment(musicType, mediaPlayer)
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading(s: String?) {
    }

    /**
     * A null list is ignored and the previous items stay; clear and addAll keep the list object
     * the adapter holds.
     */
    override fun showMusicList(list: List<NetMusicBean>?) {
        list?.let {
            netMusicList.clear()
            netMusicList.addAll(it)
            recycleView.adapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_music_net
    }

    override fun createPresenter(): MusicPresent {
        return MusicPresent()
    }

    private lateinit var recycleView: RecyclerView

    override fun initView(view: View?) {
        recycleView = view!!.findViewById(R.id.recycle_view_net_music)
        recycleView.layoutManager = LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.VERTICAL, false)
        recycleView.adapter = NetMusicAdapter(netMusicList, musicPlayCenter)


        val musicNetAdapter = recycleView.adapter as NetMusicAdapter
        // The selected url is checked as a local file path; a missing file only shows a toast and
        // the activity stays open.
        musicNetAdapter.setOnMusicSelected { url ->
            if (!File(url).exists()) {

                Toast.makeText(context, context?.resources?.getString(R.string.audio_file_delete), Toast.LENGTH_SHORT).show()
            } else {
                // The path is put on the activity's own intent and returned with result code 1
                // just before finishing.
                activity?.intent?.putExtra("sourceUrl", url)
                activity?.setResult(1, activity?.intent)
                activity?.finish()
            }
        }
    }


    /**
     * This is initialised when the object is built, before initView or showMusicList can run.
     */
    private val netMusicList: MutableList<NetMusicBean> = ArrayList()

    override fun initData() {
        presenter.loadData(musicType)
    }

    /**
     * Needs initView to have run first, since reading the lateinit recycleView earlier throws; the
     * safe cast skips release for any other adapter type.
     */
    override fun releaseResource() {
        (recycleView.adapter as? NetMusicAdapter)?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
