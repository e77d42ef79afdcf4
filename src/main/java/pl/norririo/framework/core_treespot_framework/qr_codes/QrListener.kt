package pl.norririo.framework.core_treespot_framework.qr_codes

/** Handles the QR codes the framework reads (App: CustomQrListener). */
interface QrListener
