/**
 * Resets a UserSettings object in place by setting thirty-six of its fields to null: database name
 * and login, table and column names, codes, dates, display options, labels and cache entries.
 */
class FieldClearer {

    /**
     * Returns nothing and keeps no reference; a null argument throws NullPointerException at the
     * first assignment, and any code reading these fields afterwards must cope with null.
     */
    static void clearFields(UserSettings nSettings) {
        nSettings.dbName = null;
        nSettings.stockTable = null;
        nSettings.dbUser = null;
        nSettings.dbPassword = null;
        nSettings.lastLoginId = null;
        nSettings.lastUpdate = null;
        nSettings.nikkeiTable = null;
        nSettings.topixTable = null;
        nSettings.dateTable = null;
        nSettings.indexCode = null;
        nSettings.corpCodeColumn = null;
        nSettings.corpNameColumn = null;
        nSettings.openPriceColumn = null;
        nSettings.highPriceColumn = null;
        nSettings.lowPriceColumn = null;
        nSettings.closePriceColumn = null;
        nSettings.volumeColumn = null;
        nSettings.dateColumn = null;
        nSettings.indexDateColumn = null;
        nSettings.primaryCode = null;
        nSettings.secondaryCode = null;
        nSettings.marketArea = null;
        nSettings.timeframe = null;
        nSettings.startDate = null;
        nSettings.endDate = null;
        nSettings.note = null;
        nSettings.csvExtension = null;
        nSettings.fontName = null;
        nSettings.colorScheme = null;
        nSettings.timeframeLabel = null;
        nSettings.labelA = null;
        nSettings.labelB = null;
        nSettings.labelC = null;
        nSettings.labelD = null;
        nSettings.cacheEntry = null;
        nSettings.cacheValue = null;
    }
}
