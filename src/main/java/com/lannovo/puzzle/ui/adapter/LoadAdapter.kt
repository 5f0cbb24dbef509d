/*
 * Footer adapter for a paged list that shows loading, error and end-of-list states in one row.
 * Paging hands it the current append state, and displayLoadStateAsItem decides whether the row
 * exists. bind then switches the progress indicator, retry button and tip text to match that
 * state. The retry callback given to the adapter is passed into each holder and called when the
 * retry button is tapped.
 */
package com.lannovo.puzzle.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.progressindicator.CircularProgressIndicator
import com.lannovo.puzzle.R

class LoadAdapter(private val retry: () -> Unit) : LoadStateAdapter<LoadAdapter.LoadViewHolder>() {

    /**
     * The default shows a row only for Loading and Error. Adding NotLoading with
     * endOfPaginationReached keeps the row on screen after the last page, so the end message
     * appears.
     */
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        return super.displayLoadStateAsItem(loadState)
                || loadState is LoadState.NotLoading && loadState.endOfPaginationReached
    }

    class LoadViewHolder(private val parent: ViewGroup, private val retry: () -> Unit) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.puzzle_layout_recycler_load, parent, false)
        ) {
        private val progressBar: CircularProgressIndicator =
            itemView.findViewById(R.id.progressBar)
        private val tvTip: TextView = itemView.findViewById(R.id.tvTip)
        private val btnRetry: ImageView = itemView.findViewById<ImageView>(R.id.btnRetry).apply {
            setOnClickListener {
                retry()
            }
        }

        fun bind(loadState: LoadState) {
            when (loadState) {
                is LoadState.Error -> {
                    btnRetry.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    // localizedMessage may be null, which leaves the tip empty.
                    tvTip.text = loadState.error.localizedMessage
                }
                is LoadState.NotLoading -> {
                    btnRetry.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    tvTip.text = parent.context.getText(com.lannovo.R.string.common_loading_end)
                }
                is LoadState.Loading -> {
                    btnRetry.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                    tvTip.text = parent.context.getText(com.lannovo.R.string.common_loading)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadViewHolder {
        return LoadViewHolder(parent, retry)
    }

    override fun onBindViewHolder(holder: LoadViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    /**
     * All states share one view type, so a holder is reused across state changes and bind alone
     * must reset every view it touches.
     */
    override fun getStateViewType(loadState: LoadState): Int = 100
}
