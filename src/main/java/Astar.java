/*
 * Finds the cheapest route between two tiles with A* over four neighbours. searchPath keeps, per
 * tile, the real cost from the start and the tile it was reached from, plus a priority queue of
 * entries ordered by that cost plus the Manhattan distance still to go. Entries are never updated
 * in place: a cheaper cost adds a new entry, and older ones are skipped when polled. The route is
 * rebuilt from the goal back through the from grid.
 */
import java.awt.Point;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.PriorityQueue;

/**
 * A*による経路探索
 * Four neighbours, each step costing Map.getCost, Manhattan distance as the estimate.
 */
public class Astar {

	private static final int[] DX = {0, -1, 1, 0};	// 下・左・右・上
	private static final int[] DY = {1, 0, 0, -1};

	private Map map;

	public Astar(Map map) {
		this.map = map;
	}

	/**
	 * @return start から goal まで(両端を含む)のノード列、たどり着けなければ null
	 */
	public LinkedList<Node> searchPath(Point start, Point goal) {
		// Both grids are indexed [y][x]. MAX_VALUE marks a tile that has not been reached yet.
		int[][] cost = new int[Map.getRow()][Map.getCol()];		// start からの実コスト
		Point[][] from = new Point[Map.getRow()][Map.getCol()];	// 一つ前のマス
		for (int[] line : cost) {
			Arrays.fill(line, Integer.MAX_VALUE);
		}
		// {推定コスト, x, y}: 推定コストの小さい順に取り出す
		PriorityQueue<int[]> open = new PriorityQueue<int[]>(new Comparator<int[]>() {
			public int compare(int[] a, int[] b) {
				return a[0] - b[0];
			}
		});
		cost[start.y][start.x] = 0;
		open.add(new int[] {distance(start.x, start.y, goal), start.x, start.y});

		while (!open.isEmpty()) {
			int[] o = open.poll();
			int x = o[1];
			int y = o[2];
			// The goal is accepted when it is polled, not when it is queued, so a cheaper route
			// found later still wins. The walk back stops at the start, whose from entry is null,
			// so the start is the list's first node.
			if (x == goal.x && y == goal.y) {
				// ゴールから start までたどって経路を作る
				LinkedList<Node> path = new LinkedList<Node>();
				for (Point p = new Point(x, y); p != null; p = from[p.y][p.x]) {
					path.addFirst(new Node(p));
				}
				return path;
			}
			// A cheaper way to this tile was queued after this entry.
			if (o[0] > cost[y][x] + distance(x, y, goal)) {
				continue;
			}
			for (int d = 0; d < 4; d++) {
				Point next = new Point(x + DX[d], y + DY[d]);
				if (isBlocked(next)) {
					continue;
				}
				// The cost counted is that of the tile entered, so the start tile's own cost never
				// counts. For example, with tiles costing 1, a three-step route costs 3.
				int c = cost[y][x] + map.getCost(next);
				if (c < cost[next.y][next.x]) {
					cost[next.y][next.x] = c;
					from[next.y][next.x] = new Point(x, y);
					open.add(new int[] {c + distance(next.x, next.y, goal), next.x, next.y});
				}
			}
		}
		return null;
	}

	// マップ外または壁なら通れない
	private boolean isBlocked(Point p) {
		// Checked first, so Ishit is only asked about tiles inside the map.
		if (p.x < 0 || p.y < 0 || p.x >= Map.getCol() || p.y >= Map.getRow()) {
			return true;
		}
		return map.Ishit(p.x, p.y);
	}

	// マンハッタン距離
	private int distance(int x, int y, Point goal) {
		return Math.abs(goal.x - x) + Math.abs(goal.y - y);
	}
}
