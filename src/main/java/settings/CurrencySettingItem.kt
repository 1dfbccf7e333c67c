/*
 * Builds a settings row whose id and label are both the currency code.
 */
package settings

class CurrencySettingItem(currencyCode: String, iconUrl:String?):
    SettingItem(IconType.Url(iconUrl),
        currencyCode,
        LabelType.StringValue(currencyCode),
    DescriptionType.EmptyDescription,
    3
)
