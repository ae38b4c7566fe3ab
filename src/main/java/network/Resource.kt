package network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.ui.base.Status
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Resource<T>(val status: Status, val data: T?, val error: Throwable?)

/**
 * Runs the call and hands its result on as a SUCCESS with the body, or an ERROR whose ApiError
 * carries the server's message.
 */
fun <T> Call<T>.fetch(onResult: (Resource<T>) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                onResult(Resource(Status.SUCCESS, body, null))
            } else {
                val message = runCatching {
                    Gson().fromJson(response.errorBody()?.charStream(), BaseResponseModel::class.java).message
                }.getOrNull() ?: response.message()
                onResult(Resource(Status.ERROR, null, ApiError(RetrofitException(message))))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onResult(Resource(Status.ERROR, null, ApiError(RetrofitException(t.message))))
        }
    })
}
