/*
 * A tile position that is also a doubly linked route node. setNext links forward and sets the new
 * next node's back link, and insert and removeNext go through setNext so both links stay paired.
 */
import java.awt.Point;

/**
 * 経路ノード
 * A route node is its own tile position (pos is the node itself), linked to the next node
 * and back to the node before it.
 */
public class Node extends Point {

	private static final long serialVersionUID = 1L;

	public Point pos = this;	//座標(ノード自身)

	private Node next;		//次のノード
	private Node parent;	//前のノード

	public Node() {
		super();
	}

	public Node(int x, int y) {
		super(x, y);
	}

	/**
	 * Copies p's coordinates, so the node does not follow later changes to p.
	 */
	public Node(Point p) {
		super(p);
	}

	public Node getNext() {
		return next;
	}

	public Node getParent() {
		return parent;
	}

	// 次のノードをセット(nの親はこのノードになる)
	public void setNext(Node n) {
		next = n;
		if (n != null) {
			n.parent = this;
		}
	}

	// このノードと次のノードの間にnを挿入
	public void insert(Node n) {
		n.setNext(next);
		setNext(n);
	}

	// 次のノードを削除し、その次のノードとつなぐ
	public void removeNext() {
		// Expects next to be non-null. The node after it becomes next and gets this node as
		// parent.
		setNext(next.getNext());
	}
}
