/*
 * Builds movement routes for enemies as chains of Node objects starting at a given node, with the
 * strategy chosen by the movetype given to the constructor: A* with straight-line pruning,
 * recursive midpoint relay insertion, a random single step, chasing the hero, or one
 * wall-following step. Passability comes from the map's Ishit, wrapped by isStreet so that
 * out-of-range indexes count as blocked. The map and the route statistics are static, so each new
 * instance replaces the map for every other instance and the counters accumulate across all of
 * them. searchRoute is the entry point and records the longest chain seen.
 */
import java.awt.Point;
import java.util.LinkedList;
import java.util.Random;

public class RouteSearch implements Common {

	/**
	 * Recursion level from which midpointWalk also refines the relay-to-next segment, not just the
	 * first half.
	 */
	private final int SEARCH_LEVEL = 2;

	private static Map mapInfo;

	private static int nodeMax = 0;

	private static int retryMax = 0;

	private static int goalCount = 0;

	private Random rand = new Random();

	/**
	 * Target for astarWalk; it must be set before a movetype 1 search, because astarWalk reads
	 * goal.pos.
	 */
	Node goal;

	private Astar astar;

	private LinkedList<Node> path;

	private int movetype = 0;

	/**
	 * Enemy whose direction the wall-following strategies read; the one-argument constructor
	 * leaves it null, so those movetypes need the three-argument form.
	 */
	private Enemy me;

	RouteSearch(Map map, int Movetype, Enemy enemy) {
		mapInfo = map;
		movetype = Movetype;
		me = enemy;
	}

	RouteSearch(Map map) {
		this(map, 0, null);
	}

