/*
 * Error wrappers whose message is the server or network message, null when absent.
 */
package network

class ApiError(val retrofitException: RetrofitException?) : Exception(retrofitException?.errorMessage)

class RetrofitException(val errorMessage: String?) : Exception(errorMessage)
