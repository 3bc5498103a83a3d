package com.example.ui.viewmodel

/** Schema version of the managed catalog sync. */
private const val MANAGED_CATALOG_SYNC_SCHEMA = 3
