/*
 * Survey question and option models. type is matched against AppConstants.QuestionType values, and
 * an option's isSelected may be null, which the survey code treats as false; answerText and
 * options are var fields.
 */
package co.valmera.app.data.model.telveDex

class SurveyQuestionModel(
    val id: String? = null,
    val name: String? = null,
    val desc: String? = null,
    val type: String? = null,
    val isRequired: Boolean = false,
    val placeholder: String? = null,
    var answerText: String? = null,
    var options: ArrayList<SurveyQuestionOptions> = ArrayList()
)

class SurveyQuestionOptions(val id: String? = null, val name: String? = null, var isSelected: Boolean? = null)
