package pl.norririo.treespot.guideCommon.cumulativeMap

import android.os.Bundle
import java.io.Serializable

/** What the cumulative map loads, and where its camera goes once it has. */
class CumulativeMapPolicy(
    val animatePolicy: CumulativeMapAnimatePolicy,
    val loadPolicies: List<CumulativeMapLoadPolicy>
) : Serializable {

    constructor(animatePolicy: CumulativeMapAnimatePolicy, loadPolicy: CumulativeMapLoadPolicy) :
        this(animatePolicy, listOf(loadPolicy))

    companion object {
        /** Every place and trip, the camera on the trips. */
        fun createDefault(padding: Int) = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToTrips(padding, true),
            listOf(CumulativeMapLoadPolicy.Places(), CumulativeMapLoadPolicy.Trip())
        )
    }
}

private const val POLICY_KEY = "cumulative_map_policy"

fun putCumulativeMapPolicy(bundle: Bundle, policy: CumulativeMapPolicy) = bundle.putSerializable(POLICY_KEY, policy)

fun Bundle.getCumulativeMapPolicy() = getSerializable(POLICY_KEY) as? CumulativeMapPolicy
