/*
 * The chosen option ids live in selectedSet, which is changed in place and sent to the callback
 * after every tap; radio questions also track the chosen index in selectedRadio.
 */
package telvedex.ui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.telveDex.SurveyQuestionOptions
import co.valmera.app.utils.AppConstants
import com.google.android.material.chip.Chip
import utils.ViewUtils

/**
 * Shows a choice question's options as chips. A radio question keeps one chip chosen; any other
 * choice type toggles each chip.
 */
class SurveyOptionsAdapter(
    private val mContext: Context,
    private val questionId: String?,
    type: String?,
    private val options: ArrayList<SurveyQuestionOptions>,
    private val selectedSet: HashSet<String>,
    private var selectedRadio: Int?,
    private val callback: SurveyCallback
) : RecyclerView.Adapter<SurveyOptionsAdapter.ChipViewHolder>() {

    private val isSingleChoice = type == AppConstants.QuestionType.RADIO.value

    class ChipViewHolder(val chip: Chip) : RecyclerView.ViewHolder(chip)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChipViewHolder(Chip(mContext).apply { isCheckable = true })

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        val option = options[position]
        holder.chip.text = option.name
        // Radio chips follow selectedRadio, so a preselected index of -1 checks none; other chips
        // follow each option's isSelected.
        holder.chip.isChecked =
            if (isSingleChoice) position == selectedRadio else ViewUtils.isTrue(option.isSelected)
        holder.chip.setOnClickListener { onOptionClick(holder.bindingAdapterPosition) }
    }

    private fun onOptionClick(position: Int) {
        val option = options[position]
        if (isSingleChoice) {
            selectedRadio = position
            selectedSet.clear()
            // Tapping the chosen radio chip again keeps it chosen; only the tapped option stays
            // selected.
            options.forEachIndexed { index, it -> it.isSelected = index == position }
        } else {
            option.isSelected = !ViewUtils.isTrue(option.isSelected)
        }
        // Example for a non-radio option with id x: the first tap adds x, the second removes it.
        // Options without an id change the chips but never the set.
        option.id?.let { if (ViewUtils.isTrue(option.isSelected)) selectedSet.add(it) else selectedSet.remove(it) }
        // Rebinding resets each chip's own checked toggle to the model state and unchecks the
        // previous radio chip.
        notifyDataSetChanged()
        questionId?.let { callback.updateAnswer(it, selectedSet, null) }
    }

    override fun getItemCount() = options.size
}
