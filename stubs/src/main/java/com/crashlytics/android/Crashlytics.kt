/*
 * Stand-in for Crashlytics (Fabric's crash-reporting service), which can't be had here.
 * It reports nothing.
 */
package com.crashlytics.android

class Crashlytics