	/**
	 * An ArrayIndexOutOfBoundsException from Ishit is treated as a wall, so coordinates off the
	 * map are never passable.
	 */
	private boolean isStreet(int x, int y) {
		try {
			if (mapInfo.Ishit(x, y)) {
				return false;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
		return true;
	}

	private boolean isStreet(Node node) {
		return isStreet(node.x, node.y);
	}

	// キャラクタがこの次に進めるかどうか
	public boolean canMove(Character people) {
		// Checks the tile one step ahead in the facing direction; for any other direction value
		// the current tile itself is checked.
		int x = people.getX();
		int y = people.getY();
		switch (people.getDirection()) {
		case DOWN:
			y += 1;
			break;
		case LEFT:
			x -= 1;
			break;
		case RIGHT:
			x += 1;
			break;
		case UP:
			y -= 1;
			break;
		default:
			break;
		}
		if (isStreet(x, y)) {
			return true;
		}
		return false;
	}

	// マップ内のランダムな位置を返す
	public Point getRandomPos() {
		Point point = new Point();
		// マップの大きさを取得
		point.x = rand.nextInt(mapInfo.getMap()[0].length);
		point.y = rand.nextInt(mapInfo.getMap().length);
		while (mapInfo.Ishit(point.x, point.y)) {
			point.x = rand.nextInt(mapInfo.getMap()[0].length);
			point.y = rand.nextInt(mapInfo.getMap().length);
		}
		return point;
	}

	/**
	 * @param node
	 * @return 引数で与えられた地点からセグメントの終点までの直線で歩けるかどうか
	 */
	public boolean isStraight(Node node) {
		if (node == null) {
			return false;
		}
		return isStraight(node, node.getNext());
	}

	/**
	 * @param node
	 * @param nextNode
	 * @return 直線で歩けるかどうか
	 */
	private boolean isStraight(Node node, Node nextNode) {
		if (node == null || nextNode == null) {
			return false;
		}
		return isStraight(node.x, node.y, nextNode.x, nextNode.y);
	}

	/**
	 * Handles only horizontal or vertical segments, checking every tile including both ends; (2,3)
	 * to (2,6) checks y = 3, 4, 5 and 6, and any diagonal pair returns false.
	 */
	private boolean isStraight(int x1, int y1, int x2, int y2) {
		if (x1 == x2) {
			// y軸に平行にスキャン
			int start = Math.min(y1, y2);
			int end = Math.max(y1, y2);
			for (int y = start; y <= end; y++) {
				if (!isStreet(x1, y)) {
					return false;
				}
			}
			return true;
		}
		if (y1 == y2) {
			// x軸に平行にスキャン
			int start = Math.min(x1, x2);
			int end = Math.max(x1, x2);
			for (int x = start; x <= end; x++) {
				if (!isStreet(x, y1)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	// セグメントの中間点に「回避ノード」を設置する
	private Node searchRelayNode(Node node) {
		// Requires node to have a next node. The start is the integer midpoint, so (2,3) and (7,3)
		// give (4,3), and the result is never null.
		Node nextNode = node.getNext();
		Node relayNode;
		int x, y;
		x=(node.x + nextNode.x) / 2;
		y=(node.y + nextNode.y) / 2;
		relayNode = new Node(x, y);
		int d;
		// 中間点から近い通路まで回避ノードをずらす
		if (node.x == nextNode.x) {
			// For a vertical segment the relay slides sideways along x, trying +d before -d for
			// each distance; if nothing passable is found it stays at the midpoint.
			for (d = 0; d <= Map.getCol(); d++) {
				if(isStreet(relayNode.x + d, relayNode.y)){
					relayNode.x += d;
					break;
				}else if(isStreet(relayNode.x - d, relayNode.y)){
					relayNode.x -= d;
					break;
				}
			}
		} else if (node.y == nextNode.y) {
			for (d = 0; d <= Map.getRow(); d++) {
				if(isStreet(relayNode.x, relayNode.y + d)){
					relayNode.y += d;
					break;
				}else if(isStreet(relayNode.x, relayNode.y - d)){
					relayNode.y -= d;
					break;
				}
			}
		} else {
			// For a diagonal pair, an L-shaped route through either corner is preferred, checking
			// the vertical-then-horizontal corner first.
			if (isStraight(node.x, node.y, node.x, nextNode.y)
					&& isStraight(node.x, nextNode.y, nextNode.x, nextNode.y)) {
				relayNode.x = node.x;
				relayNode.y = nextNode.y;
			} else if (isStraight(node.x, node.y, nextNode.x, node.y)
					&& isStraight(nextNode.x, node.y, nextNode.x, nextNode.y)) {
				relayNode.x = nextNode.x;
				relayNode.y = node.y;
			} else {
				// Otherwise the relay slides perpendicular to the diagonal: when dx and dy share a
				// sign it moves by (+d,-d) or (-d,+d), otherwise by (+d,+d) or (-d,-d).
				int dx = node.x < nextNode.x? 1: -1;
				int dy = node.y < nextNode.y? 1: -1;
				for (d = 0; d <= Map.getRow(); d++) {
					if(isStreet(relayNode.x + d, relayNode.y - d * (dx * dy))){
						relayNode.x += d;
						relayNode.y -= d * (dx * dy);
						break;
					}else if(isStreet(relayNode.x - d, relayNode.y + d * (dx * dy))){
						relayNode.x -= d;
						relayNode.y += d * (dx * dy);
						break;
					}
				}
			}
		}
		return relayNode;
	}

	public void searchRoute(Node node) {
		switch (movetype) {
		case 1:
			astarWalk(node);
			break;
		case 2:
			midpointWalk(node, 1);
			break;
		case 3:
			randomWalk(node);
			break;
		case 4:
			heroWalk(node);
			break;
		case 5:
			wall_serch_right(node);
			break;
		case 6:
			wall_serch_left(node);
			break;
		default:
			break;
		}
		// Any movetype, including unmatched ones that change nothing, is counted, and nodeMax
		// keeps the longest chain length seen across all instances.
		int count = countNode(node);
		nodeMax = Math.max(nodeMax, count);
	}

	/**
	 * Puts the hero's tile after node and lets midpointWalk insert relays toward it; if there is
	 * no hero the chain is left unchanged.
	 */
	private void heroWalk(Node node) {
		Character c = mapInfo.getHero();
		if (c != null) {
			int x = c.pos.x;
			int y = c.pos.y;
			Node goalnode = new Node(x, y);
			node.insert(goalnode);
			midpointWalk(node, 1);
		}
	}

	public int lefthandmaze(Node node, Node goal, int direction, int level) {
		int status = 0;
		// Returns 3 when the starting tile is hit; otherwise the result is 0.
		if (mapInfo.Ishit(node.x, node.y)) {
			return 3;
		}

		if (node.x == goal.x) {
			if (node.y == goal.y) {

			}
		}
		for (int i = 0; i > 3; i++) {
			Node nextNode = getLeftNode(node, direction);
			node.setNext(nextNode);
			status = lefthandmaze(node.getNext(), goal, direction, level++);
		}

		if (level == 1) {
			if (status == 3) {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * Counts node itself plus every node reachable through getNext, so a lone node gives 1.
	 */
	private int countNode(Node node) {
		int count = 1;
		while ((node = node.getNext()) != null) {
			count++;
		}
		return count;
	}

	public static int getGoalCount() {
		return goalCount;
	}

	public static int getNodeMax() {
		return nodeMax;
	}

	public static int getRetryMax() {
		return retryMax;
	}

	public static void setRetryMax(int retryMax) {
		// Keeps the largest value ever passed rather than the latest one.
		RouteSearch.retryMax = Math.max(RouteSearch.retryMax, retryMax);
	}

	public static void countGoal() {
		goalCount++;
	}

	private Node getLeftNode(Node node, int direction) {
		return node;
	}

	private void randomWalk(Node node) {
		// Adds one step in a random direction with no wall check, so the new node may be on a
		// blocked tile.
		int direction = rand.nextInt(4);
		Node nextnode = new Node();
		switch (direction) {
		case DOWN:
			nextnode.x = node.x;
			nextnode.y = node.y + 1;
			break;
		case LEFT:
			nextnode.pos.x = node.pos.x - 1;
			nextnode.pos.y = node.pos.y;
			break;
		case RIGHT:
			nextnode.x = node.x + 1;
			nextnode.y = node.y;
			break;
		case UP:
			nextnode.x = node.x;
			nextnode.y = node.y - 1;
			break;
		}
		node.insert(nextnode);
	}

	private void midpointWalk(Node node, int level) {
		// Stops at depth 20, when there is no next node, when either end is blocked, or when the
		// segment is already a straight line.
		if (level >= 20) {
			return;
		}
		if (node == null) {
			return;
		}
		Node relayNode=null;
		Node nextNode = node.getNext();
		if(nextNode==null){
			return;
		}
		if(!isStreet(node)||!isStreet(nextNode)){
			return;
		}
		if (isStraight(node)) {
			return;
		}else{
			// セグメントの中間点に「回避ノード」を設置する
			relayNode = searchRelayNode(node);
			if (relayNode == null) {
				return;
			}
			node.insert(relayNode);// リレーノードをセグメントに追加する
			// 回避ノードから直進できるならノードを削除
			if(isStraight(relayNode, nextNode.getNext())){
				relayNode.removeNext();
			}
			// Starting at level 1 only the node-to-relay half is refined; from level 2 on both
			// halves are, each recursion adding to level so depth stays below 20.
			if (level >= SEARCH_LEVEL) {
				level++;
				midpointWalk(relayNode, level);
			}
			level++;
			midpointWalk(node, level);
		}
	}

	private void astarWalk(Node node) {
		astar=new Astar(mapInfo);
		path = astar.searchPath(node.pos, goal.pos);
		// A blank node is placed right after node, and the A* path nodes are chained after it one
		// by one.
		Node nodetmp = new Node();
		if (path != null) {
			node.setNext(nodetmp);
			for(int i =0; i < path.size();i++){
				Node Nodebuf=path.get(i);
				nodetmp.setNext(Nodebuf);
				// 二つ前のノードから直進できるなら間のノードを削除
				if(nodetmp.getParent()!=null && nodetmp.getParent().getParent()!=null&& isStraight(nodetmp.getParent().getParent(),nodetmp)){
					nodetmp.getParent().getParent().removeNext();
				}
				nodetmp=nodetmp.getNext();
			}
		}
	}

	// 左手を壁につけて進む
	private void wall_serch_left(Node node) {
		Node nodetmp=new Node();
		// Tries the four neighbours in left-hand order relative to the facing: left turn,
		// straight, right turn, back. Only the facing-RIGHT branch updates the facing, to UP, and
		// only when it turns; if every neighbour is hit, a default Node is inserted.
		if(me.direction==RIGHT){
			if(!mapInfo.Ishit(node.x, node.y-1)){
				nodetmp.x=node.x;nodetmp.y=node.y-1;
				me.direction=UP;
			}else if(!mapInfo.Ishit(node.x+1, node.y)){
				nodetmp.x=node.x+1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(node.x, node.y+1)){
				nodetmp.x=node.x;nodetmp.y=node.y+1;
			}else if(!mapInfo.Ishit(node.x-1, node.y)){
				nodetmp.x=node.x-1;nodetmp.y=node.y;
			}
		}else if(me.direction==DOWN){
			if(!mapInfo.Ishit(node.x+1, node.y)){
				nodetmp.x=node.x+1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(node.x, node.y+1)){
				nodetmp.x=node.x;nodetmp.y=node.y+1;
			}else if(!mapInfo.Ishit(node.x-1, node.y)){
				nodetmp.x=node.x-1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(node.x, node.y-1)){
				nodetmp.x=node.x;nodetmp.y=node.y-1;
			}
		}else if(me.direction==LEFT){
			if(!mapInfo.Ishit(node.x, node.y+1)){
				nodetmp.x=node.x;nodetmp.y=node.y+1;
			}else if(!mapInfo.Ishit(node.x-1, node.y)){
				nodetmp.x=node.x-1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(node.x, node.y-1)){
				nodetmp.x=node.x;nodetmp.y=node.y-1;
			}else if(!mapInfo.Ishit(node.x+1, node.y)){
				nodetmp.x=node.x+1;nodetmp.y=node.y;
			}
		}else if(me.direction==UP){
			if(!mapInfo.Ishit(node.x-1, node.y)){
				nodetmp.x=node.x-1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(node.x, node.y-1)){
				nodetmp.x=node.x;nodetmp.y=node.y-1;
			}else if(!mapInfo.Ishit(node.x+1, node.y)){
				nodetmp.x=node.x+1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(node.x, node.y+1)){
				nodetmp.x=node.x;nodetmp.y=node.y+1;
			}
		}
		node.insert(nodetmp);
		return;
	}

	// 右手を壁につけて進む
	private void wall_serch_right(Node node) {

		// Starts at node's own tile, so if every neighbour is hit the inserted node repeats the
		// current position. The neighbours are tried in right-hand order: right turn, straight,
		// left turn, back. me.direction is not changed here.
		Node nodetmp = new Node(node.x,node.y);
		if(me.direction==RIGHT){
			if(!mapInfo.Ishit(nodetmp.x, nodetmp.y+1)){
				nodetmp.x=node.x;nodetmp.y=node.y+1;
			}else if(!mapInfo.Ishit(nodetmp.x+1, nodetmp.y)){
				nodetmp.x=node.x+1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(nodetmp.x, nodetmp.y-1)){
				nodetmp.x=node.x;nodetmp.y=node.y-1;
			}else if(!mapInfo.Ishit(nodetmp.x-1, nodetmp.y)){
				nodetmp.x=node.x-1;nodetmp.y=node.y;
			}
		}else if(me.direction==DOWN){
			if(!mapInfo.Ishit(nodetmp.x-1, nodetmp.y)){
				nodetmp.x=node.x-1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(nodetmp.x, nodetmp.y+1)){
				nodetmp.x=node.x;nodetmp.y=node.y+1;
			}else if(!mapInfo.Ishit(nodetmp.x+1, nodetmp.y)){
				nodetmp.x=node.x+1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(nodetmp.x, nodetmp.y-1)){
				nodetmp.x=node.x;nodetmp.y=node.y-1;
			}
		}else if(me.direction==LEFT){
			if(!mapInfo.Ishit(nodetmp.x, nodetmp.y-1)){
				nodetmp.x=node.x;nodetmp.y=node.y-1;
			}else if(!mapInfo.Ishit(nodetmp.x-1, nodetmp.y)){
				nodetmp.x=node.x-1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(nodetmp.x, nodetmp.y+1)){
				nodetmp.x=node.x;nodetmp.y=node.y+1;
			}else if(!mapInfo.Ishit(nodetmp.x+1, nodetmp.y)){
				nodetmp.x=node.x+1;nodetmp.y=node.y;
			}
		}else if(me.direction==UP){
			if(!mapInfo.Ishit(nodetmp.x+1, nodetmp.y)){
				nodetmp.x=node.x+1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(nodetmp.x, nodetmp.y-1)){
				nodetmp.x=node.x;nodetmp.y=node.y-1;
			}else if(!mapInfo.Ishit(nodetmp.x-1, nodetmp.y)){
				nodetmp.x=node.x-1;nodetmp.y=node.y;
			}else if(!mapInfo.Ishit(nodetmp.x, nodetmp.y+1)){
				nodetmp.x=node.x;nodetmp.y=node.y+1;
			}
		}
		node.insert(nodetmp);
		return;
	}

	public int getMoveType() {
		return movetype;
	}

}
