/*
 * Typed lookups for the template making form: three text inputs with two wrapping layouts, a cover
 * image, two lists, several labels and two Material buttons. Activity getters call findViewById
 * afresh on every read, so nothing is held across a re-inflation and each read finds the view
 * currently in the window. Fragment getters pass the fragment and the id to FragmentViews.find,
 * whose type argument sets the property type.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_make_template

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

/**
 * btnSort is a MaterialButton, the same class as tvUploadTip further down.
 */
val Activity.btnSort: com.google.android.material.button.MaterialButton get() = findViewById(R.id.btnSort)
val Fragment.btnSort get() = FragmentViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnSort)
val Activity.cardHide: com.google.android.material.card.MaterialCardView get() = findViewById(R.id.cardHide)
val Fragment.cardHide get() = FragmentViews.find<com.google.android.material.card.MaterialCardView>(this, R.id.cardHide)
/**
 * The three TextInputEditText fields are separate ids; their text comes back through getText as an
 * Editable rather than a String.
 */
val Activity.etTemplateDesc: com.google.android.material.textfield.TextInputEditText get() = findViewById(R.id.etTemplateDesc)
val Fragment.etTemplateDesc get() = FragmentViews.find<com.google.android.material.textfield.TextInputEditText>(this, R.id.etTemplateDesc)
val Activity.etTemplateName: com.google.android.material.textfield.TextInputEditText get() = findViewById(R.id.etTemplateName)
val Fragment.etTemplateName get() = FragmentViews.find<com.google.android.material.textfield.TextInputEditText>(this, R.id.etTemplateName)
val Activity.etTemplateSort: com.google.android.material.textfield.TextInputEditText get() = findViewById(R.id.etTemplateSort)
val Fragment.etTemplateSort get() = FragmentViews.find<com.google.android.material.textfield.TextInputEditText>(this, R.id.etTemplateSort)
/**
 * inputDescLayout and inputNameLayout are the TextInputLayout wrappers; no layout property here
 * matches etTemplateSort.
 */
val Activity.inputDescLayout: com.google.android.material.textfield.TextInputLayout get() = findViewById(R.id.inputDescLayout)
val Fragment.inputDescLayout get() = FragmentViews.find<com.google.android.material.textfield.TextInputLayout>(this, R.id.inputDescLayout)
val Activity.inputNameLayout: com.google.android.material.textfield.TextInputLayout get() = findViewById(R.id.inputNameLayout)
val Fragment.inputNameLayout get() = FragmentViews.find<com.google.android.material.textfield.TextInputLayout>(this, R.id.inputNameLayout)
val Activity.ivCover: android.widget.ImageView get() = findViewById(R.id.ivCover)
val Fragment.ivCover get() = FragmentViews.find<android.widget.ImageView>(this, R.id.ivCover)
/**
 * rvMaterial and rvMedia are separate RecyclerViews with separate ids, so each needs its own
 * adapter.
 */
val Activity.rvMaterial: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvMaterial)
val Fragment.rvMaterial get() = FragmentViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvMaterial)
val Activity.rvMedia: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvMedia)
val Fragment.rvMedia get() = FragmentViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvMedia)
val Activity.tvFile: android.widget.TextView get() = findViewById(R.id.tvFile)
val Fragment.tvFile get() = FragmentViews.find<android.widget.TextView>(this, R.id.tvFile)
val Activity.tvMaterial: android.widget.TextView get() = findViewById(R.id.tvMaterial)
val Fragment.tvMaterial get() = FragmentViews.find<android.widget.TextView>(this, R.id.tvMaterial)
val Activity.tvMedia: android.widget.TextView get() = findViewById(R.id.tvMedia)
val Fragment.tvMedia get() = FragmentViews.find<android.widget.TextView>(this, R.id.tvMedia)
/**
 * tvUploadTip is typed as MaterialButton despite its prefix; the declared type, not the name,
 * decides what callers can call on it.
 */
val Activity.tvUploadTip: com.google.android.material.button.MaterialButton get() = findViewById(R.id.tvUploadTip)
val Fragment.tvUploadTip get() = FragmentViews.find<com.google.android.material.button.MaterialButton>(this, R.id.tvUploadTip)
val Activity.tvVersion: android.widget.TextView get() = findViewById(R.id.tvVersion)
val Fragment.tvVersion get() = FragmentViews.find<android.widget.TextView>(this, R.id.tvVersion)
