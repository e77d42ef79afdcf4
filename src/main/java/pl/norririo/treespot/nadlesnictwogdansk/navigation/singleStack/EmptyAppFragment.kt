/*
 * Declares a fragment class that adds nothing to the base Fragment.
 */
package pl.norririo.treespot.nadlesnictwogdansk.navigation.singleStack

import androidx.fragment.app.Fragment

class EmptyAppFragment: Fragment()
