package ir.dorravo.sentry

/** Holds the providers whose data goes into troubleshooting reports. */
internal class ReportDataProvider {
    val dataProviders: MutableSet<SentryDataProvider> = LinkedHashSet()
}
