/*
 * Retrofit endpoints for tags, paged posters, the email check, survey questions and a country's
 * states, each returning a Call that Resource's fetch extension runs. create builds a new Retrofit
 * client with Gson conversion from the api_base_url string each time it is called.
 */
package network

import android.content.Context
import co.valmera.app.R
import co.valmera.app.data.model.editProfile.VerifyEmailResponseModel
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.PostersModel
import co.valmera.app.data.model.telveDex.SurveyQuestionModel
import co.valmera.app.data.model.telveDex.SurveyQuestionOptions
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @GET("filter-tags")
    fun getFilterTags(): Call<PosterFilterTagsResponseModel>

    /**
     * For example tagId 2 and page 1 request posters?tagId=2&page=1.
     */
    @GET("posters")
    fun getPosters(@Query("tagId") tagId: Int, @Query("page") page: Int): Call<PostersModel>

    @GET("verify-email")
    fun verifyEmail(@Query("email") email: String): Call<VerifyEmailResponseModel>

    @GET("survey/questions")
    fun getSurveyQuestions(): Call<ArrayList<SurveyQuestionModel>>

    /**
     * countryId is URL-encoded into the path.
     */
    @GET("countries/{countryId}/states")
    fun getStates(@Path("countryId") countryId: String): Call<ArrayList<SurveyQuestionOptions>>

    companion object {
        // Retrofit requires this base URL to end with a slash; the relative paths above resolve
        // beneath it.
        fun create(context: Context): ApiService = Retrofit.Builder()
            .baseUrl(context.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
