/*
 * Exposes the phone's radio and SIM state to Flutter over a method channel. One call returns a
 * list of maps describing each cell the modem reports, and the other returns a list of maps
 * describing each active SIM subscription. configureFlutterEngine registers the channel, and
 * handleMethodCall routes each call by name to one of the two gatherers. Each gatherer queries a
 * system service, turns every entry into a string-keyed map and returns the list for the channel
 * codec to send back to Dart. Absent values come back as -1, "N/A" or null depending on the field,
 * so Dart readers must accept mixed types per key. Nothing is cached: every call queries the
 * services afresh.
 */
package com.solletor.bsnl.selfcare

import android.os.Build
import android.telephony.CellIdentityCdma
import android.telephony.CellIdentityTdscdma
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthCdma
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthTdscdma
import android.telephony.CellSignalStrengthWcdma
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Flutter host activity that also serves the telephony method channel; it keeps no state between
 * calls apart from the channel name.
 */
class MainActivity : FlutterActivity() {
    /**
     * The Dart side must open a MethodChannel with exactly this name, or its calls never reach
     * handleMethodCall.
     */
    private val channelName = "network_info_channel"

    /**
     * Answers synchronously, replying exactly once per call. "getSimSubscriptionDetails" yields
     * cell data and "getSimInfoDetails" yields subscription data; any other name gets
     * notImplemented, which Dart sees as a MissingPluginException.
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getSimSubscriptionDetails") {
            result.success(getCellInfoDetails())
        } else if(call.method == "getSimInfoDetails") {
            result.success(getSubscriptionInfoDetails())
        } else {
            result.notImplemented()
        }

    }

    /**
     * Builds one map per reported cell, keyed by the cell's technology. LTE, GSM and CDMA are
     * matched in the when, WCDMA in its else branch, and TD-SCDMA in a separate check after the
     * when. Cells of other types, or types whose API level is not met, produce empty maps and are
     * left out.
     */
    private fun getCellInfoDetails(): MutableList<Map<String, Any?>> {
        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager

// Fetch the cell info details
        val cellInfoList = telephonyManager.allCellInfo
        // Stays empty and is still returned when the modem reports no cells, so Dart receives []
        // rather than null.
        val cellInfoDetailsList = mutableListOf<Map<String, Any?>>()

        // allCellInfo may be null or empty; both cases skip straight to returning the empty list.
        if (!cellInfoList.isNullOrEmpty()) {
            // Any Throwable inside the loop ends it, and only the maps already added are returned.
            try {
                println("Cell Info List: $cellInfoList")
                for (cellInfo in cellInfoList) {
                    // A fresh map per cell, so keys from one technology never leak into another
                    // cell's entry.
                    val singleNetworkData = mutableMapOf<String, Any?>()
                    when (cellInfo) {
                        is CellInfoLte -> {

                            val cellIdentity = cellInfo.cellIdentity
                            val cellSignalStrength = cellInfo.cellSignalStrength

                            // The "type" string is the value Dart can use to tell which keys to
                            // expect in this map.
                            singleNetworkData["type"] = "LTE"
                            singleNetworkData["isRegistered"] = cellInfo.isRegistered

                            // Taken from the default TelephonyManager rather than from the cell,
                            // so every cell in the list gets the same operator name.
                            singleNetworkData["carrierName"] = telephonyManager.networkOperatorName

                            try {
                                // CellInfo.UNAVAILABLE is Integer.MAX_VALUE, so an unknown MCC
                                // becomes -1 here instead of 2147483647.
                                singleNetworkData["mcc"] =
                                    if (cellIdentity.mcc != CellInfo.UNAVAILABLE) cellIdentity.mcc else -1
                            } catch (e: Exception) {
                                singleNetworkData["mcc"] = -1
                            }
                            try {
                                singleNetworkData["mnc"] =
                                    if (cellIdentity.mnc != CellInfo.UNAVAILABLE) cellIdentity.mnc else -1
                            } catch (e: Exception) {
                                singleNetworkData["mnc"] = -1
                            }
                            // ci, pci, tac and earfcn are passed through unchecked, so an unknown
                            // value arrives in Dart as Integer.MAX_VALUE.
                            singleNetworkData["cid"] = cellIdentity.ci
                            singleNetworkData["pci"] = cellIdentity.pci
                            singleNetworkData["tac"] = cellIdentity.tac
                            singleNetworkData["earfcn"] = cellIdentity.earfcn
                            // Safe handling of bands
                            val bandsString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // getBands exists only from API 30, hence the version guard. The
                                // try makes any failure here fall back to "N/A".
                                try {
                                    val bands = cellIdentity.bands  // Bands may be unavailable
                                    if (bands != null && bands.isNotEmpty()) {
                                        // For example, bands [3, 40] become the string "3, 40",
                                        // while an empty array yields "N/A".
                                        bands.joinToString(", ")  // Convert int array to string
                                    } else {
                                        "N/A"
                                    }
                                } catch (e: Exception) {
                                    "N/A"  // In case bands cannot be retrieved
                                }
                            } else {
                                "N/A"  // Older Android versions do not have getBands()
                            }

// Handle bandwidth only for Android 7.0 (API level 24) or later
                            val bandwidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Yields either an Int in kHz or the string "N/A", so the
                                // "bandwidth" key is typed per device.
                                if (cellIdentity.bandwidth != CellInfo.UNAVAILABLE) cellIdentity.bandwidth else "N/A"
                            } else {
                                "N/A"  // Older Android versions do not have getBandwidth()
                            }

                            singleNetworkData["bands"] = bandsString
                            singleNetworkData["bandwidth"] = bandwidth
                            // dbm is stored as returned, without the UNAVAILABLE check applied to
                            // the fields below.
                            singleNetworkData["signalStrength"] =  cellSignalStrength.dbm
                            // Each metric follows the same rule: a real reading such as -95 is
                            // stored as an Int, and the UNAVAILABLE sentinel becomes "N/A".
                            singleNetworkData["rsrp"] = if (cellSignalStrength.rsrp != CellInfo.UNAVAILABLE) cellSignalStrength.rsrp else "N/A"
                            singleNetworkData["rsrq"] = if (cellSignalStrength.rsrq != CellInfo.UNAVAILABLE) cellSignalStrength.rsrq else "N/A"
                            singleNetworkData["rssnr"] = if (cellSignalStrength.rssnr != CellInfo.UNAVAILABLE) cellSignalStrength.rssnr else "N/A"
                            singleNetworkData["cqi"] = if (cellSignalStrength.cqi != CellInfo.UNAVAILABLE) cellSignalStrength.cqi else "N/A"
                            singleNetworkData["timingAdvance"] = if (cellSignalStrength.timingAdvance != CellInfo.UNAVAILABLE) cellSignalStrength.timingAdvance else "N/A"

                        }
                        is CellInfoGsm -> {
                            val cellIdentity = cellInfo.cellIdentity
                            val cellSignalStrength = cellInfo.cellSignalStrength

                            singleNetworkData["type"] = "GSM"
                            singleNetworkData["isRegistered"] = cellInfo.isRegistered
                            // Carrier name (operator name)
                            singleNetworkData["carrierName"] = telephonyManager.networkOperatorName

                            // In case mcc and mnc are available (still checking for validity of values)
                            try {
                                singleNetworkData["mcc"] =
                                    if (cellIdentity.mcc != CellInfo.UNAVAILABLE) cellIdentity.mcc else -1
                            } catch (e: Exception) {
                                singleNetworkData["mcc"] = -1
                            }
                            try {
                                singleNetworkData["mnc"] =
                                    if (cellIdentity.mnc != CellInfo.UNAVAILABLE) cellIdentity.mnc else -1
                            } catch (e: Exception) {
                                singleNetworkData["mnc"] = -1
                            }
                            // lac and cid are stored raw; an unknown value arrives as
                            // Integer.MAX_VALUE.
                            singleNetworkData["lac"] = cellIdentity.lac
                            singleNetworkData["cid"] = cellIdentity.cid

                            // Additional unique attributes for GSM
                            singleNetworkData["arfcn"] = cellIdentity.arfcn  // ARFCN
                            singleNetworkData["bsic"] = cellIdentity.bsic    // BSIC

                            // Signal strength
                            singleNetworkData["signalStrength"] = cellSignalStrength.dbm
                            // level is the platform's coarse 0–4 signal bucket.
                            singleNetworkData["level"] = cellSignalStrength.level

                            // Timing advance for GSM
                            singleNetworkData["timingAdvance"] = cellSignalStrength.timingAdvance
                        }
                        is CellInfoNr -> {
                            // Below API 29 the NR branch adds nothing, so the empty map is dropped
                            // at the end of the loop.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val cellIdentity = cellInfo.cellIdentity
                                // The safe cast gives null when the strength object is not a
                                // CellSignalStrengthNr; the "N/A" fallbacks below exist for that
                                // case.
                                val cellSignalStrength = cellInfo.cellSignalStrength as? CellSignalStrengthNr



                                singleNetworkData["type"] = "NR (5G)"
                                singleNetworkData["isRegistered"] = cellInfo.isRegistered
                                // Looks up a subscription to get a better carrier label for the 5G
                                // cell; this is the only branch that does so.
                                val subscriptionManager =
                                    getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE) as android.telephony.SubscriptionManager
                                // Picks the first active subscription whose per-subscription
                                // operator name equals the default one. With SIMs named "A" and
                                // "B" and a default name of "B", the second SIM is chosen. A null
                                // list or no match leaves activeSubscription null.
                                val activeSubscription =
                                    subscriptionManager.activeSubscriptionInfoList?.firstOrNull { subscriptionInfo ->
                                        (getSystemService(TELEPHONY_SERVICE) as TelephonyManager).createForSubscriptionId(subscriptionInfo.subscriptionId)
                                            .networkOperatorName == telephonyManager.networkOperatorName
                                    }

                                // Uses the subscription's carrierName as a String when a match was
                                // found, otherwise the default operator name.
                                singleNetworkData["carrierName"] = activeSubscription?.carrierName?.toString() ?: telephonyManager.networkOperatorName

                                // Signal strength information
                                singleNetworkData["signalStrength"] =  cellSignalStrength?.dbm
                                // The ssRsrp getter itself returns an Int, so "N/A" appears only
                                // when the cast above produced null; an unknown reading is stored
                                // as Integer.MAX_VALUE.
                                singleNetworkData["rsrp"] =  cellSignalStrength?.ssRsrp ?:  "N/A"
                                singleNetworkData["rsrq"] =  cellSignalStrength?.ssRsrq ?:  "N/A"
                                singleNetworkData["sinr"] = cellSignalStrength?.ssSinr ?:  "N/A"
                                singleNetworkData["csiRsrp"] =   cellSignalStrength?.csiRsrp ?:  "N/A"
                                singleNetworkData["csiRsrq"] =   cellSignalStrength?.csiRsrq ?:  "N/A"
                                singleNetworkData["csiSinr"] = cellSignalStrength?.csiSinr ?:  "N/A"
                                singleNetworkData["level"] = cellSignalStrength?.level ?:  "N/A"  // Visual signal level for 5G
                            }
                        }
                        is CellInfoCdma -> {
                            // Safe casts mean a missing identity or strength gives null, and each
                            // field below then falls back to "N/A".
                            val cellIdentity = cellInfo.cellIdentity as? CellIdentityCdma
                            val cellSignalStrength = cellInfo.cellSignalStrength as? CellSignalStrengthCdma


                            singleNetworkData["type"] = "CDMA"
                            singleNetworkData["isRegistered"] = cellInfo.isRegistered
                            singleNetworkData["carrierName"] = telephonyManager.networkOperatorName

                            try {
                                // Each CDMA identity field has its own try, so one failing getter
                                // does not drop the others.
                                singleNetworkData["networkId"] = cellIdentity?.networkId ?:  "N/A"
                            } catch (e: Exception) {
                                singleNetworkData["networkId"] =  "N/A"
                            }
                            try {
                                singleNetworkData["systemId"] =  cellIdentity?.systemId ?: "N/A"
                            } catch (e: Exception) {
                                singleNetworkData["systemId"] =  "N/A"
                            }

                            try {
                                singleNetworkData["baseStationId"] = cellIdentity?.basestationId ?:  "N/A"
                            } catch (e: Exception) {
                                singleNetworkData["baseStationId"] = "N/A"
                            }
                            try {
                                // latitude and longitude are the platform's integer base-station
                                // coordinates, stored unconverted.
                                singleNetworkData["latitude"] = cellIdentity?.latitude ?:  "N/A"
                            } catch (e: Exception) {
                                singleNetworkData["latitude"] = "N/A"
                            }
                            try {
                                singleNetworkData["longitude"] = cellIdentity?.longitude ?:  "N/A"
                            } catch (e: Exception) {
                                singleNetworkData["longitude"] =  "N/A"
                            }
                            // Same pattern as the identity fields: if the strength cast gave null,
                            // every CDMA and EVDO metric below becomes "N/A".
                            singleNetworkData["signalStrength"] = cellSignalStrength?.dbm ?: "N/A"

                            // CDMA specific signal strength data
                            singleNetworkData["cdmaEcio"] = cellSignalStrength?.cdmaEcio ?: "N/A"
                            singleNetworkData["evdoSnr"] = cellSignalStrength?.evdoSnr ?: "N/A"
                            singleNetworkData["asuLevel"] = cellSignalStrength?.asuLevel ?: "N/A"
                            singleNetworkData["level"] = cellSignalStrength?.level ?: "N/A"
                            singleNetworkData["cdmaDbm"] = cellSignalStrength?.cdmaDbm ?: "N/A"
                            singleNetworkData["evdoLevel"] = cellSignalStrength?.evdoLevel ?: "N/A"
                            singleNetworkData["cdmaLevel"] = cellSignalStrength?.cdmaLevel ?: "N/A"
                            singleNetworkData["evdoDbm"] = cellSignalStrength?.evdoDbm ?: "N/A"
                            singleNetworkData["evdoEcio"] = cellSignalStrength?.evdoEcio ?: "N/A"
                        }
                        else -> {
                            // Cell info classes all date from API 17 or 18, so this guard only
                            // matters on very old devices. Cells of other types reach here and
                            // leave the map empty.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                // Types other than WCDMA fall through with an empty map; a
                                // TD-SCDMA cell is filled by the check after the when.
                                if (cellInfo is CellInfoWcdma) {
                                    val cellIdentity = cellInfo.cellIdentity
                                    val cellSignalStrength =
                                        cellInfo.cellSignalStrength as? CellSignalStrengthWcdma

                                    singleNetworkData["type"] = "WCDMA"
                                    singleNetworkData["isRegistered"] = cellInfo.isRegistered
                                    // Carrier name
                                    singleNetworkData["carrierName"] =
                                        telephonyManager.networkOperatorName

                                    // MCC and MNC for Android 9 (API level 28) and above
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        try {
                                            // From API 28 the string getters are used. For
                                            // example, "404" becomes 404, null or non-numeric text
                                            // becomes -1, and an MNC of "05" becomes 5, losing the
                                            // leading zero.
                                            singleNetworkData["mcc"] = cellIdentity.mccString?.toIntOrNull() ?: -1
                                        } catch (e: Exception) {
                                            singleNetworkData["mcc"] = -1
                                        }

                                        try {
                                            singleNetworkData["mnc"] = cellIdentity.mncString?.toIntOrNull() ?: -1
                                        } catch (e: Exception) {
                                            singleNetworkData["mnc"] = -1
                                        }
                                    } else {
                                        try {
                                            // Before API 28 the Int getters are used, with the
                                            // same -1 substitution for UNAVAILABLE.
                                            singleNetworkData["mcc"] = if (cellIdentity.mcc != CellInfo.UNAVAILABLE) cellIdentity.mcc else -1
                                        } catch (e: Exception) {
                                            singleNetworkData["mcc"] = -1
                                        }

                                        try {
                                            singleNetworkData["mnc"] = if (cellIdentity.mnc != CellInfo.UNAVAILABLE) cellIdentity.mnc else -1
                                        } catch (e: Exception) {
                                            singleNetworkData["mnc"] = -1
                                        }
                                    }


                                    // Other attributes
                                    singleNetworkData["lac"] = cellIdentity.lac
                                    singleNetworkData["cid"] = cellIdentity.cid
                                    singleNetworkData["psc"] = cellIdentity.psc  // (PSC) is WCDMA-specific

                                    // Frequency information for Android 7.0 (API level 24) and above
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // The uarfcn key is absent entirely below API 24, so Dart
                                        // must treat it as optional.
                                        singleNetworkData["uarfcn"] =
                                            cellIdentity.uarfcn  // UMTS Absolute Radio Frequency Channel Number (ARFCN)
                                    }

                                    // Signal strength information (no RSRP in WCDMA)
                                    singleNetworkData["signalStrength"] = cellSignalStrength?.dbm
                                    // Always "N/A" for WCDMA, keeping an "rsrp" key present as in
                                    // the LTE and NR maps.
                                    singleNetworkData["rsrp"] =  "N/A"
                                }
                            }

                        }
                    }

                    // Runs after the when for every cell. Only TD-SCDMA cells match here, and they
                    // left the when with an empty map, so this block fills them from scratch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (cellInfo is CellInfoTdscdma) {
                            val cellIdentity = cellInfo.cellIdentity as? CellIdentityTdscdma
                            val cellSignalStrength = cellInfo.cellSignalStrength as? CellSignalStrengthTdscdma

                            // Ensure all values are safely accessed
                            singleNetworkData["type"] = "Tdscdma"
                            singleNetworkData["isRegistered"] = cellInfo.isRegistered
                            singleNetworkData["carrierName"] = telephonyManager.networkOperatorName

                            singleNetworkData["cid"] = cellIdentity?.cid ?: "N/A"
                            singleNetworkData["lac"] = cellIdentity?.lac ?: "N/A"
                            singleNetworkData["uarfcn"] = cellIdentity?.uarfcn ?: "N/A"

                            // MCC and MNC handling with extra safety
                            try {
                                // The keys are named "mccString" and "mncString" but hold Ints
                                // parsed from the strings, or -1.
                                singleNetworkData["mccString"] = cellIdentity?.mccString?.toIntOrNull() ?: -1
                            } catch (e: Exception) {
                                singleNetworkData["mccString"] = -1
                            }

                            try {
                                singleNetworkData["mncString"] = cellIdentity?.mncString?.toIntOrNull() ?: -1
                            } catch (e: Exception) {
                                singleNetworkData["mncString"] = -1
                            }

                            // Signal strength and other values
                            singleNetworkData["signalStrength"] = cellSignalStrength?.dbm
                            singleNetworkData["asuLevel"] = cellSignalStrength?.asuLevel
                            singleNetworkData["rscp"] = cellSignalStrength?.rscp
                            singleNetworkData["level"] = cellSignalStrength?.level
                        }

                    }

                    // Drops cells that no branch handled, such as NR below API 29, so every
                    // returned map has at least "type" and "isRegistered".
                    if(singleNetworkData.isNotEmpty()) {
                        cellInfoDetailsList.add(singleNetworkData)
                    }
                }
            } catch (e: Throwable) {
            }
        }
        // Logs the whole result, including operator names, to stdout on every call.
        println("cell Info Network Details: $cellInfoDetailsList")
        return cellInfoDetailsList
    }

    /**
     * Builds one map per active SIM subscription, covering both multi-SIM and eSIM. It returns an
     * empty list when the manager reports none.
     */
    private fun getSubscriptionInfoDetails(): MutableList<Map<String, Any?>> {
        val subscriptionManager = getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

// Fetch the subscription info details for multi-SIM
        val activeSubscriptionInfoList = subscriptionManager.activeSubscriptionInfoList
        val subscriptionInfoList = mutableListOf<Map<String, Any?>>()

        // activeSubscriptionInfoList can be null; then the loop is skipped and [] is returned.
        if (activeSubscriptionInfoList != null) {
            // As with cells, a Throwable ends the loop, and the subscriptions already added are
            // returned.
            try {
                for (subInfo in activeSubscriptionInfoList) {
                    val singleSubscriptionData = mutableMapOf<String, Any?>()

                    singleSubscriptionData["subscriptionId"] = subInfo.subscriptionId
                    // The CharSequence fields are turned into Strings for the channel codec; a
                    // null stays null.
                    singleSubscriptionData["carrierName"] = subInfo.carrierName?.toString()
                    singleSubscriptionData["displayName"] = subInfo.displayName?.toString()
                    singleSubscriptionData["iccId"] = subInfo.iccId
                    singleSubscriptionData["number"] = subInfo.number
                    singleSubscriptionData["countryIso"] = subInfo.countryIso
                    singleSubscriptionData["dataRoaming"] = subInfo.dataRoaming
                    // From API 29 the MCC comes from mccString, parsed the same way as the WCDMA
                    // cell values: "310" becomes 310, and null or non-numeric text becomes -1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            singleSubscriptionData["mcc"] =
                                subInfo.mccString?.toIntOrNull() ?: -1
                        } catch (e: Exception) {
                            singleSubscriptionData["mcc"] = -1
                        }
                    } else {
                        // Below API 29 the Int getter is stored directly, with no -1 substitution.
                        singleSubscriptionData["mcc"] = subInfo.mcc
                    }

// Handle mnc based on Android version
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            singleSubscriptionData["mnc"] =
                                subInfo.mncString?.toIntOrNull() ?: -1
                        } catch (e: Exception) {
                            singleSubscriptionData["mnc"] =  -1
                        }
                    } else {
                        singleSubscriptionData["mnc"] = subInfo.mnc
                    }
                    // These three getters need API 29, so older devices send explicit nulls for
                    // the keys rather than omitting them.
                    singleSubscriptionData["isEmbedded"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) subInfo.isEmbedded else null
                    singleSubscriptionData["cardId"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) subInfo.cardId else null
                    singleSubscriptionData["isOpportunistic"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) subInfo.isOpportunistic else null

                    // Every subscription is added even if some fields are null, unlike the cell
                    // list, which drops empty maps.
                    subscriptionInfoList.add(singleSubscriptionData)
                }
            } catch (e: Throwable) {
            }
        }

        return subscriptionInfoList

    }

    /**
     * Called once the engine is ready; the handler must be set here so it exists before Dart makes
     * its first call.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Registers the app's generated Flutter plugins; the telephony channel below is separate
        // from those plugins.
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)
        // Uses the engine's binary messenger, so the handler receives calls on the platform thread
        // and replies inline.
        channel.setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }
    }
}
