/*
 * Hosts the posters screen and two buttons: one opens the email bottom sheet, the other starts
 * SurveyActivity. It builds the ActivityComponent that its fragments and the sheet take their
 * ViewModelFactory from, so that component has to exist before any of them asks.
 */
package co.valmera.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.edituserprofile.bottomsheets.EmailAddressBottomSheet
import co.valmera.app.ui.tutor.grow.common.PostersFragment
import common.ViewModelFactory
import network.ApiService
import telvedex.ui.SurveyActivity

class MainActivity : AppCompatActivity() {

    lateinit var activityComponent: ActivityComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which can already recreate saved fragments; reading the
        // lateinit before this assignment would throw.
        activityComponent = ActivityComponent(ViewModelFactory(ApiService.create(this)))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment itself. A missing category extra gives 0.
        if (savedInstanceState == null) {
            val categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PostersFragment.newInstance(categoryId))
                .commit()
        }
        findViewById<View>(R.id.btn_email).setOnClickListener {
            EmailAddressBottomSheet().also { activityComponent.inject(it) }
                .show(supportFragmentManager, EMAIL_SHEET_TAG)
        }
        findViewById<View>(R.id.btn_survey).setOnClickListener {
            startActivity(Intent(this, SurveyActivity::class.java))
        }
    }

    companion object {
        const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"
        const val EMAIL_SHEET_TAG = "EmailAddressBottomSheet"
    }
}
