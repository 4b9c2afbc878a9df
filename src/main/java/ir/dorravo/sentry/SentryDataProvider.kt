package ir.dorravo.sentry

/** A source of data for troubleshooting reports. */
interface SentryDataProvider
