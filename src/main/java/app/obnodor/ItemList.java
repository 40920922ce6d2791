/*
 * Doubly linked list headed by a sentinel node: nodes are pushed at the front and walked forward,
 * and a node leaves the list through its own unlink.
 */
package app.obnodor;

class ItemList {
	private final ListNode head;

	ItemList() {
		head = new ListNode();
	}

	ListNode getFirst() {
		return head.next;
	}

	ListNode getNext(ListNode p) {
		if (p.next == null && p.prev == null)
			throw new IllegalArgumentException("getNext from item not in list");
		return p.next;
	}

	void addFirst(ListNode p) {
		if (p.next != null || p.prev != null)
			throw new IllegalArgumentException("addFirst item already in list");
		p.next = head.next;
		if (p.next != null)
			p.next.prev = p;
		p.prev = head;
		head.next = p;
	}

}
