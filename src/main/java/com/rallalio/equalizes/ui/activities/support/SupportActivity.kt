/*
 * Runs a screen that sells plans and a one-time purchase through Google Play Billing. onCreate
 * builds the billing client, sets up the views and a sale countdown, then wires card and button
 * clicks to SupportViewModel and opens the billing connection. Once connected, in-app and
 * subscription product details are queried and handed to the view model. The view model answers
 * through a flow of UI events, which UiStateCollector turns into prices, plan highlighting, the
 * billing flow or closing the screen. Purchase results arrive in onPurchasesUpdated and are
 * verified and acknowledged in handlePurchase before being reported to the view model.
 */
package com.rallalio.equalizes.ui.activities.support

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import databinding.ActivitySupportBinding
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.google.android.material.appbar.MaterialToolbar
import com.rallalio.equalizes.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlin.random.Random
import app.equalizer.util.AudioState
import support.ProductType
import support.SupportViewModel

/**
 * Registers itself as the PurchasesUpdatedListener of its own BillingClient, so purchase results
 * come back to onPurchasesUpdated.
 */
class SupportActivity : AppCompatActivity(), PurchasesUpdatedListener {
    private lateinit var binding: ActivitySupportBinding

    private val viewModel: SupportViewModel by viewModels()

    /**
     * Holds the running sale countdown so a restart or onDestroy can cancel it; it stays null
     * until startSaleTimer first runs.
     */
    private var saleTimer: CountDownTimer? = null


