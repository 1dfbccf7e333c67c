/*
 * Only the constant view type, 2, tells this row apart from others.
 */
package dl

import app.error2.ListItem

/**
 * The header row above the transactions of a created offer; it carries no data of its own.
 */
internal class HeaderItem : ListItem {
    override val viewType: Int = 2
}
