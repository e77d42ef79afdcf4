/*
 * A QrListener that adds and overrides nothing of its own.
 */
package pl.norririo.treespot.nadlesnictwogdansk.qr

import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener

class CustomQrListener : QrListener
