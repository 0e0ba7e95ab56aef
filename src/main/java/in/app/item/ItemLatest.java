package in.app.item;

/**
 * A track of the latest feed; it carries the same fields as ItemCategory.
 */
public class ItemLatest extends ItemCategory {
}
