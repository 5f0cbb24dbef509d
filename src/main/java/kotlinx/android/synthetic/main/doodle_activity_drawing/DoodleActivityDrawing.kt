/*
 * Typed lookups into the drawing screen's view tree, keyed by ids from com.lannovo.doodle.R and
 * run again on every read. Activity.findViewById searches the whole window, so these work on any
 * activity whose layout holds the id, and they return the first match when an id repeats. The
 * non-null declared types make an absent view throw at the read.
 */
package kotlinx.android.synthetic.main.doodle_activity_drawing

import android.app.Activity
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.ui.PreviewFrameLayout
import com.lannovo.doodle.R
import com.lannovo.doodle.widget.DoodleView
import com.lannovo.doodle.widget.MenuView
import com.lannovo.doodle.widget.RulerView

/** The views of layout doodle_activity_drawing, found by id (what the Android Extensions plugin generated). */
val Activity.bottomContainer: FrameLayout get() = findViewById(R.id.bottomContainer)
/**
 * This btnClose is a TextView, while doodle_activity_crop declares btnClose as an ImageView, so
 * importing both packages' btnClose into one file makes the name ambiguous.
 */
val Activity.btnClose: TextView get() = findViewById(R.id.btnClose)
val Activity.btnDelete: TextView get() = findViewById(R.id.btnDelete)
val Activity.btnLayer: TextView get() = findViewById(R.id.btnLayer)
val Activity.btnMore: TextView get() = findViewById(R.id.btnMore)
val Activity.btnReduction: TextView get() = findViewById(R.id.btnReduction)
val Activity.btnRevoke: TextView get() = findViewById(R.id.btnRevoke)
val Activity.btnSave: TextView get() = findViewById(R.id.btnSave)
val Activity.canvas: FrameLayout get() = findViewById(R.id.canvas)
val Activity.container: FrameLayout get() = findViewById(R.id.container)
/**
 * This is the only internal accessor in the file, so doodleView can be used only inside its own
 * module.
 */
internal val Activity.doodleView: DoodleView get() = findViewById(R.id.doodleView)
val Activity.fragmentMenu: FrameLayout get() = findViewById(R.id.fragmentMenu)
val Activity.llMenu: LinearLayout get() = findViewById(R.id.llMenu)
val Activity.mainMenu: HorizontalScrollView get() = findViewById(R.id.mainMenu)
val Activity.menuBackground: MenuView get() = findViewById(R.id.menuBackground)
val Activity.menuBrush: MenuView get() = findViewById(R.id.menuBrush)
val Activity.menuColor: MenuView get() = findViewById(R.id.menuColor)
val Activity.menuContainer: FrameLayout get() = findViewById(R.id.menuContainer)
val Activity.menuErase: MenuView get() = findViewById(R.id.menuErase)
val Activity.menuFill: MenuView get() = findViewById(R.id.menuFill)
val Activity.menuRuler: MenuView get() = findViewById(R.id.menuRuler)
val Activity.menuShape: MenuView get() = findViewById(R.id.menuShape)
val Activity.pflVideo: PreviewFrameLayout get() = findViewById(R.id.pflVideo)
/**
 * This is only a lookup of R.id.root; it is not the window's content root unless the layout places
 * that id there.
 */
val Activity.root: RelativeLayout get() = findViewById(R.id.root)
val Activity.rulerView: RulerView get() = findViewById(R.id.rulerView)
val Activity.topBar: LinearLayout get() = findViewById(R.id.topBar)
val Activity.topContainer: FrameLayout get() = findViewById(R.id.topContainer)
val Activity.videoView: VirtualVideoView get() = findViewById(R.id.videoView)