    /**
     * Assigned in initBillingClient; initListeners and the query and purchase methods all use it,
     * and a lateinit read before assignment throws.
     */
    private lateinit var billingClient: BillingClient

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initBillingClient must run before initListeners, because initListeners calls
        // startConnection on billingClient.
        initBillingClient()
        initViews()
        initListeners()
    }

    private fun initBillingClient() {
        // AudioState is initialised here, ahead of initViews, which reads the purchase flag and
        // the sale times from it.
        AudioState.init(this)

        // enablePendingPurchases lets purchases come back in a pending state; handlePurchase only
        // acts on those already PURCHASED.
        billingClient =
            BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build()

    }

    private fun initViews() {
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar_donation))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        updatePlanSelection(viewModel.selectedType)
        // The button stays disabled until an UpdateViewsWithPrices event arrives.
        binding.donateButton.isEnabled = false
        // With a recorded purchase the info text is made visible with a thanks message; otherwise
        // only its text changes and its visibility stays as the layout sets it.
        if (AudioState.isPurchased()) {
            binding.subscriptionInfoText.visibility = View.VISIBLE
            binding.subscriptionInfoText.text = getString(R.string.purchase_thanks)
            binding.donateButton.isEnabled = false
        } else binding.subscriptionInfoText.text = getString(R.string.you_can_cancel_your_subscription_anytime)
        // ORs the strike-through flag into the existing paint flags, so flags already set are
        // kept.
        binding.oneTimeStrikethroughText.paintFlags = binding.oneTimeStrikethroughText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        startSaleTimer()
    }

    private fun startSaleTimer() {
        // A zero last-update time counts as no record yet and is set to now.
        if (AudioState.getSaleLastUpdated() == 0L) {
            AudioState.setSaleLastUpdated(System.currentTimeMillis())
        }
        // A fresh sale lasts one day minus a random share of up to seven hours
        var newSaleDuration = 86400000L - Random.nextLong(25200000L)

        val expirySingle = AudioState.getSaleTimeLeft() - System.currentTimeMillis()

        // Works out to the stored remainder minus the time since the last tick. With 3,600,000 ms
        // left and the last tick 60,000 ms ago, this gives 3,540,000 ms.
        val saleDuration = AudioState.getSaleLastUpdated() + expirySingle
        // Only a remainder above one second resumes the old sale. Anything else, including a
        // negative result after a long absence, keeps the fresh duration of 61,200,001 to
        // 86,400,000 ms.
        if (saleDuration > 1000) newSaleDuration = saleDuration

        // Cancelling first keeps a single countdown running, since every countdown writes the same
        // stored values on each tick.
        saleTimer?.cancel()
        saleTimer = SaleCountdownTimer(newSaleDuration).apply { start() }
    }

    /**
     * Resets all three cards to the unselected border, 1dp stroke and transparent background, then
     * restyles only the card matching type. Types without a card, such as ANNUAL_MONTHLY, fall
     * into else and leave all three cards unselected.
     */
    private fun updatePlanSelection(type: ProductType) {
        val selectedBorderColor = ContextCompat.getColor(this, R.color.textColorPrimary)
        val selectedColor = ContextCompat.getColor(this, R.color.primary_5)
        val selectedStroke = resources.getDimension(R.dimen.space_2dp).toInt()
        val borderColor = ContextCompat.getColor(this, R.color.textColorQuaternary)
        val strokeColor = ContextCompat.getColor(this, R.color.transparent_color)
        val strokeWidth = resources.getDimension(R.dimen.space_1dp).toInt()

        binding.annualCard.setStrokeColor(borderColor)
        binding.annualCard.strokeWidth = strokeWidth
        binding.annualCard.setCardBackgroundColor(strokeColor)

        binding.monthlyCard.setStrokeColor(borderColor)
        binding.monthlyCard.strokeWidth = strokeWidth
        binding.monthlyCard.setCardBackgroundColor(strokeColor)

        binding.donateCard.setStrokeColor(borderColor)
        binding.donateCard.strokeWidth = strokeWidth
        binding.donateCard.setCardBackgroundColor(strokeColor)

        when (type) {
            ProductType.ANNUAL -> {
                binding.annualCard.setStrokeColor(selectedBorderColor)
                binding.annualCard.strokeWidth = selectedStroke
                binding.annualCard.setCardBackgroundColor(selectedColor)

            }
            ProductType.MONTHLY -> {
                binding.monthlyCard.setStrokeColor(selectedBorderColor)
                binding.monthlyCard.strokeWidth = selectedStroke
                binding.monthlyCard.setCardBackgroundColor(selectedColor)
            }
            ProductType.ONE_TIME -> {
                binding.donateCard.setStrokeColor(selectedBorderColor)
                binding.donateCard.strokeWidth = selectedStroke
                binding.donateCard.setCardBackgroundColor(selectedColor)
            }
            else -> {}
        }
    }

    /**
     * Ticks once a second and stores its progress, so startSaleTimer can rebuild the countdown
     * from AudioState later.
     */
    private inner class SaleCountdownTimer(millis: Long) :
        CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Hours are not wrapped: 3,723,000 ms gives 1 h, 2 min and 3 s, and shows as 01:02:03.
            val seconds = millisUntilFinished / 1000 % 60
            val minutes = millisUntilFinished / (60 * 1000) % 60
            val hours = millisUntilFinished / (60 * 60 * 1000)
            val timeLeft = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            binding.saleTimeLeftText.text = getString(R.string.sale_time_left, timeLeft)
            // The remainder and the tick time are stored together; startSaleTimer subtracts the
            // gap since this moment from the remainder.
            AudioState.setSaleTimeLeft(millisUntilFinished)
            AudioState.setSaleLastUpdated(System.currentTimeMillis())
        }

        override fun onFinish() {
            // When the countdown ends, the stored remainder has been used up, so startSaleTimer
            // normally falls back to a fresh random duration.
            startSaleTimer()
        }
    }

    /**
     * Turns each UiEvent from the view model's uiState flow into view changes; events matching no
     * branch are ignored.
     */
    private inner class UiStateCollector : FlowCollector<SupportViewModel.UiEvent> {
        override suspend fun emit(event: SupportViewModel.UiEvent) {
            when (event) {
                is SupportViewModel.UiEvent.LaunchBillingFlow -> {
                    // isInvisible keeps the button's layout space while the progress bar shows
                    // during the billing flow; the result returns through onPurchasesUpdated.
                    binding.donateButton.isInvisible = true
                    binding.progressBar.isVisible = true
                    val billingFlowParams = event.flowParams
                    Log.d(TAG, "initListeners: $billingFlowParams")
                    billingClient.launchBillingFlow(this@SupportActivity, billingFlowParams)
                }
                is SupportViewModel.UiEvent.SubscribedSuccessfully -> {
                    binding.progressBar.isGone = true
                    binding.donateButton.isVisible = true
                    Toast.makeText(
                        this@SupportActivity,
                        if (event.isSubscription) getString(R.string.subscribed_successfully) else getString(
                            R.string.purchased_successfully
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                    // The screen closes right after the toast.
                    finish()
                }                is SupportViewModel.UiEvent.ToggleCardViews -> {
                    updatePlanSelection(event.type)
                }
                is SupportViewModel.UiEvent.UpdateViewsWithPrices -> {
                    val priceMap = event.priceMap

                    // The discount text is refreshed on every price update from
                    // viewModel.discountPercent, so a value of 40 is passed to value_off as 40%.
                    binding.discountText.text =
                        getString(R.string.value_off,"${viewModel.discountPercent}%")
                    // Only keys present in priceMap update their text; products missing from the
                    // map keep their current text.
                    for ((key, value) in priceMap) {
                        when (key) {
                            ProductType.MONTHLY -> {
                                binding.monthlyPriceText.text =
                                    getString(R.string.value_per_month, value)
                            }
                            ProductType.ANNUAL -> {
                                binding.annualPriceText.text =
                                    getString(R.string.charged_value_per_year, value)
                            }
                            ProductType.ANNUAL_MONTHLY -> {
                                binding.annualMonthlyPriceText.text =
                                    getString(R.string.or_value_per_month, value)
                            }
                            // The strike-through price is shown as given, without a format string,
                            // and uses the paint flag set in initViews.
                            ProductType.ONE_TIME_STRIKETHROUGH -> binding.oneTimeStrikethroughText.text = value
                            ProductType.ONE_TIME -> {
                                binding.oneTimePriceText.text =
                                    getString(R.string.value_one_time, value)
                            }
                        }
                    }
                    // This is the only place in the activity that enables the button; a billing
                    // disconnect disables it again.
                    binding.donateButton.isEnabled = true
                }

                else -> {}
            }
        }
    }

    private fun initListeners() {
        // Tapping a card selects its plan and starts the purchase at once; the donate button
        // reuses the view model's current selection.
        binding.donateCard.setOnClickListener {
            viewModel.onSubscriptionChanged(ProductType.ONE_TIME)
            viewModel.onPurchaseButtonClicked()
        }
        binding.annualCard.setOnClickListener {
            viewModel.onSubscriptionChanged(ProductType.ANNUAL)
            viewModel.onPurchaseButtonClicked()
        }
        binding.monthlyCard.setOnClickListener {
            viewModel.onSubscriptionChanged(ProductType.MONTHLY)
            viewModel.onPurchaseButtonClicked()
        }
        binding.donateButton.setOnClickListener {
            viewModel.onPurchaseButtonClicked()

        }

        // startConnection is asynchronous. Product queries start only when setup returns OK; any
        // other result is just logged, and prices never arrive.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The in-app query finishes before the subscription query starts, and each
                    // passes its own list to onSkuDetailsListQueried.
                    lifecycleScope.launch {
                        querySkuDetailsInApp()
                        querySkuDetailsSub()
                    }
                } else {
                    Log.d(TAG, "onBillingSetupFinished: failed")
                }
            }

            override fun onBillingServiceDisconnected() {
                binding.donateButton.isEnabled = false
            }
        })

        // Collection is suspended while the activity is below the STARTED state and resumes once
        // it starts again.
        lifecycleScope.launchWhenStarted {
            viewModel.uiState.collect(UiStateCollector())
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Ending the connection and cancelling the timer stop further billing callbacks and ticks
        // after destruction.
        billingClient.endConnection()
        saleTimer?.cancel()
    }

    /**
     * Each purchase in an OK result is handled in its own coroutine. ITEM_ALREADY_OWNED goes
     * straight to viewModel.onPurchased without the signature check in handlePurchase. Every other
     * code restores the button and shows the generic error toast.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                lifecycleScope.launch {
                    handlePurchase(purchase)
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            viewModel.onPurchased(applicationContext)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            binding.progressBar.isGone = true
            binding.donateButton.isVisible = true
            Toast.makeText(
                this,
                getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            binding.progressBar.isGone = true
            binding.donateButton.isVisible = true
            Toast.makeText(
                this,
                getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Acts only on the PURCHASED state. The view model checks the signed JSON and signature first,
     * and a failed check only shows a toast. An unacknowledged purchase is acknowledged off the
     * main thread and reported only when that returns OK. An already acknowledged purchase is
     * reported directly.
     */
    private suspend fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val signedData = purchase.originalJson
            val signature = purchase.signature

            if (!viewModel.verifyPurchase(signedData, signature, applicationContext)) {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.invalid_purchase_try_again),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                val ackPurchaseResult = withContext(Dispatchers.IO){
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                }
                if (ackPurchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    viewModel.onPurchased(applicationContext)
                }

            } else {
                viewModel.onPurchased(applicationContext)
            }
        }
    }

    /**
     * Queries viewModel.oneTimeSkus as the inapp type on Dispatchers.IO, then passes the list,
     * which can be null, to the view model back in the caller's context.
     */
    suspend fun querySkuDetailsInApp() {
        Log.d(TAG, "querySkuDetails: called")
        val params =
            SkuDetailsParams.newBuilder().setSkusList(viewModel.oneTimeSkus).setType("inapp")
        val skuDetailsResult = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(params.build())
        }
        viewModel.onSkuDetailsListQueried(skuDetailsResult.skuDetailsList)
    }

    /**
     * Works like querySkuDetailsInApp, but for viewModel.subscriptionSkus with the subs type.
     */
    suspend fun querySkuDetailsSub() {
        val params =
            SkuDetailsParams.newBuilder().setSkusList(viewModel.subscriptionSkus)
                .setType("subs")
        val skuDetailsResult =
            withContext(Dispatchers.IO) { billingClient.querySkuDetails(params.build()) }
        viewModel.onSkuDetailsListQueried(skuDetailsResult.skuDetailsList)
    }

    companion object {
        private const val TAG = "SupportActivity"
    }

}
