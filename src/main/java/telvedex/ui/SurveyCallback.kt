/*
 * Lets survey adapters report answers and ask for a country's states.
 */
package telvedex.ui

interface SurveyCallback {

    fun updateAnswer(questionId: String, selectedSet: HashSet<String>?, text: String?)

    fun loadStates(countryId: String, index: Int)
}
