package support

/**
 * The plans the support screen sells and prices. ANNUAL_MONTHLY is the yearly plan's price per
 * month and ONE_TIME_STRIKETHROUGH the crossed-out price shown beside the one-time purchase; both
 * are only shown, never bought.
 */
enum class ProductType {
    ONE_TIME,
    ANNUAL,
    MONTHLY,
    ANNUAL_MONTHLY,
    ONE_TIME_STRIKETHROUGH
}
