/*
 * Checks that starting the game loads the first map and event file exactly as written. It reads
 * the map file's bytes itself and compares them with both map layers, then parses each event line
 * and compares it with the character made from it, in order.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DataTest {

	@Test
	public void mapAndEventFilesLoadAsTheyAreWritten() throws Exception {
		MainPanel panel = new MainPanel();
		List<Character> people = new ArrayList<Character>(Map.getPeopleList());
		List<Point> starts = new ArrayList<Point>();
		for (Character ch : people) {
			// Start positions are copied right away, since walkers may begin moving as soon as the
			// panel exists.
			starts.add(new Point(ch.pos));
		}
		Map map = panel.getHero().map;

		InputStream in = getClass().getResourceAsStream("map/map1.map");
		// The file starts with one byte each for the row and column counts, then one byte per
		// tile, row by row.
		int rows = in.read();
		int cols = in.read();
		assertEquals(rows, Map.getRow());
		assertEquals(cols, Map.getCol());
		// Tiles are 40 px wide, so 16 columns would make 640 px.
		assertEquals(cols * 40, Map.getWidth());
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				int chip = in.read();
				// Chip 1 goes to the first layer as 1 and leaves 0 on the second. Any other chip
				// goes to the second layer and leaves 0 on the first.
				assertEquals(chip == 1 ? 1 : 0, map.getMap()[y][x]);
				assertEquals(chip == 1 ? 0 : chip, map.getMap(1)[y][x]);
			}
		}

		BufferedReader event = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("event/event1.evt")));
		int i = 0;
		for (String line; (line = event.readLine()) != null;) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// Fields are kind, x, y, image number, an unchecked field, move type, goal x, goal y
			// and message. Ids count from 1 in file order.
			String[] f = line.split(",");
			Enemy c = (Enemy) people.get(i);
			assertEquals("CHARA", f[0]);
			assertEquals(new Point(Integer.parseInt(f[1]), Integer.parseInt(f[2])), starts.get(i));
			assertEquals(Integer.parseInt(f[3]), c.getImangenum());
			assertEquals(Integer.parseInt(f[5]), c.getMoveType());
			assertEquals(new Point(Integer.parseInt(f[6]), Integer.parseInt(f[7])), c.goal);
			assertEquals(f[8], c.getMessage());
			assertEquals(++i, c.getId());
		}
		// the hero comes after the event file's characters
		assertEquals(i + 1, people.size());
		assertSame(panel.getHero(), people.get(i));
	}
}
