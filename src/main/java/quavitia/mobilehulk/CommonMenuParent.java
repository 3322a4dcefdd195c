package quavitia.mobilehulk;

/** receives the item chosen in a CommonMenu */
public interface CommonMenuParent {
	/**
	 * name is the selected item's text, exactly as it was passed to the menu.
	 */
	public void menuItemSelected(HulkGameCanvas game, String name);
}
