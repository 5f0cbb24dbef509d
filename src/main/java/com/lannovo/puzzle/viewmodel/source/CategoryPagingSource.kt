/*
 * Loads category lists page by page for Paging. load fetches one page number from
 * NetworkPageRepository, trims each name and wraps it in CategoryInfo. It then sets the neighbour
 * keys from the current and last page numbers in the response. getRefreshKey picks the page to
 * reload near the scroll position.
 */
package com.lannovo.puzzle.viewmodel.source

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.viewmodel.repository.NetworkPageRepository
import com.dalrivio.common.bean.CoroutineException

/**
 * Description: 获取默认分类
 */
class CategoryPagingSource(
    val type: String,
    private val category: String,
    private val minVer: String = "0"
) :
    PagingSource<Int, CategoryInfo>() {
    /**
     * 更新刷新时需要加载的key
     */
    override fun getRefreshKey(state: PagingState<Int, CategoryInfo>): Int? {
        // The page closest to the anchor is reloaded: its prevKey plus one, or its nextKey minus
        // one, gives that page's own number. For example, prevKey 2 gives 3. With no anchor yet,
        // the result is null.
        return state.anchorPosition?.let {
            state.closestPageToPosition(it)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(it)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CategoryInfo> {
        val categories = ArrayList<CategoryInfo>()
        // A null key means the first load, which starts at page 1.
        val page = params.key ?: 1
        val data = NetworkPageRepository.getCategoryData(
            type = type,
            category = category,
            page = page, minVer = minVer
        )
        return if (data.code == 0) {
            for (info in data.dataPage.dataList) {

                val indexStart = info.name.indexOf("（")
                val indexEnd = info.name.indexOf("）")

                // The name is replaced only when "（" comes before "）" with at least one character
                // between them, so "A（B）" becomes "B". "A（）", reversed brackets or missing
                // brackets leave it unchanged.
                if (indexStart in 0 until (indexEnd - 1)) {
                    info.name = info.name.substring(indexStart + 1, indexEnd)
                }

                categories.add(
                    CategoryInfo(
                        info
                    )
                )
            }
            // With currentPage 3 and lastPage 3, prevKey is 2 and nextKey is null, which stops
            // further appends. Page 1 gets no prevKey.
            LoadResult.Page(
                data = categories,
                prevKey = if (data.dataPage.currentPage == 1) null else
                    data.dataPage.currentPage - 1,
                nextKey = if (data.dataPage.lastPage >= data.dataPage.currentPage + 1)
                    data.dataPage.currentPage + 1
                else null
            )
        } else {
            LoadResult.Error(CoroutineException("response status is ${data.code} and ${data.msg}", 101))
        }
    }
}
