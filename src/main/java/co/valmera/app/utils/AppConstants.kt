/*
 * Question type strings compared against SurveyQuestionModel.type to choose how a question
 * behaves.
 */
package co.valmera.app.utils

object AppConstants {

    enum class QuestionType(val value: String) {
        INPUT("input"),
        DROPDOWN("dropdown"),
        COUNTRY("country"),
        STATE("state"),
        RADIO("radio"),
        CHECKBOX("checkbox")
    }
}
