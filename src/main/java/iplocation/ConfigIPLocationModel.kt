/*
 * Immutable holder for an IP-based location lookup result: status, country code and name, region,
 * and city.
 */
package iplocation

data class ConfigIpLocationModel(
    val status: String,
    val countryCode: String,
    val country: String,
    val regionName: String,
    val city: String
)
