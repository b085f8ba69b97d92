/*
 * Final class without members, state or behavior; only its type exists.
 */
package gk.mokerlib.paid;

public final class PaidSdkMarker {
}
