/*
 * Response for the email check, wrapping a nullable exists flag under data.
 */
package co.valmera.app.data.model.editProfile

import co.valmera.app.data.model.base.BaseResponseModel

class VerifyEmailResponseModel(val data: VerifyEmailData? = null) : BaseResponseModel()

class VerifyEmailData(val exists: Boolean? = null)
