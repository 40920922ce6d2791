/*
 * Link cell for ItemList; both links null marks a node outside any list.
 */
package app.obnodor;

class ListNode {
	ListNode next, prev;

	protected ListNode() {
		next = null;
		prev = null;
	}

	void unlink() {
		if (next == null && prev == null)
			throw new IllegalArgumentException("remove item not in a list");
		if (next != null)
			next.prev = prev;
		prev.next = next;
		next = null;
		prev = null;
	}

}
