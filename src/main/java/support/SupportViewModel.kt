/*
 * Drives the support screen's purchase options. Billing product details arrive through
 * onSkuDetailsListQueried, which fills skuDetailsMap and priceMap by ProductType and works out the
 * discount shown against the strikethrough price. onSubscriptionChanged stores the user's choice
 * in selectedType, which onPurchaseButtonClicked and onPurchased then read. Every UI effect is
 * sent as a UiEvent through one channel that the screen collects from uiState.
 */
package support

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.equalizer.util.Analytics
import app.equalizer.util.AudioState
import app.equalizer.util.Security
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SupportViewModel : ViewModel() {
    private var skuDetailsList: List<SkuDetails>? = null

    /**
     * Starts on the one-time product until onSubscriptionChanged picks another type.
     */
    var selectedType = ProductType.ONE_TIME
        private set
    val skuDetailsMap = mutableMapOf<ProductType, SkuDetails>()

    val priceMap = mutableMapOf<ProductType, String>()

    val subscriptionSkus = arrayListOf("product_yearly", "product_monthly")
    val oneTimeSkus = arrayListOf("two_dollar", "strikethrough_price")
    /**
     * Keeps 50 until a query returns nonzero prices for both one-time SKUs.
     */
    var discountPercent = 50
        private set

    // Actions
    private val actionChannel = Channel<UiEvent>()
    /**
     * Each event goes to a single collector. The sends run in viewModelScope coroutines, so
     * callers never wait for the screen to collect.
     */
    val uiState = actionChannel.receiveAsFlow()

    init {
        Analytics.logEvent("support_screen_open")
    }

    /* Returns monthly amount as String (formatted amount in user currency with dot) for the subscription product */
    private fun annualMonthlyPrice(skuDetails: SkuDetails): String {
        // Micros hold the price times one million, so this is the yearly price divided by 12. For
        // example, 23,990,000 micros gives 1.999.
        val monthlyPrice = skuDetails.priceAmountMicros / 12000000f
        // Strips digits, dots and commas from the store's formatted price to keep its currency
        // text. For example, "$23.99" and 1.999 give "$2.00".
        return skuDetails.price.replace("[0-9.,]".toRegex(), "") + String.format("%.2f", monthlyPrice)
    }

    sealed class UiEvent {
        data class LaunchBillingFlow(val flowParams: BillingFlowParams) : UiEvent()
        data class UpdateViewsWithPrices(val priceMap: Map<ProductType, String>) : UiEvent()
        data class SubscribedSuccessfully(val isSubscription: Boolean) : UiEvent()
        data class ToggleCardViews(val type: ProductType, val priceMap: Map<ProductType, String>) : UiEvent()
    }

    // PURCHASE

    // On Purchase Button Clicked
    fun onPurchaseButtonClicked() {
        Analytics.logEvent("purchase_button_tapped")

        // If the query has not returned the selected SKU, the lookup is null and no billing flow
        // is launched.
        val skuDetails = skuDetailsMap[selectedType]
        Log.d("SupportViewModel", "onPurchaseButtonClicked: $skuDetails")

        skuDetails?.let {
            val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(it)
                    .build()

            viewModelScope.launch {
                actionChannel.send(UiEvent.LaunchBillingFlow(billingFlowParams))
            }
        }
    }

    fun onPurchased(context: Context) {
        Analytics.logEvent("purchased_successfully")
        // Only ANNUAL and MONTHLY count as subscriptions. Every other type is recorded as a
        // one-time purchase.
        val isSubscription = when (selectedType) {
            ProductType.ANNUAL, ProductType.MONTHLY -> {
                AudioState.setSubscribed(true)
                true
            }
            else -> {
                AudioState.setOneTimePurchase(true)
                false
            }
        }
        viewModelScope.launch {
            actionChannel.send(UiEvent.SubscribedSuccessfully(isSubscription))
        }
    }

    fun onSkuDetailsListQueried(skuDetails: List<SkuDetails>?) {
        skuDetailsList = skuDetails

        var twoDollar = 0L
        var strikeThrough = 0L

        // A null list leaves both maps as they were, and SKUs not named here are ignored. Entries
        // are overwritten but never cleared.
        skuDetails?.forEach {
            when (it.sku) {
                "product_yearly" -> {
                    skuDetailsMap[ProductType.ANNUAL] = it
                    priceMap[ProductType.ANNUAL] = it.price
                    priceMap[ProductType.ANNUAL_MONTHLY] = annualMonthlyPrice(it)
                }
                "product_monthly" -> {
                    skuDetailsMap[ProductType.MONTHLY] = it
                    priceMap[ProductType.MONTHLY] = it.price
                }
                "two_dollar" -> {
                    skuDetailsMap[ProductType.ONE_TIME] = it
                    priceMap[ProductType.ONE_TIME] = it.price
                    twoDollar = it.priceAmountMicros
                }
                "strikethrough_price" -> {
                    skuDetailsMap[ProductType.ONE_TIME_STRIKETHROUGH] = it
                    priceMap[ProductType.ONE_TIME_STRIKETHROUGH] = it.price
                    strikeThrough = it.priceAmountMicros
                }
            }
        }

        // Discount of the one-time price against the strikethrough price, rounded to tens
        if (twoDollar != 0L && strikeThrough != 0L) {
            // For example, strikethrough 5,990,000 and one-time 1,990,000 give 66.78%, which
            // becomes 6.678 tens, rounds to 7 and yields 70.
            discountPercent = (((strikeThrough - twoDollar) * 100).toDouble() / strikeThrough / 10).roundToInt() * 10
        }

        viewModelScope.launch {
            // Both sends run in one coroutine, so views get prices before the card toggle that
            // reads them.
            actionChannel.send(UiEvent.UpdateViewsWithPrices(priceMap))
            actionChannel.send(UiEvent.ToggleCardViews(selectedType, priceMap))
        }
    }

    fun onSubscriptionChanged(type: ProductType) {
        selectedType = type
        viewModelScope.launch {
            actionChannel.send(UiEvent.ToggleCardViews(type, priceMap))
        }
    }

    /**
     * Returns the verifier's result. An IOException is reported to Crashlytics and counted as a
     * failed verification.
     */
    fun verifyPurchase(signedData: String, signature: String, context: Context): Boolean {
        return try {
            Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", signedData, signature)
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        }
    }
}
