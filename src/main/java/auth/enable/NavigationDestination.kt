/*
 * Marker type for destinations, Serializable so instances can be put into Intents or Bundles.
 */
package auth.enable

import java.io.Serializable

interface NavigationDestination : Serializable
