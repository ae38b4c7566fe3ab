/*
 * Binds a list of survey questions to RecyclerView rows, one row per question, showing each as a
 * text field, a spinner or a nested flexbox option list depending on its type. Answers go to
 * SurveyCallback.updateAnswer. Chosen option ids are kept per question id in the shared
 * selectedList, which this adapter and the nested options adapter change in place. Picking a
 * country can ask the callback to load states for the next row, and updateOptions puts new options
 * into a row by index and rebinds it. Typed text is stored on the model, so a row that is rebound
 * shows it again.
 */
package telvedex.ui

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import utils.ViewUtils
import co.valmera.app.data.model.telveDex.SurveyQuestionModel
import co.valmera.app.data.model.telveDex.SurveyQuestionOptions
import co.valmera.app.utils.AppConstants
import co.robin.ykkvj.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import databinding.ItemSurveyQuestionBinding

/**
 * selectedList maps a question id to its chosen option ids; choices are only recorded for ids that
 * already have a set, because every add and remove goes through a null-safe call. preSelectedRadio
 * is passed on, keyed by question id, to SurveyOptionsAdapter.
 */
class SurveyQuestionAdapter(
    private val mContext: Context,
    val questionsList: ArrayList<SurveyQuestionModel>,
    val callback: SurveyCallback,
    val selectedList: HashMap<String, HashSet<String>>,
    private val preSelectedRadio: HashMap<String, Int>
) : RecyclerView.Adapter<SurveyQuestionAdapter.SurveyViewHolder>() {

    /**
     * Bound to one question model; it reports through the adapter's callback, so answers reach the
     * same place as spinner answers.
     */
    class QuestionTextWatcher(
        private val model: SurveyQuestionModel,
        private val adapter: SurveyQuestionAdapter
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Keeps and reports the trimmed text on every edit, so a rebound row shows it again; a
         * question without an id is never reported.
         */
        override fun afterTextChanged(s: Editable?) {
            model.answerText = s.toString().trim()
            model.id?.let {
                adapter.callback.updateAnswer(it, null, s.toString().trim())
            }
        }
    }

    inner class SurveyViewHolder(val binding: ItemSurveyQuestionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /** Watches the text question this row shows; removed when the row is rebound. */
        var textWatcher: TextWatcher? = null

        /**
         * Backing list that the spinner's ArrayAdapter and the selection listener both read; it is
         * cleared and refilled on every dropdown bind, with the placeholder always at index 0.
         */
        private val optionLabels = mutableListOf<String>()

        /**
         * Set once per holder, so the listener looks up whichever question is bound now through
         * absoluteAdapterPosition instead of capturing a model.
         */
        init {
            binding.spinnerOptions.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    println("onItemsSelected")
                    val selectedValue = parent?.getItemAtPosition(position).toString()
                    // Choosing the placeholder only greys the shown text; no selection is stored
                    // or reported.
                    if (selectedValue == optionLabels[0]) {
                        (view as TextView).setTextColor(Color.GRAY)
                    } else {
                        val adapterPos = absoluteAdapterPosition
                        val options = questionsList[adapterPos].options
                        val qId = questionsList[adapterPos].id

                        // Spinner position 0 is the placeholder, so options start at position 1
                        options.forEachIndexed { index, optionModel ->
                            val isSelected = index == position - 1
                            // Only the option matching the spinner position stays flagged; for
                            // position 3, options[2] is selected and every other option is
                            // cleared.
                            optionModel.isSelected = isSelected
                            val oId = optionModel.id
                            oId?.let {
                                if (isSelected) {
                                    selectedList[qId]?.add(oId)
                                    if (questionsList[adapterPos].type == AppConstants.QuestionType.COUNTRY.value) {
                                        // getOrNull keeps a country question in the last row from
                                        // reading past the end of the list.
                                        val nextModel = questionsList.getOrNull(adapterPos + 1)
                                        if (nextModel?.type == AppConstants.QuestionType.STATE.value) {
                                            // Passes the chosen country id and the next row's
                                            // index; updateOptions can later replace that row's
                                            // options by this index.
                                            callback.loadStates(oId, adapterPos + 1)
                                        }
                                    }
                                } else {
                                    selectedList[qId]?.remove(oId)
                                }
                            }
                        }

                        // Reports the whole selection set for the question, with null text, and
                        // only when the question has a non-empty id.
                        if (ViewUtils.isNotNullOrEmpty(qId)) {
                            callback.updateAnswer(
                                qId ?: "",
                                selectedList[qId],
                                null
                            )
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        fun bindDropdown(item: SurveyQuestionModel) {
            // Clears stored choices before the row is rebuilt, so any preselection comes only from
            // the options' isSelected flags.
            selectedList[item.id]?.clear()
            // With no options the whole question block is hidden; onBindViewHolder makes it
            // visible again on the next bind.
            if(item.options.isEmpty()) {
                ViewUtils.gone(binding.llQuestions)
                return
            }
            ViewUtils.visible(binding.llQuestions)
            optionLabels.clear()
            binding.etAnswer.visibility = View.GONE
            binding.rvOptions.visibility = View.GONE
            binding.dropdownContainer.visibility = View.VISIBLE
            optionLabels.add(itemView.context.getString(R.string.pick_your_option))

            // Stays -1 when no option is flagged; if several are flagged, the last one wins.
            var preSelectedIndex = -1
            item.options.forEachIndexed { index, option ->
                option.name?.let {
                    optionLabels.add(it)
                }
                if(ViewUtils.isTrue(option.isSelected)) {
                    // Shifted by one for the placeholder entry at position 0
                    preSelectedIndex = index + 1
                }
            }

            val adapter = object : ArrayAdapter<String>(
                binding.root.context,
                android.R.layout.simple_spinner_item,
                optionLabels
            ) {
                // Disables the placeholder so it can't be picked from the open dropdown.
                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    // The cast holds because the dropdown layout set below has a TextView as its
                    // root.
                    val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                    if (position == 0) {
                        view.setTextColor(Color.GRAY)
                    } else {
                        view.setTextColor(ContextCompat.getColor(itemView.context, com.otpless.R.color.black))
                    }
                    return view
                }
            }.apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            binding.spinnerOptions.adapter = adapter
            // Setting the flagged entry lets the selection listener rebuild the set that was
            // cleared above.
            if(preSelectedIndex != -1) {
                binding.spinnerOptions.setSelection(preSelectedIndex)
            }
        }
    }

    override fun getItemCount(): Int {
        return questionsList.size
    }

    override fun onBindViewHolder(viewHolder: SurveyViewHolder, position: Int) {
        val item = questionsList[position]
        // Shows a reused row that an empty dropdown hid; bindDropdown hides it again if need be.
        ViewUtils.visible(viewHolder.binding.llQuestions)
        // The old watcher must come off before setText below; otherwise writing this question's
        // text would be stored on the model of the row's previous question.
        viewHolder.textWatcher?.let { viewHolder.binding.etAnswer.removeTextChangedListener(it) }

        item.desc?.let {
            viewHolder.binding.tvDescription.text = it
            viewHolder.binding.tvDescription.visibility = View.VISIBLE
        } ?: run {
            viewHolder.binding.tvDescription.visibility = View.GONE
        }
        // Setting the text first on each bind keeps the red asterisk from being appended again to
        // a reused row.
        viewHolder.binding.tvQuestion.text = item.name
        if(item.isRequired) {
            val redText = SpannableString("*")
            redText.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red3)),
                0,
                redText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            viewHolder.binding.tvQuestion.append(redText)
        }

        val padding: Int? = mContext.resources?.getDimensionPixelSize(R.dimen.ayp_12dp)
        padding?.let {
            viewHolder.binding.rvOptions.setPadding(0, 0, it, it)
        }

        // A new manager is made on each bind because a layout manager can belong to only one
        // RecyclerView at a time.
        val flexBoxManager = FlexboxLayoutManager(mContext).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        if (item.type == AppConstants.QuestionType.INPUT.value) {
            viewHolder.binding.rvOptions.visibility = View.GONE
            viewHolder.binding.etAnswer.visibility = View.VISIBLE
            viewHolder.binding.dropdownContainer.visibility = View.GONE

            item.placeholder?.let {
                viewHolder.binding.etAnswer.hint = it
            }
            // A null answer still clears the field, so text left by a reused row's earlier
            // question does not show.
            item.answerText?.let {
                viewHolder.binding.etAnswer.setText(it)
            } ?: viewHolder.binding.etAnswer.setText("")

            // Reports the current text at bind time, so the callback has an answer for a shown
            // input question even before any edit.
            item.id?.let {
                callback.updateAnswer(it, null, item.answerText ?: "")
            }
            // Attached after setText so that this bind's own text change does not fire the
            // watcher.
            viewHolder.textWatcher = QuestionTextWatcher(item, this)
            viewHolder.binding.etAnswer.addTextChangedListener(viewHolder.textWatcher)
        } else if(item.type == AppConstants.QuestionType.DROPDOWN.value || item.type == AppConstants.QuestionType.COUNTRY.value || item.type == AppConstants.QuestionType.STATE.value) {
            viewHolder.bindDropdown(item)
        } else {
            viewHolder.binding.etAnswer.visibility = View.GONE
            viewHolder.binding.rvOptions.visibility = View.VISIBLE
            viewHolder.binding.dropdownContainer.visibility = View.GONE
            val adapter = selectedList[item.id]?.let {
                SurveyOptionsAdapter(
                    mContext,
                    item.id,
                    item.type,
                    item.options,
                    it,
                    preSelectedRadio[item.id],
                    callback
                )
            }
            viewHolder.binding.rvOptions.apply {
                layoutManager = flexBoxManager
                setAdapter(adapter)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyViewHolder {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // rows itself.
        val binding = ItemSurveyQuestionBinding.inflate(LayoutInflater.from(mContext), parent, false)
        return SurveyViewHolder(binding)
    }

    /**
     * Replacing the options and notifying the row rebinds it through bindDropdown, which clears
     * that question's selection set and rebuilds the spinner from the new list.
     */
    fun updateOptions(index: Int, states: ArrayList<SurveyQuestionOptions>) {
        questionsList[index].options = states
        notifyItemChanged(index)
    }
}
