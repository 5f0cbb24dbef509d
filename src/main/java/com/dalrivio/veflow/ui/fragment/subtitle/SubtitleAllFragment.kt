/*
 * Hosts the subtitle editing screen: five tool pages (style, bubble, flower word, animation, font)
 * in a ViewPager2 linked to a TabLayout, plus a text field that shows the current subtitle's text
 * from DragHelper.subtitle. init builds the pages first, then selectMenu moves the pager to
 * mMenuIndex, and any later assignment to mMenuIndex moves it again. The text field is refreshed
 * when the keyboard hides and when presetLiveData changes, and tapping it starts text editing.
 * Leaving the screen saves the subtitle through DragHelper and then notifies exitListener.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.ui.adapter.FragmentAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.ui.fragment.SubtitleFragment
import com.dalrivio.veflow.viewmodel.SubtitleViewModel

/**
 * @Description: 单个字幕操作界面
 */
class SubtitleAllFragment : BaseFlowFragment() {

	/**
	 * Indices 0 to 4 match the page order built in initView. MENU_POSITION and MENU_TEXT have no
	 * page, so selectMenu sends them to page 0; MENU_TEXT also passes true to
	 * DragHelper.startSubtitle.
	 */
	companion object {
		//字幕动画
		const val MENU_ANIM = 3

		//气泡
		const val MENU_BUBBLE = 1

		//文字花字
		const val MENU_FLOWER = 2

		//字体设置
		const val MENU_TTF = 4

		//文字样式
		const val MENU_STYLE = 0

		//位置
		const val MENU_POSITION = 5

		//文字内容
		const val MENU_TEXT = 6

		@JvmStatic
		fun newInstance(): SubtitleAllFragment {
			return SubtitleAllFragment()
		}
	}

	private lateinit var mFragmentAdapter: FragmentAdapter
	private lateinit var mStyleInfoFragment: StyleInfoFragment

	/**
	 * The setter runs selectMenu on every write, including the resets inside it. For 6,
	 * startSubtitle gets true, the reset to 0 calls it again with false, and both passes post a
	 * move to page 0.
	 */
	var mMenuIndex: Int = 0
		set(value) {
			field = value
			selectMenu()
		}

	var exitListener: ExitListener? = null


	/**
	 * Scoped to the activity, so other fragments of the same activity share this instance.
	 */
	private val mSubtitleViewModel: SubtitleViewModel by lazy {
		ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
	}

	private val mFragmentList = mutableListOf<BaseFragment>()
	/**
	 * initView must run before selectMenu, because selectMenu does nothing until the adapter is
	 * set.
	 */
	override fun init() {
		initView()
		selectMenu()

		DragHelper.registerKeyboardListener("subtitle", object : DragHelper.OnKeyboardListener {
			override fun onShow() {
			}

			// Shows the subtitle text, or the hint string when any link in the chain is null.
			override fun onHide() {
				requireView().findViewById<TextView>(R.id.editInput).text =
					DragHelper.subtitle?.captionExtObject?.captionItem?.textContent ?: getString(com.lannovo.R.string.common_sub_hint)
			}

		})
		requireView().findViewById<TextView>(R.id.editInput).text =
			DragHelper.subtitle?.captionExtObject?.captionItem?.textContent ?: getString(com.lannovo.R.string.common_sub_hint)
		requireView().findViewById<TextView>(R.id.editInput).setOnClickListener {
			DragHelper.startSubtitle(true)
		}

		// Only non-null values trigger a refresh, and the posted value itself is ignored; the text
		// is read again from DragHelper.
		mSubtitleViewModel.presetLiveData.observe(viewLifecycleOwner, {
			it?.let {
				requireView().findViewById<TextView>(R.id.editInput).text =
					DragHelper.subtitle?.captionExtObject?.captionItem?.textContent ?: getString(com.lannovo.R.string.common_sub_hint)
			}
		})
	}

	private fun initView() {
		// Titles are looked up by tab position, so this order must match the order of
		// mFragmentList.
		val list = arrayListOf(
			getString(com.lannovo.R.string.common_sub_menu_style),
			getString(com.lannovo.R.string.common_sub_menu_bubble),
			getString(com.lannovo.R.string.common_sub_menu_flower_word),
			getString(R.string.flow_sub_menu_anim),
			getString(com.lannovo.R.string.common_sub_menu_font)
		)
		mStyleInfoFragment = StyleInfoFragment.newInstance()
		mStyleInfoFragment.setListener(mListener)
		mFragmentList.add(mStyleInfoFragment)
		mFragmentList.add(BubbleFragment.newInstance())
		mFragmentList.add(FlowerFragment.newInstance())
		mFragmentList.add(SubtitleAnimFragment.newInstance().apply {
			setListener(mListener)
		})
		mFragmentList.add(TtfFragment.newInstance())
		mFragmentAdapter = FragmentAdapter(childFragmentManager, mFragmentList.toList(), lifecycle)

		// With the limit equal to the page count, all five pages stay alive.
		requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = mFragmentList.size
		requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = mFragmentAdapter

		// The callback runs once for each tab on attach, so the colour picker is hidden each time.
		TabLayoutMediator(requireView().findViewById(R.id.tabMenu), requireView().findViewById(R.id.viewPager)) { tab, position ->
			tab.text = list[position]
			mStyleInfoFragment.hideColorPickerView()
		}.attach()
		// Swiping is off, so pages change only through tabs or selectMenu.
		requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
		requireView().findViewById<ImageView>(R.id.ivSure).setOnClickListener {
			// Forwards only when the parent is a SubtitleFragment; otherwise only the colour
			// picker is hidden.
			if (parentFragment is SubtitleFragment) {
				(parentFragment as SubtitleFragment).onBackPressed()
			}
			mStyleInfoFragment.hideColorPickerView()
		}
	}

	override fun onBackPressed(): Int {
		// The style page is closed first, then the subtitle is saved, and only then is the
		// listener told.
		mStyleInfoFragment.onBackPressed()
		DragHelper.saveSubtitle()
		exitListener?.exit()
		return -1
	}

	private fun selectMenu() {
		// Skips setter calls made before initView has created the adapter.
		if (this::mFragmentAdapter.isInitialized) {
			DragHelper.startSubtitle(mMenuIndex == MENU_TEXT)
			when {
				mMenuIndex < 0 -> {
					mMenuIndex = 0
				}
				mMenuIndex >= mFragmentAdapter.itemCount -> {
					mMenuIndex = 0
				}
			}

			// Posted so the page switch runs after the pending layout pass.
			requireView().findViewById<ViewPager2>(R.id.viewPager).post {
				requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(mMenuIndex, false)
				requireView().findViewById<TabLayout>(R.id.tabMenu).getTabAt(mMenuIndex)?.select()
			}
		}
	}


	override fun getLayoutId(): Int {
		return R.layout.flow_fragment_subtitle_all
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Removes the "subtitle" listener so onHide cannot call requireView after the view is
		// gone.
		DragHelper.unRegisterKeyboardListener("subtitle")
		mFragmentList.clear()
	}

	interface ExitListener {
		fun exit()
	}
}
