package hostorder

/**
 * Restaurant helpers of the order screens.
 */
class ChineseFoodHelper
