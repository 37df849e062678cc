/*
 * Checks the state right after a MainPanel is built: a 640 by 480 panel, the hero at tile (1,1)
 * with image 0, seven characters, the map's BGM set on the sequencer, and a frame rate printed to
 * standard output.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsMapHeroCharactersBgmAndPrintsFps() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Swapped before the panel exists so the loop's first print is caught. The finally block
		// restores the stream.
		System.setOut(new PrintStream(printed, true));
		try {
			MainPanel panel = new MainPanel();
			Character hero = panel.getHero();
			assertEquals(640, panel.getPreferredSize().width);
			assertEquals(480, panel.getPreferredSize().height);
			assertEquals(1, hero.getX());
			assertEquals(1, hero.getY());
			assertEquals(0, hero.getImangenum());
			// six characters of event1.evt and the hero
			assertEquals(7, Map.getPeopleList().size());
			assertSame(MidiEngine.sequences.get(hero.map.getBgmNo()), MidiEngine.sequencer.getSequence());
			// Output must start with digits, a dot and exactly three decimals, then a line break,
			// such as 59.987.
			assertTrue(GameDriver.waitFor(() -> printed.toString().matches("(?s)\\d+\\.\\d{3}\\R.*"), 5000));
		} finally {
			System.setOut(out);
		}
	}
}
