/*
 * Lets the user pick a voice-change filter for the current music clip and stores that filter on
 * the clip. init builds the list from the shared MusicViewModel, then marks and scrolls to the
 * item at the clip's current filter ordinal. A tap pauses playback, marks the tapped item, writes
 * the matching MusicFilterType and refreshes the music draft.
 */
package com.dalrivio.veflow.ui.fragment.music

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.MusicFilterType
import com.dalrivio.common.helper.init
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.ui.adapter.VoiceChangerAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.MusicViewModel

class VoiceChangerFragment : BaseFlowFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = VoiceChangerFragment()
    }

    /**
     * Scoped to the activity, so this fragment and VolumeFragment read the same current clip.
     */
    private val mMusicViewModel: MusicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MusicViewModel::class.java)
    }

    private lateinit var mAdapter: VoiceChangerAdapter

    override fun getLayoutId() = R.layout.flow_fragment_music_voice_changer


    override fun init() {
        // Must run first, because it assigns the lateinit mAdapter that the following lines use.
        initEffect()
        val info = mMusicViewModel.currentMusic.value
        if (info != null) {
            // Falls back to the normal filter's ordinal when there is no music info or no filter
            // set.
            val index = info.mMusicInfo?.musicFilter?.ordinal ?: MusicFilterType.MUSIC_FILTER_NORMAL.ordinal
            mAdapter.setLastChecked(index)
            requireView().findViewById<RecyclerView>(R.id.rvData).scrollToPosition(mAdapter.lastChecked)
        }
    }

    private fun initEffect() {
        mAdapter = VoiceChangerAdapter(mMusicViewModel.getMusicEffect())
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mListener?.onVideoPause()
            // The highlight and the stored filter both come from the tapped item's typeId.
            mAdapter.setLastChecked(mAdapter.getItem(position).typeId)
            val info = mMusicViewModel.currentMusic.value
            // With no current clip, only the highlight changes and no refresh is requested.
            if (info != null) {
                info.mMusicInfo?.musicFilter = MusicFilterType.valueOf(mAdapter.getItem(position).typeId)
                mFlowViewModel.onRefresh(ProjectDraftMusic)
            }

        }
        requireView().findViewById<RecyclerView>(R.id.rvData).init(mAdapter, requireContext(), 0)
    }
}
