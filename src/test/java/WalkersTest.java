/*
 * Checks the walking characters on one shared panel. All of them reach their goals, a move-type-0
 * character never moves, a wall follower's first step depends on the direction it is given, and
 * Astar routes around a wall or returns null when the goal is a wall.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.Test;

public class WalkersTest {

	private static MainPanel panel;
	private static Map map;

	@BeforeClass
	public static void start() {
		panel = new MainPanel();
		map = panel.getHero().map;
	}

	@Test
	public void everyWalkerReachesItsGoalAndTheStageIsClear() throws Exception {
		// Every character but the hero must count as arrived. Up to a minute is allowed, since
		// they walk in real time.
		assertTrue(GameDriver.waitFor(() -> map.getGoalcnt() == Map.getPeopleList().size() - 1, 60000));
		for (Character ch : Map.getPeopleList()) {
			if (ch instanceof Enemy) {
				assertEquals(1, ((Enemy) ch).getStategoal());
				assertEquals(ch.goal, ch.pos);
			}
		}
	}

	@Test
	public void moveTypeZeroStandsStill() {
		Enemy still = new Enemy(5, 5, 99, 1, map, 0, 0, 9, 9);
		for (int i = 0; i < 50; i++) {
			// update is called directly, outside the game loop, 50 times.
			still.update();
		}
		assertEquals(new Point(5, 5), still.pos);
		assertFalse(still.isMoving());
	}

	@Test
	public void wallFollowerStartsFromTheDirectionItIsGiven() {
		// facing up in open floor, the right hand is on the right
		Enemy right = new Enemy(5, 8, 99, 1, map, Common.UP, 5, 5, 3);
		// Node is a Point, so equals compares only the coordinates.
		assertEquals(new Point(6, 8), right.node.getNext());
		// facing left, the left hand is below
		Enemy left = new Enemy(5, 8, 99, 1, map, Common.LEFT, 6, 5, 3);
		assertEquals(new Point(5, 9), left.node.getNext());
	}

	@Test
	public void astarGoesRoundAWallAndFailsWithNoWayThrough() {
		Astar astar = new Astar(map);
		// the wall row y=12 from x=4 to 14 stands between; round its west end is shortest
		LinkedList<Node> path = astar.searchPath(new Point(8, 11), new Point(8, 13));
		// Thirteen nodes are 12 steps: 5 west to x=3, 2 down, 5 back east, where a straight line
		// would need only 2.
		assertEquals(13, path.size());
		assertEquals(new Point(8, 11), path.getFirst());
		assertEquals(new Point(8, 13), path.getLast());
		for (int i = 1; i < path.size(); i++) {
			// Neighbours differ by exactly one tile on one axis, and no node after the start lies
			// on a wall.
			assertEquals(1, Math.abs(path.get(i).x - path.get(i - 1).x) + Math.abs(path.get(i).y - path.get(i - 1).y));
			assertFalse(map.Ishit(path.get(i).x, path.get(i).y));
		}
		// Astar never enters a wall tile, so a wall goal is never polled and the queue runs empty.
		assertNull(astar.searchPath(new Point(8, 11), new Point(9, 7)));	// a wall
	}
}
