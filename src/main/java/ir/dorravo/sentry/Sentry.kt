package ir.dorravo.sentry

/**
 * Registers providers of troubleshooting report data.
 */
internal class Sentry(
    private val reportDataProvider: ReportDataProvider,
) {
    fun registerDataProvider(provider: SentryDataProvider): Boolean {
        // Returns false when the provider is already present, if dataProviders is a set.
        return reportDataProvider.dataProviders.add(provider)
    }
}
